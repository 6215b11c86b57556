/*
 * Tests the sponsors list and details, the rotating sponsor banner on the home grid and on the
 * event list, and the landing page a banner opens. Native graphics mode gives downloaded images
 * real bitmap sizes, and the banner tests use that width to tell which banner is shown. They move
 * the main looper clock ten seconds at a time to step the rotation. Two tests open a screen while
 * a local socket accepts the banner download but holds it unanswered, and check that the screen
 * finishes opening first. ConstantData.isMultiEventApp is static and set back to false after each
 * test.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.SponsorData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SponsorsAndBannersTest extends AppTest {

	@After
	public void restore() {
		ConstantData.isMultiEventApp = false;
	}

	@Test
	public void sponsorsAreListedByLevelAndOneOpensItsDetails() throws Exception {
		startServer();
		EventSponsors sponsors = fromHome("Sponsors");
		ListView list = (ListView) sponsors.findViewById(R.id.lstSectioned);
		ListAdapter rows = list.getAdapter();
		// Seven rows: section titles are plain Strings and sponsors are SponsorData, so getItem
		// returns mixed types. Item 0 is the empty title that heads the sponsors with no level.
		assertEquals(7, rows.getCount());
		// the sponsor of no level first, under no title, then the levels in their order
		assertEquals("", rows.getItem(0));
		// Sponsor names stay URL-encoded in the row data.
		assertEquals("The%20Tax%20Journal", ((SponsorData) rows.getItem(1)).getName());
		assertEquals("Platinum Sponsors", rows.getItem(2));
		assertEquals("Gold Sponsors", rows.getItem(4));
		assertEquals("Quill%20Legal", ((SponsorData) rows.getItem(6)).getName());

		// Position 3 is the first sponsor under the Platinum heading at 2, and the click starts
		// its details with id "11" as a String.
		list.performItemClick(null, 3, 3);
		Intent next = shadowOf(sponsors).getNextStartedActivity();
		assertEquals("11", next.getStringExtra("id"));
		final EventSponsorDetails2 details = start(next);
		assertEquals("Harbour Bank", text(details, R.id.txtSponserName));
		assertEquals("Business banking", text(details, R.id.txtSponserSubName));
		assertEquals("Platinum Sponsors", text(details, R.id.txtSponsershipLevel));
		assertEquals("A12", text(details, R.id.txtBooth));
		assertTrue(waitUntil(() -> ((ImageView) details.findViewById(R.id.sponserImage)).getDrawable() != null));
	}


	private static int bannerWidth(ImageView banner) {
		// Returns the pixel width of the shown bitmap. It needs a non-null drawable that is a
		// BitmapDrawable.
		return ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void theHomeBannerRotatesAndOneWithALandingPageOpensIt() throws Exception {
		startServer();
		// setup takes the activity through create, start and resume, and the controller is kept so
		// the test can destroy the screen later.
		ActivityController<Home_Grid> controller = Robolectric.buildActivity(Home_Grid.class).setup();
		Home_Grid home = controller.get();
		final ImageView banner = (ImageView) home.findViewById(R.id.imgSponsoredBy);
		// banner_harbour.png is 64 pixels wide, banner_fenwick.png 48; each is downloaded the first time
		assertTrue(waitUntil(() -> banner.getDrawable() != null));
		assertEquals(64, bannerWidth(banner));
		// Ten seconds of looper time move to the next banner. Its image then loads apart from the
		// looper, so the test waits for the 48-pixel width.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(waitUntil(() -> bannerWidth(banner) == 48));
		banner.performClick();
		// A banner without a landing page opens its click URL directly, as the Intent's data
		// string.
		assertEquals("http://ads.example/clients/banner.php?url=www.fenwick.example&website_id=245&device_type=android&isTablet=false",
				shadowOf(home).getNextStartedActivity().getDataString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Another ten seconds bring back the first banner, so the two banners alternate.
		assertEquals(64, bannerWidth(banner));
		banner.performClick();
		Intent landing = shadowOf(home).getNextStartedActivity();
		// This banner has a landing page, so the click starts LandingPage with the image name
		// instead of opening a URL.
		assertEquals(LandingPage.class.getName(), landing.getComponent().getClassName());
		assertEquals("banner_harbour.png", landing.getStringExtra("imageName"));
		final LandingPage page = start(landing);
		final ImageView image = (ImageView) page.findViewById(R.id.landingImage);
		assertTrue(waitUntil(() -> image.getBackground() != null));
		image.performClick();
		assertEquals("http://banner-host.example/clients/banner.php?url=http://www.harbour.example/events&website_id=245&device_type=android&isTablet=false",
				shadowOf(page).getNextStartedActivity().getDataString());

		// once the home screen is gone, its banner rotates no more
		Drawable shown = banner.getDrawable();
		// After pause, stop and destroy, ten more seconds of looper time leave the very same
		// Drawable object in the view.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertSame(shown, banner.getDrawable());
	}

	@Test
	public void theHomeScreenOpensBeforeABannerDownloadIsAnswered() throws Exception {
		startServer();
		assertFalse(answeredBeforeItOpens(Home_Grid.class));
	}

	@Test
	public void theEventListOpensBeforeABannerDownloadIsAnswered() throws Exception {
		startServer();
		ConstantData.isMultiEventApp = true;
		assertFalse(answeredBeforeItOpens(EventList.class));
	}

	/** Opens the screen while the banner host holds its first download unanswered for 5 s. */
	private static boolean answeredBeforeItOpens(Class<? extends Activity> screen) throws Exception {
		// Port 0 lets the system choose a free port, and clientURL points the banner download at
		// it.
		final ServerSocket silent = new ServerSocket(0);
		ConstantData.clientURL = "http://127.0.0.1:" + silent.getLocalPort() + "/clients/";
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicBoolean answered = new AtomicBoolean();
		// The thread accepts one connection and holds it without reading or writing until release
		// is counted down or 5 s pass, then sets answered. Both sockets close when the try block
		// ends.
		new Thread(() -> {
			try (ServerSocket listening = silent; Socket download = listening.accept()) {
				release.await(5, TimeUnit.SECONDS);
				answered.set(true);
			} catch (Exception e) {
				// the test has ended
			}
		}).start();
		// setup and idle return before release is counted down, so a false answered shows the
		// screen opened without waiting for the reply. true would mean the screen waited out the
		// whole 5 s.
		Robolectric.buildActivity(screen).setup();
		shadowOf(Looper.getMainLooper()).idle();
		boolean early = answered.get();
		// Counting down lets the waiting thread finish and close the connection.
		release.countDown();
		return early;
	}

	@Test
	public void aParentBannerTappedTwiceOpensTheSameLink() throws Exception {
		startServer();
		ConstantData.isMultiEventApp = true;
		ActivityController<EventList> controller = Robolectric.buildActivity(EventList.class).setup();
		EventList events = controller.get();
		ImageView banner = (ImageView) events.findViewById(R.id.imgSponsoredBy);
		// The banner has rotated once before the two clicks. Both clicks open the same link, so a
		// click neither advances the banner nor uses it up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		banner.performClick();
		banner.performClick();
		String link = "http://adserver.example/clients/banner.php?url=www.fenwick.example&website_id=245&device_type=android&isTablet=false";
		assertEquals(link, shadowOf(events).getNextStartedActivity().getDataString());
		assertEquals(link, shadowOf(events).getNextStartedActivity().getDataString());

		// once the event list is gone, its banner rotates no more
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After destroy the banner still opens the last link it held.
		banner.performClick();
		assertEquals(link, shadowOf(events).getNextStartedActivity().getDataString());
	}

	@Test
	public void aLandingPageLinkWithItsOwnQueryStaysWhole() throws Exception {
		startServer();
		final LandingPage page = start(new Intent(RuntimeEnvironment.getApplication(), LandingPage.class)
				.putExtra("imageName", "banner_harbour.png").putExtra("url", "http://www.harbour.example/events?day=1&hall=2"));
		final ImageView image = (ImageView) page.findViewById(R.id.landingImage);
		assertTrue(waitUntil(() -> image.getBackground() != null));
		image.performClick();
		// The landing URL's own & is sent as %26 inside the url parameter. day=1&hall=2 therefore
		// stays one value instead of becoming a separate hall parameter of banner.php.
		assertEquals("http://banner-host.example/clients/banner.php?url=http://www.harbour.example/events?day=1%26hall=2&website_id=245&device_type=android&isTablet=false",
				shadowOf(page).getNextStartedActivity().getDataString());
	}
}
