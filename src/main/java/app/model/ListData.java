/*
 * Gson-mapped "data" block of a list reply: a type, a size and a list of raw key-value maps.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ListData {
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("size")
	private int size;
	@Expose
	@SerializedName("list")
	private List<Map<String, Object>> list;
	public List getItems() {
		return list;
	}


}
