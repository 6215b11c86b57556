/*
 * Shows one attendee's profile. It reads the attendee's row from the local database through
 * DBImporter, turns each field into plain text with Uri.decode and Html.fromHtml, and hides each
 * row whose value is empty. Phones, email and Twitter are shown only while showPrivate stays true,
 * which depends on the attendee's is_private flag and on the "share" JSON cached in the "login"
 * preferences. Sharing posts to the server on a worker thread, refreshes that cached JSON, then
 * returns to the UI thread through mHandler. The Bio and Notes tabs are built by a TabHost factory
 * that reads bio and notes, so onCreate sets both before adding any tab.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.GetData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeDetails2 extends BaseActivity {
	/**
	 * Shown before the share worker thread starts and dismissed from the Runnable posted to
	 * mHandler.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Created in onCreate on the UI thread, so Runnables posted to it from the share worker run on
	 * the main thread.
	 */
	private Handler mHandler;
	/**
	 * Reply text from share_id.php. It is written by the worker thread and read by the posted
	 * Runnable; "0" takes the error-toast path.
	 */
	private String result;
	/**
	 * Assigned in the notes click handler just before showPopUp, whose OK button writes through
	 * it.
	 */
	private SharedPreferences.Editor preference_editor;
	private SharedPreferences preference_settings;

	/**
	 * Kept as a field because the Call dialog's handler reads it after onCreate has returned; the
	 * same holds for otherPhone, phone and email.
	 */
	private String officePhone;
	private String webSite = null;
	private String phone;
	private String fax;
	private Button saveNoteButton, addToMyShow;
	private TextView txtName, txtTitle, txtCompany, txtAdd1, txtAdd2, txtCity,
			txtState, txtZip, txtCountry, txtOfficePhone, txtOtherPhone;
	private String txtTwitter;
	private String email;
	private TabHost mTabHost;
	private String notes, bio;

	/**
	 * Hidden while notes are edited and restored after saving by setBottomBarVisibility, which
	 * takes orientation into account.
	 */
	private View botom_bar;
	/**
	 * Ids parsed from the "I_share" entry of the cached share JSON. If the viewed attendee's id is
	 * among them, the share option is not offered.
	 */
	private ArrayList<String> userSharedProfiles;
	/**
	 * notesDoneLayout is visible only while the notes editor is open.
	 */
	private LinearLayout notesDoneLayout, shareProfile;
	/**
	 * lname and fname come from the logged-in user's own row (ConstantData.attendee_id), not from
	 * the viewed attendee, and are sent as first_name and last_name in the share payload.
	 */
	private String lname;
	private String fname;
	private String otherPhone;
	private String photo = "";
	/**
	 * The viewed attendee's id, taken from the intent extra "attendee_id".
	 */
	private String id = "";
	/**
	 * Defaults to true. It is cleared only when the viewed attendee's flag is "1", and set back
	 * when this id appears in "Users_share".
	 */
	private boolean showPrivate = true;
	/**
	 * Read from the intent only when ConstantData.hasMyAttendees is set; each add/remove click
	 * flips it.
	 */
	private boolean isInMyShow = false;
	/**
	 * Holds the user's own flag until the viewed attendee's row is read; "1" is the only value
	 * tested.
	 */
	private String is_private = "";
	/**
	 * True when the user's own flag is "1" and this attendee is not yet in I_share. A successful
	 * share clears it, so re-adding the contact does not show the share row again.
	 */
	private boolean canShareProfile = false;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendeedetail);
		mHandler = new Handler();
		userSharedProfiles = new ArrayList<String>();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// Hides the bottom bar in landscape and shows it in portrait.
		setBottomBarVisibility();
		ScrollView scrollview = ((ScrollView) findViewById(R.id.scrollView1));
		// Posting defers fullScroll until after layout, when the children have sizes, so the view
		// starts at the top.
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				((ScrollView) findViewById(R.id.scrollView1))
						.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		((TextView) findViewById(R.id.topNavigation_txtViewName))
				.setText("DETAILS");
		((ImageView) findViewById(R.id.backButton))
				.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						finish();
						return true;
					}
				});
		// The home button is offered only when the MyContacts feature is off. In that case the
		// header's custom button is hidden instead.
		if (!ConstantData.hasMyAttendees) {
			findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.homeButton))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent homeActivity = new Intent(
									getApplicationContext(), Home_Grid.class);
							// CLEAR_TOP returns to an existing Home_Grid in the task and finishes
							// the activities above it, this one included.
							homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(homeActivity);

						}
					});

		} else {
			findViewById(R.id.homeButton).setVisibility(View.GONE);
		}
		ImageView helpButton = ((ImageView) findViewById(R.id.helpButton));
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopUpForHelp();

			}
		});

		addToMyShow = (Button) findViewById(R.id.customButton);
		if (ConstantData.hasMyAttendees) {
			addToMyShow.setVisibility(View.VISIBLE);
			Bundle bundle = getIntent().getExtras();
			// Extras are required here: getExtras() is dereferenced without a check.
			isInMyShow = bundle.getBoolean("isInMyShow");
			if (isInMyShow) {
				addToMyShow.setText("Remove");
			} else {
				addToMyShow.setText("Add");
			}
			addToMyShow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The caller receives result code 333 after any add or remove, whichever way
					// the toggle goes.
					setResult(333);
					DBImporter db = new DBImporter(AttendeeDetails2.this);
					try {
						// Both java.sql and android.database SQLException are caught and only
						// logged, so the calls below still run after an open failure.
						try {
							db.open();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} catch (android.database.SQLException e) {
						e.printStackTrace();
					}
					// The button's label is the state: "Add" means the attendee is not yet in
					// MyContacts.
					if (addToMyShow.getText().toString().equals("Add")) {
						isInMyShow = true;
						// The share row comes back only while canShareProfile is still true.
						if (canShareProfile)
							shareProfile.setVisibility(View.VISIBLE);

						addToMyShow.setText("Remove");
						Toast.makeText(getApplicationContext(),
								"Added to MyContacts", Toast.LENGTH_SHORT)
								.show();
						// The database change comes after the UI update and uses the logged-in
						// user's id with the viewed attendee's id.
						db.addAttendeeToMyContacts(ConstantData.user_id, id);

					} else if (addToMyShow.getText().toString()
							.equals("Remove")) {
						isInMyShow = false;
						shareProfile.setVisibility(View.GONE);
						addToMyShow.setText("Add");
						Toast.makeText(getApplicationContext(),
								"Removed from MyContacts", Toast.LENGTH_SHORT)
								.show();
						db.removeAttendeeToMyContacts(ConstantData.user_id, id);
					}
					db.close();
				}
			});
		} else {
			addToMyShow.setVisibility(View.GONE);
		}

		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("attendee_id");
		notesDoneLayout = (LinearLayout) findViewById(R.id.notesDoneLayout);
		saveNoteButton = (Button) findViewById(R.id.saveNotesButton);
		botom_bar = findViewById(R.id.bottom_bar);
		txtName = (TextView) findViewById(R.id.txtName);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtCompany = (TextView) findViewById(R.id.txtCompany);
		txtAdd1 = (TextView) findViewById(R.id.txtAdd1);
		txtAdd2 = (TextView) findViewById(R.id.txtAdd2);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtState = (TextView) findViewById(R.id.txtState);
		txtZip = (TextView) findViewById(R.id.txtZip);
		txtCountry = (TextView) findViewById(R.id.txtCountry);

		txtOfficePhone = (TextView) findViewById(R.id.txtOfficePhone);
		txtOtherPhone = (TextView) findViewById(R.id.txtOtherPhone);

		// This connection serves every read in onCreate and is closed at the end, after both
		// cursors.
		DBImporter db = new DBImporter(this);
		try {
			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}

		// First pass: the logged-in user's own row, used to decide whether this user may share a
		// profile.
		Cursor c_myProf = db.getAttendeesDetails(ConstantData.attendee_id);
		if (c_myProf != null && c_myProf.getCount() > 0) {

			c_myProf.moveToFirst();
			// Decoding runs in two steps, URL decoding and then HTML entity rendering, so names
			// arrive as plain text.
			fname = Html.fromHtml(
					Uri.decode(c_myProf.getString(c_myProf
							.getColumnIndex("first_name")))).toString();
			lname = Html.fromHtml(
					Uri.decode(c_myProf.getString(c_myProf
							.getColumnIndex("last_name")))).toString();
			// This local shadows the field of the same name. The field is set separately below.
			String is_private = c_myProf.getString(c_myProf
					.getColumnIndex("is_private"));
			// Any value other than "0" makes the code read the user's I_share list from the cached
			// share JSON.
			if (!is_private.equals("0")) {
				SharedPreferences preference_settings = getSharedPreferences(
						"login", MODE_PRIVATE);

				// When nothing is cached yet, the default "0" falls into the empty branch and the
				// list stays empty.
				String share = preference_settings.getString("share", "0");

				if (null == share || share.equals("") || share.equals("0")) {

				} else {
					try {

						// A parse error or a missing "I_share" key is only logged, and the list
						// stays empty.
						JSONObject jObject = new JSONObject(share);

						String user_share = jObject.getString("I_share");
						if (!user_share.equals("")) {
							// "12,40" yields "12" and "40"; a single "12" is added as is. Parts
							// are not trimmed, so "12, 40" yields " 40".
							if (user_share.contains(",")) {
								String[] usershared = user_share.split(",");
								for (String userid : usershared) {
									userSharedProfiles.add(userid);
								}
							} else {
								userSharedProfiles.add(user_share);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		// The field gets the user's own flag. If the own row is missing it stays "", which never
		// equals "1".
		if (c_myProf != null && c_myProf.getCount() > 0)
			is_private = c_myProf.getString(c_myProf
					.getColumnIndex("is_private"));
		// Example: the own flag is "1", I_share is "12,40" and id is "40". is_private becomes "0",
		// so canShareProfile is false.
		if (userSharedProfiles.contains(id)) {
			is_private = "0";

		}
		canShareProfile = is_private.equals("1");

		shareProfile = (LinearLayout) findViewById(R.id.shareAttendee);
		// The share row shows only for an attendee in MyContacts whose share option survived the
		// checks above.
		if (!isInMyShow)
			shareProfile.setVisibility(View.GONE);
		else if (is_private.equals("1")) {
			shareProfile.setVisibility(View.VISIBLE); //visible
		} else {
			shareProfile.setVisibility(View.GONE); //gone
		}

		if (c_myProf != null)
			c_myProf.close();
		// Second pass: the viewed attendee's row, read by the rest of onCreate and closed at the
		// end.
		final Cursor c = db.getAttendeesDetails(id);
		// From here on, is_private holds the viewed attendee's flag. The add/remove click handler
		// uses canShareProfile, which holds the user's own share state.
		is_private = c.getString(c.getColumnIndex("is_private"));
		// These finals feed the share dialog's worker thread: the names go into the progress text,
		// the email into the payload.
		final String attendeeFirstName = Uri.decode(c.getString(c.getColumnIndex("first_name")));
		final String attendeeLastName = Uri.decode(c.getString(c.getColumnIndex("last_name")));
		final String attendeeEmail = Uri.decode(c.getString(c.getColumnIndex("email")));
		// Sharing first asks for confirmation; only the positive button starts the network work.
		shareProfile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						AttendeeDetails2.this);
				builder.setMessage("Are you sure you want to share your profile with this user ? This action can not be reverted even if you remove this contact from your MyContact list.");
				builder.setPositiveButton("Share",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (dialog != null) {

									// The progress dialog opens on the UI thread before the worker
									// starts, so the worker's posted Runnable always has one to
									// dismiss.
									mProgressDialog = ProgressDialog.show(
											AttendeeDetails2.this,
											"Please wait",
											"Sharing contact with "
													+ attendeeFirstName
													+ " "
													+ attendeeLastName);
									// The server calls run off the UI thread; results come back
									// only through mHandler.
									new Thread(new Runnable() {

										@Override
										public void run() {
											// The payload is {"post":{website_id, user_id, email,
											// shared_with, first_name, last_name, appName}}. A
											// JSONException is only logged, so a partly filled
											// payload is still posted.
											JSONObject post = new JSONObject();
											JSONObject shareContact = new JSONObject();
											try {
												shareContact.put("website_id",
														ConstantData.website_id);
												shareContact.put("user_id",
														ConstantData.user_id);
												shareContact.put(
														"email",
														attendeeEmail);
												shareContact.put("shared_with",
														id);
												shareContact.put("first_name",
														fname);
												shareContact.put("last_name",
														lname);
												shareContact.put("appName",
														getString(R.string.app_name));

												post.put("post", shareContact);
											} catch (JSONException e) {
												e.printStackTrace();
											}

											// The JSON goes as a single form field named "data".
											List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
											nameValuePairs
													.add(new BasicNameValuePair(
															"data", post
																	.toString()));
											Log.e("ShareContact",
													post.toString());
											result = new ParseData().postData(
													ConstantData.url
															+ "share_id.php?",
													nameValuePairs);
											Log.i("Shared result", result);
											// Any reply other than "0" triggers a refresh of the
											// shared-id lists. The raw reply is cached under
											// "share", where onCreate later reads I_share and
											// Users_share.
											if (!result.equals("0")) {
												GetData gd = new GetData("", "",
														"");

												List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
												nameValuePairs1
														.add(new BasicNameValuePair(
																"data", gd
																		.encode2()));
												Log.e("SharedIds", gd.encode2());
												// The body of this second request is whatever
												// GetData.encode2 returns for three empty strings.
												String result2 = new ParseData()
														.postData(
																ConstantData.url
																		+ "get_shared_ids.php?",
																nameValuePairs1);
												Log.i("Shared IDS", result2);
												SharedPreferences preference_settings = getSharedPreferences(
														"login",
														MODE_PRIVATE);

												SharedPreferences.Editor preference_editor = preference_settings
														.edit();
												preference_editor.putString(
														"share", result2);
												// commit() writes synchronously, which here happens
												// on the worker thread.
												preference_editor.commit();
											}
											// UI changes are posted back to the main thread,
											// because views and toasts must not be touched from
											// this worker.
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													mProgressDialog.dismiss();
													// "0" shows a generic error. Any other reply is
													// shown verbatim as the toast text.
													if (result.equals("0"))
														Toast.makeText(
																AttendeeDetails2.this,
																"There was some problem while communicating with server. Please try again.",
																Toast.LENGTH_SHORT)
																.show();
													else {
														Toast.makeText(
																AttendeeDetails2.this,
																result,
																Toast.LENGTH_SHORT)
																.show();
														// A reply containing "Please verify" leaves the row
														// visible so the user can retry. Any other non-"0"
														// reply is treated as a completed share.
														if (!result
																.contains("Please verify")) {
															canShareProfile = false;
															shareProfile
																	.setVisibility(View.GONE);
														}
													}

												}
											});

										}
									}).start();

									// The confirmation closes at once, while the progress dialog
									// stays up until the worker finishes.
									dialog.cancel();
								}
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (dialog != null) {
									dialog.cancel();
								}
							}
						});

				AlertDialog dialog = builder.create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();

			}
		});
		// A viewed profile flagged "1" hides its contact fields unless this id is in Users_share.
		// Example: with "7,40", id "40" matches and id "4" does not, because whole elements are
		// compared.
		if (is_private.equals("1")) {
			showPrivate = false;
			preference_settings = getSharedPreferences("login", MODE_PRIVATE);

			String share = this.preference_settings.getString("share", "0");

			if (null == share || share.equals("") || share.equals("0")) {

			} else {
				try {
					JSONObject jObject = new JSONObject(share);

					// A parse failure or a missing key is only logged, which leaves showPrivate
					// false.
					String user_share = jObject.getString("Users_share");
					if (!user_share.equals("")) {
						if (user_share.contains(",")) {
							String[] usershared = user_share.split(",");
							for (String userid : usershared) {
								if (userid.equals(id)) {
									showPrivate = true;
									break;
								}
							}
						} else {
							if (id.equals(user_share)) {
								showPrivate = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// An empty photo name hides the image view; otherwise the download targets clientURL plus
		// "/images/attendee_photo/" plus the name.
		photo = c.getString(c.getColumnIndex("photo_name"));
		ImageView imgView = (ImageView) findViewById(R.id.imgAttendee);
		if (photo.equals("")) {
			imgView.setVisibility(View.GONE);
		} else {
			ImageDownloader downloader = new ImageDownloader();
			downloader.download(ConstantData.clientURL
					+ "/images/attendee_photo/" + photo, imgView, id);

		}

		// The full name is rendered through Html.fromHtml after both parts are joined with a
		// space.
		String name = Uri.decode(c.getString(c.getColumnIndex("first_name")))
				+ " "
				+ Uri.decode(c.getString(c.getColumnIndex("last_name")));

		txtName.setText(Html.fromHtml(name));

		String title = Uri.decode(c.getString(c.getColumnIndex("title")))
				+ "";

		// Each optional field below follows the same rule: an empty value hides its view, and
		// setting the text afterwards changes nothing visible.
		if (title.equals(""))
			txtTitle.setVisibility(View.GONE);
		txtTitle.setText(Html.fromHtml(title));

		String company = Uri.decode(
				c.getString(c.getColumnIndex("company_name")))
				+ "";

		if (company.equals(""))
			txtCompany.setVisibility(View.GONE);
		txtCompany.setText(Html.fromHtml(company));

		String add1 = Uri.decode(c.getString(c.getColumnIndex("address_1")))
				+ "";

		if (add1.equals(""))
			txtAdd1.setVisibility(View.GONE);
		txtAdd1.setText(Html.fromHtml(add1));

		String add2 = Uri.decode(c.getString(c.getColumnIndex("address_2")))
				+ "";

		if (add2.equals(""))
			txtAdd2.setVisibility(View.GONE);
		txtAdd2.setText(Html.fromHtml(add2));

		// The address block disappears only when both address lines are empty.
		if (add1.equals("") && add2.equals(""))
			((LinearLayout) findViewById(R.id.Address))
					.setVisibility(View.GONE);

		String city = Uri.decode(c.getString(c.getColumnIndex("city")))
				+ "";

		if (city.equals(""))
			txtCity.setVisibility(View.GONE);
		txtCity.setText(Html.fromHtml(city));

		String state = Uri.decode(c.getString(c.getColumnIndex("state")))
				+ "";

		// The separator dot next to the state is hidden along with an empty state; zip works the
		// same way below.
		if (state.equals("")) {
			txtState.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.stateDot)).setVisibility(View.GONE);
		}
		txtState.setText(Html.fromHtml(state));

		String zip = Uri.decode(c.getString(c.getColumnIndex("zip")))
				+ "";

		if (zip.equals("")) {
			txtZip.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.zipDot)).setVisibility(View.GONE);
			}
		txtZip.setText(Html.fromHtml(zip));

		String country = Uri.decode(c.getString(c.getColumnIndex("country")))
				+ "";

		if (country.equals(""))
			txtCountry.setVisibility(View.GONE);
		txtCountry.setText(Html.fromHtml(country));

		// The city/state/zip line is hidden when all three are empty. Country has its own view.
		if (city.equals("") && state.equals("") && zip.equals(""))
			((LinearLayout) findViewById(R.id.cityInfo))
					.setVisibility(View.GONE);

		// Contact fields appear only when showPrivate is true; otherwise their views are hidden
		// outright.
		if (showPrivate) {
			officePhone = Uri.decode(c.getString(c
					.getColumnIndex("office_phone")));
			if (officePhone.equals(""))
				txtOfficePhone.setVisibility(View.GONE);
			// The " (W)" suffix marks the work number; the dialog and the tel: URI use the bare
			// decoded value.
			txtOfficePhone.setText(Html.fromHtml(officePhone) + " (W)");
			txtOfficePhone.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AttendeeDetails2.this);
					builder.setMessage(officePhone);
					builder.setPositiveButton("Call",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										// ACTION_CALL places the call directly rather than opening
										// the dialer.
										Intent callIntent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:" + officePhone));
										startActivity(callIntent);
										dialog.cancel();

									}
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										dialog.cancel();

									}
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();

				}

			});
		} else {
			txtOfficePhone.setVisibility(View.GONE);

		}
		if (showPrivate) {
			otherPhone = Uri.decode(c.getString(c
					.getColumnIndex("other_phone")));
			if (otherPhone.equals(""))
				txtOtherPhone.setVisibility(View.GONE);
			// The " (O)" suffix marks the other number.
			txtOtherPhone.setText(Html.fromHtml(otherPhone) + " (O)");
			txtOtherPhone.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AttendeeDetails2.this);
					builder.setMessage(otherPhone);
					builder.setPositiveButton("Call",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										Intent callIntent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:" + otherPhone));
										startActivity(callIntent);
										dialog.cancel();

									}
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										dialog.cancel();

									}
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();

				}

			});
		} else {
			txtOtherPhone.setVisibility(View.GONE);
		}

		// Empty when private, so the call row below is hidden and its click check never fires in
		// that state.
		if (showPrivate) {
			phone = Html.fromHtml(Uri.decode(c.getString(c
					.getColumnIndex("phone"))))
					+ "";
		} else {
			phone = "";
		}
		fax = Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("fax"))))
				+ "";

		if (showPrivate) {
			email = Uri.decode(c.getString(c.getColumnIndex("email")));
		} else {
			email = "";
		}
		// Notes are looked up by the intent's attendee_id. Both line-break markers become
		// newlines, e.g. "Met[br]Call back" becomes two lines.
		notes = db.getAttendeesNotes(
				getIntent().getExtras().getString("attendee_id")).replace(
				"<br />", "\n").replace("[br]", "\n")
				+ "";
		// The hint string stands for "no notes". createTabDetails and the save handler compare
		// against it to tell a hint from real text.
		if (notes.equals("")) {
			notes = getResources().getString(R.string.note_hint);
		}

		// The bio is URL decoded, passed through ConstantData.replacesRectBrackets, then rendered
		// from HTML to plain text. An empty result suppresses the Bio tab.
		bio = Uri.decode(c.getString(c.getColumnIndex("attendee_bio"))) + "";

		bio = ConstantData.replacesRectBrackets(bio);
		bio = Html.fromHtml(bio) + "";

		LinearLayout sendMessage = (LinearLayout) findViewById(R.id.sendMessageAttendee);
		if (email.equals(""))
			sendMessage.setVisibility(View.GONE);
		sendMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (email.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AttendeeDetails2.this);
					builder.setMessage("No email address provided.");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										dialog.cancel();

									}
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				} else {
					// Without blind mail, a system chooser opens with the address filled in. With
					// it, the in-app SendEmail screen gets the name and email and is started with
					// request code 0.
					if (!ConstantData.hasBlindMail) {
						Intent emailIntent0 = new Intent(
								Intent.ACTION_SEND);
						emailIntent0.setType("plain/text");
						emailIntent0.putExtra(Intent.EXTRA_EMAIL,
								new String[] { email });
						emailIntent0.putExtra(Intent.EXTRA_SUBJECT, "");
						startActivity(Intent.createChooser(emailIntent0,
								"Send mail..."));
					} else {
						String name = txtName.getText().toString();
						Intent i = new Intent(AttendeeDetails2.this,
								SendEmail.class);
						i.putExtra("name", name);
						i.putExtra("email", email);

						startActivityForResult(i, 0);
					}
				}
			}
		});
		LinearLayout call = (LinearLayout) findViewById(R.id.callAttendee);

		if (phone.equals(""))
			call.setVisibility(View.GONE);
		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (phone.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AttendeeDetails2.this);
					builder.setMessage("No telephone number provided.");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										dialog.cancel();

									}
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							AttendeeDetails2.this);
					builder.setMessage(phone);
					builder.setPositiveButton("Call",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										Intent callIntent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:" + phone));
										startActivity(callIntent);
										dialog.cancel();

									}
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										dialog.cancel();

									}
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();

				}
			}
		});

		LinearLayout meeting = (LinearLayout) findViewById(R.id.meeting);
		// The message row is hidden when the user has no attendee id or is viewing their own
		// profile. Otherwise it needs hasMessaging and opens DirectMessage with the extras
		// "atendeeId", name, organization and photo.
		if (TextUtils.isEmpty(ConstantData.attendee_id.trim())
				|| ConstantData.attendee_id.equals(id)) {
			meeting.setVisibility(View.GONE);
		} else {

			if(ConstantData.hasMessaging) {
			meeting.setVisibility(View.VISIBLE);
			meeting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent i = new Intent(AttendeeDetails2.this,
							DirectMessage.class);
					i.putExtra("atendeeId", id);
					i.putExtra("name", txtName.getText().toString());
					i.putExtra("organization", txtCompany.getText().toString());
					i.putExtra("photo", photo);
					startActivity(i);

				
				}
			});
			} else {
				meeting.setVisibility(View.GONE);
			}
		}

		LinearLayout web = (LinearLayout) findViewById(R.id.webAttendee);

		// The web row is hidden unconditionally.
		web.setVisibility(View.GONE);

		if (showPrivate) {
			txtTwitter = Uri.decode(c.getString(c
					.getColumnIndex("attendee_twitter_handle")))
					+ "";
		} else {
			txtTwitter = "";

		}
		LinearLayout twitter = (LinearLayout) findViewById(R.id.twitterHandle);

		// "null" is also treated as empty, because appending "" turns a null value into that text.
		if (txtTwitter.equals("") || txtTwitter.equals("null"))
			twitter.setVisibility(View.GONE);

		// Builds a URL from the handle. "#taxes" and "%23taxes" become a Twitter mobile search for
		// "taxes", and "jdoe" becomes the profile path. The field is overwritten, so later clicks
		// reuse the built URL because it now contains "twitter.com".
		twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Uri intentUri;
				try {
					if (!txtTwitter.contains("twitter.com")) {
						if (txtTwitter.contains("http://"))
							txtTwitter = txtTwitter.replace("http://", "");
						if (txtTwitter.contains("#")) {
							txtTwitter = "http://mobile.twitter.com/#!/search/"
									+ txtTwitter.replace("#", "");
						} else if (txtTwitter.contains("%23")) {
							txtTwitter = "http://mobile.twitter.com/#!/search/"
									+ txtTwitter.replace("%23", "");
						} else {
							txtTwitter = "http://mobile.twitter.com/"
									+ txtTwitter;
						}
					}

					// Values that already contained "twitter.com" get a scheme added if they lack
					// one.
					if (!txtTwitter.contains("http"))
						txtTwitter = "http://" + txtTwitter;
					intentUri = Uri.parse(txtTwitter);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(intentUri);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(AttendeeDetails2.this, "Invalid URL.",
							Toast.LENGTH_LONG).show();
				}
			}

		});

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must precede addTab when the TabHost is looked up by id rather than hosted by a
		// TabActivity.
		mTabHost.setup();
		mTabHost.setBackgroundColor(Color.TRANSPARENT);

		// Tab order is Bio, then Notes. Adding the first tab makes it current, which can call the
		// content factory right away.
		if (!bio.equals(""))
			setupTab(new View(this), "Bio");
		setupTab(new View(this), "Notes");

		// Each value is expected in the "[id]:value" form matched below.
		String industry1 = Uri.decode(c
				.getString(c.getColumnIndex("industry1")));
		String industry2 = Uri.decode(c
				.getString(c.getColumnIndex("industry2")));
		String industry3 = Uri.decode(c
				.getString(c.getColumnIndex("industry3")));
		// Only the first three industry rows are mapped, to rows 1 to 3. Further rows are ignored,
		// and rows with no industry row are left as they are.
		Cursor c_industry = db.getIndustries();

		String industryID1, industryID2, industryID3;
		if (c_industry != null && c_industry.getCount() > 0) {
			if (c_industry.moveToFirst()) {

				// The value shown is the text after the first colon, e.g. "[3]:Banking" shows
				// "Banking".
				industryID1 = c_industry.getString(c_industry
						.getColumnIndex("industry_id"));
				findViewById(R.id.industry1).setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.txtIndustry1)).setText(Uri
						.decode(c_industry
								.getString(c_industry
										.getColumnIndex("fieldName"))));

				// Matching compares the "[id]:" prefix, so id "1" does not match "[12]:Retail".
				// Fields are tried in the order 1, 2, 3, and the first hit wins. With no hit, the
				// row is hidden.
				if (industry1.startsWith("[" + industryID1 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal1))
							.setText(industry1.substring(industry1
									.indexOf(":") + 1));
				} else if (industry2.startsWith("[" + industryID1 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal1))
							.setText(industry2.substring(industry2
									.indexOf(":") + 1));
				} else if (industry3.startsWith("[" + industryID1 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal1))
							.setText(industry3.substring(industry3
									.indexOf(":") + 1));
				} else {
					((TextView) findViewById(R.id.txtIndustryVal1)).setText("");
					findViewById(R.id.industry1).setVisibility(View.GONE);
				}

			}

			// The second industry row uses the same prefix matching across all three fields.
			if (c_industry.moveToNext()) {

				industryID2 = c_industry.getString(c_industry
						.getColumnIndex("industry_id"));
				findViewById(R.id.industry2).setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.txtIndustry2)).setText(Uri
						.decode(c_industry
								.getString(c_industry
										.getColumnIndex("fieldName"))));
				if (industry1.startsWith("[" + industryID2 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal2))
							.setText(industry1.substring(industry1
									.indexOf(":") + 1));
				} else if (industry2.startsWith("[" + industryID2 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal2))
							.setText(industry2.substring(industry2
									.indexOf(":") + 1));
				} else if (industry3.startsWith("[" + industryID2 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal2))
							.setText(industry3.substring(industry3
									.indexOf(":") + 1));
				} else {
					((TextView) findViewById(R.id.txtIndustryVal2)).setText("");
					findViewById(R.id.industry2).setVisibility(View.GONE);

				}
			}
			// The third industry row, if present, is matched the same way.
			if (c_industry.moveToNext()) {

				industryID3 = c_industry.getString(c_industry
						.getColumnIndex("industry_id"));
				findViewById(R.id.industry3).setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.txtIndustry3)).setText(Uri
						.decode(c_industry
								.getString(c_industry
										.getColumnIndex("fieldName"))));

				if (industry1.startsWith("[" + industryID3 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal3))
							.setText(industry1.substring(industry1
									.indexOf(":") + 1));
				} else if (industry2.startsWith("[" + industryID3 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal3))
							.setText(industry2.substring(industry2
									.indexOf(":") + 1));
				} else if (industry3.startsWith("[" + industryID3 + "]:")) {
					((TextView) findViewById(R.id.txtIndustryVal3))
							.setText(industry3.substring(industry3
									.indexOf(":") + 1));
				} else {
					((TextView) findViewById(R.id.txtIndustryVal3)).setText("");
					findViewById(R.id.industry3).setVisibility(View.GONE);
				}
			}
		}
		if (c_industry != null)
			c_industry.close();
		c.close();
		// The connection closes only after both cursors have been read and closed.
		db.close();

	}

	/**
	 * The tag is both the tab label and the selector of content in createTabDetails, so it must be
	 * exactly "Bio" or "Notes".
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		TabSpec setContent = mTabHost.newTabSpec(tag)
				.setIndicator(tabview)
				.setContent(new TabContentFactory() {
					public View createTabContent(String tag) {
						return createTabDetails(AttendeeDetails2.this, tag);
					}
				});
		mTabHost.addTab(setContent);
	}



	/**
	 * Shows a dismissible tip dialog from the tip_attendee_details string; any exception while
	 * building it is logged and ignored.
	 */
	private void showPopUpForHelp() {

		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_attendee_details));
			alertDialog.setIcon(R.drawable.help_icn);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					alertDialog.cancel();
				}

			});
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the tab indicator layout, puts the label in tabsTitle, and gives it a transparent
	 * background.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsTitle);
		tv.setText(text);

		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	/**
	 * For "Bio" the text is shown read-only. For "Notes" the text, or the hint when no note
	 * exists, opens an in-place editor on click. Any other tag returns the bare layout.
	 */
	private View createTabDetails(final Context context, final String text) {

		final View view = LayoutInflater.from(context).inflate(
				R.layout.tabdetails_bg, null);

		final TextView txtNotes = (TextView) view
				.findViewById(R.id.tabsTextNote);
		if (text.equals("Bio"))
			txtNotes.setText(bio);
		else if (text.equals("Notes")) {
			if ((notes.equals(getResources().getString(R.string.note_hint)))) {
				txtNotes.setHint(notes);
			} else
				txtNotes.setText(notes);
			final EditText et = (EditText) view.findViewById(R.id.edtNotes);
			txtNotes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Both preference fields are set before showPopUp, because its OK button
					// commits through preference_editor. The tip appears until that OK stores
					// false.
					preference_settings = getSharedPreferences("login",
							MODE_PRIVATE);

					preference_editor = preference_settings.edit();
					if (preference_settings.getBoolean("show_take_note_popup",
							true)) {
						showPopUp();

					}

					// Editing mode hides the note text and the bottom bar and shows the editor
					// plus its done layout; the save handler reverses each step.
					txtNotes.setVisibility(View.GONE);
					notesDoneLayout.setVisibility(View.VISIBLE);
					botom_bar.setVisibility(View.GONE);
					view.findViewById(R.id.notesLayout).setVisibility(
							View.VISIBLE);
					// The hint string is never copied into the editor, so an untouched note starts
					// empty.
					if (notes
							.equals(getResources().getString(R.string.note_hint))) {
						et.setText("");
					} else {
						et.setText(notes);
					}
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(
							et.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, 0);
					et.requestFocus();

					// Each click installs a fresh listener, which replaces the previous one on the
					// same EditText.
					et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							// Only in landscape does the keyboard's Done action save. Returning
							// false otherwise leaves the default IME handling in place.
							if ((actionId == EditorInfo.IME_ACTION_DONE)
									&& (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
								saveNoteButton.performClick();
								handled = true;
							}
							return handled;
						}
					});

				}
			});

			// The note is saved URL-encoded under the intent's attendee_id. A database error is
			// only logged, and the UI still leaves editing mode with the typed text.
			saveNoteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						DBImporter dImporter = new DBImporter(
								AttendeeDetails2.this);
						dImporter.open();
						dImporter.editAttendeeNotes(
								getIntent().getExtras().getString("attendee_id"),
								Uri.encode(et.getText().toString()));
						dImporter.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					notes = et.getText().toString();
					// Saving an empty note shows the hint again, matching how onCreate treats
					// empty notes.
					if(notes.equals(""))
					{
						notes = getResources().getString(R.string.note_hint);
					}
						txtNotes.setText(notes);
					txtNotes.setVisibility(View.VISIBLE);
					view.findViewById(R.id.notesLayout)
							.setVisibility(View.GONE);
					notesDoneLayout.setVisibility(View.GONE);
					setBottomBarVisibility();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}
			});

		}
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	/**
	 * Only the OK button stores show_take_note_popup as false. Closing by touching outside stores
	 * nothing, so the tip returns on the next edit.
	 */
	private void showPopUp() {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.note_sync));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					preference_editor.putBoolean("show_take_note_popup", false);
					preference_editor.commit();
					alertDialog.cancel();

				}
			});
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a dialog from meeting_dialog with a radio choice between MeetingRequest and
	 * DirectMessage, both given the same four extras. With no choice made, Continue just closes
	 * the dialog.
	 */
	private void showMeetingPopUp() {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.meeting_dialog, null);

			builder.setView(view);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.setPadding(3, 3, 3, 3);
			parent.setDrawingCacheBackgroundColor(R.color.WHITE);

			// The buttons are looked up after show(), once the dialog's content view has been
			// installed.
			alertDialog.findViewById(R.id.cancelbutton).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {

							alertDialog.cancel();

						}
					});
			alertDialog.findViewById(R.id.continuebutton).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {

							RadioGroup rd = (RadioGroup) alertDialog
									.findViewById(R.id.meetingtype);
							Intent i;
							switch (rd.getCheckedRadioButtonId()) {
							case R.id.meetingReq:
								i = new Intent(AttendeeDetails2.this,
										MeetingRequest.class);
								i.putExtra("atendeeId", id);
								i.putExtra("name", txtName.getText().toString());
								i.putExtra("organization", txtCompany.getText()
										.toString());
								i.putExtra("photo", photo);
								startActivity(i);
								break;
							case R.id.directMsg:
								i = new Intent(AttendeeDetails2.this,
										DirectMessage.class);
								i.putExtra("atendeeId", id);
								i.putExtra("name", txtName.getText().toString());
								i.putExtra("organization", txtCompany.getText()
										.toString());
								i.putExtra("photo", photo);
								startActivity(i);
								break;

							}
							alertDialog.cancel();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bottom bar is hidden in landscape and visible otherwise; onCreate, note saving and
	 * configuration changes all call this.
	 */
	private void setBottomBarVisibility() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Runs only when the activity handles a configuration change itself instead of being
	 * recreated, and re-applies the bottom-bar rule.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setBottomBarVisibility();
	}

}
