/*
 * Shows one hotel's details, read from the local database using the "hotel_id" intent extra, and
 * lets the user switch between a scrollable details view and a map container holding one marker.
 * onCreate reads the hotel row, fills the text views, and hides rows and buttons whose decoded
 * values are empty. It also builds an About tab and wires the call, email, web and map buttons; a
 * "show_map" extra of "yes" opens straight onto the map. The back key and the back button follow
 * the same rule: if the map is showing, return to the details scrolled to the top, otherwise
 * leave. onResume refreshes shared ConstantData fields from device state and the "login"
 * preferences.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ItemizedOverlayForEventHotelsDetails;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

/**
 * Extends MapActivity so the layout's MapView can be hosted; MapActivity requires the
 * isRouteDisplayed override near the end of the class.
 */
public class ShowEventHotelDetails2 extends MapActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only closes the activity when the details view is showing; while the map is
		// visible it swaps back to the details instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mapView.isShown()){
				mapContainer.setVisibility(View.GONE);
				detailsView.setVisibility(View.VISIBLE);				
				((ScrollView)findViewById(R.id.scrollView1)).post(new Runnable() {
		            @Override
		            public void run() {
		            	((ScrollView)findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);
        
		            }});
				
				
				
				// super is not called on this path, so the activity stays open after the view
				// swap.
				return false;
			}else{
				return super.onKeyDown(keyCode, event);
			}

		}else 
			return  super.onKeyDown(keyCode, event);
	}

	private TabHost mTabHost;
	private Double lat, lng;
	/**
	 * Public static and assigned in onCreate, so whichever instance was created last owns these
	 * values.
	 */
	public static LayoutInflater inflater = null;
	public static MapView mapView = null;
	/**
	 * offers is set to an empty string in onCreate and not changed anywhere in this class, so the
	 * Offers tab is not added and the email subject ends after its label.
	 */
	private String about = "", offers = "";
	private GeoPoint pointAdded;
	private SharedPreferences.Editor preference_editor;
	private TextView txtName, txtAdd1, txtAdd2, txtCity, txtState, txtZip,
	txtCountry, txtCost, txtVenueType;
	private String phone, fax, email, web = null;
	private String hotelName, webAddress;
	private Drawable drawable;
	private ItemizedOverlayForEventHotelsDetails itemizedOverlay;
	private LinearLayout btnMapIt, btnWeb = null,btnCall, btnEmail;  
	private LinearLayout mapContainer = null ;
	private ScrollView detailsView ;
	private DBImporter db = null;
	private Cursor c = null;
	/**
	 * Holds the "show_map" extra; "yes" opens on the map and also enables the missing-coordinates
	 * toast.
	 */
	private String mapORView = null  ;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.hoteldetail);
		inflater = getLayoutInflater();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		/* In this activity we are making existence of 4 buttons so we need to initialise them firstly*/
		btnMapIt = (LinearLayout) findViewById(R.id.mapItHotel);
		btnCall = (LinearLayout) findViewById(R.id.callHotel);
		btnEmail = (LinearLayout) findViewById(R.id.sendMessageHotel);
		btnWeb = (LinearLayout) findViewById(R.id.webHotel);
		mapContainer = (LinearLayout) findViewById(R.id.mapContainer);
		detailsView = (ScrollView)findViewById(R.id.scrollView1);
		// A missing "show_map" extra becomes "no", so the later equals checks always have a
		// non-null receiver.
		mapORView = getIntent().getExtras().getString("show_map");
		if(mapORView == null)
			mapORView = "no";
		((ScrollView)findViewById(R.id.scrollView1)).post(new Runnable() {
            @Override
            public void run() {
            	((ScrollView)findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);
   
            }});
		
		// Back Button
		((ImageView) findViewById(R.id.backButton))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mapView.isShown()){
					mapContainer.setVisibility(View.GONE);
					detailsView.setVisibility(View.VISIBLE);
					((ScrollView)findViewById(R.id.scrollView1)).post(new Runnable() {
				            @Override
				            public void run() {
				            	((ScrollView)findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);
				    
				            }});
				}else{
					finish();
				}
			}
		});
		
		// Home Button
				((ImageView) findViewById(R.id.homeButton))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent i = new Intent(getApplicationContext(), Home_Grid.class);
								i.addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}
						});
		// Hide the map container until the map is requested
		mapContainer.setVisibility(View.GONE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("DETAILS");
		db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		c = db.getEventHotels(getIntent().getExtras().getString("hotel_id"));
		db.close();
		txtName = (TextView) findViewById(R.id.txtName);
		txtAdd1 = (TextView) findViewById(R.id.txtAdd1);
		txtAdd2 = (TextView) findViewById(R.id.txtAdd2);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtState = (TextView) findViewById(R.id.txtState);
		txtZip = (TextView) findViewById(R.id.txtZip);
		txtCountry = (TextView) findViewById(R.id.txtCountry);
		txtVenueType = (TextView) findViewById(R.id.txtCountry);
		txtCost = (TextView) findViewById(R.id.txtCost);
		db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		c = db.getEventHotels(getIntent().getExtras().getString("hotel_id"));
		// Stored fields are passed through Uri.decode before display; the added "" makes each
		// value a String that the empty checks below can test.
		String name = Uri.decode(c.getString(c.getColumnIndex("hotel_name"))) ;
		txtName.setText(name) ; 
		hotelName = name ;
		String add1 = Uri.decode(c.getString(c.getColumnIndex("hotel_add1"))) + "";
		// An empty value hides the row but still sets its text, so the view holds an empty string
		// if it is shown again.
		if(add1.equals("")){
			txtAdd1.setVisibility(View.GONE);
		}
		txtAdd1.setText(add1); 
		String add2 = Uri.decode(c.getString(c.getColumnIndex("hotel_add2"))) + "";
		if(add2.equals("")){
			txtAdd2.setVisibility(View.GONE);
		}
		txtAdd2.setText(add2); 
		String city = Uri.decode(c.getString(c.getColumnIndex("hotel_city"))) + "";
		if(city.equals("")){
			txtCity.setVisibility(View.GONE);
		}
		txtCity.setText(city); 
		String state = Uri.decode(c.getString(c.getColumnIndex("hotel_state"))) + "";
		// State and zip each have a separator dot beside them that is hidden together with the
		// value.
		if(state.equals("")){
			txtState.setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.stateDot)).setVisibility(View.GONE);
		}
		txtState.setText(state); 
		String zip = Uri.decode(c.getString(c.getColumnIndex("hotel_zip"))) + "";
		if(zip.equals("")){
			txtZip.setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.zipDot)).setVisibility(View.GONE);
		}
		txtZip.setText(zip); 

		String country = Uri.decode(c.getString(c.getColumnIndex("hotel_country"))) + "";
		txtCountry.setText(country); 
		phone = Uri.decode(c.getString(c.getColumnIndex("hotel_tel")))
		+ "";
		fax = Uri.decode(c.getString(c.getColumnIndex("hotel_fax")))
		+ "";
		email = Uri.decode(c.getString(c.getColumnIndex("hotel_email")))
		+ "";
		web = Uri.decode(c.getString(c.getColumnIndex("hotel_web")))
		+ "";
		// Captured before any click handler can prefix web, so the map overlay receives the
		// address exactly as stored.
		webAddress = web ;
		String cost = Uri.decode(c.getString(c.getColumnIndex("hotel_cost"))) + "";
		// An empty cost hides the whole Cost row container, not just the text view.
		if(cost.equals("")){
			((LinearLayout)findViewById(R.id.Cost)).setVisibility(View.GONE);
		}

		txtCost.setText(cost); 
		mapView = (MapView) findViewById(R.id.mapview);

		// Coordinates are read as plain doubles; a stored pair of 0.0, 0.0 is treated below as
		// having no location.
		lat = c.getDouble(c.getColumnIndex("hotel_lat"));
		lng = c.getDouble(c.getColumnIndex("hotel_longi"));		

		about = Uri.decode(c.getString(c.getColumnIndex("hotel_desc")))
		+ "";
		// The description is cleaned by ConstantData.replacesRectBrackets and then rendered
		// through Html.fromHtml and flattened to plain text; for example "<b>Pool</b>" becomes
		// "Pool".
		about = ConstantData.replacesRectBrackets(about);
		about = Html.fromHtml(about).toString();
		offers = "";

		// Tab setup is wrapped so that a failure while building tabs only prints a stack trace and
		// the rest of the screen still loads.
		try {
			mTabHost = (TabHost) findViewById(android.R.id.tabhost);
			mTabHost.setup();
			mTabHost.setBackgroundColor(Color.TRANSPARENT);
			setupTab(new TextView(this), "About");
			if (!offers.equals("")) {
				setupTab(new TextView(this), "Offers");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With neither About nor Offers text, the tab host is hidden entirely rather than showing
		// an empty tab.
		if (about.equals("") && offers.equals("")) {
			mTabHost.setVisibility(View.GONE);
		}

		// Hide the map button when there are no usable coordinates
		if (lat != null && lng != null) {
			// The map button stays visible when either coordinate is non-zero; for example 0.0,
			// 5.0 keeps it, while 0.0, 0.0 hides it.
			if (lat != 0.0 || lng != 0.0) {
			} else {
				btnMapIt.setVisibility(View.GONE);
			}
		} else {
			btnMapIt.setVisibility(View.GONE);
		}

		// Shows the map in place of the details; the back key and the back button reverse this.
		btnMapIt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hide Details
				detailsView.setVisibility(View.GONE);
				// Display Map
				mapContainer.setVisibility(View.VISIBLE);

			}
		});

		// With no phone number the call button is hidden, so the dialog branch for an empty number
		// only matters if the button is shown some other way.
		if (phone.equals("")) {
			btnCall.setVisibility(View.GONE);
		}

		btnCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (phone.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ShowEventHotelDetails2.this);
					builder.setMessage("No telephone number provided.");
					builder.setPositiveButton("OK",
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
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ShowEventHotelDetails2.this);
					builder.setMessage(phone);
					builder.setPositiveButton("Call",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (dialog != null) {
								// ACTION_CALL starts the call directly rather than opening the
								// dialer, which requires the app to hold the CALL_PHONE
								// permission.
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
			}
		});

		/**
		 * Code for btnEmail
		 */
		if (email.equals("")) {
			btnEmail.setVisibility(View.GONE);
		}

		btnEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (email.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ShowEventHotelDetails2.this);
					builder.setMessage("No email address provided.");
					builder.setPositiveButton("OK",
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
				} else {

					// Hands the address to any app that accepts ACTION_SEND through a chooser; the
					// subject carries the offers text.
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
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

		/**
		 * Code for btnWeb
		 */
		if (web.equals("")) {
			btnWeb.setVisibility(View.GONE);
		}

		btnWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ShowEventHotelDetails2.this);
					builder.setMessage("No website address provided.");
					builder.setPositiveButton("OK",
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
				} else {
					// Addresses without a scheme get "http://"; any other value is parsed as
					// given. After the first tap web starts with "http", so the prefix is never
					// added twice.
					if (Uri.parse(web).getScheme() == null)
						web = "http://" + web;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(web));
					startActivity(i);
				}
			}
		});

		// The blue marker drawable is used for the single hotel pin on the map.
		drawable = this.getApplicationContext().getResources()
		.getDrawable(R.drawable.markerblue);
		// The overlay receives the hotel name and the unmodified web address alongside the marker
		// image.
		itemizedOverlay = new ItemizedOverlayForEventHotelsDetails(drawable,
				hotelName, webAddress, getBaseContext());
		// A 0.0, 0.0 pair adds no marker, and the toast appears only when the caller asked to open
		// on the map.
		if (lat != null && lng != null) {
			if (lat == 0.0 && lng == 0.0) {
				if(mapORView.equals("yes"))
				Toast.makeText(getBaseContext(),
						"No Geographical Info Avilable for this location",
						Toast.LENGTH_LONG).show();
			} else {
				pointAdded = addOverlay(lat, lng);

			}

		}
		// Zoom 14 is applied even without a marker; the overlay is populated, attached and centred
		// only when a point was added.
		MapController mapController = mapView.getController();
		mapController.setZoom(14);
		if (pointAdded != null) {
			itemizedOverlay.populateNow();
			mapView.getOverlays().add(itemizedOverlay);
			mapController.animateTo(pointAdded);

		}
		db.close();
		
		// Runs after all views and the overlay are set up, so opening directly on the map shows
		// the marker already placed.
		if(mapORView.equals("yes")){
			// Hide Details
			detailsView.setVisibility(View.GONE);
			// Display Map
			mapContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Converts decimal degrees to the integer microdegrees GeoPoint expects; for example 40.7128
	 * becomes 40712800, and intValue truncates any fraction toward zero.
	 */
	private GeoPoint addOverlay(Double lati, Double lon) {

		Double latitude = lati * 1e6;
		Double longitude = lon * 1e6;
		GeoPoint point = new GeoPoint(latitude.intValue(), longitude.intValue());
		OverlayItem overlayitem = new OverlayItem(point, "", "");
		itemizedOverlay.addOverlay(overlayitem);
		return point;

	}

	/**
	 * No route is drawn, so MapActivity is told none is displayed.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Each tab gets a custom indicator view, and its content is built lazily by the factory, which
	 * calls createTabDetails with the tab's tag.
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabSpec setContent = mTabHost.newTabSpec(tag)
		.setIndicator(tabview)
		.setContent(new TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return createTabDetails(
						ShowEventHotelDetails2.this, tag);
			}

		});
		mTabHost.addTab(setContent);

	}

	/**
	 * Inflates the tab indicator layout, labels it with the tag, and clears its background so the
	 * tab host's transparent colour shows through.
	 */
	private static View createTabView(final Context context,
			final String text) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsTitle);
		tv.setText(text);
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	/**
	 * Chooses the body text by tag. An empty About shows a hint instead of text, and the trailing
	 * space is appended to both kinds of body text.
	 */
	private View createTabDetails(final Context context, final String text) {

		View view = LayoutInflater.from(context).inflate(R.layout.tabdetails_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsTextNote);
		
		if (text.equals("About")) {
			if (about.equals("")) {
				tv.setHint("No additional information has been provided about this Venue");
			} else {

				tv.setText(about + " ");
			}
		} else if (text.equals("Offers")) {
			tv.setText(offers + " ");
		} 
		
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	/**
	 * Resets global ConstantData fields each time the screen resumes, so values set elsewhere are
	 * overwritten from device state and stored preferences.
	 */
	protected void onResume() {
		super.onResume();
		// When external storage is not mounted, DirectoryPath is pointed at the app's internal
		// data directory, with the event name appended.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ConstantData.DirectoryPath = "/data/data/mobi.melmebex.taxstrategies2013"
				+ ConstantData.event_name + "/";
		}
		
		TelephonyManager mTelephonyMgr =(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		// A device without a telephony ID falls back to the literal "android_id", so device_id is
		// never set to null here.
		String mDeviceID = mTelephonyMgr.getDeviceId();
		if(mDeviceID == null)
			mDeviceID = "android_id";
		ConstantData.device_id = mDeviceID;
		Log.e("Device Id :: ", mDeviceID);
		
		// Check Device Size  :: Check Device Tablate Size
		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// The tablet flag starts from the configuration's screen size bucket, where only XLARGE
		// counts as a tablet.
		boolean tabletSize = false;

		// Compute screen size
		tabletSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		db.close();
		// get Screen Display Dimensions
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		System.out.println("Width: " + width + " Height: " + height);

		// Any display wider than 480 pixels also counts as a tablet; for example a phone reporting
		// a width of 720 sets isTablet to true.
		if (width > 480) {
			tabletSize = true;
		}
		ConstantData.isTablet = tabletSize;
		
		// Settings come from the private "login" preferences file; each read supplies a default
		// for keys that were never saved.
		SharedPreferences preference_settings = getSharedPreferences("login", Context.MODE_PRIVATE) ;
		preference_editor = preference_settings.edit();

		ConstantData.isRememberMeChecked = preference_settings.getBoolean("rememberme", false) ;

		ConstantData.isPushEnabled  = preference_settings.getBoolean("isPushEnabled", true) ;
		ConstantData.user_id = preference_settings.getString("user_id", "");
		ConstantData.email = preference_settings.getString("attendee_email", "");
		preference_settings.getString("password", "");
		ConstantData.attendee_id = preference_settings.getString("attendee_id", "");
		// Website, city, address and coordinate defaults come from string resources, so a fresh
		// install uses the packaged values.
		ConstantData.website_id = preference_settings.getString("website_id", getResources().getString(R.string.default_website));
		
		ConstantData.city = preference_settings.getString("city_name", getResources().getString(R.string.city_name));
		ConstantData.city_id = preference_settings.getString("city_id", getResources().getString(R.string.city_id));
		
		// When no city_state is stored, the default joins the city and state resource strings with
		// a "+", for example "city+state".
		ConstantData.city_state = preference_settings.getString("city_state", getResources().getString(R.string.city_name)+"+"+getResources().getString(R.string.state_name));
		
		ConstantData.defaultAddress = preference_settings.getString("address", getResources().getString(R.string.defaulAddressForPlaces));
		ConstantData.radius = preference_settings.getString("radius", "20");
		
		ConstantData.lat = preference_settings.getString("lat", getResources().getString(R.string.lat));
		ConstantData.lng = preference_settings.getString("lng", getResources().getString(R.string.lng));

		ConstantData.weatherCode = preference_settings.getString("weatherCode", getResources().getString(R.string.weatherCode));
		
}
}
