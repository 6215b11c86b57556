/*
 * Shows the full details of one event whose id arrives in the "event_id" intent extra, reading a
 * single row through DBImporter and filling the sessiondetails layout, hiding each row whose value
 * is empty. onCreate decodes the row into fields (about, notes, chairNames, moderatorNames,
 * speakerDataList, eventName, eventTiming) before it builds the tabs, because createTabDetails and
 * the click listeners read those fields later instead of the cursor. The Add/Remove button writes
 * to the user's schedule and can open the calendar editor through showCalender. The Notes tab
 * switches between a read view and an editor, and saving writes the text back to the database.
 * Map, handouts, survey, polling and speaker rows start other activities with the event or speaker
 * id.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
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
 * Activity for one event. Its fields are set once in onCreate and then shared with anonymous
 * listeners and with the tab content factory.
 */
public class PosterDetails extends BaseActivity {

	private TextView txtName, txtSubName, txtDate, txtStartTime, txtEndTime,
			txtLocation, txtRoom, txtTrack, txtEventNumber,
			txtSponsors, txtFee, txtModerator;
	/**
	 * id is the event id from the intent. Ctitle, Clocation, Cstime, Cetime and eventDate hold the
	 * values handed to showCalender, with eventDate kept in yyyy-MM-dd form.
	 */
	private String id, moderator, notes, about,Ctitle,Clocation,Cstime,Cetime,Cnotes,eventDate;
	/**
	 * Names split from pipe- or comma-separated text. They stay null when the source text is
	 * empty, and the Speakers tab then skips that section.
	 */
	private String[] speaker_ids, chairNames, moderatorNames;
	private Button saveNoteButton;
	private LinearLayout mapContainer, notesDoneLayout, photoLayout = null;
	private View botom_bar;
	private LinearLayout eventLayout;
	private LinearLayout trackLatout; 

	/**
	 * Speakers for the Speakers tab. Entries taken from the speaker relation carry real ids, while
	 * entries parsed from free text carry "-1", which disables their tap-through.
	 */
	ArrayList<SpeakerData> speakerDataList;
	private TabHost mTabHost;
	private String chairs;
	private String speakerName;
	private String[] spkNames;
	private String cHanouts;
	/**
	 * Opened when the notes text is tapped. The editor is stored in this field so that showPopUp's
	 * OK handler can use it, which means it must be assigned before showPopUp runs.
	 */
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;
	private String eventName;
	/**
	 * Text of the form "2:30PM - 4:00PM", built in onCreate and passed to the Survey and Polling
	 * screens.
	 */
	private String eventTiming;

