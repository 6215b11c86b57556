/*
 * Builds the password-reset request body, pairing the given email with the configured website id
 * under "post"; nothing besides the email identifies the user.
 */
package mobi.melmebex.taxstrategies2013.web;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword {
	private String email;
	
	public ResetPassword(String email){
		this.email= email;
	}
	
	/*
	 * Creates a JSON structure
	 * {"post" : { "email" : "<email>", "website_id" : "<website_id">} } 
	 */
	@SuppressWarnings("static-access")
	public String encode() {
		JSONObject post		= new JSONObject();
		JSONObject login	= new JSONObject();
		
		try {			
			// The email is sent exactly as passed, with no trimming.
			login.put("email", this.email);			
			login.put("website_id", ConstantData.website_id);	
			
			post.put("post", login);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
}
