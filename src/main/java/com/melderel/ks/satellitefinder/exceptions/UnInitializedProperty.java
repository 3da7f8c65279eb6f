package com.melderel.ks.satellitefinder.exceptions;

/**
 * A property was read before it was given a value.
 */
public class UnInitializedProperty extends Exception {
    public UnInitializedProperty(String propertyName) {
        super(propertyName);
    }
}
