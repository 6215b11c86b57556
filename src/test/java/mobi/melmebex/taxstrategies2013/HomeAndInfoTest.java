/*
 * Tests for the home grid and the info screens. Grid items open Settings and Support with their
 * extras, and the grid's labels follow ConstantData feature flags. Game and My Profile are routed
 * by whether an attendee id is stored. Settings are written to the database and reloaded on a new
 * start through Splash. The About and Support tabs swap their text. Each test that flips a static
 * flag puts it back in a finally block, so the other tests see hasCity, hasAttendees,
 * isPushEnabled and isAddtoCalender on, and posters, game and profile off.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import mobi.melmebex.game.GameExhibitorsList;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.home.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeAndInfoTest extends AppTest {

	@Test
	public void homeItemsOpenTheirScreens() {
		Home_Grid home = Robolectric.buildActivity(Home_Grid.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		// Settings, Feedback and About come last
		int settingsAt = grid.getAdapter().getCount() - 3;
		assertEquals("Settings", grid.getAdapter().getItem(settingsAt));
		assertEquals("About", grid.getAdapter().getItem(grid.getAdapter().getCount() - 1));

		// Clicking with a null view still fires the grid's listener, which starts Settings with
		// the push flag as an extra.
		grid.performItemClick(null, settingsAt, settingsAt);
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.hasExtra("isPushEnabled"));

		// The Feedback item opens Support rather than a screen of its own, passing imgPowered as
		// the string "false".
		grid.performItemClick(null, settingsAt + 1, settingsAt + 1);
		Intent feedback = shadowOf(home).getNextStartedActivity();
		assertEquals(Support.class.getName(), feedback.getComponent().getClassName());
		assertEquals("false", feedback.getStringExtra("imgPowered"));
	}

	/**
	 * Builds a fresh Home_Grid on each call, so the labels reflect the flags as they are at that
	 * moment; labels are joined with ", ".
	 */
	private static String homeLabels() {
		GridView grid = (GridView) Robolectric.buildActivity(Home_Grid.class).setup().get().findViewById(R.id.home_gridview);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			labels.append(i == 0 ? "" : ", ").append(grid.getAdapter().getItem(i));
		}
		return labels.toString();
	}

	@Test
	public void homeOffersTheItemsWhoseFlagsAreOn() {
		// Default set: Attendees and London are shown; posters, game and profile are hidden.
		assertEquals("Schedule, Speakers, Exhibitors, Attendees, Sponsors, My Show, General Info, Floor Plans, London, Alerts,"
				+ " News, Social, Surveys, Search, Settings, Feedback, About", homeLabels());
		// Against the default, Posters and My Posters follow Sponsors, Game and My Profile come
		// before My Show, and London and Attendees drop out.
		ConstantData.hasPosters = true;
		ConstantData.hasExhibitorGame = true;
		ConstantData.hasMyProfile = true;
		ConstantData.hasCity = false;
		ConstantData.hasAttendees = false;
		try {
			assertEquals("Schedule, Speakers, Exhibitors, Sponsors, Posters, My Posters, Game, My Profile, My Show, General Info,"
					+ " Floor Plans, Alerts, News, Social, Surveys, Search, Settings, Feedback, About", homeLabels());
		} finally {
			ConstantData.hasPosters = false;
			ConstantData.hasExhibitorGame = false;
			ConstantData.hasMyProfile = false;
			ConstantData.hasCity = true;
			ConstantData.hasAttendees = true;
		}
	}

	@Test
	public void gameAndMyProfileItemsOpenTheirScreens() throws Exception {
		startServer();
		ConstantData.hasExhibitorGame = true;
		ConstantData.hasMyProfile = true;
		try {
			assertEquals(GameExhibitorsList.class, fromHome("Game").getClass());
			assertEquals(Profile.class, fromHome("My Profile").getClass());
			// Once an attendee id is stored in the login preferences, My Profile opens ViewProfile
			// instead of the Profile form.
			RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("attendee_id", "7").commit();
			assertEquals(ViewProfile.class, fromHome("My Profile").getClass());
		} finally {
			ConstantData.hasExhibitorGame = false;
			ConstantData.hasMyProfile = false;
		}
	}

	@Test
	public void settingsAreKeptAcrossANewStart() throws Exception {
		startServer();
		Settings settings = fromHome("Settings");
		((ToggleButton) settings.findViewById(R.id.toggleButton1)).performClick();
		((ToggleButton) settings.findViewById(R.id.toggleBtnAddToCal)).performClick();
		// Both toggles were switched off, so the user's settings row for website 245 holds "0" for
		// add_to_calendar.
		assertEquals("0", rows("SELECT add_to_calendar FROM tb_user_settings WHERE website_id='245'"));
		try {
			// a new start: Splash, then the home screen's refresh of the settings
			ConstantData.isPushEnabled = true;
			ConstantData.isAddtoCalender = true;
			// Starts Splash, then runs whatever activity it starts next, which brings up the home
			// screen's refresh of the settings.
			start(waitForNextActivity(Robolectric.buildActivity(Splash.class).setup().get()));
			assertFalse(ConstantData.isPushEnabled);
			assertFalse(ConstantData.isAddtoCalender);
			settings = fromHome("Settings");
			assertFalse(((ToggleButton) settings.findViewById(R.id.toggleButton1)).isChecked());
			assertFalse(((ToggleButton) settings.findViewById(R.id.toggleBtnAddToCal)).isChecked());
			// Checked again after Settings opens, so displaying the toggles doesn't turn push back
			// on.
			assertFalse(ConstantData.isPushEnabled);
		} finally {
			ConstantData.isPushEnabled = true;
			ConstantData.isAddtoCalender = true;
		}
	}

	@Test
	public void aboutTabsReadTheDatabaseAndPoweredByOpensIt() {
		// About opens on the welcome text; each tab button replaces the text in the same TextView.
		AboutMelmeBex about = Robolectric.buildActivity(AboutMelmeBex.class).setup().get();
		TextView text = (TextView) about.findViewById(R.id.txtAboutMelmeBex);
		assertTrue(text.getText().toString().startsWith("Welcome to Annual Conference 2013"));
		about.findViewById(R.id.btnAboutUs).performClick();
		assertTrue(text.getText().toString().contains("organisers"));
		about.findViewById(R.id.btnAboutthisApp).performClick();
		assertTrue(text.getText().toString().contains("city guide"));

		Home_Grid home = Robolectric.buildActivity(Home_Grid.class).setup().get();
		// The powered-by image on the home screen opens About.
		home.findViewById(R.id.poweredby).performClick();
		assertEquals(AboutMelmeBex.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackTabsSwitch() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Support.class).putExtra("imgPowered", "false");
		Support support = Robolectric.buildActivity(Support.class, i).setup().get();
		TextView title = (TextView) support.findViewById(R.id.topNavigation_txtViewName);
		assertEquals("SUPPORT", title.getText().toString());
		// touch sends only a press, so these tabs must switch on touch down, not on a completed
		// click.
		touch((Button) support.findViewById(R.id.feedbackButton));
		assertEquals("FEEDBACK", title.getText().toString());
		touch((Button) support.findViewById(R.id.learnmoreButton));
		assertEquals("LEARN MORE", title.getText().toString());
	}

	@Test
	public void supportOpensOnItsSupportTabWithoutTheTabExtra() {
		// Without the tab extra, Support falls back to its Support tab.
		Support support = Robolectric.buildActivity(Support.class).setup().get();
		assertEquals("SUPPORT", text(support, R.id.topNavigation_txtViewName));
	}

	/**
	 * Sends a lone ACTION_DOWN at (1, 1) with no ACTION_UP, so the button never sees a full click.
	 */
	private static void touch(Button b) {
		long t = android.os.SystemClock.uptimeMillis();
		b.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
	}
}
