/*
 * Shows the survey for one speaker, whose ids come from the launching intent, and sends the
 * answers to the server. onCreate reads the speaker's photo name, name, company and the survey
 * questions with their answer options from the local database through DBImporter. It inflates one
 * row per question, with radio buttons for objective questions and a text field for the rest. The
 * widgets' listeners write into survey_answers keyed by question id, and the Copy Me checkbox sets
 * action and email. The Submit button reads these shared fields on a worker thread, wraps them in
 * SendSurveyResult, posts the encoded data, and reports the outcome through mhandler.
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
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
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

public class SurveySpeaker extends BaseActivity {
	/**
	 * action is "submit" by default and becomes "submit_mail" while Copy Me is checked; email
	 * holds the address typed into its dialog and stays null until OK is pressed there.
	 */
	private String 				speaker_id, action = "submit",event_id, email;
	private Handler 			mhandler;
	private ProgressDialog 				progressDialog = null;
	/**
	 * survey_questions maps each loaded question id to itself and is only used to test whether any
	 * question was loaded; survey_answers maps question id to the chosen option text or entered
	 * text and is what gets sent on submit.
	 */
	private HashMap<String, String> 	survey_questions = null, survey_answers = null;
	private ScrollView 					scrollQuestion = null;
	/**
	 * One entry per question drawn; if it is still empty after loading, onCreate clears the list
	 * and shows the no-questions dialog that closes the screen.
	 */
	private ArrayList<SurveyQuestionAns> alSurveyQuestions = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speakersurvey);
		
		survey_answers = new HashMap<String, String>();
		survey_questions = new HashMap<String, String>();
		
		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("SURVEYS SPEAKERS");
			
		((ImageView) findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {
			// Any touch event, including the first ACTION_DOWN, closes the screen; returning true
			// consumes it.
			public boolean onTouch(View v, MotionEvent event) {
				
				finish();
				return true;
			}
		});
		((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
				// With CLEAR_TOP an existing Home_Grid instance is brought forward and the
				// activities above it, this one included, are removed.
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});
		
		speaker_id = getIntent().getStringExtra("speaker_id");
		try {
			ImageView speakerImageView = (ImageView) findViewById(R.id.imgSpeaker);
			speakerImageView.setVisibility(View.VISIBLE);
			DBImporter db1 = new DBImporter(this);
			db1.open();
			String imgName = db1.getSpeakerImageName(speaker_id);
			db1.close();
			
			// An empty stored image name selects the bundled default thumbnail; otherwise the
			// small photo is fetched from clientURL with the speaker id passed along.
			if (!imgName.equals("")) {
				String imageUrl = ConstantData.clientURL + "images/speaker_photos/small/" + imgName;
				ImageDownloader imageDownloader = new ImageDownloader();
				imageDownloader.download(imageUrl, speakerImageView, speaker_id);
			}
			else {
				speakerImageView.setImageResource(R.drawable.speakers_thumb_default);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		event_id = getIntent().getStringExtra("event_id");
		
		alSurveyQuestions = new ArrayList<SurveyQuestionAns>();

		LinearLayout lytSurveyQues = (LinearLayout) findViewById(R.id.lytSurveyQuestions);
		
		DBImporter db_speaker = new DBImporter(getBaseContext());
		try {
			db_speaker.open();
			Cursor speaker_cursor = db_speaker.getSpeakerDetails(speaker_id);
			// A null or empty cursor leaves the name and company views as they are in the layout.
			if(speaker_cursor != null && speaker_cursor.getCount() > 0) {
				speaker_cursor.moveToFirst();
				String speakerName = speaker_cursor.getString(speaker_cursor.getColumnIndex("speaker_name"));
				String companyName = speaker_cursor.getString(speaker_cursor.getColumnIndex("speaker_company_name"));
				
				TextView txtSpeaker = (TextView)findViewById(R.id.txtSpeakerName);
				TextView txtCompany = (TextView)findViewById(R.id.txtComapnyName);
				
				// Stored text is URL-decoded first and then rendered as HTML, so tags or entities
				// in the stored value appear as formatted text.
				txtSpeaker.setText(Html.fromHtml(Uri.decode(speakerName)));
				txtCompany.setText(Html.fromHtml(Uri.decode(companyName)));
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		DBImporter db = new DBImporter(getBaseContext());
		
		try {
			db.open();
			
			Cursor c_survey_que_ids = db.getSurveyQuestionsForSpeaker(speaker_id);
			
			if (c_survey_que_ids != null && c_survey_que_ids.getCount() > 0) {
				// The cursor is advanced by moveToNext at the end of each pass, so pass i reads
				// row i; column 0 holds the question id.
				for (int i=0; i < c_survey_que_ids.getCount(); i++) {
					String survey_que_id = c_survey_que_ids.getString(0);
					survey_questions.put(survey_que_id, survey_que_id); //add id as key as well as value
					String que = Uri.decode(c_survey_que_ids.getString(c_survey_que_ids.getColumnIndex("question_name")));
					String isGeneral = c_survey_que_ids.getString(c_survey_que_ids.getColumnIndex("is_general"));
					String isObjective = c_survey_que_ids.getString(c_survey_que_ids.getColumnIndex("is_objective"));
					
					Cursor c_survey_ans = db.getSurveyQuestionAnswers(survey_que_id);
					c_survey_ans.moveToFirst();
					// The array is sized from the answer cursor, so a question with no answer rows
					// gets an empty array and, if objective, an empty radio group.
					String[] ans = new String[c_survey_ans.getCount()];
					
					for (int k=0; k < c_survey_ans.getCount(); k++) {
						ans[k] = c_survey_ans.getString(c_survey_ans.getColumnIndex("question_answer"));
						c_survey_ans.moveToNext();
					}
					c_survey_ans.close();
					// The flags count as true only for the string "1" in any case; any other value
					// gives false.
					alSurveyQuestions.add(new SurveyQuestionAns(survey_que_id, que, isGeneral.equalsIgnoreCase("1"), ans, isObjective.equalsIgnoreCase("1"), "ans"));
					
					//UI work - Draw the survey question and answers
					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.row_survey_questions, null);
					LinearLayout lytSurvey = (LinearLayout) view.findViewById(R.id.lytSurveyItem);
					TextView txtQue = (TextView) view.findViewById(R.id.txtSurveyQuestion);
					
	                // is_objective of "1" draws a radio group of the stored answers; any other
	                // value draws a single free-text field.
	                if (isObjective.equalsIgnoreCase("1")) {
	                	RadioGroup rgAnsOptions = new RadioGroup(getApplicationContext());
	                	rgAnsOptions.setPadding(10, 0, 0, 0);
	                	// The group id is the question's row index i; the listener only logs it.
	                	rgAnsOptions.setId(i);
	                	rgAnsOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								Log.v("Radio Group", String.valueOf(group.getId()));
								RadioButton checkedRb = (RadioButton) group.getChildAt(checkedId - 10);
								String qId = checkedRb.getTag().toString();
								Log.v("Selected Answer : ID", checkedRb.getText().toString() + " : " + qId);
								// The button's tag is the question id, so the answer is stored
								// under that question, and choosing another button in the same
								// group overwrites the earlier entry.
								survey_answers.put(qId, checkedRb.getText().toString());
							}
						});
	                	for (int ansCount=0; ansCount<ans.length; ansCount++) {
	                            RadioButton newRadioButton = new RadioButton(getApplicationContext());
	                            newRadioButton.setTag(survey_que_id);
	                            newRadioButton.setText(Html.fromHtml(Uri.decode(ans[ansCount])));
	                            newRadioButton.setTextColor(Color.BLACK);
	                            newRadioButton.setButtonDrawable(R.drawable.radiogroup_selector);
	                            // Button ids are the answer index plus 10, so answers 0, 1 and 2
	                            // get ids 10, 11 and 12. The group's change listener maps this id
	                            // back to the child at index checkedId - 10.
	                            newRadioButton.setId(ansCount + 10);

	                            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	                            // Inserting each button at its answer index keeps child index
	                            // equal to id minus 10, which the group listener relies on.
	                            rgAnsOptions.addView(newRadioButton, ansCount, lp2);
	                    }
	                	lytSurvey.addView(rgAnsOptions);
					} else {
						//Free-text answer; the tag holds the question id
						EditText edtAns = new EditText(getApplicationContext());
						edtAns.setHint("Press 'Done' or 'Enter' key of keyboard after entering text.");
						edtAns.setHintTextColor(getResources().getColor(R.color.text_color));
						edtAns.setTag(survey_que_id);
						// The field takes the row index as its id, the same scheme the radio
						// groups use.
						edtAns.setId(i);
						edtAns.setImeOptions(EditorInfo.IME_ACTION_DONE);
						edtAns.setBackgroundResource(R.drawable.white_edittext_bg);
						edtAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						            boolean handled = false;
						            // The text is only saved when Done, Search or Enter is
						            // pressed; text typed without one of these is never put into
						            // survey_answers.
						            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						            		|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						            	String qId = v.getTag().toString();
						            	Log.v("EditText entry", qId + " : " + v.getText().toString());
						            	// Before storing, backslashes become forward slashes, each
						            	// single quote is doubled and each double quote gets a
						            	// backslash in front; for example it's "x" is stored as
						            	// it''s \"x\".
						            	survey_answers.put(qId, v.getText().toString().replace("\\", "/").replace("'", "''").replace("\"", "\\\""));
						                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						                // Returning true marks the action as consumed, so the
						                // default IME handling does not run as well.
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
					c_survey_que_ids.moveToNext();
				}	
				c_survey_que_ids.close();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		//UI Work - Draw "Copy Me" checkbox and submit button
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One footer row holds the Copy Me checkbox and the Submit button; it is only added when
		// at least one question was loaded.
		View view = inflater.inflate(R.layout.row_survey_other2, null);
		final CheckBox copyMe = (CheckBox) view.findViewById(R.id.chkbCopyMe);
		
		copyMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	            // Checking the box switches action to submit_mail at once and asks for an address;
	            // unchecking restores submit.
	            if (isChecked) {
	            	action="submit_mail";
	            	action="submit_mail";
	            	AlertDialog.Builder alert = new AlertDialog.Builder(SurveySpeaker.this);
	            	alert.setMessage("Enter Email Address");
            	  
	            	// Set an EditText view to get user input 
	            	final EditText input = new EditText(SurveySpeaker.this);
	            	input.setBackgroundResource(R.drawable.white_edittext_bg);
	            	alert.setView(input);
            	  
	            	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		// The address is stored only on OK and is not checked; an empty entry
	            		// gives an empty string.
	            		email = input.getText().toString() + "";
	            	  }
	            	});

	            	// Cancel and a back-key dismissal both uncheck the box, which runs this
	            	// listener again with false and resets action to submit.
	            	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            	  public void onClick(DialogInterface dialog, int whichButton) {
	            	    // Canceled.
	            	  copyMe.setChecked(false);
	            	  }
	            	});
	            	alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            	  public void onCancel(DialogInterface dialog) {
	            	  copyMe.setChecked(false);
	            	  }
	            	});
	            	alert.create();
	            	alert.show();
				} else {
	            	action="submit";
	            }
	        }
		 });
		
		Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);
		btnSubmit.setText("Submit");
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				boolean isComplete = true;
				
				if (!isComplete) {
					Toast.makeText(getApplicationContext(), "Please complete all the questions.", Toast.LENGTH_SHORT).show();
				} else {
					// The progress dialog is cancelable, so the user can close it while the
					// request is still running.
					progressDialog = ProgressDialog.show(SurveySpeaker.this,"Loading", "Please Wait..", true, true);
					// mhandler is created here on the UI thread, so work the worker posts to it
					// runs on that thread.
					mhandler = new Handler(); 
			        progressDialog.show();
			        new Thread(new Runnable() {
						
						public void run(){ 
							// The connection check and the HTTP request run on this thread; the
							// toasts, the message and finish are posted to mhandler.
									
									boolean isConnected = ConstantData.checkConnection(getApplicationContext());
									
									if (isConnected) {
										
										SendSurveyResult send_survey_questions  = new SendSurveyResult(speaker_id, action, event_id, email, survey_answers);
										// When encode() returns "NO DATA", no request is sent and
										// only the prompt is shown.
										if(send_survey_questions.encode().equals("NO DATA")){
											postToast("Please Answer at least one Question.", Toast.LENGTH_LONG);
										}
										else 
										{
											// Connect and read timeouts are both 10 seconds; a
											// timeout ends up in the IOException branch below.
											int TIMEOUT_MILLISEC = 10000;
											HttpParams httpParams = new BasicHttpParams();
											HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
											HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
											HttpClient client = new DefaultHttpClient(httpParams);
											
									        HttpPost request = new HttpPost(ConstantData.url + "survey_result_add.php");
									        try {
												List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
												// The whole encoded survey goes in one form field
												// named data, URL-encoded as UTF-8.
												nameValuePairs.add(new BasicNameValuePair("data", send_survey_questions.encode()));
												UrlEncodedFormEntity  p_entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
												request.setEntity(p_entity);
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											
									        try {   
									        	HttpResponse response = client.execute(request);
									        	InputStream is = response.getEntity().getContent();
									        	
									        	BufferedInputStream bis = new BufferedInputStream(is);
										        // The body is read one byte at a time into a buffer
										        // that grows from an initial capacity of 20, then
										        // decoded with the platform default charset.
										        ByteArrayBuffer baf = new ByteArrayBuffer(20);		
										        int current = 0;
										        while((current = bis.read()) != -1){
										        	baf.append((byte)current);
										        }
										        
										        String server_response = new String(baf.toByteArray());
										        // Only a body of exactly "1", in any case, counts as
										        // success; success shows a thanks toast and then
										        // closes the screen on the UI thread, while any
										        // other reply leaves it open for another try.
										        if (server_response.equalsIgnoreCase("1")) {
													postToast("Data Sent. Thank you.", Toast.LENGTH_SHORT);
													mhandler.post(new Runnable() {
														public void run() {
															finish();
														}
													});
												}
										        else {
													postToast("An error occurred. Please try again.", Toast.LENGTH_SHORT);
												}
										        Log.v("Server Replied:", "Survey Answers Status:" + server_response);
											}catch (ClientProtocolException e) {  
												postToast("An error occurred. Please try again.", Toast.LENGTH_SHORT);
												e.printStackTrace();
											} 
									        catch (IOException e) {
									        	postToast("There is a problem with connection. Please try again after some time.", Toast.LENGTH_SHORT);
												e.printStackTrace();
											}
										}
									} else { 
										// Without a connection the warning dialog is shown on the
										// UI thread and nothing is sent.
										mhandler.post(new Runnable() {
											public void run() {
												ConstantData.showMessage(SurveySpeaker.this, "Warning", "Please check your connection.");
											}
										});
									}
									// Reached after each handled outcome, whether sent, rejected,
									// failed or offline.
									progressDialog.dismiss();
						}
			        }).start();
				}
			}
		});

		// With questions loaded the footer row follows them; otherwise a placeholder row with a
		// waiting message is added instead.
		if (survey_questions.size() != 0 && survey_questions != null) {
			lytSurveyQues.addView(view);
		} else {
			View view1 = inflater.inflate(R.layout.row_survey_other, null);
			LinearLayout lytSurvey1 = (LinearLayout) view1.findViewById(R.id.lytSurveyItem);
			
			TextView txtSpeaker = new TextView(getApplicationContext());
			txtSpeaker.setText("Waiting for Client Data.");
			txtSpeaker.setTextColor(Color.BLACK);
			txtSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			lytSurvey1.addView(txtSpeaker);
			lytSurveyQues.addView(view1);
		}
		
		if (alSurveyQuestions.size() == 0) {
			// This also removes the placeholder row; the speaker details are hidden and a
			// non-cancelable dialog closes the screen on OK.
			lytSurveyQues.removeAllViews();
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCancelable(false);
			alertDialog.setTitle("Information");
			alertDialog.setMessage("No questions available");
			LinearLayout speakerData = (LinearLayout)findViewById(R.id.speakerdetails);
			speakerData.setVisibility(View.GONE);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  finish();
			    } });
			alertDialog.show();
		}
	}
}
