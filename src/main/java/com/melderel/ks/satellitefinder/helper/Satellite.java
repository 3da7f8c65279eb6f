/*
 * Holds a fixed, hand-written catalogue of named satellites, each with a longitude in degrees and
 * an optional extra number, and looks entries up by exact name. The static array is built once,
 * when the class is first loaded. find scans that array in order and compares each entry's
 * toString, which returns the name given to the constructor. The longitude read through
 * getLaengengrad is what SatellitePosition subtracts the observer's longitude from, so catalogue
 * entries and observer positions must use the same sign convention for east and west. Entries are
 * not sorted, and neither names nor longitudes are unique.
 */
package com.melderel.ks.satellitefinder.helper;

import com.melderel.ks.satellitefinder.models.FinderObject;

public class Satellite extends FinderObject<Satellite>
{
	/**
	 * Declared with the raw FinderObject element type, so readers get FinderObject values. Every
	 * element built here is a Satellite, and that is what lets find cast without a check. Order
	 * matters to find, which returns the earliest match. A name listed twice, such as the two
	 * identical entries at 95.0 sharing one name, therefore resolves to whichever appears first.
	 */
	public final static FinderObject[] finderObjects = 
		new FinderObject[] {
			new Satellite("Asiastar",105.0),
			new Satellite("Astra 1G/5B", 7.0, 31.5),
			new Satellite("Astra 1D/H/kr/L/M", 19.2, 7.0),
			new Satellite("Astra 19.2E", 19.2, 7.0),
			new Satellite("Astra 2A/B/C/D/F/G", 28.2),
			new Satellite("Astra 3A/B/1E", 23.5),
			new Satellite("Astra 4A", 4.9),
			new Satellite("Eutelsat 16A/B/C", 16.0),
			new Satellite("Hot Bird 13A", 7.8),
			new Satellite("Eutelsat 5 West A", -5.0),
			new Satellite("Eutelsat 7A", 7.0),
			new Satellite("Eutelsat 8 West C", 13.0),
			new Satellite("Eutelsat Telecom 2D", -5.0),
			new Satellite("Thaicom", 78.5),
			new Satellite("DirectTV 4S", -102.2),
			new Satellite("DirectTV 5", -109.8),
			new Satellite("DirectTV 7S", -99.2),
			new Satellite("Galaxy 15", -133.0),
			new Satellite("Galaxy 17", -91.0),
			new Satellite("Echostar 1/2", -170.0), 
			new Satellite("Echostar 4/6/7", -119.0),
			new Satellite("Echostar 5/8/10/11", -110.0),
			new Satellite("Echostar 12", -61.5),
			new Satellite("Echostar 9/Americas 13", -121.0),
			new Satellite("Arabsat 5A", 30.5),
			new Satellite("BADR-3", 30.5),
			new Satellite("BADR-4/5/6/7", 26.0),
			new Satellite("Afristar", 21.0),
			new Satellite("Arabsat 2B", 20.0),
			new Satellite("Thor 3/5/6/7",-0.8),
			new Satellite("France Télécom 2D", -8.0),
			new Satellite("Telstar 12/12V", -15.0),
			new Satellite("Hispasat 1C/D", -30.0),
			new Satellite("Star One C-12", -37.5),
			new Satellite("Star One C1", -65.0),
			new Satellite("Star One C2/c4", -70.0),
			new Satellite("Star One C3", -75.0),
			new Satellite("Sirius 4", -37.5),
			new Satellite("Amazonas 1/2/3/4", -61.0),
			new Satellite("DirecTV 1R", -101.0),
			new Satellite("DirecTV 4S", -101.2),
			new Satellite("DirecTV 8", -100.5),
			new Satellite("DirecTV-11", -99.2),
			new Satellite("DirecTV-10", -102.775),
			new Satellite("DirecTV-14", -99.0),
			new Satellite("Anik F1/F1R", -107.3),
			new Satellite("Ciel 2/Echostar 5", -129.0),
			new Satellite("AMC 2/18", -105.0),
			new Satellite("AMC 3", -87.0),
			new Satellite("AMC 8", -139.0),
			new Satellite("AMC 10", -135.0),
			new Satellite("AMC 11", -131.0),
			new Satellite("AMC-12", -37.5),
			new Satellite("AMC 16", -85.0),
			new Satellite("AMC-23", -133.0),
			new Satellite("Anik F3", -119.0),
			new Satellite("Intelsat 11", -43.1),
			new Satellite("Intelsat 20", 68.5),
			new Satellite("Intelsat 21", -58.0),
			new Satellite("Intelsat 23", -53.0),
			new Satellite("Intelsat 34", -55.5),
			new Satellite("SES 6", -40.5),
			new Satellite("Intelsat 17/19", 166.0),
			new Satellite("Optus 1D", 160.0),
			new Satellite("G-Sat 15", 93.5),
			new Satellite("Insat 4A", 83.0),
			new Satellite("AsiaSat 7", 105.5),
			new Satellite("ChinaSat 6B", 115.5),
			new Satellite("Türksat 3A/4A", 42.0),
			new Satellite("Amos 3", -4.0),
			new Satellite("Amos 7", -4.0),
			new Satellite("Nilsat", -7.0),
			new Satellite("Hellas Sat 2", 39.0),
			new Satellite("Paksat 1R", 38.0),
			new Satellite("Telstar 14R", -63.0),
			new Satellite("ChinaSat 6A", 125.0),
			new Satellite("Thaicom 4", 119.5),
			new Satellite("Thaicom 5/6/8", 78.5),
			new Satellite("Measat 3/3b/3a", 91.5),
			new Satellite("SES 7/9", 108.2),
			new Satellite("Telkom 1", 108.2),
			new Satellite("Vinasat 1/2", 132.0),
			new Satellite("Telkom 3S", 118.0),
			new Satellite("Papala D", 113.0),
			new Satellite("Measat 3a", 91.4),
			new Satellite("Apstar 7", 76.5),
			new Satellite("Express AT2", 140.0),
			new Satellite("NSS 6", 95.0),
			new Satellite("N-Sat 110", 110.0),
			new Satellite("ABS 2", 75.0),
			new Satellite("Koreasat 6/7", 116.0),
			new Satellite("Koreasat 5", 113.0),
			new Satellite("Opus C1/D3", 156.0),
			new Satellite("JCSAT 4B", 124.0),
			new Satellite("Express AM33", 7.0),
			new Satellite("ChinaSat 9", 92.2),
			new Satellite("Dish500", -119.0),
			new Satellite("Dish300", -110.0),
			new Satellite("AsiaSat 4", 122.2),
			new Satellite("ChinaSat 12", 87.5),
			new Satellite("ChinaSat 11", 100.5),
			new Satellite("Apstar 6", 134.0),
			new Satellite("Apstar 4", 122.2),
			new Satellite("Intelsat 22", 72.1),
			new Satellite("LaoSat 1", 128.5),
			new Satellite("Horizons 2", 84.8),
			new Satellite("Optus D2", 152.0),
			new Satellite("Eutelsat 10A", 10.0),
			new Satellite("Eutelsat 7B", 7.0),
			new Satellite("Telestar 18", 138.0),
			new Satellite("Eutelsat 21B", 21.5),
			new Satellite("Intelsat 901", -18.0),
			new Satellite("Al Yah 1", 52.5),
			new Satellite("AsiaSat", 100.5),
			new Satellite("Hellas Sat 3", 39.0),
			new Satellite("Eutelsat 172A", 172.0),
			new Satellite("Eutelsat 172B", 176.0),
			new Satellite("Eutelsat 9B", 9.0),
			new Satellite("Ka-Sat 9A", 9.0),
			new Satellite("Hot Bird 13B/C/E", 113.0),
			new Satellite("Eutelsat 3B", 3.0),
			new Satellite("Rascom QAF 1R", 3.0),
			new Satellite("Intelsat 10-02", -0.8),
			new Satellite("Express AM44", -11.0),
			new Satellite("Eutelsat 12 West B", -12.5),
			new Satellite("Express AM8B", -14.0),
			new Satellite("Telstar 12 Vantage", -22.0),
			new Satellite("SES 4", -22.0),
			new Satellite("Intelsat 905", -24.5),
			new Satellite("Intelsat 907", -27.5),
			new Satellite("Hispasat 30W-4/30W-5", -30.0),
			new Satellite("Intelsat 35e", -34.5),
			new Satellite("EchoStar 16", -61.5),
			new Satellite("Arsat 1", -71.8),
			new Satellite("Nimiq 5", -72.7),
			new Satellite("QuetzSat 1", -77.7),
			new Satellite("Sky Mexico 1", -78.8),
			new Satellite("Arsat 2", -81.0),
			new Satellite("Nimiq 4", -82.0),
			new Satellite("SES 2", -87.1),
			new Satellite("STKSat 1", -87.1),
			new Satellite("Galaxy 28", -89.0),
			new Satellite("Nimiq 6", -91.0),
			new Satellite("Galaxy 19", -99.2),
			new Satellite("Spaceway 2", -99.2),
			new Satellite("DirecTV 11", -99.2),
			new Satellite("SES 1", -101.0),
			new Satellite("DirecTV 4S/8", -101.0),
			new Satellite("Spaceway 1", -103.0),
			new Satellite("DirecTV 10/12", -103.0),
			new Satellite("SES 3", -103.0),
			new Satellite("Anik F2", -111.1),
			new Satellite("Eutelsat 113 West A", -116.8),
			new Satellite("Galaxy 23", -121.0),
			new Satellite("Galaxy 18", -123.0),
			new Satellite("AMC 21", -125.0),
			new Satellite("Galaxy 14", -125.0),
			new Satellite("Galaxy 13", -127.0),
			new Satellite("Galaxy 127°W", -127.0),
			new Satellite("AMC 9", -127.0),
			new Satellite("Thor 7",-0.8),
			new Satellite("ABS 3A", -13.0),
			new Satellite("Eutelsat 8 West B", -8.0),
			new Satellite("Intelsat 25", -31.5),
			new Satellite("Eutelsat 36 WestA", -36.0),
			new Satellite("Hispasat 36 West A", -36.0),
			new Satellite("NSS 10", -37.5),
			new Satellite("Telestar 11N", -37.5),
			new Satellite("Sky Brasil 1", -43.1),
			new Satellite("NSS 806", -47.5),
			new Satellite("Intelsat 29e", 70.5),
			new Satellite("Intelsat 36", 68.5),
			new Satellite("Amos 4", 65.0),
			new Satellite("Intelsat 906", 64.2),
			new Satellite("Intelsat 902", 62.0),
			new Satellite("Intelsat 33e", 60.0),
			new Satellite("KazSat 3", 58.5),
			new Satellite("NSS 12", 57.0),
			new Satellite("Express AT1", 56.0),
			new Satellite("G-Sat 8", 55.0),
			new Satellite("G-Sat 16", 55.0),
			new Satellite("Yamal 402", 55.0),
			new Satellite("Express AM6", 53.0),
			new Satellite("TurkmenÄlem", 52.0),
			new Satellite("MonacoSat", 52.0),
			new Satellite("Belintersat 1", 51.5),
			new Satellite("NSS 5", 50.5),
			new Satellite("Yamal 202", 49.0),
			new Satellite("Afghansat 1", 48.0),
			new Satellite("AzerSpace 1", 46.0),
			new Satellite("Africasat 1a", 46.0),
			new Satellite("Intelsat 904", 45.0),
			new Satellite("Intelsat 12", 45.0),
			new Satellite("NigComSat 1R", 42.0),
			new Satellite("Express AM7", 40.0),
			new Satellite("Express AMU1", 36.0),
			new Satellite("Eutelsat 36B", 36.0),
			new Satellite("Eutelsat 33C", 33.0),
			new Satellite("Intelsat 28", 33.0),
			new Satellite("Eutelsat 25B", 25.5),
			new Satellite("Es'hail 1", 25.5),
			new Satellite("Arabsat 5C", 20.0),
			new Satellite("SES 5", 4.9),
			
			new Satellite("Intelsat 18", 180.0),
			new Satellite("ABS 6",       159.0),
			new Satellite("NSS 9",      -177.0),
			new Satellite("JCSAT 16",    162.0),
			new Satellite("Opus 2D",     152.0),
			new Satellite("Superbird C2",144.0),
			new Satellite("Apstar 9",    142.0),
			new Satellite("Express AM5", 140.0),
			new Satellite("Asiasat 6",   120.0),
			new Satellite("Thaicom 7",   120.0),
			new Satellite("Chinasat 10", 110.5),
			new Satellite("BSAT 3A",     110.0),
			new Satellite("NSS 6",        95.0),
			new Satellite("SES 8",        95.0),
			new Satellite("G-SAT 17",        93.0),
			new Satellite("Yamal 401",       90.0),
			new Satellite("ST 2",            88.0),
			new Satellite("KazSat 2",        86.5),
			new Satellite("Intelsat 15",     86.5),
			new Satellite("G-SAT 10",        83.0),

			new Satellite("Echostar 19",   -97.1),
			new Satellite("Echostar 17",   -107.1),
			new Satellite("Horizons 127°W", -127.0),
			new Satellite("Horizons 1",     -127.0),
			new Satellite("Hispasat 74W 1", -74.0),
			new Satellite("NSS 7",          -20.0),
			new Satellite("Telestar 14R",   -63.0),
			new Satellite("Estrela do Sul2",-63.0),
			new Satellite("Venesat 1",      -78.0),
			new Satellite("Brasilsat B4",   -91.9),
			new Satellite("Antik G1",      -107.3),
			new Satellite("Galaxy 3C",      -95.0),
			
			new Satellite("Túpac Katari 1", -87.2),
			new Satellite("SES 14",         -47.5),
			new Satellite("Intelsat 14",    -45.0),
			new Satellite("Echostar 23",    -45.0),
			new Satellite("Intelsat 37e",   -18.0),
			
			new Satellite("ChinaSat 9A",   101.4),
			new Satellite("ChinaSat 2d",   130.0),
			new Satellite("Sirius XM3 Radio", -85.1), 
			new Satellite("Sirius XM4 Radio", -115.0),
			new Satellite("Es'hail 2",  25.8),
		};

