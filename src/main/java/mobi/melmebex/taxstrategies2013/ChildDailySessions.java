/*
 * Shows the child sessions of one parent session on the parent's day, and lets the user open,
 * filter, schedule and map them. onCreate reads parentId, parentDay and parentName from the
 * launching Intent and loads the floor plan names. setDateSpinner and setTrackSpinner then fill
 * the date and track arrays, the day matching parentDay is looked up, and changeEventList rebuilds
 * the shared alSessions list that MyScheduleAdapter draws. The Filter dialog rebuilds the same
 * list for one track and installs a new adapter over it. Rows with children open another instance
 * of this activity, other rows open SessionDetails2, and every return through onActivityResult
 * reloads the list.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.DailySessionItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

/**
 * Each method that reads the database creates its own DBImporter rather than sharing one, so no
 * connection is held between calls.
 */
public class ChildDailySessions extends BaseActivity {

	private TextView txtDates, txtTracks, txtNoDataForTrack, txtDateEvent,
			parentText;
	/**
	 * The list of sessions; a row click drills down or opens details, depending on whether the
	 * row's session has children of its own.
	 */
	private ListView lstSessions;
	/**
	 * Backing list shared by reference with whichever MyScheduleAdapter is current; it is cleared
	 * and refilled in place, never replaced, so existing adapters keep seeing it.
	 */
	private ArrayList<DailySessionItems> alSessions;
	/**
	 * Event ids read from getEventInMySchedule for the selected date; rows are marked as scheduled
	 * when their event_id is in this list.
	 */
	private ArrayList<String> alSessionsInMySchedule;

	private ArrayAdapter laSessions;

