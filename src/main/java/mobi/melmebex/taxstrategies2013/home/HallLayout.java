/*
 * Shows a list of floor plans read through DBImporter.getFloorPlans. Each cursor row gives an
 * image value from column 0 and a URL-decoded name from column 1, which go into two parallel lists
 * at the same index. The list view's adapter displays the names. A tap on the one fixed
 * exhibit-hall label opens an external page in the browser; a tap on any other name starts
 * HallLayoutImage with the name and image at the tapped position. When no rows load, the list is
 * hidden and the "no floor plans" text is shown.
 */
package mobi.melmebex.taxstrategies2013.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.BaseActivity;
import mobi.melmebex.taxstrategies2013.Home_Grid;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class HallLayout extends BaseActivity {
	ListView lstMainMenu;
	/**
	 * Parallel to floorPlanNames: index i of both lists comes from the same cursor row, so both
	 * must always be appended together.
	 */
	ArrayList<String> floorPlansImage;
	ArrayList<String> floorPlanNames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.halllayout);
		setTitle("Floor Plans");
		//Get reference to No Floor Plan textview
		TextView  txtNOFloorPlan = (TextView) findViewById(R.id.txtNoFloorPlans);
		txtNOFloorPlan.setVisibility(View.GONE);
		//Get reference to Top Navigation Text Label		
		TextView lblTopNavigation =(TextView) findViewById(R.id.topNavigation_txtViewName);
		lblTopNavigation.setText("FLOOR PLANS");
		//Get Reference to Home Image
		findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
		ImageView imgHome = (ImageView) findViewById(R.id.homeButton);
		imgHome.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				Intent home = new Intent(getApplicationContext(),Home_Grid.class);
				// CLEAR_TOP finishes any activities above an existing Home_Grid in the task
				// instead of stacking another copy on top.
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});
		//Get Refenece to back button image
		ImageView imgBack = (ImageView) findViewById(R.id.backButton);
		// Any touch event finishes the screen, so the first ACTION_DOWN closes it without waiting
		// for the finger to lift.
		imgBack.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
					finish();
					return true;
			}
		});
		Button btn = (Button) findViewById(R.id.customButton);
		btn.setVisibility(View.GONE);
		//Initialize data members
		floorPlanNames = new ArrayList<String>();
		floorPlansImage = new ArrayList<String>();
		//Create Object of DBImporter class
		String imgToDownload="";
		DBImporter db = new DBImporter(HallLayout.this);	
		Cursor c = null;
		try {
			db.open();
			// Get the floor plan add them to an arraylist
			c = db.getFloorPlans();
			// The loop reads without calling moveToFirst, so it depends on the cursor from
			// getFloorPlans already being on its first row.
			if (c != null && c.getCount() > 0) { 
				while (c.isAfterLast() == false) {
					//Add Floor Plan image to list 
					imgToDownload=c.getString(0);
					//Add Floor Plan Name to list. 
					String floorPlanName = Uri.decode(c.getString(1));
					// A blank decoded name is shown as "Floor Plan" so the row never appears
					// empty.
					if (floorPlanName.equals("")) {	
						floorPlanName = "Floor Plan";
					}					
					floorPlanNames.add(floorPlanName);	
					floorPlansImage.add(imgToDownload);
					c.moveToNext();
				}
			}
			// The cursor is closed in the finally block whether reading succeeds or throws.
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		//Reference to ListView UI Object
		lstMainMenu = (ListView) findViewById(R.id.lstHallLayout);
		// The adapter holds the same floorPlanNames list, so adapter positions match the indexes
		// used in the click handler below.
		lstMainMenu.setAdapter(new MainMenuAdapter(floorPlanNames));
		lstMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		        
				//If menu is virtual exhibit hall
				if(floorPlanNames.get(pos).equals("Exihibit Hall")){
					//Open the external link in the default browser
			        Uri intentUri =Uri.parse("https://www.exhibits.example/public/FloorPlan.aspx?ID=687&sortMenu=103006&exp=8%2f25%2f2011+6%3a34%3a26+AM");
			        Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_VIEW);
			        intent.setData(intentUri);
			        startActivity(intent);
			    }
				else {	
						//Launch Normal Image intent
						 Intent i = new Intent(getApplicationContext(), HallLayoutImage.class);
						 i.putExtra("floorPlanName",floorPlanNames.get(pos));
						 i.putExtra("floorPlanImage",floorPlansImage.get(pos));
					startActivityForResult(i,0);
				}
			}
		});
		// Checked after the adapter is set, so a count of 0 means no rows were read; the message
		// hidden earlier in onCreate is shown instead.
		if(lstMainMenu.getCount() == 0){
			lstMainMenu.setVisibility(View.GONE);
			txtNOFloorPlan.setVisibility(View.VISIBLE);
		}
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}		
	/**
	 * Main Menu Adapter 
	 */
	class MainMenuAdapter extends BaseAdapter {
		ArrayList<String> menu;
		/**
		 * Constructor to Assign given parameter
		 * @param menu
		 */
		public MainMenuAdapter(ArrayList<String> menu) {
			this.menu = menu;
			
		}
		public int getCount() {
			return menu.size();
		}
		public Object getItem(int position) {
			return menu.get(position);
		}
		public long getItemId(int position) {
			// The id is the hash of the name, so two plans with the same name get the same id.
			return menu.get(position).hashCode();
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and a new row is inflated only when none is passed
			// in.
			View view = convertView;
			if (view == null) {
				LayoutInflater L = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = L.inflate(R.layout.row_mainmenu2, null);
			}
			final String item = menu.get(position);
			if (item != null) {
				TextView txtMenuName= (TextView) view.findViewById(R.id.txtMenuName);
				// If the row layout has no txtMenuName view, the row is returned without text.
				if (txtMenuName != null){
					txtMenuName.setText(item);
				}
			}			
			return view;
		}
	}
}
