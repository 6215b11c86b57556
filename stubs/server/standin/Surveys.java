// Stand-in for the app's web server survey endpoint (survey_result_add.php under
// /mobile/aba/android/): keeps each answer in WebServer's Store and mails a copy for "submit_mail".
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class Surveys {
	static void register(WebServer w) {
		final Store store = w.store;

		// {"post":{"speaker_id","action","event_id","email_address","survey_result":[{"question_id",
		// "question_answer"},...],"website_id","user_id"}} -> "1", "0" when there are no answers
		w.handle(WebServer.ANDROID + "survey_result_add.php", r -> {
			JSONObject p = r.post;
			JSONArray answers = p.optJSONArray("survey_result");
			if (answers == null || answers.length() == 0)
				return "0";
			StringBuilder copy = new StringBuilder();
			for (int i = 0; i < answers.length(); i++) {
				JSONObject a = answers.getJSONObject(i);
				store.addSurveyAnswer(p.optString("website_id"), p.optString("user_id"), p.optString("speaker_id"),
						p.optString("event_id"), a.optString("question_id"), a.optString("question_answer"));
				copy.append(a.optString("question_id")).append(": ").append(a.optString("question_answer")).append('\n');
			}
			if ("submit_mail".equals(p.optString("action")) && p.optString("email_address").length() > 0)
				store.mail(p.optString("email_address"), "Your survey answers", copy.toString());
			return "1";
		});
	}
}
