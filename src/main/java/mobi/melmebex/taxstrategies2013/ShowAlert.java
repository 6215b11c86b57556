/*
 * Shows one alert, found by the "alert_id" intent extra, with its title, a formatted date and
 * time, and a description with clickable links. Alert details are queried first; when that finds
 * no rows, the parent query is used instead. Any exception during setup, such as a badly formatted
 * date, is caught and printed, which leaves the screen only partly filled.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.Date;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class ShowAlert extends BaseActivity {

	private TextView alertTiltle,alertDateAndTime,alertdescription;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert);
		
			TextView title = (TextView)findViewById(R.id.topNavigation_txtViewName);
			title.setText("DETAILS");
			alertTiltle=(TextView)findViewById(R.id.alertTitle);
			alertDateAndTime=(TextView)findViewById(R.id.alertDateAndTime);
			alertdescription=(TextView)findViewById(R.id.alertDescription);
		
			ImageView backBtn = (ImageView) findViewById(R.id.backButton);
			backBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					finish();
					return true;
				}
			});
			
			((ImageView)findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),Home_Grid.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				
			});
			
			
			// Creating Object of DBImporter class
			DBImporter db = new DBImporter(this);
	
			// Open the Database
			try {
				db.open();
			}
			catch (SQLException e) {
				e.printStackTrace();
				}
	
			Cursor c = null;
			try {
			c= db.getAlertDetails(this.getIntent().getExtras().getString("alert_id"));
	
			// With zero rows the first cursor is closed and replaced, so the finally block closes
			// only the cursor currently in use.
			if(c.getCount()==0){
				c.close();
				c= db.getAlertDetailsForParent(this.getIntent().getExtras().getString("alert_id"));
			}
	
			//Set The value
			String title2 = Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("title"))))).toString();
			alertTiltle.setText(title2);

			String date_to_process = Uri.decode(c.getString(c.getColumnIndex("announcement_date")));
			String time_to_process = Uri.decode(c.getString(c.getColumnIndex("announcement_time")));
			
			// The date is split by position: characters 0–3 give the year, 5–6 the month and 8
			// onward the day, so a day of 9 or 09 both parse to 9. For the time, "14:30" gives
			// hour 14 and minute 30; a NumberFormatException goes to the outer catch.
			int year = Integer.parseInt(date_to_process.substring(0, 4));
			int month = Integer.parseInt(date_to_process.substring(5, 7));
			int day = Integer.parseInt(date_to_process.substring(8));
	
			int hour = Integer.parseInt(time_to_process.substring(0, 2));
			int min = Integer.parseInt(time_to_process.substring(3, 5));
			
			// This Date constructor counts years from 1900 and months from zero, hence the -1900
			// and -1; the fields are taken in the device's local time zone.
			Date date = new Date(
					year - 1900,
					month - 1,
					day,
					hour,
					min);
			
			// With hour 14 and minute 30, h:mmaa gives "2:30PM"; dd pads the day, so 9 shows as
			// "09".
			CharSequence datetime = DateFormat.format("h:mmaa 'on' EEEE, MMM dd",date);
			alertDateAndTime.setText(datetime);
	
			String btxtAlertDescription="";
			btxtAlertDescription = Uri.decode(c.getString(c.getColumnIndex("description")));
			btxtAlertDescription = ConstantData.replacesRectBrackets(btxtAlertDescription);
			// Spans from the HTML description are set first; Linkify.ALL then also turns plain
			// URLs, email addresses and phone numbers into links.
			alertdescription.setText(Html.fromHtml(btxtAlertDescription));
			Linkify.addLinks(alertdescription, Linkify.ALL);

			} finally {
			// Closing the cursor
			if (c != null) c.close();
			
			// Closing the database
			db.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			}
	}

	/**
	 * The cursor and database are already closed in onCreate's finally block, so nothing is left
	 * to release here.
	 */
	protected void onDestroy() {
		super.onDestroy();
	}
}
