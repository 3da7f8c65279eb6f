/*
 * Runs the finder screen StartActivity with a location fix at latitude 50, longitude 10 from
 * setUp. The tests cover choosing a satellite in SatelliteSelectActivity and coming back, turning
 * the compass dial from sensor readings, pointing with only a network fix, and the permission
 * request plus the toast shown when no location provider is on. The expected 168° and 32° are
 * Astra 19.2E's azimuth and elevation from that fix, 168.06 and 32.02, in whole degrees.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderel.ks.satellitefinder.classes.SmoothCheckBox;
import com.melderel.ks.satellitefinder.helper.Satellite;
import com.melderel.ks.satellitefinder.views.ScaleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.locate(50, 10);
    }

    @Test
    public void choosingASatellitePointsAtItFromTheFix() throws Exception {
        ActivityController<StartActivity> finder = Robolectric.buildActivity(StartActivity.class).setup();
        finder.get().findViewById(R.id.btn_select_satellite).performClick();
        // The finder is paused and stopped as it would be beneath the selection screen, then
        // restarted once the choice is made.
        finder.pause().stop();

        // The selection screen is the one the button click started.
        SatelliteSelectActivity select = TestHost.<SatelliteSelectActivity>follow(finder.get()).get();
        ((EditText) select.findViewById(R.id.edit_search)).setText("Astra 19.2E");
        TestHost.idleFor(100);
        RecyclerView list = select.findViewById(R.id.rv_satellite);
        assertEquals(1, list.getAdapter().getItemCount());
        SmoothCheckBox row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chk_selected_Satellite);
        // The checkbox is set pressed before the click, as a touch would, and picking the row
        // finishes the selection screen.
        row.setPressed(true);
        row.performClick();
        assertTrue(select.isFinishing());

        finder.restart().start().resume();
        View pointer = finder.get().findViewById(R.id.azimuthView);
        assertEquals(View.VISIBLE, pointer.getVisibility());
        // The rotation is compared with no tolerance, so it must be set in whole degrees: 168.06
        // becomes exactly 168.
        assertEquals(168f, pointer.getRotation(), 0f);
        String shown = ((TextView) finder.get().findViewById(R.id.txt_satellite)).getText().toString();
        assertTrue(shown, shown.startsWith("Astra 19.2E\nAzimuth: 168°   Elevation: 32°"));
    }

    @Test
    public void headingReadingsTurnTheDial() {
        StartActivity finder = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            TestHost.sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
            // Magnetic north at the phone's left: its top points east.
            TestHost.sense(Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f);
        }
        // With the phone's top facing east, heading 90, the dial turns the opposite way, to -90°.
        assertEquals(-90f, finder.findViewById(R.id.compassView).getRotation(), 1f);

        // On this narrow screen the dial fits inside its view, and only ticks, lines and labels are drawn.
        ScaleView dial = finder.findViewById(R.id.scaleView);
        assertEquals(Math.min(dial.getWidth(), dial.getHeight()) / 2f - 30, dial.getRadius(), 1f);
        Canvas canvas = new Canvas();
        dial.onDraw(canvas);
        assertEquals(0, shadowOf(canvas).getRectPaintHistoryCount());
    }

    @Test
    public void withOnlyANetworkFixTheChosenSatelliteIsPointedAt() {
        LocationManager locationManager = (LocationManager) TestHost.app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and only the network provider on, a network fix alone must be enough to
        // point at the satellite.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(50);
        fix.setLongitude(10);
        shadowOf(locationManager).simulateLocation(fix);
        ActivityController<StartActivity> finder = Robolectric.buildActivity(StartActivity.class).setup();

        // The choice is set directly in the shared field, and the finder picks it up on resume.
        BaseActivity.selected_sat = Satellite.find("Astra 19.2E");
        finder.pause().resume();
        View pointer = finder.get().findViewById(R.id.azimuthView);
        assertEquals(View.VISIBLE, pointer.getVisibility());
        assertEquals(168f, pointer.getRotation(), 0f);
    }

    @Test
    public void itAsksForTheLocationAndCameraAndSaysWhenNoProviderIsOn() {
        shadowOf(TestHost.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<StartActivity> finder = Robolectric.buildActivity(StartActivity.class).setup();
        // With fine location denied, location and camera are asked for together in a single
        // request.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
                shadowOf(finder.get()).getLastRequestedPermission().requestedPermissions);

        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Once both permissions are granted, a newly built finder asks for nothing.
        assertNull(shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()).getLastRequestedPermission());
        LocationManager locationManager = (LocationManager) TestHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, the next resume shows this toast.
        finder.pause().resume();
        assertEquals("Switch on the location to find your position.", ShadowToast.getTextOfLatestToast());
    }
}
