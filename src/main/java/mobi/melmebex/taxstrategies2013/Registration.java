/*
 * Collects an email and password and checks them locally. It posts them as the "data" form field
 * to registration.php on a worker thread behind a progress dialog. The reply is handled on the UI
 * thread through mhandler. A null reply means the request failed, and "false" means rejected. Any
 * other reply counts as success: it is saved to the "login" preferences and Login opens.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.web.Register;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Registers an email and password with registration.php ("2" = the email is registered already),
 * remembers that this device registered once, and goes on to Login.
 */
public class Registration extends BaseActivity {

	private EditText edtEmail;
	private EditText edtPassword;
	private ProgressDialog progressDialog;
	private Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration);

		mhandler = new Handler();
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = edtEmail.getText().toString().trim();
				// The password is not trimmed when sent; only the empty check trims it. So "   "
				// is rejected, while " ab " is sent with its spaces.
				String password = edtPassword.getText().toString();
				if (!ConstantData.validateEmail(email)) {
					showMessage("Required", "Please enter a valid email address.");
				} else if (password.trim().equals("")) {
					showMessage("Required", "Please enter password.");
				} else {
					register(email, password);
				}
			}
		});
	}

	private void register(final String email, final String password) {
		progressDialog = ProgressDialog.show(this, "Registering", "Please Wait...", true);
		new Thread(new Runnable() {
			public void run() {
				// Stays null when any step throws, including the 10 s timeouts set below. The UI
				// thread reads null as a connection error.
				String reply = null;
				try {
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					HttpClient client = new DefaultHttpClient(httpParams);
					HttpPost request = new HttpPost(ConstantData.url + "registration.php");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("data", new Register(email, password).encode()));
					request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse response = client.execute(request);
					reply = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy, so the runnable posted to the UI thread can read the reply.
				final String server_response = reply;
				mhandler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						if (server_response == null) {
							showMessage("Warning", "There is some error in connection to the server. Try again later.");
						} else if (server_response.equalsIgnoreCase("false")) {
							showMessage("Registration Failed!", "Please try again.");
						} else {
							SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
							editor.putBoolean("registeredOnce", true);
							editor.putString("email", email);
							editor.commit();
							Toast.makeText(getApplicationContext(), server_response.equals("2")
									? "This email is already registered. Please sign in."
									: "Registered successfully. Please sign in.", Toast.LENGTH_LONG).show();
							Intent i = new Intent(getApplicationContext(), Login.class);
							// Login is told which screen opened it through the "screenName" extra.
							i.putExtra("screenName", "Registration");
							startActivity(i);
						}
					}
				});
			}
		}).start();
	}

	private void showMessage(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// With a null listener, the OK button only closes the dialog.
		alertDialog.setButton("OK", (android.content.DialogInterface.OnClickListener) null);
		alertDialog.show();
	}
}
