/*
 * Stand-in for Google's consent SDK (com.google.ads.consent), which no registry here serves (see
 * README): part of an ad service, not rebuilt.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED
}
