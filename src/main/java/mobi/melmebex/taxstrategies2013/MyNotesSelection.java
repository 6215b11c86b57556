/*
 * Shows the note categories that ConstantData enables and opens MyNotes for the one tapped,
 * passing its label as the "type" extra. The Sync button starts a background thread that runs
 * through each enabled category in a fixed order (Schedule, Exhibitor, Speaker, Attendees). For
 * each category, loadNotes fills the shared notesList from the local database, then syncNote posts
 * that list to the server and records the outcome in errorInSync or successString. mHandler then
 * returns to the UI thread to dismiss the progress dialog and report the result. A tip dialog
 * appears at start until the user confirms it once, which is stored in the "login" preferences.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.NoteData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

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
import org.json.JSONObject;

public class MyNotesSelection extends BaseActivity {

	private ListView lstMyNotes = null;
	/**
	 * Shared between loadNotes, which appends to it, and syncNote, which reads it; the sync thread
	 * clears it around each category so categories never mix.
	 */
	private ArrayList<NoteData> notesList = new ArrayList<NoteData>();
	/**
	 * Set by loadNotes to the category being read and stored in each NoteData it builds.
	 */
	private String notes_for = null;

	/**
	 * Category keys matched by loadNotes and the getTableName/getNotesColumn/getKeyColumn mappers;
	 * the list labels such as "Schedule Notes" are separate strings.
	 */
	private String schedule = "Schedule";
	private String exhibitor = "Exhibitor";
	private String attendees = "Attendees";
	private String speaker = "Speaker";
	private String poster = "Poster";
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;

	private Button btnHome, btnExport;

	private ProgressDialog mProgressDialog ;
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it from the sync thread run
	 * where dialogs and toasts may be touched.
	 */
	private Handler mHandler;

	AlertDialog alertDialog = null;

	/**
	 * Replaced with a fresh instance on every loadNotes call and closed there.
	 */
	private DBImporter dbImporter = null;

	/**
	 * Grows by one line per failed category during a sync run; empty means every attempted
	 * category succeeded.
	 */
	private String errorInSync = "";
	/**
	 * Holds the raw reply of the last successful category, which is what the toast shows.
	 */
	private String successString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup is inside one catch-all, so an exception is only logged and the screen keeps
		// whatever was set up before it.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.notes_selection);
			mHandler = new Handler();
			preference_settings = getSharedPreferences("login", Context.MODE_PRIVATE);
			preference_editor = preference_settings.edit();
			((TextView) findViewById(R.id.topNavigation_txtViewName))
					.setText("MyNOTES");

			((ImageView) findViewById(R.id.backButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});

			((ImageView) findViewById(R.id.helpButton)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.helpButton))
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showPopUp();
						}
					});
			
			// Defaults to true, so the tip shows on every launch until its OK button writes false.
			if (preference_settings.getBoolean("show_note_popup", true)) {
				showPopUp();
			}

			btnExport = (Button) findViewById(R.id.customButton);
			btnExport.setText("Sync");
			btnExport.setVisibility(View.VISIBLE);

			((ImageView) findViewById(R.id.homeButton))
					.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.homeButton))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent home = new Intent(getApplicationContext(),
									Home_Grid.class);
							home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(home);
						}
					});

			lstMyNotes = (ListView) findViewById(R.id.lstMyNotes);
			// The order of additions fixes the row positions that onItemClick uses to look up the
			// label.
			ArrayList<String> notesTypes = new ArrayList<String>();

			if (ConstantData.hasSchedule) {
				notesTypes.add("Schedule Notes");
			}
			if (ConstantData.hasExhibitors) {
				notesTypes.add("Exhibitor Notes");
			}
			if (ConstantData.hasSpeakers) {
				notesTypes.add("Speaker Notes");
			}
			if (ConstantData.hasAttendees) {
				notesTypes.add("Attendee Notes");
			}

			lstMyNotes.setAdapter(new MyNotesSelectionAdaptor(notesTypes));

			lstMyNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped row position; for example, with only schedule and
					// speakers enabled, position 1 is "Speaker Notes".
					String noteType = notesTypes.get(arg2);
					Intent i = new Intent(MyNotesSelection.this,
							MyNotes.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("type", noteType);
					startActivity(i);
				}
			});

			btnExport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Reset before each run so messages from an earlier sync are not shown again.
					errorInSync = "";
					successString = "";
					mProgressDialog = ProgressDialog.show(MyNotesSelection.this, "Please Wait","Adding Notes to server...");
					// The database reads and blocking HTTP calls run off the UI thread; results
					// come back only through mHandler.
					new Thread(new Runnable() {
						public void run() {
							if (ConstantData.hasSchedule) {
								// Cleared first because loadNotes only appends, and cleared after
								// so the next category starts empty.
								notesList.clear();
								loadNotes(schedule);
								syncNote(schedule);
								notesList.clear();
							}
							if (ConstantData.hasExhibitors) {
								notesList.clear();
								loadNotes(exhibitor);
								syncNote(exhibitor);
								notesList.clear();
							}
							if (ConstantData.hasSpeakers) {
								notesList.clear();
								loadNotes(speaker);
								syncNote(speaker);
								notesList.clear();
							}

							if (ConstantData.hasAttendees) {
								notesList.clear();
								loadNotes(attendees);
								syncNote(attendees);
								notesList.clear();
							}  
							
					        // Post the result back to the main thread
						        mHandler.post(new Runnable() {
						            public void run()
						            {
						            	mProgressDialog.dismiss();
						            	// A failure in any category shows the error dialog, even
						            	// if other categories succeeded; otherwise the last
						            	// success reply is toasted.
						            	if(!errorInSync.equals("")){
						            		AlertDialog.Builder builder = new AlertDialog.Builder(MyNotesSelection.this);
						                	AlertDialog alertDialog = builder.create();
						                	alertDialog.setTitle("Error");
						                	alertDialog.setMessage(errorInSync);
						                	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						                      public void onClick(DialogInterface dialog, int which) {
						                        dialog.dismiss();
						                      }
						                	});
						                	alertDialog.setCanceledOnTouchOutside(false);
						                	alertDialog.show();
						            	}else{
						            		Toast.makeText(MyNotesSelection.this, successString, Toast.LENGTH_LONG).show();
						            	}
						            }
						        });
							
				        }
				    }).start();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the category labels using the row_mainmenu layout, reusing recycled rows when given
	 * one.
	 */
	class MyNotesSelectionAdaptor extends BaseAdapter {

		ArrayList<String> menu;

		public MyNotesSelectionAdaptor(ArrayList<String> menu) {
			this.menu = menu;
		}

		@Override
		public int getCount() {
			return menu.size();
		}

		@Override
		public Object getItem(int position) {
			return menu.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the label's hash as the row id, so two equal labels would share an id.
			return menu.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_mainmenu, null);
			}

			String item = menu.get(position);
			// The label TextView is filled only if the row layout has txtMenuName.
			if (item != null) {

				TextView txtMenuName = (TextView) view
						.findViewById(R.id.txtMenuName);
				if (txtMenuName != null) {
					txtMenuName.setText(item);
				}

			}

			return view;
		}
	}

	/**
	 * Posts every note in notesList for one type as a form field "data" holding {"post": {user_id,
	 * keyCol, notesColName, table_name, notesDetail}}. A reply containing "success" in any case
	 * counts as success; anything else appends a line to errorInSync. Network exceptions also
	 * append a line to errorInSync.
	 */
	protected void syncNote(String type) {
		// The same 10-second limit applies to connecting and to each wait for response data.
		int TIMEOUT_MILLISEC = 10000; // = 10 seconds
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost request = new HttpPost(ConstantData.url+ "add_notes.php");

		JSONObject dataObj = new JSONObject();
		try {
			JSONObject postObj = new JSONObject();
			postObj.put("user_id", ConstantData.user_id);
			postObj.put("keyCol", getKeyColumn(type));
			postObj.put("notesColName", getNotesColumn(type));
			postObj.put("table_name", getTableName(type));
			// With no notes the request is still sent, just without a "notesDetail" key.
			if (notesList.size() > 0) {

				JSONObject notesDetail = new JSONObject();
				for (int i = 0; i < notesList.size(); i++) {
					JSONObject val = new JSONObject();
					val.put("value", notesList.get(i).getId());
					val.put("notes", notesList.get(i).getNotes());
					// Entries are keyed by index as strings; two notes give
					// {"0":{"value":id,"notes":text},"1":{...}}.
					notesDetail.put(i + "", val);
				}
				postObj.put("notesDetail", notesDetail);
			}
			dataObj.put("post", postObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("data", dataObj
					.toString()));
			// Writes the full payload, including note text, to the error log.
			Log.e("Notes Sync", ConstantData.url + "add_notes.php?"
					+ nameValuePairs.toString());
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			request.setEntity(p_entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			HttpResponse response = client.execute(request);
			HttpEntity returnEntity = response.getEntity();
			InputStream is = returnEntity.getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(10 * 1024);
			// Reads one byte at a time until end of stream; the buffer grows beyond its 10 KB
			// starting size if needed.
			for (int current = bis.read(); current != -1; current = bis.read()) {
				baf.append((byte) current);
			}
			bis.close();
			// Decodes the bytes with the platform default charset.
			String server_response_1 = new String(baf.toByteArray());
			Log.v("Notes Sync", server_response_1);
			// The match ignores case and looks anywhere in the reply, so "Success" or "status:
			// SUCCESS" both count.
			if (!server_response_1.toLowerCase().contains("success")) {
				errorInSync = errorInSync + "Error in syncing notes for"+type+"\n";
			}else{
				successString = server_response_1;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			errorInSync = errorInSync + "Error in syncing notes for"+type+"\n";
		} catch (IOException e) {

			e.printStackTrace();
			errorInSync = errorInSync + "Error in syncing notes for"+type+"\n";
		} finally {
			// A new client is built per call, and shutting down its connection manager here frees
			// its connections on every path.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Maps a category key to its server table name by exact, case-sensitive match; any other key,
	 * such as Poster, gives "".
	 */
	private Object getTableName(String type) {
		return ((type.equals(exhibitor)) ? ("tb_user_exhibitor_notes")
				: ((type.equals(schedule)) ? "tb_user_event_notes"
						: ((type.equals(attendees)) ? "tb_user_attendee_notes"
								: (type.equals(speaker)) ? "tb_user_speaker_notes"
										: "")));
	}

	/**
	 * Same mapping pattern as getTableName, returning the notes column name or "" for an unknown
	 * key.
	 */
	private String getNotesColumn(String type) {
		return ((type.equals(exhibitor)) ? ("exhibitor_notes")
				: ((type.equals(schedule)) ? "event_notes"
						: ((type.equals(attendees)) ? "attendee_notes"
								: (type.equals(speaker)) ? "speaker_notes"
										: "")));
	}

	/**
	 * Same mapping pattern, returning the id column that identifies the noted item, or "" for an
	 * unknown key.
	 */
	private String getKeyColumn(String notesFor) {
		return ((notesFor.equals(exhibitor)) ? ("exhibitor_id")
				: ((notesFor.equals(schedule)) ? "event_id"
						: ((notesFor.equals(attendees)) ? "attendee_id"
								: (notesFor.equals(speaker)) ? "speaker_id" : "")));
	}

	// Loads all notes of the given type from the DB into notesList
	private void loadNotes(String notesFor) {
		Cursor cursor = null;
		try {
			// A new importer is opened per call and always closed in the finally block.
			dbImporter = new DBImporter(this);
			dbImporter.open();
			cursor = dbImporter.getNotes2(notesFor);
			// A null or empty cursor leaves notesList as it was.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					// Matching here ignores case, unlike the exact matching in the column and
					// table mappers.
					if (notesFor.equalsIgnoreCase(schedule)) {
						notes_for = schedule;
						// Column 0 is the item id, also used to look up the title, and column 1 is
						// the note text with each double quote prefixed by a backslash; for
						// example, a"b becomes a\"b.
						notesList.add(new NoteData(Uri.decode(cursor
								.getString(0)), Uri.decode(dbImporter
								.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)).replace("\"",
										"\\\""), "", notes_for));
					} else if (notesFor.equalsIgnoreCase(exhibitor)) {
						notes_for = exhibitor;
						System.out.println("loading Exibitor");
						// Exhibitor, speaker and attendee rows also decode column 2, while
						// schedule and poster rows pass "" in that position.
						notesList.add(new NoteData(Uri.decode(cursor
								.getString(0)), Uri.decode(dbImporter
								.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)).replace("\"",
										"\\\""), Uri.decode(cursor.getString(2)), notes_for));
					} else if (notesFor.equalsIgnoreCase(speaker)) {
						notes_for = speaker;
						notesList.add(new NoteData(Uri.decode(cursor
								.getString(0)), Uri.decode(dbImporter
								.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)).replace("\"",
										"\\\""), Uri.decode(cursor.getString(2)), notes_for));
					} else if (notesFor.equalsIgnoreCase(attendees)) {
						notes_for = attendees;
						notesList.add(new NoteData(Uri.decode(cursor
								.getString(0)), Uri.decode(dbImporter
								.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)).replace("\"",
										"\\\""), Uri.decode(cursor.getString(2)), notes_for));
					} else if (notesFor.equalsIgnoreCase(poster)) {
						notes_for = poster;
						notesList.add(new NoteData(Uri.decode(cursor
								.getString(0)), Uri.decode(dbImporter
								.getNoteTitle(notesFor, cursor.getString(0))),
								Uri.decode(cursor.getString(1)).replace("\"",
										"\\\""), "", notes_for));
					}
					// Without this step the loop would never reach isAfterLast.
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so a partly read cursor and the database are still
			// released.
			if (cursor != null) {
				cursor.close();
			}
			if (dbImporter != null) {
				dbImporter.close();
			}
		}
	}

	/**
	 * Shows the tip dialog, both automatically and from the help button.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Declared final so the OK listener can cancel this same dialog.
			final AlertDialog alertDialog = builder.create();
	    	alertDialog.setTitle("Tips");
	    	alertDialog.setMessage(getString(R.string.tip_mynotesselection));
	    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					// Only the OK button saves the flag, so the tip stops appearing on its own
					// only after OK is tapped.
					preference_editor.putBoolean("show_note_popup", false);
					preference_editor.commit();
					alertDialog.cancel();
				}
			});
	    	// Touching outside closes the dialog without saving the flag, so the tip returns on
	    	// the next launch.
	    	alertDialog.setCanceledOnTouchOutside(true);
	    	alertDialog.show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}
}
