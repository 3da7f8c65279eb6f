package com.melderel.ks.satellitefinder.models;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.melderel.ks.satellitefinder.exceptions.PositionRequestNotPossible;
import com.melderel.ks.satellitefinder.exceptions.UnInitializedProperty;
import com.melderel.ks.satellitefinder.filter.GlaettungFilter;
import com.melderel.ks.satellitefinder.filter.exeptions.WorngGradeExeption;
import com.melderel.ks.satellitefinder.helper.Position;
import com.melderel.ks.satellitefinder.helper.Satellite;
import com.melderel.ks.satellitefinder.helper.SatellitePosition;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Model combining the phone position, a chosen satellite and the compass azimuth. Every change is
 * reported to observers through modelChanged with a WhatHasChanged tag.
 */
public class FinderModel extends ModelChangeObservable implements SensorEventListener, LocationListener {
    public enum Durchgang {
        No, Positiv, Negativ
    }

    /**
     * Passed to requestLocationUpdates: at least 50 ms and 1 m between location updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 50;
    // Minimale Positionsaenderung fuer Updates
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    /**
     * Smoothing Sensor Values
     */
    public GlaettungFilter smoothingFilter;

    /**
     * Position auf der Erde
     */
    private Position _position = new Position(0d, 0d);
    /**
     * Der Satelitt auf den wir uns beziehen
     */
    private Satellite _satellite;
    /**
     * Der Satellit Position von einem Punkt auf der Erde aus gesehen
     */
    private SatellitePosition _satPosition;
    /**
     * Magnet weert von x-nach Nord
     */
    private Integer _lastAzimuth = null;
    /**
     * These start as three zeros; an azimuth is worked out only once both sensors have reported.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    private float[] rotationMatrix = new float[9];
    private float[] mOrientation = new float[3];

    private int mCurrentAcuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;

    /**
     * Aktuell gemessener Azimut in Grad
     * dieser schwank sich immer zwischen 0-360
     */
    private Float _lastMeasuredAzimuth = 0f;
    /**
     * Ebenfals inkrementelle berechneter aktueller gemessener Azimut in Grad
     * cor Aktuellem Nordabdrieft wurde hier noch nicht beachtet
     * DIeser ist jedoch Kontinuierlich und nimmt auch werte unter 0 und über < an
     * Kontinuierlich = meint also, das bei einer Gradzahl von größer 360 eine Symbolischer weiterdrehung
     * stattgefunden hat etc.
     */
    private Float _lastMeasuredContinousAzimuth = 0f;

    /**
     * Anzahl der Nulldurchgaenge (positiv im Uhrzeigersinn, negativ dagegen)
     */
    public int turnCount = 0;

    /*
     * The average filter smoothens the compass measurements over time
     */
    public Queue<Float> azimuthWindow = new LinkedList<>();
    /**
     * The window is trimmed only when it holds more than 8 entries before the add, so it settles
     * at 9 values.
     */
    private final int AVG_FILER_SIZE = 8;


    /**
     * Um die Gradzahl die man rechts oder links vom Satelitten ist
     * @return
     */
    public Integer getDifferenzWinkel() {
        // Returns 0 when there is no satellite, no computed satellite position or no azimuth,
        // which looks the same as being aligned. The phone azimuth is the continuous one, so the
        // difference is brought into -180..179: continuous 370 against a satellite at 10 gives 0.
        int ret = 0;
        if (getSatellite() != null && this._satPosition != null) {

            try {
                Integer angle = this.getAzimuth();
                if (angle != null) {
                    ret = ((angle - this._satPosition.getAzimut().intValue()) % 360 + 540) % 360 - 180;
                }

            } catch (UnInitializedProperty e) {

            }

        }
        return ret;
    }


/* ********************************************************* start of Create *****************************************************  */

    /**
     * Constructor
     * @param aPos Aktuelle Position auf der Erde (Initialwert von Phone-GPS)
     * @param aSat Satellite
     */
    public FinderModel(Location aPos, Satellite aSat) {
        // If the filter cannot be built, the exception is only printed and smoothingFilter stays
        // null.
        try {
            this.smoothingFilter = new GlaettungFilter(3);
        } catch (WorngGradeExeption worngGradeExeption) {
            worngGradeExeption.printStackTrace();
        }


        // The satellite is set before the position so that onLocationChanged can compute the
        // satellite position.
        if (aSat != null) {
            this.setSatellite(aSat);
        }

        // A null location keeps (0, 0) and sends no notification.
        if (aPos == null) {
            this._position = new Position(0d, 0d);
        } else {
            this.onLocationChanged(aPos);
        }

    }

