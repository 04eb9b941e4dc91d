/*
 * Mirrors IndicatorBinder with the same argument, but names the second event onChartRemoved
 * instead of onChartDetached.
 */
package listener;

import com.rentavan.charts.ChartFragment;

/**
 * A chart controller driving chart fragments (CustomChartFragment.addController): told when a
 * fragment's chart is ready to be set up and when the fragment, with its chart, goes away.
 */
public interface ChartFragmentListener {

	void onChartReady(ChartFragment chartFragment);

	void onChartRemoved(ChartFragment chartFragment);
}
