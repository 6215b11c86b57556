/*
 * Holds one hotel's details, set once by the constructor and only read back through getters, since
 * nothing here changes a field afterwards.
 */
package mobi.melmebex.taxstrategies2013.data;

/**
 * One event hotel: id, name, website, address lines, city, state, zip,
 * phone and its position in degrees.
 */
public class EventHotelsData {

	private String id;
	private String title;
	private String website;
	private String add1;
	private String add2;
	private String city;
	private String state;
	private String zip;
	private String tel;
	/**
	 * Position fields are primitive doubles, so unlike the text fields they can never be null.
	 */
	private double lat;
	private double lng;

	/**
	 * Eleven positional arguments, nine of them Strings in a row, so callers must keep this exact
	 * order because swapped text fields still compile.
	 */
	public EventHotelsData(String id, String title, String website,
			String add1, String add2, String city, String state, String zip,
			String tel, double lat, double lng) {
		this.id = id;
		this.title = title;
		this.website = website;
		this.add1 = add1;
		this.add2 = add2;
		this.city = city;
		this.state = state;
		this.zip = zip;
		this.tel = tel;
		this.lat = lat;
		this.lng = lng;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getWebsite() {
		return website;
	}

	public String getAdd1() {
		return add1;
	}

	public String getAdd2() {
		return add2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
