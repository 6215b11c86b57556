/*
 * Shows a conference schedule as a list of sessions for one event day at a time, read from a local
 * database through DBImporter and narrowed by a search text and up to three tag filters. A
 * background thread first loads booth pixel rows from a CSV file, reads the filter labels and
 * fetches the first day's sessions, then posts to the main thread, which builds the adapter, the
 * day arrows and jumps to today's date if it is an event day. Every later change of day, search or
 * filter goes through changeEventList, which refills the shared alSessions list that the adapter
 * displays. Rows let the user open details or child sessions, toggle a MySchedule entry with an
 * overlap check, send the session to the device calendar, and open a floor plan or map.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;
import mobi.melmebex.taxstrategies2013.data.DailySessionItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

/**
 * Activity for the schedule screen; its fields hold the current day index, search text and filter
 * choices that changeEventList reads on every reload.
 */
public class DailySessions extends BaseActivity {

	/**
	 * Shown, not cancelable, while the startup thread loads data; dismissed from the main thread
	 * on both the data and the no-dates path.
	 */
	private ProgressDialog progressDialog;

	private ListView lstSessions;
	private EditText searchEdt;
	/**
	 * Backing list of the rows on screen; MyScheduleAdapter keeps this same list object, so
	 * changeEventList clears and refills it in place and then notifies the adapter.
	 */
	private ArrayList<DailySessionItems> alSessions;
	/**
	 * Event ids already in MySchedule, used to set each row's checked state; rebuilt on every
	 * reload.
	 */
	private ArrayList<String> alSessionsInMySchedule;

	private ArrayAdapter laSessions;

	private Handler mhandler;

	/**
	 * Index into the lists from getDate() and formatDate(); both come from the same query, so the
	 * same index picks the raw and the display form of one day.
	 */
	private int selectedDate = 0;
	/**
	 * Raw event_date strings, filled in setDateSpinner and passed to the details screen for the
	 * selected day.
	 */
	private String[] date = null;
	/**
	 * Each of the three selections uses "All" to mean the filter is off; any other value must
	 * equal one trimmed, pipe-separated entry of the row's column.
	 */
	private String selectedTrackString = "All";
	private String selectedGroup = "All";
	private String selectedFilter3 = "All";

	/**
	 * Held in Uri-encoded form, as it is passed to the session query.
	 */
	private String searchString = "";
	
	/**
	 * Event type passed to every date, session, schedule and filter query on this screen.
	 */
	private String event_type = "1";

	private Button btnTracks;
	private Button btnTopics;
	private Button btnGroups;
	private Button btnFilter3;

	private LinearLayout filterSection;
	private RelativeLayout filterLaout;

	private TextView filterTxt;
	private TextView filterOnTxt;
	private ImageView clearFilter;
	private ArrayList<String> floorplanNames; 
	
	/**
	 * Display labels of the three filters; filter1 keeps "Committee" unless the database supplies
	 * a label, and an empty filter2 and filter3 switch the screen to single-filter mode.
	 */
	private String filter1 = "Committee";
	private String filter2 = "";
	private String filter3 = "";
	
