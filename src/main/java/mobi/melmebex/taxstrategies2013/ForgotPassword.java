/*
 * Lets a user ask for a password email. Submit checks that the email field is non-empty and valid.
 * A worker thread then posts the email to the server's forgotpassword.php as the "data" form field
 * and reads the whole reply as text. A reply of "2", "1" or anything else selects which alert is
 * shown. Alerts and the progress dialog dismissal go through mhandler onto the UI thread. The two
 * showMessage overloads differ in what OK does: the two-argument one closes the screen, and the
 * three-argument one returns focus to the given view.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.web.ResetPassword;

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

public class ForgotPassword extends BaseActivity {
	private Button btnSubmit;
	private Button btnCancel;
	private EditText edtEmail;
	private TextView txtHint = null;
	private ProgressDialog progressDialog;
	/**
	 * Created on the UI thread in onCreate, so both the worker thread and showMessage can use it
	 * to run code on that thread.
	 */
	private Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forgotpassword);

		setTitle("Reset Password");

		mhandler = new Handler();

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		edtEmail = (EditText) findViewById(R.id.edtEmail);

		btnCancel = (Button) findViewById(R.id.btnCancle);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text is trimmed, so a field with only spaces counts as empty; comparing to
				// "" with equalsIgnoreCase is the same as an emptiness check.
				if (edtEmail.getText().toString().trim()
						.equalsIgnoreCase("")) {
					ForgotPassword.this.showMessage("Required",
							"Please enter email.", edtEmail);
					return;
				} else {

					// The untrimmed text is what gets validated, and it is also what is later sent
					// to the server.
					if (ConstantData.validateEmail(edtEmail.getText()
							.toString())) {

						progressDialog = ProgressDialog.show(
								ForgotPassword.this, "", "Please wait...");

						// The network request runs on a new thread so the UI thread does not block
						// while the request waits on its timeouts.
						new Thread(new Runnable() {

							@Override
							public void run() {
								// This gives the worker thread a Looper for any code that needs
								// one; loop() is never called on this thread.
								Looper.prepare();

								try {

									boolean isConnected = ConstantData
											.checkConnection(getApplicationContext());

									if (isConnected) {

										ResetPassword json_data = new ResetPassword(
												edtEmail.getText().toString());

										// The same 10000 ms applies to the connection timeout and
										// to the socket read timeout.
										int TIMEOUT_MILLISEC = 10000;

										HttpParams httpParams = new BasicHttpParams();
										HttpConnectionParams
												.setConnectionTimeout(
														httpParams,
														TIMEOUT_MILLISEC);
										HttpConnectionParams.setSoTimeout(
												httpParams, TIMEOUT_MILLISEC);
										HttpClient client = new DefaultHttpClient(
												httpParams);
										HttpPost request = new HttpPost(
												ConstantData.url
														+ "forgotpassword.php");

										try {
											List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
											nameValuePairs
													.add(new BasicNameValuePair(
															"data", json_data
																	.encode()));

											Log.e("forgot password service",
													ConstantData.url
															+ "forgotpassword.php"
															+ nameValuePairs
																	.toString());

											UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
													nameValuePairs, "UTF-8");

											request.setEntity(p_entity);

										} catch (UnsupportedEncodingException e) {

											e.printStackTrace();
										}

										try {

											HttpResponse response = client
													.execute(request);
											InputStream is = response
													.getEntity().getContent();
											BufferedInputStream bis = new BufferedInputStream(
													is);
											// The buffer starts at 20 bytes and grows as the reply
											// is appended one byte at a time.
											ByteArrayBuffer baf = new ByteArrayBuffer(
													20);

											int current = 0;

											while ((current = bis.read()) != -1) {
												baf.append((byte) current);
											}

											// The bytes are decoded with the platform's default
											// charset.
											String server_response = new String(
													baf.toByteArray());

											/* Response:- 1:Success,2:Failure */
											if (server_response
													.equalsIgnoreCase("2")) {

												// The reply must match exactly, apart from letter
												// case; a reply with extra spaces or a trailing
												// newline falls through to the generic error branch.
												mhandler.post(new Runnable() {

													@Override
													public void run() {

														ForgotPassword.this
																.showMessage(
																		"Warning",
																		"This email is not registered.");
													}
												});

											} else if (server_response
													.equalsIgnoreCase("1")) {

												mhandler.post(new Runnable() {

													@Override
													public void run() {

														ForgotPassword.this
																.showMessage("Password Sent",
																		"Your password has been sent to the email address you entered.");
													}
												});

											} else {

												mhandler.post(new Runnable() {

													@Override
													public void run() {
														ForgotPassword.this
																.showMessage(
																		"Warning",
																		"An error occured. Please try again later.");
													}
												});

											}

										} catch (ClientProtocolException e) {

											e.printStackTrace();
											// Calling showMessage from the worker thread works
											// because showMessage posts its dialog through
											// mhandler.
											ForgotPassword.this.showMessage("Warning",
													"An error occured. Please try again later.");
										} catch (IOException e) {

											e.printStackTrace();
											ForgotPassword.this.showMessage("Warning",
													"An error occured. Please try again later.");
										} finally {
											// The connection manager is shut down whether the
											// request succeeded or threw, which releases its
											// connections.
											client.getConnectionManager().shutdown();
										}

									} else {

										mhandler.post(new Runnable() {

											@Override
											public void run() {

												ForgotPassword.this
														.showMessage(
																"Warning",
																"Please check your Internet connection.");
											}
										});

									}

								} catch (Exception e) {

									// Any other exception is caught and discarded, so no alert
									// appears, but the finally block below still dismisses the
									// progress dialog.
									e.toString();

								} finally {

									// This is posted on every path. Posts to the same handler run
									// in order, so any alert queued above is shown before the
									// dismissal runs.
									mhandler.post(new Runnable() {

										@Override
										public void run() {
											if (progressDialog != null
													&& progressDialog
															.isShowing()) {
												progressDialog.dismiss();
											}
										}
									});

								}
							}

						}).start();

					} else {

						// This branch already runs on the UI thread; the post only delays the
						// call, and showMessage posts its dialog once more.
						mhandler.post(new Runnable() {

							@Override
							public void run() {

								ForgotPassword.this.showMessage("Required!",
										"Please enter a valid Email.");
							}
						});

					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnSubmit = null;
	}

	/**
	 * Pressing OK finishes the activity. This overload is used for the success reply, the
	 * unregistered reply, error cases and an invalid email.
	 */
	private void showMessage(final String title, final String message) {

		try {
			mhandler.post(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ForgotPassword.this);
					AlertDialog alertDialog = builder.create();

					alertDialog.setTitle(title);

					alertDialog.setMessage(message);

					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ForgotPassword.this.finish();
								}
							});
					alertDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pressing OK moves focus back to the given view and keeps the screen open; this overload is
	 * used when the email field is empty.
	 */
	private void showMessage(final String title, final String message,
			final View view) {

		try {
			mhandler.post(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ForgotPassword.this);
					AlertDialog alertDialog = builder.create();

					alertDialog.setTitle(title);

					alertDialog.setMessage(message);

					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									view.requestFocus();
								}
							});
					alertDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
