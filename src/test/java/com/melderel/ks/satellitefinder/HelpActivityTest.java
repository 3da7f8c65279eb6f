/*
 * Runs the intro screen HelpActivity, with TestHost set up before each test. The first test walks
 * the three slides as shown after the splash, checks that Done opens StartActivity and stores the
 * first-run flag, then launches SplashActivity again to see it go straight to the finder. The
 * second test opens the intro on its own and checks that back or Done just closes it.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.melderel.ks.satellitefinder.classes.StoredPreferencesValue;
import com.melderel.ks.satellitefinder.fragment.IntroClassFragmentFirst;
import com.melderel.ks.satellitefinder.fragment.IntroClassFragmentSecond;
import com.melderel.ks.satellitefinder.fragment.IntroClassFragmentThird;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void threeSlidesThenDoneOpensTheFinderAndTheNextLaunchGoesStraightThere() throws Exception {
        // Marks the intro as reached from the splash, and in that case the Skip control must be
        // hidden.
        EUGeneralHelper.is_come_from_splash = true;
        HelpActivity intro = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View root = intro.getWindow().getDecorView();
        assertEquals(View.GONE, TestHost.withText(root, "Skip").getVisibility());

        List<Class<?>> slides = new ArrayList<>();
        // Each slide's fragment class is recorded before its control is clicked, so the list holds
        // the page on show when Next, Next and Done are pressed.
        for (String control : new String[]{"Next", "Next", "Done"}) {
            TestHost.idleFor(0);
            slides.add(intro.getSupportFragmentManager().getFragments().get(0).getClass());
            TestHost.withText(root, control).performClick();
        }
        assertEquals(Arrays.asList(IntroClassFragmentFirst.class, IntroClassFragmentSecond.class,
                IntroClassFragmentThird.class), slides);
        assertEquals(StartActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // Done must have stored APP_FIRSTRUN as true. The splash launch below then goes to
        // StartActivity instead of the intro.
        assertTrue(StoredPreferencesValue.getAppFirstrun("APP_FIRSTRUN", intro));

        TestHost.saved().saveBoolean("ADS_CONSENT_SET", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Consent is already saved, so no dialog holds up the splash. Once it has written the
        // banner code and 8 s have passed, it must have started the finder.
        TestHost.waitUntil(() -> TestHost.saved().getString(EUGeneralHelper.banner_code, null) != null);
        TestHost.idleFor(8000);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensFromTheFinderItClosesOnBackOrDoneWhenNoAdTypeIsStored() {
        // Online, with the ad-code list unreachable: the splash stored an empty ad type.
        HelpActivity intro = Robolectric.buildActivity(HelpActivity.class).setup().get();
        intro.onBackPressed();
        assertTrue(intro.isFinishing());

        intro = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View root = intro.getWindow().getDecorView();
        TestHost.withText(root, "Next").performClick();
        TestHost.withText(root, "Next").performClick();
        // The two Next clicks only page forward; the screen finishes only on Done from the last
        // slide.
        assertFalse(intro.isFinishing());
        TestHost.withText(root, "Done").performClick();
        assertTrue(intro.isFinishing());
    }
}
