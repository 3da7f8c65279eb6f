/*
 * Runs a spirit-level screen with one round bubble and two tube bubbles that follow the device's
 * tilt, and shows the tilt as whole-degree angles. onCreate schedules InitUiRunnable once at 200
 * ms to size the views and LevelUpdater at 210 ms, after which LevelUpdater reposts itself. The
 * calibration offsets are shared between the button listeners and the updater, and are kept in
 * activity-private preferences. onResume loads ad unit ids from FastSave into EUGeneralHelper
 * statics, then runs a consent check that either loads a banner and an interstitial or collapses
 * the ad area. Going back can show the interstitial before the screen closes, and pausing or
 * stopping closes it at once.
 */
package com.melderel.ks.satellitefinder.levelmeter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melderel.ks.satellitefinder.AppConstants;
import com.melderel.ks.satellitefinder.EUGeneralClass;
import com.melderel.ks.satellitefinder.EUGeneralHelper;
import com.melderel.ks.satellitefinder.R;

public class LevelActivity extends AppCompatActivity {

    public static String roboto_font_path = "Quicksand-Bold.otf";

    /**
     * Raw bubble readings saved by the calibrate button; LevelUpdater subtracts them from every
     * new X and Y reading, so the calibrated position reads as zero tilt. Reset sets both to 0.
     */
    public float calibrateOffsetX;
    public float calibrateOffsetY;
    /**
     * Calibrated tilt from the latest update; X and Y are clamped to plus or minus 9.8 before any
     * angle or position is derived from them, while Z is taken as read.
     */
    public float tiltX;
    public float tiltY;
    public float tiltZ;
    public Bubble bubble;
    public ImageView centerPointView;
    public ImageView surfaceView;
    public ImageView horizontalBubbleView;
    public ImageView verticalPointView;
    public ImageView horizontalPointView;
    /**
     * Half the surface view's size in pixels, recomputed on every update and used as the origin
     * for the center bubble.
     */
    public int centerX = 0;
    public int centerY = 0;
    public ImageView verticalBubbleView;
    /**
     * Runs InitUiRunnable once; onPause removes it so a pause within the first 200 ms stops the
     * resize from running.
     */
    public Handler initHandler;
    public TextView angleText;
    /**
     * Drives LevelUpdater, which reposts itself here every 50 ms until a lifecycle method removes
     * runnableCode.
     */
    public Handler updateHandler;
    public RelativeLayout adLayout;

    public TextView calibrateButton;
    public TextView resetButton;

    /**
     * Preferences from getPreferences, so the offsets written under these keys are visible only to
     * this activity.
     */
    public SharedPreferences prefs;
    public static final String CALIBRATE_OFFSET_X_KEY = "calibrateOffsetX";
    public static final String CALIBRATE_OFFSET_Y_KEY = "calibrateOffsetY";
    public static final String VIEW_COUNTER_KEY = "viewCounter";

    public ImageView gridHorizontalView;
    public ImageView gridVerticalView;
    /**
     * Size in pixels of the tube thickness and of each point view: 15% of the horizontal tube's
     * width, set only when InitUiRunnable resizes the views.
     */
    public int pointSize;
    /**
     * The single LevelUpdater instance that is posted and later removed; removeCallbacks matches
     * by instance, so this field must stay the same object.
     */
    private Runnable runnableCode;
    private Runnable runnableCodeInitUI;
    /**
     * Set from the application context in each onCreate; static, so every instance shares the last
     * value.
     */
    public static String PACKAGE_NAME;

    /**
     * At most one of the two interstitial kinds is in use, chosen by EUGeneralHelper.ad_type: "1"
     * uses the AdMob types, "2" the Ad Manager types. Each reference stays null until its load
     * callback succeeds, and is set back to null once the ad is shown or fails.
     */
    public InterstitialAd interstitialAd;
    public AdRequest interstitialRequest;
    public AdManagerInterstitialAd adManagerInterstitialAd;
    public AdManagerAdRequest adManagerInterstitialRequest;

    /**
     * Banner state for the same two ad types; the matching request is built before the view is
     * created and loaded.
     */
    public AdView bannerAdView;
    public AdRequest bannerAdRequest;
    public AdManagerAdView adManagerBannerView;
    public AdManagerAdRequest adManagerBannerRequest;

