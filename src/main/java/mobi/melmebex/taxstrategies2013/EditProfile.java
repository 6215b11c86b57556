/*
 * Lets the signed-in attendee view and edit their profile: setData fills the form from the local
 * attendee row, setIndustries attaches up to three multi-select industry pickers, and
 * onActivityResult swaps in a scaled camera or gallery photo. Saving runs SaveAttendee, which
 * checks the email, posts the form through addAttndeeProfile and, when the server answers 1,
 * updates the local row and the stored login email. If a new photo was chosen, it is written to
 * upload.jpg and sent by ImageUploadTask, whose reply becomes the stored photo name. The
 * profilePic tag ("nophoto", "photo", "deletephoto") and the fields updateResult, dialog and the
 * two email strings carry state between these steps.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.ProfileData;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Database reads in setData and setIndustries run on the main thread, while the profile post and
 * the photo upload run on AsyncTask background threads.
 */
public class EditProfile extends BaseActivity
{
	/**
	 * Collapsible section bodies, each shown or hidden by a click on its header TextView.
	 */
	private LinearLayout basicInfo,contactInfo, matchMaking;
	private ImageView profilePic;
	private TextView txtBasicInfo,txtContactInfo,txtMatchMaking,txtPrivate;
	/**
	 * Expanded-state flags for the collapsible sections; basicOn is set true in onCreate and the
	 * other two start false.
	 */
	private boolean basicOn,contactOn,matchmakingOn;
	/**
	 * photoName and qrcode come from the stored attendee row and are sent back in the profile
	 * post; industryN holds an encoded "[id]:a|b" value and industryIDN the id of the Nth industry
	 * row read in setIndustries.
	 */
	private String photoName="",industry1,industry2,industry3,industryID1,industryID2,industryID3,qrcode="";
	/**
	 * Progress dialog shared by SaveAttendee and ImageUploadTask; it is reassigned to the upload
	 * dialog before the upload starts, so ImageUploadTask dismisses that one.
	 */
	private ProgressDialog dialog;
	/**
	 * Created on the main thread in onCreate, so runnables posted to it from SaveAttendee's
	 * background thread run on the UI thread.
	 */
	private Handler mhandler;
	/**
	 * Raw body of the last edit_profile.php reply, parsed into updateResult.
	 */
	private String server_response="";
	private CheckBox chkPrivate;
	/**
	 * Outcome of the profile post: starts at -1 and becomes 1 only when the server body parses to
	 * the integer 1; nothing in this class sets it back.
	 */
	private int updateResult=-1;
	
	/**
	 * oldMailid is the email loaded in setData and newMailid the one typed at save time; a
	 * difference sends email_change=1, and newMailid is stored in the login preferences after a
	 * successful save.
	 */
	private String newMailid="",oldMailid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		mhandler=new Handler();
		
