// Stand-in for the city guide's two outside services: the weather RSS feed
// (rss.accuweather.com/rss/liveweather_rss.asp, with a forecast page the feed links to) and the
// geocoding service (maps.googleapis.com/maps/api/geocode/json), answered from small local tables.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

class CityGuide {
	/** Forecast rows per location code (the feed's locCode): title, description, title, ... */
	static final Map<String, String[]> FORECASTS = new LinkedHashMap<String, String[]>();
	/** Gazetteer: address (lower case, words joined by single spaces) to "lat,lng". */
	static final Map<String, String> PLACES = new LinkedHashMap<String, String>();

	static {
		FORECASTS.put("UK001EC4V 5AJ", new String[] {
				"Currently: Light Rain: 8C", "Currently in London: 8 C and light rain. Wind SW 15 km/h.",
				"5 Mar 2013 Forecast", "High: 10 C Low: 4 C Showers",
				"6 Mar 2013 Forecast", "High: 11 C Low: 5 C Partly sunny" });
		PLACES.put("10 godliman st london uk", "51.513027,-0.10027");
		PLACES.put("221b baker st london uk", "51.523767,-0.158555");
		PLACES.put("trafalgar square london uk", "51.508039,-0.128069");
	}

	static void register(final WebServer w) {
		// ?metric=0&locCode=<code> -> RSS 2.0: channel title and description, then one item a row,
		// and last a "Web" item linking to the forecast page
		w.handle("/rss/liveweather_rss.asp", r -> {
			String code = r.query.containsKey("locCode") ? r.query.get("locCode") : "";
			String[] rows = FORECASTS.get(code);
			StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
			rss.append(item(rows == null ? "Location not found" : "Weather forecast",
					rows == null ? "No forecast for " + code : "Forecast for " + code));
			if (rows != null) {
				for (int i = 0; i + 1 < rows.length; i += 2)
					rss.append("<item>").append(item(rows[i], rows[i + 1])).append("</item>");
				rss.append("<item>").append(item("Web", w.baseUrl() + "rss/forecast.asp?locCode=" + code.replace(" ", "")))
						.append("</item>");
			}
			return rss.append("</channel></rss>").toString();
		});

		// ?locCode=<code without spaces> -> the forecast rows as a web page
		w.handle("/rss/forecast.asp", r -> {
			StringBuilder html = new StringBuilder("<html><body>");
			for (Map.Entry<String, String[]> e : FORECASTS.entrySet()) {
				if (!e.getKey().replace(" ", "").equals(r.query.get("locCode")))
					continue;
				for (int i = 0; i + 1 < e.getValue().length; i += 2)
					html.append("<h3>").append(e.getValue()[i]).append("</h3><p>").append(e.getValue()[i + 1]).append("</p>");
			}
			return html.append("</body></html>").toString();
		});

		// ?address=<address and city, "+" for spaces>&sensor=false -> Google geocoding JSON
		w.handle("/maps/api/geocode/json", r -> {
			String address = String.valueOf(r.query.get("address")).toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
			String latLng = PLACES.get(address);
			if (latLng == null)
				return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
			String[] ll = latLng.split(",");
			return "{\"status\":\"OK\",\"results\":[{\"geometry\":{\"location\":{\"lat\":" + ll[0] + ",\"lng\":" + ll[1] + "}}}]}";
		});
	}

	private static String item(String title, String description) {
		return "<title>" + title + "</title><description>" + description + "</description>";
	}
}
