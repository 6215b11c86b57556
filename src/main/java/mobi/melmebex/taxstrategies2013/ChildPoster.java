/*
 * Shows the poster sub-events of one parent event for a single day, read from the local database
 * through DBImporter. The user can narrow them by track, open details or a deeper level of
 * children, add them to the personal schedule, and open their floor plan. onCreate reads the
 * parent id, day and name from the launching Intent, builds the day and track lists, then finds
 * the list index of the parent's day and loads that day. Every reload goes through changeEventList
 * or the track dialog, which refill the shared alSessions list that MyScheduleAdapter renders.
 * Fields such as selectedDate, selectedTrackString and searchString carry the current filters
 * between those calls, and returning from any screen launched for a result reloads the list.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.DailySessionItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

/**
 * Activity that lists the child events of the parent named in its launch extras; it relaunches
 * itself when a child has children of its own, so each nesting level runs in its own instance.
 */
public class ChildPoster extends BaseActivity {
	private ListView lstSessions;

	private EditText searchEdt;

	private TextView txtTracks;
	private TextView txtDates;

	/**
	 * Adapter bound to lstSessions; changeEventList notifies it after refilling alSessions in
	 * place, while the track dialog replaces it with a new adapter over the same list.
	 */
	private ArrayAdapter laSessions;

	private Button btnTracks;
	/**
	 * Index of the day being shown, into both date and ConstantData.event_days1; both arrays come
	 * from the same ordered query, so one index serves both.
	 */
	private int selectedDate = 0;
	/**
	 * Index into array_tracks of the chosen track, where 0 means "All".
	 */
	private int selectedTrack = 0;

	/**
	 * Rows currently shown; cleared and refilled on every reload and shared with the adapter.
	 */
	private ArrayList<DailySessionItems> alSessions;
	/**
	 * event_id values already on the user's schedule for the shown day, used to set each row's
	 * schedule flag.
	 */
	private ArrayList<String> alSessionsInMySchedule;
	/**
	 * Track names for the filter dialog, "All" first and the rest sorted; rebuilt by
	 * loadTracksForGivenDate on every reload.
	 */
	private String[] array_tracks;

