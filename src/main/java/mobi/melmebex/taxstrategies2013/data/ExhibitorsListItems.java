package mobi.melmebex.taxstrategies2013.data;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

/**
 * This class gets the exhibitor's details such as name ,booth location and the
 * exhibitors id
 */

public class ExhibitorsListItems {

	// stores the exhibitor's name
	String name;

	// stores booth location of exhibitors
	String booth;

	// stores exhibitors id details associated
	String id;

	// stores the identity whether the exhibitor is added to my show
	boolean isAddedToMyShow;

	// is it a feautured exhibitor
	boolean isfeatured;

	// flor plan layout for the respective exhibiror booth
	String floorplan;

	/**
	 * Set only by the eight-argument constructor or setPassCode, and null otherwise.
	 */
	String passCode;

	/**
	 * Set only by the eight-argument constructor or setPoints, and null otherwise.
	 */
	String points;

	// gets the passcode
	public String getPassCode() {
		return passCode;
	}

	// sets the passcode
	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	// gets exhibitors points
	public String getPoints() {
		return points;
	}

	// sets the exhibitors points
	public void setPoints(String points) {
		this.points = points;
	}

	// gets if exhibitor is added to my show
	public boolean getIsAddedToMyShow() {
		return isAddedToMyShow;
	}

	// sets the information whether its added to my show
	public void setIsAddedToMyShow(boolean isAddedToMyShow) {
		this.isAddedToMyShow = isAddedToMyShow;
	}

	// gets the unique id for exhibitors
	public String getId() {
		return id;
	}

	// sets the id for exhibitors
	public void setId(String id) {
		this.id = id;
	}

	// supplies the exhibitors name
	public String getName() {
		return name;
	}

	// sets the exhibitors name
	public void setName(String name) {
		this.name = name;
	}

	// gets the booth location in exhibitors
	public String getBooth() {
		return booth;
	}

	// sets the booth location in exhibitors
	public void setBooth(String booth) {
		this.booth = booth;
	}

	// updates the details if its updated in my show
	public void setAddedToMyShow(boolean isAddedToMyShow) {
		this.isAddedToMyShow = isAddedToMyShow;
	}

	// returns the status whether the exhibitor is marked as a featured exhibor
	// or not
	public boolean isIsfeatured() {
		return isfeatured;
	}

	// sets the status of the exhibitor
	public void setIsfeatured(boolean isfeatured) {
		this.isfeatured = isfeatured;
	}

	// gets the floor plan information
	public String getFloorplan() {
		return floorplan;
	}

	// sets the floor plan information
	public void setFloorplan(String floorplan) {
		this.floorplan = floorplan;
	}

	// constructor for getting the exhibitors data
	public ExhibitorsListItems(String name, String booth, String id,
			boolean isAddedToMyShow, boolean isfeatured, String floorplan) {

		// Name and booth go through replacesRectBrackets only at construction; the setters store
		// values as given.
		this.name = ConstantData.replacesRectBrackets(name);
		this.booth = ConstantData.replacesRectBrackets(booth);
		this.id = id;
		this.isAddedToMyShow = isAddedToMyShow;
		this.isfeatured = isfeatured;
		this.floorplan = floorplan;
	}

	// constructor for getting the exhibitors data
	public ExhibitorsListItems(String name, String booth, String id,
			boolean isAddedToMyShow, boolean isfeatured, String floorplan,
			String passcode, String points) {

		this.name = ConstantData.replacesRectBrackets(name);
		this.booth = ConstantData.replacesRectBrackets(booth);
		this.id = id;
		this.isAddedToMyShow = isAddedToMyShow;
		this.isfeatured = isfeatured;
		this.floorplan = floorplan;

		// Passcode and points are stored exactly as passed.
		this.passCode = passcode;
		this.points = points;

	}

	// two exhibitors are equal when their ids are equal
	public boolean equals(Object o) {

		// Equality rests on id alone. o must be an ExhibitorsListItems whose id is not null, or
		// the cast or the call throws.
		ExhibitorsListItems item = (ExhibitorsListItems) o;

		return item.getId().equals(id);
	}
}
