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
		db = DBHelper.getWritableDatabase();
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

	// ---------------------------------------------------------------- exhibitors, My Booths, sponsors and banners

	// ---------------------------------------------------------------- attendees, My Contacts, profile and meetings

	private static final String ATTENDEE_COLUMNS = "attendee_id, first_name, last_name, email, company_name,"
			+ " title, phone, office_phone, other_phone, fax, attendee_twitter_handle, website, address_1,"
			+ " address_2, city, state, country, zip, attendee_bio, interests, industry1, industry2, industry3,"
			+ " is_private, photo_name, qrcode";

	/** The cursor at its first row (the attendee screens read it without moving it first). */
	private Cursor attendeeFirstRow(Cursor c) {
		c.moveToFirst();
		return c;
	}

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
				args.add("%" + android.net.Uri.encode(value) + "%");
			}
			where.append(" AND (").append(any).append(')');
		}
		return attendeeFirstRow(db.rawQuery("SELECT " + ATTENDEE_COLUMNS + " FROM tb_attendees WHERE " + where
				+ " ORDER BY last_name COLLATE NOCASE, first_name COLLATE NOCASE", args.toArray(new String[0])));
	}

	/** One attendee, at its first row (no row when the id is unknown). */
	public Cursor getAttendeesDetails(String attendeeId) {
		return attendeeFirstRow(db.rawQuery("SELECT " + ATTENDEE_COLUMNS + " FROM tb_attendees WHERE website_id=? AND attendee_id=?",
				new String[] { ConstantData.website_id, attendeeId }));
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
		return notes == null ? "" : android.net.Uri.decode(notes);
	}

	public void editAttendeeNotes(String attendeeId, String notes) {
		ContentValues values = new ContentValues();
		values.put("website_id", ConstantData.website_id);
		values.put("attendee_id", attendeeId);
		values.put("attendee_notes", notes);
		db.replace("tb_user_attendee_notes", null, values);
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
		return attendeeFirstRow(db.rawQuery("SELECT a.attendee_id, a.first_name, a.last_name, a.company_name, a.photo_name,"
				+ " a.email FROM tb_attendees a JOIN tb_my_contacts m ON m.contact_id=a.attendee_id"
				+ " AND m.website_id=a.website_id WHERE a.website_id=? AND m.user_id=? AND m.contact_type='attendee'"
				+ " ORDER BY a.last_name COLLATE NOCASE, a.first_name COLLATE NOCASE",
				new String[] { ConstantData.website_id, ConstantData.user_id }));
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
		return attendeeFirstRow(db.rawQuery("SELECT * FROM tb_meetings WHERE meeting_id=?", new String[] { meetingId }));
	}

	public void updateMeetingInfo(String meetingId, String status, String response) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("response", response);
		db.update("tb_meetings", values, "meeting_id=?", new String[] { meetingId });
	}

	// ---------------------------------------------------------------- city guide, places, My City, hotels

	/** The query's rows, the cursor on its first row (callers read it without moving it first). */
	private Cursor cityGuideQuery(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		return c;
	}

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
		return cityGuideQuery("SELECT cuisine_type_id, cuisine_type_name FROM tb_cuisine_types WHERE cuisine_type_id=?",
				cuisineTypeId);
	}

	/** sight_type_id, sight_type_name of one sight type. */
	public Cursor getSightType(String sightTypeId) {
		return cityGuideQuery("SELECT sight_type_id, sight_type_name FROM tb_sight_types WHERE sight_type_id=?", sightTypeId);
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
		return cityGuideQuery("SELECT d.* FROM tb_my_city m JOIN tb_destination_content d ON d.content_id=m.content_id"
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
		return cityGuideQuery("SELECT content_id FROM tb_my_city WHERE website_id=? AND user_id=? AND content_id=?",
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
		removePlaceFromMyCity(userId, contentId);
		ContentValues values = new ContentValues();
		values.put("website_id", ConstantData.website_id);
		values.put("user_id", userId);
		values.put("content_id", contentId);
		db.insert("tb_my_city", null, values);
	}

	public void removePlaceFromMyCity(String userId, String contentId) {
		db.delete("tb_my_city", "website_id=? AND user_id=? AND content_id=?",
				new String[] { ConstantData.website_id, userId, contentId });
	}

	/** The My City section of the My Show export: a title line, a header line, one CSV line a place. */
	public String exportMyCityData() {
		StringBuilder csv = new StringBuilder("MyCity\nName,Address,Phone,Type\n");
		Cursor c = getPlacesInMyCity();
		while (!c.isAfterLast()) {
			csv.append(cityCsvField(c.getString(c.getColumnIndex("sight_name")))).append(',')
					.append(cityCsvField(c.getString(c.getColumnIndex("address1")))).append(',')
					.append(cityCsvField(c.getString(c.getColumnIndex("tel1")))).append(',')
					.append("10".equals(c.getString(c.getColumnIndex("sight_type_id"))) ? "Eat" : "Visit").append('\n');
			c.moveToNext();
		}
		c.close();
		return csv.toString();
	}

	private static String cityCsvField(String value) {
		return "\"" + (value == null ? "" : Uri.decode(value).replace("\"", "\"\"")) + "\"";
	}

	/** venue_type_id, venue_level of the venue levels that list hotels. */
	public Cursor getVenuesLevel() {
		return cityGuideQuery("SELECT venue_type_id, venue_level FROM tb_venue_types WHERE website_id=? ORDER BY venue_type_id",
				ConstantData.website_id);
	}

	/** The hotels of one venue level (0: those of no level), every column of tb_hotels. */
	public Cursor getEventHotels(int venueTypeId) {
		return cityGuideQuery("SELECT * FROM tb_hotels WHERE website_id=? AND venue_type_id=? ORDER BY hotel_name",
				ConstantData.website_id, String.valueOf(venueTypeId));
	}

	/** One hotel, every column of tb_hotels. */
	public Cursor getEventHotels(String hotelId) {
		return cityGuideQuery("SELECT * FROM tb_hotels WHERE website_id=? AND hotel_id=?", ConstantData.website_id, hotelId);
	}

	// ---------------------------------------------------------------- news, FAQs, alerts, social and the event survey

	/** A query's cursor on its first row (Alerts, NEWS, FAQs, ShowAlert and Social read it from there). */
	private Cursor onFirstRow(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		return c;
	}

	private static final String ALERT_COLUMNS = "SELECT announcement_id, title, description,"
			+ " announcement_date, announcement_time FROM tb_announcements WHERE website_id=?";

	/** This event's alerts, newest first. */
	public Cursor getAlerts() {
		return onFirstRow(ALERT_COLUMNS + " ORDER BY announcement_date DESC, announcement_time DESC",
				ConstantData.website_id);
	}

	/** The parent website's ("general") alerts, newest first. */
	public Cursor getAlertsForParent() {
		return onFirstRow(ALERT_COLUMNS + " ORDER BY announcement_date DESC, announcement_time DESC",
				ConstantData.parent_website_id);
	}

	public Cursor getAlertDetails(String alertId) {
		return onFirstRow(ALERT_COLUMNS + " AND announcement_id=?", ConstantData.website_id, alertId);
	}

	public Cursor getAlertDetailsForParent(String alertId) {
		return onFirstRow(ALERT_COLUMNS + " AND announcement_id=?", ConstantData.parent_website_id, alertId);
	}

	/** The news stories, newest first: headlines, story, story_image, newsDate. */
	public Cursor getNEWS() {
		return onFirstRow("SELECT news_id, headlines, story, story_image, newsDate FROM tb_news"
				+ " WHERE website_id=? ORDER BY newsDate DESC, news_id DESC", ConstantData.website_id);
	}

	/** All FAQ questions: faq_id, question_name. */
	public Cursor getFAQS() {
		return onFirstRow("SELECT faq_id, question_name FROM tb_faqs WHERE website_id=? ORDER BY sort_order",
				ConstantData.website_id);
	}

	/** The FAQs whose question or answer contains the text (FAQs passes 1 for a search). */
	public Cursor getFAQS(int search, String text) {
		String like = "%" + text + "%";
		return onFirstRow("SELECT faq_id, question_name FROM tb_faqs WHERE website_id=?"
				+ " AND (question_name LIKE ? OR question_answer LIKE ?) ORDER BY sort_order",
				ConstantData.website_id, like, like);
	}

	/** One FAQ: faq_id, question_name, question_answer. */
	public Cursor getFAQS(String faqId) {
		return onFirstRow("SELECT faq_id, question_name, question_answer FROM tb_faqs WHERE website_id=? AND faq_id=?",
				ConstantData.website_id, faqId);
	}

	/** The event's social links (one row). */
	public Cursor getSocialMediaInfo() {
		return onFirstRow("SELECT facebook_url, twitter_url, linkedin_url, youtube_url, other_url, custom1_name,"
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
		return onFirstRow("SELECT survey_question_id, question_name, is_general, is_objective FROM tb_survey_questions"
				+ " WHERE website_id=? AND survey_question_id=?", ConstantData.website_id, questionId);
	}

	/** The answer options of a question, in their order: question_answer. */
	public Cursor getSurveyQuestionAnswers(String questionId) {
		return db.rawQuery("SELECT survey_answer_id, question_answer FROM tb_survey_answers WHERE website_id=?"
				+ " AND survey_question_id=? ORDER BY sort_order", new String[] { ConstantData.website_id, questionId });
	}

	// ---------------------------------------------------------------- My Schedule, custom schedule and posters

	// ---------------------------------------------------------------- My Show, notes and global search
}
