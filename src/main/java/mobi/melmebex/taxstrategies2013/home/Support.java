/*
 * Shows a three-tab help screen with Support, Feedback and Learn More tabs. Each tab is a button,
 * and a single TextView holds HTML text converted with Html.fromHtml and then linkified. The
 * selected tab's button gets its "pressed" drawable and the other two get their "normal"
 * drawables. The header label and body text change to match the tab. The starting tab depends on
 * the "imgPowered" intent extra. Each touch listener redraws the full state for its own tab.
 */
package mobi.melmebex.taxstrategies2013.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.melmebex.taxstrategies2013.BaseActivity;
import mobi.melmebex.taxstrategies2013.Home_Grid;
import mobi.melmebex.taxstrategies2013.R;

public class Support extends BaseActivity {		
		
		/**
		 * Kept as fields so every tab listener can reset the backgrounds of all three buttons.
		 */
		private Button btnSupport = null;
		private Button btnFeedback = null;
		private Button btnLearnMore = null;
		private TextView txtDeatails = null;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);			
			// Must come before setContentView, because Android throws if a window feature is
			// requested after content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.feedback);
			//Get Refenece to back button image
			ImageView imgBack = (ImageView) findViewById(R.id.backButton);
			// Any touch event, including the first ACTION_DOWN, finishes the activity at once.
			imgBack.setOnTouchListener(new android.view.View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					finish();
					return true;
				}
			});	
			//Get Reference to Home button
			findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
			ImageView imgHome = (ImageView) findViewById(R.id.homeButton);
			imgHome.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View arg0) {
					Intent home = new Intent(getApplicationContext(),Home_Grid.class);
					home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
				}
			});
			 
			Button btn = (Button) findViewById(R.id.customButton);
			btn.setVisibility(View.GONE);
			// The extra may be missing, which gives null; "true".equals(null) is false, so the
			// screen then opens on the Support tab.
			String imgPoweredBy = getIntent().getStringExtra("imgPowered");
			btnSupport = (Button) findViewById(R.id.supportButton);
			btnFeedback =(Button) findViewById(R.id.feedbackButton);
			btnLearnMore = (Button) findViewById(R.id.learnmoreButton);
			txtDeatails = (TextView) findViewById(R.id.txtSupport);
			
			// Only the exact string "true" opens on Learn More; for example "TRUE" or "yes" falls
			// to the Support branch.
			if("true".equals(imgPoweredBy)){
				// Learn More starting state; it repeats the btnLearnMore listener below, so the
				// two must be changed together.
				btnSupport.setBackgroundResource(R.drawable.left_button_normal);
				btnFeedback.setBackgroundResource(R.drawable.mid_button_normal);
				btnLearnMore.setBackgroundResource(R.drawable.right_button_pressed);
				TextView lblSubNavigation = (TextView) findViewById(R.id.topNavigation_txtViewName);
				lblSubNavigation.setText("LEARN MORE");
				txtDeatails.setText(Html.fromHtml("To learn more about our Voyagely Mobile & Print solutions, please visit us at <a href=\"www.voyagely.example\" style=\"color: #5C2946;\">www.voyagely.example</a>, or email us at <a href=\"info@voyagely.example\" style=\"color: #5C2946;\">info@voyagely.example</a> and let us know how we can help.<br><br>We look forward to hearing from you and a Voyagely Mobile Team Member will promptly reply.<br><br><b>The Voyagely Mobile Team</b>"));
				//Automatically links all the Phone, Web and  Email links. 
				Linkify.addLinks(txtDeatails, Linkify.ALL);
				
				
			}else{
				// Support starting state; it repeats the btnSupport listener below.
				btnSupport.setBackgroundResource(R.drawable.left_button_pressed);
				btnFeedback.setBackgroundResource(R.drawable.mid_button_normal);
				btnLearnMore.setBackgroundResource(R.drawable.right_button_normal);
				TextView lblSubNavigation = (TextView) findViewById(R.id.topNavigation_txtViewName);
				lblSubNavigation.setText("SUPPORT");
				txtDeatails.setText(Html.fromHtml("This Voyagely EventMobile app is provided at no charge by HSO and was designed and developed by Voyagely, Inc.<br><br>If you have any questions, or need any support, please email support.contact@hostorg.example. Please provide as much detail as you can about your issue and we will reply promptly."));
				//Automatically links the Email links. 
				Linkify.addLinks(txtDeatails, Linkify.EMAIL_ADDRESSES);
			}			
			// Returning true consumes the event, so the whole block runs again on every event of a
			// gesture (down, each move, up), and the button's own click handling never sees the
			// touch.
			btnSupport.setOnTouchListener(new View.OnTouchListener(){				
				public boolean onTouch(View v, MotionEvent event) {
					// Every tab sets all three backgrounds, so whichever tab was pressed before
					// goes back to normal.
					btnSupport.setBackgroundResource(R.drawable.left_button_pressed);
					btnFeedback.setBackgroundResource(R.drawable.mid_button_normal);
					btnLearnMore.setBackgroundResource(R.drawable.right_button_normal);
					// The header view is looked up again on each touch rather than kept in a
					// field.
					TextView lblSubNavigation = (TextView) findViewById(R.id.topNavigation_txtViewName);
					lblSubNavigation.setText("SUPPORT");
					txtDeatails.setText(Html.fromHtml("This Voyagely EventMobile app is provided at no charge by HSO and was designed and developed by Voyagely, Inc.<br><br>If you have any questions, or need any support, please email support.contact@hostorg.example. Please provide as much detail as you can about your issue and we will reply promptly."));
					//Automatically links the Email links. 
					Linkify.addLinks(txtDeatails, Linkify.EMAIL_ADDRESSES);
					return true;
				}
			});
			// Feedback tab: only the middle button shows pressed, and its text links only email
			// addresses.
			btnFeedback.setOnTouchListener(new View.OnTouchListener(){				
				public boolean onTouch(View v, MotionEvent event) {
					btnSupport.setBackgroundResource(R.drawable.left_button_normal);
					btnFeedback.setBackgroundResource(R.drawable.mid_button_pressed);
					btnLearnMore.setBackgroundResource(R.drawable.right_button_normal);
					TextView lblSubNavigation = (TextView) findViewById(R.id.topNavigation_txtViewName);
					lblSubNavigation.setText("FEEDBACK");
					txtDeatails.setText(Html.fromHtml("We've built our business by listening to our customers' feedback, and we would love to hear your comments and any suggestions you may have for improvement of our apps.<br><br>Please email your feedback to us at <a href=\"feedback@voyagely.example\" style=\"color: #5C2946;\">feedback@voyagely.example</a>. We look forward to hearing from you.<br><br><b>The Voyagely Mobile Team</b>"));
					//Automatically links the Email links. 
					Linkify.addLinks(txtDeatails, Linkify.EMAIL_ADDRESSES);
					return true;
				}
			});
			// Learn More tab: same state as the starting branch taken when imgPowered is "true",
			// including Linkify.ALL rather than email-only linking.
			btnLearnMore.setOnTouchListener(new View.OnTouchListener(){				
				public boolean onTouch(View v, MotionEvent event) {
					btnSupport.setBackgroundResource(R.drawable.left_button_normal);      
					btnFeedback.setBackgroundResource(R.drawable.mid_button_normal);
					btnLearnMore.setBackgroundResource(R.drawable.right_button_pressed);
					TextView lblSubNavigation = (TextView) findViewById(R.id.topNavigation_txtViewName);
					lblSubNavigation.setText("LEARN MORE");					
					// The anchor tags are turned into link spans by Html.fromHtml before Linkify
					// runs on the displayed text.
					txtDeatails.setText(Html.fromHtml("To learn more about our Voyagely Mobile & Print solutions, please visit us at <a href=\"www.voyagely.example\" style=\"color: #5C2946;\">www.voyagely.example</a>, or email us at <a href=\"info@voyagely.example\" style=\"color: #5C2946;\">info@voyagely.example</a> and let us know how we can help.<br><br>We look forward to hearing from you and a Voyagely Mobile Team Member will promptly reply.<br><br><b>The Voyagely Mobile Team</b>"));
					//Automatically links all the Phone, Web and  Email links. 
					Linkify.addLinks(txtDeatails, Linkify.ALL);
					return true;
				}
			});
		}
	}
