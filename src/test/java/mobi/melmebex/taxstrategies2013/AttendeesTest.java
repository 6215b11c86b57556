/*
 * Tests the attendee features. Some tests run on the app's sample database alone, reached through
 * fromHome or start. Others start the local test web server, register accounts whose attendeeId
 * ties them to a sample attendee, and set the signed-in user with signIn. Each test acts through
 * the screens and then checks three things: views, the server's records (the mail outbox, and the
 * profiles and meetings maps), and rows of the app's SQLite database read with column. The feature
 * flags and the signed-in ids are static ConstantData fields, which restoreFlags resets after
 * every test.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.Attendees;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Attendees, attendee details, profile, QR code, email, meeting requests and direct messages. */
@RunWith(RobolectricTestRunner.class)
public class AttendeesTest extends AppTest {

	@After
	public void restoreFlags() {
		// These flags and ids are static, so a value set by one test would otherwise change the
		// screens of the next.
		ConstantData.hasMyProfile = false;
		ConstantData.hasBlindMail = false;
		ConstantData.hasMessaging = false;
		ConstantData.hasMatchmaking = false;
		// user_id and attendee_id go back to empty because signIn and some tests set them
		// directly.
		ConstantData.user_id = "";
		ConstantData.attendee_id = "";
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stand-in's account of a user whose profile is the sample attendee attendeeId. */
	private Store.Account account(String email, String attendeeId) {
		// The account is made under website id "245" and then linked to a sample attendee. It is
		// returned so callers can read the userId the server assigned.
		Store.Account a = server.store.addAccount("245", email, "secret");
		a.attendeeId = attendeeId;
		return a;
	}

	/** The signed-in user, as Login and BaseActivity keep it. */
	private static void signIn(Store.Account a) {
		ConstantData.user_id = String.valueOf(a.userId);
		ConstantData.attendee_id = a.attendeeId;
		// commit() writes the preferences synchronously, so an activity started right after reads
		// the new ids.
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("user_id", ConstantData.user_id)
				.putString("attendee_id", a.attendeeId).commit();
	}

	private static Intent details(String attendeeId, boolean inMyContacts) {
		// With isInMyShow true, the details screen opens as for an attendee already in My
		// Contacts; the notes test reopens that way to read the saved note.
		return new Intent(app(), AttendeeDetails2.class).putExtra("attendee_id", attendeeId).putExtra("isInMyShow", inMyContacts);
	}

	private static String name(ListView list, int position) {
		// Adapter items are Attendees objects, whose names the list shows as "Last, First".
		return ((Attendees) list.getAdapter().getItem(position)).getName();
	}


	/**
	 * Setting the text is enough to refilter the list: the assertions that follow read the adapter
	 * without idling the looper.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String column(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("taxstrategies2013.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = db.rawQuery(sql, null);
		// Only the first column of the first row is read, and null is returned when the query
		// finds no row.
		String value = c.moveToFirst() ? c.getString(0) : null;
		db.close();
		return value;
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN at (1, 1) is dispatched; the date and time fields open their pickers
		// on that touch, and the caller then reads the latest dialog.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Presses the dialog's positive button (its click reaches the listener through the looper). */
	private static void confirm(AlertDialog dialog) {
		// Without idling the main looper, the picker or confirmation listener would not yet have
		// run when the test checks its effect.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void attendeeListFiltersByNameAndOpensDetailsThatHidePrivateContacts() throws Exception {
		AttendeeList screen = fromHome("Attendees");
		ListView list = (ListView) screen.findViewById(R.id.lstAttendee);
		// All seven sample attendees show, sorted by last name.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Adams, Claire", name(list, 0));

		type(screen, R.id.edtSearch, "an");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Carter, Anna", name(list, 0));
		// A two-word query narrows the list to one row, so the words are matched against first and
		// last name together.
		type(screen, R.id.edtSearch, "anne s");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Smith, Anne", name(list, 0));

		type(screen, R.id.edtSearch, "Baker");
		shadowOf(list).performItemClick(0);
		AttendeeDetails2 tom = start(shadowOf(screen).getNextStartedActivity());
		assertEquals("Tom Baker", text(tom, R.id.txtName));
		// The attendee found by the search keeps private contacts, so the message and call actions
		// are hidden; attendee 1's stay visible and the office phone gets a "(W)" suffix.
		assertEquals(View.GONE, tom.findViewById(R.id.sendMessageAttendee).getVisibility());
		assertEquals(View.GONE, tom.findViewById(R.id.callAttendee).getVisibility());
		AttendeeDetails2 claire = start(details("1", false));
		assertEquals(View.VISIBLE, claire.findViewById(R.id.sendMessageAttendee).getVisibility());
		assertEquals("020 7946 0101 (W)", text(claire, R.id.txtOfficePhone));
	}

	@Test
	public void topBarKeepsHelpAtTheRightAndHidesTheButtonAScreenDoesNotUse() throws Exception {
		AttendeeList screen = fromHome("Attendees");
		View help = screen.findViewById(R.id.helpButton);
		assertTrue(help.getLeft() > screen.findViewById(R.id.homeButton).getRight());
		// Help must end exactly at its parent's right edge, to the right of the home button.
		assertEquals(((View) help.getParent()).getWidth(), help.getRight());
		MeetingRequest request = start(new Intent(app(), MeetingRequest.class).putExtra("atendeeId", "3")
				.putExtra("name", "Anna Carter").putExtra("organization", "Northgate Bank").putExtra("photo", ""));
		// MeetingRequest makes no use of the custom top-bar button, so it must not be shown.
		assertFalse(request.findViewById(R.id.customButton).isShown());
	}

	@Test
	public void matchmakingFiltersByIndustry() throws Exception {
		ConstantData.hasMatchmaking = true;
		AttendeeList screen = start(new Intent(app(), AttendeeList.class));
		Button matchmaking = (Button) screen.findViewById(R.id.customButton);
		// The first press opens the matchmaking filters; the second press, after the sector
		// choice, applies them to the list.
		matchmaking.performClick();
		Button sector = (Button) screen.findViewById(R.id.btnFilter1);
		assertEquals("Sector", sector.getText().toString());
		sector.performClick();
		// The sector button opens a multi-choice list of industries; checking the first and
		// confirming keeps three attendees.
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("Banking", choices.getItemAtPosition(0));
		choices.setItemChecked(0, true);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		matchmaking.performClick();
		ListView list = (ListView) screen.findViewById(R.id.lstAttendee);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Morgan, Kate", name(list, 2));
	}

	@Test
	public void matchmakingWithNoIndustriesLeavesTheListUsable() throws Exception {
		ConstantData.hasMatchmaking = true;
		AttendeeList screen = start(new Intent(app(), AttendeeList.class));
		// The industries table is emptied after the screen has loaded, so matchmaking opens with
		// nothing to choose from.
		sql("DELETE FROM tb_industries");
		screen.findViewById(R.id.customButton).performClick();
		assertTrue(screen.findViewById(R.id.lstAttendee).isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.searchLayout).getVisibility());
	}

