/*
 * The finder screen's activity joins the inherited FinderModel to a CompassView, a
 * SatelliteElevationView and itself as change listeners. onResume feeds the model accelerometer
 * and magnetic-field readings and location updates, and onPause removes both. Each model change
 * turns the dial and rewrites the satellite text. The select button passes the model's position
 * and satellite to SatelliteSelectActivity, and onResume applies selected_sat when it is set. The
 * other buttons open the tool screens.
 */
package com.melderel.ks.satellitefinder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melderel.ks.satellitefinder.compass.CompassActivity;
import com.melderel.ks.satellitefinder.exceptions.PositionRequestNotPossible;
import com.melderel.ks.satellitefinder.exceptions.UnInitializedProperty;
import com.melderel.ks.satellitefinder.inclinometer.ActivityInclinoMeter;
import com.melderel.ks.satellitefinder.levelmeter.LevelActivity;
import com.melderel.ks.satellitefinder.models.FinderModel;
import com.melderel.ks.satellitefinder.models.IModelChangeListener;
import com.melderel.ks.satellitefinder.models.ModelChangeObservable;
import com.melderel.ks.satellitefinder.views.CompassView;
import com.melderel.ks.satellitefinder.views.SatelliteElevationView;

/**
 * The finder screen: a compass dial that turns with the phone's heading, with a pointer to the
 * chosen satellite, its elevation, and the way to the other tools.
 */
public class StartActivity extends BaseActivity implements IModelChangeListener {

    /**
     * Request code for the combined location and camera prompt; onResume checks the location
     * permission again for itself.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * Public fields; they are null until onCreate has run.
     */
    public CompassView compassView;
    public TextView satelliteText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Without a known fix the model starts at (0, 0) until the first location update.
        if (finderModel == null)
            finderModel = new FinderModel();

        compassView = findViewById(R.id.compassView);
        SatelliteElevationView elevationView = findViewById(R.id.elevationView);
        satelliteText = findViewById(R.id.txt_satellite);
        // The dial reads from the same model the listeners below are registered with.
        compassView.init(null, finderModel);
        finderModel.registerModelCHangeListener(elevationView);
        // Registering the activity makes onModelChanged run for every change the model reports.
        finderModel.registerModelCHangeListener(this);

        findViewById(R.id.btn_select_satellite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, SatelliteSelectActivity.class);
                // The coordinates are read at click time, so the select screen sees the latest
                // position the model holds.
                intent.putExtra(_MESSAGE_LONGITUDE, finderModel.getPosition().getLongitude());
                intent.putExtra(_MESSAGE_LATITUDE, finderModel.getPosition().getLatitude());
                // The satellite extra is left out while none is chosen; when present it is passed
                // as the satellite's toString.
                if (finderModel.getSatellite() != null)
                    intent.putExtra(MESSAGE_SELECTED_SATELLITE, finderModel.getSatellite().toString());
                startActivity(intent);
            }
        });
        openOnClick(R.id.btn_calibrate, CalibrateActivity.class);
        openOnClick(R.id.btn_compass, CompassActivity.class);
        openOnClick(R.id.btn_level, LevelActivity.class);
        openOnClick(R.id.btn_inclinometer, ActivityInclinoMeter.class);
        openOnClick(R.id.btn_help, HelpActivity.class);

        // Asked once here, with the camera that the camera compass opens: the screen resumes after
        // the answer and starts the location requests if granted.
        if (!hasLocationPermission() || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shared wiring for the plain navigation buttons. screen is final so that the anonymous
     * listener can capture it.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro, opened from here, returns here instead of going on to this screen.
                EUGeneralHelper.is_come_from_splash = false;
                startActivity(new Intent(StartActivity.this, screen));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // While selected_sat is null, a resume keeps the model's current satellite.
        if (selected_sat != null)
            finderModel.setSatellite(selected_sat);
        // The listeners are registered on each resume and removed in onPause, so sensor readings
        // arrive only while the screen is in front.
        sensorManager.registerListener(finderModel, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(finderModel, sensor_magnetfield, SensorManager.SENSOR_DELAY_UI);
        if (hasLocationPermission()) {
            try {
                // Without the permission no request is made, and the model keeps its starting or
                // last position. PositionRequestNotPossible ends in a long toast, not a crash.
                finderModel.startPositionChangeRequests(_locationManager);
            } catch (PositionRequestNotPossible e) {
                Toast.makeText(this, "Switch on the location to find your position.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(finderModel);
        _locationManager.removeUpdates(finderModel);
    }

    @Override
    public void onModelChanged(ModelChangeObservable modelChangeObservable, ModelChangeObservable.WhatHasChanged whatHasChanged) {
        // getAzimuth throws UnInitializedProperty until it has a usable reading. The rotation then
        // stays as it was, but the satellite text below is still refreshed.
        try {
            // The dial turns against the heading, so its north keeps pointing north.
            compassView.setRotation(-finderModel.getAzimuth());
        } catch (UnInitializedProperty e) {
        }
        showSatellite();
    }

    private void showSatellite() {
        // Nothing is written until a satellite is chosen, so the text keeps its layout value.
        if (finderModel.getSatellite() == null)
            return;
        // The text is rebuilt as three lines: the name, the azimuth and elevation, and the turn
        // angle. The numbers are concatenated as Java prints them, for example "Azimuth: 180°
        // Elevation: 30°" for int values.
        satelliteText.setText(finderModel.getSatellite().toString()
                + "\nAzimuth: " + finderModel.getSatelliteAzimut() + "°   Elevation: " + finderModel.getElevation() + "°"
                + "\nTurn by: " + finderModel.getDifferenzWinkel() + "°");
    }
}
