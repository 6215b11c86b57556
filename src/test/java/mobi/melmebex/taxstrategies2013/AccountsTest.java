/*
 * Drives the sign-in screens under Robolectric against a local test web server: login validation
 * and failures, the forgot-password mail, the Splash routing that follows registration, and the
 * choice of an event in a multi-event app. Each test flips static ConstantData flags, starts the
 * server (which also points the app's URLs at it), clicks through the activities and waits for
 * dialogs or started activities with the AppTest helpers. The flags outlive a test because they
 * are static, so restoreFlags puts them back after every test.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

	/**
	 * ConstantData fields are static and keep their values across tests in the same run. Each flag
	 * set here is therefore reset, and website_id goes back to "245" because the multi-event test
	 * leaves it at "247".
	 */
	@After
	public void restoreFlags() {
		ConstantData.hasLogin = false;
		ConstantData.hasRegistration = false;
		ConstantData.isMultiEventApp = false;
		ConstantData.website_id = "245";
	}

	/**
	 * Callers pass null for the password when a screen is filled by email alone, so the password
	 * field is never looked up there.
	 */
	private static void fill(Activity a, String email, String password) {
		((EditText) a.findViewById(R.id.edtEmail)).setText(email);
		if (password != null) {
			((EditText) a.findViewById(R.id.edtPassword)).setText(password);
		}
	}

	@Test
	public void loginChecksTheCredentials() throws Exception {
		WebServer server = startServer();
		// The account is stored under website id "245", the id restoreFlags keeps as the app's
		// website_id, so the login below finds it.
		server.store.addAccount("245", "ann@example.org", "secret");
		ConstantData.hasLogin = true;
		Login login = Robolectric.buildActivity(Login.class).setup().get();

		fill(login, "ann@example", "secret");
		login.findViewById(R.id.btnLogin).performClick();
		// dialogMessage clears the latest dialog after reading it, so each later call sees only
		// the dialog raised by the next click.
		assertEquals("Please enter valid Email/Password.", dialogMessage());

		fill(login, "ann@example.org", "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(dialogMessage().startsWith("Invalid credentials."));

		fill(login, "ann@example.org", "secret");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(Home_Grid.class.getName(), waitForNextActivity(login).getComponent().getClassName());
		// A successful login starts Home_Grid and keeps the server's numeric user id in
		// ConstantData.user_id as a string.
		assertEquals(String.valueOf(server.store.account("245", "ann@example.org").userId), ConstantData.user_id);
	}

	@Test
	public void loginFailsOnAServerErrorPage() throws Exception {
		startServer();
		// startServer set the field server, and the app's request path is then moved to a path the
		// server does not serve. The reply is an error page, and it must be reported like wrong
		// credentials.
		ConstantData.url = server.baseUrl() + "missing/";
		ConstantData.hasLogin = true;
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		fill(login, "ann@example.org", "secret");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(dialogMessage().startsWith("Invalid credentials."));
		// No next activity means the login screen stayed open after the failure.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordMailsRegisteredEmailsOnly() throws Exception {
		WebServer server = startServer();
		server.store.addAccount("245", "ann@example.org", "secret");
		ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();

		fill(screen, "ann@example.org", null);
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Your password has been sent to the email address you entered.", dialogMessage());
		assertEquals("ann@example.org", server.store.outbox().get(0).to);

		fill(screen, "bob@example.org", null);
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("This email is not registered.", dialogMessage());
		// The unregistered address adds nothing to the outbox, which still holds only the first
		// mail.
		assertEquals(1, server.store.outbox().size());
	}

	@Test
	public void registrationLeadsToLoginAndSplashRemembersIt() throws Exception {
		WebServer server = startServer();
		ConstantData.hasRegistration = true;
		// With registration enabled and no account yet, Splash sends a first run to Registration.
		Intent next = waitForNextActivity(Robolectric.buildActivity(Splash.class).setup().get());
		assertEquals(Registration.class.getName(), next.getComponent().getClassName());

		Registration registration = start(next);
		fill(registration, "new@example.org", "pass1");
		registration.findViewById(R.id.btnRegister).performClick();
		next = waitForNextActivity(registration);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		// Login is told by the screenName extra that it was reached from Registration.
		assertEquals("Registration", next.getStringExtra("screenName"));
		assertEquals("pass1", server.store.account("245", "new@example.org").password);

		// A second Splash goes straight to Login, so the completed registration persists past the
		// first run.
		next = waitForNextActivity(Robolectric.buildActivity(Splash.class).setup().get());
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void multiEventListOpensTheChosenEvent() throws Exception {
		startServer();
		ConstantData.isMultiEventApp = true;
		Intent next = waitForNextActivity(Robolectric.buildActivity(Splash.class).setup().get());
		assertEquals(EventList.class.getName(), next.getComponent().getClassName());

		EventList events = start(next);
		ListView list = (ListView) events.findViewById(R.id.lstEvents);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second of the two events the server lists; choosing it sets website_id
		// to "247" and stores its city in the "login" preferences.
		shadowOf(list).performItemClick(1);
		Home_Grid home = start(waitForNextActivity(events));
		assertEquals("247", ConstantData.website_id);
		assertEquals("Boston", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getString("city_name", ""));
		// the city item of the first home screen after the choice
		assertEquals("Boston", ((GridView) home.findViewById(R.id.home_gridview)).getAdapter().getItem(8));
	}
}
