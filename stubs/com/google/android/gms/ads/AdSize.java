/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README): an ad
 * service, not rebuilt. A load with an empty unit id fails, one with a unit id loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size in dp.
 */
public class AdSize {
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A banner across the given width, at the standard banner height of 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
