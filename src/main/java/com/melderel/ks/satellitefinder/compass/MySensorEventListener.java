/*
 * Turns accelerometer and magnetometer events into a compass reading on three views. Each event is
 * folded into a low-pass filtered gravity or geomagnetic vector. After every event the two vectors
 * give a rotation matrix and an azimuth; the compass image is animated to the new heading, and the
 * direction text shows degrees plus one of eight compass points. Magnetometer events also update
 * the field-strength text.
 */
package com.melderel.ks.satellitefinder.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class MySensorEventListener implements SensorEventListener {
    /**
     * The filtered vectors start at zero and approach the real readings over many events.
     */
    public float[] gravity = new float[] {0,0,0};
    public float[] geomagnetic = new float[]{0,0,0};
    public float[] orientationAngles = new float[] {0,0,0};
    /**
     * Holds the angle last passed to the animation. It is not wrapped to 0..360, so it can grow
     * past a full turn each time the heading crosses north.
     */
    public float currentRotation = 0f;
    public float azimuthDegrees = 0.0F;
    public float[] rotationMatrix = new float[9];
    public float[] inclinationMatrix = new float[9];
    public SensorManager sensorManager;
    public ImageView compassImage;
    public TextView directionText, magneticText;
    public String direction;

    public MySensorEventListener(SensorManager sensorManager, ImageView compass, TextView directionText, TextView magneticFieldStrength){
        this.sensorManager = sensorManager;
        this.compassImage = compass;
        this.directionText = directionText;
        this.magneticText = magneticFieldStrength;
    }

    @Override
    public void onSensorChanged(SensorEvent event){
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // Each new reading gets weight 0.03. Starting from 0, a steady 9.81 gives 0.294 after
            // one event and about 5.9 after 30, since 1 - 0.97^30 is about 0.60.
            final float alpha = 0.97F;
            gravity[0] = alpha * gravity[0] + ( 1 - alpha ) * event.values[0];
            gravity[1] = alpha * gravity[1] + ( 1 - alpha ) * event.values[1];
            gravity[2] = alpha * gravity[2] + ( 1 - alpha ) * event.values[2];
        }

        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ){
            final float alpha = 0.97F;
            geomagnetic[0] = alpha * geomagnetic[0] + ( 1 - alpha ) * event.values[0];
            geomagnetic[1] = alpha * geomagnetic[1] + ( 1 - alpha ) * event.values[1];
            geomagnetic[2] = alpha * geomagnetic[2] + ( 1 - alpha ) * event.values[2];
            // Shows the larger of the filtered y and z magnitudes, rounded, in microtesla; x is
            // not used. Example: y = -30.4 and z = 20.0 give "30 μT".
            if(Math.abs(geomagnetic[2]) > Math.abs(geomagnetic[1]))
                magneticText.setText(Math.round(Math.abs(geomagnetic[2])) + " \u03bcT");
            else
                magneticText.setText(Math.round(Math.abs(geomagnetic[1])) + " \u03bcT");
        }

        // Rotation matrix based on current readings from accelerometer and magnetometer.
        if (gravity != null && geomagnetic != null && SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)){

            // Express the updated rotation matrix as three orientation angles.
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            // The first orientation angle is the azimuth in radians, from -π to π. Converting it
            // and adding 360 before % 360 maps it to 0..360, so -90° becomes 270°.
            azimuthDegrees = (float) Math.toDegrees(orientationAngles[0]);
            azimuthDegrees = (azimuthDegrees + 360) % 360;

            // Animates from the last applied angle to the new one, negated so the card turns
            // against the device heading, the short way round: across north the target moves by a
            // full turn. fillAfter keeps the final angle after the 500 ms run instead of snapping
            // back.
            float targetRotation = currentRotation + ((-azimuthDegrees - currentRotation) % 360 + 540) % 360 - 180;
            // Example: currentRotation is -350 (heading 350°) and the new heading is 10°. Then
            // (-10 + 350) % 360 = 340, (340 + 540) % 360 = 160, and minus 180 gives -20. The
            // target is -370, so the card turns 20° instead of 340°.
            RotateAnimation ra = new RotateAnimation(
                    currentRotation,
                    targetRotation, // To rotate counter-clockwise
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );

            ra.setDuration(500);
            ra.setFillAfter(true);

            compassImage.startAnimation(ra);
            // Stored so the next animation starts where this one stopped.
            currentRotation = targetRotation;
        }

        // Uses eight 45° sectors, one centred on each point, with the bounds rounded to whole
        // degrees; N wraps across 0, so 350° and 20° both give N. Until a rotation matrix succeeds
        // the azimuth is still 0, so the text reads 0° N.
        if(azimuthDegrees >= 338 || azimuthDegrees < 23)
            direction = "N";
        else if(azimuthDegrees >= 23 && azimuthDegrees < 68)
            direction = "NE";
        else if(azimuthDegrees >= 68 && azimuthDegrees < 113)
            direction = "E";
        else if(azimuthDegrees >= 113 && azimuthDegrees < 158)
            direction = "SE";
        else if(azimuthDegrees >= 158 && azimuthDegrees < 203)
            direction = "S";
        else if(azimuthDegrees >= 203 && azimuthDegrees < 248)
            direction = "SW";
        else if(azimuthDegrees >= 248 && azimuthDegrees < 293)
            direction = "W";
        else if(azimuthDegrees >= 293 && azimuthDegrees < 338)
            direction = "NW";

        // Updated on every event, including events that gave no new matrix; those use the last
        // azimuth.
        directionText.setText(Math.round(azimuthDegrees) + "\u00b0 " + direction);
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
