/*
 * Guides the user through compass calibration by watching the accuracy that Android reports for
 * the magnetic-field and accelerometer sensors, and shows it as a message and three smiley lamps.
 * Listeners are registered in onResume and removed in onPause, so reports arrive only while the
 * screen is in front. onAccuracyChanged maps each report to a message, calls setAccuracyIndicator
 * to fade the lamps, and shows the button that closes the screen once accuracy reaches MEDIUM.
 * High accuracy closes the screen on its own after five seconds. Each resume also copies the
 * stored ad settings into EUGeneralHelper and runs AdMobConsent to decide whether a banner
 * appears.
 */
package com.melderel.ks.satellitefinder;

import android.animation.ObjectAnimator;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.InputStream;

public class CalibrateActivity extends AppCompatActivity implements SensorEventListener {
    public Sensor accelerometer = null;
    public Sensor magnetometer = null;
    public SensorManager sensorManager = null;

    public ImageView smileyGood;
    public ImageView smileyMedium;

    public ImageView smileyBad;

    public RelativeLayout adLayout;
    public AdRequest adRequest;
    public AdView adView;

    public AdManagerAdRequest adManagerRequest;
    public AdManagerAdView adManagerView;
    public ImageView gifImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(CalibrateActivity.this);
        setContentView(R.layout.activity_calibration);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        smileyGood = findViewById(R.id.smiliyGut);
        smileyMedium = findViewById(R.id.smiliyMittel);
        smileyBad = findViewById(R.id.smiliySchlecht);

        // Starts with only the red lamp lit, because no accuracy report has arrived yet.
        smileyGood.setAlpha(0f);
        smileyMedium.setAlpha(0f);
        smileyBad.setAlpha(1f);

        gifImage = findViewById(R.id.img_gif);
        Glide.with(CalibrateActivity.this).asGif()
                .load(R.raw.loadgif)
                .into(gifImage);
        try {
            InputStream imageStream = getAssets().open("unnamed.gif");
            int size = imageStream.available();

            byte[] bytes = new byte[size];

            imageStream.read(bytes);

            imageStream.close();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so the sensors stop reporting while the
        // screen is hidden.
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sensors are registered on every resume, including after a HIGH report has
        // unregistered them, so reporting restarts whenever the user returns.
        this.sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        // Each ad id and the ad type are reread from FastSave on every resume, defaulting to an
        // empty string when nothing is stored. LoadAdMobBannerAd depends on ad_type and the banner
        // id set here.
        EUGeneralHelper.ad_mob_banner_ad_id = FastSave.getInstance().getString(EUGeneralHelper.banner_code, "");
        EUGeneralHelper.ad_mob_interstitial_ad_id = FastSave.getInstance().getString(EUGeneralHelper.interstitial_code,"");
        EUGeneralHelper.ad_mob_native_ad_id = FastSave.getInstance().getString(EUGeneralHelper.native_code,"");
        EUGeneralHelper.ad_mob_reward_ad_id = FastSave.getInstance().getString(EUGeneralHelper.reward_code,"");
        EUGeneralHelper.ad_mob_open_ads_ad_id =  FastSave.getInstance().getString(EUGeneralHelper.open_code,"");
        EUGeneralHelper.ad_type =  FastSave.getInstance().getString(EUGeneralHelper.adtype,"");
        EUGeneralHelper.ad_mob_pub_id =  FastSave.getInstance().getString(EUGeneralHelper.pub_id_code,"");

        // This runs after the ids are copied, since the banner load reads them.
        AdMobConsent();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The Android status values are NO_CONTACT = -1, UNRELIABLE = 0, LOW = 1, MEDIUM = 2 and
        // HIGH = 3. Any other value returns before the lamps or the button change.
        TextView textView = findViewById(R.id.txtQuality);
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                textView.setText(R.string.perfect_acc);
                // On HIGH the screen closes 5000 ms later, and the listener is removed at once, so
                // no later report replaces the message during the wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 5000L);
                sensorManager.unregisterListener(this);
                break;

            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                textView.setText(R.string.ok_acc);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                textView.setText(R.string.sufficient_acc);
                break;
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
                textView.setText(R.string.bad_acc);
                break;
            default:
                return;
        }

        setAccuracyIndicator(accuracy);

