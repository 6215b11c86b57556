package mobi.melmebex.taxstrategies2013.data;

/**
 * One saved contact (an attendee or a speaker): id, first and last name, a
 * line of info (the company), photo file name and email.
 */
public class MyContactData {

	private String id;
	private String fname;
	private String lname;
	private String info;
	private String photo;
	private String email;

	public MyContactData(String id, String fname, String lname, String info,
			String photo, String email) {
		this.id = id;
		this.fname = fname;
		this.lname = lname;
		this.info = info;
		this.photo = photo;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getFname() {
		return fname;
	}

	public String getLname() {
		return lname;
	}

	public String getInfo() {
		return info;
	}

	public String getPhoto() {
		return photo;
	}

	public String getEmail() {
		return email;
	}
}
