/*
 * Builds the request body for a set of survey answers, turning each question id and answer in the
 * map into one object of the "survey_result" array beside the speaker, action, event, email and
 * configured website and user ids. The body is logged and returned, or replaced by "NO DATA" when
 * the map holds no answers.
 */
package mobi.melmebex.taxstrategies2013.web;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendSurveyResult {

	private String speaker_id;
	private String action;
	private String event_id;
	private String email_address;
	private HashMap<String,String> survey_result;
	
	public SendSurveyResult(String speaker_id, String action, String event_id, String email_address, HashMap<String,String> survey_result){
		
		this.speaker_id = speaker_id;
		this.action = action;
		this.event_id = event_id;
		this.email_address = email_address;
		this.survey_result = survey_result;
		
	}
	
	/*
	 * Creates a JSON structure
	 * {"post" : { "speaker_id" : "<speaker_id>", "action" : "<action">, "event_id" : "<event_id>", "email_address" : "<email_address"> , "survey_result"  :"<survey_result"> } } 
	 */
	public String encode(){
		
		JSONObject post= new JSONObject();
		JSONObject data= new JSONObject();
		JSONArray que_ans= new JSONArray();
		
		try{
			
			data.put("speaker_id", this.speaker_id);
			data.put("action", this.action);
			data.put("event_id", this.event_id);
			data.put("email_address", this.email_address);
			
			
			// The array follows HashMap iteration order, not the order answers were added: a map
			// {q1=A, q2=B} yields two objects whose order is not fixed.
			Iterator<String> questionIDs = this.survey_result.keySet().iterator();
			while (questionIDs.hasNext()){

				String qId = questionIDs.next();

				JSONObject que_ans_pair= new JSONObject();
				que_ans_pair.put("question_id", qId);
				que_ans_pair.put("question_answer", survey_result.get(qId));
				que_ans.put(que_ans_pair);
			}

			data.put("survey_result", que_ans);
			data.put("website_id", ConstantData.website_id);
			data.put("user_id", ConstantData.user_id);
			
			post.put("post", data);
			Log.v("Request Created:", post.toString());

		} catch(JSONException e){

			e.printStackTrace();
		}

		// An empty map returns the marker "NO DATA" instead of JSON, so callers must check for it
		// before sending; a null map already throws NullPointerException at the iteration above.
		return (survey_result.size() > 0)?post.toString():"NO DATA";
		
	}
	
}
