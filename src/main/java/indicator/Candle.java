/*
 * Holds one price bar: date, open, high, low, close and volume. All fields except the date can be
 * changed after construction. getTypicalPrice averages close, high and low; for example, close 10,
 * high 12 and low 8 give 30 / 3 = 10. The constructor always replaces the field's default date
 * with its argument.
 */
package indicator;

import java.util.Date;

public class Candle {
	private Date date = new Date();
	private double open;
	private double high;
	private double low;
	private double close;
	private long volume;

	public Candle(Date date, double open, double high, double low,
			double close, long volume) {
		this.date = date;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.volume = volume;
	}

	public double getClose() {
		return close;
	}

	public Date getDate() {
		return date;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public double getOpen() {
		return open;
	}

	public double getTypicalPrice() {
		return (close + high + low) / 3;
	}

	public long getVolume() {
		return volume;
	}

	public void setClose(double close) {
		this.close = close;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}
}