	/**
	 * selectedDate indexes the date array and getDate(); selectedTrack indexes array_tracks2,
	 * where index 0 is the "All" entry.
	 */
	private int selectedDate = 0, selectedTrack = 0;
	/**
	 * date holds raw event_date strings in the same query order as the labels in
	 * ConstantData.event_days1, so one index selects both; after loadTracksForGivenDate,
	 * array_tracks and array_tracks2 refer to one shared array.
	 */
	private String[] date = null, array_tracks, array_tracks2;
	private String date1 = "";
	/**
	 * Index of the date shown in txtDateEvent; the arrow listeners keep it between 0 and the label
	 * count minus one.
	 */
	private int dateIndex = 0;
	private String selectedTrackString = "";
	/**
	 * Holds the search text URI-encoded, so spaces arrive as "%20" and changeEventList splits the
	 * text into words at them.
	 */
	private String searchString = "";
	/**
	 * Passed unchanged to every event, track and schedule query in this class.
	 */
	private String event_type = "1";
	private EditText searchEdt;
	private Button btnTracks;
	private RelativeLayout filterLaout, parentLayout;
	private TextView filterTxt;
	private ImageView clearFilter;
	private ProgressDialog progressDialog;
	private Handler mhandler;
	/**
	 * parentId limits the child queries to sessions under that parent; parentDay selects the day
	 * shown first.
	 */
	private String parentId, parentDay;
	/**
	 * Filled by getFloorplanNames before any row is drawn; getView checks a session's floor plan
	 * against it to choose the map screen.
	 */
	private ArrayList<String> floorplanNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup runs in one try block; any exception, for example from an Intent without
		// extras, is printed and the rest of the setup is skipped.
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailysessions);

			// Must run before the adapter draws rows, because getView reads floorplanNames.
			getFloorplanNames();

			Bundle extras = getIntent().getExtras();
			parentId = extras.getString("parentId");
			parentDay = extras.getString("parentDay");
			filterLaout = (RelativeLayout) findViewById(R.id.filterLayout);
			filterTxt = (TextView) findViewById(R.id.filterTxt);
			clearFilter = (ImageView) findViewById(R.id.clearFilter);
			// The filter bar stays hidden until a track other than "All" is picked in the Filter
			// dialog.
			filterLaout.setVisibility(View.GONE);
			txtDateEvent = (TextView) findViewById(R.id.txt_date_event);
			txtNoDataForTrack = (TextView) findViewById(R.id.txtScheduleNoData);
			txtNoDataForTrack.setText("No results match your search.");
			txtNoDataForTrack.setVisibility(View.GONE);
			parentLayout = (RelativeLayout) findViewById(R.id.parentEventLayout);
			// The parent's name is shown in place of the search bar, which is hidden just below.
			parentLayout.setVisibility(View.VISIBLE);
			parentText = (TextView) findViewById(R.id.parentEventName);
			parentText.setText(getIntent().getExtras().getString("parentName"));
			findViewById(R.id.searchLayout).setVisibility(View.GONE);

			setTitle("Schedule");
			ImageView homeImg = (ImageView) findViewById(R.id.homeButton);
			homeImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),
							Home_Grid.class);
					// CLEAR_TOP makes an existing Home_Grid instance come back to the front,
					// finishing the activities above it instead of stacking a new copy.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			mhandler = new Handler();
			searchEdt = (EditText) findViewById(R.id.edtSearch);
			btnTracks = (Button) findViewById(R.id.customButton);
			// This button opens the track dialog whose listener is installed in setTrackSpinner.
			btnTracks.setText("Filter");
			btnTracks.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.homeButton))
					.setVisibility(View.GONE);

			// Home Button
			((ImageView) findViewById(R.id.homeButton))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(getApplicationContext(),
									Home_Grid.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					});
			((TextView) findViewById(R.id.topNavigation_txtViewName))
					.setText("SCHEDULE");

			((ImageView) findViewById(R.id.backButton))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});

			// Find for Search
			((ImageView) findViewById(R.id.clearSearchButton))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clearing the search resets both the box and the stored encoded text
							// before reloading the current date, so the next query runs with no
							// search words.
							searchEdt.setText("");
							searchString = "";
							changeEventList(selectedDate, null);
							searchEdt.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									searchEdt.getWindowToken(), 0);
						}
					});

			clearFilter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resetting to index 0 and "All" matches the first entry that
					// loadTracksForGivenDate puts in the track arrays.
					selectedTrackString = "All";
					selectedTrack = 0;
					changeEventList(selectedDate, null);
					filterLaout.setVisibility(View.GONE);
				}
			});

			searchEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					// The date bar is hidden while the search box has focus and returns when focus
					// leaves.
					if (hasFocus) {
						findViewById(R.id.dateLayout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.dateLayout)
								.setVisibility(View.VISIBLE);
					}

				}
			});

			((EditText) findViewById(R.id.edtSearch))
					.setOnEditorActionListener(new OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							searchString = searchEdt.getText().toString();
							// Uri.encode turns a space into "%20"; for example "tax plan" becomes
							// "tax%20plan", which changeEventList splits into "tax" and "plan".
							searchString = Uri.encode(searchString);
							changeEventList(selectedDate, null);
							searchEdt.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									searchEdt.getWindowToken(), 0);
							// Returning true marks the editor action as handled, so the keyboard
							// action goes no further.
							return true;
						}
					});

			alSessions = new ArrayList<DailySessionItems>();
			alSessionsInMySchedule = new ArrayList<String>();
			lstSessions = (ListView) findViewById(R.id.lstDailySessions);
			lstSessions.setTextFilterEnabled(true);
			laSessions = new MyScheduleAdapter(ChildDailySessions.this,
					R.layout.row_schedule, alSessions);
			// The adapter and the click handler both read alSessions, so a click position maps
			// straight to the session drawn at that row.
			lstSessions.setAdapter(laSessions);
			lstSessions
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							// arg2 is the clicked position in alSessions.
							DailySessionItems session_click = alSessions
									.get(arg2);

							DBImporter db = new DBImporter(
									getApplicationContext());
							// An open failure is only printed; the query below still runs on the
							// same DBImporter.
							try {
								db.open();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							// Sessions with sub-events open another child list
							Cursor c = db.getEventsListThatHasSurvey1Child(
									session_click.getDate(), "", "", event_type,
									session_click.getId());
							// Any child row found means the session is itself a parent, so another
							// ChildDailySessions opens with this session as its parent; otherwise
							// its details screen opens.
							if (c != null && c.getCount() > 0) {
								Intent i = new Intent(getApplicationContext(),
										ChildDailySessions.class);
								i.putExtra("parentId", session_click.getId());
								i.putExtra("parentDay", session_click.getDate());
								// Html.fromHtml removes the markup from the title, and
								// concatenating it with an empty string turns it into a plain
								// String extra.
								i.putExtra("parentName", ""
										+ Html.fromHtml(session_click
												.getTitle()));
								// Request code 0 is used for every launch; onActivityResult
								// reloads the list whatever the code or result.
								startActivityForResult(i, 0);
							} else {
								Intent i = new Intent(getApplicationContext(),
										SessionDetails2.class);
								i.putExtra("event_id", session_click.getId());
								i.putExtra("isInMyShow", session_click
										.isAddedToMySchedule());
								i.putExtra("date", session_click.getDate());
								startActivityForResult(i, 0);
							}
							// The cursor was only needed to choose the screen, so it is closed
							// once the Intent has been started.
							if (c != null) {
								c.close();
							}
							if (db != null)
								db.close();
						}
					});

			// Order matters: setDateSpinner fills date and the labels and calls changeEventList,
			// which runs loadTracksForGivenDate, and setTrackSpinner then reads array_tracks2,
			// which is only filled by that call.
			setDateSpinner();

			setTrackSpinner();
			// Pass the Date from where you have come from
			String[] array_spinner = ConstantData.event_days1;
			boolean isDateFound = false;
			int pos = 0;
			// Linear search of the raw dates for parentDay; when it is found, pos is its index,
			// and when it is not, isDateFound stays false and pos is ignored.
			for (int i = 0; i < date.length; i++) {
				pos = i;
				if (date[i].equals(parentDay)) {
					isDateFound = true;
					break;
				}
			}
			// When parentDay is not among the dates, the list stays on index 0, as loaded by
			// setDateSpinner.
			if (isDateFound) {
				selectedDate = pos;
				dateIndex = pos;
				txtDateEvent.setText(array_spinner[selectedDate]);
				changeEventList(selectedDate, null);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * To reload the data for tracks
	 */
	private void loadTracksForGivenDate() {
		// getTracksList takes no date argument, so the choices come from every row the query
		// returns, whatever date is selected.
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ArrayList<String> arrayList = new ArrayList<String>();

		Cursor c = db.getTracksList();

		while (!c.isAfterLast()) {
			// Column 0 holds a ";"-separated list; for example "Audit; Payroll" gives "Audit" and
			// "Payroll" once each part is trimmed.
			String[] track_divided = c.getString(0).split(";");
			if (track_divided != null && track_divided.length > 0) {

				// Check if the track is not null
				if (Uri.decode(c.getString(0)).trim().length() != 0) {
					for (int k = 0; k < track_divided.length; k++) {
						if (!arrayList.contains(track_divided[k].trim())) {
							arrayList.add(track_divided[k].trim());
						}
					}
				}
			}

			c.moveToNext();
		}
		// The TreeSet sorts and removes duplicates again, in natural String order, which is
		// case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(arrayList);
		Set<String> s = new TreeSet<String>();
		s.addAll(arrayList);

		// One extra slot holds "All" at index 0; for example three tracks give an array of length
		// 4 with the tracks at indexes 1 to 3.
		array_tracks = new String[s.size() + 1];
		// Both fields now refer to the same array, so the dialog can show array_tracks and look up
		// array_tracks2 with the same item index.
		array_tracks2 = array_tracks;
		String[] temp = new String[s.size()];
		temp = s.toArray(temp);
		this.array_tracks[0] = "All";
		this.array_tracks2[0] = "All";

		for (int k = 0; k < temp.length; k++) {
			array_tracks[k + 1] = temp[k];
			this.array_tracks2[k + 1] = temp[k];
		}

		if (c != null) {
			c.close();
		}
		db.close();
	}

	/**
	 * 
	 * @function:to set Date Spinner
	 */
	private void setDateSpinner() {

		// Each call to formatDate() runs the date query again; the loop only reassigns the same
		// array on every pass, and when no dates come back it never runs, so
		// ConstantData.event_days1 keeps its previous value.
		for (int i = 0; i < formatDate().size(); i++) {
			ConstantData.event_days1 = formatDate()
					.toArray(new String[formatDate().size()]);
			Log.e("From Database", formatDate().get(i).toString());
		}

		// As above; when getDate() is empty, date stays null.
		for (int j = 0; j < getDate().size(); j++) {
			date = getDate().toArray(new String[getDate().size()]);
		}
		// The final local array is captured by both arrow listeners, so they keep using these
		// labels.
		final String[] array_spinner = ConstantData.event_days1;

		ImageView dateLeft = (ImageView) findViewById(R.id.date_left);
		ImageView dateRight = (ImageView) findViewById(R.id.date_right);

		dateLeft.setVisibility(View.INVISIBLE);
		dateRight.setVisibility(View.INVISIBLE);
		txtDateEvent.setText(array_spinner[dateIndex]);
		// This first load also runs loadTracksForGivenDate, which setTrackSpinner depends on.
		changeEventList(dateIndex, array_spinner);
		dateLeft.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The left arrow moves back only while an earlier date exists, so dateIndex never
				// drops below 0.
				if (dateIndex > 0) {
					dateIndex--;
					txtDateEvent.setText(array_spinner[dateIndex]);

					changeEventList(dateIndex, array_spinner);
				}
				// Returning false leaves the touch unconsumed, so the view's other touch handling
				// still runs.
				return false;
			}
		});

		dateRight.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The right arrow stops at the last label.
				if (dateIndex < array_spinner.length - 1) {
					dateIndex++;
					txtDateEvent.setText(array_spinner[dateIndex]);

					changeEventList(dateIndex, array_spinner);
				}
				return false;
			}
		});

	}

	/**
	 * 
	 * Reload Track Spinner
	 * 
	 * Event List Reloads when it is selected
	 * 
	 * @param item
	 */

	protected void changeEventList(int item, String[] array_spinner) {
		selectedDate = item;
		// The track arrays are rebuilt on every list reload.
		loadTracksForGivenDate();
		alSessions.clear();
		alSessionsInMySchedule.clear();
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// getDate() runs a fresh query on each call; with no dates, the list is left empty and the
		// adapter is notified, so the screen shows no rows.
		if (getDate() == null || getDate().size() == 0) {
			db.close();
			laSessions.notifyDataSetChanged();
			return;
		}

		// Storing all the searchStrings in an Array
		String[] searchStringArr;
		// For example "tax%20plan" becomes ["tax", "plan"], and one query runs per word; an empty
		// search gives a single empty word and therefore one query.
		if (searchString.contains("%20")) {
			searchStringArr = searchString.split("%20");
		} else {
			searchStringArr = new String[1];
			searchStringArr[0] = searchString;
		}

		// Finding and adding all the searchString values in the same loop.
		for (int i = 0; i < searchStringArr.length; i++) {
			this.searchString = searchStringArr[i];
			// The date is looked up again by index, so item must be a valid index into getDate().
			Cursor c = db.getEventsListThatHasSurvey1Child(getDate()
					.get(item).toString(), this.searchString, Uri.encode(selectedTrackString
					.trim()), event_type, parentId);
			Cursor c_myschedule = db.getEventInMySchedule(
					getDate().get(item).toString(), this.event_type);

			if (c.getCount() > 0 && c != null) {
				txtNoDataForTrack.setVisibility(View.GONE);
			} else {
				txtNoDataForTrack.setVisibility(View.VISIBLE);
			}

			// Schedule ids are gathered again for each word's pass; repeats are harmless because
			// the list is only used through contains.
			while (!c_myschedule.isAfterLast()) {
				alSessionsInMySchedule.add(new String(c_myschedule
						.getString(c_myschedule.getColumnIndex("event_id"))));
				c_myschedule.moveToNext();
			}
			// pass the date ::getDate().get(item)
			while (!c.isAfterLast()) {
				// event_date,event_start_time,event_end_time,event_id,事件名称 event_name
				// location:地点 event_location ,房间 event_room
				boolean isAddedToMyShow = false;
				// A row with a null event_id is never marked as scheduled.
				if (c.getString(c.getColumnIndex("event_id")) != null) {
					isAddedToMyShow = alSessionsInMySchedule.contains(c
							.getString(c.getColumnIndex("event_id")));
				} else {
					isAddedToMyShow = false;
				}

				String time_to_process;
				CharSequence time1, time2;
				// Times are stored URI-encoded; decoding "09%3A30" gives "09:30", so hour is 9 and
				// minute is 30. A value that is shorter than five characters or not numeric
				// throws, and this method does not catch it.
				time_to_process = Uri.decode(c.getString(c
						.getColumnIndex("event_start_time")));
				int year = 0;
				int month = 0;
				int day = 0;
				int hour = Integer.valueOf(time_to_process.substring(0, 2));
				int min = Integer.valueOf(time_to_process.substring(3, 5));
				// Year, month and day of 0 only satisfy the constructor; only the hour and minute
				// are formatted. Because "kk" shows hours 1 to 24, a stored "00:15" is displayed
				// as "24:15".
				Date date = new Date(year, month, day, hour, min);
				time1 = DateFormat.format("kk:mm", date);

				time_to_process = Uri.decode(c.getString(c
						.getColumnIndex("event_end_time")));
				hour = Integer.valueOf(time_to_process.substring(0, 2));
				min = Integer.valueOf(time_to_process.substring(3, 5));
				Date date2 = new Date(year, month, day, hour, min);
				time2 = DateFormat.format("kk:mm", date2);

				// The id, name, location and room are decoded here, while parent_id, hasSubevent,
				// event_date and the floor name are kept as stored; getView decodes the floor name
				// before matching it.
				DailySessionItems sessionItem = new DailySessionItems(
						Uri.decode(c.getString(c.getColumnIndex("event_id"))),
						Uri.decode(c.getString(c.getColumnIndex("event_name"))),
						time1.toString() + " - " + time2.toString(),
						(Uri.decode(c.getString(c
								.getColumnIndex("event_location")))),
						(Uri.decode(c.getString(c.getColumnIndex("event_room")))),
						isAddedToMyShow, c.getString(c
								.getColumnIndex("parent_id")), c.getString(c
								.getColumnIndex("hasSubevent")), c
								.getString(c.getColumnIndex("event_date")), c
								.getString(c.getColumnIndex("event_floor_name")));

				// A session returned by several search words is added once; contains relies on
				// DailySessionItems.equals.
				if (!this.alSessions.contains(sessionItem))
					alSessions.add(sessionItem);
				c.moveToNext();
			}
			c.close();
			c_myschedule.close();
		}
		db.close();
		// The adapter is notified once, after all words have been processed.
		laSessions.notifyDataSetChanged();
	}

	/**
	 * 
	 * Set Track Spinner Show the Tracks which are available for particular Date
	 * 
	 */
	private void setTrackSpinner() {

		// array_tracks2 must already be filled by loadTracksForGivenDate, or this throws.
		selectedTrackString = array_tracks2[selectedTrack];

		btnTracks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Set Spinner

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChildDailySessions.this);
					builder.setTitle("Select");
					// The item index picked in the dialog indexes array_tracks2 directly, because
					// both names refer to the same array.
					builder.setItems(array_tracks,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int item) {
									selectedTrack = item;
									selectedTrackString = array_tracks2[item];
									filterTxt.setText(selectedTrackString);
									alSessions.clear();
									alSessionsInMySchedule.clear();
									Cursor c,c_event_tracks;
									DBImporter db = new DBImporter(
											getApplicationContext());
									try {
										db.open();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									// For each event-track row whose decoded text contains the
									// chosen track (and only when a real track is chosen), a
									// date-wide track query sets the no-result message; that
									// message is set again from the adapter's count at the end.
									c_event_tracks = db
											.getTracksListFromEvent(event_type);
									if (c_event_tracks != null
											&& c_event_tracks.getCount() > 0) {

										while (!c_event_tracks.isAfterLast()) {
											String event_track = Uri
													.decode(c_event_tracks
															.getString(0));
											if ((event_track.contains(selectedTrackString
													.trim()))
													&& (selectedTrack != 0)) {

												c = db.getEventListForTracks(
														getDate().get(
																selectedDate)
																.toString(),
														Uri.encode(selectedTrackString
																.trim()),
														searchString,
														event_type);

												if (c == null
														|| c.getCount() <= 0) {
													txtNoDataForTrack
															.setVisibility(View.VISIBLE);
												} else {
													txtNoDataForTrack
															.setVisibility(View.GONE);
												}
												if (c != null)
													c.close();
											}
											c_event_tracks.moveToNext();
										}

									}
									if (c_event_tracks != null)
										c_event_tracks.close();

									// Index 0 ("All") hides the filter bar and runs the same child
									// query as changeEventList; any other track shows the bar and
									// runs the track-specific child query.
									if (selectedTrack == 0) {
										filterLaout.setVisibility(View.GONE);
										c = db.getEventsListThatHasSurvey1Child(
												getDate().get(selectedDate)
														.toString(),
												searchString,
												Uri.encode(selectedTrackString
														.trim()), event_type,
												parentId);
									} else {
										filterLaout.setVisibility(View.VISIBLE);
										c = db.getEventListForTracksChild(
												getDate().get(selectedDate)
														.toString(),
												Uri.encode(selectedTrackString
														.trim()), searchString,
												event_type, parentId);
									}

									// The scheduled ids for the selected date mark rows exactly as
									// in changeEventList.
									Cursor c_myschedule = db
											.getEventInMySchedule(
													getDate()
															.get(selectedDate)
															.toString(),
													event_type);
									while (!c_myschedule.isAfterLast()) {
										alSessionsInMySchedule
												.add(new String(
														c_myschedule
																.getString(c_myschedule
																		.getColumnIndex("event_id"))));
										c_myschedule.moveToNext();
									}

									// Show Data only in case we have data if
									// data =0 , show No Event
									if (c != null && c.getCount() > 0) {
										Log.e("C========", "Not nullllll");
										while (!c.isAfterLast()) {
											boolean isAddedToMyShow = false;
											if (c.getString(c
													.getColumnIndex("event_id")) != null) {
												isAddedToMyShow = alSessionsInMySchedule
														.contains(c
																.getString(c
																		.getColumnIndex("event_id")));
											} else {
												isAddedToMyShow = false;
											}

											String time_to_process1, time_to_process2;
											CharSequence time1, time2;
											time_to_process1 = Uri.decode(c
													.getString(c
															.getColumnIndex("event_start_time")));
											int year = 0;
											int month = 0;
											int day = 0;
											// Same parsing as in changeEventList: characters 0-2
											// give the hour and 3-5 the minute, from a decoded
											// "HH:MM".
											int hour = Integer
													.valueOf(time_to_process1
															.substring(0, 2));
											int min = Integer
													.valueOf(time_to_process1
															.substring(3, 5));
											Date date = new Date(year, month,
													day, hour, min);
											time1 = DateFormat.format(
													"kk:mm", date);
											time_to_process2 = Uri.decode(c
													.getString(c
															.getColumnIndex("event_end_time")));
											hour = Integer.valueOf(time_to_process2.substring(0,2));
											min = Integer.valueOf(time_to_process2.substring(3,5));
											Date date2 = new Date(year, month,
													day, hour, min);
											time2 = DateFormat.format("kk:mm", date2);
											alSessions
													.add(new DailySessionItems(
															Uri.decode(c
																	.getString(c
																			.getColumnIndex("event_id"))),
															Uri.decode(c
																	.getString(c
																			.getColumnIndex("event_name"))),
															time1.toString()
																	+ " - "
																	+ time2.toString(),
															Uri.decode(c
																	.getString(c
																			.getColumnIndex("event_location"))),
															(Uri.decode(c
																	.getString(c
																			.getColumnIndex("event_room")))),
															isAddedToMyShow,
															c.getString(c
																	.getColumnIndex("parent_id")),
															c.getString(c
																	.getColumnIndex("hasSubevent")),
															c.getString(c
																	.getColumnIndex("event_date")),
															c.getString(c
																	.getColumnIndex("event_floor_name"))));
											c.moveToNext();
										}
									}
									if (c != null)
										c.close();
									c_myschedule.close();
									db.close();

									// A new adapter over the same alSessions list replaces the
									// field, so later changeEventList calls notify this adapter.
									laSessions = new MyScheduleAdapter(
											ChildDailySessions.this,
											R.layout.row_schedule, alSessions);

									lstSessions.setAdapter(laSessions);
									// The final no-result message depends only on how many rows
									// ended up in the list.
									if (laSessions.getCount() > 0) {
										txtNoDataForTrack
												.setVisibility(View.GONE);
									} else {
										txtNoDataForTrack
												.setVisibility(View.VISIBLE);
									}
								}
							});

					final AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});

	}

	/**
	 * Implementation of Adapter View for Daily Schedule.
	 */
	class MyScheduleAdapter extends ArrayAdapter<DailySessionItems> {

		/**
		 * The same list object the activity fills, so rows follow alSessions once the adapter is
		 * notified.
		 */
		ArrayList<DailySessionItems> sessions;

		public MyScheduleAdapter(Context context, int textViewResourceId,
				ArrayList<DailySessionItems> objects) {
			super(context, textViewResourceId, objects);

			this.sessions = objects;
		}

		@Override
		public DailySessionItems getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A recycled row view is reused; every text, check state and visibility is set again
			// below, so no old values carry over.
			View view = convertView;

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
			ImageView plusImg = (ImageView) view.findViewById(R.id.plusImage);
			txtTitle.setText(Html.fromHtml(session.getTitle()));
			// The date label uses the "EEE., MMM dd" pattern from formatDate2, then two spaces,
			// then the "start - end" time string.
			txtTime.setText(formatDate2(session.getDate()) + "  "
					+ Html.fromHtml(session.getTime()));
			txtLocation.setText(Html.fromHtml(session.getLocation()));
			txtRoom.setText(Html.fromHtml(session.getRoom()));

			if (!session.isAddedToMySchedule()) {
				chkAddToMySchedule.setChecked(false);
			} else {
				chkAddToMySchedule.setChecked(true);
			}
			// One database open and query runs per row drawn, just to decide between the checkbox
			// and the plus sign.
			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// Sessions with sub-events show a plus sign instead of the checkbox
			Cursor c = db.getEventsListThatHasSurvey1Child(session.getDate(),
					"", "", event_type, session.getId());
			// A session with children shows the plus sign and hides its checkbox, since tapping
			// such a row drills down instead.
			if (c != null && c.getCount() > 0) {
				chkAddToMySchedule.setVisibility(View.INVISIBLE);
				plusImg.setVisibility(View.VISIBLE);
			} else {
				chkAddToMySchedule.setVisibility(View.VISIBLE);
				plusImg.setVisibility(View.INVISIBLE);
			}
			if (c != null)
				c.close();
			if (db != null)
				db.close();

			// Here the floor plan name has to be retrieved. Therefore, the
			// button can be made Visible or GONE

			try {

				LinearLayout mapIt = (LinearLayout) view.findViewById(R.id.mapIT);
				// The map link is shown only when the session has a floor plan value. A decoded,
				// trimmed name found in floorplanNames opens the in-app floor plan; any other
				// value is passed to FloorplanMap as an "Address" extra.
				if (!TextUtils.isEmpty(session.getFloorplan())
						&& !session.getFloorplan().trim().equals("")) {
					if (floorplanNames
							.contains(Uri.decode(session.getFloorplan()).trim())) {
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								DBImporter db = new DBImporter(
										getApplicationContext());
								try {
									db.open();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								// Check whether the room has booth pixel data
								boolean isPixilation = false;
								// Finds the first entry whose booth name matches the session's
								// room, ignoring case, and stores it in the static
								// ConstantData.boothPixels, or null when none matches; when the
								// list is null or empty, boothPixels keeps its old value.
								if (ConstantData.boothPixelsList != null
										&& ConstantData.boothPixelsList.size() > 0) {
									int found = -1;
									for (int i = 0; i < ConstantData.boothPixelsList
											.size(); i++) {
										if (ConstantData.boothPixelsList.get(i)
												.getBoothName()
												.equalsIgnoreCase(
														session.getRoom())) {
											found = i;
											break;
										}
									}

									if (found != -1) {
										ConstantData.boothPixels = ConstantData.boothPixelsList
												.get(found);
										isPixilation = true;
									} else {
										ConstantData.boothPixels = null;
									}
								}
								Cursor c_floorplan = null;
								// With a booth match, the floor plan is looked up by the booth's
								// room name, encoded; otherwise it is looked up by the session's
								// floor plan value as stored.
								if (isPixilation) {
									c_floorplan = db
											.getFloorPlanDetail(Uri
													.encode(ConstantData.boothPixels
															.getRoomName()));
								} else {
									c_floorplan = db
											.getFloorPlanDetail(session
													.getFloorplan());
								}

								// When a floor plan row is found, its image and name open
								// HallLayoutImage; when none is found, the general HallLayout
								// screen opens.
								if (c_floorplan != null
										&& c_floorplan.getCount() > 0) {
									String imageName = c_floorplan
											.getString(c_floorplan
													.getColumnIndex("image_name"));
									String floorName = Uri
											.decode(c_floorplan.getString(c_floorplan
													.getColumnIndex("floor_plan_name")));
									Intent floorplan = new Intent(
											getApplicationContext(),
											HallLayoutImage.class);
									floorplan.putExtra("floorPlanName",
											floorName);
									floorplan.putExtra("floorPlanImage",
											imageName);
									startActivityForResult(floorplan, 0);

								} else {
									startActivityForResult(new Intent(
											ChildDailySessions.this,
											HallLayout.class), 0);

								}

								if (c_floorplan != null)
									c_floorplan.close();
								db.close();
							}
						});
					} else {
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(ChildDailySessions.this,
										FloorplanMap.class);
								i.putExtra("Address", Uri.decode(session.getFloorplan())
										.trim());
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

			// When the schedule feature is off, the checkbox is hidden even for sessions without
			// children.
			if (ConstantData.hasMySchedule) {
				chkAddToMySchedule.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							DBImporter db = new DBImporter(
									getApplicationContext());
							try {
								db.open();
							} catch (SQLException e) {
								e.printStackTrace();
							}

							// The session's stored flag decides between removing and adding; the
							// click has already flipped the checkbox itself.
							if (session.isAddedToMySchedule()) {
								Toast.makeText(getApplicationContext(),
										"Removed from MySchedule",
										Toast.LENGTH_SHORT).show();
								session.setAddedToMySchedule(false);
								db.removeEventFromMySchedule(
										ConstantData.user_id, session.getId());
							} else {
								// Check whether the dates are overlapping !!

								// Get the details of the event which has to be
								// added to schedule
								Cursor c = db.getScheduleDetails(session
										.getId());
								String startTime = Uri.decode(c.getString(c
										.getColumnIndex("event_start_time")));
								String endTime = Uri.decode(c.getString(c
										.getColumnIndex("event_end_time")));
								c.close();
								boolean hasOverlap = db.checkSessionTimeOverlap(
										session.getDate(), startTime, endTime);

								// There is an overlap. So, show a dialog
								// message
								if (hasOverlap) {
									// On a conflict the dialog decides whether to add; the
									// database is closed here because the return skips the close
									// below.
									showOverlapDialog(session, v);
									db.close();
									return;
								}

								Toast.makeText(getApplicationContext(),
										"Added to MySchedule",
										Toast.LENGTH_SHORT).show();
								session.setAddedToMySchedule(true);
								db.addEventToMySchedule(ConstantData.user_id,
										session.getId());
							}
							db.close();

							// The calendar is offered only after an add that leaves the box
							// checked, and only when ConstantData.isAddtoCalender is set.
							if (chkAddToMySchedule.isChecked()
									&& ConstantData.isAddtoCalender) {

								// Removing the dash turns "09:30 - 10:30" into "09:30  10:30",
								// which getSTime and getETime split at the whitespace.
								showCalender(
										session.getTime().toString().trim()
												.replace("-", ""), session
												.getDate(), session.getTitle(),
										session.getLocation() + " - "
												+ session.getRoom());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else {
				// Hiding the checkbox also overrides the visibility set earlier for sessions
				// without children.
				chkAddToMySchedule.setVisibility(View.INVISIBLE);
			}

			return view;
		}
	}

	/**
	 * Custom Track Adapter
	 * 
	 * 
	 */
	public class TrackAdapter extends BaseAdapter {

		/**
		 * Rows come from this fixed seven-entry array; getCount and getItem read it directly, and
		 * getItemId returns 0 for every position.
		 */
		String[] data = new String[] { "one", "two", "three", "four", "five",
				"six", "seven" };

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

		// create a new View for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getBaseContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_trackdialog, null);

			}
			TextView txtTrack = (TextView) v.findViewById(R.id.txtTrack);
			txtTrack.setText(data[position]);
			return v;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any activity started from here returns through this method, and the list is rebuilt with
		// the current search text so that schedule changes made there are shown.
		searchString = searchEdt.getText().toString();
		searchString = Uri.encode(searchString);
		changeEventList(this.selectedDate, null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void showCalender(String time, String mDate, String title,
			String location) {

		try {

			// time is the dash-free "start  end" string built by the callers, such as "09:30
			// 10:30".
			String eTime = time, sTime = time;
			sTime = getSTime(sTime).trim();
			eTime = getETime(eTime).trim();

			String date = mDate;
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			Date dateSTime = null, dateETime = null;
			try {
				// formatDate maps "kk" hours to "HH", so "24:15" becomes "00:15"; when it returns
				// an empty string, this parse fails, the time stays null, and the outer catch
				// stops the method before any Intent is sent.
				dateSTime = sdfTime.parse(formatDate(sTime));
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

			// Joins the day from mDate1 with each time of day in the device's default time zone,
			// giving milliseconds since the epoch.
			long dtstart = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateSTime.getHours(),
					dateSTime.getMinutes()).getTime();
			long dtend = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateETime.getHours(),
					dateETime.getMinutes()).getTime();

			// ACTION_EDIT with the event item type and the beginTime, endTime, title and
			// eventLocation extras opens the device calendar's new-event editor already filled in;
			// nothing is saved until the user confirms there.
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
	 * 
	 * Reads the event dates from the database and formats them as
	 * "EEE., MMM dd".
	 * 
	 * @return
	 */

	private ArrayList<String> formatDate() {
		// Returns one label per event_date row, in query order, so index i matches
		// getDate().get(i).
		ArrayList<String> newDateStr = new ArrayList<String>();
		String formatedStartDate = "";
		try {
			DBImporter db = new DBImporter(getApplicationContext());

			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			Cursor selectDate = db.getEventDate(event_type);

			if (selectDate != null && selectDate.getCount() > 0) {
				do {
					date1 = selectDate.getString(selectDate
							.getColumnIndex("event_date"));

					SimpleDateFormat curFormater = new SimpleDateFormat(
							"yyyy/MM/dd");
					try {
						// Dashes become slashes to fit the "yyyy/MM/dd" pattern. A failed parse
						// throws java.text.ParseException, which the inner catch does not take, so
						// the outer catch ends the loop and only the labels made so far are
						// returned.
						Date dateObj = curFormater.parse(date1
								.replace("-", "/"));
						SimpleDateFormat postFormater = new SimpleDateFormat(
								"EEE., MMM dd");
						formatedStartDate = postFormater.format(dateObj)
								.toString();
						newDateStr.add(formatedStartDate);
					} catch (android.net.ParseException e) {
						e.printStackTrace();
					}

				} while (selectDate.moveToNext());
			}

			if (selectDate != null && !selectDate.isClosed())
				selectDate.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty list is returned when there are no rows or the database read fails.
		return newDateStr;
	}

	/**
	 * 
	 * Reads the event dates from the database as they are stored.
	 * 
	 * @return
	 */

	private ArrayList<String> getDate() {
		// Same query as formatDate(), with the strings kept exactly as stored; these are the
		// values passed to the event queries.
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
				do {
					String date = selectDate.getString(selectDate
							.getColumnIndex("event_date"));

					try {

						dateList.add(date);
					} catch (android.net.ParseException e) {
						e.printStackTrace();
					}

				} while (selectDate.moveToNext());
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
	 * 
	 * Converts the rows' "kk:mm" time (hours 1 to 24) to "HH:mm", e.g. "24:15" to "00:15"
	 * 
	 * @param time
	 * @return
	 */
	private String formatDate(String time) {
		// An empty string is returned whenever parsing fails.
		String returnDate = "";
		try {
			// A failed parse throws java.text.ParseException, which the outer catch takes, and
			// the method then returns an empty string.
			SimpleDateFormat curFormater = new SimpleDateFormat("kk:mm");
			try {
				Date dateObj = curFormater.parse(time);
				SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");

				returnDate = postFormater.format(dateObj).toString();
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDate;
	}

	/********************** start time ****************************************/
	private String getSTime(String time) {
		// An empty string comes back if time is null.
		String returnTime = "";
		try {
			// Splits the combined time string at its spaces: "13:00  14:00" (the row's
			// "kk:mm - kk:mm" less its dash) gives "13:00".
			returnTime = time.split("\\s+")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	/**
	 * A string without whitespace has no second element; the exception is caught and an empty
	 * string is returned.
	 */
	private String getETime(String time) {
		String returnTime = "";
		try {
			// Mirrors getSTime: "13:00  14:00" gives "14:00".
			returnTime = time.split("\\s+")[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	/**
	 * Turns a "yyyy-MM-dd" date into the "EEE., MMM dd" row label; a blank, null or unparseable
	 * date yields an empty string.
	 */
	private String formatDate2(String date) {
		String date1 = "";
		try {
			if (!date.trim().equalsIgnoreCase("")) {
				SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date dateObj = curFormater.parse(date);
					SimpleDateFormat postFormater = new SimpleDateFormat(
							"EEE., MMM dd");

					date1 = postFormater.format(dateObj).toString();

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
	 * Add to Calender Popup
	 */

	private void showAddToNativePopup(final DailySessionItems session) {
		// "Yes" turns on the calendar setting both in ConstantData and through
		// updateUserCalendarSetting, then opens the calendar editor for the session; "No" only
		// closes the dialog.
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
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
									session.getTime().toString().trim()
											.replace("-", ""), session
											.getDate(), session.getTitle(),
									session.getLocation() + " - "
											+ session.getRoom());

						}
					});

			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Confirm Action");
			alertDialog
					.setMessage("Do you want schedule this event in your device's calendar?");
			// With canceled-on-touch-outside off, tapping outside does not dismiss the dialog; it
			// closes through its buttons.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Show Dialog to know the user's intention
	 * 
	 * @param session
	 */

	private void showOverlapDialog(final DailySessionItems session,
			final View v) {
		// v must be the session's CheckBox, because both buttons cast it; the click has already
		// checked the box before this dialog appears.
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						// "Yes" adds the session despite the conflict, just as the normal add path
						// does, and then offers the calendar under the same conditions.
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Add to Schedule.
							DBImporter db = new DBImporter(
									getApplicationContext());
							try {
								db.open();
							} catch (SQLException e) {
								e.printStackTrace();
							}

							Toast.makeText(getApplicationContext(),
									"Added to MySchedule", Toast.LENGTH_SHORT)
									.show();
							session.setAddedToMySchedule(true);
							db.addEventToMySchedule(ConstantData.user_id,
									session.getId());

							db.close();
							if (((CheckBox) v).isChecked()
									&& ConstantData.isAddtoCalender) {

								showCalender(
										session.getTime().toString().trim()
												.replace("-", ""), session
												.getDate(), session.getTitle(),
										session.getLocation() + " - "
												+ session.getRoom());
							}

						}
					});

			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// "No" unchecks the box again; the session's flag was never changed,
							// so row and data stay in agreement.
							if (((CheckBox) v).isChecked()) {
								((CheckBox) v).setChecked(false);
							}
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Confirm Action");
			alertDialog
					.setMessage("The time for this event conflicts with an event already on your Schedule. Would you still like to add this event?");
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method will get the floorplan names from the database and assign
	 * them to an array list. Later, we search if the particulat floorplan is
	 * available.
	 */
	private void getFloorplanNames() {
		// The list is created before any database call, so it is non-null even when the query
		// fails.
		floorplanNames = new ArrayList<String>();
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
			Cursor c = db.getFloorPlanNames();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Each name is trimmed and then decoded, while getView decodes and then trims
					// the session's floor plan before calling contains.
					floorplanNames.add(Uri.decode(c.getString(0).trim()));
					c.moveToNext();
				}

			}
			if (c != null) {
				c.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (db != null) {
			db.close();
		}
	}
}
