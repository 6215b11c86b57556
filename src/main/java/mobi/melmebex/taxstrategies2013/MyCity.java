/*
 * Shows the user's saved places in two sections, Eat and Visit, as a list or as map markers, with
 * buttons to switch between the two views. loadMyCityItems reads the saved rows from DBImporter
 * into the static alMyCityEat and alMyCityVisit lists. onCreate and onActivityResult wrap those
 * lists in MyScheduleAdapter sections of a SeparatedListAdapter. loadMapItems merges the same
 * lists into alMyCity and places one marker per place. In edit mode, rows delete their place from
 * the database and from its list; any activity started from here triggers a full reload when it
 * returns. onResume refreshes the shared ConstantData values from the "login" preferences and
 * device information.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.sql.SQLException;
import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ItemizedOverlayForMyCity;
import mobi.melmebex.taxstrategies2013.data.PlaceDistance;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

/**
 * The static fields below are filled in by this activity and replaced on each onCreate, so they
 * hold whatever the most recent instance loaded.
 */
public class MyCity extends MapActivity {
	public static MapView mapView;

	/**
	 * Rebuilt on every loadMapItems call, and addOverlay writes into it, so a new overlay must
	 * exist before any marker is added.
	 */
	private ItemizedOverlayForMyCity itemizedOverlay;

	/**
	 * Holds the point of the last marker added; the map animates to it. It is not reset between
	 * loadMapItems calls.
	 */
	private GeoPoint pointAdded;

	/**
	 * Combined Eat-then-Visit list, rebuilt from the two section lists each time loadMapItems
	 * runs.
	 */
	public static ArrayList<PlaceDistance> alMyCity;

	public static Context mContext;
	public static LayoutInflater inflater;
	private Drawable drawable;

	/**
	 * Places whose sight_type_id is "10" go to the Eat list and all others go to Visit. The row
	 * adapters wrap these same list objects, so clearing and refilling them changes what the list
	 * shows.
	 */
	public static ArrayList<PlaceDistance> alMyCityEat = null;
	public static ArrayList<PlaceDistance> alMyCityVisit = null;

	private SharedPreferences.Editor preference_editor;
	private SeparatedListAdapter separatedListAdapter;
	/**
	 * Set from the tapped row before an intent is built: "food" for Eat rows, "visit" otherwise,
	 * then sent as the "type" extra.
	 */
	String sight_type = "food";// default it is food.
	private boolean isShowingPlacesToEat = true;

	private ListView lstMySchedule = null;

	private Button btnListView, btnMapView;
	/**
	 * Toggled by the Edit/Done button; getView reads it to choose the row icon and whether tapping
	 * the icon deletes the place.
	 */
	private boolean showDeleteButton = false;
	/**
	 * Assigned twice while the sections are built, so it ends up referring to the Visit adapter.
	 */
	private ArrayAdapter laMyCityDataset = null;
	private TextView txtNoCities = null;

	// View type
	private int LIST = 1;
	private int MAP = 2;
	private int currentView = LIST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lists must be created before loadMyCityItems, which only appends to them, and the
		// adapters must be built after it so the sections reflect the loaded rows.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mycity);
		((TextView) findViewById(R.id.topNavigation_txtViewName))
				.setText("MyCITY");

		((ImageView) findViewById(R.id.backButton))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		((ImageView) findViewById(R.id.homeButton)).setVisibility(View.GONE);

		mContext = getApplicationContext();
		inflater = getLayoutInflater();

		mapView = (MapView) findViewById(R.id.mapview);

		alMyCity = new ArrayList<PlaceDistance>();
		alMyCityEat = new ArrayList<PlaceDistance>();
		alMyCityVisit = new ArrayList<PlaceDistance>();

		txtNoCities = (TextView) findViewById(R.id.txtNoCities);
		btnListView = (Button) findViewById(R.id.btnListView);
		btnMapView = (Button) findViewById(R.id.btnMapView);

		separatedListAdapter = new SeparatedListAdapter(this);

		lstMySchedule = (ListView) findViewById(R.id.lstMyCity);
		loadMyCityItems();

		// Place to Eat
		laMyCityDataset = new MyScheduleAdapter(this, R.layout.row_mycity_new,
				alMyCityEat);
		// A section is added only when it has rows, so an empty category gets no header.
		if (laMyCityDataset.getCount() > 0) {
			separatedListAdapter.addSection("Eat", laMyCityDataset);
		}

