/*
 * Declares an empty final class with no fields or methods.
 */
package com.melderel.ks.satellitefinder.compass;

public final class Constant {
}
