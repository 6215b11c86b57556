/*
 * Builds the sign-in request body: the username goes out as "email" together with the password,
 * the configured website id and a fixed "attendee" flag, all nested under "post".
 */
package mobi.melmebex.taxstrategies2013.web;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn {
	private String username;
	private String password;
	
	public SignIn(String username, String password){
		this.username= username;
		this.password= password;
	}
	
	
	/*
	 * Creates a JSON structure
	 * {"post" : { "email" : "<email>", "website_id" : "<website_id">, "password" : "<password>", "attendee" : "yes"} } 
	 */
	@SuppressWarnings("static-access")
	public String encode() {
		JSONObject post		= new JSONObject();
		JSONObject login	= new JSONObject();
		
		try {
			login.put("email", this.username);			
			login.put("website_id", ConstantData.website_id);			
			login.put("password", this.password);
			// The flag is a constant "yes", so every sign-in request built here is sent as an
			// attendee login.
			login.put("attendee", "yes");
			
			post.put("post", login);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
}
