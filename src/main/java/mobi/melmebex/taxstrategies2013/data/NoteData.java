/*
 * Holds one note with its id, title, body, schedule string and optional type, and turns line-break
 * markers in the body into newlines.
 */
package mobi.melmebex.taxstrategies2013.data;

public class NoteData {
	String id = "";
	String title = "";
	String notes = "";
	String scheduledAt = "";
	/**
	 * Stays null when the four-argument constructor is used.
	 */
	String type_Notes;
	

	public NoteData(String id, String title, String notes, String scheduledAt) {
		super();
		this.id = id;
		this.title = title;
		// Turns both markers into newlines, so "a<br />b[br]c" becomes three lines; notes must not
		// be null.
		this.notes = notes.replace("<br />", "\n").replace("[br]", "\n");
		this.scheduledAt = scheduledAt;
	}
	
	public NoteData(String id, String title, String notes, String scheduledAt, String type_notes) {
		super();
		this.id = id;
		this.title = title;
		this.notes = notes.replace("<br />", "\n").replace("[br]", "\n");
		this.scheduledAt = scheduledAt;
		this.type_Notes = type_notes;
	}

	public String getId() {
		return id;
	}
	
	public String getType_Notes() {
		return type_Notes;
	}

	public void setType_Notes(String type_Notes) {
		this.type_Notes = type_Notes;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Stores the text as given, without the line-break conversion the constructors apply.
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getScheduledAt() {
		return scheduledAt;
	}

	public void setScheduledAt(String scheduledAt) {
		this.scheduledAt = scheduledAt;
	}
	
}
