/*
 * Keeps a set of controllers with no duplicates and tells each of them once when the fragment is
 * destroyed. The list is then emptied.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import com.rentavan.charts.ChartFragment;

import listener.ChartFragmentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart fragment of the quote screen (candles or volume) that the chart controller drives: the
 * controllers added here are told when the fragment, and with it its chart, goes away.
 */
public class CustomChartFragment extends ChartFragment {

	private final List<ChartFragmentListener> controllers = new ArrayList<ChartFragmentListener>();

	public synchronized void addController(ChartFragmentListener controller) {
		// The duplicate check ensures a controller added twice is still told only once.
		if (!controllers.contains(controller)) {
			controllers.add(controller);
		}
	}

	public synchronized void removeController(ChartFragmentListener controller) {
		controllers.remove(controller);
	}

	@Override
	public void onDestroy() {
		List<ChartFragmentListener> toTell;
		// The controllers are copied and cleared under the lock, then told outside it. This way a
		// controller that calls removeController during its callback cannot change the list being
		// iterated, and no callback runs while the lock is held.
		synchronized (this) {
			toTell = new ArrayList<ChartFragmentListener>(controllers);
			controllers.clear();
		}
		for (ChartFragmentListener controller : toTell) {
			controller.onChartRemoved(this);
		}
		// The parent is destroyed only after every controller has been told.
		super.onDestroy();
	}
}
