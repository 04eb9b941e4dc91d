/*
 * Holds the result of one chart load: the dates of the flagged bars, the product code and the
 * decimal count. The loader sets each of these.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The event bars of one chart load (bars the chart data flags as trading-day ends), marked on the
 * price chart, with the product and the price decimals that the load reported.
 */
public class EventMarkers {

	/**
	 * Final and returned as the list itself, so callers add to this one list rather than to a
	 * copy.
	 */
	private final List<Date> eventDates = new ArrayList<Date>();
	private String productCode;
	private int decimalPlaces;

	/** The dates of the flagged bars, in load order; the loader adds to it. */
	public List<Date> getEventDates() {
		return eventDates;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setDecimalPlaces(int decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}
}
