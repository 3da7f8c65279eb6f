/*
 * Shows a compass card and heading text over a camera preview, and runs a banner and interstitial
 * ad flow around that screen. onCreate builds the views in code, registers one
 * MySensorEventListener for the accelerometer and magnetometer, and opens the preview. onPause
 * unregisters the listener and takes the preview down, and onResume restores both. Each onResume
 * copies ad unit ids and the ad type from FastSave into EUGeneralHelper's static fields, then runs
 * the consent check, which may load a banner into ad_layout and an interstitial. A back press
 * shows a loaded interstitial when it can and finishes the activity once it closes; otherwise it
 * finishes at once.
 */
package com.melderel.ks.satellitefinder.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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
import com.melderel.ks.satellitefinder.AppConstants;
import com.melderel.ks.satellitefinder.EUGeneralClass;
import com.melderel.ks.satellitefinder.EUGeneralHelper;
import com.melderel.ks.satellitefinder.R;

public class CompassActivity extends AppCompatActivity {

    /**
     * Filled in onCreate and registered again on every onResume, because onPause detaches the
     * listener from both.
     */
    public Sensor accelerometerSensor ,magnetometerSensor;
    public SensorManager sensorManager;
    public SensorEventListener sensorListener;
    public RelativeLayout cameraView;
    public LinearLayout contentLayout;
    public TextView magFieldText;
    /**
     * Null from onPause until the next onResume, which takes that null as the sign that it must
     * open a new preview.
     */
    private CameraPreview mPreview;
    public RelativeLayout adLayout;

    /**
     * Ad type "1" builds bannerAdRequest and uses adMobBannerView, and "2" builds
     * adManagerBannerRequest and uses adManagerBannerView; the pair for the other type stays null.
     */
    public AdRequest bannerAdRequest;

    public AdManagerAdRequest adManagerBannerRequest;

    public AdView adMobBannerView;

    public AdManagerAdView adManagerBannerView;

    /**
     * Set by the load callback, and cleared on load failure and once shown; onBackPressed shows an
     * interstitial only while the field for the current ad type is non-null.
     */
    public InterstitialAd adMobInterstitialAd;
    public AdRequest adMobInterstitialRequest;
    public AdManagerInterstitialAd adManagerInterstitialAd;

