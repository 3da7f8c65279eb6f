/*
 * Walks the app as a first-time user under Robolectric: the launcher screen, the consent dialog,
 * the intro's slides and the screen the intro opens. TestHost.start must run first to reset
 * process state, and TestHost's looper helpers then pace each step. Every screen reached is drawn
 * into a bitmap and written as a numbered PNG, so the files sort in the order they were reached.
 */
package com.melderel.ks.satellitefinder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README). Under Robolectric, the host, it starts the manifest's launcher
 * activity on a fresh install and follows the app as a new user would, through the consent
 * dialog and the intro to the finder, printing each screen it reaches and writing a PNG of it to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private int screens = 0;

    /**
     * The view must already be laid out, because a zero width or height makes Bitmap.createBitmap
     * throw.
     */
    private void reached(String name, View view) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // The pre-increment numbers files from 1, so the first screen is written as 1-<name>.png.
        File png = new File(dir, ++screens + "-" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + name + " (" + png + ")");
    }

    private void reached(Activity screen) throws Exception {
        // Runs 100 ms of pending main-looper work first, so the drawn window shows the settled
        // layout.
        TestHost.idleFor(100);
        reached(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    @Test
    public void start() throws Exception {
        TestHost.start();
        TestHost.locate(50, 10);

        Intent launch = TestHost.app().getPackageManager().getLaunchIntentForPackage(TestHost.app().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        reached(splash);
        // waitUntil idles the looper and sleeps 25 ms up to 200 times, so this fails after about 5
        // s if no banner code is ever saved.
        TestHost.waitUntil(() -> TestHost.saved().getString(EUGeneralHelper.banner_code, null) != null);

        TestHost.idleFor(5000);
        Dialog consent = ShadowDialog.getLatestDialog();
        TestHost.idleFor(100);
        reached("ConsentDialog", consent.getWindow().getDecorView());
        consent.findViewById(R.id.eudialog_rel_continue).performClick();

        TestHost.idleFor(3000);
        // follow throws if the splash has started no activity by this point.
        Activity intro = TestHost.follow(splash).get();
        reached(intro);
        // withText returns null when no view shows the label, so a slide without this text fails
        // here with a NullPointerException.
        for (String control : new String[]{"Next", "Next", "Done"}) {
            TestHost.withText(intro.getWindow().getDecorView(), control).performClick();
            TestHost.idleFor(100);
        }

        reached(TestHost.follow(intro).get());
    }
}
