/*
 * Runs a keyword search across several content categories and shows the results as one sectioned
 * list. When the user submits text, the editor listener runs one database query per category that
 * ConstantData enables. Each category's rows become GlobalData objects, sometimes with a per-row
 * status lookup, and are wrapped in that category's own row adapter or in a one-row "No records
 * found for this search" adapter. A tap on a row is routed by the row's section header to the
 * matching detail screen. Map buttons in some rows first read a booth-position CSV into shared
 * ConstantData fields and then open a floor plan. The floor plan names loaded in onCreate let the
 * row adapters choose between the in-app floor plan and an address map.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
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
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.melmebex.taxstrategies2013.conference.ExhibitorDetails2;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;
import mobi.melmebex.taxstrategies2013.data.GlobalData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

/**
 * Search state lives in fields shared by the editor listener and the inner adapter classes. The
 * adapters are inner classes so they can reach floorplanNames, startActivityForResult and the
 * activity context directly.
 */
public class GlobalSearch extends BaseActivity implements OnClickListener{

	private EditText edtGlobalSearch					=   null;
	private TextView txtGlobalSearch					=   null;
	/**
	 * Rebuilt on every submitted search; the row click listener reads items back from it by list
	 * position, so it must be the adapter currently set on lstGlobal.
	 */
	private SeparatedListAdapter slAdapter 				=   null;
	/**
	 * Floor plan names from the database, each trimmed and then URI-decoded, filled by
	 * getFloorplanNames before any search. A row whose decoded floor plan is in this list opens
	 * the in-app floor plan; any other non-empty value opens the address map.
	 */
	private ArrayList<String> floorplanNames;
	
	/**
	   * Used to execute code on the UI thread
	   */
	  private Handler mHandler = null;
	  
	  private ListView lstGlobal						=   null;
	  
