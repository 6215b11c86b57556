/*
 * Builds the "post"-wrapped JSON request bodies used to pull table data from the server, mixing
 * values given to the constructor with shared ids held in ConstantData. encode chooses which user
 * id and website id to send from the table name, while encode1 and encode2 ignore the constructor
 * fields and send only configured ids, plus an event type for the overloaded encode1.
 */
package mobi.melmebex.taxstrategies2013.web;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetData {
	private String tablename;
	private String attendee_id;
	private String last_inserted_id;
	private String updated_date;
	
	/**
	 * Leaves attendee_id null, so encode falls back to the configured attendee id for the meetings
	 * table; a null updated_date is stored as "" so that key is still sent.
	 */
	public GetData(String tablename, String updated_date, String last_inserted_id){
		this.tablename= tablename;
		this.last_inserted_id= last_inserted_id;
		if(updated_date== null)
			this.updated_date= "";
		else
			this.updated_date= updated_date;
	}

	public GetData(String tablename, String updated_date, String last_inserted_id, String attendee_id){
		this.tablename= tablename;
		this.last_inserted_id= last_inserted_id;
		if(updated_date== null)
			this.updated_date= "";
		else
			this.updated_date= updated_date;
		
		this.attendee_id= attendee_id;
	}
	
	/*
	 * Creates a JSON structure
	 * {"post" : { "user_id" : "<user_id>", "last_inserted_id" : "<last_inserted_id>", 
	 * "updated_date" : "<updated_date>", "tablename" : "<tablename>", "website_id" : "<website_id>"} } 
	 */
	@SuppressWarnings("static-access")
	public String encode() {
		JSONObject post			= new JSONObject();
		JSONObject meetings	= new JSONObject();
		
		try {
			// The server receives the name without "_parent": "tb_speakers_parent" goes out as
			// "tb_speakers", but the full name still drives the website id choice below.
			meetings.put("tablename", this.tablename.replace("_parent", ""));
			// The check uses the unstripped name, so "tb_meetings_parent" takes the else branch
			// and sends the configured user id; an empty or absent attendee_id falls back to the
			// configured attendee id.
			if(this.tablename.equals("tb_meetings")){
				if(this.attendee_id== null || this.attendee_id.equals(""))
					meetings.put("user_id", ConstantData.attendee_id);
				else
					meetings.put("user_id", this.attendee_id);
			} else
				meetings.put("user_id", ConstantData.user_id);
			
				// org.json drops a key whose value is null, so a null last_inserted_id leaves this
				// key out of the request.
				meetings.put("last_inserted_id", this.last_inserted_id);
			meetings.put("updated_date", this.updated_date);
			// Tables whose name carries "_parent" are requested with the parent website's id
			// instead of this website's id.
			if(this.tablename.contains("_parent"))
				meetings.put("website_id", ConstantData.parent_website_id);
			else
				meetings.put("website_id", ConstantData.website_id);
			// Only tb_destination_content requests also carry the configured city id.
			if(this.tablename.equals("tb_destination_content"))
				meetings.put("city_id", ConstantData.city_id);
			
			post.put("post", meetings);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
	
	/*
	 * Creates a JSON structure
	 *  {"post" : { "website_id" : "<website_id>"}}
	 */   
	@SuppressWarnings("static-access")
	public String encode1() {
		JSONObject post			= new JSONObject();
		JSONObject meetings	= new JSONObject();
		
		try {
			meetings.put("website_id", ConstantData.website_id);			

			post.put("post", meetings);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
	
	/*
	 * Creates a JSON structure
	 *  {"post" : { "website_id" : "<website_id>", "user_id" : "<user_id>" }}
	 */   
	@SuppressWarnings("static-access")
	public String encode2() {
		JSONObject post			= new JSONObject();
		JSONObject meetings	= new JSONObject();
		
		try {
			meetings.put("website_id", ConstantData.website_id);
			meetings.put("user_id", ConstantData.user_id);

			post.put("post", meetings);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
	
	/*
	 * Creates a JSON structure
	 *  {"post" : { "website_id" : "<website_id>", "event_type" : "<event_type>" }}
	 */   
	@SuppressWarnings("static-access")
	public String encode1(String event_type) {
		JSONObject post			= new JSONObject();
		JSONObject meetings	= new JSONObject();
		
		try {
			meetings.put("website_id", ConstantData.website_id);	
			meetings.put("event_type", event_type);
			post.put("post", meetings);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
}
