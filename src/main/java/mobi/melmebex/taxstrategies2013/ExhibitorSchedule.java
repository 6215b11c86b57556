/*
 * Creates or edits a personal event for a visit, then hands new events to the system calendar. The
 * "id" extra chooses the mode: without it, the title and location are prefilled from the "name"
 * and "booth" extras and Submit is shown. With it, the stored event is loaded through DBImporter
 * and Update is shown. Both time fields share one time listener, and btnTime tells it which field
 * opened the dialog. Picked values are kept as startTime/endTime ("HH:mm:ss") and date
 * ("yyyy-MM-dd"). They are written only after validateControls passes.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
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

public class ExhibitorSchedule extends BaseActivity {

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog. Both time ids build the
	 * same kind of dialog with the same listener.
	 */
	private final int STARTTIME_DIALOG_ID = 0;
	private final int ENDTIME_DIALOG_ID = 1;
	private final int DATE_DIALOG_ID = 2;
	/**
	 * Serves both the start and end time dialogs; the branch it takes depends on btnTime, not on
	 * which dialog id was shown.
	 */
	private TimePickerDialog.OnTimeSetListener mSTimePickerListener;
	/**
	 * startTime and endTime hold 24-hour "HH:mm:ss" text, either stored values when editing or
	 * values from the picker. date starts as "" and is set only by the date listener, after
	 * DBImporter accepts it.
	 */
	private String startTime, endTime, date;
	private Bundle bundle = null;
	private String id;
	/**
	 * Becomes true as soon as the start-time field is touched or clicked. The end-time handlers
	 * refuse to open their dialog until then.
	 */
	private boolean status = false;
	private DatePickerDialog.OnDateSetListener mDatePickerListener;
	
	/**
	 * Receives the cursor from getID in addCustomEvent; onCreate declares its own local cursor
	 * with the same name.
	 */
	private Cursor c;
	/**
	 * btnTime is pointed at btnStartTime or btnEndTime just before a time dialog opens, so
	 * onTimeSet knows which field to fill.
	 */
	private EditText btnStartTime, btnEndTime, edtTitle, edtLocation, edtNotes, btnDate, btnTime;
	private Button btnSubmit, btnCancel, btnUpdate;
	/**
	 * These are not assigned in this class, so both time pickers open at their int default of 0
	 * hours 0 minutes.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Decoded values of the stored event; Cid is the "id" extra and is null for a new event.
	 */
	private String Ctitle, Cetime, Cstime, Clocation, Cnotes, Cid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitorschedule);
		
		TextView topNavigationName = (TextView) findViewById(R.id.topNavigation_txtViewName);
		topNavigationName.setText("PERSONAL EVENT");
		
		((ImageView) findViewById(R.id.homeButton))
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						Intent home = new Intent(getApplicationContext(),
								Home_Grid.class);
						home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(home);
						return true;
					}

				});
		((ImageView) findViewById(R.id.backButton))
		.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Log.e("ConstantData.isCustomSchedule", ""+ConstantData.isCustomSchedule);
		btnStartTime = (EditText) findViewById(R.id.btnStartTime);
		btnEndTime = (EditText) findViewById(R.id.btnEndTime);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnCancel = (Button) findViewById(R.id.btnCancelSchedule);
		btnUpdate = (Button) findViewById(R.id.btnUpdate);

		edtTitle = (EditText) findViewById(R.id.edtTitle);
		edtLocation = (EditText) findViewById(R.id.edtLocation);
		edtNotes = (EditText) findViewById(R.id.edtNotes);
		btnDate = (EditText) findViewById(R.id.btnDate);

		bundle = getIntent().getExtras();

		date = "";

		// A present id means edit mode; the two following blocks handle each case.
		Cid = getIntent().getExtras().getString("id");
		if (Cid == null) {
			edtTitle.setText("Visit to : " + bundle.getString("name"));
			edtLocation.setText("Booth no: " + bundle.getString("booth"));			
			btnSubmit.setVisibility(View.VISIBLE);
			btnUpdate.setVisibility(View.GONE);
		}

		if (Cid != null) {
			DBImporter db = new DBImporter(getApplicationContext());
			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// Columns are read straight from the returned cursor. Text was stored URI-encoded, so
			// each value is decoded. Notes also turn "<br />" and "[br]" markers back into
			// newlines.
			Cursor c = db.getPersonalEventDetails(Cid);

			Ctitle = Uri.decode(c.getString(c.getColumnIndex("event_name")));
			Clocation = Uri.decode(c.getString(c
					.getColumnIndex("event_location")));
			Cstime = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
			Cetime = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
			Cnotes = Uri.decode(c.getString(c.getColumnIndex("notes"))).replace("<br />", "\n").replace("[br]", "\n");

			if (c != null)
				c.close();

			db.close();

			// Copying the stored times means an update without re-picking writes the same start
			// and end times back.
			if (Cstime != null) {
				startTime = Cstime;
			}

			if (Cetime != null) {
				endTime = Cetime;
			}
			
			btnUpdate.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.GONE);
		}

		if (Cid != null) {

			String upStime = Cstime;
			String upEtime = Cetime;

			Date date = null;
			Date Edate = null;

			int year = 0;
			int month = 0;
			int day = 0;

			// Expects stored times with a two-digit hour at index 0-1 and minutes at 3-4. For
			// example, "14:05:00" gives hour 14 and minute 5, displayed as "2:05 PM". The zero
			// year, month and day only carry the time into the formatter.
			int hour = Integer.valueOf(upStime.substring(0, 2));
			int min = Integer.valueOf(upStime.substring(3, 5));
			date = new Date(year, month, day, hour, min);
			CharSequence StimeUpdated = DateFormat.format("h:mm a", date);

			int Ehour = Integer.valueOf(upEtime.substring(0, 2));
			int Emin = Integer.valueOf(upEtime.substring(3, 5));
			Edate = new Date(year, month, day, Ehour, Emin);
			CharSequence EtimeUpdated = DateFormat.format("h:mm a", Edate);

			edtTitle.setText(Ctitle);
			edtLocation.setText(Clocation);
			edtNotes.setText(Cnotes);
			btnStartTime.setText(StimeUpdated);
			btnEndTime.setText(EtimeUpdated);
			
			btnSubmit.setVisibility(View.GONE);
			btnUpdate.setVisibility(View.VISIBLE);
			
		}
		

		// Update writes only when every required field is filled.
		btnUpdate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					if (validateControls()) {
						updateData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Returning true consumes every touch event on the field, so its own touch handling does
		// not run. The matching click listener below does the same work.
		btnStartTime.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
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

		btnEndTime.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				try {
					if(status){
						btnTime = btnEndTime;
						showDialog(ENDTIME_DIALOG_ID);
					}else{
						Toast.makeText(ExhibitorSchedule.this, "Please select start time first", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		// Returns false, so the touch still reaches the view and its click listener. Both call
		// showDialog with the same id, which shows the same managed dialog.
		btnDate.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				try {
					showDialog(DATE_DIALOG_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		btnDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					showDialog(DATE_DIALOG_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		
		btnStartTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					status = true;
					btnTime = btnStartTime;
					showDialog(STARTTIME_DIALOG_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});		
		
		btnEndTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					if(status){
						btnTime = btnEndTime;
						showDialog(ENDTIME_DIALOG_ID);
					}else{
						Toast.makeText(ExhibitorSchedule.this, "Please select start time first", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (validateControls()) {
						addCustomEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Converts the picker's 24-hour value to a 12-hour label: hour 0 gives 12 AM, 12 gives 12
		// PM, and 15 with minute 7 gives "3:07 PM". Minutes are zero-padded but hours are not.
		mSTimePickerListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker arg0, int hour, int minute) {
				int mHour, mMin;
				String ampm="";
				if (hour-12>=0) {
					if (hour-12==0) {
						mHour=12;
						mMin=minute;
						ampm="PM";
					}else{
						mHour=hour-12;
						mMin=minute;
						ampm="PM";
					}
				}else{
					if (hour==0) {
						mHour=12;
						mMin=minute;
						ampm="AM";
					}else{
						mHour=hour;
						mMin=minute;
						ampm="AM";
					}
				}
				String time = mHour + ":"
						+ (mMin <= 9 ? "0" + mMin : "" + mMin) + " " + ampm;
				boolean flag = false;
				// End-time branch. endTime is saved as "HH:mm:ss". Both fields are then parsed
				// with the same placeholder date "05/05/05", so only the times decide the order.
				if (btnTime == btnEndTime) {
					try {
						SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm");
						Date dateObj24 = curFormater.parse(""+pad(hour)+":"+pad(minute));
						SimpleDateFormat postFormater24 = new SimpleDateFormat("HH:mm:ss");
						endTime = postFormater24.format(dateObj24);
						Log.e("endTime", ""+endTime);
						
						Date sDate=getLongDate("05/05/05 "+btnStartTime.getText().toString());
						Date eDate=getLongDate("05/05/05 "+time);
						// A later start makes flag true, and the end field is cleared after the
						// message.
						if (sDate.getTime()>eDate.getTime())
							flag=true;
						else
							flag=false;
						
						if(flag){
							if (btnTime == btnEndTime){
								showMessage("Required",
										"Please enter end time greater than start time.");
								}
							btnTime.setText("");
						}else{
							btnTime.setText(time);
						}
						// The strict comparison above lets equal times through, so equal labels
						// are rejected here as well.
						if(btnStartTime.getText().toString().trim().equalsIgnoreCase(btnEndTime.getText().toString().trim())){
							showMessage("Required",
									"Please enter end time greater than start time.");
							btnTime.setText("");
						}
						
						} catch (Exception e) {
							e.printStackTrace();
					}
				} else if (btnTime == btnStartTime) {
					btnTime.setText(time);
					try {
						SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm");
						Date dateObj24 = curFormater.parse(""+pad(hour)+":"+pad(minute));
						SimpleDateFormat postFormater24 = new SimpleDateFormat("HH:mm:ss");
						startTime = postFormater24.format(dateObj24);
						Log.e("startTime", ""+startTime);
						if(!btnEndTime.getText().toString().equals("")){
							Date sDate=getLongDate("05/05/05 "+btnStartTime.getText().toString());
							Date eDate=getLongDate("05/05/05 "+btnEndTime.getText().toString());
							if (sDate.getTime()>eDate.getTime())
								flag=true;
							else
								flag=false;
							
							if(flag){
								if (btnTime == btnStartTime){
									showMessage("Required",
											"Please enter start time smaller than end time.");
									}
								btnTime.setText("");
							}else{
								btnTime.setText(time);
							}
							if(btnStartTime.getText().toString().trim().equalsIgnoreCase(btnEndTime.getText().toString().trim())){
								showMessage("Required",
										"Please enter start time smaller than end time.");
								btnTime.setText("");
							}
							}
						} catch (Exception e) {
							e.printStackTrace();
					}
					
				}

			}
		};
		
		// Builds "yyyy-MM-dd" from the picker values. monthOfYear is zero-based, so it is
		// incremented first: month 2, day 5 becomes "-03-05" after the year.
		mDatePickerListener = new OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				String date = year + "-";
				monthOfYear++;
				if (monthOfYear < 10) {
					date += "0" + monthOfYear + "-";
				} else {
					date += monthOfYear + "-";
				}
				
				if (dayOfMonth < 10) {
					date += "0" + dayOfMonth;
				} else {
					date += dayOfMonth;
				}
				
				DBImporter db = new DBImporter(getApplicationContext());
				try {
					db.open();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				// Only a date that isDateValid accepts reaches the field and the date member.
				// Otherwise both keep their previous value and a message is shown.
				if (db.isDateValid(date)) {
					btnDate.setText(date);
					ExhibitorSchedule.this.date = date;
				} else {
					showMessage("Required", "No event is scheduled on this date.Please enter valid date.");
				}
				
				db.close();
			}
		};

	}

	/**
	 * showDialog calls this the first time each id is shown, and the Activity reuses that dialog
	 * afterwards. The date dialog therefore starts at the day it was first built. getYear counts
	 * years from 1900, hence the +1900.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			switch (id) {
			case STARTTIME_DIALOG_ID:
				return new TimePickerDialog(this, mSTimePickerListener,
						mHour, mMinute, false);
			case ENDTIME_DIALOG_ID:
				return new TimePickerDialog(this, mSTimePickerListener,
						mHour, mMinute, false);
			case DATE_DIALOG_ID:		
				Date d = new Date();
				return new DatePickerDialog(this, mDatePickerListener,
						d.getYear()+1900, d.getMonth(), d.getDate());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for an unknown id or when building the dialog throws.
		return null;
	}
	
	// Parses "MM/dd/yy h:mm AM|PM"; returns null if the text does not match.
	public Date getLongDate(String date)
	{
		// The text is cut at each '/', ' ' and ':' in turn. "05/05/05 3:07 PM" gives month 5, day
		// 5, year 5, hour 3 and minute 7, leaving "PM". Any parse or substring failure ends in the
		// catch and returns null.
		String local_date = date;
		String _month = "", _year = "", _day = "", _hour = "", _minute = "";
		int day, month, year, hour, minute;
		try
		{
			_month = local_date.substring(0, local_date.indexOf('/'));
			local_date = local_date.substring(local_date.indexOf('/') + 1);
			_day = local_date.substring(0, local_date.indexOf('/'));
			local_date = local_date.substring(local_date.indexOf('/') + 1);
			_year = local_date.substring(0, local_date.indexOf(" "));
			local_date = local_date.substring(local_date.indexOf(" ") + 1);
			day = Integer.parseInt(_day);
			month = Integer.parseInt(_month);
			year = Integer.parseInt(_year);
			_hour = local_date.substring(0, local_date.indexOf(":"));
			local_date = local_date.substring(local_date.indexOf(":") + 1);
			_minute = local_date.substring(0, local_date.indexOf(" "));
			local_date = local_date.substring(local_date.indexOf(" ") + 1);
			hour = Integer.parseInt(_hour);
			minute = Integer.parseInt(_minute);
			// Calendar.HOUR runs 0-11 within each half-day, so 12 maps to 0. "12:30 AM" becomes
			// 00:30 and "12:30 PM" becomes 12:30.
			if (hour == 12)
				hour = 0;
			Calendar calendar = Calendar.getInstance();
			// If the remainder is neither AM nor PM, AM_PM keeps the value from the current time.
			if (local_date.equalsIgnoreCase("AM"))
				calendar.set(Calendar.AM_PM, Calendar.AM);
			else if (local_date.equalsIgnoreCase("PM"))
				calendar.set(Calendar.AM_PM, Calendar.PM);
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DATE, day);
			calendar.set(Calendar.HOUR, hour);
			calendar.set(Calendar.MINUTE, minute);
			return calendar.getTime();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns two digits for values 0-99: 7 becomes "07", and 12 stays "12".
	 */
	private static String pad(int c) {
		return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	/**
	 * Saves the edited event under Cid, URI-encoding title, location and notes as they were
	 * stored. A result above zero counts as success. Either way showMsg closes the screen when its
	 * dialog is dismissed.
	 */
	private void updateData() {
		try {
			Log.e("loggggggg", btnStartTime.getText().toString().trim());
			Log.e("loggggggg", btnStartTime.getText().toString().trim());
			DBImporter dbImporter = new DBImporter(getApplicationContext());
			dbImporter.open();
			
			long result = dbImporter.updateCustomSchedule(Cid,
					Uri.encode(edtTitle.getText().toString().trim()),
					date,
					startTime,
					endTime,
					Uri.encode(edtLocation.getText().toString().trim()),
					Uri.encode(edtNotes.getText().toString().trim()));
			
			if(result>0)
				showMsg("Success", "Personal event successfully updated.");
			else
				showMsg("Error", "Some error occured.");
			
			dbImporter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first empty one, shows its message and
	 * returns false. Title and location messages move focus back to that field on OK. The date is
	 * checked through the field's text.
	 */
	private boolean validateControls() {
		try {
			if(edtTitle.getText().toString().trim().equals("")) {
				showMessage("Required", "Please provide title", edtTitle);
			} else if(edtLocation.getText().toString().trim().equals("")) {
				showMessage("Required", "Please provide location", edtLocation);
			} else if(btnStartTime.getText().toString().trim().equalsIgnoreCase("")) {
				showMessage("Required", "Please select start time"); 
			} else if(btnEndTime.getText().toString().trim().equals("")) {
				showMessage("Required", "Please select end time");
			} else if(btnDate.getText().toString().trim().equals("")) {
				showMessage("Required", "Please select Date");
			}  else {
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Inserts the event with encoded text and the "1" argument. It then looks up the id by encoded
	 * title from the "max(event_id)" column, reports success, and opens the calendar editor.
	 */
	private void addCustomEvent() {
		try {
			DBImporter db = new DBImporter(getApplicationContext());
			db.open();

			db.addCustomSchedule(
					Uri.encode(edtTitle.getText().toString().trim()),
					date,
					startTime,
					endTime,
					Uri.encode(edtLocation.getText().toString().trim()), "1", Uri.encode(edtNotes
							.getText().toString().trim()));

			try {

				c = db.getID(Uri.encode(edtTitle.getText().toString().trim()));
				id = c.getString(c.getColumnIndex("max(event_id)"));
				c.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			showMsg("Success", "Personal event successfully added.");

			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This call sits outside the try, so it runs even when the database work threw. It uses
		// the unencoded title and location.
		showCalender(startTime, endTime, date, edtTitle.getText().toString().trim(), edtLocation.getText().toString().trim());
	}
	/**
	 * Not cancelable, so only OK closes it. OK then puts focus on the given view.
	 */
	private void showMessage(String title, String message, final View view) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							view.requestFocus();
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as the overload above but without moving focus; OK only closes the alert.
	 */
	private void showMessage(String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike showMessage, dismissing this alert finishes the activity. The listener is attached
	 * after show() and still fires when OK later dismisses it.
	 */
	private void showMsg(String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			alertDialog.show();

			alertDialog.setOnDismissListener(new OnDismissListener() {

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
	 * Cuts the stored "HH:mm:ss" times to "HH:mm" and parses the "yyyy-MM-dd" date. It combines
	 * them into local epoch milliseconds, so date "-03-05" with start "14:05:00" begins at 14:05
	 * on that day. The result goes to an ACTION_EDIT event intent, which opens a calendar editor
	 * prefilled with title, location, begin and end.
	 */
	private void showCalender(String sTime, String eTime, String mDate,
			String title, String location) {
		try {

			String date = mDate;
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			Date dateSTime = null;
			Date dateETime = null;
			try {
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

			// getYear, getMonth and getDate pair with this constructor's base-1900 year and
			// zero-based month, so the date passes through unchanged.
			long dtstart = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateSTime.getHours(),
					dateSTime.getMinutes()).getTime();

			long dtend = new Date(mDate1.getYear(), mDate1.getMonth(),
					mDate1.getDate(), dateETime.getHours(),
					dateETime.getMinutes()).getTime();

			Intent intentCal = new Intent(Intent.ACTION_EDIT);
			intentCal.setType("vnd.android.cursor.item/event");
			 
			intentCal.putExtra(Events.TITLE, title);
	        intentCal.putExtra(Events.DESCRIPTION, "");
	        intentCal.putExtra(Events.EVENT_LOCATION, location);
	 
	        intentCal.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dtstart);
	        intentCal.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dtend);
	        startActivity(intentCal);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts "14:05:00" to "14:05". If the text does not parse as "HH:mm:ss", it returns "", and
	 * the caller's parse of that then fails.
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
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDate;
	}		
}
