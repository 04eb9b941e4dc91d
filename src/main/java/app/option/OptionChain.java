/*
 * Option chain for one underlying and expiry, held as an ordered list of StrikeRow plus two lookup
 * maps. addRow fills all three at once: the row list, a set of call and put codes, and a
 * strike-to-row map.
 */
package app.option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionChain  {
	
	private String underlying;
	private String expiry;
	private List rows = new ArrayList();
	private int nearestIndex;
	private int lotSize;
	private Map symbolMap = new HashMap();
	private int totalCount;
	private Map strikeMap = new HashMap();
	
	/**
	 * Both the call and put must be set, or getCode throws. A repeated strike adds a second row to
	 * the list but replaces the map entry.
	 */
	public void addRow(StrikeRow strikeRow) {
		rows.add(strikeRow);
		symbolMap.put(strikeRow.getCall().getCode(), true);
		symbolMap.put(strikeRow.getPut().getCode(), true);
		// The strike is boxed to Double, so getRowByStrike only finds exactly equal values. For
		// example, 100.0 and 100.00000001 differ.
		strikeMap.put(strikeRow.getStrike(), strikeRow);
	}

	/**
	 * Unknown codes return false rather than throwing.
	 */
	public boolean containsSymbol(final String code) {
		Boolean found = (Boolean)symbolMap.get(code);
		if(found==null)
			return false;
		else 
			return found==Boolean.TRUE;
	}

	public int getTotalCount() {
		return totalCount;
	}
	
	public StrikeRow getRowByStrike(double strike) {
		return (StrikeRow)strikeMap.get(strike);
	}

	public List getRows() {
		return rows;
	}

	public int getLotSize() {
		return lotSize;
	}

	public String getExpiry() {
		return expiry;
	}

	public int getNearestIndex() {
		return nearestIndex;
	}

	/**
	 * Set by the caller and independent of how many rows were added.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setUnderlying(String underlying) {
		this.underlying = underlying;
	}

	public void setLotSize(int lotSize) {
		this.lotSize = lotSize;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
	public void setNearestIndex(int nearestIndex) {
		this.nearestIndex = nearestIndex;
	}
	
}
