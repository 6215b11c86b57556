/*
 * Screen where the current attendee asks another attendee, named in the intent extras, for a
 * meeting. onCreate shows the receiver's name, organization and photo, fills the date and time
 * state from the current clock, and sets touch listeners on the date and time fields that open
 * picker dialogs. The picker listeners write the chosen values into mHour, mMinute, mDate, mMonth
 * and mYear and put formatted text in the fields. The send button checks that the chosen moment is
 * not past and that subject, date and time are filled in, then shows a progress dialog and runs
 * MeetingRequestTask. That task posts a JSON payload on a background thread; on HTTP 200 it saves
 * a Pending row in the local tb_meetings table and closes the screen.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRequest extends BaseActivity {

	private ImageView attendeeImg;
	private TextView name, organization;
	private EditText subject, startDate, startTime, duration, location, phone,	message;
	private Button sendReq;
	
	/**
	 * Filled from intent extras in onCreate; receiver_id is also passed as the third argument to
	 * the photo download and is put in both the server payload and the local row.
	 */
	private String r_name, r_organization, r_photo, receiver_id;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose which picker to build.
	 */
	private final int TIME_DIALOG_ID = 0;
	private final int DATE_DIALOG_ID = 1;
	/**
	 * Picker state shared by the dialogs, the send check and the background task. mMonth is
	 * zero-based, as Date and DatePicker use it, and mYear holds the full four-digit year.
	 */
	private int mHour = 0;
	private int mMinute = 0;
	private int mDate = 0, mMonth = 0, mYear = 0;
	/**
	 * Set in doInBackground without zero padding, e.g. "2013-3-5 9:7:00", and reused for the local
	 * row's start, created and updated dates.
	 */
	private String datetime = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_request);
     
        ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
        // Posting a runable to ScrollView to fullScroll it for having scroll at top when page open 
        sv.post(new Runnable(){
            @Override
            public void run(){
            	((ScrollView) findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);
            }
        });
        
        // Finishes the screen on the first touch event of any kind and returns true to consume it.
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
        
        ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent mainIntent = new Intent (getApplicationContext(), Home_Grid.class);
                // If Home_Grid is already in the task, the activities above it, this one included,
                // are closed instead of stacking a new copy.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);   
            }
        });
        
		TextView titleTxt = (TextView) findViewById(R.id.topNavigation_txtViewName);
		titleTxt.setText("REQUEST MEETING");
		
		
		attendeeImg = (ImageView) findViewById(R.id.attendeeImg);
		name = (TextView) findViewById(R.id.txtName);
		organization = (TextView) findViewById(R.id.txtOrg);
		subject = (EditText) findViewById(R.id.edtSubject);
		startDate = (EditText) findViewById(R.id.edtDate);
		startTime = (EditText) findViewById(R.id.edtTime);
		duration = (EditText) findViewById(R.id.edtDuration);
		location = (EditText) findViewById(R.id.edtLocation);
		phone = (EditText) findViewById(R.id.edtPhone);
		message = (EditText) findViewById(R.id.edtMessage);
		
		// Date.getYear counts years since 1900, hence the +1900 below; getMonth is zero-based like
		// the pickers.
		Date d = new Date();
		// Set current Hours and Minutes
		mHour = d.getHours();
		mMinute = d.getMinutes();
		
		// Set current day, month and year
		mDate = d.getDate();
		mMonth = d.getMonth();
		mYear = d.getYear()+1900;
		
		
		// The launching intent must carry these extras; r_photo is dereferenced just below, so
		// "photo" has to be present.
		Bundle b = getIntent().getExtras();
		receiver_id	= b.getString("atendeeId");
		r_name = b.getString("name");	
		r_organization = b.getString("organization");
		r_photo = b.getString("photo");
		
		name.setText(r_name);
		organization.setText(r_organization);
	
		// An empty photo name skips the download and leaves attendeeImg unchanged.
		if(!r_photo.equals("")){
			ImageDownloader imageDownloader = new ImageDownloader();
			String photo_url = ConstantData.clientURL + "/images/attendee_photo/"+r_photo;
			imageDownloader.download(photo_url,
			attendeeImg, receiver_id);
		}
		
		// Returning true consumes the touch, so the EditText's own touch handling does not run.
		// Managed dialogs are built once per id by onCreateDialog and then reused, so the seed
		// values only apply to the first showing.
		startDate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
                    showDialog(DATE_DIALOG_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				return true;
			}
		});
		
		
		
		startTime.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
                    showDialog(TIME_DIALOG_ID);                    
                } catch (Exception e) {                       
                    e.printStackTrace();
                }
				return true;
			}
		});

		sendReq = (Button) findViewById(R.id.btnSendReq);
		sendReq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long meetingDate = 0;
			
				// Rebuilds a local time at second zero from the picker state; Date's constructor
				// wants the year minus 1900.
				Date mdate = new Date(mYear-1900, mMonth, mDate, mHour, mMinute);
				meetingDate = mdate.getTime();
				
				long presentDate = new Date().getTime();
				// Because the state is seeded with the current minute at second zero, untouched
				// fields fail here: opened at 10:15:30, the built time is 10:15:00, which is
				// already past, so "Invalid Date and Time" shows.
				if (presentDate > meetingDate)
				{
					Toast.makeText(MeetingRequest.this, "Invalid Date and Time", Toast.LENGTH_LONG).show();
				}	
				else if(TextUtils.isEmpty(subject.getText().toString().trim())||
						TextUtils.isEmpty(startDate.getText().toString())||
						TextUtils.isEmpty(startTime.getText().toString()))
				{
					Toast.makeText(MeetingRequest.this, "Subject, Date and Time fields cannot be empty", Toast.LENGTH_LONG).show();
				}
				else{
					// Kept in a field so the task can dismiss it once it is done.
					mProgressDialog = ProgressDialog.show(MeetingRequest.this, "Please wait...", "Submitting your meeting request to server.");
					new MeetingRequestTask().execute();
					
				}
			}
		});

	}
  
    @Override
    protected Dialog onCreateDialog(int id) {
            // Returns null for an unknown id or if building the dialog throws.
            switch(id)
            {     case TIME_DIALOG_ID:
                      try {
                          // The false argument asks for a 12-hour picker, matching the AM/PM text
                          // the listener writes.
                          return new TimePickerDialog(this, mTimePickerListener, mHour, mMinute, false);      
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                      break;
                  
                  case DATE_DIALOG_ID:
                      try {
                          return new DatePickerDialog(this, mDatePickerListener, (mYear), mMonth, mDate);
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                      break;
            }
            return null;
    }

    private TimePickerDialog.OnTimeSetListener mTimePickerListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Converts 24-hour input to 12-hour text: 0:05 gives "12:05 AM" and 13:07
                    // gives "1:07 PM"; minutes under ten get a leading zero.
                    mMinute = minute;
                    mHour = hourOfDay;
                    int hour = hourOfDay % 12;
                    String time	= Integer.toString(hour==0?12:hour);
                    
                    if (minute<10)
                    		time = time + ":0"  + minute;
                    else
                    		time = time + ":"  + minute;
                    
                if(mHour>=12)
                	time = time + " PM";
                else
                	time = time + " AM";
               
                startTime.setText(time);
            }
    };
    
    private DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int date) {
                // Formats as two-digit day, month abbreviation, apostrophe and two-digit year,
                // e.g. year 2013, month 2, day 5 gives "05 Mar'13".
                mDate = date;
                mMonth = month;
                mYear = year;
                int year_2_digit	= year%100;
                
            String d = String.valueOf(date<10?("0" + date):date) + " " +  String.valueOf(getMonth(month))+"'"+String.valueOf(year_2_digit<10?("0"+year_2_digit):year_2_digit);
            startDate.setText(d);
        }
    };    
        
    /**
     * Takes a zero-based month; any value outside 0 to 11 falls to default and returns an empty
     * string.
     */
    private String getMonth(int month) {
		String val = "";
		
	    switch(month+1)
	    {
	      case 1: val = "Jan";
	      break;
	      case 2: val = "Feb";
	      break;
	      case 3: val = "Mar";
	      break;
	      case 4: val = "Apr";
	      break;
	      case 5: val = "May";
	      break;
	      case 6: val = "Jun";
	      break;
	      case 7: val = "Jul";
	      break;
	      case 8: val = "Aug";
	      break;
	      case 9: val = "Sep";
	      break;
	      case 10: val = "Oct";
	      break;
	      case 11: val = "Nov";
	      break;
	      case 12: val = "Dec";
	      break;
	      default: break;
	    }
	    
	    return val;
	}

	/**
	 * Does the network post and the database insert off the UI thread; every UI change goes
	 * through runOnUiThread.
	 */
	class MeetingRequestTask extends AsyncTask<Void, Void, Void>{

	
		@Override
		protected Void doInBackground(Void... params) {
			// Create a new HttpClient and Post Header
			HttpParams httpParameters = new BasicHttpParams();
			// Ten-second limits for connecting and for waiting on data.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(ConstantData.BASEURL + "mobile/aba/android/meeting.php");
			// Add your data
			try {
				// Month gets +1 here because the server string uses calendar months.
				datetime = mYear+"-"+(mMonth+1)+"-"+mDate+" ";
				datetime = datetime + mHour+":"+mMinute+":00";
				
				
				JSONObject json_parent_obj = new JSONObject();
				JSONObject json_obj = new JSONObject();
				json_obj.put("action", "add");
				json_obj.put("sender_id", ConstantData.attendee_id);
				json_obj.put("receiver_id",receiver_id);
				// Agenda, message and location have double quotes backslash-escaped and single
				// quotes doubled before being put, and message newlines become <br/>; JSONObject
				// applies its own escaping again on toString.
				json_obj.put("agenda", subject.getText().toString().replace("\"", "\\\"").replace("'", "''"));
				json_obj.put("startdatetime", datetime);
				json_obj.put("duration", duration.getText().toString());
				json_obj.put("message", message.getText().toString().replace("\"", "\\\"").replace("'", "''").replace("\n", "<br/>"));
				
				json_obj.put("location", location.getText().toString().replace("\"", "\\\"").replace("'", "''"));
				json_obj.put("phone", phone.getText().toString());
				json_obj.put("direct_message", "0");
				
				
				
				// The payload is nested under "post" and sent as one form field named "data",
				// URL-encoded as UTF-8.
				json_parent_obj.put("post", json_obj);	

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("data", json_parent_obj.toString()));
				Log.i("MeetingReequest","Sending req: "+ConstantData.BASEURL + "mobile/aba/web/meeting.php?data="+json_parent_obj.toString());
			
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");
				httppost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			// Execute HTTP Post Request
			HttpResponse response;
			// The whole response body is taken as the new meeting id.
			String meeting_id = "";
			// Stays 0 if execute throws, which sends control to the failure toast.
			int responseCode = 0;
            
			try {
				
				response = httpclient.execute(httppost);                
				meeting_id = EntityUtils.toString(response.getEntity());
				responseCode =response.getStatusLine().getStatusCode();
				
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();  
			} catch (IOException e) {
				e.printStackTrace();  
			}
			 finally {
				// The connection manager is shut down before the branch; the status code alone
				// decides between the error toast and the local insert.
				httpclient.getConnectionManager().shutdown();
				
				if (responseCode != 200)
				{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MeetingRequest.this, "There was some problem while communicating with server. " +
									"Please try again", Toast.LENGTH_LONG).show();
							
						}
					});
				}
				else{
					// Inserting data into meetings table
					DBImporter dbImporter = new DBImporter(MeetingRequest.this);
					String tb_name = "tb_meetings";
					try {
						dbImporter.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					try {
						
						// The column cursor is moved to its first row and handed to
						// insertRecordsNormally. The insert is marked successful before the
						// transaction ends so it is committed.
						Cursor c_column_names  = dbImporter.getColumns(tb_name);
						JSONObject obj = new JSONObject();
						obj.put("meeting_id", meeting_id);
						obj.put("agenda", subject.getText().toString());
						obj.put("startdatetime", datetime);
						obj.put("duration", duration.getText().toString());
						obj.put("message", message.getText().toString().replace("\"", "\\\"").replace("\n", "<br/>"));
						obj.put("status", "Pending");
						obj.put("phone", phone.getText().toString());
						obj.put("sender_id", ConstantData.attendee_id);
						obj.put("receiver_id",receiver_id);
						obj.put("created_date", datetime);
						obj.put("updated_date", datetime);
						
						obj.put("location", location.getText().toString());
						obj.put("response", "");
						
						obj.put("direct_message", "0");
						
						dbImporter.beginTransaction();
						c_column_names.moveToFirst();
						dbImporter.insertRecordsNormally(obj, tb_name, c_column_names);
						dbImporter.setTransactionSuccessful();
						dbImporter.endTranscation();
						c_column_names.close();
						
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					
					dbImporter.close();
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MeetingRequest.this, "Meeting request sent", Toast.LENGTH_LONG).show();
							
						}
					});
					
					
					
					// Called from the worker thread; the screen closes right after the success
					// toast is posted.
					MeetingRequest.this.finish();
					
				}	

			}
			// Runs on both the success and failure paths, after the finally block, to dismiss the
			// dialog shown by the send button.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressDialog.dismiss();
					
				}
			});
			return null;

		}

		/**
		 * Adds nothing beyond the superclass; all UI work is already posted from doInBackground.
		 */
		@Override
		protected void onPostExecute(Void result) {



			super.onPostExecute(result);
		}

	}


}
