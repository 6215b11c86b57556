/*
 * Shows the MyShow hub screen. Its buttons open the schedule, booth, city, notes and contacts
 * screens; each is gated by a ConstantData flag except notes. A Share flow writes the chosen parts
 * to one CSV file and hands it to a send chooser. The Share button reveals checkboxes and the
 * export panel, then exportMyShow wires the Cancel and Export buttons. Export runs on a worker
 * thread that pulls sections from DBImporter, collects notes through loadNotes into the shared
 * notesList, formats them with formatDate and formatStringForCSV, then posts back through mHandler
 * to dismiss the progress dialog and share the file.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.NoteData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.json.JSONObject;

public class MyShow extends BaseActivity {
	
	/**
	 * Filled by loadNotes during an export; the export thread gives it a fresh list before
	 * loading, so rows from an earlier export are not repeated.
	 */
	private ArrayList<NoteData> notesList = new ArrayList<NoteData>(); 
	
	/**
	 * Type label for the row loadNotes is currently building, set once per cursor row before its
	 * NoteData is made.
	 */
	private String notes_for = null;
	/**
	 * Note type keys passed to DBImporter.getNotes and getNoteTitle and matched case-insensitively
	 * in loadNotes; the label chosen there becomes the Type column of the notes CSV.
	 */
	private String schedule = "Schedule";
	private String personal_schedule = "Personal Event";
	private String exhibitor = "Exhibitor";
	private String attendees = "Attendees";
	private String speaker = "Speaker";
	private String poster = "Poster";
	
	private ProgressDialog mProgressDialog;
	/**
	 * Created in onCreate on the main thread, so Runnables posted to it from the export thread run
	 * on the UI thread, where dialogs and activities may be touched.
	 */
	private Handler mHandler;
	
	private Button btnExport;
	private TextView txtMyShow;
	private TextView txtExport;
	private LinearLayout exportLayout;
	private Button btnExportMyShow;
	private Button btnCancel;
	
	private CheckBox chkMySchedule;
	private CheckBox chkMyBooths;
	private CheckBox chkMyCity;
	private CheckBox chkMyNotes;
	private CheckBox chkMyContacts;
	
	/**
	 * Backs the "login" preferences file; the editor is used by showPopUp to clear the first-visit
	 * tips flag.
	 */
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshow);

		TextView title = (TextView)findViewById(R.id.topNavigation_txtViewName);
		title.setText("MySHOW");
		
		ImageView imgView = (ImageView)findViewById(R.id.backButton);
		// Any touch event on the back image, starting with the first press, finishes the activity;
		// returning true consumes the event.
		imgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		
		ImageView homeButton = (ImageView)findViewById(R.id.homeButton);
		homeButton.setVisibility(View.GONE);
		
		ImageView helpButton = (ImageView) findViewById(R.id.helpButton);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showPopUp();
				
			}
		});
		
		// The shared top-bar custom button is used here as the Share button.
		btnExport = (Button) findViewById(R.id.customButton);
		btnExport.setVisibility(View.VISIBLE);
		btnExport.setText("Share");

		mHandler = new Handler();
		
		preference_settings = getSharedPreferences("login", Context.MODE_PRIVATE);
		preference_editor = preference_settings.edit();
		
		// Defaults to true, so the tips appear on the first visit; showPopUp stores false, so
		// later visits skip them unless the help button is pressed.
		boolean show_popUp = preference_settings.getBoolean("show_myshow_help", true);
		if(show_popUp){
			showPopUp();
		}
		
		chkMySchedule = (CheckBox)findViewById(R.id.chkMySchedule);
		chkMyBooths	  = (CheckBox)findViewById(R.id.chkMyBooths);
		chkMyCity	  = (CheckBox)findViewById(R.id.chkMyCity);
		chkMyNotes	  = (CheckBox)findViewById(R.id.chkMyNotes);
		chkMyContacts = (CheckBox)findViewById(R.id.chkMyContacts);
		
		exportLayout  =(LinearLayout)findViewById(R.id.exportLayout);
		btnCancel     =(Button)findViewById(R.id.btnCancel);
		btnExportMyShow = (Button)findViewById(R.id.btnExport);
		txtMyShow =(TextView)findViewById(R.id.txtMyShowText);
		txtExport =(TextView)findViewById(R.id.txtExportText);
		
		btnExport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Switches the screen into export mode: checkboxes and the export panel appear,
				// while the intro text and the Share button hide. exportMyShow then gives Cancel
				// and Export their listeners; each Share press simply replaces them.
				chkMySchedule.setVisibility(View.VISIBLE);
				chkMyBooths.setVisibility(View.VISIBLE);
				chkMyCity.setVisibility(View.VISIBLE);
				chkMyNotes.setVisibility(View.VISIBLE);
				chkMyContacts.setVisibility(View.VISIBLE);
				
				exportLayout.setVisibility(View.VISIBLE);
				txtMyShow.setVisibility(View.GONE);
				txtExport.setVisibility(View.VISIBLE);
				btnExport.setVisibility(View.GONE);
				
				exportMyShow();	
				
			}
		});
		
		// Each optional section either gets a launcher button or has its row and separator hidden.
		// Every launcher passes isCalledFromMyShow and uses request code 0; onActivityResult does
		// nothing beyond the base class with the result.
		if(ConstantData.hasMySchedule){
		Button btnMySchedule =(Button)findViewById(R.id.btnMySchedule);
		btnMySchedule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MySchedule.class);			
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("isCalledFromMyShow", true);
				startActivityForResult(i, 0);			
			}
		});
		}
		else{
			findViewById(R.id.MyScheduleLayout).setVisibility(View.GONE);
			findViewById(R.id.belowMySchedule).setVisibility(View.GONE);
		}
		
		if(ConstantData.hasMyBooths){
		Button btnMyBooth =(Button)findViewById(R.id.btnMyBooths);
		btnMyBooth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MyBooths.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("isCalledFromMyShow", true);
				startActivityForResult(i, 0);
			}
		});
		}
		else{
			findViewById(R.id.MyBoothLayout).setVisibility(View.GONE);
			findViewById(R.id.belowMyBooths).setVisibility(View.GONE);
		}
		
		if(ConstantData.hasCity){
			Button btnMyCity =(Button)findViewById(R.id.btnMyCity);
			btnMyCity.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), MyCity.class);			
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("isCalledFromMyShow", true);
					startActivityForResult(i, 0);
				}
			});
		}
		else{
			findViewById(R.id.MyCityLayout).setVisibility(View.GONE);
			findViewById(R.id.belowMyCity).setVisibility(View.GONE);
		}
		
		
		// Notes has no feature flag, so its button is always wired.
		Button btnMyNotes =(Button)findViewById(R.id.btnMyNotes);
		btnMyNotes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {                    
                Intent i = new Intent(getApplicationContext(), 
                                MyNotesSelection.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("isCalledFromMyShow", true);
                startActivityForResult(i, 0);
               
			}
		});
		
		if(ConstantData.hasMyContacts){
		Button btnMyContacts =(Button)findViewById(R.id.btnMyContacts);
		btnMyContacts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MyContacts.class);			
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("isCalledFromMyShow", true);
				startActivityForResult(i, 0);
			}
		});
		}
		else{
			findViewById(R.id.MyContactsLayout).setVisibility(View.GONE);
			findViewById(R.id.belowMyContacts).setVisibility(View.GONE);
		}
		
	}
	
	protected void exportMyShow() {

		// Cancel restores exactly the view states the Share button changed; ticked checkboxes stay
		// ticked for the next Share.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chkMySchedule.setVisibility(View.GONE);
				chkMyBooths.setVisibility(View.GONE);
				chkMyCity.setVisibility(View.GONE);
				chkMyNotes.setVisibility(View.GONE);
				chkMyContacts.setVisibility(View.GONE);
				
				exportLayout.setVisibility(View.GONE);
				txtMyShow.setVisibility(View.VISIBLE);
				txtExport.setVisibility(View.GONE);
				btnExport.setVisibility(View.VISIBLE);
			}
		});
		
		btnExportMyShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Nothing is written unless at least one box is ticked; otherwise only the toast
				// in the else branch appears.
				if((chkMySchedule.isChecked() || chkMyBooths.isChecked() || 
						chkMyCity.isChecked() || chkMyContacts.isChecked() || chkMyNotes.isChecked())){
					
					chkMySchedule.setVisibility(View.GONE);
					chkMyBooths.setVisibility(View.GONE);
					chkMyCity.setVisibility(View.GONE);
					chkMyNotes.setVisibility(View.GONE);
					chkMyContacts.setVisibility(View.GONE);
					
					exportLayout.setVisibility(View.GONE);
					txtMyShow.setVisibility(View.VISIBLE);
					txtExport.setVisibility(View.GONE);
					btnExport.setVisibility(View.VISIBLE);
					
					mProgressDialog = ProgressDialog.show(MyShow.this, "Sharing MyShow",
			                "Please wait... Sharing MyShow Data");
		    		// The database and file work runs off the UI thread while the progress dialog
		    		// shows; the outcome is reported back through mHandler.
		    		Thread thread = new Thread(new Runnable() {
						
			            public void run() {
			            	DBImporter db = null;
			            	FileWriter writer = null;
			            	try {
			    				db = new DBImporter(MyShow.this);
			    				db.open();
			    				// mkdirs creates any missing folders; FileWriter without append
			    				// mode truncates, so each export overwrites the previous
			    				// myshow.csv.
			    				File dir = new File(ConstantData.DirectoryPath);			
			    				dir.mkdirs();						
			    				File export_myshow_csv = new File(ConstantData.DirectoryPath, "myshow.csv");			
			    				writer = new FileWriter(export_myshow_csv);
			    				
			    				// Sections are written in the fixed order schedule, booths, city,
			    				// contacts, notes, each followed by a newline that separates it
			    				// from the next.
			    				if (chkMySchedule.isChecked()) {
			    					writer.append(db.exportMyScheduleData());
			    					writer.append("\n");
			    					writer.flush();
			    				}
			    				
			    				if (chkMyBooths.isChecked()) {
			    					writer.append(db.exportMyBoothsData());
			    					writer.append("\n");
				    				writer.flush();
			    				}
			    				
			    				if (chkMyCity.isChecked()) {
			    					writer.append(db.exportMyCityData());
			    					writer.append("\n");
				    				writer.flush();
			    				}
			    				
			    				if(chkMyContacts.isChecked()) {
			    					/* Get User Shared Profiles */
			    					SharedPreferences preference_settings = getSharedPreferences("login", Context.MODE_PRIVATE);
			    					String share = preference_settings.getString("share", "0");
									ArrayList<String> userSharedProfiles = new ArrayList<String>();
									
									if(share != null && !share.equals("") && !share.equals("0")){
										try {
											JSONObject jObject = new JSONObject(share);
											String user_share = jObject.getString("Users_share");
											if(!user_share.equals("")) {
												if(user_share.contains(",")){
													String usershared[] = user_share.split(",");
													for(String userid : usershared)
														userSharedProfiles.add(userid);
												}
												else
													userSharedProfiles.add(user_share);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
			    					writer.append(db.exportMyContactsData(userSharedProfiles));
			    					writer.append("\n");
				    				writer.flush();
			    				}
			    				
			    				if (chkMyNotes.isChecked()) {
			    					writer.append("MyNotes");
			                        writer.append("\n");
			                        notesList = new ArrayList<NoteData>();
			                        // This call order fixes the order of note rows in the CSV:
			                        // schedule (posters among them), personal event, exhibitor,
			                        // speaker, then attendees.
			                        loadNotes(schedule);
			                        loadNotes(personal_schedule);
			                        loadNotes(exhibitor);
			                        loadNotes(speaker);
			                        loadNotes(attendees);
			                        // Header row for the notes table; each note row follows with
			                        // its type, title, scheduled text and note text, every field
			                        // passed through formatStringForCSV.
			                        writer.append("Type");
			                        writer.append(',');
			                        writer.append("Title");
			                        writer.append(',');
			                        writer.append("Details");
			                        writer.append(',');
			                        writer.append("Note");
			                        writer.append('\n');
			                        
			                        if(notesList.size() != 0){
			                            for (int iTemp = 0; iTemp < notesList.size(); iTemp++) {
				    					NoteData dataMyNotes = notesList.get(iTemp);
			    						writer.append(formatStringForCSV(dataMyNotes.getType_Notes()));
			    						writer.append(',');
			                            writer.append(formatStringForCSV(dataMyNotes.getTitle()));
			                            writer.append(',');
			                            writer.append(formatStringForCSV(dataMyNotes.getScheduledAt()));
			                            writer.append(',');
			                            writer.append(formatStringForCSV(dataMyNotes.getNotes()));
			                            writer.append('\n');
			                            writer.flush();
			                            }
			                        }
			                    }
			    				
			    				if (writer != null)
			    					writer.close();
			    				
			    				db.close();
			    				db = null;

			    			} catch (Exception e) {
			    				// A failure is only logged; whatever was written before it stays
			    				// in the file, and the share step below still runs.
			    				e.printStackTrace();
			    			} finally {
			    				// Closes the writer and the database even when an earlier step
			    				// threw; each close has its own guard, so one failing close does
			    				// not skip the other.
			    				try {
			    					if (writer != null)
			    						writer.close();
			    				} catch (Exception e) {
			    					e.printStackTrace();
			    				}
			    				try {
			    					if (db != null)
			    						db.close();
			    				} catch (Exception e) {
			    					e.printStackTrace();
			    				}
			    			}
			            	// Runs on the UI thread after the worker finishes, whether or not the
			            	// export succeeded.
			            	mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									mProgressDialog.dismiss();
									File export_myshow_csv = new File(ConstantData.DirectoryPath, "myshow.csv");						
									String appName= getResources().getString(R.string.app_name);
									// A zero-length file, for instance when the writer failed
									// before writing anything, counts as no data: a toast shows
									// and the empty file is removed. Otherwise the CSV is attached
									// as a file Uri to an ACTION_SEND chooser.
									if(export_myshow_csv.length() > 0) {
										Intent sendIntent = new Intent(Intent.ACTION_SEND);       
										sendIntent.setType("application/octet-stream");
										sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName + " MyShow");
										sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(export_myshow_csv));
										sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "ExampleCo Events: " + appName + " MyShow");
										startActivity(Intent.createChooser(sendIntent, "Email:"));
									}
									else {
										Toast.makeText(MyShow.this, "There is no data to Share!", Toast.LENGTH_LONG).show();
										export_myshow_csv.delete();
									}
								}
							});
			            }
			        });
			        thread.start();
				}
				else {
					Toast.makeText(MyShow.this, "Please select at least one MyShow component to share.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void showPopUpForHelp(){
		
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyShow.this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.popup_help));
			alertDialog.setIcon(R.drawable.help_icn); 

			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		 
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
				
			});
			
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show(); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void showPopUp(){

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyShow.this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(Html.fromHtml(getString(R.string.myshow_popup)));
			// The flag is stored as false as soon as the dialog is built, before the user
			// dismisses it, so the automatic tips show only once, while the help button can still
			// open them. The message string is rendered as HTML.
			preference_editor.putBoolean("show_myshow_help", false);
			preference_editor.commit();

			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		 
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
				
			});
			
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show(); 
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Queries one note type and appends one NoteData per row to notesList. Each call opens and
	 * closes its own DBImporter and cursor; an error is logged, and rows added before it stay in
	 * the list. Every text value goes through Uri.decode, which turns percent-escapes such as %20
	 * back into characters.
	 */
	private void loadNotes(String notesFor) {		
		DBImporter dbImporter = null;
		Cursor cursor = null;
		try {			
			dbImporter = new DBImporter(MyShow.this);
			dbImporter.open();			
			cursor = dbImporter.getNotes(notesFor);
			
			if (cursor != null && cursor.getCount() > 0) {				
				cursor.moveToFirst();				
				while (!cursor.isAfterLast()) {					
					// Schedule rows carry a flag in column 5: "1" labels the row Schedule and any
					// other value labels it Poster, so posters arrive through the schedule query.
					// Column 0 is the id used to fetch the title, column 1 is passed through, and
					// columns 2 to 4 are the date, start and end times handed to formatDate.
					if (notesFor.equalsIgnoreCase(schedule)) {										
						if (cursor.getString(5).equals("1"))
							notes_for = schedule;
						else
							notes_for = poster;
						notesList.add(new NoteData(
								Uri.decode(cursor.getString(0)), 
								Uri.decode(dbImporter.getNoteTitle(notesFor,
										cursor.getString(0))),
								Uri.decode(cursor.getString(1)),
								Uri.decode(formatDate(cursor.getString(2), cursor.getString(3), cursor.getString(4))),
								notes_for));
					}
					
					else if(notesFor.equalsIgnoreCase(personal_schedule)){						
						// Personal events take their title text straight from column 1 instead of
						// from getNoteTitle, and their date and times from columns 3 to 5.
						notes_for = personal_schedule;
						notesList.add(new NoteData(Uri.decode(cursor.getString(0)), 
								Uri.decode(cursor.getString(1)), Uri.decode(cursor.getString(2)),
								Uri.decode(formatDate(cursor.getString(3), cursor.getString(4), cursor.getString(5))),
								notes_for));
					}					
					
					else if(notesFor.equalsIgnoreCase(exhibitor)) {
						// Exhibitor, speaker and attendee rows share one layout: the title is
						// looked up by the column 0 id, and columns 1 and 2 are passed through
						// without date formatting.
						notes_for = exhibitor;
						System.out.println("loading Exibitor");
						notesList.add(new NoteData(Uri.decode(cursor.getString(0)), 
								Uri.decode(dbImporter.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)), Uri.decode(cursor.getString(2)),
								notes_for));
					}
					
					else if(notesFor.equalsIgnoreCase(speaker)){												
						notes_for = speaker;
						notesList.add(new NoteData(Uri.decode(cursor.getString(0)),
								Uri.decode(dbImporter.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)), Uri.decode(cursor.getString(2)),
								notes_for));						
					}					
					
					else if(notesFor.equalsIgnoreCase(attendees)){												
						notes_for = attendees;
						notesList.add(new NoteData(Uri.decode(cursor.getString(0)), 
								Uri.decode(dbImporter.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)), Uri.decode(cursor.getString(2)),
								notes_for));						
					}
					
					else if(notesFor.equalsIgnoreCase(poster)) {
						// Same column layout as the schedule branch, but without the flag column.
						notes_for = poster;
						notesList.add(new NoteData(Uri.decode(cursor.getString(0)),
							Uri.decode(dbImporter.getNoteTitle(notesFor, cursor.getString(0))),
							Uri.decode(cursor.getString(1)),
							Uri.decode(formatDate(cursor.getString(2), cursor.getString(3), cursor.getString(4))),
							notes_for));
					}					
					// Advancing past the last row makes isAfterLast true, which ends the loop.
					cursor.moveToNext();
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (dbImporter != null)
					dbImporter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds text of the form weekday, abbreviated month with a dot, two-digit day, two spaces,
	 * then the start and end as 12-hour times joined by " - ". For example "14%3A30%3A00" becomes
	 * "14:30:00" and prints as "02:30 PM". Any parse failure is logged and returns the empty
	 * string, so that note row gets an empty date field.
	 */
	private String formatDate(String date, String start_time, String end_time){
		String returnDate = "";
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat curDateFormater = new SimpleDateFormat("HH:mm:ss");

			try {
				// Dashes become slashes so that a dash-separated date also parses with the slash
				// pattern.
				Date dateObj = curFormater.parse(date.replace("-", "/"));
				// %3A is the percent-encoding of a colon; times may still arrive encoded from the
				// database.
				Date startTime = curDateFormater.parse(start_time.replace("%3A", ":"));
				Date endTime = curDateFormater.parse(end_time.replace("%3A", ":"));

				SimpleDateFormat postFormater  = new SimpleDateFormat("EEEE, MMM. dd");
				SimpleDateFormat timeFormater = new SimpleDateFormat("hh:mm aa");
				String endTimestr = timeFormater.format(endTime);
				// The times are read as 24-hour HH, so "12:30:00" prints as "12:30 PM". An end
				// time whose text starts with "12" and still printed AM would be switched to PM.
				if(end_time.substring(0, 2).equals("12") && endTimestr.contains("AM")){
					endTimestr = endTimestr.replace("AM", "PM");
				}
				returnDate = postFormater.format(dateObj) + "  " +
						timeFormater.format(startTime) + " - " + endTimestr;

			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDate;
	}
	
	/**
	 * Embedded double quotes are doubled, and a field containing a comma, quote or newline is
	 * wrapped in quotes. For example a"b becomes "a""b", x,y becomes "x,y", and plain text comes
	 * back unchanged.
	 */
	private String formatStringForCSV(String s) {

        String QUOTE = "\"";
        String ESCAPED_QUOTE = "\"\"";
        char[] CHARACTERS_THAT_MUST_BE_QUOTED = {',', '"', '\n'};
        
        if(s.contains(QUOTE)) {
            s = s.replace(QUOTE, ESCAPED_QUOTE);
        }

        // This check runs after the doubling, so any field that held a quote is still wrapped.
        if(s.contains(String.valueOf(CHARACTERS_THAT_MUST_BE_QUOTED[0])) 
            || s.contains(String.valueOf(CHARACTERS_THAT_MUST_BE_QUOTED[1])) 
            || s.contains(String.valueOf(CHARACTERS_THAT_MUST_BE_QUOTED[2]))) {
              return QUOTE + s + QUOTE;
        } else {
            return s;
        }
    }
}