        LinearLayout lnrFindSat = findViewById(R.id.lnr_find_satellite);
        // Values below MEDIUM (LOW, UNRELIABLE, NO_CONTACT) hide the find-satellite button; MEDIUM
        // and HIGH show it.
        if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            lnrFindSat.setVisibility(View.INVISIBLE);
        } else
            lnrFindSat.setVisibility(View.VISIBLE);
        // The same listener is set again on every report and only finishes the screen. While the
        // button is INVISIBLE it receives no clicks.
        lnrFindSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing the activity; BackScreen then applies the exit
        // transition.
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Exactly one lamp gets the target 1 and the others 0, and each lamp fades from its current
     * alpha to its target over 500 ms. For example, MEDIUM gives red 0, yellow 1 and green 0,
     * while LOW, UNRELIABLE and NO_CONTACT all light red. The default green case is reached only
     * from callers passing an unknown value, because onAccuracyChanged returns before calling here
     * for those.
     */
    public void setAccuracyIndicator(int accuracy) {
        float red = 0, yellow = 0, green = 0;
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                green = 1;
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                yellow = 1;
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                red = 1;
                break;
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
                red = 1;
                break;
            default:
                green = 1;
                break;
        }
        ObjectAnimator redLamp = ObjectAnimator.ofFloat(smileyBad, "alpha", red);
        ObjectAnimator yellowLamp = ObjectAnimator.ofFloat(smileyMedium, "alpha", yellow);
        ObjectAnimator greenLamp = ObjectAnimator.ofFloat(smileyGood, "alpha", green);
        redLamp.setDuration(500);
        yellowLamp.setDuration(500);
        greenLamp.setDuration(500);
        redLamp.start();
        yellowLamp.start();
        greenLamp.start();
    }

    private void BackScreen(){
        CalibrateActivity.this.finish();
        AppConstants.overridePendingTransitionExit(CalibrateActivity.this);
    }

    /**
     * Removes the banner container from the layout entirely; it is used on every path where no
     * banner is loaded.
     */
    private void HideViews(){
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void AdsProcess() {
        // Banners load only for users flagged GOOGLE_PLAY_STORE_USER_ONLY; everyone else gets the
        // container hidden.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            this.LoadAdMobBannerAd();
        }else{
            this.HideViews();
        }
    }

    private void AdMobConsent(){
        // Removed ads or no connection hide the banner. An EEA user without stored consent goes to
        // the consent flow instead of loading, and every other user goes to AdsProcess.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            this.HideViews();
        }else{
            if (EUGeneralClass.isOnline(this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        this.AdsProcess();
                    }else{
                        EUGeneralClass.DoConsentProcess(CalibrateActivity.this,this);
                    }
                }else{
                    this.AdsProcess();
                }
            } else {
                this.HideViews();
            }
        }
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The npa=1 extra is attached only when SHOW_NON_PERSONALIZE_ADS is set, asking AdMob for
        // non-personalized ads.
        extras.putString("npa", "1");
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            // ad_type "1" builds a plain AdRequest and AdView, and "2" builds an Ad Manager
            // request and view. Any other value, including the empty default, builds neither and
            // leaves the container as it was.
            if(EUGeneralHelper.ad_type.equals("1")) {
                this.adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else if(EUGeneralHelper.ad_type.equals("2")) {
                this.adManagerRequest = new AdManagerAdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
        }else {
            if(EUGeneralHelper.ad_type.equals("1")) {
                this.adRequest = new AdRequest.Builder()
                        .build();
            }else if(EUGeneralHelper.ad_type.equals("2")) {
                this.adManagerRequest = new AdManagerAdRequest.Builder()
                        .build();
            }
        }

        // Both branches start loading the banner before attaching it, sized by getAdSize to the
        // full screen width.
        if(EUGeneralHelper.ad_type.equals("1")) {
            this.adView = new AdView(this);
            AdSize adSize = this.getAdSize();
            this.adView.setAdSize(adSize);
            this.adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            this.adView.loadAd(this.adRequest);
            RelativeLayout.LayoutParams adParams = new
                    RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.adLayout = findViewById(R.id.ad_layout);
            // A return to the screen replaces the banner it showed instead of adding one.
            this.adLayout.removeAllViews();
            this.adLayout.addView(this.adView, adParams);
        }else if(EUGeneralHelper.ad_type.equals("2")) {
            this.adManagerView = new AdManagerAdView(this);
            AdSize adSize = this.getAdSize();
            this.adManagerView.setAdSize(adSize);
            this.adManagerView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            this.adManagerView.loadAd(this.adManagerRequest);
            RelativeLayout.LayoutParams adParams = new
                    RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.adLayout = findViewById(R.id.ad_layout);
            this.adLayout.removeAllViews();
            this.adLayout.addView(this.adManagerView, adParams);
        }
    }

    /**
     * Both branches ask for an anchored adaptive banner as wide as the screen in dp. From Android
     * R on, the width comes from the configuration's screenWidthDp. Older versions divide display
     * pixels by density: for example, 1080 px at density 2.75 gives 392.7, which is truncated to
     * 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int screenWidthDp = this.getResources().getConfiguration().screenWidthDp;
            // Get adaptive ad size
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidthDp);
        }else{
            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);
            // Get adaptive ad size
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }

        return adSize;
    }
}
