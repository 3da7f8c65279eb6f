/*
 * Robolectric test of the inclinometer screen. It opens the activity, lets the service bind, and
 * feeds accelerometer readings through TestHost. It checks the pitch and roll texts after each
 * reading, and then checks that destroying the screen unbinds once.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.widget.TextView;

import com.melderel.ks.satellitefinder.inclinometer.ActivityInclinoMeter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityInclinoMeterTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void flatAndTiltedReadingsShowTheirAnglesAndFinishingUnbinds() {
        ActivityController<ActivityInclinoMeter> inclinometer = Robolectric.buildActivity(ActivityInclinoMeter.class).setup();
        // Idling gives the bind callback a chance to run, so the page is listening before the
        // first reading arrives.
        TestHost.idleFor(0);
        TextView pitch = inclinometer.get().findViewById(R.id.txt_pitch);
        TextView roll = inclinometer.get().findViewById(R.id.txt_roll);

        TestHost.sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        assertEquals("Pitch: 0°", pitch.getText().toString());
        assertEquals("Roll: 0°", roll.getText().toString());

        // Top edge raised by 30°, then the right edge by 45°.
        TestHost.sense(Sensor.TYPE_ACCELEROMETER, 0f, 4.905f, 8.496f);
        // 4.905 / 9.81 = 0.5 = sin 30°, and atan2(4.905, sqrt(0² + 8.496²)) gives 30°.
        assertEquals("Pitch: 30°", pitch.getText().toString());
        // Equal x and z give a roll of atan2(6.937, 6.937) = 45°. Since y is 0, the pitch is
        // atan2(0, …) = 0°.
        TestHost.sense(Sensor.TYPE_ACCELEROMETER, 6.937f, 0f, 6.937f);
        assertEquals("Pitch: 0°", pitch.getText().toString());
        assertEquals("Roll: 45°", roll.getText().toString());

        inclinometer.pause().stop().destroy();
        // Exactly one unbound connection shows that finishing the screen releases its single
        // binding.
        assertEquals(1, shadowOf(TestHost.app()).getUnboundServiceConnections().size());
    }
}
