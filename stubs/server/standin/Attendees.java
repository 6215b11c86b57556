// Stand-in for the app's web server attendee endpoints under /mobile/aba/android/: edit_profile.php
// (create and edit), uploadPhoto.php, generate_qrcode.php, share_id.php, get_shared_ids.php,
// send_mail.php (the mails without a "type", and the exhibitor game's entries) and meeting.php (also under /mobile/aba/web/). Photos
// and QR images it makes are served from WebServer.madeFiles under /clients/images/.
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class Attendees {
	private static final Map<WebServer, Attendees> STATE = Collections.synchronizedMap(new WeakHashMap<WebServer, Attendees>());

	/** The attendee data of a running stand-in. */
	public static Attendees of(WebServer w) {
		return STATE.get(w);
	}

	/** Profiles by attendee id: the "attendee" fields of edit_profile.php, with photo_name and qrcode. */
	public final Map<String, JSONObject> profiles = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/**
	 * Meetings and direct messages by meeting_id: the fields of meeting.php "add", with status and
	 * response; from the start, the sample meetings (tb_meetings rows of src/main/assets/database.sql).
	 */
	public final Map<String, JSONObject> meetings = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** user_id -> attendee ids that user has shared their profile with. */
	private final Map<String, Set<String>> shares = new HashMap<String, Set<String>>();
	private int nextAttendeeId = 1001;
	private int nextMeetingId = 501;
	private int nextPhoto = 1;
	private final Store store;
	private final File images;

	private Attendees(WebServer w) throws IOException {
		store = w.store;
		images = new File(w.madeFiles, "clients/images");
		for (String line : Files.readAllLines(Paths.get("src/main/assets/database.sql")))
			if (line.startsWith("INSERT INTO tb_meetings (")) {
				String[] columns = line.substring(line.indexOf('(') + 1, line.indexOf(") VALUES")).split(", ");
				Matcher value = Pattern.compile("'((?:[^']|'')*)'").matcher(line.substring(line.indexOf(") VALUES")));
				Map<String, String> meeting = new LinkedHashMap<String, String>();
				for (int i = 0; value.find(); i++)
					meeting.put(columns[i], value.group(1).replace("''", "'"));
				meetings.put(meeting.get("meeting_id"), new JSONObject(meeting));
			}
	}

	static void register(WebServer w) throws IOException {
		final Attendees a = new Attendees(w);
		STATE.put(w, a);
		w.handle(WebServer.ANDROID + "edit_profile.php", a::editProfile);
		w.handle(WebServer.ANDROID + "uploadPhoto.php", a::uploadPhoto);
		w.handle(WebServer.ANDROID + "generate_qrcode.php", a::generateQrCode);
		w.handle(WebServer.ANDROID + "share_id.php", a::shareId);
		w.handle(WebServer.ANDROID + "get_shared_ids.php", a::getSharedIds);
		w.handle(WebServer.ANDROID + "send_mail.php", a::sendMail);
		w.handle(WebServer.ANDROID + "meeting.php", a::meeting);
		w.handle(WebServer.WEB + "meeting.php", a::meeting);
	}

	private Store.Account accountOfUser(String websiteId, String userId) {
		for (Store.Account a : store.accounts())
			if (a.websiteId.equals(websiteId) && String.valueOf(a.userId).equals(userId))
				return a;
		return null;
	}

	private Store.Account accountOfAttendee(String websiteId, String attendeeId) {
		for (Store.Account a : store.accounts())
			if (a.websiteId.equals(websiteId) && a.attendeeId.equals(attendeeId))
				return a;
		return null;
	}

	/**
	 * Create {"website_id","user_id","attendee":{...}} -> new attendee_id, "-1" if the user has a
	 * profile, "0" for an unknown user. Edit {"website_id","attendee_id","attendee":{...}} -> "1",
	 * "0" for an unknown attendee; "removePhoto":"yes" clears the photo.
	 */
	private synchronized String editProfile(WebServer.Request r) throws Exception {
		String websiteId = r.post.optString("website_id");
		JSONObject fields = r.post.optJSONObject("attendee");
		if (fields == null)
			return "0";
		if (r.post.has("attendee_id")) {
			String id = r.post.optString("attendee_id");
			if (accountOfAttendee(websiteId, id) == null)
				return "0";
			JSONObject profile = profiles.containsKey(id) ? profiles.get(id) : new JSONObject();
			for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
				String key = keys.next();
				profile.put(key, fields.get(key));
			}
			if ("yes".equals(profile.remove("removePhoto")))
				profile.put("photo_name", "");
			profiles.put(id, profile);
			return "1";
		}
		Store.Account account = accountOfUser(websiteId, r.post.optString("user_id"));
		if (account == null)
			return "0";
		if (account.attendeeId.length() > 0)
			return "-1";
		String id = String.valueOf(nextAttendeeId++);
		fields.put("photo_name", "").put("qrcode", "");
		profiles.put(id, fields);
		account.attendeeId = id;
		return id;
	}

	/** Multipart "photo" (the image), "attendee_id" [, "website_id"] -> the photo's file name, or "0". */
	private synchronized String uploadPhoto(WebServer.Request r) throws Exception {
		Map<String, byte[]> parts = multipart(r);
		String id = parts.containsKey("attendee_id") ? new String(parts.get("attendee_id"), "UTF-8") : "";
		JSONObject profile = profiles.get(id);
		if (profile == null && parts.containsKey("website_id"))
			profile = accountOfAttendee(new String(parts.get("website_id"), "UTF-8"), id) == null ? null : new JSONObject();
		if (profile == null || !parts.containsKey("photo") || parts.get("photo").length == 0)
			return "0";
		String name = id + "_" + (nextPhoto++) + ".jpg";
		write(new File(images, "attendee_photo/" + name), parts.get("photo"));
		profiles.put(id, profile.put("photo_name", name));
		return name;
	}

	/** Query attendee_id, website_id -> the file name of the attendee's QR image, or "0". */
	private synchronized String generateQrCode(WebServer.Request r) throws Exception {
		String id = r.query.get("attendee_id");
		if (id == null || accountOfAttendee(r.query.get("website_id"), id) == null)
			return "0";
		// a placeholder: a QR-like pattern of 25x25 modules, the same for the same attendee
		Random modules = new Random(id.hashCode());
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				image.setRGB(x, y, 0xFFFFFF);
		for (int mx = 0; mx < 25; mx++)
			for (int my = 0; my < 25; my++)
				if (modules.nextBoolean())
					for (int x = 0; x < 4; x++)
						for (int y = 0; y < 4; y++)
							image.setRGB(mx * 4 + x, my * 4 + y, 0);
		String name = "qr_" + id + ".png";
		File file = new File(images, "qrcodes/" + name);
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		JSONObject profile = profiles.containsKey(id) ? profiles.get(id) : new JSONObject();
		profiles.put(id, profile.put("qrcode", name));
		return name;
	}

	/**
	 * {"website_id","user_id","email","shared_with","first_name","last_name","appName"} -> a message,
	 * and a mail to the attendee shared with; "0" for an unknown user.
	 */
	private synchronized String shareId(WebServer.Request r) {
		JSONObject p = r.post;
		if (accountOfUser(p.optString("website_id"), p.optString("user_id")) == null)
			return "0";
		Set<String> with = shares.get(p.optString("user_id"));
		if (with == null)
			shares.put(p.optString("user_id"), with = new LinkedHashSet<String>());
		with.add(p.optString("shared_with"));
		String name = p.optString("first_name") + " " + p.optString("last_name");
		store.mail(p.optString("email"), name + " shared their contact details",
				name + " shared their contact details with you in " + p.optString("appName") + ".");
		return "Your contact details have been shared.";
	}

	/**
	 * {"website_id","user_id"} -> {"I_share":"<attendee ids this user shared with>","Users_share":
	 * "<attendee ids of the users who shared with this user's profile>"}.
	 */
	private synchronized String getSharedIds(WebServer.Request r) throws Exception {
		String websiteId = r.post.optString("website_id");
		Store.Account me = accountOfUser(websiteId, r.post.optString("user_id"));
		if (me == null)
			return "0";
		Set<String> mine = shares.get(String.valueOf(me.userId));
		List<String> sharedWithMe = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> e : shares.entrySet()) {
			Store.Account sharer = accountOfUser(websiteId, e.getKey());
			if (sharer != null && sharer.attendeeId.length() > 0 && e.getValue().contains(me.attendeeId))
				sharedWithMe.add(sharer.attendeeId);
		}
		return new JSONObject().put("I_share", mine == null ? "" : String.join(",", mine))
				.put("Users_share", String.join(",", sharedWithMe)).toString();
	}

	/**
	 * {"toName","toEmail","subject","message","copyMe","user_id","website_id","websiteName"} ->
	 * "1", the mail written to the outbox (and a copy to the sender when copyMe is "yes").
	 */
	private String sendMail(WebServer.Request r) {
		JSONObject p = r.post;
		if ("exhibitor_game".equals(p.optString("type"))) {
			// the exhibitor game's entry {"type","name","email","user_id","score"}: kept in the store;
			// "0" without a name or an email
			if (p.optString("name").trim().length() == 0 || p.optString("email").length() == 0)
				return "0";
			store.addGameEntry(p.optString("name"), p.optString("email"), p.optString("user_id"), p.optString("score"));
			return "1";
		}
		if (p.optString("type").length() > 0)
			return "0";
		if (p.optString("toEmail").length() == 0)
			return "0";
		store.mail(p.optString("toEmail"), p.optString("subject"), p.optString("message"));
		Store.Account sender = accountOfUser(p.optString("website_id"), p.optString("user_id"));
		if ("yes".equals(p.optString("copyMe")) && sender != null)
			store.mail(sender.email, p.optString("subject"), p.optString("message"));
		return "1";
	}

	/**
	 * Add {"action":"add","sender_id","receiver_id","agenda","startdatetime","duration","message",
	 * "location","phone","direct_message"} -> the new meeting_id (status "Pending"). Update
	 * {"action":"update","meeting_id","status","response"} -> "1", "0" for an unknown meeting.
	 */
	private synchronized String meeting(WebServer.Request r) throws Exception {
		JSONObject p = r.post;
		if ("add".equals(p.optString("action"))) {
			String id = String.valueOf(nextMeetingId++);
			meetings.put(id, new JSONObject(p.toString()).put("meeting_id", id).put("status", "Pending").put("response", ""));
			return id;
		}
		JSONObject meeting = meetings.get(p.optString("meeting_id"));
		if (!"update".equals(p.optString("action")) || meeting == null)
			return "0";
		meeting.put("status", p.optString("status")).put("response", p.optString("response"));
		return "1";
	}

	private static void write(File file, byte[] bytes) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(WebServer.Request r) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String type = r.headers.getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0)
			return parts;
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		// ISO-8859-1 keeps one char per byte, so the binary parts come back unchanged
		String body = new String(r.body, "ISO-8859-1");
		for (String part : body.split(Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (headersEnd < 0 || name < 0 || name > headersEnd)
				continue;
			String content = part.substring(headersEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes("ISO-8859-1"));
		}
		return parts;
	}
}
