/*
 * Backs a list of plain watchlist rows without charts. getView inflates a row once, keeps its
 * views in a RowHolder stored as the view's tag, and refills text, colours and visibility from the
 * WatchlistItem at that position. onDrop reorders the shared list through moveItem.
 */
package app.options;

import listener.RemoveListener;
import listener.DropListener;
import adapter.Checkable;
import app.util2.DialogUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.List;

public class WatchlistAdapter extends BaseAdapter implements RemoveListener, DropListener {

	/**
	 * Shared with the caller and reordered in place; entries must be WatchlistItem or null.
	 */
	private List items;
	private Context context;

	public WatchlistAdapter(Context c, List items) {
		this.context = c;
		this.items = items;
	}

	@Override
	public void onDrop(int from, int to) {
		moveItem(from, to);
	}

	/**
	 * Removes the entry and then reinserts it, so newPos is an index after the removal: [A, B, C]
	 * with moveItem(2, 0) becomes [A, B] and then [C, A, B].
	 */
	public void moveItem(int oldPos, int newPos) {
		Checkable item = (Checkable) items.get(oldPos);
		items.remove(oldPos);
		items.add(newPos, item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		RowHolder holder;
		Checkable c = (Checkable) getItem(position);

		// Only a new row pays for inflation and view lookups; a reused row gets its holder back
		// from its tag.
		if (convertView == null) {
			holder = new RowHolder();
			v = LayoutInflater.from(context).inflate(R.layout.row_watchlist, parent, false);
			holder.productCodeText = (TextView) v.findViewById(R.id.textViewProductCode);
			holder.productNameText = (TextView) v.findViewById(R.id.textViewProductName);
			holder.lastPriceText = (TextView) v.findViewById(R.id.textViewLastPrice);
			holder.dayRangeText = (TextView) v.findViewById(R.id.textViewDayRange);
			holder.priceChangeAbsText = (TextView) v.findViewById(R.id.textViewPriceChangeAbs);
			holder.priceChangePercentText = (TextView) v.findViewById(R.id.textViewPriceChangePercent);
			holder.priceChangeFrame = (FrameLayout) v.findViewById(R.id.priceChangeView);
			holder.deleteContainer = v.findViewById(R.id.imageViewDeleteContainer);
			holder.priceSummaryContainer = v.findViewById(R.id.priceSummaryViewContainer);
			holder.priceChangeContainer = v.findViewById(R.id.priceChangeViewContainer);
			holder.moveContainer = v.findViewById(R.id.imageViewMoveContainer);
			holder.moveImage = (ImageView) v.findViewById(R.id.imageViewMove);
			holder.deleteImage = (ImageView) v.findViewById(R.id.imageViewDelete);
			holder.positionInfoContainer = v.findViewById(R.id.positionInfoContainer);
			holder.netPositionText = (TextView) v.findViewById(R.id.textViewNetPos);
			holder.profitLossText = (TextView) v.findViewById(R.id.textViewPL);
			v.setTag(holder);
		} else {
			holder = (RowHolder)convertView.getTag();
		}

		WatchlistItem item = (WatchlistItem) c;
		// A null entry clears the text fields and payload but keeps the colours, visibility and
		// click listener the reused row already had.
		if (item == null) {
			holder.productCodeText.setText("");
			holder.productNameText.setText("");
			holder.lastPriceText.setText("");
			holder.dayRangeText.setText("");
			holder.priceChangeAbsText.setText("");
			holder.priceChangePercentText.setText("");
			holder.netPositionText.setText("");
			holder.profitLossText.setText("");
			holder.payload = null;
		} else {
			// Edit mode replaces the price summary and change views with the delete and move
			// handles; a null delete listener leaves the image's current listener in place.
			if (item.isEditable()) {
				holder.deleteContainer.setVisibility(View.VISIBLE);
				holder.moveContainer.setVisibility(View.VISIBLE);
				holder.priceSummaryContainer.setVisibility(View.GONE);
				holder.priceChangeContainer.setVisibility(View.GONE);
				if (item.getDeleteClickListener() != null) {
					holder.deleteImage.setOnClickListener(item.getDeleteClickListener());
				}
			} else {
				holder.deleteContainer.setVisibility(View.GONE);
				holder.moveContainer.setVisibility(View.GONE);
				holder.priceSummaryContainer.setVisibility(View.VISIBLE);
				holder.priceChangeContainer.setVisibility(View.VISIBLE);
			}
			holder.productCodeText.setText(item.getProductCode());
			holder.productNameText.setText(item.getProductName());
			holder.lastPriceText.setText(item.getLastPrice());
			holder.dayRangeText.setText(item.getDayRange());
			holder.priceChangeAbsText.setText(item.getPriceChangeAbs());
			holder.priceChangePercentText.setText(item.getPriceChangePercent());
			holder.payload = item.getPayload();
			// Colours are ints passed straight to setTextColor, and the item also supplies the
			// background tint of the change frame.
			holder.lastPriceText.setTextColor(item.getLastPriceColor());
			holder.priceChangeAbsText.setTextColor(item.getPriceChangeColor());
			holder.priceChangePercentText.setTextColor(item.getPriceChangeColor());
			DialogUtils.setBackgroundTint(holder.priceChangeFrame, item.getPriceChangeBackground());
			// Position text is set only when the block is shown, so a hidden block keeps its older
			// values.
			if (item.isPositionVisible()) {
				holder.netPositionText.setText(item.getNetPosition());
				holder.profitLossText.setText(item.getProfitLoss());
				holder.positionInfoContainer.setVisibility(View.VISIBLE);
			} else {
				holder.positionInfoContainer.setVisibility(View.GONE);
			}
		}

		return v;
	}

}