	private TextView txtNoDataForTrack,txtDateEvent;
	private String date1 = "";
	/**
	 * Position of the day arrows; changeEventList copies it into selectedDate when the arrows
	 * change day.
	 */
	private int dateIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailysessions);
			this.getFloorplanNames();
			filterSection = (LinearLayout) findViewById(R.id.filterSection);
			btnGroups = (Button) findViewById(R.id.btnGroup);
			btnTopics = (Button) findViewById(R.id.btnTopics);
			btnFilter3 = (Button) findViewById(R.id.btnFilter3);
			filterLaout = (RelativeLayout) findViewById(R.id.filterLayout);

			filterTxt = (TextView) findViewById(R.id.filterTxt);
			filterOnTxt = (TextView) findViewById(R.id.filterOnTxt);
			clearFilter = (ImageView) findViewById(R.id.clearFilter);

			// The "filter on" bar stays hidden until a filter other than "All" is chosen.
			filterLaout.setVisibility(View.GONE);
			
			txtDateEvent = (TextView) findViewById(R.id.txt_date_event);

			txtNoDataForTrack = (TextView) findViewById(R.id.txtScheduleNoData);
			txtNoDataForTrack.setText("No results match your search.");
			txtNoDataForTrack.setVisibility(View.GONE);

			lstSessions = (ListView) findViewById(R.id.lstDailySessions);
			setTitle("Schedule");

			ImageView bckImg = (ImageView) findViewById(R.id.homeButton);
			bckImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), Home_Grid.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});

			ImageView btnInfo = (ImageView) findViewById(R.id.helpButton);
			btnInfo.setVisibility(View.VISIBLE);
			btnInfo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showPopUp();
				}
			});

			mhandler = new Handler();

			searchEdt = (EditText) findViewById(R.id.edtSearch);
			// The top bar's custom button opens the filters; its click handler is attached later
			// by setTrackSpinner or setMultipleFilter, depending on how many filter labels the
			// database holds.
			btnTracks = (Button) findViewById(R.id.customButton);
			btnTracks.setText("Committee");
			btnTracks.setVisibility(View.VISIBLE);
			bckImg.setVisibility(View.GONE);
			TextView txtTitle = (TextView) findViewById(R.id.topNavigation_txtViewName);
			txtTitle.setText("SCHEDULE");

			ImageView bckbtn = (ImageView) findViewById(R.id.backButton);
			bckbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DailySessions.this.finish();
				}
			});

			ImageView clearSearchButton = (ImageView) findViewById(R.id.clearSearchButton);
			clearSearchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the box also resets the stored search and reloads the current day,
					// so the list does not keep showing the old matches.
					searchEdt.setText("");
					searchString = "";
					changeEventList(selectedDate, null);
					searchEdt.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);

				}
			});

			// Clear filter image
			clearFilter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets all three filters to "All" together before reloading, since
					// changeEventList checks each one.
					selectedTrackString = "All";
					selectedGroup = "All";
					selectedFilter3 = "All";
					changeEventList(selectedDate, null);
					filterLaout.setVisibility(View.GONE);
					searchEdt.clearFocus();
					btnTracks.setBackgroundResource(R.drawable.topbar_button_selector);
					btnTopics.setBackgroundResource(R.drawable.topbar_button_selector);
					btnGroups.setBackgroundResource(R.drawable.topbar_button_selector);
				}
			});

			// The day bar is hidden while the search box has focus and comes back once focus
			// leaves it.
			searchEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						findViewById(R.id.dateLayout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.dateLayout).setVisibility(View.VISIBLE);
					}
				}
			});

			EditText searchText = (EditText) findViewById(R.id.edtSearch);
			// Runs on any editor action from the keyboard, takes the text as the new search and
			// consumes the event by returning true.
			searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					searchString = searchEdt.getText().toString();
					// Encoded so the text matches the stored form; for example "a b" becomes
					// "a%20b".
					searchString = Uri.encode(searchString);
					changeEventList(selectedDate, null);

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);

					return true;
				}
			});

			progressDialog = ProgressDialog.show(this, "Loading", "Please Wait..", true, true);
			progressDialog.setCancelable(false);

			// Loading runs off the main thread; everything that touches list widgets is posted
			// back through mhandler.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Parse CSV
					 parseCSV();
					// Fresh lists are created here, before any call to changeEventList, which
					// clears them and would fail on null.
					alSessions = new ArrayList<DailySessionItems>();
					alSessionsInMySchedule = new ArrayList<String>();
					DBImporter db = new DBImporter(getApplicationContext());
					try {
						db.open();
					} catch (SQLException sqle) {
						sqle.printStackTrace();
					}
					
					// Each row names a filter slot in custom1 ("filter1", "filter2" or "filter3"),
					// its label in custom2 and a type in custom3; only types "1" and "3" with a
					// non-empty label set a label and show that slot's button.
					Cursor c_filters = db.getFilterNames();
					if(c_filters != null){
						if(c_filters.getCount()>0){
							while (!c_filters.isAfterLast()) {
								String filterNum = Uri.decode(c_filters.getString(c_filters.getColumnIndex("custom1")));
								String filterName = Uri.decode(c_filters.getString(c_filters.getColumnIndex("custom2")));
								String filterType = Uri.decode(c_filters.getString(c_filters.getColumnIndex("custom3")));
								if(filterType.equals("1") || filterType.equals("3")){
									if(filterNum.equals("filter1") && !filterName.equals("")){
										filter1 = filterName;
										showFilterButton(btnTopics, filterName);
									}else if(filterNum.equals("filter2") && !filterName.equals("")){
										filter2 = filterName;
										showFilterButton(btnGroups, filterName);
									}else if(filterNum.equals("filter3") && !filterName.equals("")){
										filter3 = filterName;
										showFilterButton(btnFilter3, filterName);
									}
								}
								c_filters.moveToNext();
							}
							
						}
					}
					if(c_filters != null){
						c_filters.close();
					}
					
					// With no label for the second and third filter, the custom button opens a
					// single list dialog; otherwise it toggles the panel with three filter
					// buttons.
					if (filter2.equals("") && filter3.equals(""))
						setTrackSpinner();
					else
						setMultipleFilter();
					
					// With no event days there is nothing to show; the else branch only reveals
					// the no-results text and dismisses the progress dialog.
					if(getDate().size() > 0){
					Cursor c = db.getEventsListThatHasSurvey1(getDate()
							.get(selectedDate).toString(),Uri.encode(selectedTrackString.trim()),event_type);
					Cursor c_myschedule = db.getEventInMySchedule(getDate()
							.get(selectedDate).toString(),event_type);
					// Collects the MySchedule ids for this day so each session row below can be
					// marked as already added.
					while (!c_myschedule.isAfterLast()) {

						alSessionsInMySchedule.add(new String(c_myschedule.getString(c_myschedule.getColumnIndex("event_id"))));
						c_myschedule.moveToNext();
					}

					while (!c.isAfterLast()) {

						String id = "";
						String title = "";
						String time = "";
						String location = "";
						String room = "";
						String parentId = "";
						String dateEvent = "";
						String floorName = "";
						String hasSubevent = "";

					// A row counts as added when its raw event_id appears in the MySchedule id
					// list.
					boolean isAddedToMySchedule = false;
					if (c.getString(c.getColumnIndex("event_id")) != null) {
						if (alSessionsInMySchedule.contains(c.getString(c.getColumnIndex("event_id")))) {
							isAddedToMySchedule = true;
						}
					}

					id = Uri.decode(c.getString(c.getColumnIndex("event_id")));
					title = Uri.decode(c.getString(c.getColumnIndex("event_name")));

					String time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
					Date curTime;
					String timestart = "";
					// Reads hours from characters 0-1 and minutes from 3-4, so "09:30:00" gives 9
					// and 30; the "kk" pattern prints hours 1 to 24, so a midnight start "00:15"
					// shows as "24:15".
					curTime = new Date((0), (0), 0,Integer.valueOf(time_to_process.substring(0, 2)), Integer.valueOf(time_to_process.substring(3, 5)));
					CharSequence s = android.text.format.DateFormat.format("kk:mm", curTime);
					timestart = s.toString();
					time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
					String timeEnd="";
					curTime = new Date((0), (0), 0,Integer.valueOf(time_to_process.substring(0, 2)), Integer.valueOf(time_to_process.substring(3, 5)));
					CharSequence endTime = android.text.format.DateFormat.format("kk:mm", curTime);
					timeEnd = endTime.toString();
					
						location = Uri.decode(c.getString(c.getColumnIndex("event_location")));
						room = Uri.decode(c.getString(c.getColumnIndex("event_room")));
					
						parentId = c.getString(c.getColumnIndex("parent_id"));
						// The row time reads as start and end joined by " - ", for example "09:30
						// - 10:30"; showCalender later splits this text again.
						time = timestart + " - " + timeEnd;
						hasSubevent = c.getString(c.getColumnIndex("hasSubevent"));
						dateEvent = c.getString(c.getColumnIndex("event_date"));
						floorName = c.getString(c.getColumnIndex("event_floor_name"));
					
						DailySessionItems dsItems = new DailySessionItems(id, title, time,
								location, room, isAddedToMySchedule,parentId,hasSubevent,dateEvent,floorName);
						
						alSessions.add(dsItems);
						c.moveToNext();
					}
					c.close();
					c_myschedule.close();
					db.close();

					// The rest must run on the main thread because it creates the adapter and
					// changes views.
					mhandler.post(new Runnable() {
						public void run() {
							lstSessions.setTextFilterEnabled(true);
							// The adapter wraps alSessions itself, not a copy, which is what lets
							// later reloads refresh it with notifyDataSetChanged.
							laSessions = new MyScheduleAdapter(DailySessions.this, R.layout.row_schedule, alSessions);
							lstSessions.setAdapter(laSessions);
							lstSessions.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									DailySessionItems item = alSessions.get(arg2);
									DBImporter db = new DBImporter(getApplicationContext());
									try {
										db.open();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									// A session with child rows opens the child list; any other
									// opens the details screen with the raw date of the selected
									// day.
									Cursor c = db.getEventsListThatHasSurvey1Child(item.getDate(), "" ,"",event_type,item.getId());
									if(c != null && c.getCount() > 0){
										Intent i = new Intent(getApplicationContext(),ChildDailySessions.class);
										i.putExtra("parentId", item.getId());
										i.putExtra("parentDay", item.getDate());
										i.putExtra("parentName", ""+Html.fromHtml(item.getTitle())+"");
										startActivityForResult(i, 0);
									}else{
										Intent i = new Intent(getApplicationContext(), SessionDetails2.class);
										i.putExtra("event_id", item.getId());
										i.putExtra("isInMyShow", item.isAddedToMySchedule());
										i.putExtra("date", date[selectedDate]);
										startActivityForResult(i, 0);
									}
									if(c != null)
									c.close();
									
									if(db != null)
										db.close();
								}
							});
							
							
							// setDateSpinner fills the day arrays and reloads the list for
							// dateIndex, which replaces the rows the thread built above.
							setDateSpinner();
							Date today = new Date();
							// This pattern matches the one formatDate() uses, so today's text can
							// be compared with the day labels; for example both give "Tue., Mar
							// 05" for the same day.
							SimpleDateFormat postFormater = new SimpleDateFormat("EEE., MMM dd");
							
							String todayDate = postFormater.format(today);
							
							int pos = 0;
							boolean isDateFound = false;
							String[] array_spinner = ConstantData.event_days1;
				    	    // pos follows the loop index and is only used when a match sets
				    	    // isDateFound; with no match the day stays at dateIndex.
				    	    for(int i=0; i < array_spinner.length; i++){
				    	    	pos = i;
				    	    	if(array_spinner[i].equals(todayDate)){
				    	    		isDateFound = true;
				    	    		break;
				    	    	}
				    	    }
				    	    if(isDateFound){
				    	    	selectedDate = pos;
				    	    	dateIndex = pos;
		    	    			txtDateEvent.setText(array_spinner[selectedDate]);
								changeEventList(selectedDate, null);
				    	    }

							progressDialog.dismiss();
						}
					});
				
					}
					else{
						// No-dates path: closes the database opened above and only shows the
						// empty-state text.
						db.close();
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								
								DailySessions.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										txtNoDataForTrack.setVisibility(View.VISIBLE);
									}
								});
								progressDialog.dismiss();
							}
						});
					}

				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

