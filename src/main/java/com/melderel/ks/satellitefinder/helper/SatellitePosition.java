/*
 * Turns an observer position and a satellite longitude into antenna pointing angles. The
 * constructor does all the arithmetic once and stores each intermediate value in a public field.
 * getAzimut and getElevation only read those fields, so editing one field later changes the
 * getters' results without updating the fields derived from it.
 */
package com.melderel.ks.satellitefinder.helper;

import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.round;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class SatellitePosition implements IFinderPosition
{
	private Satellite _sat;

	// RadFactor = PI/180 = 0.01745329251994329577;
	public Double radFactor = 0.0;
	
	// SatLongitude = Gegebener Längengrad des Satelliten;
	public Double satLongitude = 0.0;
	
	// ObsLatitude  = Gegebener Breitengrad des Standortes;
	public Double observerLatitude = 0.0;
	
	// ObsLongitude = Gegebener Längengrad des Standortes;
	public Double observerLongitude = 0.0;
	
	// LonDiff      = SatLongitude - ObsLongitude;
	public Double longitudeDiff = 0.0;
	
	// EastOffset   = round(sin(RadFact*LonDiff)*42164.*100.)/100.;
	public Double eastOffset = 0.0;
	
	// Altitude     = cos(RadFact*LonDiff)*cos(RadFact*ObsLatitude)*42164. - 6378.;
	public Double altitude = 0.0;
	
	// NorthOffset  = round(cos(RadFact*LonDiff)*sin(RadFact*ObsLatitude)*(-42164.)*100.)/100.;
	public Double northOffset = 0.0;
	
	// AbsNorthOffs = fabs(NorthOffset)
	public Double absNorthOffset = 0.0;
	
	// AbsEastOffs  = fabs(EastOffset)
	public Double absEastOffset = 0.0;

	public Double getAzimut()
	{
		Double azimut = 0.0;
		
		// A northOffset of exactly 0 falls into the else branch. With the observer at latitude 0
		// and at the satellite's longitude, both offsets are 0, so the azimuth is 180.
		if(northOffset > 0)
		{
			if(eastOffset == 0) azimut = 0.0;
			else if(eastOffset > 0) azimut = 90.0 - atan(absNorthOffset / absEastOffset) * 57.29577951308232;
			else azimut = atan(absNorthOffset / absEastOffset) * 57.29577951308232 + 270.0;
		}
		else
		{
			if(eastOffset == 0) azimut = 180.0;
			else if(eastOffset > 0) azimut = atan(absNorthOffset / absEastOffset) * 57.29577951308232 + 90.0;
			else azimut = 270.0 - atan(absNorthOffset / absEastOffset) * 57.29577951308232;
		}
		
		// 57.29577951308232 is 1/radFactor and converts radians to degrees. Multiplying by 100,
		// rounding to a long and dividing by 100.0 keeps two decimals.
		return round(azimut * 100) / 100.0;
	}

	/**
	 * In the same example altitude is 35786 and both offsets are 0, so the quotient is positive
	 * infinity and the elevation comes out as 90.0.
	 */
	@Override
	public Double getElevation() 
	{
		// elevation angle in degrees, rounded to two decimals
		return round(atan((altitude / sqrt(eastOffset * eastOffset + northOffset * northOffset))) * 57.29577951308232 * 100) / 100.0;
	}
	
	public Satellite getSatellite()
	{
		return _sat;
	}
	
	public SatellitePosition(Satellite sat, Position myPosition)
	{
	  radFactor = 0.01745329251994329577;
	  satLongitude = sat.getLaengengrad();
	  observerLatitude = myPosition.getLatitude();
	  observerLongitude = myPosition.getLongitude();
	  
	  longitudeDiff = satLongitude - observerLongitude;
	  // Rounding to two decimals turns a tiny sine result into exactly 0, which sends getAzimut
	  // into its eastOffset == 0 branches.
	  eastOffset = round(sin(radFactor * longitudeDiff) * 42164.0 * 100.0) / 100.0;
	  
	  altitude = cos(radFactor * longitudeDiff) * cos(radFactor * observerLatitude) * 42164.0 - 6378.0;
	  northOffset = round(cos(radFactor * longitudeDiff) * sin(radFactor * observerLatitude) * (-42164.0) * 100.0) / 100.0;

	  absEastOffset = abs(eastOffset);
	  absNorthOffset = abs(northOffset);	
	  
	  _sat = sat;  
	}
	
	public String toString()
	{
		return _sat.toString() + " (" + getAzimut().toString() + "°)";
	}
}
