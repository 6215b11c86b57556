/*
 * Tests for MyContacts opened the way MyShow opens it. They cover saved attendees and speakers
 * listed per tab, adding through the Add screen and removing with the delete icon, the Edit toggle
 * with no lists enabled, sharing the user's profile from a row, and attendee photos. Contacts go
 * in either through add, which round-trips through the list activity, or straight into the
 * database with DBImporter before the screen opens. Rows are read by asking the adapter for fresh
 * views, and the ids the tests set on ConstantData are cleared after each test.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** My Contacts: the attendees and speakers the user saved; remove one; share the own private profile from a row. */
@RunWith(RobolectricTestRunner.class)
public class MyContactsTest extends AppTest {

	/**
	 * Clears the user and attendee ids that some tests set, so each test starts signed out.
	 */
	@After
	public void signOut() {
		ConstantData.user_id = "";
		ConstantData.attendee_id = "";
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** MyContacts as MyShow starts it. */
	private static MyContacts openFromMyShow() throws Exception {
		// Passes the NEW_TASK flag and the isCalledFromMyShow extra exactly as MyShow passes them.
		return start(new Intent(app(), MyContacts.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("isCalledFromMyShow", true));
	}

	/**
	 * Asks the adapter for a fresh view with no view to reuse, so the row reflects the current
	 * data even though the list is never laid out.
	 */
	private static View row(MyContacts screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.lstMyContacts);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Joins "name - company" for every row with "; "; an empty list gives "".
	 */
	private static String rows(MyContacts screen) {
		ListView list = (ListView) screen.findViewById(R.id.lstMyContacts);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(screen, i);
			s.append(s.length() > 0 ? "; " : "").append(((TextView) row.findViewById(R.id.txtAttendeeName)).getText())
					.append(" - ").append(((TextView) row.findViewById(R.id.txtAttendeeCompany)).getText());
		}
		return s.toString();
	}

	/** Edit, then Add: ticks the row at position of the list (lstAttendee or lstSpeakers) and comes back. */
	private static void add(MyContacts screen, int listId, int position) throws Exception {
		// Add starts the list activity for a result. The helper runs that intent itself, ticks the
		// row's checkbox, then returns RESULT_CANCELED with no data. The tick alone has to save
		// the contact, and MyContacts has to reload when any result comes back.
		screen.findViewById(R.id.btnAddContact).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity list = start(intent);
		ListView rows = (ListView) list.findViewById(listId);
		rows.getAdapter().getView(position, null, rows).findViewById(R.id.chkbAddToMyContacts).performClick();
		shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void listsTheAttendeesAndSpeakersAddedAndRemovesOne() throws Exception {
		startServer();
		MyContacts screen = openFromMyShow();
		assertEquals("", rows(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoContacts).getVisibility());

		screen.findViewById(R.id.customButton).performClick();
		add(screen, R.id.lstAttendee, 1);
		add(screen, R.id.lstAttendee, 0);
		// Rows 1 and 0 were added in that order, yet Claire is listed before Tom, so the list
		// order doesn't follow the order they were added.
		assertEquals("Claire Adams - Harbour Accountancy; Tom Baker - Baker & Co", rows(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.txtNoContacts).getVisibility());

		screen.findViewById(R.id.btnSpeakers).performClick();
		// The Speakers tab shows only saved speakers, so it is empty although two attendees are
		// saved.
		assertEquals("", rows(screen));
		add(screen, R.id.lstSpeakers, 3);
		assertEquals("Sarah Lindqvist - Nordic Tax LLP", rows(screen));
		row(screen, 0).findViewById(R.id.imgDelete).performClick();
		assertEquals("", rows(screen));

		screen.findViewById(R.id.btnAttendees).performClick();
		// Deleting row 0 removes Claire, leaving Tom and showing the removal toast.
		row(screen, 0).findViewById(R.id.imgDelete).performClick();
		assertEquals("Tom Baker - Baker & Co", rows(screen));
		assertEquals("Removed from MyContacts", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editThenDoneKeepsTheRowArrowHarmlessAndEditWorksWithNoList() throws Exception {
		// Saves attendee 1 (Claire) directly for the empty user id left by signOut, with no Add
		// round trip.
		DBImporter db = new DBImporter(app()).open();
		db.addAttendeeToMyContacts(ConstantData.user_id, "1");
		db.close();
		MyContacts screen = openFromMyShow();
		ListView list = (ListView) screen.findViewById(R.id.lstMyContacts);
		View edit = screen.findViewById(R.id.customButton);
		edit.performClick();
		// A row built in edit mode is then reused as the view for position 0 after Done; tapping
		// its delete icon must not remove Claire.
		View recycled = row(screen, 0);
		edit.performClick();
		list.getAdapter().getView(0, recycled, list).findViewById(R.id.imgDelete).performClick();
		assertEquals("Claire Adams - Harbour Accountancy", rows(screen));

		// With both list flags off there is no list to add from, and pressing Edit must still not
		// fail.
		ConstantData.hasMyAttendees = ConstantData.hasMySpeakers = false;
		try {
			openFromMyShow().findViewById(R.id.customButton).performClick();
		} finally {
			ConstantData.hasMyAttendees = ConstantData.hasMySpeakers = true;
		}
	}

	@Test
	public void sharingMyPrivateProfileFromARowReloadsTheList() throws Exception {
		startServer();
		// Creates a server account for website 245 linked to attendee 7 and signs in as it, both
		// in ConstantData and in the login preferences.
		Store.Account kate = server.store.addAccount("245", "kate@example.org", "secret");
		kate.attendeeId = "7";
		ConstantData.user_id = String.valueOf(kate.userId);
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("user_id", ConstantData.user_id)
				.putString("attendee_id", "7").commit();
		DBImporter db = new DBImporter(app()).open();
		// Attendees 2 and 3 are saved; row 0 is attendee 2, Tom, whose address receives the
		// sharing mail.
		db.addAttendeeToMyContacts(ConstantData.user_id, "2");
		db.addAttendeeToMyContacts(ConstantData.user_id, "3");
		db.close();

		final MyContacts screen = openFromMyShow();
		assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.shareProfile).getVisibility());
		row(screen, 0).findViewById(R.id.shareProfile).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper by the confirm click, then polls until row 0
		// hides its share icon after the reload.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(waitUntil(() -> row(screen, 0).findViewById(R.id.shareProfile).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.shareProfile).getVisibility());
		assertEquals("Your contact details have been shared.", ShadowToast.getTextOfLatestToast());
		// The share preference holds JSON whose I_share records attendee 2, the one shared with.
		assertEquals("2", new JSONObject(app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("share", "")).getString("I_share"));
		assertEquals("tom.baker@example.org", server.store.outbox().get(0).to);
	}

	@Test
	public void withMyProfilePublicAttendeeRowsShowTheAttendeesPhotos() throws Exception {
		startServer();
		// The user is attendee 3, stored both in ConstantData and in the login preferences that
		// MyContacts reads.
		ConstantData.attendee_id = "3";
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("attendee_id", "3").commit();
		DBImporter db = new DBImporter(app()).open();
		db.addAttendeeToMyContacts(ConstantData.user_id, "1");
		db.addAttendeeToMyContacts(ConstantData.user_id, "2");
		db.close();

		MyContacts screen = openFromMyShow();
		// Claire's row fetches her photo, kept as "<id>_<the URL's file name>"
		row(screen, 0);
		assertTrue(waitUntil(() -> new File(ConstantData.DirectoryPath, "1_adams.png").exists()));
		// Tom's row keeps the default thumbnail resource instead of a downloaded photo.
		ImageView tom = (ImageView) row(screen, 1).findViewById(R.id.imgAttendee);
		assertEquals(R.drawable.speakers_thumb_default, shadowOf(tom.getDrawable()).getCreatedFromResId());
	}
}
