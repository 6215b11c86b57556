package mobi.melmebex.taxstrategies2013.data;

import android.text.Html;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

/**
 * This class gets all event details such as name, id, location associated with that
 * global event, to locate further details like scheduling event related
 * information
 */
public class GlobalData {

	// id associated with the event
	public String id = "";

	// title for the global event
	public String title = "";

	// name or subtitle
	public String subTitle = "";

	// date for the event
	public String date = "";

	// the header for the global event
	public String header = "";

	// location of the eent
	public String location = "";
	
	/**
	 * Stays empty unless the eleven-argument constructor or setRoom sets it.
	 */
	public String room = "";

	// shows whether the event is already added to my schedule
	public boolean isAddedToMySchedule;
	/**
	 * hasSubEvent, parentId and floorplan stay null unless the eleven-argument constructor or
	 * their setters set them.
	 */
	public String hasSubEvent;
	public String parentId;
	public String floorplan;

	// constructor to set the id,title,subtitle,date,header
	public GlobalData(String id, String title, String subTitle, String date,
			String header, boolean isAddedToMySchedule) {

		// Each text field is passed through replacesRectBrackets and then rendered by
		// Html.fromHtml to plain text, so markup and entities are gone by the time it is read.
		// Even the id is cleaned this way.
		this.id = Html.fromHtml(
				ConstantData.replacesRectBrackets(id)).toString();

		this.date = Html.fromHtml(
				ConstantData.replacesRectBrackets(date)).toString();

		this.title = Html.fromHtml(
				ConstantData.replacesRectBrackets(title)).toString();

		this.subTitle = Html.fromHtml(
				ConstantData.replacesRectBrackets(subTitle)).toString();
		
		this.header = Html.fromHtml(
				ConstantData.replacesRectBrackets(header)).toString();

		this.isAddedToMySchedule = isAddedToMySchedule;

	}

	// constructor sets the details of global data
	public GlobalData(String id, String title, String subTitle, String date,
			String header, boolean isAddedToMySchedule, String location) {

		this.id = Html.fromHtml(
				ConstantData.replacesRectBrackets(id)).toString();

		this.date = Html.fromHtml(
				ConstantData.replacesRectBrackets(date)).toString();

		this.title = Html.fromHtml(
				ConstantData.replacesRectBrackets(title)).toString();

		this.subTitle = Html.fromHtml(
				ConstantData.replacesRectBrackets(subTitle)).toString();

		this.header = Html.fromHtml(
				ConstantData.replacesRectBrackets(header)).toString();

		this.isAddedToMySchedule = isAddedToMySchedule;

		// Here location is stored raw, while the eleven-argument constructor cleans it like the
		// other text fields.
		this.location = location;

	}
	
	public GlobalData(String id, String title, String subTitle, String date,
			String header, boolean isAddedToMySchedule, String location, 
			String room, String hasSubEvent, String parentId, String floorplan) {

		this.id = Html.fromHtml(
				ConstantData.replacesRectBrackets(id)).toString();

		this.date = Html.fromHtml(
				ConstantData.replacesRectBrackets(date)).toString();

		this.title = Html.fromHtml(
				ConstantData.replacesRectBrackets(title)).toString();

		this.subTitle = Html.fromHtml(
				ConstantData.replacesRectBrackets(subTitle)).toString();

		this.header = Html.fromHtml(
				ConstantData.replacesRectBrackets(header)).toString();

		this.isAddedToMySchedule = isAddedToMySchedule;

		// Location and room get the same cleanup as the text fields above.
		this.location = Html.fromHtml(
				ConstantData.replacesRectBrackets(location)).toString();
		
		this.room = Html.fromHtml(
				ConstantData.replacesRectBrackets(room)).toString();
		
		// These three are kept as given, without the HTML cleanup.
		this.hasSubEvent = hasSubEvent;
		
		this.parentId = parentId;
		
		this.floorplan = floorplan;

	}

	// returns whether the event is added to my schedule
	public boolean isAddedToMySchedule() {
		return isAddedToMySchedule;
	}

	// sets the added to my schedule
	public void setAddedToMySchedule(boolean isAddedToMySchedule) {
		this.isAddedToMySchedule = isAddedToMySchedule;
	}

	// returns the global event id
	public String getId() {
		return id;
	}

	// sets the global event id
	public void setId(String id) {
		// Setters store values as given, with none of the constructor cleanup.
		this.id = id;
	}

	// gets the date
	public String getDate() {
		return date;
	}

	// sets the date
	public void setDate(String date) {
		this.date = date;
	}

	// sets the name
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	// returns the header
	public String getHeader() {
		return header;
	}

	// sets the header
	public void setHeader(String header) {
		this.header = header;
	}

	// gets the title
	public String getTitle() {
		return title;
	}

	// sets title
	public void setTitle(String title) {
		this.title = title;
	}

	// gets the name
	public String getSubTitle() {
		return subTitle;
	}

	// sets the name
	public void setSubTItle(String subTitle) {
		// Writes the same field as setSubTitle.
		this.subTitle = subTitle;
	}

	// gets the location
	public String getLocation() {
		return location;
	}

	// sets the location
	public void setLocation(String location) {
		this.location = location;
	}

	// gets the room number
	public String getRoom() {
		return room;
	}

	// sets the room number
	public void setRoom(String room) {
		this.room = room;
	}
	
	public String getHasSubEvent() {
		return hasSubEvent;
	}
	
	public void setHasSubEvent(String hasSubEvent) {
		this.hasSubEvent = hasSubEvent;
	}
	
	public String getParentId() {
		return parentId;
	}
	
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public String getFloorplan() {
		return floorplan;
	}
	
	public void setFloorplan(String floorplan) {
		this.floorplan = floorplan;
	}

	// two events are equal when their ids are equal
	public boolean equals(Object o) {

		// Equality is by id alone, compared after the constructor cleanup. o must be a GlobalData
		// whose id is not null.
		GlobalData gd = (GlobalData) o;

		return gd.getId().equals(id);
	}
}