	@Test
	public void detailsOfferShareForTheOwnPrivateProfileAndMatchIndustryIds() throws Exception {
		// The signed-in user is taken to be attendee 3 while attendee 2's details are open; after
		// the custom button is pressed, share stays hidden.
		ConstantData.attendee_id = "3";
		AttendeeDetails2 tom = start(details("2", false));
		tom.findViewById(R.id.customButton).performClick();
		assertEquals(View.GONE, tom.findViewById(R.id.shareAttendee).getVisibility());

		// Industry 3 is renumbered to 12 and attendee 1's third industry set to "[12]:VAT". The
		// screen must show the text after the colon, hide the emptied second industry row and join
		// the first industry's names with "|".
		sql("UPDATE tb_industries SET industry_id='12' WHERE industry_id='3'");
		sql("UPDATE tb_attendees SET industry2='', industry3='[12]:VAT' WHERE attendee_id='1'");
		AttendeeDetails2 claire = start(details("1", false));
		assertEquals("Banking|Retail", text(claire, R.id.txtIndustryVal1));
		assertEquals(View.GONE, claire.findViewById(R.id.industry2).getVisibility());
		assertEquals("VAT", text(claire, R.id.txtIndustryVal3));
	}

	@Test
	public void detailsAddToMyContactsAndKeepNotes() throws Exception {
		AttendeeDetails2 claire = start(details("1", false));
		Button add = (Button) claire.findViewById(R.id.customButton);
		add.performClick();
		assertEquals("Remove", add.getText().toString());
		// Adding to My Contacts relabels the button "Remove" and sets result code 333 for the
		// calling screen.
		assertEquals(333, shadowOf(claire).getResultCode());
		AttendeeList screen = start(new Intent(app(), AttendeeList.class));
		ListView list = (ListView) screen.findViewById(R.id.lstAttendee);
		// A fresh list reflects the contact at once: the first row's checkbox is checked.
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chkbAddToMyContacts)).isChecked());

		TabHost tabs = (TabHost) claire.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("Notes");
		tabs.getCurrentView().findViewById(R.id.tabsTextNote).performClick();
		((EditText) tabs.getCurrentView().findViewById(R.id.edtNotes)).setText("Ask about retail VAT");
		// The note is typed after tapping the note text in the Notes tab, and this save is what
		// the reopened screen reads back.
		claire.findViewById(R.id.saveNotesButton).performClick();

		tabs = (TabHost) start(details("1", true)).findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("Notes");
		assertEquals("Ask about retail VAT", ((TextView) tabs.getCurrentView().findViewById(R.id.tabsTextNote)).getText().toString());
	}

	@Test
	public void sharingMyProfileShowsItToTheOtherSide() throws Exception {
		startServer();
		Store.Account kate = account("kate@example.org", "7");
		Store.Account tom = account("tom@example.org", "2");
		signIn(kate);
		AttendeeDetails2 screen = start(details("2", true));
		final View share = screen.findViewById(R.id.shareAttendee);
		// The signed-in account, linked to attendee 7, shares its profile with attendee 2 and
		// confirms. Share then hides, and the "share" preference records "2" under I_share.
		share.performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(waitUntil(() -> share.getVisibility() == View.GONE));
		assertEquals("2", new JSONObject(app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("share", "")).getString("I_share"));
		// Sharing mails attendee 2's address on the server.
		assertEquals("tom.baker@example.org", server.store.outbox().get(0).to);

		// Tom, on his device, sees Kate's private email once his app has the shared ids
		signIn(tom);
		// Dropping the first user's share record makes this device start with no shared ids for
		// the second user.
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove("share").commit();
		screen = start(details("7", true));
		// Before the second user shares back, attendee 7's message action stays hidden; after the
		// mutual share a reopened screen shows it.
		assertEquals(View.GONE, screen.findViewById(R.id.sendMessageAttendee).getVisibility());
		final View share2 = screen.findViewById(R.id.shareAttendee);
		share2.performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(waitUntil(() -> share2.getVisibility() == View.GONE));
		screen = start(details("7", true));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sendMessageAttendee).getVisibility());
	}

	@Test
	public void profileIsCreatedOnTheServerAndAnInvalidEmailRefused() throws Exception {
		ConstantData.hasMyProfile = true;
		startServer();
		Store.Account ann = server.store.addAccount("245", "ann@example.org", "secret");
		// Saved email and password stand for a user who is logged in but has no attendee profile
		// yet.
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("email", "ann@example.org").putString("password", "secret").commit();
		AttendeeList list = start(new Intent(app(), AttendeeList.class));
		// Add Profile reaches Profile only after a wait, since the switch is asynchronous.
		list.findViewById(R.id.btnAddProfile).performClick();
		Intent next = waitForNextActivity(list);
		assertEquals(Profile.class.getName(), next.getComponent().getClassName());

		Profile profile = start(next);
		type(profile, R.id.edtFirstName, "Ann");
		type(profile, R.id.edtLastName, "Lee");
		type(profile, R.id.edtEmail, "ann@example");
		profile.findViewById(R.id.btnSave).performClick();
		assertTrue(waitUntil(() -> "Please enter valid email address".equals(ShadowToast.getTextOfLatestToast())));
		// The invalid email is refused by a toast, and nothing reaches the server.
		assertTrue(standin.Attendees.of(server).profiles.isEmpty());

		type(profile, R.id.edtEmail, "ann@example.org");
		profile.findViewById(R.id.btnSave).performClick();
		assertEquals(Home_Grid.class.getName(), waitForNextActivity(profile).getComponent().getClassName());
		// Saving creates attendee 1001 on the server, links it to the account and keeps the id in
		// the "login" preferences before Home_Grid opens.
		assertEquals("1001", ann.attendeeId);
		assertEquals("1001", app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("attendee_id", ""));
		assertEquals("Lee", standin.Attendees.of(server).profiles.get("1001").getString("last_name"));
	}

	@Test
	public void aSecondProfileForTheSameUserIsRefused() throws Exception {
		startServer();
		// the profile was made on another device: this one knows the user but no attendee id yet
		ConstantData.user_id = String.valueOf(account("kate@example.org", "7").userId);
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("user_id", ConstantData.user_id).commit();
		Profile profile = start(new Intent(app(), Profile.class));
		type(profile, R.id.edtFirstName, "Kate");
		type(profile, R.id.edtLastName, "Morgan");
		profile.findViewById(R.id.btnSave).performClick();
		// The server refuses because the account already has attendee 7, and no profile is stored.
		assertTrue(waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("You have already created profile")));
		assertTrue(standin.Attendees.of(server).profiles.isEmpty());
		// an attendee id kept from an earlier session does not make the refusal a success
		ConstantData.attendee_id = "7";
		// Clearing the toast makes the next wait see only the toast raised by the second save.
		ShadowToast.reset();
		profile.findViewById(R.id.btnSave).performClick();
		assertTrue(waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("You have already created profile")));
	}

	@Test
	public void viewProfileShowsItAndEditProfileSavesChangesAndANewPhoto() throws Exception {
		startServer();
		signIn(account("kate@example.org", "7"));
		ViewProfile view = start(new Intent(app(), ViewProfile.class));
		assertEquals("Kate Morgan", text(view, R.id.txtName));
		assertEquals("Morgan Tax LLP", text(view, R.id.txtOrg));
		view.findViewById(R.id.customButton).performClick();
		EditProfile edit = start(shadowOf(view).getNextStartedActivity());
		assertEquals("Morgan Tax LLP", text(edit, R.id.edtOrg));

		type(edit, R.id.edtOrg, "Morgan & Partners LLP");
		edit.findViewById(R.id.takePhoto).performClick();
		// Item 0 of the photo dialog starts a camera activity for a result; the test answers it
		// with a 60×90 bitmap in the "data" extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888)));
		// The app's file folder, set by AppTest, is created before saving so the photo can be
		// written into it.
		new File(ConstantData.DirectoryPath).mkdirs();
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(waitUntil(edit::isFinishing));

		JSONObject kate = standin.Attendees.of(server).profiles.get("7");
		assertEquals("Morgan & Partners LLP", kate.getString("company_name"));
		assertEquals("7_1.jpg", kate.getString("photo_name"));
		// The server names the uploaded photo 7_1.jpg and keeps the file under its made-files
		// folder.
		assertTrue(new File(server.madeFiles, "clients/images/attendee_photo/7_1.jpg").length() > 0);
		// The local database keeps the company name URI-encoded, hence the decode, and records the
		// same photo name.
		assertEquals("Morgan & Partners LLP", Uri.decode(column("SELECT company_name FROM tb_attendees WHERE attendee_id='7'")));
		assertEquals("7_1.jpg", column("SELECT photo_name FROM tb_attendees WHERE attendee_id='7'"));
	}

	@Test
	public void generatedQrCodeIsStoredAndShown() throws Exception {
		startServer();
		signIn(account("kate@example.org", "7"));
		ViewProfile view = start(new Intent(app(), ViewProfile.class));
		view.findViewById(R.id.btnGenerateQR).performClick();
		Intent next = waitForNextActivity(view);
		// Generating names the code qr_7.png after the attendee id, passes that name to the next
		// screen and stores it in the attendee's row.
		assertEquals("qr_7.png", next.getStringExtra("qr"));
		assertEquals("qr_7.png", column("SELECT qrcode FROM tb_attendees WHERE attendee_id='7'"));

		// With the local image deleted, MyQRCode must still get an image, which arrives
		// asynchronously.
		new File(ConstantData.DirectoryPath, "qr_7.png").delete();
		final MyQRCode qr = start(next);
		assertEquals("Kate Morgan", text(qr, R.id.txtName));
		assertTrue(waitUntil(() -> ((ImageView) qr.findViewById(R.id.imgQRCode)).getDrawable() != null));
	}

	@Test
	public void sendEmailGoesToTheOutboxAndNeedsSubjectAndMessage() throws Exception {
		ConstantData.hasBlindMail = true;
		startServer();
		signIn(account("kate@example.org", "7"));
		AttendeeDetails2 claire = start(details("1", false));
		claire.findViewById(R.id.sendMessageAttendee).performClick();
		SendEmail mail = start(shadowOf(claire).getNextStartedActivity());
		// The To field shows attendee 1 as "First Last".
		assertEquals("Claire Adams", text(mail, R.id.txtTo));

		type(mail, R.id.edtMessage, "Could I have your slides?");
		mail.findViewById(R.id.btnSendMessage).performClick();
		// A message without a subject is refused by a toast and the screen stays open.
		assertEquals("'Subject' and 'Message' can not be empty.", ShadowToast.getTextOfLatestToast());
		type(mail, R.id.edtSubject, "Your session");
		mail.findViewById(R.id.btnSendMessage).performClick();
		assertTrue(waitUntil(mail::isFinishing));
		// The sent mail reaches the outbox with the attendee's address, subject and body as typed.
		Store.Mail sent = server.store.outbox().get(0);
		assertEquals("claire.adams@example.org", sent.to);
		assertEquals("Your session", sent.subject);
		assertEquals("Could I have your slides?", sent.body);
	}

	@Test
	public void meetingRequestIsSentKeptAndAccepted() throws Exception {
		startServer();
		Store.Account kate = account("kate@example.org", "7");
		Store.Account anna = account("anna@example.org", "3");
		signIn(kate);
		MeetingRequest request = start(new Intent(app(), MeetingRequest.class).putExtra("atendeeId", "3")
				.putExtra("name", "Anna Carter").putExtra("organization", "Northgate Bank").putExtra("photo", ""));
		type(request, R.id.edtSubject, "Bank levy");
		type(request, R.id.edtLocation, "Lounge");
		Calendar day = Calendar.getInstance();
		// A date a year ahead keeps the meeting in the future whenever the test runs.
		day.add(Calendar.YEAR, 1);
		touch(request.findViewById(R.id.edtDate));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		confirm(date);
		touch(request.findViewById(R.id.edtTime));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		confirm(time);
		request.findViewById(R.id.btnSendReq).performClick();
		assertTrue(waitUntil(request::isFinishing));
		// The server numbers the new meeting 501 and records the receiver and agenda.
		JSONObject meeting = standin.Attendees.of(server).meetings.get("501");
		assertEquals("3", meeting.getString("receiver_id"));
		assertEquals("Bank levy", meeting.getString("agenda"));

		Intent details = new Intent(app(), MeetingDetails.class).putExtra("meeting_id", "501");
		MeetingDetails mine = start(details);
		assertEquals("Bank levy", text(mine, R.id.txtSubject));
		assertEquals("To: Anna Carter", text(mine, R.id.txtFrom) + text(mine, R.id.txtMeetingFrom));
		// The sender's view shows "To:" and offers no accept or reject.
		assertEquals(View.GONE, mine.findViewById(R.id.AccpetRejectLayout).getVisibility());

		signIn(anna);
		final MeetingDetails hers = start(details);
		assertEquals("From: Kate Morgan", text(hers, R.id.txtFrom) + text(hers, R.id.txtMeetingFrom));
		type(hers, R.id.edtComment, "See you then");
		hers.findViewById(R.id.btnAccept).performClick();
		// Accepting with a comment hides the accept/reject row once the server replies. The status
		// and response are then set on the server and in the local tb_meetings row.
		assertTrue(waitUntil(() -> hers.findViewById(R.id.AccpetRejectLayout).getVisibility() == View.GONE));
		assertEquals("Accepted", meeting.getString("status"));
		assertEquals("See you then", meeting.getString("response"));
		assertEquals("Accepted", column("SELECT status FROM tb_meetings WHERE meeting_id='501'"));
	}

	@Test
	public void aReceivedSampleMeetingIsRejected() throws Exception {
		startServer();
		signIn(account("kate@example.org", "7"));
		// Sample meeting 1 was received by attendee 7, so its view offers reject.
		final MeetingDetails received = start(new Intent(app(), MeetingDetails.class).putExtra("meeting_id", "1"));
		assertEquals("From: Anna Carter", text(received, R.id.txtFrom) + text(received, R.id.txtMeetingFrom));
		received.findViewById(R.id.btnReject).performClick();
		assertTrue(waitUntil(() -> received.findViewById(R.id.AccpetRejectLayout).getVisibility() == View.GONE));
		assertEquals("Rejected", column("SELECT status FROM tb_meetings WHERE meeting_id='1'"));
		assertEquals("Rejected", standin.Attendees.of(server).meetings.get("1").getString("status"));
	}

	@Test
	public void directMessageFromAnAttendeeRowAndAsAReply() throws Exception {
		ConstantData.hasMessaging = true;
		startServer();
		signIn(account("kate@example.org", "7"));
		AttendeeList screen = start(new Intent(app(), AttendeeList.class));
		ListView list = (ListView) screen.findViewById(R.id.lstAttendee);
		View link = list.getAdapter().getView(0, null, list).findViewById(R.id.sendEmail);
		// With messaging on, each attendee row shows a message link.
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		DirectMessage message = start(shadowOf(screen).getNextStartedActivity());
		assertEquals("Adams, Claire", text(message, R.id.txtName));
		message.findViewById(R.id.btnSendMessage).performClick();
		// Only an empty message is refused; a subject is optional here.
		assertEquals("'Message' can not be empty.", ShadowToast.getTextOfLatestToast());
		type(message, R.id.edtSubject, "Slides");
		type(message, R.id.edtMessage, "Thanks for the talk");
		message.findViewById(R.id.btnSendMessage).performClick();
		assertTrue(waitUntil(message::isFinishing));
		JSONObject sent = standin.Attendees.of(server).meetings.get("501");
		assertEquals("1", sent.getString("receiver_id"));
		// A direct message is stored as meeting 501 with direct_message "1", locally as well.
		assertEquals("1", sent.getString("direct_message"));
		assertEquals("Slides", column("SELECT agenda FROM tb_meetings WHERE meeting_id='501' AND direct_message='1'"));

		// the sample message 2 came from Claire: Reply answers it
		MeetingDetails received = start(new Intent(app(), MeetingDetails.class).putExtra("meeting_id", "2"));
		received.findViewById(R.id.customButton).performClick();
		DirectMessage reply = start(shadowOf(received).getNextStartedActivity());
		// Reply opens DirectMessage with the original subject prefixed by "Re: "; sending it makes
		// meeting 502.
		assertEquals("Re: Slides from your talk", text(reply, R.id.edtSubject));
		type(reply, R.id.edtMessage, "Here they are");
		reply.findViewById(R.id.btnSendMessage).performClick();
		assertTrue(waitUntil(reply::isFinishing));
		assertEquals("Re: Slides from your talk", standin.Attendees.of(server).meetings.get("502").getString("agenda"));
	}
}