    /**
     * Constructor
     * @param aPos
     */
    public FinderModel(Location aPos) {
        this(aPos, null);
    }

    public FinderModel() {
        this(null, null);
    }

    /* ********************************************************* end of Create *****************************************************  */

    /* ********************************************************* start of Getter *****************************************************  */
    /**
     * Get the Satellite which shuld be trackt
     * @return
     */
    public Satellite getSatellite() {
        return this._satellite;
    }


    /**
     * Moves each output element 20% toward the input, so output 0 and input 10 give 2. The output
     * array is changed in place; with a null output the input array itself is returned.
     */
    @Deprecated
    public float[] lowPass(float[] input, float[] output) {
        if (output == null) return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + 0.2f * (input[i] - output[i]);
        }
        return output;
    }

    public int getCurrentAcuracy() {
        return this.mCurrentAcuracy;
    }

    /**
     * Get the Last Azimute
     * @return
     * @throws UnInitializedProperty
     */
    public Integer getAzimuth() throws UnInitializedProperty {
        // The check looks at the raw azimuth, but the returned value is the filtered continuous
        // azimuth, truncated toward zero.
        if (this.getLastMeasuredAzimuth() == null) {
            throw new UnInitializedProperty("_lastAzimuth");
        }
        return this.getLastMeasuredContinousAzimuth().intValue();
    }

    /**
     * Returns if the Current Sensoer Value (RawMeasuredValue)crossed the true null in
     * a clockwise direction for positive values or counterclockwise direction for negative values
     * @param aNewMeasuredAzimuthInDegrees
     * @return
     */
    public Durchgang nullDurchgang(float aNewMeasuredAzimuthInDegrees){
        // A jump of more than 180 degrees between two readings is taken as crossing north. Last
        // 350 and new 10 give diff 340, which is Positiv; last 10 and new 350 give -340, which is
        // Negativ. This must run before _lastMeasuredAzimuth is replaced by the new reading.
        Durchgang ret = Durchgang.No;
        Float diff = this.getLastMeasuredAzimuth()-aNewMeasuredAzimuthInDegrees;
        if(Math.abs(diff)>180){
            if(Math.signum(diff)>0){
               ret = Durchgang.Positiv;
            } else{
                ret = Durchgang.Negativ;
            }
        }

        return ret;
    }

    public Float getLastMeasuredAzimuth(){
        return this._lastMeasuredAzimuth;
    }

    public Float getLastMeasuredContinousAzimuth(){
        return this._lastMeasuredContinousAzimuth;
    }

    /**
     * Neuer Azimut
     * @param crossing Durchlauf der den Null-Wert passiert hat
     * @param aNewMeasuredAzimuthInDegrees
     * @return
     */
    public float calculateContinusMeasuredAzimuth(Durchgang crossing,float aNewMeasuredAzimuthInDegrees){

        Float signum = 1f;
        switch(crossing){
            case Positiv:
                this.turnCount ++;
                break;
            case Negativ:
                this.turnCount --;
                break;
        }

        if(Math.signum(this.turnCount)!=0){
            signum = Math.signum(this.turnCount);
        }

        // Both branches give new + turnCount * 360, since signum is 1 whenever turnCount is not
        // negative. turnCount 1 with 10 degrees gives 370; turnCount -1 with 350 gives -10.
        if(this.turnCount<0){
            this._lastMeasuredContinousAzimuth = aNewMeasuredAzimuthInDegrees-(Math.abs(this.turnCount)*360f);
        } else{
            this._lastMeasuredContinousAzimuth = aNewMeasuredAzimuthInDegrees*signum+this.turnCount*360f;
        }

        return this._lastMeasuredContinousAzimuth;
    }

    /**
     * Get of Position on Earth
     * Getter-method for Earth location
     * @return
     */
    public Position getPosition() {
        return this._position.getPosition();
    }

    /**
     * Get the azimuth of the satellite as seen from the current position
     * @return
     */
    public Integer getSatelliteAzimut() {
        // Returns 0 without a satellite or satellite position. The azimuth is truncated while
        // getElevation rounds, so 12.6 gives 12 here and 13 there.
        int ret = 0;
        if (this.getSatellite() != null && this._satPosition != null) {
            ret = this._satPosition.getAzimut().intValue();
        }
        return ret;
    }

    /**
     * Um die Gegen diese Position zu schauen sollte die Antenne um den Winkel in der Elevation gedret werden
     * in dem sie gemssen wurde
     * @return
     */
    public Integer getElevation() {
        int ret = 0;
        if (this.getSatellite() != null && this._satPosition != null) {
            ret = (int) Math.round(this._satPosition.getElevation());
        }
        return ret;
    }
    /* *************************************************** end of Getter ********************************************************  */

    /* *************************************************** start of Setter ********************************************************  */

    /**
     * Set the Satellite which should be tracked
     * @param aSat
     */
    public void setSatellite(Satellite aSat) {
        this._satellite = aSat;
        // The position may have come from any provider, so _satPosition is recomputed and
        // observers are told whichever providers are enabled.
        this.updateSatellitePosition();
        this.modelChanged(WhatHasChanged.Satellite);
    }

    /**
     * Set new GPS Position auf der Erde
     * @param aPos
     */
    public void setPosition(Position aPos) {
        // A null position keeps the old one, but observers are still notified of a Position
        // change.
        if (aPos != null) {
            this._position = aPos;
            this.updateSatellitePosition();
        }
        this.modelChanged(WhatHasChanged.Position);
    }

    public void setPosition(Location aPhonePosGps) {
        this._position = new Position(aPhonePosGps);
        this.updateSatellitePosition();
        this.modelChanged(WhatHasChanged.Position);
    }

    public void setPosition(LatLng aLatLng) {
        this._position = new Position(aLatLng);
        this.updateSatellitePosition();
        this.modelChanged(WhatHasChanged.Position);
    }

    /* *************************************************** end of Setter ********************************************************  */

    public void startPositionChangeRequests(LocationManager locationManager) throws PositionRequestNotPossible{
        try{
            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                throw new PositionRequestNotPossible();
            } else {
                Location loc = null;

                // Network is asked first. When GPS is enabled and has a last known location, it
                // replaces the network one. When both providers are enabled, both report to this
                // listener.
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    loc=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // if GPS Enabled get lat lon using GPS Services
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLoc != null) loc = gpsLoc;
                }

                if(loc!=null){
                    this.setPosition(loc);
                }
            }

        } catch (SecurityException e){
            // A SecurityException, raised when location permission is missing, is reported as
            // PositionRequestNotPossible.
            throw new PositionRequestNotPossible();
        }
    }

    /* ************************************************ Start of private members ****************************************** */

    /**
     *  Calcualte thje Avrage vor a given value in a fixed window
     * @param newValue
     * @return
     */
    private Float calcAvgFilterCurrentAzimuth(Float newValue){
        // A plain arithmetic mean works because the input is the continuous azimuth. Raw 359 and 1
        // would average to 180, while continuous 359 and 361 average to 360.
        if(this.azimuthWindow.size()>this.AVG_FILER_SIZE){
            this.azimuthWindow.remove();
        }
        this.azimuthWindow.add(newValue);
        Float avg = 0f;
        for(Float wingkel: this.azimuthWindow){
            avg+=wingkel;
        }
        avg /= this.azimuthWindow.size();
        return avg;
    }


    /**
     * Perform a new calculation of the position of the Sattelite
     * This can include Changes of the Position on the earth or
     * changes in the Satellite-Location
     */
    private void updateSatellitePosition() {
        if (this._satellite != null && this._position != null) {
            this._satPosition = new SatellitePosition(this._satellite, this._position);
        }
    }

    /* ************************************************ End of private Members ********************************************* */

