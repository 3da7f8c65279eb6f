/*
 * Plain JUnit checks of the finder's non-Android rules: the azimuth and elevation of a catalogued
 * satellite seen from an observer, exact-name lookup in the catalogue, the allowed smoothing
 * grades, smoothing output on a ramp, and the order in which model listeners are told of a change.
 * Each test builds its own objects, so the tests share no state.
 */
package com.melderel.ks.satellitefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melderel.ks.satellitefinder.filter.GlaettungFilter;
import com.melderel.ks.satellitefinder.filter.exeptions.WorngGradeExeption;
import com.melderel.ks.satellitefinder.helper.Position;
import com.melderel.ks.satellitefinder.helper.Satellite;
import com.melderel.ks.satellitefinder.helper.SatellitePosition;
import com.melderel.ks.satellitefinder.models.IModelChangeListener;
import com.melderel.ks.satellitefinder.models.ModelChangeObservable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the finder rests on: where a satellite is seen, the catalogue, smoothing, and
 * telling listeners of changes.
 */
public class FinderRulesTest {

    /**
     * Expected values from the observer-to-satellite vector in local east/north/up coordinates.
     */
    private static void assertSeen(double latitude, double longitude, String satellite, double azimuth, double elevation) {
        // Position takes longitude first, so the two arguments are swapped here. Azimuth and
        // elevation must each match to within 0.02°.
        SatellitePosition seen = new SatellitePosition(Satellite.find(satellite), new Position(longitude, latitude));
        assertEquals(satellite + " azimuth", azimuth, seen.getAzimut(), 0.02);
        assertEquals(satellite + " elevation", elevation, seen.getElevation(), 0.02);
    }

    @Test
    public void azimuthAndElevationInEachQuadrant() {
        // The expected azimuths 168, 217, 65 and 327 lie one in each quadrant (SE, SW, NE, NW),
        // and the observers stand in both hemispheres.
        assertSeen(50, 10, "Astra 19.2E", 168.06, 32.02);
        assertSeen(40, -3.7, "Hispasat 1C/D", 217.56, 36.38);
        assertSeen(-33.9, 18.4, "Intelsat 20", 65.00, 24.24);
        assertSeen(-23.5, -46.6, "Amazonas 1/2/3/4", 327.22, 58.06);
    }

    @Test
    public void aSatelliteOnTheObserversMeridianIsDueSouthOrDueNorth() {
        // With the observer on the satellite's own longitude, 19.2, the satellite is due south
        // from latitude 50 and due north from latitude -30. It stands higher for the observer
        // nearer the equator: 55.03° against 32.69°.
        assertSeen(50, 19.2, "Astra 19.2E", 180, 32.69);
        assertSeen(-30, 19.2, "Astra 19.2E", 0, 55.03);
    }

    @Test
    public void findMatchesTheWholeNameExactly() {
        assertEquals(19.2, Satellite.find("Astra 19.2E").getLaengengrad(), 0);
        // Anything but the full name with the exact case gives null, including a prefix or a
        // lower-case spelling.
        assertNull(Satellite.find("Astra"));
        assertNull(Satellite.find("astra 19.2e"));
    }

    @Test
    public void gradesOutsideTwoToTwelveAreRefused() throws WorngGradeExeption {
        // Grades 1 and 13 lie just outside 2..12 and must throw; the range ends, 2 and 12, must
        // construct without throwing.
        for (int grade : new int[]{1, 13}) {
            try {
                new GlaettungFilter(grade);
                fail("grade " + grade);
            } catch (WorngGradeExeption expected) {
            }
        }
        new GlaettungFilter(2);
        new GlaettungFilter(12);
    }

    @Test
    public void aRampComesOutAsItsCentreSampleOnceTheWindowIsFull() throws WorngGradeExeption {
        GlaettungFilter filter = new GlaettungFilter(3);
        for (int k = 0; k < 20; k++) {
            float out = filter.filter(k);
            // For grade 3 the checks start at k = 6, the seventh sample. The expected k - 3 is the
            // middle of samples k-6..k, which is what a symmetric average of a straight ramp
            // returns.
            if (k >= 6)
                assertEquals("step " + k, k - 3, out, 1e-3);
        }
    }

    @Test
    public void listenersAreToldOnceEachLatestFirst() {
        List<String> told = new ArrayList<>();
        ModelChangeObservable model = new ModelChangeObservable() {
        };
        IModelChangeListener first = (m, what) -> told.add("first " + what);
        model.registerModelCHangeListener(first);
        model.registerModelCHangeListener((m, what) -> told.add("second " + what));
        // first is registered twice. The notification below shows it is called only once and keeps
        // its original place, after second, which was registered later.
        model.registerModelCHangeListener(first);

        model.modelChanged(ModelChangeObservable.WhatHasChanged.Position);
        assertEquals(Arrays.asList("second Position", "first Position"), told);
    }
}
