/*
 * Shows the conference exhibitors as a sectioned list, with a "Featured Exhibitors" section above
 * the main "Exhibitors" section, and lets the user search by text, filter by one category and sort
 * by booth or name. On creation a background thread reads booth-pixel rows from a CSV, builds the
 * category menu, queries the database and fills the item lists, then posts to the UI thread to
 * build the adapter. Search, clear, sort and return from a child activity all go through
 * showFilteredResult, and the category dialog runs its own query. Each path clears the shared item
 * lists, refills them through displayExhibitors and installs a fresh SeparatedListAdapter. Rows
 * can add or remove the exhibitor from MyBooths and open a hall image or a map.
 */
package mobi.melmebex.taxstrategies2013.conference;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import mobi.melmebex.game.GameExhibitorsList;
import mobi.melmebex.taxstrategies2013.BaseActivity;
import mobi.melmebex.taxstrategies2013.FloorplanMap;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.SeparatedListAdapter;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;
import mobi.melmebex.taxstrategies2013.data.ExhibitorsListItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

public class ExhibitorsList extends BaseActivity{
	int sordOrder = 1;
	/**
	 * Non-featured rows. displayExhibitors appends to it and the refresh paths clear it first.
	 */
	ArrayList<ExhibitorsListItems> alExhibitorsListItems;
	ArrayList<ExhibitorsListItems> featuredExhibitorsListItems;
	/**
	 * Exhibitor ids found in the MyBooths table, used to set each item's isAddedToMyShow flag.
	 */
	ArrayList<String> alExhibitorsInMyBoothsListItems;
	ArrayList<ExhibitorsListItems> exhibitorData;
	/**
	 * Scratch flag that displayExhibitors rewrites for every cursor row before building an item.
	 */
	boolean isAddedToMyShow;
	/**
	 * Last category text read. It is URL-decoded and reduced to plain text by Html.fromHtml.
	 */
	private String categories = "";
	

