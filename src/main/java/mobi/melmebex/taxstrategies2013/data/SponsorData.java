/*
 * Holds one sponsor's id, name and booth as text, fixed by the constructor; the getters only read
 * them back.
 */
package mobi.melmebex.taxstrategies2013.data;

/**
 * One sponsor row: id, name and booth.
 */
public class SponsorData {

	private String id;
	private String name;
	private String booth;

	public SponsorData(String id, String name, String booth) {
		this.id = id;
		this.name = name;
		this.booth = booth;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBooth() {
		return booth;
	}
}
