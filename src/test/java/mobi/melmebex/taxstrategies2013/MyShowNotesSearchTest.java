/*
 * Robolectric tests for the notes screens and note sync, the General Info menu, global search and
 * the My Show export. Tests sign in by setting ConstantData.user_id together with the "login"
 * preference, and restoreUser clears that and the poster flag after each test. Helpers turn list
 * rows into joined strings: column reads one view per row, search and open work on the search
 * results, and shown with texts flattens whole rows. Tests that reach the network call startServer
 * first, and sync or export results are awaited with waitUntil or waitForNextActivity.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;

import mobi.melmebex.taxstrategies2013.conference.FAQs;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.GlobalData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Notes;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class MyShowNotesSearchTest extends AppTest {

	@After
	public void restoreUser() {
		// These ConstantData fields are static. Resetting them keeps one test's sign-in or poster
		// flag from reaching the next test.
		ConstantData.user_id = "";
		ConstantData.hasPosters = false;
	}

	/** The signed-in user, as the screens read it back from the "login" preferences. */
	private static void signIn(String userId) {
		ConstantData.user_id = userId;
		// Both the static field and the login preference are set, because screens may read either
		// one. commit() writes the preference before the screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("user_id", userId).commit();
	}

	private static Intent screen(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** The texts of the view of this id in each row of the list, rows joined with "; ". */
	private static String column(ListView list, int id) {
		// Every row is built with getView and a null convert view, so each is inflated afresh. The
		// view with this id must be a TextView in every row.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A separator goes before every row except the first, so three rows a, b, c give "a;
			// b; c".
			s.append(i == 0 ? "" : "; ").append(((TextView) row.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** Writes a note in the details screen's Notes tab and saves it, as the user does. */
	private static void writeNote(Activity details, String note) {
		TabHost tabs = (TabHost) details.findViewById(android.R.id.tabhost);
		// The Notes tab is selected first because the text-note control and its editor are looked
		// up in the current tab's view. The save button is looked up on the activity itself.
		tabs.setCurrentTabByTag("Notes");
		tabs.getCurrentView().findViewById(R.id.tabsTextNote).performClick();
		((EditText) tabs.getCurrentView().findViewById(R.id.edtNotes)).setText(note);
		details.findViewById(R.id.saveNotesButton).performClick();
	}

	private static Intent speaker(int id) {
		return screen(SpeakerDetails2.class).putExtra("speaker_id", id);
	}

	@Test
	public void notesAreListedByKindShownAfterEachEditAndSyncedToTheServer() throws Exception {
		WebServer server = startServer();
		// Notes saved and synced from here on belong to user 101.
		signIn("101");
		writeNote(start(screen(SessionDetails2.class).putExtra("event_id", "101")), "Ask about the 50% rate");
		writeNote(start(speaker(2)), "Nordic VAT");

		MyNotesSelection kinds = start(screen(MyNotesSelection.class));
		ListView list = (ListView) kinds.findViewById(R.id.lstMyNotes);
		// The four kinds appear in a fixed order. Position 0 is Schedule and position 2 is
		// Speaker, and the clicks below rely on this.
		assertEquals("Schedule Notes; Exhibitor Notes; Speaker Notes; Attendee Notes", column(list, R.id.txtMenuName));

		list.performItemClick(null, 0, 0);
		MyNotes schedule = start(shadowOf(kinds).getNextStartedActivity());
		ListView notes = (ListView) schedule.findViewById(R.id.lstMyNotes);
		assertEquals("Schedule Notes", ((TextView) schedule.findViewById(R.id.txtNotesName)).getText().toString());
		// the session's note, then the sample personal event's
		assertEquals("Opening Keynote: The Tax Year Ahead; Lunch with the audit team", column(notes, R.id.txtTitle));
		// Each entry is a long weekday, a short month and day, two spaces, then a 12-hour start
		// and end.
		assertEquals("Tuesday, Mar. 05  09:00 AM - 10:00 AM; Tuesday, Mar. 05  12:30 PM - 01:30 PM",
				column(notes, R.id.txtScheduledAt));
		assertEquals("Ask about the 50% rate; Book a table for four", column(notes, R.id.txtNotes));

		// the note edited in the speaker's details shows changed in the speaker notes
		writeNote(start(speaker(2)), "Nordic VAT rates");
		// Position 2 starts MyNotes with the type extra naming the speaker kind.
		list.performItemClick(null, 2, 2);
		Intent speakerNotes = shadowOf(kinds).getNextStartedActivity();
		assertEquals("Speaker Notes", speakerNotes.getStringExtra("type"));
		notes = (ListView) ((MyNotes) start(speakerNotes)).findViewById(R.id.lstMyNotes);
		assertEquals("Sarah Lindqvist", column(notes, R.id.txtTitle));
		// For speaker notes the scheduled-at view holds the speaker's company rather than a time.
		assertEquals("Nordic Tax LLP", column(notes, R.id.txtScheduledAt));
		assertEquals("Nordic VAT rates", column(notes, R.id.txtNotes));

		// Sync sends each kind; the server keeps them per user and item
		ShadowAlertDialog.reset();
		kinds.findViewById(R.id.customButton).performClick();
		final Notes kept = Notes.of(server);
		// The sync finishes after the click returns, so the test waits until the server holds the
		// speaker note. Notes are then looked up by user, table and item id.
		assertTrue(waitUntil(() -> kept.note("101", "tb_user_speaker_notes", "2") != null));
		assertEquals("Nordic VAT rates", kept.note("101", "tb_user_speaker_notes", "2"));
		assertEquals("Ask about the 50% rate", kept.note("101", "tb_user_event_notes", "101"));
	}

	@Test
	public void aSyncTheServerRefusesNamesEachKindInTheErrorDialog() throws Exception {
		startServer();
		MyNotesSelection kinds = start(screen(MyNotesSelection.class));
		ShadowAlertDialog.reset();
		kinds.findViewById(R.id.customButton).performClick();
		// Every kind's failure becomes its own line in one dialog, in the fixed kind order, each
		// line ending in a newline.
		assertEquals("Error in syncing notes forSchedule\nError in syncing notes forExhibitor\n"
				+ "Error in syncing notes forSpeaker\nError in syncing notes forAttendees\n", dialogMessage());
	}


	@Test
	public void aSyncWithNoServerIsAnErrorAndTheNextGoodSyncShowsNoneOfIt() throws Exception {
		signIn("101");
		MyNotesSelection kinds = start(screen(MyNotesSelection.class));
		ShadowAlertDialog.reset();
		kinds.findViewById(R.id.customButton).performClick();
		// No server is running yet, so the first sync fails, starting with the Schedule kind.
		assertTrue(dialogMessage().startsWith("Error in syncing notes forSchedule\n"));
		startServer();
		kinds.findViewById(R.id.customButton).performClick();
		// After the server starts, the second sync's toast reports success.
		assertTrue(waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("success")));
	}

	@Test
	public void generalInfoListsVenuesAndFaqsAndEachOpensItsScreen() throws Exception {
		startServer();
		// fromHome opens the screen behind the home menu item with this label.
		Conference info = fromHome("General Info");
		ListView list = (ListView) info.findViewById(R.id.lstMainMenu);
		assertEquals("Venues; FAQs", column(list, R.id.txtMenuName));
		list.performItemClick(null, 0, 0);
		// Venues open the hotels map and FAQs open the FAQ list. Each is checked by the class name
		// of the started activity.
		assertEquals(EventHotelsOnMap.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(FAQs.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	/** Searches the term as the user does; the sections and their titles: "Header: title, title | ...". */
	private static String search(GlobalSearch screen, String term) {
		// Setting the text alone does not search; the IME search action runs it. The adapter mixes
		// String section headers with GlobalData results.
		EditText edit = (EditText) screen.findViewById(R.id.edtSearch);
		edit.setText(term);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListAdapter list = ((ListView) screen.findViewById(R.id.lstGlobal)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItem(i);
			// A header starts a new section after " | ". A result right after a header's colon
			// gets a space, any later one a comma. For example, headers A and B with results x and
			// y under A give "A: x, y | B:".
			if (item instanceof String)
				s.append(s.length() == 0 ? "" : " | ").append(item).append(":");
			else
				s.append(s.charAt(s.length() - 1) == ':' ? " " : ", ").append(((GlobalData) item).getTitle());
		}
		return s.toString();
	}

	/** Taps the result of this title; the screen it starts. */
	private static Intent open(GlobalSearch screen, String title) {
		ListView list = (ListView) screen.findViewById(R.id.lstGlobal);
		int at = 0;
		// The scan starts at position 0 and skips headers until it finds a GlobalData with this
		// title, so the title must be present. The method returns the next started intent, or null
		// when the click starts nothing.
		while (!(list.getAdapter().getItem(at) instanceof GlobalData) || !title.equals(((GlobalData) list.getAdapter().getItem(at)).getTitle()))
			at++;
		list.performItemClick(null, at, at);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String opens(Intent i) {
		// The intent becomes its activity's simple name followed by every extra value in sorted
		// key order, leaving out isInMyShow and show_map. For example, a date and an event_id
		// extra give "SessionDetails2 2013-03-05 101".
		return i.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " " + i.getExtras().keySet().stream()
				.sorted().filter(k -> !k.equals("isInMyShow") && !k.equals("show_map")).map(k -> i.getExtras().get(k).toString())
				.collect(java.util.stream.Collectors.joining(" "));
	}

	@Test
	public void globalSearchFindsEachKindInItsSectionAndOpensEachResult() throws Exception {
		startServer();
		GlobalSearch screen = fromHome("Search");
		// Every section is listed in a fixed order, with a no-records row where a kind has no
		// match. Lower-case "tax" matches "Tax" in titles, so matching ignores case.
		assertEquals("Schedule: Opening Keynote: The Tax Year Ahead | Exhibitors: Acme Tax Software, Brightline Tax Advisers"
				+ " | Speakers: Lindqvist, Sarah, Okafor, David | Attendees: Evans, Rhys, Morgan, Kate | Sponsors: The Tax Journal"
				+ " | Venues: No records found for this search | FAQs: Is there Wi-Fi?"
				+ " | Places to Eat: No records found for this search | Places to Visit: No records found for this search",
				search(screen, "tax"));
		assertEquals("SessionDetails2 2013-03-05 101", opens(open(screen, "Opening Keynote: The Tax Year Ahead")));
		assertEquals("ExhibitorDetails2 1", opens(open(screen, "Acme Tax Software")));
		assertEquals("SpeakerDetails2 2", opens(open(screen, "Lindqvist, Sarah")));
		assertEquals("AttendeeDetails2 4", opens(open(screen, "Evans, Rhys")));
		assertEquals("EventSponsorDetails2 14", opens(open(screen, "The Tax Journal")));
		assertEquals("FAQDetails 2 Is there Wi-Fi?", opens(open(screen, "Is there Wi-Fi?")));
		// The no-records row starts nothing, so open returns null.
		assertEquals(null, open(screen, "No records found for this search"));

		String found = search(screen, "st paul");
		// "st paul" matches a venue and a place to visit. Places to Visit is the last section.
		assertTrue(found, found.contains("| Venues: Grange St Paul's Hotel |") && found.endsWith("| Places to Visit: St Paul's Cathedral"));
		assertEquals("ShowEventHotelDetails2 31", opens(open(screen, "Grange St Paul's Hotel")));
		// A place opens with its id and a type value of "visit".
		assertEquals("ShowAddressForGreatPlaces 513 visit", opens(open(screen, "St Paul's Cathedral")));

		// a blank term shows the hint instead of the results
		search(screen, "   ");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtGlobalSearch).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.lstGlobal).getVisibility());
	}

	@Test
	public void withPostersOnTheSearchFindsPostersAndAParentOpensItsChildPosters() throws Exception {
		startServer();
		// The Posters section appears only while hasPosters is set. restoreUser clears it
		// afterwards.
		ConstantData.hasPosters = true;
		GlobalSearch screen = start(screen(GlobalSearch.class));
		String found = search(screen, "small");
		// Posters come right after Schedule. A parent poster opens ChildPoster with its date, id
		// and title.
		assertTrue(found, found.startsWith("Schedule: No records found for this search"
				+ " | Posters: Cash Basis for Small Traders, Small Business Posters |"));
		assertEquals("ChildPoster 2013-03-05 202 Small Business Posters", opens(open(screen, "Small Business Posters")));
	}

	@Test
	public void aVenueRowReusedFromOneWithoutAStateShowsTheState() throws Exception {
		GlobalSearch screen = start(screen(GlobalSearch.class));
		search(screen, "st");
		ListView list = (ListView) screen.findViewById(R.id.lstGlobal);
		View row = list.getAdapter().getView(venueAt(list, "Riverside Lodge"), null, list);
		// The row built for a venue without a state is passed back as the convert view for a venue
		// with one. The state label and its dot must be visible again on the reused row.
		row = list.getAdapter().getView(venueAt(list, "Grange St Paul's Hotel"), row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtState).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.stateDot).getVisibility());
	}

	private static int venueAt(ListView list, String title) {
		// Uses the same scan as open, but returns the position instead of clicking it.
		int at = 0;
		while (!(list.getAdapter().getItem(at) instanceof GlobalData) || !title.equals(((GlobalData) list.getAdapter().getItem(at)).getTitle()))
			at++;
		return at;
	}

	/** Every text of the list's rows, rows joined with "; ", once the list has its adapter. */
	private static String shown(Activity a, int listId) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		// Waits for a non-empty adapter, then flattens each row's visible texts. Rows are
		// separated by "; ".
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts(list.getAdapter().getView(i, null, list), s.append(i == 0 ? "" : "; "));
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		// The walk goes depth first. A visible TextView with text is appended, with a space unless
		// the buffer is empty or already ends in a space. Any other ViewGroup is searched child by
		// child, even when it is hidden. A hidden or empty TextView adds nothing.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
			s.append(s.length() == 0 || s.charAt(s.length() - 1) == ' ' ? "" : " ").append(((TextView) v).getText());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), s);
	}

	/** Taps the My Show button; the screen it starts. */
	private static <T extends Activity> T part(MyShow show, int button) throws Exception {
		show.findViewById(button).performClick();
		// The returned activity is built from the intent the button started, with its type chosen
		// by the caller.
		return start(shadowOf(show).getNextStartedActivity());
	}

	@Test
	public void myShowOpensWhatWasAddedAndExportsTheTickedParts() throws Exception {
		startServer();
		signIn("101");
		DBImporter db = new DBImporter(RuntimeEnvironment.getApplication()).open();
		// One entry goes into each My Show part for user 101. Notes are stored URL-encoded, and
		// event 201's note is exported below under the Poster type.
		db.addEventToMySchedule("101", "101");
		db.addExhibitorToMyBooths("101", "2");
		db.addPlaceToMyCity("101", "513");
		db.addAttendeeToMyContacts("101", "3");
		db.editEventNotes("101", Uri.encode("Ask about the rate"));
		db.editEventNotes("201", Uri.encode("Early adopters"));
		db.close();

		MyShow show = fromHome("My Show");
		assertTrue(shown(part(show, R.id.btnMySchedule), R.id.lstMySchedule).contains("Opening Keynote: The Tax Year Ahead"));
		assertTrue(shown(part(show, R.id.btnMyBooths), R.id.lstMyBooths).contains("Ledger & Co"));
		assertTrue(shown(part(show, R.id.btnMyCity), R.id.lstMyCity).contains("St Paul's Cathedral"));
		assertTrue(shown(part(show, R.id.btnMyContacts), R.id.lstMyContacts).contains("Anna Carter"));
		// The notes button opens the kind selection rather than a list.
		assertEquals(MyNotesSelection.class.getName(), part(show, R.id.btnMyNotes).getClass().getName());

		// Share: nothing ticked is refused; the ticked parts go into the file, which is mailed
		show.findViewById(R.id.customButton).performClick();
		// customButton shows the checkboxes for choosing which parts to share.
		assertEquals(View.VISIBLE, show.findViewById(R.id.chkMyBooths).getVisibility());
		show.findViewById(R.id.btnExport).performClick();
		assertEquals("Please select at least one MyShow component to share.", ShadowToast.getTextOfLatestToast());
		((CheckBox) show.findViewById(R.id.chkMySchedule)).setChecked(true);
		((CheckBox) show.findViewById(R.id.chkMyCity)).setChecked(true);
		((CheckBox) show.findViewById(R.id.chkMyBooths)).setChecked(true);
		((CheckBox) show.findViewById(R.id.chkMyContacts)).setChecked(true);
		((CheckBox) show.findViewById(R.id.chkMyNotes)).setChecked(true);
		show.findViewById(R.id.btnExport).performClick();
		// The export starts an activity whose EXTRA_INTENT holds the ACTION_SEND mail. The file it
		// attaches is read back through the stream Uri's path.
		Intent mail = waitForNextActivity(show).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Conference Guide MyShow", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The file holds one block per ticked part: a title line, a header line, then the rows.
		// Blocks are separated by a blank line. Quoting varies by part; in MyNotes only the
		// details field, which contains commas, is quoted.
		assertEquals("MySchedule\nTitle,Date,Start,End,Location,Room\n"
				+ "\"Opening Keynote: The Tax Year Ahead\",\"2013-03-05\",\"09:00\",\"10:00\",\"Exhibit Hall\",\"Theatre A\"\n"
				+ "\"Lunch with the audit team\",\"2013-03-05\",\"12:30\",\"13:30\",\"Sweetings, Queen Victoria St\",\"\"\n\n"
				+ "MyBooths\nName,Booth\n\"Ledger & Co\",\"B04\"\n\n"
				+ "MyCity\nName,Address,Phone,Type\n\"St Paul's Cathedral\",\"St Paul's Churchyard\",\"020 7246 8350\",Visit\n\n"
				+ "MyContacts\nType,Name,Company,Title,Email,Phone\n"
				+ "Attendee,\"Anna Carter\",\"Northgate Bank\",\"Head of Tax\",\"anna.carter@example.org\",\"07700 900103\"\n\n"
				+ "MyNotes\nType,Title,Details,Note\n"
				+ "Schedule,Opening Keynote: The Tax Year Ahead,\"Tuesday, Mar. 05  09:00 AM - 10:00 AM\",Ask about the rate\n"
				+ "Poster,Digital Accounts: Early Results,\"Tuesday, Mar. 05  12:00 PM - 01:00 PM\",Early adopters\n"
				+ "Personal Event,Lunch with the audit team,\"Tuesday, Mar. 05  12:30 PM - 01:30 PM\",Book a table for four\n",
				new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
