/*
 * Robolectric tests for the floor-plan screens. They cover the plan list opening a plan image, the
 * image surviving a stop and restart, a plan missing from the assets arriving from the test
 * server, the booth search marking a booth in red, and the map screen turning an address into a
 * tappable marker. Activities are driven through the inherited start and fromHome helpers. The
 * search test leaves static ConstantData state behind, which the @After method resets. Gazetteer
 * replaces the platform Geocoder's name lookup, and only the map test installs it.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ItemizedOverlayForFloorplanMaps;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native graphics mode makes decoded bitmaps hold real pixels, so the drawn booth marker can be
 * read back pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloorPlansTest extends AppTest {

	/**
	 * Puts back the two static fields the search test changes; without this, a later test would
	 * start with interactive plans on and a booth already chosen.
	 */
	@After
	public void restore() {
		ConstantData.hasInteractiveFloorPlans = false;
		ConstantData.boothPixels = null;
	}

	/**
	 * Builds the intent HallLayoutImage reads, with the plan's display name and its image file
	 * name as extras.
	 */
	private static HallLayoutImage plan(String name, String image) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), HallLayoutImage.class)
				.putExtra("floorPlanName", name).putExtra("floorPlanImage", image));
	}

	@Test
	public void aFloorPlanFromTheListShowsItsImage() throws Exception {
		HallLayout list = fromHome("Floor Plans");
		ListView plans = (ListView) list.findViewById(R.id.lstHallLayout);
		// Two plans are listed, and position 0 is the Exhibit Hall, as the title check below
		// confirms.
		assertEquals(2, plans.getAdapter().getCount());
		// The click is made with a null view, so the list's own item listener must start the plan
		// activity, which the shadow then records.
		plans.performItemClick(null, 0, 0);

		HallLayoutImage plan = start(shadowOf(list).getNextStartedActivity());
		assertEquals("Exhibit Hall", ((TextView) plan.findViewById(R.id.txtFloorplan)).getText().toString());
		// floorplan_exhibit_hall.png of the assets, 160 x 120
		assertEquals(160, ((ImageViewTouch) plan.findViewById(R.id.imageView1)).getDisplayBitmap().getWidth());
	}

	@Test
	public void aPlanStillShowsWhenTheUserComesBack() throws Exception {
		// Runs the full stop and restart sequence after setup; the not-recycled check proves the
		// bitmap shown before the stop is still usable after resume.
		HallLayoutImage plan = Robolectric.buildActivity(HallLayoutImage.class, new Intent(RuntimeEnvironment.getApplication(), HallLayoutImage.class)
				.putExtra("floorPlanName", "Exhibit Hall").putExtra("floorPlanImage", "floorplan_exhibit_hall.png"))
				.setup().pause().stop().restart().start().resume().get();
		assertFalse(((ImageViewTouch) plan.findViewById(R.id.imageView1)).getDisplayBitmap().isRecycled());
	}

	@Test
	public void aPlanThatIsNotInTheAssetsIsDownloaded() throws Exception {
		// This image is not among the assets, so the screen has to fetch it from the test server;
		// waitUntil polls until a bitmap is set.
		startServer();
		final ImageViewTouch image = (ImageViewTouch) plan("Conference Level", "floorplan_conference_level.png").findViewById(R.id.imageView1);
		assertTrue(waitUntil(() -> image.getDisplayBitmap() != null));
	}

	@Test
	public void searchListsExhibitorsAndSessionsAndMarksTheChosenBooth() throws Exception {
		// With this flag on, the home button opens the search panel instead of leaving the screen.
		ConstantData.hasInteractiveFloorPlans = true;
		HallLayoutImage plan = plan("Exhibit Hall", "floorplan_exhibit_hall.png");
		plan.findViewById(R.id.homeButton).performClick();
		assertEquals(View.VISIBLE, plan.findViewById(R.id.searchLayout).getVisibility());

		EditText search = (EditText) plan.findViewById(R.id.edtSearch);
		search.setText("tax");
		ListView results = (ListView) plan.findViewById(R.id.lstExhibitors);
		ListAdapter rows = results.getAdapter();
		// Five rows for "tax": the "Exhibitors" header at 0, exhibitors at 1 and 2, the "Sessions"
		// header at 3 and one session at 4.
		assertEquals(5, rows.getCount());
		assertEquals("Exhibitors", rows.getItem(0));
		assertEquals("Sessions", rows.getItem(3));

		// Acme Tax Software, booth A12 at (40, 30) in booth_pixels.csv
		results.performItemClick(null, 1, 1);
		// Choosing an exhibitor stores its booth in the static boothPixels.
		assertEquals("A12", ConstantData.boothPixels.getBoothName());
		final ImageViewTouch image = (ImageViewTouch) plan.findViewById(R.id.imageView1);
		assertEquals(View.VISIBLE, image.getVisibility());
		// Waits for layout, since a view with zero width can't be drawn into a bitmap.
		waitUntil(() -> image.getWidth() > 0);
		// The booth's point is in bitmap coordinates; mapping it through the image matrix gives
		// where the scaled and shifted image shows it in the view.
		float[] a12 = { 40, 30 };
		image.getImageMatrix().mapPoints(a12);
		Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(shot));
		assertEquals(Color.RED, shot.getPixel((int) a12[0], (int) a12[1]));

		// the keynote, in Theatre A of the Exhibit Hall
		search.setText("keynote");
		((ListView) plan.findViewById(R.id.lstExhibitors)).performItemClick(null, 1, 1);
		assertEquals("Theatre A", ConstantData.boothPixels.getBoothName());
	}

	/** The platform geocoder, answering from a place list (Robolectric's shadow lacks the name lookup). */
	@Implements(Geocoder.class)
	public static class Gazetteer {
		/**
		 * Answers only the exact name "Gresham St, London", with one UK address; any other name
		 * gets an empty list, and max is ignored.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<Address>();
			if (name.equals("Gresham St, London")) {
				Address a = new Address(Locale.UK);
				a.setLatitude(51.5157);
				a.setLongitude(-0.0919);
				found.add(a);
			}
			return found;
		}
	}

	@Test
	@Config(shadows = Gazetteer.class)
	public void anAddressShowsItsMarkerAndATapShowsThePopup() throws Exception {
		// The permission is granted before the activity starts, so it is already held when the map
		// screen is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// the off-site reception of the sample schedule, as DailySessions passes it
		start(new Intent(RuntimeEnvironment.getApplication(), FloorplanMap.class).putExtra("Address", "Gresham St, London"));
		final MapView map = FloorplanMap.mapView;
		// The marker is added after the lookup, so the test polls until the map holds exactly one
		// overlay.
		assertTrue(waitUntil(() -> map.getOverlays().size() == 1));
		GeoPoint marker = ((ItemizedOverlayForFloorplanMaps) map.getOverlays().get(0)).getItem(0).getPoint();
		// GeoPoint keeps microdegrees: 51.5157 × 1,000,000 = 51515700 and -0.0919 × 1,000,000 =
		// -91900.
		assertEquals(51515700, marker.getLatitudeE6());
		assertEquals(-91900, marker.getLongitudeE6());

		// a tap just above the point, on the marker whose bottom centre sits there
		long t = SystemClock.uptimeMillis();
		// The map's centre is taken as the marker's point; 4 px higher falls inside the marker
		// image drawn above that point.
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 4;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// The popup is added as the map's only child view, holding the address text.
		assertEquals(1, map.getChildCount());
		assertEquals("Gresham St, London", ((TextView) map.getChildAt(0).findViewById(R.id.txtPopupText)).getText().toString());
	}
}
