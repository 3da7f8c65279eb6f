/*
 * Stores a longitude and latitude pair as boxed Doubles, built from raw values, an Android
 * Location or a Maps LatLng.
 */
package com.melderel.ks.satellitefinder.helper;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class Position {
    private Double _longitude = 0.0;
    private Double _latitude = 0.0;

    /**
     * Arguments are longitude then latitude, the reverse of LatLng's order.
     */
    public Position(Double longitude, Double latitude) {
        this._longitude = longitude;
        this._latitude = latitude;
    }

    public Position(Location location) {
        this._longitude = location.getLongitude();
        this._latitude = location.getLatitude();
    }

    public Position(LatLng latLng) {
        this._longitude = latLng.longitude;
        this._latitude = latLng.latitude;
    }

    /**
     * Compares both coordinates exactly with Objects.equals. Because it takes a Position, calls
     * made through an Object reference use Object.equals instead.
     */
    public boolean equals(Position p) {
        if (p == null)
            return false;

        return Objects.equals(this.getLongitude(), p.getLongitude()) &&
                Objects.equals(this.getLatitude(), p.getLatitude());
    }

    public Double getLatitude() {
        return _latitude;
    }

    public Double getLongitude() {
        return _longitude;
    }

    /**
     * Returns a new Position with the same coordinates.
     */
    public Position getPosition() {
        return new Position(_longitude, _latitude);
    }

    public String toString()
    {
        // For example, longitude 8.5 and latitude 47.3 give "Long:8.5,Lat:47.3".
        return new StringBuilder("Long:")
                    .append(_longitude.toString())
                    .append(",Lat:")
                    .append(_latitude.toString())
                    .toString();
    }
}
