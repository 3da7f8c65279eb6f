package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void aHeldAdShowsWhenTheAppComesBackToTheForeground() {
        TestHost.saved().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        TestHost.saved().saveString(EUGeneralHelper.open_code, "o");

        // The first time in the foreground no ad is held yet: one is fetched.
        ActivityController<CalibrateActivity> screen = Robolectric.buildActivity(CalibrateActivity.class).setup();
        TestHost.idleFor(0);
        assertNull(ShadowDialog.getLatestDialog());

        screen.pause().stop();
        TestHost.idleFor(1000);
        screen.restart().start().resume();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
    }
}
