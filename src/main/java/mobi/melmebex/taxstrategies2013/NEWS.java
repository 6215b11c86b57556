/*
 * Loads news rows from the local database into NEWSData objects, lists each headline with its
 * date, and opens NewsDetails for a tapped row. The cursor is drained into alNEWSData once in
 * onCreate. MainMenuAdapter's constructor stores that list in the outer field menu, which both the
 * adapter and the item click listener read, so the adapter has to be set before a click can be
 * handled. An empty list swaps the ListView for a "There are no news." message.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.NEWSData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class NEWS extends BaseActivity { 	
	 
	/**
	 * Rows read from the news cursor in onCreate; the same list becomes menu through the adapter
	 * constructor.
	 */
	ArrayList<NEWSData> alNEWSData;
	
	ListView lstMainMenu;
	
	private ArrayList<NEWSData> menu;

	/**
	 * Scratch values for the clicked row; question and answer are cleared after each launch, but
	 * image and date keep their last values.
	 */
	private String txtQuestion, txtAnswer, txtImage, txtDate;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.faq);
		
		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("SHOW DAILY");
		
		 
		findViewById(R.id.include2).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finishes on the first touch event it receives, normally ACTION_DOWN, and returns
				// true so the touch is consumed.
				finish();
				return true;
			}
		});
		((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
			    // CLEAR_TOP removes the activities above an existing Home_Grid in the task rather
			    // than stacking another one on top.
			    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});
		setTitle("NEWS");
		
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Cursor c = db.getNEWS();
		db.close();
		alNEWSData = new ArrayList<NEWSData>();
		// Each row becomes one NEWSData in cursor order, read from the cursor's current position
		// until it moves past the last row.
		while(!c.isAfterLast()){
			alNEWSData.add(new NEWSData(c.getString(c.getColumnIndex("headlines")), c.getString(c.getColumnIndex("story")), 
					c.getString(c.getColumnIndex("story_image")), c.getString(c.getColumnIndex("newsDate"))));
		
			c.moveToNext();
		}
		c.close();
		lstMainMenu = (ListView) findViewById(R.id.lstFAQs);		
		lstMainMenu.setAdapter(new MainMenuAdapter(alNEWSData));

		/**
		 * Set Listener on Each List Item
		 */
		lstMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int poisition, final long id) {
				// Get Data from List Item based on position and store in variable again
				NEWSData item = menu.get(poisition);
				// menu is the list given to the adapter, so the position maps straight to the row
				// shown; a null entry leaves the fields holding whatever they had before.
				if (item != null) {
					
					// Headline and story are URL-decoded and passed through replacesRectBrackets
					// before being sent; NewsDetails renders them as HTML.
					txtQuestion = ConstantData.replacesRectBrackets(Uri.decode(item.getQuestion())).toString();
					txtAnswer 	= ConstantData.replacesRectBrackets(Uri.decode(item.getAnswer()));
					txtImage	= item.getImage();
					txtDate		= item.getDate();
				}
				/**
				 * Send Data to News Details Activity
				 */
				Intent intent = new Intent(NEWS.this, NewsDetails.class);
				intent.putExtra("question", txtQuestion);
				intent.putExtra("answer", txtAnswer);
				intent.putExtra("image", txtImage);
				intent.putExtra("date", txtDate);

				startActivity(intent);

				txtQuestion = null;
				txtAnswer = null;
			}
		});
		
		// The count comes from the adapter, that is menu.size(), so zero rows hides the list and
		// shows the txtNoFAQ text instead.
		if (lstMainMenu.getCount() == 0) {
			lstMainMenu.setVisibility(View.GONE);
			findViewById(R.id.txtNoFAQ).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtNoFAQ)).setText("There are no news.");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		alNEWSData	= null;
		lstMainMenu	= null;
	}
	
	/**
	 * @category Adapter to Set Values in List View
	 */
	class MainMenuAdapter extends BaseAdapter {

		public MainMenuAdapter(ArrayList<NEWSData> menus) {
			
			menu = menus;
		}

		/**
		 * @category Method to return count of items in list
		 */
		@Override
		public int getCount() {
			
			return menu.size();
		}

		/**
		 * @category Method to return object of list item
		 */
		@Override
		public Object getItem(int position) {
			
			return menu.get(position);
		}

		/**
		 * @category Method to return item id of list item
		 */
		@Override
		public long getItemId(int position) {
			
			// The id is the item's hash rather than its position, so it need not be unique or
			// ordered.
			return menu.get(position).hashCode();
		}

		/**
		 * @category Method to set View of particular list item
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			
			// A recycled row supplied by the ListView is reused; only when none is given is a new
			// row inflated, without a parent.
			if (view == null) {
				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_faqs, null);
			}

			TextView txtQue		= (TextView) view.findViewById(R.id.txtQue);
			TextView txtDate	= (TextView) view.findViewById(R.id.txtDate);
			txtDate.setVisibility(View.VISIBLE);
			
			NEWSData item = menu.get(position);
			if (item != null) {
				// The headline is URL-decoded and then rendered as HTML; the date is shown as
				// stored.
				txtQue.setText(Html.fromHtml(Uri.decode(item.getQuestion())));
				txtDate.setText(item.getDate());
			}
			return view;
		}
	}
}
