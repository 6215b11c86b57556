/*
 * Builds the request body that asks for alerts, nesting the configured website id under a "post"
 * key, and unwraps the "data" object from the server's reply. The stored username and password
 * play no part in either method.
 */
package mobi.melmebex.taxstrategies2013.web;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertsList {
	private String username;
	private String password;
	
	public AlertsList(String username, String password){
		this.username= username;
		this.password= password;
	}

	/*
	 * Creates a JSON structure
	 * {"post" : { "website_id" : "<website_id>"} } 
	 */
	@SuppressWarnings("static-access")
	public String encode() {
		JSONObject post		= new JSONObject();
		JSONObject alerts	= new JSONObject();
		
		try {
			alerts.put("website_id", ConstantData.website_id);			
			
			post.put("post", alerts);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
	
	/**
	 * Returns the reply's "data" object serialized again; if the reply is not valid JSON or has no
	 * "data" key, the empty object created first is returned, giving "{}".
	 */
	public String decode(String response) {
		JSONObject data = new JSONObject();
		try {
			data= (JSONObject) new JSONObject(response).get("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data.toString();
	}
}
