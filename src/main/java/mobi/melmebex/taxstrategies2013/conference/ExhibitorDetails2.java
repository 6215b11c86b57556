/*
 * Shows the details of one exhibitor, picked by the "exhibitor_id" intent extra, from the local
 * database read through DBImporter. onCreate first loads the known floor plan names, then fills
 * the name, booth, category and contact views and hides each block whose values are empty. It then
 * wires action rows for email, website, phone, handouts and the map, and builds About, Notes and
 * Offers tabs from the about, notes and offers fields. The Notes tab edits a note and saves it
 * back through the shared saveNoteButton, and an Add/Remove button toggles the exhibitor in
 * MyBooths when ConstantData.hasMyBooths is set.
 */
package mobi.melmebex.taxstrategies2013.conference;

import android.app.AlertDialog;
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.BaseActivity;
import mobi.melmebex.taxstrategies2013.Exhibitor_Handouts;
import mobi.melmebex.taxstrategies2013.FloorplanMap;
import mobi.melmebex.taxstrategies2013.Home_Grid;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

public class ExhibitorDetails2 extends BaseActivity {
	/**
	 * id is the key for every database query here; email, web, phone and fax are filled from the
	 * contact cursor and read later by click listeners when they run.
	 */
	private String id, email, web, phone, notes, fax;
	private TextView txtName, txtTitle, txtCategory, txtContact, txtBooth;
	private TextView txtContactTitle, txtAdd1, txtAdd2, txtCity, txtState;
	private TextView txtZip, txtCountry;
	private TabHost mTabHost;
	/**
	 * Read by createTabDetails when a tab's content is built; an empty value means that tab is
	 * never added.
	 */
	private String about = "";
	private String offers = "";
	/**
	 * Only sets the first label of the MyBooths button; after that, the button's current text
	 * decides whether a tap adds or removes.
	 */
	private boolean isInMyShow;
	/**
	 * notesDoneLayout and botom_bar are switched between the note viewing and editing states by
	 * the Notes tab listeners.
	 */
	private LinearLayout notesDoneLayout;
	private View botom_bar;
	private Button saveNoteButton;
	/**
	 * Both are assigned only when the Notes text is tapped, and showPopUp uses preference_editor,
	 * so that popup relies on the tap having run first.
	 */
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;
	/**
	 * Floor plan names, URI-decoded, used to choose how the Map It row behaves.
	 */
	private ArrayList<String> floorplanNames;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These start empty because later checks compare them with "" using equals; if no contact
		// row exists they stay empty, and the matching action rows are hidden.
		notes = "";
		email = "";
		phone = "";
		web = "";
		fax = "";
		
		// Must run before the Map It decision below, which calls contains on this list.
		getFloorplanNames();
		
		setContentView(R.layout.exhibitordetail);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		// Runs after setContentView because it looks up bottom_bar in the inflated layout.
		setBottomBarVisibility();

