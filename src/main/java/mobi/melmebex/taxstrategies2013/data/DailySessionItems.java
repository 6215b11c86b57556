package mobi.melmebex.taxstrategies2013.data;

/**
 * One session (or poster) row of a day's schedule: id, title, time range text,
 * location, room, whether it is in my schedule, parent session id, whether it
 * has sub-sessions ("Yes"/"No"), its date and its floor plan name. Two items
 * are equal when their ids are equal, so a session read twice is listed once.
 */
public class DailySessionItems {

	private String id;
	private String title;
	private String time;
	private String location;
	private String room;
	private boolean isAddedToMySchedule;
	private String parentId;
	private String hasSubevent;
	private String date;
	private String floorplan;

	public DailySessionItems(String id, String title, String time,
			String location, String room, boolean isAddedToMySchedule,
			String parentId, String hasSubevent, String date, String floorplan) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.location = location;
		this.room = room;
		this.isAddedToMySchedule = isAddedToMySchedule;
		this.parentId = parentId;
		this.hasSubevent = hasSubevent;
		this.date = date;
		this.floorplan = floorplan;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getLocation() {
		return location;
	}

	public String getRoom() {
		return room;
	}

	public boolean isAddedToMySchedule() {
		return isAddedToMySchedule;
	}

	public void setAddedToMySchedule(boolean isAddedToMySchedule) {
		this.isAddedToMySchedule = isAddedToMySchedule;
	}

	public String getHasSubevent() {
		return hasSubevent;
	}

	public String getDate() {
		return date;
	}

	public String getFloorplan() {
		return floorplan;
	}

	// two sessions are the same session when their ids are equal
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DailySessionItems)) {
			return false;
		}
		String otherId = ((DailySessionItems) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
