/*
 * Opens SatelliteSelectActivity for an observer at latitude 50, longitude 10 and checks the list
 * its adapter holds. Only satellites at least 1° above the horizon appear, in name order, and the
 * search box narrows them. Cancel returns no choice. shown reads the names from the adapter's data
 * source, and the tests compare its size with the RecyclerView's item count so the view must show
 * the same list.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melderel.ks.satellitefinder.helper.SatellitePosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SatelliteSelectActivityTest {

    private SatelliteSelectActivity select;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        Intent intent = new Intent(TestHost.app(), SatelliteSelectActivity.class)
                .putExtra(BaseActivity._MESSAGE_LATITUDE, 50.0)
                .putExtra(BaseActivity._MESSAGE_LONGITUDE, 10.0);
        select = Robolectric.buildActivity(SatelliteSelectActivity.class, intent).setup().get();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (SatellitePosition position : select.adapter.getDataSource())
            names.add(position.getSatellite().toString());
        return names;
    }

    @Test
    public void listsTheSatellitesAboveTheHorizonByNameAndSearchNarrowsThem() {
        List<String> names = shown();
        assertTrue(names.contains("Astra 19.2E"));
        assertFalse("below the horizon in Europe", names.contains("Galaxy 15"));
        for (SatellitePosition position : select.adapter.getDataSource())
            assertTrue(position.getElevation() >= 1);
        List<String> sorted = new ArrayList<>(names);
        // sort(null) uses natural String order, so the list must already be in alphabetical order
        // by name.
        sorted.sort(null);
        assertEquals(sorted, names);
        assertEquals(names.size(), select.recyclerView.getAdapter().getItemCount());

        ((EditText) select.findViewById(R.id.edit_search)).setText("astra");
        // The lower-case query still matches the six Astra entries, so this search ignores case,
        // unlike Satellite.find.
        List<String> found = shown();
        assertEquals(6, found.size());
        for (String name : found)
            assertTrue(name, name.startsWith("Astra"));
        assertEquals(6, select.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void cancelPicksNothing() {
        TestHost.withText(select.getWindow().getDecorView(), "Cancel").performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        // Cancel must leave the shared selected_sat null.
        assertNull(BaseActivity.selected_sat);
    }
}
