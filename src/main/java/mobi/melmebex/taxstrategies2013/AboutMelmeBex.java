/*
 * Activity showing three tabs of text (event, about us, app) in one shared TextView, with a header
 * image above them. Each tab button opens a DBImporter, reads one content key, closes it, converts
 * the bracket markup with ConstantData.replacesRectBrackets, and renders the result as HTML. The
 * handler then marks its own button as pressed and scrolls back to the top. The "whichTab" extra
 * picks the first tab by simulating a click, and setupHeader fills the image from the bundled
 * assets or, failing that, from ConstantData.DirectoryPath.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class AboutMelmeBex extends BaseActivity {
	private Button btnAboutUS=null;
	private Button btnAboutThisEvent=null;
	private Button btnAboutThisApp=null;
	private TextView txtAbout=null;
	private ImageView aboutImage=null;
	/**
	 * Shared by the three tab handlers; each one overwrites it, so it holds the text of the last
	 * tab loaded, or null.
	 */
	private String processedText=null;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aboutus);

        ImageView imv= (ImageView) findViewById(R.id.backButton);
        // A touch listener rather than a click listener, so the first touch event finishes the
        // activity; returning true consumes it.
        imv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
        
        //Home button returns to Home_Grid
        imv=(ImageView) findViewById(R.id.homeButton);
        imv.setVisibility(View.VISIBLE);
        imv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(),Home_Grid.class);
	    		// With CLEAR_TOP, if Home_Grid is already in the back stack, the activities above
	    		// it, this one included, are finished rather than stacking a second copy.
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	    		startActivity(intent);
							}
		});
        
        
        Button imvCustom= (Button) findViewById(R.id.customButton);
        imvCustom.setVisibility(View.GONE);
    	imv= (ImageView) findViewById(R.id.helpButton);
    	imv.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.helpButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp();				
			}
		});
        //set the Top bar title
        TextView tvTitle= (TextView) findViewById(R.id.topNavigation_txtViewName);
        tvTitle.setText("ABOUT");

        txtAbout=(TextView) findViewById(R.id.txtAboutMelmeBex);
        btnAboutUS=(Button)findViewById(R.id.btnAboutUs);
        btnAboutThisEvent=(Button)findViewById(R.id.btnAboutthisEvent);
        btnAboutThisApp=(Button)findViewById(R.id.btnAboutthisApp);
        aboutImage=(ImageView)findViewById(R.id.aboutUSImage);
		// Runs after aboutImage is looked up, since setupHeader writes the header bitmap into it.
		setupHeader();    
        
        btnAboutThisEvent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 try {
					DBImporter dImporter = new DBImporter(AboutMelmeBex.this);
					// open the db
					dImporter.open();
					// read the welcome text from db
					
					processedText = dImporter.getInfoContent("tb_welcome_content");
					// close the db
					dImporter.close();
					
					// replacesRectBrackets is only applied to non-null text.
					if (processedText != null) {
						processedText = ConstantData.replacesRectBrackets(processedText);
					}
					
				} catch (SQLException e) {
					e.printStackTrace();
					// Reset so a failed read shows the no-data message instead of the previous
					// tab's text.
					processedText = null;
				}
				// The three buttons form a left/mid/right strip, and only the selected tab gets
				// its pressed drawable.
				btnAboutThisEvent.setBackgroundResource(R.drawable.left_button_pressed);
				btnAboutUS.setBackgroundResource(R.drawable.mid_button_normal);
				btnAboutThisApp.setBackgroundResource(R.drawable.right_button_normal);
	      		if (processedText != null) {
	   			 // set the text to textview
	   			
	   				txtAbout.setText(Html.fromHtml(processedText.replace("\t", "")));
	   			} else {
	   				txtAbout.setText("No Data Avilable");
	   			}//end of else
	      		// scroll the scrollview back to the top
	      		((ScrollView)findViewById(R.id.about)).post(
	      				new Runnable() 
	      				{ 
	      					public void run()
	      					{ 
	      						((ScrollView)findViewById(R.id.about)).fullScroll(ScrollView.FOCUS_UP);
	      					} 
	      				}
	      				);
	   				
			}//end of onClick
		});
        
        btnAboutUS.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					DBImporter dImporter = new DBImporter(AboutMelmeBex.this);
					// open the db
					dImporter.open();
					// read about_us text from db
					 processedText = dImporter.getInfoContent("tb_aboutus");
					// close the db
					dImporter.close();
					
					
					if (processedText != null) {
						processedText = ConstantData.replacesRectBrackets(processedText);
						}
				} catch (Exception e) {
					e.printStackTrace();
					processedText = null;
				}
				btnAboutThisEvent.setBackgroundResource(R.drawable.left_button_normal);
				btnAboutUS.setBackgroundResource(R.drawable.mid_button_pressed);
				btnAboutThisApp.setBackgroundResource(R.drawable.right_button_normal);
				if (processedText != null) {
					 // set the text to textview		
						txtAbout.setText(Html.fromHtml(processedText.replace("\t", "")));
					} else {
						txtAbout.setText("No Data Avilable");
					}//end of else
	      			
	      		// scroll the scrollview back to the top
	      		((ScrollView)findViewById(R.id.about)).post(
	      				new Runnable() 
	      				{ 
	      					public void run()
	      					{ 
	      						((ScrollView)findViewById(R.id.about)).fullScroll(ScrollView.FOCUS_UP);
	      					} 
	      				}
		      			);
							
			}//end of onclick
		});
     
         
        btnAboutThisApp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				DBImporter dImporter = new DBImporter(AboutMelmeBex.this);
				// open the db
				try {
					// A failed open is only logged; getInfoContent is still called on the same
					// importer.
					dImporter.open();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				processedText = dImporter.getInfoContent("tb_about_app");
				dImporter.close();
				
				// Only non-null text replaces what is shown; otherwise the previous tab's text
				// stays until the check below.
				if (processedText != null) {
					processedText = ConstantData.replacesRectBrackets(processedText);
					txtAbout.setText(Html.fromHtml(processedText.replace("\t", "")));		
				}
				// only the app button is shown as pressed
					btnAboutThisEvent.setBackgroundResource(R.drawable.left_button_normal);
					btnAboutUS.setBackgroundResource(R.drawable.mid_button_normal);
				btnAboutThisApp.setBackgroundResource(R.drawable.right_button_pressed);
				
				
					// Null or whitespace-only content shows a placeholder; for example, text that
					// trims to "" overwrites whatever was set just above.
					if (processedText == null || processedText.trim().equals("")) {
						String text="Waiting for Data";
						txtAbout.setText(text);
					}
		      	
		      		// scroll the scrollview back to the top
		      		((ScrollView)findViewById(R.id.about)).post(
		      				new Runnable() 
		      				{ 
		      					public void run()
		      					{ 
		      						((ScrollView)findViewById(R.id.about)).fullScroll(ScrollView.FOCUS_UP);
		      					} 
		      				}
			      			);
			}//end of OnClick
		});
        
        //select the tab given by the "whichTab" extra
        try{
        	// A missing extras bundle or a missing key raises a NullPointerException, which lands
        	// in the catch below; "thisapp" opens the app tab and any other value opens the event
        	// tab.
        	if(this.getIntent().getExtras().getString("whichTab").equals("thisapp"))
        		btnAboutThisApp.performClick();
        	else
        		btnAboutThisEvent.performClick();
        }
        catch(Exception e)
        {
        	// Fallback when no tab was requested: the event tab.
        	btnAboutThisEvent.performClick();
        	}
        
    }

	@Override
	protected void onDestroy(){
		super.onDestroy();
		
	}
	
	/**
	 * The dialog is built with create() and then configured; both the OK button and a touch
	 * outside cancel it.
	 */
	private void showPopUp() {
		try {
			//show dialog
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
			alertDialog.setMessage(getString(R.string.tip_about_this_app));
			alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,final int which) {
					//close the alert		
					alertDialog.cancel();
				}
			} );
			
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the header image file name, passing ConstantData.isTablet to getEventHeader, then
	 * tries the app's assets first and the download directory second.
	 */
	private void setupHeader()
	{
		DBImporter db=new DBImporter(this);
			try {
				db.open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		
		String headerImg=db.getEventHeader(ConstantData.isTablet);
		db.close();
		// A null or empty name leaves aboutImage unchanged.
		if(headerImg!=null && !headerImg.equals("")){
			InputStream is = null;
			try 
			{
				is = this.getAssets().open(headerImg);
				
			} catch (IOException e1) {
				// not bundled in the assets, fall back to the download directory
			}
			
			if(is!=null)
			{
				BufferedInputStream bis=new BufferedInputStream(is);
				// BitmapFactory returns null when the stream cannot be decoded.
				Bitmap bitmap = BitmapFactory.decodeStream(bis);
				aboutImage.setImageBitmap(bitmap);
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
			{
				File folder = new File(ConstantData.DirectoryPath);
				// mkdirs creates the directory if it is absent; the file path is built by plain
				// concatenation, so DirectoryPath must end with a separator.
				folder.mkdirs();
				File file=new File(ConstantData.DirectoryPath + headerImg);
				if(file.exists())
				{
					Bitmap img = BitmapFactory.decodeFile(file.getAbsolutePath());
					// An undecodable file leaves the existing image in place.
					if(img!=null)
						aboutImage.setImageBitmap(img);
				}
			}
			
		}
	}
	
		
}
