/*
 * Builds the home menu from three parallel lists: a label, an icon and an intent for each grid
 * item. onCreate fills them through addItem, and the call order is the grid order. The
 * ConstantData flags decide which optional items appear. HomeAdapter draws each cell from the
 * lists by position. A tap launches a copy of that position's intent, after adjusting it for
 * Settings and Profile.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.melmebex.game.GameExhibitorsList;
import mobi.melmebex.taxstrategies2013.conference.ExhibitorsList;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.home.HallLayout;
import mobi.melmebex.taxstrategies2013.home.Support;

/**
 * The home screen: one grid item for each screen this build offers, in the order of the menu.
 */
public class Home_Grid extends BaseActivity {

	/**
	 * labels, icons and intents stay the same length, and index n in each describes grid item n.
	 * Only addItem appends to them.
	 */
	private final ArrayList<String> labels = new ArrayList<String>();
	private final ArrayList<Integer> icons = new ArrayList<Integer>();
	private final ArrayList<Intent> intents = new ArrayList<Intent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_grid);

		if (ConstantData.hasSchedule) {
			addItem("Schedule", R.drawable.schedule, DailySessions.class);
		}
		if (ConstantData.hasSpeakers) {
			addItem("Speakers", R.drawable.speakers, SpeakerList.class);
		}
		if (ConstantData.hasExhibitors) {
			addItem("Exhibitors", R.drawable.exibitors, ExhibitorsList.class);
		}
		if (ConstantData.hasAttendees) {
			addItem("Attendees", R.drawable.attendee, AttendeeList.class);
		}
		if (ConstantData.hasSponsors) {
			addItem("Sponsors", R.drawable.sponsors, EventSponsors.class);
		}
		// The posters flag adds two items, "Posters" and "My Posters", which share one icon.
		if (ConstantData.hasPosters) {
			addItem("Posters", R.drawable.posters, PosterList.class);
			addItem("My Posters", R.drawable.posters, MyPoster.class);
		}
		if (ConstantData.hasExhibitorGame) {
			addItem("Game", R.drawable.game_home_icn, GameExhibitorsList.class);
		}
		if (ConstantData.hasMyProfile) {
			addItem("My Profile", R.drawable.myprofile_home_icn, Profile.class);
		}
		addItem("My Show", R.drawable.myshow_home_icn, MyShow.class);
		addItem("General Info", R.drawable.eventinfo_home_icn, Conference.class);
		addItem("Floor Plans", R.drawable.floorplan_home_icn, HallLayout.class);
		if (ConstantData.hasCity) {
			// The label is ConstantData.city itself, which EventList sets when an event is chosen.
			addItem(ConstantData.city, R.drawable.cityname_home_icn, Destination.class);
		}
		// The same "Alerts" label opens Alerts_MultiEvent in a multi-event build and Alerts
		// otherwise.
		addItem("Alerts", R.drawable.alert_home_icn, ConstantData.isMultiEventApp ? Alerts_MultiEvent.class : Alerts.class);
		addItem("News", R.drawable.news_home_icn, NEWS.class);
		addItem("Social", R.drawable.social_home_icn, Social.class);
		addItem("Surveys", R.drawable.surveys_home_icn, OverAllEventSurveys.class);
		addItem("Search", R.drawable.globalsearch_home_icn, GlobalSearch.class);
		addItem("Settings", R.drawable.settings_home_icn, Settings.class);
		// addItem returns the stored intent, so extras put on it here are carried by every launch
		// of that item.
		addItem("Feedback", R.drawable.feedback_home_icn, Support.class).putExtra("imgPowered", "false");
		addItem("About", R.drawable.about_home_icn, AboutMelmeBex.class);

		GridView grid = (GridView) findViewById(R.id.home_gridview);
		grid.setAdapter(new HomeAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A copy is launched so that extras and class changes made here do not build up on
				// the stored intent.
				Intent i = new Intent(intents.get(position));
				if (Settings.class.getName().equals(i.getComponent().getClassName())) {
					// Read at tap time, so Settings gets the current value of
					// ConstantData.isPushEnabled, not its value when the grid was built.
					i.putExtra("isPushEnabled", ConstantData.isPushEnabled);
				}
				// as AttendeeList's profile tip: a user with an attendee id views the profile
				if (Profile.class.getName().equals(i.getComponent().getClassName())
						&& ConstantData.attendee_id.trim().length() > 0) {
					// When the trimmed attendee id is not empty, ViewProfile is opened in place of
					// Profile. Extras already on the intent are kept.
					i.setClass(getApplicationContext(), ViewProfile.class);
				}
				startActivity(i);
			}
		});
	}

	/**
	 * Appends one grid item to all three lists at once, which keeps them the same length.
	 */
	private Intent addItem(String label, int icon, Class<?> screen) {
		Intent i = new Intent(getApplicationContext(), screen);
		labels.add(label);
		icons.add(icon);
		intents.add(i);
		return i;
	}

	private class HomeAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		HomeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return labels.size();
		}

		public Object getItem(int position) {
			return labels.get(position);
		}

		public long getItemId(int position) {
			// The position serves as the id, matching the index into the lists.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, and its icon and text are always overwritten below, so no
			// old content remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_grid_item, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.home_img)).setImageResource(icons.get(position));
			((TextView) convertView.findViewById(R.id.home_txt)).setText(labels.get(position));
			return convertView;
		}
	}
}
