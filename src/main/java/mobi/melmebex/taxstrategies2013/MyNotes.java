/*
 * Shows the notes of one category read from the local database and can export them as a CSV file
 * shared through a send chooser. onCreate reads the "type" extra, maps its label to a category key
 * in notes_for, and calls loadNotes, which fills notesList from DBImporter cursors and binds it to
 * the list through MyNoteListAdapter. The export handler checks external storage, then writes
 * notesList through formatStringForCSV to a file and starts the chooser. notes_for is shared state
 * that both loadNotes and the adapter read to decide how the details column is built and shown.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.NoteData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class MyNotes extends BaseActivity {
	
	private Button btnExport ;
	/**
	 * appName holds the app_name resource string and is reused in the subject and body of the
	 * share intent.
	 */
	private String schedule = "Schedule",appName;
	private String exhibitor = "Exhibitor";
	private String speaker = "Speaker";
	private String poster = "Poster";
	private String attendees = "Attendees";
	private ListView lstMyNotes = null ;
	private ArrayList<NoteData> notesList = null;
	private DBImporter dbImporter = null;
	private MyNoteListAdapter myNoteListAdapter = null ;
	private TextView txtNoNotes = null;
	/**
	 * If the type extra matches none of the five labels, loadNotes is not called and this default
	 * stays in place.
	 */
	private String notes_for = "Schedule";
	private NoteData dataMyNotes = null;
	/**
	 * Export file name inside ConstantData.DirectoryPath; every export overwrites the same file.
	 */
	private String emailMyNotes = "MyNotes.csv";
	/**
	 * Kept as a field so the OK listener, created before the dialog exists, can cancel the dialog
	 * it belongs to.
	 */
	AlertDialog alertDialog = null;
	private String type = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mynotes);
			appName=getResources().getString(R.string.app_name);
			type=getIntent().getStringExtra("type");
			
			
			((TextView)findViewById(R.id.txtNotesName)).setText(type);			
			((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("MyNOTES");
			((ImageView)findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					finish();
				}
			});
			((ImageView)findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent home = new Intent(getApplicationContext(), Home_Grid.class);
					// With CLEAR_TOP, an existing Home_Grid in the task is brought forward and the
					// activities above it are finished, instead of a new home being stacked.
					home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
					startActivity(home);
				}
			});
			
			((Button)findViewById(R.id.customButton)).setText("Export");
			((Button)findViewById(R.id.customButton)).setVisibility(View.GONE);
			btnExport = (Button)findViewById(R.id.customButton);
			txtNoNotes=(TextView)findViewById(R.id.txtNoNotes);
			lstMyNotes = (ListView) findViewById(R.id.lstMyNotes);			
			
			String noteType = getIntent().getExtras().getString("type");
			// Labels must match exactly and case-sensitively; for example "Speaker Notes" selects
			// the key "Speaker" for both notes_for and the query.
			if(noteType.equals("Schedule Notes"))
			{
				notes_for = schedule ;
				loadNotes(schedule);	
			}
			else if (noteType.equals("Exhibitor Notes"))
			{
				notes_for = exhibitor ;
				loadNotes(exhibitor);
				
			}
			else if (noteType.equals("Speaker Notes"))
			{
				notes_for = speaker ;
				loadNotes(speaker);
			}
			else if (noteType.equals("Poster Notes"))
			{
				notes_for = poster ;
				loadNotes(poster);
			}
			else if (noteType.equals("Attendee Notes"))
			{
				notes_for = attendees ;
				loadNotes(attendees);
			}
			
		      btnExport.setOnClickListener(new View.OnClickListener() {				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) 
				{
					// Export is attempted only when external storage reports MEDIA_MOUNTED; any
					// other state shows the insert-card dialog instead.
					boolean sdcard_Avilable  = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
					if(sdcard_Avilable )
					{
						if(notesList.size() != 0)
						{
							exportFileToExternalStorage();
						}
						else 
						{
							Toast.makeText(getBaseContext(), "Notes are not available.", Toast.LENGTH_LONG).show();
							// After the empty-list toast the button stops taking clicks for the
							// rest of this activity's life.
							btnExport.setClickable(false);
						}
					}
					else 
					{
				    	AlertDialog.Builder builder = new AlertDialog.Builder(MyNotes.this);
				    	builder.setMessage("Please Insert SD Card to use this finctionality!")
				    	.setCancelable(false)
				    	.setPositiveButton(" OK ", 
				    	new DialogInterface.OnClickListener() 
				    	{
				    		public void onClick(DialogInterface dialog, int id) {
				    			if(alertDialog != null)
				    			{
				    				alertDialog.cancel();
				    			}
				    		}
				    	 });
				    	 
				    	alertDialog = builder.create();
				    	alertDialog.show();
					}
					
				}

				         
			});		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * For load Notes if available 
	 * 
	 * @param notesFor
	 */
	private void loadNotes(String notesFor) 
	{
		// Declared outside the try so the catch block can close it.
		Cursor cursor = null;
		try 
		{
			// Both are reset so a reload starts from an empty list and no adapter.
			notesList = null ;
			myNoteListAdapter = null ;			
			notesList = new ArrayList<NoteData>();
			dbImporter = new DBImporter(this);
			dbImporter.open();
			// Rows are read by position: column 0 is the item id, column 1 the note text, and the
			// remaining columns the details; each row also costs one getNoteTitle lookup by id.
			cursor = dbImporter.getNotes(notesFor);
			if(cursor != null && cursor.getCount()>0)
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					// Branches on the field notes_for, not the parameter; onCreate sets both to
					// the same key before calling.
					if(notes_for.equalsIgnoreCase(schedule))
					{
						// For schedule and poster rows, columns 2 to 4 are date, start and end
						// time, combined by formatDate before Uri.decode reverses
						// percent-encoding.
						notesList.add(new NoteData(
								Uri.decode((cursor.getString(0))),
								Uri.decode((dbImporter.getNoteTitle(notesFor, cursor.getString(0)))),
								Uri.decode((cursor.getString(1))),
								Uri.decode((formatDate(cursor.getString(2), cursor.getString(3), cursor.getString(4)))),
								notes_for));
					}
					else if (notes_for.equalsIgnoreCase(exhibitor))
					{
						// Exhibitor details get a leading space here, and the adapter prepends
						// another, so the list shows two spaces while the CSV gets one.
						notesList.add(new NoteData(
								Uri.decode(cursor.getString(0)),
								Uri.decode(dbImporter.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)),
								" " + Uri.decode(cursor.getString(2)),
								notes_for));
					}
					else if (notes_for.equalsIgnoreCase(speaker))
					{
						notesList.add(new NoteData(
								Uri.decode((cursor.getString(0))),
								Uri.decode(dbImporter.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode((cursor.getString(1))),
								Uri.decode(cursor.getString(2)),
								notes_for));
					}
					else if (notes_for.equalsIgnoreCase(poster))
					{
						notesList.add( new NoteData(
								Uri.decode((cursor.getString(0))),
								Uri.decode(dbImporter.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode((cursor.getString(1))),
								Uri.decode((formatDate(cursor.getString(2), cursor.getString(3), cursor.getString(4)))),
								notes_for));
					}
					else if (notes_for.equalsIgnoreCase(attendees))
					{
						notesList.add(new NoteData(
								Uri.decode((cursor.getString(0))),
								Uri.decode(dbImporter.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode((cursor.getString(1))),
								Uri.decode(cursor.getString(2)),
								notes_for));
					}				
					cursor.moveToNext();
				}
			}
			if(cursor != null)
			{
				cursor.close();
			}
			// The schedule category also appends personal events from a separate query, read by
			// column name; their event_id is used as stored, without decoding.
			if(notes_for.equalsIgnoreCase(schedule))
			{
				Cursor c_personal = dbImporter.getNotesForPersonalEvent();	
				
				if(c_personal != null && c_personal.getCount() >0)
				{
					c_personal.moveToFirst();
					while (!c_personal.isAfterLast())
					{
						notesList.add(new NoteData(
								c_personal.getString(c_personal.getColumnIndex("event_id")),
								Uri.decode(c_personal.getString(c_personal.getColumnIndex("event_name"))),
								Uri.decode(c_personal.getString(c_personal.getColumnIndex("notes"))),
								Uri.decode(formatDate((c_personal.getString(c_personal.getColumnIndex("event_date"))), 
										c_personal.getString(c_personal.getColumnIndex("event_start_time")), 
										c_personal.getString(c_personal.getColumnIndex("event_end_time")))), // formatted event_date + event_start_time + event_end_time
								notes_for));
						
						c_personal.moveToNext();
					}
				}
				if(c_personal != null)
				{
					c_personal.close();
				}
			}
			// On an empty result the adapter stays null, so setAdapter(null) clears the list while
			// the no-notes text is shown.
			if(notesList != null && notesList.size() != 0)
			{
				txtNoNotes.setVisibility(View.GONE);
				myNoteListAdapter = new MyNoteListAdapter(this, notesList);
			}
			else
			{
				txtNoNotes.setVisibility(View.VISIBLE);
			}
			lstMyNotes.setAdapter(myNoteListAdapter);
			
			// The importer is closed here on success; the catch block closes the cursor and
			// importer on failure.
			dbImporter.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(cursor != null)
			{
				cursor.close();
			}
			if(dbImporter != null)
			{
				dbImporter.close();
			}
		}		
	}

	/**
	 * Formats a yyyy-MM-dd date and HH:mm:ss start and end times
	 * as "EEEE, MMM. dd  hh:mm aa - hh:mm aa".
	 * 
	 * @param date
	 * @param startTime
	 * @param endTime
	 * 
	 * @return the formatted text, or an empty string if it can't be parsed
	 */
	private String formatDate(String date, String startTime, String endTime)
	{
		// Example: "2013-03-15", "09%3A30%3A00", "10:45:00" becomes "2013/03/15" and "09:30:00",
		// giving "Friday, Mar. 15  09:30 AM - 10:45 AM" in an English default locale.
		Date dateObj = null , startTime1 = null , endTime1 = null;
		String returnDate = "";
		
		try
		{
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy/MM/dd");			
			SimpleDateFormat curDateFormater = new SimpleDateFormat("HH:mm:ss");
			try 
			{
				dateObj = curFormater.parse(date.replace("-", "/"));
				// Times may arrive with the colon still percent-encoded as "%3A", so it is
				// restored before parsing "HH:mm:ss".
				startTime1 = curDateFormater.parse(startTime.replace("%3A", ":"));
				endTime1 = curDateFormater.parse(endTime.replace("%3A", ":"));
				SimpleDateFormat postFormater = new SimpleDateFormat("EEEE, MMM. dd");								
				SimpleDateFormat timeFormater = new SimpleDateFormat("hh:mm aa");								
				
				returnDate = postFormater.format(dateObj) + "  " + timeFormater.format(startTime1) + " - "
						+ timeFormater.format(endTime1);
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}	        
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 	returnDate;
	}
	
	/**
	 * For  export the MyNotes 
	 */
	private void exportFileToExternalStorage()
	{
	
		// mkdirs creates any missing parent folders; its result is not checked, so an existing
		// directory is fine.
		File dir = new File(ConstantData.DirectoryPath);
	    dir.mkdirs(); 
		File myNotes = new File(ConstantData.DirectoryPath, emailMyNotes);
        
		try 
		{
         // FileWriter truncates any previous export before the header is written.
         FileWriter writer = new FileWriter(myNotes);   
           
     	    // Header order Type, Title, Details, Note matches the order each row is written below.
     	    writer.append("Type");
            writer.append(',');
     	    writer.append("Title");
         	writer.append(',');
             writer.append("Details");
            writer.append(',');
            writer.append("Note");
    		writer.append('\n');

             
             if (notesList.size()!= 0) {
    			 
    			// Details come from getScheduledAt, the same text shown under the title in the
    			// list; the writer is flushed after every row.
    			for (int iTemp = 0; iTemp < notesList.size(); iTemp++) {
    				dataMyNotes = notesList.get(iTemp);
    				String  title = dataMyNotes.getTitle(); 
    				String  details = dataMyNotes.getScheduledAt();
    				String  note = dataMyNotes.getNotes();
    				String  type = dataMyNotes.getType_Notes();
    				writer.append(formatStringForCSV(type));
    				writer.append(',');
    				writer.append(formatStringForCSV(title));
    				writer.append(',');
    		        writer.append(formatStringForCSV(details));
    				writer.append(',');
    		        writer.append(formatStringForCSV(note));
    				writer.append('\n');
    		         writer.flush();
    			}
    			// The writer is closed only inside the non-empty branch; onClick calls this method
    			// only when notesList has entries.
    			if (writer != null) 
    			{
    		        writer.close();
    			}
			}

		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    sendIntent.setType("application/octet-stream");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName+" Notes");
	    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myNotes));
		sendIntent.putExtra(Intent.EXTRA_TEXT, "ExampleApps Events: " + appName+" Notes");
       
		startActivity(Intent.createChooser(sendIntent, "Email:"));	 
		   
	    	}

	      /**
	       * Embedded quotes are doubled first; then any value containing a comma, quote or newline
	       * is wrapped in quotes. Example: He said "hi", ok becomes "He said ""hi"", ok". A value
	       * that had a quote is therefore always wrapped.
	       */
	      private String formatStringForCSV(String s) 
	      {
	 	    String QUOTE = "\"";
	 	    String ESCAPED_QUOTE = "\"\"";
	 	    char[] CHARACTERS_THAT_MUST_BE_QUOTED = { ',', '"', '\n' };
	 		  if (s.contains(QUOTE)) 
	 	    {
	 	      s = s.replace(QUOTE, ESCAPED_QUOTE);
	 	    }
		 	    if (s.contains(CHARACTERS_THAT_MUST_BE_QUOTED[0] + "") || s.contains(CHARACTERS_THAT_MUST_BE_QUOTED[1] + "") ||
		 	        s.contains(CHARACTERS_THAT_MUST_BE_QUOTED[2] + ""))
		 	    {
		 	      return QUOTE + s + QUOTE;
		 	    } 
		 	    else {
		 	      return s;
		 	    }
		 	  }
	      /**
	 	   * For load the NotesData into Listview
	 	   * 
	 	   */
	 	class MyNoteListAdapter extends BaseAdapter
	 	{

	 		 /**
	 		  * Holds the same list object that loadNotes built, not a copy.
	 		  */
	 		 private ArrayList<NoteData> dataRow = null;
	 		 private Activity activity = null; 
	 		 
	 		public MyNoteListAdapter(Activity activity, ArrayList<NoteData> dataRow)
	 		{
	 			this.dataRow = dataRow;
	 			this.activity = activity;
	 		}
	 		
	 		@Override
	 		public int getCount() 
	 		{
	 			return dataRow.size();
	 		}

	 		@Override
	 		public Object getItem(int position) 
	 		{
	 			return dataRow.get(position);
	 		}

	 		@Override
	 		public long getItemId(int index) 
	 		{
	 			// Ids come from NoteData.hashCode, so two notes can share an id.
	 			return dataRow.get(index).hashCode();
	 		}

	 		@Override
	 		public View getView(int position, View convertView, ViewGroup parent)
	 		{
	 			View view = convertView;
	 			try
	 			{
		 			// A recycled row view is reused as is; a new one is inflated without a parent.
		 			if (view == null)
		 			{
		 				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 				view = inflater.inflate(R.layout.row_notes, null);
		 			}
		 			
		 			((ImageView) view.findViewById(R.id.imgArrow)).setVisibility(View.GONE);
		 			NoteData noteData = (NoteData)getItem(position);
		 			
		 			if(noteData != null)
		 			{
							TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
							TextView txtScheduledAt = (TextView) view.findViewById(R.id.txtScheduledAt);
							TextView txtNotes = (TextView) view.findViewById(R.id.txtNotes);
							
							txtTitle.setText(noteData.getTitle());
							// Reads the enclosing activity's notes_for; one adapter only ever
							// shows one category, so the attendee branch hiding the details view
							// is never undone for a recycled row.
							if(notes_for.equalsIgnoreCase(schedule))
							{
								txtScheduledAt.setText(noteData.getScheduledAt());
							}
							else if (notes_for.equalsIgnoreCase(exhibitor))
							{
								txtScheduledAt.setText(" " + noteData.getScheduledAt());
							}
							else if (notes_for.equalsIgnoreCase(speaker) || notes_for.equalsIgnoreCase(poster))
							{
								txtScheduledAt.setText(noteData.getScheduledAt());
							}
							else if (notes_for.equalsIgnoreCase(attendees))
							{
								txtScheduledAt.setVisibility(View.GONE);
							}
							txtNotes.setText(noteData.getNotes());
		 			}
	 			}
	 			catch(Exception e)
	 			{
	 				e.printStackTrace();
	 			}
	 			return view;
	 		}
	 	}
}