		// Place to Visit
		laMyCityDataset = new MyScheduleAdapter(this, R.layout.row_mycity_new,
				alMyCityVisit);
		if (laMyCityDataset.getCount() > 0) {
			separatedListAdapter.addSection("Visit", laMyCityDataset);
		}

		lstMySchedule.setAdapter(separatedListAdapter);

		if (lstMySchedule.getCount() > 0) {
			txtNoCities.setVisibility(View.GONE);
		} else {
			txtNoCities.setVisibility(View.VISIBLE);
		}

		// Initial map center in microdegrees
		Double lat = 33511629.0;
		Double lon = -112071533.0;

		// These coordinates are already in microdegrees, so intValue is enough here. addOverlay,
		// by contrast, receives degrees and must first multiply them by 1E6.
		GeoPoint geoPoint = new GeoPoint(lat.intValue(), lon.intValue());
		mapView.getController().setCenter(geoPoint);

		// The list is the starting view; the performClick at the end of onCreate sets the button
		// backgrounds to match.
		mapView.setVisibility(View.GONE);

		lstMySchedule.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				view.findViewById(R.id.MapIt);

				// getView tags each row as "<placeType>-<id>", for example "Eat-42", so tags[0]
				// picks the category and tags[1] the id.
				String[] tags = view.getTag().toString().split("-");
				Intent i = new Intent(getApplicationContext(),
						ShowAddressForGreatPlaces.class);

				if (tags[0].equals("Eat")) {
					sight_type = "food";
				} else {
					sight_type = "visit";
				}

				i.putExtra("id", tags[1]);
				i.putExtra("isInMyShow", true);
				i.putExtra("type", sight_type);
				// Row taps open the details with "no" here, while the row's MapIt area sends
				// "yes".
				i.putExtra("show_map", "no");

