package com.melderel.ks.satellitefinder;

import android.app.Activity;

/**
 * The transitions a screen plays when it opens and when it closes.
 */
public class AppConstants {

    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
