/*
 * Lists nearby places to eat or visit from the local database, filtered by distance from a start
 * point passed in the launching intent, and shows them as a list or as map markers, with a third
 * tab that downloads a short weather forecast. loadDetails runs the queries on a worker thread,
 * fills the static alPlaces list, then posts back through mHandler to bind the list adapter and
 * build one marker overlay for the active tab. Switching tabs, searching, clearing the search or
 * returning from the detail screen with result 1111 all clear the map overlays and call
 * loadDetails again. onResume copies saved login and location preferences into ConstantData.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.DetailsAdapter;
import mobi.melmebex.taxstrategies2013.data.DetailsPage;
import mobi.melmebex.taxstrategies2013.data.DistanceLocationConversion;
import mobi.melmebex.taxstrategies2013.data.ItemizedOverlayForGreatPlacesToEat;
import mobi.melmebex.taxstrategies2013.data.ItemizedOverlayForGreatPlacesToVisit;
import mobi.melmebex.taxstrategies2013.data.PlaceDistance;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.WeatherData;

/**
 * Map activity holding the EAT, VISIT and WEATHER tabs and a button that toggles the places tab
 * between list and map.
 */
public class PlacesOnMap extends MapActivity {

	/**
	 * Tab codes held in currentView; showCurrentView switches between them, and loadDetails uses
	 * them to pick the query and the overlay class.
	 */
	private static final int EAT = 1;
	private static final int VISIT = 2;
	private static final int WEATHER = 3;
	/**
	 * Read on the worker thread to choose the query and on the UI thread to choose the overlay, so
	 * changing it while a load runs can mix the two.
	 */
	private int currentView = EAT;
	/**
	 * Replaced with a new list on each loadDetails run; list clicks index into it by position, so
	 * it must be the same list the adapter was given.
	 */
	public static ArrayList<PlaceDistance> alPlaces;
	/**
	 * Search origin from the intent extras, used for distance checks and to centre the map.
	 */
	public static Double lat;
	public static Double lng;
	/**
	 * Upper bound for DistanceLocationConversion.distance(); places farther than this are dropped.
	 */
	private int radius;

	/**
	 * Read only in onCreate to choose the starting tab.
	 */
	private boolean isPlacesToEat = true;
	/**
	 * Sent as the "type" extra to ShowAddressForGreatPlaces; it starts from the intent and is set
	 * to "food" or "visit" by the tab buttons.
	 */
	private String typeEatORVisit;

	public static MapView mapView;
	private Button btnSwitch;

