/*
 * An ArrayList of candles that tracks the highest high and lowest low as candles are added. It
 * extracts per-field lists (closes, dates, highs, lows, opens, typical prices, volumes) in list
 * order. add is routed through the synchronized addCandle, so both paths update the extremes. The
 * list also carries a chart interval, a date range filter, a period and an extras list set by
 * callers.
 */
package indicator;

import app.chart.model.ChartInterval;
import app.chart.model.ChartDateRange;

import java.util.ArrayList;
import java.util.List;

public class CandleList<T extends Candle> extends ArrayList<T> {
	/**
	 * Both start at 0, which addCandle treats as unset. Only add and addCandle update them, so
	 * remove or set leave them as they were.
	 */
	private double maxHigh;
	private double minLow;

	private ChartInterval config;

	private ChartDateRange filter;

	private int period;

	private List extras = new ArrayList();

	public synchronized boolean addCandle(T candle) {
		boolean isAdded = super.add(candle);

		// For example, highs of 5, 7 and 6 move maxHigh to 5, then 7, then keep it at 7.
		if (maxHigh == 0 || candle.getHigh() > maxHigh) {
			maxHigh = candle.getHigh();
		}

		if (minLow == 0 || candle.getLow() < minLow) {
			minLow = candle.getLow();
		}

		return isAdded;
	}

	@Override
	public boolean add(T candle) {
		// Overriding add lets plain add calls update the extremes as well.
		return addCandle(candle);
	}

	/**
	 * Returns a new list of boxed Doubles each call, so changing it does not affect the candles.
	 */
	public List getCloses() {
		List values = new ArrayList();

		for (T candle : this) {
			values.add(candle.getClose());
		}

		return values;
	}

	public List getDates() {
		List values = new ArrayList();

		for (T candle : this) {
			values.add(candle.getDate());
		}

		return values;
	}

	public ChartDateRange getFilter() {
		return filter;
	}

	public List getExtras() {
		return extras;
	}

	public int getPeriod() {
		return period;
	}

	public List getHighs() {
		List values = new ArrayList();

		for (T candle : this) {
			values.add(candle.getHigh());
		}

		return values;
	}

	/**
	 * Returns null on an empty list instead of throwing.
	 */
	public synchronized T getLast() {
		if (this.size() > 0) {
			return get(this.size() - 1);
		}
		return null;
	}

	public List getLows() {
		List values = new ArrayList();

		for (T candle : this) {
			values.add(candle.getLow());
		}

		return values;
	}

	public List getOpens() {
		List values = new ArrayList();

		for (T candle : this) {
			values.add(candle.getOpen());
		}

		return values;
	}

	public List getTypicalPrices() {
		List values = new ArrayList();

		for (T candle : this) {
			values.add(candle.getTypicalPrice());
		}

		return values;
	}

	public List getVolumes() {
		List values = new ArrayList();

		for (T candle : this) {
			values.add(candle.getVolume());
		}

		return values;
	}

	public void setFilter(ChartDateRange filter) {
		this.filter = filter;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setConfig(ChartInterval config) {
		this.config = config;
	}
}
