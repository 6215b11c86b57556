/*
 * Exercises the conference schedule and speaker screens under Robolectric. It covers the daily
 * list with its date bar, search focus, track filter and sub-sessions, and adding sessions to My
 * Schedule, with calendar offers and a prompt on time overlap. It also covers session and speaker
 * details with notes, the sorted speaker search, surveys, handout mailing and the polling page.
 * Several tests first start the web server from AppTest and then check what reached its store.
 * ConstantData.user_id and isAddtoCalender are static and shared across tests, so the calendar
 * flag is captured when the test instance is built and both are reset after each test.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import standin.Store;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleSpeakersTest extends AppTest {

	/**
	 * JUnit builds a new instance for every test method, so this captures the flag before that
	 * test's body can change it.
	 */
	private final boolean addToCalendar = ConstantData.isAddtoCalender;

	@After
	public void restoreUser() {
		// user_id is cleared to an empty string rather than to a saved value, and the calendar
		// flag goes back to what was captured above.
		ConstantData.user_id = "";
		ConstantData.isAddtoCalender = addToCalendar;
	}



	/** The titles the list shows, one per row. */
	private static String titles(ListView list, int titleId) {
		// Joins the row titles the same way as in the poster tests, but the caller names the
		// TextView id, because speaker, survey and handout rows keep their title under different
		// ids. An empty adapter gives the empty string.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(i == 0 ? "" : "; ").append(((TextView) row.findViewById(titleId)).getText());
		}
		return s.toString();
	}

	/**
	 * Dispatches only a down event at (1,1), with no ACTION_UP, and the date arrows below are
	 * driven with it.
	 */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void scheduleShowsTheFirstDayChangesDayFiltersByTrackAndOpensSubSessions() throws Exception {
		// the user comes by touch, as from the home screen
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		final DailySessions schedule = fromHome("Schedule");
		final ListView list = (ListView) schedule.findViewById(R.id.lstDailySessions);
		// The list fills after the screen starts, so the test waits for four rows before reading
		// anything.
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
		// the date bar shows until the user goes to search, and again once the search is cleared
		View dateBar = schedule.findViewById(R.id.dateLayout);
		assertEquals(View.VISIBLE, dateBar.getVisibility());
		// Focus on the search field hides the date bar and clearSearchButton shows it again, and
		// the date checks that follow need it shown.
		schedule.findViewById(R.id.edtSearch).requestFocus();
		assertEquals(View.GONE, dateBar.getVisibility());
		schedule.findViewById(R.id.clearSearchButton).performClick();
		assertEquals(View.VISIBLE, dateBar.getVisibility());
		assertEquals("Tue., Mar 05", text(schedule, R.id.txt_date_event));
		assertEquals("Opening Keynote: The Tax Year Ahead; VAT Update; Cross-Border VAT Panel; Breakout Sessions",
				titles(list, R.id.txtScheduleTitle));

		touch(schedule.findViewById(R.id.date_right));
		assertEquals("Wed., Mar 06", text(schedule, R.id.txt_date_event));
		assertEquals("Transfer Pricing Workshop; Networking Reception", titles(list, R.id.txtScheduleTitle));
		touch(schedule.findViewById(R.id.date_left));
		// Back on the first day the count is 4 again, so the filter dialog starts from all
		// first-day sessions.
		assertEquals(4, list.getAdapter().getCount());

		schedule.findViewById(R.id.customButton).performClick();
		AlertDialog tracks = ShadowAlertDialog.getLatestAlertDialog();
		// Index 4 of the track dialog must be the VAT track for clickOnItem(4) to narrow the list
		// to one session.
		assertEquals("VAT", tracks.getListView().getAdapter().getItem(4));
		shadowOf(tracks).clickOnItem(4);
		assertEquals("VAT Update", titles(list, R.id.txtScheduleTitle));
		// Clearing the filter restores all four rows, so position 3 below is the parent session.
		schedule.findViewById(R.id.clearFilter).performClick();

		// Row 3 is a parent session, so a click starts the sub-session list with parentId "105"
		// instead of a details screen.
		list.performItemClick(null, 3, 3);
		Intent next = shadowOf(schedule).getNextStartedActivity();
		assertEquals("105", next.getStringExtra("parentId"));
		ChildDailySessions breakout = start(next);
		assertEquals("Breakout Sessions", text(breakout, R.id.parentEventName));
		assertEquals("Pensions and Savings; Capital Gains Clinic",
				titles((ListView) breakout.findViewById(R.id.lstDailySessions), R.id.txtScheduleTitle));
	}

	private static Intent details(String eventId) {
		// Builds the Intent for the details screen of one event, with event_id passed as a String.
		return new Intent(RuntimeEnvironment.getApplication(), SessionDetails2.class).putExtra("event_id", eventId);
	}


	private static boolean inMySchedule(String eventId) {
		// Looks for the id among the event_id values that the rows helper reads from
		// tb_my_schedule.
		return rows("SELECT event_id FROM tb_my_schedule").contains(eventId);
	}

	/** The calendar entry the screen offered: title, start and end (local time), place. */
	private static String calendarEntry(Activity a) {
		// Takes the next started Intent, which must be ACTION_EDIT, and formats its beginTime and
		// endTime millisecond extras with SimpleDateFormat in the JVM's default time zone. A
		// missing time extra falls back to 0. For the first session added below this gives "VAT
		// Update, 2013-03-05 10:30 to 2013-03-05 11:30, " followed by eventLocation.
		Intent i = shadowOf(a).getNextStartedActivity();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(Intent.ACTION_EDIT, i.getAction());
		return i.getStringExtra("title") + ", " + f.format(new Date(i.getLongExtra("beginTime", 0))) + " to "
				+ f.format(new Date(i.getLongExtra("endTime", 0))) + ", " + i.getStringExtra("eventLocation");
	}

	/**
	 * Adds a session from the list and a sub-session from its list, and checks the calendar Intent
	 * each one starts. It then adds an overlapping session from its details screen, where a
	 * conflict prompt must be confirmed first, and finally removes it again.
	 */
	@Test
	public void sessionsAreAddedFromTheListAndTheDetailsAndAnOverlapIsAskedAbout() throws Exception {
		// With this flag on, each add also starts a calendar Intent; restoreUser puts the flag
		// back afterwards.
		ConstantData.isAddtoCalender = true;
		final DailySessions schedule = fromHome("Schedule");
		final ListView list = (ListView) schedule.findViewById(R.id.lstDailySessions);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
		// VAT Update, 10:30-11:30
		View vat = list.getAdapter().getView(1, null, list);
		// Row 1 is built fresh and its check box is clicked, which adds event 102.
		vat.findViewById(R.id.chkSelSchedule).performClick();
		assertEquals("Added to MySchedule", ShadowToast.getTextOfLatestToast());
		assertTrue(inMySchedule("102"));
		// with add-to-calendar on the device calendar is offered it, so too a sub-session of a parent session
		assertEquals("VAT Update, 2013-03-05 10:30 to 2013-03-05 11:30, Conference Level - Room 1", calendarEntry(schedule));
		// Opens the sub-session list straight from an Intent with the parent extras that the
		// schedule passes, then ticks its first row without waiting.
		ChildDailySessions breakout = start(new Intent(RuntimeEnvironment.getApplication(), ChildDailySessions.class)
				.putExtra("parentId", "105").putExtra("parentDay", "2013-03-05").putExtra("parentName", "Breakout Sessions"));
		ListView sub = (ListView) breakout.findViewById(R.id.lstDailySessions);
		sub.getAdapter().getView(0, null, sub).findViewById(R.id.chkSelSchedule).performClick();
		assertEquals("Pensions and Savings, 2013-03-05 13:00 to 2013-03-05 14:00, Conference Level - Room 1", calendarEntry(breakout));

		// the Cross-Border VAT Panel, 10:45-11:45, overlaps it: the details screen asks first
		SessionDetails2 panel = start(details("108"));
		Button add = (Button) panel.findViewById(R.id.customButton);
		assertEquals("Add", add.getText().toString());
		// The panel starts at 10:45, before the 11:30 end of the session added above, so Add shows
		// a conflict dialog and nothing is saved until the positive button is pressed.
		add.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("The time for this event conflicts"));
		assertFalse(inMySchedule("108"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The save that follows the positive button is queued on the main looper, so the looper is
		// drained before the database and the button label are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inMySchedule("108"));
		assertEquals("Remove", add.getText().toString());
		// and the device calendar is offered the session
		assertEquals("Cross-Border VAT Panel, 2013-03-05 10:45 to 2013-03-05 11:45, Exhibit Hall - Theatre A", calendarEntry(panel));

		// the list, reloaded on the way back, shows it ticked
		schedule.onActivityResult(0, 0, null);
		assertTrue(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.chkSelSchedule)).isChecked());
		// The same button now reads Remove, and a second click takes 108 out again.
		add.performClick();
		assertFalse(inMySchedule("108"));
	}

	/** The content of the screen's tab of this tag. */
	private static View tab(Activity a, String tag) {
		// Switches the TabHost to the tab with that tag and returns its content view; the switch
		// stays in effect on the screen afterwards.
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag(tag);
		return tabs.getCurrentView();
	}

	/** Writes a note in the Notes tab and saves it. */
	private static void writeNote(Activity a, String note) {
		// The note text is clicked first to open it for editing, then the text is set and
		// saveNotesButton pressed. The save button is looked up on the activity, not inside the
		// tab.
		View notes = tab(a, "Notes");
		notes.findViewById(R.id.tabsTextNote).performClick();
		((EditText) notes.findViewById(R.id.edtNotes)).setText(note);
		a.findViewById(R.id.saveNotesButton).performClick();
	}

	@Test
	public void sessionDetailsShowTheSessionAndItsSpeakersAndKeepNotes() throws Exception {
		// The server is started before the screen is built.
		startServer();
		SessionDetails2 keynote = start(details("101"));
		assertEquals("Opening Keynote: The Tax Year Ahead", text(keynote, R.id.txtName));
		assertEquals("Tuesday, Mar 5", text(keynote, R.id.txtDate));
		// Start and end are two separate views whose texts joined read "09:00 - 10:00", so the
		// separator belongs to one of them.
		assertEquals("09:00 - 10:00", text(keynote, R.id.txtStartTime) + text(keynote, R.id.txtEndTime));
		assertEquals("Theatre A", text(keynote, R.id.txtRoom));

		LinearLayout people = (LinearLayout) tab(keynote, "Speakers").findViewById(R.id.speakerLayout);
		// Four children: a heading at 0 and people from 1 on. Clicking child 3 opens that person's
		// details.
		assertEquals(4, people.getChildCount());
		assertEquals("Chairs", ((TextView) people.getChildAt(0)).getText().toString());
		assertEquals("David Okafor", ((TextView) people.getChildAt(1).findViewById(R.id.txtMenuName)).getText().toString());
		assertEquals("Margaret Hughes", ((TextView) people.getChildAt(3).findViewById(R.id.txtMenuName)).getText().toString());
		people.getChildAt(3).performClick();
		SpeakerDetails2 hughes = start(shadowOf(keynote).getNextStartedActivity());
		assertEquals("Margaret Hughes", text(hughes, R.id.txtName));

		writeNote(keynote, "Ask about the 50% rate");
		// The note is stored URL-encoded, with spaces as %20 and % as %25, and a new details
		// screen shows it decoded.
		assertEquals("Ask%20about%20the%2050%25%20rate", rows("SELECT event_notes FROM tb_user_event_notes WHERE event_id='101'"));
		SessionDetails2 again = start(details("101"));
		assertEquals("Ask about the 50% rate", ((TextView) tab(again, "Notes").findViewById(R.id.tabsTextNote)).getText().toString());
	}

	@Test
	public void speakersAreSortedByNameAndTheSearchNarrowsThem() throws Exception {
		startServer();
		SpeakerList speakers = fromHome("Speakers");
		final ListView list = (ListView) speakers.findViewById(R.id.lstSpeakers);
		// The five speakers are sorted by surname and shown as "surname, first name".
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
		assertEquals("Brennan, Thomas; Cole, Anna; Hughes, Margaret; Lindqvist, Sarah; Okafor, David",
				titles(list, R.id.txtAttendeeName));

		((EditText) speakers.findViewById(R.id.edtSearch)).setText("sarah l");
		// A query of two parts keeps only the one speaker whose name matches both parts.
		assertEquals("Lindqvist, Sarah", titles(list, R.id.txtAttendeeName));
		((EditText) speakers.findViewById(R.id.edtSearch)).setText("o");
		// The single letter "o" leaves one speaker, although other shown names contain an o, so
		// the match is not a plain substring test over the whole name.
		assertEquals("Okafor, David", titles(list, R.id.txtAttendeeName));

		// The first row of the narrowed list is clicked, and the started Intent carries speaker_id
		// as an int, here 5.
		shadowOf(list).performItemClick(0);
		assertEquals(5, shadowOf(speakers).getNextStartedActivity().getIntExtra("speaker_id", 0));
	}

	@Test
	public void speakerDetailsShowBioAndSessionsAddToMyContactsAndKeepNotes() throws Exception {
		startServer();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerDetails2.class).putExtra("speaker_id", 2);
		SpeakerDetails2 lindqvist = start(i);
		final ImageView photo = (ImageView) lindqvist.findViewById(R.id.speakerImage);
		// The photo arrives in the background, so the test waits for a drawable.
		assertTrue(waitUntil(() -> photo.getDrawable() != null));
		assertEquals("Sarah Lindqvist", text(lindqvist, R.id.txtName));
		assertEquals("Nordic Tax LLP", text(lindqvist, R.id.txtCompany));
		assertEquals("Sarah leads the indirect tax team at Nordic Tax.",
				((TextView) tab(lindqvist, "Bio").findViewById(R.id.tabsTextNote)).getText().toString());

		LinearLayout sessions = (LinearLayout) tab(lindqvist, "Speaking At").findViewById(R.id.speakerLayout);
		assertEquals(2, sessions.getChildCount());
		assertEquals("Cross-Border VAT Panel", ((TextView) sessions.getChildAt(1).findViewById(R.id.txtMenuName)).getText().toString());
		sessions.getChildAt(0).performClick();
		// Clicking child 0 starts session details with event_id "102" as a String.
		assertEquals("102", shadowOf(lindqvist).getNextStartedActivity().getStringExtra("event_id"));

		Button add = (Button) lindqvist.findViewById(R.id.customButton);
		add.performClick();
		assertEquals("Remove", add.getText().toString());
		assertEquals("2", rows("SELECT contact_id FROM tb_my_contacts WHERE contact_type='speaker'"));
		// After the contact is added the speaker screen sets result code 333, read back through
		// the activity's shadow.
		assertEquals(333, shadowOf(lindqvist).getResultCode());

		writeNote(lindqvist, "Ask about Nordic VAT");
		// A new instance built from the same Intent shows the saved note.
		assertEquals("Ask about Nordic VAT", ((TextView) tab(start(i), "Notes").findViewById(R.id.tabsTextNote)).getText().toString());
	}

	@Test
	public void sessionAndSpeakerSurveysAreSentAndAnEmptyOneIsRefused() throws Exception {
		WebServer server = startServer();
		SessionDetails2 keynote = start(details("101"));
		keynote.findViewById(R.id.Survey).performClick();
		Survey survey = start(shadowOf(keynote).getNextStartedActivity());
		assertEquals("Opening Keynote: The Tax Year Ahead", text(survey, R.id.txtEventTitle));
		LinearLayout questions = (LinearLayout) survey.findViewById(R.id.lytSurveyQuestions);
		assertEquals(3, questions.getChildCount());
		// The submit button sits in the last of the three question children.
		View submit = questions.getChildAt(2).findViewById(R.id.btnSubmit);
		submit.performClick();
		// An empty submit only shows a toast, and the server store stays empty.
		assertTrue(waitUntil(() -> "Please Answer at least one Question.".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.store.surveyAnswers().isEmpty());

		// Each question row is a LinearLayout whose child 1 is the RadioGroup; the second option
		// is picked.
		RadioGroup useful = (RadioGroup) ((LinearLayout) questions.getChildAt(0)).getChildAt(1);
		assertEquals("Very useful", ((RadioButton) useful.getChildAt(0)).getText().toString());
		((RadioButton) useful.getChildAt(1)).performClick();
		submit.performClick();
		assertTrue(waitUntil(() -> survey.isFinishing()));
		Store.SurveyAnswer a = server.store.surveyAnswers().get(0);
		// A session answer is saved with speaker 0, question 3 and the chosen label. The speaker
		// answer below carries speaker 1 and question 5.
		assertEquals("101 0 3 Useful", a.eventId + " " + a.speakerId + " " + a.questionId + " " + a.answer);

		// the speakers tab lists those with a survey: Margaret Hughes, not the chair
		survey.findViewById(R.id.aboutthisspeakerButton).performClick();
		// One row shows here, for the one speaker who has a survey.
		ListView speakers = (ListView) survey.findViewById(R.id.listSpeakers);
		assertEquals("Margaret Hughes", titles(speakers, R.id.txtSpeakerName));
		shadowOf(speakers).performItemClick(0);
		SurveySpeaker hughes = start(shadowOf(survey).getNextStartedActivity());
		assertEquals("Fiscal Policy Institute", text(hughes, R.id.txtComapnyName));
		LinearLayout rating = (LinearLayout) ((LinearLayout) hughes.findViewById(R.id.lytSurveyQuestions)).getChildAt(0);
		((RadioButton) ((RadioGroup) rating.getChildAt(1)).getChildAt(0)).performClick();
		((LinearLayout) hughes.findViewById(R.id.lytSurveyQuestions)).getChildAt(1).findViewById(R.id.btnSubmit).performClick();
		// Waits until the speaker survey finishes after its submit, then reads the second stored
		// answer.
		assertTrue(waitUntil(() -> hughes.isFinishing()));
		a = server.store.surveyAnswers().get(1);
		assertEquals("101 1 5 Excellent", a.eventId + " " + a.speakerId + " " + a.questionId + " " + a.answer);
	}

	@Test
	public void handoutsAreListedAndTheTickedOnesMailedNoneTickedIsRefused() throws Exception {
		WebServer server = startServer();
		SessionDetails2 keynote = start(details("101"));
		keynote.findViewById(R.id.Handouts).performClick();
		Handouts handouts = start(shadowOf(keynote).getNextStartedActivity());
		ListView list = (ListView) handouts.findViewById(R.id.lstHandouts);
		assertEquals("Keynote slides; Budget summary", titles(list, R.id.txtTitle));

		// export mode: ticking and unticking the only handout hides the send button again
		handouts.findViewById(R.id.customButton).performClick();
		// In export mode the first item click ticks the handout and shows send, and a second click
		// unticks it and hides send again.
		View send = handouts.findViewById(R.id.btnsendMail);
		shadowOf(list).performItemClick(0);
		assertEquals(View.VISIBLE, send.getVisibility());
		shadowOf(list).performItemClick(0);
		assertEquals(View.GONE, send.getVisibility());

		// Ticks the first handout again so exactly one link is mailed.
		shadowOf(list).performItemClick(0);
		send.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.email)).setText("jo@example.org");
		// done sends the typed address. The outbox then holds one mail whose body is the handout
		// title, a colon and its full URL, ending in a newline.
		ask.findViewById(R.id.done).performClick();
		assertTrue(waitUntil(() -> server.store.outbox().size() == 1));
		Store.Mail mail = server.store.outbox().get(0);
		assertEquals("jo@example.org", mail.to);
		assertEquals("Keynote slides: " + server.baseUrl() + "clients/schedule_pdfs/245/keynote_slides.pdf\n", mail.body);
		assertTrue(waitUntil(() -> "Mail sent successfully.".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void pollingOpensTheSessionsPoll() throws Exception {
		// the signed-in user, as Splash keeps it (BaseActivity reads it back)
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("user_id", "101").commit();
		// The user id is written under "login" in the shared preferences before the screen is
		// built.
		SessionDetails2 keynote = start(details("101"));
		keynote.findViewById(R.id.polling).performClick();
		Polling polling = start(shadowOf(keynote).getNextStartedActivity());
		// The poll URL carries the event id, calltype=native, userid=101 and website_id, and
		// session 102 has no poll, so its polling link is hidden.
		assertEquals("https://www.app-vendor.example/mobileweb/apps/taxstrategies2013/polling.php?event_id=101"
				+ "&calltype=native&userid=101&website_id=245",
				shadowOf((WebView) polling.findViewById(R.id.poolingWebView)).getLastLoadedUrl());
		// a session without a poll has no polling link
		assertEquals(View.GONE, start(details("102")).findViewById(R.id.polling).getVisibility());
	}
}