		//Show the Help button
		((ImageView)findViewById(R.id.helpButton)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.helpButton)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showPopUp();
			}
		});
		((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("MyPROFILE");
		((ImageView)findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Any touch event on the back image, the first down event included, closes the
				// screen; returning true consumes the rest of the gesture.
				finish();
	    	    return true;
			}
		});
		
		//To show the Home Button
		((ImageView)findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.customButton)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent home=new Intent(getApplicationContext(),Home_Grid.class);
				// CLEAR_TOP reuses a running Home_Grid and finishes the activities above it
				// instead of stacking a new copy.
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});
		
		profilePic=(ImageView)findViewById(R.id.takePhoto);
		// The tag tracks the photo state for saving: "nophoto" means the picture is unchanged, so
		// no upload follows a successful save.
		profilePic.setTag("nophoto");
		
		chkPrivate=(CheckBox)findViewById(R.id.chkPrivate);
		
		// setData needs profilePic and chkPrivate assigned above, since it may tick the checkbox
		// and start a photo download into the image view.
		setData();

		txtPrivate=(TextView)findViewById(R.id.txtPrivate);
		txtPrivate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the label toggles the checkbox as well, widening its touch target.
				chkPrivate.toggle();
			}
		});
		
		basicInfo=(LinearLayout)findViewById(R.id.BasicInfoLayout);
		contactInfo=(LinearLayout)findViewById(R.id.ContactInfoLayout);
		matchMaking=(LinearLayout)findViewById(R.id.MatchMakingLayout);
		
		txtBasicInfo=(TextView)findViewById(R.id.txtBasicInfo);
		txtContactInfo=(TextView)findViewById(R.id.txtContactInfo);
		txtMatchMaking=(TextView)findViewById(R.id.txtMatchMaking);

		
		TextView txtNote=(TextView)findViewById(R.id.txtNote);
		txtNote.setText(Html.fromHtml("<b>Note:</b> <i>Your private contact info will only be shared when you add a cotact to your MyContact list and click the \"Share\" button.</i>"));

		
		// The basic section starts expanded, so its first header click collapses it.
		basicOn=true;
		txtBasicInfo.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{	
				// Each header click flips its flag, hides or shows the section body, and swaps the
				// header background and the expand or collapse icon to match.
				if(basicOn)
				{
					basicOn=false;
					basicInfo.setVisibility(v.GONE);
					txtBasicInfo.setBackgroundResource(R.drawable.darkgrey_txtbg);
					txtBasicInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.expand_btn), null);
				}
				else
				{
					basicOn=true;
					basicInfo.setVisibility(v.VISIBLE);
					txtBasicInfo.setBackgroundResource(R.drawable.orange_txtbg);
					txtBasicInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.collapse_btn), null);
				}
			}
		});
		
		txtContactInfo.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				if(matchmakingOn)
				{
					matchmakingOn=false;
					contactInfo.setVisibility(v.GONE);
					txtContactInfo.setBackgroundResource(R.drawable.darkgrey_txtbg);
					txtContactInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.expand_btn), null);
				}
				else
				{
					matchmakingOn=true;
					contactInfo.setVisibility(v.VISIBLE);
					txtContactInfo.setBackgroundResource(R.drawable.orange_txtbg);
					txtContactInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.collapse_btn), null);
				}
			}
		});
		
		// Without matchmaking the header is hidden and gets no listener; setIndustries can also
		// hide it when there are no industry rows.
		if(ConstantData.hasMatchmaking)
		{
			txtMatchMaking.setOnClickListener(new OnClickListener(){
				public void onClick(View v)
				{
					if(contactOn)
					{
						contactOn=false;
						matchMaking.setVisibility(v.GONE);
						txtMatchMaking.setBackgroundResource(R.drawable.darkgrey_txtbg);
						txtMatchMaking.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.expand_btn), null);
					}
					else
					{
						contactOn=true;
						matchMaking.setVisibility(v.VISIBLE);
						txtMatchMaking.setBackgroundResource(R.drawable.orange_txtbg);
						txtMatchMaking.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.collapse_btn), null);
					}
				}
			});
		}
		else
		{
			txtMatchMaking.setVisibility(View.GONE);
		}
		((Button)findViewById(R.id.btnSave)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String fname=((EditText)findViewById(R.id.edtFirstName)).getText().toString().trim();
				String lname=((EditText)findViewById(R.id.edtLastName)).getText().toString().trim();
				
				// Only first and last name are required, checked after trimming, so names of
				// spaces alone are rejected; the email is checked later inside SaveAttendee.
				if(!fname.equals("") && !lname.equals(""))
				{
					new SaveAttendee().execute();
				}
				else
				{
					Toast.makeText(EditProfile.this, "Mandatory fields can not be empty.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		profilePic.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder builder= new AlertDialog.Builder(EditProfile.this);
				builder.setTitle("Select");
				// The item index picks the action: 0 and 1 start activities whose request codes 0
				// and 1 are handled in onActivityResult, and 2 only resets the image and marks the
				// photo for deletion, which takes effect on the next save.
				builder.setItems(new String[] { "Take Photo", "Select From Gallery","Delete Photo" },new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						if (arg1 == 0) 
						{
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(cameraIntent, 0);
						}
						else if (arg1 == 1) 
						{
							Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, 1);
						}
						else if (arg1 == 2) 
						{
							//Delete Photo
							profilePic.setImageResource(R.drawable.addphoto_img);
							profilePic.setTag("deletephoto");
						}
					}
				});
				builder.create().show();
			}
		});
		
	}
	
	/**
	 * Fills the form from the local attendee row for ConstantData.attendee_id. Stored text is
	 * URL-decoded and then passed through Html.fromHtml, so entities such as &amp; show as plain
	 * characters. The country adapter is attached first, and the industry pickers are set up last,
	 * after the stored industry values have been placed in the tags they read.
	 */
	private void setData()
	{
		setcountryList();
		
		DBImporter db=new DBImporter(this);
		try {db.open();} catch (SQLException e) {e.printStackTrace();}
		Cursor c=db.getAttendeesDetails(ConstantData.attendee_id);
		// With no matching row only a toast is shown, leaving photoName and qrcode at their empty
		// defaults and oldMailid empty for the email comparison.
		if(c!=null && c.getCount()>0)
		{
			c.moveToFirst();
			
			String fname=Uri.decode(c.getString(c.getColumnIndex("first_name")));
			String lname=Uri.decode(c.getString(c.getColumnIndex("last_name")));
			String email=Uri.decode(c.getString(c.getColumnIndex("email")));
			
			// Kept for the email_change comparison in addAttndeeProfile.
			oldMailid=email;
			
			String oranization=Uri.decode(c.getString(c.getColumnIndex("company_name")));
			String position=Uri.decode(c.getString(c.getColumnIndex("title")));
			
			
			String phone=Uri.decode(c.getString(c.getColumnIndex("phone")));
			String officePhone=Uri.decode(c.getString(c.getColumnIndex("office_phone")));
			String otherPhone=Uri.decode(c.getString(c.getColumnIndex("other_phone")));
			
			String twitter=Uri.decode(c.getString(c.getColumnIndex("attendee_twitter_handle")));
			
			String website=Uri.decode(c.getString(c.getColumnIndex("website")));
			
			String city=Uri.decode(c.getString(c.getColumnIndex("city")));
			String state=Uri.decode(c.getString(c.getColumnIndex("state")));
			String country=Uri.decode(c.getString(c.getColumnIndex("country")));
			String zip=Uri.decode(c.getString(c.getColumnIndex("zip")));
			// Bio and interests also pass through ConstantData.replacesRectBrackets after URL
			// decoding.
			String bio=ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("attendee_bio"))));
			String otherInterest=ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("interests"))));
			// photo_name and qrcode are read raw, without URL decoding, and sent back as they are.
			photoName=c.getString(c.getColumnIndex("photo_name"));
			qrcode=c.getString(c.getColumnIndex("qrcode"));
			
			String add1=Uri.decode(c.getString(c.getColumnIndex("address_1")));
			String add2=Uri.decode(c.getString(c.getColumnIndex("address_2")));
			
			industry1=Uri.decode(c.getString(c.getColumnIndex("industry1")));
			// Industry values are stored as "[id]:choice|choice", and everything after the first
			// colon is the selection. For "[7]:Tax|Audit" the field shows Tax and Audit on two
			// lines and the tag keeps "Tax|Audit", which the picker uses to pre-check items.
			// Without a colon indexOf gives -1, so the whole string is kept.
			if(!industry1.equals(""))
			{
				((EditText)findViewById(R.id.edtIndustry1)).setText(industry1.substring(industry1.indexOf(":")+1).replaceAll("\\|","\n"));
				((EditText)findViewById(R.id.edtIndustry1)).setTag(industry1.substring(industry1.indexOf(":")+1));
			}
			
			industry2=Uri.decode(c.getString(c.getColumnIndex("industry2")));
			if(!industry2.equals(""))
			{
				((EditText)findViewById(R.id.edtIndustry2)).setText(industry2.substring(industry2.indexOf(":")+1).replaceAll("\\|","\n"));
				((EditText)findViewById(R.id.edtIndustry2)).setTag(industry2.substring(industry2.indexOf(":")+1));
			}
			
			industry3=Uri.decode(c.getString(c.getColumnIndex("industry3")));
			if(!industry3.equals(""))
			{
				((EditText)findViewById(R.id.edtIndustry3)).setText(industry3.substring(industry3.indexOf(":")+1).replaceAll("\\|","\n"));
				((EditText)findViewById(R.id.edtIndustry3)).setTag(industry3.substring(industry3.indexOf(":")+1));
			}
			
			String is_private=c.getString(c.getColumnIndex("is_private"));
			// Only the exact string "1" ticks the box; any other value leaves it unchecked.
			if(is_private.equals("1"))
				chkPrivate.setChecked(true);
			
			((EditText)findViewById(R.id.edtFirstName)).setText(Html.fromHtml(fname));
			((EditText)findViewById(R.id.edtLastName)).setText(Html.fromHtml(lname));
			((EditText)findViewById(R.id.edtEmail)).setText(Html.fromHtml(email));
			((EditText)findViewById(R.id.edtOrg)).setText(Html.fromHtml(oranization));
			((EditText)findViewById(R.id.edtPosition)).setText(Html.fromHtml(position));
			((EditText)findViewById(R.id.edtMobile)).setText(Html.fromHtml(phone));
			((EditText)findViewById(R.id.edtOfficePhone)).setText(Html.fromHtml(officePhone));
			((EditText)findViewById(R.id.edtOtherPhone)).setText(Html.fromHtml(otherPhone));
			
			((EditText)findViewById(R.id.edtTwitter)).setText(Html.fromHtml(twitter));
			
			((EditText)findViewById(R.id.edtWebsite)).setText(Html.fromHtml(website));
			((EditText)findViewById(R.id.edtCity)).setText(Html.fromHtml(city));
			((EditText)findViewById(R.id.edtState)).setText(Html.fromHtml(state));
			((AutoCompleteTextView)findViewById(R.id.edtCountry)).setText(Html.fromHtml(country));
			((EditText)findViewById(R.id.edtZip)).setText(Html.fromHtml(zip));
			((EditText)findViewById(R.id.edtBio)).setText(Html.fromHtml(bio));
			((EditText)findViewById(R.id.edtOtherInterest)).setText(Html.fromHtml(otherInterest));
			
			((EditText)findViewById(R.id.edtAdd1)).setText(Html.fromHtml(add1));
			((EditText)findViewById(R.id.edtAdd2)).setText(Html.fromHtml(add2));
			
			// The image is fetched from the client site's attendee_photo folder; the tag stays
			// "nophoto", so this existing picture is not uploaded again on save.
			if(photoName!=null && !photoName.equals(""))
			{
		        String imageUrl=ConstantData.clientURL + "/images/attendee_photo/" + photoName;
				ImageDownloader downloader=new ImageDownloader();
				downloader.download(imageUrl, profilePic);
			}
		}
		else
		{
			Toast.makeText(this, "No Attendee data found.", Toast.LENGTH_LONG).show();
		}
		if(c!=null)
			c.close();
		db.close();
		
		// Runs after the cursor and database are closed and opens its own connection.
		setIndustries();
		
	}
	
	/**
	 * Attaches the fixed country list as suggestions for the country field; the field still
	 * accepts any typed text.
	 */
	private void setcountryList()
	{
		String[] COUNTRIES = new String[] {"Albania","Algeria","American Samoa","Angola","Anguilla","Antigua","Argentina","Aruba","Ascension Island","Australia","Azerbaijan","Azores","Bahamas","Bahrain","Bangladesh","Barbados","Belgium","Belize","Benin","Bermuda","Brazil","British Virgin Islands","Brunei Darussalam","Bulgaria","Cambodia","Cameroon Republic","Canada","Canary Islands","Cape Verde Islands","Cayman Islands","Channel Islands","Chile","China",
								"Christmas Island","Cocos Islands","Colombia","Comoros","Congo","Congo (Democratic Republic)","Cook Islands","Costa Rica","Croatia","Cuba","Cyprus","Denmark","Denmark Greenland","Djibouti","Dominica","Dominican Republic","Ecuador","Egypt","El Salvador","Equatorial Guinea","Eritrea","Estonia","Falkland Islands","Faroes","Fiji","Finland","France","French Guiana","French Polynesia","Gabon","Gambia","Georgia","Germany","Ghana","Gibraltar","Greece",
								"Greenland","Grenada","Guadeloupe","Guadeloupe","Guam","Guatemala","Guinea","Guinea-Bissau","Guyana","Haiti","Honduras","Hong Kong","Iceland","India","Indonesia","Iran","Iraq","Ireland","Isle of Man","Israel","Italy","Ivory Coast","Jamaica","Japan","Jordan","Kazakhstan","Kenya","Kiribati","Korea (North)","Korea (South)","Kuwait","Latvia","Lebanon","Liberia","Libya","Lithuania","Macau","Madagascar","Madeira",
								"Malaysia","Maldives","Malta","Marshall Islands","Martinique","Mauritania","Mauritius","Mexico","Micronesia","Monaco","Montserrat","Morocco","Mozambique","Myanmar","Namibia","Nauru","Netherland","Netherlands","Netherlands Antilles","New Caledonia","New Caledonia","New Zealand","Nicaragua","Nigeria","Norway","Oman","Pakistan","Panama","Paupa New Guinea","Peru","Philippines","Poland","Portugal","Puerto Rico",
								"Qatar","Reunion","Romania","Russia","Samoa","Sao Tome et Principe","Saudi Arabia","Senegal","Serbia & Montenegro","Seychelles","Sierra Leone","Singapore","Slovenia","Solomon Islands","Somalia","South Africa","South Georgia","South Korea","Spain","Sri Lanka","St Kitts & Nevis","St Lucia","St Pierre and Miquelon","St Vincent","St. Lucia","Sudan","Suriname","Sweden","Switzerland","Syria","Taiwan",
								"Tanzania","Thailand","Timor-Leste","Togo","Tonga","Trinidad & Tobago","Tunisia","Turkey","Turkmenistan","Turks & Caicos Islands","Tuvalu","Ukraine","United Arab Emirates","United Kingdom","United States","Uruguay","Vanuatu","Venezuela","Vietnam","Virgin Islands (British)","Virgin Islands (US)","Western Sahara","Yemen", "Luxembourg","Austria","Czech Republic", "Canada"};
		 
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
								(this, R.layout.auto_list_item, COUNTRIES);
		((AutoCompleteTextView)findViewById(R.id.edtCountry)).setAdapter(adapter);

	}
	
	/**
	 * Reads the industry rows and binds the first three, in cursor order, to the three industry
	 * slots. Each bound slot is made visible, gets its label from fieldName, stores industry_id in
	 * industryIDN, and opens the multi-select dialog with that row's fieldValue on focus or click.
	 * Rows past the third are ignored, and any exception is logged, leaving the remaining slots
	 * untouched.
	 */
	private void setIndustries()
	{
		try
		{
			DBImporter db=new DBImporter(this);
			db.open();
			Cursor c=db.getIndustries();
			
			// No rows at all hides the matchmaking header, even when ConstantData.hasMatchmaking
			// is set.
			if(c!=null && c.getCount()>0)
			{
				if(c.moveToFirst())
				{
					LinearLayout industry1Layout=(LinearLayout)findViewById(R.id.industry1);
					industryID1=c.getString(c.getColumnIndex("industry_id"));
					industry1Layout.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.txtIndustry1)).setText(Uri.decode(c.getString(c.getColumnIndex("fieldName"))));
					// Captured as final so the listeners below open the dialog with this row's
					// choices.
					final String values=c.getString(c.getColumnIndex("fieldValue"));
					((EditText)findViewById(R.id.edtIndustry1)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Focus and click both open the dialog: the first tap on an unfocused
							// field normally only gives it focus, and later taps arrive as clicks.
							if(hasFocus)
							{
								showIndustriesDialog(values,v);
							}
							
						}
					});
					((EditText)findViewById(R.id.edtIndustry1)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							showIndustriesDialog(values,v);
						}
					});
					
				}
				// Each moveToNext advances to the next row; when the rows run out, that slot and
				// the ones after it are left as they are.
				if(c.moveToNext())
				{
					LinearLayout industry2Layout=(LinearLayout)findViewById(R.id.industry2);
					industryID2=c.getString(c.getColumnIndex("industry_id"));
					industry2Layout.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.txtIndustry2)).setText(Uri.decode(c.getString(c.getColumnIndex("fieldName"))));
					final String values=c.getString(c.getColumnIndex("fieldValue"));
					((EditText)findViewById(R.id.edtIndustry2)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							System.out.println("Next industry....");
							if(hasFocus)
							{
								showIndustriesDialog(values,v);
							}
							
						}
					});
					((EditText)findViewById(R.id.edtIndustry2)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							showIndustriesDialog(values,v);
						}
					});
				}
				if(c.moveToNext())
				{
					LinearLayout industry3Layout=(LinearLayout)findViewById(R.id.industry3);
					industryID3=c.getString(c.getColumnIndex("industry_id"));
					industry3Layout.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.txtIndustry3)).setText(Uri.decode(c.getString(c.getColumnIndex("fieldName"))));
					final String values=c.getString(c.getColumnIndex("fieldValue"));
					((EditText)findViewById(R.id.edtIndustry3)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							System.out.println("Next industry....");
							if(hasFocus)
							{
								showIndustriesDialog(values,v);
							}
							
						}
					});
					((EditText)findViewById(R.id.edtIndustry3)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							showIndustriesDialog(values,v);
						}
					});
				}
			}
			else
				((TextView)findViewById(R.id.txtMatchMaking)).setVisibility(View.GONE);
			
			if(c!=null)
				c.close();
			db.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shows a multi-choice dialog for one industry field. values is URL-decoded and stripped of
	 * HTML, then split on '|' into trimmed, sorted choices; items named in the field's tag are
	 * pre-checked, and OK writes the checked items back as the tag joined by '|' and as the text
	 * with one item per line.
	 */
	private void showIndustriesDialog(String values,final View v)
	{
		String s=""+Html.fromHtml(Uri.decode(values));
		System.out.println("Values: "+s);
		String[] list=null;
	    
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("Select");
		
		//Build the sorted list of choices
		if(s.contains("|"))
		{
			// The sorted ArrayList has the same length as the split array, so copying back fills
			// list exactly. For example "Tax | Audit" becomes the choices Audit, Tax.
			list=s.split("\\|");
			ArrayList<String> list1=new ArrayList<String>();
			for(String item:list)
			{
				list1.add(item.trim());
			}
			
			Collections.sort(list1);
			
			for(int i=0;i<list1.size();i++)
				list[i]=list1.get(i);
		}
		else
			list=new String[]{s};
	    // Without a '|' the whole value is the single choice; checkedItems starts all false with
	    // one entry per choice.
	    boolean[] checkedItems = new boolean[list.length];
	    String industry=(String)((EditText)v).getTag();
	    // The tag is null until setData or an earlier OK sets it, and then nothing is pre-checked.
	    if(industry!=null)
	    {
	    	String checkList[]=null;
	    	// An empty tag becomes a one-element array holding "", which can check only an empty
	    	// choice.
	    	if(!industry.equals("") && industry.contains("|"))
	    	{
	    		 checkList=industry.split("\\|");
	    	}
	        else
	        	checkList=new String[]{industry};
	        
	        for(int i=0;i<checkList.length;i++)
	        {
	        	// Each saved item checks the first equal choice; matching is exact and
	        	// case-sensitive, so saved items not among the choices stay unchecked and are
	        	// dropped on the next OK.
	        	for(int j=0;j<list.length;j++)
		        {
		    		if(checkList[i].equals(list[j]))
		    		{
		    			checkedItems[j]=true;
		    			break;
		    		}
		        
	        	}
	        }
	    }

	    // The listener does nothing because the dialog's ListView keeps the check state that OK
	    // reads.
	    builder.setMultiChoiceItems(list, checkedItems, new DialogInterface.OnMultiChoiceClickListener()
	    {
	       public void onClick(DialogInterface dialog, int which,boolean isChecked) 
	       {
	       }
	    });

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	    {
	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	                    ListView list=((AlertDialog)dialog).getListView();
	                    StringBuilder sb=new StringBuilder();
	                    // Checked items are joined in list order, which is sorted order: with
	                    // Audit and Tax checked the tag becomes "Audit|Tax" and the text
	                    // "Audit\nTax". With none checked both become empty strings.
	                    for(int i=0;i<list.getCount();i++)
	                    {
	                           boolean checked=list.isItemChecked(i);
	                           if(checked)
	                           {
	                                  if(sb.length()>0)
	                                         sb.append("|");
	                                  sb.append(list.getItemAtPosition(i));
	                           }
	                    }
	                    ((EditText)v).setTag(sb.toString());
	                    ((EditText)v).setText(sb.toString().replaceAll("\\|","\n"));
	                    
	                    dialog.dismiss();
	              }
	    });
	    builder.show();
	}

	/**
	 * Runs on SaveAttendee's background thread. Collects the form, builds a ProfileData, posts its
	 * encodeEdit output as the form field "data" to edit_profile.php, and on a reply of 1 updates
	 * the local row through ProfileData.updateDB and saves the new email in the "login"
	 * preferences. Exceptions are logged and leave updateResult unchanged.
	 */
	private void addAttndeeProfile()
	{
        // Values are read untrimmed, unlike the name check on the save button.
        String fname=((EditText)findViewById(R.id.edtFirstName)).getText().toString();
		String lname=((EditText)findViewById(R.id.edtLastName)).getText().toString();
		String email=((EditText)findViewById(R.id.edtEmail)).getText().toString();
		String oranization=((EditText)findViewById(R.id.edtOrg)).getText().toString();
		String position=((EditText)findViewById(R.id.edtPosition)).getText().toString();
		
		String phone=((EditText)findViewById(R.id.edtMobile)).getText().toString();
		String officePhone=((EditText)findViewById(R.id.edtOfficePhone)).getText().toString();
		String otherphone=((EditText)findViewById(R.id.edtOtherPhone)).getText().toString();
		
		String twitter=((EditText)findViewById(R.id.edtTwitter)).getText().toString();
		String website=((EditText)findViewById(R.id.edtWebsite)).getText().toString();
		String city=((EditText)findViewById(R.id.edtCity)).getText().toString();
		String state=((EditText)findViewById(R.id.edtState)).getText().toString();
		String country=((AutoCompleteTextView)findViewById(R.id.edtCountry)).getText().toString();
		String zip=((EditText)findViewById(R.id.edtZip)).getText().toString();
		String bio=((EditText)findViewById(R.id.edtBio)).getText().toString();
		String otherInterest=((EditText)findViewById(R.id.edtOtherInterest)).getText().toString();
		
		String add1 = ((EditText)findViewById(R.id.edtAdd1)).getText().toString();
		String add2 = ((EditText)findViewById(R.id.edtAdd2)).getText().toString();
		
		// A slot whose tag was never set sends an empty string; otherwise the id prefix is
		// rebuilt, so tag "Tax|Audit" with industryID1 "7" gives "[7]:Tax|Audit".
		if(findViewById(R.id.edtIndustry1).getTag()!=null)
		{
			industry1=(String)((EditText)findViewById(R.id.edtIndustry1)).getTag();
			industry1="["+industryID1+"]:"+industry1;
		}
		else
		{
			industry1="";
		}
		
		if(findViewById(R.id.edtIndustry2).getTag()!=null) 
		{
			industry2=(String)((EditText)findViewById(R.id.edtIndustry2)).getTag();
			industry2="["+industryID2+"]:"+industry2;
		}
		else
		{
			industry2="";
		}
		
		if(findViewById(R.id.edtIndustry3).getTag()!=null) 
		{
			industry3=(String)((EditText)findViewById(R.id.edtIndustry3)).getTag();
			industry3="["+industryID3+"]:"+industry3;
		}
		else
		{
			industry3="";
		}
		
		boolean photoDelete=false;
		// The local photo_name is cleared here, before the request, and photoDelete is passed to
		// encodeEdit to mark the deletion in the posted data.
		if(profilePic.getTag().toString().equals("deletephoto"))
		{
			photoDelete=true;
			try
			{
				DBImporter db=new DBImporter(getApplicationContext());
				db.open();
				db.editTableData("tb_attendees", new String[]{"photo_name"}, new String[]{""}, "attendee_id="+ConstantData.attendee_id);
				db.close();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		
		String is_private="0";
		String email_change="0";
		// newMailid was set by SaveAttendee just before this call; any change, including to or
		// from an empty email, sets email_change to 1.
		if(!newMailid.equals(oldMailid))
		{
			email_change="1";
		}
		
		if(chkPrivate.isChecked())
			is_private="1";
		
		// Double quotes in free-text fields are escaped with a backslash, so Joe "JJ" becomes Joe
		// \"JJ\"; phone numbers, zip, qrcode, the industry values and is_private are passed
		// unescaped.
		ProfileData json_data=new ProfileData(fname.replace("\"", "\\\""), lname.replace("\"", "\\\""), email.replace("\"", "\\\""), oranization.replace("\"", "\\\""),position.replace("\"", "\\\""), phone, officePhone, otherphone,twitter.replace("\"", "\\\""),website.replace("\"", "\\\""), city.replace("\"", "\\\""),
				  state.replace("\"", "\\\""), country.replace("\"", "\\\""), zip, bio.replace("\"", "\\\""), otherInterest.replace("\"", "\\\""),photoName.replace("\"", "\\\""), qrcode,industry1,industry2,industry3,is_private,add1.replace("\"", "\\\""), add2.replace("\"", "\\\""),email_change);
			//First delete old qrcode
			try
			{
				// A missing file makes delete return false without throwing; this runs before the
				// post, whatever its outcome.
				new File(ConstantData.DirectoryPath + qrcode).delete();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		// Both the connect timeout and the socket read timeout are 30 seconds.
		int TIMEOUT_MILLISEC = 30000;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,TIMEOUT_MILLISEC);
	    HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
	    HttpClient client = new DefaultHttpClient(httpParams);
	    
	    HttpPost request=new HttpPost(ConstantData.url + "edit_profile.php");
	    System.out.println("Request :"+request.getURI());

	    System.out.println("Post:"+json_data.encodeEdit(photoDelete));
	    try
	    {
	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    	nameValuePairs.add(new BasicNameValuePair("data", json_data.encodeEdit(photoDelete)));
	    	// The JSON is form-encoded as UTF-8 so non-ASCII characters in the fields reach the
	    	// server intact.
	    	UrlEncodedFormEntity p_entity=new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
	    	request.setEntity(p_entity);
	    	org.apache.http.HttpResponse response=client.execute(request);
	    	
	    	String ServerResponse="";
	    	
	    	InputStream is=response.getEntity().getContent();     
	    	
	    	BufferedInputStream bis = new BufferedInputStream(is);
	    	// The buffer starts at 20 bytes and grows as each byte of the body is appended.
	    	ByteArrayBuffer baf = new ByteArrayBuffer(20);
	    	int current = 0;
	    	while((current = bis.read()) != -1) 
	    	{
	    		baf.append((byte)current);
	    	}
	    	// new String decodes the body with the platform default charset.
	    	ServerResponse=new String(baf.toByteArray());
	    	server_response=ServerResponse;
	    	
	    	// A body that is not a bare integer, such as one with a trailing newline or an error
	    	// page, throws here and is ignored, leaving updateResult as it was.
	    	try 
	    	{
	    		int result=Integer.parseInt(server_response);
				if(result==1)
					updateResult=1;
	    	} 
	    	catch (Exception e) {}
	    	
	    	if(updateResult==1)
	    	{
	    		// Local data and the stored login email change only after the server confirms with
	    		// 1.
	    		json_data.updateDB(this);
	    		SharedPreferences.Editor preference_editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
	    		preference_editor.putString("attendee_email",newMailid);
	    		preference_editor.commit();
	    	}
	    	System.out.println("Server response: "+server_response);
	    	Log.e("Profile", "Update profile server response: "+server_response);
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Shows the profile tips text in a dialog that OK or a touch outside closes; errors are only
	 * logged.
	 */
	private void showPopUp()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_profile));
			
			alertDialog.setButton("OK", new DialogInterface.OnClickListener()
			{
			  public void onClick(DialogInterface dialog, int which)
			  {
			        alertDialog.cancel();
			  }
			});
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show(); 
			
		}
		catch(Exception e)
		{e.printStackTrace();}
	}
	
	/**
	 * Handles the picture chosen from the photo menu. resultCode -1 is Activity.RESULT_OK, so
	 * cancelled picks change nothing. Both paths scale the bitmap so it covers at least a 120 by
	 * 180 box, show it, and set the tag to "photo" so the save step uploads it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0 && resultCode == -1)
		{
			// Without an output file the camera returns only a small thumbnail in the "data"
			// extra.
			Bitmap photo = (Bitmap) data.getExtras().get("data"); 
			int width=photo.getWidth();
			int height=photo.getHeight();
			int newWidth=120;
			int newHeight=180;
			float scaleWidth=((float)newWidth)/width;
			float scaleHeight=((float)newHeight)/height;
			// Taking the larger factor makes the result cover the 120 by 180 box: a 160x120
			// thumbnail gives 0.75 and 1.5, so ratio 1.5 and a 240x180 result.
			float ratio=Math.max(scaleWidth, scaleHeight);

			// Create a Matrix for scaling and add the scaling data    
			Matrix matrix = new Matrix();
			matrix.postScale(ratio,ratio);
			// Create a new bitmap and convert it to a format understood by the ImageView 
			Bitmap scaledBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
			
			// Frees the original bitmap's memory; only the scaled copy is kept for display.
			photo.recycle();
			// Apply the new Bitmap 
			profilePic.setImageBitmap(scaledBitmap);
			profilePic.setTag("photo");  	
	    }
		else if (requestCode == 1 && resultCode == -1) 
		{
			Uri selectedImage = data.getData();
			// The MediaStore DATA column gives the file path, which ExifInterface and
			// BitmapFactory need.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			cursor.close();
			
			try
			{
			    ExifInterface exif=new ExifInterface(filePath);
			    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int width=bitmap.getWidth();
				int height=bitmap.getHeight();
				
				int newWidth=120;
				int newHeight=180;
				// For 90 and 270 degree photos the target box is swapped because the rotation is
				// applied after scaling. A 4000x3000 image tagged ROTATE_90 gives factors 0.045
				// and 0.04, scales to 180x135 and ends up 135x180 once rotated.
				if(orientation==ExifInterface.ORIENTATION_ROTATE_90 || orientation==ExifInterface.ORIENTATION_ROTATE_270)
				{
					newWidth=180;
					newHeight=120;
				}
				
				float scaleWidth=((float)newWidth)/width;
				float scaleHeight=((float)newHeight)/height;
				float ratio=Math.max(scaleWidth, scaleHeight);

				// Create a Matrix for scaling and add the scaling data    
				Matrix matrix = new Matrix();
				matrix.postScale(ratio,ratio);
				
				// Mirrored and other EXIF orientations match no case and get no rotation.
				switch(orientation)
				{
					case ExifInterface.ORIENTATION_NORMAL:
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						matrix.postRotate(270);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						matrix.postRotate(180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						matrix.postRotate(90);
						break;
				}
				
				// Create a new bitmap and convert it to a format understood by the ImageView 
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				
				bitmap.recycle();
				// Apply the new Bitmap 
				profilePic.setImageBitmap(scaledBitmap);
				profilePic.setTag("photo");    
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		
		}
		
	}
	
	/**
	 * Saves the form off the main thread: onPreExecute shows the progress dialog, doInBackground
	 * checks the email and calls addAttndeeProfile, and the result is handled in a runnable posted
	 * to mhandler rather than in onPostExecute.
	 */
	private class SaveAttendee extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			dialog=ProgressDialog.show(EditProfile.this, "Please wait...", "Updating Attendee Profile.", true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			newMailid=((EditText)findViewById(R.id.edtEmail)).getText().toString();
			// An empty email is accepted; only a non-empty address that fails isValidId stops the
			// save, with a toast and the dialog cancelled on the UI thread.
			if(!isValidId(newMailid) && !newMailid.equals(""))
			{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(EditProfile.this, "Please enter valid email address", Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
			}
			else
			{
				addAttndeeProfile();
			
				// Posted after addAttndeeProfile returns, so updateResult already holds this
				// attempt's outcome.
				mhandler.post(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
						if(updateResult==1)
						{
							Toast.makeText(EditProfile.this, "Profile Data saved successfully", Toast.LENGTH_LONG).show();
							
							// Only a photo taken or picked in this session, tag "photo", is
							// uploaded; otherwise a successful save closes the screen at once.
							if(profilePic.getTag().toString().equals("nophoto") || profilePic.getTag().toString().equals("deletephoto"))
								finish();
							else
							{
								try {
								    
									// The displayed bitmap is written as JPEG at quality 80 to
									// DirectoryPath plus "upload.jpg", the file name the upload
									// task reads back.
									Bitmap bmp = ((BitmapDrawable)profilePic.getDrawable()).getBitmap();
									FileOutputStream out = new FileOutputStream(ConstantData.DirectoryPath + "upload.jpg");
									bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
									out.close();
								} catch (Exception e) {
								    e.printStackTrace();
								}
								
								// Replaces the shared field with a new dialog, so ImageUploadTask
								// dismisses the upload dialog and not the finished save dialog.
								dialog=ProgressDialog.show(EditProfile.this, "Please wait...", "Uploading Photo", true);
								EditProfile.ImageUploadTask imageUploadTask=new EditProfile.ImageUploadTask();
								// The arguments are the file name relative to DirectoryPath and
								// the attendee id, read as filepath[0] and filepath[1].
								imageUploadTask.execute("upload.jpg",ConstantData.attendee_id);
							}
						}
						else
						{
							Toast.makeText(EditProfile.this, "Profile update failed. Please try again.", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	};
	
	private boolean isValidId(String id)
	{
	//Set the email pattern string
	    Pattern p = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	//Match the given string with the pattern
	    Matcher m = p.matcher(id);

	//check whether match is found 
	    boolean matchFound = m.matches();

	    return matchFound;
	}
	
	
	/**
	 * Uploads the saved photo as multipart form data, with the file, attendee_id and website_id,
	 * to uploadPhoto.php, returning the first line of the reply, or "" when the request throws.
	 */
	class ImageUploadTask extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... filepath) 
		{
			
			try
			{ 
	            HttpClient client = new DefaultHttpClient(); 
	            HttpContext localContext = new BasicHttpContext(); 
	            MultipartEntity reqEntity=new MultipartEntity();
	            reqEntity.addPart("photo",new FileBody(new File(ConstantData.DirectoryPath + filepath[0])));
	            reqEntity.addPart("attendee_id",new StringBody(filepath[1]));
	            reqEntity.addPart("website_id", new StringBody(ConstantData.website_id));
	            HttpPost post = new HttpPost(ConstantData.url + "uploadPhoto.php"); 
	            post.setEntity(reqEntity);
	            HttpResponse response = client.execute(post, localContext); 
	            BufferedReader reader = new BufferedReader(new InputStreamReader( response.getEntity().getContent(), "UTF-8")); 
	            // Only the first line of the body is kept, and it becomes the new photo name on
	            // success.
	            String sResponse=reader.readLine();
	            reader.close();
	            return sResponse;
			} 
	        catch (ClientProtocolException e) 
	        {
	        	e.printStackTrace();
	        } 
	        catch (IOException e)
	        {
	        	e.printStackTrace();
	        } 
				
			return "";
		}

		protected void onProgressUpdate(Void...unsued)
		{ 
	    	
		}
	
		protected void onPostExecute(String sResponse) 
		{ 
			DBImporter db=null;
			try
			{
				// Dismisses the upload dialog set in SaveAttendee's result runnable.
				if(dialog.isShowing()) 
	            	dialog.dismiss();
				
				System.out.println("Response : "+sResponse);
				// An empty reply and replies "0" and "2" mean the upload failed. Any other reply
				// is stored as the attendee's photo_name.
				if(!sResponse.equals("") && !sResponse.equals("0") && !sResponse.equals("2"))
				{
					db=new DBImporter(getApplicationContext());
					db.open();
					// The reply replaces photo_name in the local attendee row.
					db.editTableData("tb_attendees", new String[]{"photo_name"}, new String[]{sResponse}, "attendee_id="+ConstantData.attendee_id);
					db.close();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "There was some error in uploading photo.", Toast.LENGTH_LONG).show();
				}
				// Reached from both the success and the error branch, so the screen closes once
				// the upload reply has been handled.
				finish();
				
			}
			catch(Exception e) 
			{ 
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}
		}
	} 
}
