/*
 * Collects a personal event's title, location, notes and start and end times for the date passed
 * in the launching intent. It inserts the event through DBImporter, or, when an "id" extra is
 * present, loads that event and updates it. Tapping a time field opens a TimePickerDialog whose
 * shared listener writes 12-hour "h:mm AM/PM" text into the field and "HH:mm:ss" into startTime or
 * endTime, which are the values saved. The btnTime field records which field opened the picker,
 * and status keeps the end picker closed until the start field has been touched. After an insert,
 * a calendar edit intent is started with the event's start and end as epoch milliseconds.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class CustomSchedule extends BaseActivity {
	private EditText edtTitle;
	private EditText edtLocation;
	private EditText edtNotes;
	/**
	 * Both time fields are EditTexts used as tap targets, and their text is the 12-hour display
	 * form compared in onTimeSet.
	 */
	private EditText btnStartTime;
	private EditText btnEndTime;
	/**
	 * Holds the field whose picker is open; onTimeSet compares it by reference with btnStartTime
	 * and btnEndTime to pick its branch.
	 */
	private EditText btnTime;
	/**
	 * startTime and endTime hold the "HH:mm:ss" values written to the database. In edit mode they
	 * are seeded from the stored times, so an update without re-picking keeps the original times.
	 */
	private String id, date, Cid, Ctitle, Clocation, Cstime, Cetime, Cnotes,
			startTime, endTime;
	private Cursor c;
	private final int STARTTIME_DIALOG_ID = 0;
	private final int ENDTIME_DIALOG_ID = 1;
	/**
	 * The pickers open at these values. The listener's mHour is a local that shadows this field,
	 * so picking a time does not change it.
	 */
	private int mHour;
	private int mMinute;
	private Bundle bundle = null;
	private Button btnSubmit;
	private Button btnCancel;
	private Button btnUpdate;
	/**
	 * Set to true when the start field is touched or clicked; until then the end field only shows
	 * a toast.
	 */
	private boolean status = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.customschedule);
		TextView txtView = (TextView) findViewById(R.id.topNavigation_txtViewName);
		txtView.setText("PERSONAL EVENT");

		ImageView home = (ImageView) findViewById(R.id.homeButton);
		home.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent home = new Intent(getApplicationContext(),
						Home_Grid.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				return true;

			}
		});
		ImageView back = (ImageView) findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Log.e("ConstantData.isCustomSchedule",
				"" + ConstantData.isCustomSchedule);

		btnStartTime = (EditText) findViewById(R.id.btnStartTime);
		btnEndTime = (EditText) findViewById(R.id.btnEndTime);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnCancel = (Button) findViewById(R.id.btnCancelSchedule);
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		edtTitle = (EditText) findViewById(R.id.edtTitle);
		edtLocation = (EditText) findViewById(R.id.edtLocation);
		edtNotes = (EditText) findViewById(R.id.edtNotes);
		bundle = getIntent().getExtras();
		// The launching intent must carry extras; "date" is the event day and is later parsed as
		// "yyyy-MM-dd" by showCalender.
		date = bundle.getString("date");

		Log.e("date from custom schedule", date);

		Cid = getIntent().getExtras().getString("id");

		// An event id means an existing personal event is being edited
		if (Cid != null) {
			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
			// Stored text columns are Uri-encoded, so each value is decoded before it is shown.
			Cursor c = db.getPersonalEventDetails(Cid);
			Ctitle = Uri
					.decode(c.getString(c.getColumnIndex("event_name")));
			Clocation = Uri.decode(c.getString(c
					.getColumnIndex("event_location")));
			Cstime = Uri.decode(c.getString(c
					.getColumnIndex("event_start_time")));
			Cetime = Uri.decode(c.getString(c
					.getColumnIndex("event_end_time")));
			Cnotes = Uri.decode(c.getString(c.getColumnIndex("notes")));

			// Notes may store line breaks as either "<br />" or "[br]"; both become newlines for
			// the EditText.
			Cnotes = Cnotes.replace("<br />", "\n");
			Cnotes = Cnotes.replace("[br]", "\n");

			if (c != null)
				c.close();
			db.close();

			if (Cstime != null) {
				startTime = Cstime;
			}
			if (Cetime != null) {
				endTime = Cetime;
			}

			btnUpdate.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.GONE);
		}

		// Stored times are read by fixed position: characters 0-1 are the hour and 3-4 the minute.
		// For example, "14:05:00" gives 14 and 5 and is shown as "2:05 PM". The zero year, month
		// and day do not matter, because only the time is formatted.
		if (Cid != null) {
			String upStime = Cstime;
			String upEtime = Cetime;

			int year = 0;
			int month = 0;
			int day = 0;

			int hour = Integer.valueOf(upStime.substring(0, 2));
			int min = Integer.valueOf(upStime.substring(3, 5));

			Date date = new Date(year, month, day, hour, min);
			CharSequence StimeUpdated = DateFormat.format("h:mm a", date);

			int Ehour = Integer.valueOf(upEtime.substring(0, 2));
			int Emin = Integer.valueOf(upEtime.substring(3, 5));

			Date Edate = new Date(year, month, day, Ehour, Emin);
			CharSequence EtimeUpdated = DateFormat.format("h:mm a", Edate);

			edtTitle.setText(Ctitle);
			edtLocation.setText(Clocation);
			edtNotes.setText(Cnotes);
			btnStartTime.setText(StimeUpdated);
			btnEndTime.setText(EtimeUpdated);

			btnSubmit.setVisibility(View.GONE);
			btnUpdate.setVisibility(View.VISIBLE);
		}

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					if (validateControls())
						updateData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Returning true consumes the touch, so the EditText's own handling, including keyboard
		// text entry, does not run and the field changes only through the picker.
		btnStartTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					status = true;
					btnTime = btnStartTime;
					showDialog(STARTTIME_DIALOG_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		btnEndTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (status) {
						btnTime = btnEndTime;
						showDialog(ENDTIME_DIALOG_ID);
					} else
						Toast.makeText(CustomSchedule.this,
								"Please select start time first",
								Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}
		});

		// The click listeners repeat the touch logic for clicks that do not arrive as touches.
		btnStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					status = true;
					btnTime = btnStartTime;
					showDialog(STARTTIME_DIALOG_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (status) {
						btnTime = btnEndTime;
						showDialog(ENDTIME_DIALOG_ID);
					} else
						Toast.makeText(CustomSchedule.this,
								"Please select start time first",
								Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (validateControls())
						addCustomEvent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Both ids build the same picker with the same listener, and the field to update comes from
	 * btnTime, which is set before showDialog. Managed dialogs are created once per id and then
	 * reused.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			switch (id) {
			case STARTTIME_DIALOG_ID:
				return new TimePickerDialog(this, mSTimePickerListener, mHour,
						mMinute, false);
			case ENDTIME_DIALOG_ID:
				return new TimePickerDialog(this, mSTimePickerListener, mHour,
						mMinute, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener mSTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			int mMin = minute;
			int mHour = hour;
			String ampm;

			// Convert the 24-hour picker value to a 12-hour display value
			if (hour - 12 >= 0) {
				if (hour - 12 == 0) {
					ampm = "PM";
					mHour = 12;
				} else {
					ampm = "PM";
					mHour = hour - 12;
				}
			} else if (hour == 0) {
				mHour = 12;
				ampm = "AM";
			} else {
				ampm = "AM";
			}
			String time = mHour + ":" + (mMin <= 9 ? "0" + mMin : "" + mMin)
					+ " " + ampm;

			boolean flag;

			// For the end field, the picked time is saved as "HH:mm:ss" (15:05 becomes "15:05:00")
			// and the old endTime is kept for restoring. Both display strings are then parsed on
			// the same fixed day, so only the times are compared. An end before the start clears
			// the field and restores endTime.
			if (btnTime == btnEndTime) {
				try {
					SimpleDateFormat curFormater = new SimpleDateFormat(
							"HH:mm");
					Date dateObj24 = curFormater.parse(pad(hour) + ":"
							+ pad(minute));
					SimpleDateFormat postFormater24 = new SimpleDateFormat(
							"HH:mm:ss");
					String lastEndTime = endTime;
					endTime = postFormater24.format(dateObj24);
					Log.e("endTime", endTime + "");

					Date sDate = getLongDate("05/05/05 "
							+ btnStartTime.getText().toString());
					Date eDate = getLongDate("05/05/05 " + time);

					if (sDate.getTime() > eDate.getTime())
						flag = true;
					else
						flag = false;

					if (flag == true) {
						if (btnTime == btnEndTime) {
							showMessage("Required",
									"Please enter end time greater than start time.");
						}
						btnTime.setText("");
						endTime = lastEndTime;
					} else
						btnTime.setText(time);

					// Identical start and end text, such as "3:05 PM" for both, is rejected the
					// same way, so the end must be strictly later.
					if (btnStartTime
							.getText()
							.toString()
							.trim()
							.equalsIgnoreCase(
									btnEndTime.getText().toString().trim())) {
						showMessage("Required",
								"Please enter end time greater than start time.");
						btnTime.setText("");
						endTime = lastEndTime;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (btnTime == btnStartTime) {
				btnTime.setText(time);
				try {
					SimpleDateFormat curFormater = new SimpleDateFormat(
							"HH:mm");
					Date dateObj24 = curFormater.parse(pad(hour) + ":"
							+ pad(minute));
					SimpleDateFormat postFormater24 = new SimpleDateFormat(
							"HH:mm:ss");
					String lastStartTime = startTime;
					startTime = postFormater24.format(dateObj24);
					Log.e("startTime", startTime + "");

					if (!btnEndTime.getText().toString().equals("")) {
						Date sDate = getLongDate("05/05/05 "
								+ btnStartTime.getText().toString());
						Date eDate = getLongDate("05/05/05 "
								+ btnEndTime.getText().toString());

						if (sDate.getTime() > eDate.getTime())
							flag = true;
						else
							flag = false;

						if (flag == true) {
							if (btnTime == btnStartTime) {
								showMessage("Required",
										"Please enter start time smaller than end time.");
							}
							btnTime.setText("");
							startTime = lastStartTime;
						} else
							btnTime.setText(time);

						if (btnStartTime
								.getText()
								.toString()
								.trim()
								.equalsIgnoreCase(
										btnEndTime.getText().toString().trim())) {
							showMessage("Required",
									"Please enter start time smaller than end time.");
							btnTime.setText("");
							startTime = lastStartTime;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// Parses a "MM/dd/yy h:mm AM|PM" string; returns null if it cannot be parsed
	public Date getLongDate(String date) {

		// Cuts the string at '/', '/', space, ':' and space. For example, "05/05/05 3:05 PM" gives
		// month 5, day 5, year 5, hour 3, minute 5 and "PM". Hour 12 becomes 0 because
		// Calendar.HOUR counts 0-11 within AM or PM, so "12:30 AM" is 00:30 and "12:30 PM" is
		// 12:30.
		try {
			String local_date = date, _month, s, _year;
			int day, month, year;
			_month = local_date.substring(0, local_date.indexOf('/'));
			local_date = local_date.substring(local_date.indexOf('/') + 1);
			s = local_date.substring(0, local_date.indexOf('/'));
			local_date = local_date.substring(local_date.indexOf('/') + 1);
			_year = local_date.substring(0, local_date.indexOf(" "));
			local_date = local_date.substring(local_date.indexOf(" ") + 1);

			day = Integer.parseInt(s);
			month = Integer.parseInt(_month);
			year = Integer.parseInt(_year);

			String _hour = local_date
					.substring(0, local_date.indexOf(":"));
			local_date = local_date.substring(local_date.indexOf(":") + 1);
			String _minute = local_date.substring(0,
					local_date.indexOf(" "));
			local_date = local_date.substring(local_date.indexOf(" ") + 1);

			int hour = Integer.parseInt(_hour);
			int minute = Integer.parseInt(_minute);
			if(hour == 12)
				hour = 0;
			
			Calendar calendar = Calendar.getInstance();

			// AM_PM is set only for an "AM" or "PM" suffix; any other suffix leaves the current
			// half of the day.
			if (local_date.equalsIgnoreCase("AM"))
				calendar.set(Calendar.AM_PM, Calendar.AM);
			else if (local_date.equalsIgnoreCase("PM"))
				calendar.set(Calendar.AM_PM, Calendar.PM);

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.HOUR, hour);
			calendar.set(Calendar.MINUTE, minute);

			return calendar.getTime();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Zero-pads to two digits so "HH:mm" parsing gets, for example, "07" for 7, while 12 stays
	 * "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Text is Uri-encoded to match the decoding in onCreate, and the times sent are the "HH:mm:ss"
	 * values in startTime and endTime. A positive result reports success, and dismissing either
	 * message closes the screen through showMsg.
	 */
	private void updateData() {
		try {
			Log.e("loggggggg", btnStartTime.getText().toString().trim());
			Log.e("loggggggg", btnStartTime.getText().toString().trim());

			DBImporter dbImporter = new DBImporter(getApplicationContext());
			dbImporter.open();

			long id = dbImporter.updateCustomSchedule(Cid, Uri.encode(edtTitle
					.getText().toString().trim()), date, startTime, endTime,
					Uri.encode(edtLocation.getText().toString().trim()),
					Uri.encode(edtNotes.getText().toString().trim()));

			if (id > 0)
				showMsg("Success", "Personal event successfully updated.");
			else
				showMsg("Error", "Some error occured.");

			dbImporter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Title is checked before location, and text made only of spaces counts as empty. Only the
	 * first missing field is reported, and its OK button moves focus to that field.
	 */
	private boolean validateControls() {
		try {
			if (edtTitle.getText().toString().trim().equals("")) {
				showMessage("Required", "Please provide title", edtTitle);
				return false;
			} else if (edtLocation.getText().toString().trim().equals("")) {
				showMessage("Required", "Please provide location", edtLocation);
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * After the insert, the highest event_id stored under the same encoded title is read into the
	 * id field.
	 */
	private void addCustomEvent() {

		try {
			DBImporter db = new DBImporter(getApplicationContext());
			db.open();
			db.addCustomSchedule(Uri.encode(edtTitle.getText().toString().trim()),
					date, startTime, endTime, Uri.encode(edtLocation.getText().toString()
							.trim()), "1", Uri.encode(edtNotes.getText().toString().trim()));

			try {
				c = db.getID(Uri.encode(edtTitle.getText().toString().trim()));
				id = c.getString(c.getColumnIndex("max(event_id)"));
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			showMsg("Success", "Personal event successfully added.");
			db.close();
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
		}

		// This call comes after the try, so the calendar intent is started whatever happened in
		// the database steps, while the success dialog is still up.
		showCalender(startTime, endTime, date, edtTitle.getText().toString()
				.trim(), edtLocation.getText().toString().trim());
	}

	/**
	 * The OK button moves focus to the given view so the user lands on the field that needs input.
	 */
	private void showMessage(String title, String message, final View view) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					view.requestFocus();
				}
			});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showMessage(String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dismissing this dialog finishes the activity, so it is used only once an event has been
	 * saved.
	 */
	private void showMsg(String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alertDialog.show();
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the "yyyy-MM-dd" date with the hour and minute from the "HH:mm:ss" times. For example,
	 * sTime "15:05:00" gives that day at 15:05 local time as milliseconds.
	 */
	private void showCalender(String sTime, String eTime, String mDate,
			String title, String location) {
		Intent intentCal;
		try {
			String date1 = mDate;
			Date dateSTime = null, dateETime = null, mDate1 = null;

			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

			try {
				dateSTime = sdfTime.parse(formatDate(sTime));
				dateETime = sdfTime.parse(formatDate(eTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

			try {
				mDate1 = sdfDate.parse(date1.trim());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			long dtstart = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateSTime.getHours(),
					dateSTime.getMinutes()).getTime();
			long dtend = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateETime.getHours(),
					dateETime.getMinutes()).getTime();

			// An edit action with the calendar event item type, plus title, beginTime, endTime and
			// eventLocation extras, asks a calendar app to open a prefilled new event.
			intentCal = new Intent(Intent.ACTION_EDIT);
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
	 * Turns "HH:mm:ss" into "HH:mm", or returns "" when parsing fails. The inner catch handles
	 * android.net.ParseException; the java.text.ParseException thrown by parse is handled by the
	 * outer catch.
	 */
	private String formatDate(String time) {
		String returnDate = "";
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm:ss");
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
}
