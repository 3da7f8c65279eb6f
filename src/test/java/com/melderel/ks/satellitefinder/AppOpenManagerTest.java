/*
 * Runs a whole launch: the splash, the consent dialog, the interstitial and the intro, ending in
 * the finder. It then sends the app to the background and back twice to see when the app-open ad
 * dialog appears. TestHost serves the ad-code list, marks the install as coming from the store and
 * sets a location.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    /**
     * The app goes to the background and comes back to the foreground on this screen.
     */
    private void awayAndBack(ActivityController<?> screen) {
        // Pause and stop, then restart and resume, act out leaving and coming back. The 1000 ms
        // idle lets work started in the background finish.
        screen.pause().stop();
        TestHost.idleFor(1000);
        screen.restart().resume();
        TestHost.idleFor(0);
    }

    @Test
    public void afterALaunchFromTheStoreAnAppOpenAdShowsWhenTheAppComesBack() throws Exception {
        TestHost.serve("b::i::n::r::o::1");
        TestHost.installFromPlayStore();
        TestHost.locate(50, 10);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the splash has stored the open-ad code, so the list has been read before the
        // test goes on.
        TestHost.waitUntil(() -> TestHost.saved().getString(EUGeneralHelper.open_code, null) != null);
        // Gives the splash time to put up its consent dialog, which the next line answers.
        TestHost.idleFor(5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_continue).performClick();
        TestHost.idleFor(0);
        // Accepting consent leads to an interstitial dialog. It is dismissed so the splash moves
        // on to the intro.
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        interstitial.dismiss();
        ActivityController<HelpActivity> intro = TestHost.follow(splash.get());
        splash.pause().stop().destroy();
        // Two Next taps and a Done walk the intro to its end, which opens the finder.
        for (String control : new String[]{"Next", "Next", "Done"})
            TestHost.withText(intro.get().getWindow().getDecorView(), control).performClick();
        ActivityController<Activity> finder = TestHost.follow(intro.get());
        intro.pause().stop().destroy();

        // The first return fetches the ad, the second shows it.
        awayAndBack(finder);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        awayAndBack(finder);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
