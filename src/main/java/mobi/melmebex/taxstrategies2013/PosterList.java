/*
 * Shows the poster sessions of an event as a searchable, filterable list that pages through the
 * event's dates, with every read and write going through DBImporter. onCreate wires the top bar,
 * search box and filter banner, then starts a background thread. That thread parses the
 * booth-position CSV, reads the filter labels and picks one of two filter modes: a single track
 * dialog or a three-button panel. It then posts to the UI thread, which creates the adapter and
 * the date arrows. changeEventList is where alSessions is rebuilt from the chosen date, search
 * text and filter selections; the adapter wraps that same list. Rows open child posters, details,
 * a floor plan or a map, and can toggle My Schedule membership with an overlap check and an
 * optional device-calendar entry.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;
import mobi.melmebex.taxstrategies2013.data.DailySessionItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

/**
 * All handlers here run on the UI thread except the loader thread started in onCreate. That thread
 * fills alSessions and the filter labels, then hands the adapter setup to mhandler.
 */
public class PosterList extends BaseActivity 	{
	/**
	 * Shown while the loader thread runs and dismissed by whichever branch that thread posts back
	 * to the UI thread.
	 */
	ProgressDialog progressDialog;
	/**
	 * Created once in the loader's UI post. changeEventList only calls notifyDataSetChanged on it,
	 * so it must exist before any rebuild of the list.
	 */
	private ArrayAdapter laSessions;
	private ListView lstSessions;
	/**
	 * The rows shown in the list. MyScheduleAdapter holds this same object, so changeEventList
	 * clears and refills it in place and never assigns a new list.
	 */
	private ArrayList<DailySessionItems> alSessions;
	private EditText searchEdt;
	/**
	 * Index of the listed day in the getDate() list of raw event dates, and in the parallel date
	 * array.
	 */
	private int selectedDate=0;
	private TextView txtNoDataForTrack;
	private TextView txtDateEvent;
	/**
	 * Raw event_date strings in the same order as ConstantData.event_days1, filled by
	 * setDateSpinner. The details screen receives date[selectedDate].
	 */
	private String[] date=null;
	/**
	 * Built on the UI thread in onCreate, so runnables the loader thread posts to it run on the UI
	 * thread.
	 */
	private Handler mhandler;
	/**
	 * Search text in the form sent to the query, URI-encoded by the search handlers. An empty
	 * value applies no text filter.
	 */
	String searchString = "";
    /**
     * Type value passed to every event, date, group and filter3 query on this screen.
     */
    String event_type = "2";
    String date1="";
    /**
     * Position shown by the date arrows. The arrow handlers keep it between 0 and the last label
     * index.
     */
    int dateIndex = 0;
    /**
     * Value of the first filter. "All" disables the track check, both in the query argument and in
     * the row-by-row pass in changeEventList.
     */
    String selectedTrackString = "All";
    /**
     * event_id values already saved to My Schedule, used to set each row's checkbox.
     */
    ArrayList<String> alSessionsInMySchedule;
    /**
     * Value of the second filter, checked against the pipe-separated grouping column; "All" means
     * no group check.
     */
    String selectedGroup = "All";
    /**
     * Decoded floor-plan names. A row whose floorplan is in this list opens the in-app floor plan;
     * any other non-blank value opens the map screen.
     */
    ArrayList<String> floorplanNames;
    /**
     * Panel holding the group, topic and third-filter buttons. It is used only in multi-filter
     * mode, where the main filter button toggles it.
     */
    private LinearLayout filterSection;
    private Button btnTracks;
    private Button btnGroups;
    private Button btnTopics;
    private Button btnFilter3;
    /**
     * Banner showing the active filter's label and value, with clearFilter to reset it. It is
     * hidden whenever every selection is "All".
     */
    private RelativeLayout filterLaout;
    private TextView filterTxt,filterOnTxt;
    private ImageView clearFilter;
    /**
     * Display labels for the three filters, replaced by names read from the database. If filter2
     * and filter3 are both still empty after loading, the screen uses single-dialog filter mode.
     */
    String filter1 = "Filter";
    String filter2 = "";
    String filter3 = "";
    /**
     * Value of the third filter, checked against the filter3 column; "All" means no check.
     */
    String selectedFilter3 = "All";
    /**
     * Builds the screen and starts the loader thread. The list, the date arrows and the filter
     * handlers only work once that thread's UI post has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
   	{
   		// All setup runs in one try. An exception from any lookup stops the rest of the setup and
   		// is only printed.
   		try
   		{
   			super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailysessions);
        
        // Loaded first because MyScheduleAdapter.getView reads floorplanNames for every row it
        // binds.
        getFloorplanNames();
        filterSection = (LinearLayout)findViewById(R.id.filterSection);
        btnGroups = (Button)findViewById(R.id.btnGroup);
        btnTopics = (Button)findViewById(R.id.btnTopics);
        btnFilter3 = (Button)findViewById(R.id.btnFilter3);
        filterLaout = (RelativeLayout)findViewById(R.id.filterLayout);
        filterTxt = (TextView)findViewById(R.id.filterTxt);
        filterOnTxt = (TextView)findViewById(R.id.filterOnTxt);
        clearFilter = (ImageView)findViewById(R.id.clearFilter);
        
        // The banner starts hidden because all three selections start as "All".
        filterLaout.setVisibility(View.GONE);

        txtDateEvent = (TextView) findViewById(R.id.txt_date_event);
        txtNoDataForTrack = (TextView)findViewById(R.id.txtScheduleNoData);
        txtNoDataForTrack.setText("No results match your search.");
		txtNoDataForTrack.setVisibility(View.GONE);
        lstSessions = (ListView)findViewById(R.id.lstDailySessions);
        setTitle("Poster");
        ImageView home = (ImageView)findViewById(R.id.homeButton);
   		home.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing Home_Grid and finishes the
        		// activities above it, instead of stacking a new copy.
        		Intent home = new Intent(getApplicationContext(),Home_Grid.class);
       			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   				startActivity(home);
        	}
        });
   		// The help button is made visible only on this screen; it opens the multi-filter tips
   		// dialog.
   		ImageView helpButton = (ImageView) findViewById(R.id.helpButton);
   		helpButton.setVisibility(View.VISIBLE);
   		helpButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				showPopUp();
				
			}
        });
        // Handler
      	mhandler = new Handler();
        // Fetched once here and reused by the clear, search, focus and result handlers.
        searchEdt = (EditText) findViewById(R.id.edtSearch);
        
      	btnTracks = (Button)findViewById(R.id.customButton);
        // This is the main filter button in both modes; setTrackSpinner or setMultipleFilter
        // decides what a tap does once loading finishes.
        btnTracks.setText("Filter");
 		btnTracks.setVisibility(View.VISIBLE);
        
        // Homegrid button visibility gone
        ImageView lastScreen = (ImageView)findViewById(R.id.homeButton);
        // This is the same homeButton view as above, so its listener stays attached but the button
        // is never shown on this screen.
        lastScreen.setVisibility(View.GONE);
        
        // Set Top Navigation title
        TextView top_name = (TextView) findViewById(R.id.topNavigation_txtViewName);
        top_name.setText("POSTERS");
        
        // Set BackButton visibility
        ImageView back = (ImageView)findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		finish();
        	}
        });
        ImageView clearSearch = (ImageView)findViewById(R.id.clearSearchButton);
        clearSearch.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		// Both the visible text and the encoded searchString are reset before the rebuild,
        		// because changeEventList reads only the field.
        		searchEdt.setText("");
        		searchString = "";
        		changeEventList(selectedDate, null);
        		searchEdt.clearFocus();
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		// Hiding the keyboard together with clearFocus lets the focus listener bring the
        		// date bar back.
        		imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
        	}
        });
        
        clearFilter.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		// All three selections go back to "All", so one reset covers the track-only mode
        		// and the three-filter mode.
        		selectedTrackString = "All";
        		selectedGroup = "All";
        		selectedFilter3 = "All";
        		changeEventList(selectedDate, null);
        		filterLaout.setVisibility(View.GONE);
        		searchEdt.clearFocus();
        		// Restores the unselected background on the filter buttons. btnFilter3 is not
        		// reset here, so it keeps whatever background it last had.
        		btnTracks.setBackgroundResource(R.drawable.topbar_button_selector);
                btnTopics.setBackgroundResource(R.drawable.topbar_button_selector);
                btnGroups.setBackgroundResource(R.drawable.topbar_button_selector);
        	}
        });
        
        searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The date bar is hidden while the box has focus, leaving room for the keyboard.
				// It comes back when focus leaves, for example after the clear button calls
				// clearFocus.
				if (hasFocus) {
					findViewById(R.id.dateLayout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.dateLayout).setVisibility(View.VISIBLE);
				}
			}
		});
		 
		 EditText edtScheduleSearch=(EditText)findViewById(R.id.edtSearch);
		    edtScheduleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		    {
		    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    	{
		    		// Any editor action runs the search, whatever its actionId. The text is
		    		// URI-encoded, the same form used for the filter values sent to the query.
		    		searchString=searchEdt.getText().toString();
					searchString=Uri.encode(searchString);
					changeEventList(selectedDate,null);
					 
					 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                 imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
				// Returning true consumes the action, so the keyboard's default handling for it
				// does not run.
				return true;
		    	}
		    	
		    });
		    
		    
		    //--------------------------------------------------
		    progressDialog=ProgressDialog.show(PosterList.this, "Loading", "Please Wait..", true,true);
			progressDialog.setCancelable(false);
			    // Do Get Date from database and do Work
			     Thread t = new Thread(new Runnable() 
			                                                                                   {
			                                                                                              public void run()
			                                                                                              {
			                                                                                              // parseCSV fills ConstantData.boothPixelsList, which
			                                                                                              // the map-link handler in MyScheduleAdapter searches
			                                                                                              // by room name.
			                                                                                              parseCSV();  
			                                                                                              	alSessions=new ArrayList<DailySessionItems>();
			                                                                                              	alSessionsInMySchedule=new ArrayList<String>();		                                                                                                             
			                                                      	                                       DBImporter db=new DBImporter(getApplicationContext());
			                                                       try                                            
			                                                       {
			                                                              db.open();
			                                                       }
			                                                       catch (SQLException e) 
			                                                       {
			                                                              // A failed open is only printed, and the queries
			                                                              // below still run on the same importer.
			                                                              e.printStackTrace();
			                                                       }
			                                                    
                                                                   // Each filter row holds its slot (filter1 to
                                                                   // filter3) in custom1, its label in custom2 and a
                                                                   // type in custom3. Only types "2" and "3" are used,
                                                                   // and an empty label leaves that filter with its
                                                                   // default text and button.
                                                                   Cursor c_filters = db.getFilterNames();
                                                                   if(c_filters!=null && c_filters.getCount()>0){
                                                                      
                                                                   while(!c_filters.isAfterLast())
                                                                   {
                                                                	   String filterNum = Uri.decode(c_filters.getString(c_filters.getColumnIndex("custom1")));
                                                                	   String filterName = Uri.decode(c_filters.getString(c_filters.getColumnIndex("custom2")));
                                                                	   String filterType = Uri.decode(c_filters.getString(c_filters.getColumnIndex("custom3")));
                                                                	if (filterType.equals("2") || filterType.equals("3"))  
                                                                	   {
                                                                	   // For example, a row filter2 / Category / 2 sets
                                                                	   // filter2 to Category and passes that label to
                                                                	   // btnGroups, which later selects multi-filter mode.
                                                                	   if (filterNum.equals("filter1") && !filterName.equals("")) 
                                                                	   {
                                                                		filter1 = filterName;	   
                                                                		showFilterButton(btnTopics, filterName);
                                                                	   }
                                                                	   else if (filterNum.equals("filter2") && !filterName.equals("")) 
                                                                	   {
                                                                		   filter2 = filterName;
                                                                		   showFilterButton(btnGroups, filterName);
                                                                	   }
                                                                	   else if (filterNum.equals("filter3") && !filterName.equals("")) 
                                                                	   {
                                                                		   filter3 = filterName;
                                                                		   showFilterButton(btnFilter3, filterName);
                                                                	   }
                                                                   }
                                                                   // The cursor advances for every row, including rows
                                                                   // whose type or label is skipped, so the loop always
                                                                   // reaches the end.
                                                                   c_filters.moveToNext();
                                                                   }
                                                                   }
                                                                   if (c_filters!=null) {
                                                                	   c_filters.close(); 
                                                    			} 
		                                                      // The mode is chosen once here. With no second or
		                                                      // third label the main button opens a track dialog;
		                                                      // otherwise it toggles the three-button panel.
		                                                      if (filter2.equals("") && filter3.equals("")) {
                                                            	 
		                                                    	  
		                                                    	  setTrackSpinner();
                                                               } else {
                                                            	   setMultipleFilter();
                                                               }
                                                               
			                                                       // getDate() runs the date query on each call, so
			                                                       // this condition queries the database twice before
			                                                       // the branch.
			                                                       if(getDate()!=null && getDate().size()>0)
			                                                       {  
			                                                    	   
			                	                                       // selectedDate is still 0, so this reads the first
			                	                                       // event date with only the track filter applied. The
			                	                                       // UI post later calls setDateSpinner, which rebuilds
			                	                                       // alSessions through changeEventList with search,
			                	                                       // group and filter3 as well.
			                	                                       Cursor c =db.getEventsListThatHasSurvey1(getDate().get(selectedDate).toString(), Uri.encode(selectedTrackString.trim()),event_type);
				                                                       //CHECK EVENT ARE IN MYSCHEDULE
				                                                       Cursor c_myschedule=db.getEventInMySchedule(getDate().get(selectedDate).toString(),event_type);
				                                                       while(!c_myschedule.isAfterLast())
				                                                       {
				                                                              alSessionsInMySchedule.add(new String(c_myschedule.getString(c_myschedule.getColumnIndex("event_id"))));
				                                                              c_myschedule.moveToNext();
				                                                       }
				                  
					                                                   while(!c.isAfterLast())
					                                                   {
					                                                          boolean isAddedToMyShow=false;
					                                                          // CHECK THE EVENT IS IN MYSCHEDULE
                                                                             if (c.getString(c.getColumnIndex("event_id"))!=null)
                                                                             {
                                                                                 boolean isInTheList = alSessionsInMySchedule.contains(c.getString(c.getColumnIndex("event_id")));
                                                                                 if (isInTheList) {
                                                                                	 isAddedToMyShow = true;
                                                                             	}
                                                                             }
					
					                                                          // Start and end times are read as HH:mm at fixed
					                                                          // offsets. "14:30" gives hour 14 and minute 30, and
					                                                          // h:mmaa formats that as 2:30PM, so a row reads like
					                                                          // 2:30PM - 3:15PM. Only the hour and minute of the
					                                                          // Date matter.
					                                                          String time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
					                                                       
					                                                          int hour    = Integer.valueOf(time_to_process.substring (0,2));
					                                                          int min  = Integer.valueOf(time_to_process.substring (3,5));
					                                                          java.util.Date date = new java.util.Date(0, 0, 0, hour, min);
					                                                          CharSequence time1 = DateFormat.format("h:mmaa", date);
					                                                       
					                                                          time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
					                                                       
					                                                          hour    = Integer.valueOf(time_to_process.substring (0,2));
					                                                          min  = Integer.valueOf(time_to_process.substring (3,5));
					                                                          java.util.Date date2 = new java.util.Date(0, 0, 0, hour, min);
					                                                          CharSequence time2 = DateFormat.format("h:mmaa", date2);	                                                          
	                                                                                     
					                                                          // Arguments in order: id, title, time label,
					                                                          // location, room, My Schedule flag, parent_id,
					                                                          // hasSubevent, event_date and event_floor_name. Only
					                                                          // the first, second, fourth and fifth are
					                                                          // URI-decoded here.
					                                                          alSessions.add(new DailySessionItems(
					                                                                                                            Uri.decode(c.getString(c.getColumnIndex("event_id"))),
					                                                                                                            Uri.decode(c.getString(c.getColumnIndex("event_name"))),
					                                                                                                            time1.toString()+" - "+time2.toString(),
					                                                                                                            Uri.decode(c.getString(c.getColumnIndex("event_location"))),
					                                                                                                            Uri.decode(c.getString(c.getColumnIndex("event_room"))),
					                                                                                                            isAddedToMyShow,c.getString(c.getColumnIndex("parent_id")),c.getString(c.getColumnIndex("hasSubevent")),c.getString(c.getColumnIndex("event_date")),
					                                                                                                            c.getString(c.getColumnIndex("event_floor_name"))));
					                                                                                                            
					                                                          c.moveToNext();
					                                                   }
					                                                       
					                                                   // Both cursors and the database are closed before
					                                                   // the UI post, which opens its own connections when
					                                                   // it needs one.
					                                                   c.close();
					                                                   c_myschedule.close();
					                                                   db.close();
					                                                   
				                  
				                  
					 
			                                                mhandler.post(new Runnable() {
                                                                 
			                                                @Override
			                                                public void run() {
					                                                          //Refresh listview
					                                                          
					                                                          lstSessions.setTextFilterEnabled(true);
					                                                          // The adapter receives alSessions itself, not a
					                                                          // copy, which is what lets changeEventList refresh
					                                                          // it in place.
					                                                          laSessions = new MyScheduleAdapter(PosterList.this,
					                                                                 R.layout.row_schedule, alSessions);
					                                                          lstSessions.setAdapter(laSessions);
					                                                          lstSessions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					                                                                 @Override
					                                                                 public void onItemClick(AdapterView<?> arg0,
					                                                                               View arg1, int arg2, long arg3) {
					                                                                       // arg2 is the row position. It indexes alSessions
					                                                                       // directly because the adapter shows that list in
					                                                                       // order.
					                                                                       DailySessionItems item=(DailySessionItems) alSessions.get(arg2);
					                                                                       
					                                                                       DBImporter db=new DBImporter(getApplicationContext());
					                                                       					try {
					                                                       						db.open();
					                                                       					} catch (SQLException e) {
					                                                       						e.printStackTrace();
					                                                       					}
					                                                       					// Any child rows mark this poster as a parent. It
					                                                       					// then opens ChildPoster with its id, date and title
					                                                       					// (HTML tags removed); otherwise SessionDetails2
					                                                       					// opens for the single poster. Both use
					                                                       					// startActivityForResult, so onActivityResult
					                                                       					// rebuilds the list on return.
					                                                       					Cursor c=db.getEventsListThatHasSurvey1Child(item.getDate(), "","",event_type,item.getId());
					                                                       					
					                                                       					if (c!=null && c.getCount()>0) {
					                                                       						Intent i=new Intent(getApplicationContext(),ChildPoster.class);
					                                                       						i.putExtra("parentId", item.getId());
					                                                       						i.putExtra("parentDay", item.getDate());
					                                                       						
					                                                       						i.putExtra("parentName",""+Html.fromHtml(item.getTitle()));
					                                                       						startActivityForResult(i,0);
					                                                       					} else {
					                                                       						Intent i=new Intent(getApplicationContext(),SessionDetails2.class);
					                                                                              i.putExtra("event_id", item.getId());
					                                                                              i.putExtra("isInMyShow", item.isAddedToMySchedule());
					                                                                              // date holds raw values at the same index as the
					                                                                              // labels, so the details screen receives the stored
					                                                                              // date format, not the display label.
					                                                                              i.putExtra("date",date[selectedDate]);  
					                                                                              startActivityForResult(i,0);
					                                                       					}
					                                                                       
					                                                                       if (c!=null) {
																							c.close();
																						}
					                                                                       if (db!=null) {
																							db.close();
																						}
					
					                                                                 }
					                                                          });
					                                                          
					                                                   // Must run after setAdapter, because it calls
					                                                   // changeEventList, which notifies laSessions.
					                                                   setDateSpinner();   
					                                                   
					                                                   //TO SET TODAY'S DATE
					                                                  Date today = new Date();
					      				                        	   SimpleDateFormat postFormater = new SimpleDateFormat("EEE., MMM dd");
					      				                        	   String todayDate = postFormater.format(today);
				                                                                               boolean isDateFound = false;
				                                                                       String[] array_spinner = ConstantData.event_days1;
				                                                                       int pos = 0;
					      				                        	   for(int i=0;i<array_spinner.length;i++)
					      				                        	   {
					      				                        		   // pos is assigned before the comparison, so when
					      				                        		   // nothing matches it ends on the last index. That
					      				                        		   // value is not used because isDateFound stays false.
					      				                        		   pos = i;
					      				                        		   if (array_spinner[i].equals(todayDate)) 
					      				                        		   {
					      				                        			    isDateFound = true;
					      				                        			 	break;
																			}
					      				                        	   }
					      				                        	   if (isDateFound) 
					      				                        	   {
					      				                        		   selectedDate = pos;
																	   dateIndex = pos;
					      				                        	   txtDateEvent .setText(array_spinner[selectedDate]);
						      				                        	changeEventList(selectedDate,null);
																	}
					                                                   // Dismissed only after the adapter, arrows and
					                                                   // today's selection are in place.
					                                                   progressDialog.dismiss();
					
					                                                   }
					                                                   });
			                                                       }
			                                                       else
			                                                       {
			                                                              // With no event dates there is nothing to list. The
			                                                              // database is closed and the UI is told to show the
			                                                              // no-data text.
			                                                              db.close();
			                                                              mhandler.post(new Runnable() {
					                                                                 
			                                                                       public void run() {
																						// This runnable already runs on the UI thread
																						// through mhandler, so runOnUiThread runs the inner
																						// runnable at once.
																						runOnUiThread(new Runnable() {
																							
																							@Override
																							public void run() {
																								txtNoDataForTrack.setVisibility(View.VISIBLE);
																							}
																						});
					                                                                       						
					                                                                       						progressDialog.dismiss();
					                                                                       					}
					                                                               });
			                                                       }
			                                                       }
			                                                                                              });//end of doworkthread
			                                                                                      t.start();                                  
   			}
   			catch(Exception e)
   			{
   				e.printStackTrace();
   			} 	
   	}
    // TO SET DATE SPINNER-----------------------------------------------------------
    private void setDateSpinner() 
           {
        	// Each pass reruns the date query and converts the whole list. toArray given a shorter
        	// array returns a new array of full size, so after the last pass event_days1 holds
        	// every label. This is called only after getDate() returned rows, so both loops run at
        	// least once.
        	for (int dt = 0; dt < formatDate().size(); dt++) {
				ConstantData.event_days1 = formatDate().toArray(new String[dt]);
			}
        	// Filled from the same query as the labels, so date[i] is the raw value behind label
        	// i.
        	for (int dt = 0; dt < getDate().size(); dt++) {
				date = getDate().toArray(new String[dt]);
			}
        // The array captured by both arrow listeners. Their bounds checks use its length, not a
        // later value of ConstantData.event_days1.
        final String[] array_spinner = ConstantData.event_days1;
           
           ImageView dateLeft = (ImageView)findViewById(R.id.date_left);
           ImageView dateRight = (ImageView)findViewById(R.id.date_right);
		   // Shows the label at dateIndex and rebuilds the list for that day, so the UI and
		   // alSessions agree before any arrow is touched.
		   txtDateEvent .setText(array_spinner[dateIndex]);
		   changeEventList(dateIndex,array_spinner);
           

           dateLeft.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Steps back one day only while dateIndex > 0, so on the first day the touch
                // changes nothing. Returning false leaves the touch event unconsumed.
                if (dateIndex > 0) {
               	 dateIndex = dateIndex - 1;
       			 txtDateEvent .setText(array_spinner[dateIndex]);
               	 changeEventList(dateIndex,array_spinner);
				}
               
            
				return false;
			}
		});
           
           dateRight.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
               // Steps forward only up to the last label; with three dates, for example, dateIndex
               // stops at 2.
               if (dateIndex < array_spinner.length-1) {
               dateIndex = dateIndex + 1;
      			txtDateEvent .setText(array_spinner[dateIndex]);
              	changeEventList(dateIndex,array_spinner);
			}
              
            
               return false;
			}
		});
           
		
	}
    
    /**
     * Rebuilds alSessions for the date at index item. It queries that date with the search text
     * and all three selections, checks each row against the pipe-separated filter columns, and
     * marks rows already in My Schedule. It then refreshes the adapter and switches between the
     * list and the no-data text. Of the selection fields it changes only selectedDate.
     */
    protected void changeEventList(int item,String[] array_spinner) 
    {
        // Stored first so later rebuilds from search, filters or returning screens reload the same
        // day.
        selectedDate=item;
        // Cleared in place because the adapter shares this list object.
        alSessions.clear();
        
        alSessionsInMySchedule.clear();
        // Do Get Date from database and do Work
         DBImporter db=new DBImporter(getApplicationContext());
         try 
         {
                db.open();
         }
         catch (SQLException e) 
         {
                e.printStackTrace();
         }
         // With no event dates there is nothing to index. The method returns before any cursor is
         // opened, leaving alSessions empty without notifying the adapter.
         if (getDate()==null || getDate().size()==0) {
			db.close();
			return;
		}
       	// The loop runs once per search term, and this array holds only the current one.
       	String searchStringArr[] = new String[]{searchString};
           for (int pos = 0; pos < searchStringArr.length; pos++) {
        	   searchString = searchStringArr[pos];
        	   Cursor c =db.getEventsListThatHasSurvey1(getDate().get(item).toString(),searchString,Uri.encode(selectedTrackString.trim()),Uri.encode(selectedGroup.trim()),Uri.encode(selectedFilter3.trim()),event_type);
     		   // Unlike the loader thread, this fetches My Schedule rows for every date of this
     		   // event type, not only the selected day.
     		   Cursor c_myschedule=db.getEventInMySchedule(event_type);
     		  // The no-data text first follows the raw cursor count. It is set again from
     		  // alSessions at the end, because the row checks below may drop every row.
     		  if (c!=null && c.getCount()>0) 
     		  {
     			txtNoDataForTrack.setVisibility(View.GONE);
  				} 
     		  else 
     		  {
     			txtNoDataForTrack.setVisibility(View.VISIBLE);
  				}
     		   //CHECK EVENT ARE IN MYSCHEDULE
                while(!c_myschedule.isAfterLast())
                {
                       alSessionsInMySchedule.add(new String(c_myschedule.getString(c_myschedule.getColumnIndex("event_id"))));
                       c_myschedule.moveToNext();
                }
                if(c!=null){
                while(!c.isAfterLast())
                {
                	// Each of the three checks splits a pipe-separated column, trims every part
                	// and needs an exact, case-sensitive match. For example, grouping "Oncology |
                	// Cardiology" with selectedGroup "Cardiology" splits into "Oncology " and "
                	// Cardiology". The second part trims to a match, so the row is kept.
                	if (!selectedGroup.equals("All"))
					 {
					 String grouping = Uri.decode(c.getString(c.getColumnIndex("grouping")));
							boolean groupFound = false;
							String[] groups;
							
							if (grouping.contains("|")) {
								groups = grouping.split("\\|");
							}
							else {
								groups = new String[]{grouping};
							}
							for (String grp : groups) {
								if (grp.trim().equals(selectedGroup)) {
									groupFound = true;
									break;
								}
							}
							
							// A rejected row must move the cursor before continue. Otherwise
							// isAfterLast never becomes true and the same row repeats forever.
							if (!groupFound) {
								c.moveToNext();
								continue;
							}
					 }
					
					 // Same rule for the first filter, applied to the event_track column.
					 if (!selectedTrackString.equals("All")) 
					 {
						String tracks = Uri.decode(c.getString(c.getColumnIndex("event_track")));
						boolean trackFound = false;
						String[] trackData;
						
						if (tracks.contains("|")) 
						{
							trackData = tracks.split("\\|");
						}
						else 
						{
							trackData = new String[]{tracks};
						}
						for (String trackName : trackData) 
						{
							if (trackName.trim().equals(selectedTrackString)) 
							{
								trackFound = true;
								break;
							}
						}
						
						if (!trackFound) 
						{
							c.moveToNext();
							continue;
						}
					 }
					
					 // Same rule for the third filter, applied to the filter3 column.
					 if (!selectedFilter3.equals("All")) 
					 {
						String filter = Uri.decode(c.getString(c.getColumnIndex("filter3")));
						boolean filterFound = false;
						String[] filterData;
						
						if (filter.contains("|")) 
						{
							filterData = filter.split("\\|");
						}
						else {
							filterData = new String[]{filter};
						}
						for (String filterName : filterData) {
							if (filterName.trim().equals(selectedFilter3)) {
								filterFound = true;
								break;
							}
						}
						
						if (!filterFound) {
							c.moveToNext();
							continue;
						}
					 }
					
					   boolean isAddedToMyShow=false;
                       // CHECK THE EVENT IS IN MYSCHEDULE
                       if (c.getString(c.getColumnIndex("event_id")) != null)
                       {
                    	   boolean isInTheList = alSessionsInMySchedule.contains(c.getString(c.getColumnIndex("event_id")));
                    	   if (isInTheList) {
                    		   isAddedToMyShow = true;
                       		}
                       }
                       // Same fixed-offset HH:mm parsing as in the loader thread: "09:05" becomes
                       // 9:05AM.
                       String time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
                    
                       int hour    = Integer.valueOf(time_to_process.substring (0,2));
                       int min  = Integer.valueOf(time_to_process.substring (3,5));
                       java.util.Date date = new java.util.Date(0, 0, 0, hour, min);
                       CharSequence time1 = DateFormat.format("h:mmaa", date);
                    
                       time_to_process = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
                    
                       hour    = Integer.valueOf(time_to_process.substring (0,2));
                       min  = Integer.valueOf(time_to_process.substring (3,5));
                       java.util.Date date2 = new java.util.Date(0, 0, 0, hour, min);
                       CharSequence time2 = DateFormat.format("h:mmaa", date2);
                       
                       DailySessionItems sessionItem = new DailySessionItems(
                               Uri.decode(c.getString(c.getColumnIndex("event_id"))),
                               Uri.decode(c.getString(c.getColumnIndex("event_name"))),
                               time1.toString()+" - "+time2.toString(),
                               Uri.decode(c.getString(c.getColumnIndex("event_location"))),
                               Uri.decode(c.getString(c.getColumnIndex("event_room"))),
                               isAddedToMyShow,c.getString(c.getColumnIndex("parent_id")),c.getString(c.getColumnIndex("hasSubevent")),c.getString(c.getColumnIndex("event_date")),c.getString(c.getColumnIndex("event_floor_name")));
                       // contains relies on DailySessionItems.equals, so a row counts as a
                       // duplicate only if that method reports it equal to an item already added.
                       if(!alSessions.contains(sessionItem))
                       {
                              alSessions.add(sessionItem);
                       }
                       
                       c.moveToNext();
                }
                }
                // Cursors are closed on each pass of the loop, and the database after it, before
                // the adapter is touched.
                if(c!=null)
                {
                       c.close();
                }
                if(c_myschedule!=null)
                {
                       c_myschedule.close();
                }
           }
       
        //Refresh listview
       db.close();
       // notifyDataSetChanged is enough because the adapter's list is alSessions itself.
       laSessions.notifyDataSetChanged();
       // Re-enables the list, which setMultipleFilter turns off while the filter panel is open.
       lstSessions.setEnabled(true);
       
       // The final visibility follows the filtered rows. A query with results that all fail the
       // filter checks still ends on the no-data text.
       if(alSessions.size()==0)
       {
    	   txtNoDataForTrack.setVisibility(View.VISIBLE);
    	   lstSessions.setVisibility(View.GONE);
       }
       else
       {
    	   txtNoDataForTrack.setVisibility(View.GONE);
	       lstSessions.setVisibility(View.VISIBLE);
       }
	}
    
    
    /**
     * Marks the main filter button as selected and attaches the three filter-button handlers. It
     * runs on every panel opening, replacing the listeners set before.
     */
    private void setupFilter() 
    {
    	btnTracks.setBackgroundResource(R.drawable.topbar_button_selected);
		btnGroups.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setGroups();
			}  
		});
		
        btnTopics.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				setTopics();
        			}  
        		});
        
        btnFilter3.setOnClickListener(new View.OnClickListener() 
        {
		@Override
		public void onClick(View v) {
			setFilter3();
			
		}
        });

	}

	 /**
	  * Fills the shared trackList with group names for event_type. Picking a value makes the group
	  * the only active filter: the other two selections reset to "All", the panel and list close,
	  * the banner shows filter2 with the value, and the list is rebuilt.
	  */
	 private void setGroups() {
	    	btnGroups.setBackgroundResource(R.drawable.topbar_button_selected);
	    	btnTopics.setBackgroundResource(R.drawable.topbar_button_selector);
	    	btnFilter3.setBackgroundResource(R.drawable.topbar_button_selector);
	    	final ListView trackList = (ListView)findViewById(R.id.trackList);
			DBImporter db = new DBImporter(this);
			try{
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ArrayList<String> grpNames = db.getGroupNames(event_type);
			
			trackList.setVisibility(View.VISIBLE);
			
			trackList.setAdapter(new ArrayAdapter<String>(PosterList.this,R.layout.row_group, grpNames));
			trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	        	{
	        		selectedGroup = (String) arg0.getAdapter().getItem(arg2);

	        		filterSection.setVisibility(View.GONE);
	        		trackList.setVisibility(View.GONE);
	        		// The orange background on the main button shows that a filter choice was
	        		// made, even while the panel is closed.
	        		btnTracks.setBackgroundResource(R.drawable.orange_button_selector);
	        		selectedTrackString = "All";
	        		selectedFilter3 = "All";
	        		
	        		filterOnTxt.setText(filter2+":");
					filterTxt.setText(selectedGroup);
					filterLaout.setVisibility(View.VISIBLE);
	        		btnGroups.setBackgroundResource(R.drawable.topbar_button_selector);
	        		
	        		// The banner is hidden again only when the picked value is itself "All", since
	        		// the other two selections were just reset.
	        		if (selectedGroup.equals("All") && selectedTrackString.equals("All")&& selectedFilter3.equals("All")) {
						filterLaout.setVisibility(View.GONE);
					}
	        		// WE NEED TO FIND EVENT THAT IS UNDER THIS SELECTED GROUPS
	            	
	            	changeEventList(selectedDate,null);
	        	}
	        });
			
			// Closed right after the list is filled. The click handler reads only the adapter's
			// strings and needs no database.
			db.close();
		}

	/**
	 * Fills trackList with the distinct track names from the poster tracks query. Picking one
	 * makes the track the only active filter, resets the other two to "All", updates the banner
	 * with filter1 and rebuilds the list.
	 */
	private void setTopics()
	{
		btnGroups.setBackgroundResource(R.drawable.topbar_button_selector);
		btnTopics.setBackgroundResource(R.drawable.topbar_button_selected);
	    btnFilter3.setBackgroundResource(R.drawable.topbar_button_selector);
		final ListView trackList = (ListView)findViewById(R.id.trackList);
		DBImporter db = new DBImporter(this);
		try{
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Cursor c = db.getTracksListForPosters();
		ArrayList<String> tracks = new ArrayList<String>();
		// "All" is added before sorting, and Collections.sort uses plain String order. It stays
		// ahead of names like "Anatomy", but names starting with digits sort before it, and
		// lowercase names sort after all uppercase ones.
		tracks.add("All");
		if (c!=null && c.getCount()>0) {
			
			while(!c.isAfterLast())
			{
				// Each value is URI-decoded, its HTML resolved by Html.fromHtml and trimmed.
				// Pipe-separated values then add each trimmed part once: rows "A|B" and "B" give A
				// and B.
				String s = Html.fromHtml(Uri.decode(c.getString(0))).toString().trim();
				if (s.contains("|")) {
					String[] arr = s.split("\\|");
					for (String a : arr) {
						if (!tracks.contains(a.trim())) {
							tracks.add(a.trim());
						}
					}
				}
				else if(!tracks.contains(s)){
					tracks.add(s);
				}
				c.moveToNext();
			}
			
		} 
			Collections.sort(tracks);
			trackList.setVisibility(View.VISIBLE);
			
			trackList.setAdapter(new ArrayAdapter<String>(PosterList.this,R.layout.row_group, tracks));
			trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	        	{
	        		selectedTrackString = (String) arg0.getAdapter().getItem(arg2);
	        		
	        		filterSection.setVisibility(View.GONE);
	        		trackList.setVisibility(View.GONE);
	        		btnTracks.setBackgroundResource(R.drawable.orange_button_selector);
	        		selectedGroup = "All";
	        		selectedFilter3 = "All";
	        		
	        		filterOnTxt.setText(filter1+":");
					filterTxt.setText(selectedTrackString);
					filterLaout.setVisibility(View.VISIBLE);
	        		btnTopics.setBackgroundResource(R.drawable.topbar_button_selector);
	        		
	        		if (selectedGroup.equals("All") && selectedTrackString.equals("All")&& selectedFilter3.equals("All")) {
						filterLaout.setVisibility(View.GONE);
					}

					changeEventList(selectedDate,null);
	        	}
	        });
			
		// The cursor and database close after the adapter is built from the copied strings, so the
		// list does not depend on them.
		if (c!=null) {
			c.close();
		}
		db.close();
	}
	
	/**
	 * Fills trackList with the third filter's values for event_type. Picking one makes it the only
	 * active filter, resets track and group to "All", shows filter3 on the banner and rebuilds the
	 * list.
	 */
	private void setFilter3() {
		btnGroups.setBackgroundResource(R.drawable.topbar_button_selector);
		btnTopics.setBackgroundResource(R.drawable.topbar_button_selector);
		btnFilter3.setBackgroundResource(R.drawable.topbar_button_selected);
		 final ListView trackList = (ListView)findViewById(R.id.trackList);
		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> fliter3Items = db.getFilter3Items(event_type);		
		trackList.setVisibility(View.VISIBLE);
		
		trackList.setAdapter(new ArrayAdapter<String>(PosterList.this,R.layout.row_group, fliter3Items));
		trackList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
        	{
        		selectedFilter3 = (String) arg0.getAdapter().getItem(arg2);
        		
        		filterSection.setVisibility(View.GONE);
        		trackList.setVisibility(View.GONE);
        		selectedTrackString = "All";
        		selectedGroup = "All";
        		btnTracks.setBackgroundResource(R.drawable.orange_button_selector);
        		
        		filterOnTxt.setText(filter3+":");
				filterTxt.setText(selectedFilter3);
				filterLaout.setVisibility(View.VISIBLE);
        		btnFilter3.setBackgroundResource(R.drawable.topbar_button_selector);
        		
        		if (selectedGroup.equals("All") && selectedTrackString.equals("All")&& selectedFilter3.equals("All")) {
					filterLaout.setVisibility(View.GONE);
				}

				changeEventList(selectedDate,null);
        	}
        });
		db.close();
		
	}

	/**
	 * Single-filter mode. Each tap on the main button queries the tracks again and opens a dialog
	 * titled with filter1. Unlike setTopics, "All" is put in after sorting, so it always heads the
	 * list.
	 */
	private void setTrackSpinner() 
    	{
    		btnTracks.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View arg0) 
				{
					String[] trackArr = null;
					DBImporter db = new DBImporter(PosterList.this);
					
					try 
					{
						db.open();
					} 
					catch (SQLException e) 
					{
						e.printStackTrace();
					}
					Cursor c = db.getTracksListForPosters();
					// With no track rows the dialog still offers "All" on its own.
					if (c!=null && c.getCount()>0) 
					{
						
						ArrayList<String> tracks = new ArrayList<String>();
						if (c!=null && c.getCount()>0) {
							
							while(!c.isAfterLast())
							{
								String s = Html.fromHtml(Uri.decode(c.getString(0))).toString().trim();
								if (s.contains("|")) {
									String[] arr = s.split("\\|");
									for (String a : arr) {
										if (!tracks.contains(a.trim())) {
											tracks.add(a.trim());
										}
									}
								}
								else if(!tracks.contains(s)){
									tracks.add(s);
								}
								c.moveToNext();
							}
						} 
						
						Collections.sort(tracks);
						
						// One slot more than the sorted tracks, for the leading "All". Tracks
						// [Anatomy, Zoology] give [All, Anatomy, Zoology].
						trackArr = new String[tracks.size()+1];
						int count = 0;
						trackArr[count++] = "All";
						for (String a : tracks) {
							trackArr[count++] = a;
						}
					}
					else 
					{
						trackArr = new String[]{"All"};
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(PosterList.this);
			        builder.setTitle(filter1);
			        // A final copy so the dialog listener can map the tapped index back to a track
			        // name.
			        final String[] ss=trackArr;
			        builder.setItems(trackArr, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) 
			            {
			            	// Only the track selection changes here; group and filter3 keep their
			            	// current values.
			            	selectedTrackString = ss[which];
							filterOnTxt.setText(filter1+":");
							filterTxt.setText(selectedTrackString);
							// The banner shows only for a real track; choosing "All" hides it.
							filterLaout.setVisibility(selectedTrackString.equals("All") ? View.GONE : View.VISIBLE);
			            	changeEventList(selectedDate, null);
			            }});
			        builder.create().show();
			        
				}
			});
    	}
    
	/**
	 * Multi-filter mode: the main button toggles the three-button panel. While the panel is open
	 * the list is disabled, so taps do not reach rows under it. Closing it enables the list again
	 * and restores the unselected background.
	 */
	private void setMultipleFilter() 
    	{
    		btnTracks.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View arg0) 
				{
					if (filterSection.isShown()) 
					{
						filterSection.setVisibility(View.GONE);
						lstSessions.setEnabled(true);
						btnTracks.setBackgroundResource(R.drawable.topbar_button_selector);
						
					}
					else 
					{
						filterSection.setVisibility(View.VISIBLE);
						lstSessions.setEnabled(false);
						setupFilter();
					}
					
					
				}
			});
    	}
    
    /**
     * Adapter over a fixed seven-word array, drawn with the row_trackdialog layout; every item
     * reports id 0.
     */
    public class TrackAdapter extends BaseAdapter
    {
    	String[] data={"one","two","three","four","five","six","seven"};
		public int getCount()
		{
			return data.length;
			
		}

		public Object getItem(int position)
		{
			return data[position];
			
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) 
			{
				// A recycled row view is reused, and only its text is replaced.
				convertView = View.inflate(getBaseContext(), R.layout.row_trackdialog, null);
			}
			((TextView)convertView.findViewById(R.id.txtTrack)).setText(data[position]);
			return convertView;
		}
    	
    }
    
    /**
     * ArrayAdapter that also keeps its own reference to the list it is given. getItem and getView
     * read through that reference, so the rows follow whatever changeEventList puts into
     * alSessions.
     */
    class MyScheduleAdapter extends ArrayAdapter<DailySessionItems>
    {
    	ArrayList<DailySessionItems> sessions;
    	
    	public MyScheduleAdapter(Context context, int textViewResourceId, ArrayList<DailySessionItems> objects) 
    	{
    	super(context, textViewResourceId, objects);
    	
    	sessions=objects;
    	}
    	
    	public DailySessionItems getItem(int position) 
    	{
    	return sessions.get(position);
    	}
    	
    	/**
    	 * Binds one session row: title, date and time, location and room as HTML; the checkbox or
    	 * the child-poster marker; the map link; and the My Schedule toggle. A recycled view keeps
    	 * its old listeners, so each control below gets a new listener or is hidden.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    	View view=convertView;
    	
    	if (view==null) 
    	{
    	LayoutInflater vi=(LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	view=vi.inflate(R.layout.row_schedule, null);
    	}
    	
    	// Get values
    	final DailySessionItems session =sessions.get(position);
    	final CheckBox chkAddToMySchedule=(CheckBox) view.findViewById(R.id.chkSelSchedule);
    	TextView txtTitle =(TextView)view.findViewById(R.id.txtScheduleTitle);
    	TextView txtTime =(TextView) view.findViewById(R.id.txtScheduleTimings);
    	TextView txtLocation =(TextView) view.findViewById(R.id.txtScheduleLocation);
    	TextView txtRoom =(TextView) view.findViewById(R.id.txtScheduleRoom);
    	ImageView plusImg =(ImageView)view.findViewById(R.id.plusImage);
    	
    	txtTitle.setText(Html.fromHtml(session.getTitle()));
    	// The time line is the date label, two spaces, then the time range, such as "<EEE., MMM dd
    	// label>  2:30PM - 3:15PM". A blank date leaves only the spaces and the times.
    	txtTime.setText(formatDate2(session.getDate())+"  "+ Html.fromHtml(session.getTime()));		 
    	txtLocation.setText(Html.fromHtml(session.getLocation()));
    	txtRoom.setText(Html.fromHtml(session.getRoom()));
    	if (!session.isAddedToMySchedule()) 
    	{
    	chkAddToMySchedule.setChecked(false);
    	}
    	else
    	{
    	chkAddToMySchedule.setChecked(true);
    	}
    	
    	// A database open and a child query run each time a row is bound, including on every
    	// scroll back into view.
    	DBImporter db=new DBImporter(getApplicationContext());
    	try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	Cursor c=db.getEventsListThatHasSurvey1Child(session.getDate(), "", "",event_type,session.getId());
    	// A poster with children hides the checkbox and shows the plus image, matching the item
    	// click that opens ChildPoster. INVISIBLE keeps the view's space, so the row layout does
    	// not shift.
    	if (c!=null && c.getCount()>0) {
			chkAddToMySchedule.setVisibility(View.INVISIBLE);
			plusImg.setVisibility(View.VISIBLE);
		} else {
			chkAddToMySchedule.setVisibility(View.VISIBLE);
			plusImg.setVisibility(View.INVISIBLE);
		}
    	
    	if (c!=null) {
			c.close();
		}
    	if (db!=null) {
			db.close();
		}
    	// Errors while setting up the map link are printed, and the link keeps its recycled state.
    	try 
    	{
			LinearLayout mapIt=(LinearLayout)view.findViewById(R.id.mapIT);
			// A blank or whitespace-only floorplan hides the map link.
			if (!TextUtils.isEmpty(session.getFloorplan())
					&& !session.getFloorplan().trim().equals("")) 
			{
				// The stored value is URI-decoded and trimmed before the lookup, because
				// floorplanNames holds decoded names.
				if(floorplanNames.contains(Uri.decode(session.getFloorplan()).trim()))
				    {
		    				mapIt.setVisibility(View.VISIBLE);
		    				mapIt.setOnClickListener(new View.OnClickListener() 
		    				{
		    					
		    					@Override
		    					public void onClick(View v) 
		    					{
									DBImporter db=new DBImporter(getApplicationContext());
									try {
										db.open();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									
									// Use the booth's pixel position when the room has an entry in the CSV
									boolean hasBoothPixels = false;
									// Looks for the booth whose name matches the session room,
									// ignoring case. A match is stored in ConstantData.boothPixels
									// and its room name is used for the floor-plan lookup; no
									// match clears boothPixels. A null or empty list leaves
									// boothPixels as it was, and the session's own floorplan is
									// used.
									if (ConstantData.boothPixelsList!=null 
											&& ConstantData.boothPixelsList.size() > 0) 
									{
										int pos = -1;
										for (int i = 0; i < ConstantData.boothPixelsList.size(); i++) 
										{
											BoothPixels b = ConstantData.boothPixelsList.get(i);
											if (b.getBoothName().equalsIgnoreCase(session.getRoom())) 
											{
												pos = i;
												break;
											}
										}
										if (pos!=-1) 
										{
											ConstantData.boothPixels = ConstantData.boothPixelsList.get(pos);
											hasBoothPixels = true;
										}
										else {
											ConstantData.boothPixels = null;
										}
									}
									
									Cursor c_floorplan ;
									if (hasBoothPixels) {
										// The booth's room name is URI-encoded before the query,
										// while session.getFloorplan() is passed in its stored
										// form.
										c_floorplan = db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
									} else {
										c_floorplan = db.getFloorPlanDetail(session.getFloorplan());
									}
									
									// A matching floor-plan row supplies the decoded name and the
									// image file for HallLayoutImage. With no row, the general
									// HallLayout screen opens instead.
									if (c_floorplan!=null && c_floorplan.getCount()>0) {
										String imageName=c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
										String floorName = Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));
										
											Intent floorplan=new Intent(getApplicationContext(),HallLayoutImage.class);
											
					   						 floorplan.putExtra("floorPlanName", floorName);
					   						 floorplan.putExtra("floorPlanImage", imageName);
					   						 startActivityForResult(floorplan, 0);
			   					} else {
			   						Intent floorplan=new Intent(PosterList.this,HallLayout.class);
									startActivityForResult(floorplan, 0);
								}
									
	   					  if (c_floorplan!=null) {
	   						  c_floorplan.close();
	   						}
	   					  db.close();
		    				
		    					}
		    				});
		    			}
						else 
						{
						// A name not found among the floor plans is treated as an address and
						// passed to FloorplanMap, decoded and trimmed.
						mapIt.setVisibility(View.VISIBLE);
						mapIt.setOnClickListener(new View.OnClickListener() 
	    				{
	    					
	    					@Override
	    					public void onClick(View v) 
	    					{
	    						Intent i = new Intent(PosterList.this, FloorplanMap.class);
	    	    				i.putExtra("Address", Uri.decode(session.getFloorplan()).trim());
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
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}

    	// Without My Schedule support the checkbox is hidden and gets no handler.
    	if(ConstantData.hasMySchedule){
	    	chkAddToMySchedule.setOnClickListener(new View.OnClickListener()
	    	{
	    	public void onClick(View v) 
	    	{
	    	
	    	try{
	    		DBImporter db=new DBImporter(getApplicationContext());
	    	
	    	try 
	    	{
	    	db.open();
	    	} 
	    	
	    	catch (SQLException e) 
	    	{
	    	e.printStackTrace();
	    	}
	    	
	    	// The decision uses the session's flag, not the checkbox. A CheckBox toggles itself
	    	// before its click listener runs, so isChecked already shows the new state.
	    	if (session.isAddedToMySchedule()) 
	    	{
	    	Toast.makeText(getApplicationContext(), "Removed from MySchedule", Toast.LENGTH_SHORT).show();
	    	session.setAddedToMySchedule(false);
	    	
	    	db.removeEventFromMySchedule(ConstantData.user_id,session.getId());
	    	}
	    	else
	    	{
	    		// Before adding, the stored start and end times are checked against the user's
	    		// schedule for the same date. On an overlap, showOverlapDialog takes over and this
	    		// handler returns without adding anything.
	    		Cursor c = db.getScheduleDetails(session.getId());
	    		String startTime = Uri.decode(c.getString(c.getColumnIndex("event_start_time")));
	    		String endTime = Uri.decode(c.getString(c.getColumnIndex("event_end_time")));
	    		c.close();
	    		boolean overlapStatus = db.checkSessionTimeOverlap(session.getDate(), startTime, endTime);
	    		if (overlapStatus)
		    	{
	    			showOverlapDialog(session ,v );
	    			db.close();
	    			return;
		    	}
	    		else 
	    		{
	    			Toast.makeText(getApplicationContext(), "Added to MySchedule", Toast.LENGTH_SHORT).show();
			    	session.setAddedToMySchedule(true);
			    	db.addEventToMySchedule(ConstantData.user_id,session.getId());
				}
	    	}
	    	db.close();
	    	// The device calendar opens only after an add, when the box is now checked, and only
	    	// if the calendar setting is on. The time with its dash removed, such as "2:30PM
	    	// 3:15PM", is split back into start and end by showCalender.
	    	if(chkAddToMySchedule.isChecked() && ConstantData.isAddtoCalender)
	    	showCalender(session.getTime().toString().trim().replace("-", ""), session.getDate(), session.getTitle(), session.getLocation()+" - "+session.getRoom());
	    	 
	    	}catch(Exception e){
	    	e.printStackTrace();
	    	}
	    	}
	    	});}
	    	else
	    	{
	    		chkAddToMySchedule.setVisibility(View.INVISIBLE);
	    		
	    	}

    	
    	return view;
    	}
    }

    // To handle the the result
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Every screen started with startActivityForResult returns here, for any request or result
    	// code. The list is rebuilt with the current search text, so rows and checkbox states are
    	// read again from the database.
    	searchString = searchEdt.getText().toString();
    	searchString=Uri.encode(searchString);
		changeEventList(selectedDate,null);
	}

    @Override
    protected void onDestroy() 
    {
    super.onDestroy();
    }
    
    // Adding to Calender session
    private void showCalender(String time,String mDate,String title,String location) 
    {

        // Opens the calendar app's event editor for one session. time is a combined "start  end"
        // string, mDate a yyyy-MM-dd date and location the location and room joined by " - ". Any
        // failure is printed and no editor opens.
        try 
        {
               String eTime = time;
               String sTime = time;
               
               // getSTime and getETime cut the combined string by its total length, and the trims
               // remove the spaces left at the cut. A length other than 14, 15 or 16 gives empty
               // strings, which cannot be parsed into times below.
               sTime = getSTime(sTime);
			   sTime=sTime.trim();
               eTime = getETime(eTime);
			   eTime=eTime.trim();
               String date = mDate;
               
               // Times come in as h:mm AM/PM text. formatDate turns them into 24-hour HH:mm
               // (2:30PM becomes 14:30), and this parser reads that back so only the hour and
               // minute are used.
               SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
               Date dateSTime = null;
               Date dateETime = null;
               try 
               {
                      dateSTime = sdfTime.parse(formatDate(sTime));
                      dateETime = sdfTime.parse(formatDate(eTime));
               } 
               catch (ParseException e)
               {
                      e.printStackTrace();
               }
               
               SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
               Date mDate1 = null;
               try 
               {
                      mDate1 = sdfDate.parse(date.trim());
               } 
               catch (ParseException e)
               {
                      e.printStackTrace();
               }
               // The deprecated Date fields combine the session's day with the parsed hour and
               // minute in the default time zone, for example 14:30 on that day. getTime() gives
               // the epoch milliseconds used as beginTime.
               Date date1 = new Date(mDate1.getYear(), mDate1.getMonth(),
                             mDate1.getDate(), dateSTime.getHours(),
                             dateSTime.getMinutes());
               long dtstart = date1.getTime();
               
               // The end is built the same way on the same day. An end time earlier than the start
               // is not moved to the next day.
               Date date2 = new Date(mDate1.getYear(), mDate1.getMonth(),
                             mDate1.getDate(), dateETime.getHours(),
                             dateETime.getMinutes());
               long dtend = date2.getTime();

               // ACTION_EDIT on the calendar event item type opens an event editor prefilled from
               // these extras, and the user saves it there.
               Intent intentCal = new Intent(Intent.ACTION_EDIT);
               intentCal.setType("vnd.android.cursor.item/event");
               intentCal.putExtra("title", title);
               intentCal.putExtra("description", "");
               intentCal.putExtra("beginTime", dtstart);
               intentCal.putExtra("endTime", dtend);
               intentCal.putExtra("eventLocation", location);
               startActivity(intentCal);
        } 
        catch (Exception e) 
        {
              e.printStackTrace();
        }
	}
    /**
     * Builds the display labels for the event dates of event_type, in the same query order as
     * getDate(). Each raw value is read into the date1 field as it goes. The label pattern EEE.,
     * MMM dd gives a weekday abbreviation, a period, a comma, the month abbreviation and a
     * two-digit day.
     */
    private ArrayList<String> formatDate()
	{
    	
		ArrayList<String> newDateStr = new ArrayList<String>();
		try 
		{
			   DBImporter db=new DBImporter(getApplicationContext());	          	    
		       try {
						db.open();
				}
				catch (SQLException e) 
				{
					e.printStackTrace();
				}
		       Cursor selectDate=db.getEventDate(event_type);
		       if(selectDate!=null && selectDate.getCount()>0)
		       {
		    	    Date dateObj = null;
		    	      do {
		    	          date1 = selectDate.getString(selectDate.getColumnIndex("event_date"));

	                        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy/MM/dd");
			                try 
			                {
								// Dashes become slashes so the yyyy-MM-dd stored value fits the
								// yyyy/MM/dd parser.
								dateObj = curFormater.parse(date1.replace("-", "/"));
								SimpleDateFormat postFormater = new SimpleDateFormat("EEE., MMM dd");
			                    newDateStr.add(postFormater.format(dateObj));
							} 
			                catch (android.net.ParseException e1) 
							{
								e1.printStackTrace();
							}
	                          
	                   } while(selectDate.moveToNext());

		       }
		        // The cursor is closed only if the query returned one that is still open, and the
		        // database is closed after it.
		        if(selectDate!=null && !selectDate.isClosed())
		        {
		    	      selectDate.close();
		        }
			   db.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return newDateStr;
	}
    /**
     * Raw event_date values for event_type, in query order. selectedDate and dateIndex index this
     * list, and formatDate's labels come from the same query. A failure inside returns whatever
     * was gathered, possibly an empty list.
     */
    private ArrayList<String> getDate()
	{
    	
    	ArrayList<String> newDateStr = new ArrayList<String>();
		try 
		{
			   DBImporter db=new DBImporter(getApplicationContext());	          	    
		       try {
						db.open();
				}
				catch (SQLException e) 
				{
					e.printStackTrace();
				}
		       Cursor selectDate=db.getEventDate(event_type);
		       if(selectDate!=null && selectDate.getCount()>0)
		       {
		    	    String date = ""; 
		    	      do {
		    	          date = selectDate.getString(selectDate.getColumnIndex("event_date"));
			              newDateStr.add(date);
	                   } while(selectDate.moveToNext());

		       }
		        if(selectDate!=null && !selectDate.isClosed())
		        {
		    	      selectDate.close();
		        }
			   db.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return newDateStr;
	}
    /**
     * Converts a 12-hour time such as 2:30PM (pattern hh:mmaa, AM/PM read in the default locale)
     * to the 24-hour form 14:30. Text that cannot be parsed gives an empty string.
     */
    private String formatDate(String time)
	{
    	String returnDate = "";
		try 
		{
			
			SimpleDateFormat curFormater = new SimpleDateFormat("hh:mmaa");
		    try 
		    {
				Date dateObj = curFormater.parse(time);
				SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
			    
				returnDate =postFormater.format(dateObj);
			} 
		    catch (android.net.ParseException e1) 
			{
				e1.printStackTrace();
			}
	          
	           
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return returnDate;
	}

    /**
     * Takes the start time out of a combined "start  end" string by its length. 14 means both
     * hours have one digit (first 6 characters), 15 means one has two digits (first 7), 16 means
     * both have two (first 8). For "2:30PM  3:15PM" the result is "2:30PM". Other lengths,
     * including null input, give an empty string.
     */
    private String getSTime(String time)
	{
    	String returnTime = "";
		try
		{
			if (time.length()==14) 
			{
				returnTime = time.substring(0, 6);
			}
			else if (time.length()==15) 
			{
				// With length 15 the first seven characters are either a two-digit start such as
				// "10:30AM" or a one-digit start plus a space, such as "2:30PM ", which the caller
				// trims.
				returnTime = time.substring(0, 7);
			}
			else if (time.length()==16) 
			{
				returnTime = time.substring(0, 8);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return returnTime;
	}
    
    /**
     * Counterpart of getSTime: the end part runs from the same cut to the end. For "10:30AM
     * 11:15AM" (length 16) it returns " 11:15AM" from index 8, and the caller trims the leading
     * space. Other lengths give an empty string.
     */
    private String getETime(String time)
	{
    	String returnTime = "";
		try
		{
			if (time.length()==14) 
			{
				returnTime = time.substring(6, 14);
			}
			else if (time.length()==15) 
			{
				returnTime = time.substring(7, 15);
			}
			else if (time.length()==16) 
			{
				returnTime = time.substring(8, 16);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return returnTime;
	}
    
    /**
     * Tips dialog with the multi-filter help text. It closes from OK or from a touch outside it.
     */
    private void showPopUp() 
    {
    	try 
    	{
   			final AlertDialog.Builder builder = new AlertDialog.Builder(PosterList.this);
   			final AlertDialog alertDialog = builder.create();
   			alertDialog.setTitle("Tips");
   			alertDialog.setMessage(getString(R.string.tip_posters_multifilter));
   			
   			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

   				@Override
   				public void onClick(DialogInterface dialog, int which) {
   					alertDialog.cancel();
   				}
   			});
   			alertDialog.setCanceledOnTouchOutside(true);
   			alertDialog.show();
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
	}

    /**
     * Asks whether to add a session whose time overlaps an existing schedule entry. Yes adds it
     * exactly as the normal path does and may open the calendar. No unchecks the box, which the
     * CheckBox had already toggled before the click handler ran. A touch outside does not close
     * it.
     */
    private void showOverlapDialog(final DailySessionItems session, final View v) 
	{
    	try 
    	{
   			final AlertDialog.Builder builder= new AlertDialog.Builder(PosterList.this);
   			
   			builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
			    	
					dialog.cancel();
			    	
			    	DBImporter db=new DBImporter(getApplicationContext());
			    	try 
			    	{
			    	db.open();
			    	} 
			    	
			    	catch (SQLException e) 
			    	{
			    	e.printStackTrace();
			    	}
			    	
				    	Toast.makeText(getApplicationContext(), "Added to MySchedule", Toast.LENGTH_SHORT).show();
				    	session.setAddedToMySchedule(true);
				    	db.addEventToMySchedule(ConstantData.user_id,session.getId());
			    	db.close();
			    	// v is the row's checkbox, still checked after its own toggle, so in practice
			    	// the calendar setting alone decides whether the editor opens.
			    	if(((CheckBox)v).isChecked() && ConstantData.isAddtoCalender)
			    	{
			    	showCalender(session.getTime().toString().trim().replace("-", ""), session.getDate(), session.getTitle(), session.getLocation()+" - "+session.getRoom());
			    	}
				}
			});
   			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
					if(((CheckBox)v).isChecked())
						((CheckBox)v).setChecked(false);
				}
			});
   			
   			final AlertDialog alertDialog = builder.create();
   			alertDialog.setTitle("Confirm Action");
   			alertDialog.setMessage("The time for this event conflicts with an event already on your Schedule. Would you still like to add this event?");
   			
   			alertDialog.setCanceledOnTouchOutside(false);
   			alertDialog.show();
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
	}
    
    /**
     * Offers to add a session to the device calendar. Yes turns the calendar setting on in
     * ConstantData, saves it with updateUserCalendarSetting and opens the editor for this session.
     * No only closes the dialog.
     */
    private void showAddToNativePopup(final DailySessionItems session) 
	{
    	try 
    	{
   			final AlertDialog.Builder builder= new AlertDialog.Builder(PosterList.this);
   			
   			builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
			    	dialog.cancel();
			    	ConstantData.isAddtoCalender = true;
			    	DBImporter db = new DBImporter(getApplicationContext());
		       		try 
		    		{
		    			db.open();
		    		} 
		    		catch (SQLException e) 
		    		{
		    			e.printStackTrace();
		    		}
		    		db.updateUserCalendarSetting(true);
		    		db.close();
			    	showCalender(session.getTime().toString().trim().replace("-", ""), session.getDate(), session.getTitle(), session.getLocation()+" - "+session.getRoom());
			    	
				}
			});
   			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
				}
			});
   			
   			final AlertDialog alertDialog = builder.create();
   			alertDialog.setTitle("Confirm Action");
   			alertDialog.setMessage("Do you want to schedule this event in your device's calendar?");
   			
   			alertDialog.setCanceledOnTouchOutside(false);
   			alertDialog.show();
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
	}
    /**
     * Turns a yyyy-MM-dd date into the EEE., MMM dd row label. Blank input, null or text that
     * cannot be parsed gives an empty string.
     */
    private String formatDate2(String date)
	{
    	
    	String date1 = "";
    	try 
    	{
    		if(!date.trim().equalsIgnoreCase(""))
    		{
				   SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
			    	try 
			    	{
						Date dateObj = curFormater.parse(date);
						SimpleDateFormat postFormater = new SimpleDateFormat("EEE., MMM dd");
					    
						date1 =postFormater.format(dateObj);
					} 
			    	catch (android.net.ParseException e) 
					{
						e.printStackTrace();
					}
			          
			           
    		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return date1;
	}
    
    
    /**
     * Loads booth positions into ConstantData.boothPixelsList from the CSV named by
     * getCsvFileNameForSchedule. The app asset of that name is tried first, then the same name
     * under ConstantData.DirectoryPath. Each line with a non-empty first field becomes one
     * BoothPixels from six comma-separated columns: booth name, x, y, image width, image height
     * and room name.
     */
    private void parseCSV() 
    {
    	
        DBImporter db = new DBImporter(getApplicationContext());
        try 
        {
		db.open();
        } 
        catch (SQLException e) 
        {
			e.printStackTrace();
		}
         String csvFile = db.getCsvFileNameForSchedule();
         db.close();
       
         InputStream myInput = null;
       
         BufferedReader reader = null;
         
         // Prefer the bundled asset, fall back to the downloaded file
         try 
         {
        	 // The IOException is ignored so that myInput stays null and the downloaded file below
        	 // is tried instead.
        	 myInput = getAssets().open(csvFile);
         } catch (IOException e) {
        	
        
         }
         try {
        	 
        	 // If both opens fail, reader stays null. The read loop then throws, and its catch
        	 // logs the error with the list left empty.
        	 if (myInput==null) {
        		String fileName=ConstantData.DirectoryPath
				+csvFile; 

        		myInput = new FileInputStream(fileName);
        		
     			// Read from the stream
     			reader = new BufferedReader(new InputStreamReader(myInput));
        	 } 
        	 
        	 else
        	 {
               reader = new BufferedReader(
                       new InputStreamReader(myInput));
        	 }
                 } catch (Exception e) {
        	
        }
         
         
         // do reading, usually loop until end of file reading  
         String mLine = "";
         
         // The list is replaced before reading, so a missing or unreadable file leaves it empty
         // rather than holding rows from an earlier load.
         ConstantData.boothPixelsList = new ArrayList<BoothPixels>();
         try {
        	 while ((mLine = reader.readLine())!=null) 
             {
                  // Calling split() function for each row
                  String[] RowData = mLine.split(",");
                  // A blank line splits into a single empty field and is skipped. A line with a
                  // name but fewer than six fields throws on the missing index; the catch below
                  // logs it and stops reading, keeping the rows added so far.
                  if(RowData!=null && RowData.length > 0 && 
                		  RowData[0]!=null && 
                		  !RowData[0].equalsIgnoreCase(""))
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
       catch (Exception e) 
       {
               Log.e("Error :",e.toString());
       }
       finally
       {
              // Closing the underlying stream releases the file or asset that the reader wraps.
              if(myInput!=null)
              {
                      try
                      {
                    	  myInput.close();
                      }
                      catch(Exception e)
                      {
                             
                      }
              }
       }
  }
    
    /**
     * Fills floorplanNames from the first column of the floor-plan names query, each value trimmed
     * and then URI-decoded. A database error is printed and leaves the list empty or partly
     * filled.
     */
    private void getFloorplanNames()
    {
    	floorplanNames=new ArrayList<String>();
    	DBImporter db=new DBImporter(getApplicationContext());
    	try 
    	{
		   db.open();
	       Cursor c = db.getFloorPlanNames();
	       if(c!=null && c.getCount()>0)
	       {
	    	   // The cursor is moved to the first row explicitly, so the loop reads every row
	    	   // whatever position the query left it in.
	    	   for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		       {
	    		   floorplanNames.add(Uri.decode(c.getString(0).trim()));
		       }
	       }
	       if(c!=null)
	       {
	    	   c.close();
	       }
		} 
    	catch (SQLException e) 
		{
			e.printStackTrace();
		}
    	if (db!=null) 
    	{
			db.close();
		}
    }

}
