/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README): an ad
 * service, not rebuilt. A load with an empty unit id fails, one with a unit id loads.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
