package com.melderel.ks.satellitefinder.helper;

/**
 * Where an object is seen from a point on the earth.
 */
public interface IFinderPosition {
    /**
     * @return the elevation above the horizon in degrees
     */
    Double getElevation();
}