	private String[] array_tracks2;
	/**
	 * Raw event_date strings from the database, parallel to ConstantData.event_days1; set in
	 * setDateSpinner and matched against parentDay in onCreate.
	 */
	private String[] date = null;
	private String date1 = "";
	/**
	 * Day index moved by the arrow handlers; onCreate sets it equal to selectedDate once the
	 * parent's day is found.
	 */
	private int dateIndex = 0;
	private Handler mhandler;
	private ProgressDialog progressDialog;
	/**
	 * Track text passed, URI-encoded, to the event queries; "All" together with selectedTrack 0
	 * means no track filter.
	 */
	private String selectedTrackString = "";
	/**
	 * URI-encoded search text, so spaces arrive as %20, which changeEventList splits on to query
	 * each word.
	 */
	private String searchString = "";
	/**
	 * Event type passed to every DBImporter query in this screen.
	 */
	private String event_type = "2";
	/**
	 * Decoded floor plan names from the database; getView offers the in-app floor plan only for
	 * sessions whose floor plan is in this list.
	 */
	private ArrayList<String> floorplanNames;
	private RelativeLayout filterLaout;
	private TextView filterTxt, txtDateEvent, txtNoDataForTrack;
	private ImageView clearFilter;
	/**
	 * Id of the parent event whose children are listed; passed to every child query.
	 */
	private String parentId;
	/**
	 * The parent's event_date, used to choose which day to show at start.
	 */
	private String parentDay;
	private RelativeLayout parentLayout;
	private TextView parentText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			// requestWindowFeature has to run before setContentView, since Android only accepts
			// window features before content is added.
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailysessions);
			
			// Loaded first so floorplanNames is ready before the adapter builds any row.
			getFloorplanNames();
			// The launching Intent must carry parentId, parentDay and parentName; when there are
			// no extras getExtras() returns null and the outer catch ends setup early.
			parentId = getIntent().getExtras().getString("parentId");
			parentDay = getIntent().getExtras().getString("parentDay");
			
			filterLaout = (RelativeLayout) findViewById(R.id.filterLayout);
			filterTxt = (TextView) findViewById(R.id.filterTxt);
			clearFilter = (ImageView) findViewById(R.id.clearFilter);

			// The track-filter banner stays hidden until a track other than "All" is chosen.
			filterLaout.setVisibility(View.GONE);
			txtDateEvent = (TextView) findViewById(R.id.txt_date_event);
			txtNoDataForTrack = (TextView) findViewById(R.id.txtScheduleNoData);
			txtNoDataForTrack.setText("No results match your search.");
			txtNoDataForTrack.setVisibility(View.GONE);
	
			parentLayout = (RelativeLayout)findViewById(R.id.parentEventLayout);
			parentLayout.setVisibility(View.VISIBLE);
			
			parentText = (TextView)findViewById(R.id.parentEventName);
			parentText.setText(getIntent().getExtras().getString("parentName"));
			findViewById(R.id.searchLayout).setVisibility(View.GONE);
			this.setTitle("Posters");
			((ImageView) findViewById(R.id.homeButton))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent home = new Intent(getApplicationContext(),
									Home_Grid.class);
							home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(home);
						}
					});
			mhandler = new Handler();
			searchEdt = (EditText) findViewById(R.id.edtSearch);
			btnTracks = (Button) findViewById(R.id.customButton);
			btnTracks.setText("Filter");
			btnTracks.setVisibility(View.VISIBLE);
	
			((ImageView) findViewById(R.id.homeButton)).setVisibility(View.GONE);
	
			((ImageView) findViewById(R.id.homeButton))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent home = new Intent(getApplicationContext(),
									Home_Grid.class);
							home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(home);
						}
					});
	
			((TextView) findViewById(R.id.topNavigation_txtViewName))
					.setText("POSTERS");
	
			((ImageView) findViewById(R.id.backButton))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							finish();
	
						}
					});
	
			((ImageView) findViewById(R.id.clearSearchButton))
					.setOnClickListener(new View.OnClickListener() {
	
						// Clearing search resets the encoded search text and reloads the current
						// day, keeping the current track filter.
						public void onClick(View v) {
							searchEdt.setText("");
							searchString = "";
							changeEventList(selectedDate, null);
							searchEdt.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchEdt.getWindowToken(),
									0);
	
						}
					});
			clearFilter.setOnClickListener(new View.OnClickListener() {
	
				// Resetting to index 0 and "All" makes the next changeEventList query unfiltered
				// by track; the banner is hidden to match.
				public void onClick(View v) {
					selectedTrackString = "All";
					selectedTrack = 0;
					changeEventList(selectedDate, null);
					filterLaout.setVisibility(View.GONE);
				}
			});
	
			searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
						// While the search box has focus the day header is hidden; it returns when
						// focus leaves.
						if(hasFocus)
							findViewById(R.id.dateLayout).setVisibility(View.GONE);
						else
							findViewById(R.id.dateLayout).setVisibility(View.VISIBLE);
					
				}
			});
			((EditText) findViewById(R.id.edtSearch))
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
	
							 searchString = searchEdt.getText().toString();
							 
							// Encoding turns spaces into %20, which changeEventList uses as its
							// word separator; for example "tax credit" becomes "tax%20credit" and
							// is queried as "tax" and then "credit".
							searchString = Uri.encode(searchString);
	
							changeEventList(selectedDate, null);
							searchEdt.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchEdt.getWindowToken(),
									0);
							return true;
						}
					});
	
			alSessions = new ArrayList<DailySessionItems>();
			alSessionsInMySchedule = new ArrayList<String>();
	
			lstSessions = (ListView) findViewById(R.id.lstDailySessions);
			lstSessions.setTextFilterEnabled(true);
	
			laSessions = new MyScheduleAdapter(this, R.layout.row_schedule,
					alSessions);
			lstSessions.setAdapter(laSessions);
	
			lstSessions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes alSessions directly, because the adapter renders that same
					// list.
					DailySessionItems item = alSessions.get(position);
					DBImporter db = new DBImporter(getApplicationContext());
					try {
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// Empty search and track text makes this count every child of the tapped item
					// on its date.
					Cursor c = db.getEventsListThatHasSurvey1Child(item.getDate(), "", "", event_type, item.getId());
					if (c != null && c.getCount() > 0) {
						// The item has sub-events: open another level of this list
						Intent i = new Intent(getApplicationContext(),
								ChildPoster.class);
						i.putExtra("parentId", item.getId());
						i.putExtra("parentDay", item.getDate());
						// Concatenating with "" turns the Spanned from Html.fromHtml into plain
						// text for the child screen's header.
						i.putExtra("parentName", "" + Html.fromHtml(item.getTitle()));
						// Launched for a result so that onActivityResult reloads this list when
						// the user comes back.
						startActivityForResult(i, 0);
					} else {
	
						Intent i = new Intent(getApplicationContext(),
								SessionDetails2.class);
						i.putExtra("event_id", item.getId());
						i.putExtra("isInMyShow", item.isAddedToMySchedule());
						i.putExtra("date", item.getDate());
						
						startActivityForResult(i, 0);
	
					}
					// Cursor and database were opened only for this check and are closed after
					// either branch.
					if (c != null)
						c.close();
					if (db != null)
						db.close();
	
				}
			});
	
			// setDateSpinner fills the date arrays and, through changeEventList, the track arrays
			// that setTrackSpinner reads, so this order must hold.
			setDateSpinner();
			
			setTrackSpinner();
			
			String[] array_spinner = ConstantData.event_days1;
			int i = 0;
			boolean isDateFound = false;
			// Linear search for the parent's day; when it is absent, i ends equal to date.length
			// and the day already loaded by setDateSpinner (index 0) stays shown.
			for(i =0;i<date.length;i++)
			{
				if(date[i].equals(parentDay))
				{
					isDateFound = true;
					break;
				}
			}
			if(isDateFound)
			{
				// selectedDate and dateIndex both move so later reloads and the arrows start from
				// the parent's day.
				selectedDate = i;
				dateIndex = i;
				txtDateEvent.setText(array_spinner[selectedDate]);
				changeEventList(selectedDate, null);
			}
				
			
			
		} catch (Exception e) {
			// Any failure during setup, such as missing extras or an empty date list, is only
			// logged and leaves the screen partly built.
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds array_tracks from every track value the poster track query returns. Each value is
	 * split on ';' and its pieces are trimmed, then a TreeSet sorts them and removes duplicates
	 * before "All" is placed at index 0. For example, rows "Tax;Audit" and "Audit" give {"All",
	 * "Audit", "Tax"}. array_tracks2 is assigned the same array, so an index chosen in the dialog
	 * names the same text in both.
	 */
	private void loadTracksForGivenDate() {
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		
		ArrayList<String> arrayList = new ArrayList<String>();

		Cursor c = db.getTracksListForPosters();

		while (!c.isAfterLast()) {
			
			// Track values are stored as ';'-separated lists
			String[] track_divided = c.getString(0).split(";");
			// Rows whose decoded value is blank add nothing, so an empty track column never
			// becomes a menu entry.
			if (track_divided != null && track_divided.length > 0
					&& Uri.decode(c.getString(0)).trim().length() != 0) {
				for (int k = 0; k < track_divided.length; k++) {
					arrayList.add(track_divided[k].trim());
				}
			}
			
			c.moveToNext();
		}
		
		Set<String> s = new TreeSet<String>();
		s.addAll(arrayList);
		  // One slot more than the set size, reserved for "All" at index 0.
		  array_tracks = new String[s.size() + 1];
		  array_tracks2 = array_tracks;
		  String[] temp = new String[s.size()];
		  s.toArray(temp);
		   array_tracks[0] = "All";
		  array_tracks2[0] = "All";
		  for (int k = 0; k < temp.length; k++) {
				array_tracks[k + 1] = temp[k];
				array_tracks2[k + 1] = temp[k];
			}
		

		if (c != null)
			c.close();

		db.close();

	}

	/**
	 * Fills ConstantData.event_days1 with display labels and date with raw event_date strings,
	 * both from the same ordered query, so equal indexes name the same day. Each loop reassigns
	 * the whole array on every pass, and toArray returns every element when the passed array is
	 * too small, so the last pass leaves the full list. It then shows the label at dateIndex,
	 * loads that day, and wires the arrows. With no dates both loops are skipped and date stays
	 * null.
	 */
	private void setDateSpinner() {
		for(int i = 0;i<formatDate().size();i++)
		{
			ConstantData.event_days1 = formatDate().toArray(new String[i]);
			Log.e("From Database", formatDate().get(i).toString());
		}
		for(int j = 0;j<getDate().size();j++)
		{
			date = getDate().toArray(new String[j]);
		}
		final String[] array_spinner = ConstantData.event_days1;
		final ImageView dateLeft = (ImageView) findViewById(R.id.date_left);
		final ImageView dateRight = (ImageView) findViewById(R.id.date_right);
		// Both arrows start invisible, so the day shown is the parent's day chosen in onCreate.
		dateLeft.setVisibility(View.INVISIBLE);
		dateRight.setVisibility(View.INVISIBLE);
		txtDateEvent.setText(array_spinner[dateIndex]);
		changeEventList(dateIndex, array_spinner);
		dateLeft.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Guard keeps dateIndex from going below 0.
				if(dateIndex > 0){
					dateIndex--;
					txtDateEvent.setText(array_spinner[dateIndex]);
					changeEventList(dateIndex, array_spinner);
				}
				return false;
			}
		});
		
		dateRight.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Guard stops at the last label.
				if(dateIndex < array_spinner.length-1){
					dateIndex++;
					txtDateEvent.setText(array_spinner[dateIndex]);
					changeEventList(dateIndex, array_spinner);
				}
				return false;
			}
		});
	}

	/**
	 * Loads the children of parentId for the day at index item into alSessions and refreshes the
	 * adapter. It first rebuilds the track list and clears both lists, and it returns early,
	 * closing the database, when there are no event dates. The encoded search text is split on %20
	 * and one query runs per word with the current track filter. Rows from all words are merged,
	 * skipping any the list already contains by DailySessionItems equality.
	 */
	protected void changeEventList(int item, String[] array_spinner) {

		// Stored first so later handlers, such as the track dialog and onActivityResult, reload
		// the same day.
		selectedDate = item;
		loadTracksForGivenDate();

		alSessions.clear();
		alSessionsInMySchedule.clear();
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		// With no dates there is no valid day index, so this stops before getDate().get(item).
		if (getDate() != null && getDate().size() == 0) {
			db.close();
			return;
		}

		Cursor c, c_myschedule;
		boolean isAddedToMyShow = false;
		// Query once per space-separated search term
		String[] search_arr;
		if (searchString.contains("%20")) {
            search_arr = searchString.split("%20");
        } else {
            search_arr = new String[1];
            search_arr[0] = searchString;
        }
		for(int i2 = 0;i2<search_arr.length;i2++)
		{
		searchString = search_arr[i2];
		c = db.getEventsListThatHasSurvey1Child(getDate().get(item).toString(), searchString,
				Uri.encode(selectedTrackString.trim()), event_type, parentId);

		// Schedule ids are read again for each search word, so alSessionsInMySchedule may hold
		// repeats; contains still gives the right answer.
		c_myschedule = db.getEventInMySchedule(
				getDate().get(item).toString(), event_type);

		// The no-results text follows the last word's query, since each pass overwrites it.
		if (c.getCount() > 0 && c != null)
			txtNoDataForTrack.setVisibility(View.GONE);
		else
			txtNoDataForTrack.setVisibility(View.VISIBLE);

		while (!c_myschedule.isAfterLast()) {
			alSessionsInMySchedule.add(new String(c_myschedule.getString(c_myschedule.getColumnIndex("event_id"))));
			c_myschedule.moveToNext();
		}

		while (!c.isAfterLast()) {
			isAddedToMyShow = false;

			if (c.getString(c.getColumnIndex("event_id")) != null) {
				// A row counts as scheduled when its event_id is among the day's schedule ids.
				if (alSessionsInMySchedule.contains(c.getString(c.getColumnIndex("event_id"))))
					isAddedToMyShow = true;
			}
			// The decoded start time is "HH:mm" text: characters 0-1 are the hour and 3-4 the
			// minutes, so "14:05" gives hour 14 and minute 5.
			String time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));


			CharSequence time1, time2;
			Date date;
			Date date2;

			int year = 0;
			int month = 0;
			int day = 0;


				int hour = Integer.valueOf(time_to_process.substring(0, 2));
				int min = Integer.valueOf(time_to_process.substring(3, 5));
				// Year, month and day stay zero because only the clock time is formatted; "h:mmaa"
				// turns hour 14, minute 5 into "2:05PM".
				date = new Date(year, month, day, hour, min);
				
				time1 = DateFormat.format("h:mmaa", date);
				time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
				hour = Integer.valueOf(time_to_process.substring(0, 2));
				min = Integer.valueOf(time_to_process.substring(3, 5));
				date2 = new Date(year, month, day, hour, min);
				time2 = DateFormat.format("h:mmaa", date2);


			// Time text takes the form "start - end", for example "2:05PM - 3:00PM"; showCalender
			// later splits this form back apart.
			DailySessionItems sessionItem = new DailySessionItems(
					Uri.decode(c.getString(c.getColumnIndex("event_id"))),
					Uri.decode(c.getString(c.getColumnIndex("event_name"))),
					(time1.toString() + " - " + time2.toString()),
					Uri.decode(c.getString(c.getColumnIndex("event_location"))),
					Uri.decode(c.getString(c.getColumnIndex("event_room"))),
					isAddedToMyShow,
					c.getString(c.getColumnIndex("parent_id")),
					c.getString(c.getColumnIndex("hasSubevent")),
					c.getString(c.getColumnIndex("event_date")),
					c.getString(c.getColumnIndex("event_floor_name")));

			// Rows returned by more than one search word are kept once.
			if (!alSessions.contains(sessionItem))
				alSessions.add(sessionItem);

			c.moveToNext();
		}
		c.close();
		c_myschedule.close();
		}
		db.close();

		// Needed because the adapter holds the same list object that was refilled in place.
		laSessions.notifyDataSetChanged();

	}

	/**
	 * Reads selectedTrackString from array_tracks2, which loadTracksForGivenDate must already have
	 * built, and attaches the filter dialog to the Filter button. Choosing an entry stores its
	 * index and text, clears both lists, and reloads the current day. "All" uses the plain child
	 * query and any other entry uses the track child query. The result gets a new adapter, and the
	 * no-results text is set from the new row count.
	 */
	private void setTrackSpinner() {
		selectedTrackString = array_tracks2[selectedTrack];

		btnTracks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChildPoster.this);
					builder.setTitle("Select");
					builder.setItems(array_tracks,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface,
										int item) {

									selectedTrack = item;
									// Both arrays share their contents, so item maps to the entry
									// the user saw.
									selectedTrackString = array_tracks2[item];
									filterTxt.setText(selectedTrackString);
									alSessions.clear();
									alSessionsInMySchedule.clear();
									DBImporter db = new DBImporter(
											getApplicationContext());
									try {
										db.open();
									} catch (SQLException e) {

										e.printStackTrace();
									}
									String event_track;
									// This pass over the event tracks only toggles the no-results
									// text; the rows come from the query after it, and the text is
									// set again at the end.
									Cursor c_event_tracks = db.getTracksListFromEvent(event_type);

									Cursor c;
									if (c_event_tracks != null
											&& c_event_tracks.getCount() > 0) {
										while (!c_event_tracks.isAfterLast()) {
											event_track = Uri
													.decode(c_event_tracks
															.getString(0));

											// Substring match: a track value counts when it
											// contains the chosen name, and index 0 ("All") is
											// excluded.
											if (event_track
													.contains(selectedTrackString
															.trim())
													&& selectedTrack != 0) {
												c = db.getEventListForTracks(
														getDate().get(
																selectedDate)
																.toString(),
														Uri.encode(selectedTrackString
																.trim()), searchString, event_type);
												if (c != null
														&& c.getCount() > 0) {
													txtNoDataForTrack
															.setVisibility(View.GONE);
												} else {
													txtNoDataForTrack
															.setVisibility(View.VISIBLE);
												}
												if (c != null)
													c.close();

											}
											c_event_tracks.moveToNext();
										}
									}
									if (c_event_tracks != null)
										c_event_tracks.close();
									// Index 0 lists everything under the parent and hides the
									// banner; any other index filters by the encoded track and
									// shows the banner naming it.
									if (selectedTrack == 0) {
										filterLaout.setVisibility(View.GONE);
										c = db.getEventsListThatHasSurvey1Child(getDate()
												.get(selectedDate)
												.toString(), searchString,
												Uri.encode(selectedTrackString
														.trim()), event_type, parentId);
									} else{
										filterLaout.setVisibility(View.VISIBLE);
										c = db
												.getEventListForTracksChild(
														getDate().get(
																selectedDate)
																.toString(),
														Uri.encode(selectedTrackString
																.trim()),
																searchString, event_type, parentId);
									}

									Cursor c_myschedule = db
											.getEventInMySchedule(
													getDate().get(
															selectedDate)
															.toString(),
															event_type);
									db.close();

									boolean isAddedToMyShow = false;

									while (!c_myschedule.isAfterLast()) {
										alSessionsInMySchedule
												.add(new String(
														c_myschedule
																.getString(c_myschedule
																		.getColumnIndex("event_id"))));
										c_myschedule.moveToNext();
									}

									// Rows are appended in cursor order with no duplicate check,
									// and searchString is passed as one string rather than split
									// into words.
									if (c != null && c.getCount() > 0) {
										Log.e("C========", "Not nullllll");
										while (!c.isAfterLast()) {
											isAddedToMyShow = false;

											if (c.getString(c
													.getColumnIndex("event_id")) != null) {
												if (alSessionsInMySchedule
														.contains(c.getString(c
																.getColumnIndex("event_id"))))
													isAddedToMyShow = true;
											}
											String time_to_process = Uri
													.decode(c.getString(c.getColumnIndex("event_start_time")));
											

											CharSequence time1, time2;
											Date date;
											Date date2;

											int year = 0;
											int month = 0;
											int day = 0;


												// Same "HH:mm" parse and "h:mmaa" formatting as in
												// changeEventList.
												int hour = Integer.valueOf(time_to_process.substring(0, 2));
												int min = Integer.valueOf(time_to_process.substring(3, 5));
												date = new Date(year, month, day, hour, min);
												time1 = DateFormat.format("h:mmaa", date);
												time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
												hour = Integer.valueOf(time_to_process.substring(0, 2));
												min = Integer.valueOf(time_to_process.substring(3, 5));
												date2 = new Date(year, month, day, hour, min);
												time2 = DateFormat.format("h:mmaa", date2);


											alSessions
													.add(new DailySessionItems(
															Uri.decode(c.getString(c
																	.getColumnIndex("event_id"))),
															Uri.decode(c.getString(c.getColumnIndex("event_name"))),
															(time1.toString() + " - " + time2.toString()),
															Uri.decode(c.getString(c.getColumnIndex("event_location"))),
															Uri.decode(c.getString(c.getColumnIndex("event_room"))),
															isAddedToMyShow, c.getString(c.getColumnIndex("parent_id")),
															c.getString(c.getColumnIndex("hasSubevent")),
															c.getString(c.getColumnIndex("event_date")),
															c.getString(c.getColumnIndex("event_floor_name"))));

											c.moveToNext();
										}
									}
									if (c != null)
										c.close();
									c_myschedule.close();
									// The new adapter wraps the same alSessions list, so later
									// notifyDataSetChanged calls from changeEventList act on it.
									laSessions = new MyScheduleAdapter(
											ChildPoster.this,
											R.layout.row_schedule, alSessions);
									lstSessions.setAdapter(laSessions);

									// Final rule for the no-results text: shown only when no rows
									// were loaded.
									if (laSessions.getCount() > 0)
										txtNoDataForTrack
												.setVisibility(View.GONE);
									else
										txtNoDataForTrack
												.setVisibility(View.VISIBLE);
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * ArrayAdapter over the list it is given, here alSessions, that fills row_schedule views;
	 * getItem and getView read that shared list, so changes to alSessions appear after a refresh.
	 * Each row queries the database for children and shows a plus image when there are some and a
	 * schedule checkbox otherwise. It also sets up the map link and the checkbox action.
	 */
	class MyScheduleAdapter extends ArrayAdapter<DailySessionItems> {
		ArrayList<DailySessionItems> sessions;

		public MyScheduleAdapter(Context context, int textViewResourceId,
				ArrayList<DailySessionItems> objects) {
			super(context, textViewResourceId, objects);
			sessions = objects;
		}

		@Override
		public DailySessionItems getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Recycled rows are reused as they are, so the fields below are overwritten for the
			// session now in this position.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_schedule, null);
			}

			final DailySessionItems session = sessions.get(position);
			final CheckBox chkAddToMySchedule = (CheckBox) view
					.findViewById(R.id.chkSelSchedule);
			TextView txtTitle = (TextView) view
					.findViewById(R.id.txtScheduleTitle);
			TextView txtTime = (TextView) view
					.findViewById(R.id.txtScheduleTimings);
			TextView txtLocation = (TextView) view
					.findViewById(R.id.txtScheduleLocation);
			TextView txtRoom = (TextView) view
					.findViewById(R.id.txtScheduleRoom);
			ImageView plusImg = (ImageView) view
					.findViewById(R.id.plusImage);

			txtTitle.setText(Html.fromHtml(session.getTitle()));
			// The time line joins the "EEE., MMM dd" day label with the "start - end" text.
			txtTime.setText(formatDate2(session.getDate()) + "  "
					+ Html.fromHtml(session.getTime()));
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
			} catch (SQLException e) {

				e.printStackTrace();
			}
			// Items with sub-events show a plus image instead of the checkbox
			Cursor c = db.getEventsListThatHasSurvey1Child(session.getDate(), "", "", event_type, session.getId());
			// A null cursor counts as having no children.
			if (c != null && c.getCount() > 0) {
				chkAddToMySchedule.setVisibility(View.INVISIBLE);
				plusImg.setVisibility(View.VISIBLE);
			} else{
				chkAddToMySchedule.setVisibility(View.VISIBLE);
				plusImg.setVisibility(View.INVISIBLE);
			}
			if (c != null)
				c.close();
			if (db != null)
				db.close();
			
			try {
				LinearLayout mapIt = (LinearLayout) view.findViewById(R.id.mapIT);

				// An empty or blank floor plan hides the map link.
				if (!TextUtils.isEmpty(session.getFloorplan())
						&& !session.getFloorplan().trim().equals("")) {
					// A known floor plan name opens the in-app image; any other non-blank value is
					// passed as "Address" to FloorplanMap.
					if (floorplanNames.contains(Uri.decode(session.getFloorplan())
							.trim())) {
						mapIt.setVisibility(View.VISIBLE);

						mapIt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Cursor c_floorplan;
								DBImporter db = new DBImporter(
										getApplicationContext());
								try {
									db.open();
								} catch (SQLException e) {

									e.printStackTrace();
								}
								boolean pixilation = false;
								// When a booth position list is loaded, the first entry whose
								// booth name equals the room, ignoring case, is stored in
								// ConstantData.boothPixels and its room name selects the floor
								// plan. With no match boothPixels is set to null and the session's
								// own floor plan value is used.
								if(ConstantData.boothPixelsList != null && ConstantData.boothPixelsList.size() >0)
								{
									int index = -1;
									for(int i=0; i<ConstantData.boothPixelsList.size();i++)
									{
										if(ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(session.getRoom()))
										{
											index = i;
											break;
										}
									}
									if(index != -1){
										pixilation = true;
										ConstantData.boothPixels = ConstantData.boothPixelsList.get(index);
									}
									else{
										ConstantData.boothPixels = null;
									}
								}
								if(pixilation)
								{
									// The booth's room name is encoded before lookup, while the
									// session's floor plan value is passed as stored.
									c_floorplan = db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
								}
									else
										c_floorplan = db.getFloorPlanDetail(session.getFloorplan());
								

								// A matching floor plan record opens HallLayoutImage with its
								// decoded name and image file name; otherwise the general
								// HallLayout screen opens.
								if (c_floorplan != null
										&& c_floorplan.getCount() > 0) {
									String imageName = c_floorplan
											.getString(c_floorplan
													.getColumnIndex("image_name"));
									
									String floorName = Uri.decode(c_floorplan
											.getString(c_floorplan
													.getColumnIndex("floor_plan_name")));
									
									Intent floorplan = new Intent(
											getApplicationContext(), HallLayoutImage.class);
									floorplan.putExtra("floorPlanName",
											floorName);
									floorplan.putExtra("floorPlanImage",
											imageName);
									startActivityForResult(floorplan, 0);

								} else {
									startActivityForResult(new Intent(
											ChildPoster.this, HallLayout.class), 0);

								}
								if (c_floorplan != null)
									c_floorplan.close();

								db.close();

							}
						});

					} else {
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(
										ChildPoster.this,
										FloorplanMap.class);
										i.putExtra("Address", Uri.decode(session.getFloorplan()).trim());
								startActivity(i);
	
							}

						});
					}

				} else {
					mapIt.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// With the schedule feature off, the checkbox is hidden even for rows without
			// children.
			if (ConstantData.hasMySchedule) {

				chkAddToMySchedule.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							DBImporter db = new DBImporter(
									getApplicationContext());
							try {
								db.open();
							} catch (SQLException e) {

								e.printStackTrace();
							}

							// The session's flag, not the checkbox state, decides whether this
							// click removes or adds.
							if (session.isAddedToMySchedule()) {
								Toast toast = Toast.makeText(
										getApplicationContext(),
										"Removed from MySchedule",
										Toast.LENGTH_SHORT);
								toast.show();
								session.setAddedToMySchedule(false);
								db.removeEventFromMySchedule(
										ConstantData.user_id, session.getId());
							} else {

								// Times for the overlap check come from this event id's schedule
								// details, decoded.
								Cursor c = db.getScheduleDetails(session
										.getId());

								String startTime = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
								String endTime = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));

								c.close();

								boolean isTwoEventsConflict = false;

								// On a time clash the add is handed to showOverlapDialog, which
								// either adds anyway or unchecks the box; this handler then
								// returns without adding.
								isTwoEventsConflict = db
										.checkSessionTimeOverlap(
												session.getDate(), startTime,
												endTime);
								if (isTwoEventsConflict) {
									showOverlapDialog(session, v);
									db.close();
									return;
								}

								Toast toast = Toast.makeText(
										getApplicationContext(),
										"Added to MySchedule",
										Toast.LENGTH_SHORT);
								toast.show();
								session.setAddedToMySchedule(true);
								db.addEventToMySchedule(ConstantData.user_id,
										session.getId());
							}
							db.close();

							// The calendar editor opens only when the box ended up checked and the
							// user's calendar setting is on.
							if (((CheckBox) v).isChecked()
									&& ConstantData.isAddtoCalender)
								showCalender(session.getTime().toString()
										.trim().replace("-", ""), session
										.getDate(), session.getTitle(), session
										.getLocation() + " - " + session.getRoom());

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
	 * BaseAdapter over a fixed list of seven words, each shown in a row_trackdialog view; every
	 * item id is 0.
	 */
	public class TrackAdapter extends BaseAdapter {
		String[] data = { "one", "two", "three", "four", "five", "six",
				"seven", };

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
			View v = convertView;
			if (v == null) {
				v = View.inflate(getBaseContext(), R.layout.row_trackdialog,
						null);
			}
			TextView txtTrack = (TextView) v.findViewById(R.id.txtTrack);
			txtTrack.setText(data[position]);
			return v;
		}
	}

	/**
	 * Re-reads and encodes the search box, then reloads the current day whenever a screen launched
	 * for a result returns, whatever its codes, so schedule changes made there appear here.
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
	 * Opens the device calendar's edit screen prefilled with title, location and start and end
	 * times. time is the row text with "-" removed, so "2:05PM - 3:00PM" becomes "2:05PM  3:00PM"
	 * (14 characters). getSTime and getETime cut it at a fixed point, formatDate turns each half
	 * into "HH:mm", and each is joined with the "yyyy-MM-dd" day into epoch milliseconds. A parse
	 * failure leaves a Date null, and the outer catch then ends the method without starting an
	 * activity.
	 */
	private void showCalender(String time, String mDate, String title,
			String location) {

		try {
			String eTime = time;
			String stime = time;

			stime = getSTime(stime).trim();
			eTime = getETime(eTime).trim();

			String date = mDate;

			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

			Date dateSTime = null;
			Date dateETime = null;

			try {
				dateSTime = sdfTime.parse(formatDate(stime));
				dateETime = sdfTime.parse(formatDate(eTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

			Date mDate1 = null;
			try {
				mDate1 = sdfDate.parse(date.trim());
			} catch (ParseException e) {

				e.printStackTrace();
			}

			// The Date constructor combines the day fields of mDate1 with each time's hour and
			// minute in the device's default time zone.
			long dtstart = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateSTime.getHours(),
					dateSTime.getMinutes()).getTime();
			long dtend = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateETime.getHours(),
					dateETime.getMinutes()).getTime();

			// ACTION_EDIT on the calendar event item type; beginTime and endTime are the extras
			// the calendar app reads as the event's times.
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
	 * Queries event dates for event_type and turns each "yyyy-MM-dd" value into an "EEE., MMM dd"
	 * label, keeping cursor order so the result lines up with getDate. A value that fails to parse
	 * throws to the outer catch, which returns the labels built so far. The field date1 keeps the
	 * last raw date read.
	 */
	private ArrayList<String> formatDate() {
		ArrayList<String> newDateStr = new ArrayList<String>();

		try {
			DBImporter db = new DBImporter(getApplicationContext());

			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			Cursor selectDate = db.getEventDate(event_type);

			if (selectDate != null && selectDate.getCount() > 0) {
				while (true) {
					date1 = selectDate.getString(selectDate
							.getColumnIndex("event_date"));
					SimpleDateFormat curFormater = new SimpleDateFormat(
							"yyyy/MM/dd");
					Date dateObj;
					try {
						// Dashes become slashes to fit the "yyyy/MM/dd" pattern.
						dateObj = curFormater.parse(date1.replace("-", "/"));
						SimpleDateFormat postFormater = new SimpleDateFormat(
								"EEE., MMM dd");

						String newDateStr1 = postFormater.format(dateObj);

						newDateStr.add(newDateStr1);

					} catch (android.net.ParseException e) {
						e.printStackTrace();
					}
					if (!selectDate.moveToNext())
						break;
				}
			}
			if (selectDate != null && !selectDate.isClosed())
				selectDate.close();

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDateStr;
	}

	/**
	 * Runs the same query as formatDate and returns the raw event_date strings in cursor order, or
	 * an empty list when nothing is found. Each call opens the database and queries again,
	 * including the calls made inside loops elsewhere.
	 */
	private ArrayList<String> getDate() {
		ArrayList<String> dateList = new ArrayList<String>();

		try {
			DBImporter db = new DBImporter(getApplicationContext());

			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			Cursor selectDate = db.getEventDate(event_type);

			if (selectDate != null && selectDate.getCount() > 0) {
				while (true) {
					String date = selectDate.getString(selectDate
							.getColumnIndex("event_date"));
					try {

						dateList.add(date);
					} catch (android.net.ParseException e) {
						e.printStackTrace();
					}
					if (!selectDate.moveToNext())
						break;
				}
			}
			if (selectDate != null && !selectDate.isClosed())
				selectDate.close();

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateList;
	}

	/**
	 * Converts 12-hour text to 24-hour text, for example "2:05PM" to "14:05"; text that does not
	 * parse yields "".
	 */
	private String formatDate(String time) {
		String returnDate = "";

		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("hh:mmaa");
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

	/**
	 * Picks the start time out of "start  end" text by its total length: 14, 15 or 16 characters
	 * keep the first 6, 7 or 8. For example, "10:30AM  2:05PM" (15) gives "10:30AM", while "2:05PM
	 * 10:30AM" (also 15) gives "2:05PM " with a trailing space, which the caller trims. Any other
	 * length returns "".
	 */
	private String getSTime(String time) {
		String returnTime = "";
		
		try {
			if (time.length() == 14) {
				returnTime = time.substring(0, 6);
			} else if (time.length() == 15) {
				returnTime = time.substring(0, 7);
			} else if (time.length() == 16) {
				returnTime = time.substring(0, 8);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return returnTime;
	}

	/**
	 * Keeps the part after the same cut point used by getSTime; "10:30AM  2:05PM" gives "
	 * 2:05PM", which the caller trims. Any other length returns "".
	 */
	private String getETime(String time) {
		String returnTime = "";
		
		try {
			if (time.length() == 14) {
				returnTime = time.substring(6, 14);
			} else if (time.length() == 15) {
				returnTime = time.substring(7, 15);
			} else if (time.length() == 16) {
				returnTime = time.substring(8, 16);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	/**
	 * Turns a "yyyy-MM-dd" row date into the "EEE., MMM dd" label; blank input and unparsable text
	 * both yield "".
	 */
	private String formatDate2(String date) {
		String date1 = "";
		try {
			if (!date.trim().equalsIgnoreCase("")) {
				SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
				Date dateObj;
				try {
					dateObj = curFormater.parse(date);
					SimpleDateFormat postFormater = new SimpleDateFormat(
							"EEE., MMM dd");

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
	 * Confirmation for a schedule clash that a touch outside does not dismiss. Yes adds the event
	 * to the schedule, sets the session flag and, if the box is checked and the calendar setting
	 * is on, opens the calendar editor, as the checkbox handler does. No only unchecks the box the
	 * click had checked, leaving the session and database unchanged.
	 */
	private void showOverlapDialog(final DailySessionItems session, final View v) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
							DBImporter db = new DBImporter(
									getApplicationContext());
							try {
								db.open();
							} catch (SQLException e) {

								e.printStackTrace();
							}
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Added to MySchedule",
									Toast.LENGTH_SHORT);
							toast.show();
							session.setAddedToMySchedule(true);
							db.addEventToMySchedule(
									ConstantData.user_id,
									session.getId());
							db.close();
							if (((CheckBox) v).isChecked()
									&& ConstantData.isAddtoCalender)
								showCalender(session.getTime()
										.toString().trim()
										.replace("-", ""),
										session.getDate(),
										session.getTitle(),
										session.getLocation()
										+ " - "
												+ session.getRoom());
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
							if (((CheckBox) v).isChecked())
								((CheckBox) v).setChecked(false);

						}
					});
			final AlertDialog alertDialog = builder.create();
			alertDialog
					.setTitle("Confirm Action");
			alertDialog.setMessage("The time for this event conflicts with an event already on your Schedule. Would you still like to add this event?");
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks whether to put the session in the device calendar. Yes turns the calendar setting on
	 * both in ConstantData and through updateUserCalendarSetting, then opens the calendar editor;
	 * No just closes.
	 */
	private void showAddToNativePopup(final DailySessionItems session){
		try {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();

						ConstantData.isAddtoCalender = true;

						DBImporter db = new DBImporter(
								getApplicationContext());
						try {
							db.open();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						db.updateUserCalendarSetting(true);
						db.close();

						showCalender(
								session.getTime()
										.toString().trim()
										.replace("-", ""),
								session.getDate(),
								session.getTitle(),
								session.getLocation() + " - "
										+ session.getRoom());

					}
				});

			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
			final AlertDialog alertDialog = builder.create();
			alertDialog
							.setTitle("Confirm Action");
			alertDialog.setMessage("Do you want schedule this event in your device's calendar?");
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	/**
	 * Fills floorplanNames with each name from the floor plan query, trimmed then decoded. An
	 * SQLException while opening or reading leaves the list as filled so far, and the database is
	 * closed either way.
	 */
	private void getFloorplanNames(){
		floorplanNames = new ArrayList<String>();
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
			Cursor c = db.getFloorPlanNames();
			
			if(c != null && c.getCount() > 0){
				c.moveToFirst();
				while(!c.isAfterLast()){
					floorplanNames.add(Uri.decode(c.getString(0).trim()));
					c.moveToNext();
				}
			}
			
			if(c != null)
				c.close();
			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(db != null)
			db.close();
		
	}
}
