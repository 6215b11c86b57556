/*
 * Shows one FAQ entry. The question text comes from the launching intent, and the answer is read
 * from the local database by the intent's "id". The answer is then URL-decoded, passed through
 * ConstantData.replacesRectBrackets and rendered as HTML with its links made clickable. The back
 * image closes the screen, and the home image returns to Home_Grid.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class FAQDetails extends BaseActivity {

	private TextView txtQuestion;
	private TextView txtAnswer = null;
	private String question;
	private String answer;
	private String id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqdetails);
		((TextView) findViewById(R.id.topNavigation_txtViewName))
				.setText("ANSWER");

		((ImageView) findViewById(R.id.backButton))
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true handles the first touch event, so the screen closes as
						// soon as the finger goes down, before any tap completes.
						finish();
						return true;
					}
				});

		((ImageView) findViewById(R.id.homeButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent home = new Intent(getApplicationContext(),
								Home_Grid.class);
						// If Home_Grid is already in the back stack, the activities above it are
						// removed instead of a second copy being stacked on top.
						home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(home);
					}
				});

		question = getIntent().getExtras().getString("question");
		id = getIntent().getExtras().getString("id");

		DBImporter db = new DBImporter(this);
		try {
			db.open();

		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// The answer column is read from the cursor's current row; no move call is made on the
		// cursor here.
		Cursor c = db.getFAQS(id);
		answer = ConstantData.replacesRectBrackets(Uri.decode(c.getString(c
				.getColumnIndex("question_answer"))));
		c.close();
		db.close();

		txtQuestion = (TextView) findViewById(R.id.txtFAQQuestion);
		txtAnswer = (TextView) findViewById(R.id.txtFAQAnswer);

		txtQuestion.setText(question);
		// Tab characters are removed before HTML parsing. Linkify.ALL then turns web addresses,
		// email addresses, phone numbers and map addresses into links.
		txtAnswer.setText(Html.fromHtml(answer.replace("\t", "")));
		Linkify.addLinks(txtAnswer, Linkify.ALL);

		// The strings are already held by the TextViews, so the fields are cleared.
		question = null;
		answer = null;
	}

}