	/**
	 * The steps have to run in this order: bind the views, read the extras, open the database and
	 * read the event row, fill the fields, add the tabs (their content reads those fields), and
	 * finally close the cursor and the database.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sessiondetails);
		
		// Scroll the view to the top once it has been laid out.
		((ScrollView) findViewById(R.id.scrollView1)).post(new Runnable() {
			public void run() {
				((ScrollView) findViewById(R.id.scrollView1))
						.fullScroll(View.FOCUS_UP);
			}
		});

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("DETAILS");
		findViewById(R.id.homeButton).setVisibility(View.GONE);

		((ImageView) findViewById(R.id.backButton))
				.setOnTouchListener(new ImageView.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						finish();
						return true;
					}
				});

		notesDoneLayout = (LinearLayout) findViewById(R.id.notesDoneLayout);
		saveNoteButton = (Button) findViewById(R.id.saveNotesButton);
		botom_bar = findViewById(R.id.bottom_bar);

		txtName = (TextView) findViewById(R.id.txtName);
		txtSubName = (TextView) findViewById(R.id.txteventSubName);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtEndTime = (TextView) findViewById(R.id.txtEndTime);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtRoom = (TextView) findViewById(R.id.txtRoom);
		txtTrack = (TextView) findViewById(R.id.txtTrack);
		txtEventNumber = (TextView) findViewById(R.id.txtEventNumber);
		trackLatout=(LinearLayout)findViewById(R.id.Track);
		eventLayout=(LinearLayout)findViewById(R.id.EventNumber);
		

		// The extras bundle must be present, and "event_id" is the key used for every later
		// database lookup.
		id = getIntent().getExtras().getString("event_id");
		final Button btnAddToMySchedule = (Button) findViewById(R.id.customButton);
		btnAddToMySchedule.setText("Add");
		btnAddToMySchedule.setVisibility(View.VISIBLE);
		// isInMyShow sets the starting label. After that, the button's own text is the only record
		// of whether the event is in the schedule.
		boolean isInMyShow = getIntent().getExtras().getBoolean("isInMyShow");
		if (isInMyShow)
			btnAddToMySchedule.setText("Remove");
		else
			btnAddToMySchedule.setText("Add");

		btnAddToMySchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A label of "Add" means the event is not yet scheduled. The label is flipped
				// first and the database is written afterwards.
				if (btnAddToMySchedule.getText().toString()
						.equalsIgnoreCase("Add")) {
					btnAddToMySchedule.setText("Remove");

					// Each click opens its own DBImporter and closes it again. An SQLException on
					// open is only logged, and the write is still attempted.
					DBImporter db = new DBImporter(getApplicationContext());
					try {
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					db.addEventToMySchedule(ConstantData.user_id, id);
					db.close();

					Toast.makeText(getApplicationContext(),
							"Added to MySchedule.", Toast.LENGTH_SHORT).show();
					
					
					// Nothing opens unless ConstantData.isAddtoCalender is set; the check happens
					// inside showCalender.
					showCalender(Cstime, Cetime, eventDate, Ctitle, Clocation);
				} else {
					btnAddToMySchedule.setText("Add");

					DBImporter db = new DBImporter(getApplicationContext());
					try {
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					db.removeEventFromMySchedule(ConstantData.user_id, id);
					db.close();

					Toast.makeText(getApplicationContext(),
							"Removed from MySchedule.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		txtSponsors = (TextView) findViewById(R.id.txtSponsered);
		txtFee = (TextView) findViewById(R.id.txtFee);

		Cursor c;
		// This connection stays open for the rest of onCreate and is closed at its end. Listeners
		// that run later open their own connections.
		DBImporter db = new DBImporter(this);

		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// to retreive and display event detail according to event ID

		c = db.getScheduleDetails(id);
		 // Stored values are percent-decoded, then parsed as HTML, and the resulting Spanned is
		 // turned back into a plain String by concatenating it with "".
		 Ctitle=""+Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_name"))));
		 // Combined as "location - room" and used only as the calendar entry's location.
		 Clocation=Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_location"))))
				+ " - "
				+ Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_room"))));
	     // Kept undecoded into a Date because showCalender parses it with the pattern HH:mm:ss.
	     Cstime=Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
		 Cetime=Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
		 Cnotes=db.getCustomNotes(id);
		String name=""+Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("event_name"))));
		txtName.setText(name);
		eventName = name;
		String subName = "" + Html.fromHtml(Uri
				.decode(c.getString(c.getColumnIndex("event_sub_name"))));
		if (subName.equals(""))
			txtSubName.setVisibility(View.GONE);
		else
			txtSubName.setText(subName);

		cHanouts = Uri.decode(c.getString(c.getColumnIndex("event_handout_link")));

		// to format date and to show date
		String date_to_process = String.valueOf(Uri.decode(c.getString(c
				.getColumnIndex("event_date"))));
		// event_date is expected as yyyy-MM-dd, split at characters 0–4, 5–7 and 8 onward. The
		// deprecated Date constructor takes the year minus 1900 and a zero-based month, so a month
		// text of "06" becomes 5.
		int year = Integer.valueOf(date_to_process.substring(0, 4));
		int month = Integer.valueOf(date_to_process.substring(5, 7));
		int day = Integer.valueOf(date_to_process.substring(8));
		Date date = new Date(year - 1900, month - 1, day);
		// Produces text such as "Friday, Jun 14", with the full weekday name and the short month
		// name.
		String dateStr = DateFormat.format("EEEE, MMM d", date).toString();
		Format formater = new SimpleDateFormat("yyyy-MM-dd");
		// The Date is re-formatted as yyyy-MM-dd so that showCalender can parse it back.
		eventDate = formater.format(date);
		if (dateStr.equals(""))
			txtDate.setVisibility(View.GONE);
		txtDate.setText(dateStr);

		// to format time and to show start time
		String time_to_process = Uri.decode(c
				.getString(c.getColumnIndex("event_start_time")));
		year = 0;
		month = 0;
		day = 0;
		// The time text is expected as HH:mm… with the hour at characters 0–2 and the minutes at
		// 3–5. With year, month and day set to 0, only the hour and minute matter, because only
		// the time is formatted.
		int hour = Integer.parseInt(time_to_process.substring(0, 2));
		int min = Integer.parseInt(time_to_process.substring(3, 5));
		Date date1 = new Date(year, month, day, hour, min);
		// Gives a 12-hour time with an AM/PM marker, for example "14:30" becomes "2:30PM".
		CharSequence time1 = DateFormat.format("h:mmaa", date1);
		if (time1.equals(""))
			txtStartTime.setVisibility(View.GONE);
		txtStartTime.setText(time1 + " - ");

		// to format time and to show start end time
		time_to_process = Uri.decode(c.getString(c
				.getColumnIndex("event_end_time")));
		hour = Integer.parseInt(time_to_process.substring(0, 2));
		min = Integer.parseInt(time_to_process.substring(3, 5));
		Date date2 = new Date(year, month, day, hour, min);
		CharSequence time2 = DateFormat.format("h:mmaa", date2);
	
		// The same "start - end" text is kept in eventTiming for the Survey and Polling extras.
		eventTiming = time1.toString() + " - " + time2.toString();
		String time=time1.toString() + " - " + time2.toString();
		if (time.equals(""))
			txtEndTime.setVisibility(View.GONE);
		txtEndTime.setText(time2);

		// to show event location
		String location=""+Html.fromHtml(ConstantData.replacesRectBrackets
				(Uri.decode(c.getString(c.getColumnIndex("event_location")))));
		
		if (location.equals(""))
			txtLocation.setVisibility(View.GONE);
		txtLocation.setText(location);

		// to show room name
		final String room=""+Html.fromHtml(ConstantData.replacesRectBrackets
				(Uri.decode(c.getString(c.getColumnIndex("event_room")))));
		if (room.equals(""))
			txtRoom.setVisibility(View.GONE);
		txtRoom.setText(room);

		// to show track
		String track=""+Html.fromHtml(ConstantData.replacesRectBrackets
				(Uri.decode(c.getString(c.getColumnIndex("event_track")))));
		// An empty track hides the whole Track row, not just its text view.
		if (track.equals(""))
			trackLatout.setVisibility(View.GONE);
		txtTrack.setText(track);

		//to show event number
		String eventNumber=""+Html.fromHtml(Uri.decode(c.getString
				(c.getColumnIndex("event_sem"))));
		if (eventNumber.equals(""))
			eventLayout.setVisibility(View.GONE);
		txtEventNumber.setText(eventNumber);

		// to show moderator name
		moderator = ""+Html.fromHtml(ConstantData.replacesRectBrackets(Uri
				.decode(c.getString(c.getColumnIndex("event_moderator_name")))));
		// A pipe takes priority over a comma, so "A|B,C" yields ["A","B,C"]. split takes a regular
		// expression, which is why the pipe is escaped. Empty text leaves moderatorNames null.
		if(moderator.contains("|"))	{
			moderatorNames = moderator.split("\\|");}
		else if(moderator.contains(","))
		{
			moderatorNames = moderator.split(",");
		}
		else if(!moderator.equals("")){
			moderatorNames = new String[1];
			moderatorNames[0] = moderator;
		}
		chairs = ""+Html.fromHtml(ConstantData.replacesRectBrackets(Uri
				.decode(c.getString(c.getColumnIndex("event_chairs")))));
		
		 // Chairs follow the same rule as moderators: pipe first, then comma, then a single name,
		 // or null when empty.
		 if(chairs.contains("|")) {
			 chairNames = chairs.split("\\|");}
		 else if(chairs.contains(",")){
			 chairNames = chairs.split(",");
		 }
		 else if(!chairs.equals("")){
			 chairNames = new String[1];
			 chairNames[0] = chairs;
		 }

		// to show sponsor name
		String sponsored = ""+Html.fromHtml(Uri.decode(c
				.getString(c.getColumnIndex("event_sponsor_name"))));
		if (sponsored.equals(""))
			((LinearLayout) findViewById(R.id.Sponsored))
					.setVisibility(View.GONE);
		txtSponsors.setText(sponsored);

		// to show fee
		String fee = ""+Html.fromHtml(Uri.decode(c
				.getString(c.getColumnIndex("event_fee"))));
		if (fee.equals(""))
			((LinearLayout) findViewById(R.id.Fee)).setVisibility(View.GONE);
		txtFee.setText(fee);

		// to show speaker names
		speakerName=""+Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c
				.getString(c.getColumnIndex("event_speaker_name")))));

		// The list is built from the speaker relation table first. The name text in
		// event_speaker_name is used only when no linked speaker has a non-empty name.
		speakerDataList = new ArrayList<SpeakerData>();

		if (speakerName != null) {

			// Speakers whose looked-up name is empty are skipped. The name of each remaining
			// speaker is percent-decoded before it is stored.
			speaker_ids = db.getSpeakerSessRel(c.getString(c
					.getColumnIndex("event_id")), true);

			// to get the speaker names for speker ids
			if (speaker_ids != null) {
				for (int k = 0; k < speaker_ids.length; k++) {

					String name1 = db.getSpeakerName(speaker_ids[k]);
					if (!name1.equals("")) {
						name1 = Uri.decode(name1);
						speakerDataList.add(new SpeakerData(speaker_ids[k],
								name1));
					}
				}

			}
		}
		// In the fallback, pipe-separated names are trimmed and given id "-1". A single name is
		// decoded a second time with Uri.decode.
		if (speakerDataList.size() == 0) {
			if (speakerName != null && !speakerName.equals("")) {
				if (speakerName.contains("|")) {
					spkNames = speakerName.split("\\|");

					for (int i = 0; i < spkNames.length; i++) {
						speakerDataList
								.add(new SpeakerData("-1", spkNames[i].trim()));
					}

				} else {
					speakerDataList.add(new SpeakerData("-1", Uri
							.decode(speakerName)));
				}
			}

		}

		// to show notes
		notes = db.getEventNotes(id).replace("<br />", "\n").replace("[br]", "\n");
		if (notes.equals(""))
			notes = getResources().getString(R.string.note_hint);

		// The long description is decoded, passed through ConstantData.replacesRectBrackets, and
		// then reduced from HTML to plain text for the About tab.
		about = String.valueOf(Uri.decode(c.getString(c
				.getColumnIndex("event_long_description"))));
		about = ConstantData.replacesRectBrackets(about);
		about = Html.fromHtml(about).toString();

		// to open the floor plan matching the room
		try {
			// This listener chooses the floor plan when it is clicked. It looks for a
			// ConstantData.boothPixelsList entry whose booth name matches the room, ignoring case,
			// and sets ConstantData.boothPixels to that entry or to null.
			final String map = c.getString(c
					.getColumnIndex("event_floor_name"));
			final LinearLayout mapIt = (LinearLayout) findViewById(R.id.MapIt);

			mapIt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					DBImporter db = new DBImporter(getApplicationContext());
					try {
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					boolean pixilation = false;

					if (ConstantData.boothPixelsList != null && ConstantData.boothPixelsList.size() > 0) {

						int index = -1;
						for (int i = 0; i < ConstantData.boothPixelsList.size(); i++) {

							if (ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(room)) {
								index = i;
								break;
							}
						}
						if(index != -1){
							ConstantData.boothPixels = ConstantData.boothPixelsList.get(index);
							pixilation = true;
						}
						else {
							ConstantData.boothPixels = null;
						}

					}

					Cursor c_floorplan;

					if (pixilation) {
						// When a booth matches, the floor plan is looked up by that booth's room
						// name, encoded. Otherwise the event's raw event_floor_name is used.
						c_floorplan = db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
					} else {
						c_floorplan = db.getFloorPlanDetail(map);
					}

					// A floor plan row opens HallLayoutImage with its decoded name and image name.
					// With no row, the general HallLayout screen opens instead.
					if (c_floorplan != null && c_floorplan.getCount() > 0) {
						String imageName = c_floorplan.getString(c_floorplan
								.getColumnIndex("image_name"));
						String floorName = Uri.decode(c_floorplan
								.getString(c_floorplan.getColumnIndex("floor_plan_name")));

						Intent floorplan = new Intent(
								getApplicationContext(),
								HallLayoutImage.class);
						floorplan.putExtra("floorPlanName", floorName);
						floorplan.putExtra("floorPlanImage", imageName);
						startActivityForResult(floorplan, 0);
					} else {
						startActivityForResult(new Intent(
								PosterDetails.this,
								HallLayout.class), 0);
					}

					if (c_floorplan != null)
						c_floorplan.close();
					db.close();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// to open the map of the room
		try {
			// An empty floor name hides MapIt. Otherwise the floor plan is looked up now, and the
			// intent is built once, ahead of any click.
			final String map = c.getString(c
					.getColumnIndex("event_floor_name"));
			final LinearLayout mapIt = (LinearLayout) findViewById(R.id.MapIt);

			if (map.equals(""))
			{
				mapIt.setVisibility(View.GONE);
			} 
			else 
			{
				Cursor c_floorplan = db.getFloorPlanDetail(map);

				if (c_floorplan != null && c_floorplan.getCount() > 0) {
					String imageName = c_floorplan.getString(c_floorplan
							.getColumnIndex("image_name"));
					String floorName = Uri.decode(c_floorplan
							.getString(c_floorplan
									.getColumnIndex("floor_plan_name")));

					final Intent floorplan = new Intent(
							getApplicationContext(),
							HallLayoutImage.class);
					floorplan.putExtra("floorPlanName", floorName);
					floorplan.putExtra("floorPlanImage", imageName);

					mapIt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivityForResult(floorplan, 0);
						}
					});
				} else {
					mapIt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(
									PosterDetails.this,
									HallLayout.class), 0);
						}
					});
				}

				if (c_floorplan != null)
					c_floorplan.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// checkForHandouts uses its own connection, so it does not depend on the db opened above.
		final LinearLayout handouts = (LinearLayout) findViewById(R.id.Handouts);
		if (!checkForHandouts())
			handouts.setVisibility(View.GONE);
		handouts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Handouts.class);
				i.putExtra("event_id", id);
				startActivityForResult(i, 0);
			}
		});

		// The survey count is the event's questions plus those of each linked speaker. For
		// example, 2 event questions plus 1 for each of 2 speakers gives 4. The Survey row is
		// shown only when the total is above 0.
		int surveyCount = 0;
		Cursor c_survey = db.getSurveyQueIDs(id);
		if (c_survey != null) {
			surveyCount = c_survey.getCount();
			c_survey.close();
		}

		// This lookup uses the intent's id rather than the cursor's event_id column.
		String[] speakerId = db.getSpeakerSessRel(id, true);
		if (speakerId != null) {
			for (int i = 0; i < speakerId.length; i++) {
				Cursor c_survey1 = db.getSurveyQueIDsForSpeakers(speakerId[i]);
				if (c_survey1 != null) {
					surveyCount += c_survey1.getCount();
					c_survey1.close();
				}
			}
		}

		final LinearLayout survey = (LinearLayout) findViewById(R.id.Survey);
		survey.setVisibility(View.GONE);
		if (surveyCount > 0) {
			survey.setVisibility(View.VISIBLE);
		}
		survey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Survey.class);
				i.putExtra("event_id", id);
				// is_poster is always true from this screen, alongside the event name and timing.
				i.putExtra("is_poster", true);
				i.putExtra("event_name", eventName);
				i.putExtra("event_timing", eventTiming);
				startActivityForResult(i, 0);

			}
		});

		/* To check for polling question. */
		final LinearLayout polling = (LinearLayout) findViewById(R.id.polling);
		polling.setVisibility(View.GONE);
		// The polling row is shown only when the event has at least one polling question.
		Cursor c_polling_que_ids = db.getPollingQueIDs(id);

