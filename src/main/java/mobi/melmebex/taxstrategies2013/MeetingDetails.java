/*
 * Shows one meeting or direct message from the local database and lets the user accept or reject a
 * pending request. onCreate reads the meeting row for the "meeting_id" extra, then the attendee
 * row for the other party, and fills the views. Accept and Reject go through respond, which stores
 * the new status and comment in fields and starts MeetingRequestTask. That task posts them to the
 * server and, only when the server answers "1", writes them to the local database. getDateTime
 * converts the stored start time for display.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.data.MeetingData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class MeetingDetails extends BaseActivity{

	private TextView txtName,txtOrg,txtSubject,txtDate,txtMessage,txtLocation;
	private ImageView attndeeImage;
	/**
	 * Shared between onCreate, respond and the background task; status first holds the stored
	 * value and is then overwritten with the chosen answer.
	 */
	private String meetingId="",attendeeId="",call="",status="",reply="";
	private String recipient_id = "";
	/**
	 * Shown by respond and dismissed by MeetingRequestTask on the UI thread.
	 */
	private ProgressDialog mProgressDialog;
	private LinearLayout acceptRejectLayout;
	/**
	 * Raw "direct_message" column value; "1" selects the Reply button instead of the accept/reject
	 * controls.
	 */
	private String messageType;
	private Button btnReply;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.meeting_details);

		((ImageView)findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {
			// Any touch event, not only a completed tap, closes the screen; returning true
			// consumes it.
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;

			}
		});


		((ImageView)findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
				// REORDER_TO_FRONT brings a running Home_Grid forward instead of stacking a new
				// copy on top.
				home.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(home);
			}
		});
		
		btnReply = ((Button)findViewById(R.id.customButton));
		btnReply.setText("Reply");
		btnReply.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Passes the other party's id and the texts as currently displayed, so the HTML
				// and URI decoding done in onCreate is already applied.
				Intent i = new Intent(MeetingDetails.this, DirectMessage.class);
				i.putExtra("atendeeId", attendeeId);
				i.putExtra("subject", txtSubject.getText().toString());
				i.putExtra("name", txtName.getText().toString());
				i.putExtra("date", txtDate.getText().toString());
				i.putExtra("message", txtMessage.getText().toString());
				startActivity(i);
			}
		});

		TextView title = (TextView) findViewById(R.id.topNavigation_txtViewName);
		title.setText("Details");

		txtName = (TextView) findViewById(R.id.txtMeetingFrom);
		txtOrg = (TextView) findViewById(R.id.txtOrg);
		txtSubject = (TextView) findViewById(R.id.txtSubject);
		txtDate = (TextView) findViewById(R.id.txtMeetingTime);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		attndeeImage = (ImageView) findViewById(R.id.attendeeImg);
		acceptRejectLayout = (LinearLayout) findViewById(R.id.AccpetRejectLayout);


		// Requires the starting intent to carry extras; with none, getExtras() returns null and
		// this line throws.
		meetingId = getIntent().getExtras().getString("meeting_id");
		findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				respond("Accepted");
			}
		});
		findViewById(R.id.btnReject).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				respond("Rejected");
			}
		});

		DBImporter db = new DBImporter(this);
		try {
			// A failed open is only logged, and the query below still runs.
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		Cursor c = db.getMeetingDetails(meetingId);
		// With no cursor the screen closes; the else branch keeps the rest of onCreate from
		// running.
		if(c==null){
			db.close();
			finish();
		}else{
			if(c.getCount()>0){

				// Stored text is URI-encoded HTML, so it is decoded first and then rendered.
				txtSubject.setText(Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("agenda")))));

				String titlebar = txtSubject.getText().toString();

				// A 20-character agenda becomes its first 10 characters plus "..." (13 in all);
				// agendas of up to 13 characters are shown whole.
				if(titlebar.length() >13)
					titlebar = titlebar.substring(0, 10)+"...";

				title.setText(titlebar );

				// getDateTime returns {date, time}; for a date-only value the time is "", so the
				// text ends in " @ ".
				String[] datetime = getDateTime(Uri.decode(c.getString(c.getColumnIndex("startdatetime"))));
				txtDate.setText(datetime[0]+" @ "+datetime[1]);

				txtMessage.setText(Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("message"))))));
				if(TextUtils.isEmpty(txtMessage.getText().toString()))
					txtMessage.setVisibility(View.GONE);


				txtLocation.setText(Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("location")))));
				if(TextUtils.isEmpty(txtLocation.getText().toString()))
					findViewById(R.id.locationLayout).setVisibility(View.GONE);


				messageType = Uri.decode(c.getString(c.getColumnIndex("direct_message")));
				status= Uri.decode(c.getString(c.getColumnIndex("status")));

				// attendeeId always ends up as the other party: the sender when someone else sent
				// the item, otherwise the receiver.
				if (!c.getString(c.getColumnIndex("sender_id")).equals(ConstantData.attendee_id)) {

					((TextView)findViewById(R.id.txtFrom)).setText("From: ");
					attendeeId=Uri.decode(c.getString(c.getColumnIndex("sender_id")));
					// a meeting request to this user that is still open can be accepted or rejected
					if (status.equals("Pending") && !messageType.equals("1"))
						acceptRejectLayout.setVisibility(View.VISIBLE);

				} else {

					((TextView)findViewById(R.id.txtFrom)).setText("To: ");
					attendeeId=Uri.decode(c.getString(c.getColumnIndex("receiver_id")));
				}


				// The meeting cursor is closed, but the database stays open for the attendee
				// lookup.
				c.close();
				Cursor c_attendee= db.getAttendeesDetails(attendeeId);

				if(c_attendee!=null&&c_attendee.getCount()>0){

					// Concatenating the Spanned results with strings turns them into plain text,
					// so HTML styling is dropped here.
					txtName.setText(Html.fromHtml(Uri.decode(c_attendee.getString(c_attendee.getColumnIndex("first_name"))))+
							" "+Html.fromHtml(Uri.decode(c_attendee.getString(c_attendee.getColumnIndex("last_name")))));

					txtOrg.setText(Html.fromHtml(Uri.decode(c_attendee.getString(c_attendee.getColumnIndex("company_name")))));
					
					
					if(TextUtils.isEmpty(txtOrg.getText().toString().trim()))
						findViewById(R.id.companyLayout).setVisibility(View.GONE);

					// Unlike the other columns this value is not URI-decoded; an empty name skips
					// the download, and a null value would throw on equals.
					String photo=c_attendee.getString(c_attendee.getColumnIndex("photo_name"));

					if(!photo.equals("")){

						ImageDownloader downloader = new ImageDownloader();
						downloader.download(ConstantData.clientURL+"/images/attendee_photo/"+photo, attndeeImage,attendeeId);
					}


				}

				if(c_attendee!=null)
					c_attendee.close();
				db.close();


				// Reply shows only for a direct message whose other party is not the logged-in
				// attendee; the home button is hidden in that case.
				if (!attendeeId.equals(ConstantData.attendee_id) && messageType.equals("1")) {

					btnReply.setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.homeButton)).setVisibility(View.GONE);

				} else {

					btnReply.setVisibility(View.GONE);
					((ImageView)findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);

				}



			} else {
				// An empty result closes both resources but leaves the screen open with the
				// layout's default texts.
				c.close();
				db.close();
			}
		}

	}

	/** Sends the new status, with the comment as the response, through MeetingRequestTask. */
	private void respond(String newStatus) {
		// Both fields are set before execute so the background thread reads the new values.
		status = newStatus;
		reply = ((EditText)findViewById(R.id.edtComment)).getText().toString();
		mProgressDialog = ProgressDialog.show(this, "Please wait...", "Sending your answer.");
		// No parameters are passed; doInBackground reads the activity fields instead.
		new MeetingRequestTask().execute();
	}

	/**
	 * Async Task that sends the meeting status update to the server
	 *
	 */
	private class MeetingRequestTask extends AsyncTask<MeetingData, Void, Void> {


		@Override
		protected Void doInBackground(MeetingData... params) {

			//set timeout
			final int TIMEOUT_MILLISEC = 60000;//milliseconds
			// 60000 ms applies both to connecting and to waiting for data on the socket.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,TIMEOUT_MILLISEC );
			HttpConnectionParams.setSoTimeout(httpParams,TIMEOUT_MILLISEC);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

			HttpPost request = new HttpPost(ConstantData.BASEURL + "mobile/aba/web/meeting.php");
			// Any failure below leaves this non-"1" value, which leads to the error toast.
			String res = "00";
			try {

				JSONObject post = new JSONObject();
				JSONObject meetingReq = new JSONObject();

				meetingReq.put("action", "update");
				meetingReq.put("meeting_id", meetingId);
				meetingReq.put("status", status);
				// Double quotes are backslash-escaped, single quotes doubled and newlines
				// replaced, e.g. It's "ok" plus a newline becomes It''s \"ok\"<br/>.
				meetingReq.put("response", reply.replace("\"", "\\\"").replace("'", "''").replace("\n", "<br/>"));

				post.put("post", meetingReq);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The whole JSON goes in one form field named "data", URL-encoded as UTF-8.
				nameValuePairs.add(new BasicNameValuePair("data", post.toString()));
				Log.i("MeetingReequest", "Sending req: " + ConstantData.BASEURL
						+ "mobile/aba/web/meeting.php" + "?data=" + post.toString());
				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

				request.setEntity(p_entity);

			} catch (UnsupportedEncodingException e) {
				
				// If building the body fails, the request is still executed below without an
				// entity.
				e.printStackTrace();
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}

			try {

				ResponseHandler<String> h = new BasicResponseHandler();
				// BasicResponseHandler returns the body for status codes below 300 and throws a
				// ClientProtocolException subclass otherwise, which is caught below.
				String response = httpClient.execute(request, h);
				res = response;

			} catch (ClientProtocolException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			}finally{

				// Runs after success or any caught exception; only a body of exactly "1" counts as
				// success.
				if (!res.equals("1")) {

					//Toast on UI thread 
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(MeetingDetails.this, "There was some problem while communicating with server. Please try again", Toast.LENGTH_LONG).show();

						}
					});

				}else{

					// The local row changes only after the server accepted the update.
					DBImporter dbImporter = new DBImporter(MeetingDetails.this);
					try {
						dbImporter.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// Stored URI-encoded, matching the Uri.decode calls in onCreate; single quotes
					// are not doubled here, unlike in the server request.
					dbImporter.updateMeetingInfo(meetingId,status,Uri.encode(reply.replace("\"", "\\\"").replace("\n", "<br/>")));
					dbImporter.close();

					//Toast on UI thread 
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(MeetingDetails.this, "Meeting request updated.", Toast.LENGTH_LONG).show();

						}
					});
				}

				//clear the reply
				reply = "";
			}

			// Views may only be touched on the UI thread; the buttons are hidden whether or not
			// the update succeeded.
			runOnUiThread(new Runnable() {

				public void run() {

					mProgressDialog.dismiss();
					acceptRejectLayout.setVisibility(View.GONE);
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Adds nothing; all UI work is posted from doInBackground through runOnUiThread.
			super.onPostExecute(result);
		}
	}

	/**
	 * Converts an EST/EDT date time to the user's time zone and
	 * splits it into formatted date and time strings
	 *
	 */
	private String[] getDateTime(String datetime) {

		String[] datetimeEst=new String[2];

		// An empty input yields two empty strings; a null input would throw here.
		if(!datetime.equals("")){

			if(datetime.contains(" ")){


				try {
					// Parses in the zone named by ConstantData.EstOrEdt and reformats in the
					// device zone, e.g. "14:30:00" becomes "11:30:00" on a device three hours
					// behind that zone.
					SimpleDateFormat dfgmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dfgmt.setTimeZone(TimeZone.getTimeZone(ConstantData.EstOrEdt));

					Date d = dfgmt.parse(datetime);
					TimeZone tz = TimeZone.getDefault();
					SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					df2.setTimeZone(tz);
					datetime = df2.format(d);


				} catch (Exception e) {

					// On a parse failure the original string is kept and still split below.
					e.printStackTrace();
				}

				// Split into date and time parts
				datetimeEst=datetime.split(" ");

				// These formatters use the default zone for both parse and format, so no further
				// shift happens.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d;
				try {
					d = sdf.parse(datetimeEst[0]);
					sdf = new SimpleDateFormat("MMM. dd,yyyy");
					datetimeEst[0]= sdf.format(d);

					sdf = new SimpleDateFormat("HH:mm:ss");
					d = sdf.parse(datetimeEst[1]);
					sdf = new SimpleDateFormat("hh:mm aaa");
					// "14:30:00" becomes "02:30 PM", with the AM/PM marker taken from the default
					// locale.
					datetimeEst[1]= sdf.format(d);



				} catch (ParseException e) {
					e.printStackTrace();

				}


			}else{

				// A date-only value skips the zone conversion and gets an empty time.
				datetimeEst[0]=datetime;
				datetimeEst[1]="";

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d;
				try {
					d = sdf.parse(datetimeEst[0]);
					sdf = new SimpleDateFormat("MMM. dd,yyyy");
					datetimeEst[0]= sdf.format(d);



				} catch (ParseException e) {
					e.printStackTrace();

				}
			}
		}
		else{
			datetimeEst[0]="";
			datetimeEst[1]="";
		}

		return datetimeEst;
	}
}
