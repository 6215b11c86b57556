/*
 * Shows one news story from the extras NEWS puts on its intent: the headline and story as HTML,
 * the date as text, and, when an image name is present, the image fetched from the client's news
 * image folder.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;

public class NewsDetails extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqdetails);
		
		((TextView) findViewById(R.id.topNavigation_txtViewName)).setText("STORY");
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
		// getExtras() must be non-null, so this activity expects to be started with the extras
		// NEWS sends.
		String question	= getIntent().getExtras().getString("question");
		String answer	= getIntent().getExtras().getString("answer");
		String date		= getIntent().getExtras().getString("date");
		
		TextView txtQuestion= (TextView) findViewById(R.id.txtFAQQuestion);
		TextView txtAnswer = (TextView) findViewById(R.id.txtFAQAnswer);
		TextView txtDate = (TextView) findViewById(R.id.txtDate);
		txtDate.setVisibility(View.VISIBLE);
		
		txtQuestion.setText(Html.fromHtml(question));
		// Tabs and the literal four-character text backslash-r-backslash-n are stripped before
		// HTML parsing; Linkify then turns web addresses, emails, phone numbers and map addresses
		// in the story into links.
		txtAnswer.setText(Html.fromHtml(answer.replace("\t", "").replace("\\r\\n", "")));
		Linkify.addLinks(txtAnswer, Linkify.ALL);
		txtDate.setText(date);
		
		ImageView imgView	= (ImageView)findViewById(R.id.newsimage);
		
		String imgName 	= getIntent().getExtras().getString("image");
		// A null or empty name leaves the image view as the layout set it; otherwise the URL is
		// built as clientURL + "images/news/" + name, so "a.jpg" is fetched from clientURL +
		// "images/news/a.jpg".
		if(imgName != null && !imgName.equals("")){
			imgView.setVisibility(View.VISIBLE);
			final ImageDownloader imageDownloader = new ImageDownloader();
			imageDownloader.download(ConstantData.clientURL+"images/news/"+imgName, imgView, imgName);
		}
		
	}

}
