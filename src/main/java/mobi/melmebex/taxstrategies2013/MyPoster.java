/*
 * Lists the saved events of type "2" for one event date at a time and lets the user browse dates,
 * open an event, add events and delete them. onCreate reads the dates and the first date's events
 * from DBImporter on a background thread, then posts to a main-thread Handler to attach
 * MyScheduleAdapter and wire the date arrows and row clicks. changeEventList and onActivityResult
 * refill the shared alMySchedule list in place. The adapter holds that same list, so after they
 * refill it a notify or adapter reset is enough to update the rows. An Edit/Done toggle flips
 * showDeleteButton, which turns each row icon into a delete control.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.MyScheduleItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class MyPoster extends BaseActivity{

	private ListView lstMySchedule;
	private ArrayList<MyScheduleItems> alMySchedule;
	/**
	 * Created once the first load finishes, and backed by alMySchedule, so the list must be
	 * mutated rather than reassigned after that.
	 */
	private ArrayAdapter laMyScheduleDataset;
	private Button addSession;
	/**
	 * True while the bar button reads "Done"; getView reads it to pick the row icon and whether
	 * the icon deletes.
	 */
	private boolean showDeleteButton = false;
	/**
	 * Index into the getDate() list for the date currently shown; used by queries, item clicks and
	 * onActivityResult.
	 */
	private int selectedDate = 0;
	private TextView txtNoSchedule;
	private String date = "";
	/**
	 * Position in the display-date array shown by the arrows; the arrow handlers keep it between 0
	 * and length-1 and copy it into selectedDate via changeEventList.
	 */
	private int dateIndex = 0;
	/**
	 * Raw event_date strings, aligned by index with the display labels, sent to the details
	 * screen.
	 */
	private String[] unformated_date;
	private Button btnEdit;
	/**
	 * Event type filter passed to every date and event query in this activity.
	 */
	private String event_type = "2";
	
	private ProgressDialog progressDialog;
	private Handler mhandler;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myschedule);
		
		((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("MyPOSTER");
		((ImageView)findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		findViewById(R.id.homeButton).setVisibility(View.GONE);
		addSession = (Button) findViewById(R.id.btnAddPlaces);

		btnEdit = (Button)findViewById(R.id.customButton);
		btnEdit.setText("Edit");
		btnEdit.setVisibility(Button.VISIBLE);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between browse and edit mode: "Done" means edit mode is active, so
				// pressing it hides the add button and leaves edit mode.
				if (btnEdit.getText().toString().equalsIgnoreCase("done")) {
					
					addSession.setVisibility(Button.GONE);
					btnEdit.setText("Edit");
					showDeleteButton = false;
				}else{
					
					addSession.setVisibility(Button.VISIBLE);
					btnEdit.setText("Done");
					showDeleteButton = true;
				}
				// The adapter is null until the background load posts its result, so a toggle
				// before then only changes the flag and button.
				if (laMyScheduleDataset != null) {
					laMyScheduleDataset.notifyDataSetChanged();
				}
			}
		});

		addSession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened for a result so onActivityResult reloads the current date when the user
				// comes back.
				Intent i = new Intent(getApplicationContext(), PosterList.class);
				i.putExtra("isCalledFromMyShow", true);
				startActivityForResult(i, 0);
			}
		});

		
		
		// Created on the main thread, so Runnables posted from the loader thread run on the UI
		// thread.
		mhandler = new Handler();
		txtNoSchedule =(TextView) findViewById(R.id.txtNoSchedules);
		txtNoSchedule.setText("No Posters Available");
		txtNoSchedule.setVisibility(View.GONE);
		
		// Shown before the loader starts; each branch of the loader dismisses it from a posted
		// Runnable.
		progressDialog = ProgressDialog.show(this, "Loading", "Please Wait..", true, true);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
						final DBImporter db = new DBImporter(getApplicationContext());
						try {
							db.open();
						} catch (SQLException e) {
							e.printStackTrace();
						}

						// getDate() runs a fresh query on each call, so this check and the next
						// line each hit the database.
						if (getDate().size() != 0) {
							Cursor c;
							c = db.getEventInMySchedule(getDate().get(selectedDate).toString(), event_type);
							db.close();
							
							alMySchedule = new ArrayList<MyScheduleItems>();
							

							// Builds one row per cursor row until the cursor passes its last row.
							while (!c.isAfterLast()) {
								String time_to_process =Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
								int year = 0;
								int month = 0;
								int day = 0;
								// The time text is read as two-digit hour at characters 0-1 and
								// minute at 3-4, for example "14:30" gives hour 14 and minute 30.
								// The zero year, month and day only give Date a placeholder day,
								// since just the time of day is formatted, so "14:30" becomes
								// "2:30" with a PM marker.
								int hour = Integer.valueOf(time_to_process.substring(0,2));
								int min = Integer.valueOf(time_to_process.substring(3,5));
								Date date = new Date(year,month,day,hour,min);
								CharSequence time1 = DateFormat.format("h:mmaa",date);

								time_to_process =Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
								hour = Integer.valueOf(time_to_process.substring(0,2));
								min = Integer.valueOf(time_to_process.substring(3,5));
								Date date2 = new Date(year,month,day,hour,min);
								CharSequence time2 = android.text.format.DateFormat.format("h:mmaa",date2);
								
									alMySchedule.add(new MyScheduleItems(Uri.decode(c.getString(c.getColumnIndex("event_id"))),  					Uri.decode(c.getString(c.getColumnIndex("event_name"))),
														time1.toString()+" - "+ time2.toString(),
														Uri.decode(c.getString(c.getColumnIndex("event_location"))),
														Uri.decode(c.getString(c.getColumnIndex("event_room"))),
														true,c.getString(c.getColumnIndex("event_floor_name"))));
								c.moveToNext();

							}// end while


							
							c.close();
							// Looked up here but used only inside the posted Runnable below.
							lstMySchedule = (ListView)findViewById(R.id.lstMySchedule);
									
									mhandler.post(new Runnable() {
										
										@Override
										public void run() {
											/*** Setting the adapter ****/
											laMyScheduleDataset = new MyScheduleAdapter(MyPoster.this, R.layout.row_myschedule, alMySchedule);
											lstMySchedule.setAdapter(laMyScheduleDataset);

											if (alMySchedule.size() > 0) {
												txtNoSchedule.setVisibility(View.GONE);
											} else {
												txtNoSchedule.setText("No Posters Available");
												txtNoSchedule.setVisibility(View.VISIBLE);
											}
											  // Each pass overwrites event_days1 with the whole
											  // list. toArray given a shorter array returns a new
											  // array sized to the list, so after the loop it
											  // holds every display label. formatDate() re-queries
											  // the database on each call in this loop.
											  for (int i=0;i<formatDate().size();i++)
											  { 
												  Log.e("ArrayListData",formatDate().get(i).toString());
												  ConstantData.event_days1 = formatDate().toArray(new String[i]);
											  } 
											  for (int j=0;j<getDate().size();j++) { 
												  ConstantData.unformated_date = getDate().toArray(new String[j]);

											  }
											  
											  // Captured by both arrow handlers, so their bounds
											  // follow this array's length.
											  final String[] array_spinner=ConstantData.event_days1;
											 
											 unformated_date = ConstantData.unformated_date;
											 		
											 ImageView dateLeft =(ImageView) findViewById(R.id.date_left);
											 ImageView dateRight =(ImageView) findViewById(R.id.date_right);
											 final TextView txtDateEvent =(TextView) findViewById(R.id.txt_date_event);
											 txtDateEvent.setText(array_spinner[dateIndex]);
											 
											 dateLeft.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if(dateIndex>0){
														dateIndex--;
														txtDateEvent.setText(array_spinner[dateIndex]);
														// Runs on the UI thread and reuses the DBImporter
														// created by the loader, reopening it for each date
														// change.
														changeEventList(dateIndex, db);
													}
												}
											});
											 
											 dateRight.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if(dateIndex<array_spinner.length-1){
														dateIndex++;
														txtDateEvent.setText(array_spinner[dateIndex]);
														changeEventList(dateIndex, db);
													}
												}
											});	
											
											lstMySchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
														long arg3) {
													
													MyScheduleItems item = (MyScheduleItems) alMySchedule.get(pos);
													Intent i = new Intent(getApplicationContext(), PosterDetails.class);
													i.putExtra("isInMyShow", true);
													i.putExtra("event_id", item.getId());
													// Uses selectedDate, which changeEventList updates,
													// so the raw date matches the list being shown.
													i.putExtra("date", unformated_date[selectedDate]);
													startActivityForResult(i, 0);
												}
											});
											progressDialog.dismiss();
										}
									});
							
						}else{
							mhandler.post(new Runnable() {
								
								@Override
								public void run() {
									// Runs on the main thread via mhandler; this path leaves the
									// list without an adapter and only reveals the empty message.
									progressDialog.dismiss();
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											txtNoSchedule.setVisibility(View.VISIBLE);
										}
									});
									
								}
							});
						}
			}
		}).start();

	}


	/**
	 * Reloads alMySchedule for the date at index and records it as selectedDate. It clears the
	 * same list the adapter holds, then notifies the adapter so the rows redraw.
	 */
	private void changeEventList(int index, DBImporter db){
		selectedDate = index;
		alMySchedule.clear();
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		Cursor c = db.getEventInMySchedule(getDate().get(index).toString(), event_type);
		db.close();
		while (!c.isAfterLast()) {
			
			String time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
			
			int year = 0;
				int month = 0;
				int day = 0;
				int hour = Integer.valueOf(time_to_process.substring(0,2));
				int min = Integer.valueOf(time_to_process.substring(3,5));
				Date date = new Date(year,month,day,hour,min);
				CharSequence time1 = DateFormat.format("h:mmaa",date);

			time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
				hour = Integer.valueOf(time_to_process.substring(0,2));
				min = Integer.valueOf(time_to_process.substring(3,5));
				Date date2 = new Date(year,month,day,hour,min);
				CharSequence time2 = DateFormat.format("h:mmaa",date2);
			
				alMySchedule.add(new MyScheduleItems(Uri.decode(c.getString(c.getColumnIndex("event_id"))),										Uri.decode(c.getString(c.getColumnIndex("event_name"))),
																	time1.toString() + " - "+ time2.toString(),
																	Uri.decode(c.getString(c.getColumnIndex("event_location"))),
																	Uri.decode(c.getString(c.getColumnIndex("event_room"))),
																	true,c.getString(c.getColumnIndex("event_floor_name"))));
			
	
	
	// Advances the cursor. Without it the loop would not reach the end of the rows.
	c.moveToNext();
		} // end while
		

		c.close();
		// The adapter counts the shared list directly, so getCount reflects the refill just done.
		laMyScheduleDataset.notifyDataSetChanged();
		if (laMyScheduleDataset.getCount() == 0) {
				txtNoSchedule.setText("No Posters Available");
				txtNoSchedule.setVisibility(TextView.VISIBLE);
		} else {
			txtNoSchedule.setVisibility(TextView.GONE);
			lstMySchedule.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Backed by the activity's alMySchedule, so removals and refills done by the activity show up
	 * after a notify.
	 */
	class MyScheduleAdapter extends ArrayAdapter<MyScheduleItems> {

		ArrayList<MyScheduleItems> schedule;

		public MyScheduleAdapter(Context context, int textViewResourceId,
				ArrayList<MyScheduleItems> objects) {
			super(context, textViewResourceId, objects);
			schedule = objects;
		}

		@Override
		public int getCount() {
			return schedule.size();
		}

		@Override
		public MyScheduleItems getItem(int position) {
			return schedule.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the item's hashCode, not from its position or its event id.
			return schedule.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled row views are reused, so every text, icon and listener below is reset on
			// each call.
			if (view == null) {
				// inflate a new View and use as the convertView
				LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_myschedule, null);
			}// end if

			// Now update views
			final MyScheduleItems mySchedule = schedule.get(position);
			TextView txtTitle = (TextView) view.findViewById(R.id.txtScheduleTitle);
			TextView txtTime = (TextView) view.findViewById(R.id.txtScheduleTimings);
			TextView txtLocation = (TextView) view.findViewById(R.id.txtScheduleLocation);
			TextView txtRoom = (TextView) view.findViewById(R.id.txtScheduleRoom);
			ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);

			txtTitle.setText(mySchedule.getTitle());
			txtTime.setText(mySchedule.getTime());
			// A null or blank location shows the placeholder text "Location".
			if (mySchedule.getLocation() == null || mySchedule.getLocation().trim().equals("")) {
				txtLocation.setText("Location");
			}else {
				txtLocation.setText(mySchedule.getLocation());
			}// end if
			txtRoom.setText(mySchedule.getRoom());

			/*** Handling check box events ****/
			CheckBox chkBox = (CheckBox) view.findViewById(R.id.chkSelSchedule);
			chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Toast.makeText(MyPoster.this, "Check changed : " + isChecked,Toast.LENGTH_LONG).show();
				}// end method
			});// end checkbox listener

			/******* Handling delete events *********/
			if (showDeleteButton) {
				imgDelete.setImageResource(R.drawable.del);
			} else {
				imgDelete.setImageResource(R.drawable.arrow);
			}// end if
			// Deletes the event: it removes it from the user's schedule under ConstantData.user_id
			// and from custom events. If checkIsCustom reports "1" it also removes the custom
			// notes. It then drops the row at the captured position and refreshes the list and the
			// empty message.
			view.findViewById(R.id.imgDelete).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DBImporter db = new DBImporter(getApplicationContext());
					try {
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
					db.removeEventFromMySchedule(ConstantData.user_id,mySchedule.getId());
					Log.e("mySchedule.getId()", mySchedule.getId());
					db.removeCustomEvent(mySchedule.getId());
					if(db.checkIsCustom(mySchedule.getId()).equalsIgnoreCase("1")){
						
						db.removeCustomNotes(mySchedule.getId());
					}
					
					db.close();

					alMySchedule.remove(position);
					laMyScheduleDataset.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "Removed from MyPosters", Toast.LENGTH_SHORT).show();
					if (lstMySchedule.getCount() > 0) {
						txtNoSchedule.setVisibility(View.GONE);
					} else {
						txtNoSchedule.setText("No Posters Available");
						txtNoSchedule.setVisibility(View.VISIBLE);
					}// end if
				}// end method 
			});// end button listener
			// Outside edit mode the icon is only an arrow: the delete listener set just above is
			// cleared and the icon made non-clickable, so row clicks go to the list's item
			// listener.
			if (!showDeleteButton) {
				imgDelete.setOnClickListener(null);
				imgDelete.setClickable(false);
			}// end if
			return view;
		}// end method
	}// end class

	/**
	 * Ignores the request and result codes and always reloads the events for selectedDate into the
	 * shared list. It then sets the same adapter again so the rows redraw, and switches between
	 * the list and the empty message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		alMySchedule.clear();
		DBImporter db = new DBImporter(getApplicationContext());

		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		Cursor c = db.getEventInMySchedule(getDate().get(selectedDate).toString(), event_type);
		db.close();
		
		
		while (!c.isAfterLast()) {
			
			String time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
			int year = 0;
				int month = 0;
				int day = 0;
				int hour = Integer.valueOf(time_to_process.substring(0,2));
				int min = Integer.valueOf(time_to_process.substring(3,5));
				Date date = new Date(year,month,day,hour,min);
			CharSequence time1 = DateFormat.format("h:mmaa", date);

			time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
				hour = Integer.valueOf(time_to_process.substring(0,2));
				min = Integer.valueOf(time_to_process.substring(3,5));
				Date date2 = new Date(year,month,day,hour,min);
				CharSequence time2 = DateFormat.format("h:mmaa",date2);
			
				alMySchedule.add(new MyScheduleItems(Uri.decode(c.getString(c.getColumnIndex("event_id"))),										Uri.decode(c.getString(c.getColumnIndex("event_name"))),
																	time1.toString() + " - "+ time2.toString(),
																	Uri.decode(c.getString(c.getColumnIndex("event_location"))),
																	Uri.decode(c.getString(c.getColumnIndex("event_room"))),
																	true,c.getString(c.getColumnIndex("event_floor_name"))));
	
	
	c.moveToNext();
		} // end while
	
		

		c.close();
		// The adapter already holds the refilled list, so setting it again is enough to show the
		// new rows.
		lstMySchedule.setAdapter(laMyScheduleDataset);

		if (lstMySchedule.getCount() > 0) {
			txtNoSchedule.setVisibility(View.GONE);
			lstMySchedule.setVisibility(View.VISIBLE);
		} else {
			txtNoSchedule.setVisibility(View.VISIBLE);
			txtNoSchedule.setText("No Posters Available");
			
			lstMySchedule.setVisibility(View.GONE);
		}// end if
	}
	
	@Override
	protected void onDestroy() {
		  super.onDestroy();
	}
	
	/**
	 * Builds display labels for each event date of event_type, in the same query order as
	 * getDate(). Each dash-separated value (year-month-day) is reparsed with slashes as yyyy/MM/dd
	 * and written as an abbreviated weekday with a period, the full month name and a two-digit
	 * day. Any exception that reaches the outer catch ends the scan, and the labels gathered so
	 * far are returned.
	 */
	public ArrayList<String> formatDate()
	{
		ArrayList<String> newDateStr = new ArrayList<String>();
		try {

			final DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();

			} catch (SQLException e) {
				e.printStackTrace();
			}// end try

			Cursor selectDate;

			selectDate = db.getEventDate(event_type);
			// A null or empty cursor yields an empty list. Otherwise the do-while reads the
			// current row before advancing.
			if(selectDate != null && selectDate.getCount() > 0) 
			{
				do {

					// Also overwrites the activity's date field as a side effect.
					date = selectDate.getString(selectDate.getColumnIndex("event_date"));
				
					SimpleDateFormat curFormater = new SimpleDateFormat("yyyy/MM/dd");
					try {
						Date dateObj = curFormater.parse(date.replace("-", "/"));
						SimpleDateFormat postFormater = new SimpleDateFormat(
								"EEE., MMMM dd");

						newDateStr.add(postFormater.format(dateObj));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} while (selectDate.moveToNext());
			}// end if

			if (selectDate != null && !selectDate.isClosed()) {
				selectDate.close();
			}
   
			db.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return newDateStr;
	}//end method
	
	
	/**
	 * Returns the raw event_date strings for event_type in query order, and an empty list if the
	 * cursor is null or empty or the database step throws. The index of each entry lines up with
	 * selectedDate and dateIndex.
	 */
	private ArrayList<String> getDate()
	{
			ArrayList<String> dateList = new ArrayList<String>();
			try {

				final DBImporter db = new DBImporter(getApplicationContext());
				try {
					db.open();

				} catch (SQLException e) {
					e.printStackTrace();
				}// end try

				Cursor selectDate;
				selectDate = db.getEventDate(event_type);
				if(selectDate != null && selectDate.getCount() > 0) 
				{
					do {

						// Writes the shared date field as formatDate does, so that field holds the
						// last date read by either method.
						date = selectDate.getString(selectDate.getColumnIndex("event_date"));
						try {
							dateList.add(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					} while (selectDate.moveToNext());
				}// end if

				if (selectDate != null && !selectDate.isClosed()) {
					selectDate.close();
				}
	   
				db.close();

			} catch (Exception e) {

				e.printStackTrace();
			}

			return dateList;
	}//end method
	
	
	
	
}// end activity
