package mobi.melmebex.taxstrategies2013.data;

/**
 * One row of my schedule: id, title, time range text, location, room,
 * whether it is a custom (personal) event rather than a session of the
 * event, and its floor plan name.
 */
public class MyScheduleItems {

	private String id;
	private String title;
	private String time;
	private String location;
	private String room;
	private boolean isCustomSchedule;
	private String floorplan;

	public MyScheduleItems(String id, String title, String time,
			String location, String room, boolean isCustomSchedule,
			String floorplan) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.location = location;
		this.room = room;
		this.isCustomSchedule = isCustomSchedule;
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

	public boolean isCustomSchedule() {
		return isCustomSchedule;
	}

	public String getFloorplan() {
		return floorplan;
	}
}
