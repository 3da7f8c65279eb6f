/*
 * Keeps one app-open ad cached and shows it whenever the whole app process comes to the
 * foreground. The constructor subscribes the instance to both activity callbacks and the process
 * lifecycle, so it follows the latest started or resumed activity, which is the one the ad is
 * shown over. The process ON_START event calls showAdIfAvailable, which shows the cached ad only
 * when the stored flags allow it. Every other branch there calls fetchAd, which loads a new ad
 * unless the cached one is under four hours old. Dismissing a shown ad clears the cache and
 * fetches again.
 */
package com.melderel.ks.satellitefinder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so the showing state is shared by every instance. It is set true when the ad appears
     * and false when it is dismissed, which keeps a later start from showing a second ad over one
     * already on screen.
     */
    private static boolean isShowingAd = false;
    private final FireBaseInitializeApp myApplication;
    private AppOpenAd app_open_ad = null;
    /**
     * Epoch milliseconds of the last successful load. It stays zero until then, which makes the
     * freshness check false.
     */
    private long loadTime = 0;
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Activities that started before this constructor runs are not seen until their next start or
     * resume, so currentActivity stays null until then.
     */
    public AppOpenManager(FireBaseInitializeApp myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares now minus loadTime with numHours in milliseconds. For 4 hours the limit is 4 ×
     * 3,600,000 = 14,400,000 ms, so an ad loaded 3 hours ago (10,800,000 ms) still counts as
     * fresh.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void fetchAd() {
        // The early return keeps a fresh cached ad from being replaced; a missing or stale one
        // triggers a new load.
        if (isAdAvailable()) {
            return;
        }
        // A new callback is made for each load. Only a successful load writes the cache and its
        // timestamp, so a failure leaves the previous state and the next foreground start tries
        // again.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        app_open_ad = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                };

        // The unit id is reread from FastSave on each fetch, so a changed stored id applies to the
        // next load; an absent key yields an empty string.
        EUGeneralHelper.ad_mob_open_ads_ad_id = FastSave.getInstance().getString(EUGeneralHelper.open_code, "");
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication, EUGeneralHelper.ad_mob_open_ads_ad_id, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return app_open_ad != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    public void showAdIfAvailable() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                // The show needs ads not removed, the store-user flag set, no ad already on screen
                // and a fresh cached ad. Any unmet condition falls through to fetchAd.
                if (!isShowingAd && isAdAvailable()) {
                    FullScreenContentCallback fullScreenContentCallback =
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The cache must be cleared before fetchAd, because fetchAd
                                    // returns early while a fresh ad is cached.
                                    app_open_ad = null;
                                    isShowingAd = false;
                                    fetchAd();
                                    EUGeneralHelper.is_show_open_ad = true;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    isShowingAd = true;
                                }
                            };
                    // This class sets is_show_open_ad to true only after an ad is dismissed. While
                    // it is false, each start drops the fresh ad and loads another instead of
                    // showing it.
                    if(EUGeneralHelper.is_show_open_ad) {
                        app_open_ad.setFullScreenContentCallback(fullScreenContentCallback);
                        app_open_ad.show(currentActivity);
                    }else{
                        app_open_ad = null;
                        isShowingAd = false;
                        fetchAd();
                    }
                } else {
                    fetchAd();
                }
            } else {
                fetchAd();
            }
        } else {
            fetchAd();
        }
    }
}
