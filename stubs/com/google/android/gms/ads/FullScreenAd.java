/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README): an ad
 * service, not rebuilt. A load with an empty unit id fails, one with a unit id loads; a loaded ad
 * that waits past its lifetime fails to show.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * What the stand-in's interstitial and app-open ads share: loading by unit id, and showing a
 * full-screen placeholder over the activity until the user taps it away.
 */
public abstract class FullScreenAd {
    protected static final long HOUR_MILLIS = 60 * 60 * 1000;
    private FullScreenContentCallback fullScreenContentCallback;
    private long loadedAt;

    /**
     * How long a loaded ad may wait to be shown: an interstitial an hour.
     */
    protected long lifetimeMillis() {
        return HOUR_MILLIS;
    }

    /**
     * Answers on the main thread, as the SDK does.
     */
    protected static <AdT extends FullScreenAd> void load(final String adUnitId, final AdT ad, final AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
                } else {
                    ((FullScreenAd) ad).loadedAt = SystemClock.elapsedRealtime();
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (SystemClock.elapsedRealtime() - loadedAt > lifetimeMillis()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(4, "The ad has expired"));
            }
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Advertisement\n\nTap to close");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }
}
