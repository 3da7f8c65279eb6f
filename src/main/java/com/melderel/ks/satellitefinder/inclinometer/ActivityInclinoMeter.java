/*
 * Runs the inclinometer screen and its ads. On creation it binds a service through
 * HromatkaServiceManager; when onHromatkaServiceBind fires it passes the service API to the
 * PageInclinometer singleton, and onDestroy tears the page down and unbinds. Each resume copies ad
 * unit ids and the ad type from FastSave into static EUGeneralHelper fields, then checks the
 * remove-ads flag, connectivity, EEA consent and the store flag, and either hides the ad container
 * or loads a banner plus an interstitial. An ad type of "1" selects AdMob classes and "2" selects
 * Ad Manager classes. A back press shows a loaded interstitial while the app is in the foreground
 * and finishes the activity once the ad closes or fails; with no ad ready it finishes at once.
 */
package com.melderel.ks.satellitefinder.inclinometer;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melderel.ks.satellitefinder.EUGeneralClass;
import com.melderel.ks.satellitefinder.EUGeneralHelper;
import com.melderel.ks.satellitefinder.R;

/**
 * Implements HromatkaServiceBindApi, and onCreate passes this activity as that listener, so page
 * setup happens in onHromatkaServiceBind.
 */
public class ActivityInclinoMeter extends AppCompatActivity implements HromatkaServiceBindApi
{
    /**
     * Built from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private HromatkaServiceManager hromatkaServiceManager = new HromatkaServiceManager();
    /**
     * Null until an async load succeeds, and set back to null after the ad shows or fails to show.
     * onBackPressed relies on this to choose between showing an ad and finishing.
     */
    public InterstitialAd interstitialAd;
    public AdView bannerAdView;
    public AdRequest interstitialAdRequest, bannerAdRequest;
    public RelativeLayout adLayout;

    /**
     * The Ad Manager counterpart, with the same null rules, used when ad_type is "2".
     */
    public AdManagerInterstitialAd adManagerInterstitialAd;
    public AdManagerAdView adManagerBannerView;
    public AdManagerAdRequest adManagerInterstitialRequest, adManagerBannerRequest;