		if (c_polling_que_ids.getCount() > 0)
			polling.setVisibility(View.VISIBLE);
		else
			polling.setVisibility(View.GONE);

		if (c_polling_que_ids != null)
			c_polling_que_ids.close();

		polling.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent objIntent = new Intent(getApplicationContext(),
						Polling.class);

				objIntent.putExtra("event_id", id);
				objIntent.putExtra("event_name", eventName);
				objIntent.putExtra("event_timing", eventTiming);
				// Polling is started with startActivity, while the other screens here use
				// startActivityForResult with request code 0.
				startActivity(objIntent);

			}
		});

		// code to add tabs in scrollview to show Speakers xml
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.setBackgroundColor(0);

		if (!about.equals("")) {
			setupTab(new TextView(this), "About");
		}
		// This tab appears when there are speakers or non-empty moderator text. Chairs on their
		// own do not add it.
		if (speakerDataList.size() > 0 || !moderator.equals("")) {
			setupTab(new TextView(this), "Speakers");
		}
		if (!notes.equals("")) {
			setupTab(new View(this), "Notes");
		}

		// Closing here is safe for later clicks, because every listener that needs the database
		// opens its own DBImporter.
		try {
			if (c != null)
				c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for a non-null cursor with at least one row. An SQLException is logged and
	 * results in false. The finally block closes the cursor and the connection on every path,
	 * including the early returns.
	 */
	private boolean checkForHandouts() {

		Cursor cHandout = null;
		DBImporter dbHandout = new DBImporter(this);
		try {
			dbHandout.open();
			cHandout = dbHandout.getHandout(id);
			if (cHandout == null)
				return false;
			else if (cHandout.getCount() > 0)
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cHandout != null)
				cHandout.close();
			if (dbHandout != null)
				dbHandout.close();
		}

		return false;
	}

	/**
	 * The tab content comes lazily from createTabDetails through the factory, keyed by the tag.
	 * The tag must therefore be exactly "About", "Speakers" or "Notes".
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new TabHost.TabContentFactory() {
					public View createTabContent(String tag) {
						return createTabDetails(PosterDetails.this, tag);
					}
				});
		mTabHost.addTab(setContent);
	}
	
	/**
	 * Inflates the tab header with the given title and a transparent background.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsTitle);
		tv.setText(text);
		view.setBackgroundColor(0);
		return view;
	}

	/**
	 * Each tab inflates its own tabdetails_bg. About uses the single text view, Speakers fills
	 * speakerLayout, and Notes switches between the text view and notesLayout. All of it reads
	 * fields that onCreate filled in.
	 */
	private View createTabDetails(final Context context, final String text) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.tabdetails_bg, null);
		final TextView tv = (TextView) view.findViewById(R.id.tabsTextNote);

		final LinearLayout lstSections = (LinearLayout) view
				.findViewById(R.id.speakerLayout);
		final LinearLayout noteLayout = (LinearLayout) view
				.findViewById(R.id.notesLayout);

		if (text.equals("About")) {
			if (about.equals(""))
				tv.setHint("No additional information has been provided about this Event");
			else
				tv.setText(about);
		} else if (text.equals("Speakers")) {
			// A "Chairs" header is added, followed by one row per non-blank trimmed name. These
			// rows hide their arrow because there is nothing to open.
			if(chairNames != null && chairNames.length > 0){
				View section = View.inflate(getApplicationContext(), R.layout.list_header, null); 
				TextView tvTitle = (TextView) section.findViewById(R.id.list_header_title);
				tvTitle.setText("Chairs");
				lstSections.addView(section);
				for (int i = 0; i < chairNames.length; i++) {
					if(!chairNames[i].trim().equals("")){
						View viewList = View.inflate(getApplicationContext(), R.layout.row_detail_speaker, null);
						TextView spkTxt = (TextView) viewList.findViewById(R.id.txtMenuName); 
						viewList.findViewById(R.id.imgArrow).setVisibility(View.GONE);
						
						spkTxt.setText(chairNames[i].trim());
						lstSections.addView(viewList);
					}
				}
			}
			if(moderatorNames != null && moderatorNames.length > 0){
				View section = View.inflate(getApplicationContext(), R.layout.list_header, null); 
				TextView tvTitle = (TextView) section.findViewById(R.id.list_header_title);
				tvTitle.setText("Moderators");
				lstSections.addView(section);
				for (int i = 0; i < moderatorNames.length; i++) {
					if(!moderatorNames[i].trim().equals("")){
						View viewList = View.inflate(getApplicationContext(), R.layout.row_detail_speaker, null);
						TextView spkTxt = (TextView) viewList.findViewById(R.id.txtMenuName); 
						viewList.findViewById(R.id.imgArrow).setVisibility(View.GONE);
						
						spkTxt.setText(moderatorNames[i].trim());
						lstSections.addView(viewList);
					}
				}
			}
			if(speakerDataList != null && speakerDataList.size() > 0){
				// to show speaker names
				View section = View.inflate(getApplicationContext(), R.layout.list_header, null); 
				TextView tvTitle = (TextView) section.findViewById(R.id.list_header_title);
				tvTitle.setText("Speakers");
				lstSections.addView(section);
				for (int i = 0; i < speakerDataList.size(); i++) {
					// The row's tag holds the speaker id. Rows tagged "-1" hide the arrow and show
					// a toast when tapped. Other tags are parsed with Integer.parseInt and passed
					// to SpeakerDetails2, so they must be numeric.
					if(!speakerDataList.get(i).getSpeakerName().equals("")){
						View viewList = View.inflate(getApplicationContext(), R.layout.row_detail_speaker, null);
						final TextView spkTxt = (TextView) viewList.findViewById(R.id.txtMenuName); 
						viewList.setTag(speakerDataList.get(i).getSpeakerId());

						if(speakerDataList.get(i).getSpeakerId().equals("-1"))
							viewList.findViewById(R.id.imgArrow).setVisibility(View.GONE);
						
						spkTxt.setText(speakerDataList.get(i).getSpeakerName());
						lstSections.addView(viewList);
						viewList.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getTag() != null) {
									if (v.getTag() != null && !v.getTag().toString().equals("-1")) {
										Intent intent = new Intent(getApplicationContext(), SpeakerDetails2.class);
										intent.putExtra("speaker_id", Integer.parseInt(v.getTag().toString()));
										startActivityForResult(intent, 0);
									} else {
										Toast.makeText(getApplicationContext(), "No data available for this speaker.", Toast.LENGTH_LONG).show();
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

			// When notes equals the note_hint text, it is shown as a grey hint rather than as real
			// content.
			if (notes.equals(getResources().getString(R.string.note_hint)))
				tv.setHint(notes);
			else
				tv.setText(notes);
			botom_bar.setVisibility(View.GONE);
			tv.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					// The "login" preferences are read on every tap. The tip appears while
					// show_take_note_popup is unset or true.
					preference_settings = getSharedPreferences("login",
							MODE_PRIVATE);
					preference_editor = preference_settings.edit();

					if (preference_settings.getBoolean("show_take_note_popup",
							true)) {
						showPopUp();
					}

					// Switches to edit mode by hiding the read text, showing the done bar and the
					// editor, and prefilling the editor with the real note or with nothing when
					// only the hint is present. The soft keyboard is then forced open.
					tv.setVisibility(View.GONE);
					notesDoneLayout.setVisibility(View.VISIBLE);
					botom_bar.setVisibility(View.GONE);
					view.findViewById(R.id.notesLayout).setVisibility(
							View.VISIBLE);
					if (notes.equals(getResources().getString(
							R.string.note_hint)))
						et.setText("");
					else
						et.setText(notes);

					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(
							et.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, 0);
					et.requestFocus();
				}
			});

			// saveNoteButton belongs to the activity layout, so this listener is attached only
			// once the Notes tab content has been created.
			saveNoteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// SAVE HERE
						DBImporter dImporter = new DBImporter(PosterDetails.this);
						dImporter.open();
						// The note is percent-encoded before storing, to match the decode step
						// applied when notes are read. If open fails, the exception is logged, and
						// the in-memory note below is still updated.
						dImporter.editEventNotes(id, Uri.encode((et.getText()
								.toString())));

						dImporter.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// Saving an empty note puts the hint back, which restores the hint display on
					// the next check. The editor then closes and the keyboard is hidden.
					notes = et.getText().toString();
					if (notes.equals(""))
						notes = getResources().getString(R.string.note_hint);
					tv.setText(notes);
					tv.setVisibility(View.VISIBLE);
					view.findViewById(R.id.notesLayout).setVisibility(View.GONE);
					notesDoneLayout.setVisibility(View.GONE);
					botom_bar.setVisibility(View.VISIBLE);

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}
			});
			botom_bar.setVisibility(View.VISIBLE);
		}

		view.setBackgroundColor(0);
		return view;
	}

	/**
	 * Sort speaker names in a-z order.
	 * 
	 */
	private void sortAtoZ(ArrayList<SpeakerData> speakerDataList) {
		
		// Pairwise exchange sort, O(n²). String.compareTo is case-sensitive, so uppercase names
		// sort before lowercase ones: "bob" versus "Amy" compares above 0, and the two are
		// swapped.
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
	 * Times are parsed as HH:mm:ss and the date as trimmed yyyy-MM-dd. The year, month and day
	 * from the date are combined with the hour and minute from each time, dropping seconds, to
	 * give epoch milliseconds in the local time zone. For example, "09:15:00" starts at 9:15 local
	 * time. Any parse failure is logged and no intent is sent.
	 */
	private void showCalender( String sTime,String eTime,String date,
				                 String title,String location) {
		
		try {

				
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			Date dateSTime = sdfTime.parse(sTime);
			Date dateETime = sdfTime.parse(eTime);
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			Date mDate = sdfDate.parse(date.trim());
			
			long dtstart = new Date(mDate.getYear(),mDate.getMonth(),mDate.getDate(),
					                      dateSTime.getHours(), dateSTime.getMinutes()).getTime();
			long dtend = new Date(mDate.getYear(),mDate.getMonth(),mDate.getDate(),
					                      dateETime.getHours(), dateETime.getMinutes()).getTime();
			
			if (ConstantData.isAddtoCalender) {
				
				// ACTION_EDIT with the event item type opens a calendar event editor, prefilled
				// with the title, location and begin/end milliseconds. The description is left
				// empty.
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
	 * Only the OK button stores show_take_note_popup as false. Dismissing the dialog by touching
	 * outside it cancels without storing anything, so the tip comes back on the next tap.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog;
			alertDialog = builder.create();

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
}
