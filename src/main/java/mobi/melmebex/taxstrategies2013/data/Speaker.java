package mobi.melmebex.taxstrategies2013.data;

/**
 * One speaker row of the speaker list. The list builds it from a cursor:
 * column 0 the id, columns 1 to 5 first name, last name, company, title and
 * photo name, then the email and whether the speaker is in my contacts.
 */
public class Speaker {

	private int id;
	private String firstname;
	private String lastname;
	private String company;
	private String title;
	private String photo;
	private String email;

	// whether the speaker is added to my contacts
	private boolean isAddedToMyShow;

	public Speaker(int id, String firstname, String lastname, String company,
			String title, String photo, String email, boolean isAddedToMyShow) {
		this.id = id;
		this.firstname = firstname;
		this.lastname = lastname;
		this.company = company;
		this.title = title;
		this.photo = photo;
		this.email = email;
		this.isAddedToMyShow = isAddedToMyShow;
	}

	public int getId() {
		return id;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getCompany() {
		return company;
	}

	public boolean getIsAddedToMyShow() {
		return isAddedToMyShow;
	}

	public void setIsAddedToMyShow(boolean isAddedToMyShow) {
		this.isAddedToMyShow = isAddedToMyShow;
	}
}
