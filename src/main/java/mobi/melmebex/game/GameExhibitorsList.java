/*
 * Runs a "crack the code" exhibitor game: it lists exhibitors from the local database in a
 * featured section and a regular section, and tapping an unsolved row reveals a passcode box in
 * that row. A correct code adds that exhibitor's points to a running score, and both the score and
 * the solved ids persist in the "login" preferences file. onCreate restores that state and wires
 * the controls, then clicks the sort-by-name button, so the first load runs through getBooths on a
 * worker thread. That worker fills the shared lists via displayExhibitors and builds the adapter
 * on the UI thread through mhandler, while showFilteredResult later refills the same lists for
 * searches. Once the score reaches a minimum read from the database, a submit bar appears whose
 * dialog posts name, email and score to a server in SubmitScoreTask.
 */
package mobi.melmebex.game;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.melmebex.taxstrategies2013.BaseActivity;
import mobi.melmebex.taxstrategies2013.Home_Grid;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.SeparatedListAdapter;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ExhibitorsListItems;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Holds the list state in fields that getBooths creates and that showFilteredResult,
 * displayExhibitors and MainMenuAdapter all read and refill, so getBooths must have run before any
 * search or refresh.
 */
public class GameExhibitorsList extends BaseActivity {
	ListView lstMainMenu;
	ArrayList<ExhibitorsListItems> exhibitorData;
	/**
	 * Regular exhibitors shown under the "Exhibitors" header; the adapter holds this very list, so
	 * clearing or refilling it changes what that section shows.
	 */
	ArrayList<ExhibitorsListItems> alExhibitorsListItems;
	/**
	 * Featured exhibitors; its size is also used by MainMenuAdapter to work out the flat list
	 * position of regular rows.
	 */
	ArrayList<ExhibitorsListItems> featuredExhibitorsListItems;
	/**
	 * Exhibitor ids from getExhibitorInMyBooths, checked with contains() to set each item's
	 * added-to-my-show flag.
	 */
	ArrayList<String> alExhibitorsInMyBoothsListItems;
	/**
	 * Scratch flag overwritten for every cursor row in displayExhibitors before it is passed to
	 * the item constructor.
	 */
	boolean isAddedToMyShow;

	private Button sortByBooth, sortByName;
	private RelativeLayout filterLaout;
	private ImageView clearFilter;
	private TextView filterTxt;

	/**
	 * Cursors kept in fields between the query and displayExhibitors; each loader closes them once
	 * the rows have been copied into items.
	 */
	private Cursor c_featured, c_all;
	private String array_tracks[], array_tracks2[];

	private Dialog customDialog;
	int sordOrder = 1;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the loading thread
	 * run on the UI thread.
	 */
	private Handler mhandler;

	private EditText edtExhibitorSearch;
	private ProgressDialog progressDialog;

	/**
	 * keyword and cat hold the search text and category last sent to the database; categories
	 * holds the last decoded category string read in loadCategoriesForGivenExhibitor.
	 */
	private String categories = "", keyword = "", cat = "";
	public int backButtonCount = 0;
	public int selectedCategories = 0;

	private TextView txtNoRecords = null;

	/**
	 * Category passed to the filtered query; "All" is the default and is restored by the
	 * clear-filter button.
	 */
	private String currentCategory = "All";
	private SeparatedListAdapter slAdapter = null;

	/**
	 * Column name handed to the database queries as the sort key; each sort button sets it before
	 * calling getBooths.
	 */
	private String sortBy = "";

