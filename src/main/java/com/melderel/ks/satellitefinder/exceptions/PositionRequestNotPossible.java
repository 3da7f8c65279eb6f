package com.melderel.ks.satellitefinder.exceptions;

/**
 * No position provider is enabled, or the location permission is missing.
 */
public class PositionRequestNotPossible extends Exception {
}
