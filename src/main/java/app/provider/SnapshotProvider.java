package app.provider;

import hk.com.elridex.spmobile.sptraderprohd.common.PriceSnapshot;

/**
 * Common source of a PriceSnapshot.
 */
public interface SnapshotProvider {
	PriceSnapshot getSnapshot();
}
