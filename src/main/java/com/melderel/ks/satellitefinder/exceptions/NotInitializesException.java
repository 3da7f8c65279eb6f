package com.melderel.ks.satellitefinder.exceptions;

/**
 * The object was used before it was initialised.
 */
public class NotInitializesException extends Exception {
}