/**
 * Builds the day label and raw date arrays, shows the current day and wires the left and right
 * arrows that step through the days.
 */
private void setDateSpinner() {

		
		// When the loop runs, each pass stores the whole formatted list as an array, because
		// toArray copies into a new full-size array whenever the given one is shorter; with no
		// dates the old event_days1 stays.
		for (int i = 0; i < formatDate().size(); i++) {
			ConstantData.event_days1 = formatDate().toArray(new String[i]);
		}

		
		// Same pattern for the raw dates: date ends up holding every getDate() value in query
		// order.
		for (int j = 0; j < getDate().size(); j++) {
			date = getDate().toArray(new String[j]);
		}

		final String[] array_spinner = ConstantData.event_days1;
		
		
		ImageView dateLeft=(ImageView)findViewById(R.id.date_left);
		ImageView dateRight=(ImageView)findViewById(R.id.date_right);

		
		
		// Shows the label for dateIndex and loads that day; with three days and dateIndex 0 this
		// is the first label.
		txtDateEvent.setText(array_spinner[dateIndex]);
		changeEventList(dateIndex, array_spinner);
		
		
		
		dateLeft.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The arrows keep dateIndex within 0 and length - 1; at either end a touch does
				// nothing. Returning false leaves the touch event unconsumed.
				if(dateIndex>0){
					dateIndex=dateIndex-1;
					txtDateEvent.setText(array_spinner[dateIndex]);
					changeEventList(dateIndex, array_spinner);
				}
				return false;
			}
		});
		
		
		dateRight.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(dateIndex < (array_spinner.length - 1) ){
					dateIndex=dateIndex+1;
					txtDateEvent.setText(array_spinner[dateIndex]);
					changeEventList(dateIndex, array_spinner);
				}
				return false;
			}
		});
		
		
		}


/**
 * Reloads alSessions for the day at index item, applying the search string and the three filters,
 * then refreshes the adapter and switches between list and empty-state text.
 */
