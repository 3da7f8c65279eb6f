/*
 * Checks the ad behaviour the app's screens share. setUp saves the values a launch would leave for
 * a store install: the store-user flag, an ad type, and a banner and an interstitial code. Each
 * test builds one or more screens against those saved values, changing them or the network where a
 * rule depends on it. The rules covered are one banner after resume, hiding the ad area, the
 * interstitial on back, consent on a later screen after an offline launch, and reading the stored
 * publisher id on resume.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.melderel.ks.satellitefinder.compass.CompassActivity;
import com.melderel.ks.satellitefinder.inclinometer.ActivityInclinoMeter;
import com.melderel.ks.satellitefinder.levelmeter.LevelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The ad rules every screen follows: banners, the interstitial on back, consent, stored ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenAdsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // What a launch stored for a user installed from the store.
        TestHost.saved().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        TestHost.saved().saveString(EUGeneralHelper.adtype, "1");
        TestHost.saved().saveString(EUGeneralHelper.banner_code, "b");
        TestHost.saved().saveString(EUGeneralHelper.interstitial_code, "i");
    }

    @Test
    public void aStoreUserSeesOneBannerAlsoAfterComingBack() {
        for (Class<? extends Activity> screen : Arrays.asList(CalibrateActivity.class, SatelliteSelectActivity.class,
                CompassActivity.class, ActivityInclinoMeter.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // Pause and resume run before the ad area is counted, so a resume must not add a
            // second banner to ad_layout.
            controller.pause().resume();
            ViewGroup adArea = controller.get().findViewById(R.id.ad_layout);
            assertEquals(View.VISIBLE, adArea.getVisibility());
            assertEquals(screen.getSimpleName(), 1, adArea.getChildCount());
            assertTrue(adArea.getChildAt(0) instanceof AdView);
            assertEquals(View.VISIBLE, adArea.getChildAt(0).getVisibility());
        }
    }

    @Test
    public void theAdAreaHidesWhenAdsAreRemovedOrTheDeviceIsOffline() {
        TestHost.saved().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, Robolectric.buildActivity(SatelliteSelectActivity.class).setup().get()
                .findViewById(R.id.ad_layout).getVisibility());

        TestHost.saved().saveBoolean("REMOVE_ADS", false);
        // A null active network makes the device offline for the screen built next. REMOVE_ADS is
        // set back to false first, so only the network can hide the area.
        shadowOf((ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, Robolectric.buildActivity(LevelActivity.class).setup().get()
                .findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void backShowsALoadedInterstitialThenCloses() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Idling lets the interstitial load before back is pressed. Back then shows it as a dialog
        // and holds off finishing until it is dismissed.
        TestHost.idleFor(0);
        compass.onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(compass.isFinishing());

        ad.dismiss();
        TestHost.idleFor(0);
        assertTrue(compass.isFinishing());
    }

    @Test
    public void backClosesAScreenWithNoAdTypeStoredOrWhoseInterstitialExpiredUnshown() {
        List<Class<? extends Activity>> screens = Arrays.asList(CompassActivity.class, LevelActivity.class,
                ActivityInclinoMeter.class, HelpActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Loaded, then left for two hours: past an interstitial's lifetime.
            TestHost.idleFor(0);
            // Two hours on the clock after the load make the interstitial too old, and back must
            // then close the screen without showing it.
            ShadowSystemClock.advanceBy(Duration.ofHours(2));
            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
        // With no ad type stored (the intro's case is in HelpActivityTest).
        TestHost.saved().saveString(EUGeneralHelper.adtype, "");
        // This round does not idle before back, and back must still close each of the first three
        // screens at once.
        for (Class<? extends Activity> screen : screens.subList(0, 3)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    /**
     * The de-DE locale places the device in the EEA, where consent is asked for.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void anEeaUserWhoLaunchedOfflineIsAskedForConsentOnAScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The offline splash is polled in one-second idles until it has started its next screen.
        TestHost.waitUntil(() -> {
            TestHost.idleFor(1000);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        assertNull("offline, the splash asks nothing", ShadowDialog.getLatestDialog());

        // Putting back the saved network info brings the device online before the next screen
        // opens.
        network.setActiveNetworkInfo(online);
        Robolectric.buildActivity(ActivityInclinoMeter.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // In the consent dialog shown on this screen, the remove-ads choice is hidden.
        assertEquals(View.GONE, consent.findViewById(R.id.eudialog_rel_removeads).getVisibility());

        consent.findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertTrue(TestHost.saved().getBoolean("ADS_CONSENT_SET", false));
        // The irrelevant choice stores both that consent is set and that ads are to be
        // non-personalised.
        assertTrue(TestHost.saved().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }

    @Test
    public void everyResumeReadsTheStoredPubIdUnderTheSameKey() {
        TestHost.saved().saveString(EUGeneralHelper.pub_id_code, "pub-1234");
        for (Class<? extends Activity> screen : Arrays.asList(HelpActivity.class, CalibrateActivity.class,
                SatelliteSelectActivity.class, CompassActivity.class, LevelActivity.class, ActivityInclinoMeter.class)) {
            // The static id is cleared before each screen, so the stored value must come back
            // through that screen's own resume.
            EUGeneralHelper.ad_mob_pub_id = "";
            Robolectric.buildActivity(screen).setup().pause().resume();
            assertEquals(screen.getSimpleName(), "pub-1234", EUGeneralHelper.ad_mob_pub_id);
        }
    }
}
