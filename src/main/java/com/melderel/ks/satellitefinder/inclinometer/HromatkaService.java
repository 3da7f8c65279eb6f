package com.melderel.ks.satellitefinder.inclinometer;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that reads the accelerometer while bound and works out the phone's tilt from the
 * direction of gravity.
 */
public class HromatkaService extends Service implements SensorEventListener {

    private SensorManager sensorManager;
    private HromatkaServiceApi.TiltListener tiltListener;

    /**
     * The binder is the API itself, since the service only runs in the app's own process.
     */
    public class HromatkaBinder extends Binder implements HromatkaServiceApi {
        @Override
        public void setTiltListener(TiltListener listener) {
            tiltListener = listener;
        }
    }

    private final IBinder binder = new HromatkaBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Lying flat, gravity is all on z and both angles are 0; stood upright on its bottom edge
        // it is all on y, a pitch of 90.
        float pitch = (float) Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z)));
        float roll = (float) Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z)));
        if (tiltListener != null) {
            tiltListener.onTiltChanged(pitch, roll);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