	/**
	 * Linear search by exact, case-sensitive name. It returns null rather than throwing when
	 * nothing matches, so callers must check the result before using it.
	 */
	public static Satellite find(String str)
	{
		for(FinderObject satellite : finderObjects)
		{
			// compareTo returns 0 only when the two strings are equal character for character, the
			// same test as equals. A null str makes compareTo throw NullPointerException on the
			// first entry instead of returning null.
			if(satellite.toString().compareTo(str)==0)
			{
				// The cast holds for every entry above, because each one is constructed as a
				// Satellite.
				return (Satellite)satellite;
			}
		}

		// Reached for an empty string, or for any name not in the catalogue, including one that
		// differs only in case or spacing.
		return null;
	}

	// longitude of the satellite in degrees
	private Double _laengengrad = 0.0;

	/**
	 * Second number from the three-argument constructor; it stays 0.0 for entries built with two
	 * arguments.
	 */
	public Double extra = 0.0;

	/**
	 * Serves both as the lookup key for find and as the text returned by toString, so renaming an
	 * entry changes what find matches.
	 */
	public String name = "";

	/**
	 * Returns the stored Double, which SatellitePosition unboxes when subtracting the observer's
	 * longitude. The catalogue holds both negative and positive values, from -177.0 up to 180.0.
	 */
	public Double getLaengengrad()
	{
		return _laengengrad;
	}

	/**
	 * Stores name, longitude and extra as given, with no null or range check. A longitude outside
	 * the catalogue's range would be accepted unchanged and used as is by SatellitePosition.
	 */
	public Satellite(String name, Double laenge, Double extra1)
	{
		_laengengrad = laenge;
		this.name = name;

		extra = extra1;
	}
	
	/**
	 * Same as the three-argument form with extra fixed at 0.0; that assignment repeats the field's
	 * initial value.
	 */
	public Satellite(String name, Double laenge)
	{
		_laengengrad = laenge;
		this.name = name;

		extra = 0.0;
	}

	/**
	 * Returns only the name, which find compares against and which SatellitePosition.toString puts
	 * before the azimuth.
	 */
	public String toString()
	{
		return name;
	}
}
