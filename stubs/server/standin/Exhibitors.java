// Stand-in for the app's web server exhibitor game endpoint: send_mail.php under /mobile/aba/android/
// with "type":"exhibitor_game" (a Crack the Code entry: name, email, user_id; the score is not sent),
// kept for each server. It answers send_mail.php only where no other area has registered it.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class Exhibitors {
	/** One game entry, values as the app sent them. */
	public static class GameEntry {
		public final String name, email, userId;

		GameEntry(String name, String email, String userId) {
			this.name = name;
			this.email = email;
			this.userId = userId;
		}
	}

	private static final Map<WebServer, List<GameEntry>> ENTRIES = Collections
			.synchronizedMap(new WeakHashMap<WebServer, List<GameEntry>>());

	static void register(WebServer w) {
		final List<GameEntry> entries = Collections.synchronizedList(new ArrayList<GameEntry>());
		ENTRIES.put(w, entries);
		if (w.handles(WebServer.ANDROID + "send_mail.php"))
			return;
		// {"post":{"type":"exhibitor_game","name","email","user_id"}} -> "1"; "0" without a name or an email
		w.handle(WebServer.ANDROID + "send_mail.php", r -> {
			JSONObject p = r.post;
			if (!"exhibitor_game".equals(p.optString("type")) || p.optString("name").trim().length() == 0
					|| p.optString("email").length() == 0)
				return "0";
			entries.add(new GameEntry(p.optString("name"), p.optString("email"), p.optString("user_id")));
			return "1";
		});
	}

	/** The game entries this server took, in order. */
	public static List<GameEntry> gameEntries(WebServer w) {
		return new ArrayList<GameEntry>(ENTRIES.get(w));
	}
}
