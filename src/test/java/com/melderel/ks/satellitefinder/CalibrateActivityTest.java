/*
 * Robolectric test of the calibration screen. Each step reports a compass accuracy straight to
 * onAccuracyChanged. It then checks which smiley is fully shown, the quality text, and whether the
 * row leading on to finding a satellite is visible. After a high-accuracy report the screen
 * finishes on its own within five seconds.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalibrateActivityTest {

    private CalibrateActivity calibrate;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        calibrate = Robolectric.buildActivity(CalibrateActivity.class).setup().get();
    }

    /**
     * The sensor service reports a new accuracy of the compass; returns the smiley that shows.
     */
    private View report(int accuracy) {
        // Calls the listener directly with the screen's own magnetometer, without going through
        // the sensor service.
        calibrate.onAccuracyChanged(calibrate.magnetometer, accuracy);
        // 600 ms lets the smiley fades settle, so each alpha is at 0 or 1.
        TestHost.idleFor(600);
        View shown = null;
        // At most one smiley may be at alpha 1, and every other must be exactly 0 or the assert
        // fails. If none is at 1, null is returned and the caller's assertEquals fails.
        for (View smiley : new View[]{calibrate.smileyGood, calibrate.smileyMedium, calibrate.smileyBad}) {
            if (smiley.getAlpha() == 1f)
                shown = smiley;
            else
                assertEquals(0f, smiley.getAlpha(), 0f);
        }
        return shown;
    }

    private String quality() {
        return ((TextView) calibrate.findViewById(R.id.txtQuality)).getText().toString();
    }

    private int findSatelliteVisibility() {
        return calibrate.findViewById(R.id.lnr_find_satellite).getVisibility();
    }

    @Test
    public void accuracyReportsSetTheTextTheSmileyAndTheWayOn() {
        assertEquals(calibrate.smileyBad, report(SensorManager.SENSOR_STATUS_ACCURACY_LOW));
        assertEquals(calibrate.getString(R.string.sufficient_acc), quality());
        // Low accuracy leaves the row INVISIBLE rather than GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, findSatelliteVisibility());

        assertEquals(calibrate.smileyMedium, report(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM));
        assertEquals(calibrate.getString(R.string.ok_acc), quality());
        assertEquals(View.VISIBLE, findSatelliteVisibility());

        assertEquals(calibrate.smileyGood, report(SensorManager.SENSOR_STATUS_ACCURACY_HIGH));
        assertEquals(calibrate.getString(R.string.perfect_acc), quality());
        // The screen is still open right after the high report; the 5000 ms idle is what lets it
        // finish by itself.
        assertFalse(calibrate.isFinishing());
        TestHost.idleFor(5000);
        assertTrue(calibrate.isFinishing());
    }
}
