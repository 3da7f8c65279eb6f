/*
 * Sets up what the satellite screens share: the location manager, the sensor manager with its
 * magnetic-field sensor and accelerometer, and a FinderModel built from the last known GPS fix.
 * The location manager, magnetic sensor and selected satellite are static, so every instance and
 * subclass sees the last values written to them.
 */
package com.melderel.ks.satellitefinder;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melderel.ks.satellitefinder.helper.Satellite;
import com.melderel.ks.satellitefinder.models.FinderModel;

public class BaseActivity extends AppCompatActivity {

    public static final String MESSAGE_SELECTED_SATELLITE = "MESSAGE_SELECTED_SATELLITE";
    public static final String _MESSAGE_LONGITUDE = "MESSAGE_LONGITUDE";
    public static final String _MESSAGE_LATITUDE = "MESSAGE_LATITUDE";
    public static LocationManager _locationManager;

    public FinderModel finderModel;
    public Sensor accelerometer = null;
    public static Sensor sensor_magnetfield;
    public SensorManager sensorManager = null;
    public static Satellite selected_sat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor_magnetfield = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Location lastKnownLocation = null;
        // Without location permission the SecurityException is swallowed and lastKnownLocation
        // stays null. finderModel then ends up null, so code that uses it has to check for null
        // first.
        try {
            lastKnownLocation = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        if (lastKnownLocation != null)
            finderModel = new FinderModel(lastKnownLocation);
        else
            finderModel = null;

    }
}
