/*
 * Shows a searchable list of FAQ questions read from the local database and opens a detail screen
 * for the tapped one. getFAQs is the one reload path: onCreate, the search key action, the clear
 * button and onActivityResult each call it. It opens DBImporter, runs the full or the filtered
 * query depending on whether the search box is empty, copies question_name and faq_id from each
 * row into FAQData, and installs a new MainMenuAdapter. That adapter's constructor is the only
 * place that sets the activity's menu field, so the click handler indexes the list of the last
 * adapter built.
 */
package mobi.melmebex.taxstrategies2013.conference;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.BaseActivity;
import mobi.melmebex.taxstrategies2013.FAQDetails;
import mobi.melmebex.taxstrategies2013.Home_Grid;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.FAQData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class FAQs extends BaseActivity {
	/**
	 * Set only by the MainMenuAdapter constructor; it is the list the current adapter displays.
	 */
	private ArrayList<FAQData> menu;
	ArrayList<FAQData> alFAQData;
	ListView lstMainMenu;
	private EditText edtExhibitorSearch;
	/**
	 * Scratch values for one click; they are filled, sent as extras and reset to null inside the
	 * item click handler.
	 */
	private String txtQuestion;
	private String txtID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.faq);
		TextView txtTitle = (TextView) findViewById(R.id.topNavigation_txtViewName);
		txtTitle.setText("FAQs");
		lstMainMenu = (ListView)findViewById(R.id.lstFAQs);
		edtExhibitorSearch = (EditText) findViewById(R.id.edtSearch);
	
		((ImageView) findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				finish();
				
				return true;
			}
		});
		((ImageView) findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home = new Intent(getApplicationContext(), Home_Grid.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
		});
		// Any editor action id is handled: the old list is cleared, the query reruns with the
		// current text, and the keyboard is hidden.
		edtExhibitorSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				alFAQData.clear();
				getFAQs();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				return true;
			}
		});
		((ImageView) findViewById(R.id.clearSearchButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtExhibitorSearch.setText("");
				getFAQs();
			}
		});
		lstMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int poisition, long id) {

				// Because menu is the current adapter's list, the position maps to the same
				// FAQData that row shows.
				FAQData item = menu.get(poisition);

				if (item != null) {
					txtQuestion = ConstantData.replacesRectBrackets(Uri.decode(item.getQuestion())).toString();
					// getFAQs builds FAQData from question_name and faq_id, so getAnswer here
					// returns the FAQ id, not answer text.
					txtID = ConstantData.replacesRectBrackets(Uri.decode(item.getAnswer())).toString();
				}
				Intent faqIntent = new Intent(FAQs.this, FAQDetails.class);
				// Html.fromHtml turns the tags produced by replacesRectBrackets into styled text,
				// and concatenating with "" flattens it back to plain text for the extra.
				faqIntent.putExtra("question", ""+Html.fromHtml(txtQuestion));
				faqIntent.putExtra("id", ""+txtID);
				startActivity(faqIntent);

				txtQuestion = null;
				txtID = null;
			}
		});
		getFAQs();
	}

	private void getFAQs() {
		DBImporter db = new DBImporter(getApplicationContext());
		try {
			db.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Cursor cursor;
		// An empty box selects the unfiltered query; any text goes to the two-argument overload
		// with 1 as its first argument.
		if(TextUtils.isEmpty(edtExhibitorSearch.getText().toString())){
			cursor = db.getFAQS();
		}
		else{
			cursor = db.getFAQS(1, edtExhibitorSearch.getText().toString());
		}
		db.close();
		alFAQData = new ArrayList<FAQData>();
		// The loop reads from the cursor's current position without moving first, so each getFAQS
		// result must already sit on its first row.
		while (!cursor.isAfterLast()) {
			FAQData faqData = new FAQData(cursor.getString(cursor.getColumnIndex("question_name")),cursor.getString(cursor.getColumnIndex("faq_id")));
			alFAQData.add(faqData);
			cursor.moveToNext();
		}
		cursor.close();
		lstMainMenu.setAdapter(new MainMenuAdapter(alFAQData));
		// With no rows, the list is hidden and the txtNoFAQ message is shown instead; otherwise
		// the reverse.
		if(lstMainMenu.getCount() == 0){
			lstMainMenu.setVisibility(View.GONE);
			findViewById(R.id.txtNoFAQ).setVisibility(View.VISIBLE);
		}else{
			lstMainMenu.setVisibility(View.VISIBLE);
			findViewById(R.id.txtNoFAQ).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alFAQData = null;
		lstMainMenu = null;
	}

	class MainMenuAdapter extends BaseAdapter {

		/**
		 * Stores the list in the outer activity's menu field rather than in the adapter, which the
		 * click handler depends on.
		 */
		public MainMenuAdapter(ArrayList<FAQData> menus) {
			menu = menus;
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

			// The row id is the FAQData hash code, not the position.
			return menu.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			// Recycled rows are reused, and a row is inflated only when none is supplied; the
			// question text is set either way.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row_faqs, null);
			}

			TextView txtQue = (TextView) view.findViewById(R.id.txtQue);
			// get the item for this position
			FAQData item = menu.get(position);
			if (item != null) {
				txtQue.setText(Html.fromHtml(Uri.decode(item.getQuestion())));

			}
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {

		// Reloads the list when any started activity returns, whatever the request or result code.
		getFAQs();
	
	}
}
