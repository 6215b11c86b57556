package mobi.melmebex.taxstrategies2013.data;

/**
 * One row of the booth pixel CSV: a booth (or session room) name, its x and y
 * position on the floor plan image, that image's width and height, and the
 * name of the room (floor plan) the booth is on. All values are kept as the
 * strings read from the CSV.
 */
public class BoothPixels {

	// name of the booth or room as written in the first CSV column
	private String boothName;

	// position of the booth on the floor plan image, in pixels
	private String x;
	private String y;

	// size of the floor plan image the position refers to
	private String imageWidth;
	private String imageHeight;

	// room (floor plan) the booth belongs to
	private String roomName;

	public String getBoothName() {
		return boothName;
	}

	public void setBoothName(String boothName) {
		this.boothName = boothName;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}

	public String getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
