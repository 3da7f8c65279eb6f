/*
 * Tests the spirit-level screen LevelActivity by feeding it accelerometer readings through
 * TestHost. hold settles a reading and returns the angle label, and the tests use it to check the
 * displayed angles, calibration (kept only when the phone is near flat), offsets taken off later
 * readings, and reset. They also check that the bubble's sensor listener is removed when the
 * screen is destroyed.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.melderel.ks.satellitefinder.levelmeter.LevelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    private LevelActivity level;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        level = Robolectric.buildActivity(LevelActivity.class).setup().get();
    }

    /**
     * Holds the phone still long enough to fill the bubble's average, and lets the level update.
     */
    private String hold(float x, float y, float z) {
        // Every reading in a call is the same, so the settled average equals it. The 300 ms idle
        // comes before the label is read, so the label shows the new reading.
        for (int i = 0; i < 20; i++)
            TestHost.sense(Sensor.TYPE_ACCELEROMETER, x, y, z);
        TestHost.idleFor(300);
        return ((TextView) level.findViewById(R.id.angleTest)).getText().toString();
    }

    @Test
    public void readingsSetTheAnglesAndCalibrationIsKeptOnlyWhenFlat() {
        // atan2(4.91, 8.5) is 30.0°, so x reads 30 and y reads 0. Calibrating at this tilt is
        // refused as not flat, and no X offset gets stored.
        assertEquals("x: 30°, y: 0°", hold(4.91f, 0f, 8.5f));
        level.findViewById(R.id.cali).performClick();
        assertEquals(level.getString(R.string.calibrate_error), ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = level.getPreferences(0);
        assertFalse(prefs.contains(LevelActivity.CALIBRATE_OFFSET_X_KEY));

        hold(0.5f, -0.25f, 9.8f);
        level.findViewById(R.id.cali).performClick();
        assertEquals(level.getString(R.string.calibrate_ok), ShadowToast.getTextOfLatestToast());
        // Near flat, calibration stores the raw x and y readings as offsets in the activity's
        // private preferences.
        assertEquals(0.5f, prefs.getFloat(LevelActivity.CALIBRATE_OFFSET_X_KEY, 0f), 1e-4f);
        assertEquals(-0.25f, prefs.getFloat(LevelActivity.CALIBRATE_OFFSET_Y_KEY, 0f), 1e-4f);
        // The offsets are taken off later readings: 30° is now measured from the calibrated flat.
        assertEquals("x: 30°, y: 0°", hold(5.41f, -0.25f, 8.5f));

        level.findViewById(R.id.reset).performClick();
        assertEquals(level.getString(R.string.calibrate_reset), ShadowToast.getTextOfLatestToast());
        // Reset must store 0 rather than remove the key; the default of 1 would show if the key
        // were gone.
        assertEquals(0f, prefs.getFloat(LevelActivity.CALIBRATE_OFFSET_X_KEY, 1f), 0f);
    }

    @Test
    public void closingTheScreenStopsTheBubblesSensor() {
        ActivityController<LevelActivity> screen = Robolectric.buildActivity(LevelActivity.class).setup();
        screen.pause().stop().destroy();
        SensorManager sensorManager = (SensorManager) TestHost.app().getSystemService(Context.SENSOR_SERVICE);
        // After destroy, the sensor manager must no longer hold the bubble listener.
        assertFalse(shadowOf(sensorManager).hasListener(screen.get().bubble));
    }
}