	private SharedPreferences preference_settings;
	private SharedPreferences.Editor preference_editor;
	/**
	 * Read from preference show_game_popup with default true; showGameHelp flips it to false in
	 * memory, but the preference is only written false when the start button is pressed.
	 */
	private Boolean isFirstTime = false;
	/**
	 * Score threshold from getMinGameScore; it stays 0 until getBooths has loaded it.
	 */
	private int minCount;
	// solved exhibitor ids, each stored as " <id>,"
	private String answered_ids = "";
	/**
	 * Total points earned; kept as a string under preference game_score and parsed back to an int
	 * on start.
	 */
	private int codeCount = 0;
	/**
	 * selectedItem is the flat adapter position (section headers included) of the row whose
	 * passcode box is open, -1 for none; itemCount is recomputed per row in getView and compared
	 * with it.
	 */
	private int selectedItem = -1, itemCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.game_exhibitors);
		setTitle("Crack the Code");
		getWindow().setFormat(PixelFormat.RGBA_8888);// makes ImageView's
														// transparent portion
														// transparent
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		slAdapter = new SeparatedListAdapter(this);
		filterLaout = (RelativeLayout) findViewById(R.id.filterLayout);
		filterTxt = (TextView) findViewById(R.id.filterTxt);
		clearFilter = (ImageView) findViewById(R.id.clearFilter);
		filterLaout.setVisibility(View.GONE);

		TextView txtvw = (TextView) findViewById(R.id.topNavigation_txtViewName);
		txtvw.setText("Crack the Code");

		ImageView img = (ImageView) findViewById(R.id.backButton);
		img.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				GameExhibitorsList.this.finish();
				return false;
			}

		});

		ImageView helpButton = (ImageView) findViewById(R.id.helpButton);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showGameHelp();
			}
		});

		findViewById(R.id.submitButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				showSubmitPopup();
			}
		});

		// Game state shares the "login" preferences file under keys show_game_popup,
		// solved_exhibitors and game_score.
		preference_settings = getSharedPreferences("login", Context.MODE_PRIVATE);
		preference_editor = preference_settings.edit();
		isFirstTime = preference_settings.getBoolean("show_game_popup", true);
		answered_ids = preference_settings.getString("solved_exhibitors", "");
		// The score is stored as text, so a non-numeric stored value would make parseInt throw and
		// stop onCreate.
		codeCount = Integer.parseInt(preference_settings.getString("game_score", "0"));
		((TextView) findViewById(R.id.scoreTxt)).setText(codeCount + " Points");

		findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				Intent home_screen = new Intent(getApplicationContext(), Home_Grid.class);
				// CLEAR_TOP brings back an existing Home_Grid and finishes the activities above it
				// instead of stacking a new copy.
				home_screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home_screen);

			}
		});

		((ImageView) findViewById(R.id.clearSearchButton)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text and rerunning the filter lists everything in the current
				// category again.
				edtExhibitorSearch.setText("");
				selectedCategories = 0;
				showFilteredResult();
			}
		});

		mhandler = new Handler();
		lstMainMenu = ((ListView) findViewById(R.id.lstExhibitors));
		edtExhibitorSearch = (EditText) findViewById(R.id.edtSearch);
		txtNoRecords = (TextView) findViewById(R.id.txtNoRecords);

		txtNoRecords.setText("No exhibitor found.");

		clearFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the category to "All" before requerying so the filter no longer restricts
				// the list.
				currentCategory = "All";
				selectedCategories = 0;// set number of categories selected same
										// as the all
										// category(0th position) is checked
				showFilteredResult();
				filterLaout.setVisibility(View.GONE);
			}
		});

		sortByBooth = (Button) findViewById(R.id.btnSortByBooth);
		sortByName = (Button) findViewById(R.id.btnSortByName);
		sortByBooth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sortByBooth.setBackgroundResource(R.drawable.left_button_pressed);
				sortByName.setBackgroundResource(R.drawable.right_button_normal);

				// Both sort buttons reload through getBooths, which ignores the search text and
				// category and lists every exhibitor in the new order.
				sortBy = "exhibitor_booth";
				getBooths();

			}
		});
		sortByName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sortByBooth.setBackgroundResource(R.drawable.left_button_normal);
				sortByName.setBackgroundResource(R.drawable.right_button_pressed);
				sortBy = "exhibitor_name";
				getBooths();

			}
		});

		// Any editor action from the keyboard runs the search and hides the keyboard; returning
		// true stops the default action.
		edtExhibitorSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				showFilteredResult();
				InputMethodManager imm = (InputMethodManager) GameExhibitorsList.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});

		// This click is what performs the first load: it sets sortBy to exhibitor_name and calls
		// getBooths, which also creates the lists that every other method clears and fills.
		sortByName.performClick();
	}

	/**
	 * Refills both sections from the database for the current search text and category, on the
	 * calling UI thread; it calls clear() on the lists, so it depends on getBooths having created
	 * them.
	 */
	private void showFilteredResult() {
		alExhibitorsInMyBoothsListItems.clear();
		alExhibitorsListItems.clear();
		featuredExhibitorsListItems.clear();
		// Showing an empty adapter at once removes the old rows while the new sections are built.
		slAdapter = new SeparatedListAdapter(this);
		lstMainMenu.setAdapter(slAdapter);

		keyword = edtExhibitorSearch.getText().toString();
		// Uri.encode turns spaces into %20, which the split below uses; the words stay encoded for
		// the query, matching stored values that displayExhibitors decodes with Uri.decode.
		keyword = Uri.encode(keyword);
		cat = currentCategory;

		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		String[] searchStringArr;

		// Splits into words, e.g. "tax law" becomes "tax%20law" and then the words "tax" and
		// "law".
		if (keyword.contains("%20")) {
			searchStringArr = keyword.split("%20");
		} else {
			searchStringArr = new String[1];
			searchStringArr[0] = keyword;
		}

		// Each word is queried separately and the results accumulate, so an exhibitor matching any
		// word is listed; repeats are skipped only as far as ExhibitorsListItems.equals treats
		// them as equal.
		for (int pos = 0; pos < searchStringArr.length; pos++) {
			keyword = searchStringArr[pos];

			// The third argument selects regular ("0") or featured ("1") exhibitors, as in
			// getBooths.
			c_all = db.getCategorysListThatHasSurvey2(keyword, cat, "0", sortBy);
			c_featured = db.getCategorysListThatHasSurvey2(keyword, cat, "1", sortBy);
			// Requeried for every word; its ids are appended again each time, which only matters
			// for contains() checks.
			Cursor c_in_my_booths = db.getExhibitorInMyBooths("exhibitor_booth");

			displayExhibitors(c_all, c_in_my_booths, c_featured);

			c_in_my_booths.close();
			if (c_all != null) {
				c_all.close();
			}
			if (c_featured != null) {
				c_featured.close();
			}
		}
		db.close();
		// Deferred to the next message on the main loop, after this method returns, before the
		// sections are attached.
		mhandler.post(new Runnable() {

			@Override
			public void run() {
				backButtonCount = 0;

				if (featuredExhibitorsListItems.size() > 0) {
					slAdapter.addSection("Featured Exhibitors", new MainMenuAdapter(featuredExhibitorsListItems));
				}

				if (alExhibitorsListItems.size() > 0) {
					slAdapter.addSection("Exhibitors", new MainMenuAdapter(alExhibitorsListItems));
				}

				lstMainMenu.setAdapter(slAdapter);

				// Stays zero when neither section was added, so the "No exhibitor found." text is
				// shown.
				if (lstMainMenu.getCount() == 0) {

					txtNoRecords.setVisibility(View.VISIBLE);

				} else {

					txtNoRecords.setVisibility(View.GONE);

				}
			}
		});

	}

	/**
	 * Loads all exhibitors without search filtering on a new thread, then builds the adapter,
	 * click handling, score bar and first-run help on the UI thread via mhandler; called on every
	 * sort button press.
	 */
	private void getBooths() {

		progressDialog = ProgressDialog.show(this, "Loading", "Please Wait..", true, true);
		// Not cancelable, so the list cannot be used until the UI runnable dismisses it.
		progressDialog.setCancelable(false);
		txtNoRecords.setVisibility(View.GONE);
		new Thread(new Runnable() {
			public void run() {
				// Fresh lists on every load replace the ones earlier adapters held.
				alExhibitorsListItems = new ArrayList<ExhibitorsListItems>();
				featuredExhibitorsListItems = new ArrayList<ExhibitorsListItems>();
				alExhibitorsInMyBoothsListItems = new ArrayList<String>();

				exhibitorData = new ArrayList<ExhibitorsListItems>();

				DBImporter db = new DBImporter(getApplicationContext());
				try {
					db.open();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				// The minimum score arrives as text and is trimmed before parsing; a non-numeric
				// value throws on this worker thread.
				minCount = Integer.parseInt(db.getMinGameScore().trim());
				// An empty keyword means no search restriction; "0" and "1" pick regular and
				// featured exhibitors.
				c_all = db.getExhibitorsList("", "0", sortBy);
				c_featured = db.getExhibitorsList("", "1", sortBy);

				Cursor c_in_my_booths = db.getExhibitorInMyBooths("exhibitor_booth");

				db.close();

				displayExhibitors(c_all, c_in_my_booths, c_featured);

				c_in_my_booths.close();
				if (c_all != null) {
					c_all.close();
				}
				if (c_featured != null) {
					c_featured.close();
				}

				mhandler.post(new Runnable() {

					@Override
					public void run() {

						((TextView) findViewById(R.id.scoreMin)).setText(minCount + " Points");
						// A new adapter on each load so sections from an earlier sort are not
						// kept.
						slAdapter = new SeparatedListAdapter(GameExhibitorsList.this);

						if (featuredExhibitorsListItems.size() > 0) {
							slAdapter.addSection("Featured Exhibitors", new MainMenuAdapter(
									featuredExhibitorsListItems));
						}

						if (alExhibitorsListItems.size() > 0) {
							slAdapter.addSection("Exhibitors", new MainMenuAdapter(alExhibitorsListItems));
						}

						lstMainMenu.setAdapter(slAdapter);

						if (lstMainMenu.getCount() == 0) {
							txtNoRecords.setVisibility(View.VISIBLE);
						}

						lstMainMenu.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View view, final int arg2, long arg3) {
								// arg2 counts section header rows too; getView recomputes the same
								// number for each row to decide which row shows the passcode box.
								selectedItem = arg2;
								itemCount = 0;
								ExhibitorsListItems item = (ExhibitorsListItems) lstMainMenu.getAdapter()
										.getItem(arg2);
								// Ids are stored as " <id>,", so checking " 2," cannot match a
								// stored " 12," because a digit, not a space, precedes the 2.
								if (answered_ids.contains(" " + item.getId() + ",")) {
									Toast.makeText(GameExhibitorsList.this, "Code for this exhibitor is entered.", Toast.LENGTH_SHORT)
											.show();
								} else {
									((SeparatedListAdapter) lstMainMenu.getAdapter()).notifyDataSetChanged();

									// The field is taken from the tapped row view, and focus is
									// requested in a later message so it comes after the redraw.
									final EditText passcode = (EditText) view.findViewById(R.id.passcode);
									passcode.setText("");
									new Handler().post(new Runnable() {

										@Override
										public void run() {
											passcode.requestFocus();

										}
									});
								}

							}
						});
						progressDialog.dismiss();

						// Runs only now that minCount is loaded, choosing between the score bar
						// and the submit bar.
						updateSubmitBar();

						// Shows the instructions automatically while the first-run flag is still
						// set.
						if (isFirstTime) {
							showGameHelp();
						}
					}
				});

			}
		}).start();
	}

	/**
	 * Collects distinct categories from all exhibitors: values are URL-decoded, HTML-unescaped,
	 * split on "|", trimmed and blank entries dropped; e.g. "Tax|Audit" adds "Tax" and "Audit". It
	 * returns them in insertion order, while array_tracks holds them sorted behind a leading
	 * "All", here "All", "Audit", "Tax".
	 */
	private ArrayList<String> loadCategoriesForGivenExhibitor() {
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		ArrayList<String> arrayList = new ArrayList<String>();
		Cursor c = db.getCategoriesList();

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			while (!c.isAfterLast()) {
				// Html.fromHtml returns styled text; concatenating with "" turns it into a plain
				// String.
				categories = "" + Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("exhibitor_category"))));

				String[] categoryItems;

				// split takes a regular expression, so the pipe has to be escaped.
				if (categories.contains("|")) {
					categoryItems = categories.split("\\|");
				} else {
					categoryItems = new String[1];
					categoryItems[0] = categories;
				}

				for (int i = 0; i < categoryItems.length; i++) {
					categoryItems[i] = categoryItems[i].trim();

					if (!arrayList.contains(categoryItems[i])
							&& !categoryItems[i].trim().equalsIgnoreCase("")) {
						arrayList.add(categoryItems[i].trim());
					}
				}

				c.moveToNext();
			}
		}

		// The TreeSet sorts the names and removes duplicates before they are copied after "All".
		Set<String> s = new TreeSet<String>();
		s.addAll(arrayList);
		array_tracks = array_tracks2 = new String[s.size() + 1];// so that all can be included
		String[] temp = new String[s.size()];

		s.toArray(temp);
		array_tracks[0] = "All";
		array_tracks2[0] = "All";

		for (int i = 0; i < temp.length; i++) {
			array_tracks[i + 1] = temp[i];
			array_tracks2[i + 1] = temp[i];
		}

		db.close();

		return arrayList;
	}

	/**
	 * Copies cursor rows into items, reading each cursor from its current position onward without
	 * moving to the first row; c_in_my_booths must not be null, while the other two are expected
	 * to be non-null too.
	 */
	private void displayExhibitors(final Cursor c_all, final Cursor c_in_my_booths, final Cursor c_featured) {
		while (!c_in_my_booths.isAfterLast()) {
			alExhibitorsInMyBoothsListItems.add(new String(c_in_my_booths.getString(c_in_my_booths
					.getColumnIndex("exhibitor_id"))));
			c_in_my_booths.moveToNext();
		}
		// Any exception from a row ends both loops; items already added stay in the lists.
		try {
			while (!c_all.isAfterLast()) { // for Exhibitors
				isAddedToMyShow = false;

				// A row with a null id is never marked as added to my show.
				if (c_all.getString(c_all.getColumnIndex("exhibitor_id")) != null) {
					if (alExhibitorsInMyBoothsListItems.contains(c_all.getString(c_all
							.getColumnIndex("exhibitor_id")))) {
						isAddedToMyShow = true;
					} else {
						isAddedToMyShow = false;
					}
				} else {
					isAddedToMyShow = false;
				}

				// Only rows with a non-blank custom1 and a custom2 that is neither blank nor "0"
				// become items; e.g. custom2 "5" is kept and "0" is skipped.
				if (TextUtils.isEmpty(c_all.getString(c_all.getColumnIndex("custom1")).trim())
						|| TextUtils.isEmpty(c_all.getString(c_all.getColumnIndex("custom2"))
								.trim())
						|| c_all.getString(c_all.getColumnIndex("custom2")).trim()
								.equals("0")) {
					c_all.moveToNext();
					continue;
				}

				ExhibitorsListItems item = new ExhibitorsListItems(ConstantData.junkChars(Uri.decode(c_all.getString(c_all
						.getColumnIndex("exhibitor_name")))), Uri.decode(c_all.getString(c_all
						.getColumnIndex("exhibitor_booth"))), Uri.decode(c_all.getString(c_all
						.getColumnIndex("exhibitor_id"))), isAddedToMyShow, false,
						c_all.getString(c_all.getColumnIndex("exhibitor_floor_plan")), Uri.decode(
								c_all.getString(c_all.getColumnIndex("custom1"))).trim(), Uri
								.decode(
										c_all.getString(c_all.getColumnIndex("custom2"))
												.trim()));

				// contains() relies on ExhibitorsListItems.equals to spot repeats across queries.
				if (!alExhibitorsListItems.contains(item)) {
					alExhibitorsListItems.add(item);
				}

				c_all.moveToNext();

			}

			while (!c_featured.isAfterLast()) { // for featured Exhibitors

				isAddedToMyShow = false;
				if (c_featured.getString(c_featured.getColumnIndex("exhibitor_id")) != null) {
					if (alExhibitorsInMyBoothsListItems.contains(c_featured.getString(c_featured
							.getColumnIndex("exhibitor_id")))) {
						isAddedToMyShow = true;
					} else {
						isAddedToMyShow = false;
					}
				} else {
					isAddedToMyShow = false;
				}

				if (TextUtils
						.isEmpty(c_featured.getString(c_featured.getColumnIndex("custom1")))
						|| TextUtils.isEmpty(c_featured.getString(c_featured
								.getColumnIndex("custom2")))
						|| c_featured.getString(c_featured.getColumnIndex("custom2")).equals(
								"0")) {
					c_featured.moveToNext();
					continue;
				}

				ExhibitorsListItems item2 = new ExhibitorsListItems(ConstantData.junkChars(Uri.decode(c_featured
						.getString(c_featured.getColumnIndex("exhibitor_name")))),
						Uri.decode(c_featured.getString(c_featured.getColumnIndex("exhibitor_booth"))),
						Uri.decode(c_featured.getString(c_featured.getColumnIndex("exhibitor_id"))),
						isAddedToMyShow, true, c_featured.getString(c_featured.getColumnIndex("exhibitor_floor_plan")),
						Uri.decode(c_featured.getString(c_all.getColumnIndex("custom1"))).trim(),
						Uri.decode(c_featured.getString(c_all.getColumnIndex("custom2")).trim()));

				if (!featuredExhibitorsListItems.contains(item2)) {
					featuredExhibitorsListItems.add(item2);
				}

				c_featured.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only hides the no-records text; showing it is left to the callers.
		if (alExhibitorsListItems.size() > 0 || featuredExhibitorsListItems.size() > 0) {
			txtNoRecords.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity triggers a requery, whatever the request and result codes, so
		// changes made elsewhere show up.
		keyword = edtExhibitorSearch.getText().toString(); // just to refresh
															// the search
															// result
		showFilteredResult();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alExhibitorsListItems = null;
		lstMainMenu = null;
		// These are static fields on ConstantData, so clearing them affects every user of those
		// caches, not just this screen.
		ConstantData.boothPixels = null;
		ConstantData.boothPixelsList = null;
	}

	/**
	 * Shows the instructions dialog; the start button appears only on the first showing and is the
	 * only action that stores show_game_popup as false, so cancelling on first run brings the help
	 * back on the next launch.
	 */
	private void showGameHelp() {

		customDialog = new Dialog(GameExhibitorsList.this);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.game_instructions);
		// Not cancelable, so only the two buttons close it.
		customDialog.setCancelable(false);
		customDialog.show();

		customDialog.findViewById(R.id.startGameButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				preference_editor.putBoolean("show_game_popup", false);
                preference_editor.commit();
				customDialog.cancel();
			}
		});
		customDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);

		customDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		if (isFirstTime) {
			customDialog.findViewById(R.id.startGameButton).setVisibility(View.VISIBLE);
			// Later help openings in this session hide the start button even if the preference was
			// never saved.
			isFirstTime = false;
		} else {
			customDialog.findViewById(R.id.startGameButton).setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the score submission form; validation runs in order (all fields non-blank, then the
	 * email pattern) before SubmitScoreTask receives first name, last name, email and the score as
	 * text.
	 */
	private void showSubmitPopup() {

		customDialog = new Dialog(GameExhibitorsList.this);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.submit_game_score_dialog);

		customDialog.findViewById(R.id.submitButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				String fName = ((EditText) customDialog.findViewById(R.id.edtFirstName)).getText()
						.toString();
				String lName = ((EditText) customDialog.findViewById(R.id.edtLastName)).getText()
						.toString();
				String eMail = ((EditText) customDialog.findViewById(R.id.edtEmail)).getText().toString();

				if (TextUtils.isEmpty(fName.trim()) || TextUtils.isEmpty(lName.trim())
						|| TextUtils.isEmpty(eMail.trim())) {
					Toast.makeText(GameExhibitorsList.this, "Please fill all fields.", Toast.LENGTH_SHORT).show();
				} else if (!isValidId(eMail)) {
					Toast.makeText(GameExhibitorsList.this, "Please enter valid Email Id.", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog stays open; SubmitScoreTask closes it only when the server
					// reports success.
					new SubmitScoreTask().execute(fName, lName, eMail, Integer.toString(codeCount));
				}
			}
		});

		customDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});

		((EditText) customDialog.findViewById(R.id.edtFirstName))
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {

					// Keyboard actions move focus to last name, then email, then press submit;
					// returning false lets the default handling also run.
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						((EditText) customDialog.findViewById(R.id.edtLastName)).requestFocus();
						return false;
					}
				});

		((EditText) customDialog.findViewById(R.id.edtLastName))
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						((EditText) customDialog.findViewById(R.id.edtEmail)).requestFocus();
						return false;
					}
				});

		((EditText) customDialog.findViewById(R.id.edtEmail))
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						((Button) customDialog.findViewById(R.id.submitButton)).performClick();
						return false;
					}
				});

		customDialog.show();

	}

	/**
	 * Holds a reference to the list it is given, so refilling that list and calling
	 * notifyDataSetChanged updates the rows.
	 */
	class MainMenuAdapter extends BaseAdapter {
		ArrayList<ExhibitorsListItems> menu;

		public MainMenuAdapter(ArrayList<ExhibitorsListItems> items) {
			menu = items;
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
			// Row ids come from the item hash codes.
			return menu.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			// Rows are recycled, so every branch below resets the arrow, background and passcode
			// box rather than relying on the inflated defaults.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_game_exhibitors, null);

			}

			row.findViewById(R.id.arrowRight).setVisibility(View.GONE);
			row.setBackgroundResource(R.drawable.list_item_selector);

			final ExhibitorsListItems item = menu.get(position);
			// The featured flag is stored as the row tag.
			row.setTag(item.isIsfeatured());

			if (item != null) {

				TextView txtExhibitorName = (TextView) row.findViewById(R.id.txtExhibitorName);
				txtExhibitorName.setText(Html.fromHtml(item.getName()));

				TextView txtExhibitorBooth = (TextView) row.findViewById(R.id.txtExhibitorBooth);
				txtExhibitorBooth.setText(Html.fromHtml(item.getBooth()));
				
				itemCount = 0;
				
				// Solved rows get the value -2, which never equals selectedItem (-1 or a tapped
				// position), so they never open the passcode box.
				if (answered_ids.contains(" " + item.getId() + ",")) {
					row.findViewById(R.id.arrowRight).setVisibility(View.VISIBLE);
					row.setBackgroundResource(R.color.light_green);
					itemCount = -2;
				} else if (item.isIsfeatured()) {
					itemCount = position + 1; // one is for title of section
				} else if (featuredExhibitorsListItems.size() > 0) {
					// E.g. with 3 featured items, the flat positions are header 0, items 1 to 3,
					// header 4, so the first regular row gets 3 + 1 + 1 + 0 = 5.
					itemCount = featuredExhibitorsListItems.size() + 1 + 1 + position; // one is add if
																					// featured
																					// is displayed one
																					// is for section
							// title
				} else {
					itemCount = position + 1;
				}

				// Only the row whose computed flat position matches the tapped position shows an
				// empty passcode box.
				if (selectedItem == itemCount) {
					row.findViewById(R.id.passcode).setVisibility(View.VISIBLE);
					((EditText) row.findViewById(R.id.passcode)).setText("");
					row.findViewById(R.id.arrowRight).setVisibility(View.GONE);
					row.setBackgroundResource(R.color.very_light_green);
					((EditText) row.findViewById(R.id.passcode))
							.setOnEditorActionListener(new EditText.OnEditorActionListener() {

								// Captures this row's item so the listener checks the exhibitor
								// that was shown when the box opened.
								ExhibitorsListItems selectedExhibitor = item;

								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
									System.out.println();
									String passCode = selectedExhibitor.getPassCode();

									// Exact, case-sensitive comparison with the item's passcode;
									// the typed text is not trimmed.
									if (v.getText().toString().equals(passCode)) {
										// Appends in the " <id>," form that the solved checks
										// search for.
										answered_ids += " " + selectedExhibitor.getId() + ",";
										preference_editor.putString("solved_exhibitors", answered_ids);

										// Points are parsed from trimmed text; e.g. a score of 10
										// plus points "5" gives 15, and non-numeric points throw.
										codeCount += Integer.parseInt(selectedExhibitor.getPoints().trim());
										preference_editor.putString("game_score", Integer.toString(codeCount));
										// A single commit writes the solved ids and the new score
										// together.
										preference_editor.commit();
										// Exactly 1 gets the singular label.
										if (codeCount != 1) {

											((TextView) findViewById(R.id.scoreTxt))
													.setText(codeCount + " Points");
										} else {
											((TextView) findViewById(R.id.scoreTxt)).setText(codeCount
													+ " Point");
										}
										updateSubmitBar();
										InputMethodManager imm = (InputMethodManager) GameExhibitorsList.this
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
										((SeparatedListAdapter) lstMainMenu.getAdapter()).notifyDataSetChanged();
									} else {
										// A wrong code clears the box but leaves the row selected
										// for another try.
										v.setText("");
										Toast.makeText(GameExhibitorsList.this, "Wrong Code, Please try again.", Toast.LENGTH_SHORT)
												.show();
									}
									try {
										finalize();
									} catch (Throwable e) {
										e.printStackTrace();
									}
									return true;
								}
							});
				} else {
					row.findViewById(R.id.passcode).setVisibility(View.GONE);
				}

				// INVISIBLE keeps the booth text's space in the row layout, unlike GONE.
				if (item.getBooth().trim().equals("") || item.getBooth().trim().equals("-")) {

					txtExhibitorBooth.setVisibility(View.INVISIBLE);
				} else {
					txtExhibitorBooth.setVisibility(View.VISIBLE);
				}

			}
			return row;
		}
	}

	private boolean isValidId(String id) {

		Pattern pattern;
		Matcher matcher;

		final String EMAIL_PATTERN = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
				+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+";
		pattern = Pattern.compile(EMAIL_PATTERN);

		matcher = pattern.matcher(id);
		return matcher.matches();
	}

	private void updateSubmitBar() {
		// E.g. minCount 20 with 15 points shows the score bar; at 20 or more the submit bar
		// replaces it.
		if (codeCount >= minCount) {
			findViewById(R.id.score_bar).setVisibility(View.GONE);
			findViewById(R.id.submit_bar).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.score_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.submit_bar).setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the score as a form field "data" holding JSON {"post":{type, name, email, user_id,
	 * score}}, with 10-second connect and read timeouts; a response body of exactly "1" counts as
	 * success.
	 */
	private class SubmitScoreTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog;
		String fName = "", lName = "", eMail = "", score = "";
		/**
		 * Stays empty when the request fails, which the result check treats as a failure.
		 */
		String h_response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(GameExhibitorsList.this, "Please wait", "Submitting score..");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			fName = params[0];
			lName = params[1];
			eMail = params[2];
			score = params[3];

			int TIMEOUT_MILLISEC = 10000;
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			HttpPost request = new HttpPost(ConstantData.BASEURL + "mobile/aba/android/send_mail.php");

			try {

				JSONObject post = new JSONObject();
				JSONObject meetingReq = new JSONObject();

				meetingReq.put("type", "exhibitor_game");
				// The name is sent as first and last name joined by a space, passed through
				// encodeSpecialChars like the email.
				meetingReq.put("name", ConstantData.encodeSpecialChars(fName + " " + lName));
				meetingReq.put("email", ConstantData.encodeSpecialChars(eMail));
				// The user id comes from the static ConstantData.user_id.
				meetingReq.put("user_id", ConstantData.user_id);
				meetingReq.put("score", score);
				post.put("post", meetingReq);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("data", post.toString()));

				Log.e("Submit Game Score", "Sending req: " + ConstantData.BASEURL
						+ "mobile/aba/android/send_mail.php?data=" + post.toString());

				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

				request.setEntity(p_entity);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				HttpResponse response = httpClient.execute(request);
				HttpEntity entity = response.getEntity();
				h_response = EntityUtils.toString(entity);
				Log.e("Score response", h_response);

				response.getStatusLine().getStatusCode();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				// Posted from the finally block so the progress dialog is closed on the UI thread
				// whether the request succeeded or threw an IOException.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// On success both the progress dialog and the form close; otherwise only
						// the progress dialog closes and the form stays for a retry.
						if (h_response.equals("1")) {
							Toast.makeText(GameExhibitorsList.this,"Score submitted successfully.", Toast.LENGTH_SHORT).show();
							dialog.cancel();
							customDialog.cancel();
						} else {
							Toast.makeText(GameExhibitorsList.this, "Score submission failed. Please try again.", Toast.LENGTH_SHORT)
									.show();
							dialog.cancel();
						}

					}
				});

			}
			return null;
		}

		/**
		 * Nothing remains for this step because the result is already shown from doInBackground's
		 * finally block.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

}
