/*
 * Drives SplashActivity through the different outcomes of a launch, with TestHost serving the
 * ad-code list and faking a store install as each test needs. launch waits until a banner code has
 * been saved, and startedScreen names the screen the splash opened. The tests cover a store
 * install with an interstitial, a sideload without the list, bad lists, the two consent choices
 * and a remove-ads purchase, checking what is saved and when the next screen starts.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    /**
     * Launches the splash and waits until it has read the ad-code list.
     */
    private SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.waitUntil(() -> TestHost.saved().getString(EUGeneralHelper.banner_code, null) != null);
        return splash;
    }

    private String startedScreen(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aStoreInstallStoresServedCodesAndAnInterstitialShowsOverTheNextScreen() throws Exception {
        // The served list has six fields separated by '::'. The loop below checks that they are
        // stored in order under the banner, interstitial, native, reward, open and ad-type keys.
        TestHost.serve("b::i::n::r::o::1");
        TestHost.installFromPlayStore();
        TestHost.saved().saveBoolean("ADS_CONSENT_SET", true);
        SplashActivity splash = launch();
        assertTrue(TestHost.saved().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
        // EEA_USER is read with a default of true, so a missing key would fail this check as well.
        assertFalse("an en-US device is outside the EEA", TestHost.saved().getBoolean("EEA_USER", true));

        String[] keys = {EUGeneralHelper.banner_code, EUGeneralHelper.interstitial_code, EUGeneralHelper.native_code,
                EUGeneralHelper.reward_code, EUGeneralHelper.open_code, EUGeneralHelper.adtype};
        String[] codes = {"b", "i", "n", "r", "o", "1"};
        for (int i = 0; i < keys.length; i++)
            assertEquals(codes[i], TestHost.saved().getString(keys[i], null));

        // The interstitial loads when the route is chosen, and the next screen opens under it at
        // once, not after the 3 s of the way without ads.
        TestHost.idleFor(5000);
        assertFalse("the billing client answers unpaid", TestHost.saved().getBoolean("REMOVE_ADS", false));
        assertEquals(HelpActivity.class.getName(), startedScreen(splash));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(splash.isFinishing());
        assertFalse("no app-open ad over the interstitial", EUGeneralHelper.is_show_open_ad);

        // Dismissing the interstitial finishes the splash and sets the app-open ad flag back on.
        ad.dismiss();
        TestHost.idleFor(0);
        assertTrue(splash.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }

    @Test
    public void aSideloadWithoutTheListGoesOnWithoutAds() throws Exception {
        TestHost.saved().saveBoolean("ADS_CONSENT_SET", true);
        SplashActivity splash = launch();
        // With no list served and no store install, the user counts as sideloaded, and the
        // interstitial code is saved empty.
        assertFalse(TestHost.saved().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
        assertEquals("", TestHost.saved().getString(EUGeneralHelper.interstitial_code, null));

        TestHost.idleFor(5000);
        // No interstitial shows, so nothing has started at 5 s. Only after 3 s more does
        // HelpActivity start, with no dialog.
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestHost.idleFor(3000);
        assertEquals(HelpActivity.class.getName(), startedScreen(splash));
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aListWithTooFewFieldsOrAnUnknownAdTypeGoesOnWithoutAds() throws Exception {
        // The first list has only three fields and the second names ad type 3. Both rounds must
        // still reach HelpActivity with no ad dialog.
        for (String adCodes : new String[]{"b::i::n", "b::i::n::r::o::3"}) {
            // TestHost.start runs again at the top of each round, so each launch begins from its
            // own setup.
            TestHost.start();
            TestHost.serve(adCodes);
            TestHost.installFromPlayStore();
            TestHost.saved().saveBoolean("ADS_CONSENT_SET", true);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestHost.waitUntil(() -> {
                TestHost.idleFor(1000);
                return shadowOf(splash).peekNextStartedActivity() != null;
            });
            assertEquals(adCodes, HelpActivity.class.getName(), startedScreen(splash));
            assertNull(adCodes, ShadowDialog.getLatestDialog());
        }
    }

    /**
     * On a first launch the consent dialog shows; returns it once it is up.
     */
    private Dialog consentDialog(SplashActivity splash) {
        TestHost.idleFor(5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Until a choice is made, the splash starts no screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return dialog;
    }

    private void assertChoiceStoresConsentAndGoesOn(int choice, boolean nonPersonalized) throws Exception {
        SplashActivity splash = launch();
        consentDialog(splash).findViewById(choice).performClick();

        assertTrue(TestHost.saved().getBoolean("ADS_CONSENT_SET", false));
        // The default passed is the opposite of the expected value, so a missing key fails.
        assertEquals(nonPersonalized, TestHost.saved().getBoolean("SHOW_NON_PERSONALIZE_ADS", !nonPersonalized));
        // After the choice, the next screen must start within 3 s.
        TestHost.idleFor(3000);
        assertEquals(HelpActivity.class.getName(), startedScreen(splash));
    }

    @Test
    public void continueStoresConsentToPersonalizedAdsAndGoesOn() throws Exception {
        assertChoiceStoresConsentAndGoesOn(R.id.eudialog_rel_continue, false);
    }

    @Test
    public void irrelevantStoresConsentToNonPersonalizedAdsAndGoesOn() throws Exception {
        assertChoiceStoresConsentAndGoesOn(R.id.eudialog_rel_irrelevant, true);
    }

    @Test
    public void aBoughtRemoveAdsPurchaseIsStoredAndTheAppGoesOnWithoutAds() throws Exception {
        TestHost.serve("b::i::n::r::o::1");
        SplashActivity splash = launch();
        // No consent is saved in this test, so the dialog comes up. Choosing remove-ads is
        // followed by the purchase result that is fed in directly below.
        consentDialog(splash).findViewById(R.id.eudialog_rel_removeads).performClick();

        // What the store reports once the user has paid.
        Purchase purchase = new Purchase("{\"productId\":\"" + EUGeneralHelper.REMOVE_ADS_PRODUCT_ID
                + "\",\"purchaseState\":1,\"acknowledged\":true,\"purchaseToken\":\"token\"}", "signature");
        splash.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));

        assertTrue(TestHost.saved().getBoolean("REMOVE_ADS", false));
        TestHost.idleFor(3000);
        assertEquals(HelpActivity.class.getName(), startedScreen(splash));
        // With ads removed, the next screen opens after 3 s and no interstitial is kept.
        assertNull(splash.interstitialAd);
    }
}