    /**
     * The order of checks matters: remove-ads first, then connectivity, then region. An EEA user
     * reaches AdsProcess only once ADS_CONSENT_SET is stored. Otherwise control goes to
     * EUGeneralClass.DoConsentProcess, with this activity as both arguments. Non-EEA users go
     * straight to AdsProcess. Offline or remove-ads hides the container.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (EUGeneralClass.isOnline(ActivityInclinoMeter.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        AdsProcess();

                    }
                    else {
                        // EEA user without stored consent: ask for it first
                        EUGeneralClass.DoConsentProcess(ActivityInclinoMeter.this, this);

                    }

                }
                else {
                    AdsProcess();
                }

            }
            else {
                HideViews();
            }

        }
        else {
            HideViews();
        }

    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true. The banner is requested first. An
     * ad_type other than "1" or "2" starts no interstitial, and the banner loader then builds no
     * view either, so the container stays as laid out.
     */
    private void AdsProcess() {

        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            LoadAdMobBannerAd();

            if (EUGeneralHelper.ad_type.equals("1")) {
                LoadAdMobInterstitialAd();
            }
            else if (EUGeneralHelper.ad_type.equals("2")) {
                LoadAdManagerInterstitialAd();
            }

        }
        else {
            HideViews();
        }

    }

    /**
     * An ad is tried only when the interstitial matching ad_type is non-null. Those fields are set
     * only by a successful load, so a screen whose ads were gated off in AdsProcess finishes
     * directly.
     */
    @Override
    public void onBackPressed() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (EUGeneralClass.isOnline(ActivityInclinoMeter.this)) {

                if (EUGeneralHelper.ad_type.equals("1")) {
                    // Admob Ad
                    if (interstitialAd != null) {
                        ShowAdMobInterstitialAd();
                    }
                    else {
                        BackScreen();
                    }
                }
                else if (EUGeneralHelper.ad_type.equals("2")) {
                    // Ad Manager Ad
                    if (adManagerInterstitialAd != null) {
                        // Both types route through ShowAdMobInterstitialAd, which branches on
                        // ad_type again.
                        ShowAdMobInterstitialAd();
                    }
                    else {
                        BackScreen();
                    }
                }
                else {
                    BackScreen();
                }

            }
            else {
                BackScreen();
            }

        }
        else {
            BackScreen();
        }

    }

    /**
     * Looks the container up each time instead of trusting adLayout, which stays null until a
     * banner has been added or this has run.
     */
    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Every exit path, with or without an ad, ends here.
     */
    private void BackScreen() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inclinometer);

        HromatkaLog.getInstance().enter(TAG);
        // PageInclinometer isn't created here because it needs the service API, which exists only
        // after the bind completes.
        hromatkaServiceManager.bindServiceConnection(this, this);
        HromatkaLog.getInstance().exit(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        // These are reread on every resume, so values written to FastSave elsewhere apply the next
        // time this screen shows. A missing key becomes "", which matches neither "1" nor "2", so
        // no ad of either kind loads.
        EUGeneralHelper.ad_mob_banner_ad_id = FastSave.getInstance().getString(EUGeneralHelper.banner_code, "");
        EUGeneralHelper.ad_mob_interstitial_ad_id = FastSave.getInstance().getString(EUGeneralHelper.interstitial_code, "");
        EUGeneralHelper.ad_mob_native_ad_id = FastSave.getInstance().getString(EUGeneralHelper.native_code, "");
        EUGeneralHelper.ad_mob_reward_ad_id = FastSave.getInstance().getString(EUGeneralHelper.reward_code, "");
        EUGeneralHelper.ad_mob_open_ads_ad_id = FastSave.getInstance().getString(EUGeneralHelper.open_code, "");
        EUGeneralHelper.ad_type = FastSave.getInstance().getString(EUGeneralHelper.adtype, "");
        EUGeneralHelper.ad_mob_pub_id = FastSave.getInstance().getString(EUGeneralHelper.pub_id_code, "");

        // Runs after the fields are set, because every loader below reads them.
        AdMobConsent();

    }

    /**
     * The ad is shown only while the process lifecycle is at least STARTED, meaning the app is in
     * the foreground. If the app is in the background, or the ad for ad_type is null, the activity
     * finishes without an ad.
     */
    private void ShowAdMobInterstitialAd() {

        if (EUGeneralHelper.ad_type.equals("1")) {

            if (interstitialAd != null) {

                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                }
                else {
                    BackScreen();
                }

            }
            else {
                BackScreen();
            }

        }
        else if (EUGeneralHelper.ad_type.equals("2")) {
            // Ad Manager Ad

            if (adManagerInterstitialAd != null) {

                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();

                }
                else {
                    BackScreen();
                }

            }
            else {
                BackScreen();
            }

        }

    }

    /**
     * The callback is registered before show() so that both a dismissal and a failure to show
     * finish the activity.
     */
    private void DisplayInterstitialAd() {

        if (EUGeneralHelper.ad_type.equals("1")) {
            //Admob Ad

            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("TAG", "The ad failed to show.");
                        interstitialAd = null;
                        BackScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }

            // Callers reach this only after ShowAdMobInterstitialAd has confirmed that the ad for
            // this type is non-null.
            interstitialAd.show(ActivityInclinoMeter.this);
        }
        else if (EUGeneralHelper.ad_type.equals("2")) {
            //Ad Manager Ad

            if (adManagerInterstitialAd != null) {
                adManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("TAG", "The ad failed to show.");
                        adManagerInterstitialAd = null;
                        BackScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        adManagerInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }

            adManagerInterstitialAd.show(ActivityInclinoMeter.this);

        }

        // The flag is cleared right after show() returns, not when the ad is dismissed.
        EUGeneralHelper.is_show_open_ad = false;

    }

    /**
     * The load is asynchronous: it returns at once, and adManagerInterstitialAd is set only when
     * the callback fires. A back press before that finishes without an ad. The extras bundle is
     * always built but attached only when SHOW_NON_PERSONALIZE_ADS is set. Exceptions thrown while
     * starting the load are printed, and the field keeps its old value.
     */
    private void LoadAdManagerInterstitialAd() {

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                adManagerInterstitialRequest = new AdManagerAdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {
                adManagerInterstitialRequest = new AdManagerAdRequest.Builder().build();
            }

            // Both interstitial kinds use ad_mob_interstitial_ad_id, whatever onResume last read.
            AdManagerInterstitialAd.load(ActivityInclinoMeter.this, EUGeneralHelper.ad_mob_interstitial_ad_id, adManagerInterstitialRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                            adManagerInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            adManagerInterstitialAd = null;
                        }
                    });

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The AdMob twin of the Ad Manager loader, with the same async timing, extras rule and
     * exception handling.
     */
    private void LoadAdMobInterstitialAd() {

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                interstitialAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {
                interstitialAdRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(ActivityInclinoMeter.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitialAdRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The name is qualified because the callback parameter shadows the
                            // field.
                            ActivityInclinoMeter.this.interstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // No parameter shadows the field here, so this clears it directly.
                            interstitialAd = null;
                        }
                    });

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ad_type decides two things: which request to build and which view to create. Unlike the
     * interstitial loaders, this method has no try/catch. A new banner view is created on every
     * resume.
     */
    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

            if (EUGeneralHelper.ad_type.equals("1")) { //Admob Ad
                bannerAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else if (EUGeneralHelper.ad_type.equals("2")) { //Ad Manager Ad
                adManagerBannerRequest = new AdManagerAdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

        }
        else {

            if (EUGeneralHelper.ad_type.equals("1")) { //Admob Ad
                bannerAdRequest = new AdRequest.Builder()
                        .build();
            }
            else if (EUGeneralHelper.ad_type.equals("2")) { //Ad Manager Ad
                adManagerBannerRequest = new AdManagerAdRequest.Builder()
                        .build();
            }

        }

        if (EUGeneralHelper.ad_type.equals("1")) { //Admob Ad

            // The view is built in code, and its size and unit id must be set before loadAd.
            bannerAdView = new AdView(this);
            AdSize adSize = getAdSize();
            bannerAdView.setAdSize(adSize);
            bannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            bannerAdView.loadAd(bannerAdRequest);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            adLayout = findViewById(R.id.ad_layout);
            // A return to the screen replaces the banner it showed instead of adding one.
            adLayout.removeAllViews();
            adLayout.addView(bannerAdView, layoutParams);

        }
        else if (EUGeneralHelper.ad_type.equals("2")) { //Ad Manager Ad

            adManagerBannerView = new AdManagerAdView(this);
            AdSize adSize = getAdSize();
            adManagerBannerView.setAdSize(adSize);
            adManagerBannerView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adManagerBannerView.loadAd(adManagerBannerRequest);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            adLayout = findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(adManagerBannerView, layoutParams);

        }

    }

    /**
     * Returns an anchored adaptive banner sized to the window width in dp. On API 30 and up, the
     * width comes from the configuration's screenWidthDp.
     */
    private AdSize getAdSize() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    ActivityInclinoMeter.this, getResources().getConfiguration().screenWidthDp);

        }

        // Older devices: derive the width in dp from the display metrics
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // For example, widthPixels 1080 at density 2.75 gives 392.7, which the int cast truncates
        // to 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                ActivityInclinoMeter.this, (int) (outMetrics.widthPixels / outMetrics.density));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        HromatkaLog.getInstance().enter(TAG);
        getMenuInflater().inflate(R.menu.menu_inclinometer, menu);
        HromatkaLog.getInstance().exit(TAG);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        HromatkaLog.getInstance().enter(TAG);

        int id = item.getItemId();

        // Calibrate is passed to the superclass unchanged. Any other item id throws
        // AssertionError.
        switch (id) {
            case R.id.action_calibrate:
                return super.onOptionsItemSelected(item);
            default:
                throw new AssertionError("Unhandled option: " + id);
        }
    }

    /**
     * Returns whatever the manager currently holds. It is read only in the bind callback and in
     * onDestroy.
     */
    private HromatkaServiceApi getHromatkaServiceApi()
    {
        return hromatkaServiceManager.getHromatkaServiceApi();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        HromatkaLog.getInstance().enter(TAG);

        // The page is torn down before unbinding, so it receives the service API while the
        // connection is still held.
        PageInclinometer.getInstance().onDestroy(ActivityInclinoMeter.this, getHromatkaServiceApi());

        hromatkaServiceManager.unbindServiceConnection(ActivityInclinoMeter.this);
        HromatkaLog.getInstance().exit(TAG);
    }

    @Override
    public void onHromatkaServiceBind()
    {
        HromatkaLog.getInstance().enter(TAG);

        // The page is created here rather than in onCreate, once the service API is available.
        PageInclinometer.getInstance().onCreate(ActivityInclinoMeter.this, getHromatkaServiceApi());

        HromatkaLog.getInstance().exit(TAG);
    }
}