	private Button eatButton;
	private Button visitButton;
	private Button weatherButton;
	public static LayoutInflater inflater;
	public static Context mContext;
	private TextView txtListNoitem;
	private EditText searchEdt;
	/**
	 * Created on the UI thread so worker threads can post their UI updates through it.
	 */
	private Handler mHandler;
	private ArrayList<String> alMyCity;
	private ListView lstPlaces;
	private ListView lstWeather;
	private ProgressDialog progressDialog;
	private Drawable drawable;
	private ItemizedOverlayForGreatPlacesToEat itemizedOverlayEat;
	private ItemizedOverlayForGreatPlacesToVisit itemizedOverlayVisit;
	/**
	 * Last marker point added in a load; it stays null when no place passed the filter, and then
	 * no overlay is added.
	 */
	private GeoPoint pointAdded;
	private SharedPreferences.Editor preference_editor;
	/**
	 * URI-encoded search text; an encoded space "%20" separates keywords, e.g. "fish chips"
	 * becomes "fish%20chips" and then the keywords "fish" and "chips".
	 */
	private String searchString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.places_on_map);

		((ImageView) findViewById(R.id.homeButton)).setVisibility(View.GONE);

		((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		(findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});

		final ImageView helpButton = ((ImageView) findViewById(R.id.helpButton));
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopUp();
			}
		});

		searchEdt = (EditText) findViewById(R.id.edtSearch);

		// getExtras() must be non-null, so the launching intent has to carry "type", "lat",
		// "long", "radius" and "isPlacesToEat".
		typeEatORVisit = getIntent().getExtras().getString("type");

		eatButton = (Button) findViewById(R.id.eatButton);
		visitButton = (Button) findViewById(R.id.visitButton);
		weatherButton = (Button) findViewById(R.id.weatherButton);
		mapView = (MapView) findViewById(R.id.mapview);
		lstPlaces = (ListView) findViewById(R.id.lstPlaces);
		lstPlaces.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.GONE);
		lstWeather = (ListView) findViewById(R.id.lstWeather);

		lat = getIntent().getExtras().getDouble("lat");
		lng = getIntent().getExtras().getDouble("long");
		radius = getIntent().getExtras().getInt("radius");
		isPlacesToEat = getIntent().getExtras().getBoolean("isPlacesToEat");

		txtListNoitem = ((TextView) findViewById(R.id.txtNoListItems));
		btnSwitch = (Button) findViewById(R.id.customButton);
		btnSwitch.setVisibility(View.VISIBLE);
		// The label names the mode the button switches to: "Map" while the list shows and "List"
		// while the map shows; the other handlers read this text to tell which mode is active.
		btnSwitch.setText("Map");

		// Highlights the starting tab's button directly, because showCurrentView returns early
		// when the tab code is unchanged.
		if (isPlacesToEat) {
			currentView = EAT;
			((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("EAT");
			eatButton.setBackgroundResource(R.drawable.left_button_pressed);
		} else {
			currentView = VISIT;
			((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("VISIT");
			visitButton.setBackgroundResource(R.drawable.mid_button_pressed);
		}
		// Kept in static fields so they can be reached without an activity instance.
		mContext = getApplicationContext();
		inflater = getLayoutInflater();

		mHandler = new Handler();

		// The first load runs with searchString empty, so a single empty keyword is queried.
		loadDetails();

		eatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSwitch.setVisibility(View.VISIBLE);
				// Set before showCurrentView so the reload and later detail intents carry the
				// right type; showCurrentView only reloads when the tab actually changes.
				typeEatORVisit = "food";
				((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("EAT");
				showCurrentView(EAT);
				// The search bar shows only in list mode, that is while the label is not "list".
				if (!btnSwitch.getText().toString().equalsIgnoreCase("list")) {
					((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.VISIBLE);
				} else {
					((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.GONE);
				}
			}

		});

		visitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSwitch.setVisibility(View.VISIBLE);
				typeEatORVisit = "visit";
				((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("VISIT");
				showCurrentView(VISIT);
				if (!btnSwitch.getText().toString().equalsIgnoreCase("list")) {
					((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.VISIBLE);
				} else {
					((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.GONE);
				}
			}

		});

		weatherButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Besides the weather download in showCurrentView, this hides the list/map toggle,
				// which applies only to places.
				showCurrentView(WEATHER);
				btnSwitch.setVisibility(View.GONE);
				((FrameLayout) findViewById(R.id.Places)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("WEATHER");
				((LinearLayout) findViewById(R.id.Weather)).setVisibility(View.VISIBLE);

			}

		});

		btnSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A "List" label means the map is showing, so this branch returns to the list.
				if (btnSwitch.getText().toString().equalsIgnoreCase("list")) {
					((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.VISIBLE);
					mapView.setVisibility(View.GONE);
					// The empty-list notice shows only when the list exists and has no entries.
					if (alPlaces != null && alPlaces.size() <= 0) {
						txtListNoitem.setVisibility(View.VISIBLE);
					} else {
						txtListNoitem.setVisibility(View.GONE);
					}
					lstPlaces.setVisibility(View.VISIBLE);

					// Closes the marker popup of the active overlay class so it does not stay on
					// screen over the list.
					if (currentView == EAT) {
						if (ItemizedOverlayForGreatPlacesToEat.popup != null) {
							ItemizedOverlayForGreatPlacesToEat.popup.dismiss();
						}
					} else {
						if (ItemizedOverlayForGreatPlacesToVisit.popup != null) {
							ItemizedOverlayForGreatPlacesToVisit.popup.dismiss();
						}
					}

					btnSwitch.setText("Map");

				} else {
					((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.GONE);

					mapView.setVisibility(View.VISIBLE);
					lstPlaces.setVisibility(View.GONE);
					txtListNoitem.setVisibility(View.GONE);
					btnSwitch.setText("List");
				}
			}
		});

		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The text is encoded so that loadDetails can split keywords on "%20"; overlays
				// are cleared because every load adds a new overlay to the map.
				searchString = searchEdt.getText().toString();
				searchString = Uri.encode(searchString);
				searchEdt.clearFocus();
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
				mapView.getOverlays().clear();
				loadDetails();
				// Returning true consumes the editor action.
				return true;
			}
		});

		findViewById(R.id.clearSearchButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets to the empty keyword, so the reload queries with "".
				searchEdt.setText("");
				searchString = "";
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
				mapView.getOverlays().clear();
				loadDetails();
			}
		});

	}

	/**
	 * Shows a modal progress dialog, queries on a new thread, then posts the list, markers and
	 * dialog dismissal to the UI thread. Callers that reload clear the map overlays first, because
	 * each run adds a new overlay.
	 */
	private void loadDetails() {
		progressDialog = ProgressDialog.show(this, "Please wait", "Loading..", true, false);
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// New lists on every run, so the adapter built at the end receives the list
					// filled by this run.
					alPlaces = new ArrayList<PlaceDistance>();
					alMyCity = new ArrayList<String>();
					String[] keywords;
					DBImporter db = new DBImporter(getApplicationContext());
					try {
						// A failed open is only logged, and the queries below still run.
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// Without "%20" the whole text, possibly empty, is one keyword.
					if (searchString.contains("%20")) {
						keywords = searchString.split("%20");
					} else {
						keywords = new String[] { searchString };
					}

					// Each keyword is queried on its own and the hits are merged into one list;
					// duplicates are skipped by alPlaces.contains, which depends on
					// PlaceDistance.equals.
					for (int pos = 0; pos < keywords.length; pos++) {
						String keyword = keywords[pos];

						Cursor c;
						Cursor c_in_my_city;
						if (currentView == VISIT) {
							c = db.getGreatPlacesToVisit(keyword);
							// The saved MyCity ids are fetched again for every keyword, so
							// alMyCity can hold repeats; it is only used for contains checks.
							c_in_my_city = db.getPlacesInMyCity1();
						} else {
							c = db.getGreatPlacesToEat(keyword);
							c_in_my_city = db.getPlacesInMyCity();
						}
						c.moveToFirst();
						c_in_my_city.moveToFirst();

						// Collects the decoded content_id of every saved place so each result can
						// be marked as already added.
						while (!c_in_my_city.isAfterLast()) {
							alMyCity.add(new String(Uri.decode(c_in_my_city.getString(c_in_my_city.getColumnIndex("content_id")))));
							c_in_my_city.moveToNext();
						}

						if (c_in_my_city != null)
							c_in_my_city.close();

						while (!c.isAfterLast()) {

							double placeLat = c.getDouble(c.getColumnIndex("latitude"));
							double placeLng = c.getDouble(c.getColumnIndex("longitude"));

							String temp = "";

							// Looks up the cuisine or sight type name; if the lookup throws, the
							// exception is logged and temp stays "".
							try {
								if (currentView == EAT) {
									Cursor c_temp = db.getCuisineType(Uri.decode(c.getString(c.getColumnIndex("cuisine_type_id"))));
									temp = Uri.decode(c_temp.getString(c_temp.getColumnIndex("cuisine_type_name")));
									c_temp.close();
								} else {
									Cursor c_temp = db.getSightType(Uri.decode(c.getString(c.getColumnIndex("sight_type_id"))));
									temp = Uri.decode(c_temp.getString(c_temp.getColumnIndex("sight_type_name")));
									c_temp.close();

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (temp == null) {
								temp = "";
							}

							// Distance from the search origin to this place; rows with a distance
							// above radius are skipped.
							DistanceLocationConversion distanceLocationConversion = new DistanceLocationConversion(lat, lng, placeLat, placeLng);
							double placeDistan = distanceLocationConversion.distance();

							if (placeDistan <= radius) {

								boolean isAddedToMyShow;
								// A place counts as saved when its decoded content_id appears in
								// alMyCity.
								if (c.getString(c.getColumnIndex("content_id")) != null && alMyCity.contains(Uri.decode(c.getString(c.getColumnIndex("content_id"))))) {
									isAddedToMyShow = true;
								} else {
									isAddedToMyShow = false;
								}

								// A nonzero cost is appended after a slash: type "Italian" with
								// cost "2" gives "Italian/2"; a cost of "0" or null adds nothing,
								// and a failed type lookup gives "/2".
								String cost = Uri.decode(c.getString(c.getColumnIndex("cost_pound")));
								if (cost != null && !cost.equals("0")) {
									temp = temp + "/" + cost;
								}

								// The stored id is the decoded content_id after
								// ConstantData.junkChars2.
								PlaceDistance item = new PlaceDistance(ConstantData.junkChars2(Uri.decode(c.getString(c.getColumnIndex("content_id")))),
										Uri.decode(c.getString(c.getColumnIndex("sight_name"))),
										Uri.decode(c.getString(c.getColumnIndex("address1"))), temp,
										Uri.decode(c.getString(c.getColumnIndex("tel1"))), isAddedToMyShow, placeLat, placeLng, placeDistan);
								if (!alPlaces.contains(item)) {
									alPlaces.add(item);
								}
							}
							c.moveToNext();

						}

						if (c != null) {
							c.close();
						}
						// Re-sorted after each keyword using PlaceDistance's natural order, so the
						// final list is sorted across all keywords.
						Collections.sort(alPlaces);
					}
					try {
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Views may only be touched on the UI thread, so the results are handed over
					// through mHandler.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// The notice is shown only in list mode, which is when the label reads
							// "Map".
							if (alPlaces != null && alPlaces.size() <= 0 && btnSwitch.getText().toString().equals("Map")) {
								txtListNoitem.setVisibility(View.VISIBLE);
							} else {
								txtListNoitem.setVisibility(View.GONE);
							}

							// The adapter gets the same alPlaces object, so row positions match
							// the indices used by the click listener.
							lstPlaces.setAdapter(new PlaceDistanceAdapter(getApplicationContext(), R.layout.row_placestoeat, alPlaces));
							lstPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									Intent i = new Intent(getApplicationContext(), ShowAddressForGreatPlaces.class);
									PlaceDistance info = alPlaces.get(arg2);
									i.putExtra("type", typeEatORVisit);
									i.putExtra("isInMyShow", info.isInMyCity());
									i.putExtra("id", info.getId());
									i.putExtra("show_map", "no");

									// Request code 0 is matched in onActivityResult, which reloads
									// when the detail screen returns 1111.
									startActivityForResult(i, 0);
								}
							});

							Log.e("btnswitch", "after perform click");

							// A fresh overlay for the current tab on each load; addOverlay writes
							// into whichever one this creates.
							drawable = getApplicationContext().getResources().getDrawable(R.drawable.markerblue);
							if (currentView == EAT) {
								itemizedOverlayEat = new ItemizedOverlayForGreatPlacesToEat(drawable);
							} else {
								itemizedOverlayVisit = new ItemizedOverlayForGreatPlacesToVisit(drawable);
							}
							mapView.setBuiltInZoomControls(true);
							MapController mapController = mapView.getController();
							// Zoom 11, centred on the search origin before any marker is added.
							mapController.setZoom(11);

							// GeoPoint takes microdegrees: 51.5074 times 1E6 gives 51507400;
							// intValue truncates toward zero.
							Double latE6 = lat * 1E6;
							Double lngE6 = lng * 1E6;
							GeoPoint point = new GeoPoint(latE6.intValue(), lngE6.intValue());
							mapController.animateTo(point);

							Log.e("GrearPlacesTOEATONMAP4", "Reached before addOverlay");

							pointAdded = null;
							// pointAdded ends as the last place in the sorted list, and the map
							// then animates to that marker.
							for (int i = 0; i < alPlaces.size(); i++) {
								pointAdded = addOverlay(alPlaces.get(i).getLatitude(), alPlaces.get(i).getLongitude());
							}

							Log.e("GrearPlacesTOEATONMAP4", "Reached after addOverlay");
							// The overlay is populated and added only when at least one marker
							// exists.
							if (pointAdded != null) {
								if (currentView == EAT) {
									itemizedOverlayEat.populateNow();
									mapView.getOverlays().add(itemizedOverlayEat);
								} else {
									itemizedOverlayVisit.populateNow();
									mapView.getOverlays().add(itemizedOverlayVisit);
								}
								mapController.animateTo(pointAdded);
							}
							// The dialog is dismissed only here, at the end of the posted update.
							progressDialog.dismiss();
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Required by MapActivity; no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Does nothing when the requested tab is already active; otherwise it updates the three button
	 * backgrounds, shows the matching panel and either downloads the weather or reloads the places
	 * for the new tab.
	 */
	protected void showCurrentView(int currentView1) {
		if (currentView1 != currentView) {
			currentView = currentView1;
			if (currentView1 == EAT) {
				eatButton.setBackgroundResource(R.drawable.left_button_pressed);
				visitButton.setBackgroundResource(R.drawable.mid_button_normal);
				weatherButton.setBackgroundResource(R.drawable.right_button_normal);
			} else if (currentView1 == VISIT) {
				eatButton.setBackgroundResource(R.drawable.left_button_normal);
				visitButton.setBackgroundResource(R.drawable.mid_button_pressed);
				weatherButton.setBackgroundResource(R.drawable.right_button_normal);
			} else if (currentView1 == WEATHER) {
				eatButton.setBackgroundResource(R.drawable.left_button_normal);
				visitButton.setBackgroundResource(R.drawable.mid_button_normal);
				weatherButton.setBackgroundResource(R.drawable.right_button_pressed);
			}

			// Only WEATHER reaches this branch; EAT and VISIT go to the reload below.
			if (currentView1 != EAT && currentView1 != VISIT) {
				if (currentView1 == WEATHER) {
					((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.GONE);
					((FrameLayout) findViewById(R.id.Places)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.Weather)).setVisibility(View.VISIBLE);
					setWeatherView();
				}

			} else {
				((LinearLayout) findViewById(R.id.searchLayout)).setVisibility(View.VISIBLE);
				((FrameLayout) findViewById(R.id.Places)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.Weather)).setVisibility(View.GONE);

				// clearing the overlays
				mapView.getOverlays().clear();

				// Reloads for the new tab, which chooses between the eat and visit queries.
				loadDetails();
			}
		}
	}

	/*
	 * Method to download and show the weather details.
	 */
	private void setWeatherView() {

		// Without a connection a warning dialog is shown and nothing is downloaded.
		boolean internetAvaibility = ConstantData.checkConnection(getApplicationContext());
		if (!internetAvaibility) {
			ConstantData.showMessage(PlacesOnMap.this, "Warning", "Please check your connection.");
		} else {

			// Replaced here on the UI thread, since this runs from a tab click.
			mHandler = new Handler();

			progressDialog = ProgressDialog.show(PlacesOnMap.this, "Please wait", "Loading");

			new Thread(new Runnable() {

				@Override
				public void run() {

					final ArrayList<DetailsPage> alDetails = new ArrayList<DetailsPage>();

					WeatherData forecast = new WeatherData(getApplicationContext());

					// The forecast comes back as a Hashtable whose "title" and "description" keys
					// hold parallel Vectors.
					final Hashtable hashWeather = forecast.getWeather();

					if (hashWeather != null) {

						Vector weatherTitle = (Vector) hashWeather.get("title");
						Vector weatherDescp = (Vector) hashWeather.get("description");

						// Only entries 2, 3 and 4 are shown; if a Vector is shorter, the failing
						// index is logged and skipped, so fewer rows appear.
						for (int i = 2; i < 5; i++) {

							// The non-greedy pattern removes each tag on its own: "<b>Sunny</b>
							// today" becomes "Sunny today".
							try {

								/*
								 * regex is used to remove html tags from the
								 * string.
								 */
								alDetails.add(new DetailsPage(weatherTitle.elementAt(i).toString().replaceAll("\\<.*?\\>", ""), weatherDescp.elementAt(i).toString()
										.replaceAll("\\<.*?\\>", "")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// When hashWeather is null, the adapter is bound to an empty list and the
					// dialog still closes.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							lstWeather.setAdapter(new DetailsAdapter(getApplicationContext(), R.layout.row_weather, alDetails));
							progressDialog.dismiss();

						}
					});

				}
			}).start();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops references to the overlays, drawable and last point.
		pointAdded = null;
		itemizedOverlayEat = null;
		itemizedOverlayVisit = null;
		drawable = null;
	}

	/**
	 * Converts degrees to microdegrees, wraps the point in an OverlayItem with empty title and
	 * snippet, and adds it to the current tab's overlay. That overlay must already exist, as
	 * loadDetails creates it before calling here.
	 */
	private GeoPoint addOverlay(Double lat, Double lon) {
		Double latE6 = lat * 1E6;
		Double lngE6 = lon * 1E6;

		GeoPoint point = new GeoPoint(latE6.intValue(), lngE6.intValue());
		OverlayItem overlayitem = new OverlayItem(point, "", "");
		if (currentView == EAT) {
			itemizedOverlayEat.addOverlay(overlayitem);
		} else {
			itemizedOverlayVisit.addOverlay(overlayitem);
		}

		return point;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for request code 0 with result code 1111 from the detail screen.
		if (requestCode == 0 && resultCode == 1111) {
			mapView.getOverlays().clear();
			loadDetails();
		}
	}

	@SuppressWarnings("unused")
	private void showPopUpForHelp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.popup_help));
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

	/*
	 * Method to show the tips popup for this screen.
	 */
	private void showPopUp() {
		// The dialog closes on OK or on a touch outside it; any exception while building it is
		// logged.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_places_on_map));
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

	@Override
	protected void onResume() {
		super.onResume();

		// When external storage is not mounted, ConstantData.DirectoryPath is pointed at the app's
		// data directory with ConstantData.event_name appended.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ConstantData.DirectoryPath = "/data/data/mobi.melmebex.taxstrategies2013" + ConstantData.event_name + "/";
		}

		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String deviceID = mTelephonyMgr.getDeviceId();
		// A null device id is replaced by the literal text "android_id" before it is stored in
		// ConstantData.
		if (deviceID == null) {
			deviceID = "android_id";
		}
		ConstantData.device_id = deviceID;
		Log.e("Device Id :: ", deviceID);

		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Masked screen size 4 is the extra-large layout size.
		boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4;
		db.close();

		// Check the screen width and height for Tablets

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated
		System.out.println("Width: " + width + " Height: " + height);

		// Any display wider than 480 px counts as a tablet, e.g. width 720 gives true; otherwise
		// the extra-large check decides.
		ConstantData.isTablet = width > 480 ? true : largeScreen;

		// Reading data from shared preferences.
		SharedPreferences preference_settings = getSharedPreferences("login", MODE_PRIVATE);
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

	/**
	 * Keeps its own reference to the list and reads rows from it by position.
	 */
	class PlaceDistanceAdapter extends ArrayAdapter<PlaceDistance> {
		ArrayList<PlaceDistance> places;

		public PlaceDistanceAdapter(Context context, int textViewResourceId, ArrayList<PlaceDistance> objects) {
			super(context, textViewResourceId, objects);
			places = objects;
		}

		@Override
		public PlaceDistance getItem(int position) {
			return places.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused, so every listener and field is set again on each bind to
			// match the current position.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_placestoeat, null);
			}

			final PlaceDistance thisplace = places.get(position);

			view.findViewById(R.id.mapIT).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), ShowAddressForGreatPlaces.class);
					PlaceDistance info = alPlaces.get(position);
					i.putExtra("type", typeEatORVisit);
					i.putExtra("isInMyShow", info.isInMyCity());
					i.putExtra("id", info.getId());
					i.putExtra("show_map", "yes");

					startActivityForResult(i, 0);
				}
			});

			CheckBox chkAddToMyCity = (CheckBox) view.findViewById(R.id.chkAddToMyCity);
			TextView txtPlace = (TextView) view.findViewById(R.id.txtPlaceName);
			TextView txtPhone = (TextView) view.findViewById(R.id.txtPlacePhone);
			TextView txtAddr = (TextView) view.findViewById(R.id.txtPlaceAddress);
			TextView txtType = (TextView) view.findViewById(R.id.txtPlaceType);
			TextView txtRadius = (TextView) view.findViewById(R.id.txtRadius);

			txtPlace.setText(Html.fromHtml(thisplace.getTitle()));

			txtPhone.setVisibility(View.VISIBLE);
			txtAddr.setVisibility(View.VISIBLE);
			txtType.setVisibility(View.VISIBLE);
			// Each text row is hidden when its value is empty and otherwise filled from its HTML.
			if (TextUtils.isEmpty(thisplace.getTel()))
				txtPhone.setVisibility(View.GONE);
			else
				txtPhone.setText(Html.fromHtml(thisplace.getTel()));

			if (TextUtils.isEmpty(thisplace.getAddress()))
				txtAddr.setVisibility(View.GONE);
			else
				txtAddr.setText(Html.fromHtml(thisplace.getAddress()));

			if (TextUtils.isEmpty(thisplace.getType()))
				txtType.setVisibility(View.GONE);
			else
				txtType.setText(Html.fromHtml(thisplace.getType()));

			// Distances are shown to two decimals, e.g. 3.456 becomes "3.46 Miles"; a distance of
			// zero hides the field.
			if (thisplace.getRadius() != 0) {
				NumberFormat formatter = new DecimalFormat("#0.00");
				txtRadius.setText(formatter.format(thisplace.getRadius()) + " Miles");
				txtRadius.setVisibility(View.VISIBLE);
			} else {
				txtRadius.setVisibility(View.GONE);
			}

			// Removes one leading or one trailing slash left by the cost join: "Italian/" becomes
			// "Italian" and "/2" becomes "2". This plain-text value replaces the HTML text set
			// above.
			if (thisplace.getType().endsWith("/")) {
				txtType.setText(thisplace.getType().substring(0, thisplace.getType().length() - 1));
			} else if (thisplace.getType().startsWith("/")) {
				txtType.setText(thisplace.getType().substring(1));
			} else {
				txtType.setText(thisplace.getType());
			}

			// The checkbox mirrors the place's saved state each time the row is bound.
			if (!thisplace.isInMyCity()) {
				chkAddToMyCity.setChecked(false);
			} else {
				chkAddToMyCity.setChecked(true);
			}

			// Toggles the saved state in memory and in the database for ConstantData.user_id, with
			// a short toast each time.
			chkAddToMyCity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DBImporter db = new DBImporter(getApplicationContext());
					try {
						db.open();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					if (thisplace.isInMyCity()) {
						Toast.makeText(getApplicationContext(), "Removed from MyCity", Toast.LENGTH_SHORT).show();
						thisplace.setInMyCity(false);
						db.removePlaceFromMyCity(ConstantData.user_id, thisplace.getId());
					} else {
						Toast.makeText(getApplicationContext(), "Added to MyCity", Toast.LENGTH_SHORT).show();
						thisplace.setInMyCity(true);
						db.addPlaceToMyCity(ConstantData.user_id, thisplace.getId());
					}
					db.close();
				}
			});

			view.findViewById(R.id.mapIT).setVisibility(View.VISIBLE);
			// Hides the map button when either coordinate is exactly 0.
			if (thisplace.getLatitude() == 0 || thisplace.getLongitude() == 0) {
				view.findViewById(R.id.mapIT).setVisibility(View.GONE);
			}
			return view;
		}

	}

}
