package mobi.melmebex.taxstrategies2013.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.Navigate;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.config.ConstantData;

/**
 * This Adapter helps to show the details like location, website in a listview
 * in Global details screen, each row consists of a title and its data
 */
public class DetailsAdapter extends ArrayAdapter<DetailsPage> {

	// makes a class member for Context and Arraylist
	Context mContext;
	/**
	 * This is the same list handed to the superclass, so getItem and getView read the rows the
	 * base adapter counts.
	 */
	ArrayList<DetailsPage> data;

	// constructor for the data members
	public DetailsAdapter(Context context, int layoutResourceId,
			ArrayList<DetailsPage> data) {

		// super class constructor
		super(context, layoutResourceId, data);

		// sets class member value to local parameter
		mContext = context;
		this.data = data;

	}

	/**
	 * Reads the shared list directly, so position must be below the list size.
	 */
	public DetailsPage getItem(int position) {

		// returns the object of category list
		return data.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Other reference variables
		View row = convertView;

		// if the view is null it is inflated using the row_details layout
		if (row == null) {

			// inflater instance
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// inflater inflates the R.layout.row_details view
			row = inflater.inflate(R.layout.row_details, null);
		}

		// gets the object from data in indexed position
		DetailsPage itemData = data.get(position);

		// textviews are found here
		final TextView txtTitle = (TextView) row
				.findViewById(R.id.txtDetailsTitle);
		final TextView txtDescr = (TextView) row
				.findViewById(R.id.txtDetailsData);

		// holder title gets the current details
		txtTitle.setText(Html.fromHtml(Uri.decode(itemData.getTitle())));
		txtDescr.setText(Html.fromHtml(ConstantData.replacesRectBrackets(Uri
				.decode(itemData.getData()))));

		// Only a row titled Web, in any letter case, with non-empty text gets a click handler. The
		// check runs on the decoded, HTML-rendered text.
		if (txtTitle.getText().toString().equalsIgnoreCase("Web")
				&& !txtDescr.getText().toString().equals("")) {

			txtDescr.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Any failure while opening the page is only printed, so a tap does not end
					// the list screen.
					try {

						String website = txtDescr.getText().toString().trim();

						if (!website.contains("http")
								&& website.startsWith("www")) {

							website = "http://" + website;
						}

						Intent intWebsite = new Intent(mContext,
								Navigate.class);
						// Navigate reads the address under the extra key url.
						intWebsite.putExtra("url", website);
						// mContext is the application context, which starts an Activity only in a new task.
						intWebsite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intWebsite);

					}

					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			txtDescr.setOnClickListener(null);
		}

		return row;
	}
}