    public AdManagerAdRequest adManagerInterstitialRequest;
    /**
     * Decides whether ads load at all, checked in order: removed ads or no connection hides
     * ad_layout; an EEA user without stored consent goes to the consent process and no ads load
     * here; everyone else goes to AdsProcess. Example: online, EEA_USER true and ADS_CONSENT_SET
     * false starts consent and leaves ad_layout as the layout inflated it.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){

            if (EUGeneralClass.isOnline(CompassActivity.this)){

                if (FastSave.getInstance().getBoolean("EEA_USER", false)){

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)){

                        AdsProcess();

                    }else {

                        //start consent
                        EUGeneralClass.DoConsentProcess(CompassActivity.this, CompassActivity.this);
                    }

                }else {

                    //not EEA users
                    AdsProcess();
                }
            }else {

                //no internet
                HideViews();
            }
            //ad removed
        }else{

            HideViews();
        }
    }
    /**
     * Loads ads only when the GOOGLE_PLAY_STORE_USER_ONLY flag is set. The banner call runs first
     * and the interstitial loader follows ad_type, so a type other than "1" or "2" loads neither.
     */
    private void AdsProcess() {

        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)){
            LoadAdMobBannerAd();
            if (EUGeneralHelper.ad_type.equals("1")) {
                LoadAdMobInterstitialAd();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                LoadAdManagerInterstitialAd();
            }
        }else {

            //out apps store users
            HideViews();
        }
    }
    /**
     * Looks ad_layout up itself, because it can run before any banner code has set the field.
     */
    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }
    /**
     * Returns the width in dp for an anchored adaptive banner. On Android R and later the width
     * comes from the configuration. Earlier versions divide the display width in pixels by
     * density: 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                    getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = outMetrics.widthPixels;

            int adWidth = (int) (adWidthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }
    /**
     * LOADING ADS
     * */
    private void LoadAdMobBannerAd() {

        // Extras stay null for personalized requests; the "npa" = "1" network extra asks the AdMob
        // adapter for non-personalized ads.
        Bundle extras = null;
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
            //non personalized ads code

            extras = new Bundle();
            extras.putString("npa", "1");
            if (EUGeneralHelper.ad_type.equals("1")) {

                bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else {

                if (EUGeneralHelper.ad_type.equals("2")) {

                    adManagerBannerRequest = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
            }

        }else {

            //personalized ads code
            if (EUGeneralHelper.ad_type.equals("1")) {

                bannerAdRequest = new AdRequest.Builder().build();
            }else {

                if (EUGeneralHelper.ad_type.equals("2")) {

                    adManagerBannerRequest = new AdManagerAdRequest.Builder().build();
                }
            }
        }

        // Builds the view that matches the request made above; a type other than "1" or "2" builds
        // no request and adds no banner.
        if (EUGeneralHelper.ad_type.equals("1")) {

            adMobBannerView = new AdView(CompassActivity.this);

            AdSize adSize = getAdSize();
            adMobBannerView.setAdSize(adSize);
            adMobBannerView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adMobBannerView.loadAd(bannerAdRequest);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adLayout = findViewById(R.id.ad_layout);
            // A return to the screen replaces the banner it showed instead of adding one.
            adLayout.removeAllViews();
            adLayout.addView(adMobBannerView, adParams);
        } else {
            if (EUGeneralHelper.ad_type.equals("2")) {
                adManagerBannerView = new AdManagerAdView(CompassActivity.this);

                AdSize adSize = getAdSize();
                adManagerBannerView.setAdSize(adSize);
                adManagerBannerView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
                // Uses the same banner id field as the AdMob branch, loaded here through an Ad
                // Manager view.
                adManagerBannerView.loadAd(adManagerBannerRequest);

                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.removeAllViews();
                adLayout.addView(adManagerBannerView, adParams);
            }
        }
    }
    /**
     * Starts an asynchronous load, so adMobInterstitialAd stays unchanged until a callback sets it
     * to the ad or to null; a back press during loading therefore just finishes. Exceptions thrown
     * while building or starting the request are printed and then ignored.
     */
    private void LoadAdMobInterstitialAd() {

        try {
            Bundle extras = null;
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){

                //non personalized ads code
                extras = new Bundle();
                extras.putString("npa", "1");
                adMobInterstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else {

                //personalized ads code
                adMobInterstitialRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(CompassActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, adMobInterstitialRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    adMobInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    adMobInterstitialAd = null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears cameraView first, so repeated calls keep at most one preview in it.
     */
    private void openCamera() {

        cameraView.removeAllViews();

        mPreview = new CameraPreview(this, 0, CameraPreview.LayoutMode.FitToParent);
        cameraView.addView(mPreview);
    }
    /**
     * Works like LoadAdMobInterstitialAd for Ad Manager: the same request rules and the same
     * interstitial id field, with the result stored in adManagerInterstitialAd.
     */
    private void LoadAdManagerInterstitialAd() {
        try {
            Bundle extras = null;
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                //non personalized ads code
                extras = new Bundle();
                extras.putString("npa", "1");
                adManagerInterstitialRequest = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {

                //personalized ads code
                adManagerInterstitialRequest = new AdManagerAdRequest.Builder().build();
            }

            AdManagerInterstitialAd.load(CompassActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, adManagerInterstitialRequest, new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                    adManagerInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    adManagerInterstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Showing ADs
     * */
    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so leaving always goes through BackScreen, either
        // at once or after the interstitial closes. An ad type other than "1" or "2", no
        // connection, or removed ads finish directly.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){

            if (EUGeneralClass.isOnline(CompassActivity.this)){

                if (EUGeneralHelper.ad_type.equals("1")) {

                    if (adMobInterstitialAd != null) {

                        //show interstitial ad first
                        ShowAdMobInterstitialAd();

                    } else {

                        //else close the activity
                        BackScreen();
                    }
                }else {

                    if (EUGeneralHelper.ad_type.equals("2")) {

                        // ShowAdMobInterstitialAd has its own branch for type "2", so the same
                        // call works here.
                        if (adManagerInterstitialAd != null) {

                            //show interstitial ad first
                            ShowAdMobInterstitialAd();

                        } else {

                            //else close the activity
                            BackScreen();
                        }
                    } else {
                        BackScreen();
                    }
                }

            }else {

                //else close the activity
                BackScreen();
            }
            //ad removed
        }else{

            //else close the activity
            BackScreen();
        }
    }
    /**
     * Shows the ad only while the whole app process is at least STARTED, that is, in the
     * foreground; in the background or with no ad it finishes instead. An ad type other than "1"
     * or "2" does nothing here, but onBackPressed calls this only for those two types.
     */
    private void ShowAdMobInterstitialAd() {

        if (EUGeneralHelper.ad_type.equals("1")) {

            if (adMobInterstitialAd != null) {

                //show ad now
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                    //start ad now
                    DisplayInterstitialAd();

                } else {

                    //else close the activity
                    BackScreen();
                }

            } else {

                //if not available
                BackScreen();
            }

        }else {

            if (EUGeneralHelper.ad_type.equals("2")) {

                if (adManagerInterstitialAd != null) {

                    //show ad now
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                        //start ad now
                        DisplayInterstitialAd();

                    } else {

                        //else close the activity
                        BackScreen();
                    }

                } else {

                    //if not available
                    BackScreen();
                }
            }
        }
    }
    /**
     * Every back-press path and the ad callbacks that close the screen end here.
     */
    private void BackScreen(){

        finish();
    }
    /**
     * The shown-callback clears the field so the same ad object is not shown again. The
     * dismiss-callback finishes the activity, and so does a failure to show.
     */
    private void DisplayInterstitialAd() {

        if (EUGeneralHelper.ad_type.equals("1")) {

            if (null != adMobInterstitialAd) {

                adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {

                        //Called when ad is shown.
                        adMobInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                        //Called when ad fails to show.
                        Log.e("TAG", "The ad failed to show.");
                        adMobInterstitialAd = null;
                        BackScreen();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                        //Called when ad is dismissed.
                        Log.e("TAG", "The ad was dismissed.");

                        BackScreen();
                    }
                });
            }

            // The callback is set before show, so finishing on dismissal is already in place when
            // the ad appears.
            adMobInterstitialAd.show(CompassActivity.this);

        } else {

            if (EUGeneralHelper.ad_type.equals("2")) {

                if (null != adManagerInterstitialAd) {

                    adManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {

                            //Called when ad is shown.
                            adManagerInterstitialAd = null;
                            Log.e("TAG", "The ad was shown.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                            //Called when ad fails to show.
                            Log.e("TAG", "The ad failed to show.");
                            adManagerInterstitialAd = null;
                            BackScreen();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {

                            //Called when ad is dismissed.
                            Log.e("TAG", "The ad was dismissed.");

                            BackScreen();
                        }
                    });
                }

                adManagerInterstitialAd.show(CompassActivity.this);
            }
        }

        EUGeneralHelper.is_show_open_ad = false;
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_compass);

        try {
            // All setup sits in one try block: an exception is printed and the remaining steps in
            // the block are skipped.
            cameraView = findViewById(R.id.cameraView);
            contentLayout = findViewById(R.id.Layout);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // Keeps the current orientation, so turning the device while aiming does not rotate
            // the layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            // The compass card and the direction text are built in code and added in that order,
            // so the text sits below the card in the vertical layout.
            ImageView compassImage = new ImageView(getApplicationContext());
            compassImage.setImageResource(R.drawable.compass);
            compassImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            compassImage.setAdjustViewBounds(true);

            TextView directionText = new TextView(getApplicationContext());
            directionText.setTextSize(35);
            directionText.setGravity(Gravity.CENTER_HORIZONTAL);
            directionText.setTextColor(Color.WHITE);
            directionText.setPaddingRelative(0,50,0,0);

            contentLayout.addView(compassImage);
            contentLayout.addView(directionText);

            magFieldText = new TextView(getApplicationContext());
            magFieldText.setGravity(Gravity.CENTER_HORIZONTAL);
            magFieldText.setTextColor(Color.WHITE);
            magFieldText.setTextSize(18);
            // The field-strength line is shown only when the "magField" flag in the "enable"
            // preferences is true; onResume checks the flag again.
            boolean enableMagField = getSharedPreferences("enable",MODE_PRIVATE).getBoolean("magField",false);
            if(enableMagField) contentLayout.addView(magFieldText);

            sensorManager = (SensorManager)getSystemService( Context.SENSOR_SERVICE );
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // One listener receives events from both sensors and holds the three views it updates.
            sensorListener = new MySensorEventListener(sensorManager, compassImage, directionText, magFieldText);
            sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(sensorListener, magnetometerSensor, SensorManager.SENSOR_DELAY_GAME);

            openCamera();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        try {
            // Unregistering by listener alone detaches it from both sensors.
            sensorManager.unregisterListener(sensorListener);
            // The preview is stopped, removed and set to null; onResume checks for that null
            // before it reopens the camera.
            mPreview.stop();
            cameraView.removeView(mPreview);
            mPreview = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, magnetometerSensor, SensorManager.SENSOR_DELAY_GAME);
        // The preview that onPause took down comes back; onCreate has opened the first one.
        try {
            if (mPreview == null) openCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag can change while the activity is away, so the field line is added or removed to
        // match. The getParent checks stop it from being added twice, which addView rejects for a
        // view that already has a parent.
        SharedPreferences prefs = getSharedPreferences("enable",MODE_PRIVATE);
        if(prefs.getBoolean("magField",false) && magFieldText.getParent() == null){
            contentLayout.addView(magFieldText);
        }else if(!prefs.getBoolean("magField",false) && magFieldText.getParent() != null) {
            contentLayout.removeView(magFieldText);
        }

        // Ad settings are read again on every resume into EUGeneralHelper's static fields before
        // AdMobConsent runs, so the loaders use the current ids and type. A missing key yields an
        // empty string, which matches neither ad type.
        EUGeneralHelper.ad_mob_banner_ad_id = FastSave.getInstance().getString(EUGeneralHelper.banner_code, "");
        EUGeneralHelper.ad_mob_interstitial_ad_id = FastSave.getInstance().getString(EUGeneralHelper.interstitial_code, "");
        EUGeneralHelper.ad_mob_native_ad_id = FastSave.getInstance().getString(EUGeneralHelper.native_code, "");
        EUGeneralHelper.ad_mob_reward_ad_id = FastSave.getInstance().getString(EUGeneralHelper.reward_code, "");
        EUGeneralHelper.ad_mob_open_ads_ad_id = FastSave.getInstance().getString(EUGeneralHelper.open_code, "");
        EUGeneralHelper.ad_type = FastSave.getInstance().getString(EUGeneralHelper.adtype, "");
        EUGeneralHelper.ad_mob_pub_id = FastSave.getInstance().getString(EUGeneralHelper.pub_id_code, "");

        AdMobConsent();
    }
}
