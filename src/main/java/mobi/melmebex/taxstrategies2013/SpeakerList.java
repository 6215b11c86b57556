/*
 * Lists speakers from the database with a name search, an alphabet section index and, when
 * enabled, a per-row checkbox that adds or removes the speaker from the user's contacts.
 * listSpeakers loads all speakers on a background thread and posts the adapter back through
 * mhandler. The search box's text watcher and onActivityResult rebuild alMenuItems synchronously
 * from a filtered query that uses searchText. alMenuItems is the shared list that the adapter
 * displays and the item-click handler indexes, so a tapped position maps to the speaker whose id
 * is sent to SpeakerDetails2.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.data.Speaker;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class SpeakerList extends BaseActivity {

	ListView lstMainMenu;
	private TextView txtNoSpeakers = null;
	/**
	 * Shared by the loader thread, the search watcher, onActivityResult and the click handler.
	 * onDestroy nulls it, and the posted UI runnable checks for that before binding.
	 */
	ArrayList<Speaker> alMenuItems;
	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;

	EditText edtSpeakerSearch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.speakers);
		setTitle("Speakers");
		edtSpeakerSearch = (EditText) findViewById(R.id.edtSearch);
		txtNoSpeakers = (TextView) findViewById(R.id.txtNoSpeakers);
		// The handler is created here on the UI thread, before listSpeakers runs, so the loader
		// thread can post its result back to this thread.
		mhandler = new Handler();

		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("SPEAKERS");

		((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
		((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent home=new Intent(getApplicationContext(),Home_Grid.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});
		
		
		((ImageView) findViewById(R.id.clearSearchButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtSpeakerSearch.setText("");					
			}
		});
		ImageView helpButton = (ImageView) findViewById(R.id.helpButton);
		// The tips button depends on hasMyContacts, while the row checkboxes depend on the
		// separate hasMySpeakers flag.
		if (ConstantData.hasMyContacts) {

			helpButton.setVisibility(View.VISIBLE);
			helpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showPopUp();
				}
			});
		} else {
			helpButton.setVisibility(View.GONE);
		}

		edtSpeakerSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
                // Pressing the keyboard action only hides the soft keyboard and consumes the
                // event; searching happens in the text watcher on every change.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });

		edtSpeakerSearch.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				Cursor c;
				DBImporter db = new DBImporter(getApplicationContext());
				try {
					db.open();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				// The existing list is emptied in place and refilled, so the click handler keeps
				// indexing the same object that the new adapter shows.
				alMenuItems.clear();
				searchText = s.toString();

				// "first last" searches on both name parts
				if (searchText.contains(" ")) {
					// The text splits at its first space only: "Mary Ann Lee" gives first "Mary"
					// and last "Ann Lee", and the full text is passed as well.
					String firstString = searchText.substring(0, searchText.indexOf(" "));
					String lastString = searchText.substring(searchText.indexOf(" ") + 1, searchText.length());

					Log.e("firstName", firstString);
					Log.e("last name", lastString);
					c = db.getSpeakerWithFLNames(firstString, lastString, searchText);
				} else {
					// Text with no space, such as a cleared box, uses the single-term query.
					c = db.getSortedNameSpeakers(searchText);
				}
				if (c != null) {
					// Rows are read from the cursor's current position until it passes the last
					// row. Each column is URI-decoded, the email column is looked up by name, and
					// the contact flag comes from isInMyContact with the speaker id.
					while (!c.isAfterLast()) {
						alMenuItems.add(new Speaker(c.getInt(0), Uri.decode(c.getString(1)), Uri.decode(c.getString(2)),
								Uri.decode(c.getString(3)), Uri.decode(c.getString(4)), Uri.decode(c.getString(5)),Uri.decode(c.getString(c.getColumnIndex("speaker_email"))),
								db.isInMyContact(c.getString(0))));
						c.moveToNext();
					}

					lstMainMenu.setAdapter(new MainMenuAdapter(alMenuItems));
					if (lstMainMenu.getCount() == 0) {
						txtNoSpeakers.setVisibility(View.VISIBLE);
					} else {
						txtNoSpeakers.setVisibility(View.GONE);
					}

				}

				if (c != null)
					c.close();
				db.close();

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		lstMainMenu = (ListView) findViewById(R.id.lstSpeakers);
		listSpeakers();

		lstMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				// pos indexes alMenuItems directly, which holds because every adapter here is
				// built over that same list.
				int id = (alMenuItems.get(pos)).getId();

				Intent i = new Intent(getApplicationContext(), SpeakerDetails2.class);
				i.putExtra("speaker_id", id);
				// The details screen is started for a result so that onActivityResult can reload
				// the list when it returns.
				startActivityForResult(i, 0);
			}

		});

	}

	private Handler mhandler;
	private String searchText = "";
	public void listSpeakers() {

		// The dialog cannot be cancelled and is dismissed only by the runnable posted back after
		// loading.
		final ProgressDialog dialog = ProgressDialog.show(SpeakerList.this, "Loading", "Please Wait..", true, false);
		new Thread(new Runnable() {

			@Override
			public void run() {

				// A fresh list is assigned on the loader thread, replacing whatever the field
				// held.
				alMenuItems = new ArrayList<Speaker>();
				DBImporter db = new DBImporter(SpeakerList.this);
				try {
					db.open();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				Cursor c = db.getSpeakerNames();
				if (c != null) {
					while (!c.isAfterLast()) {
						alMenuItems.add(new Speaker(c.getInt(0), Uri.decode(c.getString(1)), Uri.decode(c.getString(2)),
								Uri.decode(c.getString(3)), Uri.decode(c.getString(4)), Uri.decode(c.getString(5)),Uri.decode(c.getString(c.getColumnIndex("speaker_email"))),
								db.isInMyContact(c.getString(0))));
						c.moveToNext();
					}
				}
				if (c != null)
					c.close();
				db.close();
				// UI work is posted back through mhandler because views may only be touched on the
				// thread that created them.
				mhandler.post(new Runnable() {

					@Override
					public void run() {

						// If onDestroy has already cleared the fields, the result is dropped
						// instead of being bound to a finished activity.
						if (lstMainMenu == null || alMenuItems == null)
							return;
						lstMainMenu.setAdapter(new MainMenuAdapter(alMenuItems));

						if (lstMainMenu.getCount() == 0) {
							txtNoSpeakers.setVisibility(View.VISIBLE);
						} else {
							txtNoSpeakers.setVisibility(View.GONE);
						}
						dialog.dismiss();
					}
				});

			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alMenuItems = null;
		lstMainMenu = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result code of 333 triggers a reload. The list is rebuilt with the current
		// searchText, so the filter the user had typed still applies and contact flags are read
		// afresh from the database.
		if (resultCode == 333) {
			alMenuItems = new ArrayList<Speaker>();
			DBImporter db = new DBImporter(SpeakerList.this);
			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			Cursor c;
			if (searchText.contains(" ")) {
				String firstString = searchText.substring(0, searchText.indexOf(" "));
				String lastString = searchText.substring(searchText.indexOf(" ") + 1, searchText.length());

				Log.e("firstName", firstString);
				Log.e("last name", lastString);
				c = db.getSpeakerWithFLNames(firstString, lastString, searchText);
			} else {
				c = db.getSortedNameSpeakers(searchText);
			}

			if (c != null) {
				while (!c.isAfterLast()) {
					alMenuItems.add(new Speaker(c.getInt(0), Uri.decode(c.getString(1)), Uri.decode(c.getString(2)),
							Uri.decode(c.getString(3)), Uri.decode(c.getString(4)), Uri.decode(c.getString(5)),Uri.decode(c.getString(c.getColumnIndex("speaker_email"))),
							db.isInMyContact(c.getString(0))));
					c.moveToNext();
				}
				lstMainMenu.setAdapter(new MainMenuAdapter(alMenuItems));
				if (lstMainMenu.getCount() == 0) {
					txtNoSpeakers.setVisibility(View.VISIBLE);
				} else {
					txtNoSpeakers.setVisibility(View.GONE);
				}
			}
			if (c != null)
				c.close();
			db.close();
			// The list view is looked up again and given an adapter over the new list, even when
			// the query returned no cursor.
			lstMainMenu = (ListView) findViewById(R.id.lstSpeakers);
			lstMainMenu.setAdapter(new MainMenuAdapter(alMenuItems));

		}
	}

	/**
	 * Backs the speaker list and, as a SectionIndexer, maps the first letters of last names to the
	 * first position starting with each letter.
	 */
	class MainMenuAdapter extends BaseAdapter implements SectionIndexer {
		ArrayList<Speaker> menu;
		ImageDownloader imageDownloader = new ImageDownloader();
		HashMap<String, Integer> alphaIndexer;
		String[] sections;

		public MainMenuAdapter(ArrayList<Speaker> menu) {
			this.menu = menu;

			alphaIndexer = new HashMap<String, Integer>();
			int size = menu.size();

			// Example: last names Adams, Allen, Brown and smith at positions 0 to 3 give A→0, B→2
			// and ~→3. Lowercase and non-letter initials, and the "__" used for empty names, all
			// fall outside A to Z. Sorting places "~" after the letters, so the sections become A,
			// B, ~.
			for (int i = size - 1; i >= 0; i--) {

				String element = menu.get(i).getLastname();
				if (element == null || element.equals("")) {
					element = "__";
				}
				// We store the first letter of the word, and its index.
				// The HashMap replaces the value for identical keys, so
				// going backwards keeps the first index of each letter.
				char first = element.charAt(0);
				if (first < 'A' || first > 'Z') {
					first = '~';
				}
				alphaIndexer.put(new Character(first).toString(), i);

			}

			Set<String> keys = alphaIndexer.keySet(); // set of letters
			Iterator<String> it = keys.iterator();
			ArrayList<String> keyList = new ArrayList<String>(); // list of
																	// letters

			while (it.hasNext()) {
				String key = it.next();
				keyList.add(key);
			}

			Collections.sort(keyList); // sort the list
			sections = new String[keyList.size()]; // simple conversion to
													// array
			keyList.toArray(sections);
		}

		public int getCount() {
			return menu.size();
		}

		public Object getItem(int position) {
			return menu.get(position);
		}

		public long getItemId(int position) {
			return menu.get(position).hashCode();
		}

		/**
		 * Rows are recycled through convertView and each control is reset per row. Any exception
		 * while binding is caught, so the row is returned as far as it was filled.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row_attendee, null);
				}

				final Speaker item = menu.get(position);

					((LinearLayout)view.findViewById(R.id.sendEmail)).setVisibility(View.GONE);

				CheckBox chkbCheckBox = (CheckBox) view.findViewById(R.id.chkbAddToMyContacts);

				// The checkbox state mirrors the speaker's in-memory flag. The click listener
				// flips that flag and writes the same change to the database, so a recycled row
				// shows the current state.
				if (ConstantData.hasMySpeakers) {
					chkbCheckBox.setVisibility(View.VISIBLE);
					if (!item.getIsAddedToMyShow())
						chkbCheckBox.setChecked(false);
					else
						chkbCheckBox.setChecked(true);

					chkbCheckBox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							DBImporter db = new DBImporter(getApplicationContext());
							try {
								db.open();
							} catch (SQLException e) {
								e.printStackTrace();
							}

							if (item.getIsAddedToMyShow()) {
								Toast.makeText(getApplicationContext(), "Removed from MyContacts", Toast.LENGTH_SHORT)
										.show();
								item.setIsAddedToMyShow(false);
								db.removeSpeakerToMyContacts(ConstantData.user_id, item.getId() + "");

							} else {
								Toast.makeText(getApplicationContext(), "Added to MyContacts", Toast.LENGTH_SHORT)
										.show();
								item.setIsAddedToMyShow(true);
								db.addSpeakerToMyContacts(ConstantData.user_id, item.getId() + "");
							}

							db.close();

						}
					});
				} else {
					chkbCheckBox.setVisibility(View.GONE);
				}

				if (item != null) {

					TextView txtName = (TextView) view.findViewById(R.id.txtAttendeeName);
					TextView txtCompany = (TextView) view.findViewById(R.id.txtAttendeeCompany);
					TextView txtCityState = (TextView) view.findViewById(R.id.txtCityState);
					txtCityState.setVisibility(View.GONE);
					if (txtName != null) {

						// Names are shown as "Last, First", or just the first name when the last
						// name is empty. They pass through Html.fromHtml so stored markup and
						// entities render.
						if (!item.getLastname().equalsIgnoreCase("")) {
							txtName.setText(Html.fromHtml(item.getLastname() + ", " + item.getFirstname()));
						} else {
							txtName.setText(Html.fromHtml(item.getFirstname()));
						}

						txtCompany.setText(Html.fromHtml(item.getCompany()));
					}

					ImageView speakerImageView = (ImageView) view.findViewById(R.id.imgAttendee);
					
					speakerImageView.setVisibility(View.VISIBLE);
					DBImporter db = new DBImporter(SpeakerList.this);
					// The image name is fetched with its own database open for each bound row. An
					// empty name falls back to the default thumbnail; otherwise the small photo
					// URL under clientURL is handed to imageDownloader along with the speaker id.
					db.open();
					String imgName = db.getSpeakerImageName(item.getId() + "");
					db.close();
					if (!imgName.equals("")) {
						String imageUrl = ConstantData.clientURL + "images/speaker_photos/small/" + imgName;
						imageDownloader.download(imageUrl, speakerImageView, item.getId() + "");
					} else {
						speakerImageView.setImageResource(R.drawable.speakers_thumb_default);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		/**
		 * Returns the first position stored for the section's letter; section must be a valid
		 * index into sections.
		 */
		public int getPositionForSection(int section) {
			String letter = sections[section];
			return alphaIndexer.get(letter);
		}

		public int getSectionForPosition(int arg0) {

			return 0;
		}

		public Object[] getSections() {
			return sections;
		}
	}
	
	/**
	 * Shows the speaker-list tip in a dialog that closes on OK or on a touch outside it; any error
	 * while building it is only printed.
	 */
	private void showPopUp(){
		
	    try {      
	        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
	        final AlertDialog alertDialog = helpBuilder.create();
	        alertDialog.setTitle("Tips");
	        alertDialog.setMessage(getString(R.string.tip_speaker_list));       
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {           
	                alertDialog.cancel();   
	            }
	        }); 
	        alertDialog.setCanceledOnTouchOutside(true);
	        alertDialog.show();         
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	
	}
}
