/*
 * Robolectric tests for the exhibitor screens: the sectioned exhibitor list with sorting and
 * search, an exhibitor's details with notes and booth lookup, My Booths, mailing handouts, the
 * code game, and scheduling a booth visit as a personal event and calendar entry. Screens are
 * reached from Home or started directly with extras. Results are checked in the views, in rows
 * read back through DBImporter, and in what the test server's store received. restore clears the
 * ConstantData statics that the game and the floor-plan lookup set, because statics outlive each
 * test. idle() advances the main looper so that ListView child views match adapter changes before
 * getChildAt reads them.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.GregorianCalendar;
import java.time.Duration;

import mobi.melmebex.game.GameExhibitorsList;
import mobi.melmebex.taxstrategies2013.conference.ExhibitorDetails2;
import mobi.melmebex.taxstrategies2013.conference.ExhibitorsList;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ExhibitorsListItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest extends AppTest {

	@After
	public void restore() {
		// The game flag makes the Exhibitors screen offer the game, and the floor-plan lookup sets
		// boothPixels, so both must go back to their defaults.
		ConstantData.hasExhibitorGame = false;
		ConstantData.boothPixels = null;
		ConstantData.boothPixelsList = null;
	}


	/** The rows of a sectioned list: section titles as they are, exhibitors by name. */
	private static String rows(ListView list) {
		// Each row ends with ";", so an empty list gives "". Items other than exhibitors, such as
		// section headers, are shown in brackets, for example "[Exhibitors];".
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			s.append(item instanceof ExhibitorsListItems ? ((ExhibitorsListItems) item).getName() : "[" + item + "]").append(';');
		}
		return s.toString();
	}

	private static ExhibitorsList exhibitors() throws Exception {
		final ExhibitorsList screen = fromHome("Exhibitors");
		final ListView list = (ListView) screen.findViewById(R.id.lstExhibitors);
		// The list fills in the background, so this waits for at least one row before handing the
		// screen back.
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return screen;
	}

	private static void search(Activity screen, String text) {
		EditText search = (EditText) screen.findViewById(R.id.edtSearch);
		search.setText(text);
		// The search runs through the keyboard's search action on the box; no button is pressed.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void exhibitorsAreListedInSectionsSortedSearchedAndOpened() throws Exception {
		ExhibitorsList screen = exhibitors();
		ListView list = (ListView) screen.findViewById(R.id.lstExhibitors);
		screen.findViewById(R.id.btnSortByName).performClick();
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// Sorted by name, the plain Exhibitors section is alphabetical, and the featured exhibitor
		// stays alone in its own section at the top.
		assertEquals("[Featured Exhibitors];Acme Tax Software;[Exhibitors];Brightline Tax Advisers;Ledger & Co;Northgate Payroll;", rows(list));
		screen.findViewById(R.id.btnSortByBooth).performClick();
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// Sorted by booth, only the first two rows of the Exhibitors section swap places, because
		// booth order differs from name order there.
		assertEquals("[Featured Exhibitors];Acme Tax Software;[Exhibitors];Ledger & Co;Brightline Tax Advisers;Northgate Payroll;", rows(list));

		// The search ignores case, since lower case "payroll" finds a capitalised name. It matches
		// names only: the featured exhibitor, whose category includes Payroll, is not found, and
		// its empty section header is dropped.
		search(screen, "payroll");
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("[Exhibitors];Northgate Payroll;", rows(list));
		// Position 1 is the first exhibitor below the header. The extra carries its stored id "4",
		// not its list position, and isInMyShow is false when the screen is opened from the full
		// list.
		list.performItemClick(null, 1, 1);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(ExhibitorDetails2.class.getName(), details.getComponent().getClassName());
		assertEquals("4", details.getStringExtra("exhibitor_id"));
		assertFalse(details.getBooleanExtra("isInMyShow", true));
	}


	private static ExhibitorDetails2 acmeFromTheList() throws Exception {
		ExhibitorsList screen = exhibitors();
		((ListView) screen.findViewById(R.id.lstExhibitors)).performItemClick(null, 1, 1);
		return start(shadowOf(screen).getNextStartedActivity());
	}

	/** The Notes tab's text view; a tap on it opens the note for editing. */
	private static TextView notesTab(ExhibitorDetails2 details) {
		TabHost tabs = (TabHost) details.findViewById(android.R.id.tabhost);
		// Selecting the tab by its "Notes" tag makes it current, so getCurrentView returns that
		// tab's content.
		tabs.setCurrentTabByTag("Notes");
		return (TextView) tabs.getCurrentView().findViewById(R.id.tabsTextNote);
	}

	@Test
	public void detailsShowTheContactKeepTheBoothAndNotesAndFindTheBooth() throws Exception {
		ExhibitorDetails2 details = acmeFromTheList();
		assertEquals("Acme Tax Software", text(details, R.id.txtName));
		assertEquals("A12", text(details, R.id.txtBooth));
		assertEquals("Software\nPayroll", text(details, R.id.txtCategory));
		assertEquals("Jane Porter", text(details, R.id.txtContact));
		assertEquals("Sales Director", text(details, R.id.txtContactTitle));
		assertEquals("EC4Y 1AA", text(details, R.id.txtZip));
		assertEquals(View.VISIBLE, details.findViewById(R.id.callExibitor).getVisibility());
		details.findViewById(R.id.callExibitor).performClick();
		// The call button shows the phone number in a dialog instead of dialling it.
		assertEquals("+44 20 7946 0001", dialogMessage());
		details.findViewById(R.id.webExibitor).performClick();
		assertEquals("http://www.acme.example", shadowOf(details).getNextStartedActivity().getDataString());

		// Add keeps it in My Booths
		details.findViewById(R.id.customButton).performClick();
		assertEquals("Remove", text(details, R.id.customButton));
		DBImporter db = new DBImporter(details).open();
		// Once the exhibitor has been added, the status query for id "1" returns one row.
		Cursor inMyBooths = db.getExhibitorStatus("1");
		assertEquals(1, inMyBooths.getCount());
		inMyBooths.close();
		db.close();

		// a note, kept encoded, reads back as typed
		notesTab(details).performClick();
		ShadowAlertDialog.reset();
		EditText note = (EditText) ((TabHost) details.findViewById(android.R.id.tabhost)).getCurrentView().findViewById(R.id.edtNotes);
		note.setText("Ask about 100% payroll cover");
		details.findViewById(R.id.saveNotesButton).performClick();
		// A new screen for the same id reads the note from storage. This proves the note was
		// saved, and the "%" in it survives the encoding.
		ExhibitorDetails2 again = start(new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetails2.class).putExtra("exhibitor_id", "1"));
		assertEquals("Ask about 100% payroll cover", notesTab(again).getText().toString());

		// the booth on the floor plan, with the booth's pixels from the list's CSV
		details.findViewById(R.id.MapIt).performClick();
		Intent plan = shadowOf(details).getNextStartedActivity();
		assertEquals(HallLayoutImage.class.getName(), plan.getComponent().getClassName());
		assertEquals("Exhibit Hall", plan.getStringExtra("floorPlanName"));
		assertEquals("floorplan_exhibit_hall.png", plan.getStringExtra("floorPlanImage"));
		assertEquals("A12", ConstantData.boothPixels.getBoothName());
	}

	@Test
	public void exhibitorLogosAreKeptApart() throws Exception {
		// The server supplies the logos, and the test waits for each one to download and show.
		startServer();
		final Activity acme = start(new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetails2.class).putExtra("exhibitor_id", "1"));
		assertTrue(waitUntil(() -> ((ImageView) acme.findViewById(R.id.exhibitorImage)).getDrawable() != null));
		final Activity ledger = start(new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetails2.class).putExtra("exhibitor_id", "2"));
		assertTrue(waitUntil(() -> ((ImageView) ledger.findViewById(R.id.exhibitorImage)).getDrawable() != null));
		// each logo is kept in its own file, though ExhibitorDetails2 names them all "0"
		assertTrue(new File(ConstantData.DirectoryPath, "0_acme.png").exists());
		assertTrue(new File(ConstantData.DirectoryPath, "0_ledger.png").exists());
	}

	@Test
	public void handoutsAreListedAndTheTickedOnesMailedNoneTickedIsRefused() throws Exception {
		startServer();
		ExhibitorDetails2 acme = start(new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetails2.class).putExtra("exhibitor_id", "1"));
		acme.findViewById(R.id.Handouts).performClick();
		Exhibitor_Handouts handouts = start(shadowOf(acme).getNextStartedActivity());
		ListView list = (ListView) handouts.findViewById(R.id.lstHandouts);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Acme product sheet", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtTitle)).getText().toString());

		// in export mode the send button shows only while a handout is ticked
		handouts.findViewById(R.id.customButton).performClick();
		View send = handouts.findViewById(R.id.btnsendMail);
		assertEquals(View.GONE, send.getVisibility());
		// Each item click toggles the tick, and the send button is shown only while at least one
		// handout is ticked.
		shadowOf(list).performItemClick(0);
		assertEquals(View.VISIBLE, send.getVisibility());
		shadowOf(list).performItemClick(0);
		assertEquals(View.GONE, send.getVisibility());

		// The handout is ticked again before sending.
		shadowOf(list).performItemClick(0);
		send.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.email)).setText("jo@example.org");
		ask.findViewById(R.id.done).performClick();
		// The mail is sent in the background, so the test waits for the success toast.
		assertTrue(waitUntil(() -> "Mail sent successfully.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("jo@example.org", server.store.outbox().get(0).to);
		// The body has one line per ticked handout: its title, ": ", and its file URL on the test
		// server, ending with a newline.
		assertEquals("Acme product sheet: " + server.baseUrl() + "clients/schedule_pdfs/245/acme_products.pdf\n", server.store.outbox().get(0).body);
		// After sending, the button reads Export again, which shows that export mode has ended.
		assertEquals("Export", text(handouts, R.id.customButton));
	}

	@Test
	public void myBoothsListsTheTickedBoothsAndRemovesOne() throws Exception {
		ExhibitorsList screen = exhibitors();
		ListView list = (ListView) screen.findViewById(R.id.lstExhibitors);
		// The list lays out its rows only after the looper runs, and until then getChildAt has
		// nothing to return.
		idle();
		// Acme (row 1) and Ledger & Co (row 3, by booth)
		list.getChildAt(1).findViewById(R.id.chkbAddToMyBooth).performClick();
		list.getChildAt(3).findViewById(R.id.chkbAddToMyBooth).performClick();

		final MyBooths booths = start(new Intent(RuntimeEnvironment.getApplication(), MyBooths.class));
		final ListView mine = (ListView) booths.findViewById(R.id.lstMyBooths);
		assertTrue(waitUntil(() -> mine.getAdapter() != null));
		assertEquals(2, mine.getAdapter().getCount());
		idle();
		assertEquals("Acme Tax Software", ((TextView) mine.getChildAt(0).findViewById(R.id.txtExhibitorName)).getText().toString());

		// The custom button switches My Booths to editing, which shows a delete icon on each row.
		booths.findViewById(R.id.customButton).performClick();
		idle();
		mine.getChildAt(0).findViewById(R.id.imgDelete).performClick();
		idle();
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals("Removed from MyBooths", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theGameTakesRightCodesAndSubmitsAnEntryAtTheMinimum() throws Exception {
		startServer();
		// With this flag set, opening Exhibitors offers the game in an alert dialog.
		ConstantData.hasExhibitorGame = true;
		ExhibitorsList screen = fromHome("Exhibitors");
		AlertDialog offer = null;
		// A loading dialog is also shown, so this loop keeps the last dialog shown that is not a
		// ProgressDialog.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (!(d instanceof android.app.ProgressDialog))
				offer = (AlertDialog) d;
		assertEquals("Would you like to play our Crack the Code Game?", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		final GameExhibitorsList game = start(shadowOf(screen).getNextStartedActivity());
		final ListView list = (ListView) game.findViewById(R.id.lstExhibitors);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		// The game screen opens with a start dialog, and play begins only after its button is
		// pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.startGameButton).performClick();
		// Brightline has no code, so it is not in the game
		assertEquals("[Featured Exhibitors];Acme Tax Software;[Exhibitors];Ledger & Co;Northgate Payroll;", rows(list));
		assertEquals("15 Points", text(game, R.id.scoreMin));

		// Codes are matched with case: the lower-case code is refused and the score stays at 0.
		assertFalse(typeCode(game, 1, "acme42"));
		assertEquals("Wrong Code, Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("0 Points", text(game, R.id.scoreTxt));
		assertTrue(typeCode(game, 1, "ACME42"));
		// The first solved code scores 10 points.
		assertEquals("10 Points", text(game, R.id.scoreTxt));
		// below the minimum there is no way to submit
		assertEquals(View.GONE, game.findViewById(R.id.submit_bar).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.score_bar).getVisibility());

		// The second solved code brings the total to 15, which equals the minimum and shows the
		// submit bar.
		assertTrue(typeCode(game, 3, "LEDGER"));
		assertEquals("15 Points", text(game, R.id.scoreTxt));
		assertEquals(View.VISIBLE, game.findViewById(R.id.submit_bar).getVisibility());
		game.findViewById(R.id.submitButton).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.edtFirstName)).setText("Ann");
		((EditText) form.findViewById(R.id.edtLastName)).setText("O'Neill");
		((EditText) form.findViewById(R.id.edtEmail)).setText("ann@example.com");
		form.findViewById(R.id.submitButton).performClick();
		assertTrue(waitUntil(() -> "Score submitted successfully.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, server.store.gameEntries().size());
		// The stored name has its apostrophe doubled, as SQL string literals escape it. The score
		// arrives as the string "15".
		assertEquals("Ann O''Neill", server.store.gameEntries().get(0).name);
		assertEquals("ann@example.com", server.store.gameEntries().get(0).email);
		assertEquals("15", server.store.gameEntries().get(0).score);
	}

	/** Runs the main looper on through a frame, so that lists lay out their rows again. */
	private static void idle() {
		// idleFor runs the tasks that are due within 100 ms, including layout, on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Taps the game row and types the code; whether the row came out solved. */
	private static boolean typeCode(GameExhibitorsList game, int position, String code) {
		ListView list = (ListView) game.findViewById(R.id.lstExhibitors);
		// The row view is passed so that the click opens that row's passcode box. The row is
		// fetched again after each idle, because the list may rebind or scroll and leave an older
		// view stale.
		list.performItemClick(row(list, position), position, position);
		idle();
		EditText passcode = (EditText) row(list, position).findViewById(R.id.passcode);
		assertEquals(View.VISIBLE, passcode.getVisibility());
		passcode.setText(code);
		passcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		// A visible right arrow on the row marks the code as accepted.
		return row(list, position).findViewById(R.id.arrowRight).getVisibility() == View.VISIBLE;
	}

	/** The row view of a list position (the list scrolls to the row being typed in). */
	private static View row(ListView list, int position) {
		// getChildAt counts only the visible rows. For example, with the first visible position at
		// 2, position 3 is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void pickDate(Activity screen, int year, int month, int day) {
		screen.findViewById(R.id.btnDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// As with Calendar, the month is counted from 0. The positive button then commits the
		// picked date to the screen's listener.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void pickTime(Activity screen, int id, int hour, int minute) {
		screen.findViewById(id).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aVisitIsScheduledThenEditedAndAnOffDayIsRefused() throws Exception {
		ExhibitorSchedule visit = start(new Intent(RuntimeEnvironment.getApplication(), ExhibitorSchedule.class)
				.putExtra("name", "Acme Tax Software").putExtra("booth", "A12"));
		assertEquals("Visit to : Acme Tax Software", text(visit, R.id.edtTitle));
		assertEquals("Booth no: A12", text(visit, R.id.edtLocation));
		// A day with no scheduled event is refused with a dialog, and the date button is left
		// empty.
		pickDate(visit, 2013, 2, 9);
		assertEquals("No event is scheduled on this date.Please enter valid date.", dialogMessage());
		assertEquals("", text(visit, R.id.btnDate));
		pickDate(visit, 2013, 2, 5);
		// An accepted date is shown in year-month-day form.
		assertEquals("2013-03-05", text(visit, R.id.btnDate));
		pickTime(visit, R.id.btnStartTime, 14, 0);
		pickTime(visit, R.id.btnEndTime, 14, 30);
		// Times are shown on a 12-hour clock with AM or PM, but stored on a 24-hour clock with
		// seconds, as the check below shows.
		assertEquals("2:30 PM", text(visit, R.id.btnEndTime));
		((EditText) visit.findViewById(R.id.edtNotes)).setText("Ask for a demo, 20% off");
		// Clears the earlier refusal dialog, so that only the submit's confirmation is left to
		// read.
		ShadowAlertDialog.reset();
		visit.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Personal event successfully added.", dialogMessage());

		DBImporter db = new DBImporter(visit).open();
		// getID is given the title encoded by Uri.encode, because titles are stored in that form.
		// The id is in column 0 of the result.
		Cursor c = db.getID(Uri.encode("Visit to : Acme Tax Software"));
		String id = c.getString(0);
		c.close();
		// Starting the screen with an "id" extra opens the stored event for editing instead of
		// creating a new one.
		ExhibitorSchedule edit = start(new Intent(RuntimeEnvironment.getApplication(), ExhibitorSchedule.class).putExtra("id", id));
		assertEquals("Booth no: A12", text(edit, R.id.edtLocation));
		assertEquals("2:00 PM", text(edit, R.id.btnStartTime));
		assertEquals("Ask for a demo, 20% off", text(edit, R.id.edtNotes));
		((EditText) edit.findViewById(R.id.edtLocation)).setText("Booth A12, Exhibit Hall");
		pickDate(edit, 2013, 2, 6);
		edit.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Personal event successfully updated.", dialogMessage());
		c = db.getPersonalEventDetails(id);
		// The location is stored URL-encoded, with spaces as %20 and the comma as %2C.
		assertEquals("Booth%20A12%2C%20Exhibit%20Hall", c.getString(c.getColumnIndex("event_location")));
		assertEquals("2013-03-06", c.getString(c.getColumnIndex("event_date")));
		// The end time picked earlier is unchanged by the date edit.
		assertEquals("14:30:00", c.getString(c.getColumnIndex("event_end_time")));
		c.close();
		db.close();
	}

	@Test
	public void afterEditAndDoneTheArrowKeepsTheBooth() throws Exception {
		DBImporter db = new DBImporter(RuntimeEnvironment.getApplication()).open();
		// The booth is added directly through DBImporter for ConstantData.user_id, without going
		// through the list.
		db.addExhibitorToMyBooths(ConstantData.user_id, "1");
		db.close();
		MyBooths booths = start(new Intent(RuntimeEnvironment.getApplication(), MyBooths.class));
		final ListView mine = (ListView) booths.findViewById(R.id.lstMyBooths);
		assertTrue(waitUntil(() -> mine.getAdapter() != null && mine.getChildCount() == 1));
		booths.findViewById(R.id.customButton).performClick();
		idle();
		// The first click turns editing on and the second turns it off. After that, a tap on the
		// row's delete icon must leave the booth stored.
		booths.findViewById(R.id.customButton).performClick();
		idle();
		mine.getChildAt(0).findViewById(R.id.imgDelete).performClick();
		idle();
		assertEquals("1", rows("SELECT exhibitor_id FROM tb_my_booths"));
	}

	@Test
	public void aNewVisitHasNoUpdateAndANoonVisitGoesToTheCalendarAtNoon() throws Exception {
		ExhibitorSchedule visit = start(new Intent(RuntimeEnvironment.getApplication(), ExhibitorSchedule.class)
				.putExtra("name", "Acme Tax Software").putExtra("booth", "A12"));
		// The Update button is hidden when no "id" extra is given.
		assertEquals(View.GONE, visit.findViewById(R.id.btnUpdate).getVisibility());
		pickDate(visit, 2013, 2, 5);
		pickTime(visit, R.id.btnStartTime, 12, 15);
		pickTime(visit, R.id.btnEndTime, 12, 45);
		visit.findViewById(R.id.btnSubmit).performClick();
		Intent calendar = shadowOf(visit).getNextStartedActivity();
		// The calendar Intent's begin time matches the picked day at 12:15 local time. The hour 12
		// stays 12 PM and does not become midnight, and the month argument 2 is counted from 0, as
		// in the picker.
		assertEquals(new GregorianCalendar(2013, 2, 5, 12, 15).getTimeInMillis(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
	}

	@Test
	public void sortingTheGameListDoesNotRepeatIt() throws Exception {
		// The game list is started directly, without the offer dialog or the start dialog.
		GameExhibitorsList game = start(new Intent(RuntimeEnvironment.getApplication(), GameExhibitorsList.class));
		final ListView list = (ListView) game.findViewById(R.id.lstExhibitors);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		game.findViewById(R.id.btnSortByBooth).performClick();
		// Sorting shows a loading dialog, and its closing marks the re-sorted list as ready.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(waitUntil(() -> !loading.isShowing()));
		// Each exhibitor appears once after the sort, and the exhibitor with no code is still left
		// out.
		assertEquals("[Featured Exhibitors];Acme Tax Software;[Exhibitors];Ledger & Co;Northgate Payroll;", rows(list));
	}
}
