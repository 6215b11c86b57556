/*
 * Shows the user's saved schedule one event day at a time and lets the user page between days,
 * open or delete entries, add new ones and open a floor plan or map for an entry. Each day's list
 * merges schedule entries from the database with personal events. onCreate parses a booth-pixel
 * CSV and loads the first day on a background thread. It then posts the UI setup to a main-thread
 * handler, which fills the day labels, wires the day arrows and jumps to today when today is an
 * event day. changeEventList and onActivityResult rebuild the shared alMySchedule list for
 * selectedDate and give the ListView a fresh MyScheduleAdapter, which reads showDeleteButton,
 * floorplanNames and ConstantData.boothPixelsList as it draws rows.
 */
package mobi.melmebex.taxstrategies2013;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;
import mobi.melmebex.taxstrategies2013.data.MyScheduleItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

public class MySchedule extends BaseActivity {

	/**
	 * Edit-mode flag read by MyScheduleAdapter.getView: true gives each row the delete image and a
	 * remove handler, false gives the plain arrow with no click.
	 */
	private boolean showDeleteButton = false;

	private ArrayAdapter laMyScheduleDataset;

	/**
	 * Index into the event-day lists of the day whose entries are loaded; reloads in
	 * onActivityResult and the date extra passed to child screens both use it.
	 */
	private int selectedDate = 0;

	/**
	 * Rows for the loaded day, schedule entries first and personal events after them; the adapter
	 * keeps this same list, so clearing or removing from it changes what the ListView shows once
	 * notified.
	 */
	private ArrayList<MyScheduleItems> alMySchedule;

	/**
	 * Decoded, trimmed floor plan names from the database; a row whose floorplan is in this list
	 * opens an in-app plan, and any other non-empty value is sent to FloorplanMap as an address.
	 */
	private ArrayList<String> floorplanNames;

	private ProgressDialog progressDialog;

	private TextView txtNoSchedule = null;

	private Handler mhandler;

	private ListView lstMySchedule;

	/**
	 * Raw event_date strings, index-aligned with the labels in ConstantData.event_days1; filled
	 * only once the background load has posted its UI setup.
	 */
	private String[] unformated_date;

	/**
	 * Scratch value overwritten by formatDate and getDate with each event_date they read.
	 */
	private String date = "";

	private Button addSession, btnEdit;

	/**
	 * Index of the day label shown between the arrows; the arrow handlers change it and pass it to
	 * changeEventList, which copies it into selectedDate.
	 */
	private int dateIndex = 0;

