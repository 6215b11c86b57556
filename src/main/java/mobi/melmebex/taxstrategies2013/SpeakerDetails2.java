/*
 * Shows one speaker's record, chosen by the int extra "speaker_id" on the launching intent, and
 * lets the user act on it. onCreate reads the speaker row through DBImporter and fills the text
 * views, hiding any whose value is empty or "null". It also wires the email, call, web and Twitter
 * actions and stores bio, speakingAt, speakingAttArr, ids and notes in fields. It then adds up to
 * three tabs whose contents createTabDetails builds from those fields, so the fields must be set
 * before the tabs are added. ConstantData.hasMySpeakers switches between a help button plus an
 * Add/Remove button and a home button. The Notes tab edits the speaker note and writes it back
 * through the database.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class SpeakerDetails2 extends BaseActivity {
	private TextView txtName, txtTitle, txtCompany, txtAdd1, txtAdd2,
			txtCity, txtState, txtZip, txtCountry;
	/**
	 * Holds the Twitter value read in onCreate; the click listener overwrites it with the URL it
	 * builds, so a later click starts from that URL, which already contains "twitter.com" and
	 * "http", and opens it unchanged.
	 */
	private String txtTwitter = "";
	private LinearLayout callSpeaker, emailSpeaker, webSpeaker;
	private TabHost mTabHost;
	/**
	 * phone, fax, email and web come from decodeOrEmpty, so a missing column becomes "" and the
	 * equals("") checks can hide the matching action; bio and speakingAt start as "" so their tabs
	 * are skipped when nothing is loaded.
	 */
	private String phone, fax, email,web=null, bio="",speakingAt="";
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;
	private Button addToMyShow,saveNoteButton;
	/**
	 * Either the saved note text or the note_hint string, which stands for "no note" and is
	 * compared against in createTabDetails to pick between setHint and setText.
	 */
	private String notes;
	private LinearLayout notesDoneLayout;
	private View botom_bar;
	/**
	 * speakingAttArr is speakingAt split back on "<br>"; the row built for speakingAttArr[i] in
	 * the Speaking At tab takes ids[i] as its tag.
	 */
	private String[] speakingAttArr;
	private String[] ids = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speakerdetail);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		ScrollView scrll = (ScrollView) findViewById(R.id.scrollView1);
		// Posted so the jump to the top happens after the first layout pass, once the scroll view
		// has measured its content.
		scrll.post(new Runnable() { 
		    public void run() { 
		    	ScrollView scrll = (ScrollView) findViewById(R.id.scrollView1);
		        scrll.fullScroll(ScrollView.FOCUS_UP); 
		    } 
		});

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setBottomBarVisibility();
		TextView tv = (TextView) findViewById(R.id.topNavigation_txtViewName);
		tv.setText("DETAILS");
		ImageView imgvBack = (ImageView) findViewById(R.id.backButton);
		
		// Back only finishes this activity, so any result code set by the Add/Remove button is
		// delivered to the caller.
		imgvBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {			
              finish();
			}

		});
		
        // With the my-speakers feature on, the help button and the Add/Remove button are shown and
        // the home button is hidden; with it off the reverse holds.
        if(ConstantData.hasMySpeakers)
        {
        	findViewById(R.id.helpButton).setVisibility(View.VISIBLE);
        	((ImageView) findViewById(R.id.helpButton))
    		.setOnClickListener(new OnClickListener() {
    			public void onClick(View view) {
    			    showPopUpForHelp();
    			}

    		});
        }
        else
        {
        	findViewById(R.id.helpButton).setVisibility(View.GONE);
        }
        
        

		
		if(!ConstantData.hasMySpeakers)
		{
			findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.homeButton))
			.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					// FLAG_ACTIVITY_CLEAR_TOP returns to an existing Home_Grid instance and
					// finishes the activities above it instead of stacking a new copy.
					Intent intent = new Intent(getApplicationContext(),Home_Grid.class);	
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

			});
		}
		else {
			((ImageView) findViewById(R.id.homeButton)).setVisibility(View.GONE);
		}
		notesDoneLayout = (LinearLayout)findViewById(R.id.notesDoneLayout);
		saveNoteButton = (Button)findViewById(R.id.saveNotesButton);
		botom_bar = findViewById(R.id.bottom_bar);

		txtName = (TextView) findViewById(R.id.txtName);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtCompany = (TextView) findViewById(R.id.txtCompany);

		txtAdd1 = (TextView) findViewById(R.id.txtAdd1);
		txtAdd2 = (TextView) findViewById(R.id.txtAdd2);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtState = (TextView) findViewById(R.id.txtState);
		txtZip = (TextView) findViewById(R.id.txtZip);
		txtCountry = (TextView) findViewById(R.id.txtCountry);

		callSpeaker = (LinearLayout) findViewById(R.id.callSpeaker);
		emailSpeaker = (LinearLayout) findViewById(R.id.sendMessageSpeaker);
		webSpeaker = (LinearLayout) findViewById(R.id.webSpeaker);

		/* getting data from the database */
		DBImporter db = new DBImporter(this);
		// A failed open is only printed; the code below still runs queries on this importer.
		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		addToMyShow = (Button)findViewById(R.id.customButton);
		// getExtras() must be non-null, so the launching intent has to carry extras; getInt yields
		// 0 when "speaker_id" is absent.
		final String id=String.valueOf(getIntent().getExtras().getInt("speaker_id"));
		if(ConstantData.hasMySpeakers)
		{
			addToMyShow.setVisibility(View.VISIBLE);
			// The button label records membership, and the click handler reads it back to decide
			// between adding and removing.
			if(db.isInMyContact(id))
			{
				addToMyShow.setText("Remove");
			}
			else
			{
				addToMyShow.setText("Add"); 
			}
			addToMyShow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets result code 333 on every click, whether adding or removing, so the
					// caller receives it when this activity finishes.
					setResult(333);
					// Uses its own importer because the one opened in onCreate is closed before
					// onCreate returns.
					DBImporter db = new DBImporter(SpeakerDetails2.this);
					try {
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if (addToMyShow.getText().toString().equals("Add")) {
						addToMyShow.setText("Remove");
						Toast.makeText(getApplicationContext(), "Added to MyContacts", Toast.LENGTH_SHORT).show();
						db.addSpeakerToMyContacts(ConstantData.user_id,id);
					} 
					else if (addToMyShow.getText().toString().equals("Remove")) {
						addToMyShow.setText("Add");
						Toast.makeText(getApplicationContext(), "Removed from MyContacts", Toast.LENGTH_SHORT).show();
						db.removeSpeakerToMyContacts(ConstantData.user_id,id);
					}
							
					db.close();
				}

			});
		}
		else
		{
			addToMyShow.setVisibility(View.GONE);
		}
		// Columns are read straight from the cursor as returned, with no move call here, so
		// getSpeakerDetails must hand back a cursor already on the speaker row.
		Cursor c = db.getSpeakerDetails(String.valueOf(getIntent().getExtras().getInt("speaker_id")));
		if(c!=null)
		{
				// Each field is URL-decoded, then run through Html.fromHtml to turn entities into
				// characters; for example "A%20%26amp%3B%20B" decodes to "A &amp; B" and then
				// becomes "A & B".
				String name = Uri.decode(c.getString(c.getColumnIndex("speaker_name")))+" "+Uri.decode(c.getString(c.getColumnIndex("speaker_last_name")));
				name = Html.fromHtml(name).toString();
				txtName.setText(name);
				// String.valueOf turns a null from Uri.decode into the literal "null", which is
				// why the address fields below also test for "null".
				String title = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_title"))));
				if(title.equals(""))
				{
					txtTitle.setVisibility(View.GONE);
				}
				title = Html.fromHtml(title).toString();
				txtTitle.setText(title);
				
				String company = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_company_name"))));
				if(company.equals(""))
				{
					txtCompany.setVisibility(View.GONE);
				}
				company = Html.fromHtml(company).toString();
				txtCompany.setText(company);
				String add1 = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_address1"))));
				add1 = Html.fromHtml(add1).toString();
				if(add1.equals("") || add1.equals("null"))
				{
					txtAdd1.setVisibility(View.GONE);
				}
				txtAdd1.setText(add1);
				String add2 = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_address2"))));
				add2 = Html.fromHtml(add2).toString();
				if(add2.equals("") || add2.equals("null"))
				{
					txtAdd2.setVisibility(View.GONE);
				}
				txtAdd2.setText(add2);
				
				// The whole Address block is hidden only when both lines are "" or both are
				// "null".
				if((add1.equals("") && add2.equals("")) || (add1.equals("null") && add2.equals("null")))
				{
					LinearLayout ll = (LinearLayout)findViewById(R.id.Address);
					ll.setVisibility(View.GONE);
				}
				
				String city = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_city"))));
				city = Html.fromHtml(city).toString();
				if (city.equals("") || city.equals("null")) {
					txtCity.setVisibility(View.GONE);
				}
				txtCity.setText(city);
				String state = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_state"))));
				state = Html.fromHtml(state).toString();
				if (state.equals("") || state.equals("null")) {
					txtState.setVisibility(View.GONE);
					// The stateDot layout is hidden together with the state text; zipDot below is
					// handled the same way for the zip.
					LinearLayout stateDot = (LinearLayout) findViewById(R.id.stateDot);
					stateDot.setVisibility(View.GONE);
				}
				txtState.setText(state);
				String zip = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_zip"))));
				zip = Html.fromHtml(zip).toString();
				if (zip.equals("") || zip.equals("null")) {
					txtZip.setVisibility(View.GONE);
					LinearLayout zipDot = (LinearLayout) findViewById(R.id.zipDot);
					zipDot.setVisibility(View.GONE);
				}
				txtZip.setText(zip);
				String country = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_country"))));
				country = Html.fromHtml(country).toString();
				if (country.equals("") || country.equals("null")) {
					txtCountry.setVisibility(View.GONE);
				}
				txtCountry.setText(country);
				
				// cityInfo is hidden only when city, state and zip are all "" or all "null"; a mix
				// such as city "" with state "null" leaves it visible.
				if (((city.equals("") && state.equals("")) && zip.equals(""))||((city.equals("null") && state.equals("null")) && zip.equals("null"))) {
					LinearLayout cityInfo = (LinearLayout) findViewById(R.id.cityInfo);
					cityInfo.setVisibility(View.GONE);
				}
				// decodeOrEmpty is used here instead of String.valueOf, so a null column gives ""
				// rather than "null".
				phone = decodeOrEmpty(c.getString(c.getColumnIndex("speaker_phone")));
				
				phone = Html.fromHtml(phone).toString();
				fax = decodeOrEmpty(c.getString(c.getColumnIndex("speaker_fax")));
				fax = Html.fromHtml(fax).toString();
				email = decodeOrEmpty(c.getString(c.getColumnIndex("speaker_email")));
				email = Html.fromHtml(email).toString();
				web = decodeOrEmpty(c.getString(c.getColumnIndex("speaker_web")));
				web = Html.fromHtml(web).toString();
				
				
				
				// The listener is still attached when the row is hidden, and its empty-address
				// branch shows a message instead of sending.
				if(email.equals(""))
				{
					emailSpeaker.setVisibility(View.GONE);
				}
             emailSpeaker.setOnClickListener(new OnClickListener() {
            	 @Override
 				public void onClick(View v) {

					if (email.equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(SpeakerDetails2.this);
						builder.setMessage("No email address provided.");
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										if (dialog != null) {
											dialog.cancel();
										}
									}
								});
						AlertDialog al = builder.create();
						al.requestWindowFeature(Window.FEATURE_NO_TITLE);
						al.show();
					} else {
						// The subject reads speakingAt when the user clicks, so it holds the event
						// names built later in onCreate, joined with "<br>".
						Intent email_intent = new Intent(Intent.ACTION_SEND);
						email_intent.setType("plain/text");
						email_intent.putExtra(android.content.Intent.EXTRA_EMAIL,
								new String[] { email });
						email_intent.putExtra(Intent.EXTRA_SUBJECT, "Speaking At: "+speakingAt);

						startActivity(Intent.createChooser(email_intent,
								"Send mail..."));
					}
				}

			});
	
				
				if(phone.equals(""))
				{
					callSpeaker.setVisibility(View.GONE);
				}
				
				callSpeaker.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if(phone.equals(""))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(SpeakerDetails2.this);
							builder.setMessage("No telephone number provided.");
							builder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (dialog != null) {
												dialog.cancel();
											}
										}
									});
							AlertDialog al = builder.create();
							al.requestWindowFeature(Window.FEATURE_NO_TITLE);
							al.show();
						}
						else {
							// Confirms with the number before dialling; ACTION_CALL with "tel:"
							// plus the number is only started from the Call button.
							AlertDialog.Builder builder = new AlertDialog.Builder(SpeakerDetails2.this);
							builder.setMessage(phone);
							builder.setPositiveButton("Call",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (dialog != null) {
												Intent callIntent = new Intent(
														Intent.ACTION_CALL,
														Uri.parse("tel:" + phone));
												startActivity(callIntent);
												dialog.cancel();
											}
										}
									});
							builder.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (dialog != null) {
												dialog.cancel();
											}
										}
									});
							AlertDialog al = builder.create();
							al.requestWindowFeature(Window.FEATURE_NO_TITLE);
							al.show();
						}
					}
				});
				if(web.equals(""))
				{
					webSpeaker.setVisibility(View.GONE);
				}
				webSpeaker.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if(web.equals(""))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(SpeakerDetails2.this);
							builder.setMessage("No website address provided.");
							builder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (dialog != null) {
												dialog.cancel();
											}
										}
									});
							AlertDialog al = builder.create();
							al.requestWindowFeature(Window.FEATURE_NO_TITLE);
							al.show();
						}
						else
						{
							// Any failure to parse or launch, for example no app able to view the
							// URI, is caught and shown as "Invalid URL.".
							try {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(web));
								startActivity(i);
							} catch (Exception e) {
								Toast.makeText(SpeakerDetails2.this, "Invalid URL.", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
				
				
				
				txtTwitter = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_twitter_handle"))));
				LinearLayout twitter = (LinearLayout)findViewById(R.id.twitterHandle);
				// As with the address fields, a null handle arrives as "null" through
				// String.valueOf, so both "" and "null" hide the Twitter row.
				if(txtTwitter.equals("") || txtTwitter.equals("null"))
				{
					twitter.setVisibility(View.GONE);
				}
				
				twitter.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							if(! txtTwitter.contains("twitter.com")){
								if(txtTwitter.contains("http://")){
									txtTwitter = txtTwitter.replace("http://", "");
								}
								if(txtTwitter.contains("#")){
									txtTwitter = "http://mobile.twitter.com/#!/search/"+txtTwitter.replace("#","");
								}
								else if(txtTwitter.contains("%23")){
									txtTwitter = "http://mobile.twitter.com/#!/search/"+ txtTwitter.replace("%23","");
								}
								else{
									txtTwitter = "http://mobile.twitter.com/"+txtTwitter;
								}
							}
							if(!txtTwitter.contains("http"))
								txtTwitter = "http://"+txtTwitter;
							
							Uri intentUri = Uri.parse(txtTwitter);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(intentUri);
							startActivity(intent);
						}
						catch (Exception e) {
							Toast.makeText(SpeakerDetails2.this, "Invalid URL.", Toast.LENGTH_LONG).show();
						}
						
					}
				});

				
				
				

				bio = String.valueOf(Uri.decode(c.getString(c.getColumnIndex("speaker_bio"))));
				bio = ConstantData.replacesRectBrackets(bio);
				/*for Speaking At*/
				ids = db.getSpeakerSessRel(c.getString(c.getColumnIndex("speaker_id")), false);
				
			
				
				if (ids != null) {

					// Event names are joined with "<br>"; two sessions named "A" and "B" give
					// "A<br>B", which later becomes two rows.
					for (int k = 0; k < ids.length; k++) {
						String event_name = Uri.decode(db.getEventName(ids[k]));

						if (k == 0)
							speakingAt = event_name;
						else
							speakingAt += "<br>" + event_name;
					}

				}
				
				// With one event, or none, the array has a single element; with none that element
				// is "", but the Speaking At tab is then not added.
				if(speakingAt.contains("<br>"))
				{
					speakingAttArr = speakingAt.split("<br>");
				}
				else
				{
					speakingAttArr = new String[1];
					speakingAttArr[0]=speakingAt;
				}
				
				// Stored notes keep line breaks as "<br />" or "[br]", and both are turned back
				// into newlines for display and editing.
				notes=db.getSpeakersNotes(String.valueOf(getIntent().getExtras().getInt("speaker_id"))).replace("<br />","\n").replace("[br]","\n");
				if(notes.equals(""))
				{
					notes= getResources().getString(R.string.note_hint);
				}
				
				mTabHost = (TabHost) findViewById(android.R.id.tabhost);
			    // setup() is required before addTab when the TabHost is found by id rather than
			    // hosted by a TabActivity.
			    mTabHost.setup();
			    mTabHost.setBackgroundColor(Color.TRANSPARENT);
			    
			    
			    
			    // Tabs are added in the order Bio, Speaking At, Notes, each only when its text is
			    // non-empty; their contents are built by createTabDetails from the fields set
			    // above.
			    if(!bio.equals(""))
			    {
			    	TextView view1=new TextView(this);
			    	setupTab(view1, "Bio");
			    }
			    
			    if(!speakingAt.equals(""))
			    {
			    	TextView view2=new TextView(this);
			    	setupTab(view2, "Speaking At");
			    }
			    
			    
			    if(!notes.equals(""))
			    {
			    	View view=new View(this);
			    	setupTab(view, "Notes");
			    }
			   
			   
			    
			    String imgName = db.getSpeakerImageName(String.valueOf(getIntent().getExtras().getInt("speaker_id")));
				ImageView Image = (ImageView)findViewById(R.id.speakerImage);
				// With a file name, the large photo URL is built from ConstantData.clientURL and
				// handed to ImageDownloader with the speaker id; with none, the image view is
				// hidden.
				if(!imgName.equals(""))
				{
					String imageUrl = ConstantData.clientURL+"images/speaker_photos/large/"+imgName;
					ImageDownloader imageDownloader = new ImageDownloader();
					imageDownloader.download(imageUrl, Image,String.valueOf(getIntent().getExtras().getInt("speaker_id")));
				}
				else
				{
					Image.setVisibility(View.GONE);
				}
			
		       // The cursor and importer are closed here; every click handler opens its own
		       // importer when it needs the database.
		       c.close();
		       db.close();
		}
		else
		{
			db.close();
		}
	}

	private static String decodeOrEmpty(String s) {
		String decoded = Uri.decode(s);
		return decoded == null ? "" : decoded;
	}


	/**
	 * The tag string is both the tab label and the key createTabDetails switches on, so it must be
	 * exactly "Bio", "Speaking At" or "Notes".
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
		        .setContent(new TabContentFactory() {
		            public View createTabContent(String tag) {
		            	return createTabDetails(SpeakerDetails2.this, tag);
		            }
		        });
		    
		mTabHost.addTab(setContent);
	}

	/**
	 * Inflates the tabs_bg layout and puts the label into its tabsTitle view; the transparent
	 * background lets the TabHost's transparent backdrop show through.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsTitle);
		tv.setText(text);
		view.setBackgroundColor(Color.TRANSPARENT) ;
		
		return view;
	}
	
	/**
	 * Builds one tab's content from the tabdetails_bg layout, reading bio, speakingAttArr, ids and
	 * notes from the fields filled in onCreate.
	 */
	private View createTabDetails(final Context context, final String text) {
		final View view = LayoutInflater.from(context).inflate(R.layout.tabdetails_bg, null);
		final TextView tv = (TextView) view.findViewById(R.id.tabsTextNote);
		if(text.equals("Bio")){
			
			if(bio.equals("")){
				tv.setHint("No Bio has been provided for this Speaker");
			}
			else
				tv.setText(Html.fromHtml(bio));
		}
		else if(text.equals("Speaking At")){
			tv.setVisibility(View.GONE);
			LinearLayout lstSections = (LinearLayout) view.findViewById(R.id.speakerLayout);
			lstSections.setVisibility(View.VISIBLE);
			if(speakingAttArr!=null && speakingAttArr.length > 0)
			{
				for (int i = 0; i < speakingAttArr.length; i++) {
					
					
					// Each row is tagged with the session id at the same index, and its click
					// opens that session.
					View viewList = View.inflate(getApplicationContext(),R.layout.row_detail_speaker, null);
					TextView spkTxt = (TextView) viewList.findViewById(R.id.txtMenuName);
					viewList.setTag(ids[i]);
					spkTxt.setText(speakingAttArr[i]);
					lstSections.addView(viewList);
					
					viewList.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getTag()!=null){
								if(v.getTag()!=null)
								{
									// A tag of "-1" makes the row inert.
									if(!v.getTag().toString().equals("-1")) 
									{
										Intent intent=null;
										DBImporter db = new DBImporter(SpeakerDetails2.this);
										try {
											db.open();
										} catch (SQLException e) {
											e.printStackTrace();
										}
										Cursor c_data = db.getScheduleDetails(v.getTag().toString());
										
										if(c_data!=null && c_data.getCount()>0)
										{
											// If the session has child events that
											// getEventsListThatHasSurvey1Child reports for its
											// date and type, the row opens ChildDailySessions for
											// the parent; otherwise it opens SessionDetails2.
											Cursor c_count = db.getEventsListThatHasSurvey1Child(c_data.getString(c_data.getColumnIndex("event_date")), "", "", c_data.getString(c_data.getColumnIndex("event_type")), v.getTag().toString()); 
											
											if(c_count!=null && c_count.getCount()>0)
											{
												
												intent = new Intent(getApplicationContext(), ChildDailySessions.class);
												intent.putExtra("parentId", c_data.getString(c_data.getColumnIndex("event_id")));
												intent.putExtra("parentDay", c_data.getString(c_data.getColumnIndex("event_date")));
												intent.putExtra("parentName", Html.fromHtml(Uri.decode(c_data.getString(c_data.getColumnIndex("event_name")))).toString());
												c_count.close();
											}
											else
											{
												
												
												intent = new Intent(getApplicationContext(), SessionDetails2.class);
												intent.putExtra("event_id", v.getTag().toString());
												Cursor c = db.getEventStatus(v.getTag().toString());
												
												// isInMyShow is true when getEventStatus returns at
												// least one row for the session.
												if(c!=null && c.getCount()>0)
												{
													intent.putExtra("isInMyShow", true);
												}
												else
												{
													intent.putExtra("isInMyShow", false);
												}
												if(c!=null)
												{
													c.close();
												}
												if(c_count!=null)
												{
													c_count.close();
												}
												
											}
										}
							
										// Cursors and the importer are closed before navigating;
										// intent stays null, so nothing opens, when the schedule
										// lookup returned no rows.
										if(c_data!=null)
										{
											c_data.close();
										}
										db.close();
										
										if (intent != null)
											startActivityForResult(intent, 0);
									}
								}
							}
						}
							
						
					});
				}
			}
		}
		else if(text.equals("Notes")){
			// The hint string is shown as a hint rather than as note text.
			if(notes.equals(getResources().getString(R.string.note_hint)))
			{
				tv.setHint(notes);
			}
            else 
            	tv.setText(notes);
		
            final EditText et =(EditText) view.findViewById(R.id.edtNotes);
            tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The editor is kept in a field because showPopUp's OK handler writes through
					// it, so this assignment must come before showPopUp is called.
					preference_settings= getSharedPreferences("login", Context.MODE_PRIVATE);
					preference_editor = preference_settings.edit();
					if(preference_settings.getBoolean("show_take_note_popup", true))
					{
						showPopUp();
					}
					// Switches to edit mode: the read-only text and bottom bar are hidden, and the
					// Done layout and notes editor are shown.
					tv.setVisibility(View.GONE);
					notesDoneLayout.setVisibility(View.VISIBLE);
					botom_bar.setVisibility(View.GONE);
					view.findViewById(R.id.notesLayout).setVisibility(View.VISIBLE);
					// The editor starts empty when the note is only the hint, so the user never
					// edits the hint text itself.
					if(notes.equals(getResources().getString(R.string.note_hint)))
					{
						et.setText("");
					}
		            else 
		            	et.setText(notes);
					
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					// Forces the soft keyboard up, since the editor has just become visible and
					// would not raise it by itself.
					imm.toggleSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
					et.requestFocus();
					et.setOnEditorActionListener(new OnEditorActionListener() {
		                @Override
		                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		                	// In landscape the keyboard's Done action saves the note; returning
		                	// false elsewhere leaves the action to the default handling.
		                	if(actionId == EditorInfo.IME_ACTION_DONE && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		                	{
		                		saveNoteButton.performClick();
		                		return true;
		                	}
		                	return false;
		                }
		                
		            });

	            }
			});
          saveNoteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {

	            		DBImporter dImporter = new DBImporter(SpeakerDetails2.this);
	            		dImporter.open();   

	            		// The note is URL-encoded before storage; a failure anywhere in open,
	            		// write or close is printed, and the view is still updated below.
	            		dImporter.editSpeakerNotes(String.valueOf(getIntent().getExtras().getInt("speaker_id")),Uri.encode(et.getText().toString()));

	            		dImporter.close();

	            	} catch (Exception e) {
	            		e.printStackTrace();
	            	}
					notes=et.getText().toString();
	            	// An empty note falls back to the hint string, keeping the "no note" value
	            	// that the checks above compare against.
	            	if(notes.equals(""))
					{
						notes= getResources().getString(R.string.note_hint);
					}
					tv.setText(notes);
					tv.setVisibility(View.VISIBLE);
					view.findViewById(R.id.notesLayout).setVisibility(View.GONE);
					notesDoneLayout.setVisibility(View.GONE);
					// Restores the bottom bar by orientation rather than forcing it visible, so it
					// stays hidden in landscape.
					setBottomBarVisibility();
	            	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}
			});
		}
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	
	}
	
	

	
	
    /**
     * Shows the note-sync tip; only the OK button clears "show_take_note_popup", so dismissing by
     * touching outside lets the tip appear again on the next tap.
     */
    private void showPopUp() {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(SpeakerDetails2.this);
			final AlertDialog alert = builder.create();
			alert.setTitle("Tips");
			alert.setMessage(getString(R.string.note_sync));

			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					preference_editor.putBoolean("show_take_note_popup", false);
					preference_editor.commit();
					alert.cancel();
				}
			});
			alert.setCanceledOnTouchOutside(true);
			alert.show();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
    
    /**
     * Shows the speaker-details tip on every press, since no preference is stored.
     */
    private void showPopUpForHelp() {

 		try {
 			AlertDialog.Builder builder = new AlertDialog.Builder(SpeakerDetails2.this);
 			final AlertDialog alert = builder.create();
 			alert.setTitle("Tips");
 			alert.setMessage(getString(R.string.tip_speaker_details));

 			alert.setButton("OK", new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog,
 						int which) {
 					
 					alert.cancel();
 				}
 			});
 			alert.setCanceledOnTouchOutside(true);
 			alert.show();

 		} catch (Exception e) {

 			e.printStackTrace();
 		}
 	}

    /**
     * The bottom bar is hidden in landscape and shown in any other orientation.
     */
    private void setBottomBarVisibility()
    {
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        }
        else
        {
        	findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Called by the platform when the activity handles a configuration change itself instead of
     * being recreated; it reapplies the orientation rule for the bottom bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {        
        super.onConfigurationChanged(newConfig);
        
        setBottomBarVisibility();
       	
    }
	
}
