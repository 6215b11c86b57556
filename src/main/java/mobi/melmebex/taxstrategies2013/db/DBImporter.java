package mobi.melmebex.taxstrategies2013.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

/**
 * The app's data access. The database is created on first open from the SQL file in the assets
 * (schema and event data); every query reads the rows of the current ConstantData.website_id.
 */
public class DBImporter {

	private static final String DATABASE_NAME = "taxstrategies2013.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_SQL = "database.sql";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DBImporter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		/**
		 * Runs the statements of the SQL file in the assets; each statement ends with ';' at the
		 * end of a line.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context
						.getAssets().open(DATABASE_SQL), "UTF-8"));
				StringBuilder statement = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					if (statement.length() == 0 && (line.trim().length() == 0 || line.startsWith("--"))) {
						continue;
					}
					statement.append(line).append('\n');
					if (line.trim().endsWith(";")) {
						db.execSQL(statement.toString());
						statement.setLength(0);
					}
				}
				reader.close();
			} catch (IOException e) {
				Log.e("DBImporter", "Cannot read " + DATABASE_SQL, e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBImporter open() throws SQLException {
		// One opening at a time, so that two threads on a new database do not both create it.
		synchronized (DBImporter.class) {
			db = DBHelper.getWritableDatabase();
		}
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTranscation() {
		db.endTransaction();
	}

	/** First column of the first row, or null when there is no row. */
	private String getString(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Adds the item to one of the user's lists (My Schedule, My Booths, My City), once. */
	private void addToUserList(String table, String idColumn, String userId, String id) {
		removeFromUserList(table, idColumn, userId, id);
		ContentValues values = new ContentValues();
		values.put("website_id", ConstantData.website_id);
		values.put("user_id", userId);
		values.put(idColumn, id);
		db.insert(table, null, values);
	}

	private void removeFromUserList(String table, String idColumn, String userId, String id) {
		db.delete(table, "website_id=? AND user_id=? AND " + idColumn + "=?",
				new String[] { ConstantData.website_id, userId, id });
	}

	/** Keeps the user's note on an item (kind "event", "speaker", ...) in the kind's notes table. */
	private void keepNote(String table, String kind, String id, String notes) {
		ContentValues values = new ContentValues();
		values.put("website_id", ConstantData.website_id);
		values.put(kind + "_id", id);
		values.put(kind + "_notes", notes);
		db.replace(table, null, values);
	}

	// ---------------------------------------------------------------- artwork and info texts

	private String getArtwork(String type, boolean isTablet) {
		return getString("SELECT " + (isTablet ? "tablet_image" : "phone_image")
				+ " FROM tb_artwork WHERE website_id=? AND artwork_type=?",
				ConstantData.website_id, type);
	}

	public String getSplash(boolean isTablet) {
		return getArtwork("splash", isTablet);
	}

	public String getEventHeader(boolean isTablet) {
		return getArtwork("header", isTablet);
	}

	public String getHomeBackground(boolean isTablet) {
		return getArtwork("home_background", isTablet);
	}

	/** The text of tb_welcome_content, tb_aboutus or tb_about_app for this event. */
	public String getInfoContent(String tableName) {
		return getString("SELECT content FROM " + tableName + " WHERE website_id=?",
				ConstantData.website_id);
	}

	/** The add-to-calendar setting of this event; on until the user turns it off. */
	public boolean getUserCalendarSetting() {
		return !"0".equals(getString("SELECT add_to_calendar FROM tb_user_settings WHERE website_id=?",
				ConstantData.website_id));
	}

	public void updateUserCalendarSetting(boolean addToCalendar) {
		ContentValues values = new ContentValues();
		values.put("website_id", ConstantData.website_id);
		values.put("add_to_calendar", addToCalendar ? "1" : "0");
		db.replace("tb_user_settings", null, values);
	}

	/** The events of the parent website: website_id, website_name, location, start_date, end_date. */
	public Cursor getEventList() {
		return db.rawQuery("SELECT website_id, website_name, location, start_date, end_date,"
				+ " city_name, city_id, state_name, address, lat, lng, weather_code, rowid AS _id"
				+ " FROM tb_websites WHERE parent_website_id=? AND website_id<>parent_website_id"
				+ " ORDER BY start_date", new String[] { ConstantData.parent_website_id });
	}

	// ---------------------------------------------------------------- floor plans and the hall layout

	/** A query's cursor, on its first row (the callers read it without moving first). */
	private Cursor first(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		return c;
	}

	/** The floor plans of this event: image_name, floor_plan_name. */
	public Cursor getFloorPlans() {
		return first("SELECT image_name, floor_plan_name FROM tb_floorplans WHERE website_id=?",
				ConstantData.website_id);
	}

	/** The (encoded) names of this event's floor plans. */
	public Cursor getFloorPlanNames() {
		return first("SELECT floor_plan_name FROM tb_floorplans WHERE website_id=?", ConstantData.website_id);
	}

	/** The floor plan of this (encoded) name: image_name, floor_plan_name, is_searchable. */
	public Cursor getFloorPlanDetail(String floorPlanName) {
		return first("SELECT image_name, floor_plan_name, is_searchable FROM tb_floorplans"
				+ " WHERE website_id=? AND floor_plan_name=?", ConstantData.website_id, floorPlanName);
	}

	/** Whether the floor plan of this (plain) name offers the booth and session search. */
	public boolean isFPSearchable(String floorPlanName) {
		return "1".equals(getString("SELECT is_searchable FROM tb_floorplans WHERE website_id=? AND floor_plan_name=?",
				ConstantData.website_id, Uri.encode(floorPlanName)));
	}

	/** The name of the CSV file of booth positions ("" when the event has none). */
	public String getCsvFileName() {
		String name = getString("SELECT file_name FROM tb_csv_files WHERE website_id=? AND csv_type='exhibitors'",
				ConstantData.website_id);
		return name == null ? "" : name;
	}

	/** Exhibitors whose (encoded) name contains the encoded text, by name. */
	public Cursor searchExhibitorList(String text) {
		return first("SELECT exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan FROM tb_exhibitors"
				+ " WHERE website_id=? AND instr(lower(exhibitor_name), lower(?))>0 ORDER BY exhibitor_name",
				ConstantData.website_id, text);
	}

	/** Sessions whose (encoded) name contains the encoded text, by date and time; hasSubevent is Yes or No. */
	public Cursor searchSessionList(String text) {
		return first("SELECT event_id, event_name, event_date, event_start_time, event_end_time, event_location,"
				+ " event_room, event_floor_name, parent_id, CASE WHEN EXISTS (SELECT 1 FROM tb_events s"
				+ " WHERE s.website_id=e.website_id AND s.parent_id=e.event_id) THEN 'Yes' ELSE 'No' END AS hasSubevent"
				+ " FROM tb_events e WHERE website_id=? AND instr(lower(event_name), lower(?))>0"
				+ " ORDER BY event_date, event_start_time", ConstantData.website_id, text);
	}

	// ---------------------------------------------------------------- schedule, sessions, speakers, surveys and handouts

	/** Custom labels of the schedule's filter buttons: custom1 (filter1-3), custom2 (label), custom3 (type). */
	public Cursor getFilterNames() {
		return first("SELECT custom1, custom2, custom3 FROM tb_filters WHERE website_id=?", ConstantData.website_id);
	}

	/** The name of the CSV file of session room positions ("" when the event has none). */
	public String getCsvFileNameForSchedule() {
		String name = getString("SELECT file_name FROM tb_csv_files WHERE website_id=? AND csv_type='schedule'",
				ConstantData.website_id);
		return name == null ? "" : name;
	}

	/** The days (yyyy-MM-dd) that have events of this type, in order: event_date. */
	public Cursor getEventDate(String eventType) {
		return first("SELECT DISTINCT event_date FROM tb_events WHERE website_id=? AND event_type=? ORDER BY event_date",
				ConstantData.website_id, eventType);
	}

	private static final String EVENT_ROWS = "SELECT e.*, CASE WHEN EXISTS (SELECT 1 FROM tb_events s"
			+ " WHERE s.website_id=e.website_id AND s.parent_id=e.event_id) THEN 'Yes' ELSE 'No' END AS hasSubevent"
			+ " FROM tb_events e WHERE e.website_id=? AND e.event_date=? AND e.event_type=?"
			// an (encoded) search text in the name, "" for none
			+ " AND instr(lower(e.event_name), lower(?))>0"
			// an (encoded) track, group and filter3 value each, "" or All for none (callers match them exactly)
			+ " AND (? IN ('', 'All') OR instr(e.event_track, ?)>0)"
			+ " AND (? IN ('', 'All') OR instr(e.grouping, ?)>0)"
			+ " AND (? IN ('', 'All') OR instr(e.filter3, ?)>0)";

	private static final String TOP_LEVEL = " AND IFNULL(e.parent_id, '0') IN ('0', '')";
	private static final String BY_TIME = " ORDER BY e.event_start_time, e.event_end_time";

	private Cursor events(String where, String date, String search, String track, String group, String filter3,
			String eventType, String... more) {
		String[] args = new String[10 + more.length];
		String[] fixed = { ConstantData.website_id, date, eventType, search, track, track, group, group, filter3, filter3 };
		System.arraycopy(fixed, 0, args, 0, 10);
		System.arraycopy(more, 0, args, 10, more.length);
		return first(EVENT_ROWS + where + BY_TIME, args);
	}

	/** A day's sessions (not sub-sessions) of a track, by time, with hasSubevent (Yes/No). */
	public Cursor getEventsListThatHasSurvey1(String date, String track, String eventType) {
		return events(TOP_LEVEL, date, "", track, "", "", eventType);
	}

	/** A day's sessions (not sub-sessions) matching the search text and the three filters. */
	public Cursor getEventsListThatHasSurvey1(String date, String search, String track, String group, String filter3,
			String eventType) {
		return events(TOP_LEVEL, date, search, track, group, filter3, eventType);
	}

	/** A day's sub-sessions of the parent session matching the search text and the track. */
	public Cursor getEventsListThatHasSurvey1Child(String date, String search, String track, String eventType,
			String parentId) {
		return events(" AND e.parent_id=?", date, search, track, "", "", eventType, parentId);
	}

	public Cursor getEventListForTracks(String date, String track, String search, String eventType) {
		return events(TOP_LEVEL, date, search, track, "", "", eventType);
	}

	public Cursor getEventListForTracksChild(String date, String track, String search, String eventType, String parentId) {
		return getEventsListThatHasSurvey1Child(date, search, track, eventType, parentId);
	}

	/** The (encoded) track values of the sessions (event type 1; posters have their own): event_track. */
	public Cursor getTracksList() {
		return getTracksListFromEvent("1");
	}

	public Cursor getTracksListFromEvent(String eventType) {
		return first("SELECT DISTINCT event_track FROM tb_events WHERE website_id=? AND event_type=? AND event_track<>''",
				ConstantData.website_id, eventType);
	}

	/** "All" and the sorted, decoded values ("|"-separated lists split) of a column of the events. */
	private java.util.ArrayList<String> filterValues(String column, String eventType) {
		java.util.TreeSet<String> values = new java.util.TreeSet<String>();
		Cursor c = db.rawQuery("SELECT DISTINCT " + column + " FROM tb_events WHERE website_id=? AND event_type=?",
				new String[] { ConstantData.website_id, eventType });
		while (c.moveToNext()) {
			for (String v : Uri.decode(c.getString(0)).split("\\|")) {
				if (v.trim().length() > 0)
					values.add(v.trim());
			}
		}
		c.close();
		java.util.ArrayList<String> list = new java.util.ArrayList<String>();
		list.add("All");
		list.addAll(values);
		return list;
	}

	public java.util.ArrayList<String> getGroupNames(String eventType) {
		return filterValues("grouping", eventType);
	}

	public java.util.ArrayList<String> getFilter3Items(String eventType) {
		return filterValues("filter3", eventType);
	}

	private static final String MY_EVENTS = "SELECT e.* FROM tb_my_schedule m JOIN tb_events e ON e.event_id=m.event_id"
			+ " AND e.website_id=m.website_id WHERE m.website_id=? AND m.user_id=? AND e.event_type=?";

	/** The user's My Schedule events of a day and type (every column of tb_events), by time. */
	public Cursor getEventInMySchedule(String date, String eventType) {
		return first(MY_EVENTS + " AND e.event_date=? ORDER BY e.event_start_time", ConstantData.website_id,
				ConstantData.user_id, eventType, date);
	}

	/** The user's My Schedule events of a type, every day. */
	public Cursor getEventInMySchedule(String eventType) {
		return first(MY_EVENTS + " ORDER BY e.event_date, e.event_start_time", ConstantData.website_id,
				ConstantData.user_id, eventType);
	}

	/** The My Schedule row of this event for the user; none when it is not in My Schedule. */
	public Cursor getEventStatus(String eventId) {
		return first("SELECT event_id FROM tb_my_schedule WHERE website_id=? AND user_id=? AND event_id=?",
				ConstantData.website_id, ConstantData.user_id, eventId);
	}

	public void addEventToMySchedule(String userId, String eventId) {
		addToUserList("tb_my_schedule", "event_id", userId, eventId);
	}

	public void removeEventFromMySchedule(String userId, String eventId) {
		removeFromUserList("tb_my_schedule", "event_id", userId, eventId);
	}

	/** Whether an event in the user's My Schedule on that day overlaps the time from start to end. */
	public boolean checkSessionTimeOverlap(String date, String startTime, String endTime) {
		return !"0".equals(getString("SELECT COUNT(*) FROM tb_my_schedule m JOIN tb_events e ON e.event_id=m.event_id"
				+ " AND e.website_id=m.website_id WHERE m.website_id=? AND m.user_id=? AND e.event_date=?"
				+ " AND e.event_start_time<? AND e.event_end_time>?", ConstantData.website_id, ConstantData.user_id,
				date, endTime, startTime));
	}

	/** One event, every column of tb_events, on its row. */
	public Cursor getScheduleDetails(String eventId) {
		return first("SELECT * FROM tb_events WHERE website_id=? AND event_id=?", ConstantData.website_id, eventId);
	}

	/** The (encoded) name of the event, "" when there is none. */
	public String getEventName(String eventId) {
		String name = getString("SELECT event_name FROM tb_events WHERE website_id=? AND event_id=?",
				ConstantData.website_id, eventId);
		return name == null ? "" : name;
	}

	/** The user's note on the event (stored encoded, as the screens save it), "" when there is none. */
	public String getEventNotes(String eventId) {
		String notes = getString("SELECT event_notes FROM tb_user_event_notes WHERE website_id=? AND event_id=?",
				ConstantData.website_id, eventId);
		return notes == null ? "" : Uri.decode(notes);
	}

	public String getCustomNotes(String eventId) {
		return getEventNotes(eventId);
	}

	public void editEventNotes(String eventId, String notes) {
		keepNote("tb_user_event_notes", "event", eventId, notes);
	}

	/** The event's handouts: handout_id, handout_name, handout_file_name, is_pdf. */
	public Cursor getHandout(String eventId) {
		return first("SELECT handout_id, handout_name, handout_file_name, is_pdf FROM tb_handouts"
				+ " WHERE website_id=? AND event_id=? ORDER BY handout_id", ConstantData.website_id, eventId);
	}

	/** The ids of the event's live polling questions. */
	public Cursor getPollingQueIDs(String eventId) {
		return first("SELECT polling_question_id FROM tb_polling_questions WHERE website_id=? AND event_id=?",
				ConstantData.website_id, eventId);
	}

	private static final String SURVEY_QUESTIONS = "SELECT survey_question_id, question_name, is_general, is_objective"
			+ " FROM tb_survey_questions WHERE website_id=?";

	public Cursor getSurveyQueIDs(String eventId) {
		return getSurveyQuestions(eventId);
	}

	/** The event's own survey questions: survey_question_id, question_name, is_general, is_objective. */
	public Cursor getSurveyQuestions(String eventId) {
		return first(SURVEY_QUESTIONS + " AND event_id=? AND speaker_id='' ORDER BY sort_order", ConstantData.website_id,
				eventId);
	}

	public Cursor getSurveyQueIDsForSpeakers(String speakerId) {
		return getSurveyQuestionsForSpeaker(speakerId);
	}

	/** The speaker's survey questions, as getSurveyQuestions. */
	public Cursor getSurveyQuestionsForSpeaker(String speakerId) {
		return first(SURVEY_QUESTIONS + " AND speaker_id=? ORDER BY sort_order", ConstantData.website_id, speakerId);
	}

	private static final String SPEAKER_ROWS = "SELECT speaker_id, speaker_name, speaker_last_name, speaker_company_name,"
			+ " speaker_title, speaker_image, speaker_email FROM tb_speakers WHERE website_id=?";
	private static final String BY_NAME = " ORDER BY lower(speaker_last_name), lower(speaker_name)";

	/** Every speaker by last and first name: speaker_id, first and last name, company, title, image, speaker_email. */
	public Cursor getSpeakerNames() {
		return first(SPEAKER_ROWS + BY_NAME, ConstantData.website_id);
	}

	/** The speakers whose first or last name starts with the text. */
	public Cursor getSortedNameSpeakers(String text) {
		String t = Uri.encode(text);
		return first(SPEAKER_ROWS + " AND (instr(lower(speaker_name), lower(?))=1 OR instr(lower(speaker_last_name),"
				+ " lower(?))=1)" + BY_NAME, ConstantData.website_id, t, t);
	}

	/** The speakers whose first and last names start with the two parts, or either name with the whole text. */
	public Cursor getSpeakerWithFLNames(String firstName, String lastName, String text) {
		String t = Uri.encode(text);
		return first(SPEAKER_ROWS + " AND ((instr(lower(speaker_name), lower(?))=1 AND instr(lower(speaker_last_name),"
				+ " lower(?))=1) OR instr(lower(speaker_name), lower(?))=1 OR instr(lower(speaker_last_name), lower(?))=1)"
				+ BY_NAME, ConstantData.website_id, Uri.encode(firstName), Uri.encode(lastName), t, t);
	}

	/** One speaker, every column of tb_speakers, on its row. */
	public Cursor getSpeakerDetails(String speakerId) {
		return first("SELECT * FROM tb_speakers WHERE website_id=? AND speaker_id=?", ConstantData.website_id, speakerId);
	}

	/** The speaker's photo file name, "" when there is none. */
	public String getSpeakerImageName(String speakerId) {
		String name = getString("SELECT speaker_image FROM tb_speakers WHERE website_id=? AND speaker_id=?",
				ConstantData.website_id, speakerId);
		return name == null ? "" : name;
	}

	/** The speaker's (encoded) first and last name, "" when there is no such speaker. */
	public String getSpeakerName(String speakerId) {
		String name = getString("SELECT speaker_name || ' ' || speaker_last_name FROM tb_speakers"
				+ " WHERE website_id=? AND speaker_id=?", ConstantData.website_id, speakerId);
		return name == null ? "" : name;
	}

	/** The speaker ids of an event (isEvent) or the event ids of a speaker (by date and time). */
	public String[] getSpeakerSessRel(String id, boolean isEvent) {
		return getSpeakerSessRel(id, isEvent, null);
	}

	/** As getSpeakerSessRel(id, isEvent), only those of the role (S speaker, M moderator, C chair) when given. */
	public String[] getSpeakerSessRel(String id, boolean isEvent, String role) {
		String sql = isEvent
				? "SELECT r.speaker_id FROM tb_speaker_session_rel r WHERE r.website_id=? AND r.event_id=?"
				: "SELECT r.event_id FROM tb_speaker_session_rel r JOIN tb_events e ON e.event_id=r.event_id"
						+ " AND e.website_id=r.website_id WHERE r.website_id=? AND r.speaker_id=?";
		String order = isEvent ? " ORDER BY r.rowid" : " ORDER BY e.event_date, e.event_start_time";
		Cursor c = role == null ? db.rawQuery(sql + order, new String[] { ConstantData.website_id, id })
				: db.rawQuery(sql + " AND r.speaker_role=?" + order, new String[] { ConstantData.website_id, id, role });
		String[] ids = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++)
			ids[i] = c.getString(0);
		c.close();
		return ids;
	}

	/** The user's note on the speaker (stored encoded), "" when there is none. */
	public String getSpeakersNotes(String speakerId) {
		String notes = getString("SELECT speaker_notes FROM tb_user_speaker_notes WHERE website_id=? AND speaker_id=?",
				ConstantData.website_id, speakerId);
		return notes == null ? "" : Uri.decode(notes);
	}

	public void editSpeakerNotes(String speakerId, String notes) {
		keepNote("tb_user_speaker_notes", "speaker", speakerId, notes);
	}

	/** Whether the speaker is in the user's My Contacts (tb_my_contacts, contact_type speaker). */
	public boolean isInMyContact(String speakerId) {
		return getString("SELECT contact_id FROM tb_my_contacts WHERE website_id=? AND user_id=? AND contact_type='speaker'"
				+ " AND contact_id=?", ConstantData.website_id, ConstantData.user_id, speakerId) != null;
	}

	public void addSpeakerToMyContacts(String userId, String speakerId) {
		editMyContacts(true, userId, "speaker", speakerId);
	}

	public void removeSpeakerToMyContacts(String userId, String speakerId) {
		editMyContacts(false, userId, "speaker", speakerId);
	}

	// ---------------------------------------------------------------- exhibitors, My Booths, sponsors and banners

	private static final String EXHIBITOR_COLUMNS = "SELECT exhibitor_id, exhibitor_name, exhibitor_booth,"
			+ " exhibitor_floor_plan, custom1, custom2 FROM tb_exhibitors WHERE website_id=?";

	/** The featured ("1") or other ("0") exhibitors whose (encoded) name or booth holds the keyword. */
	public Cursor getExhibitorsList(String keyword, String isFeatured, String sortBy) {
		return getCategorysListThatHasSurvey2(keyword, "All", isFeatured, sortBy);
	}

	/**
	 * As getExhibitorsList, narrowed to one (plain) category unless it is "All"; sortBy names the
	 * column to sort by (exhibitor_booth or exhibitor_name). Columns: exhibitor_id, exhibitor_name,
	 * exhibitor_booth, exhibitor_floor_plan, custom1 (the game code) and custom2 (its points).
	 */
	public Cursor getCategorysListThatHasSurvey2(String keyword, String category, String isFeatured, String sortBy) {
		return first(EXHIBITOR_COLUMNS + " AND is_featured=? AND (instr(lower(exhibitor_name), lower(?))>0"
				+ " OR instr(lower(exhibitor_booth), lower(?))>0) AND (?='All' OR instr(exhibitor_category, ?)>0)"
				+ " ORDER BY " + (sortBy.length() > 0 ? sortBy : "exhibitor_name"), ConstantData.website_id,
				isFeatured, keyword, keyword, category, Uri.encode(category));
	}

	/** The exhibitors' category values ("|" between the categories of one exhibitor). */
	public Cursor getCategoriesList() {
		return first("SELECT DISTINCT exhibitor_category FROM tb_exhibitors WHERE website_id=?"
				+ " AND exhibitor_category<>''", ConstantData.website_id);
	}

	/** The user's My Booths: exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan. */
	public Cursor getExhibitorInMyBooths(String sortBy) {
		return first("SELECT e.exhibitor_id, e.exhibitor_name, e.exhibitor_booth, e.exhibitor_floor_plan"
				+ " FROM tb_my_booths m JOIN tb_exhibitors e ON e.exhibitor_id=m.exhibitor_id AND e.website_id=m.website_id"
				+ " WHERE m.website_id=? AND m.user_id=? ORDER BY " + sortBy, ConstantData.website_id, ConstantData.user_id);
	}

	/** The My Booths row of this exhibitor; no row when it is not in My Booths. */
	public Cursor getExhibitorStatus(String exhibitorId) {
		return first("SELECT exhibitor_id FROM tb_my_booths WHERE website_id=? AND user_id=? AND exhibitor_id=?",
				ConstantData.website_id, ConstantData.user_id, exhibitorId);
	}

	public void addExhibitorToMyBooths(String userId, String exhibitorId) {
		addToUserList("tb_my_booths", "exhibitor_id", userId, exhibitorId);
	}

	public void removeExhibitorToMyBooths(String userId, String exhibitorId) {
		removeFromUserList("tb_my_booths", "exhibitor_id", userId, exhibitorId);
	}

	/** The My Booths section of the My Show export: a title line, a header line, one CSV line a booth. */
	public String exportMyBoothsData() {
		StringBuilder csv = new StringBuilder("MyBooths\nName,Booth\n");
		Cursor c = getExhibitorInMyBooths("exhibitor_name");
		while (!c.isAfterLast()) {
			csv.append(csvField(c.getString(1))).append(',').append(csvField(c.getString(2))).append('\n');
			c.moveToNext();
		}
		c.close();
		return csv.toString();
	}

	/** One exhibitor, every column of tb_exhibitors. */
	public Cursor getExhibitorDetails(String exhibitorId) {
		return first("SELECT * FROM tb_exhibitors WHERE website_id=? AND exhibitor_id=?",
				ConstantData.website_id, exhibitorId);
	}

	/** The exhibitor's contact row (name, title, address, phone, fax, email, url); none when it has no contact. */
	public Cursor getExhibitorContactDetails(String exhibitorId) {
		return first("SELECT * FROM tb_exhibitor_contacts WHERE website_id=? AND exhibitor_id=?",
				ConstantData.website_id, exhibitorId);
	}

	/** The exhibitor's logo image name, "" when it has none. */
	public String getExibitorImageName(String exhibitorId) {
		String name = getString("SELECT exhibitor_logo FROM tb_exhibitors WHERE website_id=? AND exhibitor_id=?",
				ConstantData.website_id, exhibitorId);
		return name == null ? "" : name;
	}

	/** The user's note on the exhibitor (stored encoded, returned plain), "" when there is none. */
	public String getExhibitorNotes(String exhibitorId) {
		String notes = getString("SELECT exhibitor_notes FROM tb_user_exhibitor_notes WHERE website_id=? AND exhibitor_id=?",
				ConstantData.website_id, exhibitorId);
		return notes == null ? "" : Uri.decode(notes);
	}

	/** Keeps the user's (encoded) note on the exhibitor. */
	public void editExhibitorNotes(String exhibitorId, String notes) {
		keepNote("tb_user_exhibitor_notes", "exhibitor", exhibitorId, notes);
	}

	/** The exhibitor's handouts: handout_id, handout_name, handout_file_name, is_pdf. */
	public Cursor getExhibitorHandout(String exhibitorId) {
		return first("SELECT handout_id, handout_name, handout_file_name, is_pdf FROM tb_exhibitor_handouts"
				+ " WHERE website_id=? AND exhibitor_id=? ORDER BY handout_id", ConstantData.website_id, exhibitorId);
	}

	/** The score that lets a player submit a game entry. */
	public String getMinGameScore() {
		String score = getString("SELECT min_score FROM tb_game_settings WHERE website_id=?", ConstantData.website_id);
		return score == null ? "0" : score;
	}

	/** The sponsorship levels, in their order: sponsor_type_id, sponsor_level. */
	public Cursor getSponsorshipLevels() {
		return first("SELECT sponsor_type_id, sponsor_level FROM tb_sponsor_types WHERE website_id=?"
				+ " ORDER BY sort_order", ConstantData.website_id);
	}

	/** The sponsors of one level ("0": of no level, "-1": all of them): sponsor_id, sponsor_name, sponsor_booth. */
	public Cursor getSponsorsAsPerLevels(String sponsorTypeId) {
		return first("SELECT sponsor_id, sponsor_name, sponsor_booth FROM tb_sponsors WHERE website_id=?"
				+ " AND (?='-1' OR sponsor_type_id=?) ORDER BY sponsor_name", ConstantData.website_id, sponsorTypeId,
				sponsorTypeId);
	}

	/** One sponsor, every column of tb_sponsors. */
	public Cursor getSponsorsDetail(String sponsorId) {
		return first("SELECT * FROM tb_sponsors WHERE website_id=? AND sponsor_id=?", ConstantData.website_id,
				sponsorId);
	}

	/** The name of the sponsor's level (no row when it has none). */
	public Cursor getSponsorshipLevelDetail(String sponsorId) {
		return first("SELECT t.sponsor_level FROM tb_sponsors s JOIN tb_sponsor_types t ON"
				+ " t.sponsor_type_id=s.sponsor_type_id AND t.website_id=s.website_id WHERE s.website_id=? AND s.sponsor_id=?",
				ConstantData.website_id, sponsorId);
	}

	/** The sponsor's logo image name, "" when it has none. */
	public String getSponserImageName(String sponsorId) {
		String name = getString("SELECT sponsor_logo FROM tb_sponsors WHERE website_id=? AND sponsor_id=?",
				ConstantData.website_id, sponsorId);
		return name == null ? "" : name;
	}

	/** Read (on its first row) before it returns: the banner views rotate it after closing the database. */
	private Cursor banners(String websiteId, boolean isTablet) {
		return first("SELECT image_name, banner_link FROM tb_banners WHERE website_id=? AND is_tablet=?"
				+ " ORDER BY sort_order", websiteId, isTablet ? "1" : "0");
	}

	/** This event's banners for a phone or a tablet: image_name, banner_link (encoded). */
	public Cursor getBanners(boolean isTablet) {
		return banners(ConstantData.website_id, isTablet);
	}

	/** The parent website's banners. */
	public Cursor getBannersForParent(boolean isTablet) {
		return banners(ConstantData.parent_website_id, isTablet);
	}

	/** Whether this event or its parent has a landing page image of this name. */
	public boolean checkForLandingPage(String imageName) {
		return getString("SELECT image_name FROM tb_landing_pages WHERE website_id IN (?, ?) AND image_name=?",
				ConstantData.website_id, ConstantData.parent_website_id, imageName) != null;
	}

	/** Adds a personal event (an exhibitor visit or the user's own); date yyyy-MM-dd, times HH:mm:ss. */
	public void addCustomSchedule(String name, String date, String startTime, String endTime, String location,
			String eventType, String notes) {
		ContentValues values = personalEvent(name, date, startTime, endTime, location, notes);
		values.put("website_id", ConstantData.website_id);
		values.put("user_id", ConstantData.user_id);
		values.put("event_type", eventType);
		db.insert("tb_personal_events", null, values);
	}

	/** Changes a personal event; the number of rows changed. */
	public long updateCustomSchedule(String eventId, String name, String date, String startTime, String endTime,
			String location, String notes) {
		return db.update("tb_personal_events", personalEvent(name, date, startTime, endTime, location, notes),
				"website_id=? AND event_id=?", new String[] { ConstantData.website_id, eventId });
	}

	private static ContentValues personalEvent(String name, String date, String startTime, String endTime,
			String location, String notes) {
		ContentValues values = new ContentValues();
		values.put("event_name", name);
		values.put("event_date", date);
		values.put("event_start_time", startTime);
		values.put("event_end_time", endTime);
		values.put("event_location", location);
		values.put("notes", notes);
		return values;
	}

	/** One personal event, every column of tb_personal_events. */
	public Cursor getPersonalEventDetails(String eventId) {
		return first("SELECT * FROM tb_personal_events WHERE website_id=? AND event_id=?",
				ConstantData.website_id, eventId);
	}

	/** max(event_id) of the personal events of this (encoded) name: the one added last. */
	public Cursor getID(String name) {
		return first("SELECT max(event_id) FROM tb_personal_events WHERE website_id=? AND event_name=?",
				ConstantData.website_id, name);
	}

	/** Whether the date (yyyy-MM-dd) is a day of the event. */
	public boolean isDateValid(String date) {
		return getString("SELECT website_id FROM tb_websites WHERE website_id=? AND ? BETWEEN start_date AND end_date",
				ConstantData.website_id, date) != null;
	}

	// ---------------------------------------------------------------- attendees, My Contacts, profile and meetings

	private static final String ATTENDEE_COLUMNS = "attendee_id, first_name, last_name, email, company_name,"
			+ " title, phone, office_phone, other_phone, fax, attendee_twitter_handle, website, address_1,"
			+ " address_2, city, state, country, zip, attendee_bio, interests, industry1, industry2, industry3,"
			+ " is_private, photo_name, qrcode";

	/** Every attendee of the event, by last and first name. */
	public Cursor getAttendees() {
		return getAttendees("", "", "", "");
	}

	/**
	 * Attendees whose first or last name starts with the search text, and whose industry fields
	 * hold one of the chosen values of each industry filter ("A|B", "" = no filter).
	 */
	public Cursor getAttendees(String name, String industry1, String industry2, String industry3) {
		java.util.ArrayList<String> args = new java.util.ArrayList<String>();
		args.add(name + "%");
		args.add(name + "%");
		return queryAttendees("(first_name LIKE ? OR last_name LIKE ?)", args, industry1, industry2, industry3);
	}

	/**
	 * Attendees whose first name starts with firstName and last name with lastName, or whose
	 * first or last name starts with the whole search text.
	 */
	public Cursor getAttendeesWithFLNames(String firstName, String lastName, String name,
			String industry1, String industry2, String industry3) {
		java.util.ArrayList<String> args = new java.util.ArrayList<String>();
		args.add(firstName + "%");
		args.add(lastName + "%");
		args.add(name + "%");
		args.add(name + "%");
		return queryAttendees("((first_name LIKE ? AND last_name LIKE ?) OR first_name LIKE ? OR last_name LIKE ?)",
				args, industry1, industry2, industry3);
	}

	/**
	 * Column industryN holds "[id]:A|B" for the N-th industry of getIndustries (stored plain or
	 * Uri-encoded), so filter N matches when that column holds one of the chosen values.
	 */
	private Cursor queryAttendees(String nameWhere, java.util.ArrayList<String> args, String... industries) {
		StringBuilder where = new StringBuilder("website_id=? AND ").append(nameWhere);
		args.add(0, ConstantData.website_id);
		for (int n = 0; n < industries.length; n++) {
			if (industries[n] == null || industries[n].length() == 0)
				continue;
			String column = "industry" + (n + 1);
			StringBuilder any = new StringBuilder();
			for (String value : industries[n].split("\\|")) {
				any.append(any.length() > 0 ? " OR " : "").append(column).append(" LIKE ? OR ").append(column).append(" LIKE ?");
				args.add("%" + value + "%");
				args.add("%" + Uri.encode(value) + "%");
			}
			where.append(" AND (").append(any).append(')');
		}
		return first("SELECT " + ATTENDEE_COLUMNS + " FROM tb_attendees WHERE " + where
				+ " ORDER BY last_name COLLATE NOCASE, first_name COLLATE NOCASE", args.toArray(new String[0]));
	}

	/** One attendee, at its first row (no row when the id is unknown). */
	public Cursor getAttendeesDetails(String attendeeId) {
		return first("SELECT " + ATTENDEE_COLUMNS + " FROM tb_attendees WHERE website_id=? AND attendee_id=?",
				ConstantData.website_id, attendeeId);
	}

	/** The matchmaking industries: industry_id, fieldName and fieldValue (the choices, "A|B"). */
	public Cursor getIndustries() {
		return db.rawQuery("SELECT industry_id, fieldName, fieldValue FROM tb_industries WHERE website_id=?"
				+ " ORDER BY CAST(industry_id AS INTEGER)", new String[] { ConstantData.website_id });
	}

	/** The note kept on an attendee (stored Uri-encoded), decoded; "" when none. */
	public String getAttendeesNotes(String attendeeId) {
		String notes = getString("SELECT attendee_notes FROM tb_user_attendee_notes WHERE website_id=? AND attendee_id=?",
				ConstantData.website_id, attendeeId);
		return notes == null ? "" : Uri.decode(notes);
	}

	public void editAttendeeNotes(String attendeeId, String notes) {
		keepNote("tb_user_attendee_notes", "attendee", attendeeId, notes);
	}

	/** My Contacts keeps attendees and speakers: contact_type "attendee" or "speaker". */
	private void editMyContacts(boolean add, String userId, String type, String id) {
		if (add) {
			ContentValues values = new ContentValues();
			values.put("website_id", ConstantData.website_id);
			values.put("user_id", userId);
			values.put("contact_type", type);
			values.put("contact_id", id);
			db.replace("tb_my_contacts", null, values);
		} else {
			db.delete("tb_my_contacts", "website_id=? AND user_id=? AND contact_type=? AND contact_id=?",
					new String[] { ConstantData.website_id, userId, type, id });
		}
	}

	public void addAttendeeToMyContacts(String userId, String attendeeId) {
		editMyContacts(true, userId, "attendee", attendeeId);
	}

	public void removeAttendeeToMyContacts(String userId, String attendeeId) {
		editMyContacts(false, userId, "attendee", attendeeId);
	}

	/** The attendees in the user's My Contacts, at the first row. */
	public Cursor getAttendeesInMyContacts() {
		return first("SELECT a.attendee_id, a.first_name, a.last_name, a.company_name, a.photo_name,"
				+ " a.email FROM tb_attendees a JOIN tb_my_contacts m ON m.contact_id=a.attendee_id"
				+ " AND m.website_id=a.website_id WHERE a.website_id=? AND m.user_id=? AND m.contact_type='attendee'"
				+ " ORDER BY a.last_name COLLATE NOCASE, a.first_name COLLATE NOCASE", ConstantData.website_id, ConstantData.user_id);
	}

	/** The speakers in the user's My Contacts (speaker_id, names, company), at the first row. */
	public Cursor getSpeakersInMyContacts() {
		return first("SELECT s.speaker_id, s.speaker_name, s.speaker_last_name, s.speaker_company_name"
				+ " FROM tb_speakers s JOIN tb_my_contacts m ON m.contact_id=s.speaker_id AND m.website_id=s.website_id"
				+ " WHERE s.website_id=? AND m.user_id=? AND m.contact_type='speaker'"
				+ " ORDER BY lower(s.speaker_last_name), lower(s.speaker_name)", ConstantData.website_id, ConstantData.user_id);
	}

	/**
	 * The My Contacts section of the My Show export: a title line, a header line, one CSV line a
	 * contact. A private attendee's email and phone stay out unless the attendee is one of
	 * userSharedProfiles (the attendee ids who shared their profile with the user).
	 */
	public String exportMyContactsData(java.util.ArrayList<String> userSharedProfiles) {
		StringBuilder csv = new StringBuilder("MyContacts\nType,Name,Company,Title,Email,Phone\n");
		Cursor c = db.rawQuery("SELECT a.attendee_id, a.first_name, a.last_name, a.company_name, a.title, a.email, a.phone,"
				+ " a.is_private FROM tb_attendees a JOIN tb_my_contacts m ON m.contact_id=a.attendee_id"
				+ " AND m.website_id=a.website_id WHERE a.website_id=? AND m.user_id=? AND m.contact_type='attendee'"
				+ " ORDER BY a.last_name COLLATE NOCASE, a.first_name COLLATE NOCASE",
				new String[] { ConstantData.website_id, ConstantData.user_id });
		while (c.moveToNext()) {
			boolean hidden = "1".equals(c.getString(7)) && !userSharedProfiles.contains(c.getString(0));
			appendContact(csv, "Attendee", c.getString(1) + " " + c.getString(2), c.getString(3), c.getString(4),
					hidden ? "" : c.getString(5), hidden ? "" : c.getString(6));
		}
		c.close();
		c = db.rawQuery("SELECT s.speaker_name, s.speaker_last_name, s.speaker_company_name, s.speaker_title,"
				+ " s.speaker_email, s.speaker_phone FROM tb_speakers s JOIN tb_my_contacts m ON m.contact_id=s.speaker_id"
				+ " AND m.website_id=s.website_id WHERE s.website_id=? AND m.user_id=? AND m.contact_type='speaker'"
				+ " ORDER BY lower(s.speaker_last_name), lower(s.speaker_name)",
				new String[] { ConstantData.website_id, ConstantData.user_id });
		while (c.moveToNext())
			appendContact(csv, "Speaker", c.getString(0) + " " + c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5));
		c.close();
		return csv.toString();
	}

	private static void appendContact(StringBuilder csv, String type, String... fields) {
		csv.append(type);
		for (String field : fields)
			csv.append(',').append(csvField(field));
		csv.append('\n');
	}

	/** Saves the signed-in user's own profile row (cols and vals paired by position). */
	public void updateUserProfile(String[] cols, String[] vals) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < cols.length; i++)
			values.put(cols[i], vals[i]);
		db.update("tb_attendees", values, "website_id=? AND attendee_id=?",
				new String[] { ConstantData.website_id, ConstantData.attendee_id });
	}

	/** Sets cols to vals in the rows of tableName that match where. */
	public void editTableData(String tableName, String[] cols, String[] vals, String where) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < cols.length; i++)
			values.put(cols[i], vals[i]);
		db.update(tableName, values, where, null);
	}

	/** One row per column of tableName; the column "name" holds its name. */
	public Cursor getColumns(String tableName) {
		return db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
	}

	/**
	 * Inserts one record: each column of the columns cursor (from its current row on) takes the
	 * record's value of that name; website_id, when the record has none, is this event's.
	 */
	public void insertRecordsNormally(org.json.JSONObject record, String tableName, Cursor columns) {
		ContentValues values = new ContentValues();
		if (!columns.isAfterLast()) {
			do {
				String column = columns.getString(columns.getColumnIndex("name"));
				if (record.has(column))
					values.put(column, record.optString(column));
				else if (column.equals("website_id"))
					values.put(column, ConstantData.website_id);
			} while (columns.moveToNext());
		}
		db.insert(tableName, null, values);
	}

	/** One meeting or direct message, at its first row. */
	public Cursor getMeetingDetails(String meetingId) {
		return first("SELECT * FROM tb_meetings WHERE meeting_id=?", meetingId);
	}

	public void updateMeetingInfo(String meetingId, String status, String response) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("response", response);
		db.update("tb_meetings", values, "meeting_id=?", new String[] { meetingId });
	}

	// ---------------------------------------------------------------- city guide, places, My City, hotels

	/** Places to eat (sight type 10) whose name holds the keyword: every column of tb_destination_content. */
	public Cursor getGreatPlacesToEat(String keyword) {
		return db.rawQuery("SELECT * FROM tb_destination_content WHERE website_id=? AND sight_type_id='10'"
				+ " AND sight_name LIKE ?", new String[] { ConstantData.website_id, "%" + keyword + "%" });
	}

	/** Places to visit (any sight type but 10) whose name holds the keyword. */
	public Cursor getGreatPlacesToVisit(String keyword) {
		return db.rawQuery("SELECT * FROM tb_destination_content WHERE website_id=? AND sight_type_id<>'10'"
				+ " AND sight_name LIKE ?", new String[] { ConstantData.website_id, "%" + keyword + "%" });
	}

	public Cursor getGreatPlacesDetails(String contentId) {
		return db.rawQuery("SELECT * FROM tb_destination_content WHERE website_id=? AND content_id=?",
				new String[] { ConstantData.website_id, contentId });
	}

	/** cuisine_type_id, cuisine_type_name of one cuisine. */
	public Cursor getCuisineType(String cuisineTypeId) {
		return first("SELECT cuisine_type_id, cuisine_type_name FROM tb_cuisine_types WHERE cuisine_type_id=?",
				cuisineTypeId);
	}

	/** sight_type_id, sight_type_name of one sight type. */
	public Cursor getSightType(String sightTypeId) {
		return first("SELECT sight_type_id, sight_type_name FROM tb_sight_types WHERE sight_type_id=?", sightTypeId);
	}

	/** The neighbourhood's name, "" when unknown. */
	public String getNeighbourhood(String neighborhoodId) {
		String name = getString("SELECT name FROM tb_neighborhoods WHERE neighborhood_id=?", neighborhoodId);
		return name == null ? "" : name;
	}

	/** Column valueColumn of the row of tableName whose keyColumn is id; "" when there is none. */
	public String getValueFromTable(String id, String valueColumn, String keyColumn, String tableName) {
		String value = getString("SELECT " + valueColumn + " FROM " + tableName + " WHERE " + keyColumn + "=?", id);
		return value == null ? "" : value;
	}

	/** The user's My City places, both kinds, with every column of tb_destination_content. */
	public Cursor getPlacesInMyCity() {
		return first("SELECT d.* FROM tb_my_city m JOIN tb_destination_content d ON d.content_id=m.content_id"
				+ " AND d.website_id=m.website_id WHERE m.website_id=? AND m.user_id=? ORDER BY d.sight_name",
				ConstantData.website_id, ConstantData.user_id);
	}

	/** content_id of the user's My City places. */
	public Cursor getPlacesInMyCity1() {
		return db.rawQuery("SELECT content_id FROM tb_my_city WHERE website_id=? AND user_id=?",
				new String[] { ConstantData.website_id, ConstantData.user_id });
	}

	/** The My City row of this place for the user; no row when it is not in My City. */
	public Cursor getPlaceStatus(String contentId) {
		return first("SELECT content_id FROM tb_my_city WHERE website_id=? AND user_id=? AND content_id=?",
				ConstantData.website_id, ConstantData.user_id, contentId);
	}

	public boolean isInMyCity(String contentId) {
		Cursor c = getPlaceStatus(contentId);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public void addPlaceToMyCity(String userId, String contentId) {
		addToUserList("tb_my_city", "content_id", userId, contentId);
	}

	public void removePlaceFromMyCity(String userId, String contentId) {
		removeFromUserList("tb_my_city", "content_id", userId, contentId);
	}

	/** The My City section of the My Show export: a title line, a header line, one CSV line a place. */
	public String exportMyCityData() {
		StringBuilder csv = new StringBuilder("MyCity\nName,Address,Phone,Type\n");
		Cursor c = getPlacesInMyCity();
		while (!c.isAfterLast()) {
			csv.append(csvField(c.getString(c.getColumnIndex("sight_name")))).append(',')
					.append(csvField(c.getString(c.getColumnIndex("address1")))).append(',')
					.append(csvField(c.getString(c.getColumnIndex("tel1")))).append(',')
					.append("10".equals(c.getString(c.getColumnIndex("sight_type_id"))) ? "Eat" : "Visit").append('\n');
			c.moveToNext();
		}
		c.close();
		return csv.toString();
	}

	/** A CSV field of the My Show export: the decoded text, quoted. */
	private static String csvField(String value) {
		return "\"" + (value == null ? "" : Uri.decode(value).replace("\"", "\"\"")) + "\"";
	}

	/** venue_type_id, venue_level of the venue levels that list hotels. */
	public Cursor getVenuesLevel() {
		return first("SELECT venue_type_id, venue_level FROM tb_venue_types WHERE website_id=? ORDER BY venue_type_id",
				ConstantData.website_id);
	}

	/** The hotels of one venue level (0: those of no level), every column of tb_hotels. */
	public Cursor getEventHotels(int venueTypeId) {
		return first("SELECT * FROM tb_hotels WHERE website_id=? AND venue_type_id=? ORDER BY hotel_name",
				ConstantData.website_id, String.valueOf(venueTypeId));
	}

	/** One hotel, every column of tb_hotels. */
	public Cursor getEventHotels(String hotelId) {
		return first("SELECT * FROM tb_hotels WHERE website_id=? AND hotel_id=?", ConstantData.website_id, hotelId);
	}

	// ---------------------------------------------------------------- news, FAQs, alerts, social and the event survey

	private static final String ALERT_COLUMNS = "SELECT announcement_id, title, description,"
			+ " announcement_date, announcement_time FROM tb_announcements WHERE website_id=?";

	/** This event's alerts, newest first. */
	public Cursor getAlerts() {
		return first(ALERT_COLUMNS + " ORDER BY announcement_date DESC, announcement_time DESC",
				ConstantData.website_id);
	}

	/** The parent website's ("general") alerts, newest first. */
	public Cursor getAlertsForParent() {
		return first(ALERT_COLUMNS + " ORDER BY announcement_date DESC, announcement_time DESC",
				ConstantData.parent_website_id);
	}

	public Cursor getAlertDetails(String alertId) {
		return first(ALERT_COLUMNS + " AND announcement_id=?", ConstantData.website_id, alertId);
	}

	public Cursor getAlertDetailsForParent(String alertId) {
		return first(ALERT_COLUMNS + " AND announcement_id=?", ConstantData.parent_website_id, alertId);
	}

	/** The news stories, newest first: headlines, story, story_image, newsDate. */
	public Cursor getNEWS() {
		return first("SELECT news_id, headlines, story, story_image, newsDate FROM tb_news"
				+ " WHERE website_id=? ORDER BY newsDate DESC, news_id DESC", ConstantData.website_id);
	}

	/** All FAQ questions: faq_id, question_name. */
	public Cursor getFAQS() {
		return first("SELECT faq_id, question_name FROM tb_faqs WHERE website_id=? ORDER BY sort_order",
				ConstantData.website_id);
	}

	/** The FAQs whose question or answer contains the text (FAQs passes 1 for a search). */
	public Cursor getFAQS(int search, String text) {
		String like = "%" + text + "%";
		return first("SELECT faq_id, question_name FROM tb_faqs WHERE website_id=?"
				+ " AND (question_name LIKE ? OR question_answer LIKE ?) ORDER BY sort_order",
				ConstantData.website_id, like, like);
	}

	/** One FAQ: faq_id, question_name, question_answer. */
	public Cursor getFAQS(String faqId) {
		return first("SELECT faq_id, question_name, question_answer FROM tb_faqs WHERE website_id=? AND faq_id=?",
				ConstantData.website_id, faqId);
	}

	/** The event's social links (one row). */
	public Cursor getSocialMediaInfo() {
		return first("SELECT facebook_url, twitter_url, linkedin_url, youtube_url, other_url, custom1_name,"
				+ " custom1_url, custom2_name, custom2_url, custom3_name, custom3_url FROM tb_social_media"
				+ " WHERE website_id=?", ConstantData.website_id);
	}

	/** The ids of the overall event survey's questions (those of no session and no speaker). */
	public Cursor getAllSurveyQuestion() {
		return db.rawQuery("SELECT survey_question_id FROM tb_survey_questions WHERE website_id=?"
				+ " AND event_id='' AND speaker_id='' ORDER BY sort_order", new String[] { ConstantData.website_id });
	}

	/** One survey question: survey_question_id, question_name, is_general, is_objective. */
	public Cursor getSurveyQuestion(String questionId) {
		return first("SELECT survey_question_id, question_name, is_general, is_objective FROM tb_survey_questions"
				+ " WHERE website_id=? AND survey_question_id=?", ConstantData.website_id, questionId);
	}

	/** The answer options of a question, in their order: question_answer. */
	public Cursor getSurveyQuestionAnswers(String questionId) {
		return db.rawQuery("SELECT survey_answer_id, question_answer FROM tb_survey_answers WHERE website_id=?"
				+ " AND survey_question_id=? ORDER BY sort_order", new String[] { ConstantData.website_id, questionId });
	}

	// ---------------------------------------------------------------- My Schedule, custom schedule and posters

	/** The days (yyyy-MM-dd) of the event, those of every event type, in order: event_date. */
	public Cursor getEventDate() {
		return first("SELECT DISTINCT event_date FROM tb_events WHERE website_id=? ORDER BY event_date",
				ConstantData.website_id);
	}

	/** The (encoded) track values of the posters (event type 2): event_track. */
	public Cursor getTracksListForPosters() {
		return getTracksListFromEvent("2");
	}

	/** The personal events of a day (tb_personal_events: event_id, event_name, times, location), by time. */
	public Cursor getPersonalEvents(String date) {
		return first("SELECT * FROM tb_personal_events WHERE website_id=? AND event_date=? ORDER BY event_start_time",
				ConstantData.website_id, date);
	}

	public void removeCustomEvent(String eventId) {
		db.delete("tb_personal_events", "website_id=? AND event_id=?", new String[] { ConstantData.website_id, eventId });
	}

	/** Removes the user's note on the event. */
	public void removeCustomNotes(String eventId) {
		db.delete("tb_user_event_notes", "website_id=? AND event_id=?", new String[] { ConstantData.website_id, eventId });
	}

	/** "1" when the user keeps a note of their own on the event, else "0". */
	public String checkIsCustom(String eventId) {
		return getString("SELECT COUNT(*) FROM tb_user_event_notes WHERE website_id=? AND event_id=?",
				ConstantData.website_id, eventId).equals("0") ? "0" : "1";
	}

	/** The My Schedule section of the My Show export: a title line, a header line, one CSV line an event. */
	public String exportMyScheduleData() {
		StringBuilder csv = new StringBuilder("MySchedule\nTitle,Date,Start,End,Location,Room\n");
		Cursor c = db.rawQuery("SELECT e.event_name, e.event_date, substr(e.event_start_time, 1, 5),"
				+ " substr(e.event_end_time, 1, 5), e.event_location, e.event_room FROM tb_my_schedule m JOIN tb_events e"
				+ " ON e.event_id=m.event_id AND e.website_id=m.website_id WHERE m.website_id=? AND m.user_id=?"
				+ " UNION ALL SELECT event_name, event_date, substr(event_start_time, 1, 5), substr(event_end_time, 1, 5),"
				+ " event_location, '' FROM tb_personal_events WHERE website_id=? ORDER BY 2, 3",
				new String[] { ConstantData.website_id, ConstantData.user_id, ConstantData.website_id });
		while (c.moveToNext()) {
			for (int i = 0; i < 6; i++)
				csv.append(i == 0 ? "" : ",").append(csvField(c.getString(i)));
			csv.append('\n');
		}
		c.close();
		return csv.toString();
	}

	// ---------------------------------------------------------------- My Show, notes and global search

	/** An empty cursor, for a kind the caller names that has no table. */
	private Cursor none() {
		return db.rawQuery("SELECT NULL WHERE 0", null);
	}

	/**
	 * The user's notes of one kind (the texts stored encoded): Schedule (sessions and posters) and
	 * Poster: event_id, event_notes, event_date, event_start_time, event_end_time, event_type;
	 * Personal Event: event_id, event_name, notes, event_date, event_start_time, event_end_time;
	 * Exhibitor: exhibitor_id, exhibitor_notes, exhibitor_booth; Speaker: speaker_id,
	 * speaker_notes, speaker_company_name; Attendees: attendee_id, attendee_notes, company_name.
	 * Notes emptied by the user are left out.
	 */
	public Cursor getNotes(String notesFor) {
		return notes(notesFor, false);
	}

	/** As getNotes, with the notes the user emptied too, so that a sync clears them on the server. */
	public Cursor getNotes2(String notesFor) {
		return notes(notesFor, true);
	}

	private Cursor notes(String notesFor, boolean withEmpty) {
		String sql, notes, order;
		String[] args = { ConstantData.website_id };
		if (notesFor.equalsIgnoreCase("Schedule") || notesFor.equalsIgnoreCase("Poster")) {
			sql = "SELECT n.event_id, n.event_notes, e.event_date, e.event_start_time, e.event_end_time, e.event_type"
					+ " FROM tb_user_event_notes n JOIN tb_events e ON e.event_id=n.event_id AND e.website_id=n.website_id"
					+ " WHERE n.website_id=?" + (notesFor.equalsIgnoreCase("Poster") ? " AND e.event_type='2'" : "");
			notes = "n.event_notes";
			order = "e.event_date, e.event_start_time";
		} else if (notesFor.equalsIgnoreCase("Personal Event")) {
			sql = "SELECT event_id, event_name, notes, event_date, event_start_time, event_end_time FROM tb_personal_events"
					+ " WHERE website_id=?";
			notes = "notes";
			order = "event_date, event_start_time";
		} else if (notesFor.equalsIgnoreCase("Exhibitor")) {
			sql = "SELECT n.exhibitor_id, n.exhibitor_notes, e.exhibitor_booth FROM tb_user_exhibitor_notes n"
					+ " JOIN tb_exhibitors e ON e.exhibitor_id=n.exhibitor_id AND e.website_id=n.website_id"
					+ " WHERE n.website_id=?";
			notes = "n.exhibitor_notes";
			order = "lower(e.exhibitor_name)";
		} else if (notesFor.equalsIgnoreCase("Speaker")) {
			sql = "SELECT n.speaker_id, n.speaker_notes, s.speaker_company_name FROM tb_user_speaker_notes n"
					+ " JOIN tb_speakers s ON s.speaker_id=n.speaker_id AND s.website_id=n.website_id WHERE n.website_id=?";
			notes = "n.speaker_notes";
			order = "lower(s.speaker_last_name), lower(s.speaker_name)";
		} else if (notesFor.equalsIgnoreCase("Attendees")) {
			sql = "SELECT n.attendee_id, n.attendee_notes, a.company_name FROM tb_user_attendee_notes n"
					+ " JOIN tb_attendees a ON a.attendee_id=n.attendee_id AND a.website_id=n.website_id WHERE n.website_id=?";
			notes = "n.attendee_notes";
			order = "lower(a.last_name), lower(a.first_name)";
		} else {
			return none();
		}
		return db.rawQuery(sql + (withEmpty ? "" : " AND IFNULL(" + notes + ", '')<>''") + " ORDER BY " + order, args);
	}

	/** The (encoded) name of the item a note of that kind is on, "" when there is none. */
	public String getNoteTitle(String notesFor, String id) {
		String title = null;
		if (notesFor.equalsIgnoreCase("Schedule") || notesFor.equalsIgnoreCase("Poster")) {
			title = getEventName(id);
		} else if (notesFor.equalsIgnoreCase("Exhibitor")) {
			title = getString("SELECT exhibitor_name FROM tb_exhibitors WHERE website_id=? AND exhibitor_id=?",
					ConstantData.website_id, id);
		} else if (notesFor.equalsIgnoreCase("Speaker")) {
			title = getSpeakerName(id);
		} else if (notesFor.equalsIgnoreCase("Attendees")) {
			title = getString("SELECT first_name || ' ' || last_name FROM tb_attendees WHERE website_id=? AND attendee_id=?",
					ConstantData.website_id, id);
		}
		return title == null ? "" : title;
	}

	/** The user's personal events that have notes: event_id, event_name, notes, event_date, event_start_time, event_end_time. */
	public Cursor getNotesForPersonalEvent() {
		return getNotes("Personal Event");
	}

	/**
	 * Global search over one kind of content (0 sessions, 7 posters, 1 exhibitors, 2 speakers, 3
	 * attendees, 4 sponsors, 9 venues and hotels, 8 FAQs, 5 places to eat, 6 places to visit):
	 * the rows whose texts hold the term, as typed or URI-encoded (texts are stored either way),
	 * with the columns GlobalSearch reads for that kind.
	 */
	public Cursor getGlobalData(String search, int type) {
		String sql, order;
		String[] columns;
		switch (type) {
		case 0:
		case 7:
			sql = "SELECT event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room,"
					+ " parent_id, CASE WHEN EXISTS (SELECT 1 FROM tb_events s WHERE s.website_id=e.website_id"
					+ " AND s.parent_id=e.event_id) THEN 'Yes' ELSE 'No' END AS hasSubevent, event_floor_name"
					+ " FROM tb_events e WHERE website_id=? AND event_type='" + (type == 0 ? 1 : 2) + "'";
			columns = new String[] { "event_name", "event_sub_name" };
			order = "event_date, event_start_time, event_end_time";
			break;
		case 1:
			sql = "SELECT exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan FROM tb_exhibitors WHERE website_id=?";
			columns = new String[] { "exhibitor_name", "exhibitor_booth" };
			order = "lower(exhibitor_name)";
			break;
		case 2:
			sql = "SELECT speaker_id, speaker_name, speaker_last_name, speaker_company_name, speaker_email FROM tb_speakers"
					+ " WHERE website_id=?";
			columns = new String[] { "speaker_name || ' ' || speaker_last_name", "speaker_name || '%20' || speaker_last_name",
					"speaker_company_name" };
			order = "lower(speaker_last_name), lower(speaker_name)";
			break;
		case 3:
			sql = "SELECT attendee_id, last_name, first_name, company_name, email, photo_name FROM tb_attendees WHERE website_id=?";
			columns = new String[] { "first_name || ' ' || last_name", "first_name || '%20' || last_name", "company_name" };
			order = "lower(last_name), lower(first_name)";
			break;
		case 4:
			sql = "SELECT sponsor_id, sponsor_name, sponsor_booth FROM tb_sponsors WHERE website_id=?";
			columns = new String[] { "sponsor_name" };
			order = "lower(sponsor_name)";
			break;
		case 9:
			sql = "SELECT * FROM tb_hotels WHERE website_id=?";
			columns = new String[] { "hotel_name", "hotel_add1" };
			order = "lower(hotel_name)";
			break;
		case 8:
			sql = "SELECT faq_id, question_name, question_answer FROM tb_faqs WHERE website_id=?";
			columns = new String[] { "question_name", "question_answer" };
			order = "sort_order";
			break;
		case 5:
		case 6:
			sql = "SELECT content_id, sight_name, address1, tel1, sight_type_id, cuisine_type_id, cost_dollar"
					+ " FROM tb_destination_content WHERE website_id=? AND sight_type_id" + (type == 5 ? "=" : "<>") + "'10'";
			columns = new String[] { "sight_name" };
			order = "lower(sight_name)";
			break;
		default:
			return none();
		}
		StringBuilder where = new StringBuilder();
		java.util.ArrayList<String> args = new java.util.ArrayList<String>();
		args.add(ConstantData.website_id);
		for (String column : columns) {
			where.append(where.length() == 0 ? "" : " OR ").append("instr(lower(").append(column)
					.append("), lower(?))>0 OR instr(lower(").append(column).append("), lower(?))>0");
			args.add(search);
			args.add(Uri.encode(search));
		}
		return db.rawQuery(sql + " AND (" + where + ") ORDER BY " + order, args.toArray(new String[0]));
	}
}
