package mobi.melmebex.taxstrategies2013.data;

/**
 * One handout: id, title, file link, whether it is a pdf ("1" when it is),
 * and whether it is checked for sending by mail.
 */
public class HandoutData {

	private String id;
	private String title;
	private String link;
	private String isPdf;
	private boolean isChecked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIsPdf() {
		return isPdf;
	}

	public void setIsPdf(String isPdf) {
		this.isPdf = isPdf;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
