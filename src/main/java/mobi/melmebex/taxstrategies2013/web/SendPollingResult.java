/*
 * Builds the request body for one audience poll answer: speaker, action and event ids plus the
 * configured website and user ids, all under "post". The single answer is wrapped in a one-element
 * "audience_response_result" array, the same array-of-pairs shape SendSurveyResult builds for many
 * answers, and the finished body is logged before it is returned.
 */
package mobi.melmebex.taxstrategies2013.web;

import android.util.Log;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPollingResult {
	
	private String speaker_id;
	private String action;
	private String event_id;
	private String questionId;
	private String answer;
	
	/**
	 * The id parameter becomes the question id that is paired with answer in the request.
	 */
	public SendPollingResult(String speaker_id, String action, String event_id,String id, String answer){
		this.speaker_id= speaker_id;
		this.action= action;
		this.event_id= event_id;
		this.questionId= id;
		this.answer= answer;
	}
	
	public String encode(){
		JSONObject post= new JSONObject();
		JSONObject data= new JSONObject();
		JSONArray que_ans= new JSONArray();
		
		try{
			data.put("speaker_id", this.speaker_id);
			data.put("action", this.action);
			data.put("event_id", this.event_id);
			
			JSONObject que_ans_pair= new JSONObject();
			que_ans_pair.put("question_id", this.questionId);
			que_ans_pair.put("question_answer", this.answer);
			que_ans.put(que_ans_pair);
			
			data.put("audience_response_result", que_ans);
			data.put("website_id", ConstantData.website_id);
			data.put("user_id", ConstantData.user_id);
			
			post.put("post", data);
			
			Log.v("Request Created:", post.toString());
		} catch(JSONException e){
			e.printStackTrace();
		}
		
		return post.toString();
	}
	

}