				// Request code 0 is not checked; any return from the child activity reloads
				// everything in onActivityResult.
				startActivityForResult(i, 0);
			}
		});

		btnListView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnListView.setBackgroundResource(R.drawable.left_button_pressed);
				btnMapView.setBackgroundResource(R.drawable.right_button_normal);

				currentView = LIST;

				mapView.setVisibility(View.GONE);
				lstMySchedule.setVisibility(View.VISIBLE);

				if (lstMySchedule.getCount() > 0) {
					txtNoCities.setVisibility(View.GONE);
				} else {
					txtNoCities.setVisibility(View.VISIBLE);
				}
			}
		});

		btnMapView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnListView.setBackgroundResource(R.drawable.left_button_normal);
				btnMapView.setBackgroundResource(R.drawable.right_button_pressed);

				currentView = MAP;

				mapView.setVisibility(View.VISIBLE);
				lstMySchedule.setVisibility(View.GONE);
				txtNoCities.setVisibility(View.GONE);

				// The markers are rebuilt from the current lists each time the map is shown, so
				// deletions made in the list appear on the map.
				loadMapItems();
			}
		});

		final Button btnEdit = (Button) findViewById(R.id.customButton);
		btnEdit.setText("Edit");
		btnEdit.setVisibility(View.VISIBLE);
		btnEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own label serves as the edit-mode state: "Done" means edit mode is
				// on.
				if (btnEdit.getText().toString().equalsIgnoreCase("done")) {
					findViewById(R.id.btnAddPlaces).setVisibility(View.GONE);
					btnEdit.setText("Edit");
					showDeleteButton = false;

					// Both branches switch back to the list, because the delete icons exist only
					// on list rows.
					if (currentView == MAP) {
						btnListView.performClick();
					}
				} else {
					findViewById(R.id.btnAddPlaces).setVisibility(View.VISIBLE);
					btnEdit.setText("Done");
					showDeleteButton = true;

					if (currentView == MAP) {
						btnListView.performClick();
					}
				}

				// Redraws the rows so getView picks the del or arrow icon according to the new
				// flag.
				laMyCityDataset.notifyDataSetChanged();
			}
		});

		loadMapItems();

		findViewById(R.id.btnAddPlaces).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(),
								Places.class);
						// Places is told it was opened from here and to start on its Eat view.
						i.putExtra("isCalledFromMyShow", true);
						i.putExtra("viewtoshow", "Eat");

						startActivityForResult(i, 0);
					}
				});
		
		btnListView.performClick();
	}

	private void loadMyCityItems() {
		// Opens the database, walks the places cursor from its current position to the end, and
		// turns each row into a PlaceDistance added to the Eat or Visit list. An open failure is
		// only printed, after which the query still runs.
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		Cursor c = db.getPlacesInMyCity();

		Log.e("placesInMyCity", c.getCount() + "");

		try {
			// Reads the current row's type into the field; if the read throws, for example on an
			// unpositioned cursor, the error is printed and the default stays.
			sight_type = c.getString(c.getColumnIndex("sight_type_id"))
					.equalsIgnoreCase("10") ? "food" : "visit";
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		while (!c.isAfterLast())
		{
			// The type label joins cuisine and cost with "/": cuisine "Thai" and cost "$$" give
			// "Thai/$$", cost alone gives "$$", and cuisine alone stays as it is.
			String temp = "";
			try {
				// Any failure in the cuisine lookup is printed and leaves the cuisine part empty,
				// so only the cost is shown.
				Cursor c_temp = db.getCuisineType(Uri.decode(c.getString(c.getColumnIndex("cuisine_type_id"))));
				temp = Uri.decode(c_temp.getString(c_temp.getColumnIndex("cuisine_type_name")));
				c_temp.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (temp == null) {
				temp = "";
			}
			String temp2 = Uri.decode(c.getString(c.getColumnIndex("cost_dollar")));

			if (temp.length() > 0 && temp2.length() > 0) {
				temp += "/" + temp2;
			} else if (temp2.length() > 0) {
				temp = temp2;
			}
			
			// This local variable shadows the field, so the loop does not change the activity's
			// sight_type.
			String sight_type = c.getString(c.getColumnIndex("sight_type_id"));
			if (sight_type.equalsIgnoreCase("10")) {
				// Sight type is Eat
				Log.e("Eat", Uri.decode(c.getString(c.getColumnIndex("sight_name"))));

				Log.e("content id",
						Uri.decode(c.getString(c.getColumnIndex("content_id"))+""));

				// Every stored text value is URI-decoded before use; latitude and longitude are
				// read as doubles in degrees.
				alMyCityEat.add(new PlaceDistance(Uri.decode(c.getString(c.getColumnIndex("content_id"))), Uri.decode(c.getString(c.getColumnIndex("sight_name"))), 
						Uri.decode(c.getString(c.getColumnIndex("address1"))), 
						temp, 
						Uri.decode(c.getString(c.getColumnIndex("tel1"))), 
						false, 
						c.getDouble(c.getColumnIndex("latitude")), 
						c.getDouble(c.getColumnIndex("longitude")), 
						"Eat"));
			} else {
				alMyCityVisit.add(new PlaceDistance(Uri.decode(c.getString(c.getColumnIndex("content_id"))), Uri.decode(c.getString(c.getColumnIndex("sight_name"))), 
						Uri.decode(c.getString(c.getColumnIndex("address1"))), 
						temp, 
						Uri.decode(c.getString(c.getColumnIndex("tel1"))), 
						false, 
						c.getDouble(c.getColumnIndex("latitude")), 
						c.getDouble(c.getColumnIndex("longitude")), 
						"Visit"));
			}

			if (isShowingPlacesToEat && alMyCityEat.size() == 0) {
				txtNoCities.setVisibility(View.VISIBLE);
			} else if (!isShowingPlacesToEat && alMyCityEat.size() == 0) {
				txtNoCities.setVisibility(View.VISIBLE);
			} else {
				txtNoCities.setVisibility(View.GONE);
			}

			// The loop moves the cursor itself and ends when isAfterLast becomes true.
			c.moveToNext();
		}

		Log.e("Event list length", alMyCityEat.size() + "");
		c.close();
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private GeoPoint addOverlay(Double lat, Double lon) {
		// Converts degrees to GeoPoint microdegrees: 33.511629 becomes 33511629 after intValue
		// truncates any remaining fraction. The marker is added to the current itemizedOverlay,
		// and its point is returned so the caller can center on it.
		OverlayItem overlayitem;
		GeoPoint point;

		lat = lat * 1E6;
		lon = lon * 1E6;

		point = new GeoPoint(lat.intValue(), lon.intValue());
		overlayitem = new OverlayItem(point, "", "");

		itemizedOverlay.addOverlay(overlayitem);

		return point;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result code. The lists are cleared first because loadMyCityItems only
		// appends; without this, every place would appear twice.
		System.out.println("On activity result.....................");
		super.onActivityResult(requestCode, resultCode, data);

		alMyCity.clear();
		alMyCityEat.clear();
		alMyCityVisit.clear();
		
		loadMyCityItems();

		// A new section adapter is built rather than reused, so a section whose list has become
		// empty is left out.
		separatedListAdapter = new SeparatedListAdapter(this);

		// Place to Eat
		laMyCityDataset = new MyScheduleAdapter(this, R.layout.row_mycity_new,
				alMyCityEat);
		if (laMyCityDataset.getCount() > 0) {
			separatedListAdapter.addSection("Eat", laMyCityDataset);
		}

		// Place to Visit
		laMyCityDataset = new MyScheduleAdapter(this, R.layout.row_mycity_new,
				alMyCityVisit);
		if (laMyCityDataset.getCount() > 0) {
			separatedListAdapter.addSection("Visit", laMyCityDataset);
		}

		lstMySchedule.setAdapter(separatedListAdapter);
		separatedListAdapter.notifyDataSetChanged();

		if (lstMySchedule.getCount() > 0) {
			txtNoCities.setVisibility(View.GONE);
		} else {
			txtNoCities.setVisibility(View.VISIBLE);
		}

		loadMapItems();
	}

	/**
	 * Wraps one section list by reference; removing from that list and then notifying updates the
	 * rows.
	 */
	class MyScheduleAdapter extends ArrayAdapter<PlaceDistance> {
		ArrayList<PlaceDistance> schedule;

		public MyScheduleAdapter(Context context, int textViewResourceId,
				ArrayList<PlaceDistance> objects) {
			super(context, textViewResourceId, objects);
			schedule = objects;
		}

		@Override
		public PlaceDistance getItem(int position) {
			return schedule.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled row views are reused; their listeners and tag are reassigned below for the
			// current position.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_mycity_new, null);
			}

			final PlaceDistance thisplace = schedule.get(position);

			ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
			TextView txtPlace = (TextView) view.findViewById(R.id.txtPlaceName);
			TextView txtPhone = (TextView) view.findViewById(R.id.txtPlacePhone);
			TextView txtAddr = (TextView) view.findViewById(R.id.txtPlaceAddress);
			TextView txtType = (TextView) view.findViewById(R.id.txtPlaceType);

			txtPlace.setText(Html.fromHtml(thisplace.getTitle()));
			txtPhone.setText(Html.fromHtml(thisplace.getTel()));
			txtAddr.setText(thisplace.getAddress());
			txtType.setText(thisplace.getType());

			final String type = thisplace.getPlaceType();

			// The list's item click listener splits this tag to find the category and id.
			view.setTag(type + "-" + thisplace.getId());

			if (showDeleteButton) {
				imgDelete.setImageResource(R.drawable.del);
			} else {
				imgDelete.setImageResource(R.drawable.arrow);
			}

			imgDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside edit mode the icon is an arrow and tapping it does nothing.
					if (showDeleteButton) {
						// Remove the place from MyCity
						DBImporter db = new DBImporter(getApplicationContext());
						try {
							db.open();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						// The row is removed for the user id that onResume loads from preferences
						// into ConstantData.
						db.removePlaceFromMyCity(ConstantData.user_id, thisplace.getId());
						db.close();

						if (type.equals("Eat")) {
							// The row position is also the index in its section list, because this
							// adapter is built directly over that list.
							alMyCityEat.remove(position);
						} else {
							alMyCityVisit.remove(position);
						}

						separatedListAdapter.notifyDataSetChanged();

						// The empty-state text is shown again once the last row in both sections
						// has been deleted.
						if (separatedListAdapter.getCount() > 0) {
							txtNoCities.setVisibility(View.GONE);
						} else {
							txtNoCities.setVisibility(View.VISIBLE);
						}

						Toast.makeText(getApplicationContext(), "Removed from MyCity", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			});
			
			// A zero latitude or longitude counts as a missing location, so the MapIt link is
			// hidden for that row.
			if ((thisplace.getLatitude() != 0)
					&& (thisplace.getLongitude() != 0)) {
				view.findViewById(R.id.MapIt).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.MapIt).setVisibility(View.GONE);
			}

			((LinearLayout) view.findViewById(R.id.MapIt))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(getApplicationContext(),
									ShowAddressForGreatPlaces.class);

							if (type.equals("Eat")) {
								sight_type = "food";
							} else {
								sight_type = "visit";
							}

							i.putExtra("id", thisplace.getId());
							i.putExtra("isInMyShow", true);
							i.putExtra("type", sight_type);
							// "yes" asks the details screen to show the place on a map, unlike a
							// plain row tap.
							i.putExtra("show_map", "yes");

							startActivityForResult(i, 0);
						}
					});

			return view;
		}
	}

	/**
	 * MapActivity requires this method; returning false reports that no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void loadMapItems() {
		// Clears old markers and creates a fresh overlay before any addOverlay call, sets zoom 14,
		// then adds a marker for every Eat place and then every Visit place.
		mapView.getOverlays().clear();

		drawable = this.getResources().getDrawable(R.drawable.markerblue);
		itemizedOverlay = new ItemizedOverlayForMyCity(drawable);

		mapView.setBuiltInZoomControls(true);
		MapController mapController = mapView.getController();
		mapController.setZoom(14);

		alMyCity.clear();
		alMyCity.addAll(alMyCityEat);
		alMyCity.addAll(alMyCityVisit);
		
		// Add a marker for each place
		for (int i = 0; i < alMyCity.size(); i++) {
			pointAdded = addOverlay(alMyCity.get(i).getLatitude(), alMyCity.get(i).getLongitude());
		}

		// The overlay is attached and the map centered only when some marker has been added during
		// this or an earlier call.
		if (pointAdded != null) {
			mapView.getOverlays().add(itemizedOverlay);
			itemizedOverlay.populateNow();
			mapController.animateTo(pointAdded);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloads the shared ConstantData settings every time the activity comes to the
		// foreground, so changes made on other screens are picked up.
		super.onResume();

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// When external storage is not mounted, the data directory falls back to a path under
			// the app's own data folder followed by the event name.
			ConstantData.DirectoryPath = "/data/data/mobi.melmebex.taxstrategies2013" + ConstantData.event_name + "/";
		}

		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String mDeviceID = mTelephonyMgr.getDeviceId();

		if (mDeviceID == null) {
			// A null device id is replaced by a fixed string, so device_id is never null.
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

		// True only when the screen-size bits of screenLayout equal the xlarge category.
		boolean isLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		db.close();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated

		System.out.println("Width: " + width + " Height: " + height);

		// The device counts as a tablet when the display is wider than 480 pixels, or otherwise
		// when the screen is xlarge. For example, width 800 gives true, and width 480 depends on
		// isLargeScreen.
		ConstantData.isTablet = (width > 480) ? true : isLargeScreen;

		// Each setting falls back to a resource string or literal default when its key is missing;
		// radius, for example, defaults to "20".
		SharedPreferences preference_settings = getSharedPreferences("login", Context.MODE_PRIVATE);
		preference_editor = preference_settings.edit();

		ConstantData.isRememberMeChecked = preference_settings.getBoolean("rememberme", false);
		ConstantData.isPushEnabled = preference_settings.getBoolean("isPushEnabled", true);
		ConstantData.user_id = preference_settings.getString("user_id", "");
		ConstantData.email = preference_settings.getString("attendee_email", "");
		preference_settings.getString("password", "");
		ConstantData.attendee_id = preference_settings.getString("attendee_id", "");
		ConstantData.website_id = preference_settings.getString("website_id", getResources().getString(R.string.default_website));
		ConstantData.city = preference_settings.getString("city_name", getResources().getString(R.string.city_name));
		ConstantData.city_id = preference_settings.getString("city_id", getResources().getString(R.string.city_id));
		ConstantData.city_state = preference_settings.getString("city_state", getResources().getString(R.string.city_name) + "+" + getResources().getString(R.string.state_name));
		ConstantData.defaultAddress = preference_settings.getString("address", getResources().getString(R.string.defaulAddressForPlaces));
		ConstantData.radius = preference_settings.getString("radius", "20");
		ConstantData.lat = preference_settings.getString("lat", getResources().getString(R.string.lat));
		ConstantData.lng = preference_settings.getString("lng", getResources().getString(R.string.lng));
		ConstantData.weatherCode = preference_settings.getString("weatherCode", getResources().getString(R.string.weatherCode));
	}
}
