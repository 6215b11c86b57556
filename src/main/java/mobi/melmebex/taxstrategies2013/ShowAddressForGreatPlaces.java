/*
 * Shows the full details screen for one place, loaded by the "id" intent extra from the local
 * database through DBImporter, with a photo, address rows, a map marker, About/Hours/Offers tabs
 * and call, web, feedback and MyCity buttons. onCreate reads the "show_map", "type" and "id"
 * extras, opens the database, fills every view from the first cursor row, wires the button
 * listeners, closes the database and then chooses whether the map or the details scroll view is
 * shown first. The back key and the on-screen back button share one rule: while the map is visible
 * they return to the details, otherwise the screen closes. onResume reloads the global settings in
 * ConstantData from the "login" preferences, the device id and the screen size, so click handlers
 * that run later see those values.
 */
package mobi.melmebex.taxstrategies2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.ImageDownloader;
import mobi.melmebex.taxstrategies2013.data.ItemizedOverlayForAllGreatPlaces;
import mobi.melmebex.taxstrategies2013.db.DBImporter;

public class ShowAddressForGreatPlaces extends MapActivity {
   /**
    * Shared statically; both the back key and the back button test whether it is shown to decide
    * between leaving the map and closing the screen.
    */
   public static MapView mapView;
   private TabHost mTabHost;
   private ItemizedOverlayForAllGreatPlaces itemizedOverlay;
   /**
    * about starts as an empty string because the tab setup compares it with "" to decide whether
    * an About tab is needed.
    */
   private String about = "", web, email = null, phone;
   /**
    * Filled from the place's latitude and longitude columns; a value of 0.0 in either one is
    * treated as a place with no location.
    */
   public static Double lat = 0.0, lng = 0.0;
   public static String title, city;
   private String  hours, offers, typeEatOrVisit, specialNotes;
   private GeoPoint pointAdded;
   private LinearLayout btnMapIt, btnCall, btnWeb, btnFeedback, mapContainer;
   /**
    * Database key of the place being shown, taken from the "id" extra and reused when adding to or
    * removing from MyCity.
    */
   String id = "";
   private ScrollView details;
   private Drawable drawable;
   public static LayoutInflater inflater;
   public static Context mContext;
   private SharedPreferences.Editor preference_editor;
   /**
    * Set from the MyCity table in onCreate; the button label, not this field, carries the state
    * after that.
    */
   private boolean isInMyShow = false;
   private Button btnAddThisToMyCity;
   private TextView txtRestaurantName, txtCusineTypeOrCost, txtNighborhood, txtAddressOne, txtAddressTwo, txtCity, txtState, txtCountry,
            txtSubwayStop;
   private final String placesToEatString = "\u00a3 (under \u00a320), \u00a3\u00a3 (\u00a320-30, \u00a3\u00a3\u00a3 (\u00a330-40), \u00a3\u00a3\u00a3\u00a3 (over \u00a340)";
   private final String placesToVisitString = "\u00a3 (under \u00a35); \u00a3\u00a3 (\u00a35-10), \u00a3\u00a3\u00a3 (over \u00a310)";
   /**
    * Raw "show_map" extra; only the exact value "yes" opens the screen on the map.
    */
   String show_map = null;
   private ImageView placeImage = null;
   private String imgURL = "";
   private LinearLayout imgLayout = null;
   private ImageViewTouch mImageView = null;
   private Bitmap bitmap = null;
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
        // Back while the map is showing is handled here and returns false without calling super,
        // so the default back handling does not run for that press and the screen stays open; any
        // other key, or back while the details show, goes to the superclass.
        boolean bool = false;
      