	  /**
	   * Trimmed text of the last submitted search, passed unchanged to every category query.
	   */
	  private String search								=   "";
	  /**
	   * Cursor of the category being read, kept in a field so the finally block of the editor
	   * listener can still close it when a category block throws partway through.
	   */
	  private Cursor c									=   null;
	  /**
	   * Scratch holders reused by every category block; each block hands them to a section adapter
	   * and then sets them back to null.
	   */
	  private ArrayList<GlobalData> listGlobalData		=   null;
	  private Adapter globalDataAdapter					=   null;
	  private GlobalData data							=   null;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.globalsearch);

			// Must run before any search, because the schedule and exhibitor adapters consult
			// floorplanNames while drawing each row.
			getFloorplanNames();
			final TextView txtTopNavigationTitle = (TextView)findViewById(R.id.topNavigation_txtViewName);
			txtTopNavigationTitle.setText("GLOBAL SEARCH");
			
			final ImageView backBtn	= (ImageView)findViewById(R.id.backButton);
			// Finishes the activity on the first touch event of any kind, including the initial
			// press, and consumes it so no click follows.
			backBtn.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					
					finish();
					return true;
				}
			});

			final ImageView iV_Home	= (ImageView)findViewById(R.id.homeButton);
			iV_Home.setVisibility(View.VISIBLE);
			iV_Home.setOnClickListener(new OnClickListener() {
	        	
	        	public void onClick(View v) {
	        		
	        		Intent home = new Intent(getApplicationContext(), Home_Grid.class);
	        		// With CLEAR_TOP, an existing Home_Grid in the task is brought forward and the
	        		// activities above it, this one included, are finished.
	        		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		startActivity(home);

	        	}
	        });
			
			final Button btnCustomButton	= (Button)findViewById(R.id.customButton);
			btnCustomButton.setVisibility(View.GONE);
			
			final ImageView imgClearSearch	= (ImageView)findViewById(R.id.clearSearchButton);
			imgClearSearch.setOnClickListener(new OnClickListener() {
	        	
	        	public void onClick(View v) {

	        		// Clearing returns the screen to its idle state: empty text, keyboard hidden,
	        		// hint text shown and the result list hidden. The previous adapter stays
	        		// attached but out of sight until the next search replaces it.
	        		edtGlobalSearch.setText("");
	        		InputMethodManager imm=(InputMethodManager)GlobalSearch.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtGlobalSearch.getWindowToken(), 0);
					txtGlobalSearch.setVisibility(View.VISIBLE);
					lstGlobal.setVisibility(View.GONE);
	        	}
	        });

			/**
			 * Used to execute code from background threads on the UI thread
			 */
			mHandler = new Handler();

			//Initializing all the objects to be used in this activity. 
			//Setting onClick listeners.
			edtGlobalSearch			=   (EditText)findViewById(R.id.edtSearch);
			txtGlobalSearch			=   (TextView)findViewById(R.id.txtGlobalSearch);
			lstGlobal				=	(ListView)findViewById(R.id.lstGlobal);
			// Focus starts in the search box so the user can type at once.
			edtGlobalSearch.requestFocus();
			
			// The whole search runs synchronously on the UI thread each time the editor action
			// fires. actionId and event are not inspected, so any action triggers it, and nothing
			// runs while the user is still typing.
			edtGlobalSearch.setOnEditorActionListener(new OnEditorActionListener() {
				
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					
					try{
						
						InputMethodManager imm=(InputMethodManager)GlobalSearch.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden before querying, whether or not the text is
						// empty.
						imm.hideSoftInputFromWindow(edtGlobalSearch.getWindowToken(), 0);
						
						// Whitespace-only input counts as empty and only restores the idle view,
						// without touching the database.
						if(edtGlobalSearch.getText().toString().trim().equalsIgnoreCase("")){
							
							txtGlobalSearch.setVisibility(View.VISIBLE);
							lstGlobal.setVisibility(View.GONE);
						}else{
							
							lstGlobal.setVisibility(View.VISIBLE);
							txtGlobalSearch.setVisibility(View.GONE);
							search = edtGlobalSearch.getText().toString().trim();
							// A fresh section adapter is built for each search. Sections are
							// appended in the fixed order of the ConstantData flags below, and a
							// disabled category adds no section at all.
							slAdapter 	= new SeparatedListAdapter(GlobalSearch.this);
							Cursor cursor = null;
							// One connection serves every category query and is closed after the
							// last block. The click listener opens its own connection per tap.
							DBImporter db		= new DBImporter(GlobalSearch.this);
							db.open();
							// Schedule block, query selector 0. Columns 0 to 6 hold id, name,
							// date, start time, end time, location and room, column 7 the parent
							// id, 8 the sub-event value and 9 the floor plan.
							if(ConstantData.hasSchedule){
								
								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 0);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(0));
										String eventName		=	Uri.decode(c.getString(1));
										String date				=	Uri.decode(c.getString(2));
										String time				=	Uri.decode(c.getString(3));
										String endTime			=	Uri.decode(c.getString(4));
										String location			=	Uri.decode(c.getString(5));
										String room				=   Uri.decode(c.getString(6));
										String hasSub			= c.getString(8);
										String parentId			= c.getString(7);
										String floorplan		= c.getString(9);
										
										int year			= 0;
										int month			= 0;
										int day				= 0;
										int hour			= 0;
										int min				= 0;
										String startTime1	= "";

										// Times are read by position as HH:MM. For 09:30,
										// characters 0 to 2 give hour 9 and characters 3 to 5 give
										// minute 30. Only hour and minute matter, so the zero
										// year, month and day passed to Date do not change the
										// formatted text.
										hour					=Integer.valueOf(time.substring(0, 2));
										min						=Integer.valueOf(time.substring(3, 5));
										Date stTime				=new Date(year, month, day, hour, min);
										// The 24-hour pattern prints the example back as 09:30.
										CharSequence s			= DateFormat.format("kk:mm", stTime);
										startTime1				=(String)s;
										
										// The end time is read again by its column name, replacing
										// the positional value from column 4, and then parsed the
										// same way as the start.
										endTime = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
										
										hour					=Integer.valueOf(endTime.substring(0, 2));
										min						=Integer.valueOf(endTime.substring(3, 5));
										Date edTime				=new Date(year, month, day, hour, min);
										s						= DateFormat.format("kk:mm", edTime);
										endTime 				=(String)s;
										
										cursor =   null;
										// A non-empty status cursor for this event id sets the
										// GlobalData flag, which marks the row as already in the
										// user's list. The cursor is closed before the next row.
										cursor = db.getEventStatus(id);

										if(cursor!=null && cursor.getCount()>0){

											// The subtitle joins the formatted date with the time
											// range, such as the weekday and month text followed
											// by "09:30 - 10:15". An empty or unparsable date
											// leaves just a leading space before the times.
											data		=	new GlobalData(id, eventName, formatDate(date)+" "+startTime1+" - "+endTime, date, "Schedule", true, location, room, hasSub, parentId, floorplan);
										}else{

											data	=	new GlobalData(id, eventName, formatDate(date)+" "+startTime1+" - "+endTime, date, "Schedule", false, location, room, hasSub, parentId, floorplan);
										}
										listGlobalData.add(data);
										data   =	null;
										if(cursor!=null){

											cursor.close();
										}
										c.moveToNext();
									}
									// Drawn with the schedule row layout. The same adapter class
									// also serves the Posters section and picks its child-event
									// type from each row's header.
									globalDataAdapter	=	new MyScheduleAdapter(GlobalSearch.this, R.layout.row_schedule, listGlobalData);
									slAdapter.addSection("Schedule", globalDataAdapter);
									listGlobalData = null;
									cursor = null;
								}else{

									// Placeholder row with an empty header. Its fixed title is
									// what the click handler and MyGlobalDataAdapter test to keep
									// it inert.
									data	=	new GlobalData("", "No records found for this search", "", "", "", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Schedule", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
								}
								// Closed here on both branches. The finally block's close of c
								// only matters when an exception skips this line.
								if(c!=null){

									c.close();
								}
							}
							// Posters block, selector 7, with the same columns and date handling
							// as Schedule. Times use a 12-hour pattern with AM/PM letters, so
							// 14:05 prints as 2:05 followed by the marker.
							if(ConstantData.hasPosters){
								
								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 7);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(0));
										String eventName		=	Uri.decode(c.getString(1));
										String date				=	Uri.decode(c.getString(2));

										String time				=	Uri.decode(c.getString(3));
										String endTime			=	Uri.decode(c.getString(4));
										String location			=	Uri.decode(c.getString(5));
										String room				=   Uri.decode(c.getString(6));

										String hasSub			= c.getString(8);
										String parentId			= c.getString(7);
										String floorplan		= c.getString(9);
										
										int year			= 0;
										int month			= 0;
										int day				= 0;
										int hour			= 0;
										int min				= 0;
										String startTime1	= "";

										hour					=Integer.valueOf(time.substring(0, 2));
										min						=Integer.valueOf(time.substring(3, 5));
										Date stTime				=new Date(year, month, day, hour, min);
										CharSequence stime		= DateFormat.format("h:mm AA", stTime);
										startTime1				=(String)stime;

										endTime = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
										
										hour					=Integer.valueOf(endTime.substring(0, 2));
										min						=Integer.valueOf(endTime.substring(3, 5));
										Date edTime				=new Date(year, month, day, hour, min);
										CharSequence etime		= DateFormat.format("h:mm AA", edTime);
										endTime 				=(String)etime;
										
										cursor =   null;
										cursor = db.getEventStatus(id);

										if(cursor!=null && cursor.getCount()>0){

											// The Posters header routes taps to the poster branch
											// of the click handler and makes MyScheduleAdapter use
											// child-event type 2.
											data   =	new GlobalData(id, eventName, formatDate(date)+" "+startTime1+" - "+endTime, date, "Posters", true, location, room, hasSub, parentId, floorplan);
										}else{

											data   =	new GlobalData(id, eventName, formatDate(date)+" "+startTime1+" - "+endTime, date, "Posters", false, location, room, hasSub, parentId, floorplan);
										}
										listGlobalData.add(data);
										data   =	null;
										if(cursor!=null){

											cursor.close();
										}

										c.moveToNext();
									}
									globalDataAdapter	=	new MyScheduleAdapter(GlobalSearch.this, R.layout.row_schedule, listGlobalData);
									slAdapter.addSection("Posters", globalDataAdapter);
									listGlobalData = null;
									cursor = null;
									globalDataAdapter = null;
								}else{

									data	=	new GlobalData("", "No records found for this search", "", "", "", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Posters", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
									globalDataAdapter = null;
								}
								if(c!=null){

									c.close();
								}
							}

							// Exhibitors block, selector 1: column 0 is the id, 1 the name, 2 the
							// booth and 3 the floor plan. The floor plan goes into GlobalData's
							// date slot, which MyBoothsAdapter reads back through getDate.
							if(ConstantData.hasExhibitors){

								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 1);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(0));
										String name				=	Uri.decode(c.getString(1));
										String booth			=	Uri.decode(c.getString(2));
										String floorplan		=	c.getString(3);

										cursor =   null;
										// Status lookup works as for events: a non-empty cursor
										// sets the in-list flag.
										cursor = db.getExhibitorStatus(id);

										if(cursor!=null && cursor.getCount()>0){

											data   =	new GlobalData(id, name, booth, floorplan, "Exhibitors", true);
										}else{

											data   =	new GlobalData(id, name, booth, floorplan, "Exhibitors", false);
										}
										if(cursor!=null){

											cursor.close();
										}
										listGlobalData.add(data);
										data   =	null;

										c.moveToNext();
									}
									// This ArrayAdapter constructor receives 0 as the text view
									// id. MyBoothsAdapter overrides getView and inflates its own
									// layout, so that id plays no part in drawing.
									globalDataAdapter	=	new MyBoothsAdapter(GlobalSearch.this, R.layout.row_exhibitors, 0, listGlobalData);
									slAdapter.addSection("Exhibitors", globalDataAdapter);
									listGlobalData = null;
									cursor = null;
								}else{

									// Unlike the Schedule and Posters placeholders, this one
									// carries its section name as the header; the title check in
									// the click handler still keeps it from opening anything.
									data	=	new GlobalData("", "No records found for this search", "", "", "Exhibitors", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Exhibitors", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
								}
								if(c!=null){

									c.close();
								}
							}

							// Speakers block, selector 2: columns 1 and 2 form the name, column 3
							// is the company and column 4 the email, which lands in the date slot.
							if(ConstantData.hasSpeakers){

								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 2);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(0));
										String name				=	"";
										// When column 2 is non-empty the name reads "column 2,
										// column 1", so A in column 1 and B in column 2 give "B,
										// A". An empty column 2 leaves just A.
										if(!c.getString(2).equalsIgnoreCase("")){
											
											name				=	Uri.decode(c.getString(2))+", "+Uri.decode(c.getString(1));
										}else{
											
											name				=	Uri.decode(c.getString(1));
										}
										// The "&amp;" entity is replaced only after URI-decoding,
										// so an encoded entity is turned into "&" as well.
										String company			=	Uri.decode(c.getString(3)).replace("&amp;", "&");
										String email			=	Uri.decode(c.getString(4));
										
										// Speaker rows always carry a false flag; speaker taps do
										// not use it.
										data   =	new GlobalData(id, name, company, email, "Speakers", false);
										listGlobalData.add(data);
										data   =	null;

										c.moveToNext();
									}
									globalDataAdapter	=	new SpeakerAdapter(GlobalSearch.this, R.layout.row_attendee, listGlobalData);
									slAdapter.addSection("Speakers", globalDataAdapter);
									listGlobalData = null;
								}else{

									data	=	new GlobalData("", "No records found for this search", "", "", "Speakers", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Speakers", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
								}
								if(c!=null){

									c.close();
								}
							}

							// Attendees block, selector 3. The name is always "column 1, column 2"
							// and the company gets "&amp;" turned back into "&". Column 5, an
							// image name, goes into the location slot so the message screen can
							// later receive it as the photo.
							if(ConstantData.hasAttendees){

								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 3);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(0));
										String name				=	Uri.decode(c.getString(1))+", "+Uri.decode(c.getString(2));
										String company			=	Uri.decode(c.getString(3)).replace("&amp;", "&");
										String email			=	Uri.decode(c.getString(4));
										String image			=	c.getString(5);

										// The contacts cursor is queried again for every attendee
										// row and its attendee_id values are collected into a
										// list. The row is flagged when its decoded id equals one
										// of those strings exactly.
										Cursor c_InMyContacts	=	db.getAttendeesInMyContacts();
										ArrayList<String> myAttendess   = new ArrayList<String>();

										if(c_InMyContacts!=null){

											while(!c_InMyContacts.isAfterLast()){

												myAttendess.add(c_InMyContacts.getString(c_InMyContacts.getColumnIndex("attendee_id")));
												c_InMyContacts.moveToNext();
											}
											c_InMyContacts.close();
										}
										if(myAttendess.contains(id)){

											data   =	new GlobalData(id, name, company, email, "Attendees", true, image, "", "", "", "");
										}else{

											data   =	new GlobalData(id, name, company, email, "Attendees", false, image, "", "", "", "");
										}
										listGlobalData.add(data);
										data   =	null;
										c.moveToNext();
									}
									globalDataAdapter	=	new AttendeeAdapter(listGlobalData);
									slAdapter.addSection("Attendees", globalDataAdapter);
									listGlobalData = null;
									globalDataAdapter = null;
								}else{

									data	=	new GlobalData("", "No records found for this search", "", "", "Attendees", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Attendees", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
									globalDataAdapter = null;
								} 
								if(c!=null){

									c.close();
								}
							}

							// Sponsors block, selector 4: only id, name and booth are read, with
							// the booth as the subtitle. The logo is looked up by id later, when
							// each row is drawn.
							if(ConstantData.hasSponsors){

								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 4);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String name				=	Uri.decode(c.getString(1));
										String id				=	Uri.decode(c.getString(0));

										String booth			=	Uri.decode(c.getString(2));

										data   =	new GlobalData(id, name, booth, "", "Sponsors", false);
										listGlobalData.add(data);
										data   =	null;

										c.moveToNext();
									}
									globalDataAdapter	=	new SponsorAdapter(GlobalSearch.this, R.layout.row_sponsors, listGlobalData);
									slAdapter.addSection("Sponsors", globalDataAdapter);
									listGlobalData = null;
								}else{

									data	=	new GlobalData("", "No records found for this search", "", "", "Sponsors", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Sponsors", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
								}
								if(c!=null){

									c.close();
								}
							}

							// Venues block, selector 9, reads its columns by name. Here the flag
							// means "has coordinates": it is true only when both latitude and
							// longitude are non-empty, and EventHotelsDataAdapter shows its map
							// button only for such rows.
							if(ConstantData.hasVenues){

								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 9);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(c.getColumnIndex("hotel_id")));
										String sight_name		=	Uri.decode(c.getString(c.getColumnIndex("hotel_name")));
										String add1				=	Uri.decode(c.getString(c.getColumnIndex("hotel_add1")));
										String add2				=	Uri.decode(c.getString(c.getColumnIndex("hotel_add2")));
										String city				=	Uri.decode(c.getString(c.getColumnIndex("hotel_city")));
										String state			=	Uri.decode(c.getString(c.getColumnIndex("hotel_state")));
										String lat				=	Uri.decode(c.getString(c.getColumnIndex("hotel_lat")));
										String lng				=	Uri.decode(c.getString(c.getColumnIndex("hotel_longi")));
										if(!lat.equals("") && !lng.equals("")){
											// Slot mapping for venues: add1 is the subtitle, add2
											// the date, city the location and state the room,
											// which is how EventHotelsDataAdapter reads them.
											data   =	new GlobalData(id, sight_name, add1, add2, "Venues", true, city, state, "", "", "");
										}else{
											data   =	new GlobalData(id, sight_name, add1, add2, "Venues", false, city, state, "", "", "");
										}
										listGlobalData.add(data);
										data   =	null;
										c.moveToNext();
									}
									globalDataAdapter	=	new EventHotelsDataAdapter(GlobalSearch.this, R.layout.row_hotels, listGlobalData);
									slAdapter.addSection("Venues", globalDataAdapter);
									listGlobalData = null;
								}else{

									data	=	new GlobalData("", "No records found for this search", "", "", "Venues", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Venues", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
								}
								if(c!=null){

									c.close();
								}
							}

							// FAQs block, selector 8: the question is the title and the answer
							// sits in the subtitle slot. The flag is set true for every FAQ row.
							if(ConstantData.hasFAQs){

								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 8);

								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(c.getColumnIndex("faq_id")));
										String name				=	Uri.decode(c.getString(c.getColumnIndex("question_name")));
										String ans				=	Uri.decode(c.getString(c.getColumnIndex("question_answer")));
										
										data   =	new GlobalData(id, name, ans, "", "FAQs", true);
										
										listGlobalData.add(data);
										data   =	null;
										c.moveToNext();
									}
									globalDataAdapter	=	new FAQAdapter(listGlobalData);
									slAdapter.addSection("FAQs", globalDataAdapter);
									listGlobalData = null;
								}else{

									data	=	new GlobalData("", "No records found for this search", "", "", "FAQs", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("FAQs", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
								}
								if(c!=null){

									c.close();
								}
							}

							// One flag drives two sections: Places to Eat from selector 5 and
							// Places to Visit from selector 6. Both are read the same way apart
							// from the type lookup.
							if(ConstantData.hasCity){

								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 5);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(0));
										String name				=	Uri.decode(c.getString(1));
										String location 		=	Uri.decode(c.getString(2));
										String telephone		=	Uri.decode(c.getString(3));

										cursor =   null;
										// A non-empty place status cursor sets the in-list flag.
										// It is closed only after the row has been added.
										cursor = db.getPlaceStatus(id);
										
										// The type name comes from a second query on the row's
										// cuisine_type_id; when no row matches, the type stays
										// empty.
										Cursor c_temp = db.getCuisineType(Uri.decode(c.getString(c.getColumnIndex("cuisine_type_id"))));
										String temp = "";
										if(c_temp!=null && c_temp.getCount()>0){
											
											temp = Uri.decode(c_temp.getString(c_temp.getColumnIndex("cuisine_type_name")));
										}
										if(temp==null){
											
											temp = "";
										}
										if(c_temp!=null){
											
											c_temp.close();
										}
										
										// The cost is appended after a slash unless it is exactly
										// "0". Type T with cost 2 gives "T/2", cost 0 gives "T",
										// and no type with cost 2 gives "/2".
										String cost = Uri.decode(c.getString(c.getColumnIndex("cost_dollar")));
										if(cost!=null){
											
											if(!cost.equals("0")){
												
												temp = temp+"/"+cost;
											}
										}
										if(cursor!=null && cursor.getCount()>0){

											// The combined type and cost text is the seventh
											// argument, which PlaceDistanceAdapter reads back
											// through getLocation.
											data   =	new GlobalData(id, name, location, telephone, "Places to Eat", true, temp);
										}else{

											data   =	new GlobalData(id, name, location, telephone, "Places to Eat", false, temp);
										}
										listGlobalData.add(data);
										data   =	null;
										if(cursor!=null){

											cursor.close();
										}
										c.moveToNext();
									}
									// The adapter is given list_item as its resource, but its
									// getView inflates row_placestoeat instead.
									globalDataAdapter	=	new PlaceDistanceAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Places to Eat", globalDataAdapter);
									listGlobalData = null;
								}else{

									data	=	new GlobalData("", "No records found for this search", "", "", "Places to Eat", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Places to Eat", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
								}
								if(c!=null){

									c.close();
								}

								/*
								 * Places to visit 
								 */
								listGlobalData = new ArrayList<GlobalData>();
								c = null;
								c = db.getGlobalData(search, 6);
								if(c!=null && c.getCount()>0){

									c.moveToFirst();

									while(!c.isAfterLast()){

										String id				=	Uri.decode(c.getString(0));
										String name				=	Uri.decode(c.getString(1));
										String location 		=	Uri.decode(c.getString(2));
										String telephone		=	Uri.decode(c.getString(3));

										cursor =   null;
										cursor = db.getPlaceStatus(id);
										
										// Visit rows look up their type from sight_type_id and the
										// sight type name rather than the cuisine table; cost
										// handling is the same.
										Cursor c_temp = db.getSightType(Uri.decode(c.getString(c.getColumnIndex("sight_type_id"))));
										String temp = "";
										if(c_temp!=null && c_temp.getCount()>0){
											
											temp = Uri.decode(c_temp.getString(c_temp.getColumnIndex("sight_type_name")));
										}
										if(temp==null){
											
											temp = "";
										}
										if(c_temp!=null){
											
											c_temp.close();
										}
										
										String cost = Uri.decode(c.getString(c.getColumnIndex("cost_dollar")));
										if(cost!=null){
											
											if(!cost.equals("0")){
												
												temp = temp+"/"+cost;
											}
										}
										if(cursor!=null && cursor.getCount()>0){

											data   =	new GlobalData(id, name, location, telephone, "Places to Visit", true, temp);
										}else{

											data   =	new GlobalData(id, name, location, telephone, "Places to Visit", false, temp);
										}
										listGlobalData.add(data);
										data   =	null;
										if(cursor!=null){

											cursor.close();
										}
										c.moveToNext();
									}
									globalDataAdapter	=	new PlaceDistanceAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Places to Visit", globalDataAdapter);
									listGlobalData = null;
								}else{

									data	=	new GlobalData("", "No records found for this search", "", "", "Places to Visit", false);
									listGlobalData.add(data);
									globalDataAdapter	=	new MyGlobalDataAdapter(GlobalSearch.this, R.layout.list_item, listGlobalData);
									slAdapter.addSection("Places to Visit", globalDataAdapter);
									data   =	null;
									listGlobalData = null;
								}
								if(c!=null){

									c.close();
								}
							}
							// Reached only after every enabled block finishes; an exception in any
							// block jumps to the catch and skips this close.
							db.close();

							// Setting the new adapter replaces the previous search's sections.
							lstGlobal.setAdapter(slAdapter);
							// A new listener is registered on every search; each one reads the
							// slAdapter field current at tap time.
							lstGlobal.setOnItemClickListener(new OnItemClickListener(){

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long arg3) {

									try{
										final DBImporter db	=	new DBImporter(GlobalSearch.this);
										db.open();
										// The item at the tapped position is cast to GlobalData.
										// The branches below match its header against the section
										// names and ignore placeholder rows by their fixed title.
										GlobalData items	=	(GlobalData) slAdapter.getItem(position);

										if(items.getHeader().toString().trim().equalsIgnoreCase("Schedule") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											// Loads booth pixels from the schedule CSV into
											// ConstantData.boothPixelsList before the detail
											// screen opens.
											parseCSVForSchedule();
											Intent i 	=  new Intent(GlobalSearch.this, SessionDetails2.class);
											// Type 1 asks for child events of this schedule item.
											// If any exist, the tap opens the child list with the
											// parent id, day and the name converted from HTML to
											// plain text, instead of the session detail.
											Cursor c = db.getEventsListThatHasSurvey1Child(items.getDate(), "", "", "1", items.getId());
											if(c!=null && c.getCount()>0){
												
												i = new Intent(GlobalSearch.this, ChildDailySessions.class);
												i.putExtra("parentId", items.getId());
												i.putExtra("parentDay", items.getDate());
												i.putExtra("parentName", ""+Html.fromHtml(items.getTitle()));
											}else{
												
												// With no children, the session detail gets the
												// event id, an in-list flag from a fresh status
												// lookup, and the date.
												i.putExtra("event_id", items.getId());
												Cursor cursor =   null;
												cursor = db.getEventStatus(items.getId());
												if(cursor!=null && cursor.getCount()>0){
													i.putExtra("isInMyShow", true);
												}else{
													i.putExtra("isInMyShow", false);
												}
												if(cursor!=null){
													cursor.close();
												}
												i.putExtra("date", items.getDate());
											}
											if(c!=null){
												c.close();
											}
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("Exhibitors") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											// Exhibitor taps reload booth pixels from the
											// exhibitor CSV, then pass the exhibitor id and its
											// current in-list status.
											parseCSV();
											Intent i 	=  new Intent(GlobalSearch.this, ExhibitorDetails2.class);

											Cursor cursor =   null;
											cursor = db.getExhibitorStatus(items.getId());

											if(cursor!=null && cursor.getCount()>0){
												i.putExtra("isInMyShow", true);
											}else{
												i.putExtra("isInMyShow", false);
											}
											if(cursor!=null){
												cursor.close();
											}
											i.putExtra("exhibitor_id", items.getId());
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("Speakers") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											
											Intent i 	=  new Intent(GlobalSearch.this, SpeakerDetails2.class);
											// The speaker id is sent as an int. A non-numeric id
											// throws NumberFormatException, which the catch below
											// logs, and no screen opens.
											i.putExtra("speaker_id", Integer.parseInt(items.getId()));
											Log.e("SPEAKER_ID FROM GLOBAL SEARCH", items.getId());
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("Attendees") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											Intent i = new Intent(getApplicationContext(),AttendeeDetails2.class);
											i.putExtra("attendee_id", items.getId());
											// Attendee taps reuse the contact flag computed at
											// search time instead of querying again.
											i.putExtra("isInMyShow", items.isAddedToMySchedule());
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("Sponsors") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											final Intent i 	=  new Intent(getApplicationContext(), EventSponsorDetails2.class);
											i.putExtra("id", items.getId());
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("Places to Eat") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											Intent i = new Intent(getApplicationContext(),ShowAddressForGreatPlaces.class);
											Cursor cursor =   null;
											cursor = db.getPlaceStatus(items.getId());
											if(cursor!=null && cursor.getCount()>0){
												i.putExtra("isInMyShow", true);
											}else{
												i.putExtra("isInMyShow", false);
											}
											if(cursor!=null){
												cursor.close();
											}
											// Eat rows open the address screen with type "food",
											// the id and a freshly looked-up in-list status.
											i.putExtra("type", "food");
											i.putExtra("id", items.getId());
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("Places to Visit") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											Intent i = new Intent(getApplicationContext(),ShowAddressForGreatPlaces.class);
											Cursor cursor =   null;
											cursor = db.getPlaceStatus(items.getId());
											if(cursor!=null && cursor.getCount()>0){
												i.putExtra("isInMyShow", true);
											}else{
												i.putExtra("isInMyShow", false);
											}
											if(cursor!=null){
												cursor.close();
											}
											i.putExtra("type", "visit");
											i.putExtra("id", items.getId());
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("Posters") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){
											
											// Poster taps follow the Schedule branch with child
											// type 2 and the ChildPoster screen. The status cursor
											// opened first is closed and reopened when there are
											// no children, and closed again before the screen
											// starts.
											parseCSVForSchedule();
											Intent i 	=  new Intent(GlobalSearch.this, SessionDetails2.class);
											i.putExtra("event_id", items.getId());
											Cursor cursor =   null;
											cursor = db.getEventStatus(items.getId());
											Cursor c = db.getEventsListThatHasSurvey1Child(items.getDate(), "", "", "2", items.getId());
											if(c!=null && c.getCount()>0){
												
												i = new Intent(GlobalSearch.this, ChildPoster.class);
												i.putExtra("parentId", items.getId());
												i.putExtra("parentDay", items.getDate());
												i.putExtra("parentName", ""+Html.fromHtml(items.getTitle()));
											}else{
												
												i.putExtra("event_id", items.getId());
												if(cursor!=null){
													cursor.close();
												}
												cursor =   null;
												cursor = db.getEventStatus(items.getId());
												if(cursor!=null && cursor.getCount()>0){
													i.putExtra("isInMyShow", true);
												}else{
													i.putExtra("isInMyShow", false);
												}
												i.putExtra("date", items.getDate());
											}
											if(c!=null){
												c.close();
											}
											if(cursor!=null){
												cursor.close();
											}
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("Venues") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											// Venue taps open hotel details with show_map set to
											// "no"; the map button in the venue row sends "yes".
											Intent i = new Intent(getApplicationContext(),ShowEventHotelDetails2.class);
											i.putExtra("hotel_id", items.getId());
											i.putExtra("show_map", "no");
											startActivityForResult(i,0);
										}else if(items.getHeader().toString().trim().equalsIgnoreCase("FAQs") && !items.getTitle().trim().equalsIgnoreCase("No records found for this search")){

											// The question is converted from HTML to plain text
											// before it is sent along with the id.
											Intent faqIntent = new Intent(getApplicationContext(),FAQDetails.class);
											faqIntent.putExtra("question",""+Html.fromHtml(items.getTitle()));
											faqIntent.putExtra("id", items.getId());
											startActivityForResult(faqIntent,0);
											
										}
										// Reached only when dispatch completes; an exception skips
										// it and goes to the catch.
										db.close();
									}catch (Exception e) {

										e.printStackTrace();
									}
								}
							});

						}
					}catch (Exception e) {

						e.printStackTrace();
					}finally{
						try{
							// Closes whichever category cursor was assigned last, which covers
							// blocks that threw before their own close.
							if(c!=null){
								c.close();
							}
						}catch (Exception e) {

							e.printStackTrace();
						}
					}
					// Always consumes the action, so the editor's default handling does not run.
					return true;
				}
			});

		}catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Required because the class implements OnClickListener. The views here use their own
	 * anonymous listeners, so this body does nothing.
	 */
	public void onClick(View arg0) {
		
		
	}
	
	private String formatDate(String date){
		
		// Parses yyyy-MM-dd and reformats it as the weekday abbreviation, a period, a comma, the
		// month abbreviation and the two-digit day. Blank, unparsable or null input returns an
		// empty string.
		String date1 = "";
		try{
			
			if(!date.trim().equalsIgnoreCase("")){
				
				// Both formats use the default locale, so weekday and month names follow the
				// device language.
				SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
				Date dateObj;
				try {
					dateObj = curFormater.parse(date);
					SimpleDateFormat postFormater = new SimpleDateFormat("EEE., MMM dd");
					date1 = postFormater.format(dateObj);
				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		}catch (Exception e) {
            
			e.printStackTrace();
		}
		return date1;
	}
	
	/*
	 * Method used for showing the pop up dialog with the message ok.
	 * 
	 * @param title:		Title of the pop up dialog.
	 * @param message:		Message to be shown on the pop up dialog.
	 * @return void
	 */
	private void showMessage(final String title, final String message) {

		// Posts to mHandler so the dialog is built on the thread that created the handler in
		// onCreate, which lets background threads call this method. Before onCreate, mHandler is
		// still null.
		try{

			mHandler.post(new Runnable() {

				public void run() {

					AlertDialog.Builder builder = new AlertDialog.Builder(GlobalSearch.this);
					// The dialog has a single OK button, which only dismisses it.
					final AlertDialog alertDialog = builder.create();
					alertDialog.setTitle(title);
					alertDialog.setMessage(message);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(final DialogInterface dialog, final int which)
						{
							dialog.dismiss();
						}


					});
					alertDialog.show();
				}
			});
		}catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Draws Schedule and Posters rows: the HTML title, time range, location and room, a plus
	 * marker when child events exist, and a map button whose target depends on the row's floor
	 * plan.
	 */
	class MyScheduleAdapter	extends ArrayAdapter<GlobalData>{

		ArrayList<GlobalData> sessions;

		/**
		 * Keeps its own reference to the list, so getItem and getView read the same objects the
		 * ArrayAdapter was built on.
		 */
		@SuppressWarnings("unchecked")
		public MyScheduleAdapter(Context context, int textViewResourceId,	ArrayList<GlobalData> objects) {
			super(context, textViewResourceId, (List) objects);

			this.sessions = objects;
		}

		public GlobalData getItem(int i)
		{
			return sessions.get(i);
		}

		public View getView(int position, View convertView, ViewGroup parent){		//	populating each row of the list

			// Recycled views are reused as they come, so every widget below is set again on each
			// call.
			View v = convertView;

			if (v == null) {

				LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_schedule, null);
			}


			final GlobalData  session			=	sessions.get(position);

			final View chkSelSchedule			=	v.findViewById(R.id.chkSelSchedule);
			// The selection box is always hidden here. The else branch below also removes it from
			// the layout when there are no children.
			chkSelSchedule.setVisibility(View.INVISIBLE);
			final TextView txtTitle     		=   (TextView) v.findViewById(R.id.txtScheduleTitle);
			final TextView txtTime				=   (TextView)v.findViewById(R.id.txtScheduleTimings);
			final TextView txtLocation			=   (TextView)v.findViewById(R.id.txtScheduleLocation);
			final TextView txtRoom			    =   (TextView)v.findViewById(R.id.txtScheduleRoom);

			// Child type 1 is used for Schedule rows and 2 for any other header, the same values
			// the click handler passes.
			String type = "1";
			if(!session.getHeader().equals("Schedule")){
				
				type = "2";
			}
			// A connection is opened and closed on every getView call, so each row drawn runs one
			// child-event query.
			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
			Cursor c = db.getEventsListThatHasSurvey1Child(session.getDate(), "", "", type, session.getId());
			if(c!=null && c.getCount()>0){
				
				v.findViewById(R.id.plusImage).setVisibility(View.VISIBLE);
			}else{
				
				v.findViewById(R.id.plusImage).setVisibility(View.GONE);
				v.findViewById(R.id.chkSelSchedule).setVisibility(View.GONE);
			}
			if(c!=null){
				
				c.close();
			}
			
			db.close();
			
			try{
				
				LinearLayout mapIt = (LinearLayout)v.findViewById(R.id.mapIT);
				// Map button rules: an empty floor plan hides it. A decoded, trimmed name found in
				// floorplanNames opens the in-app floor plan. Any other value is passed as an
				// address to FloorplanMap.
				if(!TextUtils.isEmpty(session.getFloorplan()) && !session.getFloorplan().trim().equals("")){
					
					if(floorplanNames.contains(Uri.decode(session.getFloorplan()).trim())){
					
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								// The tap first reloads booth pixels from the schedule CSV, then
								// looks for the first booth whose name equals the row's room,
								// ignoring case.
								parseCSVForSchedule();
								DBImporter db = new DBImporter(getApplicationContext());

								try {
									db.open();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								int booth;
								boolean pixilation = false;

								if(ConstantData.boothPixelsList!=null && ConstantData.boothPixelsList.size()>0){

									booth = -1;

									for (int i = 0; i < ConstantData.boothPixelsList.size(); i++) {

										if(ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(session.getRoom())){
											booth = i;
											break;
										}
									}
									// A match is stored in ConstantData.boothPixels for the floor
									// plan screen, and no match clears it. When the CSV yielded no
									// rows, boothPixels keeps whatever an earlier tap stored.
									if(booth!=-1){

										ConstantData.boothPixels = ConstantData.boothPixelsList.get(booth);
										pixilation = true;
									}else{

										ConstantData.boothPixels = null;
									}
								}

								Cursor c_floorplan= null;
								// With a booth match, the floor plan record is looked up by the
								// booth's room name, URI-encoded; otherwise by the row's own floor
								// plan value.
								if(pixilation){

									c_floorplan		= db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));	

								}else{

									c_floorplan		= db.getFloorPlanDetail(session.getFloorplan());
								}

								if(c_floorplan!=null && c_floorplan.getCount()>0){

									// The image name is passed as stored, while the floor name is
									// decoded for display.
									final String imageName	=	c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
									final String floorName	=	Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));

									
									final Intent floorplan = new Intent(getApplicationContext(), HallLayoutImage.class);
									floorplan.putExtra("floorPlanName", floorName);
									floorplan.putExtra("floorPlanImage", imageName);
									startActivityForResult(floorplan, 0);

								}else{

									// Without a matching floor plan record, the general hall
									// layout opens.
									startActivityForResult(new Intent(GlobalSearch.this, HallLayout.class),0);
								}
								if(c_floorplan!=null){

									c_floorplan.close();
								}
								db.close();
							}
						});
					}else{
						
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {

								Intent i = new Intent(GlobalSearch.this, FloorplanMap.class);
								// The decoded, trimmed floor plan text is passed as the address.
								i.putExtra("Address", Uri.decode(session.getFloorplan()).trim());
								startActivity(i);
							}
						});
					}
				}else{
					
					mapIt.setVisibility(View.GONE);
				}
			}catch (Exception e) {
				
				e.printStackTrace();
			}

			txtTitle.setText(Html.fromHtml(session.getTitle()));
			txtTime.setText(session.getSubTitle());
			txtLocation.setText(session.getLocation());
			txtRoom.setText(session.getRoom());

			return v;
		}
	}


	/*
	 * Just fetches the floor plans list
	 */
	private void getFloorplanNames() {

		// Replaces the list on each call. A database error is only logged and leaves the list
		// empty or partly filled. Each name is trimmed and then URI-decoded before it is stored.
		floorplanNames	=	new ArrayList<String>();

		final DBImporter db			= new DBImporter(getApplicationContext());
		try {
			db.open();
			final Cursor cFloorPlanNames = db.getFloorPlanNames();
			if(cFloorPlanNames!=null){

				if(cFloorPlanNames.getCount()>0){

					cFloorPlanNames.moveToFirst();

					while(!cFloorPlanNames.isAfterLast()){

						floorplanNames.add(Uri.decode(cFloorPlanNames.getString(0).trim()));
						cFloorPlanNames.moveToNext();
					}
				}
			}
			if(cFloorPlanNames!=null){

				cFloorPlanNames.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if(db!=null){

			db.close();
		}
	}
	
	/*
	 * 	Reads the booth pixel positions from the schedule CSV file (assets first,
	 * 	then the download directory) into ConstantData.boothPixelsList.
	 *  @return void
	 */
	private void parseCSVForSchedule(){
		
		// The CSV file name comes from the database. The file is opened from the app assets first
		// and, if that fails, from ConstantData.DirectoryPath plus the name.
		DBImporter db 				= new DBImporter(getApplicationContext());
			
		BufferedReader reader 	= null;
		InputStream stream		= null;
		
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String csvFile			= db.getCsvFileNameForSchedule();
		
		db.close();
		
		try{
			
			stream				= getAssets().open(csvFile);
		}catch (IOException e) {
			stream				= null;
		}
		try{
			if(stream == null){
				String fileName		= "";
				fileName			= ConstantData.DirectoryPath + csvFile;
				stream				= new FileInputStream(fileName);
				reader 				= new BufferedReader(new InputStreamReader(stream));
			}else{
				reader 				= new BufferedReader(new InputStreamReader(stream));
			}
		}catch (Exception e) {
			
		}

		String line					= "";

		// The shared list is replaced before reading, so a failed read leaves it empty or partly
		// filled rather than holding rows from an earlier call.
		ConstantData.boothPixelsList	=	new ArrayList<BoothPixels>();
		
		try {
			// If neither source opened, reader is null and the first readLine throws. The catch
			// logs it and the list stays empty.
			while ((line = reader.readLine()) != null)
			{
				// Each line needs six comma-separated fields: booth name, x, y, image width, image
				// height and room name. For example, "B12,120,340,800,600,R" gives booth B12 in
				// room R. Lines with an empty first field are skipped. A shorter line throws,
				// which ends the read with the rows gathered so far.
				String[] rowData = line.split(",");
				if(rowData!=null && rowData.length>0 && rowData[0]!=null && !rowData[0].equalsIgnoreCase("")){
					
					BoothPixels boothPixels = new BoothPixels();
					boothPixels.setBoothName(rowData[0]);
					boothPixels.setX(rowData[1]);
					boothPixels.setY(rowData[2]);
					boothPixels.setImageWidth(rowData[3]);
					boothPixels.setImageHeight(rowData[4]);
					boothPixels.setRoomName(rowData[5]);
					ConstantData.boothPixelsList.add(boothPixels);
				}
			}
		} catch (Exception ex) {

			Log.e("Error :",ex.toString());

		}finally{
			try{
				if(stream!=null){
					
					stream.close();
				}
			}catch (Exception e) {
				
			}
		}
	}

	/*
	 * 	Reads the booth pixel positions from the exhibitor CSV file (assets first,
	 * 	then the download directory) into ConstantData.boothPixelsList.
	 *  @return void
	 */
	private void parseCSV(){
		
		// Same steps as parseCSVForSchedule, but the file name comes from the exhibitor CSV
		// lookup. Both methods fill the same ConstantData.boothPixelsList, so whichever ran last
		// decides its contents.
		DBImporter db 				= new DBImporter(getApplicationContext());
			
		BufferedReader reader 	= null;
		InputStream stream		= null;
		
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String csvFile			= db.getCsvFileName();
		
		db.close();
		
		try{
			
			stream				= getAssets().open(csvFile);
		}catch (IOException e) {
			stream				= null;
		}
		try{
			if(stream == null){
				String fileName		= "";
				fileName			= ConstantData.DirectoryPath + csvFile;
				stream				= new FileInputStream(fileName);
				reader 				= new BufferedReader(new InputStreamReader(stream));
			}else{
				reader 				= new BufferedReader(new InputStreamReader(stream));
			}
		}catch (Exception e) {
			
		}

		String line					= "";

		ConstantData.boothPixelsList	=	new ArrayList<BoothPixels>();
		
		try {
			while ((line = reader.readLine()) != null)
			{
				String[] rowData = line.split(",");
				if(rowData!=null && rowData.length>0 && rowData[0]!=null && !rowData[0].equalsIgnoreCase("")){
					
					BoothPixels boothPixels = new BoothPixels();
					boothPixels.setBoothName(rowData[0]);
					boothPixels.setX(rowData[1]);
					boothPixels.setY(rowData[2]);
					boothPixels.setImageWidth(rowData[3]);
					boothPixels.setImageHeight(rowData[4]);
					boothPixels.setRoomName(rowData[5]);
					ConstantData.boothPixelsList.add(boothPixels);
				}
			}
		} catch (Exception ex) {

			Log.e("Error :",ex.toString());

		}finally{
			try{
				if(stream!=null){
					
					stream.close();
				}
			}catch (Exception e) {
				
			}
		}
	}

	/**
	 * Draws rows with the list_item layout: a title and subtitle, or the placeholder text alone.
	 * In this class it is only given the "No records found" lists.
	 */
	private class MyGlobalDataAdapter	extends ArrayAdapter<GlobalData>{

		ArrayList<GlobalData> sessions	= null;
		Context context					= null;
		/*
		 * Just constructor which receives the list of items to be shown on the screen.
		 */
		@SuppressWarnings("unchecked")
		public MyGlobalDataAdapter(Context context, int textViewResourceId,	ArrayList<GlobalData> objects) {
			super(context, textViewResourceId, (List) objects);

			this.sessions = objects;
			this.context = context;

		}

		/*
		 * Used to return the item which is attached to the view.
		 */
		public GlobalData getItem(int i)
		{
			return sessions.get(i);

		}

		/*
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 * 
		 * This is the function used to populate the row with the values of the arraylist.
		 */
		public View getView(int position, View convertView, ViewGroup parent){		//	populating each row of the list

			View v = convertView;
			try{
				if (v == null) {

					LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_item, null);
				}

				GlobalData  items			=	getItem(position);

				final TextView txtTitle     = (TextView) v.findViewById(R.id.txtTitle);
				final TextView txtBottom		=   (TextView) v.findViewById(R.id.txtBottom);

				ImageView imgArrow        =(ImageView)v.findViewById(R.id.imgArrow);

				if(items!=null){

					if(items.getTitle().toString().trim().equalsIgnoreCase("No records found for this search")){

						// For the placeholder, the arrow is hidden and the subtitle cleared.
						imgArrow.setVisibility(View.GONE);
						txtTitle.setText("No records found for this search");
						txtBottom.setText("");

					}else{

						txtTitle.setText(items.getTitle());
						txtBottom.setText(items.getSubTitle());

					}
				}

			}catch (Exception e) {
				
				e.printStackTrace();
			}
			return v;
		}
	}

	/**
	 * Draws speaker rows in the attendee layout with the city line and email button hidden, and
	 * loads each photo by name from the database.
	 */
	class SpeakerAdapter	extends ArrayAdapter<GlobalData>{

		ArrayList<GlobalData> sessions;
		ImageDownloader imageDownloader = new ImageDownloader();
		/*
		 * Just constructor to get the sessions array.
		 */
		@SuppressWarnings("unchecked")
		public SpeakerAdapter(Context context, int textViewResourceId,	ArrayList<GlobalData> objects) {
			super(context, textViewResourceId, (List) objects);

			this.sessions = objects;
		}

		/*
		 * Used to return the item which is attached to the view.
		 */
		public GlobalData getItem(int i)
		{
			return sessions.get(i);

		}


		/*
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 * 
		 * This is the function used to populate the row with the values of the arraylist.
		 */
		public View getView(int position, View convertView, ViewGroup parent){		//	populating each row of the list

			View v = convertView;
			try{
				if (v == null) {

					LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					v = vi.inflate(R.layout.row_attendee, null);
				}

				GlobalData  items			=	getItem(position);

				if(items!=null){

					TextView txtName			=	(TextView) v.findViewById(R.id.txtAttendeeName);
					TextView txtCompany			=	(TextView) v.findViewById(R.id.txtAttendeeCompany);
					TextView txtCity			=	(TextView) v.findViewById(R.id.txtCityState);
					txtCity.setVisibility(View.GONE);

					txtName.setText(Html.fromHtml(items.getTitle()));								//	Displaying the name of the speaker
					txtCompany.setText(Html.fromHtml(items.getSubTitle()));
					LinearLayout sendEmail = (LinearLayout)v.findViewById(R.id.sendEmail);
					sendEmail.setVisibility(View.GONE);
					ImageView speakerImageView = (ImageView)v.findViewById(R.id.imgAttendee);
					speakerImageView.setVisibility(View.VISIBLE);
					DBImporter db ;

					db = new DBImporter(GlobalSearch.this);
					db.open();
					// The image name is looked up by speaker id on each draw. An empty name shows
					// the default thumbnail; otherwise the small photo is fetched under
					// ConstantData.clientURL, with the id as the download's third argument.
					String imgName = db.getSpeakerImageName(items.getId()+"");
					db.close();
					if(!imgName.equals("")){
						String imageUrl = "";

						imageUrl =   ConstantData.clientURL + "images/speaker_photos/small/"+imgName;
						imageDownloader.download(imageUrl, speakerImageView, items.getId()+"");
					}else{
						speakerImageView.setImageResource(R.drawable.speakers_thumb_default);
					}

				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	/**
	 * BaseAdapter over the attendee rows; getItemId returns the row object's hashCode.
	 */
	class AttendeeAdapter	extends BaseAdapter{
		ArrayList<GlobalData> menu;

		public AttendeeAdapter(ArrayList<GlobalData> menu) {
			this.menu = menu;
		}

		public int getCount() {
			return menu.size();
		}

		public Object getItem(int position) {
			return menu.get(position);
		}

		public long getItemId(int position) {
			return menu.get(position).hashCode();
		}

		public View getView(int position, View convertView, ViewGroup parent){

			View v = convertView;

			if (v == null) {
				LayoutInflater vi =
					(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);             
				v = vi.inflate(R.layout.row_attendee, null);             
			}
			final GlobalData item = menu.get(position);             
			if(item != null){

				TextView txtName 		= (TextView)v.findViewById(R.id.txtAttendeeName);
				TextView txtCompany 	= (TextView)v.findViewById(R.id.txtAttendeeCompany);
				final View addToMyContacts	= v.findViewById(R.id.chkbAddToMyContacts);
				addToMyContacts.setVisibility(View.GONE);
				txtName.setText(Html.fromHtml(item.getTitle()));							//	Setting the name of the attendee
				txtCompany.setText(Html.fromHtml(item.getSubTitle()));							//	Setting the company to which the person belongs.


				/*
				 * Email interaction
				 */
				LinearLayout sendEmail = (LinearLayout)v.findViewById(R.id.sendEmail);
				sendEmail.setVisibility(View.GONE);
				// The message button appears only when a current attendee id is set and differs
				// from this row's id, so the row for that attendee gets no message button.
				if(ConstantData.attendee_id!=null && !TextUtils.isEmpty(ConstantData.attendee_id)){

					if(!ConstantData.attendee_id.equals(item.getId())){
						sendEmail.setVisibility(View.VISIBLE);
					}else{

						sendEmail.setVisibility(View.GONE);}
				}else{
					sendEmail.setVisibility(View.GONE);

				}
				sendEmail.setOnClickListener(new OnClickListener() {


					public void onClick(View v) {


						// The photo extra is the image name stored in the row's location slot at
						// search time.
						Intent i = new Intent(GlobalSearch.this, DirectMessage.class);
						i.putExtra("atendeeId", item.getId());
						i.putExtra("name", item.getTitle());
						i.putExtra("organization", item.getSubTitle());
						i.putExtra("photo", item.getLocation());

						startActivity(i);
					}
				});


			}

			return v;
		}
	}

	/**
	 * Draws sponsor rows: the HTML name, the booth, and a large logo fetched under
	 * ConstantData.clientURL when the database has an image name for the id. Without a name, the
	 * logo view is hidden.
	 */
	class SponsorAdapter extends ArrayAdapter<GlobalData>{

		ArrayList<GlobalData> menu;
		ImageDownloader imageDownloader = new ImageDownloader();
		public SponsorAdapter(Context context, int textViewResourceId, ArrayList<GlobalData> objects) {
			super(context, textViewResourceId, objects);
			this.menu = objects;

		}

		public GlobalData getItem(int i)
		{
			return menu.get(i);

		}

		public View getView(int position, View convertView, ViewGroup parent){		//	populating each row of the list

			View v = convertView;
			try{
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);             
					v = vi.inflate(R.layout.row_sponsors, null);             
				}

				final GlobalData item = menu.get(position);             
				if(item != null){
					TextView txtSponsor = (TextView) v.findViewById(R.id.txtSponsorsNames);

					
					txtSponsor.setText(Html.fromHtml(item.getTitle()));

					TextView txtBooth = (TextView) v.findViewById(R.id.txtSponserBooth);
					txtBooth.setText(item.getSubTitle());
					ImageView sponserImageView = (ImageView)v.findViewById(R.id.imageSponser);
					DBImporter db = new DBImporter(GlobalSearch.this);

					try {
						db.open();
					} catch (SQLException e) {

						e.printStackTrace();
					}
					String imgName = db.getSponserImageName(item.getId());
					db.close();
					if(!imgName.equals("")){
						String imageUrl = "";
						imageUrl =   ConstantData.clientURL+"images/sponsor_logo/large/"+imgName;
						imageDownloader.download(imageUrl, sponserImageView, item.getId());
						sponserImageView.setVisibility(View.VISIBLE);
					}else{

						sponserImageView.setVisibility(View.GONE);
						sponserImageView.setImageResource(R.drawable.sponsorlisting_logo_platform);
					}
					db.close();
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	/**
	 * Draws exhibitor rows with name, booth and a map button; the add-to-list checkbox is always
	 * hidden here.
	 */
	class MyBoothsAdapter extends ArrayAdapter<GlobalData> {

		ArrayList<GlobalData> booths;

		/*Constructor initializes the booths array*/
		public MyBoothsAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<GlobalData> objects) {
			super(context, resource, textViewResourceId, objects);

			this.booths = objects;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getItem(int)
		 * 
		 * Returns the item at the given position
		 */
		public GlobalData getItem(int position) {

			return booths.get(position);

		}


		/*
		 * (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 * 
		 * Responsible for populating the custom list with the information
		 */
		public View getView(final int position, View convertView, ViewGroup parent){		//	populating each row of the list

			View v = convertView;

			if (v == null) {

				LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_exhibitors, null);
			}

			final GlobalData item = booths.get(position);

			if (item != null) {


				/*
				 * 	textViews of the row
				 */
				TextView txtExhibitorName	=	(TextView)v.findViewById(R.id.txtExhibitorName);
				txtExhibitorName.setText(item.getTitle());

				TextView txtExhibitorBooth	=	(TextView)v.findViewById(R.id.txtExhibitorBooth);
				// The subtitle field is read directly; for exhibitors it holds the booth.
				txtExhibitorBooth.setText(item.subTitle);
				final View chkAddToMyBooth	=	v.findViewById(R.id.chkbAddToMyBooth);
				chkAddToMyBooth.setVisibility(View.GONE);
				/*
				 * Map it starts
				 */
				try{
					LinearLayout mapIt = (LinearLayout)v.findViewById(R.id.mapIT);

					// The floor plan sits in the date slot, and the same three-way rule as the
					// schedule rows decides what the map button does.
					if(!TextUtils.isEmpty(item.getDate()) && !item.getDate().trim().equals("")){

						if(floorplanNames.contains(Uri.decode(item.getDate()).trim())){

							mapIt.setVisibility(View.VISIBLE);
							mapIt.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {

									// Reloads the exhibitor CSV, then matches the first booth
									// whose name equals the row's booth text, ignoring case. A
									// match selects the floor plan by its room name; otherwise the
									// row's floor plan value is used.
									parseCSV();
									DBImporter db = new DBImporter(getApplicationContext());

									try {
										db.open();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									Cursor c_floorplan= null;
									int booth;
									boolean pixilation = false;

									if(ConstantData.boothPixelsList!=null && ConstantData.boothPixelsList.size()>0){

										booth = -1;

										for (int i = 0; i < ConstantData.boothPixelsList.size(); i++) {

											if(ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(item.getSubTitle())){
												booth = i;
												break;
											}
										}
										if(booth!=-1){

											ConstantData.boothPixels = ConstantData.boothPixelsList.get(booth);
											pixilation = true;
										}else{

											ConstantData.boothPixels = null;
										}
									}

									if(pixilation){

										c_floorplan		= db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));	

									}else{

										c_floorplan		= db.getFloorPlanDetail(item.getDate());
									}

									if(c_floorplan!=null && c_floorplan.getCount()>0){

										final String imageName	=	c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
										final String floorName	=	Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));

										final Intent floorplan = new Intent(getApplicationContext(), HallLayoutImage.class);
										floorplan.putExtra("floorPlanName", floorName);
										floorplan.putExtra("floorPlanImage", imageName);
										startActivityForResult(floorplan, 0);

									}else{

										// Without a floor plan record, the general hall layout
										// opens.
										startActivityForResult(new Intent(GlobalSearch.this, HallLayout.class),0);
									}
									if(c_floorplan!=null){

										c_floorplan.close();
									}
									db.close();
								}
							});

						}else{
							mapIt.setVisibility(View.VISIBLE);
							mapIt.setOnClickListener(new OnClickListener() {


								public void onClick(View v) {

									Intent i = new Intent(GlobalSearch.this, FloorplanMap.class);
									i.putExtra("Address", Uri.decode(item.getDate()).trim());
									startActivity(i);
								}
							});
						}
					}else{

						mapIt.setVisibility(View.GONE);
					}

				}catch (Exception e) {

					e.printStackTrace();
				}
				/*
				 * Map it ends
				 */
			}
			return v;


		}
	}

	/**
	 * Draws Places to Eat and Places to Visit rows. The type line is hidden when the combined type
	 * and cost text is blank after HTML conversion.
	 */
	class PlaceDistanceAdapter extends ArrayAdapter<GlobalData> {

		ArrayList<GlobalData>places;
		public PlaceDistanceAdapter(Context context, int textViewResourceId, ArrayList<GlobalData> objects) {
			super(context, textViewResourceId, objects);
			this.places = objects;
		}
		public GlobalData getItem(int i)
		{
			return places.get(i);

		}

		public View getView(final int position, View convertView, ViewGroup parent){		//	populating each row of the list

			View v = convertView;
			if (v == null) {

				LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_placestoeat, null);
			}

			// Slots for places: title is the name, subtitle the address, date the phone and
			// location the type text.
			final GlobalData thisplace = places.get(position);

			final CheckBox chkAddToMyCity	=	(CheckBox)v.findViewById(R.id.chkAddToMyCity);
			chkAddToMyCity.setVisibility(View.GONE);
			TextView txtPlace = (TextView)v.findViewById(R.id.txtPlaceName);
			TextView txtPhone = (TextView)v.findViewById(R.id.txtPlacePhone);
			TextView txtAddr = (TextView)v.findViewById(R.id.txtPlaceAddress);
			TextView txtType = (TextView)v.findViewById(R.id.txtPlaceType);

			final String type = Html.fromHtml(thisplace.getLocation()).toString();
			
			if(TextUtils.isEmpty(type.trim()))
			{
				txtType.setVisibility(View.GONE);
			}
			else
			{
				txtType.setVisibility(View.VISIBLE);
				txtType.setText(type);
			}
			
			txtPlace.setText(Html.fromHtml(thisplace.getTitle()));
			txtPhone.setText(Html.fromHtml(thisplace.getDate()));
			txtAddr.setText(Html.fromHtml(thisplace.getSubTitle()));
			/*
			 * Map it starts
			 */
			LinearLayout mapIt = (LinearLayout)v.findViewById(R.id.mapIT);
			// The map button is always shown for places. It opens the address screen with show_map
			// "yes" and passes the in-list flag from search time.
			mapIt.setVisibility(View.VISIBLE);
			mapIt.setOnClickListener(new OnClickListener() {


				public void onClick(View v) {

					Intent i = new Intent(getApplicationContext(), ShowAddressForGreatPlaces.class);
					// Any header other than Places to Eat is sent as "visit".
					if(thisplace.getHeader().equals("Places to Eat")){
						
						i.putExtra("type", "eat");
					}else{
						
						i.putExtra("type", "visit");
					}
					i.putExtra("isInMyShow", thisplace.isAddedToMySchedule());
					i.putExtra("id", thisplace.getId());
					i.putExtra("show_map", "yes");
					startActivityForResult(i,0);
				}
			});
			/*
			 * Map it ends
			 */

			return v;
		}
	}
	
	/**
	 * Draws venue rows with the name, two address lines, city and state, hiding each line that is
	 * empty.
	 */
	class EventHotelsDataAdapter extends ArrayAdapter<GlobalData> {

		ArrayList<GlobalData>places;
		public EventHotelsDataAdapter(Context context, int textViewResourceId, ArrayList<GlobalData> objects) {
			super(context, textViewResourceId, objects);
			this.places = objects;
		}
		public GlobalData getItem(int i)
		{
			return places.get(i);

		}

		public View getView(int position, View convertView, ViewGroup parent){		//	populating each row of the list

			View v = convertView;
			if (v == null) {

				LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_hotels, null);
			}

			final GlobalData thisplace = places.get(position);

			TextView txtHotelName = (TextView)v.findViewById(R.id.txtHotelName);
			TextView txtAdd1 = (TextView)v.findViewById(R.id.txtAdd1);
			TextView txtAdd2 = (TextView)v.findViewById(R.id.txtAdd2);
			TextView txtCity = (TextView)v.findViewById(R.id.txtCity);
			TextView txtState = (TextView)v.findViewById(R.id.txtState);
			txtHotelName.setText(Html.fromHtml(thisplace.getTitle()));
			txtAdd1.setText(thisplace.getSubTitle());
			if(txtAdd1.getText().toString().equals("")){
				txtAdd1.setVisibility(View.GONE);
			}else{
				txtAdd1.setVisibility(View.VISIBLE);
			}
			txtAdd2.setText(thisplace.getDate());
			if(txtAdd2.getText().toString().equals("")){
				txtAdd2.setVisibility(View.GONE);
			}else{
				txtAdd2.setVisibility(View.VISIBLE);
			}
			txtCity.setText(thisplace.getLocation());
			if(txtCity.getText().toString().equals("")){
				txtCity.setVisibility(View.GONE);
			}else{
				txtCity.setVisibility(View.VISIBLE);
			}
			txtState.setText(thisplace.getRoom());
			if(txtState.getText().toString().equals("")){
				txtState.setVisibility(View.GONE);
			}else{
				txtState.setVisibility(View.VISIBLE);
			}
			// The separator between city and state is shown only when both are present.
			if(txtCity.getText().toString().equals("")|| txtState.getText().toString().equals("")){
				LinearLayout stateDot = (LinearLayout)v.findViewById(R.id.stateDot);
				stateDot.setVisibility(View.GONE);
			}else{
				v.findViewById(R.id.stateDot).setVisibility(View.VISIBLE);
			}
			// In venue rows the flag means coordinates were found, so only those rows show the map
			// button.
			if(!thisplace.isAddedToMySchedule()){

				v.findViewById(R.id.MapIt).setVisibility(View.GONE);
			}else{

				v.findViewById(R.id.MapIt).setVisibility(View.VISIBLE);
			}
			/*
			 * Map it starts
			 */
			LinearLayout MapIt = (LinearLayout)v.findViewById(R.id.MapIt);
			MapIt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(getApplicationContext(), ShowEventHotelDetails2.class);
					i.putExtra("hotel_id", thisplace.getId());
					i.putExtra("show_map", "yes");
					startActivityForResult(i,0);
				}
			});
			/*
			 * Map it ends
			 */
			return v;
		}
	}

	/**
	 * Shows only the question for each FAQ row; the answer held in the subtitle slot is not
	 * displayed.
	 */
	class FAQAdapter extends BaseAdapter {

		ArrayList<GlobalData> menu;

		public FAQAdapter(ArrayList<GlobalData> menus) {
			this.menu = menus;
		}

		public int getCount() {
			return menu.size();
		}

		public Object getItem(int position) {
			return menu.get(position);
		}

		public long getItemId(int position) {
			return menu.get(position).hashCode();
		}

		public View getView(int position, View convertView, ViewGroup parent){

			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);             
				v = vi.inflate(R.layout.row_faqs, null);             
			}
			TextView txtQue = (TextView)v.findViewById(R.id.txtQue);
			final GlobalData item = menu.get(position);             
			if(item != null){                    
				txtQue.setText(Html.fromHtml(item.getTitle()));}
			return v;
		}
	}
}
