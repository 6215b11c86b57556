/*
 * Wraps a user id, a key, a value and a table name, each taken unchanged from the constructor,
 * into one JSON object under "post" for a related-data request; no configured ids are added.
 */
package mobi.melmebex.taxstrategies2013.web;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRelData {

	private String tablename;
	private String user_id;
	private String key;
	private String values;
	
	public GetRelData(String tablename, String user_id, String key, String values){
		this.tablename= tablename;
		this.user_id= user_id;
		this.key= key;
		this.values= values;
	}
	
	@SuppressWarnings("static-access")
	public String encode(){
		JSONObject post	= new JSONObject();
		JSONObject meetings	= new JSONObject();
		
		try {
			meetings.put("user_id", this.user_id);
			meetings.put("key", this.key);
			// The values field goes out under the singular key "value".
			meetings.put("value", this.values);			
			meetings.put("table_name", this.tablename);	

			post.put("post", meetings);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
}
