package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Notes;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class MyShowNotesSearchTest extends AppTest {

	@After
	public void restoreUser() {
		ConstantData.user_id = "";
	}

	/** The signed-in user, as the screens read it back from the "login" preferences. */
	private static void signIn(String userId) {
		ConstantData.user_id = userId;
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("user_id", userId).commit();
	}

	private static Intent screen(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** The texts of the view of this id in each row of the list, rows joined with "; ". */
	private static String column(ListView list, int id) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(i == 0 ? "" : "; ").append(((TextView) row.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** Writes a note in the details screen's Notes tab and saves it, as the user does. */
	private static void writeNote(Activity details, String note) {
		TabHost tabs = (TabHost) details.findViewById(android.R.id.tabhost);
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
		signIn("101");
		writeNote(start(screen(SessionDetails2.class).putExtra("event_id", "101")), "Ask about the 50% rate");
		writeNote(start(speaker(2)), "Nordic VAT");

		MyNotesSelection kinds = start(screen(MyNotesSelection.class));
		ListView list = (ListView) kinds.findViewById(R.id.lstMyNotes);
		assertEquals("Schedule Notes; Exhibitor Notes; Speaker Notes; Attendee Notes", column(list, R.id.txtMenuName));

		list.performItemClick(null, 0, 0);
		MyNotes schedule = start(shadowOf(kinds).getNextStartedActivity());
		ListView notes = (ListView) schedule.findViewById(R.id.lstMyNotes);
		assertEquals("Schedule Notes", ((TextView) schedule.findViewById(R.id.txtNotesName)).getText().toString());
		// the session's note, then the sample personal event's
		assertEquals("Opening Keynote: The Tax Year Ahead; Lunch with the audit team", column(notes, R.id.txtTitle));
		assertEquals("Tuesday, Mar. 05  09:00 AM - 10:00 AM; Tuesday, Mar. 05  12:30 PM - 01:30 PM",
				column(notes, R.id.txtScheduledAt));
		assertEquals("Ask about the 50% rate; Book a table for four", column(notes, R.id.txtNotes));

		// the note edited in the speaker's details shows changed in the speaker notes
		writeNote(start(speaker(2)), "Nordic VAT rates");
		list.performItemClick(null, 2, 2);
		Intent speakerNotes = shadowOf(kinds).getNextStartedActivity();
		assertEquals("Speaker Notes", speakerNotes.getStringExtra("type"));
		notes = (ListView) ((MyNotes) start(speakerNotes)).findViewById(R.id.lstMyNotes);
		assertEquals("Sarah Lindqvist", column(notes, R.id.txtTitle));
		assertEquals("Nordic Tax LLP", column(notes, R.id.txtScheduledAt));
		assertEquals("Nordic VAT rates", column(notes, R.id.txtNotes));

		// Sync sends each kind; the server keeps them per user and item
		ShadowAlertDialog.reset();
		kinds.findViewById(R.id.customButton).performClick();
		final Notes kept = Notes.of(server);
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
		assertEquals("Error in syncing notes forSchedule\nError in syncing notes forExhibitor\n"
				+ "Error in syncing notes forSpeaker\nError in syncing notes forAttendees\n", dialogMessage());
	}
}
