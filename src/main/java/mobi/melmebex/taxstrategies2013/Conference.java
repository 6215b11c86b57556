/*
 * General-info menu screen showing two fixed entries, "Venues" and "FAQs". A tap opens the
 * activity whose name matches the tapped label, compared case-insensitively through a chain of
 * labels. The chain also covers labels such as Schedule, Speakers and Sponsors, but only labels
 * added to alConfListItems can be tapped. The back image closes the screen.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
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

import mobi.melmebex.taxstrategies2013.conference.ExhibitorsList;
import mobi.melmebex.taxstrategies2013.conference.FAQs;

public class Conference extends BaseActivity {
	private ArrayList<String> alConfListItems;
	private ListView lstMainMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference);

		((Button) findViewById(R.id.customButton)).setVisibility(View.GONE);
		// setting text for top navigation
		TextView txtTopName = (TextView) findViewById(R.id.topNavigation_txtViewName);
		txtTopName.setText("GENERAL INFO");
		findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.homeButton))
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// CLEAR_TOP finishes the activities above an existing Home_Grid instead of
				// stacking a new one on top.
				Intent in = new Intent(getApplicationContext(), Home_Grid.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		});

		// for top navigation buttons
		ImageView back_image_button = (ImageView) findViewById(R.id.backButton);
		back_image_button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Reacts to any touch event, including the first press.
				finish();
				return true;
			}
		});
		((ImageView)findViewById(R.id.homeButton)).setVisibility(View.GONE);

		lstMainMenu = (ListView) findViewById(R.id.lstMainMenu);
		alConfListItems = new ArrayList<String>();

		// These labels drive both the row text and the routing, in row order. Each must match a
		// branch string below, ignoring case.
		alConfListItems.add("Venues");
		alConfListItems.add("FAQs");
		lstMainMenu.setAdapter(new MainMenuAdapter(alConfListItems));

		// set on item click listener to list view
		lstMainMenu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

						// pos indexes straight into alConfListItems, so position 0 ("Venues")
						// opens EventHotelsOnMap and position 1 ("FAQs") opens FAQs.
						if (alConfListItems.get(pos)
								.equalsIgnoreCase("Schedule")) {
							// Every branch uses request code 0; no result is handled in this
							// class.
							startActivityForResult(
									new Intent(getApplicationContext(),
											DailySessions.class), 0);
						} else if (alConfListItems.get(pos)
								.equalsIgnoreCase("Posters")) {
							startActivityForResult(
									new Intent(getApplicationContext(),
											PosterList.class), 0);
						} else if (alConfListItems.get(pos)
								.equalsIgnoreCase("Exhibitors")) {
							
							startActivityForResult(new Intent(
									getApplicationContext(),
									ExhibitorsList.class), 0);
						} else if (alConfListItems.get(pos)
								.equalsIgnoreCase("Speakers")) {
							startActivityForResult(
									new Intent(getApplicationContext(),
											SpeakerList.class), 0);
						} else if (alConfListItems.get(pos)
								.equalsIgnoreCase("Attendees")) {
							startActivityForResult(new Intent(
									getApplicationContext(),
									AttendeeList.class), 0);
						} else if (alConfListItems.get(pos)
								.equalsIgnoreCase("Sponsors")) {
							startActivityForResult(new Intent(
									getApplicationContext(),
									EventSponsors.class), 0);
						} else if (alConfListItems.get(pos)
								.equalsIgnoreCase("Venues")) {
							startActivityForResult(new Intent(
									getApplicationContext(),
									EventHotelsOnMap.class), 0);
						} else if (alConfListItems.get(pos)
								.equalsIgnoreCase("FAQs")) {
							startActivityForResult(new Intent(
									getApplicationContext(),
									FAQs.class), 0);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list and view references once the activity is destroyed.
		alConfListItems = null;
		lstMainMenu = null;
	}

	/**
	 * Adapter that shows each label of the list in a row_mainmenu row.
	 */
	class MainMenuAdapter extends BaseAdapter {
		ArrayList<String> menu;

		public MainMenuAdapter(ArrayList<String> menu) {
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
			// The item id is the label's String hash code.
			return menu.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Inflates a row only when no recycled view is supplied.
			if (view == null) {

				LayoutInflater vi = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_mainmenu, null);
			}

			String item = menu.get(position);

			if (item != null) {
				TextView txtMenuName = (TextView) view
						.findViewById(R.id.txtMenuName);

				if (txtMenuName != null) {
					txtMenuName.setText(item);
				}
			}

			return view;
		}
	}

}
