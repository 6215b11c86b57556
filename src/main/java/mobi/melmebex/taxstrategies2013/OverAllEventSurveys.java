/*
 * Builds an overall event survey form from the local database and posts the collected answers to
 * the server. onCreate reads every survey question id, looks up each question and its answer
 * options, and adds a RadioGroup of options or a text field for each question. Listeners on those
 * views write the chosen or typed answer into survey_answers, keyed by question id. A copy-me
 * checkbox switches action and collects an email. Submit starts a background thread that checks
 * connectivity, encodes action, email and survey_answers with SendSurveyResult and POSTs them;
 * mhandler then closes the progress dialog and, on a "1" reply, the activity.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.SurveyQuestionAns;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.SendSurveyResult;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Class to show Event Survey Questions.
 */
public class OverAllEventSurveys extends BaseActivity {

	/**
	 * Address typed in the copy-me dialog; it stays null until the box is checked and OK is
	 * pressed, and becomes empty again when the box is unchecked.
	 */
	private String						email;
	/**
	 * Sent with the answers: "submit" normally, "submit_mail" while copy-me is checked.
	 */
	private String						action 						= "submit";

	private ProgressDialog				progressDialog				= null;
	private Handler						mhandler;
	private ScrollView					scrollQuestion				= null;

	/**
	 * Used as a set of every question id read, with each id as both key and value; whether it is
	 * empty decides between the submit section and a waiting message.
	 */
	private HashMap<String, String> 	survey_questions 			= null;
	/**
	 * Maps question id to answer text; it is filled by the radio and text listeners and sent as
	 * the payload, and a later answer for the same id replaces the earlier one.
	 */
	private HashMap<String, String> 	survey_answers 				= null;
	/**
	 * One entry for each question whose row was found; if it ends up empty, the screen is cleared
	 * and a closing dialog is shown.
	 */
	private ArrayList<SurveyQuestionAns>	alSurveyQuestions			= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		final AlertDialog alertDialog;
		setContentView(R.layout.overallsurvey);