		((TextView) findViewById(R.id.topNavigation_txtViewName))
				.setText("DETAILS");
		((ImageView) findViewById(R.id.backButton))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		// The home and help buttons are shown in opposite cases: home only without MyBooths, help
		// only with it.
		if (!ConstantData.hasMyBooths) {
			findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.homeButton))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent home = new Intent(getApplicationContext(),
									Home_Grid.class);
							// CLEAR_TOP returns to a Home_Grid already on the back stack and
							// finishes the activities above it, instead of stacking a new copy.
							home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(home);
						}
					});
		} else {
			findViewById(R.id.homeButton).setVisibility(View.GONE);
		}
		
		if (ConstantData.hasMyBooths) {
			((ImageView) findViewById(R.id.helpButton)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.helpButton))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showPopUpForHelp();
						}
					});
		} else {
			((ImageView) findViewById(R.id.helpButton)).setVisibility(View.GONE);
		}

		((ScrollView) findViewById(R.id.scrollView1)).post(new Runnable() {
			public void run() {
				((ScrollView) findViewById(R.id.scrollView1))
						.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		notesDoneLayout = (LinearLayout) findViewById(R.id.notesDoneLayout);
		saveNoteButton = (Button) findViewById(R.id.saveNotesButton);
		botom_bar = findViewById(R.id.bottom_bar);
		txtName = (TextView) findViewById(R.id.txtName);
		txtTitle = (TextView) findViewById(R.id.txtSubName);
		txtBooth = (TextView) findViewById(R.id.txtBooth);
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		txtContact = (TextView) findViewById(R.id.txtContact);
		txtContactTitle = (TextView) findViewById(R.id.txtContactTitle);
		txtAdd1 = (TextView) findViewById(R.id.txtAdd1);
		txtAdd2 = (TextView) findViewById(R.id.txtAdd2);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtState = (TextView) findViewById(R.id.txtState);
		txtZip = (TextView) findViewById(R.id.txtZip);
		txtCountry = (TextView) findViewById(R.id.txtCountry);

		id = getIntent().getExtras().getString("exhibitor_id");
		Log.i("Exb id : ", id);
		isInMyShow = getIntent().getExtras().getBoolean("isInMyShow");

		final Button btnAddThisToMyBooth = (Button) findViewById(R.id.customButton);

		if (ConstantData.hasMyBooths) {
			btnAddThisToMyBooth.setVisibility(View.VISIBLE);
			if (isInMyShow)
				btnAddThisToMyBooth.setText("Remove");
			else
				btnAddThisToMyBooth.setText("Add");

			btnAddThisToMyBooth
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The label decides the action and is flipped before the database
							// call. For example, with "Add" showing, a tap sets "Remove" and adds
							// a row for ConstantData.user_id and this id; the next tap reverses
							// both.
							if (btnAddThisToMyBooth.getText().toString()
									.equalsIgnoreCase("Add")) {
								btnAddThisToMyBooth.setText("Remove");

								DBImporter db = new DBImporter(
										getApplicationContext());

								// If open throws SQLException, the trace is printed and the add
								// call still runs.
								try {
									db.open();
								} catch (SQLException e) {
									e.printStackTrace();
								}

								db.addExhibitorToMyBooths(ConstantData.user_id,
										id);

								db.close();
								Toast.makeText(getApplicationContext(),
										"Added to MyBooths.", Toast.LENGTH_SHORT)
										.show();
							} else {
								btnAddThisToMyBooth.setText("Add");

								DBImporter db = new DBImporter(
										getApplicationContext());

								try {
									db.open();
								} catch (SQLException e) {
									e.printStackTrace();
								}

								db.removeExhibitorToMyBooths(
										ConstantData.user_id, id);

								db.close();
								Toast.makeText(getApplicationContext(),
										"Removed from MyBooths.",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			btnAddThisToMyBooth.setVisibility(View.GONE);
		}

		// This one connection serves every read in onCreate and is closed at the end, after both
		// cursors.
		DBImporter db = new DBImporter(ExhibitorDetails2.this);
		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		Cursor c = db.getExhibitorDetails(id);

		// Each stored value is URI-decoded and then parsed as HTML into plain text. For example,
		// "Tax%20%26amp%3B%20Co" decodes to "Tax &amp; Co", which fromHtml turns into "Tax & Co".
		String name = Html
				.fromHtml(Uri.decode(c.getString(c
						.getColumnIndex("exhibitor_name")))).toString();
		txtName.setText(name);

		// Concatenating with "" turns the Spanned result into a String; an empty title hides the
		// view, but its text is still set.
		String title = ""
				+ Html.fromHtml(Uri.decode(c.getString(c
						.getColumnIndex("exhibitor_sub_name"))));
		if (title.equals("")) {
			txtTitle.setVisibility(View.GONE);
		}
		txtTitle.setText(title);

		// Final because the map click listener matches this booth name against
		// ConstantData.boothPixelsList.
		final String booth = Html
				.fromHtml(
						Uri.decode(c.getString(c
								.getColumnIndex("exhibitor_booth")))).toString()
				.trim();
		
		// A booth of "-" counts as no booth, the same as an empty one.
		if(booth.equals("") || booth.equals("-")) {
			findViewById(R.id.photoLayoutBooth).setVisibility(View.GONE);
		}
		
		txtBooth.setText(booth);

		String category = ""
				+ Html.fromHtml(Uri.decode(c.getString(c
						.getColumnIndex("exhibitor_category"))));
		
		// Each "|"-separated category goes on its own line
		category = category.replace("| ", "\n").replace("|", "\n");
		
		// After the replace, "Audit| Payroll|Software" becomes three lines; an empty category
		// hides the whole category block.
		if (category.equals("")) {
			((LinearLayout) findViewById(R.id.photoLayoutCategory))
					.setVisibility(View.GONE);
		}
		txtCategory.setText(category);

		// Only the first contact row is used; when the cursor is null or empty, none of the
		// contact views are touched.
		Cursor cursor = db.getExhibitorContactDetails(id);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			String contact = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_contact_name"))));
			// The contact name is the only view set to GONE when empty; the other fields are only
			// switched to VISIBLE, so when empty they keep the visibility the layout gives them.
			if (!contact.equals("")) {
				txtContact.setVisibility(View.VISIBLE);
			} else {
				txtContact.setVisibility(View.GONE);
			}
			txtContact.setText(contact);

			String contactTitle = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_contact_title"))));
			if (!contactTitle.equals("")) {
				txtContactTitle.setVisibility(View.VISIBLE);
			}
			txtContactTitle.setText(contactTitle);

			// The contact block is hidden only when both the name and the title are empty.
			if (contactTitle.equals("") && contact.equals(""))
				((LinearLayout) findViewById(R.id.Contact))
						.setVisibility(View.GONE);

			String add1 = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_add1"))));
			if (!add1.equals("")) {
				txtAdd1.setVisibility(View.VISIBLE);
			}
			txtAdd1.setText(add1);

			String add2 = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_add2"))));
			if (!add2.equals("")) {
				txtAdd2.setVisibility(View.VISIBLE);
			}

			txtAdd2.setText(add2);

			if (add1.equals("") && add2.equals(""))
				((LinearLayout) findViewById(R.id.Address))
						.setVisibility(View.GONE);

			String city = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_city"))));

			if (!city.equals("")) {
				txtCity.setVisibility(View.VISIBLE);
			}
			txtCity.setText(city);

			String state = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_state"))));
			// The dot separators appear only when a state or zip follows, so an address without
			// them shows no stray separator.
			if (!state.equals("")) {
				txtState.setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.stateDot))
						.setVisibility(View.VISIBLE);
			}
			txtState.setText(state);

			String zip = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_zip"))));
			if (!zip.equals("")) {
				txtZip.setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.zipDot))
						.setVisibility(View.VISIBLE);
			}
			txtZip.setText(zip);

			String country = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_country"))));
			if (!country.equals("")) {
				txtCountry.setVisibility(View.VISIBLE);
			}
			txtCountry.setText(country);

			// The city line is hidden only when city, state and zip are all empty; country is not
			// part of this test.
			if (city.equals("") && state.equals("") && zip.equals(""))
				((LinearLayout) findViewById(R.id.cityInfo))
						.setVisibility(View.GONE);

			// Kept in fields rather than locals because the email, web and call listeners read
			// them when tapped.
			phone = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_tel"))));
			fax = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_fax"))));
			email = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_email"))));

			web = ""
					+ Html.fromHtml(Uri.decode(cursor.getString(cursor
							.getColumnIndex("exhibitor_url"))));
		}

		LinearLayout sendMessageExibitor = (LinearLayout) findViewById(R.id.sendMessageExibitor);
		
		if(email.equals("")) {
			sendMessageExibitor.setVisibility(View.GONE);
		}
		
		// The subject reads the offers field when tapped, and offers is assigned later in
		// onCreate, so it holds the final special offers text by then.
		sendMessageExibitor.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (email.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExhibitorDetails2.this);
					builder.setMessage("No email address provided.");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									if (dialog != null)
										dialog.cancel();
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				} else {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);

					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { email });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Offers Given:   " + offers);

					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
				}
			}
		});

		// The schedule-visit row is always hidden here.
		LinearLayout scheduleExhibitorVisit = (LinearLayout) findViewById(R.id.scheduleExibitor);
		scheduleExhibitorVisit.setVisibility(View.GONE);


		LinearLayout handouts = (LinearLayout) findViewById(R.id.Handouts);
		
		// checkForHandouts opens and closes its own database connection.
		if(!checkForHandouts())
			handouts.setVisibility(View.GONE);
		else
			handouts.setVisibility(View.VISIBLE);
		
		handouts.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Exhibitor_Handouts.class);

				i.putExtra("exhibitor_id", id);
				startActivityForResult(i, 0);
			}
		});

		// Three cases: an empty or blank value hides Map It; a value that, decoded and trimmed,
		// matches a known floor plan opens the in-app floor plan; any other value is decoded,
		// trimmed and passed to FloorplanMap as an address. Any exception here is caught, leaving
		// the row as the layout set it.
		try {
			final String map = c.getString(c.getColumnIndex("exhibitor_floor_plan"));

			LinearLayout mapIt = (LinearLayout) findViewById(R.id.MapIt);
			
			if (TextUtils.isEmpty(map) || (map.trim()).equals("")) {
				mapIt.setVisibility(View.GONE);
			} else if (floorplanNames.contains(Uri.decode(map).trim())) {
				mapIt.setVisibility(View.VISIBLE);
				mapIt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						DBImporter db = new DBImporter(
								getApplicationContext());
						
						try {
							db.open();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						Cursor c_floorplan;
						
						// Looks up the booth case-insensitively, and the first match wins. A match
						// is stored in the shared ConstantData.boothPixels, and a miss sets it to
						// null; when the list is null or empty it is left unchanged.
						boolean pixilation = false;
						if (ConstantData.boothPixelsList != null
								&& ConstantData.boothPixelsList.size() > 0) {
							int index = -1;
							for (int i = 0; i < ConstantData.boothPixelsList
									.size(); i++) {
								if (ConstantData.boothPixelsList.get(i)
										.getBoothName()
										.equalsIgnoreCase(booth)) {
									index = i;
									break;
								}
							}

							if (index != -1) {
								ConstantData.boothPixels = ConstantData.boothPixelsList
										.get(index);
								pixilation = true;
							} else {
								ConstantData.boothPixels = null;
							}
						}
						
						// With a booth match, the floor plan is looked up by that booth's room
						// name, URI-encoded; without one, the raw map value is passed undecoded,
						// so both keys are passed in encoded form.
						if(pixilation)
							c_floorplan = db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
						else
							c_floorplan = db.getFloorPlanDetail(map);
						
						// A found floor plan opens HallLayoutImage with its decoded name and image
						// name; otherwise HallLayout opens with no extras.
						if (c_floorplan != null && c_floorplan.getCount() > 0) {
							
							String imageName = c_floorplan
									.getString(c_floorplan
											.getColumnIndex("image_name"));
							String floorName = Uri
									.decode(c_floorplan.getString(c_floorplan
											.getColumnIndex("floor_plan_name")));
							
							Intent floorplan = new Intent(
									getApplicationContext(),
									HallLayoutImage.class);
							
							floorplan.putExtra("floorPlanName", floorName);
							floorplan.putExtra("floorPlanImage", imageName);
							startActivityForResult(floorplan, 0);
							
						} else {
							startActivityForResult(new Intent(ExhibitorDetails2.this, HallLayout.class), 0);
						}

						if (c_floorplan != null)
							c_floorplan.close();

						db.close();
					}
				});
			} else {
				mapIt.setVisibility(View.VISIBLE);
				mapIt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Intent i = new Intent(ExhibitorDetails2.this,
								FloorplanMap.class);
						i.putExtra("Address", Uri.decode(map).trim());
						startActivity(i);
					}
				});
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The website row is hidden when no URL was read.
		LinearLayout webExibitor = (LinearLayout) findViewById(R.id.webExibitor);
		
		if(web.equals("")) {
			webExibitor.setVisibility(View.GONE);
		}
		
		webExibitor.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (web.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExhibitorDetails2.this);
					builder.setMessage("No website address provided.");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									if (dialog != null)
										dialog.cancel();
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				} else {

					// Values without a scheme get "http://" added. Because web is
					// overwritten, later taps do not prefix it twice.
					if (Uri.parse(web).getScheme() == null)
						web = "http://" + web;

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(web));
					startActivity(i);
				}
			}
		});

		// The call row is hidden when no phone number was read.
		LinearLayout callExibitor = (LinearLayout) findViewById(R.id.callExibitor);
		
		if(phone.equals("")) {
			callExibitor.setVisibility(View.GONE);
		}
		
		callExibitor.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (phone.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExhibitorDetails2.this);
					builder.setMessage("No telephone number provided.");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									if (dialog != null)
										dialog.cancel();
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				} else {
					// The number is shown in a confirm dialog first; Call builds a "tel:" URI, so
					// "555-0100" becomes "tel:555-0100", and ACTION_CALL dials it directly, which
					// Android allows only with the CALL_PHONE permission.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExhibitorDetails2.this);
					builder.setMessage(phone);
					builder.setPositiveButton("Call",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									if (dialog != null) {
										Intent callIntent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:" + phone));
										startActivity(callIntent);
										dialog.cancel();
									}

								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									if (dialog != null)
										dialog.cancel();
								}
							});

					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}
			}
		});
		

		// The long description is URI-decoded, passed through ConstantData.replacesRectBrackets,
		// and then parsed from HTML to plain text.
		about = ""
				+ Uri.decode(c.getString(c
						.getColumnIndex("exhibitor_long_description")));
		about = ConstantData.replacesRectBrackets(about);
		about = Html.fromHtml(about).toString();

		// Stored line breaks written as "<br />" or "[br]" become newlines. An empty note is
		// replaced by the note_hint string, which createTabDetails and the save listener compare
		// against to show it as a hint instead of as text.
		notes = "" + db.getExhibitorNotes(id).replace("<br />", "\n").replace("[br]", "\n");
		
		if (notes.equals("")) {
			notes = getResources().getString(R.string.note_hint);
		}

		offers = ""
				+ Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c
						.getString(c.getColumnIndex("special_offers")))));

		// setup() is required before addTab when the TabHost comes from findViewById. Tabs are
		// added in the order About, Notes, Offers, each only when its text is not empty.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.setBackgroundColor(Color.TRANSPARENT);

		if (!about.equals(""))
			setupTab(new TextView(this), "About");
		if (!notes.equals(""))
			setupTab(new TextView(this), "Notes");
		if (!offers.equals(""))
			setupTab(new TextView(this), "Offers");

		// An empty image name hides the logo. Otherwise the URL is clientURL plus the large-logo
		// path plus the name, and the third argument comes from the "speaker_id" int extra, which
		// getInt reads as 0 when it is missing.
		String imgName = db.getExibitorImageName(id);
		System.out.println(imgName);
		ImageView exhibitorImageView = (ImageView) findViewById(R.id.exhibitorImage);

		if (!imgName.equals("")) {
			String imageUrl = ConstantData.clientURL + "images/exhibitor_logo/large/" + imgName;

			ImageDownloader imageDownloader = new ImageDownloader();
			imageDownloader.download(
					imageUrl,
					exhibitorImageView,
					Integer.toString(getIntent().getExtras().getInt(
							"speaker_id")));
		} else {
			exhibitorImageView.setVisibility(View.GONE);
		}

		// The click listeners hold only copied strings such as map and booth, not these cursors,
		// so closing them here does not affect the listeners.
		if (cursor != null)
			cursor.close();
		c.close();
		db.close();
	}

	/**
	 * The tab content is built later by the factory through createTabDetails, using the tag, so
	 * the tag strings must match the names tested there.
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new TabContentFactory() {

					public View createTabContent(String tag) {
						return createTabDetails(ExhibitorDetails2.this, tag);
					}
				});
		mTabHost.addTab(setContent);
	}

	/**
	 * Inflates tabs_bg as a custom tab indicator with a transparent background and the given
	 * title.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsTitle);
		tv.setText(text);
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	/**
	 * Builds a tab body from the current about, offers or notes field. The Notes branch also wires
	 * the edit mode: tapping the text hides it, shows the editor and done bar, hides the bottom
	 * bar and forces the keyboard; saving reverses this.
	 */
	private View createTabDetails(final Context context, final String text) {
		final View view = LayoutInflater.from(context).inflate(R.layout.tabdetails_bg, null);

		final TextView tv = (TextView) view.findViewById(R.id.tabsTextNote);
		if (text.equals("About")) {
			if (about.equals("")) {
				tv.setHint("No additional information has been provided.");
			} else {
				tv.setText("" + about);
			}
		} else if (text.equals("Offers")) {
			tv.setText(offers);
		} else if (text.equals("Notes")) {
			
			// notes holds the hint string when no note exists, so it is shown as a hint rather
			// than as real text.
			if(notes.equals(getResources().getString(R.string.note_hint))) {
				tv.setHint(notes);
			} else {
				tv.setText(notes);
			}
			
			final EditText et = (EditText) view.findViewById(R.id.edtNotes);
			Button button = (Button) view.findViewById(R.id.notesDoneButton);

			tv.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The tips popup keeps appearing on each tap until its OK button stores
					// show_take_note_popup as false in the "login" preferences.
					preference_settings = getSharedPreferences("login",
							Context.MODE_PRIVATE);
					preference_editor = preference_settings.edit();

					if (preference_settings.getBoolean("show_take_note_popup",
							true))
						showPopUp();

					tv.setVisibility(View.GONE);
					notesDoneLayout.setVisibility(View.VISIBLE);
					botom_bar.setVisibility(View.GONE);
					view.findViewById(R.id.notesLayout).setVisibility(
							View.VISIBLE);
					
					// Clears the editor instead of copying the hint text into it, so the hint is
					// never saved as a note.
					if(notes.equals(getResources().getString(R.string.note_hint))) {
						et.setText("");
					} else {
						et.setText(notes);
					}
					
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager
							.toggleSoftInputFromWindow(
									et.getApplicationWindowToken(),
									InputMethodManager.SHOW_FORCED, 0);
					et.requestFocus();

					// Done in landscape saves through the shared save button; in portrait it
					// returns false, so the keyboard's default Done handling applies. Each tap
					// replaces the earlier listener.
					et.setOnEditorActionListener(new EditText.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE
									&& ExhibitorDetails2.this
											.getResources()
											.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								saveNoteButton.performClick();
								handled = true;
							}
							return handled;
						}
					});

				}
			});

			// saveNoteButton is a single activity-level button, so this listener is set only once,
			// when the Notes tab content is created.
			saveNoteButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					try {
						DBImporter dImporter = new DBImporter(
								ExhibitorDetails2.this);
						dImporter.open();
						// The note is stored URI-encoded.
						dImporter.editExhibitorNotes(id, Uri.encode(et.getText()
								.toString()));
						dImporter.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// The in-memory note keeps the unencoded text, and an empty edit is turned
					// back into the hint string to keep that sentinel rule.
					notes = et.getText().toString();
					
					if (notes.equals("")) {
						notes = getResources()
								.getString(R.string.note_hint);
					}
					
					tv.setText(notes);
					tv.setVisibility(View.VISIBLE);
					view.findViewById(R.id.notesLayout).setVisibility(
							View.GONE);
					notesDoneLayout.setVisibility(View.GONE);
					// Reapplies the orientation rule instead of simply showing the bar, so the bar
					// stays hidden in landscape after saving.
					setBottomBarVisibility();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}
			});
		}
		view.setBackgroundColor(Color.TRANSPARENT);

		return view;
	}

	/**
	 * Uses preference_editor, so it must only be called after the Notes tap listener has assigned
	 * it. Only OK stores the flag; dismissing by an outside touch leaves it set, so the popup
	 * returns on the next tap.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.note_sync));
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							preference_editor.putBoolean(
									"show_take_note_popup", false);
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
	 * The same tips dialog pattern with the exhibitor-details text and no preference flag, so it
	 * appears on every tap of the help button.
	 */
	private void showPopUpForHelp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_exhibitor_details));
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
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
	 * Landscape hides the bottom bar to give the content more room; any other orientation shows
	 * it.
	 */
	private void setBottomBarVisibility() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Android calls this instead of recreating the activity when the activity handles the change
	 * itself; it reapplies the bottom bar rule for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setBottomBarVisibility();
	}

	/**
	 * Returns true only when the handout cursor has at least one row. The finally block closes the
	 * cursor and the connection even on that early return, and an SQLException results in false.
	 */
	private boolean checkForHandouts() {
		Cursor cHandout = null;
		DBImporter dbHandout = new DBImporter(this);

		try {
			dbHandout.open();
			cHandout = dbHandout.getExhibitorHandout(id);

			if (cHandout != null && cHandout.getCount() > 0)
				return true;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cHandout != null)
				cHandout.close();
			if (dbHandout != null) {
				dbHandout.close();
				dbHandout = null;
			}
		}
		return false;
	}
	
	/**
	 * Reads the first column of every floor plan row, trimming each name and then URI-decoding it
	 * into floorplanNames; a null or empty cursor leaves the list empty.
	 */
	private void getFloorplanNames() {
		floorplanNames = new ArrayList<String>();
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
			Cursor c = db.getFloorPlanNames();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					floorplanNames.add(Uri.decode(c.getString(0).trim()));
					c.moveToNext();
				}
			}

			if (c != null)
				c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (db != null)
			db.close();
	}
}
