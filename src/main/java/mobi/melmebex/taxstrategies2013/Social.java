/*
 * Shows social-media links read from the database as a tappable list. onCreate reads one row of
 * URL columns and keeps each usable entry as a label in socialMediaType and a URL at the same
 * index in socialLink. It then hands the labels to MainMenuAdapter, which picks an icon per label.
 * Tapping a row opens the matching URL with an ACTION_VIEW intent. If no link survives, the list
 * is hidden and a no-social message is shown instead.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class Social extends BaseActivity {

	ListView lstMainMenu;
	/**
	 * Labels shown in the list. Each label sits at the same index as its URL in socialLink,
	 * because every kept entry adds to both lists together; that is what lets a tapped position be
	 * used directly as an index into socialLink.
	 */
	ArrayList<String> socialMediaType;
	ArrayList<String> socialLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social);

		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("SOCIAL");

		((ImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((Button) findViewById(R.id.customButton)).setVisibility(View.GONE);
		// Home uses FLAG_ACTIVITY_CLEAR_TOP, so returning home drops the screens opened above an
		// existing Home_Grid.
		findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});

		socialMediaType = new ArrayList<String>();
		socialLink = new ArrayList<String>();

		DBImporter db = new DBImporter(this);
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Cursor c = db.getSocialMediaInfo();
		db.close();
		// Only the cursor's current row is read. A column holding an empty string or a single "-"
		// is treated as having no link and is skipped.
		if (c != null && c.getCount() > 0) {

			String lnk;
			lnk = c.getString(c.getColumnIndex("facebook_url"));
			if (!lnk.equals("") && !lnk.equals("-")) {
				socialMediaType.add("Facebook");
				socialLink.add(lnk);
			}
			lnk = c.getString(c.getColumnIndex("twitter_url"));
			if (!lnk.equals("") && !lnk.equals("-")) {
				socialMediaType.add("Twitter");
				// A bare handle or hashtag is turned into a mobile Twitter URL
				if (!lnk.contains("twitter.com")) {
					if (lnk.contains("http://")) {
						lnk = lnk.replace("http://", "");
					}

					if (lnk.contains("#"))
						lnk = "http://mobile.twitter.com/#!/search/" + lnk.replace("#", "");
					else if (lnk.contains("%23"))
						lnk = "http://mobile.twitter.com/#!/search/" + lnk.replace("%23", "");
					else
						lnk = "http://mobile.twitter.com/" + lnk;
				}
				socialLink.add(lnk);
			}
			lnk = c.getString(c.getColumnIndex("linkedin_url"));
			if (!lnk.equals("") && !lnk.equals("-")) {
				socialMediaType.add("LinkedIn");
				socialLink.add(lnk);
			}
			lnk = c.getString(c.getColumnIndex("youtube_url"));
			if (!lnk.equals("") && !lnk.equals("-")) {
				socialMediaType.add("Youtube");
				socialLink.add(lnk);
			}

			lnk = c.getString(c.getColumnIndex("other_url"));
			if (!lnk.equals("") && !lnk.equals("-")) {
				socialMediaType.add("Other");
				socialLink.add(lnk);
			}

			lnk = c.getString(c.getColumnIndex("custom1_url"));
			if (!lnk.equals("") && !lnk.equals("-")) {
				// Custom entries take their label from the matching custom name column. The name
				// is URI-decoded and then rendered through Html.fromHtml so encoded characters and
				// entities show as text, and appending "" turns the Spanned result into a String.
				socialMediaType.add(Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("custom1_name")))) + "");
				socialLink.add(lnk);
			}
			lnk = c.getString(c.getColumnIndex("custom2_url"));
			if (!lnk.equals("") && !lnk.equals("-")) {
				socialMediaType.add(Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("custom2_name")))) + "");
				socialLink.add(lnk);
			}
			lnk = c.getString(c.getColumnIndex("custom3_url"));
			if (!lnk.equals("") && !lnk.equals("-")) {
				socialMediaType.add(Html.fromHtml(Uri.decode(c.getString(c.getColumnIndex("custom3_name")))) + "");
				socialLink.add(lnk);
			}
		}

		if (c != null)
			c.close();

		lstMainMenu = (ListView) findViewById(R.id.lstMainMenu);

		lstMainMenu.setAdapter(new MainMenuAdapter(socialMediaType));
		lstMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				try {
					String url = Uri.decode(socialLink.get(pos));
					if (!url.contains("http"))
						url = "http://" + url;

					Uri intentUri = Uri.parse(url);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(intentUri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// getCount reflects the adapter's label list, so an empty result swaps the list for the
		// no-social message.
		if (lstMainMenu.getCount() == 0) {
			lstMainMenu.setVisibility(View.GONE);
			findViewById(R.id.txtNoSocial).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		socialMediaType = null;
		lstMainMenu = null;
	}

	class MainMenuAdapter extends BaseAdapter {
		ArrayList<String> menu;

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
			return menu.get(position).hashCode();
		}

		/**
		 * Rows are recycled through convertView. The icon is chosen by comparing the label
		 * case-insensitively, so a custom entry named "twitter" also gets the Twitter icon, and
		 * any other label gets the generic icon.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_social, null);
			}
			String item = menu.get(position);
			if (item != null) {
				TextView txtMenuName = (TextView) view.findViewById(R.id.txtMenuName);
				if (txtMenuName != null)
					txtMenuName.setText(item);
				ImageView socialImg = (ImageView) view.findViewById(R.id.socialImg);
				if (item.equalsIgnoreCase("Facebook")) {
					socialImg.setImageResource(R.drawable.fb_btn);
				} else if (item.equalsIgnoreCase("Twitter")) {
					socialImg.setImageResource(R.drawable.tw_btn);
				} else if (item.equalsIgnoreCase("Linkedin")) {
					socialImg.setImageResource(R.drawable.linkedin_btn);
				} else if (item.equalsIgnoreCase("Youtube")) {
					socialImg.setImageResource(R.drawable.youtube_icn);
				} else {
					socialImg.setImageResource(R.drawable.social_othericon);
				}
			}

			return view;
		}
	}

}
