/*
 * Drives the poster screens under Robolectric: the day-by-day poster list with its track filter, a
 * poster group's child list and its search, a poster's details with handouts and survey, and the
 * My Posters list with adding and removing. Each test sets the static ConstantData.hasPosters flag
 * before it runs and clears it after, because a static field otherwise carries over between tests
 * in the same JVM. Screens are reached from the home menu or from a built Intent. Each next screen
 * is made from the Intent the previous one recorded as started, so a click must come before the
 * getNextStartedActivity call that reads it.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostersTest extends AppTest {

	/**
	 * Runs before every test so the poster entries are offered from the start.
	 */
	@Before
	public void offerPosters() {
		ConstantData.hasPosters = true;
	}

	/**
	 * JUnit runs this even after a failed test, so the next test always starts with the flag
	 * false.
	 */
	@After
	public void restore() {
		ConstantData.hasPosters = false;
	}



	/** The titles the list shows, one per row. */
	static String titles(ListView list) {
		// Builds every row with a null convertView, so no recycled row can show an old title. Two
		// rows A and B give "A; B", one row gives "A", and an empty adapter gives the empty
		// string. getAdapter() must not be null, which is why callers first wait for the adapter.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(i == 0 ? "" : "; ").append(((TextView) row.findViewById(R.id.txtScheduleTitle)).getText());
		}
		return s.toString();
	}

	/**
	 * Sends only an ACTION_DOWN at (1,1), with the current uptime as both down time and event
	 * time. No ACTION_UP follows, so a plain click listener is not triggered by it.
	 */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Checks that the first day has two posters and that date_right and date_left move between
	 * days. It then checks that the fourth track in the filter leaves one group, and that tapping
	 * that group opens its child posters.
	 */
	@Test
	public void postersAreListedByDayAndTrackAndAGroupOpensItsPosters() throws Exception {
		PosterList posters = fromHome("Posters");
		final ListView list = (ListView) posters.findViewById(R.id.lstDailySessions);
		// The list fills in after the screen starts, so the test waits for the adapter to exist
		// and hold both first-day rows before reading titles.
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("Tue., Mar 05", text(posters, R.id.txt_date_event));
		assertEquals("Digital Accounts: Early Results; Small Business Posters", titles(list));
		touch(posters.findViewById(R.id.date_right));
		assertEquals("Wed., Mar 06", text(posters, R.id.txt_date_event));
		assertEquals("Carbon Levies Compared", titles(list));
		// Going back to the first day lets the track filter below work on its two posters.
		touch(posters.findViewById(R.id.date_left));

		posters.findViewById(R.id.customButton).performClick();
		AlertDialog tracks = ShadowAlertDialog.getLatestAlertDialog();
		// Index 3 is the fourth entry of the track dialog, and this assert fixes which track
		// clickOnItem(3) picks.
		assertEquals("Small Business", tracks.getListView().getAdapter().getItem(3));
		shadowOf(tracks).clickOnItem(3);
		assertEquals("Small Business Posters", titles(list));

		// A null view at position 0 still goes through the list's item-click listener, as a tap on
		// the only filtered row would.
		list.performItemClick(null, 0, 0);
		// The Intent recorded by the poster list is handed to start, so the group screen gets the
		// same extras a real tap passes.
		ChildPoster group = start(shadowOf(posters).getNextStartedActivity());
		assertEquals("Small Business Posters", text(group, R.id.parentEventName));
		assertEquals("Cash Basis for Small Traders; Simpler Expenses in Practice",
				titles((ListView) group.findViewById(R.id.lstDailySessions)));
	}

	/**
	 * Opens one poster's details straight from an Intent carrying event_id, isInMyShow and date.
	 * It then checks the board, the authors tab, the handouts list, and that the survey starts as
	 * a poster survey with two questions.
	 */
	@Test
	public void posterDetailsShowTheAuthorsHandoutsAndSurvey() throws Exception {
		PosterDetails poster = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PosterDetails.class)
				.putExtra("event_id", "201").putExtra("isInMyShow", false).putExtra("date", "2013-03-05"));
		assertEquals("Digital Accounts: Early Results", text(poster, R.id.txtName));
		assertEquals("Board P1", text(poster, R.id.txtRoom));
		TabHost tabs = (TabHost) poster.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("Speakers");
		LinearLayout authors = (LinearLayout) tabs.getCurrentView().findViewById(R.id.speakerLayout);
		// Authors are read from children 1 and 2 of speakerLayout, and child 0 is not checked.
		assertEquals("Anna Cole", ((TextView) authors.getChildAt(1).findViewById(R.id.txtMenuName)).getText().toString());
		assertEquals("Thomas Brennan", ((TextView) authors.getChildAt(2).findViewById(R.id.txtMenuName)).getText().toString());

		poster.findViewById(R.id.Handouts).performClick();
		Handouts handouts = start(shadowOf(poster).getNextStartedActivity());
		ListView files = (ListView) handouts.findViewById(R.id.lstHandouts);
		assertEquals("Poster PDF", ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.txtTitle)).getText().toString());

		// The handouts Intent was already taken from the started-activity queue above, so this
		// call returns the survey Intent.
		poster.findViewById(R.id.Survey).performClick();
		Intent survey = shadowOf(poster).getNextStartedActivity();
		assertTrue(survey.getBooleanExtra("is_poster", false));
		assertEquals(2, ((LinearLayout) start(survey).findViewById(R.id.lytSurveyQuestions)).getChildCount());
	}

	/**
	 * Starts with an empty My Posters and adds the first listed poster from the list that the add
	 * button opens. It then checks the poster shows with its times, that its details offer Remove,
	 * and that the row's delete icon removes it in edit mode.
	 */
	@Test
	public void aPosterTickedInTheListIsInMyPostersAndCanBeRemoved() throws Exception {
		MyPoster mine = fromHome("My Posters");
		final TextView none = (TextView) mine.findViewById(R.id.txtNoSchedules);
		assertTrue(waitUntil(() -> none.getVisibility() == View.VISIBLE));
		assertEquals("No Posters Available", none.getText().toString());

		// The edit button is pressed before the add button, and the poster list that the add
		// button starts is built from its recorded Intent.
		mine.findViewById(R.id.customButton).performClick();
		mine.findViewById(R.id.btnAddPlaces).performClick();
		PosterList posters = start(shadowOf(mine).getNextStartedActivity());
		final ListView list = (ListView) posters.findViewById(R.id.lstDailySessions);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// Clicking the check box on a freshly built first row adds that poster. The toast is the
		// only confirmation read here; My Posters is checked after the reload below.
		list.getAdapter().getView(0, null, list).findViewById(R.id.chkSelSchedule).performClick();
		assertEquals("Added to MySchedule", ShadowToast.getTextOfLatestToast());

		// Calling onActivityResult by hand plays the return from the poster list and makes My
		// Posters reload, with codes 0 and null data.
		mine.onActivityResult(0, 0, null);
		ListView myList = (ListView) mine.findViewById(R.id.lstMySchedule);
		assertEquals("Digital Accounts: Early Results", titles(myList));
		assertEquals("12:00PM - 1:00PM", ((TextView) myList.getAdapter().getView(0, null, myList)
				.findViewById(R.id.txtScheduleTimings)).getText().toString());
		myList.performItemClick(null, 0, 0);
		PosterDetails details = start(shadowOf(mine).getNextStartedActivity());
		assertEquals("Remove", ((Button) details.findViewById(R.id.customButton)).getText().toString());

		// in edit mode the row's icon removes it
		myList.getAdapter().getView(0, null, myList).findViewById(R.id.imgDelete).performClick();
		// The delete updates the adapter at once, so the count is already 0 before the next
		// reload.
		assertEquals("Removed from MyPosters", ShadowToast.getTextOfLatestToast());
		assertEquals(0, myList.getAdapter().getCount());
		// After the reload with nothing left, the empty message shows again.
		mine.onActivityResult(0, 0, null);
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	/**
	 * Searches the query "cash expenses", two words, and both child posters come back, one
	 * matching each word. A poster therefore needs to match only one of the words, not both.
	 */
	@Test
	public void aSearchOfTwoWordsFindsTheChildPostersOfEither() throws Exception {
		ChildPoster group = start(new Intent(RuntimeEnvironment.getApplication(), ChildPoster.class).putExtra("parentId", "202")
				.putExtra("parentDay", "2013-03-05").putExtra("parentName", "Small Business Posters"));
		EditText search = (EditText) group.findViewById(R.id.edtSearch);
		search.setText("cash expenses");
		// IME_ACTION_SEARCH acts as the keyboard's search key; setting the text alone is not what
		// this test relies on to filter.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Cash Basis for Small Traders; Simpler Expenses in Practice",
				titles((ListView) group.findViewById(R.id.lstDailySessions)));
	}

	/**
	 * Opens My Posters while it is empty and reloads it once in that state. It then inserts poster
	 * 201 straight through DBImporter and reloads again, and the list view must become visible
	 * after having been hidden for the empty state.
	 */
	@Test
	public void myPostersShowAPosterAddedAfterTheListWentEmpty() throws Exception {
		MyPoster mine = fromHome("My Posters");
		final TextView none = (TextView) mine.findViewById(R.id.txtNoSchedules);
		assertTrue(waitUntil(() -> none.getVisibility() == View.VISIBLE));
		mine.onActivityResult(0, 0, null);
		// The database is opened and closed around the single insert, and the first argument is an
		// empty string.
		DBImporter db = new DBImporter(RuntimeEnvironment.getApplication());
		db.open();
		db.addEventToMySchedule("", "201");
		db.close();
		mine.onActivityResult(0, 0, null);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lstMySchedule).getVisibility());
	}

	/**
	 * Turns edit mode on and off with customButton, rebinding the same row view each time the way
	 * the list recycles rows. It then clicks the row's imgDelete. Once Done is pressed the icon
	 * must no longer remove, so the count stays 1.
	 */
	@Test
	public void aMyPostersRowArrowAfterEditAndDoneDoesNotRemoveIt() throws Exception {
		MyPoster mine = fromHome("My Posters");
		final TextView none = (TextView) mine.findViewById(R.id.txtNoSchedules);
		assertTrue(waitUntil(() -> none.getVisibility() == View.VISIBLE));
		DBImporter db = new DBImporter(RuntimeEnvironment.getApplication());
		db.open();
		db.addEventToMySchedule("", "201");
		db.close();
		mine.onActivityResult(0, 0, null);
		ListView myList = (ListView) mine.findViewById(R.id.lstMySchedule);
		View row = myList.getAdapter().getView(0, null, myList);
		mine.findViewById(R.id.customButton).performClick();
		// Passing the earlier row as convertView makes the adapter rebind that same view in edit
		// mode, so whatever this pass leaves on the view is what the last getView sees.
		myList.getAdapter().getView(0, row, myList);
		mine.findViewById(R.id.customButton).performClick();
		myList.getAdapter().getView(0, row, myList).findViewById(R.id.imgDelete).performClick();
		assertEquals(1, myList.getAdapter().getCount());
	}
}
