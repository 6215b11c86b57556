// Stand-in for the app's web server database: the in-memory store behind WebServer's endpoints
// (accounts, device ids, survey answers, exhibitor game entries, and an outbox that takes the mail the
// server would send).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Store {
	public static class Account {
		public final int userId;
		public final String websiteId;
		public final String email;
		public final String password;
		/** Profile (attendee) id, "" until the user has a profile. */
		public String attendeeId = "";

		Account(int userId, String websiteId, String email, String password) {
			this.userId = userId;
			this.websiteId = websiteId;
			this.email = email;
			this.password = password;
		}
	}

	public static class Mail {
		public final String to;
		public final String subject;
		public final String body;

		Mail(String to, String subject, String body) {
			this.to = to;
			this.subject = subject;
			this.body = body;
		}
	}

	/** One answer of a survey (speaker_id and event_id are "" for the overall event survey). */
	public static class SurveyAnswer {
		public final String websiteId, userId, speakerId, eventId, questionId, answer;

		SurveyAnswer(String websiteId, String userId, String speakerId, String eventId, String questionId, String answer) {
			this.websiteId = websiteId;
			this.userId = userId;
			this.speakerId = speakerId;
			this.eventId = eventId;
			this.questionId = questionId;
			this.answer = answer;
		}
	}

	private final List<Account> accounts = new ArrayList<Account>();
	private final List<Mail> outbox = new ArrayList<Mail>();
	/** "website_id device_unique_id" pairs. */
	private final Set<String> devices = new LinkedHashSet<String>();
	/** Starts past 2: registration.php's reply "2" means "exists", so no user_id may be 1 or 2. */
	private int nextUserId = 101;

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts);
	}

	public synchronized List<Mail> outbox() {
		return new ArrayList<Mail>(outbox);
	}

	/** Device ids registered for a website, in order of first registration. */
	public synchronized List<String> deviceIds(String websiteId) {
		List<String> ids = new ArrayList<String>();
		for (String d : devices)
			if (d.startsWith(websiteId + " "))
				ids.add(d.substring(websiteId.length() + 1));
		return ids;
	}

	public synchronized void addDevice(String websiteId, String deviceId) {
		devices.add(websiteId + " " + deviceId);
	}

	/** The account with this email on this website, or null. */
	public synchronized Account account(String websiteId, String email) {
		for (Account a : accounts)
			if (a.websiteId.equals(websiteId) && a.email.equalsIgnoreCase(email))
				return a;
		return null;
	}

	/** A new account, or null when the email is taken on this website. */
	public synchronized Account addAccount(String websiteId, String email, String password) {
		if (account(websiteId, email) != null)
			return null;
		Account a = new Account(nextUserId++, websiteId, email, password);
		accounts.add(a);
		return a;
	}

	private final List<SurveyAnswer> surveyAnswers = new ArrayList<SurveyAnswer>();

	public synchronized List<SurveyAnswer> surveyAnswers() {
		return new ArrayList<SurveyAnswer>(surveyAnswers);
	}

	public synchronized void addSurveyAnswer(String websiteId, String userId, String speakerId, String eventId,
			String questionId, String answer) {
		surveyAnswers.add(new SurveyAnswer(websiteId, userId, speakerId, eventId, questionId, answer));
	}

	/** An exhibitor game entry, values as the app sent them. */
	public static class GameEntry {
		public final String name, email, userId, score;

		GameEntry(String name, String email, String userId, String score) {
			this.name = name;
			this.email = email;
			this.userId = userId;
			this.score = score;
		}
	}

	private final List<GameEntry> gameEntries = new ArrayList<GameEntry>();

	public synchronized List<GameEntry> gameEntries() {
		return new ArrayList<GameEntry>(gameEntries);
	}

	public synchronized void addGameEntry(String name, String email, String userId, String score) {
		gameEntries.add(new GameEntry(name, email, userId, score));
	}

	public synchronized void mail(String to, String subject, String body) {
		outbox.add(new Mail(to, subject, body));
	}
}
