// Stand-in for the app's web server notes endpoint (add_notes.php under /mobile/aba/android/): keeps
// the notes MyNotesSelection's Sync sends, one request per kind, upserted per user, table and item.
package standin;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class Notes {
	private static final Map<WebServer, Notes> STATE = Collections.synchronizedMap(new WeakHashMap<WebServer, Notes>());

	/** The notes of a running stand-in. */
	public static Notes of(WebServer w) {
		return STATE.get(w);
	}

	/** The notes tables the app syncs: table_name -> its key column and notes column. */
	private static final Map<String, String[]> TABLES = new LinkedHashMap<String, String[]>();
	static {
		TABLES.put("tb_user_event_notes", new String[] { "event_id", "event_notes" });
		TABLES.put("tb_user_exhibitor_notes", new String[] { "exhibitor_id", "exhibitor_notes" });
		TABLES.put("tb_user_speaker_notes", new String[] { "speaker_id", "speaker_notes" });
		TABLES.put("tb_user_attendee_notes", new String[] { "attendee_id", "attendee_notes" });
	}

	/** "user_id/table_name/item id" -> the notes, as received. */
	private final Map<String, String> notes = new LinkedHashMap<String, String>();

	/** The user's note on the item in that table, null when none was synced. */
	public synchronized String note(String userId, String tableName, String id) {
		return notes.get(userId + "/" + tableName + "/" + id);
	}

	static void register(WebServer w) {
		final Notes n = new Notes();
		STATE.put(w, n);
		w.handle(WebServer.ANDROID + "add_notes.php", n::addNotes);
	}

	// {"post":{"user_id","keyCol","notesColName","table_name","notesDetail":{"0":{"value","notes"},...}}}
	// -> "Notes synced successfully (<count>)"; an unknown user or table gets an error text
	private synchronized String addNotes(WebServer.Request r) {
		JSONObject p = r.post;
		String userId = p.optString("user_id");
		String[] columns = TABLES.get(p.optString("table_name"));
		if (userId.length() == 0)
			return "Error: no user";
		if (columns == null || !columns[0].equals(p.optString("keyCol")) || !columns[1].equals(p.optString("notesColName")))
			return "Error: unknown notes table";
		JSONObject detail = p.optJSONObject("notesDetail");
		int count = 0;
		if (detail != null) {
			for (Iterator<String> keys = detail.keys(); keys.hasNext();) {
				JSONObject note = detail.optJSONObject(keys.next());
				if (note == null || note.optString("value").length() == 0)
					continue;
				notes.put(userId + "/" + p.optString("table_name") + "/" + note.optString("value"), note.optString("notes"));
				count++;
			}
		}
		return "Notes synced successfully (" + count + ")";
	}
}
