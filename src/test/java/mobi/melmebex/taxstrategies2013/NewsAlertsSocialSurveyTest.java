/*
 * Robolectric tests for the news, FAQ, alert, social, user profile, survey and polling screens.
 * Most screens are built with open(), which runs the activity's lifecycle through Robolectric.
 * Screens reached by a click are started from the intent the click produced. The multi-event
 * alerts test changes the static ConstantData.isMultiEventApp and website_id, and restoreFlags
 * puts back single-event mode and site 245 after each test. Survey answers are checked on the
 * server store returned by startServer.
 */
package mobi.melmebex.taxstrategies2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.conference.FAQs;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class NewsAlertsSocialSurveyTest extends AppTest {

	@After
	public void restoreFlags() {
		ConstantData.isMultiEventApp = false;
		// Site 245 is also the website id the event survey answers are expected to carry.
		ConstantData.website_id = "245";
	}

	private static <T extends android.app.Activity> T open(Class<T> screen) {
		// setup() drives the activity through its lifecycle up to visible, so lists filled during
		// creation exist before the test reads them.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}


	private static String rowText(ListView list, int pos, int id) {
		// Inflates a fresh row for the position, then reads one TextView's text from it.
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void newsListsStoriesAndOneOpensWithItsImage() throws Exception {
		startServer();
		NEWS news = open(NEWS.class);
		ListView list = (ListView) news.findViewById(R.id.lstFAQs);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Day two highlights", rowText(list, 0, R.id.txtQue));
		assertEquals("2013-03-05", rowText(list, 1, R.id.txtDate));

		// The shadow's performItemClick runs the list's item click listener for position 1, which
		// starts NewsDetails for that story.
		shadowOf(list).performItemClick(1);
		NewsDetails story = start(shadowOf(news).getNextStartedActivity());
		assertEquals("Budget day recap", text(story, R.id.txtFAQQuestion));
		assertTrue(text(story, R.id.txtFAQAnswer).startsWith("The Chancellor's budget in brief"));
		assertEquals("2013-03-05", text(story, R.id.txtDate));
		final ImageView image = (ImageView) story.findViewById(R.id.newsimage);
		// The story image arrives later, so the test waits for a drawable.
		assertTrue(waitUntil(() -> image.getDrawable() != null));
	}

	@Test
	public void faqSearchNarrowsTheListAndAQuestionOpensItsAnswer() throws Exception {
		FAQs faqs = open(FAQs.class);
		ListView list = (ListView) faqs.findViewById(R.id.lstFAQs);
		assertEquals(3, list.getAdapter().getCount());

		EditText search = (EditText) faqs.findViewById(R.id.edtSearch);
		search.setText("wi-fi");
		// The search runs on the IME search action, and "wi-fi" narrows the three FAQs to one.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(faqs).getNextStartedActivity();
		// The FAQ id is passed as the string extra "id".
		assertEquals("2", next.getStringExtra("id"));
		FAQDetails answer = start(next);
		assertEquals("Is there Wi-Fi?", text(answer, R.id.txtFAQQuestion));
		assertEquals("Yes: network TaxGuest, password on your badge.", text(answer, R.id.txtFAQAnswer));

		search.setText("");
		// Emptying the field and pressing the clear button brings back all three entries.
		faqs.findViewById(R.id.clearSearchButton).performClick();
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void alertsListNewestFirstAndOneOpensWithItsTime() throws Exception {
		Alerts alerts = open(Alerts.class);
		ListView list = (ListView) alerts.findViewById(R.id.lstMainMenu);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Closing drinks", rowText(list, 0, R.id.txtAlertTitle));
		// Newest first: row 0 is the latest alert. Its time is shown as a 12-hour time, then "on",
		// the weekday, the short month and the day.
		assertEquals("4:45PM on Wednesday, Mar 06", rowText(list, 0, R.id.txtAlertTimeStamp));

		shadowOf(list).performItemClick(1);
		ShowAlert alert = start(shadowOf(alerts).getNextStartedActivity());
		assertEquals("Room change", text(alert, R.id.alertTitle));
		assertEquals("1:15PM on Tuesday, Mar 05", text(alert, R.id.alertDateAndTime));
		assertTrue(text(alert, R.id.alertDescription).startsWith("The VAT workshop moves to Room 2."));
	}

	@Test
	public void multiEventAlertsShowTheEventsAndTheParentsAlerts() throws Exception {
		ConstantData.isMultiEventApp = true;
		ConstantData.website_id = "246";
		// Site 246 is set both in the static field and in the login preference.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("website_id", "246").commit();
		Alerts_MultiEvent alerts = fromHome("Alerts");

		ListView list = (ListView) alerts.findViewById(R.id.lstMainMenu);
		// Six rows: the "Event Alerts" header, this event's one alert, the "General Alerts"
		// header, then three parent alerts. Headers are plain String items.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Event Alerts", list.getAdapter().getItem(0));
		assertEquals("Chicago shuttle", rowText(list, 1, R.id.txtAlertTitle));
		assertEquals("General Alerts", list.getAdapter().getItem(2));

		// a general alert is the parent's: ShowAlert finds it there
		shadowOf(list).performItemClick(3);
		ShowAlert alert = start(shadowOf(alerts).getNextStartedActivity());
		assertEquals("Closing drinks", text(alert, R.id.alertTitle));
	}

	@Test
	public void socialLinksComeFromTheDatabaseAndOpenTheirUrls() throws Exception {
		Social social = open(Social.class);
		ListView list = (ListView) social.findViewById(R.id.lstMainMenu);
		// Four links are read from the database; position 3 is the blog.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Event Blog", rowText(list, 3, R.id.txtMenuName));

		// Tapping a link starts ACTION_VIEW with that link's URL as its data.
		shadowOf(list).performItemClick(1);
		Intent twitter = shadowOf(social).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("http://mobile.twitter.com/#!/search/AnnConf13", twitter.getDataString());
		shadowOf(list).performItemClick(2);
		assertEquals("http://www.linkedin.com/groups/annualconference", shadowOf(social).getNextStartedActivity().getDataString());
	}

	@Test
	public void userProfileLoadsTheUsersPage() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserProfile.class).putExtra("user_name", "taxstrat");
		UserProfile profile = start(i);
		WebView web = (WebView) profile.findViewById(R.id.wv);
		// The user_name extra is appended to the profile base URL that the WebView loads.
		assertEquals("http://mobile.twitter.com/taxstrat", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void eventSurveySendsTheAnswersAndRefusesNone() throws Exception {
		WebServer server = startServer();
		OverAllEventSurveys survey = open(OverAllEventSurveys.class);
		LinearLayout questions = (LinearLayout) survey.findViewById(R.id.lytSurveyQuestions);
		// Three children: a rating question with three radio options, a free-text question, and
		// the row holding the submit button.
		assertEquals(3, questions.getChildCount());
		LinearLayout rating = (LinearLayout) questions.getChildAt(0);
		assertEquals("How would you rate the event overall?", ((TextView) rating.getChildAt(0)).getText().toString());
		RadioGroup options = (RadioGroup) rating.getChildAt(1);
		assertEquals(3, options.getChildCount());

		View submit = questions.getChildAt(2).findViewById(R.id.btnSubmit);
		// With nothing answered, submit shows a toast, sends nothing to the server and leaves the
		// screen open.
		submit.performClick();
		assertTrue(waitUntil(() -> "Please Answer at least one Question.".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.store.surveyAnswers().isEmpty());
		assertFalse(survey.isFinishing());

		((RadioButton) options.getChildAt(1)).performClick();
		EditText idea = (EditText) ((LinearLayout) questions.getChildAt(1)).getChildAt(1);
		idea.setText("More on \"pensions\"");
		// Option 1 of the rating is "Good". The done action is sent as when the user finishes
		// typing the text answer.
		idea.onEditorAction(EditorInfo.IME_ACTION_DONE);
		submit.performClick();
		assertTrue(waitUntil(() -> survey.isFinishing()));
		assertEquals("Data Sent. Thank you.", ShadowToast.getTextOfLatestToast());

		List<Store.SurveyAnswer> answers = server.store.surveyAnswers();
		assertEquals(2, answers.size());
		for (Store.SurveyAnswer a : answers) {
			assertEquals("245", a.websiteId);
			assertEquals("", a.eventId + a.speakerId);
			// Each answer carries site 245 and empty event and speaker ids. The quotes in the text
			// answer arrive escaped with backslashes.
			assertEquals(a.questionId.equals("1") ? "Good" : "More on \\\"pensions\\\"", a.answer);
		}
	}

	private static Survey sessionSurvey(String eventId) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), Survey.class).putExtra("event_id", eventId));
	}

	@Test
	public void aSessionSurveysEleventhChoiceQuestionTakesAnAnswer() throws Exception {
		// Opening and closing DBImporter makes sure the tables exist before the raw inserts.
		new DBImporter(RuntimeEnvironment.getApplication()).open().close();
		// Eleven questions for event 102 get ids 911 to 921 and positions 1 to 11. q/11 is 0
		// except for q=11, where it is 1, so only the eleventh question has that column set.
		// Answer 99 gives question 921 the option "Yes".
		for (int q = 1; q <= 11; q++)
			sql("INSERT INTO tb_survey_questions VALUES ('9" + (10 + q) + "', '245', '102', '', 'Q" + q + "', '0', '"
					+ (q / 11) + "', " + q + ")");
		sql("INSERT INTO tb_survey_answers VALUES ('99', '245', '921', 'Yes', 1)");
		LinearLayout questions = (LinearLayout) sessionSurvey("102").findViewById(R.id.lytSurveyQuestions);
		// Child 10 is the eleventh question, and the first button in its radio group is "Yes".
		RadioButton yes = (RadioButton) ((RadioGroup) ((LinearLayout) questions.getChildAt(10)).getChildAt(1)).getChildAt(0);
		yes.performClick();
		assertTrue(yes.isChecked());
	}

	@Test
	public void backingOutOfTheCopyMeAddressUnticksIt() throws Exception {
		Survey survey = sessionSurvey("101");
		CheckBox copyMe = (CheckBox) survey.findViewById(R.id.chkbCopyMe);
		// Ticking the copy-me box opens a dialog. Cancelling it and idling the main looper runs
		// the cancel handling, after which the box must be unticked.
		copyMe.performClick();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(copyMe.isChecked());
	}

	@Test
	public void pollingSurvivesAPageFinishingTwice() throws Exception {
		Polling polling = open(Polling.class);
		WebView web = (WebView) polling.findViewById(R.id.poolingWebView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The WebView client's callbacks are called directly: one start, then two finishes for the
		// same URL. The test passes as long as neither finish throws.
		client.onPageStarted(web, "http://poll.example/", null);
		client.onPageFinished(web, "http://poll.example/");
		client.onPageFinished(web, "http://poll.example/");
	}
}
