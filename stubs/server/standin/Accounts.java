// Stand-in for the app's web server account endpoints (update_device_id.php, registration.php,
// login.php, forgotpassword.php under /mobile/aba/android/), answered from WebServer's Store.
package standin;

import org.json.JSONObject;

class Accounts {
	static void register(WebServer w) {
		final Store store = w.store;

		// {"post":{"device_unique_id","website_id"}} -> "1"
		w.handle(WebServer.ANDROID + "update_device_id.php", r -> {
			store.addDevice(r.post.optString("website_id"), r.post.optString("device_unique_id"));
			return "1";
		});

		// {"post":{"email","website_id","sendEmail","password"}} -> new user_id, or "2" if the email exists
		w.handle(WebServer.ANDROID + "registration.php", r -> {
			JSONObject p = r.post;
			Store.Account a = store.addAccount(p.optString("website_id"), p.optString("email"),
					p.optString("password"));
			return a == null ? "2" : String.valueOf(a.userId);
		});

		// {"post":{"email","website_id","password","attendee"}} -> "false", "<user_id>" or "<user_id>_<attendee_id>"
		w.handle(WebServer.ANDROID + "login.php", r -> {
			JSONObject p = r.post;
			Store.Account a = store.account(p.optString("website_id"), p.optString("email"));
			if (a == null || !a.password.equals(p.optString("password")))
				return "false";
			return a.attendeeId.length() > 0 ? a.userId + "_" + a.attendeeId : String.valueOf(a.userId);
		});

		// {"post":{"email","website_id"}} -> "1" and the password mailed, or "2" if not registered
		w.handle(WebServer.ANDROID + "forgotpassword.php", r -> {
			Store.Account a = store.account(r.post.optString("website_id"), r.post.optString("email"));
			if (a == null)
				return "2";
			store.mail(a.email, "Your password", "Your password is: " + a.password);
			return "1";
		});
	}
}
