/*
 * Mutable holder for one option contract's quote: code, name, bid and ask prices and sizes, last
 * price, traded quantity, trade count, open interest, implied volatility, delta and a greeks
 * object. StrikeRow pairs a call and a put of this type, and OptionChain indexes them by code.
 * Every getter returns the stored field as set, with no computation.
 */
package app.option;

import hk.com.elridex.pojo.analytics.OptionsGreeks;

public class OptionQuote {

	private String code;
	private int quantity;
	private int tradeCount;
	private double bidPrice;
	private double askPrice;
	private int bidQty;
	private int askQty;
	private double price;
	private String name;
	private int openInterest;
	/**
	 * Boxed so it can be null, unlike the primitive fields, which default to 0.
	 */
	private Integer sequence;
	private double impliedVol;
	private double delta;
	/**
	 * Held by reference, so later changes to the same greeks object are visible here.
	 */
	private OptionsGreeks greeks;
	
	public void setAskPrice(double askPrice) {
		this.askPrice = askPrice;
	}

	public void setOpenInterest(int openInterest) {
		this.openInterest = openInterest;
	}

	/**
	 * Kept separately from the bid and ask prices and set on its own.
	 */
	public double getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public double getDelta() {
		return delta;
	}

	public int getBidQty() {
		return bidQty;
	}

	public int getTradeCount() {
		return tradeCount;
	}

	public Integer getSequence() {
		return sequence;
	}

	public int getAskQty() {
		return askQty;
	}

	public OptionsGreeks getGreeks() {
		return greeks;
	}

	public double getBidPrice() {
		return bidPrice;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public double getImpliedVol() {
		return impliedVol;
	}

	public double getAskPrice() {
		return askPrice;
	}

	public int getOpenInterest() {
		return openInterest;
	}

	public void setPrice(double price) {
		this.price = price;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setDelta(double delta) {
		this.delta = delta;
	}
	public void setBidQty(int bidQty) {
		this.bidQty = bidQty;
	}
	public void setTradeCount(int tradeCount) {
		this.tradeCount = tradeCount;
	}
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	public void setAskQty(int askQty) {
		this.askQty = askQty;
	}
	public void setGreeks(OptionsGreeks greeks) {
		this.greeks = greeks;
	}
	public void setBidPrice(double bidPrice) {
		this.bidPrice = bidPrice;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setImpliedVol(double impliedVol) {
		this.impliedVol = impliedVol;
	}
}
