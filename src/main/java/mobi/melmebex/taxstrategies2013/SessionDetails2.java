/*
 * Shows the details screen for one event, whose id arrives as the "event_id" intent extra.
 * onCreate opens a DBImporter once, fills the header fields, builds the chair, moderator and
 * speaker lists and decides which map, handout, survey and polling links appear, then closes the
 * cursor and database. The About, Speakers and Notes tabs are built lazily by createTabDetails
 * from fields onCreate has already filled. Add/Remove, note saving and the overlap dialog each
 * open their own DBImporter, because they run after onCreate has closed the shared one. Calendar
 * export goes through showCalender.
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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.SpeakerData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

/**
 * Many fields are set in onCreate and read later by click listeners and tab factories, so onCreate
 * must finish before any of those callbacks run.
 */
public class SessionDetails2 extends BaseActivity {

	private TextView txtName, txteventSubName, txtSponsors, txtFee,
			txtGroup, txtDate, txtStartTime, txtEndTime, txtLocation, txtRoom,
			txtFilter3, txtEventNumber;
	private View botom_bar;
	/**
	 * Raw text columns for the event; chairs, moderator and speakerName also serve as the fallback
	 * source when no linked speaker records exist.
	 */
	private String cHanouts, chairs, moderator,
			speakerName, about,txtTwitter;
	/**
	 * Values handed to showCalender: Ctitle is the plain event name, Clocation is "location -
	 * room", and Cstime and Cetime are the decoded raw time strings.
	 */
	private String Ctitle, Clocation, Cstime, Cetime, Cnotes;
	private TabHost mTabHost;
	private ArrayList<String> floorplanNames;
	private LinearLayout eventLayout, parentNameLayout;
	private TextView txtParentName;
	private LinearLayout photoLayout, mapContainer;
	private TextView txtTrack, txtModerator;
	private LinearLayout trackLatout;
	/**
	 * Ids returned by getSpeakerSessRel for the chair ("C"), moderator ("M") and speaker ("S")
	 * roles.
	 */
	private String[] speaker_ids, moderator_ids, chair_ids, spkNames;
	/**
	 * notes holds either the saved note text or the note_hint string, and the Notes tab uses
	 * equality with that hint to tell which; eventDate is "yyyy-MM-dd" and eventTiming is "start -
	 * end", both passed to other screens.
	 */
	private String notes, id, eventDate, eventName, eventTiming;
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;
	private Button saveNoteButton;
	private LinearLayout notesDoneLayout;

