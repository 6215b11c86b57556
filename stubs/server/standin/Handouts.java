// Stand-in for the app's web server handout export (export_handout.php under /mobile/aba/android/):
// looks the handouts up in its own small handout data (session handouts, or exhibitor handouts for
// "type":"exhibitor") and writes the mail with their links to WebServer's outbox.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class Handouts {
	/** name and file of each handout by "website_id/handout_id"; a file without a scheme is under schedule_pdfs. */
	private static final Map<String, String[]> SESSION = new HashMap<String, String[]>();
	private static final Map<String, String[]> EXHIBITOR = new HashMap<String, String[]>();
	static {
		SESSION.put("245/1", new String[] { "Keynote slides", "keynote_slides.pdf" });
		SESSION.put("245/2", new String[] { "Budget summary", "http://www.example.org/budget-summary.docx" });
		SESSION.put("245/3", new String[] { "Transfer pricing checklist", "tp_checklist.pdf" });
		SESSION.put("245/4", new String[] { "Poster PDF", "poster_digital_accounts.pdf" });
		EXHIBITOR.put("245/1", new String[] { "Acme product sheet", "acme_products.pdf" });
		EXHIBITOR.put("245/2", new String[] { "Ledger & Co price list", "http://www.example.org/ledger-prices.pdf" });
	}

	static void register(WebServer w) {
		final Store store = w.store;

		// {"post":{"website_id","email","handouts":"1,3"[,"type":"exhibitor"]}} -> "1", "0" when none is known
		w.handle(WebServer.ANDROID + "export_handout.php", r -> {
			JSONObject p = r.post;
			String website = p.optString("website_id");
			Map<String, String[]> handouts = "exhibitor".equals(p.optString("type")) ? EXHIBITOR : SESSION;
			String files = "http://" + r.headers.getFirst("Host") + "/clients/schedule_pdfs/" + website + "/";
			StringBuilder body = new StringBuilder();
			for (String id : p.optString("handouts").split(",")) {
				String[] h = handouts.get(website + "/" + id.trim());
				if (h != null)
					body.append(h[0]).append(": ").append(h[1].startsWith("http") ? h[1] : files + h[1]).append('\n');
			}
			if (body.length() == 0 || p.optString("email").length() == 0)
				return "0";
			store.mail(p.optString("email"), "Your handouts", body.toString());
			return "1";
		});
	}
}
