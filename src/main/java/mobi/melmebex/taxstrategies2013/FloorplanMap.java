/*
 * Geocodes an address passed in the intent and shows it as a single blue marker on a Google map;
 * the screen closes right away when there is no network connection. onCreate sets up the
 * navigation buttons and then starts ShowLocationTask. That task looks the address up on a
 * background thread, builds the overlay and posts the map update to the UI thread through
 * mhandler; a lat and lng of 0.0 mean no result. Separately, onResume copies the saved login, city
 * and location settings, the device id and a tablet flag into ConstantData.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ItemizedOverlayForFloorplanMaps;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class FloorplanMap extends MapActivity {
	/**
	 * The field is static, so it holds the map view of the most recently created instance; the
	 * runnable posted by ShowLocationTask reads it.
	 */
	public static MapView mapView = null;
	private Handler mhandler;
	private ItemizedOverlayForFloorplanMaps itemizedOverlay;
	private Drawable drawable;
	private String address = "";
	private GeoPoint pointAdded;
	/**
	 * The boxed values stay null until the background task assigns them, which is why the posted
	 * runnable checks for null before comparing.
	 */
	private Double lat, lng;
	public static LayoutInflater inflater;
	private SharedPreferences.Editor preference_editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floorplan_map);

		// The return is needed because finish() does not stop the rest of onCreate from running.
		if (!ConstantData.checkConnection(getApplicationContext())) {
			Toast.makeText(this, "Please connect to internet.",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mhandler = new Handler();
		// Percent escapes are decoded, so "Main%20St" becomes "Main St" before it reaches the
		// Geocoder.
		address = Uri.decode(getIntent().getExtras().getString("Address"));
		inflater = getLayoutInflater();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		((ImageView) findViewById(R.id.backButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		((ImageView) findViewById(R.id.homeButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent home = new Intent(getApplicationContext(),
								Home_Grid.class);
						home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(home);
					}
				});

		((TextView) findViewById(R.id.topNavigation_txtViewName))
				.setText("MAP");
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		// The task is started only after mapView is assigned, because its posted runnable uses
		// mapView.
		new ShowLocationTask().execute();

	}

	/**
	 * Get geopoint and add overlay
	 */
	private GeoPoint addOverlay(Double lat, Double lon) {
		// GeoPoint takes whole microdegrees. For example, 40.7128 * 1E6 = 40712800.0, which
		// intValue turns into 40712800; intValue drops any fraction toward zero.
		Double latitude = lat * 1E6;
		Double longitude = lon * 1E6;
		GeoPoint point = new GeoPoint(latitude.intValue(), longitude.intValue());
		OverlayItem overlayitem = new OverlayItem(point, "", "");
		// itemizedOverlay must already exist here. ShowLocationTask builds it before it posts the
		// runnable that calls this method.
		itemizedOverlay.addOverlay(overlayitem);
		return point;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, so this returns false.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When external storage is not mounted, DirectoryPath is built from the package name and
		// ConstantData.event_name, joined directly with no separator.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ConstantData.DirectoryPath = "/data/data/"
					+ "mobi.melmebex.taxstrategies2013"
					+ ConstantData.event_name + "/";
		}

		// Get device id
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null; in that case the literal "android_id" is stored instead.
		String mDeviceID = mTelephonyMgr.getDeviceId();

		if (mDeviceID == null) {
			mDeviceID = "android_id";
		}

		ConstantData.device_id = mDeviceID;
		Log.e("Device Id :: ", "" + mDeviceID);

		DBImporter db = new DBImporter(this);
		try {
			db.open();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// First guess: the device counts as a tablet when its screen size class is xlarge.
		boolean tabletSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		db.close();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		System.out.println("Width: " + width + " Height: " + height);
		// The tablet flag is also set when the display is wider than 480 pixels, so a phone 720
		// pixels wide counts as a tablet.
		if (width > 480) {
			tabletSize = true;
		}

		ConstantData.isTablet = tabletSize;

		SharedPreferences preference_settings = this.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		preference_editor = preference_settings.edit();

		ConstantData.isRememberMeChecked = preference_settings.getBoolean(
				"rememberme", false);

		ConstantData.isPushEnabled = preference_settings.getBoolean(
				"isPushEnabled", true);

		ConstantData.user_id = preference_settings.getString("user_id", "");

		ConstantData.email = preference_settings.getString("attendee_email", "");

		preference_settings.getString("password", "");

		ConstantData.attendee_id = preference_settings.getString("attendee_id",
				"");

		// Each lookup falls back to a string resource when the key has never been saved.
		ConstantData.website_id = preference_settings.getString("website_id",
				getResources().getString(R.string.default_website));

		ConstantData.city = preference_settings.getString("city_name",
				getResources().getString(R.string.city_name));

		ConstantData.city_id = preference_settings.getString("city_id",
				getResources().getString(R.string.city_id));

		// The default joins the city and state resources with "+"; for example "Austin" and "TX"
		// give "Austin+TX".
		ConstantData.city_state = preference_settings.getString(
				"city_state",
				getResources().getString(R.string.city_name)
						+ "+"
						+ getResources().getString(R.string.state_name));

		ConstantData.defaultAddress = preference_settings.getString("address",
				getResources().getString(R.string.defaulAddressForPlaces));

		ConstantData.radius = preference_settings.getString("radius", "20");

		ConstantData.lat = preference_settings.getString("lat", getResources()
				.getString(R.string.lat));
		ConstantData.lng = preference_settings.getString("lng", getResources()
				.getString(R.string.lng));

		ConstantData.weatherCode = preference_settings.getString(
				"weatherCode",
				getResources().getString(R.string.weatherCode));

	}

	/**
	 * Runs the geocoder lookup off the UI thread while a progress dialog that cannot be cancelled
	 * stays on screen.
	 */
	private class ShowLocationTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			new ProgressDialog(FloorplanMap.this);
			dialog = ProgressDialog.show(FloorplanMap.this, "Please wait",
					"Loading..");
			// The back button cannot dismiss the dialog; it closes only in onPostExecute.
			dialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			Geocoder gc = new Geocoder(FloorplanMap.this);
			try {
				// At most one match is requested, and only the first match's coordinates are used.
				List<Address> addres = gc.getFromLocationName(address, 1);
				if (addres.size() > 0) {
					lat = addres.get(0).getLatitude();
					lng = addres.get(0).getLongitude();
				} else {
					// Both an empty result and an IOException set 0.0/0.0, the pair that the
					// posted runnable treats as "not found".
					lat = 0.0;
					lng = 0.0;
				}
			} catch (IOException e) {
				lat = 0.0;
				lng = 0.0;
				e.printStackTrace();
			}

			// get map marker from Drawable resources
			drawable = getApplicationContext().getResources().getDrawable(
					R.drawable.markerblue);
			itemizedOverlay = new ItemizedOverlayForFloorplanMaps(drawable,
					address, "", getBaseContext());
			// mhandler was created on the UI thread in onCreate, so the overlay and map changes
			// run on that thread rather than on the worker.
			mhandler.post(new Runnable() {

				@Override
				public void run() {

					if (lat != null && lng != null) {

						// The exact pair 0.0/0.0 triggers the toast; a duration of 1 is
						// Toast.LENGTH_LONG.
						if (lat == 0.0 && lng == 0.0) {
							Toast.makeText(getBaseContext(),
									"No Geographical Info Avilable for this location", 1)
									.show();
						} else {
							// get and add geopoint to map
							pointAdded = addOverlay(lat, lng);
						}

					}

					// move and zoom in map to our point
					MapController mapController = mapView.getController();
					mapController.setZoom(14); // zoom

					// When geocoding failed, pointAdded stays null; the marker and the animation
					// are then skipped and only the zoom level of 14 takes effect.
					if (pointAdded != null) {
						itemizedOverlay.populateNow();
						mapView.getOverlays().add(itemizedOverlay);
						mapController.animateTo(pointAdded);
					}
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread once doInBackground has returned, and closes the dialog shown
			// in onPreExecute.
			dialog.cancel();
		}

	}
}
