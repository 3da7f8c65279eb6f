/*
 * Robolectric tests of the compass screen. One feeds level gravity and a fixed magnetic field and
 * checks the heading text. The other checks that a resume puts a CameraPreview back into the
 * camera view and that a pause unregisters the sensor listener.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ks.satellitefinder.compass.CameraPreview;
import com.melderel.ks.satellitefinder.compass.CompassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void readingsSetTheHeadingWithItsDirection() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // The heading is the second child of the layout with id Layout, so reordering that layout
        // breaks this lookup.
        TextView heading = (TextView) ((LinearLayout) compass.findViewById(R.id.Layout)).getChildAt(1);
        // The readings are smoothed: a few are needed before gravity counts as the phone at rest.
        for (int i = 0; i < 10; i++) {
            TestHost.sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
            // Magnetic north at the phone's left: its top points east.
            TestHost.sense(Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f);
        }
        // The text shows whole degrees, a degree sign, and then the compass point.
        assertEquals("90° E", heading.getText().toString());
    }

    @Test
    public void comingBackShowsTheCameraAgainAndLeavingAgainStopsTheSensors() {
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class).setup();
        // The pause and resume test the resume path, not only the first setup.
        compass.pause().resume();
        assertTrue(compass.get().cameraView.getChildAt(0) instanceof CameraPreview);

        compass.pause();
        SensorManager sensorManager = (SensorManager) TestHost.app().getSystemService(Context.SENSOR_SERVICE);
        // After the second pause, the sensor manager must hold no registration for the activity's
        // listener.
        assertFalse(shadowOf(sensorManager).hasListener(compass.get().sensorListener));
    }
}
