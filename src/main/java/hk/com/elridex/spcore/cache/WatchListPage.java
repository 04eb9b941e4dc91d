/*
 * Mutable pair of an id and a name; nothing here keeps the ascending id order, so the code that
 * builds the list of pages must keep it.
 */
package hk.com.elridex.spcore.cache;

/**
 * One page of the user's watch list: its id (the pages are kept in ascending id order) and the
 * name that the user gave it.
 */
public class WatchListPage {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
