/*
 * Lets the user write a subject and message to one recipient and posts them as JSON to the server
 * script "send_mail.php". The recipient's name and email come from the launching intent's extras.
 * Tapping send checks connectivity and that both trimmed fields are non-empty, shows a progress
 * dialog and starts a worker thread that calls sendEmail. sendEmail blocks on the request and
 * stores the raw reply in the shared result field, and a Runnable posted through mHandler then
 * dismisses the dialog and treats a reply of exactly "1" as success. mHandler is created in
 * onCreate before any send, because the worker thread posts back through it.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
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
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class SendEmail extends BaseActivity {

	private Button btnSend;
	private EditText edtSubject, edtMessage;
	private TextView txtTo;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the worker thread and read on the UI thread; it starts empty, so a request that
	 * fails before any reply arrives reads as an error.
	 */
	private String result = "";
	private CheckBox chkCopyMe;
	/**
	 * Set from the intent's "name" and "email" extras; getExtras() must be non-null, or onCreate
	 * throws.
	 */
	private String toName = "", toEmail = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_email);
		mHandler = new Handler();
		TextView title = (TextView) findViewById(R.id.topNavigation_txtViewName);
		title.setText("EMAIL");

		ImageView backBtn = (ImageView) findViewById(R.id.backButton);
		backBtn.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});

		ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						Home_Grid.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		txtTo = (TextView) findViewById(R.id.txtTo);
		edtSubject = (EditText) findViewById(R.id.edtSubject);
		edtSubject.setSingleLine(true);
		edtMessage = (EditText) findViewById(R.id.edtMessage);
		btnSend = (Button) findViewById(R.id.btnSendMessage);
		chkCopyMe = (CheckBox) findViewById(R.id.chkCopyMe);
		// Hidden, so the user cannot change it, but its checked state is still sent as "yes" or
		// "no".
		chkCopyMe.setVisibility(View.GONE);

		toName = getIntent().getExtras().getString("name");
		txtTo.setText(toName);

		toEmail = getIntent().getExtras().getString("email");

		btnSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (!ConstantData.checkConnection(SendEmail.this)) {
					Toast.makeText(SendEmail.this,
							"No internet connectivity.", Toast.LENGTH_LONG)
							.show();
				} else {
					// Trimming happens before the emptiness check, so whitespace-only fields are
					// rejected; double quotes are then backslash-escaped, so Tax "tips" becomes
					// Tax \"tips\".
					final String subject = edtSubject.getText().toString()
							.trim().replace("\"", "\\\"");
					final String message = edtMessage.getText().toString()
							.trim().replace("\"", "\\\"");

					if (!subject.equals("") && !message.equals("")) {
						mProgressDialog = ProgressDialog.show(SendEmail.this,
								"Please Wait", "Sending message..");

						// The network call must stay off the main thread; subject and message are
						// final, so the thread sends the values captured at click time.
						new Thread(new Runnable() {

							public void run() {
								sendEmail(
										subject,
										message,
										chkCopyMe.isChecked() == true ? "yes"
												: "no");

								// Dialogs and toasts may only be touched on the UI thread, so
								// handling of the result is posted back through mHandler.
								mHandler.post(new Runnable() {

									public void run() {
										mProgressDialog.dismiss();

										// Any reply other than the exact string "1", including the
										// empty initial value, shows the error and keeps the
										// screen open so the user can retry.
										if (!result.equals("1")) {
											Toast.makeText(
													SendEmail.this,
													"There was an error while communicating with server. Please try again.",
													Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(SendEmail.this,
													"Email sent successfully.",
													Toast.LENGTH_LONG).show();
											finish();
										}
									}
								});
							}
						}).start();
					} else {
						Toast.makeText(SendEmail.this,
								"'Subject' and 'Message' can not be empty.",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Runs on the worker thread and blocks until a reply arrives or the request times out; it
	 * catches its own I/O errors, so callers learn the outcome only through result.
	 */
	protected void sendEmail(String sub, String msg, String copyMe) {
		// The profile lookup runs only when attendee_id is non-empty; the DB is opened, the first
		// row is read and the cursor and DB are closed again.
		if (!ConstantData.attendee_id.equals("")) {
			DBImporter db = new DBImporter(this);

			// Open the Database
			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Cursor c_myProf = db
					.getAttendeesDetails(ConstantData.attendee_id);
			if (c_myProf != null && c_myProf.getCount() > 0) {
				c_myProf.moveToFirst();

				String fname = c_myProf.getString(c_myProf
						.getColumnIndex("first_name"));
				// Names are URI-decoded before HTML entities are resolved, so a stored
				// O%26amp%3BBrien becomes O&amp;Brien and then O&Brien.
				fname = Html.fromHtml(Uri.decode(fname)).toString();
				String lname = c_myProf.getString(c_myProf
						.getColumnIndex("last_name"));
				lname = Html.fromHtml(Uri.decode(lname)).toString();
				String name = fname + " " + lname;
			}

			if (c_myProf != null)
				c_myProf.close();
			db.close();

		}

		// The 60000 ms limit applies both to opening the connection and to each wait for data on
		// the socket.
		int TIMEOUT_MILLISEC = 60000;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);

		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpPost request = new HttpPost(ConstantData.url + "send_mail.php");

		// The body has the shape {"post":{toName, toEmail, subject, message, copyMe, user_id,
		// website_id, websiteName}}.
		JSONObject data = new JSONObject();
		try {
			JSONObject post = new JSONObject();

			post.put("toName", toName);
			post.put("toEmail", toEmail);
			post.put("subject", sub);
			post.put("message", msg);
			post.put("copyMe", copyMe);
			post.put("user_id", ConstantData.user_id);
			post.put("website_id", ConstantData.website_id);
			post.put("websiteName", "Example Conference");

			data.put("post", post);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// The whole JSON text travels as the single form field "data" in a UTF-8 URL-encoded
			// POST body.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs
					.add(new BasicNameValuePair("data", data.toString()));
			// The log line shows a GET-style URL for reading only; the request itself is still a
			// POST.
			Log.e("SendEmail", ConstantData.url + "send_mail.php?data="
					+ data.toString());

			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			request.setEntity(p_entity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		BufferedInputStream bis = null;
		try {
			HttpResponse resp = httpClient.execute(request);
			InputStream is = resp.getEntity().getContent();
			bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(10240);

			// Bytes are read one at a time into a buffer that starts at 10240 bytes and grows as
			// needed; the result is decoded with the platform's default charset.
			int current = 0;
			while ((current = bis.read()) != -1)
				baf.append((byte) current);
			result = new String(baf.toByteArray());
			Log.v("SendEmail", result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not the request succeeded, so each call's client releases its
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