	/**
	 * Entries with id "-1" came from the pipe-split fallback text and have no speaker record
	 * behind them.
	 */
	ArrayList<SpeakerData> speakerDataList, moderatorDataList,charDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sessiondetails);

		// Must run before the map block below, which checks the event's floor name against this
		// list.
		getFloorplanNames();

		((ScrollView) findViewById(R.id.scrollView1)).post(new Runnable() {

			@Override
			public void run() {
				((ScrollView) findViewById(R.id.scrollView1))
						.fullScroll(ScrollView.FOCUS_UP);

			}
		});

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setBottomBarVisibility();
		((TextView) findViewById(R.id.topNavigation_txtViewName))
				.setText("DETAILS");

		// The home shortcut and the Add/Remove button are mutually exclusive: the flag shows
		// exactly one of them.
		if (!ConstantData.hasMySchedule) { // has
			findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.homeButton))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent home = new Intent(getApplicationContext(),
									Home_Grid.class);
							// CLEAR_TOP returns to an existing Home_Grid instance and drops the
							// screens stacked above it.
							home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(home);

						}
					});
		} else { // has-not
			findViewById(R.id.homeButton).setVisibility(View.GONE);

		}

		((ImageView) findViewById(R.id.backButton))
				.setOnTouchListener(new OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						finish();
						return true;
					}
				});

		ImageView helpButton = ((ImageView) findViewById(R.id.helpButton));
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopUp2();

			}
		});
		notesDoneLayout = (LinearLayout) findViewById(R.id.notesDoneLayout);
		saveNoteButton = (Button) findViewById(R.id.saveNotesButton);

		botom_bar = findViewById(R.id.bottom_bar);

		txtName = (TextView) findViewById(R.id.txtName);
		txteventSubName = (TextView) findViewById(R.id.txteventSubName);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtEndTime = (TextView) findViewById(R.id.txtEndTime);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtRoom = (TextView) findViewById(R.id.txtRoom);
		txtTrack = (TextView) findViewById(R.id.txtTrack);
		txtGroup = (TextView) findViewById(R.id.txtGroup);
		txtFilter3 = (TextView) findViewById(R.id.txtFilter3);
		txtEventNumber = (TextView) findViewById(R.id.txtEventNumber);
		parentNameLayout = (LinearLayout) findViewById(R.id.parentNameLayout);
		txtParentName = (TextView) findViewById(R.id.txtMainSession);
		trackLatout = (LinearLayout) findViewById(R.id.Track);
		eventLayout = ((LinearLayout) findViewById(R.id.EventNumber));

		id = this.getIntent().getExtras().getString("event_id");

		// The button's label doubles as its state: "Add" means the event is not in MySchedule, and
		// "Remove" means it is.
		final Button btnAddToMySchedule = (Button) findViewById(R.id.customButton);

		if (ConstantData.hasMySchedule) { // has

			btnAddToMySchedule.setText("Add");
			btnAddToMySchedule.setVisibility(View.VISIBLE);

			boolean isInMyShow = this.getIntent().getExtras()
					.getBoolean("isInMyShow");
			if (isInMyShow) {
				btnAddToMySchedule.setText("Remove");
			} else {
				btnAddToMySchedule.setText("Add");
			}

			// These fields are filled later in onCreate, but the listener reads eventDate, Cstime
			// and Cetime only on click, after onCreate has set them.
			btnAddToMySchedule.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (btnAddToMySchedule.getText().toString()
							.equalsIgnoreCase("Add")) {
						DBImporter db = new DBImporter(
								getApplicationContext());
						// A failed open is only logged, and the calls below still run on the
						// unopened importer.
						try {
							db.open();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						// On an overlap, adding is deferred to the confirm dialog, which performs
						// the same insert, toast, relabel and calendar steps if the user taps Yes.
						if (db.checkSessionTimeOverlap(eventDate, Cstime,
								Cetime)) {
							showOverlapDialog();
							db.close();
						} else {
							db.addEventToMySchedule(ConstantData.user_id,
									id);
							db.close();
							Toast.makeText(getApplicationContext(),
									"Added to MySchedule.",
									Toast.LENGTH_SHORT).show();
							btnAddToMySchedule.setText("Remove");

							if (ConstantData.isAddtoCalender)
								showCalender(Cstime, Cetime, eventDate, Ctitle,
										Clocation);
						}
					} else {
						// The label flips before the database removal, so it reads "Add" even
						// while the delete is in progress.
						btnAddToMySchedule.setText("Add");
						DBImporter db = new DBImporter(
								getApplicationContext());
						try {
							db.open();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						db.removeEventFromMySchedule(ConstantData.user_id,
								id);
						db.close();
						Toast.makeText(getApplicationContext(),
								"Removed from MySchedule.", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

		} else { // has-not
			btnAddToMySchedule.setVisibility(View.GONE);

		}

		txtSponsors = (TextView) findViewById(R.id.txtSponsered);
		txtFee = (TextView) findViewById(R.id.txtFee);

		// This importer stays open for every query in onCreate and is closed only after the tab
		// setup near the end.
		DBImporter db = new DBImporter(this);

		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		((TextView) findViewById(R.id.txtTrackName)).setText("Committee: ");
		((TextView) findViewById(R.id.txtGroupName)).setText("Products: ");
		((TextView) findViewById(R.id.txtFilter3Name)).setText("User Groups: ");

		Cursor c_filters = db.getFilterNames();
		if (c_filters != null)
			if (c_filters.getCount() > 0) {
				// Each row maps a key in custom1 ("filter1", "filter2" or "filter3") to a display
				// label in custom2. For example, a row ("filter2", "Topics") turns the Group
				// caption into "Topics: ".
				while (!c_filters.isAfterLast()) {
					String filterNum = Uri.decode(c_filters.getString(c_filters
							.getColumnIndex("custom1")));
					String filterName = Uri.decode(c_filters
							.getString(c_filters.getColumnIndex("custom2")));
					if (filterNum.equals("filter1"))
						((TextView) findViewById(R.id.txtTrackName))
								.setText(filterName + ": ");
					else if (filterNum.equals("filter2"))
						((TextView) findViewById(R.id.txtGroupName))
								.setText(filterName + ": ");
					else if (filterNum.equals("filter3"))
						((TextView) findViewById(R.id.txtFilter3Name))
								.setText(filterName + ": ");
					c_filters.moveToNext();
				}
			}
		if (c_filters != null)
			c_filters.close();

		// All detail columns below are read from the cursor's current row; the cursor is closed
		// only after the tabs are set up.
		Cursor c = db.getScheduleDetails(id);
		String name, time_to_process, date_to_process;
		CharSequence time1, time2;
		int hour, min, year, month, day;
		Date date;
		Format formater;

		Ctitle = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_name"))));
		// Uri-decoded and HTML-unescaped, then joined as "location - room" for the calendar entry.
		Clocation = Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_location"))))+" - "+Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_room"))));
		Cstime = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
		Cetime = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
		Cnotes = db.getCustomNotes(id);

		// The "" + prefix turns the Spanned from Html.fromHtml into a plain String, so equals("")
		// checks work on it.
		name = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_name"))));
		txtName.setText(name);
		eventName = name;
		name = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_sub_name"))));
		if (name.equals(""))
			txteventSubName.setVisibility(View.GONE);
		else
			txteventSubName.setText(name);

		String parentId = c.getString(c.getColumnIndex("parent_id"));
		// A parent_id of "0" or null means a top-level event; otherwise the parent's name is shown
		// in its own row, but only when the lookup returns non-empty text.
		if (parentId != null && !parentId.equals("0")) {
			String parentName = db.getEventName(parentId);
			if (parentName != null && !parentName.equals("")) {
				parentName = Uri.decode(parentName);
				parentName = ConstantData.replacesRectBrackets(parentName);
				txtParentName.setText(Html.fromHtml(parentName));
				parentNameLayout.setVisibility(View.VISIBLE);
			}
		}

		cHanouts = Uri.decode(c.getString(c.getColumnIndex("event_handout_link")));

		// Expects "yyyy-MM-dd". For example, "2013-05-14" gives year 2013, month 5 and day 14,
		// which becomes new Date(113, 4, 14) because Date counts years from 1900 and months from
		// 0.
		date_to_process = ""
				+ Uri.decode(c.getString(c.getColumnIndex("event_date")));
		year = Integer.valueOf(date_to_process.substring(0, 4));
		month = Integer.valueOf(date_to_process.substring(5, 7));
		day = Integer.valueOf(date_to_process.substring(8));
		date = new Date(year - 1900, month - 1, day);

		name = DateFormat.format("EEEE, MMM d", date).toString();

		formater = new SimpleDateFormat("yyyy-MM-dd");
		// Re-formatting the parsed Date normalises the stored date to the exact "yyyy-MM-dd" form
		// that showCalender and the overlap check receive.
		eventDate = formater.format(date);
		if (name.equals(""))
			txtDate.setVisibility(View.GONE);
		txtDate.setText(name);

		// Start Time
		time_to_process = Uri.decode(c.getString(c
				.getColumnIndex("event_start_time")));
		// Only hour and minute matter from here on; the zeroed year, month and day just give Date
		// a placeholder day that the "kk:mm" pattern never prints.
		year = 0;
		month = 0;
		day = 0;
		// Reads fixed positions of an "HH:mm..." string. For example, "09:30:00" gives hour 9 and
		// minute 30, formatted as "09:30".
		hour = Integer.parseInt(time_to_process.substring(0, 2));
		min = Integer.parseInt(time_to_process.substring(3, 5));
		date = new Date(year, month, day, hour, min);

		time1 = DateFormat.format("kk:mm", date);
		if (time1.equals(""))
			txtStartTime.setVisibility(View.GONE);
		txtStartTime.setText(time1 + " - ");

		// End Time
		time_to_process = Uri.decode(c.getString(c
				.getColumnIndex("event_end_time")));
		hour = Integer.parseInt(time_to_process.substring(0, 2));
		min = Integer.parseInt(time_to_process.substring(3, 5));
		date = new Date(year, month, day, hour, min);

		time2 = DateFormat.format("kk:mm", date);

		// eventTiming, for example "09:30 - 10:45", is passed to the Survey and Polling screens.
		String time = time1 + " - " + time2;
		eventTiming = time;
		if (time.equals(""))
			txtEndTime.setVisibility(View.GONE);
		txtEndTime.setText(time2);

		name = "" + Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("event_location")))));
		if (name.equals(""))
			txtLocation.setVisibility(View.GONE);
		txtLocation.setText(name);

		name = "" + Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("event_room")))));
		if (name.equals(""))
			txtRoom.setVisibility(View.GONE);
		txtRoom.setText(name);

		// Each optional detail row (track, group, filter3, event number, sponsor, fee) is hidden
		// when its decoded text is empty, but its TextView is still filled.
		name = "" + Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("event_track")))));
		if (name.equals("")) {
			trackLatout.setVisibility(View.GONE);
		}

		txtTrack.setText(name);

		name = "" + Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("grouping")))));
		if (name.equals("")) {
			findViewById(R.id.Group).setVisibility(View.GONE);
		}
		txtGroup.setText(name);

		name = "" + Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("filter3")))));
		if (name.equals("")) {
			findViewById(R.id.filter3).setVisibility(View.GONE);
		}
		txtFilter3.setText(name);

		name = ""
				+ Html.fromHtml(Uri.decode(c.getString(c
						.getColumnIndex("event_sem"))));
		if (name.equals(""))
			eventLayout.setVisibility(View.GONE);
		txtEventNumber.setText(name);

		name = ""
				+ Html.fromHtml(Uri.decode(c.getString(c
						.getColumnIndex("event_sponsor_name"))));
		if (name.equals(""))
			((LinearLayout) findViewById(R.id.Sponsored))
					.setVisibility(View.GONE);
		txtSponsors.setText(name);

		name = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_fee"))));
		if (name.equals(""))
			((LinearLayout) findViewById(R.id.Fee)).setVisibility(View.GONE);
		txtFee.setText(name);

		chairs = "" + Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("event_chairs")))));
		moderator = "" + Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("event_moderator_name")))));
		speakerName = "" + Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("event_speaker_name")))));

		// Chairs are resolved first through linked speaker records with role "C". A record
		// contributes only when getSpeakerName returns non-empty text, and each kept name keeps
		// its real id so its row can open the speaker screen.
		charDataList = new ArrayList<SpeakerData>();
		// chairs is built by string concatenation, so this test and the matching ones for
		// moderator and speakerName always pass.
		if (chairs != null) {
			chair_ids = db.getSpeakerSessRel(
					c.getString(c.getColumnIndex("event_id")), true, "C");

			if (chair_ids != null) {
				for (int k = 0; k < chair_ids.length; k++) {
					String nameSP = db.getSpeakerName(chair_ids[k]);
					if (!nameSP.equals("")) {
						nameSP = "" + Html.fromHtml(ConstantData
								.replacesRectBrackets(Uri.decode(nameSP)));
						charDataList.add(new SpeakerData(chair_ids[k], nameSP));
					}
				}
			}
		}
		// The fallback runs only when no linked record produced a name. It splits the free-text
		// column on "|" and trims each part, so "Ann Lee | Bo Ray" yields two entries with id
		// "-1". Text without a pipe becomes a single entry.
		if (charDataList.size() == 0 && chairs != null && !chairs.equals("")) {
			if (chairs.contains("|")) {
				String[] chNames = chairs.split("\\|");
				for (int i = 0; i < chNames.length; i++) {
					charDataList.add(new SpeakerData("-1", chNames[i].trim()));
				}
			} else {
				charDataList.add(new SpeakerData("-1", Uri.decode(chairs)));
			}

		}

		// Same two-step resolution as the chairs, using role "M" and the moderator text column.
		moderatorDataList = new ArrayList<SpeakerData>();
		if (moderator != null) {
			moderator_ids = db.getSpeakerSessRel(
					c.getString(c.getColumnIndex("event_id")), true, "M");

			if (moderator_ids != null) {
				for (int k = 0; k < moderator_ids.length; k++) {
					String nameSP = db.getSpeakerName(moderator_ids[k]);
					if (!nameSP.equals("")) {
						nameSP = "" + Html.fromHtml(ConstantData
								.replacesRectBrackets(Uri.decode(nameSP)));
						moderatorDataList.add(new SpeakerData(
								moderator_ids[k], nameSP));
					}
				}
			}
		}
		if (moderatorDataList.size() == 0 && moderator != null
				&& !moderator.equals("")) {
			if (moderator.contains("|")) {
				String[] modNames = moderator.split("\\|");
				
				for (int i = 0; i < modNames.length; i++) {
					moderatorDataList.add(new SpeakerData("-1", modNames[i].trim()));
				}
			} else {
				moderatorDataList.add(new SpeakerData("-1", Uri.decode(moderator)));
			}

		}

		// Same two-step resolution again, using role "S" and the speaker text column.
		speakerDataList = new ArrayList<SpeakerData>();
		if (speakerName != null) {
			speaker_ids = db.getSpeakerSessRel(
					c.getString(c.getColumnIndex("event_id")), true, "S");

			if (speaker_ids != null) {
				for (int k = 0; k < speaker_ids.length; k++) {
					String nameSP = db.getSpeakerName(speaker_ids[k]);
					if (!nameSP.equals("")) {
						nameSP = "" + Html.fromHtml(ConstantData
								.replacesRectBrackets(Uri.decode(nameSP)));
						speakerDataList.add(new SpeakerData(speaker_ids[k],
								nameSP));
					}
				}
			}
		}
		if (speakerDataList.size() == 0 && speakerName != null
				&& !speakerName.equals("")) {
			if (speakerName.contains("|")) {
				String[] spkNames = speakerName.split("\\|");
				
				for (int i = 0; i < spkNames.length; i++) {
					speakerDataList.add(new SpeakerData("-1", spkNames[i].trim()));
				}
			} else {
				speakerDataList.add(new SpeakerData("-1", Uri.decode(speakerName)));
			}

		}

		// Stored line breaks appear as either "<br />" or "[br]"; both become newlines for
		// display. An empty note is replaced by the note_hint string, which the Notes tab treats
		// as "no note yet".
		notes = db.getEventNotes(id).replace("<br />", "\n");
		notes = notes.replace("[br]", "\n");
		notes = "" + notes;
		if (notes.equals(""))
			notes = this.getResources().getString(R.string.note_hint);

		// The long description is decoded, has its square brackets converted by
		// replacesRectBrackets, and is then flattened from HTML to plain text; empty text
		// suppresses the About tab.
		about = "" + Uri.decode(c.getString(c.getColumnIndex("event_long_description")));
		about = ConstantData.replacesRectBrackets(about);
		about = Html.fromHtml(about).toString();

		final String map;

		// Three outcomes for the Map row: no floor name hides it; a name found in floorplanNames
		// opens the in-app floor plan; any other text is treated as an address and opens
		// FloorplanMap. Any exception here is only logged, leaving the row as the layout defines
		// it.
		try {
			map = c.getString(c.getColumnIndex("event_floor_name"));

			LinearLayout mapIt = (LinearLayout) findViewById(R.id.MapIt);

			// The membership test uses the decoded, trimmed name, while getFloorPlanDetail
			// receives the raw column value.
			if (TextUtils.isEmpty(map) || map.trim().equals("")) {
				mapIt.setVisibility(View.GONE);
			} else if (floorplanNames.contains(Uri.decode(map).trim())) {

				mapIt.setVisibility(View.VISIBLE);
				Cursor c_floorplan = db.getFloorPlanDetail(map);
				boolean notfound = true;
				if (c_floorplan != null)
					if (c_floorplan.getCount() > 0) {

						// Picks the booth whose name matches the displayed room text, ignoring
						// case, and stores it in the static ConstantData.boothPixels; no match
						// stores null. When the list is empty or null, the previous value is left
						// untouched.
						if (ConstantData.boothPixelsList != null
								&& ConstantData.boothPixelsList.size() > 0) {
							int index = -1;
							for (int i = 0; i < ConstantData.boothPixelsList
									.size(); i++) {
								if (ConstantData.boothPixelsList.get(i)
										.getBoothName()
										.equalsIgnoreCase(
												txtRoom.getText().toString())) {
									index = i;
									break;
								}
							}
							if (index != -1)
								ConstantData.boothPixels = ConstantData.boothPixelsList
										.get(index);
							else
								ConstantData.boothPixels = null;
						}

						notfound = false;
						String imageName = c_floorplan.getString(c_floorplan
								.getColumnIndex("image_name"));
						String floorName = Uri.decode(c_floorplan
								.getString(c_floorplan
										.getColumnIndex("floor_plan_name")));
						// The intent is built once here and reused on every tap, carrying the
						// decoded plan name and the raw image name.
						final Intent floorplan = new Intent(
								getApplicationContext(), HallLayoutImage.class);
						floorplan.putExtra("floorPlanName", floorName);
						floorplan.putExtra("floorPlanImage", imageName);
						mapIt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivityForResult(floorplan, 0);

							}
						});

					}
				if (c_floorplan != null)
					c_floorplan.close();
				// A known floor name without a matching floor-plan row falls back to the general
				// HallLayout screen.
				if (notfound)
					mapIt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(
									SessionDetails2.this, HallLayout.class), 0);

						}
					});

			} else {
				mapIt.setVisibility(View.VISIBLE);
				mapIt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(SessionDetails2.this,
								FloorplanMap.class);
						i.putExtra("Address", Uri.decode(map).trim());
						startActivity(i);

					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout twitter = (LinearLayout) findViewById(R.id.twitterHandle);

		twitter.setVisibility(View.GONE);

		LinearLayout handouts = (LinearLayout) findViewById(R.id.Handouts);

		// checkForHandouts opens its own importer while the shared one is still open.
		if (!checkForHandouts())
			handouts.setVisibility(View.GONE);
		else
			handouts.setVisibility(View.VISIBLE);

		handouts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Handouts.class);
				i.putExtra("event_id", id);
				startActivityForResult(i, 0);

			}
		});

		// checking the survey entry exists or not and then shows survey

		int surveyCount = 0;

		Cursor c_survey = db.getSurveyQueIDs(id);

		if (c_survey != null) {
			surveyCount = c_survey.getCount();
			c_survey.close();
		}

		String[] speakerId = db.getSpeakerSessRel(id, true);

		if (speakerId != null) {
			for (int i = 0; i < speakerId.length; i++) {
				c_survey = db.getSurveyQueIDsForSpeakers(speakerId[i]);
				if (c_survey != null) {
					surveyCount = surveyCount + c_survey.getCount();
					c_survey.close();
				}
			}
		}

		LinearLayout survey = (LinearLayout) findViewById(R.id.Survey);
		survey.setVisibility(View.GONE);

		if (surveyCount > 0)
			survey.setVisibility(View.VISIBLE);

		survey.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Survey.class);
				i.putExtra("event_id", id);
				i.putExtra("is_poster", false);
				i.putExtra("event_name", eventName);
				i.putExtra("event_timing", eventTiming);
				startActivityForResult(i, 0);

			}
		});

		// polling
		LinearLayout polling = (LinearLayout) findViewById(R.id.polling);
		polling.setVisibility(View.GONE);

		// checking the polling entry exists or not and then shows poll

		Cursor c_polling_que_ids = db.getPollingQueIDs(id);
		// getCount is called before the null check that follows it.
		if (c_polling_que_ids.getCount() > 0) {
			polling.setVisibility(View.VISIBLE);
		} else {
			polling.setVisibility(View.GONE);
		}

		if (c_polling_que_ids != null)
			c_polling_que_ids.close();

		polling.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(getApplicationContext(),
						Polling.class);
				objIntent.putExtra("event_id", id);
				objIntent.putExtra("event_name", eventName);
				objIntent.putExtra("event_timing", eventTiming);
				startActivity(objIntent);
			}
		});

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is needed before tabs can be added to a TabHost that is not hosted by a
		// TabActivity.
		mTabHost.setup();

		mTabHost.setBackgroundColor(Color.TRANSPARENT);

		// Work on tabs
		if (!about.equals(""))
			setupTab(new TextView(this), "About");
		if (speakerDataList.size() > 0 || moderatorDataList.size() > 0 || charDataList.size() > 0)
			setupTab(new TextView(this), "Speakers");

		if (!notes.equals(""))
			setupTab(new View(this), "Notes");

		// Closing here is fine because the lazily built tabs read only fields, and note saving
		// opens its own importer.
		c.close();
		try {
			db.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// These are assigned only now, but showPopUp and showPopUp2 use preference_editor only
		// from click handlers, which run after onCreate returns.
		preference_settings = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		preference_editor = preference_settings.edit();

	}

	/**
	 * The tag is both the indicator caption and the key that createTabDetails switches on, and the
	 * factory receives that same tag. The view argument plays no part in the result.
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		TabSpec setContent = mTabHost.newTabSpec(tag)
				.setIndicator(tabview)
				.setContent(new TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						return createTabDetails(SessionDetails2.this, tag);
					}
				});

		mTabHost.addTab(setContent);
	}

	/**
	 * Inflates the shared tab indicator layout and puts the caption into its title view.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsTitle);
		tv.setText(text);
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	/**
	 * One content layout serves all three tabs: About fills the text view, Speakers fills
	 * speakerLayout and hides the rest, and Notes uses the text view as a read-only preview plus
	 * notesLayout for editing. Any other tag returns the layout untouched.
	 */
	private View createTabDetails(final Context context, final String text) {
		final View view = LayoutInflater.from(context).inflate(R.layout.tabdetails_bg, null);
		final TextView tv = (TextView) view.findViewById(R.id.tabsTextNote);
		LinearLayout lstSections = (LinearLayout) view.findViewById(R.id.speakerLayout);
		LinearLayout noteLayout = (LinearLayout) view.findViewById(R.id.notesLayout);

		if (text.equals("About")) {
			if (about.equals(""))

				tv
						.setHint("No additional information has been provided about this Event");

			else
				tv.setText("" + about);
		} else if (text.equals("Speakers")) {

			// Each group (Chairs, Moderators, Speakers) gets a header only when its list is
			// non-empty. Entries with empty names are skipped, but the header is still added.
			if(charDataList != null && charDataList.size() > 0){
				View section = View.inflate(getApplicationContext(), R.layout.list_header, null);
				((TextView)section.findViewById(R.id.list_header_title)).setText("Chairs");
				lstSections.addView(section);
				
				for(int i=0;i <charDataList.size();i++){
					if (!charDataList.get(i).getSpeakerName().equals("")) {
						View viewList = View.inflate(getApplicationContext(), R.layout.row_detail_speaker, null);
						TextView spkTxt = (TextView)viewList.findViewById(R.id.txtMenuName);
						
						// The row's tag holds the speaker id for the click handler. Id "-1" hides
						// the arrow, and tapping such a row shows a toast instead of opening
						// SpeakerDetails2.
						viewList.setTag(charDataList.get(i).getSpeakerId());
						if(charDataList.get(i).getSpeakerId().equals("-1")){
							viewList.findViewById(R.id.imgArrow).setVisibility(View.GONE);
						}
						
						spkTxt.setText(charDataList.get(i).getSpeakerName());
						lstSections.addView(viewList);
						viewList.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (v.getTag()!= null) {
									
									if (v.getTag()!= null && !v.getTag().toString().equals("-1")) {
										Intent intent = new Intent(getApplicationContext(),
												SpeakerDetails2.class);
										// A real id must be numeric, because SpeakerDetails2
										// receives it as an int extra.
										intent.putExtra("speaker_id", Integer.parseInt(v
												.getTag().toString()));
										
										startActivityForResult(intent, 0);
									} else {
										Toast.makeText(
												getApplicationContext(),
												"No data available for this chair person.",
												Toast.LENGTH_LONG).show();
									}
								}
								
							}
						});

					}
						
				}
				
			}
			
			// Same row-building rules as the chairs block, for moderators.
			if(moderatorDataList != null && moderatorDataList.size() > 0){
				View section = View.inflate(getApplicationContext(), R.layout.list_header, null);
				((TextView)section.findViewById(R.id.list_header_title)).setText("Moderators");
				lstSections.addView(section);
				
				for(int i=0;i <moderatorDataList.size();i++){
					if (!moderatorDataList.get(i).getSpeakerName().equals("")) {
						View viewList = View.inflate(getApplicationContext(), R.layout.row_detail_speaker, null);
						TextView spkTxt = (TextView)viewList.findViewById(R.id.txtMenuName);
						
						viewList.setTag(moderatorDataList.get(i).getSpeakerId());
						if(moderatorDataList.get(i).getSpeakerId().equals("-1")){
							viewList.findViewById(R.id.imgArrow).setVisibility(View.GONE);
						}
						
						spkTxt.setText(moderatorDataList.get(i).getSpeakerName());
						lstSections.addView(viewList);
						viewList.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (v.getTag()!= null) {
									
									if (v.getTag()!= null && !v.getTag().toString().equals("-1")) {
										Intent intent = new Intent(getApplicationContext(),
												SpeakerDetails2.class);
										intent.putExtra("speaker_id", Integer.parseInt(v
												.getTag().toString()));
										
										startActivityForResult(intent, 0);
									} else {
										Toast.makeText(
												getApplicationContext(),
												"No data available for this moderator.",
												Toast.LENGTH_LONG).show();
									}
								}
								
							}
						});

					}
						
				}
				
			}

			// Same row-building rules again, for speakers.
			if(speakerDataList != null && speakerDataList.size() > 0){
				View section = View.inflate(getApplicationContext(), R.layout.list_header, null);
				((TextView)section.findViewById(R.id.list_header_title)).setText("Speakers");
				lstSections.addView(section);
				
				for(int i=0;i <speakerDataList.size();i++){
					if (!speakerDataList.get(i).getSpeakerName().equals("")) {
						View viewList = View.inflate(getApplicationContext(), R.layout.row_detail_speaker, null);
						TextView spkTxt = (TextView)viewList.findViewById(R.id.txtMenuName);
						
						viewList.setTag(speakerDataList.get(i).getSpeakerId());
						if(speakerDataList.get(i).getSpeakerId().equals("-1")){
							viewList.findViewById(R.id.imgArrow).setVisibility(View.GONE);
						}
						
						spkTxt.setText(speakerDataList.get(i).getSpeakerName());
						lstSections.addView(viewList);
						viewList.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (v.getTag()!= null) {
									
									if (v.getTag()!= null && !v.getTag().toString().equals("-1")) {
										Intent intent = new Intent(getApplicationContext(),
												SpeakerDetails2.class);
										intent.putExtra("speaker_id", Integer.parseInt(v
												.getTag().toString()));
										
										startActivityForResult(intent, 0);
									} else {
										Toast.makeText(
												getApplicationContext(),
												"No data available for this speaker.",
												Toast.LENGTH_LONG).show();
									}
								}
								
							}
						});

					}
						
				}
				
			}

			lstSections.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			noteLayout.setVisibility(View.GONE);
		} else if (text.equals("Notes")) {
			final EditText et = (EditText) view.findViewById(R.id.edtNotes);
			// When notes equals the hint sentinel, it is shown as grey hint text rather than real
			// content.
			if (notes.equals(this.getResources().getString(R.string.note_hint)))
				tv.setHint(notes);
			else
				tv.setText(notes);

			// The bottom bar is hidden while the Notes tab is built; setBottomBarVisibility at the
			// end of this branch restores it according to orientation.
			botom_bar.setVisibility(View.GONE);

			// Tapping the preview switches to edit mode: it hides the preview and bottom bar,
			// shows the editor and Done bar, preloads the editor (empty when only the hint was
			// shown) and forces the soft keyboard open.
			tv.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					preference_settings = getSharedPreferences("login",
							Context.MODE_PRIVATE);
					preference_editor = preference_settings.edit();

					// The tip dialog appears on every tap until its OK button stores false under
					// "show_take_note_popup".
					boolean show = preference_settings.getBoolean(
							"show_take_note_popup", true);
					if (show) {
						showPopUp();
					}

					tv.setVisibility(View.GONE);
					notesDoneLayout.setVisibility(View.VISIBLE);
					botom_bar.setVisibility(View.GONE);
					view.findViewById(R.id.notesLayout).setVisibility(
							View.VISIBLE);

					if (notes.equals(SessionDetails2.this.getResources()
							.getString(R.string.note_hint)))
						et.setText("");
					else
						et.setText(notes);

					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(
							et.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, 0);
					et.requestFocus();
					et.setOnEditorActionListener(new OnEditorActionListener() {
						
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean isDonePressed = false;
							// The keyboard's Done action saves the note only in landscape; in
							// portrait it returns false, so the default handling proceeds.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								if (SessionDetails2.this.getResources()
										.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									saveNoteButton.performClick();
									isDonePressed = true;
								}
							}
							return isDonePressed;
						}
					});


				}
			});

			saveNoteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The note is saved Uri-encoded; a failed open is logged, and the in-memory
					// note and preview are still updated.
					try {
						DBImporter dImporter = new DBImporter(
								SessionDetails2.this);
						dImporter.open();
						dImporter.editEventNotes(id, Uri
								.encode(et.getText().toString()));
						dImporter.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					notes = et.getText().toString();

					// Saving empty text restores the hint sentinel, so the preview goes back to
					// hint mode on the next edit.
					if (notes.equals("")) {
						notes = SessionDetails2.this.getResources().getString(
								R.string.note_hint);
					}
					tv.setText(notes);
					tv.setVisibility(View.VISIBLE);
					view.findViewById(R.id.notesLayout).setVisibility(
							View.GONE);

					notesDoneLayout.setVisibility(View.GONE);
					setBottomBarVisibility();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

				}
			});

			setBottomBarVisibility();

		}

		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	/**
	 * Sorts in place by comparing every later item with position i and swapping whenever the later
	 * one sorts earlier. compareTo is case-sensitive, so ["bob", "Ann"] becomes ["Ann", "bob"] and
	 * "Zed" sorts before "amy".
	 */
	@SuppressWarnings("unused")
	private void sortAtoZ(ArrayList<SpeakerData> speakerDataList) {

		if (speakerDataList.size() > 0) {
			for (int i = 0; i < speakerDataList.size(); i++) {
				for (int j = i + 1; j < speakerDataList.size(); j++) {
					String one = speakerDataList.get(i).getSpeakerName();
					String two = speakerDataList.get(j).getSpeakerName();
					int result = one.compareTo(two);
					if (result > 0) {
						SpeakerData temp = speakerDataList.get(i);
						speakerDataList.set(i, speakerDataList.get(j));
						speakerDataList.set(j, temp);
					}
				}
			}

		}
	}

	/**
	 * Combines the date and times into local epoch milliseconds and opens the calendar's event
	 * editor prefilled with them. For example, date "2013-05-14" with times "09:30:00" and
	 * "10:45:00" gives a begin of 14 May 2013 09:30 and an end at 10:45, both local. Times not in
	 * "HH:mm:ss" form, or a malformed date, throw a ParseException that is only logged, and
	 * nothing opens.
	 */
	@SuppressWarnings("deprecation")
	private void showCalender(String sTime, String eTime, String date,
			String title, String location) {
		try {
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			Date dateSTime = sdfTime.parse(sTime);
			Date dateETime = sdfTime.parse(eTime);
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			Date mDate = sdfDate.parse(date.trim());

			Date mdt = new Date(mDate.getYear(), mDate.getMonth(), mDate
					.getDate(), dateSTime.getHours(), dateSTime.getMinutes());
			long dtstart = mdt.getTime();

			mdt = new Date(mDate.getYear(), mDate.getMonth(), mDate.getDate(),
					dateETime.getHours(), dateETime.getMinutes());
			long dtend = mdt.getTime();

			// The flag is checked again here, so the calendar opens only while
			// ConstantData.isAddtoCalender is set.
			if (ConstantData.isAddtoCalender) {
				Intent intentCal = new Intent(Intent.ACTION_EDIT);
				intentCal.setType("vnd.android.cursor.item/event");
				intentCal.putExtra("title", title);
				intentCal.putExtra("description", "");
				intentCal.putExtra("beginTime", dtstart);
				intentCal.putExtra("endTime", dtend);
				intentCal.putExtra("eventLocation", location);

				startActivity(intentCal);

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error in showCalender", e.toString());
		}

	}

	/**
	 * Note-taking tip; its OK button stores false under "show_take_note_popup", so the Notes tab
	 * stops showing it. Dismissing it by touching outside stores nothing.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.note_sync));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preference_editor.putBoolean("show_take_note_popup", false);
					preference_editor.commit();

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
	 * Help tip opened by the help button; its OK button stores false under "show_survey_popup".
	 */
	private void showPopUp2() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_session_details));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preference_editor.putBoolean("show_survey_popup", false);
					preference_editor.commit();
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
	 * Asks whether to add an event whose time overlaps the schedule. Yes repeats the add path of
	 * the Add button: insert, toast, relabel to "Remove", and optionally open the calendar.
	 * Outside touches do not dismiss it, so the user must pick an answer.
	 */
	private void showOverlapDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

							DBImporter db = new DBImporter(
									getApplicationContext());
							try {
								db.open();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							db.addEventToMySchedule(ConstantData.user_id, id);
							db.close();
							Toast.makeText(
									getApplicationContext(),
									"Added to MySchedule.", Toast.LENGTH_SHORT)
									.show();
							((Button) findViewById(R.id.customButton))
									.setText("Remove");

							if (ConstantData.isAddtoCalender)
								showCalender(Cstime, Cetime, eventDate, Ctitle,
										Clocation);
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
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
	 * The bottom bar is shown only in portrait; landscape hides it.
	 */
	private void setBottomBarVisibility() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Android delivers this only for changes the activity declares it handles; other changes
	 * recreate the activity, and onCreate applies the same rule.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setBottomBarVisibility();
	}

	/**
	 * Reports whether the event has at least one handout row. A failed open, a null cursor or zero
	 * rows all give false, and the finally block closes the cursor and importer on every return
	 * path.
	 */
	private boolean checkForHandouts() {

		Cursor cHandout = null;
		boolean isHandout = false;

		DBImporter dbHandout = new DBImporter(this);
		try {
			try {
				dbHandout.open();
			} catch (SQLException e1) {
				e1.printStackTrace();
				return isHandout;
			}
			cHandout = dbHandout.getHandout(id);

			if (cHandout == null) {
				isHandout = false;
				return isHandout;
			}
			if (cHandout.getCount() > 0) {
				isHandout = true;
				return isHandout;
			} else {
				isHandout = false;
				return isHandout;
			}
		} finally {
			if (cHandout != null)
				cHandout.close();
			if (dbHandout != null)
				dbHandout.close();
		}

	}

	/**
	 * Asks whether to export to the device calendar. Yes turns the global flag on, stores the
	 * setting through updateUserCalendarSetting and opens the calendar for this event. The
	 * parameters are not used; the call uses the C-prefixed fields instead.
	 */
	@SuppressWarnings("unused")
	private void showAddToNativePopup(String sTime, String eTime, String date,
			String title, String location) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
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
							showCalender(Cstime, Cetime, eventDate, Ctitle,
									Clocation);
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Confirm Action");
			alertDialog
					.setMessage("Do you want schedule this event in your device's calendar?");
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads floorplanNames from scratch using the first column of each floor-plan row, trimmed
	 * and then Uri-decoded, to match how the map block decodes and trims the event's floor name. A
	 * failed open leaves the list empty, so every non-empty floor name then takes the address
	 * branch.
	 */
	private void getFloorplanNames() {
		floorplanNames = new ArrayList<String>();
		Cursor c;
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
			c = db.getFloorPlanNames();
			if (c != null)
				if (c.getCount() > 0) {
					c.moveToFirst();
					while (!c.isAfterLast()) {
						floorplanNames.add(Uri.decode(c.getString(0).trim()));
						c.moveToNext();
					}
				}
			if (c != null)
				c.close();

		} catch (SQLException e) {
			e.printStackTrace();

		}
		if (db != null)
			db.close();

	}
}