    /**
     * Chooses between loading ads and hiding the ad area. Ads load only when REMOVE_ADS is false
     * and the device is online, and then either the user is not flagged EEA_USER or
     * ADS_CONSENT_SET is already true. An EEA user with no consent stored is handed to
     * EUGeneralClass.DoConsentProcess, and no ads load here. Every other path calls HideViews.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(LevelActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(LevelActivity.this, LevelActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Loads the banner for both ad types, then the interstitial that matches ad_type. If
     * GOOGLE_PLAY_STORE_USER_ONLY is false, nothing loads and the ad area is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            if (EUGeneralHelper.ad_type.equals("1")) {
                LoadAdMobInterstitialAd();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                LoadAdManagerInterstitialAd();
            }
        } else {
            HideViews();
        }
    }

    /**
     * The one place that closes the screen, reached from the back-press chain and from the
     * interstitial's dismiss or failure callbacks.
     */
    private void BackScreen() {
        finish();
    }

    /**
     * Attaches a callback before showing the ad, so the screen closes only when the user dismisses
     * the ad or when it fails to show; a shown ad does not close it. The reference is cleared on
     * show or failure so the same ad cannot be shown twice.
     */
    private void DisplayInterstitialAd() {
        if (EUGeneralHelper.ad_type.equals("1")) {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        interstitialAd = null;
                        BackScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        interstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            interstitialAd.show(LevelActivity.this);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            if (adManagerInterstitialAd != null) {
                adManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        adManagerInterstitialAd = null;
                        BackScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adManagerInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            adManagerInterstitialAd.show(LevelActivity.this);
        }
        // Cleared after an interstitial has been started, for code elsewhere that reads
        // EUGeneralHelper.is_show_open_ad.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * GONE, not INVISIBLE, so the empty ad container also gives up its layout space.
     */
    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Requests an Ad Manager interstitial for the stored interstitial id. The result arrives later
     * through the callback, so adManagerInterstitialAd may still be null when the user presses
     * back, and the back path then just closes the screen.
     */
    private void LoadAdManagerInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // With SHOW_NON_PERSONALIZE_ADS set, the request carries the AdMob "npa" extra, which
            // asks for non-personalized ads; otherwise a plain request is built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adManagerInterstitialRequest = new AdManagerAdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {
                adManagerInterstitialRequest = new AdManagerAdRequest.Builder()
                        .build();
            }

            // Any exception thrown while building or starting the load is printed and swallowed,
            // leaving the ad reference as it was.
            AdManagerInterstitialAd.load(LevelActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, adManagerInterstitialRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                            // The adManagerInterstitialAd reference will be null until
                            // an ad is loaded.
                            adManagerInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            adManagerInterstitialAd = null;
                        }
                    });
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Builds the banner request for ad_type "1" or "2", with or without the npa extra, then
     * creates the matching banner view and adds it full width to the ad layout. Any other ad_type
     * builds neither request nor view.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            if (EUGeneralHelper.ad_type.equals("1")) {
                bannerAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                adManagerBannerRequest = new AdManagerAdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
        } else {
            if (EUGeneralHelper.ad_type.equals("1")) {
                bannerAdRequest = new AdRequest.Builder()
                        .build();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                adManagerBannerRequest = new AdManagerAdRequest.Builder()
                        .build();
            }
        }

        // The request built above must match the view type created here, since both branches test
        // the same ad_type value.
        if (EUGeneralHelper.ad_type.equals("1")) {
            bannerAdView = new AdView(this);
            AdSize BannerAdSize = getAdSize();
            bannerAdView.setAdSize(BannerAdSize);
            bannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            bannerAdView.loadAd(bannerAdRequest);
            // MATCH_PARENT width with WRAP_CONTENT height lets the adaptive banner pick its own
            // height for the width from getAdSize.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayout = findViewById(R.id.ad_layout);
            adLayout.addView(bannerAdView, adParams);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            adManagerBannerView = new AdManagerAdView(this);
            AdSize BannerAdSize = getAdSize();
            adManagerBannerView.setAdSize(BannerAdSize);
            adManagerBannerView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adManagerBannerView.loadAd(adManagerBannerRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayout = findViewById(R.id.ad_layout);
            adLayout.addView(adManagerBannerView, adParams);
        }
    }

    /**
     * Same flow as the Ad Manager loader, using the AdMob InterstitialAd and AdRequest types; a
     * failed load leaves interstitialAd null.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitialRequest = new AdRequest.Builder()
                        .build();
            }
            InterstitialAd.load(LevelActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitialRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Shows the loaded interstitial only while the whole app process is at least STARTED, judged
     * by ProcessLifecycleOwner; in the background, or with no ad loaded, the screen just closes.
     */
    private void ShowAdMobInterstitialAd() {
        if (EUGeneralHelper.ad_type.equals("1")) {
            if (interstitialAd != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            if (adManagerInterstitialAd != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Returns an anchored adaptive banner size for the current screen width in dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width in dp to use for the ad width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // Below API 30 the width in dp is pixels divided by density; for example, 1080 px at
            // density 2.75 gives 392 dp after truncation.
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    /**
     * Back goes through the interstitial only when ads are not removed, the device is online and
     * an ad of the current ad_type is loaded; every other case, including an unknown ad_type,
     * closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(LevelActivity.this)) {
                if (EUGeneralHelper.ad_type.equals("1")) {
                    if (interstitialAd != null) {
                        ShowAdMobInterstitialAd();
                    } else {
                        BackScreen();
                    }
                } else if (EUGeneralHelper.ad_type.equals("2")) {
                    if (adManagerInterstitialAd != null) {
                        ShowAdMobInterstitialAd();
                    } else {
                        BackScreen();
                    }
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Finds the views, creates the Bubble, schedules the two runnables, wires the calibrate and
     * reset buttons, and loads any saved offsets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(LevelActivity.this);
        setContentView(R.layout.activity_level);

        // These preferences are tied to this activity only.
        prefs = getPreferences(MODE_PRIVATE);
        // Built before the runnables are posted, since LevelUpdater reads it on its first run and
        // onDestroy unregisters it.
        bubble = new Bubble(this);
        PACKAGE_NAME = getApplicationContext().getPackageName();

        centerPointView = findViewById(R.id.center_point);
        horizontalPointView = findViewById(R.id.bubble_point_horizontal);
        horizontalBubbleView = findViewById(R.id.bubble_horizontal);
        verticalPointView = findViewById(R.id.bubble_point_vertical);
        verticalBubbleView = findViewById(R.id.bubble_vertical);
        surfaceView = findViewById(R.id.bubble_surface);
        gridVerticalView = findViewById(R.id.bubble_grid_vertical);
        gridHorizontalView = findViewById(R.id.bubble_grid_horizontal);

        angleText = findViewById(R.id.angleTest);
        calibrateButton = findViewById(R.id.cali);
        resetButton = findViewById(R.id.reset);

        initHandler = new Handler();
        runnableCodeInitUI = new InitUiRunnable();
        // 200 ms after onCreate gives the layout time to measure horizontalBubbleView, since
        // InitUiRunnable resizes nothing while that width is 100 px or less.
        initHandler.postDelayed(runnableCodeInitUI, 200);

        updateHandler = new Handler();
        runnableCode = new LevelUpdater();
        // Posted 10 ms after the init runnable, so the first update normally sees the resized
        // views.
        updateHandler.postDelayed(runnableCode, 210);

        calibrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calibration is refused unless both raw readings are below 1.0 in magnitude, so
                // only a device that is already nearly flat can set the zero point.
                if (Math.abs(bubble.getX()) >= 1.0f || Math.abs(bubble.getY()) >= 1.0f) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_error), Toast.LENGTH_SHORT).show();
                } else {
                    // The raw readings themselves become the offsets; on the next update tiltX and
                    // tiltY are the live readings minus these values.
                    calibrateOffsetX = bubble.getX();
                    calibrateOffsetY = bubble.getY();
                    SharedPreferences.Editor prefs_editor = prefs.edit();
                    prefs_editor.putFloat(CALIBRATE_OFFSET_X_KEY, calibrateOffsetX);
                    prefs_editor.putFloat(CALIBRATE_OFFSET_Y_KEY, calibrateOffsetY);
                    // commit writes synchronously, so the offsets are saved before the toast is
                    // shown.
                    prefs_editor.commit();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_ok), Toast.LENGTH_SHORT).show();
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset stores zeros instead of removing the keys; the defaults of 0 used on load
                // give the same result either way.
                calibrateOffsetX = 0;
                calibrateOffsetY = 0;
                SharedPreferences.Editor prefs_editor = prefs.edit();
                prefs_editor.putFloat(CALIBRATE_OFFSET_X_KEY, calibrateOffsetX);
                prefs_editor.putFloat(CALIBRATE_OFFSET_Y_KEY, calibrateOffsetY);
                prefs_editor.commit();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_reset), Toast.LENGTH_SHORT).show();
            }
        });

        // Read after the listeners are set but before LevelUpdater first runs at 210 ms, so the
        // first update already uses the saved calibration.
        calibrateOffsetX = prefs.getFloat(CALIBRATE_OFFSET_X_KEY, 0);
        calibrateOffsetY = prefs.getFloat(CALIBRATE_OFFSET_Y_KEY, 0);
    }

    @Override
    public void onDestroy() {
        // Only the updater is removed here; the init runnable fires once and does not repost
        // itself.
        updateHandler.removeCallbacks(runnableCode);
        // The bubble registered itself for the accelerometer when it was built.
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(bubble);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing both runnables stops updates against a screen that is about to finish.
        updateHandler.removeCallbacks(runnableCode);
        initHandler.removeCallbacks(runnableCodeInitUI);
        // Leaving the screen in any way closes it, so the level never resumes from the background.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad unit ids and ad_type are refreshed from FastSave on every resume, before
        // AdMobConsent reads them; missing entries become empty strings, and an empty ad_type
        // matches neither "1" nor "2".
        EUGeneralHelper.ad_mob_banner_ad_id = FastSave.getInstance().getString(EUGeneralHelper.banner_code, "");
        EUGeneralHelper.ad_mob_interstitial_ad_id = FastSave.getInstance().getString(EUGeneralHelper.interstitial_code, "");
        EUGeneralHelper.ad_mob_native_ad_id = FastSave.getInstance().getString(EUGeneralHelper.native_code, "");
        EUGeneralHelper.ad_mob_reward_ad_id = FastSave.getInstance().getString(EUGeneralHelper.reward_code, "");
        EUGeneralHelper.ad_mob_open_ads_ad_id = FastSave.getInstance().getString(EUGeneralHelper.open_code, "");
        EUGeneralHelper.ad_type = FastSave.getInstance().getString(EUGeneralHelper.adtype, "");
        EUGeneralHelper.ad_mob_pub_id = FastSave.getInstance().getString(EUGeneralHelper.pub_id_code, "");

        AdMobConsent();
    }

    @Override
    public void onStop() {
        super.onStop();
        updateHandler.removeCallbacks(runnableCode);
        // Finishes on stop as well, for cases where onPause did not already end the activity.
        finish();
    }

    /**
     * Sizes the level views in pixels from the measured width of the horizontal tube. Example: a
     * width of 600 gives pointSize 90, a vertical tube 90 wide and 600 tall, a 510 by 510 surface,
     * and a center point of 510 / 5.75, truncated to 88. It runs once and does not retry.
     */
    public class InitUiRunnable implements Runnable {
        @Override
        public void run() {
            // A width of 100 px or less is treated as not yet laid out, and all sizes keep their
            // layout values.
            if (horizontalBubbleView.getWidth() > 100) {
                pointSize = (int) (0.15 * horizontalBubbleView.getWidth());
                verticalBubbleView.getLayoutParams().height = horizontalBubbleView.getWidth();
                verticalBubbleView.getLayoutParams().width = pointSize;

                horizontalBubbleView.getLayoutParams().height = pointSize;
                verticalPointView.getLayoutParams().height = pointSize;
                verticalPointView.getLayoutParams().width = pointSize;

                horizontalPointView.getLayoutParams().height = pointSize;
                horizontalPointView.getLayoutParams().width = pointSize;

                gridVerticalView.getLayoutParams().height = pointSize;
                gridVerticalView.getLayoutParams().width = pointSize;
                gridVerticalView.setRotation(90);
                // Puts the vertical grid mark at the middle of the vertical tube; the halves use
                // integer division, so odd sizes lose half a pixel.
                gridVerticalView.setY(verticalBubbleView.getY() + horizontalBubbleView.getWidth() / 2 - pointSize / 2);

                gridHorizontalView.getLayoutParams().height = pointSize;
                gridHorizontalView.getLayoutParams().width = pointSize;
                // Puts the horizontal grid mark at the middle of the horizontal tube, using the
                // same centering arithmetic.
                gridHorizontalView.setX(horizontalBubbleView.getX() + horizontalBubbleView.getWidth() / 2 - pointSize / 2);

                // The surface is the tube width less one tube thickness, which keeps it square.
                surfaceView.getLayoutParams().width = horizontalBubbleView.getWidth() - pointSize;
                surfaceView.getLayoutParams().height = horizontalBubbleView.getWidth() - pointSize;

                centerPointView.getLayoutParams().width = (int) ((horizontalBubbleView.getWidth() - pointSize) / 5.75);
                centerPointView.getLayoutParams().height = (int) ((horizontalBubbleView.getWidth() - pointSize) / 5.75);

                surfaceView.requestLayout();
                centerPointView.requestLayout();
            }
        }
    }

    /**
     * Turns the latest bubble readings into angle text, positions for the three bubble views,
     * point images and rotations, and a text color, then reschedules itself.
     */
    public class LevelUpdater implements Runnable {
        @Override
        public void run() {
            // Grab the orientation data from the bubble
            tiltX = bubble.getX() - calibrateOffsetX;
            // Subtracting the offsets before clamping means calibration shifts the whole range;
            // the absolute values below are taken before the clamp.
            tiltY = bubble.getY() - calibrateOffsetY;
            tiltZ = bubble.getZ();

            float absX = Math.abs(tiltX);
            float absY = Math.abs(tiltY);
            float absZ = Math.abs(tiltZ);

            // Clamping below 9.82 keeps the asin argument under 1, so the angle stays defined; a
            // clamped value of 9.8 gives about 86 degrees.
            if (tiltX > 9.8)
                tiltX = (float) 9.8;
            if (tiltX < -9.8)
                tiltX = (float) -9.8;
            if (tiltY > 9.8)
                tiltY = (float) 9.8;
            if (tiltY < -9.8)
                tiltY = (float) -9.8;

            // Each angle is asin of tilt over 9.82, in degrees; for example, a tilt of 4.91 gives
            // asin(0.5), which is 30 degrees.
            double angleX = Math.toDegrees(Math.asin(tiltX / 9.82));
            double angleY = Math.toDegrees(Math.asin(tiltY / 9.82));
            // Negative angles between -1 and 0 are shown as 0 degrees; small positive angles are
            // left as they are, so 0.7 still prints as 1.
            if (angleX > -1 && angleX < 0) angleX = 0;
            if (angleY > -1 && angleY < 0) angleY = 0;
            // When one axis is beyond 55 degrees only the other axis is printed, and when neither
            // is, both are.
            if (Math.abs(angleX) > 55)
                angleText.setText(String.format("y: %.0f°\n", angleY));
            else if (Math.abs(angleY) > 55)
                angleText.setText(String.format("x: %.0f°\n", angleX));
            else
                angleText.setText(String.format("x: %.0f°, y: %.0f°", angleX, angleY));

            // Move the vertical overlay bubble
            if (tiltY > 9) {
                // Beyond 9 the vertical point is pinned to the top end of its tube and shown as an
                // end arrow rotated 90 degrees; below -9 it is pinned to the bottom, 4 px inside
                // the end, and rotated 270 degrees.
                verticalPointView.setY(verticalBubbleView.getY());
                verticalPointView.setImageResource(R.drawable.bubble_point_vertical);
                verticalPointView.setRotation(90);
            } else if (tiltY < -9) {
                verticalPointView.setY(verticalBubbleView.getY() + verticalBubbleView.getHeight() - verticalPointView.getHeight() - 4);
                verticalPointView.setImageResource(R.drawable.bubble_point_vertical);
                verticalPointView.setRotation(270);
            } else {
                // Inside plus or minus 9 the point moves from the tube's middle by tiltY times
                // height over 23; for example, a height of 460 and tiltY of 4.6 move it 92 px up,
                // since screen Y grows downward.
                verticalPointView.setY(verticalBubbleView.getY() + verticalBubbleView.getHeight() / 2 - verticalPointView.getHeight() / 2 - tiltY * verticalBubbleView.getHeight() / 23);
                verticalPointView.setImageResource(R.drawable.bubble_point_surface);
                verticalPointView.setRotation(0);
            }

            // Move the horizontal overlay bubble
            if (tiltX > 9) {
                // The horizontal point mirrors the vertical one: beyond 9 it is pinned to the
                // right end, 4 px inside, and beyond -9 it is pinned to the left end.
                horizontalPointView.setX(horizontalBubbleView.getX() + horizontalBubbleView.getWidth() - horizontalPointView.getWidth() - 4);
                horizontalPointView.setImageResource(R.drawable.bubble_point_horizontal);
                horizontalPointView.setRotation(90);
            } else if (tiltX < -9) {
                horizontalPointView.setX(horizontalBubbleView.getX());
                horizontalPointView.setImageResource(R.drawable.bubble_point_horizontal);
                horizontalPointView.setRotation(270);
            } else {
                // Positive tiltX moves the point right by tiltX times width over 23 from the
                // tube's middle, the same scale as the vertical tube.
                horizontalPointView.setX(horizontalBubbleView.getX() + horizontalBubbleView.getWidth() / 2 - horizontalPointView.getWidth() / 2 + tiltX * horizontalBubbleView.getWidth() / 23);
                horizontalPointView.setImageResource(R.drawable.bubble_point_surface);
                horizontalPointView.setRotation(90);
            }

            // Make sure the points are correctly oriented
            if (((tiltX > 7) || ((tiltX > 3) && (absY > 4))) && (absY < 9)) {
                // This and the next three branches run after the positioning above and override
                // its image and rotation when the cross axis is strongly tilted, while the device
                // is not near the ends of the axis the point travels on.
                verticalPointView.setImageResource(R.drawable.bubble_point_vertical);
                verticalPointView.setRotation(180);
            } else if (((tiltX < -7) || ((tiltX < -3) && (absY > 4))) && (absY < 9)) {
                verticalPointView.setImageResource(R.drawable.bubble_point_vertical);
                verticalPointView.setRotation(0);
            }
            // The horizontal point gets its arrow image here when tiltY is strong, rotated 0
            // degrees for positive tilt and 180 degrees for negative tilt, as long as absX stays
            // under 9.
            if (((tiltY > 7) || ((tiltY > 3) && (absX > 4))) && (absX < 9)) {
                horizontalPointView.setImageResource(R.drawable.bubble_point_horizontal);
                horizontalPointView.setRotation(0);
            } else if (((tiltY < -7) || ((tiltY < -3) && (absX > 4))) && (absX < 9)) {
                horizontalPointView.setImageResource(R.drawable.bubble_point_horizontal);
                horizontalPointView.setRotation(180 );
            }

            // Move the center bubble
            centerX = surfaceView.getWidth() / 2;
            // The surface height is read separately, but the scale factor below is taken from the
            // width alone.
            centerY = surfaceView.getHeight() / 2;
            // centerX / 14 is integer division before the float is stored; for example, a surface
            // 400 wide gives centerX 200 and a factor of 14, so a full 9.8 tilt moves the center
            // point about 137 px.
            float factor = centerX / 14;

            // The center point is centered on the surface middle and then shifted by tilt times
            // factor: right for positive tiltX, up for positive tiltY.
            centerPointView.setX(centerX + (int) (tiltX * factor) - centerPointView.getWidth() / 2);
            centerPointView.setY((centerY - (int) (tiltY * factor) - centerPointView.getHeight() / 2));

            // The text turns to the highlight color when the device lies level (both axes under
            // 0.06), or stands on an edge (one axis under 0.06 and the other over 8); otherwise it
            // is light grey.
            if ((absX < 0.06) && (absY < 0.06) || (absX < 0.06) && (absY > 8) || (absY < 0.06) && (absX > 8))
                angleText.setTextColor(getResources().getColor(R.color.scrrol_bar));
            else
                angleText.setTextColor(Color.rgb(180, 180, 180));

            // The updater reschedules itself every 50 ms as runnableCode, so it is always the same
            // instance that onPause, onStop and onDestroy remove. Posting a new instance here
            // would escape those removeCallbacks calls.
            updateHandler.postDelayed(runnableCode, 50);
        }
    }
}
