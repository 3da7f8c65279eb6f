/*
 * Shows a three-slide intro and decides what happens when the user leaves it. On each resume, the
 * ad unit ids and the ad type are copied from FastSave into static fields of EUGeneralHelper. A
 * consent check may then start loading one interstitial, of the kind that ad_type selects, into
 * interstitialAd or adManagerInterstitialAd. On Done or Back, a visit that came from the splash
 * opens StartActivity. Otherwise a loaded interstitial is shown when ads are not removed, the
 * device is online and the process is at least started. The activity finishes once that ad is
 * dismissed, or at once when no ad is shown.
 */
package com.melderel.ks.satellitefinder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.paolorotolo.appintro.AppIntro;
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
import com.melderel.ks.satellitefinder.fragment.IntroClassFragmentFirst;
import com.melderel.ks.satellitefinder.fragment.IntroClassFragmentSecond;
import com.melderel.ks.satellitefinder.fragment.IntroClassFragmentThird;

public class HelpActivity extends AppIntro {

    /**
     * Set by the Ad Manager load callback and cleared when loading fails, when showing fails or
     * once the ad is shown; it is only read when ad_type is "2".
     */
    public AdManagerInterstitialAd adManagerInterstitialAd;
    /**
     * Set by the AdMob load callback and cleared on the same events as adManagerInterstitialAd; it
     * is only read when ad_type is "1".
     */
    public InterstitialAd interstitialAd;

    public AdRequest adRequest;
    public AdManagerAdRequest adManagerRequest;

    /**
     * Nothing loads unless GOOGLE_PLAY_STORE_USER_ONLY is stored as true. Then ad_type "1" picks
     * AdMob and "2" picks Ad Manager; any other value, such as the "" default from onResume, loads
     * nothing.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (EUGeneralHelper.ad_type.equals("1")) {
                LoadAdMobInterstitialAd();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                LoadAdManagerInterstitialAd();
            }
        }
    }

    /**
     * Gates run in order: ads not removed, then device online. An EEA_USER loads ads only after
     * ADS_CONSENT_SET is true; before that, the consent flow runs instead of a load. Any other
     * user goes straight to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(HelpActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, HelpActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            }
        }
    }

    private void LoadAdManagerInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" bundle is built on every call but is attached to the request only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adManagerRequest = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adManagerRequest = new AdManagerAdRequest.Builder().build();
            }
            // The Ad Manager path reuses ad_mob_interstitial_ad_id, which onResume read. The load
            // is asynchronous, so the field changes only later, inside a callback.
            AdManagerInterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, adManagerRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                            HelpActivity.this.adManagerInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            adManagerInterstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            // An exception while building the request or starting the load is printed, and the
            // stored ad stays as it was.
            e.printStackTrace();
        }
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            // The result arrives asynchronously. Until a callback runs, interstitialAd keeps its
            // previous value, which may be null.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd admobInterstitialAd) {
                    interstitialAd = admobInterstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only finishes this activity, which returns to the screen below it instead of opening
     * StartActivity.
     */
    private void BackScreen() {
        finish();
    }

    /**
     * The callbacks are attached before show so that both dismissal and a failed show finish the
     * activity. A successful show only clears the field; finishing waits for the dismissal.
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
                        // Clearing the field as soon as the ad shows means a later Done or Back
                        // finds null and closes without a second ad.
                        interstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            interstitialAd.show(this);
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
            adManagerInterstitialAd.show(this);
        }
        // Resets the shared is_show_open_ad flag after handing the interstitial to the SDK.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Handles both ad types despite its name. It checks the lifecycle of the whole process through
     * ProcessLifecycleOwner, not of this activity. If the app is not at least STARTED, the
     * activity finishes without showing the ad.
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
     * Records APP_FIRSTRUN as true before leaving. The exit transition comes after startActivity
     * and finish, which is where Android applies a pending transition.
     */
    private void StartScreen() {
        StoredPreferencesValue.setAppFirstrun("APP_FIRSTRUN", true, HelpActivity.this);
        Intent main = new Intent(HelpActivity.this, StartActivity.class);
        startActivity(main);
        finish();
        AppConstants.overridePendingTransitionExit(HelpActivity.this);
    }

    @Override
    public void onBackPressed() {
        // When the intro was reached from the splash, no ad is considered and the app goes on to
        // StartActivity.
        if (EUGeneralHelper.is_come_from_splash) {
            StartScreen();
        } else {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                if (EUGeneralClass.isOnline(HelpActivity.this)) {
                    // With an ad type other than "1" or "2" there is no interstitial: it closes.
                    if (EUGeneralHelper.ad_type.equals("1")) {
                        // The null check is repeated inside ShowAdMobInterstitialAd. So with a
                        // loaded ad, the process lifecycle check is the only remaining reason to
                        // skip the ad.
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
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The enter transition is applied right after super.onCreate, when the activity first
        // appears.
        AppConstants.overridePendingTransitionEnter(HelpActivity.this);

        IntroClassFragmentFirst fragment1 = new IntroClassFragmentFirst();
        IntroClassFragmentSecond fragment2 = new IntroClassFragmentSecond();
        IntroClassFragmentThird fragment3 = new IntroClassFragmentThird();

        // Slides appear in the order they are added: first, second, third.
        addSlide(fragment1);
        addSlide(fragment2);
        addSlide(fragment3);

        // With the skip button hidden, the user leaves the intro through the Done and Back
        // handlers in this class.
        showSkipButton(false);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // Same routing as onBackPressed: from the splash go to StartActivity, otherwise show a
        // loaded interstitial or finish.
        if (EUGeneralHelper.is_come_from_splash) {
            StartScreen();
        } else {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                if (EUGeneralClass.isOnline(HelpActivity.this)) {
                    // Same rules as onBackPressed.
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
    }

    @Override
    public void onResume() {
        super.onResume();

        // These values are read again on every resume, so changes stored in FastSave elsewhere
        // take effect here. A missing key gives "".
        EUGeneralHelper.ad_mob_banner_ad_id = FastSave.getInstance().getString(EUGeneralHelper.banner_code, "");
        EUGeneralHelper.ad_mob_interstitial_ad_id = FastSave.getInstance().getString(EUGeneralHelper.interstitial_code, "");
        EUGeneralHelper.ad_mob_native_ad_id = FastSave.getInstance().getString(EUGeneralHelper.native_code, "");
        EUGeneralHelper.ad_mob_reward_ad_id = FastSave.getInstance().getString(EUGeneralHelper.reward_code, "");
        EUGeneralHelper.ad_mob_open_ads_ad_id = FastSave.getInstance().getString(EUGeneralHelper.open_code, "");
        // An empty ad_type matches neither "1" nor "2". In that case nothing is loaded, and Done
        // or Back simply finish.
        EUGeneralHelper.ad_type = FastSave.getInstance().getString(EUGeneralHelper.adtype, "");
        EUGeneralHelper.ad_mob_pub_id = FastSave.getInstance().getString(EUGeneralHelper.pub_id_code, "");

        // Runs after the fields above are set, because the loaders read ad_type and
        // ad_mob_interstitial_ad_id. Every resume can start a new load that replaces the stored
        // ad.
        AdMobConsent();
    }

    /**
     * Left empty; with the skip button hidden in onCreate, this handler has no work.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
    }

    /**
     * Slide changes need no handling; ad loading depends only on onResume.
     */
    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}
