/*
 * Shows the current attendee's profile from the local database row for ConstantData.attendee_id.
 * Each column is passed through Uri.decode, and most are rendered as HTML into the my_profile
 * layout. The phone, Twitter and website fields become tappable and open a call dialog or a
 * browser view. Industry rows appear only when matchmaking is on: up to three rows from the
 * industries table are paired with the attendee's "[id]:value" strings. When no QR code is stored,
 * a button runs generateQR on a worker thread, which posts to the server and saves a returned
 * code, and mHandler carries the outcome back to the UI thread.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class ViewProfile extends BaseActivity {
	/**
	 * Created on the UI thread in onCreate, so runnables posted from the QR worker thread run on
	 * the main thread, where dialogs and views may be touched.
	 */
	private Handler mHandler;
	/**
	 * industryID1 to industryID3 hold the industry_id of the first three industry rows. qrcode
	 * starts as "", then holds the stored code or, after generation, the raw server reply, which
	 * the My QR button reads at click time.
	 */
	private String industryID1,industryID2,industryID3,qrcode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);
		
		mHandler = new Handler();
		 ((ImageView)findViewById(R.id.helpButton)).setVisibility(View.VISIBLE);
	       ((ImageView)findViewById(R.id.helpButton)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopUp();
				}
			});
		((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("MyPROFILE");
		((ImageView)findViewById(R.id.backButton)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event, including the first ACTION_DOWN, finishes the activity, and
				// returning true consumes it.
				finish();
				return true;
			}
		});
		((ImageView)findViewById(R.id.homeButton)).setVisibility(View.GONE);
		((Button)findViewById(R.id.customButton)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.customButton)).setText("Edit");
		((Button)findViewById(R.id.customButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Editing needs a connection; when one exists this screen is finished, so the edit
				// screen takes its place instead of stacking above it.
				if(ConstantData.checkConnection(ViewProfile.this)){
					startActivity(new Intent(ViewProfile.this,EditProfile.class));
					finish();
				}else{
					Toast.makeText(ViewProfile.this, "Internet connection is required to edit profile.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//------------------------------- Importing Attendee Data from Cursor ------------------------------//
		DBImporter db = new DBImporter(ViewProfile.this);
    	
    	// If open throws SQLException the error is only printed, and the query below still runs on
    	// the same DBImporter.
    	try {
         db.open();
     } catch (SQLException e) {
         e.printStackTrace();
     }
		
		Cursor c = db.getAttendeesDetails(ConstantData.attendee_id);
		// Only the first row is used. A null or empty cursor shows a toast and leaves every field
		// as the layout defines it.
		if(c!=null && c.getCount()>0){
				c.moveToFirst();
				
				// Uri.decode turns percent-escapes such as %20 into characters before the value is
				// displayed.
				String fname 		= Uri.decode(c.getString(c.getColumnIndex("first_name")));
				String lname 		= Uri.decode(c.getString(c.getColumnIndex("last_name")));
				String email 		= Uri.decode(c.getString(c.getColumnIndex("email")));
				String oranization 	= Uri.decode(c.getString(c.getColumnIndex("company_name")));
				String position 	= Uri.decode(c.getString(c.getColumnIndex("title")));
				String phone 		= Uri.decode(c.getString(c.getColumnIndex("phone")));
				
				String officePhone  = Uri.decode(c.getString(c.getColumnIndex("office_phone")));
				String otherPhone	= Uri.decode(c.getString(c.getColumnIndex("other_phone")));
				// twitter and website are final because the click listeners below capture them and
				// read them long after onCreate returns.
				final String twitter 		= Uri.decode(c.getString(c.getColumnIndex("attendee_twitter_handle")));
				final String website 		= Uri.decode(c.getString(c.getColumnIndex("website")));
				String city 		= Uri.decode(c.getString(c.getColumnIndex("city")));
				String state 		= Uri.decode(c.getString(c.getColumnIndex("state")));
				String country 		= Uri.decode(c.getString(c.getColumnIndex("country")));
				String zip 			= Uri.decode(c.getString(c.getColumnIndex("zip")));
				// Bio and interests also pass through ConstantData.replacesRectBrackets after
				// decoding, before HTML rendering.
				String bio 			= ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("attendee_bio"))));
				String otherInterest= ConstantData.replacesRectBrackets(Uri.decode(c.getString(c.getColumnIndex("interests"))));
				String add1 			= Uri.decode(c.getString(c.getColumnIndex("address_1")));
				String add2 			= Uri.decode(c.getString(c.getColumnIndex("address_2")));
				
				((TextView)findViewById(R.id.txtName)).setText(Html.fromHtml(fname + " " + lname));
				((TextView)findViewById(R.id.txtEmail)).setText(Html.fromHtml(email));
				((TextView)findViewById(R.id.txtOrg)).setText(Html.fromHtml(oranization));
				((TextView)findViewById(R.id.txtPosition)).setText(Html.fromHtml(position));
				((TextView)findViewById(R.id.txtMobillePhone)).setText(Html.fromHtml(phone));
				
				/**************** Office Phone Number *********/
				((TextView)findViewById(R.id.txtOfficePhone)).setText(Html.fromHtml(officePhone));
				// setCallDialog adds a listener only for a non-empty number, so an empty office
				// phone stays inert.
				setCallDialog(officePhone,findViewById(R.id.txtOfficePhone));
				
				/**************** Other Phone Number *********/
				((TextView)findViewById(R.id.txtOtherPhone)).setText(Html.fromHtml(otherPhone));
				setCallDialog(otherPhone,findViewById(R.id.txtOtherPhone));
				
				/**************** Twitter Handle *********/
				((TextView)findViewById(R.id.txtTwitter)).setText(Html.fromHtml(twitter));
				findViewById(R.id.txtTwitter).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty handle makes the tap do nothing.
						if(!twitter.equals("")){
						try {
							String txtTwit = twitter;
							if(!txtTwit.contains("twitter.com")){
								if(txtTwit.contains("http://")){
									txtTwit = txtTwit.replace("http://", "");
								}
								if(txtTwit.contains("#")){
									txtTwit = "http://mobile.twitter.com/#!/search/" + txtTwit.replace("#", "");
								}
								else if(txtTwit.contains("%23")){
									txtTwit = "http://mobile.twitter.com/#!/search/" + txtTwit.replace("%23", "");
								}
								else{
									txtTwit = "http://mobile.twitter.com/" + txtTwit;
								}
							}
							// Any string that already contains "http" anywhere is left as it is.
							if(!txtTwit.contains("http")){
								txtTwit = "http://" + txtTwit;
							}
							// A failure here, such as no activity able to handle the VIEW intent,
							// lands in the catch and shows the toast.
							Uri uri = Uri.parse(txtTwit);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(ViewProfile.this, "Invalid URL.", Toast.LENGTH_LONG).show();
						}
						}
					}
				});
				
				/**************** Website Address *********/
				((TextView)findViewById(R.id.txtWebsite)).setText(Html.fromHtml(website));
				findViewById(R.id.txtWebsite).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!website.equals("")){
						try {
							String webURL = website;
							if(!webURL.startsWith("http"))
							{
								webURL="http://"+webURL;
							}
							Uri uri = Uri.parse(webURL);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(ViewProfile.this, "Invalid URL.", Toast.LENGTH_LONG).show();
						}
						}
					}
				});
				
				
				/**************** City *********/
				((TextView)findViewById(R.id.txtCity)).setText(Html.fromHtml(city));
				
				/**************** State *********/
				((TextView)findViewById(R.id.txtState)).setText(Html.fromHtml(state));
				
				/**************** Country *********/
				((TextView)findViewById(R.id.txtCountry)).setText(Html.fromHtml(country));
				
				/**************** Zip Code *********/
				((TextView)findViewById(R.id.txtZip)).setText(Html.fromHtml(zip));
				
				/**************** Bio *********/
				((TextView)findViewById(R.id.txtBio)).setText(Html.fromHtml(bio));
				
				/**************** Other Interest *********/
				((TextView)findViewById(R.id.txtOtherInterest)).setText(Html.fromHtml(otherInterest));
				
				/**************** Address 1 *********/
				((TextView)findViewById(R.id.txtAdd1)).setText(add1);
				
				/**************** Address 2 *********/
				((TextView)findViewById(R.id.txtAdd2)).setText(add2);
				
		  		// When matchmaking is off, all three industry rows are hidden and the industry
		  		// columns are never read.
		  		if(ConstantData.hasMatchmaking){ //matchmaking is allowed or not
		  			String industry1 	= Uri.decode(c.getString(c.getColumnIndex("industry1")));
					String industry2 	= Uri.decode(c.getString(c.getColumnIndex("industry2")));
					String industry3 	= Uri.decode(c.getString(c.getColumnIndex("industry3")));
					
					// Rows are taken in cursor order to fill slots 1 to 3; rows beyond the third
					// are ignored.
					Cursor c_industry = db.getIndustries();
					if(c_industry!=null){
						if(c_industry.getCount()>0){
							if(c_industry.moveToFirst()){
								// The slot is made visible and labelled with the decoded fieldName
								// of this row.
								industryID1 = c_industry.getString(c_industry.getColumnIndex("industry_id"));
								findViewById(R.id.industry1).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.txtIndustry1)).setText(Uri.decode(c_industry.getString(c_industry.getColumnIndex("fieldName"))));
								// The attendee's three industry strings are matched by their
								// "[id]:" prefix, and the text after the first ":" is shown.
								// For example, "[3]:Retail" with id "3" shows "Retail"; id "1"
								// does not match "[12]:Retail".
								if(industry1.startsWith("[" + industryID1 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal1)).setText(industry1.substring(industry1.indexOf(":")+1));
								}else if(industry2.startsWith("[" + industryID1 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal1)).setText(industry2.substring(industry2.indexOf(":")+1));
								}else if(industry3.startsWith("[" + industryID1 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal1)).setText(industry3.substring(industry3.indexOf(":")+1));
								}else{
									((TextView)findViewById(R.id.txtIndustryVal1)).setText("");
								}
							}
							// Same matching as slot 1, against the second row's id; when only one
							// row exists moveToNext returns false and this slot keeps its layout
							// visibility.
							if(c_industry.moveToNext()){
								industryID2 = c_industry.getString(c_industry.getColumnIndex("industry_id"));
								findViewById(R.id.industry2).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.txtIndustry2)).setText(Uri.decode(c_industry.getString(c_industry.getColumnIndex("fieldName"))));
								// The first of industry1, industry2 and industry3 whose prefix
								// matches wins; with no match the value is blank.
								if(industry1.startsWith("[" + industryID2 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal2)).setText(industry1.substring(industry1.indexOf(":")+1));
								}else if(industry2.startsWith("[" + industryID2 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal2)).setText(industry2.substring(industry2.indexOf(":")+1));
								}else if(industry3.startsWith("[" + industryID2 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal2)).setText(industry3.substring(industry3.indexOf(":")+1));
								}else{
									((TextView)findViewById(R.id.txtIndustryVal2)).setText("");
								}
							}
							// Third slot, filled the same way only when a third row exists.
							if(c_industry.moveToNext()){
								industryID3 = c_industry.getString(c_industry.getColumnIndex("industry_id"));
								findViewById(R.id.industry3).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.txtIndustry3)).setText(Uri.decode(c_industry.getString(c_industry.getColumnIndex("fieldName"))));
								if(industry1.startsWith("[" + industryID3 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal3)).setText(industry1.substring(industry1.indexOf(":")+1));
								}else if(industry2.startsWith("[" + industryID3 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal3)).setText(industry2.substring(industry2.indexOf(":")+1));
								}else if(industry3.startsWith("[" + industryID3 + "]:")){
									((TextView)findViewById(R.id.txtIndustryVal3)).setText(industry3.substring(industry3.indexOf(":")+1));
								}else{
									((TextView)findViewById(R.id.txtIndustryVal3)).setText("");
								}
							}
						}
					}
					// Closed here whether or not any rows were read; the attendee cursor c stays
					// open until the QR and photo setup below is done.
					if(c_industry!=null){
						c_industry.close();
					}
		  		}else{
		  			findViewById(R.id.industry1).setVisibility(View.GONE);
		  			findViewById(R.id.industry2).setVisibility(View.GONE);
		  			findViewById(R.id.industry3).setVisibility(View.GONE);
		  		}
				
				
				
				/************************************ Generate QR-Code Button **********************************************/
				qrcode	= c.getString(c.getColumnIndex("qrcode"));
				final String photo	= c.getString(c.getColumnIndex("photo_name"));
				// An empty stored qrcode shows the generate button; any other stored value shows
				// only My QR.
				if(qrcode.equals("")){
					findViewById(R.id.btnGenerateQR).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.btnGenerateQR)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Shown on the UI thread before the worker starts, and dismissed in the
						// posted runnable whatever the outcome.
						final ProgressDialog dialog = ProgressDialog.show(ViewProfile.this, "Please wait...", "Generating QR code");
						Thread checkUpdate = new Thread() {
				            public void run() {
				            	// generateQR does blocking network I/O, so it runs here; the field
				            	// it writes is then read inside the posted runnable.
				            	qrcode = generateQR();
				            	mHandler.post(new Runnable() {
				            	
				            		@Override
				            		public void run() {
				            			dialog.dismiss();
					            		// null, which generateQR returns when the request fails,
					            		// or "0" means a generic error, and "2" asks for email
					            		// verification. Any other reply is treated as the code:
					            		// the buttons swap and MyQRCode opens with it.
					            		if(qrcode == null || qrcode.equals("0")){
					            			Toast.makeText(getApplicationContext(), "There was some error in Generating QR Code.", Toast.LENGTH_LONG).show();
					            		}
					            		else if(qrcode.equals("2")){
					            			Toast.makeText(getApplicationContext(), "Kindly verify your email address first in order to use this feature." , Toast.LENGTH_LONG).show();
					            		}
					            		else{
					            			findViewById(R.id.btnGenerateQR).setVisibility(View.GONE);
					            			findViewById(R.id.btnMyQR).setVisibility(View.VISIBLE);
					            			// Same extras as the My QR button sends, with the
					            			// freshly returned code.
					            			Intent i = new Intent(ViewProfile.this,MyQRCode.class);
											i.putExtra("qr", qrcode);
											i.putExtra("name", fname+" "+lname);
											i.putExtra("email", email);
											i.putExtra("phone", phone);
											i.putExtra("photo", photo);
											startActivity(i);
					            		}
				            		}
				            	});
				            }
				        };
				        checkUpdate.start();
					}
				});
				}else{
					findViewById(R.id.btnMyQR).setVisibility(View.VISIBLE);
				}
				
				((Button)findViewById(R.id.btnMyQR)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(ViewProfile.this,MyQRCode.class);
						i.putExtra("qr", qrcode);
						i.putExtra("name", fname+" "+lname);
						i.putExtra("email", email);
						i.putExtra("phone", phone);
						i.putExtra("photo", photo);
						startActivity(i);
					}
				});
				
				//Fetching attendee image
				if(!photo.equals("")){
					if(ConstantData.checkConnection(ViewProfile.this)){
						// Example: photo "a.jpg" yields clientURL +
						// "/images/attendee_photo/a.jpg".
						String imageUrl = ConstantData.clientURL+"/images/attendee_photo/"+photo;
						//----------  Download Image from the URL  ---------------------------
						ImageView attendeeImg = (ImageView) findViewById(R.id.attendeeImg);
				        ImageDownloader downloader = new ImageDownloader();
				        downloader.download(imageUrl, attendeeImg);
					}
				}
		}
		else
		{
			Toast.makeText(ViewProfile.this, "No Attendee data found.", Toast.LENGTH_LONG).show();
		}
		
		/****************************** CLOSING CONNECTIONS *****************************************************/
		if(c!=null){
			c.close();
		}
		// Closed before any listener can run, which is why generateQR opens its own DBImporter to
		// store a new code.
		db.close();
		
		//View Full Profile Button
				((Button)findViewById(R.id.btnViewFullProfile)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each toggle button hides itself and shows the other, while the
						// full-profile layout follows the expanded state.
						findViewById(R.id.btnViewLessProfile).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutFullProfile).setVisibility(View.VISIBLE);
						findViewById(R.id.btnViewFullProfile).setVisibility(View.GONE);
					}
				});
		//View Less Profile Button
				((Button)findViewById(R.id.btnViewLessProfile)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						findViewById(R.id.btnViewLessProfile).setVisibility(View.GONE);
						findViewById(R.id.layoutFullProfile).setVisibility(View.GONE);
						findViewById(R.id.btnViewFullProfile).setVisibility(View.VISIBLE);
					}
				});
	}
	
	/**
	 * Builds the tips dialog from the tip_profile string. OK or a touch outside cancels it, and
	 * any exception is only printed.
	 */
	private void showPopUp() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Tips");
	    	alertDialog.setMessage(getString(R.string.tip_profile));
	    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
			});
	    	alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives v a tap handler that offers to call phone. A null or empty number leaves v without a
	 * listener.
	 */
	private void setCallDialog(String phone,View v){
		if(phone!=null && !phone.equals("")){
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View vv) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ViewProfile.this);
					builder.setMessage(phone);
					builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(dialog!=null){
								// ACTION_CALL places the call directly, without opening the
								// dialer, and Android requires the CALL_PHONE permission for it.
								Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
								startActivity(callIntent);
								dialog.cancel();
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(dialog!=null){
								dialog.cancel();
							}
						}
					});
					
					
					AlertDialog dialog = builder.create();
					// Requested before show(), so the dialog appears with no title bar and only
					// the number as its message.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}
			});
		}
	}
	/**
	 * Sends a bodyless POST with attendee_id and website_id as query parameters, reads the whole
	 * reply as a string and saves it as the attendee's qrcode unless it is "0" or "2". Returns the
	 * reply, or null if anything fails before it is read.
	 */
	private String generateQR() {
		String server_response=null;
		try
		{	
			//Instantiate an HttpClient
	    	HttpClient httpclient;
	    	
	    	// The same 10000 ms limit applies to both connecting and waiting for data on the
	    	// socket.
	    	int TIMEOUT_MILLISEC = 10000;  // = 10 seconds
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
			httpclient = new DefaultHttpClient(httpParams);
			
			
	    	String url=ConstantData.url+"generate_qrcode.php?attendee_id="+ConstantData.attendee_id+"&website_id="+ConstantData.website_id;
	    	
	    	HttpPost request = new HttpPost(url);
	    	
	    	//Execute the POST request
			HttpResponse response = httpclient.execute(request);
		    
		    //Get the data in the entity
		    InputStream is =  response.getEntity().getContent();
		
			BufferedInputStream bis = new BufferedInputStream(is);
			// 20 is only the starting capacity; the buffer grows as bytes are appended.
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			
			int current = 0;
			// Reads one byte at a time until -1; the BufferedInputStream keeps these single-byte
			// reads cheap.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			// The bytes are decoded with the platform's default charset.
			server_response = new String(baf.toByteArray());
			
			//Store the generated QR code for the attendee
			if(!server_response.equals("0") && !server_response.equals("2")){
				DBImporter db = new DBImporter(getApplicationContext());
				db.open();
				db.editTableData("tb_attendees", new String[]{"qrcode"}, new String[]{server_response}, "attendee_id="+ConstantData.attendee_id);
				db.close();
			}
		   
	  	} catch (Exception e) {
	  		// Failures are only printed. If the error comes after the reply was read, such as in
	  		// the database write, that reply is still returned.
	  		e.printStackTrace();
	  	}
		return server_response;
	}
}