	Button btnCategory;
	/**
	 * Search text after Uri.encode, so spaces in it become "%20".
	 */
	private String keyword="";
	private String cat = "";
	/**
	 * Kept in fields but closed right after displayExhibitors has copied their rows into items.
	 */
	private Cursor c_all, c_featured;
	private ImageView clearFilter;
	public int backButtonCount = 0;
	ListView lstMainMenu;
	/**
	 * Index into array_tracks2 of the chosen category; 0 is "All".
	 */
	public int selectedCategories = 0;
	private TextView txtNoRecords = null;
	private EditText edtExhibitorSearch;
	private String currentCategory = "All";
	/**
	 * Both names are set to one shared array whose slot 0 is "All" and whose later slots hold the
	 * sorted categories.
	 */
	private String[] array_tracks,array_tracks2;
	/**
	 * Created on the UI thread in onCreate, so runnables posted to it run on that thread.
	 */
	private Handler mhandler;
	private SeparatedListAdapter slAdapter = null;
	private RelativeLayout filterLaout;
	private TextView filterTxt;
	private ProgressDialog progressDialog;
	private SharedPreferences preference_settings;
	private Editor preference_editor;
	private Button sortByBooth, sortByName;
	/**
	 * Sort column passed to every query, either "exhibitor_booth" or "exhibitor_name".
	 */
	private String sortBy="";
	/**
	 * Decoded floor plan names from the database. getView compares each row's floor plan against
	 * this list to choose the hall-image path or the map path.
	 */
	private ArrayList<String> floorplanNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exhibitors);
		setTitle("Exhibitors");
		// Runs before any adapter is built, because getView reads floorplanNames.
		getFloorplanNames();
		
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		slAdapter = new SeparatedListAdapter(this);
		filterLaout = (RelativeLayout) findViewById(R.id.filterLayout);
		filterTxt  = (TextView) findViewById(R.id.filterTxt);
		clearFilter = (ImageView) findViewById(R.id.clearFilter);
		filterLaout.setVisibility(View.GONE);	

		TextView topNavigationLabel = (TextView) findViewById(R.id.topNavigation_txtViewName);

		topNavigationLabel.setText("EXHIBITORS");
		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		
		// Any touch on the back button finishes the activity. Returning false does not consume the
		// event.
		backButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				finish();
				return false;
			}
		});

		ImageView helpButton = (ImageView)findViewById(R.id.helpButton);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp();
			}
		});
		
		preference_settings = getSharedPreferences("login", MODE_PRIVATE);
		preference_editor = preference_settings.edit();
		
		// The game prompt appears only while this flag is true, and showGamePopUp sets it to
		// false.
		boolean show_game_popup = preference_settings.getBoolean("show_game_popup_exhibitors", true);
		if(show_game_popup==true && ConstantData.hasExhibitorGame == true){
			showGamePopUp();
		}

		findViewById(R.id.homeButton).setVisibility(View.GONE);
		// The view with id clearSearchButton empties the search box, resets the category index and
		// reloads.
		ImageView findNearByButton = (ImageView)findViewById(R.id.clearSearchButton);
		findNearByButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtExhibitorSearch.setText("");
				selectedCategories = 0;
				showFilteredResult();
				
				
			}
		});
		
		btnCategory= (Button) findViewById(R.id.customButton);
		btnCategory.setVisibility(View.VISIBLE);
		btnCategory.setText("Filter");
		
		mhandler = new Handler();
		lstMainMenu = (ListView) findViewById(R.id.lstExhibitors);
		edtExhibitorSearch = (EditText) findViewById(R.id.edtSearch);
		txtNoRecords = (TextView) findViewById(R.id.txtNoRecords);
		txtNoRecords.setText("No results match your search.");
		
		// Returns to "All" and hides the bar that shows the active filter.
		clearFilter.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				currentCategory = "All";
				selectedCategories = 0;
				showFilteredResult();
				filterLaout.setVisibility(View.GONE);				
			}
		});
		
		sortByBooth = (Button) findViewById(R.id.btnSortByBooth);
		sortByName = (Button) findViewById(R.id.btnSortByName);
		
		// The two sort buttons act as one segmented control: one button shows pressed, the other
		// normal, and the list is then requeried in the new order.
		sortByBooth.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sortByBooth.setBackgroundResource(R.drawable.left_button_pressed);
				sortByName.setBackgroundResource(R.drawable.right_button_normal);
				sortBy = "exhibitor_booth";
				showFilteredResult();
			}
		});
		sortByName.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sortByBooth.setBackgroundResource(R.drawable.left_button_normal);
				sortByName.setBackgroundResource(R.drawable.right_button_pressed);
				sortBy = "exhibitor_name";
				showFilteredResult();				
			}
		});

		// Filters records based on user search input
		edtExhibitorSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				// Runs the search when the keyboard action key is pressed, then hides the
				// keyboard.
				showFilteredResult() ;
				//Hides keyboard once user is done with his input
				InputMethodManager imm=(InputMethodManager) ExhibitorsList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});
		
		// Blocks input while the background load runs. The runnable posted at the end of that load
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "Loading","Please Wait..", true,true);
		progressDialog.setCancelable(false);

		txtNoRecords.setVisibility(View.GONE);
		
		// Order inside this thread matters. parseCSV fills ConstantData.boothPixelsList, which the
		// map clicks read. setCategories builds array_tracks2 before currentCategory is read from
		// it. The lists must exist before displayExhibitors appends to them.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				parseCSV();
				
				setCategories();
				alExhibitorsListItems = new ArrayList<ExhibitorsListItems>();
				featuredExhibitorsListItems = new ArrayList<ExhibitorsListItems>();
				alExhibitorsInMyBoothsListItems = new ArrayList<String>();
				
				exhibitorData = new ArrayList<ExhibitorsListItems>();
				
				DBImporter db=new DBImporter(getApplicationContext());
				try
				{
					db.open();	
				}
				catch(SQLException sqle)
				{
					sqle.printStackTrace();
				}
				
				// The third argument picks the set: "0" gives the regular exhibitors and "1" gives
				// the featured ones. The empty keyword applies no search text.
				c_all = db.getExhibitorsList("", "0", sortBy);
				c_featured = db.getExhibitorsList("", "1", sortBy);
				
				
				Cursor c_in_my_booths	  		= db.getExhibitorInMyBooths("exhibitor_booth");
				
				db.close();

				
				displayExhibitors(c_all, c_in_my_booths,c_featured);
				
				// Safe to close here, since displayExhibitors has already copied every needed
				// column into items.
				if( null != c_in_my_booths )
					c_in_my_booths.close();
				if( null != c_all )
					c_all.close();
				if( null != c_featured )
					c_featured.close();
				// Adapter and view changes happen on the UI thread. A section is added only when
				// its list is non-empty, so no empty header appears, and an empty result shows the
				// no-records text.
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						
						if(featuredExhibitorsListItems.size() > 0)
							slAdapter.addSection("Featured Exhibitors", new MainMenuAdapter(featuredExhibitorsListItems));
						if(alExhibitorsListItems.size() > 0)
							slAdapter.addSection("Exhibitors", new MainMenuAdapter(alExhibitorsListItems));
						
						lstMainMenu.setAdapter(slAdapter);
						if(lstMainMenu.getCount()==0)
							txtNoRecords.setVisibility(View.VISIBLE);
						
						lstMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
							{
								// The position indexes the sectioned adapter, so getItem resolves
								// it across both sections. The MyBooths flag and id go to the
								// detail screen, and onActivityResult reloads the list when it
								// returns.
								ExhibitorsListItems item = (ExhibitorsListItems) slAdapter.getItem(arg2);
								Intent i =new Intent(getApplicationContext(), ExhibitorDetails2.class);
								i.putExtra("isInMyShow", item.getIsAddedToMyShow());
								i.putExtra("exhibitor_id", item.getId());
								System.out.println("ID :   "+ item.getId());
								startActivityForResult(i, 0);
							}});
						progressDialog.dismiss();
					}
				});
			}
		}).start();
		
		// Sets the initial sort state. This runs on the UI thread right after the loading thread
		// is started.
		sortByBooth.setBackgroundResource(R.drawable.left_button_pressed);
		sortByName.setBackgroundResource(R.drawable.right_button_normal);
		sortBy = "exhibitor_booth";
		
	}
	private void showFilteredResult() {
		// Cleared because displayExhibitors only appends.
		alExhibitorsInMyBoothsListItems.clear();
		alExhibitorsListItems.clear();
		featuredExhibitorsListItems.clear();
		
		// Installing an empty adapter first blanks the list until the posted runnable fills it.
		slAdapter = new SeparatedListAdapter(ExhibitorsList.this);
		lstMainMenu.setAdapter(slAdapter);		
		
		keyword	= edtExhibitorSearch.getText().toString();
		keyword = Uri.encode(keyword);
		cat		= currentCategory;

		DBImporter db =new DBImporter(getApplicationContext());
		try
		{
			db.open();	
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
		
		String[] searchStringArr;
		// Uri.encode turns each space into "%20", so splitting on it yields the words. For example
		// "tax law" becomes "tax%20law" and then ["tax", "law"]. An empty box gives [""], which is
		// one query.
		if( keyword.contains("%20") )
			searchStringArr = keyword.split("%20");
		else
			searchStringArr = new String[]{keyword};
		
		// Each word is queried on its own and the results are merged into the same lists, so a row
		// matching any word is shown. The contains check in displayExhibitors stops a row matched
		// by two words from being listed twice.
		for( int pos = 0; pos < searchStringArr.length; pos++ )
		{
			keyword = searchStringArr[pos];
			c_all = db.getCategorysListThatHasSurvey2(keyword,cat,"0", sortBy);
			c_featured = db.getCategorysListThatHasSurvey2(keyword,cat,"1", sortBy);
			Cursor c_in_my_booths	  		= db.getExhibitorInMyBooths("exhibitor_booth");
			displayExhibitors(c_all, c_in_my_booths,c_featured);
			c_in_my_booths.close();
			if( null != c_all )
				c_all.close();
			if( null != c_all )
			c_featured.close();
		}

		db.close();

		// Posted even though this runs on the UI thread, so the sections are built after the
		// current click or callback returns.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				backButtonCount = 0;
				
				if(featuredExhibitorsListItems.size() > 0)
					slAdapter.addSection("Featured Exhibitors", new MainMenuAdapter(featuredExhibitorsListItems));
				if(alExhibitorsListItems.size() > 0)
					slAdapter.addSection("Exhibitors", new MainMenuAdapter(alExhibitorsListItems));
				
				lstMainMenu.setAdapter(slAdapter);
				if(lstMainMenu.getCount()==0)
					txtNoRecords.setVisibility(View.VISIBLE);
				else
					txtNoRecords.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Builds the category menu. Every row's category text is split on '|', trimmed and
	 * deduplicated, blanks are dropped, and the names are sorted after an "All" entry. For rows
	 * "Tax|Audit" and "Audit | Legal" the menu becomes ["All", "Audit", "Legal", "Tax"]. The
	 * caller ignores the returned list and uses array_tracks2.
	 */
	private ArrayList<String> loadCategoriesForGivenExhibitor() {

		DBImporter db=new DBImporter(getApplicationContext());
		try
		{
			db.open();
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
		
		ArrayList<String> arrayList= new ArrayList<String>();
		String [] track3;

		Cursor c = db.getCategoriesList();
		if(c!=null && c.getCount()>0)
		{
			c.moveToFirst();
			
			while(c.isAfterLast()==false)
			{
				categories=""+ Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("exhibitor_category"))));
				if(categories.contains("|"))
				{
					// The bar is escaped because a plain "|" in a regex means alternation.
					track3				= categories.split("\\|");					//spilitting with respect to '|'
				}
				else
				{
					track3				= new String[1];								//building array
					track3[0]			= categories;
				}
				

				for(int i=0;i< track3.length;i++)
				{
					track3[i]=track3[i].trim();
					if(!arrayList.contains(track3[i]) && !track3[i].trim().equals(""))
					{
						arrayList.add(track3[i].trim());								//adding categories to arraylist
					}
				}

				c.moveToNext();
			}
		}
		if(c!=null)
			c.close();
		// The TreeSet both sorts and removes duplicates, and its size plus one slot for "All" sets
		// the array length.
		Collections.sort(arrayList);
		Set<String> s = new TreeSet<String>();
		s.addAll(arrayList);
		// One array is assigned to both fields, so each paired write below stores a single value.
		array_tracks=array_tracks2=new String[s.size()+1];
		String[] temp = new String[s.size()];
		s.toArray(temp);
		
		array_tracks[0] = array_tracks2[0] = "All";

		for(int k=0 ; k  < temp.length; k++ )
		{
			array_tracks[k+1] = array_tracks2[k+1] = temp[k];
		}
        

		db.close();

		return arrayList;
	}
	
	private void setCategories()
	{
		btnCategory.clearFocus();
		
		DBImporter db=new DBImporter(getApplicationContext());
	    try
	    {
	    	db.open();
	    }
	    catch(SQLException sqle)
	    {
	    	sqle.printStackTrace();
	    }

	    Cursor c = db.getCategoriesList();
     	if(c!=null && c.getCount()>0)
     	{
     		// This value is replaced by the loop in loadCategoriesForGivenExhibitor.
     		categories=""+ Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("exhibitor_category"))));
     		loadCategoriesForGivenExhibitor();
     		// At startup selectedCategories is 0, so this yields "All".
     		currentCategory = array_tracks2[selectedCategories];
     	}
     	else if(c!=null && c.getCount()==0)
     	{
     		// With no category rows the menu offers only "All".
     		array_tracks=array_tracks2=new String[1];
     		array_tracks[0]=array_tracks2[0]="All";
     	}
     	if(c!=null)
     		c.close();
     	db.close();
     	
		// The dialog lists array_tracks2, so the tapped index maps directly to a category name.
		// Choosing "All" hides the filter bar and choosing any other shows it.
		btnCategory.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(ExhibitorsList.this);
				builder.setTitle("Select a Category");

				builder.setItems(array_tracks2, new DialogInterface.OnClickListener()
				{
				    public void onClick(DialogInterface dialogInterface, int item)
				    {
				    	alExhibitorsListItems.clear();
				    	featuredExhibitorsListItems.clear();
				    	txtNoRecords.setVisibility(View.GONE);
				    	alExhibitorsInMyBoothsListItems.clear();
				    	slAdapter = new SeparatedListAdapter(ExhibitorsList.this);
				    	lstMainMenu.setAdapter(slAdapter);
				    	
				    	// Unlike showFilteredResult, this path passes the whole encoded text as
				    	// one keyword, so "tax law" is sent as "tax%20law" and not split into
				    	// words.
				    	keyword	= Uri.encode(edtExhibitorSearch.getText().toString());
				    	// cat keeps the previous category. The queries below use the new
				    	// currentCategory.
				    	cat		= currentCategory;
				    	selectedCategories = item;
				    	currentCategory = array_tracks2[item];
				    	filterTxt.setText(array_tracks2[item]);
				    	if (currentCategory.equals("All")){
				    		filterLaout.setVisibility(View.GONE);
				    	}
				    	else{
				    		filterLaout.setVisibility(View.VISIBLE);
				    	}			    	

					DBImporter db=new DBImporter(getApplicationContext());
					try
					{
						db.open();	
					}
					catch(SQLException sqle)
					{
						sqle.printStackTrace();
					}
					
					Cursor c = db.getCategorysListThatHasSurvey2(keyword,
							currentCategory,
							"0", sortBy);

					
					Cursor c_fea = db.getCategorysListThatHasSurvey2(keyword,
							currentCategory,
							"1", sortBy);

					Cursor c_in_my_booths	  		= db.getExhibitorInMyBooths("exhibitor_booth");
					
					db.close();
				    	// Exceptions from reading the cursors are printed, and the lists keep
				    	// whatever rows were added before the failure.
				    	try{ displayExhibitors(c,c_in_my_booths, c_fea); }
				    	catch(Exception ex){ex.printStackTrace();}
				    	if( null != c_in_my_booths )
				    		c_in_my_booths.close();
				    	if( null != c )
				    		c.close();
				    	if( null != c_fea )
				    		c_fea.close();
				    	mhandler.post(new Runnable()
				    	{
				    		@Override
				    		public void run()
				    		{
				    			backButtonCount = 0;
				    			
				    			if(featuredExhibitorsListItems.size() > 0)
				    				slAdapter.addSection("Featured Exhibitors", new MainMenuAdapter(featuredExhibitorsListItems));
				    			if(alExhibitorsListItems.size() > 0)
				    				slAdapter.addSection("Exhibitors", new MainMenuAdapter(alExhibitorsListItems));
				    			
				    			lstMainMenu.setAdapter(slAdapter);
				    			if(lstMainMenu.getCount()==0)
				    				txtNoRecords.setVisibility(View.VISIBLE);
				    			else
				    				txtNoRecords.setVisibility(View.GONE);
				    			progressDialog.dismiss();
				    		}
				    	});			        
				    }
				});			

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	/**
	 * Supplies one section's rows. It holds the list passed in by reference, so the activity's
	 * list and this adapter share the same items.
	 */
	class MainMenuAdapter extends BaseAdapter 
	{
		ArrayList<ExhibitorsListItems> menu;
		
		public MainMenuAdapter(ArrayList<ExhibitorsListItems> menu) {
			this.menu = menu;
		}
		@Override
		public int getCount() {
			return menu.size();
		}
		@Override
		public Object getItem(int position) { return menu.get(position);	}
		@Override
		public long getItemId(int position) {	return menu.get(position).hashCode();	}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled, so every branch below sets visibility, checked state and
			// listeners again, leaving nothing from the row previously shown in this view.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.row_exhibitors, null);
			}

			final ExhibitorsListItems item = menu.get(position);

			// The tag carries the featured flag of the row now bound to this view.
			view.setTag(item.isIsfeatured());
			if (item != null) {
				TextView txtExhibitorName = (TextView) view.findViewById(R.id.txtExhibitorName);		
				txtExhibitorName.setText(Html.fromHtml(item.getName()));
				TextView txtExhibitorBooth = (TextView) view.findViewById(R.id.txtExhibitorBooth);
				txtExhibitorBooth.setText(Html.fromHtml(item.getBooth()));
				// The booth label is made INVISIBLE, which keeps its space, when the booth is
				// blank or "-".
				if(!item.getBooth().trim().equals("") && !item.getBooth().trim().equals("-"))
				{
					txtExhibitorBooth.setVisibility(View.VISIBLE);
				}
				else
				{
					txtExhibitorBooth.setVisibility(View.INVISIBLE);
				}

				CheckBox chkbCheckBox = (CheckBox) view.findViewById(R.id.chkbAddToMyBooth);
				
				if(ConstantData.hasMyBooths)
				{
					chkbCheckBox.setVisibility(View.VISIBLE);
					
					if(!item.getIsAddedToMyShow())
					{
						chkbCheckBox.setChecked(false);
					}
					else
					{
						chkbCheckBox.setChecked(true);
					}

					// Each tap flips the item's in-memory flag and writes the change for
					// ConstantData.user_id. Because the item is updated too, a recycled view shows
					// the right check state.
					chkbCheckBox.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							DBImporter db=new DBImporter(getApplicationContext());
							try
							{
								db.open();	
							}
							catch(SQLException sqle)
							{
								sqle.printStackTrace();
							}
								
							if(item.getIsAddedToMyShow())
							{
								Toast.makeText(ExhibitorsList.this.getApplicationContext(), "Removed from MyBooths", Toast.LENGTH_SHORT).show();
								item.setIsAddedToMyShow(false);
								db.removeExhibitorToMyBooths(ConstantData.user_id,item.getId());
							}
							else
							{
								Toast.makeText(ExhibitorsList.this.getApplicationContext(), "Added to MyBooths", Toast.LENGTH_SHORT).show();
								item.setIsAddedToMyShow(true);
								db.addExhibitorToMyBooths(ConstantData.user_id, item.getId());
							}
							db.close();
						}
					});
				}
				else
				{
					chkbCheckBox.setVisibility(View.GONE);
				}
					
				try
				{ 
					
					LinearLayout mapIt = (LinearLayout) view.findViewById(R.id.mapIT);
					// Only rows with a non-blank floor plan value get the map control.
					if(!TextUtils.isEmpty(item.getFloorplan()) && !item.getFloorplan().trim().equals("") )
					{// if the floor plan name is addded. content will be shown on click of the button
						// The stored value is still URL-encoded, so it is decoded and trimmed
						// before the lookup. A known floor plan name opens the hall image, and any
						// other value goes to FloorplanMap as an address.
						if(floorplanNames.contains(Uri.decode(item.getFloorplan()).trim()))
						{
							mapIt.setVisibility(View.VISIBLE);
							mapIt.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									DBImporter db=new DBImporter(getApplicationContext());
									try
									{
										db.open();	
									}
									catch(SQLException sqle)
									{
										sqle.printStackTrace();
									}
									Cursor c_floorplan;
									boolean pixilation = false;
									
									{
										// Finds the first CSV booth whose name equals the row's
										// booth, ignoring case. It stores that booth in the shared
										// ConstantData.boothPixels, or null when none matches.
										if(ConstantData.boothPixelsList != null && ConstantData.boothPixelsList.size() > 0)
										{
											int index = -1;
											for(int i = 0; i < ConstantData.boothPixelsList.size(); i ++)
											{
												if(ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(item.getBooth()))
												{
													index = i;
													break;
												}
											}
											
											if(index != -1)
											{
												ConstantData.boothPixels = ConstantData.boothPixelsList.get(index);
												pixilation = true;
											}
											else
											{
												ConstantData.boothPixels = null;
											}
										}
									}
									
									// With a pixel match the floor plan is looked up by the CSV
									// room name, encoded to match the stored form. Otherwise the
									// row's own floor plan value is used.
									if(pixilation)
										c_floorplan = db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
									else
										c_floorplan = db.getFloorPlanDetail(item.getFloorplan());
									
									// A found floor plan opens HallLayoutImage with its decoded
									// name and image. Otherwise the general HallLayout screen
									// opens.
									if(c_floorplan!= null && c_floorplan.getCount() > 0)
									{
										String imageName = c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
										String floorName = Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));
										Intent floorplan = new Intent(getApplicationContext(), HallLayoutImage.class);
									
										floorplan.putExtra("floorPlanName", floorName);
										floorplan.putExtra("floorPlanImage", imageName);
										startActivityForResult(floorplan, 0);
									}
									else								
										startActivityForResult(new Intent(ExhibitorsList.this, HallLayout.class), 0);
									
									if( null != c_floorplan )
										c_floorplan.close();
									
									db.close();
									
								}
							});
						}
						else
						{
							mapIt.setVisibility(View.VISIBLE);
							mapIt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									
									Intent i = new Intent(ExhibitorsList.this, FloorplanMap.class);
									i.putExtra("Address", Uri.decode(item.getFloorplan()).trim());
									startActivity(i);
								}
							});
						}
					}
					else
					{
						mapIt.setVisibility(View.GONE);
					}	  
				}
				catch(Exception e) 
				{ 
					e.printStackTrace(); 
				}
				
			}
			return view;
		}
	}
	/**
	 * Converts cursor rows into list items and appends them; it never clears, so callers must
	 * clear first. The MyBooths ids are gathered first so each exhibitor row can be marked. Rows
	 * from c_all are added with featured set to false and rows from c_featured with featured set
	 * to true.
	 */
	private void displayExhibitors(final Cursor c_all,final Cursor c_in_my_booths, final Cursor c_featured)
	{
		while(c_in_my_booths.isAfterLast() == false)
		{
			alExhibitorsInMyBoothsListItems.add(new String (c_in_my_booths.getString(c_in_my_booths.getColumnIndex("exhibitor_id"))));
			c_in_my_booths.moveToNext();
		}
		try
		{
			// An exception on any row ends both loops through the catch below, and the items added
			// so far stay in the lists.
			while(c_all.isAfterLast() == false)
			{
				isAddedToMyShow = false;
				if(c_all.getString(c_all.getColumnIndex("exhibitor_id"))!=null)
				{
					if(alExhibitorsInMyBoothsListItems.contains(c_all.getString(c_all.getColumnIndex("exhibitor_id"))))
					{
						isAddedToMyShow = true;
					}
					else
					{
						isAddedToMyShow = false;
					}
				}
				else
				{
					isAddedToMyShow = false;
				}
				
				// Name, booth and id are URL-decoded and the name is also passed through
				// junkChars. The floor plan is kept encoded, which is why getView decodes it
				// before use.
				ExhibitorsListItems item = new ExhibitorsListItems(	
																	ConstantData.junkChars(Uri.decode(c_all.getString(c_all.getColumnIndex("exhibitor_name")))), 
																	Uri.decode(c_all.getString(c_all.getColumnIndex("exhibitor_booth"))),  		
																	Uri.decode(c_all.getString(c_all.getColumnIndex("exhibitor_id"))), 
																	isAddedToMyShow,
																	false,
																	c_all.getString(c_all.getColumnIndex("exhibitor_floor_plan"))
																	);
				// Duplicate check by contains, which relies on ExhibitorsListItems equality. It
				// matters when several search words return the same row.
				if(!alExhibitorsListItems.contains(item))
				{
					alExhibitorsListItems.add(item);
				}

				c_all.moveToNext();
			}
			
			while(c_featured.isAfterLast() == false)
			{
				isAddedToMyShow = false;
				if(c_featured.getString(c_featured.getColumnIndex("exhibitor_id"))!=null)
				{
					if(alExhibitorsInMyBoothsListItems.contains(c_featured.getString(c_featured.getColumnIndex("exhibitor_id"))))
					{
						isAddedToMyShow = true;
					}
					else
					{
						isAddedToMyShow = false;
					}
				}
				else
				{
					isAddedToMyShow = false;
				}
				
				ExhibitorsListItems item = new ExhibitorsListItems(	
																	ConstantData.junkChars(Uri.decode(c_featured.getString(c_featured.getColumnIndex("exhibitor_name")))), 
																	Uri.decode(c_featured.getString(c_featured.getColumnIndex("exhibitor_booth"))),  		
																	Uri.decode(c_featured.getString(c_featured.getColumnIndex("exhibitor_id"))), 
																	isAddedToMyShow,
																	true,
																	c_featured.getString(c_featured.getColumnIndex("exhibitor_floor_plan"))
																	);
				if(!featuredExhibitorsListItems.contains(item))
				{
					featuredExhibitorsListItems.add(item);
				}
				
				c_featured.moveToNext();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Hide the no-records message once any exhibitors are listed
		if(alExhibitorsListItems.size() > 0 || featuredExhibitorsListItems.size() > 0)
			txtNoRecords.setVisibility(View.GONE);
	}
	

	/**
	 * Any return from a child activity reruns the current search and filter, so the list picks up
	 * changes made while away, such as MyBooths membership.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		keyword	= edtExhibitorSearch.getText().toString();
		showFilteredResult() ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The static booth-pixel data is dropped with the activity, and the next instance reloads
		// it in parseCSV.
		alExhibitorsListItems	 = null;
		lstMainMenu				 = null;
		ConstantData.boothPixels = null;
		ConstantData.boothPixelsList = null;
	}
	
	/**
	 * The tip text depends on whether MyBooths is enabled.
	 */
	private void showPopUp() 
	{
		try
		{
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    final AlertDialog alertDialog = builder.create();
		    
		    alertDialog.setTitle("Tips");
		    if(ConstantData.hasMyBooths)
		    	alertDialog.setMessage(getString(R.string.tip_exhibitor_list));
		    else	
		    	alertDialog.setMessage(getString(R.string.tip_exhibitor_list_nomybooth));
		    					    
		    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		           
		        	alertDialog.cancel();
		        }
		    });
		    
		    
		    alertDialog.setCanceledOnTouchOutside(true);
		    alertDialog.show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void showGamePopUp() {
		try
		{ 
			// The flag is saved before the dialog is built, so the prompt is offered once
			// whichever button the user picks.
			preference_editor.putBoolean("show_game_popup_exhibitors", false);
			preference_editor.commit();
			
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    final AlertDialog alertDialog = builder.create();
		    
		    alertDialog.setTitle("Crack the Code!");
		    alertDialog.setMessage("Would you like to play our Crack the Code Game?");
		    
		    					    
		    alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		           
		        	Intent i = new Intent(ExhibitorsList.this, GameExhibitorsList.class);
		        	startActivity(i);
		        	
		        	alertDialog.cancel();
		        }
		    });
		    
		    alertDialog.setButton2("No, thanks", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		           
		        	alertDialog.cancel();
		        }
		    });
		    
		    alertDialog.setCanceledOnTouchOutside(true);
		    alertDialog.show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		
	}
	
	/**
	 * Loads booth coordinates into ConstantData.boothPixelsList. The CSV name comes from the
	 * database, and the file is read from the app assets or, failing that, from
	 * ConstantData.DirectoryPath.
	 */
	private void parseCSV()
	{
		DBImporter db=new DBImporter(getApplicationContext());
		BufferedReader input= null;
		try
		{
			db.open();
		
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
		
		String csvFile = db.getCsvFileName();
		
		db.close();

		InputStream in_s = null;
		
		// A missing asset leaves in_s null, and the next block falls back to the file path.
		try
		{
			AssetManager assetManager = getAssets();
			in_s = assetManager.open(csvFile);
		}
		catch (IOException e){}

		try
		{
			if(in_s == null)
			{
				String fileName = ConstantData.DirectoryPath + csvFile;
				in_s = new FileInputStream(fileName);
				input = new BufferedReader(new InputStreamReader(in_s));
			}
			else
			{
				input = new BufferedReader(new InputStreamReader(in_s));
			}
		}
		catch(Exception e){}

		// Created before reading, so a failed read leaves an empty list, not null, and the map
		// click treats it as having no pixel data.
		ConstantData.boothPixelsList = new ArrayList<BoothPixels>();

		String line = ""; 
			
	    try 
	    {
	    	// If neither source opened, input is null and readLine throws. The catch logs the
	    	// error and the list stays empty.
	    	while ((line = input.readLine()) != null) 
		    {
	    		// Columns in order are booth name, x, y, image width, image height and room name.
	    		// For example "A12,340,220,1024,768,Hall B" gives booth A12 in room "Hall B". A
	    		// row with fewer than six fields throws, ending the read with the rows loaded so
	    		// far. split also drops trailing empty fields.
	    		String [] RowData = line.split(",");
	    		
	    		if(RowData != null && RowData.length > 0)
				{
					// Lines with an empty first field are skipped.
					if(RowData[0] != null &&  !RowData[0].equalsIgnoreCase(""))
					{
						BoothPixels boothPixels = new BoothPixels();
						boothPixels.setBoothName(RowData[0]);
						boothPixels.setX(RowData[1]);
						boothPixels.setY(RowData[2]);
						boothPixels.setImageWidth(RowData[3]);
						boothPixels.setImageHeight(RowData[4]);
						boothPixels.setRoomName(RowData[5]);

						ConstantData.boothPixelsList.add(boothPixels);
					}
				}
		    }
		} 
		
	    catch (Exception e) 
		{
			Log.e("Error :", e.toString());
		}
	    
	    finally
	    {
	    	if(in_s != null)
			{
		    	try {in_s.close();} catch (Exception e){};
			}
	    }
	}
	
	/**
	 * Collects the floor plan names that getView uses to choose between the hall image and the
	 * map. A failed open is printed and leaves the list empty.
	 */
	private void getFloorplanNames(){

		floorplanNames = new ArrayList<String>();

		DBImporter db = new DBImporter(getApplicationContext());

		try {
			
			db.open();
			Cursor c = db.getFloorPlanNames();

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {

					// The first column is trimmed and then decoded, matching how getView decodes
					// and trims the row value it compares.
					String floorPlanName = c.getString(0).trim();
					floorplanNames.add(Uri.decode(floorPlanName));
					c.moveToNext();
				
				}				
			}
			if (c != null)
				c.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (db != null)
			db.close();
	}
}
