/*
 * Lets the user edit an attendee profile, send it to the server and optionally upload a profile
 * photo. onCreate wires collapsible sections, a country autocomplete, up to three industry pickers
 * loaded from the local database and a photo chooser. Save runs SaveAttendee, which checks the
 * email, calls addAttndeeProfile to post the fields to edit_profile.php and then reacts to the
 * numeric reply. On success it writes the shown photo to upload.jpg and hands it to
 * ImageUploadTask, or goes straight to Home_Grid. The fields respons, server_response, newMailid
 * and dialog carry state between the UI thread and these background steps.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.ProfileData;

import org.apache.http.HttpEntity;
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
 * Activity screen built on BaseActivity; all network work happens in the two AsyncTask inner
 * classes, never in the click handlers themselves.
 */
public class Profile extends BaseActivity {

	/**
	 * Expanded or collapsed state for the three section headers; each header's click handler flips
	 * one of these flags and shows or hides its layout to match. Only basicOn starts true, because
	 * the basic section starts expanded.
	 */
	private boolean basicOn, contactOn, matchmakingOn;
	private LinearLayout basicInfo, contactInfo, matchMaking;
	private TextView txtBasicInfo, txtContactInfo, txtMatchMaking, txtPrivate;
	private CheckBox chkPrivate;
	private ProgressDialog dialog;
	/**
	 * Ids read from the first three industry rows in setIndustries; on save each becomes the
	 * bracketed prefix of its industry value, as in "[id]:choices".
	 */
	private String industryID1, industryID2, industryID3;
	private SharedPreferences.Editor preference_editor;
	private SharedPreferences preference_settings;
	private ImageView profilePic;
	/**
	 * Both are written by addAttndeeProfile on the background thread and read by the runnables
	 * SaveAttendee posts. respons starts at -1, so if no integer reply is parsed it keeps that or
	 * an earlier value.
	 */
	private String server_response = "";
	private int respons = -1;
	/**
	 * newMailid is set from the email field in SaveAttendee just before saving; oldMailid stays
	 * empty in this class, so email_change is sent as "1" whenever an email is entered.
	 */
	private String oldMailid = "", newMailid = "";

	/**
	 * Created on the UI thread in onCreate so doInBackground can post its result handling back to
	 * the UI thread.
	 */
	private Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		// The "login" preferences file holds the help-shown flag and, after a successful save, the
		// attendee id and sync flags.
		preference_settings = getSharedPreferences("login", Context.MODE_PRIVATE);
		preference_editor = preference_settings.edit();

