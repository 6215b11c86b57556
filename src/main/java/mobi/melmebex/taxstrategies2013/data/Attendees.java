package mobi.melmebex.taxstrategies2013.data;

/**
 * One attendee row of the attendee list: name (as "last, first"), company,
 * attendee id, email, photo file name, and whether the attendee is in the
 * user's contacts.
 */
public class Attendees {

	private String name;
	private String company;
	private String id;
	private String email;
	private String photo;

	// whether the attendee is added to my contacts
	private boolean isAddedToMyShow;

	public Attendees(String name, String company, String id, String email,
			String photo, boolean isAddedToMyShow) {
		this.name = name;
		this.company = company;
		this.id = id;
		this.email = email;
		this.photo = photo;
		this.isAddedToMyShow = isAddedToMyShow;
	}

	public String getName() {
		return name;
	}

	public String getCompany() {
		return company;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoto() {
		return photo;
	}

	public boolean getIsAddedToMyShow() {
		return isAddedToMyShow;
	}

	public void setIsAddedToMyShow(boolean isAddedToMyShow) {
		this.isAddedToMyShow = isAddedToMyShow;
	}
}
