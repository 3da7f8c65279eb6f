/*
 * Drives FinderModel with simulated accelerometer and magnetometer events and checks the azimuth
 * and turnCount it reports. Both tests chain several face calls on one shared model, so each
 * assertion depends on the headings set before it: turnCount counts crossings of north, and the
 * azimuth stays continuous across them instead of wrapping back into 0..360.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import com.melderel.ks.satellitefinder.exceptions.UnInitializedProperty;
import com.melderel.ks.satellitefinder.helper.Position;
import com.melderel.ks.satellitefinder.helper.Satellite;
import com.melderel.ks.satellitefinder.models.FinderModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class FinderModelTest {

    private final FinderModel model = new FinderModel();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    /**
     * Lies flat facing the given heading until the smoothing has settled; returns the azimuth.
     */
    private int face(double heading) throws UnInitializedProperty {
        // Heading 0 gives the field (0, 30, -40), with magnetic north along the phone's top.
        // Heading 90 gives (-30, 0, -40), with north to the left, so the top faces east. Gravity
        // (0, 0, 9.81) keeps the phone flat, and twenty reading pairs give the smoothing time to
        // settle.
        double h = Math.toRadians(heading);
        for (int i = 0; i < 20; i++) {
            model.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.81f}).build());
            model.onSensorChanged(SensorEventBuilder.newBuilder(magnetometer,
                    new float[]{(float) (-30 * Math.sin(h)), (float) (30 * Math.cos(h)), -40f}).build());
        }
        return model.getAzimuth();
    }

    @Test
    public void crossingNorthKeepsTheAzimuthContinuous() throws UnInitializedProperty {
        assertEquals(20, face(20), 1);
        // Turning left past north goes on below 0 rather than jumping to 340.
        assertEquals(-20, face(340), 1);
        // Going from 20 to 340 is a 40° turn left across north, so turnCount drops to -1. Turning
        // back to 20 undoes that, and the 180° move to 200 leaves the count at 0.
        assertEquals(-1, model.turnCount);
        assertEquals(20, face(20), 1);
        assertEquals(0, model.turnCount);
        // A half turn is no crossing.
        assertEquals(200, face(200), 1);
        assertEquals(0, model.turnCount);
    }

    @Test
    public void afterAFullTurnPointingAtTheSatelliteNeedsNoTurn() throws UnInitializedProperty {
        model.setPosition(new Position(10.0, 50.0));
        model.setSatellite(Satellite.find("Astra 19.2E"));
        // The headings 168, 270, 0, 90, 168 make one clockwise circle, and the step from 270 to 0
        // crosses north. The count ends at 1, yet the difference to the satellite, about 168° from
        // this position, is still near 0.
        for (int heading : new int[]{168, 270, 0, 90, 168})
            face(heading);
        assertEquals(1, model.turnCount);
        assertEquals(0, model.getDifferenzWinkel(), 1);
    }
}