      if (keyCode == KeyEvent.KEYCODE_BACK && mapView.isShown())
      {
         mapContainer.setVisibility(View.GONE);
         details.setVisibility(View.VISIBLE);
         ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
         // The scroll is posted so it runs after the newly visible scroll view has been laid out,
         // which puts the details back at the top.
         sv.post(new Runnable() {            
            @Override
            public void run() {
               ((ScrollView)findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);               
            }
         });
      }
      else {
         
         bool = super.onKeyDown(keyCode, event);
      }
      return bool;
   }

   @SuppressWarnings("deprecation")
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      DBImporter db = null;
      try {
         // requestWindowFeature must come before setContentView, so the order of these first calls
         // matters.
         super.onCreate(savedInstanceState);         
         // Remove title bar
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         // Set the view of activity to wheregreatplaces.xml
         setContentView(R.layout.wheregreatplaces);

         getWindow().setFormat(PixelFormat.RGBA_8888);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

         // Everything below runs inside one try block; any exception is printed and only closes
         // the database, leaving the screen partly filled.
         Bundle extras = getIntent().getExtras();
          show_map = extras.getString("show_map");
         btnMapIt = (LinearLayout) findViewById(R.id.mapItEatorVisit);
         btnCall = (LinearLayout) findViewById(R.id.callEatorVisit);
         btnWeb = (LinearLayout) findViewById(R.id.webEatorVisit);
         btnFeedback = (LinearLayout) findViewById(R.id.feedbackEatorVisit);
         mapContainer = (LinearLayout) findViewById(R.id.mapContainer);
         // The map starts hidden; the last step of onCreate decides which of the map or the
         // details is visible.
         mapContainer.setVisibility(View.GONE);
         details = (ScrollView) findViewById(R.id.scrollView1);
         placeImage = (ImageView) findViewById(R.id.placeImage);
         mapView = (MapView) findViewById(R.id.mapview);
         imgLayout = (LinearLayout) findViewById(R.id.imgLayout);
         mImageView = (ImageViewTouch)findViewById(R.id.imageView1);

         typeEatOrVisit = getIntent().getExtras().getString("type");
         Log.i("typeEat Flag >", typeEatOrVisit);

         ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
         sv.post(new Runnable() {            
            @Override
            public void run() {
               ((ScrollView)findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);               
            }
         });

         ((TextView)findViewById(R.id.topNavigation_txtViewName)).setText("DETAILS");

         ((ImageView)findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               if(mapView.isShown()){
                  mapContainer.setVisibility(View.GONE);
                  details.setVisibility(View.VISIBLE);
                  ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
                  sv.post(new Runnable() {            
                     @Override
                     public void run() {
                        ((ScrollView)findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);               
                     }
                  });
               }else{
                  finish();
               }              
            }
         });
         findViewById(R.id.homeButton).setVisibility(View.GONE);

         txtRestaurantName = (TextView) findViewById(R.id.txtRestaurantName);
         txtCusineTypeOrCost = (TextView) findViewById(R.id.txtCusineTypeorCost);
         txtNighborhood = (TextView) findViewById(R.id.txtNeighborhood);

         txtAddressOne = (TextView) findViewById(R.id.txtAdd1);
         txtAddressTwo = (TextView) findViewById(R.id.txtAdd2);
         txtCity = (TextView) findViewById(R.id.txtCity);
         txtState = (TextView) findViewById(R.id.txtState);
         txtCountry = (TextView) findViewById(R.id.txtCountry);
         txtSubwayStop = (TextView) findViewById(R.id.txtSubwayStop);

         btnAddThisToMyCity = (Button) findViewById(R.id.customButton);
         btnAddThisToMyCity.setVisibility(View.VISIBLE);
         // The application context is kept statically so it outlives this activity.
         mContext = getApplicationContext();
         // This DBImporter stays open for all lookups in onCreate and is closed near the end; the
         // MyCity button opens its own instance on each tap.
         db = new DBImporter(getApplicationContext());
         try {
            db.open();
         } catch (SQLException sqle) {
            sqle.printStackTrace();

         }

         id = getIntent().getExtras().getString("id");

         //For checking the Place present in My City

         try
         {
            // The extra is read first, but the database lookup on the next line replaces it, so
            // the stored MyCity table decides the button label.
            isInMyShow = getIntent().getExtras().getBoolean("isInMyShow");
            isInMyShow = db.isInMyCity(id);
            if (isInMyShow) {
               btnAddThisToMyCity.setText("Remove");
            }else {
               btnAddThisToMyCity.setText("Add");
            }
         }
         catch (Exception e) 
         {
            e.printStackTrace();
         }


         String temp;
         // Only the first row of the cursor is used; all the fields below are read from it.
         Cursor cursor = db.getGreatPlacesDetails(id);
         if(cursor != null){
            // Every read from the cursor until the close below sits in one try block, so one
            // failing column skips the rest of the fields, but the cursor is still closed.
            cursor.moveToFirst();

            try {

               // The first picture column is used when it is non-empty and not the text "null";
               // otherwise the second picture column is tried with the same test.
               String img1 = Uri.decode(cursor.getString(cursor.getColumnIndex("picture_1")));
               if (img1 != null && !img1.equals("") && !img1.equals("null")) {
                  placeImage.setVisibility(View.VISIBLE);
                  imgURL = ConstantData.BASEURL + "authadmin/images/destination/pic/large/" + img1;
                  ImageDownloader imageDownloader = new ImageDownloader();
                  // The key "destinationImg" plus the place id is handed to the downloader with
                  // the URL, so each place has its own key.
                  imageDownloader.download(imgURL, placeImage, "destinationImg" + id);
                  
               }
               //If no image found, let's see for image 2
               else {
                  img1 = Uri.decode(cursor.getString(cursor.getColumnIndex("picture_2")));
                  if (img1 != null && !img1.equals("") && !img1.equals("null")) { 
                     placeImage.setVisibility(View.VISIBLE);
                     imgURL = ConstantData.BASEURL + "authadmin/images/destination/pic/large/" + img1;
                     ImageDownloader imageDownloader = new ImageDownloader();
                     imageDownloader.download(imgURL, placeImage, "destinationImg" + id);                     
                  }
               }
               // Tapping the photo opens the zoomable view with the bitmap currently in the image
               // view; if no bitmap has loaded yet the drawable is null or not a BitmapDrawable,
               // the exception is caught, and the details stay visible.
               placeImage.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                     try{
                        imgLayout.setVisibility(View.VISIBLE);
                        BitmapDrawable bd = ((BitmapDrawable) placeImage.getDrawable());
                        bitmap = bd.getBitmap();
                        mImageView.setImageBitmapReset(bitmap, 0, true);
                        details.setVisibility(View.GONE);
                     } catch(Exception ex){
                        imgLayout.setVisibility(View.GONE);
                        details.setVisibility(View.VISIBLE); 
                     }
                     
                  }
               });
               
               // The close button of the zoom view is the only way shown here to hide it and bring
               // the details back.
               Button close = (Button) findViewById(R.id.closeButton);
               close.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                     imgLayout.setVisibility(View.GONE);
                     details.setVisibility(View.VISIBLE); 
                  }
               });

               // Set place name value
               temp = cursor.getString(cursor.getColumnIndex("sight_name"));
               // The static title is the place name with HTML removed by converting the Spanned
               // text to a String; it is set even when the name is empty.
               title = Html.fromHtml(Uri.decode(temp))+"";
               if (!temp.equals("")) {
                  txtRestaurantName.setText(Html.fromHtml(Uri.decode(temp)));
               }

               temp = cursor.getString(cursor.getColumnIndex("address1"));
               if (!temp.equals("")) 
               {
                  txtAddressOne.setText(Html.fromHtml(Uri.decode(temp)));
               }else {
                  txtAddressOne.setVisibility(View.GONE);
               }

               temp = cursor.getString(cursor.getColumnIndex("address2"));
               if (!temp.equals("")) 
               {
                  txtAddressTwo.setText(Html.fromHtml(Uri.decode(temp)));
               }else 
               {
                  txtAddressTwo.setVisibility(View.GONE);
               }
               String city_id = cursor.getString(cursor.getColumnIndex("city"));
               // The city column holds an id; getValueFromTable looks up the name column of
               // tb_city for that city_id, and an empty result hides the city row.
               temp = db.getValueFromTable(city_id, "name", "city_id", "tb_city");
               city = Html.fromHtml(Uri.decode(temp))+"";
               if (!temp.equals("")) 
               {
                  txtCity.setText(Html.fromHtml(Uri.decode(temp)));
               } else {
                  txtCity.setVisibility(View.GONE);
               }

                                 String state_id = cursor.getString(cursor.getColumnIndex("state"));
               // Same id-to-name lookup as for the city, here against tb_states.
               temp = db.getValueFromTable(state_id, "name", "state_id", "tb_states");
               if (!temp.equals("")) 
               {
                  txtState.setText(Html.fromHtml(Uri.decode(temp)));
               } else {
                  txtState.setVisibility(View.GONE);
               }


               // Set phone value

               temp = cursor.isNull(cursor.getColumnIndex("tel1")) ? "" : cursor.getString(cursor.getColumnIndex("tel1"));
               // A null phone or web column becomes "", and appending "" turns a null email into
               // the text "null", so phone, web and email are never null after this point.
               phone = Html.fromHtml(Uri.decode(temp))+"";
               if(btnCall.equals(""))
               {
                  btnCall.setVisibility(View.GONE);
               }


               // Set Web value

               temp = cursor.isNull(cursor.getColumnIndex("web")) ? "" : cursor.getString(cursor.getColumnIndex("web"));
               web = Html.fromHtml(Uri.decode(temp))+"";
               if(btnWeb.equals("")){
                  btnWeb.setVisibility(View.GONE);
               }

               // Set email value
               temp = cursor.getString(cursor.getColumnIndex("email")) + "";
               email = Html.fromHtml(Uri.decode(temp))+"";

               // Map value
               mapView = (MapView) findViewById(R.id.mapview);

               // The blue marker drawable becomes the marker for the one overlay item this screen
               // adds.
               drawable = getApplicationContext().getResources().getDrawable(R.drawable.markerblue);
               itemizedOverlay = new ItemizedOverlayForAllGreatPlaces(drawable);
               lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
               lng = cursor.getDouble(cursor.getColumnIndex("longitude"));

               // With either coordinate at zero no marker is added and the map button is hidden;
               // the toast appears only when the caller asked for the map.
               if(lat != 0.0d && lng != 0.0d){
                  pointAdded = addOverlay(lat, lng); 
               } else {
                  btnMapIt.setVisibility(View.GONE);
                  if(show_map != null && show_map.equals("yes")){
                     Toast.makeText(this.getBaseContext(), "No geographical information avilable for this place",Toast.LENGTH_LONG).show();
                  }
               }

               mapView.setBuiltInZoomControls(true);
               MapController mapController = mapView.getController();
               // Zoom level 14 is applied whether or not a marker exists.
               mapController.setZoom(14);

               // pointAdded is only set when coordinates exist, so the overlay is populated,
               // attached and centred only for a located place.
               if(pointAdded != null){
                  itemizedOverlay.populateNow();
                  mapView.getOverlays().add(itemizedOverlay);
                  mapController.animateTo(pointAdded);
               }                 

               // Set hours value
               temp = ConstantData.replacesRectBrackets(Uri.decode(cursor.getString(cursor.getColumnIndex("hours"))));
               // Square brackets are replaced before the HTML is stripped, and the result becomes
               // the Hours tab text.
               hours = Html.fromHtml(temp)+"";

                              // About value
               temp = cursor.getString(cursor.getColumnIndex("cityguides_description"));
               // The minimap text is used when the guide text is null or an empty string.
               if(temp == null || temp.equals("")){
                  temp = cursor.getString(cursor.getColumnIndex("minimap_description"));
               }
               // junkChars runs first, then replacesRectBrackets, then the HTML is stripped,
               // giving the plain text of the About tab.
               about = ConstantData.junkChars(Uri.decode(temp))+"";
               about = Html.fromHtml(ConstantData.replacesRectBrackets(about)).toString();
               String temp1 = cursor.getString(cursor.getColumnIndex("special_notes_hours"));
               String temp2 = cursor.getString(cursor.getColumnIndex("special_notes_entry"));
               // Joins the hours note and the entry note with a newline.
               specialNotes = ConstantData.junkChars(Uri.decode(temp1)) +"\n" + ConstantData.junkChars(Uri.decode(temp2));

               // Offers value
               temp = cursor.getString(cursor.getColumnIndex("cost_notes"));
               // Offers text is cleaned the same way as hours; an empty result means no Offers
               // tab.
               offers = Html.fromHtml(ConstantData.replacesRectBrackets(Uri.decode(temp))) +"";
               // Country
               
               String country_id = cursor.getString(cursor.getColumnIndex("country"));
               temp = db.getValueFromTable(country_id, "name", "country_id", "tb_country");
               if (!temp.equals("")) 
               {
                  txtCountry.setText(Html.fromHtml(Uri.decode(temp)));
               } else {
                  txtCountry.setVisibility(View.GONE);
               }

               // Neighbourhood
               String neighbourhood_id = cursor.getString(cursor.getColumnIndex("neighborhood"));
               // Neighbourhood names come from getNeighbourhood rather than the generic table
               // lookup.
               temp = db.getNeighbourhood(neighbourhood_id);
               if (!temp.equals("")) 
               {
                  txtNighborhood.setText(Html.fromHtml(Uri.decode(temp)));
               } else {
                  txtNighborhood.setVisibility(View.GONE);
               }

             
               // temp is cleared first so a failed type lookup leaves it empty, unless the failure
               // happens after the type name was read.
               temp = "";
               try{
               // A "food" type, in any letter case, looks up the cuisine name; every other type
               // looks up the sight type name.
               if(typeEatOrVisit.equalsIgnoreCase("food")){
                  Cursor c_temp = db.getCuisineType(Uri.decode(cursor.getString(cursor.getColumnIndex("cuisine_type_id"))));
                   temp = Uri.decode(c_temp.getString(c_temp.getColumnIndex("cuisine_type_name")));
                   c_temp.close();
                  String cost = Uri.decode(cursor.getString(cursor.getColumnIndex("cost_pound")));
                  // The cost is appended after a slash only when both the type name and the cost
                  // are present; a type "Museum" with cost "3" gives "Museum/3", while cost "0"
                  // leaves just "Museum".
                  if(!temp.equals("") && !cost.equals("0")){
                     temp = temp + "/" + cost;   
                  } 
               } else {
                  Cursor c_temp = db.getSightType(Uri.decode(cursor.getString(cursor.getColumnIndex("sight_type_id"))));
                   temp = Uri.decode(c_temp.getString(c_temp.getColumnIndex("sight_type_name")));
                   c_temp.close();
                   String cost = Uri.decode(cursor.getString(cursor.getColumnIndex("cost_pound")));
                  if(!temp.equals("") && !cost.equals("0")){
                     temp = temp + "/" + cost;   
                  }
               }
               }catch (Exception ex) {
                
            }
           // A missing type and cost is shown as "0" instead of an empty line.
           if(temp == null || temp.equals("")){
              temp = "0";
           }
               txtCusineTypeOrCost.setText(Html.fromHtml(temp));
               
               // The subway row is hidden or shown as one layout, not just its text view.
               String subwayStop = Uri.decode(cursor.getString(cursor.getColumnIndex("subway_stop")));
	       // A null or empty column hides the subway row.
	       if(TextUtils.isEmpty(subwayStop)) {
	    	   findViewById(R.id.subwayLayout).setVisibility(View.GONE);
	       } else {
	    	   txtSubwayStop.setText(Html.fromHtml(subwayStop));
	    	   findViewById(R.id.subwayLayout).setVisibility(View.VISIBLE);
	       }
               
               // Tapping the type/cost line explains the price bands.
               txtCusineTypeOrCost.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ShowAddressForGreatPlaces.this);
					// Only the exact type "visit" gets the visit price bands; any other type,
					// including "food", gets the food bands.
					if (typeEatOrVisit.equals("visit")) {
						builder.setMessage("\u00a3-below \u00a35, \u00a3\u00a3-\u00a35-\u00a310, \u00a3\u00a3\u00a3-over \u00a310.");
					} else {
						builder.setMessage("\u00a3-entrees below \u00a320; \u00a3\u00a3-entrees \u00a320-\u00a330; \u00a3\u00a3\u00a3-entrees above \u00a330.");
					}
					
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (dialog != null) {
										dialog.cancel();
									}
								}
							});
					AlertDialog dialog = builder.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}
			});
            } catch (Exception e) {
               e.printStackTrace();
            }
            
            // Closing here, after the inner try, means the cursor is released even when filling
            // the views failed.
            cursor.close();
         }
         try {
        	 
				mTabHost = (TabHost) findViewById(android.R.id.tabhost);
				// setup must run before tabs are added because this TabHost does not belong to a
				// TabActivity.
				mTabHost.setup();

				    // Each tab is added only when its text is non-empty, in the fixed order About,
				    // Hours, Offers.
				    if (!about.equals("")) {
				     setupTab(new TextView(this), "About");
				    }
				    if (!hours.equals("")) {
				     setupTab(new TextView(this), "Hours");
				    }
				    if (!offers.equals("")) {
				     setupTab(new TextView(this), "Offers");
				    }
				  // With no content at all, add a placeholder tab and hide the tab host
				  if (about.equals("") && hours.equals("") && offers.equals("")) {
				     setupTab(new TextView(this), "About");
				     mTabHost.setVisibility(View.GONE);
				    
				    }
				    // If about, hours or offers is still null because the cursor was missing, the
				    // comparisons throw and this inner catch only prints the error.
				    mTabHost.setBackgroundColor(Color.TRANSPARENT);
	}catch (Exception e) {
		e.printStackTrace();
	}   


         // Opens the map in place of the details; the back key or button reverses it.
         btnMapIt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               mapContainer.setVisibility(View.VISIBLE);
               details.setVisibility(View.GONE);
            }
         });


         // phone is never null here when the cursor was read, because the null column was turned
         // into "".
         if(phone.equals("")){
            btnCall.setVisibility(View.GONE);
         }

         // The call is confirmed in a dialog first; ACTION_CALL dials at once instead of opening
         // the dialer, which needs the call permission.
         btnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               if(phone.equals("")){
                  Toast.makeText(getBaseContext(),"No telephone number provided",Toast.LENGTH_SHORT).show();
               }else
               {
                  AlertDialog.Builder builder = new AlertDialog.Builder(ShowAddressForGreatPlaces.this);
                  builder.setMessage(phone);
                  builder.setPositiveButton("Call",new DialogInterface.OnClickListener()
                  {                   
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        if (dialog != null)
                        {
                           // The intent is started before the dialog is cancelled, and only when
                           // the dialog reference is present.
                           Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                           startActivity(callIntent);
                           dialog.cancel();
                        }
                     }
                  });
                  builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        if (dialog != null)
                        {
                           dialog.cancel();                    
                        }
                     }
                  });
                  AlertDialog dialog = builder.create();
                  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);               
                  dialog.show();
               }                     
            }
         });

         // The web button is hidden when the place has no address.
         if(web.equals("")){
            btnWeb.setVisibility(View.GONE);
         }
         btnWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(web.equals("")){
                  Toast.makeText(getBaseContext(),"Sorry, we don't have the web url for this one",Toast.LENGTH_SHORT).show();
               } else {

                  if(Uri.parse(web).getScheme() == null)
                     web = "http://" + web;

                  Intent i = new Intent(Intent.ACTION_VIEW);
                  i.setData(Uri.parse(web));
                  startActivity(i);
               }
            }
         });

         // Opens a chooser for a plain-text email with a fixed recipient and subject; it does not
         // use the place's own email value.
         btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
               emailIntent.setType("plain/text");
               emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@travelguide.example" });                                
               emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "User Feedback - ");
               startActivity(Intent.createChooser(emailIntent, "Send mail..."));              
            }
         });
         
         // Setting db to null makes the outer catch skip a second close of the same instance.
         db.close();
         db = null;

         btnAddThisToMyCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               // Result code 1111 is set on every toggle, whichever way it goes, so the calling
               // screen is told that MyCity may have changed.
               ShowAddressForGreatPlaces.this.setResult(1111);
               // The button text carries the state: "Add" means the place is not saved yet, so the
               // tap saves it and flips the label to "Remove".
               if (btnAddThisToMyCity.getText().toString().equalsIgnoreCase("Add")) {
                  btnAddThisToMyCity.setText("Remove");

                  DBImporter db = new DBImporter(getApplicationContext());
                  try {
                     db.open();
                  } catch (SQLException sqle) {
                     sqle.printStackTrace();

                  }
                  // ConstantData.user_id is loaded in onResume, which runs before any tap can
                  // reach this listener.
                  db.addPlaceToMyCity(ConstantData.user_id, id);
                  db.close();
                  Toast.makeText(getApplicationContext(), "Added to MyCity.", Toast.LENGTH_SHORT).show();
               } else {
                  btnAddThisToMyCity.setText("Add");
                  DBImporter db = new DBImporter(getApplicationContext());
                  try {
                     db.open();
                  } catch (SQLException sqle) {
                     sqle.printStackTrace();

                  }
                  db.removePlaceFromMyCity(ConstantData.user_id, id);
                  db.close();
                  Toast.makeText(getApplicationContext(), "Removed from MyCity.", Toast.LENGTH_SHORT).show();
               }
            }
         });
         // Runs last so it overrides the visibility set during setup; any value other than "yes"
         // shows the details.
         if(show_map.equals("yes")){
            mapContainer.setVisibility(View.VISIBLE);
            details.setVisibility(View.GONE);
         } else {
            mapContainer.setVisibility(View.GONE);
            details.setVisibility(View.VISIBLE);
         }   
         
      }  catch (Exception sqle) {
         sqle.printStackTrace();
         if (db != null) {
            db.close();
         }
      }

   }


   /**
    * Expects itemizedOverlay to exist already, since the item is added to it as well as returned.
    */
   private GeoPoint addOverlay(Double _lat, Double _lon) {
      GeoPoint point;

      // Degrees are scaled to the integer microdegrees that GeoPoint takes: 51.5074 becomes
      // 51507400 after intValue, which truncates toward zero.
      _lat = _lat * 1e6;
      _lon = _lon * 1e6;

      point = new GeoPoint(_lat.intValue(), _lon.intValue());
      OverlayItem overlayitem = new OverlayItem(point, "", "");
      itemizedOverlay.addOverlay(overlayitem);
      return point;
   }

   /**
    * Static helper that shows a titled message; the OK button does nothing in its handler, so
    * pressing it just closes the dialog.
    */
   public static void showMessage(Context context, String title,
         String message) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      AlertDialog alertDialog = builder.create();
      alertDialog.setTitle(title);
      alertDialog.setMessage(message);

      alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
         }
      });

      alertDialog.show();
   }

   @Override
   protected void onDestroy(){
      super.onDestroy();
   }



   /**
    * MapActivity requires this answer; false reports that no route is drawn on the map.
    */
   protected boolean isRouteDisplayed() {
      return false;
   }


   /*
    * Calls the given number 
    */
   public void dialNumber(String number) {
      // Any failure to start the call, for example a missing permission or handler, is swallowed
      // and the method returns silently.
      try {
         Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
         startActivity(callIntent);
      } catch (Exception ex) {
         ex.toString();
      }      
   }
   
   /**
    * The tag is both the tab label and the key that createTabDetails uses later to choose the
    * text, so it must be exactly "About", "Hours" or "Offers".
    */
   private void setupTab(View view, String tag) {
	View tabview = createTabView(mTabHost.getContext(), tag);
    // The content factory builds the body through createTabDetails when the host asks for it,
    // reading about, hours and offers at that time.
    TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
    @Override
    public View createTabContent(String tag) {        
    return createTabDetails(ShowAddressForGreatPlaces.this, tag);
    }});
   
    mTabHost.addTab(setContent);
   }
   
   private static View createTabView(final Context context, final String text) {
	   // Inflates the tab header layout and writes the tab name into its title view.
	   View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,null);
	   TextView tv = (TextView) view.findViewById(R.id.tabsTitle);
	   tv.setText(text);
	   view.setBackgroundColor(Color.TRANSPARENT);
	   return view;
   }

  /**
   * Builds a tab body and picks its text by tag; About shows a hint when empty, while Hours and
   * Offers stay blank when empty, which only the hidden placeholder case could reach.
   */
  private View createTabDetails(Context context, String text) {
   View view = LayoutInflater.from(context).inflate(R.layout.tabdetails_bg, null);
   TextView tv = (TextView) view.findViewById(R.id.tabsTextNote);
    if(text.equals("About")){
   	 if(about.equals("")){
   		tv.setHint("No additional information has been provided.");
   	} else{
   		tv.setText(about);
   	    }
      }
     if(text.equals("Hours")){
   	 if(!hours.equals("")){
        tv.setText(hours);
   	   }}
     if(text.equals("Offers")){    	   
   	 if(!offers.equals("")){
    	 tv.setText(offers);
    	 }}
       view.setBackgroundColor(Color.TRANSPARENT);
   	return view;
  }


   @Override
   protected void onResume() {
      super.onResume();
      // Without mounted external storage, files go under the app's data directory with the event
      // name appended.
      if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      {
         ConstantData.DirectoryPath = "/data/data/mobi.melmebex.taxstrategies2013" + ConstantData.event_name + "/";
      }
      
      TelephonyManager mTelephonyMgr;
      mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
      // getDeviceId can return null, so the fixed text "android_id" is stored instead.
      String mDeviceID = mTelephonyMgr.getDeviceId();
      if (mDeviceID == null)
      {
       mDeviceID="android_id";
      }
      ConstantData.device_id = mDeviceID;
      Log.e("Device Id :: ", mDeviceID);
      
      //Setting Boolean values for tablet/mobile
      DBImporter db = new DBImporter(this);
      try {
         db.open();
      } catch (SQLException sqle) {
         sqle.printStackTrace();

      }
      
      int screenLayout = getResources().getConfiguration().screenLayout;
      // XLARGE screens count as tablets, and the width check below adds any display wider than 480
      // pixels; a 720-pixel-wide phone is therefore treated as a tablet.
      boolean isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
      
      db.close();
      Display display = getWindowManager().getDefaultDisplay(); 
      int wid = display.getWidth();
      int ht = display.getHeight();
      System.out.println("Width: "+wid +" Height: "+ht);
      
      isTablet = (wid  >480) ? true: isTablet; 
      ConstantData.isTablet = isTablet;
      
      
      // Settings live in the private "login" preferences; the defaults come from string resources,
      // apart from the radius, which defaults to "20".
      SharedPreferences preference_settings = getSharedPreferences("login", Context.MODE_PRIVATE);
      preference_editor = preference_settings.edit();
      
      ConstantData.isRememberMeChecked = preference_settings.getBoolean("rememberme", false);
      ConstantData.isPushEnabled = preference_settings.getBoolean("isPushEnabled", true);
      // user_id defaults to "", and the MyCity button passes that value to the database as is.
      ConstantData.user_id = preference_settings.getString("user_id", ""); // User ID
      ConstantData.email = preference_settings.getString("attendee_email", ""); // User Email
      preference_settings.getString("password", ""); // User Password
      ConstantData.attendee_id = preference_settings.getString("attendee_id", "");
      
      ConstantData.website_id = preference_settings.getString("website_id", getResources().getString(R.string.default_website));
      ConstantData.city = preference_settings.getString("city_name", getResources().getString(R.string.city_name));
      ConstantData.city_id = preference_settings.getString("city_id", getResources().getString(R.string.city_id));
      ConstantData.city_state = preference_settings.getString("city_state", getResources().getString(R.string.city_name) + "+" + getResources().getString(R.string.state_name));
      ConstantData.defaultAddress = preference_settings.getString("address", getResources().getString(R.string.defaulAddressForPlaces));
      ConstantData.radius = preference_settings.getString("radius", "20");
      ConstantData.lat = preference_settings.getString("lat", getResources().getString(R.string.lat));
      ConstantData.lng = preference_settings.getString("lng", getResources().getString(R.string.lng));
      ConstantData.weatherCode = preference_settings.getString("weatherCode", getResources().getString(R.string.weatherCode));
   }
}
