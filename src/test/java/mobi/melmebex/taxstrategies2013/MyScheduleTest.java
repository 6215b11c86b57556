/*
 * Robolectric tests for the My Schedule screen and for the personal-event editor it opens, all
 * driven by clicking real views. Each test either seeds rows with DBImporter or uses the sample
 * data. It then opens MySchedule through mySchedule() and reads the list back with
 * PostersTest.titles. The tb_my_schedule and tb_personal_events tables are checked with plain SQL
 * through rows(). The personal-event tests go through CustomSchedule, set its time fields with
 * pick(), and read each refusal or success message from the latest dialog.
 */
package mobi.melmebex.taxstrategies2013;

import static mobi.melmebex.taxstrategies2013.PostersTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest extends AppTest {

	/** My Schedule as My Show starts it, once its list is loaded. */
	private static MySchedule mySchedule() throws Exception {
		// The intent carries isCalledFromMyShow=true, so the screen starts the same way the My
		// Show button starts it.
		final MySchedule my = start(new Intent(RuntimeEnvironment.getApplication(), MySchedule.class)
				.putExtra("isCalledFromMyShow", true));
		final ListView list = (ListView) my.findViewById(R.id.lstMySchedule);
		// The list is filled after start returns. This waits until the adapter is set and the date
		// heading has text, so every later read of the list sees the loaded day.
		assertTrue(waitUntil(() -> list.getAdapter() != null && !text(my, R.id.txt_date_event).isEmpty()));
		return my;
	}


	@Test
	public void myScheduleListsTheDaysEntriesChangesDayRemovesOne() throws Exception {
		DBImporter db = new DBImporter(RuntimeEnvironment.getApplication());
		db.open();
		// Two entries with an empty user id. Event 101 falls on the first day and 103 on the
		// second, as the asserts below show.
		db.addEventToMySchedule("", "101");
		db.addEventToMySchedule("", "103");
		db.close();

		MySchedule my = mySchedule();
		ListView list = (ListView) my.findViewById(R.id.lstMySchedule);
		// The first day is shown first, and its entries include the sample personal lunch beside
		// event 101.
		assertEquals("Tue., March 05", text(my, R.id.txt_date_event));
		assertEquals("Opening Keynote: The Tax Year Ahead; Lunch with the audit team", titles(list));
		// date_right moves one day forward. On that day only event 103 is listed.
		my.findViewById(R.id.date_right).performClick();
		assertEquals("Wed., March 06", text(my, R.id.txt_date_event));
		assertEquals("Transfer Pricing Workshop", titles(list));


		// in edit mode a row's icon removes it
		my.findViewById(R.id.customButton).performClick();
		// customButton puts the list in edit mode. getView with a null convert view builds a fresh
		// row, and clicking its imgDelete removes that entry.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgDelete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, my.findViewById(R.id.txtNoSchedules).getVisibility());
		// Only 101 is left, so the deleted row was 103 from the day now shown. The empty-list
		// message becomes visible.
		assertEquals("101", rows("SELECT event_id FROM tb_my_schedule"));
	}

	/** Picks a time in the field's time dialog. */
	private static void pick(CustomSchedule custom, int field, int hour, int minute) {
		custom.findViewById(field).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aPersonalEventIsAddedToMyScheduleAndEditedAnIncompleteOneIsRefused() throws Exception {
		MySchedule my = mySchedule();
		my.findViewById(R.id.customButton).performClick();
		// btnAddPlaces opens the add dialog. Its custom schedule button starts CustomSchedule with
		// the day on screen as the date extra.
		my.findViewById(R.id.btnAddPlaces).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.btnAddCustomSchedule).performClick();
		Intent i = shadowOf(my).getNextStartedActivity();
		assertEquals("2013-03-05", i.getStringExtra("date"));

		CustomSchedule custom = start(i);
		// Empty submits are refused one field at a time: the title first, then the location.
		custom.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please provide title", dialogMessage());
		((EditText) custom.findViewById(R.id.edtTitle)).setText("Coffee with Anna");
		custom.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please provide location", dialogMessage());
		((EditText) custom.findViewById(R.id.edtLocation)).setText("Foyer");
		((EditText) custom.findViewById(R.id.edtNotes)).setText("Check the 20% uplift");
		pick(custom, R.id.btnStartTime, 10, 0);
		// An end of 9:30 before a 10:00 start is refused, and the end field is cleared until a
		// valid end is picked.
		pick(custom, R.id.btnEndTime, 9, 30);
		assertEquals("Please enter end time greater than start time.", dialogMessage());
		assertEquals("", text(custom, R.id.btnEndTime));
		pick(custom, R.id.btnEndTime, 10, 45);
		custom.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Personal event successfully added.", dialogMessage());

		// The result is delivered by hand with request code 2, so MySchedule reloads its list with
		// the new event.
		my.onActivityResult(2, 0, null);
		ListView list = (ListView) my.findViewById(R.id.lstMySchedule);
		// The new 10:00 event sorts ahead of the 12:30 sample lunch.
		assertEquals("Coffee with Anna; Lunch with the audit team", titles(list));
		assertEquals("10:00AM - 10:45AM", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.txtScheduleTimings)).getText().toString());

		// a tap opens it for editing
		list.performItemClick(null, 0, 0);
		CustomSchedule edit = start(shadowOf(my).getNextStartedActivity());
		assertEquals("Coffee with Anna", text(edit, R.id.edtTitle));
		assertEquals("10:45 AM", text(edit, R.id.btnEndTime));
		assertEquals("Check the 20% uplift", text(edit, R.id.edtNotes));
		((EditText) edit.findViewById(R.id.edtLocation)).setText("Room 1 foyer");
		edit.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Personal event successfully updated.", dialogMessage());
		// Text is stored URL-encoded, with spaces as %20. That is why both the location and the
		// name in the WHERE clause are encoded.
		assertEquals("Room%201%20foyer", rows("SELECT event_location FROM tb_personal_events WHERE event_name='Coffee%20with%20Anna'"));
	}

	@Test
	public void aNoonEventGoesToTheCalendarAtNoonAndARefusedEndTimeIsNotSaved() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomSchedule.class).putExtra("date", "2013-03-05");
		CustomSchedule custom = start(i);
		((EditText) custom.findViewById(R.id.edtTitle)).setText("Call");
		((EditText) custom.findViewById(R.id.edtLocation)).setText("Foyer");
		pick(custom, R.id.btnStartTime, 12, 15);
		pick(custom, R.id.btnEndTime, 13, 0);
		custom.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Personal event successfully added.", dialogMessage());
		long begin = shadowOf(custom).getNextStartedActivity().getLongExtra("beginTime", 0);
		// The start time reaches the next started activity as beginTime in milliseconds.
		// Formatting it as local HH:mm gives 12:15, which shows a 12 o'clock start keeps hour 12.
		assertEquals("12:15", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(begin)));

		// the lunch, 12:30 to 13:30: an end before the start is refused and the old end kept
		String lunch = rows("SELECT event_id FROM tb_personal_events WHERE event_start_time='12:30:00'");
		CustomSchedule edit = start(i.putExtra("id", lunch));
		pick(edit, R.id.btnStartTime, 12, 30);
		// A 12:00 end after a 12:30 start is refused, so the update keeps the stored 13:30:00 end.
		pick(edit, R.id.btnEndTime, 12, 0);
		assertEquals("Please enter end time greater than start time.", dialogMessage());
		edit.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Personal event successfully updated.", dialogMessage());
		assertEquals("13:30:00", rows("SELECT event_end_time FROM tb_personal_events WHERE event_id=" + lunch));
	}

	@Test
	public void aRowsArrowDoesNotRemoveItOnceEditingIsDone() throws Exception {
		DBImporter db = new DBImporter(RuntimeEnvironment.getApplication());
		db.open();
		db.addEventToMySchedule("", "101");
		db.close();
		MySchedule my = mySchedule();
		ListView list = (ListView) my.findViewById(R.id.lstMySchedule);
		my.findViewById(R.id.customButton).performClick();
		// The row is built while edit mode is on. Edit mode is then switched off, and the same row
		// is passed back as the convert view. Its delete icon must now leave entry 101 in place.
		View row = list.getAdapter().getView(0, null, list);
		my.findViewById(R.id.customButton).performClick();
		list.getAdapter().getView(0, row, list).findViewById(R.id.imgDelete).performClick();
		assertEquals("101", rows("SELECT event_id FROM tb_my_schedule"));
	}
}
