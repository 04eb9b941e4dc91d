/*
 * Colours and values arrive in separate calls, usually with matching argument order. Bollinger is
 * the exception: colours go upper, lower, middle, while values go upper, middle, lower.
 */
package indicator;

/**
 * Shows the latest figures of the price-pane overlay that is on (chart controllers call
 * SPIxveVioControllerFragment.addIndicatorSeries), each value with the colour of its line.
 */
public interface IndicatorSeries {

	/** No overlay is on: the figures are blanked. */
	void clearIndicators();

	/**
	 * The arguments are the sma5, sma10 and sma20 lines, in that order; the EMA and WMA methods
	 * use the same order.
	 */
	void setSmaColors(int sma5Color, int sma10Color, int sma20Color);

	void setSmaValues(double sma5, double sma10, double sma20);

	void setEmaColors(int ema5Color, int ema10Color, int ema20Color);

	void setEmaValues(double ema5, double ema10, double ema20);

	void setWmaColors(int wma5Color, int wma10Color, int wma20Color);

	void setWmaValues(double wma5, double wma10, double wma20);

	/**
	 * Lower comes before middle here, unlike in setBollingerValues.
	 */
	void setBollingerColors(int upperColor, int lowerColor, int middleColor);

	void setBollingerValues(double upperBand, double middleBand, double lowerBand);

	void setSarColor(int color);

	void setSarValues(double sar);
}
