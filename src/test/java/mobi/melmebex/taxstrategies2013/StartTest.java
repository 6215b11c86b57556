package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void splashRegistersTheDeviceAndOpensHome() throws Exception {
		WebServer server = startServer();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = waitForNextActivity(splash);
		assertEquals(Home_Grid.class.getName(), next.getComponent().getClassName());

		assertEquals(1, server.store.accounts().size());
		String userId = String.valueOf(server.store.accounts().get(0).userId);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
		assertEquals(userId, prefs.getString("user_id", ""));
		assertTrue(server.store.deviceIds("245").contains(ConstantData.device_id));
		Home_Grid home = start(next);
		assertTrue(((GridView) home.findViewById(R.id.home_gridview)).getAdapter().getCount() > 0);

		// a second start with the saved login goes straight home without a new account
		splash = Robolectric.buildActivity(Splash.class).setup().get();
		next = waitForNextActivity(splash);
		assertEquals(Home_Grid.class.getName(), next.getComponent().getClassName());
		assertEquals(1, server.store.accounts().size());
	}

	@Test
	public void aKnownDeviceSignsInWhenRegistrationAnswersTwo() throws Exception {
		WebServer server = startServer();
		waitForNextActivity(Robolectric.buildActivity(Splash.class).setup().get());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", "");
		prefs.edit().clear().commit();

		Intent next = waitForNextActivity(Robolectric.buildActivity(Splash.class).setup().get());
		assertEquals(Home_Grid.class.getName(), next.getComponent().getClassName());
		assertEquals(1, server.store.accounts().size());
		assertEquals(userId, prefs.getString("user_id", ""));
	}

	@Test
	public void anEmptyRegistrationReplyIsALoginFailure() throws Exception {
		startServer().handle(WebServer.ANDROID + "registration.php", r -> "");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals("Invalid credentials. Please try again or check your internet connection.", dialogMessage());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