	/**
	 * Event type passed to getEventInMySchedule on every schedule query.
	 */
	private String event_type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myschedule);

		// Loaded before any row is drawn because getView checks floorplanNames to choose between
		// floor plan and map.
		getFloorplanNames();

		((TextView) findViewById(R.id.topNavigation_txtViewName))
				.setText("MySCHEDULE");
		((ImageView) findViewById(R.id.backButton))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.homeButton).setVisibility(View.GONE);

		addSession = (Button) findViewById(R.id.btnAddPlaces);

		btnEdit = (Button) findViewById(R.id.customButton);
		btnEdit.setText("Edit");
		btnEdit.setVisibility(View.VISIBLE);
		btnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own text holds the edit state: pressing Done leaves edit mode, and
				// pressing Edit enters it. The add button and showDeleteButton follow the text.
				if (btnEdit.getText().toString().equalsIgnoreCase("done")) {
					addSession.setVisibility(View.GONE);
					btnEdit.setText("Edit");
					showDeleteButton = false;
				} else {
					addSession.setVisibility(View.VISIBLE);
					btnEdit.setText("Done");
					showDeleteButton = true;
				}
				// The adapter is null until the background load finishes; notifying redraws the
				// visible rows so getView swaps between delete and arrow images.
				if (laMyScheduleDataset != null) {
					laMyScheduleDataset.notifyDataSetChanged();
				}
			}
		});

		// Opens a chooser dialog; each choice dismisses it and starts its screen with its own
		// request code (0 daily sessions, 1 posters, 2 custom entry), though onActivityResult
		// reloads the list the same way for every code.
		addSession.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final Dialog dialog = new Dialog(MySchedule.this);
					dialog.setContentView(R.layout.custom_dialog_schedule);
					dialog.setTitle(R.string.schedule_dialog_title);
					dialog.setCancelable(true);

					Button btnAddSchedule = (Button) dialog
							.findViewById(R.id.btnAddSchedule);
					Button btnAddCustomSchedule = (Button) dialog
							.findViewById(R.id.btnAddCustomSchedule);

					Button btnCancelCustomSchedule = (Button) dialog
							.findViewById(R.id.btnCancelCustomSchedule);

					Button btnAddPosterEvent = (Button) dialog
							.findViewById(R.id.btnAddPoster);

					btnAddSchedule.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent(getApplicationContext(),
										DailySessions.class);
								i.putExtra("isCalledFromMyShow", true);
								dialog.dismiss();
								startActivityForResult(i, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					btnAddPosterEvent.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent(getApplicationContext(),
										PosterList.class);
								i.putExtra("isCalledFromMyShow", true);
								dialog.dismiss();
								startActivityForResult(i, 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					btnAddCustomSchedule.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												Intent i = new Intent(
														MySchedule.this,
														CustomSchedule.class);
												// The custom entry is created for the loaded day;
												// unformated_date is null until loading finishes,
												// and any exception from this handler is caught and
												// printed.
												i.putExtra(
														"date",
														unformated_date[selectedDate]);
												dialog.dismiss();
												startActivityForResult(i, 2);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
					btnCancelCustomSchedule.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mhandler = new Handler();

		txtNoSchedule = (TextView) findViewById(R.id.txtNoSchedules);
		txtNoSchedule.setVisibility(View.GONE);

		// Indeterminate and cancelable; the posted UI setup dismisses it at its end.
		progressDialog = ProgressDialog.show(MySchedule.this, "Loading",
				"Please Wait..", true, true);

		// Database and CSV work runs off the main thread, and the list and all view changes are
		// handed back through mhandler, which was created on the main thread so its posts run
		// there.
		new Thread(new Runnable() {
			public void run() {

				// Fills ConstantData.boothPixelsList before any adapter exists, since map taps
				// search that list.
				parseCSV();
				// This DBImporter is kept by the arrow handlers below; after the posted setup
				// closes it, changeEventList reopens and closes it on each day change.
				final DBImporter db = new DBImporter(getApplicationContext());
				try {
					db.open();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				ArrayList<String> dates = getDate();
				// selectedDate is still 0, so the first event day loads first. The loop reads from
				// the cursor's current position, so the query must return a cursor already on its
				// first row.
				Cursor c = db.getEventInMySchedule(
						dates.get(selectedDate).toString(), event_type);

				alMySchedule = new ArrayList<MyScheduleItems>();

				while (c.isAfterLast() == false) {

					// Times are URL-decoded HH:mm text: characters 0-1 give the hour and 3-4 the
					// minutes. The Date carries only that time of day for formatting, so 14:30
					// becomes 2:30PM and 09:05 becomes 9:05AM.
					String time_to_process = Uri.decode(c.getString(c
							.getColumnIndex("event_start_time")));

					Date date = new Date(0, 0, 0,
							Integer.valueOf(time_to_process.substring(0, 2)),
							Integer.valueOf(time_to_process.substring(3, 5)));

					CharSequence time1 = DateFormat.format("h:mmaa", date);

					time_to_process = Uri.decode(c.getString(c
							.getColumnIndex("event_end_time")));

					Date date1 = new Date(0, 0, 0,
							Integer.valueOf(time_to_process.substring(0, 2)),
							Integer.valueOf(time_to_process.substring(3, 5)));

					CharSequence time2 = DateFormat.format("h:mmaa", date1);

					// Schedule entries are flagged as not custom and carry room and floor name,
					// which drive the map link and the delete path in the adapter.
					alMySchedule
							.add(new MyScheduleItems(Uri.decode(c.getString(c
									.getColumnIndex("event_id"))), Uri
									.decode(c.getString(c
											.getColumnIndex("event_name"))),
									time1.toString() + " - "
											+ time2.toString(), Uri.decode(c
											.getString(c
													.getColumnIndex("event_location"))), (Uri.decode(c.getString(c
															.getColumnIndex("event_room")))), false, c
															.getString(c
																	.getColumnIndex("event_floor_name")))

					);

					c.moveToNext();
				}

				if (c != null) {
					c.close();
				}

				// Personal events are appended after schedule entries for the same date with empty
				// room and floorplan and the custom flag. Their rows therefore hide the map link,
				// open CustomSchedule on tap and delete through removeCustomEvent.
				c = db.getPersonalEvents(dates.get(selectedDate).toString());

				if (c != null && c.getCount() > 0) {

					while (c.isAfterLast() == false) {

						String time_to_process = Uri.decode(c.getString(c
								.getColumnIndex("event_start_time")));

						Date date = new Date(0, 0, 0, Integer
								.valueOf(time_to_process.substring(0, 2)),
								Integer.valueOf(time_to_process.substring(3, 5)));

						CharSequence time1 = DateFormat.format("h:mmaa", date);

						time_to_process = Uri.decode(c.getString(c
								.getColumnIndex("event_end_time")));

						Date date1 = new Date(0, 0, 0, Integer
								.valueOf(time_to_process.substring(0, 2)),
								Integer.valueOf(time_to_process.substring(3, 5)));

						CharSequence time2 = DateFormat.format("h:mmaa", date1);

						alMySchedule.add(new MyScheduleItems(Uri.decode(c
								.getString(c.getColumnIndex("event_id"))), Uri
								.decode(c.getString(c
										.getColumnIndex("event_name"))), time1
								.toString()
								+ " - "
								+ time2.toString(), Uri.decode(c.getString(c
								.getColumnIndex("event_location"))), "", true,
								""));
						c.moveToNext();
					}

				} else {
					Log.e("Personal Note", "No notes found");
				}

				if (c != null) {
					c.close();
				}

				lstMySchedule = (ListView) findViewById(R.id.lstMySchedule);

				mhandler.post(new Runnable() {
					public void run() {

						laMyScheduleDataset = new MyScheduleAdapter(
								MySchedule.this, R.layout.row_myschedule,
								alMySchedule);
						lstMySchedule.setAdapter(laMyScheduleDataset);

						if (alMySchedule.size() > 0) {
							txtNoSchedule.setVisibility(View.GONE);
						} else {
							txtNoSchedule.setVisibility(View.VISIBLE);
						}

						// Both loops store the converted list in ConstantData on every pass.
						// toArray with an array shorter than the list returns a new full-size
						// array, so each pass stores the whole list. With no event days the loops
						// do not run, and the ConstantData arrays keep their earlier values.
						for (int i = 0; i < formatDate().size(); i++) {
							Log.e("ArrayListData", formatDate().get(i)
									.toString());
							ConstantData.event_days1 = formatDate().toArray(
									new String[i]);
						}
						for (int i = 0; i < getDate().size(); i++) {
							ConstantData.unformated_date = getDate().toArray(
									new String[i]);
						}
						final String[] array_spinner = ConstantData.event_days1;
						unformated_date = ConstantData.unformated_date;
						final ImageView dateLeft = (ImageView) findViewById(R.id.date_left);
						final ImageView dateRigth = (ImageView) findViewById(R.id.date_right);

						final TextView txtDateEvent = ((TextView) findViewById(R.id.txt_date_event));
						// dateIndex starts at 0, matching the day loaded above.
						txtDateEvent.setText(array_spinner[dateIndex]);
						dateLeft.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The arrows stop at the first and last day; each move reloads
								// through changeEventList, which also updates selectedDate.
								if (dateIndex > 0) {
									dateIndex = dateIndex - 1;
									txtDateEvent
											.setText(array_spinner[dateIndex]);
									changeEventList(dateIndex, db);
								}
							}
						});

						dateRigth.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (dateIndex < array_spinner.length - 1) {
									dateIndex = dateIndex + 1;
									txtDateEvent
											.setText(array_spinner[dateIndex]);
									changeEventList(dateIndex, db);
								}
							}
						});

						lstMySchedule
								.setOnItemClickListener(new OnItemClickListener() {
									// Schedule entries open SessionDetails2 by event id, and
									// personal entries open CustomSchedule by id; both pass the
									// loaded day's raw date.
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int pos, long arg3) {
										final MyScheduleItems item = alMySchedule
												.get(pos);

										if (!item.isCustomSchedule()) {
											Intent i = new Intent(
													getApplicationContext(),
													SessionDetails2.class);
											i.putExtra("isInMyShow", true);
											i.putExtra("event_id", item.getId());
											i.putExtra("date",
													unformated_date[selectedDate]);
											startActivityForResult(i, 0);
										} else {

											Intent i = new Intent(
													getApplicationContext(),
													CustomSchedule.class);
											i.putExtra("id", item.getId());
											i.putExtra("date",
													unformated_date[selectedDate]);
											startActivityForResult(i, 0);
										}
									}
								});

						// Today is formatted with the same pattern as the day labels so the two
						// can be compared as strings; on a match that day is selected and loaded
						// in place of the first day.
						Date date = new Date();
						SimpleDateFormat postFormater = new SimpleDateFormat(
								"EEE., MMMM dd");
						String todayDate = postFormater.format(date);
						boolean isDateFound = false;
						int pos = 0;
						for (int i = 0; i < array_spinner.length; i++) {
							pos = i;
							String str = array_spinner[i];
							if (str.equals(todayDate)) {
								isDateFound = true;
								break;
							}
						}

						if (isDateFound) {
							selectedDate = pos;
							dateIndex = selectedDate;
							txtDateEvent.setText(array_spinner[selectedDate]);
							changeEventList(selectedDate, db);
						}

						// Closes the connection opened at the start of the load; later reloads
						// reopen this same object.
						db.close();
						progressDialog.dismiss();
					}
				});
			}
		}).start();

	}

	/**
	 * Called on the main thread by the arrow handlers and the today match. It sets selectedDate,
	 * empties the shared list and refills it for the given day with the same two queries and row
	 * building as the first load. Then it installs a new adapter and toggles the empty-state text.
	 */
	private void changeEventList(int index, DBImporter db) {
		selectedDate = index;
		alMySchedule.clear();

		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// index selects from the raw date list, which lines up with the labels because both lists
		// come from getEventDate in the same order.
		ArrayList<String> dates = getDate();
		Cursor c = db.getEventInMySchedule(dates.get(index).toString(),
				event_type);

		while (c.isAfterLast() == false) {

			String time_to_process = Uri.decode(c.getString(c
					.getColumnIndex("event_start_time")));

			Date date = new Date(0, 0, 0,
					Integer.valueOf(time_to_process.substring(0, 2)),
					Integer.valueOf(time_to_process.substring(3, 5)));

			CharSequence time1 = DateFormat.format("h:mmaa", date);

			time_to_process = Uri.decode(c.getString(c
					.getColumnIndex("event_end_time")));

			Date date1 = new Date(0, 0, 0,
					Integer.valueOf(time_to_process.substring(0, 2)),
					Integer.valueOf(time_to_process.substring(3, 5)));

			CharSequence time2 = DateFormat.format("h:mmaa", date1);

			alMySchedule
					.add(new MyScheduleItems(Uri.decode(c.getString(c
							.getColumnIndex("event_id"))), Uri.decode(c
							.getString(c.getColumnIndex("event_name"))), time1
							.toString()
							+ " - " + time2.toString(), Uri.decode(c
							.getString(c.getColumnIndex("event_location"))),
							(Uri.decode(c.getString(c
									.getColumnIndex("event_room")))), false, c
									.getString(c.getColumnIndex("event_floor_name")))

			);

			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		c = db.getPersonalEvents(dates.get(index).toString());

		if (c != null && c.getCount() > 0) {

			while (c.isAfterLast() == false) {

				String time_to_process = Uri.decode(c.getString(c
						.getColumnIndex("event_start_time")));

				Date date = new Date(0, 0, 0,
						Integer.valueOf(time_to_process.substring(0, 2)),
						Integer.valueOf(time_to_process.substring(3, 5)));

				CharSequence time1 = DateFormat.format("h:mmaa", date);

				time_to_process = Uri.decode(c.getString(c
						.getColumnIndex("event_end_time")));

				Date date1 = new Date(0, 0, 0,
						Integer.valueOf(time_to_process.substring(0, 2)),
						Integer.valueOf(time_to_process.substring(3, 5)));

				CharSequence time2 = DateFormat.format("h:mmaa", date1);

				alMySchedule.add(new MyScheduleItems(Uri.decode(c.getString(c
						.getColumnIndex("event_id"))), Uri.decode(c
						.getString(c.getColumnIndex("event_name"))), time1
						.toString()
						+ " - " + time2.toString(), Uri.decode(c.getString(c
						.getColumnIndex("event_location"))), "", true, ""));
				c.moveToNext();
			}

		}

		if (c != null) {
			c.close();
		}

		laMyScheduleDataset = new MyScheduleAdapter(MySchedule.this,
				R.layout.row_myschedule, alMySchedule);
		lstMySchedule.setAdapter(laMyScheduleDataset);
		if (laMyScheduleDataset.getCount() == 0) {
			txtNoSchedule.setVisibility(View.VISIBLE);
		} else {
			txtNoSchedule.setVisibility(View.GONE);
		}
		db.close();
	}

	/**
	 * Runs whenever any screen started from here returns, whatever the request or result code. It
	 * rebuilds the list for selectedDate with a new DBImporter so additions, edits and deletions
	 * made there show up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		alMySchedule.clear();

		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		ArrayList<String> dates = getDate();
		Cursor c = db.getEventInMySchedule(
				dates.get(selectedDate).toString(), event_type);

		while (c.isAfterLast() == false) {

			String time_to_process = Uri.decode(c.getString(c
					.getColumnIndex("event_start_time")));

			Date date = new Date(0, 0, 0,
					Integer.valueOf(time_to_process.substring(0, 2)),
					Integer.valueOf(time_to_process.substring(3, 5)));

			CharSequence time1 = DateFormat.format("h:mmaa", date);

			time_to_process = Uri.decode(c.getString(c
					.getColumnIndex("event_end_time")));

			Date date1 = new Date(0, 0, 0,
					Integer.valueOf(time_to_process.substring(0, 2)),
					Integer.valueOf(time_to_process.substring(3, 5)));

			CharSequence time2 = DateFormat.format("h:mmaa", date1);

			alMySchedule
					.add(new MyScheduleItems(Uri.decode(c.getString(c
							.getColumnIndex("event_id"))), Uri.decode(c
							.getString(c.getColumnIndex("event_name"))), time1
							.toString()
							+ " - " + time2.toString(), Uri.decode(c
							.getString(c.getColumnIndex("event_location"))),
							(Uri.decode(c.getString(c
									.getColumnIndex("event_room")))), false, c
									.getString(c.getColumnIndex("event_floor_name")))

			);

			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		c = db.getPersonalEvents(dates.get(selectedDate).toString());

		if (c != null && c.getCount() > 0) {

			while (c.isAfterLast() == false) {

				String time_to_process = Uri.decode(c.getString(c
						.getColumnIndex("event_start_time")));

				Date date = new Date(0, 0, 0,
						Integer.valueOf(time_to_process.substring(0, 2)),
						Integer.valueOf(time_to_process.substring(3, 5)));

				CharSequence time1 = DateFormat.format("h:mmaa", date);

				time_to_process = Uri.decode(c.getString(c
						.getColumnIndex("event_end_time")));

				Date date1 = new Date(0, 0, 0,
						Integer.valueOf(time_to_process.substring(0, 2)),
						Integer.valueOf(time_to_process.substring(3, 5)));

				CharSequence time2 = DateFormat.format("h:mmaa", date1);

				alMySchedule.add(new MyScheduleItems(Uri.decode(c.getString(c
						.getColumnIndex("event_id"))), Uri.decode(c
						.getString(c.getColumnIndex("event_name"))), time1
						.toString()
						+ " - " + time2.toString(), Uri.decode(c.getString(c
						.getColumnIndex("event_location"))), "", true, ""));
				c.moveToNext();
			}
		}

		if (c != null) {
			c.close();
		}

		db.close();

		laMyScheduleDataset = new MyScheduleAdapter(MySchedule.this,
				R.layout.row_myschedule, alMySchedule);
		lstMySchedule.setAdapter(laMyScheduleDataset);
		// The ListView count comes from the adapter just set, so the empty text shows only when
		// neither query returned a row.
		if (lstMySchedule.getCount() > 0) {
			txtNoSchedule.setVisibility(View.GONE);
		} else {
			txtNoSchedule.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the booth data shared through ConstantData, filled by parseCSV and by map taps,
		// so no later screen reads what this one left.
		super.onDestroy();
		ConstantData.boothPixels = null;
		ConstantData.boothPixelsList = null;
	}

	/**
	 * Binds MyScheduleItems to row_myschedule views. It keeps the list it was given, which is
	 * alMySchedule, so removals from that list appear after notifyDataSetChanged.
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
			return schedule.get(position).hashCode();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled views keep their earlier listeners and visibility, which is why every
			// branch below sets the map link's visibility and handler and the delete image again.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_myschedule, null);
			}

			final MyScheduleItems mySchedule = schedule.get(position);

			TextView txtTitle = (TextView) view
					.findViewById(R.id.txtScheduleTitle);
			TextView txtTime = (TextView) view
					.findViewById(R.id.txtScheduleTimings);
			TextView txtLocation = (TextView) view
					.findViewById(R.id.txtScheduleLocation);
			TextView txtRoom = (TextView) view
					.findViewById(R.id.txtScheduleRoom);

			ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);

			txtTitle.setText(mySchedule.getTitle());
			txtTime.setText(mySchedule.getTime());

			// A null or blank location shows the placeholder text Location.
			if (mySchedule.getLocation() == null || mySchedule.getLocation().trim().equals("")) {
				txtLocation.setText("Location");
			} else {
				txtLocation.setText(mySchedule.getLocation());
			}

			txtRoom.setText(mySchedule.getRoom());

			try {
				final LinearLayout mapIt = (LinearLayout) view.findViewById(R.id.mapIT);

				// Personal events carry an empty floorplan, so their map link is hidden.
				if (TextUtils.isEmpty(mySchedule.getFloorplan())
						|| mySchedule.getFloorplan().trim().equals("")) {
					mapIt.setVisibility(View.GONE);
				} else {

					// Known floor plan names open an in-app plan; any other value is treated as an
					// address and opened in FloorplanMap.
					if (floorplanNames.contains(Uri.decode(mySchedule.getFloorplan()).trim())) {

						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent i;
								DBImporter db = new DBImporter(
										getApplicationContext());
								try {
									db.open();
								} catch (SQLException e) {
									e.printStackTrace();
								}

								Cursor c_floorplan = null;
								boolean pixilation = false;

								// Looks for a booth whose name equals the row's room, ignoring
								// case. A match is stored in ConstantData.boothPixels, and its
								// encoded room name selects the floor plan. Without a match,
								// boothPixels is cleared and the row's own floorplan is used. When
								// the CSV list is null or empty, the search is skipped and
								// boothPixels keeps its earlier value.
								if (ConstantData.boothPixelsList != null && ConstantData.boothPixelsList
										.size() > 0) {
									int index = -1;
									for (int i1 = 0; i1 < ConstantData.boothPixelsList
											.size(); i1++) {
										if (ConstantData.boothPixelsList
												.get(i1)
												.getBoothName()
												.equalsIgnoreCase(
														mySchedule
																.getRoom())) {
											index = i1;
											break;
										}
									}
									if (index != -1) {
										ConstantData.boothPixels = ConstantData.boothPixelsList
												.get(index);
										pixilation = true;
									} else {
										ConstantData.boothPixels = null;
									}
								}

								if (pixilation) {
									c_floorplan = db
											.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels
													.getRoomName()));
								} else {
									c_floorplan = db
											.getFloorPlanDetail(mySchedule.getFloorplan());
								}

								// When a plan row is found, HallLayoutImage gets its decoded name
								// and image file name; otherwise the general HallLayout screen
								// opens. The cursor is read at its current position without moving
								// first.
								if (c_floorplan != null && c_floorplan.getCount() > 0) {

									String imageName = c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));

									String floorName = Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));

									i = new Intent(
											getApplicationContext(),
											HallLayoutImage.class);

									i.putExtra("floorPlanName", floorName);

									i.putExtra("floorPlanImage", imageName);

									startActivityForResult(i, 0);
								} else {
									i = new Intent(
											MySchedule.this, HallLayout.class);
									startActivityForResult(i, 0);
								}

								if (c_floorplan != null) {
									c_floorplan.close();
								}
								db.close();

							}
						});

					} else {
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(MySchedule.this,
										FloorplanMap.class);
								i.putExtra("Address",
										Uri.decode(mySchedule.getFloorplan()).trim());
								startActivity(i);
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Toggling the checkbox only shows a toast with the new state; nothing is stored.
			CheckBox chkBox = (CheckBox) view.findViewById(R.id.chkSelSchedule);
			chkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Toast toast = Toast.makeText(MySchedule.this,
							"Check changed : " + isChecked, Toast.LENGTH_LONG);
					toast.show();
				}
			});

			// In edit mode a tap deletes in the database and then from alMySchedule. Schedule
			// entries are removed from the schedule of ConstantData.user_id and their custom notes
			// are cleared, while personal events are deleted outright. position is the one
			// captured when the row was bound, and notifyDataSetChanged rebinds the rows so later
			// taps use current positions.
			if (showDeleteButton) {
				imgDelete.setImageResource(R.drawable.del);

				view.findViewById(R.id.imgDelete).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DBImporter db = new DBImporter(
								getApplicationContext());
						try {
							db.open();
						} catch (SQLException e) {
							e.printStackTrace();
						}

						if (!mySchedule.isCustomSchedule()) {
							db.removeEventFromMySchedule(
									ConstantData.user_id, mySchedule.getId());
							db.removeCustomNotes(mySchedule.getId());
						} else {

							db.removeCustomEvent(mySchedule.getId());
						}
						Log.e("mySchedule.getId()", mySchedule.getId());
						db.close();

						alMySchedule.remove(position);
						laMyScheduleDataset.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(),
								"Removed from Myschedule", Toast.LENGTH_SHORT)
								.show();
						if (lstMySchedule.getCount() > 0) {
							txtNoSchedule.setVisibility(View.GONE);
						} else {
							txtNoSchedule.setVisibility(View.VISIBLE);
						}
					}
				});

			} else {
				// Outside edit mode the image is only a row arrow and takes no clicks.
				imgDelete.setImageResource(R.drawable.arrow);
				imgDelete.setOnClickListener(null);
				imgDelete.setClickable(false);
			}
			return view;

		}
	}

	/**
	 * Builds the day labels from getEventDate rows. Each event_date has dashes replaced by
	 * slashes, is parsed as yyyy/MM/dd, and is reformatted as abbreviated weekday, period and
	 * comma, full month name and two-digit day. A parse failure throws java.text.ParseException,
	 * which the inner android.net.ParseException catch does not match. The outer catch then ends
	 * the loop, and the labels built so far are returned.
	 */
	@SuppressLint("SimpleDateFormat")
	public ArrayList<String> formatDate() {
		ArrayList<String> newDateStr = new ArrayList<String>();
		try {

			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Cursor selectDate = db.getEventDate();
			if (selectDate != null && selectDate.getCount() > 0) {

				do {
					date = selectDate.getString(selectDate
							.getColumnIndex("event_date"));

					SimpleDateFormat curFormater = new SimpleDateFormat(
							"yyyy/MM/dd");
					Date dateObj;
					try {
						dateObj = curFormater.parse(date.replace("-", "/"));
						SimpleDateFormat postFormater = new SimpleDateFormat(
								"EEE., MMMM dd");
						String newDateStr1 = postFormater.format(dateObj);
						newDateStr.add(newDateStr1);
					} catch (ParseException e) {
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
	 * Returns the raw event_date strings in the same query order formatDate uses, so a label's
	 * index also finds its raw date. With no rows the list is empty, and on a failure it holds
	 * what was read before it.
	 */
	private ArrayList<String> getDate() {
		ArrayList<String> dateList = null;
		try {
			dateList = new ArrayList<String>();
			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Cursor selectDate = db.getEventDate();
			if (selectDate != null && selectDate.getCount() > 0) {

				do {
					date = selectDate.getString(selectDate
							.getColumnIndex("event_date"));

					try {
						dateList.add(date);
					} catch (ParseException e) {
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

	/**
	 * Reads the booth-pixel CSV named by the database into a new ConstantData.boothPixelsList.
	 * Each line with a non-empty first field yields a booth from fields 0 to 5: name, x, y, image
	 * width, image height and room name. Such a line with fewer than six fields throws, which
	 * stops reading but keeps earlier rows. If neither location opens, reader stays null, the
	 * first readLine throws, and the list stays empty.
	 */
	private void parseCSV() {
		DBImporter db = new DBImporter(getApplicationContext());
		BufferedReader reader = null;
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String csvFile = db.getCsvFileNameForSchedule();
		db.close();
		InputStream stream = null;

		try {
			// Assets are tried first; an IOException leaves stream null for the fallback below.
			stream = getAssets().open(csvFile);
		} catch (IOException e) {
			// ignore
		}

		try {
			// Not bundled in the assets: read it from the data directory instead
			if (stream == null) {
				csvFile = ConstantData.DirectoryPath + csvFile;

				stream = new FileInputStream(csvFile);

				reader = new BufferedReader(new InputStreamReader(stream));
			} else {
				reader = new BufferedReader(new InputStreamReader(stream));
			}
		} catch (Exception e) {
			// ignore
		}

		String line = null;
		// The list is replaced before reading, so a failed read leaves an empty list, not the
		// previous contents.
		ConstantData.boothPixelsList = new ArrayList<BoothPixels>();
		try {
			while ((line = reader.readLine()) != null) {
				String[] RowData = line.split(",");
				if (RowData != null && RowData.length > 0
						&& RowData[0] != null
						&& !RowData[0].equalsIgnoreCase("")) {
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
		} catch (Exception e) {
			Log.e("Error :", e.toString());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

	}

	/**
	 * Fills floorplanNames from the first column of getFloorPlanNames, trimming the raw text
	 * before URL-decoding it. An SQLException from open or the query leaves whatever names were
	 * already added.
	 */
	private void getFloorplanNames() {
		floorplanNames = new ArrayList<String>();

		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
			Cursor c = db.getFloorPlanNames();

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				while (c.isAfterLast() == false) {
					floorplanNames.add(Uri.decode(c.getString(0).trim()));

					c.moveToNext();
				}
			}
			if (c != null)
				c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (db != null) {
			db.close();
		}
	}

}
