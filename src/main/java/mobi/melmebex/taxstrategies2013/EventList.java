/*
 * Lists the events in a cursor-backed list. A tapped row's settings are copied into the "login"
 * preferences and into ConstantData, then Home_Grid opens in place of this screen. The cursor and
 * database stay open for the screen's life, because the adapter and the click handler both read
 * them; onDestroy closes both.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

/**
 * The events of the parent website. Choosing one keeps its website and city settings in the
 * "login" preferences, which BaseActivity and Splash read, and opens its home screen.
 */
public class EventList extends BaseActivity {

	private DBImporter db;
	private Cursor events;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_list);

		db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Kept in a field because the click handler repositions this same cursor.
		events = db.getEventList();

		ListView lstEvents = (ListView) findViewById(R.id.lstEvents);
		lstEvents.setAdapter(new SimpleCursorAdapter(this, R.layout.row_event, events,
				new String[] { "website_name", "location", "start_date" },
				new int[] { R.id.txtEventName, R.id.txtEventPlace, R.id.txtEventDuration }));
		lstEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows rows in cursor order, so the list position is the cursor row.
				events.moveToPosition(position);
				// These reads depend on the column order of getEventList: column 0 is the website
				// id, and columns 5 to 11 are city, city id, state, address, lat, lng and weather
				// code.
				String city = events.getString(5);
				SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
				editor.putString("website_id", events.getString(0));
				editor.putString("city_name", city);
				editor.putString("city_id", events.getString(6));
				// For example, city "Austin" with column 7 "TX" is stored as "Austin+TX".
				editor.putString("city_state", city + "+" + events.getString(7));
				editor.putString("address", events.getString(8));
				editor.putString("lat", events.getString(9));
				editor.putString("lng", events.getString(10));
				editor.putString("weatherCode", events.getString(11));
				editor.commit();
				// Also set in memory, so the running process uses the choice without rereading the
				// preferences.
				ConstantData.website_id = events.getString(0);
				ConstantData.city = city;

				startActivity(new Intent(getApplicationContext(), Home_Grid.class));
				// Finishing removes the event list from the back stack, so Back from Home_Grid
				// does not return here.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		events.close();
		db.close();
		super.onDestroy();
	}
}
