package mobi.melmebex.taxstrategies2013.data;

/**
 * One row of a details list: a title and its data text.
 */
public class DetailsPage {

	private String title;
	private String data;

	public DetailsPage(String title, String data) {
		this.title = title;
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public String getData() {
		return data;
	}
}