		survey_questions = new HashMap<String, String>();
		survey_answers 	 = new HashMap<String, String>();
		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("OVERALL EVENT SURVEY");
		((ImageView) findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
			    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});
		
		alSurveyQuestions = new ArrayList<SurveyQuestionAns>();
		mhandler = new Handler();
		scrollQuestion 	= (ScrollView) findViewById(R.id.svwAlert);
		final LinearLayout lytSurveyQues = (LinearLayout) findViewById(R.id.lytSurveyQuestions); 
		
		
		// The whole build sits inside this try, so a SQLException skips the rest of it, leaves no
		// questions, and leads to the "No questions available" dialog below.
		DBImporter db = new DBImporter(getBaseContext());
		try {
			db.open();
			Cursor c_surveyquestion_id = db.getAllSurveyQuestion();

			if(c_surveyquestion_id != null && c_surveyquestion_id.getCount() > 0){
				c_surveyquestion_id.moveToFirst();

				// iTemp counts questions and also serves as the view id of each question's
				// RadioGroup or EditText; it and the cursor both advance at the end of the loop
				// body.
				for(int iTemp = 0;iTemp < c_surveyquestion_id.getCount();)
				{
					String survey_que_id = c_surveyquestion_id.getString(c_surveyquestion_id.getColumnIndex("survey_question_id"));
					survey_questions.put(survey_que_id, survey_que_id);

					Cursor c_survey_que = db.getSurveyQuestion(survey_que_id);
					// A question id with no matching row keeps its entry in survey_questions but
					// gets no model entry and no view.
					if(c_survey_que != null && c_survey_que.getCount() > 0)
					{
						String que        	   = (Uri.decode(c_survey_que.getString(c_survey_que.getColumnIndex("question_name"))));
						String isGeneral       = (c_survey_que.getString(c_survey_que.getColumnIndex("is_general")));
						String isObjective	   = (c_survey_que.getString(c_survey_que.getColumnIndex("is_objective")));

						Cursor c_survey_ans = db.getSurveyQuestionAnswers(survey_que_id);
						c_survey_ans.moveToFirst();
						// Answer texts are copied in cursor order, so index k holds the k-th
						// answer row.
						String [] ans = new String[c_survey_ans.getCount()];

						for (int k = 0; k < c_survey_ans.getCount(); k++) {
							ans[k] = c_survey_ans.getString(c_survey_ans.getColumnIndex("question_answer"));
							c_survey_ans.moveToNext();
						}
						c_survey_ans.close();
						
						// A flag is true only for the string "1" (case ignored); any other value,
						// such as "0", gives false.
						alSurveyQuestions.add(new SurveyQuestionAns(survey_que_id, que, isGeneral.equalsIgnoreCase("1") ? true : false, ans, isObjective.equalsIgnoreCase("1") ? true : false, "ans"));

						final LayoutInflater inflater 	= (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.row_survey_questions, null);
						LinearLayout lytSurvey 	= (LinearLayout)view.findViewById(R.id.lytSurveyItem);
						final TextView txtQue 	= (TextView)view.findViewById(R.id.txtSurveyQuestion);
						
						// Objective questions get one radio button per answer option; all other
						// questions get a free-text field.
						if(isObjective.equalsIgnoreCase("1")){
							final RadioGroup rgAnsOptions = new RadioGroup(getApplicationContext()); //create the RadioGroup

							rgAnsOptions.setPadding(10, 0, 0, 0);
							rgAnsOptions.setId(iTemp);
							rgAnsOptions.setOnCheckedChangeListener(	
								new RadioGroup.OnCheckedChangeListener() {	
						        	@Override
						        	public void onCheckedChanged(RadioGroup group, int checkedId) {
						        		Log.v("Radio Group",String.valueOf(group.getId()));
						        		// The same button ids repeat in every group, but this
						        		// lookup is limited to the group that fired, so it finds
						        		// that group's button, whose tag is the question id.
						        		RadioButton checkedRb	= (RadioButton)group.findViewById(checkedId);
						        		String qId	= checkedRb.getTag().toString();
										Log.v("Selected Answer : ID", checkedRb.getText().toString()+" : "+qId);
										// Stores the decoded option text rather than its index, so
										// checking a different option overwrites the entry for
										// that question.
										survey_answers.put(qId, checkedRb.getText().toString());
						        	}
							});

							for(int ansCount=0; ansCount<ans.length;ansCount++){
								RadioButton newRadioButton = new RadioButton(getApplicationContext()); //create the RadioButton
								newRadioButton.setTag(survey_que_id);
								newRadioButton.setText((Uri.decode(ans[ansCount])));
								newRadioButton.setTextColor(Color.BLACK);
								newRadioButton.setButtonDrawable(R.drawable.radiogroup_selector);
								// Ids start at 1000 in every group: the first option gets 1000,
								// the second 1001, and so on.
								newRadioButton.setId(ansCount + 1000); // the RadioButtons are added to the radioGroup in the order of their appearance
								LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								rgAnsOptions.addView(newRadioButton, ansCount, lp2);
							}	
							lytSurvey.addView(rgAnsOptions); 		//Add the RadioGroup to the layout
						} else {
							EditText edtAns	= new EditText(getApplicationContext());
							edtAns.setHint("Press 'Done' or 'Enter' key of keyboard after entering text.");
							edtAns.setHintTextColor(getResources().getColor(R.color.text_color));
							edtAns.setTag(survey_que_id);
							edtAns.setId(iTemp);
							edtAns.setImeOptions(EditorInfo.IME_ACTION_DONE);
							edtAns.setBackgroundResource(R.drawable.white_edittext_bg);
							edtAns.setOnEditorActionListener( new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
									boolean handled	= false;
									
									// && binds tighter than ||, so this means SEARCH, DONE, or an
									// Enter key-down; a field left without either records no
									// answer.
									if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
										String qId	= v.getTag().toString();
										Log.v("EditText entry", qId+" : "+ v.getText().toString());
										// The text is rewritten before storing: backslashes become
										// slashes, single quotes are doubled, and double quotes
										// get a backslash, so it's "ok"\x becomes it''s \"ok\"/x.
										survey_answers.put(qId, 
												v.getText().toString()
												.replace("\\","/")
												.replace("'", "''")
												.replace("\"", "\\\""));

										// Hides the keyboard once the answer is stored; returning
										// true marks the action as consumed.
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
										handled = true;
									}
									return handled;
								}
							});
							
							lytSurvey.addView(edtAns);
							edtAns.setText("");
						}
						
						txtQue.setText(Html.fromHtml(que));
						lytSurveyQues.addView(view);
						
					}

					if(c_survey_que != null) c_survey_que.close();
					iTemp++;
					c_surveyquestion_id.moveToNext();
				}

			}
			if(c_surveyquestion_id != null) c_surveyquestion_id.close();
			db.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		final LayoutInflater inflater_other 	= (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_other = inflater_other.inflate(R.layout.row_survey_other2, null);
		
		// Checking the box opens an email prompt; pressing Cancel or backing out unchecks it,
		// which runs this listener again with false and resets action and email.
		final CheckBox copyMe	= (CheckBox) view_other.findViewById(R.id.chkbCopyMe);
		copyMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	if (isChecked) {
	        		action	= "submit_mail";
	        		action	= "submit_mail";
	        		
	        	    AlertDialog.Builder alert = new AlertDialog.Builder(OverAllEventSurveys.this);
	
	        	    alert.setMessage("Enter Email Address");
	
	        	    // Set an EditText view to get user input 
	        	    final EditText input = new EditText(OverAllEventSurveys.this);
	        	    input.setBackgroundResource(R.drawable.white_edittext_bg);
	        	    alert.setView(input);
	
	        	    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        	    @Override
	        	    public void onClick(DialogInterface dialog, int whichButton) {
	        	    	// OK keeps whatever was typed, even an empty string, and leaves the box
	        	    	// checked.
	        	    	email	= input.getText().toString();
	        	    }
	        	    });
	
	        	    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        	    	@Override
	        	    	public void onClick(DialogInterface dialog, int whichButton) {
	        	    		copyMe.setChecked(false);
	        	    	}
	        	    });
	        	    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        	    	@Override
	        	    	public void onCancel(DialogInterface dialog) {
	        	    		copyMe.setChecked(false);
	        	    	}
	        	    });
	        	    alert.create();
	        	    alert.show();
	    		}else{
	    			action	= "submit";
	    			email	= "";
	    		}
	        }
	    });
		
		Button btnSubmit	= (Button) view_other.findViewById(R.id.btnSubmit);
		btnSubmit.setText("Submit");
		btnSubmit.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				boolean isComplete	= true;
				if(isComplete){
	//--------------------------- Starting the data Services by creating a Handler Thread-------------------------->
					progressDialog = ProgressDialog.show(OverAllEventSurveys.this, "Loading", "Please Wait..", true, true);

					// The progress dialog shown above can be cancelled by the user while this
					// thread runs; it is also dismissed through mhandler when the work ends.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The block runs on this background thread. The Toasts, finish and the
							// dialog calls are posted to mhandler, which belongs to the UI thread.
							new Runnable() {
								@Override
								public void run() {
									// Connectivity is checked first; without it, only the warning
									// dialog and the dismissal are posted.
									boolean isConnected 	= ConstantData.checkConnection(getApplicationContext());
									if(isConnected){
										SendSurveyResult send_survey_questions = new SendSurveyResult("", action, "", email, survey_answers);
										
										// A "NO DATA" result from encode is treated as nothing to
										// send, and no request is made.
										if(send_survey_questions.encode().equals("NO DATA")){
											postToast("Please Answer at least one Question.", Toast.LENGTH_LONG);
										}else{
											String String_response		= null;
											// The 10000 ms limit applies both to connecting and to
											// each socket read.
											int TIMEOUT_MILLISEC 		= 10000;
						
											HttpParams httpParams 		= new BasicHttpParams();
											HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
											HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
											HttpClient client 			= new DefaultHttpClient(httpParams);
						
						
											HttpPost request 			= new HttpPost(ConstantData.url + "survey_result_add.php");
						
											try {
												List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
												// The whole encoded survey goes in a single form
												// field named data, URL-encoded as UTF-8.
												nameValuePairs.add(new BasicNameValuePair("data", send_survey_questions.encode()));
						
												UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
												request.setEntity(p_entity);
						
											} catch (UnsupportedEncodingException e) {	e.printStackTrace();	}
						
											try {
												HttpResponse response = client.execute(request);
						
												InputStream is 		=	response.getEntity().getContent();
												BufferedInputStream bis =	new BufferedInputStream(is);
												// Reads the body one byte at a time into a buffer
												// that grows from 20 bytes; the bytes are then
												// decoded with the platform default charset.
												ByteArrayBuffer baf =	new ByteArrayBuffer(20);
						
												int current 		=	0;
						
												while ((current = bis.read()) != -1) {	baf.append((byte) current);	}
						
												String_response 	= 	new String(baf.toByteArray());
						
												System.out.println(String_response);
												// Only a body of exactly "1" (case ignored) counts
												// as success; finish is then posted to the UI thread
												// after the thank-you message.
												if(String_response.equalsIgnoreCase("1")){
													postToast("Data Sent. Thank you.", Toast.LENGTH_SHORT);
													mhandler.post(new Runnable() {
														@Override
														public void run() {
															finish();
														}
													});
												} else 	postToast("An error occurred. Please try again.", Toast.LENGTH_SHORT);
												Log.v("Server Replied:", "Survey Answers Status:"+String_response);
												
											} catch (ClientProtocolException e) {	e.printStackTrace();
												postToast("An error occurred. Please try again.", Toast.LENGTH_SHORT);
											} catch (IOException e) {
												postToast("There is a problem with connection. Please try again after some time.", Toast.LENGTH_SHORT);
												e.printStackTrace();
											}
										}
									}else{
										mhandler.post(new Runnable() {
											@Override
											public void run() {
												ConstantData.showMessage(OverAllEventSurveys.this, "Warning", "Please check your connection." );
											}
										});
									}
									
									// Posted on every path, after any finish posted above, so the
									// dialog closes whether sending succeeded, failed or found no
									// connection.
									mhandler.post(new Runnable() {
										@Override
										public void run() {
											progressDialog.dismiss();
										}
									});
								}
							}.run();
						}
					}).start();
	//----------------------------------------------------------------------------------------------------------------->
				} else
					Toast.makeText(getApplicationContext(), "Please complete all the questions." , Toast.LENGTH_SHORT).show();
			}
		});
		
		// The copy-me box and Submit button appear only when at least one question id was read;
		// otherwise a "Waiting for Client Data." row takes their place.
		if(survey_questions.size() != 0 && survey_questions !=  null){
			lytSurveyQues.addView(view_other);	
		} else {

			View view 	= inflater_other.inflate(R.layout.row_survey_other, null);
			LinearLayout lytSurvey 	= (LinearLayout)view.findViewById(R.id.lytSurveyItem);
			TextView txtSpeaker = new TextView(getApplicationContext());
			txtSpeaker.setText("Waiting for Client Data.");
			txtSpeaker.setTextColor(Color.BLACK);
			txtSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			lytSurvey.addView(txtSpeaker);

			lytSurveyQues.addView(view); 
		}
		// This list can be empty even when ids were read, if none of their rows was found; then
		// everything added above is removed, and a non-cancelable dialog is shown whose OK
		// finishes the activity.
		if(alSurveyQuestions.size()==0)
		{
			lytSurveyQues.removeAllViews();
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCancelable(false);
			alertDialog.setTitle("Information");
			alertDialog.setMessage("No questions available");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
			});
			alertDialog.show();
		}
	}
}
