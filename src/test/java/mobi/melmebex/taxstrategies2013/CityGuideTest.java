/*
 * Robolectric tests that drive the city guide screens from start to end: a destination and its
 * weather, place searches by address, current location and radius, the map with its markers and
 * popups, the My City list, and the event venues. Some tests point the weather feed and geocoding
 * URLs in ConstantData at the local test server. restoreSettings puts those static URLs back after
 * every test. Helpers wait with waitUntil for lists that load in the background before reading
 * their adapters, and title() reduces the different row types to one string for comparison.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.DetailsPage;
import mobi.melmebex.taxstrategies2013.data.EventHotelsData;
import mobi.melmebex.taxstrategies2013.data.PlaceDistance;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityGuideTest extends AppTest {

	/**
	 * JUnit builds a new instance for each test, so these fields hold the URLs as they were before
	 * the test began.
	 */
	private final String rssWeather = ConstantData.rss_weather;
	private final String geocodeURL = ConstantData.geocodeURL;

	@After
	public void restoreSettings() {
		// ConstantData fields are static and outlive the test, so without this a later test would
		// still send requests to this test's server.
		ConstantData.rss_weather = rssWeather;
		ConstantData.geocodeURL = geocodeURL;
	}

	/**
	 * Tests call this before starting any screen, so the screen's weather and geocode requests go
	 * to server.baseUrl().
	 */
	private void startCityServer() throws Exception {
		startServer();
		ConstantData.rss_weather = server.baseUrl() + "rss/liveweather_rss.asp?metric=0&locCode=UK001";
		// The URL ends in "address=", so any text appended to it becomes the address query
		// parameter.
		ConstantData.geocodeURL = server.baseUrl() + "maps/api/geocode/json?address=";
	}

	/**
	 * Builds an explicit Intent on the application context, because a test starts its first screen
	 * with no activity running yet.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The Places screen with the weather list loaded from the stand-in. */
	private static ListAdapter weatherOf(Places places) throws Exception {
		final ListView list = (ListView) places.findViewById(R.id.lstWeather);
		// The count of 3 is what marks the load as done: two forecast rows and a "Web" row at
		// position 2, as the tests below read them.
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		return list.getAdapter();
	}

	private static String title(ListAdapter a, int position) {
		Object item = a.getItem(position);
		// Place rows, hotel rows and detail rows each keep their title in a different type. Any
		// other item, such as a section header, falls back to String.valueOf, so a header compares
		// as its own text.
		return item instanceof PlaceDistance ? ((PlaceDistance) item).getTitle()
				: item instanceof EventHotelsData ? ((EventHotelsData) item).getTitle()
				: item instanceof DetailsPage ? ((DetailsPage) item).getTitle() : String.valueOf(item);
	}


	private static int markers(MapView map) {
		// Only the first overlay is counted, and it is taken to be an ItemizedOverlay. With no
		// overlays the result is 0.
		return map.getOverlays().isEmpty() ? 0 : ((ItemizedOverlay<?>) map.getOverlays().get(0)).size();
	}

	/** Places near the event address: the list once loaded. */
	private static ListAdapter placesOf(PlacesOnMap screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lstPlaces);
		// A new search on the same screen reuses a list whose adapter is already set, so the
		// closed loading dialog is what marks the new result as ready.
		assertTrue(waitUntil(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing()));
		return list.getAdapter();
	}

	@Test
	public void homeOpensTheCityWithItsWeather() throws Exception {
		startCityServer();
		Destination city = fromHome("London");
		// The title bar shows the destination in capitals, although the Home entry is in mixed
		// case.
		assertEquals("LONDON", text(city, R.id.topNavigation_txtViewName));

		city.findViewById(R.id.btnWeather).performClick();
		// The Weather button starts Places, and the "viewtoshow" extra chooses which list Places
		// shows.
		Intent next = shadowOf(city).getNextStartedActivity();
		assertEquals("Weather", next.getStringExtra("viewtoshow"));
		ListAdapter weather = weatherOf((Places) start(next));
		assertEquals("5 Mar 2013 Forecast", title(weather, 0));
		// The forecast line is in getData, while the title holds only the day.
		assertEquals("High: 10 C Low: 4 C Showers", ((DetailsPage) weather.getItem(0)).getData());
		assertEquals("6 Mar 2013 Forecast", title(weather, 1));
	}

	@Test
	public void aWebRowOfTheWeatherOpensNavigate() throws Exception {
		startCityServer();
		Places places = start(intent(Places.class).putExtra("viewtoshow", "Weather"));
		ListView list = (ListView) places.findViewById(R.id.lstWeather);
		// getView builds row 2 directly from the adapter, which is the "Web" row. The tap goes to
		// its data text, not to the whole row.
		View web = weatherOf(places).getView(2, null, list);
		assertEquals("Web", ((TextView) web.findViewById(R.id.txtDetailsTitle)).getText().toString());
		web.findViewById(R.id.txtDetailsData).performClick();

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Navigate.class.getName(), next.getComponent().getClassName());
		// This is the feed's forecast link, served from the test server's base URL. Navigate must
		// load it into its WebView unchanged.
		String url = server.baseUrl() + "rss/forecast.asp?locCode=UK001EC4V5AJ";
		assertEquals(url, next.getStringExtra("url"));
		Navigate navigate = start(next);
		assertEquals(url, shadowOf((WebView) navigate.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void placesNearTheDefaultAddressAreListedNearestFirst() throws Exception {
		startCityServer();
		Places places = start(intent(Places.class).putExtra("viewtoshow", "Eat"));
		((EditText) places.findViewById(R.id.edtPlacesRadius)).setText("20");
		// The location field is left at its default, so the search starts from the event address.
		// Its latitude is the one passed on in the "lat" extra.
		places.findViewById(R.id.btnSubmit).performClick();
		Intent next = waitForNextActivity(places);
		assertEquals(51.513027, next.getDoubleExtra("lat", 0), 1e-9);
		// The Eat list sends the place type "food".
		assertEquals("food", next.getStringExtra("type"));
		// so does a search from the current location
		places.findViewById(R.id.btnCurrentLoction).performClick();
		shadowOf((LocationManager) places.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		assertEquals("food", waitForNextActivity(places).getStringExtra("type"));

		// The Fat Duck lies 26 miles out
		PlacesOnMap screen = start(next);
		ListAdapter eat = placesOf(screen);
		// The count shows the 20-mile radius cut, and the order shows the rows sorted by distance,
		// nearest first.
		assertEquals(3, eat.getCount());
		assertEquals("Sweetings", title(eat, 0));
		assertEquals("Rules", title(eat, 1));
		assertEquals("The Wolseley", title(eat, 2));
		View row = eat.getView(0, null, null);
		// The type text joins cuisine and cost with "/", and the distance text ends in " Miles".
		assertEquals("Seafood/££", ((TextView) row.findViewById(R.id.txtPlaceType)).getText().toString());
		assertEquals("0.25 Miles", ((TextView) row.findViewById(R.id.txtRadius)).getText().toString());

		// Windsor Castle lies 22 miles out
		screen.findViewById(R.id.visitButton).performClick();
		ListAdapter visit = placesOf(screen);
		assertEquals(4, visit.getCount());
		assertEquals("St Paul's Cathedral", title(visit, 0));
		assertEquals("Hyde Park", title(visit, 3));
	}

	@Test
	public void anAddressIsGeocodedOrReportedAsNotFound() throws Exception {
		startCityServer();
		Places places = start(intent(Places.class).putExtra("viewtoshow", "Visit"));
		EditText address = (EditText) places.findViewById(R.id.edtPlacesLocation);
		((EditText) places.findViewById(R.id.edtPlacesRadius)).setText("5");
		address.setText("221B Baker St");
		places.findViewById(R.id.btnSubmit).performClick();
		Intent next = waitForNextActivity(places);
		// A typed address replaces the default. Its geocoded latitude is passed on, along with the
		// radius as an int and the type "visit".
		assertEquals(51.523767, next.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(5, next.getIntExtra("radius", 0));
		assertEquals("visit", next.getStringExtra("type"));

		address.setText("1 Nowhere Lane");
		places.findViewById(R.id.btnSubmit).performClick();
		// Geocoding runs in the background, so the test waits for the toast. A failed lookup shows
		// only the toast and starts no screen.
		assertTrue(waitUntil(() -> "An error occured. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(places).getNextStartedActivity());
	}

	@Test
	public void aRadiusTooLongForANumberIsRefused() throws Exception {
		// No server is started here, because the radius is refused before any request. The value
		// does not fit in an int, and it gets the same message as an out-of-range radius.
		Places places = start(intent(Places.class).putExtra("viewtoshow", "Eat"));
		((EditText) places.findViewById(R.id.edtPlacesRadius)).setText("99999999999");
		places.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter Radius between 0 to 100 miles.", ShadowToast.getTextOfLatestToast());
		// The toast record is cleared, so the next assertion proves that a second toast was shown.
		ShadowToast.reset();
		((EditText) places.findViewById(R.id.edtPlacesLocation)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Please enter Radius between 0 to 100 miles.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(places).getNextStartedActivity());
	}

	@Test
	public void aSearchOfTwoWordsFindsThePlace() throws Exception {
		new DBImporter(RuntimeEnvironment.getApplication()).open().close();
		PlacesOnMap screen = start(intent(PlacesOnMap.class).putExtra("lat", 51.513027).putExtra("long", -0.10027)
				.putExtra("radius", 20).putExtra("isPlacesToEat", true).putExtra("type", "food"));
		placesOf(screen);
		EditText search = (EditText) screen.findViewById(R.id.edtSearch);
		search.setText("The Wolseley");
		// The search runs from the keyboard's search action. The query contains a space and
		// narrows the three places listed before down to one.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListAdapter eat = placesOf(screen);
		assertEquals(1, eat.getCount());
		assertEquals("The Wolseley", title(eat, 0));
	}

	@Test
	public void aPlaceWithoutPhoneWebSubwayOrGuideTextStillShowsItsDetails() throws Exception {
		new DBImporter(RuntimeEnvironment.getApplication()).open().close();
		// Clears the phone, web, subway and guide text of place 504. That is the same id the map
		// popup opens in the next test.
		sql("UPDATE tb_destination_content SET tel1=NULL, web=NULL, subway_stop=NULL, cityguides_description=NULL"
				+ " WHERE content_id='504'");
		ShowAddressForGreatPlaces place = start(intent(ShowAddressForGreatPlaces.class).putExtra("id", "504")
				.putExtra("type", "food").putExtra("isInMyShow", false).putExtra("show_map", "no"));
		// Each missing field hides its whole row with GONE instead of showing it empty.
		assertEquals(View.GONE, place.findViewById(R.id.callEatorVisit).getVisibility());
		assertEquals(View.GONE, place.findViewById(R.id.webEatorVisit).getVisibility());
		assertEquals(View.GONE, place.findViewById(R.id.subwayLayout).getVisibility());
		assertEquals("European/££", text(place, R.id.txtCusineTypeorCost));
	}

	@Test
	public void placesOnTheMapShowAPopupThatOpensThePlace() throws Exception {
		PlacesOnMap screen = start(intent(PlacesOnMap.class).putExtra("lat", 51.513027).putExtra("long", -0.10027)
				.putExtra("radius", 20).putExtra("isPlacesToEat", true).putExtra("type", "food"));
		placesOf(screen);
		// The custom button switches the screen from the list to the map.
		screen.findViewById(R.id.customButton).performClick();
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		assertEquals(View.VISIBLE, map.getVisibility());
		// One marker is placed for each listed place.
		assertEquals(3, markers(map));

		// the map is centred on the last place listed, The Wolseley
		waitUntil(() -> map.getWidth() > 0);
		// A point 4 pixels above the centre lies on the marker at the centre of the map. The popup
		// is added as the map's first child.
		tap(map, map.getWidth() / 2, map.getHeight() / 2 - 4);
		View popup = map.getChildAt(0);
		assertEquals("The Wolseley", ((TextView) popup.findViewById(R.id.txtPopupText)).getText().toString());
		assertEquals("020 7499 6996", ((TextView) popup.findViewById(R.id.txtPopupTel)).getText().toString());
		// directions lead from the search's start to the place, here and on the place's own map
		String route = "http://maps.google.com/maps?saddr=51.513027,-0.10027&daddr=51.507434,-0.141048";
		// The directions click starts an Intent whose data is the route from the search's centre
		// to the place.
		popup.findViewById(R.id.llytGetDirections).performClick();
		assertEquals(route, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// A tap on the popup body opens the place's details with the place's id.
		popup.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("504", next.getStringExtra("id"));
		ShowAddressForGreatPlaces place = start(next);
		assertEquals("The Wolseley", text(place, R.id.txtRestaurantName));
		assertEquals("160 Piccadilly", text(place, R.id.txtAdd1));
		assertEquals("European/££", text(place, R.id.txtCusineTypeorCost));
		assertEquals(View.VISIBLE, place.findViewById(R.id.callEatorVisit).getVisibility());
		// Map It shows the map container, with a single marker for this place.
		place.findViewById(R.id.mapItEatorVisit).performClick();
		assertEquals(View.VISIBLE, place.findViewById(R.id.mapContainer).getVisibility());
		MapView placeMap = (MapView) place.findViewById(R.id.mapview);
		assertEquals(1, markers(placeMap));
		assertEquals(route, directions(placeMap));
	}

	/** Taps the marker at the map's centre, then its popup's "Get directions": the route opened. */
	private static String directions(MapView map) throws Exception {
		// Before layout the width is 0, and the tap would land in the top-left corner instead of
		// on the centre marker.
		waitUntil(() -> map.getWidth() > 0);
		// The map must have a marker at its centre, as it does when only one place is shown.
		tap(map, map.getWidth() / 2, map.getHeight() / 2 - 4);
		map.getChildAt(0).findViewById(R.id.llytGetDirections).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
	}

	private static void tap(View v, float x, float y) {
		// A DOWN and an UP at the same point, 50 ms apart and sharing one downTime, make a single
		// tap. The coordinates are relative to the view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void myCityListsAndMapsTheAddedPlaces() throws Exception {
		// Only the plain server is started, because the details screens load each place's photo
		// from it.
		startServer();
		for (String[] place : new String[][] { { "502", "food" }, { "513", "visit" } }) {
			ShowAddressForGreatPlaces details = start(intent(ShowAddressForGreatPlaces.class).putExtra("id", place[0])
					.putExtra("type", place[1]).putExtra("isInMyShow", false).putExtra("show_map", "no"));
			ImageView photo = (ImageView) details.findViewById(R.id.placeImage);
			// Each place waits for its photo before Add is pressed. Add then turns into Remove
			// once the place is in My City.
			assertTrue(waitUntil(() -> photo.getDrawable() != null));
			assertEquals("Add", text(details, R.id.customButton));
			details.findViewById(R.id.customButton).performClick();
			assertEquals("Remove", text(details, R.id.customButton));
		}

		MyCity myCity = start(intent(MyCity.class));
		ListView list = (ListView) myCity.findViewById(R.id.lstMyCity);
		ListAdapter a = list.getAdapter();
		// The four rows are an "Eat" header, its place, a "Visit" header and its place.
		assertEquals(4, a.getCount());
		assertEquals("Eat", title(a, 0));
		assertEquals("Sweetings", title(a, 1));
		assertEquals("Visit", title(a, 2));
		assertEquals("St Paul's Cathedral", title(a, 3));
		myCity.findViewById(R.id.btnMapView).performClick();
		// Header rows get no marker, so four rows give two markers.
		assertEquals(2, markers((MapView) myCity.findViewById(R.id.mapview)));

		// Edit, then the delete icon of Sweetings
		myCity.findViewById(R.id.customButton).performClick();
		// Row 1 is the place under the Eat header. Deleting it removes it from storage, and the
		// map then shows one marker.
		a.getView(1, null, list).findViewById(R.id.imgDelete).performClick();
		myCity.findViewById(R.id.btnMapView).performClick();
		MapView map = (MapView) myCity.findViewById(R.id.mapview);
		assertEquals(1, markers(map));
		assertFalse(isInMyCity("502"));
		assertTrue(isInMyCity("513"));

		// directions to St Paul's lead from the event's address
		assertEquals("http://maps.google.com/maps?saddr=51.513027,-0.10027&daddr=51.513845,-0.098351", directions(map));
	}

	private static boolean isInMyCity(String id) throws Exception {
		// Opens a separate database connection, so the check reads what was stored rather than
		// what a screen shows. The connection is closed before returning.
		DBImporter db = new DBImporter(RuntimeEnvironment.getApplication());
		db.open();
		boolean in = db.isInMyCity(id);
		db.close();
		return in;
	}

	@Test
	public void venuesAreListedBySectionAndMappedAndOpenTheirDetails() throws Exception {
		// No server is started, because the venue list and map come from local data.
		EventHotelsOnMap venues = start(intent(EventHotelsOnMap.class));
		ListView list = (ListView) venues.findViewById(R.id.lstHotels);
		ListAdapter a = list.getAdapter();
		// The seven rows contain section headers, the hotels under them, and a row at position 5
		// whose title is empty.
		assertEquals(7, a.getCount());
		assertEquals("Conference Venue", title(a, 0));
		assertEquals("Grange St Paul's Hotel", title(a, 1));
		assertEquals("Official Hotels", title(a, 2));
		assertEquals("Bank Street Inn", title(a, 3));
		assertEquals("Barbican Central Hotel", title(a, 4));
		assertEquals("", title(a, 5));
		assertEquals("Riverside Lodge", title(a, 6));
		// Four markers for seven rows: only the hotel rows are mapped.
		assertEquals(4, markers((MapView) venues.findViewById(R.id.mapview)));

		// Clicking position 4 opens the details of the hotel in that row, passed on through the
		// next started activity.
		shadowOf(list).performItemClick(4);
		ShowEventHotelDetails2 hotel = start(waitForNextActivity(venues));
		assertEquals("Barbican Central Hotel", text(hotel, R.id.txtName));
		assertEquals("EC2Y 8DS", text(hotel, R.id.txtZip));
		assertEquals("£180 a night", text(hotel, R.id.txtCost));
		assertEquals(View.VISIBLE, hotel.findViewById(R.id.webHotel).getVisibility());
	}
}
