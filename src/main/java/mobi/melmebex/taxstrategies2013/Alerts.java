/*
 * Activity listing alerts read from the local database, with an empty-state label when there are
 * none. onCreate sets up the navigation bar and loads the list, and onResume repeats the same
 * load, so the list is rebuilt on first display and again whenever the screen returns to the
 * front. Each cursor row is cleaned into description text and a formatted date and time, then
 * collected as AlertItems. That list backs MainMenuAdapter and is also read directly by the item
 * click handler. Tapping a row opens ShowAlert with the row's alert id.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.AlertItems;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class Alerts extends BaseActivity
{
	//alerts shown in the list
	ArrayList<AlertItems> alAlertItems;
	
	ListView lstMainMenu ;
	private TextView txtNoAlerts=null;

	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// The whole setup sits inside one try, so any failure is logged and leaves the screen
			// partly built.
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.conference);
	
			ImageView imv= (ImageView) findViewById(R.id.backButton);
			imv.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					finish();
					return true;
				}
			});
	
			Button imvCustom= (Button) findViewById(R.id.customButton);
			imvCustom.setVisibility(View.GONE);
			
			imv=(ImageView) findViewById(R.id.homeButton);
			imv.setVisibility(View.VISIBLE);
	        imv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Home just finishes this activity, returning to whatever started it.
					 finish();
					
				}
			});
			//set the Top bar title
			TextView tvTitle= (TextView) findViewById(R.id.topNavigation_txtViewName);
	        tvTitle.setText("ALERTS"); 
	        
			lstMainMenu = (ListView) findViewById(R.id.lstMainMenu);
			 
			txtNoAlerts = (TextView) findViewById(R.id.txtNoAlerts);
			txtNoAlerts.setText("There are no alerts.");	
			
			alAlertItems = new ArrayList<AlertItems>();
			DBImporter db=new DBImporter(this);
			Cursor c;
				try {
					db.open();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The loop below starts without moveToFirst, so it expects getAlerts to return a
				// cursor already on its first row; the cursor is read after db.close().
				c = db.getAlerts();
				db.close();
				try {
				String processedText;
				// add the result to arraylist
				while (!c.isAfterLast()){
					// read the description format
					processedText = Uri.decode(c.getString(c.getColumnIndex("description")).replace("[b]", "<b>"));
				
					// The cleanups run innermost first: junkChars, junkChars2,
					// replacesRectBrackets, then replaceHTMLChars.
					processedText = ConstantData.replaceHTMLChars(ConstantData.replacesRectBrackets(ConstantData.junkChars2(ConstantData.junkChars(processedText))));
					/* create a date format date and time -----------------------------------------------------*/
					String date_to_process = Uri.decode(c.getString(c.getColumnIndex("announcement_date")));
					
					String time_to_process = Uri.decode(c.getString(c.getColumnIndex("announcement_time")));

					// Expects a yyyy-MM-dd layout: the year comes from characters 0-3, the month
					// from 5-6, and the day from 8 to the end; a shorter or non-numeric string
					// throws, which stops the whole load.
					int year = Integer.parseInt(date_to_process.substring(0, 4));
					int month = Integer.parseInt(date_to_process.substring(5, 7));
					int day = Integer.parseInt(date_to_process.substring(8));
					
					// Expects HH:mm at the start of the time string; for example, "14:05" gives
					// hour 14 and min 5.
					int hour = Integer.parseInt(time_to_process.substring(0, 2));
					int min = Integer.parseInt(time_to_process.substring(3, 5));

					// month in java date format assume that January = 0 
					Date date = new Date(year - 1900, month-1, day, hour, min);
					
					// For example, 14:05 formats as "2:05PM on " followed by the weekday and the
					// abbreviated month and day.
					CharSequence datetime = DateFormat.format("h:mmaa 'on' EEEE, MMM dd", date);
					Log.v("checked date", datetime.toString());
					 
					// The title is stored still encoded, and the adapter decodes it at display
					// time.
					alAlertItems.add(new AlertItems(c.getString(c.getColumnIndex("title")),
							datetime.toString(),processedText,c.getString(c.getColumnIndex("announcement_id"))));
					c.moveToNext();
				}
				} finally {
				// close the cursor
				c.close();
				}
			
			// The label is shown only when no rows were read.
			if(alAlertItems.size() == 0)
				txtNoAlerts.setVisibility(View.VISIBLE);
			else
				txtNoAlerts.setVisibility(View.GONE);
			//end if
			
			// use the custom adapter to populate the ListView
			lstMainMenu.setAdapter(new MainMenuAdapter(alAlertItems));
			// method to set the color of list divider
			lstMainMenu.setDivider(ConstantData.lstDividerCol);
			lstMainMenu.setDividerHeight(1);
			
			// to set the click listener for list view
			lstMainMenu.setOnItemClickListener(new OnItemClickListener() {  
					public void  onItemClick(AdapterView<?> adapterView, View view, int pos, long id){
						// Skips a position of -1.
						if (pos != -1){
							try{
								AlertItems alert = alAlertItems.get(pos);
								Intent i =  new Intent(getApplicationContext(),ShowAlert.class);
								i.putExtra("alert_id", alert.getAlertId());
								// On return, onResume rebuilds the list from the database.
								startActivityForResult(i,0);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Drops the list and view references once the activity is destroyed.
		alAlertItems=null;
		lstMainMenu = null;
	}
	
	@Override
	protected void onResume(){
		//reload the alerts from the local database
		try{
			super.onResume();

			// A fresh list replaces the old one; the previous adapter still holds the old list, so
			// a new adapter is set below.
			alAlertItems = new ArrayList<AlertItems>();
			DBImporter db=new DBImporter(this);
			Cursor c;
				try {
					db.open();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				c = db.getAlerts();
				db.close();
				try {
				String processedText;
				// add the result to arraylist
				while (!c.isAfterLast()){
					// read the description format
					processedText = Uri.decode(c.getString(c.getColumnIndex("description")).replace("[b]", "<b>"));
				
					processedText = ConstantData.replaceHTMLChars(ConstantData.replacesRectBrackets(ConstantData.junkChars2(ConstantData.junkChars(processedText))));
					/* create a date format date and time -----------------------------------------------------*/
					String date_to_process = Uri.decode(c.getString(c.getColumnIndex("announcement_date")));
					
					String time_to_process = Uri.decode(c.getString(c.getColumnIndex("announcement_time")));

					int year = Integer.parseInt(date_to_process.substring(0, 4));
					int month = Integer.parseInt(date_to_process.substring(5, 7));
					int day = Integer.parseInt(date_to_process.substring(8));
					
					int hour = Integer.parseInt(time_to_process.substring(0, 2));
					int min = Integer.parseInt(time_to_process.substring(3, 5));

					// month in java date format assume that January = 0 
					Date date = new Date(year - 1900, month-1, day, hour, min);
					
					CharSequence datetime = DateFormat.format("h:mmaa 'on' EEEE, MMM dd", date);
					Log.v("checked date", datetime.toString());
					 
					alAlertItems.add(new AlertItems(c.getString(c.getColumnIndex("title")),
							datetime.toString(),processedText,c.getString(c.getColumnIndex("announcement_id"))));
					c.moveToNext();
				}
				} finally {
				// close the cursor
				c.close();
				}
			
			if(alAlertItems.size() == 0)
				txtNoAlerts.setVisibility(View.VISIBLE);
			else
				txtNoAlerts.setVisibility(View.GONE);
			//end if
			
			// use the custom adapter to populate the ListView
			lstMainMenu.setAdapter(new MainMenuAdapter(alAlertItems));
			// method to set the color of list divider
			lstMainMenu.setDivider(ConstantData.lstDividerCol);
			lstMainMenu.setDividerHeight(1);
			
			// to set the click listener for list view
			lstMainMenu.setOnItemClickListener(new OnItemClickListener() {  
					public void  onItemClick(AdapterView<?> adapterView, View view, int pos, long id){
						if (pos != -1){
							try{
								AlertItems alert = alAlertItems.get(pos);
								Intent i =  new Intent(getApplicationContext(),ShowAlert.class);
								i.putExtra("alert_id", alert.getAlertId());
								startActivityForResult(i,0);
								}catch (Exception e) {
								e.printStackTrace();
							}
						}//end if
					}//end onitemclick
				});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	
	//adapter showing the list of alerts
	class MainMenuAdapter extends BaseAdapter{
		ArrayList<AlertItems> menu;

		public MainMenuAdapter(ArrayList<AlertItems> menu) {
			super();
			this.menu = menu;
		}

		public int getCount() {
			return menu.size();
		}

		public Object getItem(int position) {
			return menu.get(position);
		}

		public long getItemId(int position){
			// Row ids come from the item's hashCode, not from its position or alert id.
			return menu.get(position).hashCode();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			//Check if View creation is required
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_alerts,null);
			}

			// Configure the view
			AlertItems item = menu.get(position);
			if (item != null){
				TextView txtTitle = (TextView) view.findViewById(R.id.txtAlertTitle);
				if (txtTitle != null){
					// The title is URI-decoded here because it was stored encoded.
					txtTitle.setText(Uri.decode(item.getAlertTitle()));
				}
				TextView txtDateTime = (TextView) view.findViewById(R.id.txtAlertTimeStamp);
				if (txtDateTime != null){
					// The timestamp goes through URI decoding and bracket replacement, then is
					// rendered as HTML.
					txtDateTime.setText(Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(item.getAlertTimeStamp()))));
				}
			}
			
			return (view);
		}
		
	}
	
	
	
}
