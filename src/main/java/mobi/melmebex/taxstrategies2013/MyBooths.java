/*
 * Shows the user's saved booths as a list read from the local database through DBImporter, sorted
 * by booth or by exhibitor name, with an Edit mode that shows delete icons and an add button.
 * onCreate loads the known floor plan names and parses the booth pixel CSV into
 * ConstantData.boothPixelsList, then calls getBooths, which fills alMyBooths on a worker thread
 * and posts the adapter setup back to the UI thread through mhandler. After any screen started
 * from here returns, onActivityResult reloads the list on the UI thread. Each row's map link opens
 * a hall image for a known floor plan, HallLayout if no floor plan row is found, or FloorplanMap
 * with the floor plan text used as an address. onDestroy clears the static booth pixel state.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.conference.ExhibitorDetails2;
import mobi.melmebex.taxstrategies2013.conference.ExhibitorsList;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;
import mobi.melmebex.taxstrategies2013.data.ExhibitorsListItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.HallLayoutImage;

public class MyBooths extends BaseActivity{
	/**
	 * Replaced by each getBooths call and wraps alMyBooths; the Edit button and the delete action
	 * call notifyDataSetChanged on it to redraw rows.
	 */
	private ArrayAdapter laMyBoothsDataset;
	/**
	 * getBooths replaces this list and onActivityResult clears and refills it in place; the
	 * adapter holds the same list, so edits show after a notify.
	 */
	private ArrayList<ExhibitorsListItems> alMyBooths;
	private Handler mhandler;
	private ProgressDialog progressDialog;
	/**
	 * Read by getView to choose between the delete icon and the plain arrow; toggled by the
	 * Edit/Done button.
	 */
	private boolean showDeleteButton=false;
	/**
	 * Passed to getExhibitorInMyBooths as the sort column; the sort buttons set it to one of two
	 * column names, with booth as the default.
	 */
	private String sortBy="exhibitor_booth";
	private ListView lstMyBooths;
	private Button btnSortByBooth,btnSortByName;
	private TextView txtNoBooths;
	/**
	 * Filled once in onCreate with decoded, trimmed names; getView checks each row's floor plan
	 * against it.
	 */
	private ArrayList<String> floorplanNames;
	 
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mybooth);
        // Must run before any row is bound, because getView reads floorplanNames.
        getFloorplanNames();
        ((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("MyBOOTHS");
        
        (((ImageView)findViewById(R.id.backButton))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
        
        findViewById(R.id.homeButton).setVisibility(View.GONE);
        
        final Button btnEdit=(Button)findViewById(R.id.customButton);
        btnEdit.setText("Edit");
        btnEdit.setVisibility(View.VISIBLE);
        btnEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button text holds the mode: "Done" means edit mode is on, so a click turns
				// it off and hides the add button.
				if(btnEdit.getText().toString().equalsIgnoreCase("done")){
					btnEdit.setText("Edit");
					showDeleteButton=false;
					findViewById(R.id.btnAddBooth).setVisibility(View.GONE);
				}else{
					btnEdit.setText("Done");
					showDeleteButton=true;
					findViewById(R.id.btnAddBooth).setVisibility(View.VISIBLE);
				}
				
				// Rebinds the visible rows so getView swaps between delete and arrow icons.
				laMyBoothsDataset.notifyDataSetChanged();
			}
		});
        
        findViewById(R.id.btnAddBooth).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag and request code 1 open the exhibitor list for adding; on return
				// onActivityResult reloads the list.
				Intent i=new Intent(getApplicationContext(),ExhibitorsList.class);
				i.putExtra("isCalledFromMyShow", true);
				startActivityForResult(i, 1);
				
			}
		});
        
        lstMyBooths=(ListView)findViewById(R.id.lstMyBooths);
        
        btnSortByBooth=(Button)findViewById(R.id.btnSortByBooth);
        btnSortByName=(Button)findViewById(R.id.btnSortByName);
        
       
        // Marks the booth sort as pressed at start, matching the default value of sortBy.
        btnSortByBooth.setBackgroundResource(R.drawable.left_button_pressed);
       
        
        btnSortByBooth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnSortByBooth.setBackgroundResource(R.drawable.left_button_pressed);
				btnSortByName.setBackgroundResource(R.drawable.right_button_normal);
				sortBy="exhibitor_booth";
				// Re-queries the database in the new order and rebuilds the adapter.
				getBooths();
				
			}
		});
        
        btnSortByName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnSortByBooth.setBackgroundResource(R.drawable.left_button_normal);
				btnSortByName.setBackgroundResource(R.drawable.right_button_pressed);
				sortBy="exhibitor_name";
				getBooths();
				
			}
		});
        
        txtNoBooths=(TextView)findViewById(R.id.txtNoBooths);
        txtNoBooths.setVisibility(View.GONE);
        mhandler=new Handler();
        
        
        // Runs synchronously before the first load, so the booth pixel list exists before any map
        // link can be tapped.
        parseCSV();
		getBooths();
        
	}
	
	/**
	 * Appends to alMyBooths, so the caller must have set up a fresh list first. It reads columns
	 * 1, 2 and 0 by index, where onActivityResult reads the same constructor arguments by name. If
	 * open throws, the trace is printed and the query is still attempted.
	 */
	private void getItemsInMyShow(){
		DBImporter db=new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		Cursor c=db.getExhibitorInMyBooths(sortBy);
		while (c.isAfterLast() == false) {
			alMyBooths.add(new ExhibitorsListItems(c.getString(1), c.getString(2), c.getString(0), true, false,c.getString(c.getColumnIndex("exhibitor_floor_plan"))));
			c.moveToNext();
		}
		c.close();
		db.close();
	}
	
	/**
	 * Shows a cancelable progress dialog, builds the list and adapter on a new thread, then posts
	 * the view updates to the UI thread.
	 */
	protected void getBooths() {
		progressDialog = ProgressDialog.show(MyBooths.this, "Loading", 
        "Please Wait..", true,true);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				// A new list on each load; the adapter built below and the item click handler both
				// refer to this instance.
				alMyBooths=new ArrayList<ExhibitorsListItems>();
				getItemsInMyShow();
				
				laMyBoothsDataset= new MyScheduleAdapter(MyBooths.this,R.layout.row_mybooths, alMyBooths);
				
				
				
				
				// mhandler was created on the main thread in onCreate, so work posted through it
				// can touch the views.
				mhandler.post(new Runnable() {
					
					@Override
					public void run() {
						lstMyBooths.setAdapter(laMyBoothsDataset);
						// An empty result shows the "no booths" text in place of the list.
						if(lstMyBooths.getCount() == 0){
							txtNoBooths.setVisibility(View.VISIBLE);
						}else{
							txtNoBooths.setVisibility(View.GONE);
						}
						lstMyBooths.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View mapITView, int position, long id) {
								
								// Indexing alMyBooths directly is valid because the adapter is
								// backed by this same list.
								ExhibitorsListItems myBooth=alMyBooths.get(position);
								
								View mapIT=mapITView.findViewById(R.id.mapIT);
								mapIT.setOnTouchListener(new OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										System.out.println("IN map IT.......");
										return true;
									}
								});
								
								// Request code 0; onActivityResult reloads whatever the code or
								// result, so changes made on the detail screen appear here.
								Intent i=new Intent(getApplicationContext(),ExhibitorDetails2.class);
								i.putExtra("exhibitor_id", myBooth.getId());
								i.putExtra("isInMyShow", true);
								startActivityForResult(i,0);
								
							}
						});
						// The dialog closes only after the adapter and click handler are set.
						progressDialog.dismiss();
						
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Reloads synchronously on the UI thread for every request code and result. It clears the
	 * existing list and refills it in place rather than replacing it, so the current adapter keeps
	 * its reference, then attaches that adapter again and updates the empty text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		alMyBooths.clear();
		DBImporter db=new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		Cursor c=db.getExhibitorInMyBooths(sortBy);
		while (c.isAfterLast() == false) {
			alMyBooths.add(new ExhibitorsListItems(c.getString(c.getColumnIndex("exhibitor_name")), c.getString(c.getColumnIndex("exhibitor_booth")), c.getString(c.getColumnIndex("exhibitor_id")), true, false, c.getString(c.getColumnIndex("exhibitor_floor_plan"))));
			c.moveToNext();
		}
		c.close();
		db.close();
		
		lstMyBooths.setAdapter(laMyBoothsDataset);
		if(lstMyBooths.getCount() == 0){
			txtNoBooths.setVisibility(View.VISIBLE);
		}else{
			txtNoBooths.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps its own reference to the list passed in; getItem and getView both read from that list.
	 */
	class MyScheduleAdapter extends ArrayAdapter<ExhibitorsListItems>{
		
		   ArrayList<ExhibitorsListItems> booth;
		  public MyScheduleAdapter(Context context, int textViewResourceId,
		           ArrayList<ExhibitorsListItems> objects) {
		       super(context, textViewResourceId, objects);
		      booth = objects;
		  }
		   
		  @Override
		  public ExhibitorsListItems getItem(int position) 
		  {
		       return booth.get(position);
		  }

		   
		  @Override
		  public View getView(final int position, View convertView, ViewGroup parent) {
		       View view = convertView;
		       if (view == null) {
		           LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(
		              Context.LAYOUT_INFLATER_SERVICE);
		          view = vi.inflate(R.layout.row_mybooths, null);
		      }
		      // Final so the click listeners created below can use this row's item.
		      final ExhibitorsListItems myBooth = booth.get(position);
		      TextView txtBoothName = (TextView) view.findViewById(R.id.txtExhibitorName);
		      TextView txtBooth = (TextView) view.findViewById(R.id.txtExhibitorBooth);
		      txtBoothName.setText(Uri.decode(myBooth.getName()));
		      
		      // This local shadows the adapter's booth field. A booth value that is "-" after
		      // decoding and trimming shows as blank; for example, "%20-" decodes to " -", trims
		      // to "-", and is shown as "".
		      String booth=Uri.decode(myBooth.getBooth());
		      if(booth.trim().equals("-")){
		    	  booth="";
		      }
		      
		      
		      txtBooth.setText(booth);
		       
		      // Views are recycled, so the non-edit branch clears the listener and clickability to
		      // keep a reused row from carrying an old delete handler.
		      if(showDeleteButton){
		    	  ((ImageView)view.findViewById(R.id.imgDelete)).setImageResource(R.drawable.del);
		    	  view.findViewById(R.id.imgDelete).setOnClickListener(new OnClickListener() {
		  				
		  				@Override
		  				public void onClick(View v) {
		  					try {
		  						DBImporter db=new DBImporter(getApplicationContext());
		  						try {
		  							db.open();
		  						} catch (SQLException e) {
		  							e.printStackTrace();
		  						}
		  						
		  						// Deletes the row for ConstantData.user_id and this booth id,
		  						// running on the UI thread inside the click handler.
		  						db.removeExhibitorToMyBooths(ConstantData.user_id,myBooth.getId());
		  						db.close();
		  						
		  						// Removes the item at the position captured when this row was
		  						// bound, then redraws and updates the empty text.
		  						mhandler.post(new Runnable() {
		  							
		  							@Override
		  							public void run() {
		  								alMyBooths.remove(position);
		  				  				laMyBoothsDataset.notifyDataSetChanged();
		  				  				Toast.makeText(getApplicationContext(), "Removed from MyBooths", Toast.LENGTH_SHORT).show();
		  				  				if(lstMyBooths.getCount() == 0){
		  				  					txtNoBooths.setVisibility(View.VISIBLE);
		  				  				}else{
		  				  					txtNoBooths.setVisibility(View.GONE);
		  				  				}
		  				  				
		  							}
		  						});
		  						
		  					} catch (Exception e) {
		  						e.printStackTrace();
		  					}
		  					
		  				}
		  			});
		    	  
		      }else{
		    	  ((ImageView)view.findViewById(R.id.imgDelete)).setImageResource(R.drawable.arrow);
		    	  view.findViewById(R.id.imgDelete).setOnClickListener(null);
		    	  view.findViewById(R.id.imgDelete).setClickable(false);
		      }
		      try {
		           final LinearLayout mapIt=(LinearLayout)view.findViewById(R.id.mapIT);
	           	// The map link is shown only when the floor plan is non-empty after trimming.
	           	if(!TextUtils.isEmpty(myBooth.getFloorplan()) && !myBooth.getFloorplan().trim().equals("")){
	           		// Known floor plans open the hall image; anything else is treated as an address
	           		if(floorplanNames.contains(Uri.decode(myBooth.getFloorplan()).trim())){
	           			mapIt.setVisibility(View.VISIBLE);
	           			mapIt.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DBImporter db=new DBImporter(getApplicationContext());
								try {
									db.open();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								
								Cursor c_floorplan;
								boolean pixilation = false;
								
								// Scans for the first CSV row whose booth name equals this booth
								// ignoring case; for example, booth "a12" matches a row named
								// "A12". On a match ConstantData.boothPixels is set, and when
								// there is no match it is set to null. When the list is null or
								// empty, the earlier value is kept.
								if(ConstantData.boothPixelsList != null){
									
									if(ConstantData.boothPixelsList.size() > 0){
										int index = -1;
										for(int i = 0; i < ConstantData.boothPixelsList.size();  i++){
											if(ConstantData.boothPixelsList.get(i).getBoothName().equalsIgnoreCase(myBooth.getBooth())){
												index = i;
												break;
											}
										}
										if(index != -1){
											ConstantData.boothPixels = ConstantData.boothPixelsList.get(index);
											pixilation = true;
										}
										else
											ConstantData.boothPixels = null;
									}
								}
								
								if(pixilation){
									// On a match, the floor plan is looked up by the CSV room
									// name, URL-encoded to match the stored form that
									// getFloorplanNames decodes; without a match, the row's own
									// floor plan value is used.
									c_floorplan = db.getFloorPlanDetail(Uri.encode(ConstantData.boothPixels.getRoomName()));
								}
								else{
									c_floorplan = db.getFloorPlanDetail(myBooth.getFloorplan());
								}
								
								// When a floor plan row is found, its image name and decoded plan
								// name go to HallLayoutImage; otherwise the general HallLayout
								// screen opens.
								if(c_floorplan!=null && c_floorplan.getCount()>0){
									String imageName=c_floorplan.getString(c_floorplan.getColumnIndex("image_name"));
									String floorName= Uri.decode(c_floorplan.getString(c_floorplan.getColumnIndex("floor_plan_name")));
									
									Intent floorplan=new Intent(getApplicationContext(), HallLayoutImage.class);
									floorplan.putExtra("floorPlanName", floorName);
									floorplan.putExtra("floorPlanImage", imageName);
									startActivityForResult(floorplan,0);
								}else{
									startActivityForResult(new Intent(MyBooths.this, HallLayout.class),0);
								}
								if(c_floorplan != null)
									c_floorplan.close();
								db.close();
							}
						});
	           		}else{
	           			mapIt.setVisibility(View.VISIBLE);
	           			mapIt.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A floor plan value that is not a known plan name is passed to
								// the map screen as an address.
								Intent i=new Intent(MyBooths.this, FloorplanMap.class);
								i.putExtra("Address",Uri.decode(myBooth.getFloorplan()).trim());
								startActivity(i);
							}
						});
	           		}	           		
	           	}
	           	else{
	           		// Hidden so a recycled row without a floor plan does not show an earlier row's
	           		// map link.
	           		mapIt.setVisibility(View.GONE);
	           	}
	           }catch(Exception e){
	        	   // Any error while setting up the map link is printed, and the row is still
	        	   // returned.
	        	   e.printStackTrace();
	           }
		       return view;
		  }

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the static booth pixel data so it does not outlive this screen.
		ConstantData.boothPixels = null;
		ConstantData.boothPixelsList = null;
	}
	// Each CSV row: booth name, x, y, image width, image height, room name
	private void parseCSV() {

		// Each row holds booth name, x, y, image width, image height and room name. The CSV file
		// name comes from the database, which is closed again before the file is read.
		DBImporter db=new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		String csvFile = db.getCsvFileName();
		db.close();
		
		InputStream inputStream = null;
		BufferedReader buffer = null;
		
		try {
			// Looks in the app assets first; if that fails the stream stays null and the code
			// tries ConstantData.DirectoryPath plus the same name.
			inputStream = getAssets().open(csvFile);
		} catch (IOException e) {
			
		}
		try {
			if (inputStream == null) {
				
				String FileName = ConstantData.DirectoryPath + csvFile;

				inputStream = new FileInputStream(FileName);
				buffer = new BufferedReader(new InputStreamReader(inputStream));
			} else
				buffer = new BufferedReader(new InputStreamReader(inputStream));
		} catch (Exception e) {
			
		}
		
		
		// The list is replaced before reading, so after a failure it is empty or partial rather
		// than left over from before.
		ConstantData.boothPixelsList = new ArrayList<BoothPixels>();
		String line;
		try {
			// If neither source opened, buffer is null, and readLine throws an error that the
			// catch below logs.
			while ((line = buffer.readLine()) != null) {
				
				String[] RowData = line.split(",");
				// Rows whose first field is empty are skipped; a blank line splits to [""] and is
				// ignored. A row with fewer than six fields, such as "A12,10,20", throws on
				// RowData[3], which ends parsing but keeps the rows already added.
				if (RowData != null && RowData.length > 0
						&& RowData[0] != null && !RowData[0].equalsIgnoreCase("")) {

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
		} catch (Exception e) {
			Log.e("Error :", e.toString());
		} finally {// Close Input stream
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Opening or querying errors are caught, which leaves the list empty; each name is trimmed and
	 * then URL-decoded.
	 */
	private void getFloorplanNames(){
		floorplanNames = new ArrayList<String>();
		DBImporter db=new DBImporter(getApplicationContext());
		try {
			db.open();
			Cursor c= db.getFloorPlanNames();
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				while(!c.isAfterLast()){
					floorplanNames.add(Uri.decode(c.getString(0).trim()));
					c.moveToNext();
				}
			}
			if(c!=null)
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(db!=null)
		db.close();
	}
}
