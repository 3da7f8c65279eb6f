/*
 * Runs the launch screen: a background thread downloads ad configuration lines, and the main
 * thread stores the ad unit codes in static helper fields and FastSave and connects to Play
 * Billing to look for a remove-ads purchase. After 5000 ms it takes one of three paths: go on
 * without ads, show the consent dialog, or load an interstitial. On the ad path the next screen is
 * started underneath the splash and the ad is shown over it, and the splash finishes when the ad
 * is dismissed or fails to show. Timers guarded by isWaitingForAd send the user on if the ad never
 * arrives, and the FastSave flags REMOVE_ADS, ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS carry
 * choices across launches.
 */
package com.melderel.ks.satellitefinder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melderel.ks.satellitefinder.classes.StoredPreferencesValue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener and is registered as the billing client's listener, so
 * results of a purchase started from the consent dialog arrive in onPurchasesUpdated.
 */
public class SplashActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * Prefix used in the log line for a cancelled purchase.
     */
    public String tag = "SplashActivity :";
    /**
     * Delay in seconds before navigating on the no-ads path, multiplied by 1000 when posted.
     */
    public int delaySeconds = 3;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    private AdManagerInterstitialAd adManagerInterstitial;
    public AdManagerAdRequest adManagerRequest;
    /**
     * isFirstRun picks StartActivity or HelpActivity as the next screen. isWaitingForAd is true
     * from the start of an ad load until navigation, and every delayed fallback checks it so the
     * screen is left only once.
     */
    public boolean isFirstRun, isWaitingForAd = false;
    public Typeface typeface;
    /**
     * Text for the consent dialog, filled in by SetView before the dialog can be shown.
     */
    public String appName, desc_data, care_data, ask_continue_data, learn_more;
    /**
     * Replaced by the result of getTextFromWeb, which never returns null, so an empty list means
     * the fetch failed or returned nothing.
     */
    public List<String> adConfigLines = new ArrayList<>();

    /**
     * Set by the billing purchase query callback and read by the 5000 ms decision runnable.
     */
    public boolean isRemoveAdsPurchased = false;

    /**
     * Built inside the main-thread runnable in SetView. InAppPurchase and handlePurchase use it,
     * and they can only be reached after the dialog, which is posted after the client exists.
     */
    private BillingClient mBillingClient;

    @Override
    public void onBackPressed() {
        // ExitApp kills the process after the default back handling has finished the activity.
        super.onBackPressed();

        ExitApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // From API 30 (R) the window is laid out edge to edge; older versions use FLAG_FULLSCREEN.
        // Both are set before setContentView so the layout is inflated into the final window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Cleared while the splash decides. It is set true again on the no-ads path, after a
        // failed ad load and when an ad is dismissed.
        EUGeneralHelper.is_show_open_ad = false;

        SetView();
    }

    /**
     * This method used to set all views.
     */
    private void SetView() {

        // Read under the key "APP_FIRSTRUN"; when true, HomeScreen opens StartActivity.
        isFirstRun = StoredPreferencesValue.getAppFirstrun("APP_FIRSTRUN", this);
        // Ads are for installs from the Play Store; the consent service tells an EEA user.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY",
                "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName())));
        FastSave.getInstance().saveBoolean("EEA_USER", ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
        // The consent dialog applies this typeface, so it must be loaded before
        // ShowAdMobConsentDialog runs.
        typeface = Typeface.createFromAsset(getAssets(), EUGeneralHelper.roboto_font_path);

        appName = getApplicationContext().getString(R.string.app_name);
        desc_data = "Inline with the new Data protection and security service, we need your consent to serve ads tailored for you.";
        care_data = "We care about your privacy & data security.We keep this app free by showing ads.";
        ask_continue_data = "Can we continue to use yor data to tailor ads for you?";
        learn_more = "Privacy & Policy\nHow App & our partners uses your data!";

        /**
         * This Thread used to get publisher ids and codes.
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network read runs on this worker thread because Android rejects network
                // calls on the main thread. The result is then handed to the main thread, where
                // the handlers and the dialog run.
                adConfigLines = getTextFromWeb(EUGeneralHelper.ad_api);
                runOnUiThread(new Runnable() {
                    /**
                     * Applies the fetched ad codes and sets up billing.
                     */
                    public void run() {

                        // When the device is offline nothing is written here, so the codes stored
                        // by an earlier launch and the current static values stay as they were.
                        if (EUGeneralClass.isOnline(SplashActivity.this)) {
                            // An empty response clears every stored ad code and the ad type to
                            // empty strings, so later reads see no configuration.
                            if (adConfigLines.size() == 0) {

                                FastSave.getInstance().saveString(EUGeneralHelper.banner_code, "");
                                FastSave.getInstance().saveString(EUGeneralHelper.interstitial_code, "");
                                FastSave.getInstance().saveString(EUGeneralHelper.native_code, "");
                                FastSave.getInstance().saveString(EUGeneralHelper.reward_code, "");
                                FastSave.getInstance().saveString(EUGeneralHelper.open_code, "");

                                FastSave.getInstance().saveString(EUGeneralHelper.adtype, "");
                                FastSave.getInstance().saveString(EUGeneralHelper.pub_id_code, "");

                            } else {

                                // Only the first line is read. Its "::" fields are, in order:
                                // banner, interstitial, native, reward, open-ad code, then ad
                                // type. For example "b::i::n::r::o::1" gives six fields with ad
                                // type "1". Indexes 0 to 5 are read, so a line with fewer than
                                // six fields is not used.
                                final String[] fields = adConfigLines.get(0).split("::");

                                if (fields.length >= 6) {

                                    // The publisher id is a constant in the code; it is not taken
                                    // from the fetched line.
                                    EUGeneralHelper.ad_mob_pub_id = "pub-0000000000000000";
                                    EUGeneralHelper.ad_mob_banner_ad_id = fields[0];
                                    EUGeneralHelper.ad_mob_interstitial_ad_id = fields[1];
                                    EUGeneralHelper.ad_mob_native_ad_id = fields[2];
                                    EUGeneralHelper.ad_mob_reward_ad_id = fields[3];
                                    EUGeneralHelper.ad_mob_open_ads_ad_id = fields[4];

                                    EUGeneralHelper.ad_type = fields[5];

                                    // The rectangle banner reuses the banner unit id from the
                                    // first field.
                                    EUGeneralHelper.ad_mob_banner_rectangle_ad_id = fields[0];

                                    // The same six values are also persisted under the helper
                                    // keys, next to the static fields set above.
                                    FastSave.getInstance().saveString(EUGeneralHelper.banner_code, fields[0]);
                                    FastSave.getInstance().saveString(EUGeneralHelper.interstitial_code, fields[1]);
                                    FastSave.getInstance().saveString(EUGeneralHelper.native_code, fields[2]);
                                    FastSave.getInstance().saveString(EUGeneralHelper.reward_code, fields[3]);
                                    FastSave.getInstance().saveString(EUGeneralHelper.open_code, fields[4]);

                                    FastSave.getInstance().saveString(EUGeneralHelper.adtype, fields[5]);
                                    FastSave.getInstance().saveString(EUGeneralHelper.pub_id_code, EUGeneralHelper.ad_mob_pub_id);
                                }
                            }
                        }

                        // enablePendingPurchases is needed before build, and the listener routes
                        // billing flow results to this activity's onPurchasesUpdated.
                        mBillingClient = BillingClient.newBuilder(SplashActivity.this)
                                .enablePendingPurchases()
                                .setListener(SplashActivity.this)
                                .build();

                        // startConnection returns at once; onBillingSetupFinished runs later, and
                        // the purchase query inside it sets isRemoveAdsPurchased only when its
                        // callback arrives.
                        mBillingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                try {
                                    // The flag is set when the string form of the owned in-app
                                    // purchase list contains the remove-ads product id. The
                                    // response code is not checked, so an empty list from a failed
                                    // query leaves the flag false.
                                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                                             @NonNull List<Purchase> list) {
                                            if (list.toString().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID))
                                                isRemoveAdsPurchased = true;
                                            else
                                                isRemoveAdsPurchased = false;
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A lost connection is ignored; the client is not reconnected here.
                            @Override
                            public void onBillingServiceDisconnected() {
                            }
                        });

                        // A second purchase query that writes REMOVE_ADS true to FastSave, rather
                        // than the field, for any purchase listing the product id.
                        queryPurchases();

                        Log.e("checkval", "" + isRemoveAdsPurchased);

                        // After 5000 ms the path is chosen. A purchase, a stored REMOVE_ADS or no
                        // network leads to no ads. With no stored consent the dialog is shown.
                        // With consent but no config lines there are again no ads, and otherwise
                        // the interstitial is loaded. For example, an online first launch with
                        // config lines shows the dialog.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isRemoveAdsPurchased) {
                                    Log.e("clean12345", "yes");
                                    // Persisting the purchase means a later launch takes the
                                    // no-ads branch through the stored flag even before billing
                                    // answers.
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                                    ContinueWithoutAdsProcess();

                                } else {
                                    Log.e("clean12345", "no");
                                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                                        if (EUGeneralClass.isOnline(SplashActivity.this)) {
                                            if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                                                // Only the line count is checked here, so a first
                                                // line with fewer than six fields still leads to
                                                // ContinueAdsProcess with the previous ad_type.
                                                if (adConfigLines.size() == 0) {

                                                    ContinueWithoutAdsProcess();
                                                } else
                                                    ContinueAdsProcess();
                                            } else
                                                DoConsentProcess();
                                        } else
                                            ContinueWithoutAdsProcess();
                                    } else
                                        ContinueWithoutAdsProcess();
                                }
                            }
                        }, 5000);

                    }
                });
            }
        }).start();

    }

    /**
     * This method used to continue without ads.
     */
    private void ContinueWithoutAdsProcess() {
        // No interstitial will be shown on this path, so app-open ads may show again. Navigation
        // follows after delaySeconds * 1000 = 3000 ms.
        EUGeneralHelper.is_show_open_ad = true;
        // Uses the main looper so HomeScreen starts the next activity on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                HomeScreen();
            }
        }, delaySeconds * 1000);
    }

    /**
     * This method used to load the interstitial ad, falling back to the home screen after a timeout.
     */
    private void ContinueAdsProcess() {
        // A 15000 ms fallback: if no ad has been shown and nothing has navigated yet,
        // isWaitingForAd is still true and the next screen opens. A no-argument Handler binds to
        // the calling thread's looper, which is the main thread here.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isWaitingForAd) HomeScreen();
            }
        }, 15000);

        // Ad type "1" loads an AdMob interstitial and "2" an Ad Manager one. The value is the
        // sixth config field; with any other value there is no ad to wait for.
        if (EUGeneralHelper.ad_type.equals("1")) LoadAdMobInterstitialAd();
        else if (EUGeneralHelper.ad_type.equals("2")) LoadAdXInterstitialAd();
        else ContinueWithoutAdsProcess();
    }

    /**
     * This method used to do consent for personalized or non-personalized ads.
     */
    private void DoConsentProcess() {
        // The device id is the upper-cased MD5 hex of ANDROID_ID, always 32 characters for a
        // 16-byte digest.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String device_id = md5(android_id).toUpperCase();

        // Passing false makes the dialog non-cancelable, so it closes only through one of its four
        // options.
        ShowAdMobConsentDialog(false);
    }

    /**
     * This method used for get the text from web using a url.
     */
    public List<String> getTextFromWeb(String url) {
        // Reads the whole response body as UTF-8, one list entry per line. Any exception, such as
        // a malformed URL or no network, is printed and the lines read so far are returned, so the
        // result may be empty but is never null.
        String line;
        List<String> lines = new ArrayList<String>();
        try {
            URL address = new URL(url);
            URLConnection connection = address.openConnection();
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lines;
    }

    /**
     * Load AdMob InterstitialAd Ad
     */
    private void LoadAdMobInterstitialAd() {
        // The AdMob "npa" extra set to "1" asks for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS was stored by the dialog's non-personalized choice.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // Set before the load so the success callback, the failure timer and the 15000 ms fallback
        // can tell whether the splash is still waiting.
        isWaitingForAd = true;
        InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // The ad is shown only if the splash is still waiting and the app process
                        // is at least STARTED. If the 15000 ms fallback has already navigated,
                        // isWaitingForAd is false and the loaded ad is kept but not shown.
                        if (isWaitingForAd && ProcessLifecycleOwner.get()
                                .getLifecycle()
                                .getCurrentState()
                                .isAtLeast(Lifecycle.State.STARTED)) {
                            // The next screen starts first and the splash is kept alive so the ad
                            // can be shown from it; the ad's dismiss or show-failure callback
                            // finishes the splash.
                            HomeScreenWithoutFinish();
                            isWaitingForAd = false;
                            DisplayInterstitialAd();
                            // A zero animation pair removes the transition for the activity just
                            // started.
                            overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure the ad is dropped and app-open ads are allowed again. The
                        // next screen opens after 3000 ms unless something else has navigated
                        // first.
                        interstitialAd = null;
                        EUGeneralHelper.is_show_open_ad = true;

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isWaitingForAd) HomeScreen();
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * Load Ad Manager InterstitialAd Ad
     */
    private void LoadAdXInterstitialAd() {
        // Same flow as LoadAdMobInterstitialAd, but with an Ad Manager request and ad; the unit id
        // is the same interstitial code.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adManagerRequest = new AdManagerAdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adManagerRequest = new AdManagerAdRequest.Builder().build();
        }

        isWaitingForAd = true;
        AdManagerInterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, adManagerRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                        // Stored for DisplayInterstitialAd, which reads it when ad_type is "2".
                        adManagerInterstitial = ad;
                        if (isWaitingForAd && ProcessLifecycleOwner.get()
                                .getLifecycle()
                                .getCurrentState()
                                .isAtLeast(Lifecycle.State.STARTED)) {
                            HomeScreenWithoutFinish();
                            isWaitingForAd = false;
                            DisplayInterstitialAd();
                            overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Failure handling mirrors the AdMob path: drop the ad, allow open ads,
                        // and fall back after 3000 ms.
                        adManagerInterstitial = null;
                        EUGeneralHelper.is_show_open_ad = true;

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isWaitingForAd) HomeScreen();
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * This method is used to display InterstitialAd Ad.
     */
    private void DisplayInterstitialAd() {
        // Each ad finishes the splash when dismissed or when it fails to show, and drops its
        // reference once shown so it is not shown a second time.
        if (EUGeneralHelper.ad_type.equals("1")) {
            // The callback is registered before show so that dismissal and show failure are both
            // delivered and finish the splash.
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        EUGeneralHelper.is_show_open_ad = true;
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        interstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }

            // Show is called on the ad loaded for ad type "1"; this is reached only from
            // onAdLoaded, after interstitialAd has been assigned.
            interstitialAd.show(SplashActivity.this);

        } else if (EUGeneralHelper.ad_type.equals("2")) {
            if (adManagerInterstitial != null) {
                adManagerInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        EUGeneralHelper.is_show_open_ad = true;
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adManagerInterstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }

            // Show is called on the Ad Manager ad loaded for ad type "2".
            adManagerInterstitial.show(SplashActivity.this);
        }

        // Runs right after show returns, while the ad is on screen; the dismiss callback later
        // sets the flag true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * This method used to go another screens.
     */
    private void HomeScreen() {
        // Clearing the wait flag first stops every pending fallback timer from navigating a second
        // time.
        isWaitingForAd = false;
        // With isFirstRun true the user goes to StartActivity and is_come_from_splash is false;
        // otherwise the user goes to HelpActivity and it is true.
        if (isFirstRun) {
            EUGeneralHelper.is_come_from_splash = false;
            startActivity(new Intent(this, StartActivity.class));
            finish();
        } else {
            EUGeneralHelper.is_come_from_splash = true;
            startActivity(new Intent(this, HelpActivity.class));
            finish();
        }
    }

    /**
     * This method used to go another screens.
     */
    private void HomeScreenWithoutFinish() {
        // Same choice of screen as HomeScreen, but the splash stays open because the interstitial
        // is shown from it next.
        isWaitingForAd = false;
        if (isFirstRun) {
            EUGeneralHelper.is_come_from_splash = false;
            startActivity(new Intent(this, StartActivity.class));
        } else {
            EUGeneralHelper.is_come_from_splash = true;
            startActivity(new Intent(this, HelpActivity.class));
        }
    }

    /**
     * Consent dialog. "Continue" and "irrelevant" store the consent choice and set
     * ADS_CONSENT_SET, so later launches skip the dialog. Ads load afterwards only when
     * GOOGLE_PLAY_STORE_USER_ONLY is true, as SetView stores it for a Play Store install.
     */
    public void ShowAdMobConsentDialog(boolean isCancelable) {
        // A dialog with a transparent background style, no title and the custom consent layout.
        final Dialog consent_dialog = new Dialog(this, R.style.TransparentBackground);
        consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consent_dialog.setContentView(R.layout.eu_consent_custom);

        consent_dialog.setCancelable(isCancelable);

        TextView txt_appname = consent_dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txt_care = consent_dialog.findViewById(R.id.eudialog_txt_care);
        TextView txt_askcontinue = consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txt_desc = consent_dialog.findViewById(R.id.eudialog_txt_desc);

        TextView lbl_learnmore = consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView lbl_continue = consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView lbl_irrelevant = consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView lbl_removeads = consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView lbl_exit = consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        // The loaded Roboto typeface is applied to every label except the ask-to-continue text.
        txt_appname.setTypeface(typeface);
        txt_care.setTypeface(typeface);
        txt_desc.setTypeface(typeface);
        lbl_learnmore.setTypeface(typeface);
        lbl_continue.setTypeface(typeface);
        lbl_irrelevant.setTypeface(typeface);
        lbl_removeads.setTypeface(typeface);
        lbl_exit.setTypeface(typeface);

        RelativeLayout rel_continue = consent_dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout rel_irrelevant = consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout rel_removeads = consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout rel_exit = consent_dialog.findViewById(R.id.eudialog_rel_exit);

        txt_appname.setText(appName);
        txt_care.setText(care_data);
        txt_askcontinue.setText(ask_continue_data);
        txt_desc.setText(desc_data);
        lbl_learnmore.setText(learn_more);

        // Personalized choice: the consent SDK status becomes PERSONALIZED, non-personalized ads
        // are turned off and consent is marked as given.
        rel_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                consent_dialog.cancel();

                EUGeneralClass.ShowSuccessToast(SplashActivity.this, "Thank you for continue to see personalize ads!");

                ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });

        // Non-personalized choice: the status becomes NON_PERSONALIZED and
        // SHOW_NON_PERSONALIZE_ADS is stored so ad requests carry the "npa" extra.
        rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                consent_dialog.cancel();

                EUGeneralClass.ShowSuccessToast(SplashActivity.this, "Thank you for continue to see non-personalize ads!");

                ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });

        // Starts the purchase flow without touching the consent flags; its result arrives in
        // onPurchasesUpdated, and without a stored purchase a later launch shows the dialog again.
        rel_removeads.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                consent_dialog.cancel();

                InAppPurchase();
            }
        });

        // Exit closes the dialog and then ends the process through ExitApp.
        rel_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                consent_dialog.cancel();

                ExitApp();
            }
        });

        // Opens the privacy policy page with an ACTION_VIEW intent, so it is handled by the device
        // browser.
        lbl_learnmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/apps/privacy_policy.html"));
                startActivity(intent);
            }
        });

        consent_dialog.show();

    }

    /**
     * This method used to In APP Purchase.
     */
    private void InAppPurchase() {
        // Asks the billing client for details of the single remove-ads product, then launches the
        // billing flow with the matching details.
        List<String> skuList = new ArrayList<>();
        skuList.add(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // The list is null when the query fails
                        if (skuDetailsList == null) {
                            return;
                        }
                        // Only details whose SKU equals the product id start a flow; the purchase
                        // outcome is delivered later to onPurchasesUpdated, not through this
                        // return code.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(sku)) {
                                BillingFlowParams billingFlowParams = BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                                BillingResult responseCode = mBillingClient
                                        .launchBillingFlow(SplashActivity.this, billingFlowParams);
                                int response = responseCode.getResponseCode();
                            }
                        }
                    }
                });
    }

    /**
     * Moves the task to the background, finishes this activity, and then kills the current
     * process, so nothing after this runs.
     */
    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * An OK result with a list passes each purchase to handlePurchase. ITEM_ALREADY_OWNED only
     * stores REMOVE_ADS and does not navigate. A user cancel is logged, and any other code is
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.

            Log.d(tag, "User Canceled" + billingResult.getResponseCode());

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

        }
    }

    /**
     * Only purchases in the PURCHASED state are handled; pending ones are skipped until they
     * change state.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    Log.e("result", "" + billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());

                    // Only a successful acknowledgement stores REMOVE_ADS and moves on without
                    // ads; any other result leaves the flag unchanged.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        ContinueWithoutAdsProcess();
                    }
                }
            };

            // A new purchase is acknowledged first, and the flag is stored in that callback. An
            // already acknowledged purchase is checked directly for the remove-ads product id.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getSkus().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    ContinueWithoutAdsProcess();
                }
            }
        }
    }

    /**
     * Returns the lower-case hex MD5 of s's bytes in the platform default charset, or "" if MD5 is
     * unavailable. A null s throws NullPointerException.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into its 0 to 255 value. For example,
                // byte -1 becomes 255 and gives "ff", while byte 10 gives "a" and is padded to
                // "0a", so each byte adds two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stores REMOVE_ADS true when any owned in-app purchase lists the product id. It never writes
     * false, so a stored flag is not cleared here.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (list == null) {
                    return;
                }
                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getSkus().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        }
                    }
                }
            }

        });
    }
}