/* ************************************************************* Listener starts hier ********************************************************* */

    @Deprecated
    public void oldonSensorChanged(SensorEvent aSensorEvent){
        /* *
         *
         * so this is not simple, and some people have critisim
         * on this algorithm, so I try to explain, what is going on
         * mostly you see magnetic field directions in your orientation
         * ranged from -180 to 180
         * we add 360+, than we get a range from 180 to 540
         * then we modulo by 360 (mod = the rest of division by
         * so we have a range of 0 to 360
         */
        try {
            if (aSensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // copy new accelerometer data into mLastAccelerometer
                this.mLastAccelerometer = aSensorEvent.values.clone();
                this.mLastAccelerometerSet = true;
            } else if (aSensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // copy new magnetometer data into mLastMagnetometer
                this.mLastMagnetometer = aSensorEvent.values.clone();
                this.mLastMagnetometerSet = true;
            }

            if (mLastAccelerometerSet && mLastMagnetometerSet) {
                SensorManager.getRotationMatrix(this.rotationMatrix, null, this.mLastAccelerometer, this.mLastMagnetometer);
                SensorManager.getOrientation(this.rotationMatrix, this.mOrientation);
                Float nFloat = (float) (Math.toDegrees(mOrientation[0]) + 360) % 360;

                Float smooth = this.smoothingFilter.filter(nFloat);
                Float avg = this.calcAvgFilterCurrentAzimuth(smooth);

                if (this._lastAzimuth == null) {
                    this._lastAzimuth = avg.intValue();
                    this.modelChanged(WhatHasChanged.MageticPosition);
                } else if (avg.floatValue() != this._lastAzimuth) {
                    this._lastAzimuth = avg.intValue();
                    this.modelChanged(WhatHasChanged.MageticPosition);
                }
            }
        }catch(Exception e){

            }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Stores the accuracy of whichever sensor reported last, then tells observers.
        this.mCurrentAcuracy = i;
        this.modelChanged(WhatHasChanged.Accuracy);
    }

    @Override
    public void onLocationChanged(Location aPosition){
        Log.d("Pos ", aPosition.toString());
        // setPosition already recomputes the satellite position and sends Position. The recompute
        // here adds a PositionRelativToSatellite notification, so observers get both, in that
        // order.
        this.setPosition(aPosition);

        if(this.getSatellite()!=null) {
            this._satPosition = new SatellitePosition(this.getSatellite(), this.getPosition());
            this.modelChanged(WhatHasChanged.PositionRelativToSatellite);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Returns the Measured Azimuth in Degrees
     * @return
     */
    public Float getRawMeasuredAzimuthInDegrees(SensorEvent aSensorEvent){
        Float ret = null;
        // Also updates the stored sensor readings, so every call changes state. Events of other
        // sensor types leave them as they are, and the azimuth is recomputed from the stored
        // readings.
        if(aSensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            this.mLastAccelerometer = aSensorEvent.values.clone();
            this.mLastAccelerometerSet = true;
        } else if(aSensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            this.mLastMagnetometer = aSensorEvent.values.clone();
            this.mLastMagnetometerSet = true;
        }

        if(this.mLastAccelerometerSet && this.mLastMagnetometerSet) {
            float inR[] = new float[9];
            float values[] = new float[3];
            SensorManager.getRotationMatrix(inR, null, this.mLastAccelerometer, this.mLastMagnetometer);
            SensorManager.getOrientation(inR, values);
            // The orientation azimuth is -180..180 degrees; adding 360 and taking the remainder by
            // 360 maps it to 0..360, so -90 becomes 270.
            ret = (float) (Math.toDegrees(values[0]) + 360) % 360;
        }

        return ret;
    }

    /**
     * Bringt alle Sensoren ans laufen
     * @param aSensorEvent
     */
    @Override
    public void onSensorChanged(SensorEvent aSensorEvent){


        /* *
         * The Measured Value. It could be directly used to rotate the (yellow) dial in
         * the compass image. But the image jumps very much, due to the fact, that the
         * sensors have critical noise
         */
        Float neuerAzimuth = this.getRawMeasuredAzimuthInDegrees(aSensorEvent);

        /* Filter the Azimuth Value */
        if(neuerAzimuth != null){

            // Order matters: the crossing check compares against the previous raw reading, so
            // _lastMeasuredAzimuth may only be updated after it and after the continuous value is
            // computed.
            Durchgang crossing = this.nullDurchgang(neuerAzimuth);

            // Nachrechnen und Aktulaisueren
            this.calculateContinusMeasuredAzimuth(crossing,neuerAzimuth);

            // Diesen Wert in hsitorie mitaufnehmen
            this._lastMeasuredAzimuth = neuerAzimuth;

            // Filtern
            Float neuerContinuedAzimuth = this.getLastMeasuredContinousAzimuth();
            // The filtered result overwrites the continuous azimuth, but the next
            // calculateContinusMeasuredAzimuth rebuilds it from the raw reading and turnCount, so
            // filtering does not feed back into the crossing count.
            Float filteredAzimuth = this.smoothingFilter.filter(neuerContinuedAzimuth);

            //Durchschnitt bilden
            Float filtered2Azimuth = this.calcAvgFilterCurrentAzimuth(filteredAzimuth);
            // Tachlich aktueller
            this._lastMeasuredContinousAzimuth = filtered2Azimuth;


            // The first reading always notifies. After that, the float average is compared with
            // the stored whole degrees, so any fractional average counts as a change and observers
            // are notified on most events.
            if(this._lastAzimuth==null){
                this._lastAzimuth = filtered2Azimuth.intValue();
                this.modelChanged(WhatHasChanged.MageticPosition);
            }else if(filtered2Azimuth.floatValue()!=this._lastAzimuth){
                this._lastAzimuth = filtered2Azimuth.intValue();
                this.modelChanged(WhatHasChanged.MageticPosition);
            }


        }
    }

    /* ************************************************** Listener endet hier ***************************************************** */


}
