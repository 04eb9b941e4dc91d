/*
 * Gson-mapped snapshot of one product's quote: prices, quantities, the day's range, the previous
 * close, tick size and turnover. There are only getters, so values come solely from
 * deserialization. Any key missing from the JSON leaves its field at the Java default of 0 or
 * null.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Quote {
	@Expose
	@SerializedName("date")
	private long date;
	@Expose
	@SerializedName("askPrice")
	private double askPrice;
	@Expose
	@SerializedName("bidPrice")
	private double bidPrice;
	/**
	 * Quantities are ints and turnover values are longs, so a quantity beyond the int range cannot
	 * be represented.
	 */
	@Expose
	@SerializedName("askQty")
	private int askQty;
	@Expose
	@SerializedName("bidQty")
	private int bidQty;
	@Expose
	@SerializedName("todayOpen")
	private double todayOpen;
	@Expose
	@SerializedName("todayHigh")
	private double todayHigh;
	@Expose
	@SerializedName("todayLow")
	private double todayLow;
	@Expose
	@SerializedName("lastPrice")
	private double lastPrice;
	@Expose
	@SerializedName("lastQty")
	private int lastQty;
	@Expose
	@SerializedName("previousClose")
	private double previousClose;
	/**
	 * The price increment as sent by the server. Nothing here rounds prices to it.
	 */
	@Expose
	@SerializedName("tickSize")
	private double tickSize;
	/**
	 * The product code is the only field that can be null when the key is absent.
	 */
	@Expose
	@SerializedName("prodCode")
	private String prodCode;
	@Expose
	@SerializedName("turnoverAmount")
	private long turnoverAmount;
	@Expose
	@SerializedName("turnoverVolume")
	private long turnoverVolume;
	@Expose
	@SerializedName("productType")
	private int productType;
	
	public double getAskPrice() {
		return askPrice;
	}
	public int getAskQty() {
		return askQty;
	}
	public double getBidPrice() {
		return bidPrice;
	}
	public int getBidQty() {
		return bidQty;
	}
	public long getDate() {
		return date;
	}
	public double getLastPrice() {
		return lastPrice;
	}
	public int getLastQty() {
		return lastQty;
	}
	public double getPreviousClose() {
		return previousClose;
	}
	public String getProdCode() {
		return prodCode;
	}
	public double getTickSize() {
		return tickSize;
	}
	public double getTodayHigh() {
		return todayHigh;
	}
	public double getTodayLow() {
		return todayLow;
	}

}
