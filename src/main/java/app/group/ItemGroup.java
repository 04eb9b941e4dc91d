/*
 * Mutable named group with a count and a list of items.
 */
package app.group;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
	private String name;
	private int count;
	/**
	 * Returned directly by getItems, so callers add or remove items on this same list.
	 */
	private List items = new ArrayList(); 
	
	public List getItems() {
		return items;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public void setName(String name) {
		this.name = name;
	}
}
