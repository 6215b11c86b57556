/*
 * Builds a survey screen for one event from the local database and posts the user's answers to a
 * server. onCreate reads the event's questions and, for each one, adds either a radio group or a
 * text field to a scrolling layout; the listeners store each answer in survey_answers under its
 * question id. A Submit button then encodes those answers with SendSurveyResult on a background
 * thread, sends them as form data, and reports the result through mhandler on the UI thread. A
 * second tab lists the event's speakers who have survey questions and opens SurveySpeaker for the
 * chosen one, using the event_id that onCreate reads.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import mobi.melmebex.taxstrategies2013.data.SpeakerData;
import mobi.melmebex.taxstrategies2013.data.SurveyQuestionAns;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.web.SendSurveyResult;

import org.apache.http.HttpEntity;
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

public class Survey  extends BaseActivity{
	
	/**
	 * Model objects for the event's questions, filled in the same loop that builds the question
	 * views.
	 */
	ArrayList<SurveyQuestionAns> alSurveyQuestions;
	private Button btnAboutEvent;
	private Button btnAboutSpeaker;
	private View myview;
	private LinearLayout lytSurveyQues;
	private ProgressDialog progressDialog;
	private Handler mhandler;
	/**
	 * Question index used as the loop counter while building the screen; the radio group or text
	 * field for each question takes it as its view id.
	 */
	private int i=0;
	/**
	 * Either "submit" or "submit_mail". The copy-me checkbox switches it, and it is passed to
	 * SendSurveyResult on submit.
	 */
	private String action = "submit";
	private int count = 0;
	private DBImporter db = null;
	/**
	 * Used as a set of the loaded question ids: key and value are the same id, and only its size
	 * is read, to choose between the Submit row and the placeholder text.
	 */
	private HashMap<String, String> survey_questions = null;
	/**
	 * Answer text keyed by question id. A later selection or entry for the same question
	 * overwrites the earlier one.
	 */
	private HashMap<String, String> survey_answers = null;
	private String eventName, eventTiming, email, speakerName;
	private ListView listSpeaker = null;
	private ScrollView scrollsurveyquestion = null;
	ArrayList<SpeakerData> speakerDataList;
	private String event_id;
	private String[] speaker_ids;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything below sits in one try, so an exception partway through is only logged and
		// leaves whatever views were added so far.
		try{
			super.onCreate(savedInstanceState);
		setContentView(R.layout.survey);
		mhandler = new Handler();
		survey_questions = new HashMap<String, String>();
		survey_answers = new HashMap<String, String>();
		
		eventName = getIntent().getStringExtra("event_name");
		eventTiming = getIntent().getStringExtra("event_timing");
		listSpeaker = (ListView)findViewById(R.id.listSpeakers);
		scrollsurveyquestion = (ScrollView)findViewById(R.id.svwAlert);
		speakerDataList = new ArrayList<SpeakerData>();
		
		TextView txttopnavigation = (TextView)findViewById(R.id.topNavigation_txtViewName);
		txttopnavigation.setText("SURVEYS");
		
		btnAboutSpeaker = (Button)findViewById(R.id.aboutthisspeakerButton);
        btnAboutEvent = (Button)findViewById(R.id.aboutthiseventButton);
        
        btnAboutEvent.setBackgroundResource(R.drawable.left_button_pressed);
        btnAboutSpeaker.setBackgroundResource(R.drawable.right_button_normal);
        
        lytSurveyQues = (LinearLayout)findViewById(R.id.lytSurveyQuestions);
        final TextView txtTitle = (TextView)findViewById(R.id.txtEventTitle);
        final TextView txtTiming = (TextView)findViewById(R.id.txtTiming);
        final TextView txtNoSpeaker = (TextView)findViewById(R.id.txtNoSpeaker);
        
        
        txtTitle.setText(eventName);
        txtTiming.setText(eventTiming);
        
        // Posters reuse this screen; only the tab label changes.
        if(getIntent().getBooleanExtra("is_poster", false)) {
        	btnAboutEvent.setText("About this Poster");
        }
        listSpeaker.setVisibility(View.GONE);
        scrollsurveyquestion.setVisibility(View.VISIBLE);
        
		
		ImageView imgBack = (ImageView)findViewById(R.id.backButton);
		// A touch listener, not a click listener, so the activity finishes on the first touch
		// event without waiting for the finger to lift.
		imgBack.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		
		ImageView imgHome = (ImageView)findViewById(R.id.homeButton);
		imgHome.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
				// CLEAR_TOP returns to an existing Home_Grid instance and closes the activities
				// stacked above it.
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});
		
		btnAboutEvent.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				btnAboutEvent.setBackgroundResource(R.drawable.left_button_pressed);
		        btnAboutSpeaker.setBackgroundResource(R.drawable.right_button_normal);
		        listSpeaker.setVisibility(View.GONE);
		        txtNoSpeaker.setVisibility(View.GONE);
		        scrollsurveyquestion.setVisibility(View.VISIBLE);
			}
		});
		
		// Runs only after onCreate has finished, so event_id has already been read from the intent
		// when the query below uses it.
		btnAboutSpeaker.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				btnAboutEvent.setBackgroundResource(R.drawable.left_button_normal);
		        btnAboutSpeaker.setBackgroundResource(R.drawable.right_button_pressed);
		        
		        listSpeaker.setVisibility(View.VISIBLE);
		        scrollsurveyquestion.setVisibility(View.GONE);
		        
		        
		        // A local DBImporter that hides the field of the same name. It is opened and
		        // closed within this click, so the field's connection stays untouched.
		        DBImporter db = new DBImporter(getBaseContext());
				try {
					db.open();
					Cursor c = db.getScheduleDetails(event_id);
					
					speakerName = Uri.decode(c.getString(c.getColumnIndex("event_speaker_name")));
					speakerDataList = new ArrayList<SpeakerData>();
					
					if(speakerName!= null){
						speaker_ids = db.getSpeakerSessRel(c.getString(c.getColumnIndex("event_id")),true); 
						if(speaker_ids != null) {
							// Only list speakers that have survey questions
							for(int k=0;k<speaker_ids.length;k++){
								
								Cursor c_survey = db.getSurveyQueIDsForSpeakers(speaker_ids[k]);
								// A speaker is kept when the question cursor is null or has at
								// least one row; only an empty cursor drops it. Speakers whose
								// stored name is empty are skipped as well.
								if(c_survey==null || !(c_survey.getCount()==0)) {
									String name1 = db.getSpeakerName(speaker_ids[k]);
									if(!name1.equals("")){
										name1 = Uri.decode(name1);
										speakerDataList.add(new SpeakerData(speaker_ids[k], name1));
									}
								}
								if(c_survey != null) c_survey.close();
								
							}
							// Sorts the filtered list in place before it is handed to the adapter.
							sortAtoZ(speakerDataList);
						}
					}
					c.close();
					db.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// With no matching speakers, the empty list is hidden and the "no speaker" text is
				// shown instead.
				if(speakerDataList.size() == 0) {
		        	listSpeaker.setVisibility(View.GONE);
		        	txtNoSpeaker.setVisibility(View.VISIBLE);
		        }
				// A new adapter and item listener are set on every tab click, so the list always
				// reflects the latest query.
				listSpeaker.setAdapter(new SpeakerAdapter(Survey.this, speakerDataList));
				listSpeaker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View view, int poisition, long id)
				    {
				    	// The row position indexes speakerDataList, the same list the adapter
				    	// shows.
				    	String speakerId = speakerDataList.get(poisition).getSpeakerId();
						Intent objIntent = new Intent(Survey.this, SurveySpeaker.class);
						objIntent.putExtra("speaker_id", speakerId);
						objIntent.putExtra("event_id", event_id);
						startActivity(objIntent);
				    }
				});
			}
		});
		
		
		// If the intent has no extras, getExtras() returns null, and the exception is printed
		// instead of stopping the setup.
		try{
			setTitle(getIntent().getExtras().getString("event_name"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		alSurveyQuestions = new ArrayList<SurveyQuestionAns>();
		
		// This connection stays open for the life of the activity and is closed in onDestroy.
		db = new DBImporter(this);
		try{
		db.open();
		}catch(SQLException e){
			e.printStackTrace();
		}
		try{
			event_id = getIntent().getExtras().getString("event_id");
			Log.v("event_id",event_id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// If this returns null, no question rows are built, survey_questions stays empty, and the
		// placeholder row is shown instead of the Submit row.
		Cursor c_survey_que_ids = db.getSurveyQuestions(event_id);
			if(c_survey_que_ids != null) {
				for(i=0; i<c_survey_que_ids.getCount(); i++){
					// Column 0 holds the question id, which tags the answer views and keys
					// survey_answers.
					String survey_que_id = c_survey_que_ids.getString(0);
					survey_questions.put(survey_que_id, survey_que_id);
					String que = Uri.decode(c_survey_que_ids.getString(c_survey_que_ids.getColumnIndex("question_name")));
					String isGeneral = c_survey_que_ids.getString(c_survey_que_ids.getColumnIndex("is_general"));
					String isObjective = c_survey_que_ids.getString(c_survey_que_ids.getColumnIndex("is_objective"));
					Cursor c_survey_ans = db.getSurveyQuestionAnswers(survey_que_id);
					c_survey_ans.moveToFirst();
					// One slot per answer row, so a question with no stored answers gets an empty
					// array and, if objective, an empty radio group.
					String[] ans = new String[c_survey_ans.getCount()];
					for(int k=0; k<c_survey_ans.getCount(); k++){
						ans[k] = c_survey_ans.getString(c_survey_ans.getColumnIndex("question_answer"));
						c_survey_ans.moveToNext();
					}
					c_survey_ans.close();
					// The flags come from string columns that equal "1" when set, in any case.
					alSurveyQuestions.add(new SurveyQuestionAns(survey_que_id, que, isGeneral.equalsIgnoreCase("1"), ans, isObjective.equalsIgnoreCase("1"),"ans"));
					
					LayoutInflater inflater  = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Each question gets its own inflated row, appended below the previous ones.
					View view = inflater.inflate(R.layout.row_survey_questions, null);
					
					LinearLayout lytSurvey = (LinearLayout)view.findViewById(R.id.lytSurveyItem);
					TextView txtQue = (TextView)view.findViewById(R.id.txtSurveyQuestion);
					
					// Objective questions get a radio group of their stored answers; all others
					// get a free-text field.
					if(isObjective.equalsIgnoreCase("1")) {
						final RadioGroup rgAnsOptions = new RadioGroup(getApplicationContext());
						rgAnsOptions.setPadding(10, 0, 0, 0);
						rgAnsOptions.setId(i);
						rgAnsOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group, int checkedId)
						    {
								// This local i is the group's id, which is the question index set
								// above, and it hides the field i.
								int i = group.getId();
								Log.v("Radio Group", String.valueOf(i));					
								RadioButton checkedRb = (RadioButton)group.getChildAt(checkedId - 10);
								String qId = checkedRb.getTag().toString();
								Log.v("Selected Answer : ID", checkedRb.getText().toString()+" : "+qId);
								survey_answers.put(qId, checkedRb.getText().toString());
						    }
						});
						for(int ansCount=0; ansCount<ans.length; ansCount++) {
							final RadioButton newRadioButton = new RadioButton(getApplicationContext());
							newRadioButton.setTag(survey_que_id);
							newRadioButton.setText(Uri.decode(ans[ansCount]));
							newRadioButton.setTextColor(Color.BLACK);
							newRadioButton.setButtonDrawable(R.drawable.radiogroup_selector);
							// Button ids are 10 plus the answer index. They only need to be unique
							// inside one group, because the listener maps checkedId back to the
							// child at index checkedId - 10.
							newRadioButton.setId(10 + ansCount);
							
							
							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							rgAnsOptions.addView(newRadioButton, ansCount, lp2);
						}
						lytSurvey.addView(rgAnsOptions);
					} else {
						// A text answer is stored only when the user presses Done or Enter, not as
						// they type, which is why the hint tells them to.
						final EditText edtAns = new EditText(getApplicationContext());
						edtAns.setHint("Press 'Done' or 'Enter' key of keyboard after entering text.");
						edtAns.setHintTextColor(getResources().getColor(R.color.text_color));
						edtAns.setTag(survey_que_id);
						edtAns.setId(i);
						edtAns.setImeOptions(EditorInfo.IME_ACTION_DONE);
						edtAns.setBackgroundResource(R.drawable.white_edittext_bg);
						edtAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								boolean handled = false;
								// Because && binds tighter than ||, the Enter test is one
								// alternative. Since || short-circuits, event is read only when
								// actionId is neither SEARCH nor DONE.
								if (actionId == EditorInfo.IME_ACTION_SEARCH
										|| actionId == EditorInfo.IME_ACTION_DONE
										|| event.getAction() == KeyEvent.ACTION_DOWN
										&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								
									// Each field carries its own question id in its tag. For
									// example, the input a\b'c"d is stored as a/b''c\"d.
									String qId = v.getTag().toString();
									Log.v("EditText entry", qId + " : " +v.getText().toString());
									// Escape backslashes and quotes before storing the answer
									survey_answers.put(qId, 
														v.getText()
																.toString()
																.replace("\\", "/")
																.replace("'","''")
																.replace("\"", "\\\""));
									
									// Hides the keyboard once the answer is stored.
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
									handled = true;
								}
								return handled;
							}
						});
						
						lytSurvey.addView(edtAns);
						edtAns.setText("");
						
					}
					// The question text is rendered as HTML, while the answer labels above are
					// only URL-decoded.
					txtQue.setText(Html.fromHtml(que));
					
					lytSurveyQues.addView(view);
					c_survey_que_ids.moveToNext();
				}
				c_survey_que_ids.close();
			}
			
			
			
			// The copy-me and Submit row is always built, but it is only added to the screen when
			// questions exist.
			LayoutInflater inflater  = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.row_survey_other2, null);
			final CheckBox copyMe =  (CheckBox)view.findViewById(R.id.chkbCopyMe);
			copyMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// Set before the dialog opens. Cancel or back calls setChecked(false),
						// which runs this listener again and resets action to "submit".
						action = "submit_mail";
						AlertDialog.Builder alert = new AlertDialog.Builder(Survey.this);
    					alert.setMessage("Enter Email Address");
    					final EditText input = new EditText(Survey.this);
    					input.setBackgroundResource(R.drawable.white_edittext_bg);
    					alert.setView(input);
    					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int whichButton) {
    							      // The address is kept only when OK is pressed. Appending ""
    							      // turns the text into a String.
    							      email = input.getText().toString()+"";
    							  }
    					});
    					
    					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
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
						action = "submit";
					}
				}
			});
			Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);
			btnSubmit.setText("Submit");
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Fixed at true, so the else branch always runs.
					boolean isComplete = true;
					
					if (!isComplete) {
						Toast.makeText(getApplicationContext(),
								"Please complete all the questions.",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Shows an indeterminate, cancelable spinner. The worker thread dismisses
						// it after every path it takes.
						progressDialog = ProgressDialog.show(
								Survey.this,
								"Loading",
								"Please Wait..", true, true);
						// The network call runs off the UI thread. mhandler was created in
						// onCreate, so Runnables posted to it run on the main thread.
						Thread thread = new Thread(new Runnable() {
							public void run() {
						// Do the network work here and post the ui work to mhandler
										boolean isConnected = ConstantData.checkConnection(getApplicationContext());
										if (isConnected) {
											SendSurveyResult send_survey_questions = new SendSurveyResult(
													"0", action, event_id,
													email, survey_answers);
											
											// When encode() reports "NO DATA", nothing is sent and
											// the user is asked to answer something.
											if (send_survey_questions.encode().equals("NO DATA")) {
												postToast("Please Answer at least one Question.", Toast.LENGTH_LONG);
											} else {
												
												// Both the connect timeout and the socket read
												// timeout are 10000 ms.
												int TIMEOUT_MILLISEC = 10000;
												// 10 seconds
												HttpParams httpParams = new BasicHttpParams();
												HttpConnectionParams.setConnectionTimeout(
														httpParams,
														TIMEOUT_MILLISEC);
												HttpConnectionParams.setSoTimeout(
														httpParams,
														TIMEOUT_MILLISEC);
												HttpClient client = new DefaultHttpClient(
														httpParams);
												HttpPost request = new HttpPost(
														ConstantData.url 
															+ "survey_result_add.php"); 
																			
												try {
													List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
													
													// The whole encoded survey goes in a single form
													// field named "data", URL-encoded as UTF-8.
													nameValuePairs.add(new BasicNameValuePair(
															"data",
															send_survey_questions
																	.encode()));
													
													UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
															nameValuePairs,
															"UTF-8");
													
													request.setEntity(p_entity); 
													
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}

												try {
													HttpResponse response = client
															.execute(request);
													HttpEntity ent = response.getEntity();
													InputStream is = ent.getContent();

													// Reads the body one byte at a time into a growable
													// buffer. Its starting capacity of 20 bytes only
													// affects the first allocation.
													BufferedInputStream bis = new BufferedInputStream(is);
													ByteArrayBuffer baf = new ByteArrayBuffer(20);
													int current = 0;

													while ((current = bis.read()) != -1) {
														baf.append((byte) current);
													}

													// Decodes the body with the platform's default
													// charset.
													String server_response = new String(baf.toByteArray());

													// Only a body of exactly "1" counts as success. The
													// activity is then finished on the main thread
													// through mhandler.
													if (server_response.equalsIgnoreCase("1")) {
														postToast("Data Sent. Thank you.", Toast.LENGTH_SHORT);
														mhandler.post(new Runnable() {
															public void run() {
																finish();
															}
														});
													} else {
														postToast("An Error occurred. Please try again.", Toast.LENGTH_SHORT);
													}
													Log.v("Server Replied:",
															"Survey Answers Status:" +server_response);
												
												} catch (ClientProtocolException e) {
													postToast("An Error occurred. Please try again.", Toast.LENGTH_SHORT);
													e.printStackTrace();
												} catch (IOException e) {
													postToast("There is a problem with connection. Please try again after some time.", Toast.LENGTH_SHORT);
													e.printStackTrace();
												}
											}

										} else {
											// The dialog must be shown on the UI thread, so it is
											// posted through mhandler.
											mhandler.post(new Runnable() {
												public void run() {
													ConstantData.showMessage(Survey.this,"Warning","Please check your connection.");
												}
											});
										}
										// Runs after the offline, no-data, success and error paths
										// alike, so the spinner never outlives the request.
										progressDialog.dismiss();
							}
						});
						thread.start();
					}
				}

			});
			// No loaded question ids means the Submit row is replaced by a "Waiting for Client
			// Data." message.
			if(survey_questions.size()==0 || survey_questions==null){
				inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view1 = inflater.inflate(R.layout.row_survey_other, null);
				LinearLayout lytSurvey1 = (LinearLayout)view1.findViewById(R.id.lytSurveyItem);
				TextView txtSpeaker = new TextView(getApplicationContext());
				txtSpeaker.setText("Waiting for Client Data.");
				txtSpeaker.setTextColor(Color.BLACK);
				txtSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
				lytSurvey1.addView(txtSpeaker);
				
				lytSurveyQues.addView(view1);
			} else {
				lytSurveyQues.addView(view);
			}
		}catch (Exception e) {
			Log.e("Exception in onCreate",e.toString());
		}
		
		}
	
	/**
	 * Exchange sort: each slot i is compared with every later slot j, and they are swapped when
	 * j's name is smaller, giving ascending order in O(n²) time. compareTo is case-sensitive by
	 * character code, so "Zoe" comes before "adam".
	 */
	private void sortAtoZ(ArrayList<SpeakerData> speakerDataList) {
		if(speakerDataList.size()>0){
			for (int i = 0; i < speakerDataList.size(); i++) {
				for (int j = i + 1; j < speakerDataList.size(); j++) {
					String one = speakerDataList.get(i).getSpeakerName();
					String two = speakerDataList.get(j).getSpeakerName();
					
					int result = one.compareTo(two);
					if (result > 0) {
						
						SpeakerData temp = speakerDataList.get(i);
						speakerDataList.set(i, speakerDataList.get(j));
						speakerDataList.set(j, temp);
					}
				}
			}
		}
		
	}

	/**
	 * Adapter that shows SurveyQuestionAns items with the row_survey_questions layout, reading
	 * from the list passed to its constructor.
	 */
	public class SurveyQuestionAdapter  extends ArrayAdapter<SurveyQuestionAns>{
		private ArrayList<SurveyQuestionAns> alItem;
		
		public SurveyQuestionAdapter(Context context, int resource, int textResource, ArrayList<SurveyQuestionAns> objects) {
			super(context, resource, objects);
			this.alItem = objects;
		}
		
		/**
		 * Reads from the adapter's own list reference, the same one getView uses.
		 */
		public SurveyQuestionAns getItem(int position){
			
			return this.alItem.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view==null) {
				LayoutInflater inflater  = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_survey_questions, null);
			}
			SurveyQuestionAns que = this.alItem.get(position);
			
			TextView txtQue = (TextView)view.findViewById(R.id.txtSurveyQuestion);
			RadioGroup rgAnsOptions = null;
			
			if(que.isGeneral()) {
				rgAnsOptions.removeAllViews();
				for(int ansCount=0; ansCount<que.getAns_options().length; ansCount++) {
					RadioButton newRadioButton = new RadioButton(getApplicationContext());
					newRadioButton.setText(Uri.decode(que.getAns_options()[ansCount]));
					newRadioButton.setTextColor(Color.BLACK);
					newRadioButton.setId(ansCount);
					
					
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					rgAnsOptions.addView(newRadioButton, ansCount, lp2);
				}
			}
			
			txtQue.setText(Uri.decode(que.getQuestion()));
			
			return view;
		}
	}
	
	/**
	 * Closes the long-lived connection opened in onCreate. Any exception, such as db being null
	 * after a failed setup, is only printed.
	 */
	@Override
	protected void onDestroy() {
		try{
		super.onDestroy();
		
		db.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Backs the speaker tab's list. Each row shows a speaker's name and photo, looked up by the
	 * speaker id.
	 */
	public class SpeakerAdapter extends BaseAdapter{
		ArrayList<SpeakerData> speakerd_DataList;

		Context context;

		ImageDownloader imageDownloader = new ImageDownloader();


		public SpeakerAdapter(Context c, ArrayList<SpeakerData> data){
			 context = c;
			 speakerd_DataList = data;

			
		}

		@Override
		public int getCount() {
			return speakerd_DataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return speakerd_DataList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String speakerName = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.row_speaker, null);
			}
			speakerName = speakerd_DataList.get(position).getSpeakerName();

			// The name is run through Html.fromHtml and turned back into plain text, so entities
			// and tags are rendered or stripped before display.
			speakerName = ""+Html.fromHtml(speakerName);

			TextView txtSpeakerName = (TextView) convertView.findViewById(R.id.txtSpeakerName);
			txtSpeakerName.setText(speakerName);
			
			try {
				ImageView speakerImageView = (ImageView) convertView.findViewById(R.id.imgSpeaker);
				speakerImageView.setVisibility(View.VISIBLE);
				// Opens a new connection for every row that is bound, and closes it once the image
				// name has been read.
				DBImporter db = new DBImporter(Survey.this);
				db.open();
				
				String imgName = db.getSpeakerImageName(""+speakerd_DataList.get(position).getSpeakerId());
				db.close();
				// An empty image name falls back to the bundled default thumbnail. Otherwise the
				// small photo is fetched from the client URL, with the speaker id passed along to
				// the downloader.
				if (!imgName.equals("")) {
					String imageUrl = ConstantData.clientURL
							+ "images/speaker_photos/small/" + imgName;
					imageDownloader.download(imageUrl, speakerImageView,""+speakerd_DataList.get(position).getSpeakerId());
				} else {
					speakerImageView.setImageResource(R.drawable.speakers_thumb_default);
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}

	}

}
