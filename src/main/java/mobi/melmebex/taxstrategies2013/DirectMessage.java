/*
 * Sends a direct message or a reply to one attendee and keeps a local copy. The screen is filled
 * from the intent extras. Reply mode is chosen only by whether a "message" extra is present.
 * Pressing send checks that the message is not empty, then runs send() on a worker thread behind a
 * progress dialog. The result goes back to the UI thread through mHandler. send() posts to the
 * server first, and only writes the row to tb_meetings after HTTP 200.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Writes a message (subject and text) to one attendee, or a reply to one, quoting it. It is sent
 * as MeetingRequest sends a request: meeting.php with direct_message "1", and on HTTP 200 the
 * body is the meeting_id of a "Pending" row kept in tb_meetings.
 */
public class DirectMessage extends BaseActivity {

	private EditText edtSubject, edtMessage;
	private String receiver_id;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	/**
	 * Set by the worker thread and read by the runnable that the worker then posts to mHandler, so
	 * it always holds the result of the latest send.
	 */
	private boolean sent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_message);
		// Created on the UI thread, so the runnables posted to it run there and can touch dialogs
		// and toasts.
		mHandler = new Handler();
		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("MESSAGE");
		((ImageView) findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		findViewById(R.id.customButton).setVisibility(View.GONE);

		edtSubject = (EditText) findViewById(R.id.edtSubject);
		edtMessage = (EditText) findViewById(R.id.edtMessage);

		// From an attendee: atendeeId, name, organization, photo. A reply from MeetingDetails:
		// atendeeId, name, subject, date and message of the message replied to.
		Bundle b = getIntent().getExtras();
		receiver_id = b.getString("atendeeId");
		((TextView) findViewById(R.id.txtName)).setText(b.getString("name"));
		((TextView) findViewById(R.id.txtOrg)).setText(b.getString("organization"));
		String photo = b.getString("photo");
		if (!TextUtils.isEmpty(photo)) {
			new ImageDownloader().download(ConstantData.clientURL + "/images/attendee_photo/" + photo,
					(ImageView) findViewById(R.id.attendeeImg), receiver_id);
		}
		// In reply mode the subject becomes "Re: " plus the old subject, and the quoted text is
		// shown above the editor. A plain message leaves txtMessage at its layout visibility.
		if (b.getString("message") != null) {
			edtSubject.setText("Re: " + b.getString("subject"));
			TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
			txtMessage.setText(b.getString("date") + ", " + b.getString("name") + " wrote:\n" + b.getString("message"));
			txtMessage.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.btnSendMessage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String subject = edtSubject.getText().toString().trim();
				final String message = edtMessage.getText().toString().trim();
				// Only the trimmed message is required. A blank subject is sent as an empty
				// agenda.
				if (message.equals("")) {
					Toast.makeText(DirectMessage.this, "'Message' can not be empty.", Toast.LENGTH_LONG).show();
					return;
				}
				mProgressDialog = ProgressDialog.show(DirectMessage.this, "Please wait...", "Sending your message.");
				new Thread(new Runnable() {
					public void run() {
						sent = send(subject, message);
						mHandler.post(new Runnable() {
							public void run() {
								mProgressDialog.dismiss();
								if (sent) {
									Toast.makeText(DirectMessage.this, "Message sent", Toast.LENGTH_LONG).show();
									// The screen closes only on success, so after a failure the
									// typed text stays for another try.
									finish();
								} else {
									Toast.makeText(DirectMessage.this, "There was some problem while communicating with server. "
											+ "Please try again", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
			}
		});
	}

	/** Posts the message; on HTTP 200 keeps it in tb_meetings. Blocks: not on the UI thread. */
	private boolean send(String subject, String message) {
		// the server's time zone, as MeetingDetails reads startdatetime
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The same timestamp is used below for startdatetime, created_date and updated_date, so
		// all three are equal.
		format.setTimeZone(TimeZone.getTimeZone(ConstantData.EstOrEdt));
		String datetime = format.format(new Date());
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Connection and read timeouts of 10 s each. A timeout throws, is caught at the end,
			// and makes send() return false.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(ConstantData.BASEURL + "mobile/aba/android/meeting.php");

			JSONObject json_obj = new JSONObject();
			json_obj.put("action", "add");
			json_obj.put("sender_id", ConstantData.attendee_id);
			json_obj.put("receiver_id", receiver_id);
			// Double quotes get a backslash and apostrophes are doubled. For example, subject
			// Bob's "plan" is sent as Bob''s \"plan\".
			json_obj.put("agenda", subject.replace("\"", "\\\"").replace("'", "''"));
			json_obj.put("startdatetime", datetime);
			json_obj.put("duration", "");
			// Newlines also become <br/>. For example, "hi\nthere" is sent as hi<br/>there.
			json_obj.put("message", message.replace("\"", "\\\"").replace("'", "''").replace("\n", "<br/>"));
			json_obj.put("location", "");
			json_obj.put("phone", "");
			json_obj.put("direct_message", "1");
			JSONObject json_parent_obj = new JSONObject();
			// The whole request is nested under "post" and travels as the single form field
			// "data".
			json_parent_obj.put("post", json_obj);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("data", json_parent_obj.toString()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			// The body is read before the status is checked. On any status other than 200, nothing
			// is stored and false is returned.
			String meeting_id = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200)
				return false;

			// The stored row uses the reply body as meeting_id and the status "Pending". Its
			// agenda is the subject as typed. Its message has quotes escaped and newlines as
			// <br/>, but apostrophes are not doubled.
			JSONObject obj = new JSONObject();
			obj.put("meeting_id", meeting_id);
			obj.put("agenda", subject);
			obj.put("startdatetime", datetime);
			obj.put("duration", "");
			obj.put("message", message.replace("\"", "\\\"").replace("\n", "<br/>"));
			obj.put("status", "Pending");
			obj.put("phone", "");
			obj.put("sender_id", ConstantData.attendee_id);
			obj.put("receiver_id", receiver_id);
			obj.put("created_date", datetime);
			obj.put("updated_date", datetime);
			obj.put("location", "");
			obj.put("response", "");
			obj.put("direct_message", "1");

			DBImporter dbImporter = new DBImporter(this);
			try {
				dbImporter.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Cursor c_column_names = dbImporter.getColumns("tb_meetings");
			dbImporter.beginTransaction();
			// The column cursor is moved to its first row before insertRecordsNormally is given
			// it.
			c_column_names.moveToFirst();
			dbImporter.insertRecordsNormally(obj, "tb_meetings", c_column_names);
			dbImporter.setTransactionSuccessful();
			dbImporter.endTranscation();
			c_column_names.close();
			dbImporter.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception lands here, whether from JSON, the network or the database. In every
			// case the UI shows the failure toast.
			return false;
		}
	}
}
