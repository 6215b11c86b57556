/*
 * Builds an alerts screen with two lists, event alerts and general alerts, read from the local
 * database through DBImporter. onCreate walks each cursor row, cleans the description, turns the
 * stored date and time strings into a readable timestamp, and collects AlertItems into one of two
 * lists. Each list becomes a MainMenuAdapter section of a SeparatedListAdapter. An empty list gets
 * one placeholder item whose title is later compared as a string to hide the arrow and ignore
 * taps. Tapping a real alert opens ShowAlert with that alert's id.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

public class Alerts_MultiEvent extends BaseActivity {
	/**
	 * Rows from getAlerts, shown under "Event Alerts"; holds a single placeholder item when the
	 * query yields no rows.
	 */
	private ArrayList<AlertItems> alAlertItems;
	/**
	 * Rows from getAlertsForParent, shown under "General Alerts", with its own placeholder when
	 * empty.
	 */
	private ArrayList<AlertItems> alAlertItemsForParent;
	private ListView lstMainMenu;
	/**
	 * Receives one section per list in the order they are added: event alerts first, then general
	 * alerts.
	 */
	private SeparatedListAdapter slAdapter = null;
	private TextView txtNoAlerts = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView; Android throws if content
			// is already set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.conference);

			ImageView back_image_button = (ImageView) findViewById(R.id.backButton);
			back_image_button.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Reacts to any touch event, including the first press, so the screen closes
					// as soon as the image is touched.
					finish();
					return true;
				}
			});

			((Button) findViewById(R.id.customButton)).setVisibility(View.GONE);
			findViewById(R.id.homeButton).setVisibility(View.VISIBLE);

			((ImageView) findViewById(R.id.homeButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();

						}
					});
			slAdapter = new SeparatedListAdapter(this);
			TextView topNavigationText = (TextView) findViewById(R.id.topNavigation_txtViewName);
			topNavigationText.setText("ALERTS");
			lstMainMenu = (ListView) findViewById(R.id.lstMainMenu);
			txtNoAlerts = (TextView) findViewById(R.id.txtNoAlerts);
			txtNoAlerts.setText("There are no alerts.");
			alAlertItems = new ArrayList<AlertItems>();
			alAlertItemsForParent = new ArrayList<AlertItems>();
			// open DB
			DBImporter db = new DBImporter(this);
			try {
				// A failed open is only printed; the queries below still run on the same helper.
				db.open();
			} catch (SQLException e1) {

				e1.printStackTrace();
			}

			Cursor c = null;
			try {
			// The loop reads from the cursor's current position until it passes the last row, so
			// it depends on getAlerts returning a cursor already on its first row.
			c = db.getAlerts();
			while (!c.isAfterLast()) {
				// The description is URL-decoded and "[b]" becomes "<b>". It then passes through
				// junkChars, junkChars2, replacesRectBrackets and replaceHTMLChars, innermost call
				// first.
				String processedText = ConstantData
						.replaceHTMLChars(ConstantData
								.replacesRectBrackets(ConstantData
										.junkChars2(ConstantData.junkChars(Uri
												.decode(c.getString(c
														.getColumnIndex("description"))
												.replace("[b]", "<b>"))))));

				String date_to_process = Uri.decode(c.getString(c
						.getColumnIndex("announcement_date")));
				String time_to_process = Uri.decode(c.getString(c
						.getColumnIndex("announcement_time")));
				// Fixed offsets expect a date like "yyyy-MM-dd" and a time like "HH:mm". For
				// example "2013-03-07" and "14:05" give year 2013, month 3, day 7, hour 14, min 5.
				// A shorter or non-numeric string throws here.
				int year = Integer.parseInt(date_to_process.substring(0, 4));
				int month = Integer.parseInt(date_to_process.substring(5, 7));
				int day = Integer.parseInt(date_to_process.substring(8));
				int hour = Integer.parseInt(time_to_process.substring(0, 2));
				int min = Integer.parseInt(time_to_process.substring(3, 5));

				// This Date constructor takes the year minus 1900 and a zero-based month, so the
				// example becomes Date(113, 2, 7, 14, 5) in local time, which the pattern renders
				// as "2:05PM on Thursday, Mar 07".
				Date date = new Date(year - 1900, month - 1, day, hour, min);
				CharSequence datetime = DateFormat.format(
						"h:mmaa 'on' EEEE, MMM dd", date);
				// Argument order is title, formatted timestamp, processed description,
				// announcement id; the click handler passes that id to ShowAlert.
				alAlertItems.add(new AlertItems(c.getString(c
						.getColumnIndex("title")), datetime + "",
						processedText, c.getString(c
								.getColumnIndex("announcement_id"))));
				c.moveToNext();
			}
			c.close();
			// This exact title is matched in the click listener and in getView, so changing the
			// text means changing those comparisons too.
			if (alAlertItems.size() == 0)
				alAlertItems.add(new AlertItems("There are no alerts.", "", "",
						""));
			slAdapter
					.addSection("Event Alerts", new MainMenuAdapter(alAlertItems));

			// The same parsing is repeated for general alerts, with the same first-row
			// precondition on the cursor.
			c = db.getAlertsForParent();
			while (!c.isAfterLast()) {
				String processedText = ConstantData
						.replaceHTMLChars(ConstantData
								.replacesRectBrackets(ConstantData
										.junkChars2(ConstantData.junkChars(Uri
												.decode(c.getString(c
														.getColumnIndex("description"))
												.replace("[b]", "<b>"))))));

				String date_to_process = Uri.decode(c.getString(c
						.getColumnIndex("announcement_date")));
				String time_to_process = Uri.decode(c.getString(c
						.getColumnIndex("announcement_time")));
				int year = Integer.parseInt(date_to_process.substring(0, 4));
				int month = Integer.parseInt(date_to_process.substring(5, 7));
				int day = Integer.parseInt(date_to_process.substring(8));
				int hour = Integer.parseInt(time_to_process.substring(0, 2));
				int min = Integer.parseInt(time_to_process.substring(3, 5));

				Date date = new Date(year - 1900, month - 1, day, hour, min);
				CharSequence datetime = DateFormat.format(
						"h:mmaa 'on' EEEE, MMM dd", date);
				alAlertItemsForParent.add(new AlertItems(c.getString(c
						.getColumnIndex("title")),
						datetime + "", processedText, c.getString(c
								.getColumnIndex("announcement_id"))));
				c.moveToNext();
			}
			c.close();

			db.close();
			} catch (RuntimeException e) {
				// If parsing or cursor access fails, the cursor open at that moment and the
				// database are closed before rethrowing. The first cursor is already closed if the
				// failure happens in the second loop.
				if (c != null)
					c.close();
				db.close();
				throw e;
			}

			if (alAlertItemsForParent.size() == 0)
				alAlertItemsForParent.add(new AlertItems(
						"There are no general alerts.", "", "", ""));
			slAdapter.addSection("General Alerts", new MainMenuAdapter(
					alAlertItemsForParent));
			if (slAdapter.getCount() == 0) {
				txtNoAlerts.setVisibility(View.VISIBLE);
			} else {
				txtNoAlerts.setVisibility(View.GONE);
			}
			lstMainMenu.setAdapter(slAdapter);

			// set on item click listener to list view
			lstMainMenu
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

							if (pos != -1) {
								AlertItems alert = null;
								try {
									alert = (AlertItems) slAdapter.getItem(pos);
									if (!alert.getAlertTitle().equals(
											"There are no alerts.")
											&& !alert.getAlertTitle().equals(
													"There are no general alerts.")) {
										Intent in = new Intent(
												getApplicationContext(),
												ShowAlert.class);
										in.putExtra("alert_id",
												alert.getAlertId());
										// Request code 0; no result is handled in this class.
										startActivityForResult(in, 0);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					});
		} catch (Exception ex) {
			// Any setup failure is only printed, and the activity stays open with whatever views
			// were configured before the failure.
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alAlertItems = null;
		alAlertItemsForParent = null;
		lstMainMenu = null;
	}

	/**
	 * Adapter over one section's list; each row shows the title and timestamp and, for real
	 * alerts, an arrow image.
	 */
	class MainMenuAdapter extends BaseAdapter {
		ArrayList<AlertItems> menu;

		public MainMenuAdapter(ArrayList<AlertItems> menu) {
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
			// The item id comes from the AlertItems hash code, not the row position.
			return menu.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {

				// Inflates a row only when there is no recycled view to reuse.
				LayoutInflater vi = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_alerts, null);
			}

			AlertItems item = menu.get(position);

			if (item != null) {
				TextView txtTitle = (TextView) view
						.findViewById(R.id.txtAlertTitle);

				if (txtTitle != null) {
					// The title is URL-decoded again at display time. The timestamp also goes
					// through replacesRectBrackets and Html.fromHtml.
					txtTitle.setText(Uri.decode(item.getAlertTitle()));
				}

				TextView txtDateTime = (TextView) view
						.findViewById(R.id.txtAlertTimeStamp);
				if (txtDateTime != null) {
					txtDateTime
							.setText(Html.fromHtml(ConstantData
									.replacesRectBrackets(Uri.decode(item
											.getAlertTimeStamp()))));
				}
				if (!item.getAlertTitle().equals("There are no alerts.")
						&& !item.getAlertTitle().equals(
								"There are no general alerts.")) {
					// The arrow shows only for real alerts, matching the titles the click listener
					// ignores.
					view.findViewById(R.id.imgArrow).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.imgArrow).setVisibility(View.GONE);
				}
			}

			return view;
		}
	}
}
