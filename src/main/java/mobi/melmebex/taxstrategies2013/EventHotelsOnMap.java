/*
 * Builds a venue screen that can switch between a sectioned hotel list and a map of the same
 * hotels. onCreate reads venue levels from DBImporter, loads each level's hotels into their own
 * titled section of a SeparatedListAdapter, then loads the hotels for id 0 into a section with an
 * empty title. Every hotel loaded is also appended to the static alEventHotels, and that list is
 * later turned into map markers. A single button swaps which of the two views is visible. onResume
 * refreshes global settings in ConstantData from the device, the screen size and the "login"
 * shared preferences.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.sql.SQLException;
import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.EventHotelsData;
import mobi.melmebex.taxstrategies2013.data.ItemizedOverlayForEventHotels;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class EventHotelsOnMap extends MapActivity
{
	/**
	 * Reassigned to a fresh list before each section is filled, so each section adapter keeps its
	 * own list and later sections never leak into earlier ones.
	 */
	public ArrayList<EventHotelsData> eventHotels;
	private ListView lstEventHotels;
	private Drawable drawable;
	private ItemizedOverlayForEventHotels itemizedOverlay;
	private GeoPoint pointAdded;
	/**
	 * These static fields are overwritten by whichever instance last ran onCreate; onDestroy
	 * clears mapView and inflater only while they still belong to this instance.
	 */
	public static Context mContext;
	public static LayoutInflater inflater;
	/**
	 * Collects every hotel from all sections in load order; onCreate places one marker per entry.
	 */
	public static ArrayList<EventHotelsData> alEventHotels;
	public static MapView mapView;
	private SeparatedListAdapter sAapter;
	private SharedPreferences.Editor preference_editor;


	@Override
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);

		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eventhotels);
		setTitle("Hotels");

		// Start Header setup code //
		TextView txtHeading = (TextView)findViewById(R.id.topNavigation_txtViewName);
		txtHeading.setText("VENUES");

		ImageView ivBackButton = (ImageView)findViewById(R.id.backButton);
		ivBackButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		// The home button is hidden here, yet it still gets a click listener below, so making it
		// visible again is enough to enable it.
		findViewById(R.id.homeButton).setVisibility(View.GONE);
		ImageView ivHomeButton = (ImageView)findViewById(R.id.homeButton);
		ivHomeButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});

		///////////////////////////////////////
		//// getting attached view objects ////
		///////////////////////////////////////

		mContext = getApplicationContext();
		inflater = getLayoutInflater();
		mapView = (MapView) findViewById(R.id.mapview);
		lstEventHotels = (ListView) findViewById(R.id.lstHotels);

		// Fetching from DB
		alEventHotels = new ArrayList<EventHotelsData>();
		sAapter = new SeparatedListAdapter(this);
		DBImporter db = new DBImporter(getApplicationContext());

		try
		{
			db.open();
			Cursor c, c_level;
			// The loop tests isAfterLast before any move, so it needs this cursor to come back
			// already on its first row.
			c_level = db.getVenuesLevel();
			while (!c_level.isAfterLast()) 
			{
				// Both columns are stored URL-encoded; the type id must decode to an integer, and
				// a NumberFormatException is not the SQLException caught below.
				int level_id = Integer.parseInt(Uri.decode(c_level.getString(c_level.getColumnIndex("venue_type_id"))));
				String level = Uri.decode(c_level.getString(c_level.getColumnIndex("venue_level")));
				eventHotels = new ArrayList<EventHotelsData>();
				
				c = db.getEventHotels(level_id);

				if(c != null)
				{
					while (!c.isAfterLast())
					{
						try
						{
							// Coordinates fall back to 0,0 when a value is missing or unparsable,
							// e.g. "40.75" parses to 40.75 but a null string throws and yields 0;
							// the row adapter then hides its map link.
							double lat=0, lng=0;
							try
							{
								System.out.println("Lat: "+c.getString(c.getColumnIndex("hotel_lat")));
								System.out.println("Long: "+c.getString(c.getColumnIndex("hotel_longi")));
								lat = Double.parseDouble(Uri.decode(c.getString(c.getColumnIndex("hotel_lat"))));
								lng = Double.parseDouble(Uri.decode(c.getString(c.getColumnIndex("hotel_longi"))));
							}
							catch(Exception e)
							{
								lat=0;
								lng=0;
								e.printStackTrace();
							}

							// Two separate objects are built from the same row: one goes into this
							// section's list and the other into the map list.
							eventHotels.add(new EventHotelsData(
									c.getString(c.getColumnIndex("hotel_id")),
									c.getString(c.getColumnIndex("hotel_name")),
									c.getString(c.getColumnIndex("hotel_web")),
									c.getString(c.getColumnIndex("hotel_add1")),
									c.getString(c.getColumnIndex("hotel_add2")),
									c.getString(c.getColumnIndex("hotel_city")),
									c.getString(c.getColumnIndex("hotel_state")),
									c.getString(c.getColumnIndex("hotel_zip")),
									c.getString(c.getColumnIndex("hotel_tel")),
									lat,
									lng)
									);
							
							// To show on MAP
							alEventHotels.add(new EventHotelsData(
									c.getString(c.getColumnIndex("hotel_id")),
									c.getString(c.getColumnIndex("hotel_name")),
									c.getString(c.getColumnIndex("hotel_web")),
									c.getString(c.getColumnIndex("hotel_add1")),
									c.getString(c.getColumnIndex("hotel_add2")),
									c.getString(c.getColumnIndex("hotel_city")),
									c.getString(c.getColumnIndex("hotel_state")),
									c.getString(c.getColumnIndex("hotel_zip")),
									c.getString(c.getColumnIndex("hotel_tel")),
									lat,
									lng)
									);
						}
						catch (Exception e) 
						{
							Log.e("in for", e.toString());
						}
						c.moveToNext();
					}
				}
				if(c != null)
					c.close();
				// A level with no hotels adds no section, so its header never appears.
				if(eventHotels.size()>0)
					sAapter.addSection(level, 
							new EventHotelsDataAdapter(getApplicationContext(), R.layout.row_hotels, eventHotels));
				c_level.moveToNext();
			}
			c_level.close();
			
			
			eventHotels = new ArrayList<EventHotelsData>();
			// This second pass repeats the per-level loading for id 0 and files the results under
			// an untitled section.
			c = db.getEventHotels(0);

			if(c != null)
			{
				while (!c.isAfterLast())
				{
					try
					{
						double lat=0, lng=0;
						try
						{
							lat = Double.parseDouble(Uri.decode(c.getString(c.getColumnIndex("hotel_lat"))));
							lng = Double.parseDouble(Uri.decode(c.getString(c.getColumnIndex("hotel_longi"))));
						}
						catch(Exception e)
						{
							lat=0;
							lng=0;
							e.printStackTrace();
						}

						eventHotels.add(new EventHotelsData(
								c.getString(c.getColumnIndex("hotel_id")),
								c.getString(c.getColumnIndex("hotel_name")),
								c.getString(c.getColumnIndex("hotel_web")),
								c.getString(c.getColumnIndex("hotel_add1")),
								c.getString(c.getColumnIndex("hotel_add2")),
								c.getString(c.getColumnIndex("hotel_city")),
								c.getString(c.getColumnIndex("hotel_state")),
								c.getString(c.getColumnIndex("hotel_zip")),
								c.getString(c.getColumnIndex("hotel_tel")),
								lat,
								lng)
								);
						
						// To show on MAP
						alEventHotels.add(new EventHotelsData(
								c.getString(c.getColumnIndex("hotel_id")),
								c.getString(c.getColumnIndex("hotel_name")),
								c.getString(c.getColumnIndex("hotel_web")),
								c.getString(c.getColumnIndex("hotel_add1")),
								c.getString(c.getColumnIndex("hotel_add2")),
								c.getString(c.getColumnIndex("hotel_city")),
								c.getString(c.getColumnIndex("hotel_state")),
								c.getString(c.getColumnIndex("hotel_zip")),
								c.getString(c.getColumnIndex("hotel_tel")),
								lat,
								lng)
								);
					}
					catch (Exception e) 
					{
						Log.e("in for", e.toString());
					}
					c.moveToNext();
				}
			}
			if(c != null)
				c.close();
			if(eventHotels.size()>0)
				sAapter.addSection("", 
						new EventHotelsDataAdapter(getApplicationContext(), R.layout.row_hotels, eventHotels));
			
			db.close();
		}
		catch(SQLException e)
		{
			Log.e("ERRRRROR",e.toString());
			e.printStackTrace();
		}

		lstEventHotels.setAdapter(sAapter);
		lstEventHotels.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			// The clicked position is resolved through the sectioned adapter and cast to a hotel;
			// "show_map" set to "no" opens the details screen without its map.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				Intent i = new Intent(getApplicationContext(), ShowEventHotelDetails2.class);
				i.putExtra("hotel_id", ((EventHotelsData)sAapter.getItem(arg2)).getId());
				i.putExtra("show_map", "no");
				startActivityForResult(i, 0);
			}
		}); 

		// With no rows, the "no hotels" text is shown in place of the hotels container.
		if(lstEventHotels.getCount() == 0)
		{
			findViewById(R.id.txtNoHotels).setVisibility(View.VISIBLE);
			findViewById(R.id.hotels).setVisibility(View.GONE);
		}
		////////////////////
		//// MAP stuffs ////
		////////////////////
		drawable = this.getResources().getDrawable(R.drawable.markerblue);
		itemizedOverlay = new ItemizedOverlayForEventHotels(drawable);

		// The button's own text is the toggle state: "Map" means the list is showing, "List" means
		// the map is.
		final Button btnSwitch = (Button) findViewById(R.id.customButton);
		btnSwitch.setText("Map");
		btnSwitch.setVisibility(View.VISIBLE);
		btnSwitch.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (btnSwitch.getText().toString().equalsIgnoreCase("list")) 
				{
					mapView.setVisibility(View.GONE);
					lstEventHotels.setVisibility(View.VISIBLE);
					btnSwitch.setText("Map");
				} 
				else 
				{
					mapView.setVisibility(View.VISIBLE);
					lstEventHotels.setVisibility(View.GONE);
					btnSwitch.setText("List");
				}
			}
		});

		// Starts in list mode, matching the "Map" label set above.
		mapView.setVisibility(View.GONE);
		lstEventHotels.setVisibility(View.VISIBLE);
		mapView.setBuiltInZoomControls(true);
		MapController mapController = mapView.getController();
		mapController.setZoom(14);

		// Every hotel gets a marker, including those at 0,0, and pointAdded ends as the last
		// hotel's point, which the map then centres on.
		for (int i = 0; i < alEventHotels.size(); i++) 
		{
			EventHotelsData hotel = alEventHotels.get(i);
			pointAdded = addOverlay(hotel.getLat(), hotel.getLng());
		}

		// pointAdded stays null only when there are no hotels; the overlay is populated before it
		// is attached to the map.
		if (pointAdded != null) 
		{
			itemizedOverlay.populateNow();

			mapView.getOverlays().add(itemizedOverlay);
			mapController.animateTo(pointAdded);
		}
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		pointAdded=null;
		itemizedOverlay=null;
		drawable=null;
		// Static fields are cleared only if a newer instance has not already replaced them.
		if (mapView == findViewById(R.id.mapview))
			mapView = null;
		if (inflater == getLayoutInflater())
			inflater = null;
	}

	/**
	 * Converts degrees to integer microdegrees for GeoPoint, e.g. 40.758896 becomes 40758896;
	 * intValue truncates toward zero, so -73.9851305 gives -73985130 rather than rounding.
	 */
	private GeoPoint addOverlay(Double lat, Double lon) 
	{
		Double lat1 = lat*1000000;
		Double lon1 = lon*1000000;

		GeoPoint point1 = new GeoPoint(lat1.intValue(), lon1.intValue());
		// Title and snippet are left empty; only the position is used.
		OverlayItem overlayitem1 = new OverlayItem(point1, "", "");
		itemizedOverlay.addOverlay(overlayitem1);
		return point1;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this override; no route is drawn here.
		return false;
	}

	///// Show EventHotels in list /////
	class EventHotelsDataAdapter extends ArrayAdapter<EventHotelsData> 
	{
		/**
		 * Same list handed to super; getItem and getView read from it directly.
		 */
		ArrayList<EventHotelsData> places;
		public EventHotelsDataAdapter(Context context, int textViewResourceId,
				ArrayList<EventHotelsData> objects) 
		{
			super(context, textViewResourceId, objects);
			places = objects;
		}

		@Override
		public EventHotelsData getItem(int position) 
		{
			return (EventHotelsData) places.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// Row views are recycled, so every field below is set on each call, visibility
			// included.
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_hotels, null);
			}

			final EventHotelsData thisplace = places.get(position);

			TextView txtHotelName = (TextView) v.findViewById(R.id.txtHotelName);
			TextView txtAdd1 = (TextView) v.findViewById(R.id.txtAdd1);
			TextView txtAdd2 = (TextView) v.findViewById(R.id.txtAdd2);
			TextView txtCity = (TextView) v.findViewById(R.id.txtCity);
			TextView txtState = (TextView) v.findViewById(R.id.txtState);

			// The name is URL-decoded first and then rendered as HTML.
			txtHotelName.setText(Html.fromHtml(Uri.decode(thisplace.getTitle())));

			txtAdd1.setText(Uri.decode(thisplace.getAdd1()));
			// Each address field is hidden when empty; the else branch matters because a recycled
			// row may have been hidden for a previous hotel.
			if(txtAdd1.getText().toString().equals(""))
				txtAdd1.setVisibility(View.GONE);
			else
				txtAdd1.setVisibility(View.VISIBLE);
			
			txtAdd2.setText(Uri.decode(thisplace.getAdd2()));
			if(txtAdd2.getText().toString().equals(""))
				txtAdd2.setVisibility(View.GONE);
			else
				txtAdd2.setVisibility(View.VISIBLE);
			
			txtCity.setText(Uri.decode(thisplace.getCity()));
			if(txtCity.getText().toString().equals(""))
				txtCity.setVisibility(View.GONE);
			else
				txtCity.setVisibility(View.VISIBLE);
			
			txtState.setText(Uri.decode(thisplace.getState()));
			if(txtState.getText().toString().equals(""))
				txtState.setVisibility(View.GONE);
			else
				txtState.setVisibility(View.VISIBLE);
			
			// The separator between city and state shows only when both are non-empty.
			if(txtCity.getText().toString().equals("") || txtState.getText().toString().equals(""))
				((LinearLayout)v.findViewById(R.id.stateDot)).setVisibility(View.GONE);
			else
				((LinearLayout)v.findViewById(R.id.stateDot)).setVisibility(View.VISIBLE);

			// The map link shows only when both coordinates are nonzero, so the 0,0 fallback from
			// loading hides it, as does any hotel lying exactly on the equator or the prime
			// meridian.
			if(thisplace.getLat()!=0 && thisplace.getLng()!=0)
				v.findViewById(R.id.MapIt).setVisibility(View.VISIBLE);
			else
				v.findViewById(R.id.MapIt).setVisibility(View.GONE);
			((LinearLayout)v.findViewById(R.id.MapIt)).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// "show_map" set to "yes" opens the same details screen as a list click, but
					// with its map.
					Intent i = new Intent(getApplicationContext(), ShowEventHotelDetails2.class);
					i.putExtra("hotel_id", thisplace.getId());
					i.putExtra("show_map", "yes");
					startActivityForResult(i, 0);

				}
			});
			return v;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// When external storage is not mounted, the data directory is switched to a path under the
		// app's internal folder that includes the event name.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ConstantData.DirectoryPath = "/data/data/mobi.melmebex.taxstrategies2013"
					+ ConstantData.event_name + "/";
		}
		// Get the Default device ID
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager)
				getSystemService(Context.TELEPHONY_SERVICE); 
		// A null device id is replaced by a literal placeholder, so ConstantData.device_id is
		// never null after this.
		String mDeviceID = mTelephonyMgr.getDeviceId();
		if (mDeviceID == null) {
			mDeviceID = "android_id";
		}

		ConstantData.device_id = mDeviceID;
		Log.e("Device Id :: ", mDeviceID);

		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// Get the screen size and resolution

		boolean isLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;
		db.close();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		System.out.println("Width: " + width + " " + "Height: " + height);

		// Width in pixels decides first: e.g. 800 marks a tablet outright, while 480 falls back to
		// the extra-large layout check.
		if(width > 480){
			ConstantData.isTablet = true;
		}
		else {
			ConstantData.isTablet = isLargeScreen;
		}

		// Every value is read from the private "login" preferences file with a default: push
		// defaults to on, radius to "20", and city, website and location fall back to string
		// resources.
		SharedPreferences preference_settings = getSharedPreferences("login", MODE_PRIVATE);
		preference_editor = preference_settings.edit();
		ConstantData.isRememberMeChecked = preference_settings.getBoolean("rememberme", false);
		ConstantData.isPushEnabled  = preference_settings.getBoolean("isPushEnabled", true);
		ConstantData.user_id  = preference_settings.getString("user_id", "");
		ConstantData.email    = preference_settings.getString("attendee_email", "");
		preference_settings.getString("password", "");
		ConstantData.attendee_id = preference_settings.getString("attendee_id", "");
		ConstantData.website_id = preference_settings.getString("website_id", getResources().getString(R.string.default_website));
		ConstantData.city = preference_settings.getString("city_name", getResources().getString(R.string.city_name));
		ConstantData.city_id = preference_settings.getString("city_id", getResources().getString(R.string.city_id));
		// The default joins city and state names with "+", e.g. "City+State".
		ConstantData.city_state = preference_settings.getString("city_state", getResources().getString(R.string.city_name) + "+" + getResources().getString(R.string.state_name));
		ConstantData.defaultAddress = preference_settings.getString("address", getResources().getString(R.string.defaulAddressForPlaces));
		ConstantData.radius = preference_settings.getString("radius", "20");
		ConstantData.lat = preference_settings.getString("lat", getResources().getString(R.string.lat));
		ConstantData.lng = preference_settings.getString("lng", getResources().getString(R.string.lng));
		ConstantData.weatherCode = preference_settings.getString("weatherCode", getResources().getString(R.string.weatherCode));
	}
	
}
