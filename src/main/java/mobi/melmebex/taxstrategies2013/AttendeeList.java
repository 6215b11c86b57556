/*
 * Shows the event's attendees from the local database in an alphabetically indexed list. The list
 * narrows live as the search box changes and, when matchmaking is on, by up to three industry
 * filters. onCreate loads every attendee, and searhcAttendee rebuilds the same alMenuItems list
 * from a filtered query; both mark rows already in MyContacts. The filter buttons' tags carry the
 * chosen values between showIndustriesDialog, setIndustries and the search. MainMenuAdapter draws
 * the rows and writes contact toggles straight to the database. A background login posts stored
 * credentials to the server, saves the returned ids and opens a profile screen.
 */
package mobi.melmebex.taxstrategies2013;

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
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.Attendees;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.SignIn;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class AttendeeList extends BaseActivity{

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 333 from an activity started here re-runs the search with the current
		// text and filter tags, so rows and their MyContacts flags are reloaded from the database.
		if(resultCode==333)
			searhcAttendee(edtAttendeeSearch.getText().toString());
	}
	


	
	/**
	 * The three filter buttons' tags hold the selected values of one industry joined by "|", or ""
	 * for no filter; btnFilter opens and closes the filter panel.
	 */
	private Button btnFilter1,btnFilter2,btnFilter3,btnFilter;
	/**
	 * Shared backing list: the adapter holds this same object and the item click listener reads
	 * from it by position, so both see what searhcAttendee rebuilds.
	 */
	private ArrayList<Attendees> alMenuItems;
	private ListView lstMainMenu;
	private EditText edtAttendeeSearch;
	private TextView txtNoAttendees = null;
	private LinearLayout filterlayout = null;
	private ListView trackList = null;
	/**
	 * True while the filter panel is open; setIndustries reads it to decide whether to open or
	 * close the panel, then flips it.
	 */
	private boolean isFilterShowing = false;
	/**
	 * Created on the UI thread in onCreate, so runnables posted to it from the login thread run on
	 * the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Written by the login worker thread and read by the runnable that thread posts to mHandler.
	 */
	private String server_response = "";
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;
	private ProgressDialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attendees);
		setTitle("Attendees");
		filterlayout = (LinearLayout) findViewById(R.id.filterSection);
		// Tags start as "" because searhcAttendee and setIndustries cast each tag to String and
		// call equals on it; a null tag would throw.
		btnFilter1 = (Button) findViewById(R.id.btnFilter1);btnFilter1.setTag("");
		btnFilter2 = (Button) findViewById(R.id.btnFilter2);btnFilter2.setTag("");
		btnFilter3 = (Button) findViewById(R.id.btnFilter3);btnFilter3.setTag("");
		btnFilter = (Button) findViewById(R.id.customButton);
		trackList = (ListView) findViewById(R.id.trackList);
		alMenuItems = new ArrayList<Attendees>();
		((ImageView) findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finishes on the first touch event of any kind, without waiting for the finger to
				// lift; returning true consumes the event.
				AttendeeList.this.finish();
				return true;
			}
		});
		
		
		// Without matchmaking, the top-right slot shows a home button and the filter toggle is
		// hidden; with matchmaking, the home button is hidden and the toggle opens the industry
		// filters.
		if(!ConstantData.hasMatchmaking){
			((ImageView)findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Intent gridIntent2 = new Intent(AttendeeList.this.getApplicationContext(),
							Home_Grid.class);
					// CLEAR_TOP brings an existing Home_Grid to the front and finishes the
					// activities above it, instead of stacking a new copy.
					gridIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					AttendeeList.this.startActivity(gridIntent2);
				}
			});
			((ImageView)findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);
			btnFilter.setVisibility(View.GONE);
		}
		else{
			((ImageView)findViewById(R.id.homeButton)).setVisibility(View.GONE);
			btnFilter.setVisibility(View.VISIBLE);
			btnFilter.setText("MatchMkg");
			btnFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setIndustries();
				}
			});

		}
		
		ImageView helpButton = (ImageView) findViewById(R.id.helpButton);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp();
			}
		});
		
		// The add-profile tip appears only when the user has no attendee id yet and the profile
		// feature is on.
		if(TextUtils.isEmpty(ConstantData.attendee_id) && ConstantData.hasMyProfile){
			this.findViewById(R.id.profileTipLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btnAddProfile).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the email and password stored in the "login" preferences; if the email
					// fails validation or the password is empty, login only shows and then
					// dismisses its progress dialog.
					preference_settings = AttendeeList.this.getSharedPreferences("login",Context.MODE_PRIVATE);
					String email = preference_settings.getString("email","");
					String password = preference_settings.getString("password","");
					login(email, password);
				}
			});
			this.findViewById(R.id.closeTipLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AttendeeList.this.findViewById(R.id.profileTipLayout).setVisibility(View.GONE);
				}
			});
		}
		else
			AttendeeList.this.findViewById(R.id.profileTipLayout).setVisibility(View.GONE);
		
		
		edtAttendeeSearch = (EditText)findViewById(R.id.edtSearch);
		txtNoAttendees = (TextView) this.findViewById(R.id.txtNoAttendees);
	
		mHandler = new Handler();
		((TextView) findViewById(R.id.topNavigation_txtViewName))
				.setText("ATTENDEES");
		((ImageView)findViewById(R.id.clearSearchButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtAttendeeSearch.setText("");
			}
		});
		edtAttendeeSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
		        // Every editor action only hides the keyboard and is consumed; searching already
		        // happens as the text changes.
		        InputMethodManager imm = (InputMethodManager)getSystemService(
		        INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		         return true;
		    }
		});
		edtAttendeeSearch.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	// Runs a full database search after every edit, including the clear button's reset
		    	// to an empty string.
		    	searhcAttendee(s.toString());
		    }

		    @Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		preference_settings = getSharedPreferences("login",Context.MODE_PRIVATE);
		preference_editor = preference_settings.edit();
		
		
		DBImporter db = new DBImporter(AttendeeList.this);
		try {
			// An SQLException on open is only logged, and the queries below still run.
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		Cursor c = db.getAttendees();
		// Collect the attendees already added to my contacts
		Cursor c_InMyContacts =  db.getAttendeesInMyContacts();
		// Ids of attendees already in MyContacts; each attendee row is checked against this list
		// to set its flag.
		ArrayList<String> myAttendess = new ArrayList<String>();
		if(c_InMyContacts!=null){
			while(!c_InMyContacts.isAfterLast()){
				myAttendess.add(c_InMyContacts.getString(c_InMyContacts.getColumnIndex("attendee_id")));
				c_InMyContacts.moveToNext();
			}
			c_InMyContacts.close();
		}
		// Each row becomes an Attendees with the name "last, first", the URL-decoded company, id
		// and email, the raw photo name and the MyContacts flag; for example, last "Smith" and
		// first "Ann" give "Smith, Ann".
		while (!c.isAfterLast()) {
				
			if(myAttendess.contains(c.getString(c.getColumnIndex("attendee_id")))){
			

				alMenuItems.add(new Attendees(Uri.decode(c.getString(c
						.getColumnIndex("last_name")))
						+ ", "
						+ Uri.decode(c.getString(c
								.getColumnIndex("first_name"))),
						Uri.decode(c.getString(c
								.getColumnIndex("company_name"))), Uri
								.decode(c.getString(c
										.getColumnIndex("attendee_id"))),Uri.decode(c.getString(c
												.getColumnIndex("email"))), c.getString(c.getColumnIndex("photo_name")),true));
						

			   }
			else{
				alMenuItems.add(new Attendees(Uri.decode(c.getString(c
						.getColumnIndex("last_name")))
						+ ", "
						+ Uri.decode(c.getString(c
								.getColumnIndex("first_name"))),
						Uri.decode(c.getString(c
								.getColumnIndex("company_name"))), Uri
								.decode(c.getString(c
										.getColumnIndex("attendee_id"))),Uri.decode(c.getString(c
												.getColumnIndex("email"))), c.getString(c.getColumnIndex("photo_name")),false));
			  }
			c.moveToNext();
		}
		c.close();
		db.close();
	
		lstMainMenu = (ListView) findViewById(R.id.lstAttendee);
		// The adapter builds its section index once, from the list as it is now, so later changes
		// to alMenuItems need a new adapter, which searhcAttendee creates.
		lstMainMenu.setAdapter(new MainMenuAdapter(
				alMenuItems));

		// An empty list shows the no-attendees message instead.
		if (lstMainMenu.getCount() == 0) {
			txtNoAttendees.setVisibility(View.VISIBLE);
		} else {
			txtNoAttendees.setVisibility(View.GONE);
		}

		lstMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// pos indexes alMenuItems directly, which matches the rows shown because the
				// adapter wraps the same list.
				Attendees item = alMenuItems.get(pos);

				Intent i = new Intent(getApplicationContext(),
						AttendeeDetails2.class);
				i.putExtra("attendee_id", item.getId());
				i.putExtra("isInMyShow", item.getIsAddedToMyShow());
				// Started for a result, so a returned code of 333 triggers the re-search in
				// onActivityResult.
				AttendeeList.this.startActivityForResult(i, 0);
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to the list and the view once the screen is destroyed.
		alMenuItems = null;
		lstMainMenu = null;
	}

	/**
	 * Search and filter Attendees
	 */
	private void searhcAttendee(String str){
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}		
		 // Clearing first also empties the current adapter's data, since the adapter shares this
		 // list.
		 alMenuItems.clear();
        String industry1 = "";
         String industry2 = "";
         String industry3 = "";
        
        // Each non-empty tag passes that industry's selected values, still "|"-joined, to the
        // query; an empty tag leaves that industry unrestricted.
        if (!((String)btnFilter1.getTag()).equals(""))
			industry1 = (String)btnFilter1.getTag();
        if (!((String)btnFilter2.getTag()).equals(""))
			industry2 = (String)btnFilter2.getTag();
        if (!((String)btnFilter3.getTag()).equals(""))
			industry3 = (String)btnFilter3.getTag();
        Cursor c = null;
        // Text containing a space is split at its first space: "Ann Smith" gives "Ann" and
        // "Smith", and "Mary Ann Lee" gives "Mary" and "Ann Lee"; the whole string is passed as
        // well.
        if(str.contains(" ")){
        	String firstString = str.substring(0, str.indexOf(" "));
        	String lastString = str.substring(str.indexOf(" ")+1, str.length());
        	Log.e("firstName", firstString);
        	Log.e("last name", lastString);
        	c = db.getAttendeesWithFLNames(firstString, lastString, str, industry1, industry2, industry3);
        	
        }
        else{
        	// Without a space, the single term goes to the plain attendee query with the same
        	// filters.
        	c = db.getAttendees(str, industry1, industry2, industry3);
        }
        // Collect the attendees already added to my contacts
        Cursor c_InMyContacts =  db.getAttendeesInMyContacts();
		ArrayList<String> myAttendess = new ArrayList<String>();
		if(c_InMyContacts!=null){
			while(!c_InMyContacts.isAfterLast()){
				myAttendess.add(c_InMyContacts.getString(c_InMyContacts.getColumnIndex("attendee_id")));
				c_InMyContacts.moveToNext();
			}
			c_InMyContacts.close();
		}
		// A new adapter is set only when the query returned a cursor, so the section index is
		// rebuilt for the new rows.
		if(c!=null){
			while(!c.isAfterLast()){
				
				if(myAttendess.contains(c.getString(c.getColumnIndex("attendee_id")))){
					alMenuItems.add(new Attendees(Uri.decode(c.getString(c
							.getColumnIndex("last_name")))
							+ ", "
							+ Uri.decode(c.getString(c
									.getColumnIndex("first_name"))),
							Uri.decode(c.getString(c
									.getColumnIndex("company_name"))), Uri
									.decode(c.getString(c
											.getColumnIndex("attendee_id"))),Uri.decode(c.getString(c
													.getColumnIndex("email"))), c.getString(c.getColumnIndex("photo_name")),true));
							
				   }
				else{
					alMenuItems.add(new Attendees(Uri.decode(c.getString(c
							.getColumnIndex("last_name")))
							+ ", "
							+ Uri.decode(c.getString(c
									.getColumnIndex("first_name"))),
							Uri.decode(c.getString(c
									.getColumnIndex("company_name"))), Uri
									.decode(c.getString(c
											.getColumnIndex("attendee_id"))),Uri.decode(c.getString(c
													.getColumnIndex("email"))), c.getString(c.getColumnIndex("photo_name")),false));
				  }
				
				c.moveToNext();
			}
			c.close();
			lstMainMenu.setAdapter(new MainMenuAdapter(
					alMenuItems));
		}
		db.close();
		if (lstMainMenu.getCount() == 0) {
			txtNoAttendees.setVisibility(View.VISIBLE);
		} else {
			txtNoAttendees.setVisibility(View.GONE);
		}
       
	}

	/**
	 * Toggles the matchmaking filter panel. Closing re-runs the search and colors the toggle
	 * orange if any filter is set. Opening colors each filter button by its tag, then loads up to
	 * three industries from the database into the buttons.
	 */
	private void setIndustries() {
		// Counts how many industry rows filled a button, so a single industry can skip the panel.
		int filterCount = 0;
        
		if (isFilterShowing) {
			lstMainMenu.setEnabled(true);
			filterlayout.setVisibility(View.GONE);
			findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
			btnFilter.setText("MatchMkg");
			isFilterShowing = false;
			
			// The search runs before the toggle color is chosen; both read the tags that the
			// dialogs set.
			searhcAttendee(edtAttendeeSearch.getText().toString());
			if(((String)btnFilter1.getTag()).equals("") &&  ((String)btnFilter2.getTag()).equals("") && ((String)btnFilter3.getTag()).equals(""))			
				btnFilter.setBackgroundResource(R.drawable.topbar_button_selector);
			else
				btnFilter.setBackgroundResource(R.drawable.orange_button_selector);
		} else {
			lstMainMenu.setEnabled(false);
			btnFilter.setText("Done");
			isFilterShowing = true;
			filterlayout.setVisibility(View.VISIBLE);
			findViewById(R.id.searchLayout).setVisibility(View.GONE);
			// Orange marks a button whose tag holds a selection; the plain top-bar style marks an
			// empty one.
			if(((String)btnFilter1.getTag()).equals(""))			
				btnFilter1.setBackgroundResource(R.drawable.topbar_button_selector);
			else
				btnFilter1.setBackgroundResource(R.drawable.orange_button_selector);
				
			if(((String)btnFilter2.getTag()).equals(""))			
				btnFilter2.setBackgroundResource(R.drawable.topbar_button_selector);
			else
				btnFilter2.setBackgroundResource(R.drawable.orange_button_selector);
			
			if(((String)btnFilter3.getTag()).equals(""))			
				btnFilter3.setBackgroundResource(R.drawable.topbar_button_selector);
			else
				btnFilter3.setBackgroundResource(R.drawable.orange_button_selector);
			
			try {
				DBImporter db = new DBImporter(AttendeeList.this);
				db.open();
				Cursor c = db.getIndustries();
				// Rows map in cursor order to buttons 1, 2 and 3; rows after the third are
				// ignored, and a missing row hides its button.
				if (c != null && c.getCount() > 0) {
					if (c.moveToFirst()) {
						filterCount++;
						industryID1 = c.getString(c.getColumnIndex("industry_id"));
						btnFilter1.setText(Uri.decode(c.getString(c
								.getColumnIndex("fieldName"))));
						// Captured as final so the click listener opens the dialog with this
						// industry's option list, taken from its fieldValue column.
						final String values = c.getString(c.getColumnIndex("fieldValue"));
	
										btnFilter1.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												showIndustriesDialog(
														values, v);
											}
										});
					} else {
						btnFilter1.setVisibility(View.GONE);
					}
					if (c.moveToNext()) {
						filterCount++;
						industryID2 = c.getString(c.getColumnIndex("industry_id"));
						btnFilter2.setText(Uri.decode(c.getString(c
								.getColumnIndex("fieldName"))));
	
						final String values = c.getString(c.getColumnIndex("fieldValue"));
										btnFilter2.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												showIndustriesDialog(
														values, v);
											}
										});
					} else {
						btnFilter2.setVisibility(View.GONE);
					}
					if (c.moveToNext()) {
						filterCount++;
						industryID3 = (c.getString(c.getColumnIndex("industry_id")));
						btnFilter3.setText(Uri.decode(c.getString(c
								.getColumnIndex("fieldName"))));
	
						final String values = c.getString(c.getColumnIndex("fieldValue"));
										btnFilter3.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												showIndustriesDialog(
														values, v);
											}
										});
					} else {
						btnFilter3.setVisibility(View.GONE);
					}
					// With only one industry, the panel is hidden and that industry's dialog opens
					// at once through a simulated click; the state stays open, so the toggle reads
					// "Done".
					if(filterCount == 1){
						filterlayout.setVisibility(View.GONE);
						btnFilter1.performClick();
					}
				} else {
					// With no industries, the toggle is hidden and the screen returns to the
					// search state.
					btnFilter.setVisibility(View.GONE);
					lstMainMenu.setEnabled(true);
					filterlayout.setVisibility(View.GONE);
					findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
					btnFilter.setText("MatchMkg");
					isFilterShowing = false;
				}
				if (c != null)
					c.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private String industryID1;
	private String industryID2;
	private String industryID3;
	
	/**
	 * Opens a multi-choice dialog for one industry. values is URL-decoded, HTML entities are
	 * resolved, and the result is split on "|", trimmed and sorted; for example, "Tax | Audit|Law"
	 * becomes Audit, Law, Tax. The button's tag decides which boxes start checked.
	 */
	private void showIndustriesDialog(String values, final View v) {
		String s1 = "" + Html.fromHtml(Uri.decode(values));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select");
		String[] list;
		if (s1.contains("|")) {
			list = s1.split("\\|");
			ArrayList<String> list1 = new ArrayList<String>();
			for (String item : list) {
				list1.add(item.trim());
			}
			// The sorted values are written back into the same array, which has the same length as
			// list1.
			Collections.sort(list1);
			for (int i = 0; i < list1.size(); i++) {
				list[i] = list1.get(i);
			}
		} else {
			list = new String[] { s1 };
		}
		boolean[] checkedItems = new boolean[list.length];
		String industry = (String) ((Button)v).getTag();
		if (industry != null) {
			String[] checkedList;
			// A tag without "|" is a single value; "" matches no option, so nothing starts
			// checked.
			if (!industry.equals("") && industry.contains("|")) {
				checkedList = industry.split("\\|");
			} else {
				checkedList = new String[] { industry };
			}
			for (int pos = 0; pos < checkedList.length; pos++) {
				for (int ctr = 0; ctr < list.length; ctr++) {
					// Matching is exact, so a tag value must equal a trimmed, decoded option for
					// its box to be checked.
					if (checkedList[pos].equals(list[ctr])) {
						checkedItems[ctr] = true;
						break;
					}
				}
			}
		}

		// The empty listener is enough because the dialog's ListView keeps the check state that OK
		// reads.
		builder.setMultiChoiceItems(list, checkedItems,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {

					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ListView list = ((AlertDialog) dialog).getListView();
				StringBuilder sb = new StringBuilder();
				// OK stores the checked labels in display order, joined by "|" (for example
				// "Audit|Tax"), or "" if none is checked; the list is searched again only when the
				// panel is closed.
				for (int pos = 0; pos < list.getCount(); pos++) {
					boolean checked = list.isItemChecked(pos);
					if (checked) {
						if (sb.length() > 0)
							sb.append("|");
						sb.append(list.getItemAtPosition(pos));
					}
				}
				((Button)v).setTag("" + sb.toString());
			}
		});
		// Reset clears this industry's selection no matter which boxes are checked.
		builder.setNegativeButton("Reset", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Button)v).setTag("");
			}
		});
		builder.show();
	}

	/**
	 * List adapter over a fixed list of attendees; it also gives the ListView a fast-scroll index
	 * keyed by the first letter of each name.
	 */
	class MainMenuAdapter extends BaseAdapter implements SectionIndexer {

		/**
		 * Sorted section letters; index i here is the section number the list view asks about.
		 */
		String[]   
           sections;
		/**
		 * Maps each section letter to the first position whose name starts with it.
		 */
		HashMap<String, Integer> alphaIndexer;
		ArrayList<Attendees> menu;

		/**
		 * Constructor of the Item list. Builds the alphabetical section index
		 * from the first letter of each name
		 */
		public MainMenuAdapter(ArrayList<Attendees> menu) {
			// store the menu for future use, because we override base methods
			this.menu = menu;

			alphaIndexer = new HashMap<String, Integer>();
			int size = menu.size();
			// Walking backwards lets earlier positions overwrite later ones, so each letter keeps
			// its first position: for "Adams", "Allen", "Brown", A ends at 0 and B at 2.
			for (int k = size - 1; k >= 0; k--) {
				char ch = menu.get(k).getName().charAt(0);
				// Any first character outside A to Z, lowercase letters included, falls into one
				// "~" section, which sorts after the capital letters.
				if (ch < 'A' || ch > 'Z')
					ch = '~';
				// First letter
				alphaIndexer.put(Character.toString(ch), k);
			}

			Set<String> sectionLetters = alphaIndexer.keySet();

			// create a list from the set to sort
			Iterator<String> it = sectionLetters.iterator();

			ArrayList<String> sectionList = new ArrayList<String>();
			while (it.hasNext()) {
				String s = it.next();
				sectionList.add(s);
			}

			// Sorts the letters in character order, so "~" comes last.
			Collections.sort(sectionList);

			sections = new String[sectionList.size()];

			sectionList.toArray(sections);

		}

		/**
		 * Returns the count of the list
		 */
		@Override
		public int getCount() {
			return menu.size();
		}

		/**
		 * Returns the item at specified position
		 */
		@Override
		public Object getItem(int position) {
			return menu.get(position);
		}

		/**
		 * Returns the item id from specified position
		 */
		@Override
		
		public long getItemId(int position) {
			// The row id is the item's hash code, not its position.
			return menu.get(position).hashCode();
		}

		/**
		 * returns a view at the specified row from the list
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			View view = convertView;
			// Recycled rows keep their old state, so the code below sets visibility, check state
			// and listeners again for each row.
			if (view == null) {
				// get the LayoutInflater, for inflating a view
				LayoutInflater inflater = (LayoutInflater)getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.row_attendee, null);

				
			}
			final Attendees item = menu.get(position);

			if (item != null) {
			
					TextView txtName = (TextView) view
							.findViewById(R.id.txtAttendeeName);
					TextView txtCompany = (TextView) view
							.findViewById(R.id.txtAttendeeCompany);

					// Name and company pass through Html.fromHtml, so entities such as &amp; show
					// as characters.
					txtName.setText(Html.fromHtml(item.getName()));
					txtCompany.setText(Html.fromHtml(item.getCompany()));
					 final CheckBox chkbCheckBox = (CheckBox)view.findViewById(R.id.chkbAddToMyContacts);
					 if (ConstantData.hasMyAttendees) {

					chkbCheckBox.setVisibility(View.VISIBLE);
					 if(item.getIsAddedToMyShow()==false)
							chkbCheckBox.setChecked(false);
					 else
					 		chkbCheckBox.setChecked(true);
					 
					 // The listener captures this row's item, toggles its flag and writes the
					 // addition or removal to the database for the current user. The item lives in
					 // alMenuItems, so opening its details later passes the new flag.
					 chkbCheckBox.setOnClickListener(new View.OnClickListener() {
		        			
							@Override
							public void onClick(View v) {
								DBImporter db = new DBImporter(getApplicationContext());
								 try {
										db.open();
									} catch (SQLException e) {
										e.printStackTrace();
									}
								 if(item.getIsAddedToMyShow()){
									 Toast.makeText(getApplicationContext(), "Removed from MyContacts", Toast.LENGTH_SHORT).show();
									item.setIsAddedToMyShow(false);
									db.removeAttendeeToMyContacts(ConstantData.user_id, item.getId());

								 }
								 else{
	                			Toast.makeText(getApplicationContext(), "Added to MyContacts", Toast.LENGTH_SHORT).show();
	                			item.setIsAddedToMyShow(true);
								db.addAttendeeToMyContacts(ConstantData.user_id, item.getId());
								 
	                		}
	                		db.close();
								
							}
		        			
		        		});
					 }
					 else
						 chkbCheckBox.setVisibility(View.GONE);
			

					// The message button is hidden when the user has no attendee id or the row is
					// the user's own; otherwise it shows only if messaging is on.
					if(ConstantData.attendee_id.equals(null) || TextUtils.isEmpty(ConstantData.attendee_id)||
							ConstantData.attendee_id.equals(item.getId()))
						((LinearLayout)view.findViewById(R.id.sendEmail)).setVisibility(View.GONE);
					else{if(ConstantData.hasMessaging){
						((LinearLayout)view.findViewById(R.id.sendEmail)).setVisibility(View.VISIBLE);
						view.findViewById(R.id.sendEmail).setTag(item.getEmail());
						
						view.findViewById(R.id.sendEmail).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// DirectMessage gets this attendee's id, display name, company and
								// raw photo name.
								Intent i = new Intent(AttendeeList.this, DirectMessage.class);
								i.putExtra("atendeeId", item.getId());
								i.putExtra("name",item.getName());
								i.putExtra("organization", item.getCompany());
								i.putExtra("photo", item.getPhoto());
								startActivity(i);
							}
						});}
					else{
						((LinearLayout)view.findViewById(R.id.sendEmail)).setVisibility(View.GONE);
					}
					
					}
						
				 
			}

			return view;
		}

		/**
		 * Given a SECTION INDEX, return this section's position in the listview
		 */
		@Override
		public int getPositionForSection(int section) {
			// Get the letter for this section
			String letter = sections[section];

			// Look up in the hashMap for the position
			return alphaIndexer.get(letter);
		}

		/**
		 * Given a position, return this position's SECTION INDEX
		 */
		@Override
		public int getSectionForPosition(int position) {

			// Every position reports section 0; only getPositionForSection uses the letter map.
			return 0;
		}

		/**
		 * Get the SECTIONS
		 */
		@Override
		public Object[] getSections() {

			return sections;
		};

	}
	/**
	 * Shows the tips dialog, choosing the text by whether matchmaking is on; OK or a touch outside
	 * closes it.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(AttendeeList.this);
	
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			
			if(ConstantData.hasMatchmaking)
				alertDialog.setMessage(getString(R.string.tip_attende_list1));
			else
				alertDialog.setMessage(getString(R.string.tip_attende_list2));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
			});
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showConnectionError() {
		postToast("Unable to reach the server. Please try again.", Toast.LENGTH_LONG);
	}
	/**
	 * Checks the stored credentials against the server on a worker thread while a progress dialog
	 * shows. The network work runs off the UI thread; results and the dialog dismissal are posted
	 * back through mHandler.
	 */
	private void login(final String userName, final String password){
		try {
			mProgressDialog = ProgressDialog.show(this, "", "Please Wait...  Checking for Profile availability", true);
			new Thread(new Runnable() {
				public void run() {
					try {
						// Gives this worker thread a Looper, which Android needs before a Handler
						// or a Toast can be created on that thread.
						Looper.prepare();
						if (ConstantData.validateEmail(userName)) {
							if (password.length() > 0) {
								boolean isConnected = ConstantData.checkConnection(getApplicationContext());
								if (isConnected) {
									
									SignIn json_data = new SignIn(userName, password);
									// Both the connect timeout and the read timeout are 10 000 ms.
									int TIMEOUT_MILLISEC = 10000; // wait for 10 seconds
									HttpParams httpParams = new BasicHttpParams();
									HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
									HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
									HttpClient client = new DefaultHttpClient(httpParams);
									HttpPost request = new HttpPost(ConstantData.url + "login.php");
									try {
										List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
										// The credentials go as one form field named "data",
										// holding SignIn's encoded form, URL-encoded as UTF-8.
										nameValuePairs.add(new BasicNameValuePair("data", json_data.encode()));
										UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
										request.setEntity(p_entity);
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
	
									HttpResponse response;
								try {
									response = client.execute(request);
									// Any status other than 200 becomes an IOException, so it
									// takes the same error path as a network failure.
									if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
										throw new IOException("Unexpected status " + response.getStatusLine().getStatusCode());
									}
									InputStream is = response.getEntity().getContent();
									BufferedInputStream bis = new BufferedInputStream(is);
									// Reads one byte at a time into a growable buffer that starts
									// at 20 bytes; the bytes are then decoded with the platform's
									// default charset.
									ByteArrayBuffer baf = new ByteArrayBuffer(20);
									int current = 0;
									while ((current = bis.read()) != -1) {
										baf.append((byte) current);
									}
									server_response = new String(baf.toByteArray());
									mHandler.post(new Runnable() {
	
										@Override
										public void run() {
											
											// A body of "false", in any letter case, means the
											// login was rejected: nothing is stored or opened, and
											// only the dialog is dismissed.
											if (!server_response.equalsIgnoreCase("false")) {
												 
												// An underscore separates the user id from the
												// attendee id: "12_34" gives user 12 and attendee
												// 34. Without an underscore, the whole body is the
												// user id and the attendee id is empty.
												if(server_response.contains("_")){
													String res[] = server_response.split("_");
													ConstantData.user_id = res[0];
													ConstantData.attendee_id = res[1];
												}
												else{
												    ConstantData.user_id = server_response;
												    ConstantData.attendee_id="";
												}
												      
												preference_settings = AttendeeList.this.getSharedPreferences("login",Context.MODE_PRIVATE);
												preference_editor = preference_settings.edit();
												// Both ids are saved to preferences so they outlast
												// this run of the app.
												preference_editor.putString("user_id",ConstantData.user_id);           
												preference_editor.putString("attendee_id",ConstantData.attendee_id);
												preference_editor.commit();										 
												 // An empty attendee id opens Profile to create one;
												 // otherwise ViewProfile shows the existing profile.
												 if(TextUtils.isEmpty(ConstantData.attendee_id.trim()))
													 startActivityForResult(new Intent(getApplicationContext(), Profile.class),0);
												 else
													 startActivityForResult(new Intent(getApplicationContext(), ViewProfile.class),0);
												
											}
										}
									});
	
								} catch (ClientProtocolException e) {
									e.printStackTrace();
									showConnectionError();
								} catch (UnknownHostException e) {
									e.printStackTrace();
									showConnectionError();
								} catch (IOException e) {
									e.printStackTrace();
									showConnectionError();
								} finally {
									// The connection manager is shut down on every path, whether
									// the request succeeds or fails.
									client.getConnectionManager().shutdown();
								}
								} else {
									// The no-connection message is posted to the UI thread to be
									// shown.
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(
													AttendeeList.this,
													"Please check your Internet connection.",
													Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after every branch and after any caught Exception, so the progress
					// dialog is dismissed on success and failure alike.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.dismiss();
						}
					});
					
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
}
