/*
 * Base for the app's screens: on every resume it refreshes static ConstantData fields, so
 * subclasses can read current values after calling super.onResume. It sets a storage path
 * fallback, the device id, the calendar setting from the database, a tablet flag, and values from
 * the "login" shared preferences, using resource defaults when a key is missing. Two helpers post
 * toast and button updates to the main thread for work done on other threads.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class BaseActivity extends Activity {

	/**
	 * Recreated on every resume from the "login" preferences.
	 */
	private SharedPreferences.Editor preference_editor;
	private SharedPreferences preference_settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// When external storage is not mounted, DirectoryPath points into the app's internal data
		// directory, built with event_name appended.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ConstantData.DirectoryPath = "/data/data/mobi.melmebex.taxstrategies2013"
					+ ConstantData.event_name + "/";
		}

		/*********** Fetching device ID from here on ***********/

		TelephonyManager mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission; a null result is replaced by the literal
		// string "android_id".
		String mDeviceID = mTelephonyMgr.getDeviceId();
		if (mDeviceID == null)
			mDeviceID = "android_id";
		ConstantData.device_id = mDeviceID;
		Log.e("Device Id :: ", mDeviceID);
		
		
		DBImporter db = new DBImporter(this);
		try {
			// A failed open is only printed; getUserCalendarSetting is still called on the helper.
			db.open();
		} catch (SQLException e1) {
			 
			e1.printStackTrace();
		}
		// Masks screenLayout down to its size bits; only SCREENLAYOUT_SIZE_XLARGE counts as a
		// large layout.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isLargeLayout = (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		ConstantData.isAddtoCalender = db.getUserCalendarSetting();
		db.close();
		
		final Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		System.out.println("Width: " + width + " Height: " + height);	    
		// Width is in pixels for the current orientation. A device reporting 720 counts as a
		// tablet outright, while one reporting exactly 480 falls back to the XLARGE check.
		ConstantData.isTablet = width > 480 ? true : isLargeLayout;
		
		SharedPreferences preference_settings = getSharedPreferences("login", MODE_PRIVATE);
		preference_editor = preference_settings.edit();
		// Each key falls back to a fixed value or a string resource when absent.
		ConstantData.isRememberMeChecked = preference_settings.getBoolean("rememberme", false);
		ConstantData.isPushEnabled = preference_settings.getBoolean("isPushEnabled", true);
		ConstantData.user_id = preference_settings.getString("user_id", "");
		ConstantData.email = preference_settings.getString("attendee_email", "");
		preference_settings.getString("password", "");
		ConstantData.attendee_id = preference_settings.getString("attendee_id", "");
		ConstantData.website_id = preference_settings.getString("website_id", getResources().getString(R.string.default_website));
		ConstantData.city = preference_settings.getString("city_name", getResources().getString(R.string.city_name));
		ConstantData.city_id = preference_settings.getString("city_id", getResources().getString(R.string.city_id));
		// The default joins the city and state resource strings with "+".
		ConstantData.city_state = preference_settings.getString("city_state", getResources().getString(R.string.city_name) +"+"+ getResources().getString(R.string.state_name));
		ConstantData.defaultAddress = preference_settings.getString("address", getResources().getString(R.string.defaulAddressForPlaces));
		// The radius is stored and defaulted as the string "20", not a number.
		ConstantData.radius = preference_settings.getString("radius", "20");
		ConstantData.lat = preference_settings.getString("lat", getResources().getString(R.string.lat));
		ConstantData.lng = preference_settings.getString("lng", getResources().getString(R.string.lng));
		ConstantData.weatherCode = preference_settings.getString("weatherCode", getResources().getString(R.string.weatherCode));
	}

	// Shows a toast on the main thread; screens call it from their worker threads.
	protected void postToast(final String text, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, duration).show();
			}
		});
	}

	// Shows a filter button with its label on the main thread; the list screens load filters on
	// worker threads.
	protected void showFilterButton(final Button button, final String name) {
		runOnUiThread(new Runnable() {
			public void run() {
				button.setText(name);
				button.setVisibility(View.VISIBLE);
			}
		});
	}
}
