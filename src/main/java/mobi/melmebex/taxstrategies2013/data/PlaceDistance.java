package mobi.melmebex.taxstrategies2013.data;

/**
 * A place to eat or visit, with its address, phone, type text, position and
 * its distance (in miles) from the point the places were searched around.
 * Places sort nearest first; two places are equal when their ids are equal,
 * so the same place found by two search keywords is kept once.
 */
public class PlaceDistance implements Comparable<PlaceDistance> {

	private String id;
	private String title;
	private String address;

	// cuisine or sight type, with the cost appended after a "/"
	private String type;
	private String tel;

	// whether the place is in the user's MyCity list
	private boolean isInMyCity;

	private double latitude;
	private double longitude;

	// distance in miles from the search point; 0 when not measured
	private double radius;

	// "Eat" or "Visit" for the MyCity lists; null otherwise
	private String placeType;

	// constructor for a place found around a search point, with its distance
	public PlaceDistance(String id, String title, String address, String type,
			String tel, boolean isInMyCity, double latitude, double longitude,
			double radius) {
		this.id = id;
		this.title = title;
		this.address = address;
		this.type = type;
		this.tel = tel;
		this.isInMyCity = isInMyCity;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	// constructor for a place of the MyCity list, with its place type
	public PlaceDistance(String id, String title, String address, String type,
			String tel, boolean isInMyCity, double latitude, double longitude,
			String placeType) {
		this(id, title, address, type, tel, isInMyCity, latitude, longitude, 0);
		this.placeType = placeType;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public String getTel() {
		return tel;
	}

	public boolean isInMyCity() {
		return isInMyCity;
	}

	public void setInMyCity(boolean isInMyCity) {
		this.isInMyCity = isInMyCity;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getRadius() {
		return radius;
	}

	public String getPlaceType() {
		return placeType;
	}

	// nearest place first
	@Override
	public int compareTo(PlaceDistance another) {
		return Double.compare(radius, another.radius);
	}

	// two places are the same place when their ids are equal
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PlaceDistance)) {
			return false;
		}
		String otherId = ((PlaceDistance) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
