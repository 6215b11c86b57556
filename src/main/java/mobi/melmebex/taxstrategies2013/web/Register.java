/*
 * Builds the registration request body: the username goes out as "email" next to the configured
 * website id and the password, with "sendEmail" always set to "no", all nested under "post". A
 * JSONException is printed and the object built so far is still returned as a string.
 */
package mobi.melmebex.taxstrategies2013.web;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.json.JSONException;
import org.json.JSONObject;

public class Register {
	private String username;
	private String password;
	
	public Register(String username, String password){
		this.username= username;
		this.password= password;
	}
	
	/*
	 * Creates a JSON structure
	 * {"post" : { "email" : "<email>", "website_id" : "<website_id">, "sendEmail" : "<yes/no>", "password" : "<password>"} } 
	 */
	@SuppressWarnings("static-access")
	public String encode() {
		JSONObject post		= new JSONObject();
		JSONObject login	= new JSONObject();
		
		try {
			login.put("email", this.username);			
			login.put("website_id", ConstantData.website_id);
			login.put("sendEmail", "no");			
			login.put("password", this.password);
			
			post.put("post", login);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
}
