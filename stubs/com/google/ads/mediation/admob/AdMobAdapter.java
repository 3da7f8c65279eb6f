/*
 * Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK, which no registry here
 * serves (see README): only its class names the extras of an ad request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
