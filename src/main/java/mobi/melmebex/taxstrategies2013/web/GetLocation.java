/*
 * Extracts a "lat,lng" pair from a geocoding JSON reply; the table name and date given to the
 * constructor are stored but not read by decode.
 */
package mobi.melmebex.taxstrategies2013.web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocation {
	private String tablename;
	private String updated_date;
	
	public GetLocation(String tablename, String updated_date){
		this.tablename= tablename;
		this.updated_date= updated_date;
	}
	
	/*
	 * Reads the first result's geometry location from a geocoding response
	 * and returns it as "lat,lng", or "" when unavailable.
	 */
	public String decode(String server_response) {
		String geocode= "";
		try {
			JSONObject jobj = new JSONObject(server_response);
			// Any status other than "OK" skips parsing and returns "". An empty results array
			// makes getJSONObject(0) throw, which is caught, so that case also yields "".
			if(jobj.get("status").equals("OK")){
				JSONArray results = jobj.getJSONArray("results");
				JSONObject jresults = results.getJSONObject(0);
				JSONObject jgeom = jresults.getJSONObject("geometry");
				JSONObject jloc = jgeom.getJSONObject("location");
				geocode=jloc.getString("lat")+","+ jloc.getString("lng");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return geocode;
	}
}
