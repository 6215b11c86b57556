/*
 * Holds one user's profile, cleaned on construction, and turns it into either a JSON request body
 * or a local database update. encode and encodeEdit send the same attendee fields but differ in
 * the id they send and in photo handling, while updateDB writes the same values into the local
 * user profile through DBImporter and may refresh the configured email. The fields have no
 * setters, so one instance can feed both the request and the database write.
 */
package mobi.melmebex.taxstrategies2013.web;

import android.content.Context;
import android.net.Uri;

import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileData {
	
	private String fname;
	private String lname;
	private String email;
	private String oranization;
	private String position;
	private String phone;
	private String officePhone;
	private String otherPhone;
	private String twitter;
	private String website;
	private String city;
	private String state;
	private String country;
	private String zip;
	private String bio;
	private String otherInterest;
	private String photo;
	private String qrcode;
	private String industry1;
	private String industry2;
	private String industry3;
	private String is_private;
	private String address1;
	private String address2;
	private String email_change;
	
	/**
	 * The first sixteen text fields are trimmed, so each must be non-null or construction throws;
	 * bio and otherInterest also turn each newline into "<br>" before trimming, e.g. "Hi\nthere "
	 * becomes "Hi<br>there". Photo, qrcode, industry, privacy, address and email_change values are
	 * stored as given.
	 */
	public ProfileData(String fname, 	String lname, 			String email,		String oranization,
					   String position, String phone, 			String officePhone, String otherPhone,
					   String twitter, 	String website,		String city, String state,
					   String country,  String zip,	String bio, 			String otherInterest,
					   String photo, 	String qrcode, 			String industry1, 	String industry2,
					   String industry3, 	String is_private, 			String address1, 	String address2,
					   String email_change)
	{ 
		this.fname= fname.trim();
		this.lname= lname.trim();
		this.email= email.trim();
		this.oranization= oranization.trim();
		this.position= position.trim();
		this.phone= phone.trim();
		this.officePhone= officePhone.trim();
		this.otherPhone= otherPhone.trim();
		this.twitter= twitter.trim();
		this.website= website.trim();
		this.city= city.trim();
		this.state= state.trim();
		this.country= country.trim();
		this.zip= zip.trim();
		this.bio= bio.replace("\n", "<br>").trim();
		this.otherInterest= otherInterest.replace("\n", "<br>").trim();
		this.photo= photo;
		this.qrcode= qrcode;
		this.industry1= industry1;
		this.industry2= industry2;
		this.industry3= industry3;
		this.is_private= is_private;
		this.address1=address1;
		this.address2=address2;
		this.email_change= email_change;
	}

	@SuppressWarnings("static-access")
	public String encode() {
		JSONObject post			= new JSONObject();
		JSONObject profileObj	= new JSONObject();
		JSONObject profile	= new JSONObject();
		
		try {
			profile.put("is_private", this.is_private);			
			profile.put("first_name", this.fname);			
			profile.put("last_name", this.lname);
			profile.put("email", this.email);
			profile.put("email_change", this.email_change);
			profile.put("company_name", this.oranization);
			profile.put("title", this.position);
			profile.put("phone", this.phone);
			profile.put("office_phone", this.officePhone);
			profile.put("other_phone", this.otherPhone);
			profile.put("attendee_twitter_handle", this.twitter);
			profile.put("website", this.website);
			profile.put("address1", this.address1);
			profile.put("address2", this.address2);
			profile.put("city", this.city);
			profile.put("state", this.state);
			profile.put("country", this.country);
			profile.put("zip", this.zip);
			profile.put("attendee_bio", this.bio);
			profile.put("interests", this.otherInterest);
			profile.put("industry1", this.industry1);
			profile.put("industry2", this.industry2);
			profile.put("industry3", this.industry3);
			
			// The create request identifies the user by the configured user id and carries no
			// photo name or QR code.
			profileObj.put("website_id", ConstantData.website_id);
			profileObj.put("user_id", ConstantData.user_id);
			profileObj.put("attendee", profile);
			
			post.put("post", profileObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}
	
	@SuppressWarnings("static-access")
	public String encodeEdit(boolean photoDelete) {
		JSONObject post			= new JSONObject();
		JSONObject profileObj	= new JSONObject();
		JSONObject profile	= new JSONObject();
		
		try {
			profile.put("is_private", this.is_private);			
			profile.put("first_name", this.fname);			
			profile.put("last_name", this.lname);
			profile.put("email", this.email);
			profile.put("email_change", this.email_change);
			profile.put("company_name", this.oranization);
			profile.put("title", this.position);
			profile.put("phone", this.phone);
			profile.put("office_phone", this.officePhone);
			profile.put("other_phone", this.otherPhone);
			profile.put("attendee_twitter_handle", this.twitter);
			profile.put("website", this.website);
			profile.put("address1", this.address1);
			profile.put("address2", this.address2);
			profile.put("city", this.city);
			profile.put("state", this.state);
			profile.put("country", this.country);
			profile.put("zip", this.zip);
			profile.put("attendee_bio", this.bio);
			profile.put("interests", this.otherInterest);
			profile.put("industry1", this.industry1);
			profile.put("industry2", this.industry2);
			profile.put("industry3", this.industry3);
			// Unlike encode, the edit request sends the photo name and QR code and identifies the
			// user by the configured attendee id.
			profile.put("photo_name", this.photo);
			profile.put("qrcode", this.qrcode);
			// "removePhoto" is only added when requested; when the flag is false the key is absent
			// rather than set to "no".
			if(photoDelete==true)
				profile.put("removePhoto", "yes");	
			
			profileObj.put("website_id", ConstantData.website_id);
			profileObj.put("attendee_id", ConstantData.attendee_id);
			profileObj.put("attendee", profile);
			
			post.put("post", profileObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return post.toString();
	}

	
	public void updateDB(Context ctx){
		// Column names follow the database rather than the JSON keys (address_1 against address1)
		// and must stay index-aligned with vals below: 22 entries each, e.g. index 19 pairs
		// "is_private" with the unencoded is_private value.
		String[] cols= {
				"first_name", 		"last_name", 			"email",		"company_name",
				"title", 			"phone", 				"office_phone", "other_phone",
				"attendee_twitter_handle", 	"website",		"city", 		"state",
				"country",  		"zip",					"attendee_bio", "interests",
				"industry1", 		"industry2", 			"industry3", 	"is_private",
				"address_1", 		"address_2"};
		
		// Only an email_change of exactly "1" copies the new email into the shared
		// ConstantData.email; email_change must be non-null here or this line throws.
		if(this.email_change.equals("1"))
			ConstantData.email= this.email;
		// Text fields first turn each backslash-escaped quote back into a plain quote and are then
		// percent-encoded, so O\"Neil becomes O"Neil and then O%22Neil. Phone, zip and industry
		// values are only encoded, and is_private is passed unchanged.
		String[] vals= {
				Uri.encode(this.fname.replace("\\\"", "\"")), 			Uri.encode(this.lname.replace("\\\"", "\"")),		Uri.encode(this.email.replace("\\\"", "\"")),		Uri.encode(this.oranization.replace("\\\"", "\"")),	
				Uri.encode(this.position.replace("\\\"", "\"")),		Uri.encode(this.phone),		Uri.encode(this.officePhone),		Uri.encode(this.otherPhone),
				Uri.encode(this.twitter.replace("\\\"", "\"")),			Uri.encode(this.website.replace("\\\"", "\"")),		Uri.encode(this.city.replace("\\\"", "\"")),			Uri.encode(this.state.replace("\\\"", "\"")),
				Uri.encode(this.country.replace("\\\"", "\"")), 		Uri.encode(this.zip),	Uri.encode(this.bio.replace("\\\"", "\"")),		Uri.encode(this.otherInterest.replace("\\\"", "\"")),
				Uri.encode(this.industry1),				Uri.encode(this.industry2),		Uri.encode(this.industry3),		this.is_private,
				Uri.encode(this.address1.replace("\\\"", "\"")),		Uri.encode(this.address2.replace("\\\"", "\""))	};
	
		// The database is opened just for this one update and closed after it; an SQLException is
		// printed and not passed on to the caller.
		try {
			DBImporter db= new DBImporter(ctx);
			db.open();
			db.updateUserProfile(cols, vals);
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