		ImageView helpButton = (ImageView) findViewById(R.id.helpButton);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopUpForHelp();
			}
		});
		mhandler = new Handler();
		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("MyPROFILE");

		// getExtras() may be null when the screen is started without extras; the resulting
		// exception is swallowed, which also skips the help popup check below in that case.
		try {
			// Any non-null "from" extra hides the back button.
			if (getIntent().getExtras().getString("from") != null) {
				findViewById(R.id.backButton).setVisibility(View.GONE);
			}
			if (preference_settings.getBoolean("login_help", true)) {
				showPopUpForHelp();
			}
		} catch(Exception ex) {}

		((ImageView) findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		((ImageView) findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);

		((Button) findViewById(R.id.customButton)).setVisibility(View.GONE);
		((Button) findViewById(R.id.customButton)).setText("Skip");
		((Button) findViewById(R.id.customButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Profile.this, Home_Grid.class);
				startActivity(intent);
				finish();
			}
		});

		// field layouts
		chkPrivate = (CheckBox) findViewById(R.id.chkPrivate);
		txtPrivate = (TextView) findViewById(R.id.txtPrivate);
		txtPrivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chkPrivate.toggle();
			}
		});
		basicInfo = (LinearLayout) findViewById(R.id.BasicInfoLayout);
		contactInfo = (LinearLayout) findViewById(R.id.ContactInfoLayout);
		matchMaking = (LinearLayout) findViewById(R.id.MatchMakingLayout);
		txtBasicInfo = (TextView) findViewById(R.id.txtBasicInfo);
		txtContactInfo = (TextView) findViewById(R.id.txtContactInfo);
		txtMatchMaking = (TextView) findViewById(R.id.txtMatchMaking);
		TextView txtNote = (TextView) findViewById(R.id.txtNote);
		txtNote.setText(Html.fromHtml("<b>Note:</b> <i>Your private contact info will only be shared with an attendee when you add that attendee to your MyCONTACTS list, and click the " +
				"\"Share\" button.</i>"));

		// Matches the basic section starting expanded, so the first tap on its header collapses
		// it.
		basicOn = true;

		txtBasicInfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (basicOn) {
					basicOn = false;
					basicInfo.setVisibility(View.GONE);
					txtBasicInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.expand_btn), null);
				} else {
					basicOn = true;
					basicInfo.setVisibility(View.VISIBLE);
					txtBasicInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.collapse_btn), null);
				}
			}
		});
		txtContactInfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (matchmakingOn) {
					matchmakingOn = false;
					contactInfo.setVisibility(View.GONE);
					txtContactInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.expand_btn), null);
				} else {
					matchmakingOn = true;
					contactInfo.setVisibility(View.VISIBLE);
					txtContactInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.collapse_btn), null);
				}
			}
		});

		if (ConstantData.hasMatchmaking) {
			txtMatchMaking.setVisibility(View.VISIBLE);
			txtMatchMaking.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (contactOn) {
						contactOn = false;
						matchMaking.setVisibility(View.GONE);
						txtMatchMaking.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.expand_btn), null);
					} else {
						contactOn = true;
						matchMaking.setVisibility(View.VISIBLE);
						txtMatchMaking.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.collapse_btn), null);
					}
				}
			});
		} else {
			txtMatchMaking.setVisibility(View.GONE);
		}

		setcountryList();

		((EditText) findViewById(R.id.edtEmail)).setText("");
		((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String fname = (((EditText) findViewById(R.id.edtFirstName)).getText().toString().trim());
				String lname = (((EditText) findViewById(R.id.edtLastName)).getText().toString().trim());

				// Only first and last name are required; they are trimmed, so whitespace-only
				// input is rejected before any background work starts.
				if (fname.equals("") || lname.equals("")) {
					Toast.makeText(Profile.this, "Mandatory fields can not be empty.", Toast.LENGTH_LONG).show();
				} else {
					new SaveAttendee().execute();
				}
			}
		});

		profilePic = (ImageView) findViewById(R.id.takePhoto);
		// The tag is the only record of whether a user photo is shown: "nophoto" or "photo".
		// SaveAttendee reads it to decide whether to upload.
		profilePic.setTag("nophoto");
		profilePic.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
				builder.setTitle("Select");
				// The item index picks the request code used in onActivityResult: 0 for the camera
				// and 1 for the gallery. Delete only resets the image and the tag locally.
				builder.setItems(new CharSequence[] { "Take Photo", "Select From Gallery", "Delete Photo" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(cameraIntent, 0);
						} else if (which == 1) {
							Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, 1);
						} else if (which == 2) {
							profilePic.setImageResource(R.drawable.addphoto_img);
							profilePic.setTag("nophoto");
						}
					}
				});
				builder.create().show();
			}
		});

		setIndustries();
	}

	/**
	 * Feeds suggestions to the country field; the field still accepts any typed text, which is
	 * sent as is.
	 */
	private void setcountryList() {
		String[] COUNTRIES = new String[] {"Albania", "Algeria", "American Samoa", "Angola", "Anguilla", "Antigua", "Argentina", "Aruba",
				"Ascension Island", "Australia", "Azerbaijan", "Azores", "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belgium", "Belize", "Benin", "Bermuda",
				"Brazil", "British Virgin Islands", "Brunei Darussalam", "Bulgaria", "Cambodia", "Cameroon Republic", "Canada", "Canary Islands",
				"Cape Verde Islands", "Cayman Islands", "Channel Islands", "Chile", "China", "Christmas Island", "Cocos Islands",
				"Colombia", "Comoros", "Congo", "Congo (Democratic Republic)", "Cook Islands", "Costa Rica", "Croatia", "Cuba", "Cyprus", "Denmark", "Denmark Greenland",
				"Djibouti", "Dominica", "Dominican Republic", "Ecuador", "Egypt", "El Salvador", "Equatorial Guinea", "Eritrea", "Estonia",
				"Falkland Islands", "Faroes", "Fiji", "Finland", "France", "French Guiana", "French Polynesia", "Gabon", "Gambia",
				"Georgia", "Germany", "Ghana", "Gibraltar", "Greece", "Greenland", "Grenada", "Guadeloupe", "Guadeloupe", "Guam", "Guatemala",
				"Guinea", "Guinea-Bissau", "Guyana", "Haiti", "Honduras", "Hong Kong", "Iceland", "India", "Indonesia", "Iran",
				"Iraq", "Ireland", "Isle of Man", "Israel", "Italy", "Ivory Coast", "Jamaica", "Japan", "Jordan", "Kazakhstan", "Kenya",
				"Kiribati", "Korea (North)", "Korea (South)", "Kuwait", "Latvia", "Lebanon", "Liberia", "Libya", "Lithuania", "Macau", "Madagascar",
				"Madeira", "Malaysia", "Maldives", "Malta", "Marshall Islands", "Martinique", "Mauritania", "Mauritius", "Mexico", "Micronesia", "Monaco",
				"Montserrat", "Morocco", "Mozambique", "Myanmar", "Namibia", "Nauru", "Netherland", "Netherlands", "Netherlands Antilles", "New Caledonia",
				"New Caledonia", "New Zealand", "Nicaragua", "Nigeria", "Norway", "Oman", "Pakistan", "Panama", "Paupa New Guinea", "Peru", "Philippines",
				"Poland", "Portugal", "Puerto Rico", "Qatar", "Reunion", "Romania", "Russia", "Samoa", "Sao Tome et Principe", "Saudi Arabia",
				"Senegal", "Serbia & Montenegro", "Seychelles", "Sierra Leone", "Singapore", "Slovenia", "Solomon Islands", "Somalia", "South Africa",
				"South Georgia", "South Korea", "Spain", "Sri Lanka", "St Kitts & Nevis", "St Lucia", "St Pierre and Miquelon", "St Vincent", "St. Lucia", "Sudan",
				"Suriname", "Sweden", "Switzerland", "Syria", "Taiwan", "Tanzania", "Thailand", "Timor-Leste", "Togo", "Tonga",
				"Trinidad & Tobago", "Tunisia", "Turkey", "Turkmenistan", "Turks & Caicos Islands", "Tuvalu", "Ukraine",
				"United Arab Emirates", "United Kingdom", "United States", "Uruguay", "Vanuatu", "Venezuela", "Vietnam", "Virgin Islands (British)",
				"Virgin Islands (US)", "Western Sahara", "Yemen", "Luxembourg", "Austria", "Czech Republic", "Canada" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.auto_list_item, COUNTRIES);
		AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.edtCountry);
		textView.setAdapter(adapter);
	}

	/**
	 * Fills at most three fixed industry slots from the first three cursor rows; any further rows
	 * are ignored. The label is URL-decoded, while fieldValue is kept encoded and decoded later in
	 * showIndustriesDialog. With no rows the matchmaking header is hidden, and any exception is
	 * only printed.
	 */
	private void setIndustries() {
		try {
			DBImporter db = new DBImporter(this);
			db.open();
			Cursor c = db.getIndustries();
			if (c != null && c.getCount() > 0) {

				// Both focus and click open the dialog: the first tap on an unfocused field only
				// gives it focus, and later taps while it keeps focus arrive as clicks.
				if (c.moveToFirst()) {
					LinearLayout industry1 = (LinearLayout) findViewById(R.id.industry1);
					industryID1 = c.getString(c.getColumnIndex("industry_id"));
					industry1.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtIndustry1)).setText(Uri.decode(c.getString(c.getColumnIndex("fieldName"))));
					final String values = c.getString(c.getColumnIndex("fieldValue"));
					((EditText) findViewById(R.id.edtIndustry1)).setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								showIndustriesDialog(values, v);
							}
						}
					});
					((EditText) findViewById(R.id.edtIndustry1)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showIndustriesDialog(values, v);
						}
					});
				}
				// Each later slot is filled only if the cursor has another row, so a single row
				// leaves slots two and three untouched.
				if (c.moveToNext()) {
					LinearLayout industry2 = (LinearLayout) findViewById(R.id.industry2);
					industryID2 = c.getString(c.getColumnIndex("industry_id"));
					industry2.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtIndustry2)).setText(Uri.decode(c.getString(c.getColumnIndex("fieldName"))));
					final String values = c.getString(c.getColumnIndex("fieldValue"));
					((EditText) findViewById(R.id.edtIndustry2)).setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								showIndustriesDialog(values, v);
							}
						}
					});
					((EditText) findViewById(R.id.edtIndustry2)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showIndustriesDialog(values, v);
						}
					});
				}
				if (c.moveToNext()) {
					LinearLayout industry3 = (LinearLayout) findViewById(R.id.industry3);
					industryID3 = c.getString(c.getColumnIndex("industry_id"));
					industry3.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtIndustry3)).setText(Uri.decode(c.getString(c.getColumnIndex("fieldName"))));
					final String values = c.getString(c.getColumnIndex("fieldValue"));
					((EditText) findViewById(R.id.edtIndustry3)).setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								showIndustriesDialog(values, v);
							}
						}
					});
					((EditText) findViewById(R.id.edtIndustry3)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showIndustriesDialog(values, v);
						}
					});
				}
			} else {
				txtMatchMaking.setVisibility(View.GONE);
			}
			// Both the cursor and the database are closed on the normal path; an exception before
			// this point skips closing them.
			if (c != null) {
				c.close();
			}
			db.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Decodes the stored option list by URL-decoding and then HTML-decoding it to plain text,
	 * splits it on "|", and trims and sorts the options. For example, "b | a|c" becomes a, b, c.
	 * Text without "|" becomes a single option.
	 */
	private void showIndustriesDialog(String values, final View v) {
		String list = "" + Html.fromHtml(Uri.decode(values));
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select");
		String[] valuelist;
		if (list.contains("|")) {
			valuelist = list.split("\\|");
			ArrayList<String> aList = new ArrayList<String>();
			for (String string : valuelist) {
				aList.add(string.trim());
			}
			Collections.sort(aList);
			// Copying back is safe because aList holds exactly one entry per split element.
			for (int i = 0; i < aList.size(); i++) {
				valuelist[i] = aList.get(i);
			}
		} else {
			valuelist = new String[] { list };
		}

		final boolean[] checkedItems = new boolean[valuelist.length];
		// The field's tag holds the previous choices joined by "|". Each old choice pre-checks the
		// first option equal to it, and choices no longer offered are dropped.
		String old = (String) ((EditText) v).getTag();
		if (old != null) {
			String[] olditem;
			if (!old.equals("") && old.contains("|"))
				olditem = old.split("\\|");
			else
				olditem = new String[] { old };
			for (int i = 0; i < olditem.length; i++) {
				for (int j = 0; j < valuelist.length; j++) {
					if (olditem[i].equals(valuelist[j])) {
						checkedItems[j] = true;
						break;
					}
				}
			}
		}

		// No per-click work is needed: the dialog's ListView tracks the checked state, and the OK
		// handler reads it.
		builder.setMultiChoiceItems(valuelist, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			}
		});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Joins checked options in list order. Checking "a" and "c" sets the tag to "a|c"
				// and shows "a" and "c" on separate lines; checking nothing sets the tag to "",
				// which is still sent as "[id]:" because the tag is non-null.
				ListView list = ((AlertDialog) dialog).getListView();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < list.getCount(); i++) {
					boolean checked = list.isItemChecked(i);
					if (checked) {
						if (sb.length() > 0) {
							sb.append("|");
						}
						sb.append(list.getItemAtPosition(i));
					}
				}
				((EditText) v).setTag(sb.toString());
				((EditText) v).setText(sb.toString().replaceAll("\\|", "\n"));
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Runs on the SaveAttendee background thread. It reads every field, builds a ProfileData,
	 * posts its encode() result as form field "data" and turns the reply into respons, storing a
	 * positive id in preferences.
	 */
	private void addAttndeeProfile()
	{
		//get all values from fields
		String fname = ((EditText) findViewById(R.id.edtFirstName)).getText().toString().replace("\"", "\\\"");

		String lname = ((EditText) findViewById(R.id.edtLastName)).getText().toString().replace("\"", "\\\"");

		String email = ((EditText) findViewById(R.id.edtEmail)).getText().toString().replace("\"", "\\\"");

		String oranization = ((EditText) findViewById(R.id.edtOrg)).getText().toString().replace("\"", "\\\"");

		String position = ((EditText) findViewById(R.id.edtPosition)).getText().toString().replace("\"", "\\\"");

		String phone = ((EditText) findViewById(R.id.edtMobile)).getText().toString().replace("\"", "\\\"");

		String officePhone = ((EditText) findViewById(R.id.edtOfficePhone)).getText().toString().replace("\"", "\\\"");

		String otherPhone = ((EditText) findViewById(R.id.edtOtherPhone)).getText().toString().replace("\"", "\\\"");

		String twitter = ((EditText) findViewById(R.id.edtTwitter)).getText().toString().replace("\"", "\\\"");

		String website = ((EditText) findViewById(R.id.edtWebsite)).getText().toString().replace("\"", "\\\"");

		String city = ((EditText) findViewById(R.id.edtCity)).getText().toString().replace("\"", "\\\"");

		String state = ((EditText) findViewById(R.id.edtState)).getText().toString().replace("\"", "\\\"");

		String country = ((AutoCompleteTextView) findViewById(R.id.edtCountry)).getText().toString().replace("\"", "\\\"");

		String zip = ((EditText) findViewById(R.id.edtZip)).getText().toString().replace("\"", "\\\"");
		String bio = ((EditText) findViewById(R.id.edtBio)).getText().toString().replace("\"", "\\\"");
		String otherInterest = ((EditText) findViewById(R.id.edtOtherInterest)).getText().toString().replace("\"", "\\\"");
		String add1 = ((EditText) findViewById(R.id.edtAdd1)).getText().toString().replace("\"", "\\\"");
		String add2 = ((EditText) findViewById(R.id.edtAdd2)).getText().toString().replace("\"", "\\\"");

		String industry1 = "", industry2 = "", industry3 = "";
		// A null tag means the industry dialog was never confirmed for that slot, so an empty
		// string is sent. Otherwise, with id "7" and tag "a|c", the value is "[7]:a|c".
		if (findViewById(R.id.edtIndustry1).getTag() != null) {
			industry1 = (String) ((EditText) findViewById(R.id.edtIndustry1)).getTag();
			industry1 = "[" + industryID1 + "]:" + industry1;
		}
		if (findViewById(R.id.edtIndustry2).getTag() != null) {
			industry2 = (String) ((EditText) findViewById(R.id.edtIndustry2)).getTag();
			industry2 = "[" + industryID2 + "]:" + industry2;
		}
		if (findViewById(R.id.edtIndustry3).getTag() != null) {
			industry3 = (String) ((EditText) findViewById(R.id.edtIndustry3)).getTag();
			industry3 = "[" + industryID3 + "]:" + industry3;
		}
		String is_private = "0";
		String email_change = "0";
		if (!newMailid.equals(oldMailid))
			email_change = "1";

		// The private checkbox is sent as "1" when checked and "0" otherwise.
		if (chkPrivate.isChecked()) {
			is_private = "1";
		}
		ProfileData json_data = new ProfileData(
						fname,
						lname,
						email,
						oranization,
						position,
						phone,
						officePhone,
						otherPhone,
						twitter,
						website,
						city,
						state,
						country,
						zip,
						bio,
						otherInterest,
						"",
						"",
						industry1,
						industry2,
						industry3,
						is_private,
						add1,
						add2,
						email_change
		);

		// The same 30-second limit applies to connecting and to each socket read.
		int TIMEOUT_MILLISEC = 30000;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpClient client = new DefaultHttpClient(httpParams);

		HttpPost request = new HttpPost(ConstantData.url + "edit_profile.php");
		System.out.println("Request :" + request.getURI());
		System.out.println("Post:" + json_data.encode());
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("data", json_data.encode()));

			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			request.setEntity(p_entity);
			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);

			// Reads the reply one byte at a time into a growable buffer, then decodes it with the
			// platform default charset.
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			server_response = new String(baf.toByteArray());
			Log.e("Profile", "Create profile server response: " + server_response);
			// A non-integer reply is logged and respons keeps its earlier value. A positive reply
			// becomes the attendee id in ConstantData and preferences and flags that a sync is
			// due. Zero or a negative code leaves preferences unchanged.
			try {
				respons = Integer.parseInt(server_response);
				if (respons > 0) {
					ConstantData.attendee_id = server_response;
					System.out.println("Server response: " + server_response);
					preference_editor.putString("attendee_id", server_response);
					preference_editor.putBoolean("show_sync_popup", true);
					preference_editor.putBoolean("isSynced", false);
					preference_editor.commit();
				}
			} catch (Exception ex) {
				Log.e("Add profile", "Add profile failed" + ex.toString());
				return;
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Pressing OK stores login_help as false, which stops onCreate from showing the tip again.
	 * Closing it by touching outside does not store the flag, so the tip returns next time.
	 */
	private void showPopUpForHelp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog	alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_profile));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					preference_editor.putBoolean("login_help", false);
					preference_editor.commit();
					alertDialog.cancel();
				}
			});
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == -1) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			int width = photo.getWidth();
			int height = photo.getHeight();
			int newWidth = 120;
			int newHeight = 180;

			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			float ratio = Math.max(scaleWidth, scaleHeight);

			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			Bitmap resizedBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
			photo.recycle();
			profilePic.setImageBitmap(resizedBitmap);
			profilePic.setTag("photo");
		} else if (requestCode == 1 && resultCode == -1) {
			// Looks up the DATA column for the picked content URI to get a file path, so the EXIF
			// orientation can be read from the file.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			try {
				ExifInterface exif = new ExifInterface(picturePath);
				Bitmap photo = BitmapFactory.decodeFile(picturePath);

				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

				int width = photo.getWidth();
				int height = photo.getHeight();
				int newWidth = 120;
				int newHeight = 180;

				// Rotation is applied after scaling, so for 90 and 270 degrees the targets are
				// swapped. A 4000x3000 image with ROTATE_90 gets ratios 0.045 and 0.04, is scaled
				// by 0.045 to 180x135, and after rotation is 135 wide and 180 high.
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90
						|| orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					newWidth = 180;
					newHeight = 120;
				}
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				float ratio = Math.max(scaleWidth, scaleHeight);

				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);

				// Only the three rotations are corrected; other orientation values, such as flips,
				// are scaled without rotation.
				switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270);
					break;
				}
				Bitmap resizedBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
				photo.recycle();
				profilePic.setImageBitmap(resizedBitmap);
				profilePic.setTag("photo");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ties the save flow together: progress dialog, email check, profile post, then upload or
	 * navigation based on respons.
	 */
	private class SaveAttendee extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog lives in a shared field because the success path replaces it with an
			// upload dialog that ImageUploadTask dismisses.
			dialog = ProgressDialog.show(Profile.this, "Please wait...", "Creating Attendee Profile.", true);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			newMailid = ((EditText) findViewById(R.id.edtEmail)).getText().toString();
			// An empty email is allowed; a non-empty invalid one stops the task before any
			// request, and the dialog is closed on the UI thread.
			if (!isValidId(newMailid) && !newMailid.equals("")) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Profile.this, "Please enter valid email address", Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
				return null;
			}
			addAttndeeProfile();
			// Success means the reply was a positive attendee id, not an id kept from an earlier
			// session.
			if (respons > 0) {
				mhandler.post(new Runnable() {

					@Override
					public void run() {

						dialog.dismiss();
						Toast.makeText(Profile.this, "Your profile updated successfully.", Toast.LENGTH_LONG).show();
						// The shown bitmap is written as JPEG at quality 80 to upload.jpg. The
						// task then gets the file name and the attendee id in the order it reads
						// them as filepath[0] and filepath[1]. If writing fails, the error is
						// printed and the upload still starts.
						if (!profilePic.getTag().toString().equals("nophoto"))
						{
							try {
								Bitmap bmp = ((BitmapDrawable) profilePic.getDrawable()).getBitmap();
								FileOutputStream out = new FileOutputStream(ConstantData.DirectoryPath + "upload.jpg");
								try {
									bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
								} finally {
									out.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							dialog = ProgressDialog.show(Profile.this, "Please wait...", "Uploading Photo", true);
							ImageUploadTask imageUploadTask = new ImageUploadTask();
							imageUploadTask.execute(new String[] { "upload.jpg", server_response });
						} else
						{
							// Without a user photo there is nothing to upload, so the screen moves
							// on to Home_Grid immediately.
							Intent profile_intent = new Intent(Profile.this, Home_Grid.class);
							startActivity(profile_intent);
							finish();
						}
					}
				});
			} else {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						String message;
						// Maps reply codes to messages: -1 means a profile already exists from
						// another device, -2 means the server lost the data, and any other
						// non-positive value gets the generic message.
						if (respons == -1) {
							message = "You have already created profile on other device. Please sync from Home Screen to load profile data.";
						} else if (respons == -2) {
							message = "Your profile data is lost from server. Please contact support team.";
						} else {
							message = "Profile update failed. Please try again.";
						}
						Toast.makeText(Profile.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}

	private boolean isValidId(String id) {
		Pattern pattern;
		pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
		Matcher matcher = pattern.matcher(id);
		return matcher.matches();
	}

	/**
	 * Posts the saved photo file as part "photo" and the attendee id as part "attendee_id" to
	 * uploadPhoto.php. It returns the first line of the reply, or "" if the request throws.
	 */
	class ImageUploadTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... filepath) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();

				MultipartEntity multipartEntity = new MultipartEntity();
				multipartEntity.addPart("photo", new FileBody(new File(ConstantData.DirectoryPath + filepath[0])));
				multipartEntity.addPart("attendee_id", new StringBody(filepath[1]));

				HttpPost httpPost = new HttpPost(ConstantData.url + "uploadPhoto.php");
				httpPost.setEntity(multipartEntity);
				HttpResponse response = client.execute(httpPost, httpContext);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				try {
					// The connection manager is shut down after the first reply line is read,
					// whether reading succeeds or throws.
					return reader.readLine();
				} finally {
					client.getConnectionManager().shutdown();
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

		protected void onProgressUpdate(Void... unsued) {
		}

		/**
		 * Closes the upload dialog and opens Home_Grid whatever the reply, including an empty one
		 * after a failed upload.
		 */
		protected void onPostExecute(String sResponse) {
			try {
				if (dialog.isShowing())
					dialog.dismiss();
				System.out.println("Response : " + sResponse);
				Intent profile_intent = new Intent(Profile.this, Home_Grid.class);
				startActivity(profile_intent);
				finish();
			} catch (Exception e) {
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}
		}
	}
}
