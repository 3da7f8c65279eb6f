package com.melderel.ks.satellitefinder.levelmeter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that keeps a 20-sample moving average per axis. getX, getY and getZ
 * return these averages, not the raw readings.
 */
public class Bubble implements SensorEventListener {
    // Diese 3 werden nicht gefilte fuer Debug Zwecke
    private float xSensorValue, ySensorValue, zSensorValue;
    // Die Arrays beinhalten
    // jeweils die Gemittelte History der Messwerte für X,Y,Z.
    // Es handelt sich also um einen FIFO (first in =neuster wert last out= aeltester wert)
    private float[] xSoftArray = new float[20];
    private float[] ySoftArray = new float[20];
    private float[] zSoftArray = new float[20];
    // Das sind dann die 3 tachlichen Werte
    private float xSoft, ySoft, zSoft;
    // sensor manager
    private SensorManager sensorManager;
    // accelerometer sensor
    private Sensor sensor;

    /**
     * Registration with the sensor manager starts as soon as the object is built, so readings
     * arrive without any further call.
     */
    public Bubble(Context context) {


        // initialize your android device sensor capabilities
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Diese Methode filt die eingehenden daten, so das
     * die Bubblebewegung nicht zu abgehackt ist
     * Sie speichert die Daten in einer Liste
     * zudem wird hier auch die Grenze der Empfindigkeit festgelegt
     *
     * @param arrayToSoft
     * @param newValue
     */
    private void doSoftArray(float[] arrayToSoft, float newValue) {


        // Only the upper bound is capped; values below -10 pass through unchanged.
        if (newValue > 10) {
            newValue = 10;
        }

        // Shifts from the end toward the front so that each slot is copied before it is
        // overwritten: i = 0 moves slot 18 into 19, and i = 18 moves slot 0 into 1. The count 19
        // is tied to the array length of 20.
        for (int i = 0; i < 19; i++) {
            int posInArray = arrayToSoft.length - i;
            arrayToSoft[posInArray - 1] = arrayToSoft[posInArray - 2];
        }
        arrayToSoft[0] = newValue;

    }


    /**
     * Dise Methode soft ein neuen Wert und bildet anschließend den Durchschnitt
     *
     * @param arrayToSoft
     * @param newValue
     */
    private float doSoftValues(float[] arrayToSoft, float newValue) {

        doSoftArray(arrayToSoft, newValue);
        float erg = 0;
        for (int i = 0; i < arrayToSoft.length; i++) {
            erg += arrayToSoft[i];
        }

        // Divides by all 20 slots, including the zeros the arrays start with, so early averages
        // lean toward 0. A first reading of 9.8 yields 0.49.
        erg /= arrayToSoft.length;
        return erg;
    }

    /**
     * Get the X value based on the X axis sensor value (softend)
     *
     * @return the smoothed X value
     */
    public float getX() {
        return xSoft;
    }

    /**
     * Get the Y value (also called North-South Position percentage based on Y axis sensor value),
     * based on degree offset from horizontal of mobile phone (softend)
     *
     * @return a Y value (also called North-South Position on phone screen) based on offset (degree) from horizontal
     */
    public float getY() {
        return ySoft;
    }

    public float getZ() {
        return zSoft;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        xSensorValue = event.values[0];
        ySensorValue = event.values[1];
        zSensorValue = event.values[2];

        // die Daten Soften wir
        xSoft = doSoftValues(xSoftArray, xSensorValue);
        ySoft = doSoftValues(ySoftArray, ySensorValue);
        zSoft = doSoftValues(zSoftArray, zSensorValue);
    }

}
