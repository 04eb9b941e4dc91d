/*
 * One strike of an option chain: the call and put quotes, their separate indices, the strike price
 * and a multiplier.
 */
package app.option;

import app.util2.UiHelper;

public class StrikeRow {
	private OptionQuote call;
	private OptionQuote put;
	private int callIndex;
	private int putIndex;
	private double strike;
	/**
	 * Starts as UiHelper.GREY_BACKGROUND until setMultiplier changes it.
	 */
	private int multiplier=UiHelper.GREY_BACKGROUND;
	public OptionQuote getCall() {
		return call;
	}
	public int getCallIndex() {
		return callIndex;
	}
	public OptionQuote getPut() {
		return put;
	}
	public double getStrike() {
		return strike;
	}
	public int getMultiplier() {
		return multiplier;
	}
	public int getPutIndex() {
		return putIndex;
	}
	public void setCall(OptionQuote call) {
		this.call = call;
	}
	public void setCallIndex(int callIndex) {
		this.callIndex = callIndex;
	}
	public void setPut(OptionQuote put) {
		this.put = put;
	}

	/**
	 * OptionChain reads this when a row is added, so setting it afterwards leaves that chain's
	 * strike map unchanged.
	 */
	public void setStrike(double strike) {
		this.strike = strike;
	}
	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}
	public void setPutIndex(int putIndex) {
		this.putIndex = putIndex;
	}
}
