/*
 * Holds the display values of one watchlist entry, mostly preformatted strings and int colours,
 * which the watchlist adapters copy into a row; it has no logic beyond plain accessors. The
 * editable and positionVisible flags choose which parts of a row are shown. The payload is handed
 * to the row holder, and the delete listener is attached to the row's delete image in edit mode.
 */
package app.options;

import android.view.View;

import adapter.Checkable;
import app.util2.DialogUtils;

public class WatchlistItem implements Checkable {

	/**
	 * Stays -1 until setPosition is called.
	 */
	private int position = -1;
	private String productCode;
	private String productName;
	private String lastPrice;
	private String dayRange;
	private String priceChangeAbs;
	private String priceChangePercent;
	/**
	 * Defaults to DialogUtils.GREY_BACKGROUND until overridden.
	 */
	private int defaultTextColor = DialogUtils.GREY_BACKGROUND;
	/**
	 * Colour ints are handed to TextView.setTextColor, so they are colour values, not resource
	 * ids.
	 */
	private int lastPriceColor;
	private int priceChangeColor;
	/**
	 * Passed to DialogUtils.setBackgroundTint for the price change frame.
	 */
	private int priceChangeBackground;
	private boolean selected;
	/**
	 * Opaque object copied into the row holder's payload field each time the row is filled.
	 */
	private Object payload;
	/**
	 * When false, the adapters hide the position block and leave its text unset.
	 */
	private boolean positionVisible;
	private String netPosition;
	private String profitLoss;
	private String remark;
	private int sortOrder;
	private int priority;
	/**
	 * True puts the row in edit mode: the delete and move handles are shown and the price summary
	 * and change are hidden.
	 */
	private boolean editable;
	private String subtitle;
	private boolean showBestBidAsk;
	/**
	 * Best bid/ask strings are displayed only by ChartWatchlistAdapter.
	 */
	private String bestAskPrice;
	private String bestAskQty;
	private String bestBidPrice;
	private String bestBidQty;
	private String sortKey;
	private boolean pinned;
	/**
	 * Set on the row's delete image only when the item is editable and this is non-null.
	 */
	private View.OnClickListener deleteClickListener;

	public boolean isPositionVisible() {
		return positionVisible;
	}

	public String getNetPosition() {
		return netPosition;
	}

	public String getProfitLoss() {
		return profitLoss;
	}

	public String getRemark() {
		return remark;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public int getPriority() {
		return priority;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isShowBestBidAsk() {
		return showBestBidAsk;
	}

	public void setShowBestBidAsk(boolean showBestBidAsk) {
		this.showBestBidAsk = showBestBidAsk;
	}

	public String getBestAskPrice() {
		return bestAskPrice;
	}

	public String getBestAskQty() {
		return bestAskQty;
	}

	public String getBestBidPrice() {
		return bestBidPrice;
	}

	public String getBestBidQty() {
		return bestBidQty;
	}

	public int getPosition() {
		return position;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public String getDayRange() {
		return dayRange;
	}

	public String getPriceChangeAbs() {
		return priceChangeAbs;
	}

	public String getPriceChangePercent() {
		return priceChangePercent;
	}

	public int getDefaultTextColor() {
		return defaultTextColor;
	}

	public int getLastPriceColor() {
		return lastPriceColor;
	}

	public int getPriceChangeColor() {
		return priceChangeColor;
	}

	public int getPriceChangeBackground() {
		return priceChangeBackground;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

	public void setDayRange(String dayRange) {
		this.dayRange = dayRange;
	}

	public void setPriceChangeAbs(String priceChangeAbs) {
		this.priceChangeAbs = priceChangeAbs;
	}

	public void setPriceChangePercent(String priceChangePercent) {
		this.priceChangePercent = priceChangePercent;
	}

	public void setDefaultTextColor(int defaultTextColor) {
		this.defaultTextColor = defaultTextColor;
	}

	public void setLastPriceColor(int lastPriceColor) {
		this.lastPriceColor = lastPriceColor;
	}

	public void setPriceChangeColor(int priceChangeColor) {
		this.priceChangeColor = priceChangeColor;
	}

	public void setPriceChangeBackground(int priceChangeBackground) {
		this.priceChangeBackground = priceChangeBackground;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Object getPayload() {
		return payload;
	}

	/**
	 * Always false, whatever selected holds; selection is reported only through isSelected.
	 */
	@Override
	public boolean isChecked() {
		return false;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPositionVisible(boolean positionVisible) {
		this.positionVisible = positionVisible;
	}

	public void setNetPosition(String netPosition) {
		this.netPosition = netPosition;
	}

	public void setProfitLoss(String profitLoss) {
		this.profitLoss = profitLoss;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setBestAskPrice(String bestAskPrice) {
		this.bestAskPrice = bestAskPrice;
	}

	public void setBestAskQty(String bestAskQty) {
		this.bestAskQty = bestAskQty;
	}

	public void setBestBidPrice(String bestBidPrice) {
		this.bestBidPrice = bestBidPrice;
	}

	public void setBestBidQty(String bestBidQty) {
		this.bestBidQty = bestBidQty;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortKey() {
		return sortKey;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public View.OnClickListener getDeleteClickListener() {
		return deleteClickListener;
	}

	public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}
}
