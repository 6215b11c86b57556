package mobi.melmebex.taxstrategies2013.data;

/**
 * holds the data of a single alert (title, time stamp, description and id)
 * for use in a listview
 */
public class AlertItems {

	// alert details
	private String AlertTitle, AlertTimeStamp, AlertDescr, AlertId;

	// constructor with all alerts data as arguments
	public AlertItems(String title, String timestamp, String descr, String id) {

		// Values are stored as given, with no null check or bracket replacement, unlike the other
		// item classes in this package.
		this.AlertTitle = title;

		this.AlertTimeStamp = timestamp;
		this.AlertDescr = descr;
		this.AlertId = id;

	}

	/**
	 * No equals is defined, so two alerts with the same id are still different objects.
	 */
	public String getAlertId() {
		return AlertId;
	}

	public void setAlertId(String alertId) {
		this.AlertId = alertId;
	}

	public String getAlertTitle() {
		return AlertTitle;
	}

	public void setAlertTitle(String title) {
		this.AlertTitle = title;
	}

	public String getAlertTimeStamp() {
		return AlertTimeStamp;
	}

	public void setAlertTimeStamp(String ts) {
		this.AlertTimeStamp = ts;
	}

	public String getAlertDescr() {
		return AlertDescr;
	}

	public void setAlertDescr(String descr) {
		this.AlertDescr = descr;
	}

}
