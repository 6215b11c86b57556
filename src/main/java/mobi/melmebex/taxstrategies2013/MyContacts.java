/*
 * Shows the signed-in user's saved attendee or speaker contacts in a list read from the local
 * database through DBImporter, and lets the user open, add, remove, or share their own profile
 * with an attendee. onCreate wires the buttons and picks the first tab by simulating a click,
 * which runs loadAttendees or loadSpeakers; each of these refills the shared myContacts list and
 * sets a new MyContactAdapter. Every child screen is started for a result keyed by the tab
 * constant, so onActivityResult reloads the matching list on return. The adapter reads isEditing,
 * contactType, isPrivateProfile and userSharedProfiles, which the activity sets, to choose each
 * row's icon, share control and photo source.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.data.MyContactData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.GetData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContacts extends BaseActivity {
	
	private ListView lstMyContacts;
	private MyContactAdapter myContactAdapter;
	private ArrayList<MyContactData> myContacts;
	private Button btnAttendee,btnSpeaker;
	private TextView btnAddContact;
	/**
	 * ATTENDEE and SPEAKER are both the tab values stored in contactType and the request codes
	 * passed to startActivityForResult, which is how onActivityResult knows which list to reload.
	 */
	private final int ATTENDEE = 1;
	private final int SPEAKER = 2;
	private int contactType = ATTENDEE;
	/**
	 * Toggled by the Edit/Done button; getView reads it to show a delete icon with a remove
	 * handler instead of an inert arrow.
	 */
	private boolean isEditing = false;
	/**
	 * Ids taken from the "I_share" field of the stored "share" preference; attendee rows whose id
	 * appears here hide the share control.
	 */
	private ArrayList<String> userSharedProfiles;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the sharing worker thread and read in the Runnable posted to mHandler, carrying
	 * the server reply over to the UI thread.
	 */
	private String result;
	/**
	 * Starts true and becomes false only when the user's own is_private column is "0"; the share
	 * control is offered only while it is true.
	 */
	private boolean isPrivateProfile = true;
	/**
	 * The current user's own decoded names, set by loadAttendees and sent in the share request.
	 */
	private String fname,lname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
  
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mycontacts);
    
    // Created on the UI thread, so runnables posted from the sharing thread run where dialogs and
    // views may be touched.
    mHandler = new Handler ();
    userSharedProfiles = new ArrayList<String>();
    myContacts = new ArrayList<MyContactData>();
    lstMyContacts = (ListView)findViewById(R.id.lstMyContacts);
    
    TextView heading = (TextView)findViewById(R.id.topNavigation_txtViewName);
    heading.setText("MyCONTACTS");
    
    ImageView back = (ImageView)findViewById(R.id.backButton);
    
    back.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			finish();  	
		}
	});
	
	View home = findViewById(R.id.homeButton);
	home.setVisibility(View.GONE);
	
	TextView txtNoContacts = (TextView)findViewById(R.id.txtNoContacts);
	// The empty-list hint depends on which contact kinds the event has; if neither flag is set,
	// the layout's own text stays.
	if(ConstantData.hasAttendees && ConstantData.hasSpeakers)
        txtNoContacts.setText("To add attendees and speakers to your MyContacts like, click the Add button.");
    else if(ConstantData.hasAttendees && !ConstantData.hasSpeakers)
        txtNoContacts.setText("To add attendees to your MyContacts like, click the Add button.");
    else if(!ConstantData.hasAttendees && ConstantData.hasSpeakers)
        txtNoContacts.setText("To add speakers to your MyContacts like, click the Add button.");
	
	final Button btnEdit = (Button)findViewById(R.id.customButton);
	btnEdit.setText("Edit");
	btnEdit.setVisibility(View.VISIBLE);
	btnEdit.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			// The button label doubles as the mode state: "Edit" enters editing and shows the Add
			// control, any other label leaves it; notifyDataSetChanged redraws rows so getView
			// sees the new isEditing.
			if(btnEdit.getText().toString().equals("Edit")){
				btnAddContact.setVisibility(View.VISIBLE);
				btnEdit.setText("Done");
				isEditing = true;
			}
			else{
				btnAddContact.setVisibility(View.GONE);
				btnEdit.setText("Edit");
				isEditing = false;
			}
			if(myContactAdapter != null)
				myContactAdapter.notifyDataSetChanged();
			
		}
	});
	
	btnAttendee = (Button)findViewById(R.id.btnAttendees);
	btnSpeaker = (Button)findViewById(R.id.btnSpeakers);
	
	btnAttendee.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// contactType is set before loading because the adapter and the click handlers all
			// branch on it.
			contactType = ATTENDEE;
			btnAttendee.setBackgroundResource(R.drawable.left_button_pressed);
			btnSpeaker.setBackgroundResource(R.drawable.right_button_normal);
			loadAttendees();
		}
	});
	
	btnSpeaker.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			contactType = SPEAKER;
			btnAttendee.setBackgroundResource(R.drawable.left_button_normal);
			btnSpeaker.setBackgroundResource(R.drawable.right_button_pressed);
			loadSpeakers();
		}
	});
	
	btnAddContact = (TextView)findViewById(R.id.btnAddContact);
	// Opens the attendee or speaker picker for a result; when it returns, onActivityResult reloads
	// the list so newly added contacts appear.
	btnAddContact.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	
			if(contactType == ATTENDEE){
				Intent intentAttendees = new Intent(MyContacts.this, AttendeeList.class);
				startActivityForResult(intentAttendees, ATTENDEE);
			}
			else if(contactType == SPEAKER){
				Intent intentSpeakers = new Intent(MyContacts.this, SpeakerList.class);
				startActivityForResult(intentSpeakers, SPEAKER);
			}
			
		}
	});
	
	// performClick runs the tab listener at once, setting contactType and loading the first list.
	// With both kinds, attendees show first and the tab bar is visible; with one kind the bar is
	// hidden. With neither flag, nothing loads and the list stays empty.
	if(ConstantData.hasMyAttendees && ConstantData.hasMySpeakers){
		findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
		btnAttendee.performClick();
	}
    else if(ConstantData.hasMySpeakers && !ConstantData.hasMyAttendees){
    	findViewById(R.id.btnLayout).setVisibility(View.GONE);
    	btnSpeaker.performClick();
    }
    else if(!ConstantData.hasMySpeakers && ConstantData.hasMyAttendees){
    	findViewById(R.id.btnLayout).setVisibility(View.GONE);
    	btnAttendee.performClick();
    }
	
	lstMyContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes myContacts directly, which matches the adapter because both load
			// methods hand it that same list.
			MyContactData myContact = myContacts.get(position);
			if(contactType == ATTENDEE){
				Intent i = new Intent(MyContacts.this, AttendeeDetails2.class);
 			   	i.putExtra("attendee_id", myContact.getId());
 			   	i.putExtra("isInMyShow", true);
 			   	startActivityForResult(i, ATTENDEE);
				
			}
			else if(contactType == SPEAKER){
				Intent i = new Intent(MyContacts.this, SpeakerDetails2.class);
 			   	// Speaker ids are parsed to int for the details screen while attendee ids go as
 			   	// strings; a non-numeric speaker id would make parseInt throw
 			   	// NumberFormatException.
 			   	i.putExtra("speaker_id", Integer.parseInt(myContact.getId()));
				startActivityForResult(i, SPEAKER);
				
			}
		}
	});
	 
}
	/**
	 * Refills the attendee tab in two reads: first the user's own profile row for
	 * ConstantData.attendee_id, giving names and privacy, then every attendee saved in MyContacts.
	 */
	private void loadAttendees(){
		
		myContacts.clear();
		DBImporter db = new DBImporter(this);
		// If open throws, the exception is only printed and the queries below still run.
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Cursor c_myProf = db.getAttendeesDetails(ConstantData.attendee_id);
	    if(c_myProf != null && c_myProf.getCount() > 0){
		   	c_myProf.moveToFirst();
		   	// Names are stored URL-encoded with HTML entities; Uri.decode then Html.fromHtml turns
		   	// "a%20b" into "a b" and "&amp;" into "&".
		   	fname = Html.fromHtml(Uri.decode(c_myProf.getString(c_myProf.getColumnIndex("first_name")))).toString();
 		   	lname = Html.fromHtml(Uri.decode(c_myProf.getString(c_myProf.getColumnIndex("last_name")))).toString();
 		   	
 		   	String isPrivate = c_myProf.getString(c_myProf.getColumnIndex("is_private"));
 		   	// Only exactly "0" marks the profile public; any other value keeps it private and
 		   	// loads the ids already shared with.
 		   	if(isPrivate.equals("0")){
 		   		isPrivateProfile = false;
 		   	}
 		   	else{
 		   		
 		   		SharedPreferences preference_settings = getSharedPreferences("login", Activity.MODE_PRIVATE);	 	   
 		   		String share = preference_settings.getString("share", "0");
 		   		// The "share" preference holds the JSON text last returned by get_shared_ids.php,
 		   		// written in the share flow below. "I_share" is a comma-separated list, so "12,40"
 		   		// adds "12" and "40", while "12" alone is added as is.
 		   		if(share!= null && !share.equals("") && !share.equals("0")){
 		   			
		 		   	try {
		 		   		String user_share =  new JSONObject(share).getString("I_share");
		 				if(!user_share.equals("")){
				 			if(user_share.contains(",")){
				 				String[] usershared = user_share.split(",");
				 				for(String userid: usershared){
				 					userSharedProfiles.add(userid);
				 				}
				 			}
				 			else{
				 				userSharedProfiles.add(user_share);
				 			}
		 				}
				 					
					} catch (Exception e) {
						e.printStackTrace();
					}
 		   		}
 		   	}
 		
        }
		if(c_myProf!=null)
			c_myProf.close();
		
		Cursor c = db.getAttendeesInMyContacts();
		if(c!= null && c.getCount() > 0){
			findViewById(R.id.txtNoContacts).setVisibility(View.GONE);
			while(!c.isAfterLast()){
				// Each row becomes id, first name, last name, company, photo file name and email;
				// the email is later sent when sharing.
				myContacts.add(new MyContactData(c.getString(c.getColumnIndex("attendee_id")),
												 c.getString(c.getColumnIndex("first_name")), 
				                                 c.getString(c.getColumnIndex("last_name")),
				                                 c.getString(c.getColumnIndex("company_name")),
				                                 c.getString(c.getColumnIndex("photo_name")),
				                                 c.getString(c.getColumnIndex("email"))));
				c.moveToNext();
			}
		}
		else{
			findViewById(R.id.txtNoContacts).setVisibility(View.VISIBLE);
		}
		if(c != null)
			c.close();
		db.close();
		
		// A new adapter is set on every load instead of notifying the old one, so the list
		// reflects the refilled myContacts.
		myContactAdapter = new MyContactAdapter(this, R.layout.row_mycontact, myContacts);
		lstMyContacts.setAdapter(myContactAdapter);

	}
	
	/**
	 * Same pattern as loadAttendees for the speaker tab, without the profile and privacy read;
	 * photo and email are empty because getView looks up speaker images by id instead.
	 */
	private void loadSpeakers(){
		myContacts.clear();
		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Cursor c = db.getSpeakersInMyContacts();
		if(c!= null && c.getCount() > 0){
			findViewById(R.id.txtNoContacts).setVisibility(View.GONE);
			while(!c.isAfterLast()){
				myContacts.add(new MyContactData(c.getString(c.getColumnIndex("speaker_id")), 
                                         c.getString(c.getColumnIndex("speaker_name")), 
                                         c.getString(c.getColumnIndex("speaker_last_name")),
                                         c.getString(c.getColumnIndex("speaker_company_name")), "", ""));
				c.moveToNext();
			}
		}else{
			findViewById(R.id.txtNoContacts).setVisibility(View.VISIBLE);
		}
		if(c != null)
			c.close();
		db.close();
		
		myContactAdapter = new MyContactAdapter(this, R.layout.row_mycontact, myContacts);
		lstMyContacts.setAdapter(myContactAdapter);
	}
	
	/**
	 * Deletes the contact for ConstantData.user_id, then reloads the attendee tab so the row
	 * disappears; the toast is shown before the delete call runs.
	 */
	private void removeAttendee(String id){
		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Toast.makeText(getApplicationContext(), "Removed from MyContacts", Toast.LENGTH_SHORT).show();
		db.removeAttendeeToMyContacts(ConstantData.user_id, id);
		db.close();
		loadAttendees();
	}
	
	/**
	 * Speaker counterpart of removeAttendee, reloading the speaker tab afterwards.
	 */
	private void removeSpeaker(String id){
		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Toast.makeText(getApplicationContext(), "Removed from MyContacts", Toast.LENGTH_SHORT).show();
		db.removeSpeakerToMyContacts(ConstantData.user_id, id);
		db.close();
		loadSpeakers();
	}

	/**
	 * Reloads for any result code, including a cancelled child screen, since only the request code
	 * selects the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	 
	  if (requestCode == ATTENDEE) loadAttendees();
	  else if(requestCode == SPEAKER) loadSpeakers();
	  
	}

	/**
	 * Renders rows from the activity's myContacts field rather than its own stored list; one
	 * ImageDownloader serves every row.
	 */
	private class MyContactAdapter extends ArrayAdapter<MyContactData>{

		 ImageDownloader imageDownloader = new ImageDownloader();
		 public MyContactAdapter(Context context, int textViewResourceId,
				List<MyContactData> objects) {
			 super(context, textViewResourceId, objects);
			
		 }

		 public MyContactData getItem(int position) {
			
			return super.getItem(position);
		 }

		 public long getItemId(int position) {
			
			return super.getItemId(position);
		 }

		 public int getPosition(MyContactData item) {
			
			return super.getPosition(item);
		 }

		 @Override
		 public View getView(int position, View v, ViewGroup parent) {
			View view = v;
			// Recycled rows are reused; each branch below sets the icon, its listener and share
			// visibility, so state left from an earlier row is overwritten.
			if(view == null){
			   LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   view = inflater.inflate(R.layout.row_mycontact, null);
			   
			}
			
			final MyContactData item = myContacts.get(position);

			if(item!= null){
				
				TextView txtName = (TextView)view.findViewById(R.id.txtAttendeeName);
				TextView txtCompany = (TextView)view.findViewById(R.id.txtAttendeeCompany);
				// First and last names are joined with a space before decoding, so encoded
				// characters in either part are restored.
				txtName.setText(Html.fromHtml(Uri.decode(item.getFname() + " " + item.getLname())));
				txtCompany.setText(Html.fromHtml(Uri.decode(item.getInfo())));
				
				ImageView imgView = (ImageView)view.findViewById(R.id.imgAttendee);
				ImageView imgDelete = (ImageView)view.findViewById(R.id.imgDelete);
				// In edit mode the icon removes this row's contact from whichever tab is active
				// and reloads; otherwise the arrow is made inert so a recycled row cannot keep an
				// old delete handler.
				if(isEditing){
					imgDelete.setImageResource(R.drawable.del);
					imgDelete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
	
							if(contactType == ATTENDEE){
								removeAttendee(item.getId());
							}
							else{
								removeSpeaker(item.getId());
							}
							
						}
					});
				}
				else{
					imgDelete.setImageResource(R.drawable.arrow);
					imgDelete.setOnClickListener(null);
					imgDelete.setClickable(false);
				}
				
				if(contactType == ATTENDEE){
					final LinearLayout shareProfile = (LinearLayout)view.findViewById(R.id.shareProfile);
					// The share control shows only when the user's profile is private, the user
					// has an attendee id, and this contact's id is not already in
					// userSharedProfiles.
					if(isPrivateProfile && !TextUtils.isEmpty(ConstantData.attendee_id) && !userSharedProfiles.contains(item.getId()))
						shareProfile.setVisibility(View.VISIBLE);
					else
						shareProfile.setVisibility(View.GONE);
					shareProfile.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							AlertDialog.Builder builder = new AlertDialog.Builder(MyContacts.this);
							builder.setMessage("Are you sure you want to share your profile with this user ? This action can not be reverted even if you remove this contact from your MyContact list.");
							builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									if(dialog != null){
										// The network calls run on a new thread; the progress
										// dialog stays up until the posted Runnable dismisses it.
										mProgressDialog = ProgressDialog.show(MyContacts.this, "Please wait", "Sharing contact with "+ item.getFname() + " " + item.getLname());
										new Thread(new Runnable() {
											
											@Override
											public void run() {
												
												// The request body is {"post":{...}} with the
												// sender's ids and names plus the contact's email
												// and attendee id, sent as the "data" form field.
												JSONObject post = new JSONObject();
												JSONObject shareContact = new JSONObject();
												try {
													shareContact.put("website_id", ConstantData.website_id);
													shareContact.put("user_id", ConstantData.user_id);
													shareContact.put("email", item.getEmail());
													shareContact.put("shared_with", item.getId());						// attendee id
													shareContact.put("first_name", fname);
													shareContact.put("last_name", lname);
													shareContact.put("appName", getString(R.string.app_name));
													post.put("post",shareContact);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												
												List<NameValuePair> list = new ArrayList<NameValuePair>();
												list.add(new BasicNameValuePair("data", post.toString()));
												Log.e("ShareContact", post.toString());
												
												result = new ParseData().postData(ConstantData.url + "share_id.php?",list);
												Log.i("Shared result", result);
												
												// A reply of "0" means failure. Otherwise the full
												// shared-id list is fetched again and saved as the
												// "share" preference, so the next loadAttendees
												// hides the share control for this contact.
												if(!result.equals("0")){
												
													GetData gd = new GetData("","","");
													List<NameValuePair> list1 = new ArrayList<NameValuePair>();
													list1.add(new BasicNameValuePair("data", gd.encode2()));
													Log.e("SharedIds", gd.encode2());
													
													String result1 = new ParseData().postData(ConstantData.url + "get_shared_ids.php?",list1);
													Log.i("Shared IDS", result1);
													
													SharedPreferences preference_settings = getSharedPreferences("login", Activity.MODE_PRIVATE);
													SharedPreferences.Editor preference_editor = preference_settings.edit();
													preference_editor.putString("share", result1);
													preference_editor.commit();
												
												}
												
												// Back on the UI thread: the server reply text is
												// shown as a toast, and attendees are reloaded so
												// the saved share list takes effect.
												mHandler.post(new Runnable() {
													
													@Override
													public void run() {
														mProgressDialog.dismiss();
														if(result.equals("0")){
															Toast.makeText(MyContacts.this, "There was some problem while communicating with server. Please try again.", Toast.LENGTH_SHORT).show();
														}
														else {
															Toast.makeText(MyContacts.this, result, Toast.LENGTH_SHORT).show();
															loadAttendees();
														}
													}
												});
												
											}
										}).start();
				
										// Closes the confirmation right after the thread starts,
										// without waiting for the server.
										dialog.cancel();
										
									}
								}
							});
							
							builder.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {
							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									if(dialog != null){
										dialog.cancel();
									}
								}
							});
							
							AlertDialog dialog = builder.create();
							// requestWindowFeature must come before show, because it cannot be
							// changed once the dialog's window content exists.
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.show();
							
						}
					});
					
					String photo = item.getPhoto();
					// An empty photo name gives the default thumbnail; otherwise the image is
					// downloaded from the attendee photo folder and keyed by contact id.
					if(photo.equals(""))
						imgView.setImageResource(R.drawable.speakers_thumb_default);
					else{
						imageDownloader.download(ConstantData.clientURL + "/images/attendee_photo/" + photo, imgView, item.getId());
					}
					
				} //for Attendees ends here
				else{
					// Speaker rows open the database on each getView call to look up the image
					// name by speaker id.
					DBImporter db = new DBImporter(MyContacts.this);
					try {
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
					String imgName = db.getSpeakerImageName(item.getId()+"");
					db.close();
					// An empty image name falls back to the default thumbnail; otherwise the small
					// speaker photo is downloaded and keyed by speaker id.
					if(!imgName.equals("")){
						String imageUrl = ConstantData.clientURL + "images/speaker_photos/small/" + imgName;
						imageDownloader.download(imageUrl, imgView, item.getId() + "");
					}
					else{
						imgView.setImageResource(R.drawable.speakers_thumb_default);
					}
					
				
				}
			} // if(item!=null) statement ends here
		  return view;
		} // public view ends here
		
	} // MyContactAdapter Class closes here

}
