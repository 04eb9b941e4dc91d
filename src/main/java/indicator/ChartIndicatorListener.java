/*
 * Five show and hide pairs, one per overlay and with no arguments, so an implementer keeps its own
 * on/off state for each overlay.
 */
package indicator;

/**
 * Told by the technical-analysis menu (SPChartTechicalAnalysisMenuFragment.addIndicatorListener)
 * to show or hide each price-pane overlay: moving averages, Bollinger bands and Parabolic SAR.
 */
public interface ChartIndicatorListener {

	void showSMA();

	void hideSMA();

	void showEMA();

	void hideEMA();

	void showWMA();

	void hideWMA();

	void showBollinger();

	void hideBollinger();

	void showSAR();

	void hideSAR();
}
