/*
 * Shows a splash image, loads saved login settings into the shared static fields of ConstantData,
 * and then sends the user on to a login, registration, event-list or home screen. The image name
 * comes from DBImporter. The image is read from the app assets, then from a cached file under
 * ConstantData.DirectoryPath, and failing both it is downloaded in ranged chunks on a worker
 * thread. Routing in initLoginProcess starts only after the image step finishes, because onCreate
 * calls it from each image branch. When no stored credentials exist and the login flags allow it,
 * autoLoging registers or signs in a device-derived account over HTTP. Worker threads report back
 * through mhandler, which is created on the main thread.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.Register;
import mobi.melmebex.taxstrategies2013.web.SignIn;

import org.apache.http.HttpEntity;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * On each successful route the activity calls finish after starting the next screen, so it does
 * not stay on the back stack. On the failure paths it stays open behind a dialog or toast.
 */
public class Splash extends Activity {

	private ImageView splashImage;
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from worker threads run on
	 * the UI thread.
	 */
	private Handler mhandler;
	/**
	 * Holds the byte count of the latest read in downloadInternal's copy loop.
	 */
	private int count;
	private String mDeviceID;
	/**
	 * Written by the autoLoging worker thread and read by the runnable that thread posts to
	 * mhandler, so the result crosses threads through this field.
	 */
	private String server_response = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.splash);

		// If external storage is not mounted, downloads go to a path built from the app data
		// directory, the package name and ConstantData.event_name joined directly. Otherwise
		// DirectoryPath keeps its preset value.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			ConstantData.DirectoryPath = "/data/data/"
					+ "mobi.melmebex.taxstrategies2013"
					+ ConstantData.event_name + "/";

		}

		splashImage = (ImageView) findViewById(R.id.splashImage);

		mhandler = new Handler();

		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, for example on devices without telephony, hence the
		// fallback below.
		mDeviceID = mTelephonyMgr.getDeviceId();
		if (mDeviceID == null) {
			// Devices without telephony fall back to the secure Android id
			String androidId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
			// If ANDROID_ID is also unavailable, the key constant itself is used, so mDeviceID is
			// never null when it is logged and sent to the server.
			mDeviceID = androidId != null ? androidId : Secure.ANDROID_ID;
		}
		ConstantData.device_id = mDeviceID;
		Log.e("Device Id :: ", mDeviceID);

		// Registration implies login, so autoLoging's branches only need to tell apart login alone
		// from login plus registration.
		if (ConstantData.hasRegistration) {
			ConstantData.hasLogin = true;
		}

		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// First tablet test uses the xlarge screen-size bucket. This value picks the splash
		// variant from the database before the width check below can change it.
		boolean isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		// The database is needed only for this one lookup, so it is closed straight afterwards.
		String splashImg = db.getSplash(isTablet);
		db.close();
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		System.out.println("Width: " + width + " Height: " + height);

		// Any display wider than 480 pixels is also treated as a tablet for the rest of the app.
		// For example, a 720-pixel-wide normal-size screen gets isTablet true here even though
		// getSplash was asked for the phone image.
		if (width > 480) {
			isTablet = true;
		}

		ConstantData.isTablet = isTablet;

		// With no splash name, the image step is skipped and routing starts at once.
		if (splashImg != null && !splashImg.equals("")) {
			InputStream stream = null;

			try {
				// A failed asset open is ignored, leaving stream null, which sends control to the
				// cached-file and download path.
				stream = getAssets().open(splashImg);
			} catch (IOException e) {
			}

			if (stream != null) {
				BufferedInputStream buf = new BufferedInputStream(stream);
				Drawable d = Drawable.createFromStream(buf, "splash");
				splashImage.setBackgroundDrawable(d);
				try {
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Routing starts only after the background image is set, so the splash is visible
				// during the delay before the next screen.
				initLoginProcess();
			} else {
				// The directory must exist before the cached file is checked, and before
				// downloadInternal writes its temporary file.
				new File(ConstantData.DirectoryPath).mkdirs();
				final File file = new File(ConstantData.DirectoryPath
						+ splashImg);
				if (file.exists()) {
					Drawable d = Drawable.createFromPath(file
							.getAbsolutePath());
					splashImage.setBackgroundDrawable(d);
					initLoginProcess();
				} else {
					// The download runs off the main thread. When it returns, the posted runnable
					// sets the image and starts routing on the UI thread. downloadInternal reports
					// no result, so routing goes ahead whether or not the file arrived.
					new Thread(new Runnable() {
						public void run() {
							downloadInternal(ConstantData.clientURL
									+ "application_templates/"
									+ ConstantData.website_id
									+ "/artwork/android/" + splashImg,
									splashImg);
							mhandler.post(new Runnable() {
								public void run() {
									Splash.this.runOnUiThread(new Runnable() {
										public void run() {
											Drawable d = Drawable
													.createFromPath(file
															.getAbsolutePath());
											splashImage
													.setBackgroundDrawable(d);
										}
									});
									initLoginProcess();
								}
							});
						}
					}).start();
				}
			}

		} else {
			initLoginProcess();
		}
	}

	/**
	 * Copies saved settings into ConstantData, using string resources as defaults, then chooses
	 * the next screen. It also sets preference_editor, which the autoLoging success path later
	 * uses to save the new account.
	 */
	private void initLoginProcess() {
		SharedPreferences preference_settings = getSharedPreferences("login",
				MODE_PRIVATE);
		preference_editor = preference_settings.edit();
		ConstantData.isRememberMeChecked = preference_settings.getBoolean(
				"rememberme", false);
		ConstantData.isPushEnabled = preference_settings.getBoolean(
				"isPushEnabled", true);
		ConstantData.user_id = preference_settings.getString("user_id", "");
		ConstantData.email = preference_settings
				.getString("attendee_email", "");
		String password = preference_settings.getString("password", "");
		ConstantData.attendee_id = preference_settings.getString(
				"attendee_id", "");
		// website_id must be loaded before sendDeviceIdToserver, because that worker thread reads
		// ConstantData.website_id for its payload.
		ConstantData.website_id = preference_settings.getString("website_id",
				getResources().getString(R.string.default_website));
		sendDeviceIdToserver();
		ConstantData.city = preference_settings.getString("city_name",
				getResources().getString(R.string.city_name));
		ConstantData.city_id = preference_settings.getString("city_id",
				getResources().getString(R.string.city_id));
		ConstantData.city_state = preference_settings.getString("city_state",
				getResources().getString(R.string.city_name) + "+"
						+ getResources().getString(R.string.state_name));
		ConstantData.defaultAddress = preference_settings.getString("address",
				getResources().getString(R.string.defaulAddressForPlaces));
		// The search radius defaults to "20" when nothing has been saved yet.
		ConstantData.radius = preference_settings.getString("radius", "20");
		ConstantData.lat = preference_settings.getString("lat",
				getResources().getString(R.string.lat));
		ConstantData.lng = preference_settings.getString("lng",
				getResources().getString(R.string.lng));
		ConstantData.weatherCode = preference_settings.getString("weatherCode",
				getResources().getString(R.string.weatherCode));

		// With remember-me off, or with remember-me on but no stored user id or password, the
		// auto-login flow runs. Otherwise the stored session is trusted and the next screen opens
		// after 3 seconds.
		if (!ConstantData.isRememberMeChecked) {
			autoLoging();
		} else {
			if (ConstantData.user_id.equals("") || password.equals("")) {
				autoLoging();
			} else {
				// EventList is chosen only for a multi-event app whose current website is the
				// parent event. A child event goes straight to Home_Grid.
				mhandler.postDelayed(new Runnable() {
					public void run() {
						/*
						 * Create an Intent that will start the Menu-Activity.
						 */
						if (ConstantData.isMultiEventApp
								&& ConstantData.website_id
										.equals(ConstantData.parent_website_id)) {
							Intent mainIntent = new Intent(getApplicationContext(), EventList.class);
							Splash.this.startActivity(mainIntent);
							Splash.this.finish();
						} else {
							Intent mainIntent = new Intent(getApplicationContext(), Home_Grid.class);
							Splash.this.startActivity(mainIntent);
							Splash.this.finish();
						}
					}
				}, 3000);
			}
		}
	}

	/**
	 * Three cases. Login without registration opens Login after 3 seconds. Registration plus login
	 * opens Registration, or Login once the registeredOnce preference is set. With hasLogin false,
	 * a device account is registered or signed in silently on a worker thread.
	 */
	private void autoLoging() {
		if (ConstantData.hasRegistration == false && ConstantData.hasLogin) {
			mhandler.postDelayed(new Runnable() {
				public void run() {
					Intent mainIntent = new Intent(Splash.this, Login.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}
			}, 3000);
		} else if (ConstantData.hasRegistration && ConstantData.hasLogin) {
			mhandler.postDelayed(new Runnable() {
				public void run() {
					SharedPreferences preference_settings = getSharedPreferences(
							"login", MODE_PRIVATE);
					boolean registeredOnce = preference_settings.getBoolean(
							"registeredOnce", false);
					if (registeredOnce) {
						Intent mainIntent = new Intent(Splash.this, Login.class);
						Splash.this.startActivity(mainIntent);
					} else {
						Intent mainIntent = new Intent(Splash.this,
								Registration.class);
						Splash.this.startActivity(mainIntent);
					}
					Splash.this.finish();
				}
			}, 3000);
		} else {
			new Thread(new Runnable() {

				public void run() {
					// Gives this worker thread its own Looper before any network work starts.
					Looper.prepare();
					try {
						boolean isConnected = ConstantData
								.checkConnection(getApplicationContext());
						// The account name is derived from the device id, so the same device maps
						// to the same account on every launch.
						String userName = ConstantData.device_id
								+ "@eventapp.example";
						final String password = "DEFAULT_PASSWORD";
						if (isConnected) {

							Register json_data = new Register(userName,
									password);

							// Both the connect timeout and the socket read timeout are 10 seconds.
							int TIMEOUT_MILLISEC = 10000;
							HttpParams httpParams = new BasicHttpParams();
							HttpConnectionParams.setConnectionTimeout(
									httpParams, TIMEOUT_MILLISEC);
							HttpConnectionParams.setSoTimeout(httpParams,
									TIMEOUT_MILLISEC);

							// connect to the server
							HttpClient client = new DefaultHttpClient(
									httpParams);
							
							HttpPost request = new HttpPost(ConstantData.url
									+ "registration.php");

							try {
								// The request body is one form field named "data" holding the
								// encoded Register payload in UTF-8.
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
								nameValuePairs.add(new BasicNameValuePair(
										"data", json_data.encode()));
								UrlEncodedFormEntity p_entity;
								p_entity = new UrlEncodedFormEntity(
										nameValuePairs, HTTP.UTF_8);
								request.setEntity(p_entity);

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							InputStream is;
							try {
								HttpResponse response = client.execute(request);
								is = response.getEntity().getContent();

								BufferedInputStream bis = new BufferedInputStream(
										is);
								ByteArrayBuffer baf = new ByteArrayBuffer(20);

								int current = 0;
								// The body is read byte by byte into a growing buffer and then
								// decoded with the platform default charset.
								while ((current = bis.read()) != -1) {
									baf.append((byte) current);
								}

								/* Convert the Bytes read to a String. */
								server_response = new String(
										baf.toByteArray());

								// "2" means the account already exists, so sign in instead
								if (server_response.equalsIgnoreCase("2")) {
									// Cleared before sign-in so that a failed sign-in leaves it
									// empty, and the check below then reports failure.
									server_response = "";
									try {
										if (isConnected) {

											// Sign-in uses the same device-derived name and
											// password, with the same timeouts and body shape as
											// the registration request.
											SignIn json_data1 = new SignIn(userName,
													password);

											int TIMEOUT_MILLISEC1 = 10000;
											HttpParams httpParams1 = new BasicHttpParams();
											HttpConnectionParams
													.setConnectionTimeout(
															httpParams1,
															TIMEOUT_MILLISEC1);
											HttpConnectionParams.setSoTimeout(
													httpParams1, TIMEOUT_MILLISEC1);

											// connect to the server
											HttpClient client1 = new DefaultHttpClient(
													httpParams1);

											HttpPost request1 = new HttpPost(
													ConstantData.url + "login.php");

											try {
												List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
												nameValuePairs
														.add(new BasicNameValuePair(
																"data", json_data1
																		.encode()));
												UrlEncodedFormEntity p_entity;
												p_entity = new UrlEncodedFormEntity(
														nameValuePairs, HTTP.UTF_8);
												request1.setEntity(p_entity);

											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}

											try {
												HttpResponse response1 = client1
														.execute(request1);
												is = response1.getEntity()
														.getContent();

												BufferedInputStream bis1 = new BufferedInputStream(
														is);
												ByteArrayBuffer baf1 = new ByteArrayBuffer(
														20);

												while ((current = bis1.read()) != -1) {
													baf1.append((byte) current);
												}

												/*
												 * Convert the Bytes read to a
												 * String.
												 */
												server_response = new String(
														baf1.toByteArray());
											} catch (ClientProtocolException e) {
												e.printStackTrace();

											} catch (UnknownHostException e) {
												showMessage(
														"Login Failed!",
														"Invalid credentials. Please try again or check your internet connection.");
												e.printStackTrace();

											} catch (IOException e) {
												showMessage(
														"Login Failed!",
														"Invalid credentials.  Please try again or check your internet connection.");
												e.printStackTrace();
											}
										} else {
											showMessage(
													"Warning",
													"Please check your Internet connection.");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// Any response other than empty or "false" is taken as the user
								// id. For example, a reply of "57" sets user_id to "57", stores it
								// with remember-me true, and on the next launch initLoginProcess
								// skips this flow and routes after 3 seconds.
								mhandler.post(new Runnable() {
									public void run() {

										if (server_response
												.equalsIgnoreCase("false")
												|| server_response.length() == 0) {
											showMessage(
													"Login Failed!",
													"Invalid credentials. Please try again or check your internet connection.");
										} else {
											ConstantData.user_id = server_response;
											preference_editor.putString("user_id",
													server_response);
											preference_editor.putString("email",
													userName);
											preference_editor.putString("password",
													"DEFAULT_PASSWORD");
											preference_editor.putBoolean(
													"rememberme", true);
											ConstantData.user_id = server_response;
											preference_editor.putBoolean(
													"show_sync_popup", true);
											preference_editor.commit();
											ConstantData.isLoggedIn = true;
											Splash.this.setResult(RESULT_OK);

											/*
											 * Create an Intent that will start the
											 * Menu-Activity.
											 */
											Intent i;
										
											// Unlike initLoginProcess, any multi-event app goes to
											// EventList here, whatever its website id.
											if (ConstantData.isMultiEventApp) {
												i = new Intent(getApplicationContext(), EventList.class);
											} else {
												i = new Intent(getApplicationContext(), Home_Grid.class);
											}
											Splash.this.startActivity(i);
											Splash.this.finish();
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								Splash.this.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												Splash.this,
												"There is some error in connection to the server. Try again later.",
												Toast.LENGTH_LONG).show();
									}
								});
							}
						} else {
							// Offline devices get a dialog and stay on the splash, since no route
							// is started.
							showMessage("Warning",
									"Please check your Internet connection.");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Fire-and-forget: it posts {"post":{"device_unique_id","website_id"}} as the "data" form
	 * field to update_device_id.php on a worker thread. The reply is discarded, and failures are
	 * only logged.
	 */
	private void sendDeviceIdToserver() {
		try {
			new Thread(new Runnable() {
				public void run() {
					try {
						JSONObject jObject = new JSONObject();

						jObject.put("device_unique_id", mDeviceID);
						jObject.put("website_id", ConstantData.website_id);

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("post", jObject);

						ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
						nameValuePair.add(new BasicNameValuePair("data",
								jsonObject.toString().trim()));

						String url = ConstantData.url + "update_device_id.php";
						postData(url, nameValuePair);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the trimmed response body. It returns "" when the entity is null or any exception is
	 * caught, so callers cannot tell an empty reply from a failure.
	 */
	private String postData(String url, List<NameValuePair> nameValuePair) {
		String result = "";
		try {
			Log.e("url", url);
			Log.e("nameValuePair", nameValuePair.toString());

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				result = convertStreamToString(inputStream);
				inputStream.close();
				httpPost.abort();
			}
		} catch (SocketException e) {
			Log.e("SocketException", e.toString());
		} catch (UnknownHostException e) {
			Log.e("UnknownHostException", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		return result;
	}

	/**
	 * Joins the lines with "\n" and trims the result, which drops the final newline and any
	 * surrounding whitespace. The stream is closed in the finally block even when reading fails.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Posts to mhandler so worker threads can call it; the dialog is always built on the UI
	 * thread. The OK button only dismisses the dialog.
	 */
	private void showMessage(final String title, final String message) {
		try {
			mhandler.post(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Splash.this);
					AlertDialog alertDialog = builder.create();
					alertDialog.setTitle(title);
					alertDialog.setMessage(message);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									return;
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
	 * Starting Range chunk size of 32 KiB. The fields below hold download progress for the current
	 * downloadInternal call and are reset at its start.
	 */
	private static final long MAX_CHUNK_SIZE = 32 * 1024;
	private long m_maxChunkSize;
	private long totalBytes = 0;
	private long fileSize = 0;
	private long rangeStart = 0;
	private long rangeEnd = 0;

	/**
	 * Shows the cached file if it is present. Otherwise it downloads the file from the artwork
	 * path for the current website_id and then shows it.
	 */
	public void DownloadFromUrl(final String fileName) {

		new File(ConstantData.DirectoryPath).mkdirs();
		final File file = new File(ConstantData.DirectoryPath + fileName);
		if (file.exists()) {
			runOnUiThread(new Runnable() {
				public void run() {
					Drawable d = Drawable.createFromPath(file.getAbsolutePath());
					splashImage.setBackgroundDrawable(d);
				}
			});
		} else {
			this.runOnUiThread(new Runnable() {
				public void run() {
					downloadInternal(ConstantData.clientURL
							+ "application_templates/"
							+ ConstantData.website_id + "/artwork/android/"
							+ fileName, fileName);
					Drawable d = Drawable.createFromPath(file.getAbsolutePath());
					splashImage.setBackgroundDrawable(d);
				}
			});
		}
	}

	/**
	 * Resumable chunked download. A first request learns the full size. Bytes already in the
	 * ".tmp" file are kept. Ranged GETs then fetch the rest. The file is renamed to its final name
	 * only when the byte count matches the size exactly.
	 */
	void downloadInternal(String link, String localFile) {
		m_maxChunkSize = MAX_CHUNK_SIZE;

		File filenametmp = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		URL m_url = null;
		byte data[] = new byte[256];
		File newdir = new File(ConstantData.DirectoryPath);
		newdir.mkdirs();

		try {
			m_url = new URL(link);
			connection = (HttpURLConnection) m_url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.connect();

			input = connection.getInputStream();
			// getContentLength returns -1 when the server sends no length, which the check below
			// treats as a missing file.
			fileSize = connection.getContentLength();
			Log.v("dw", "Total File Size:" + String.valueOf(fileSize));
			int responseCode = connection.getResponseCode();

			new File(ConstantData.DirectoryPath).mkdir();

			filenametmp = new File(ConstantData.DirectoryPath 
					+ localFile + ".tmp");

			// resume from whatever a previous attempt already wrote
			totalBytes = filenametmp.length();
			Log.v("dw", "Downloaded File Size:" + String.valueOf(totalBytes));

			// The first connection is used only for its length header; each chunk opens a new
			// connection.
			connection.disconnect();

			// The early return still runs the finally block, but it skips the rename, so nothing
			// is renamed.
			if (fileSize < 1) {
				Log.v("dw", "Error, video file does not exist.");
				return;
			}

			// Opened in append mode, so a partial file from an earlier attempt is continued rather
			// than overwritten.
			output = new FileOutputStream(filenametmp, true);

			Calendar.getInstance().getTime();

			while (totalBytes < fileSize) {
				connection = (HttpURLConnection) m_url.openConnection();
				rangeStart = totalBytes;
				// The Range end is inclusive, so each chunk asks for up to m_maxChunkSize+1 bytes.
				// For a fileSize of 100000 and an empty tmp file, the first request is
				// bytes=0-32768 and gives 32769 bytes. The next request is bytes=32769-65537.
				rangeEnd = rangeStart + m_maxChunkSize;
				rangeEnd = Math.min(fileSize, rangeEnd);

				Log.v("dw", "Range:  start:" + String.valueOf(rangeStart)
						+ ",end:" + String.valueOf(rangeEnd));

				connection.setRequestProperty("Range",
						"bytes=" + rangeStart + "-" + rangeEnd);

				connection.setDoInput(true);
				connection.setDoOutput(false);
				connection.setRequestMethod("GET");
				connection.connect();
				responseCode = connection.getResponseCode();

				if (responseCode != HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
					// A 200 carries the whole body, so the file is restarted from zero.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						output.close();
						// The file is reopened in truncate mode and the count reset, so the full
						// 200 body replaces any partial data.
						output = new FileOutputStream(filenametmp, false);
						totalBytes = 0;
					}
					input = connection.getInputStream();

					// totalBytes advances by the bytes actually received, so a short chunk makes
					// the next range start where the data stopped.
					while ((count = input.read(data)) != -1) {
						totalBytes += count;
						output.write(data, 0, count);
					}

					input.close();
					output.flush();
				} else {
					// the server rejected the range as too large; halve the chunk size and retry
					Log.v("dw","Chunk was too large, attempting a smaller chunk.");
					// The loop then retries from the same rangeStart with the smaller size. For
					// example, 32768 becomes 16384.
					m_maxChunkSize = m_maxChunkSize / 2;
				}
				connection.disconnect();

			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			connection.disconnect();
		}

		// If the counts differ, the ".tmp" file stays in place, and a later call resumes from its
		// length.
		if (totalBytes == fileSize && filenametmp != null) {
			File newFile = new File(ConstantData.DirectoryPath + localFile);
			filenametmp.renameTo(newFile);
		}
	}
}
