/*
 * Both callbacks pass the fragment, so a binder serving several fragments can tell which one
 * changed.
 */
package indicator;

import com.rentavan.charts.ChartFragment;

/**
 * A chart controller bound to a chart fragment: told when the fragment's chart is ready to be drawn
 * and when the fragment goes away.
 */
public interface IndicatorBinder {

	void onChartReady(ChartFragment chartFragment);

	void onChartDetached(ChartFragment chartFragment);
}