protected void changeEventList(int item, String[] array_spinner) {
	selectedDate = item;
	
	// Both lists are cleared first so the reload starts empty even if it returns early.
	alSessions.clear();
	
	alSessionsInMySchedule.clear();

	DBImporter db = new DBImporter(getApplicationContext());
	try {
		db.open();
	} catch (SQLException sqle) {
		sqle.printStackTrace();
	}

	// Without event days there is no date to query, so the method returns before touching the
	// adapter.
	if (getDate() == null) {
		db.close();
		return;
	}

	if (getDate() != null && getDate().size() == 0) {
		db.close();
		return;
	}

	// A single-entry array, so the loop below makes exactly one query with the current search
	// string.
	String[] searchArray = new String[1];

	searchArray[0] = searchString;

	for (int p = 0; p < searchArray.length; p++) {
		searchString = searchArray[p];

		Cursor c = db.getEventsListThatHasSurvey1(getDate()
				.get(item).toString(), searchString, Uri.encode(selectedTrackString.trim()),Uri.encode(selectedGroup.trim()),Uri.encode(selectedFilter3.trim()) ,event_type);
		// Unlike the startup query, this reads MySchedule ids for the whole event type, not only
		// for the day.
		Cursor c_myschedule = db.getEventInMySchedule(event_type);
		
		if (c.getCount() <= 0 || c == null) {
			txtNoDataForTrack.setVisibility(View.VISIBLE);
		} else {

			txtNoDataForTrack.setVisibility(View.GONE);
		}
		// The ids are collected before the session rows so each row's checked state can be decided
		// inside the loop.
		while (!c_myschedule.isAfterLast()) {
			alSessionsInMySchedule.add(new String(c_myschedule.getString(c_myschedule
					.getColumnIndex("event_id"))));
			c_myschedule.moveToNext();
		}
		if(c != null){
		while (!c.isAfterLast()) {
			
			// set once a row fails one of the selected filters; later filters are then skipped
			boolean flag = false; 

			
				// The group column may hold several values joined by "|"; for example "Tax|Audit"
				// splits into "Tax" and "Audit", and choosing "Audit" keeps the row.
				if (!selectedGroup.equals("All")) {
					String groups = Uri.decode(c.getString(c.getColumnIndex("grouping")));
					String[] groupArr;

				// A value without "|" becomes a one-entry array, so the match loop handles both
				// forms the same way.
				if (groups.contains("|")) {
					groupArr = groups.split("\\|");
				} else {
					groupArr = new String[1];
					groupArr[0] = groups;
				}
				boolean isGroupMatched = false;
				for (String grp : groupArr) {
					if (grp.trim().equals(selectedGroup)) {
						isGroupMatched = true;
						break;
					}
				}
				if (!isGroupMatched) {
					flag = true;
				}
			}
			
				// Track and third-filter checks follow the same split and trimmed match, and run
				// only while flag is still false.
				if (!flag && !selectedTrackString.equals("All")) {
					String tracks = Uri.decode(c.getString(c.getColumnIndex("event_track")));
					String[] tracksArr;

				if (tracks.contains("|")) {
					tracksArr = tracks.split("\\|");
				} else {
					tracksArr = new String[1];
					tracksArr[0] = tracks;
				}
				boolean isTrackMatched = false;
				for (String track : tracksArr) {
					if (track.trim().equals(selectedTrackString)) {
						isTrackMatched = true;
						break;
					}
				}
				if (!isTrackMatched) {
					flag = true;
				}
			}
				
				if (!flag && !selectedFilter3.equals("All")) {
					String filter3 = Uri.decode(c.getString(c.getColumnIndex("filter3")));
					String[] filter3Arr;

				if (filter3.contains("|")) {
					filter3Arr = filter3.split("\\|");
				} else {
					filter3Arr = new String[1];
					filter3Arr[0] = filter3;
				}
				boolean isFilter3Matched = false;
				for (String f3 : filter3Arr) {
					if (f3.trim().equals(selectedFilter3)) {
						isFilter3Matched = true;
						break;
					}
				}
				if (!isFilter3Matched) {
					flag = true;
				}
			}

			// Only rows that passed every active filter are built into list items.
			if (!flag) {

				String id = "";
				String title = "";
				String time = "";
				String location = "";
				String room = "";
				String parentId = "";
				String hasSubevent = "";
				String timestart = "";
				String dateEvent = "";
				String floorName = "";
				
				boolean isAddedToMySchedule = false;
				if (c.getString(c.getColumnIndex("event_id")) != null) {
					if (alSessionsInMySchedule.contains(c.getString(c
							.getColumnIndex("event_id")))) {
						isAddedToMySchedule = true;
					}
				}


				id = Uri.decode(c.getString(c.getColumnIndex("event_id")));
				title = Uri.decode(c.getString(c
						.getColumnIndex("event_name")));

				
				String time_to_process = (Uri.decode(c.getString(c.getColumnIndex("event_start_time"))));
				Date curTime = null;
				// Same "HH:mm" slice and "kk:mm" output as the startup load, so reloads show times
				// in the same form.
				curTime = new Date((0), (0), 0,Integer.valueOf(time_to_process.substring(0, 2)), Integer.valueOf(time_to_process.substring(3, 5)));
				
				CharSequence s = android.text.format.DateFormat.format("kk:mm", curTime);
				timestart = s.toString();
					
				time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
				String timeEnd="";
				curTime = new Date((0), (0), 0,Integer.valueOf(time_to_process.substring(0, 2)), Integer.valueOf(time_to_process.substring(3, 5)));
				CharSequence endTime = android.text.format.DateFormat.format("kk:mm", curTime);
				timeEnd = endTime.toString();
			
				location = Uri.decode(c.getString(c.getColumnIndex("event_location")));
				
				room = Uri.decode(c.getString(c.getColumnIndex("event_room")));
				
				parentId = c.getString(c.getColumnIndex("parent_id"));

				time = timestart + " - " + timeEnd;
				hasSubevent = c.getString(c.getColumnIndex("hasSubevent"));
				dateEvent = c.getString(c.getColumnIndex("event_date"));
				floorName = c.getString(c.getColumnIndex("event_floor_name"));
				DailySessionItems dsItems = new DailySessionItems(id, title,
						time, location, room, isAddedToMySchedule,parentId,hasSubevent,dateEvent,floorName);
				// An item that alSessions.contains() already reports as present is not added
				// again.
				if(!alSessions.contains(dsItems))
				alSessions.add(dsItems);
			}
			

			c.moveToNext();
		}
		}
		if(c != null)
		c.close();
		
		if(c_myschedule != null)
		c_myschedule.close();

	}

	db.close();

	// The adapter shares alSessions, so this call is what makes the rebuilt list appear on screen.
	laSessions.notifyDataSetChanged();

	lstSessions.setEnabled(true);

	// An empty result hides the list and shows "No results match your search."; otherwise the
	// reverse.
	if (alSessions.size() == 0) {
		txtNoDataForTrack.setVisibility(View.VISIBLE);
		lstSessions.setVisibility(View.GONE);
	} else {
		txtNoDataForTrack.setVisibility(View.GONE);
		lstSessions.setVisibility(View.VISIBLE);
	}
}
	/**
	 * Called each time the multi-filter panel opens; marks the custom button selected and attaches
	 * the three filter buttons' handlers.
	 */
	private void setupFilter() {
		btnTracks.setBackgroundResource(R.drawable.topbar_button_selected);
		btnGroups.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setGroups();
			}
		});

		btnTopics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTopics();
			}
		});

		btnFilter3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFilter3();
			}
		});

	}

	/**
	 * Fills the shared trackList with group names for the event type; picking one makes it the
	 * only active filter and reloads.
	 */
	private void setGroups() {
		btnGroups.setBackgroundResource(R.drawable.topbar_button_selected);
		btnTopics.setBackgroundResource(R.drawable.topbar_button_selector);
		btnFilter3.setBackgroundResource(R.drawable.topbar_button_selector);
		final ListView trackList;
		trackList = (ListView) findViewById(R.id.trackList);
		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		ArrayList<String> grpNames = db.getGroupNames(event_type);
		
		trackList.setVisibility(View.VISIBLE);
		trackList.setAdapter(new ArrayAdapter<String>(this, R.layout.row_group, grpNames));
		trackList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The item comes from the list's own adapter, so the value is exactly the string
				// shown in that row.
				selectedGroup = (String) arg0.getAdapter().getItem(arg2);
				filterSection.setVisibility(View.GONE);
				trackList.setVisibility(View.GONE);
				btnTracks.setBackgroundResource(R.drawable.orange_button_selector);
				// Track and third filter are reset, so only one of the three filters is active at
				// a time.
				selectedTrackString = "All";
				selectedFilter3 = "All";
				filterOnTxt.setText(filter2+":");
				filterTxt.setText(  selectedGroup);
				filterLaout.setVisibility(View.VISIBLE);
				btnGroups.setBackgroundResource(R.drawable.topbar_button_selector);
				// Choosing "All" leaves every filter off, so the "filter on" bar is hidden again.
				if (selectedGroup.equals("All") && selectedTrackString.equals("All") && selectedFilter3.equals("All")) {
					filterLaout.setVisibility(View.GONE);	
				}
				changeEventList(selectedDate, null);

			}
		});
		db.close();
	}

	/**
	 * Builds the list of distinct track values, splitting "|" entries and trimming each, and makes
	 * the chosen one the only active filter.
	 */
	private void setTopics() {
		btnGroups.setBackgroundResource(R.drawable.topbar_button_selector);
		btnTopics.setBackgroundResource(R.drawable.topbar_button_selected);
		btnFilter3.setBackgroundResource(R.drawable.topbar_button_selector);
		final ListView trackList;
		trackList = (ListView) findViewById(R.id.trackList);
		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		Cursor c = db.getTracksList();
		ArrayList<String> tracks = new ArrayList<String>();
		// "All" is added first, but Collections.sort then places it in alphabetical order with the
		// tracks.
		tracks.add("All");
		if (c != null && c.getCount() > 0) {
			while (!c.isAfterLast()) {
				// Each value is URL-decoded and stripped of HTML before comparison, so encoded and
				// marked-up spellings of a track collapse into one entry.
				String s = Html.fromHtml(Uri.decode(c.getString(0))).toString()
						.trim();
				if (s.contains("|")) {
					String[] arr = s.split("\\|");
					for (String a : arr) {
						if (!tracks.contains(  a.trim()))
							tracks.add(a.trim());
					}
				} else if (!tracks.contains(s))
					tracks.add(s);
				c.moveToNext();
			}
		}
		Collections.sort(tracks);
		trackList.setVisibility(View.VISIBLE);
		trackList.setAdapter(new ArrayAdapter<String>(this, R.layout.row_group, tracks));
		trackList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				selectedTrackString = (String) arg0.getAdapter()
						.getItem(arg2);
				filterSection.setVisibility(View.GONE);
				trackList.setVisibility(View.GONE);
				btnTracks.setBackgroundResource(R.drawable.orange_button_selector);
				selectedGroup = "All";
				selectedFilter3 = "All";
				filterOnTxt.setText(filter1+":");
				filterTxt.setText(selectedTrackString );
				filterLaout.setVisibility(View.VISIBLE);
				btnTopics.setBackgroundResource(R.drawable.topbar_button_selector);
				if (selectedGroup.equals("All") && selectedTrackString.equals("All") && selectedFilter3.equals("All")) {
					filterLaout.setVisibility(View.GONE);	
				}
				
				changeEventList(selectedDate, null);

			}
		});

		if (c != null) {
			c.close();
		}
		db.close();
	}

	/**
	 * Same flow as setGroups for the third filter, with its values from getFilter3Items.
	 */
	private void setFilter3() {
		btnGroups.setBackgroundResource(R.drawable.topbar_button_selector);
		btnTopics.setBackgroundResource(R.drawable.topbar_button_selector);
		btnFilter3.setBackgroundResource(R.drawable.topbar_button_selected);
	
		final ListView trackList;
		trackList = (ListView) findViewById(R.id.trackList);
		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		ArrayList<String> fliter3Items = db.getFilter3Items(event_type);
		
		trackList.setVisibility(View.VISIBLE);
		trackList.setAdapter(new ArrayAdapter<String>(this, R.layout.row_group, fliter3Items));
		trackList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				selectedFilter3 = (String) arg0.getAdapter().getItem(arg2);
				filterSection.setVisibility(View.GONE);
				trackList.setVisibility(View.GONE);
				// The other two filters are reset so the third filter works alone.
				selectedTrackString = "All";
				selectedGroup = "All";
				btnTracks.setBackgroundResource(R.drawable.orange_button_selector);
				filterOnTxt.setText(filter3+":");
				filterTxt.setText(  selectedFilter3);
				filterLaout.setVisibility(View.VISIBLE);
				btnFilter3.setBackgroundResource(R.drawable.topbar_button_selector);
				if (selectedGroup.equals("All") && selectedTrackString.equals("All") && selectedFilter3.equals("All")) {
					filterLaout.setVisibility(View.GONE);	
				}
				changeEventList(selectedDate, null);

			}
		});
		db.close();
	}

	/**
	 * Single-filter mode: the custom button opens a dialog listing "All" followed by the sorted
	 * distinct tracks.
	 */
	private void setTrackSpinner() {

		btnTracks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DBImporter db = new DBImporter(DailySessions.this);
				try {
					db.open();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
				Cursor c = db.getTracksList();
				String[] trackArr;
				// A null or empty cursor leaves the dialog with only "All".
				if(c != null){
				if (c.getCount() > 0) {
					ArrayList<String> tracks = new ArrayList<String>();

					while (!c.isAfterLast()) {
						String s = Html.fromHtml(Uri.decode(c.getString(0))).toString().trim();
						if (s.contains("|")) {
							String[] arr = s.split("\\|");
							for (String a : arr) {
								if (!tracks.contains(a.trim()))
									tracks.add(a.trim());
							}
						} else if (!tracks.contains(s)) {
							tracks.add(s);
						}
						c.moveToNext();
					}
					
					Collections.sort(tracks);

					// One extra slot keeps "All" at index 0; for tracks "B" and "A" the array is
					// "All", "A", "B".
					trackArr = new String[tracks.size() + 1];
					int i = 0;
					trackArr[i++] = "All";
					for (String a : tracks) {
						trackArr[i++] = a;
					}
				} else {
					trackArr = new String[] { "All" };
				}
				}else{
					trackArr = new String[] { "All" };
				}

				if (c != null)
					c.close();
				db.close();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						DailySessions.this);
				builder.setTitle(filter1);
				final String[] ss = trackArr;
				builder.setItems(trackArr,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Only the track changes here; group and third filter stay at
								// their current values.
								selectedTrackString = ss[which];
								filterOnTxt.setText(filter1 + ":");
								filterTxt.setText(selectedTrackString );
								filterLaout.setVisibility(View.VISIBLE);
								changeEventList(selectedDate, null);
							}
						});
				AlertDialog ad = builder.create();
				ad.show();

			}
		});

	}

	/**
	 * Multi-filter mode: the custom button toggles the filter panel, and the session list is
	 * disabled while the panel is open.
	 */
	private void setMultipleFilter() {
		btnTracks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (filterSection.isShown()) {
					filterSection.setVisibility(View.GONE);
					lstSessions.setEnabled(true);
				
					btnTracks.setBackgroundResource(R.drawable.topbar_button_selector);
				} else {
					
					filterSection.setVisibility(View.VISIBLE);
					// setupFilter runs on each open, attaching fresh handlers to the three filter
					// buttons.
					lstSessions.setEnabled(false);
					setupFilter();
				}
			}
		});
	}

	/**
	 * Returning from any started screen reloads the current day with the typed search, so
	 * MySchedule changes made there show in the checkboxes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		searchString = searchEdt.getText().toString();
		searchString = Uri.encode(searchString);
		changeEventList(selectedDate, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the device calendar editor with the session's title, location and start and end times
	 * on the given date; every failure is caught and printed, so nothing opens then.
	 */
	private void showCalender(String time, String mDate, String title, String location) {

		try {
			String startTime = time;
			String endTime = time;

			// time arrives as "09:30  10:30" (the row text with "-" removed), giving start "09:30"
			// and end "10:30".
			startTime = this.getSTime(startTime);
			endTime = this.getETime(endTime);

			startTime = startTime.trim();
			endTime = endTime.trim();

			String date = mDate;

			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			Date dateSTime = null;
			Date dateETime = null;
			try {
				// If either conversion returns "", parsing fails, a time stays null and the Date
				// construction below throws into the outer catch.
				dateSTime = sdfTime.parse(this.formatDate(startTime));
				dateETime = sdfTime.parse(this.formatDate(endTime));
			} catch (ParseException pe) {
				pe.printStackTrace();
			}

			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			Date mDate1 = null;
			try {

				mDate1 = sdfDate.parse(date.trim());

			} catch (ParseException pe) {
				pe.printStackTrace();
			}

			// Combines the "yyyy-MM-dd" day with the hours and minutes of each time using the
			// deprecated Date fields.
			Date dtstartDate = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateSTime.getHours(), dateSTime.getMinutes());
			Date dtendDate = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateETime.getHours(), dateETime.getMinutes());

			long dtstart = dtstartDate.getTime();
			long dtend = dtendDate.getTime();

			// ACTION_EDIT with the calendar event MIME type asks a calendar app to open a new
			// event filled from these extras; times are epoch milliseconds.
			Intent intentCal = new Intent(Intent.ACTION_EDIT);
			intentCal.setType("vnd.android.cursor.item/event");
			intentCal.putExtra("title", title);
			intentCal.putExtra("description", "");
			intentCal.putExtra("beginTime", dtstart);
			intentCal.putExtra("endTime", dtend);
			intentCal.putExtra("eventLocation", location);
			startActivity(intentCal);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns each event day of event_type as "EEE., MMM dd" text, in the same order as getDate(),
	 * so both lists share indexes.
	 */
	private ArrayList<String> formatDate() {
		ArrayList<String> newDateStr = new ArrayList<String>();
		try {

			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}

			Cursor selectDate = db.getEventDate(event_type);

			if (selectDate != null && selectDate.getCount() > 0) {
				do {
					// Also stores the last raw date read in the date1 field.
					date1 = selectDate.getString(selectDate.getColumnIndex("event_date"));

					SimpleDateFormat curFormater = new SimpleDateFormat("yyyy/MM/dd");
					Date dateObj;
					try {
						// "yyyy-MM-dd" text becomes "yyyy/MM/dd" before parsing. A
						// java.text.ParseException is not caught by the inner handler; it reaches
						// the outer catch, which returns the days built so far.
						dateObj = curFormater.parse(date1.replace("-", "/"));
						SimpleDateFormat postFormater = new SimpleDateFormat("EEE., MMM dd");

						String newDateStr1 = postFormater.format(dateObj);
						newDateStr.add(newDateStr1);
					} catch (android.net.ParseException e) {
						e.printStackTrace();
					}
				} while (selectDate.moveToNext());
			}
			if (selectDate != null && !selectDate.isClosed()) {
				selectDate.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDateStr;
	}
	
	
	/**
	 * Returns the raw event_date values for event_type from the same query formatDate() uses; an
	 * open or query failure yields a shorter or empty list.
	 */
	private ArrayList<String> getDate() {
		ArrayList<String> dateList = new ArrayList<String>();
		try {

			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}

			Cursor selectDate = db.getEventDate(event_type);
			// Reading starts at the cursor's current position and advances until moveToNext
			// returns false.
			if (selectDate != null && selectDate.getCount() > 0) {
				do {
					String date = selectDate.getString(selectDate.getColumnIndex("event_date"));
					try {
						dateList.add(date);
					} catch (android.net.ParseException e) {
						e.printStackTrace();
					}
				} while (selectDate.moveToNext());
			}
			if (selectDate != null && !selectDate.isClosed()) {
				selectDate.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateList;
	}

	private String formatDate(String time) {
		String returnDate = "";
		try {
			// Converts the rows' "kk:mm" text (hours 1 to 24) to "HH:mm", e.g. "24:15" becomes
			// "00:15". Any parse failure returns "".
			SimpleDateFormat curFormater = new SimpleDateFormat("kk:mm");
			Date dateObj;
			try {
				dateObj = curFormater.parse(time);
				SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
				returnDate = postFormater.format(dateObj);
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDate;
	}

	private String getSTime(String time) {
		String returnTime = "";
		try {
			// Splits "start end" text at its spaces: "09:30  10:30" (the row's "kk:mm - kk:mm"
			// less its dash) gives "09:30".
			returnTime = time.split("\\s+")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	private String getETime(String time) {
		String returnTime = "";
		try {
			// "09:30  10:30" gives "10:30".
			returnTime = time.split("\\s+")[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	/**
	 * Binds each session to a row_schedule view and attaches per-row handlers for MySchedule,
	 * child sessions and the map.
	 */
	class MyScheduleAdapter extends ArrayAdapter<DailySessionItems> {

		ArrayList<DailySessionItems> sessions;

		public MyScheduleAdapter(Context context, int textViewResourceId, ArrayList<DailySessionItems> objects) {
			super(context, textViewResourceId, objects);
			// Keeps the caller's list object, which for this screen is alSessions.
			this.sessions = objects;
		}

		@Override
		public DailySessionItems getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row keeps its views; every field and handler is set again below, so no
			// state of the earlier session remains.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_schedule, null);
			}

			final DailySessionItems session = sessions.get(position);

			final CheckBox chkAddToMySchedule = (CheckBox) view.findViewById(R.id.chkSelSchedule);
			final TextView txtTitle = (TextView) view.findViewById(R.id.txtScheduleTitle);
			final TextView txtTime = (TextView) view.findViewById(R.id.txtScheduleTimings);
			final TextView txtLocation = (TextView) view.findViewById(R.id.txtScheduleLocation);
			final TextView txtRoom = (TextView) view.findViewById(R.id.txtScheduleRoom);
			final ImageView plusImg = (ImageView) view.findViewById(R.id.plusImage);

			txtTitle.setText(Html.fromHtml(session.getTitle()));
			// Shows the day as "EEE., MMM dd" before the time range, for example "Tue., Mar 05
			// 09:30 - 10:30".
			txtTime.setText(formatDate2(session.getDate()) + "  "+ Html.fromHtml(session.getTime()));
			txtLocation.setText(Html.fromHtml(session.getLocation()));
			txtRoom.setText(Html.fromHtml(session.getRoom()));

			if (!session.isAddedToMySchedule()) {
				chkAddToMySchedule.setChecked(false);
			} else {
				chkAddToMySchedule.setChecked(true);
			}
			
			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
			// Each row queries for child sessions: a session that has any shows a plus image
			// instead of the checkbox.
			Cursor c = db.getEventsListThatHasSurvey1Child(session.getDate(), "" ,"",event_type,session.getId());
			if(c != null && c.getCount() > 0){
				chkAddToMySchedule.setVisibility(View.INVISIBLE);
				plusImg.setVisibility(View.VISIBLE);
			}else{
				chkAddToMySchedule.setVisibility(View.VISIBLE);
				plusImg.setVisibility(View.INVISIBLE);
			}
			if(c != null)
			c.close();
			
			try {
				LinearLayout mapIt = (LinearLayout) view.findViewById(R.id.mapIT);
				// An empty floor plan hides the map link; a name found in floorplanNames opens the
				// in-app plan, and any other value is handed to FloorplanMap as an address.
				if (TextUtils.isEmpty(session.getFloorplan()) || session.getFloorplan().trim().equals("")) {
					mapIt.setVisibility(View.GONE);
				} else {
					if (floorplanNames.contains(Uri.decode(session.getFloorplan()).trim())) {
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								
								boolean pixilation = false;
								DBImporter db = new DBImporter(getApplicationContext());
								
								try {
									db.open();
								} catch (SQLException sqle) {
									sqle.printStackTrace();
								}
								
								// Booth coordinates from the CSV are matched to the session room
								// ignoring case; a match is stored in ConstantData.boothPixels and
								// a miss clears it.
								if (ConstantData.boothPixelsList != null && ConstantData.boothPixelsList.size() > 0)
								{	

									int index = -1;

									for (int i = 0; i < ConstantData.boothPixelsList.size(); i++) 
									{ 
										if(ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(session.getRoom()))
										{
											index = i;
											break;
										}
									}	

									if(index != -1)
									{
										ConstantData.boothPixels = ConstantData.boothPixelsList.get(index);
										pixilation = true;
									}
									else
									{
										ConstantData.boothPixels = null;
									}

								}

								Cursor c_floorplan;
								// With a booth match, the floor plan is looked up by the booth
								// row's room name; otherwise by the session's floor plan value.
								if(pixilation){
									c_floorplan = db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
								}
								else{
									c_floorplan = db.getFloorPlanDetail(session.getFloorplan());
								}
								
								// A floor plan row opens its image with name and file; with no row
								// the general hall layout opens.
								if (c_floorplan != null && c_floorplan.getCount() > 0) {
									String imageName = "";
									String floorName = "";
									imageName = c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
									floorName = Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));
									Intent i = new Intent(getApplicationContext(), HallLayoutImage.class);
									i.putExtra("floorPlanName", floorName);
									i.putExtra("floorPlanImage", imageName);
									startActivityForResult(i, 0);
								} else {
									Intent i = new Intent(DailySessions.this, HallLayout.class);
									startActivityForResult(i, 0);
								}

								if(c_floorplan != null)
								c_floorplan.close();
								
								if(db != null)
									db.close();

							}
						});
					} else {
						// A floor plan value that is not a known plan name is treated as an
						// address for the map screen.
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(DailySessions.this, FloorplanMap.class);
								i.putExtra("Address", Uri.decode(session.getFloorplan()).trim());
								startActivity(i);
							}
						});
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(db != null)
				db.close();

			// The checkbox only works when MySchedule is enabled; otherwise it is hidden.
			if (ConstantData.hasMySchedule) {
				chkAddToMySchedule.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							DBImporter db = new DBImporter(getApplicationContext());
							
							try {
								db.open();
							} catch (SQLException sqle) {
								sqle.printStackTrace();
							}

							// By the time onClick runs the checkbox has already toggled; this
							// branch uses the session flag to decide between removing and adding.
							if (session.isAddedToMySchedule()) {
								Toast.makeText(getApplicationContext(),
										"Removed from MySchedule",
										Toast.LENGTH_SHORT).show();
								session.setAddedToMySchedule(false);
								db.removeEventFromMySchedule(ConstantData.user_id, session.getId());
							} else {
								
								//check time overlapping
								Cursor c = db.getScheduleDetails(session.getId());
								String startTime = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
								String endTime = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
								c.close();
								// When the new session's time overlaps one in MySchedule, the
								// dialog decides; returning here skips both the add and the
								// calendar step.
								if(db.checkSessionTimeOverlap(session.getDate(), startTime, endTime))
								{
									showOverlapDialog(session,v);
									db.close();
									return;
								}
								Toast.makeText(getApplicationContext(),
										"Added to MySchedule", Toast.LENGTH_SHORT)
										.show();
								session.setAddedToMySchedule(true);
								db.addEventToMySchedule(ConstantData.user_id, session.getId());
							}
							db.close();
							// The calendar editor opens only after an add (checkbox now checked)
							// and only when the calendar setting is on.
							if (chkAddToMySchedule.isChecked()
									&& ConstantData.isAddtoCalender) {
								showCalender(session.getTime().toString().trim()
										.replace("-", ""), session.getDate(),
										session.getTitle(),
										session.getLocation() + " - "
												+ session.getRoom());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else {
				chkAddToMySchedule.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

/**
 * Adapter over a fixed array of seven strings shown in row_trackdialog rows; each item id is 0.
 */
public class TrackAdapter extends BaseAdapter {

	String[] data = {"one", "two", "three", "four", "five","six", "seven"};


	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getBaseContext(), R.layout.row_trackdialog, null);
		}
		TextView textv = (TextView) convertView.findViewById(R.id.txtTrack);
		textv.setText(data[position]);
		return convertView;
	}
}
	/**
	 * Shows the multi-filter tip from resources in a dialog that an OK press or an outside touch
	 * dismisses.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);

			final AlertDialog alertDialog = helpBuilder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_dailysessions_multifilter));

			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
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

	/**
	 * Asks whether to add a session that overlaps MySchedule; Yes adds it and may open the
	 * calendar, No unchecks the box that started the action.
	 */
	private void showOverlapDialog(final DailySessionItems session, final View v)
	{
		try {
			AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);

			// Repeats the add step skipped in the checkbox handler, including the calendar step
			// when the box is checked and the setting is on.
			helpBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							
							DBImporter db = new DBImporter(getApplicationContext());
							
							try {
								db.open();
							} catch (SQLException sqle) {
								sqle.printStackTrace();
							}

								Toast.makeText(getApplicationContext(),
										"Added to MySchedule", Toast.LENGTH_SHORT)
										.show();
								session.setAddedToMySchedule(true);
								db.addEventToMySchedule(ConstantData.user_id,session.getId());
							db.close();
							
							CheckBox chkbox = (CheckBox)v;
							
							if (chkbox.isChecked()
									&& ConstantData.isAddtoCalender) {
								showCalender(session.getTime().toString().trim()
										.replace("-", ""), session.getDate(),
										session.getTitle(),
										session.getLocation() + " - "
												+ session.getRoom());
							}
						}
					});
			// The click already checked the box, so refusing must uncheck it to match the
			// session's not-added state.
			helpBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							CheckBox chkbox = (CheckBox)v;
							if(chkbox.isChecked())
								chkbox.setChecked(false);
						}
					});

			final AlertDialog alertDialog = helpBuilder.create();
			alertDialog.setTitle("Confirm Action");
			alertDialog.setMessage("The time for this event conflicts with an event already on your Schedule. Would you still like to add this event?");

			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks whether to use the device calendar; Yes turns the setting on, saves it to the database
	 * and opens the calendar editor for this session.
	 */
	private void showAddToNativePopup(final DailySessionItems session) {
		try {
			AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);

			helpBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							ConstantData.isAddtoCalender = true;
							DBImporter db = new DBImporter(getApplicationContext());
							
							try {
								db.open();
							} catch (SQLException sqle) {
								sqle.printStackTrace();
							}

							db.updateUserCalendarSetting(true);
							db.close();

							showCalender(session.getTime().toString().trim()
									.replace("-", ""), session.getDate(),
									session.getTitle(),
									session.getLocation() + " - "
											+ session.getRoom());
						}
					});
			helpBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			final AlertDialog alertDialog = helpBuilder.create();
			alertDialog.setTitle("Confirm Action");
			alertDialog.setMessage("Do you want to schedule this event in your device's calendar?");

			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns "yyyy-MM-dd" into "EEE., MMM dd"; empty text returns "", and a null or unparsable date
	 * reaches the outer catch and also returns "".
	 */
	private String formatDate2(String date) {
		String date1 = "";
		try {
			if(!date.trim().equalsIgnoreCase("")){
				SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
				Date dateObj;
				try {
					dateObj = curFormater.parse(date);
					SimpleDateFormat postFormater = new SimpleDateFormat("EEE., MMM dd");
					date1 = postFormater.format(dateObj);
				} catch (android.net.ParseException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date1;
	}
	
	/**
	 * Rebuilds ConstantData.boothPixelsList from the schedule CSV named in the database, one
	 * BoothPixels per line with a non-empty first field.
	 */
	private void parseCSV() {
		
		DBImporter db = new DBImporter(getApplicationContext());
		AssetManager manager = getAssets();
		BufferedReader reader = null;
		try {
			db.open();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		String csvFile = db.getCsvFileNameForSchedule();
		db.close();
		InputStream inStream = null;
		// The file is looked for in the app assets first; a missing asset falls back to the same
		// name under ConstantData.DirectoryPath.
		try {
			inStream = manager.open(csvFile);
		} catch (final IOException e1) {
			inStream = null;
		}

		try {
			if (inStream == null) {
				String fileName = ConstantData.DirectoryPath+ csvFile;
				inStream = new FileInputStream(fileName);
				reader = new BufferedReader(new InputStreamReader(inStream));
			} else {
				reader = new BufferedReader(new InputStreamReader(inStream));
			}
		} catch (Exception e) {
		}

		String line = "";
		// The list is replaced on each call, so it holds only the rows of this read; if no file
		// opened it stays empty.
		ConstantData.boothPixelsList = new ArrayList<BoothPixels>();
		try {
			while ((line = reader.readLine()) != null) {

				// A plain comma split: no quoting, so a field containing a comma shifts the later
				// columns.
				String[] RowData = line.split(",");
				if (RowData != null) {
					if (RowData.length > 0) {
						if (RowData[0] != null
								&& (!RowData[0].equalsIgnoreCase("")))
						{
							// Columns in order: booth name, x, y, image width, image height, room
							// name. A line with fewer than six fields throws, and the outer catch
							// stops reading the rest of the file.
							BoothPixels boothPixels = new BoothPixels();

							boothPixels.setBoothName(RowData[0]);
							boothPixels.setX(RowData[1]);
							boothPixels.setY(RowData[2]);
							boothPixels.setImageWidth(RowData[3]);
							boothPixels.setImageHeight(RowData[4]);
							boothPixels.setRoomName(RowData[5]);

							ConstantData.boothPixelsList.add(boothPixels);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("Error :",  e.toString());
		} finally {
			if(inStream != null){
				try {
					inStream.close();
				} catch (Exception e2) {
				}
		}
		}
	}
	
	/**
	 * Loads the decoded floor plan names that getView uses to choose between the in-app plan and
	 * the map screen.
	 */
	private void getFloorplanNames() {
		floorplanNames = new ArrayList<String>();
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
			Cursor c = db.getFloorPlanNames();
			if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Each name is trimmed and then URL-decoded, matching the decode-and-trim of the
				// session value it is compared with.
				floorplanNames.add(Uri.decode(c.getString(0).trim()));
				c.moveToNext();
			}
		}
			if (c != null) {
			c.close();
		}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		if (db != null) {
			db.close();
		}
	}

}
