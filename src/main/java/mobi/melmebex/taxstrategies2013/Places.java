/*
 * Activity with three tabs, Eat, Visit and Weather; the "viewtoshow" extra picks the first one.
 * Eat and Visit share one form with an address and a radius in miles. A latitude and longitude
 * come either from a one-shot GPS listener or from a geocoding request on a worker thread, and are
 * passed with the radius and a food or visit type to PlacesOnMap. Weather loads forecast entries
 * from WeatherData on a worker thread and shows them in a list. Worker threads post their UI
 * updates through mHandler. mProgressDialog is shared by all three flows, and each flow stores its
 * own new dialog there.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.DetailsAdapter;
import mobi.melmebex.taxstrategies2013.data.DetailsPage;
import mobi.melmebex.taxstrategies2013.web.WeatherData;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class Places extends BaseActivity {
	/**
	 * Tab ids held in currentView. Its starting value 0 matches none of them, so the first
	 * showCurrentView call always applies.
	 */
	private static final int EAT = 1;
	private static final int VISIT = 2;
	private static final int WEATHER = 3;

	/**
	 * Copied from ConstantData.defaultAddress and put back into the address box whenever the
	 * default-location button is pressed.
	 */
	private String defaultLcationTxt;

	private LocationManager locationManager;
	/**
	 * Fresh one-shot GPS listener built on each current-location press. onActivityResult sets it
	 * to null, and the one-minute timeout checks for that before removing updates.
	 */
	private LocationListener listenerCoarse;

	/**
	 * Tab now shown. It also decides whether PlacesOnMap gets type "food" (Eat) or "visit" (any
	 * other tab).
	 */
	private int currentView = 0;
	private TextView topNavigationTitle;
	private ImageView btnBack, btnHome, btnHelp;
	private Button eatButton, visitButton, weatherButton;
	private Button btnDefaultLocation, btnCurrentLocation, btnSubmit;
	private LinearLayout placesLayout;
	private LinearLayout weatherLayout;
	private ListView lstWeather;
	private EditText edtAddress;
	private EditText edtRadius;

	private Location currentLocation;
	private double lat, lng;
	private ProgressDialog mProgressDialog;
	/**
	 * Geocoding result as strings, latitude at index 0 and longitude at index 1. It is written on
	 * the worker thread in submitLocation and read in the runnable that thread posts.
	 */
	private String[] coordinates;
	private String viewTOSet = null;
	/**
	 * Posts work onto the UI thread. It is created in onCreate and again in setWeatherView, both
	 * running on the UI thread.
	 */
	private Handler mHandler;
	private boolean locationAvailable = true;
	private String userEnteredData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.places);
		// Only "Eat", "Visit" and "Weather" select a tab here; any other value leaves currentView
		// at 0.
		viewTOSet = getIntent().getExtras().getString("viewtoshow");
		defaultLcationTxt = ConstantData.defaultAddress;

		String cityName = ConstantData.city;
		topNavigationTitle = (TextView) findViewById(R.id.topNavigation_txtViewName);
		topNavigationTitle.setText(cityName.toUpperCase());

		btnBack = (ImageView) findViewById(R.id.backButton);
		btnBack.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});

		btnHome = (ImageView) findViewById(R.id.homeButton);
		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});

		btnHelp = (ImageView) findViewById(R.id.helpButton);
		btnHelp.setVisibility(View.VISIBLE);
		btnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp();
			}
		});
		
		mHandler = new Handler();

		eatButton = (Button) findViewById(R.id.eatButton);
		visitButton = (Button) findViewById(R.id.visitButton);
		weatherButton = (Button) findViewById(R.id.weatherButton);
		btnDefaultLocation = (Button) findViewById(R.id.btndefaultAdress);
		btnCurrentLocation = (Button) findViewById(R.id.btnCurrentLoction);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		edtRadius = (EditText) findViewById(R.id.edtPlacesRadius);
		edtAddress = (EditText) findViewById(R.id.edtPlacesLocation);
		lstWeather = (ListView) findViewById(R.id.lstWeather);

		edtRadius.setInputType(InputType.TYPE_CLASS_NUMBER);
		placesLayout = (LinearLayout) findViewById(R.id.Places);
		weatherLayout = (LinearLayout) findViewById(R.id.Weather);

		edtAddress.setText(defaultLcationTxt);
		edtRadius.setText(ConstantData.radius);
		
		// Pressing the keyboard action on the address box runs the same radius check and submit as
		// btnSubmit.
		edtAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware key sends both a down and an up event. The up event is consumed here,
				// so one press submits once. A null event comes from a soft-keyboard action and
				// goes through.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				try{
					// Accepts 1 to 100 inclusive. "0" and "101" show the toast and "100" passes.
					// Empty or non-numeric text makes parseInt throw, and the catch shows the same
					// toast.
					if(Integer.parseInt(edtRadius.getText().toString()) <= 0 || Integer.parseInt(edtRadius.getText().toString()) >= 101){
						 Toast.makeText(Places.this, "Please enter Radius between 0 to 100 miles.", Toast.LENGTH_LONG).show();
						 return false;
					}
				}catch(Exception e){
					Toast.makeText(Places.this, "Please enter Radius between 0 to 100 miles.", Toast.LENGTH_LONG).show();
					return false;
				}
				submitLocation();
				 // Returning false lets the editor's default action handling run as well.
				 return false;
			}
		});
		

		if (viewTOSet.equals("Eat")) {
			showCurrentView(EAT);
			weatherLayout.setVisibility(View.GONE);
			placesLayout.setVisibility(View.VISIBLE);
		} else if (viewTOSet.equals("Visit")) {
			showCurrentView(VISIT);
			weatherLayout.setVisibility(View.GONE);
			placesLayout.setVisibility(View.VISIBLE);
		} else if (viewTOSet.equals("Weather")) {
			showCurrentView(WEATHER);
			weatherLayout.setVisibility(View.VISIBLE);
			placesLayout.setVisibility(View.GONE);
		}

		// The default-location button starts out pressed, to match the default address already in
		// the box.
		btnDefaultLocation.setBackgroundResource(R.drawable.whiteleft_button_pressed);
		btnDefaultLocation.setTextColor(getResources().getColor(R.color.black));
		btnCurrentLocation.setTextColor(getResources().getColor(R.color.black));

		eatButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrentView(EAT);
			}
		});

		visitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrentView(VISIT);
			}
		});

		weatherButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrentView(WEATHER);
			}
		});

		btnDefaultLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtAddress.setText(defaultLcationTxt);
				btnDefaultLocation.setBackgroundResource(R.drawable.whiteleft_button_pressed);
				btnCurrentLocation.setBackgroundResource(R.drawable.whiteright_button_normal);
				btnDefaultLocation.setTextColor(getResources().getColor(R.color.black));
				btnCurrentLocation.setTextColor(getResources().getColor(R.color.black));

			}
		});

		btnCurrentLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnDefaultLocation.setBackgroundResource(R.drawable.whiteleft_button_normal);
				btnCurrentLocation.setBackgroundResource(R.drawable.whiteright_button_pressed);
				btnDefaultLocation.setTextColor(getResources().getColor(R.color.black));
				btnCurrentLocation.setTextColor(getResources().getColor(R.color.black));
				// Back cancels the dialog. Cancelling does not unregister the listener; only the
				// timeout or a first fix does.
				mProgressDialog = ProgressDialog.show(Places.this, "Please wait", "Finding your location..");
				mProgressDialog.setCancelable(true);
				registerLocationListeners();

				// Give up on the location lookup after one minute
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// A first fix or a disabled provider has already dismissed the dialog, so
						// this toast shows only when the dialog is still waiting.
						if (mProgressDialog.isShowing()) {
							Toast.makeText(getApplicationContext(), "We couldn't get your location. Please type in your address in the textbox.", Toast.LENGTH_SHORT).show();
							mProgressDialog.cancel();

						}
						// Once PlacesOnMap has returned, onActivityResult has nulled both fields,
						// so this skips; the listener already removed itself on its first fix.
						if (locationManager != null && listenerCoarse != null) {
							locationManager.removeUpdates(listenerCoarse);
						}
					}
				}, 60 * 1000);

			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Same 1-to-100 check as the address box's action handler.
					if(Integer.parseInt(edtRadius.getText().toString()) <= 0 || Integer.parseInt(edtRadius.getText().toString()) >= 101){
						 Toast.makeText(Places.this, "Please enter Radius between 0 to 100 miles.", Toast.LENGTH_LONG).show();
						 return;
					}
				}catch(Exception e){
					Toast.makeText(Places.this, "Please enter Radius between 0 to 100 miles.", Toast.LENGTH_LONG).show();
					return;
				}
				submitLocation();
			}
		});
	}

	protected void showCurrentView(int currentView1) {
		// Tapping the tab already shown does nothing, so repeated taps on Weather do not reload
		// the forecast.
		if (currentView1 != this.currentView) {
			this.currentView = currentView1;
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
			// Eat and Visit show the same places form; only currentView differs, and it later
			// picks the type sent to PlacesOnMap.
			if (currentView1 == EAT || currentView1 == VISIT) {
				((LinearLayout) findViewById(R.id.Places)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.Weather)).setVisibility(View.GONE);
			} else if (currentView1 == WEATHER) {
				((LinearLayout) findViewById(R.id.Places)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.Weather)).setVisibility(View.VISIBLE);
				// The forecast is fetched again each time Weather is entered from another tab.
				setWeatherView();
			}
		}
	}

	private void setWeatherView() {
		// With no connection a warning is shown, no dialog opens and the list keeps its earlier
		// rows.
		if (!ConstantData.checkConnection(getApplicationContext())) {
			ConstantData.showMessage(Places.this, "Warning", "Please check your connection.");
		} else {
			mHandler = new Handler();
			mProgressDialog = ProgressDialog.show(Places.this, "Please wait", "Loading");
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					    // Stays empty when getWeather returns null. The posted runnable then sets
					    // an empty adapter and still dismisses the dialog.
					    final ArrayList<DetailsPage> alDetails = new ArrayList<DetailsPage>();
						WeatherData forecast = new WeatherData( getApplicationContext());
						
						Hashtable hashWeather =forecast.getWeather();
						
						if(hashWeather != null){
							Vector weatherTitle =(Vector)hashWeather.get("title");
							Vector weatherDescp =(Vector)hashWeather.get("description");
							
							// Entries 2 to 4, with HTML tags stripped
							for( int i=2;i<5;i++){
								// A null vector or a missing index throws here and is only logged,
								// so fewer than three rows can appear.
								try{
									alDetails.add(new DetailsPage(weatherTitle.elementAt(i).toString().replaceAll("\\<.*?\\>", ""), weatherDescp.elementAt(i).toString().replaceAll("\\<.*?\\>", "")));
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}

						// Views may only be touched on the UI thread, so the adapter and the
						// dialog dismissal are posted back to it.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								lstWeather.setAdapter(new DetailsAdapter(getApplicationContext(), R.layout.row_weather, alDetails));
								mProgressDialog.dismiss();
							}
						});
				}
			});
			thread.start();
		}
	}

	/**
	 * Builds a new listener and asks GPS for updates at most every 500 ms with no minimum
	 * distance. If the request throws, it is only logged, and the one-minute timeout later closes
	 * the dialog.
	 */
	private void registerLocationListeners() {
		// Define a listener that responds to location updates
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Register the listener with the Location Manager to receive location
		// updates
		createLocationListeners();
		try {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, listenerCoarse);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void createLocationListeners() {

		listenerCoarse = new LocationListener() {

			// The first fix closes the dialog, opens PlacesOnMap with that fix's latitude and
			// longitude, and then unregisters.
			public void onLocationChanged(Location location) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				currentLocation = location;
				lat = currentLocation.getLatitude();
				lng = currentLocation.getLongitude();

				Intent i = new Intent(Places.this, PlacesOnMap.class);
				i.putExtra("lat", lat);
				i.putExtra("long", lng);
				// An empty radius box sends 3. Otherwise the text is parsed, e.g. "25" sends 25.
				i.putExtra("radius", Integer.valueOf(edtRadius.getText().toString().length() == 0 ? "3" : edtRadius.getText().toString()));
				if (currentView == EAT) {
					i.putExtra("isPlacesToEat", true);
					i.putExtra("type", "food");
				} else {
					i.putExtra("isPlacesToEat", false);
					i.putExtra("type", "visit");
				}
				startActivityForResult(i, 0);

				// Removing itself makes the listener one-shot, so later fixes do not open more map
				// screens.
				locationManager.removeUpdates(this);

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				// Only these three statuses change locationAvailable; other values leave it as it
				// was.
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					locationAvailable = false;
					break;
				case LocationProvider.AVAILABLE:
					locationAvailable = true;
					break;
				}
			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {
				// Turning GPS off closes the dialog and asks for a typed address. Updates stay
				// registered until the timeout removes them.
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "We couldn't get your location. Please type in your address in the textbox.", Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Runs for any request code when PlacesOnMap or another started activity returns, and drops
	 * both location objects.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		listenerCoarse = null;
		locationManager = null;
	}

	/**
	 * Shows the tip_places text in a dialog closed by OK or by a touch outside. Any failure while
	 * building it is only logged.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_places));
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
	 * Turns the address box into coordinates on a worker thread, then opens PlacesOnMap on the UI
	 * thread. Callers check the radius first, so here only an empty address is expected to reach
	 * the toast branch.
	 */
	private void submitLocation() {
		try{
		// Reset so that a result from an earlier submit cannot open the map when this one fails.
		coordinates = null;
		if (edtAddress.getText().toString().length() > 0 && edtRadius.getText().toString().length() > 0) {
			mProgressDialog = ProgressDialog.show(Places.this, "Please wait", "Processing your request..");
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						boolean isConnected = ConstantData.checkConnection(getApplicationContext());

						// Geocode the typed address; the default address uses the stored coordinates
						if (!edtAddress.getText().toString().equals(getString(R.string.defaulAddressForPlaces).trim())) {
							if (isConnected) {
								int TIMEOUT_MILLISEC = 10000;
								HttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
								HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
								HttpClient client = new DefaultHttpClient(httpParams);
								String replacement = URLEncoder.encode(edtAddress.getText().toString(), "UTF-8");

								// E.g. typed "A B" and city_state "C D" give geocodeURL followed
								// by "A+B+C+D+&sensor=false". URLEncoder turns the spaces in the
								// typed text into '+'.
								String URL = ConstantData.geocodeURL + replacement + "+" + ConstantData.city_state.replaceAll(" ", "+")
										+ "+&sensor=false";

								Log.v("Pinging for location", URL);

								HttpPost request = new HttpPost(URL);
								// SocketException, UnknownHostException and
								// ClientProtocolException all extend IOException, so they must be
								// caught before the IOException handler to get their own messages.
								try {
									HttpResponse response = client.execute(request);
									InputStream is = response.getEntity().getContent();
									BufferedInputStream bis = new BufferedInputStream(is);
									// 20 is only the starting capacity; the buffer grows as each
									// byte is appended.
									ByteArrayBuffer baf = new ByteArrayBuffer(20);
									int current = 0;

									while ((current = bis.read()) != -1) {
										baf.append((byte) current);
									}
									// Decoded with the platform default charset.
									String server_response = new String(baf.toByteArray());
									coordinates = ConstantData.decode(server_response);
								} catch (SocketException e1) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "No Network available.", Toast.LENGTH_SHORT).show();
										}
									});
								} catch (UnknownHostException e1) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "Connection timed out while retrieving data.Please check the Internet connection and try again.", Toast.LENGTH_SHORT).show();
										}
									});
								} catch (ClientProtocolException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "There is a problem with connection. Please try again after some time.", Toast.LENGTH_SHORT).show();
										}
									});
									e1.printStackTrace();
								} catch (Exception e1) {
									e1.printStackTrace();
								} finally {
									// Runs on every path, shutting down this one-off client's
									// connections.
									client.getConnectionManager().shutdown();
								}
							} else {
								// With no connection, coordinates stays null, so the final step
								// below also shows the error toast after this warning.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										ConstantData.showMessage(Places.this, "Warning", "Please check your connection.");
									}
								});
							}
						} else {
							// The default address uses the coordinates stored in ConstantData
							// instead of a lookup.
							coordinates = new String[2];
							coordinates[0] = ConstantData.lat;
							coordinates[1] = ConstantData.lng;
						}

						// Posted whether or not geocoding worked. It always dismisses the dialog,
						// and only a non-null result opens the map.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.dismiss();
								if (coordinates != null) {
									Intent i = new Intent(Places.this, PlacesOnMap.class);
									// The strings are parsed to double on the UI thread: index 0
									// is latitude and index 1 is longitude.
									i.putExtra("lat", Double.valueOf(coordinates[0]));
									i.putExtra("long", Double.valueOf(coordinates[1]));
									i.putExtra("radius", Integer.valueOf(edtRadius.getText().toString() == null ? "10" : edtRadius.getText().toString()));
									if (currentView == EAT) {
										i.putExtra("isPlacesToEat", true);
										i.putExtra("type", "food");
									} else {
										i.putExtra("isPlacesToEat", false);
										i.putExtra("type", "visit");
									}
									startActivityForResult(i, 0);
								} else {
									Toast.makeText(getApplicationContext(), "An error occured. Please try again.", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (Exception e) {
						e.toString();
						// Any exception from the steps above ends here, which still dismisses the
						// dialog so it does not stay on screen.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.dismiss();
								Toast.makeText(getApplicationContext(), "An error occured. Please try again.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
			thread.start();
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Please enter valid Address/Radius.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		}catch(Exception e){
			// An exception raised while showing the dialog or starting the thread is only logged.
			e.printStackTrace();
		}
	}
}
