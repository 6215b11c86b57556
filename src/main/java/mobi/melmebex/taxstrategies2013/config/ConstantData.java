/*
 * Holds app-wide mutable static settings (server URLs, event ids, storage paths, feature flags,
 * location defaults and shared session state) together with static text, JSON and network helpers.
 * The fields are public and non-final, so a change made anywhere applies to the whole process.
 * Values built from other fields, such as clientURL, url, DirectoryPath and PdfPath, are computed
 * once when the class loads. The text helpers chain replacements whose order decides the result,
 * decode pulls coordinates from a geocoding reply, and showMessage and checkConnection wrap
 * Android dialog and connectivity services.
 */
package mobi.melmebex.taxstrategies2013.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.melmebex.taxstrategies2013.AboutMelmeBex;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;
import mobi.melmebex.taxstrategies2013.data.PlaceDistance;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstantData {

	public static String BASEURL = "http://app-host.example/";
	/**
	 * Concatenated at class load, so a later change to BASEURL does not change clientURL or url.
	 */
	public static String clientURL = BASEURL+"clients/";
	public static boolean isSyncing = false;
	public static boolean isTablet;
	public static String[] event_days1 = null;
	public static String[] unformated_date = null;
	
	public static ColorDrawable lstDividerCol = new ColorDrawable(Color.GRAY);

	//Event Details
	public static String  website_id = "245";
	public static String  parent_website_id = "245";
	public static String city_id="80";
	
	public static String event_name = "/taxstrategies2013";
	/**
	 * event_name already starts with "/", giving "<external storage>/taxstrategies2013/".
	 */
	public static String DirectoryPath = Environment.getExternalStorageDirectory() +ConstantData.event_name+"/";
	public static String PdfPath = Environment.getExternalStorageDirectory() + ConstantData.event_name+"/pdfs/";
	public static Integer refreshAnnouncements = 5;
	public static boolean isLoggedIn=false;
	public static boolean isRememberMeChecked = false;
	public static String  url = BASEURL+"mobile/aba/android/";
	public static String rss_weather = "http://rss.accuweather.com/rss/liveweather_rss.asp?metric=0&locCode=UK001";
	/** Base of the geocoding request of Places.submitLocation(); the address follows it. */
	public static String geocodeURL = "http://maps.googleapis.com/maps/api/geocode/json?address=";
	public static String user_id="",attendee_id="",email="";
	public static String city_state = "London+UK";
	public static String city = "London";
	public static String defaultAddress = "10 Godliman St";
	public static String radius = "";
	public static String weatherCode = "EC4V%205AJ";
	public static String lat="51.513027";
	public static String lng="-0.10027";
	public static boolean isMultiEventApp=false;
	public static String EstOrEdt="EST";
	public static boolean hasRegistration = false;
	public static boolean hasLogin = false;
	public static boolean hasSchedule = true;
	public static boolean hasMySchedule = true;
	public static boolean hasPosters = false;
	public static boolean hasExhibitors = true;
	public static boolean hasMyBooths = true;
	public static boolean hasExhibitorGame = false;
	public static boolean hasAttendees = true;
	public static boolean hasMyAttendees = true;
	public static boolean hasBlindMail = false;
	public static boolean hasMatchmaking = false;
	public static boolean hasMessaging = false;
	public static boolean hasMyProfile = false;
	public static boolean hasInteractiveFloorPlans = false;
	public static boolean hasSpeakers = true;
	public static boolean hasMySpeakers = true;
	public static boolean hasMyContacts = true;
	public static boolean hasSponsors = true;
	public static boolean hasCity = true;
	public static boolean hasFAQs = true;
	public static boolean hasVenues = true;
	public static boolean receiverFlag = false;
	public static String device_id = "";
	public static boolean isPushEnabled = true;
	public static boolean isAddtoCalender = true;
	public static boolean isCustomSchedule = true;
	public static int twitterId = 0;
	public static int page=1;
	public static ArrayList<PlaceDistance> alPlaces = null;
	public static ArrayList<Double> placesToEatArray = new ArrayList<Double>();
	public static ArrayList<Double> placesToVisitArray = new ArrayList<Double>();
	public static BoothPixels boothPixels = null;
	public static List<BoothPixels> boothPixelsList = null;

	/**
	 * Builds the dialog inside a Runnable posted to a Handler on the calling thread. That thread
	 * needs a Looper; without one, the Handler constructor throws and the exception is caught and
	 * printed. The OK button only closes the dialog.
	 */
	public static void showMessage(final Context context, final String title,final String message) {

		try {

			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog alertDialog = builder.create();
					alertDialog.setTitle(title);
					alertDialog.setMessage(message);

					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String replaceHTMLChars(String txt) {

		// replaceAll takes a regex, but "&amp;" has no special characters, so every literal
		// occurrence is replaced.
		return txt.replaceAll("&amp;", "&");
	}
	public static void callPoweredByMelmeBex(Context mContext){
		Intent i = new Intent(mContext,AboutMelmeBex.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * "&amp;" is replaced first, so "&amp;rsquo;" becomes "&rsquo;" and then "'". Double quotes
	 * and curly double quotes all become single quotes here.
	 */
	public static String junkChars(String txt) {

		return txt.replaceAll("&amp;", "&")
				.replaceAll("%27", "'")
				.replaceAll("\"", "'")
				.replaceAll("&#8226;", "> ")
				.replaceAll("&rsquo;", "'")
				.replaceAll("&lsquo;", "'")
				.replaceAll("&ldquo;", "'")
				.replaceAll("&rdquo;", "'")
				.replaceAll("&reg;", "")
				.replaceAll("&copy;", "")
				.replaceAll("&trade;", "")
				.replaceAll("&#37;", "%")
				.replaceAll("&frasl;", "/")
				.replaceAll("&hellip;", "...")
				.replaceAll("&eacute;", "\u00e9")
				;
	}

	/**
	 * Unlike junkChars, this keeps double quotes: "&ldquo;" and "&rdquo;" become '"'. "&nbsp;"
	 * becomes a space.
	 */
	public static String junkChars2(String txt) {

		// "&amp;" is decoded first here too, so "&amp;nbsp;" ends up as a single space.
		return txt.replaceAll("&amp;", "&")
				.replaceAll("&nbsp;", " ")
				.replaceAll("&#8226;", "> ")
				.replaceAll("&rsquo;", "'")
				.replaceAll("&lsquo;", "'")
				.replaceAll("&ldquo;", "\"")
				.replaceAll("&rdquo;", "\"")
				.replaceAll("&reg;", "")
				.replaceAll("&copy;", "")
				.replaceAll("&trade;", "")
				.replaceAll("&#37;", "%")
				.replaceAll("&frasl;", "/")
				.replaceAll("&hellip;", "...")
				.replaceAll("%27", "'")
				;
	}

	/**
	 * Converts bracket-style markup and escaped angle brackets into HTML tags.
	 */
	public static String replacesRectBrackets(String txtDAta) {

		// Order matters. Escaped "&lt;"/"&gt;" become real tags first, and the named tags are
		// replaced before the catch-all "]" to ">" and "[" to "<". For example, "[url=x]go[/url]"
		// becomes "<a href=x>go</a>". Any other bracket, literal text included, also becomes an
		// angle bracket.
		String replacedText = txtDAta
				.replace("&lt;", "<").replace("&gt;", ">")
				.replace("[i]", "<i>").replace("[/i]", "</i>")
				.replace("[I]", "<I>").replace("[/I]", "</I>")
				.replace("[b]", "<b>").replace("[/b]", "</b>")
				.replace("[B]", "<B>").replace("[/B]", "</B>")
				.replace("[br]", "<br>")
				.replace("[br/]", "<br/>")
				.replace("[br /]", "<br />")
				.replace("[/br]", "</br>")
				.replace("[BR]", "<BR>")
				.replace("[/BR]", "</BR>")
				.replace("[BR/]", "<BR/>")
				.replace("[BR /]", "<BR />")
				.replace("[ul]", "<br><ul>").replace("[/ul]", "</ul>")
				.replace("[UL]", "<BR><UL>").replace("[/UL]", "</UL>")
				.replace("[LI]", "&#8226").replace("<LI>", "&#8226").replace("[/LI]", "<br>").replace("</LI>", "<br>")
				.replace("[li]", "&#8226").replace("<li>", "&#8226").replace("[/li]", "<br>").replace("</li>", "<br>")
				.replace("[/url]", "</a>").replace("[url", "<a href").replace("]", ">").replace("[", "<");

		return replacedText;

	}


	/**
	 * Returns {lat, lng} as strings from the first result when status is "OK", and null for any
	 * other status. For example,
	 * {"status":"OK","results":[{"geometry":{"location":{"lat":51.5,"lng":-0.1}}}]} gives
	 * {"51.5","-0.1"}. A missing key or an empty results array throws JSONException, which also
	 * yields null.
	 */
	public static String[] decode(String server_response) {
		String[] latlong = null;
		try {
			latlong = new String[] { "", "" };
			JSONObject jsonObj = new JSONObject(server_response);
			if (jsonObj.get("status").equals("OK")) {
				JSONArray resultsArray = jsonObj.getJSONArray("results");
				JSONObject resultsArrayObj = resultsArray.getJSONObject(0);
				JSONObject geometry = resultsArrayObj.getJSONObject("geometry");
				JSONObject location = geometry.getJSONObject("location");
				latlong[0] = location.getString("lat");
				latlong[1] = location.getString("lng");
			}
			else {
				latlong = null;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			latlong = null;
		}

		return latlong;
	}


	public static boolean validateEmail(String email) {
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(email);
		return m.matches();

	}

	public static String addSlashes(String str) {

		String unEscapeString = str;

		// Backslashes are doubled first, so the backslashes added by the later steps are not
		// doubled again. For example, "it's" becomes "it\'s".
		unEscapeString = unEscapeString.replaceAll("\\\\","\\\\\\\\");
		unEscapeString = unEscapeString.replaceAll("\\n","\\\\n");
		unEscapeString = unEscapeString.replaceAll("\\r","\\\\r");
		// The regex "\00" is an octal escape for the NUL character, which becomes the two
		// characters backslash and 0.
		unEscapeString = unEscapeString.replaceAll("\\00","\\\\0");
		unEscapeString = unEscapeString.replaceAll("'","\\\\'");
		 
		
		
		return unEscapeString;
	}

	/**
	 * Returns true only when an active network is reported as connected or connecting; a missing
	 * network or any exception gives false.
	 */
	public static boolean checkConnection(Context context){
		boolean connectionAvailable=false;
		try{
			ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (connMgr != null && networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				connectionAvailable = true;
			}
		}catch(Exception e){
			e.toString();
		}
		return connectionAvailable;  
	}
	public static String  encodeSpecialChars(String txt){
		// Single quotes are doubled, double quotes are backslash-escaped, then newlines become
		// "<br/>". For example, say "it's" followed by a newline becomes say \"it''s\"<br/>.
		String strNew = txt.replace("'", "''");		    
		 String strCodeSafe = strNew.replace("\"", "\\\"");
		return strCodeSafe.replace("\n", "<br/>");
	}
}
