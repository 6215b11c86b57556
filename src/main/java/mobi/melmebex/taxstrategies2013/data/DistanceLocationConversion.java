package mobi.melmebex.taxstrategies2013.data;

/**
 * Distance between two points given in degrees of latitude and longitude,
 * measured along the earth's surface (haversine formula) and given in miles,
 * the unit the places lists show and compare with the search radius.
 */
public class DistanceLocationConversion {

	// mean radius of the earth in miles
	private static final double EARTH_RADIUS_MILES = 3958.8;

	private double fromLat;
	private double fromLng;
	private double toLat;
	private double toLng;

	public DistanceLocationConversion(Double fromLat, Double fromLng,
			double toLat, double toLng) {
		this.fromLat = fromLat;
		this.fromLng = fromLng;
		this.toLat = toLat;
		this.toLng = toLng;
	}

	// distance in miles between the two points
	public double distance() {
		double lat1 = Math.toRadians(fromLat);
		double lat2 = Math.toRadians(toLat);
		double dLat = Math.toRadians(toLat - fromLat);
		double dLng = Math.toRadians(toLng - fromLng);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2)
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		return EARTH_RADIUS_MILES * c;
	}
}
