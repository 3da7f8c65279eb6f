/*
 * Static helpers the screens call. isOnline reports whether a network is active and connected, and
 * ShowSuccessToast shows a short toast. DoConsentProcess puts up a consent dialog that can't be
 * cancelled, and its two accepting choices go through StoreConsent. StoreConsent records the
 * consent status with the consent SDK and writes three FastSave flags. Nothing is kept in this
 * class between calls; every setting lands in ConsentInformation or FastSave.
 */
package com.melderel.ks.satellitefinder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Helpers the screens share: connectivity, toasts and the consent dialog.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, and the check reports offline
        // instead of throwing. A network that exists but is still connecting also reads as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the consent dialog over the given screen. "Continue" and "irrelevant" store the same
     * flags as SplashActivity's dialog; "exit" closes the screen. Only the splash holds a billing
     * client, so the remove-ads choice is not offered here.
     */
    public static void DoConsentProcess(final Activity activity, final Context context) {
        final Dialog consent_dialog = new Dialog(activity, R.style.TransparentBackground);
        consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consent_dialog.setContentView(R.layout.eu_consent_custom);
        // Because the dialog can't be cancelled, back and outside taps don't dismiss it, and one
        // of the three buttons must be chosen.
        consent_dialog.setCancelable(false);

        consent_dialog.findViewById(R.id.eudialog_rel_removeads).setVisibility(View.GONE);
        consent_dialog.findViewById(R.id.eudialog_rel_continue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                consent_dialog.cancel();
                StoreConsent(context, ConsentStatus.PERSONALIZED, false);
                ShowSuccessToast(context, "Thank you for continue to see personalize ads!");
            }
        });
        consent_dialog.findViewById(R.id.eudialog_rel_irrelevant).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                consent_dialog.cancel();
                StoreConsent(context, ConsentStatus.NON_PERSONALIZED, true);
                ShowSuccessToast(context, "Thank you for continue to see non-personalize ads!");
            }
        });
        consent_dialog.findViewById(R.id.eudialog_rel_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                consent_dialog.cancel();
                // Exit stores nothing, so the consent flags keep whatever values they had before
                // the dialog.
                activity.finish();
            }
        });
        consent_dialog.show();
    }

    /**
     * Both accepting choices write REMOVE_ADS as false. nonPersonalized is true only for the
     * "irrelevant" choice. ADS_CONSENT_SET marks that a choice was made.
     */
    private static void StoreConsent(Context context, ConsentStatus status, boolean nonPersonalized) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
