/*
 * Holds one tweet's creation time, author name and id, profile image address and text, exposed
 * both as public fields and through getters and setters.
 */
package mobi.melmebex.taxstrategies2013.data;

public class TwitterData {
	/**
	 * Public, so callers may write fields directly without the setters.
	 */
	public String created_at = "";
	public String from_user = "";
	public String from_user_id = "";
	public String profile_image_url = "";
	public String text = "";

	/**
	 * Assigns every field, so the empty-string initializers never survive construction and a null
	 * argument leaves that field null.
	 */
	public TwitterData(String created_at, String from_user, String from_user_id , String profile_image_url,
			String text ) {
		super();
		this.created_at = created_at;
		this.from_user = from_user;
		this.from_user_id = from_user_id;
		this.profile_image_url = profile_image_url;
		this.text = text;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getFrom_user() {
		return from_user;
	}

	public void setFrom_user(String from_user) {
		this.from_user = from_user;
	}

	public String getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
