/*
 * Caches the views of one watchlist row plus the item's payload, so an adapter can reuse a
 * recycled row without repeating view lookups; the holder is stored as the row view's tag.
 */
package app.options;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class RowHolder {
	/**
	 * True while a chart is attached; only ChartWatchlistAdapter changes it, through the
	 * synchronized accessors.
	 */
	private boolean bound;

	public synchronized boolean isBound() {
		return bound;
	}

	public synchronized void setBound(boolean bound) {
		this.bound = bound;
	}

	public Object payload;
	public TextView productCodeText;
	public TextView productNameText;
	public TextView lastPriceText;
	public TextView dayRangeText;
	public TextView priceChangeAbsText;
	public TextView priceChangePercentText;
	public TextView netPositionText;
	public TextView profitLossText;
	public FrameLayout priceChangeFrame;
	public View deleteContainer;
	public View priceSummaryContainer;
	public View priceChangeContainer;
	public View moveContainer;
	public ImageView moveImage;
	public ImageView deleteImage;
	public View positionInfoContainer;
}
