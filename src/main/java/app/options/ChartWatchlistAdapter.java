/*
 * Backs a list view of watchlist rows that can each host an inline price chart. getView inflates
 * or reuses a row, caches its views in a ChartRowHolder and fills quote text and colours from a
 * ChartWatchlistItem; a reused row that still holds a chart is recycled first. Callers attach a
 * chart with bindChart, which inflates the chart layout into the row and wires the three chart
 * fragments together, then point it at a product with setChartSymbol. recycleChart undoes that
 * wiring, removes the fragments and puts a fresh stub back. The chart methods cast the context to
 * AppCompatActivity, so it must be one.
 */
package app.options;

import listener.RemoveListener;
import listener.DropListener;
import listener.ChartDataListener;
import app.chart.model.ChartInterval;
import adapter.Checkable;
import app.util2.DialogUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTickerListFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPMultiPaneStockChartsFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioControllerFragment;

import java.util.List;

public class ChartWatchlistAdapter extends BaseAdapter implements RemoveListener, DropListener {

    /**
     * Shared with the caller and reordered in place by moveItem; getView casts each entry to
     * ChartWatchlistItem, and null entries are allowed.
     */
    private List items;
    private Context context;
    /**
     * Tag under which bindChart logs a failed chart setup.
     */
    public final String logTag = getClass().getName();
    /**
     * Registered as a data listener on each row's multi-pane chart fragment in setupChart.
     */
    private ChartDataListener listener;

    public ChartWatchlistAdapter(Context c, ChartDataListener l, List items) {
        this.context = c;
        this.items = items;
        this.listener = l;
    }

    /**
     * Shows the container, inflates the chart layout through a new ViewStub appended to it, then
     * finds the three chart fragments by id in the activity's support fragment manager. It links
     * them so the controller hears the chart's data and scroll events and the ticker list, the
     * chart also reports data to this adapter's listener, and the controller drives the chart.
     * Marking the holder bound comes last, so an exception anywhere earlier leaves it unbound.
     */
    private void setupChart(final ChartRowHolder holder) {
        holder.chartContainer.setVisibility(View.VISIBLE);
        View v = holder.chartContainer;
        if (v != null && v instanceof ViewGroup) {
            // Inflating the stub swaps it in the container for the chart layout, whose root then
            // carries the id R.id.chartViewStub.
            ViewStub chartViewStub = new ViewStub(context);
            chartViewStub.setInflatedId(R.id.chartViewStub);
            chartViewStub.setLayoutResource(R.layout.layout_watchlist_ixvevio);
            ((ViewGroup)v).addView(chartViewStub);
            holder.chartViewStub = chartViewStub;
            holder.chartView = chartViewStub.inflate();
        }
        holder.progressBarContainer = holder.chartView.findViewById(R.id.progressBarContainer);
        holder.chartViewContainer = holder.chartView.findViewById(R.id.chartViewContainer);
        holder.multiPaneChartFragment = (SPMultiPaneStockChartsFragment) ((AppCompatActivity)context).getSupportFragmentManager().findFragmentById(R.id.multiPaneChart);
        holder.chartControllerFragment = (SPIxveVioControllerFragment) ((AppCompatActivity)context).getSupportFragmentManager().findFragmentById(R.id.spChartControllerView);
        holder.tickerListFragment = (SPChartTickerListFragment) ((AppCompatActivity)context).getSupportFragmentManager().findFragmentById(R.id.spChartTickerListView);
        holder.multiPaneChartFragment.addDataListener(holder.chartControllerFragment);
        holder.multiPaneChartFragment.addScrollListener(holder.chartControllerFragment);
        holder.multiPaneChartFragment.addDataListener(listener);
        holder.chartControllerFragment.setMultiPaneCharts(holder.multiPaneChartFragment);
        holder.tickerListFragment.addTickerListener(holder.chartControllerFragment);
        holder.setBound(true);
    }

    @Override
    public void onDrop(int from, int to) {
        // Drag-and-drop callback; the indices go straight to moveItem, so to is a position in the
        // list after removal.
        moveItem(from, to);
    }

    /**
     * Removes the entry and then reinserts it, so newPos counts positions after the removal: with
     * [A, B, C, D], moveItem(0, 2) gives [B, C, D] and then [B, C, A, D]. An index out of range
     * throws from the List, and a non-Checkable entry fails the cast.
     */
    public void moveItem(int oldPos, int newPos) {
        Checkable item = (Checkable) items.get(oldPos);
        items.remove(oldPos);
        items.add(newPos, item);
    }

    // Swaps the inflated chart view for a fresh stub so the row can be bound again later.
    public ViewStub replaceWithStub(View v) {
        // If the view is no longer attached to a ViewGroup, nothing changes and null is returned;
        // recycleChart then skips fragment removal.
        ViewParent vp = v.getParent();
        if (vp != null && vp instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) vp;
            vg.removeView(v);
            ViewStub chartViewStub = new ViewStub(context);
            chartViewStub.setInflatedId(R.id.chartViewStub);
            chartViewStub.setLayoutResource(R.layout.layout_watchlist_ixvevio);
            // Inserted as the parent's first child, whatever position the chart view had.
            vg.addView(chartViewStub, 0);
            return chartViewStub;
        } else
            return null;
    }

    /**
     * Does nothing for an unbound holder or one without a chart view. It detaches the controller
     * from the chart's scroll events and from the ticker list, replaces the chart view with a
     * fresh stub and, only when that succeeds, removes the three fragments in one transaction. The
     * container is hidden and the holder marked unbound in both cases.
     */
    public void recycleChart(final ChartRowHolder holder) {
        if (!holder.isBound()) return;
        if (holder.chartView == null) return;
        holder.multiPaneChartFragment.clearScrollListeners();
        holder.tickerListFragment.removeTickerListener(holder.chartControllerFragment);
        ViewStub v = replaceWithStub(holder.chartView);
        if (v != null) {
            holder.chartViewStub = v;
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.detach(holder.tickerListFragment);
            transaction.detach(holder.chartControllerFragment);
            transaction.detach(holder.multiPaneChartFragment);
            transaction.remove(holder.tickerListFragment);
            transaction.remove(holder.chartControllerFragment);
            transaction.remove(holder.multiPaneChartFragment);
            // commitNow runs the transaction synchronously, so the fragments are gone before this
            // row is rebound or the ids are looked up again.
            transaction.commitNow();
        }
        holder.chartContainer.setVisibility(View.GONE);
        holder.setBound(false);
    }

    /**
     * Returns quietly unless all three fragment references are set, as they are after setupChart.
     * It hides the chart's indicators, gives the product code to the ticker list and the
     * controller, and switches the controller to a one-day view with a one-minute period override.
     * loadChart is called only after these settings are in place.
     */
    public void setChartSymbol(final ChartRowHolder holder, String productCode) {
        if (holder.tickerListFragment == null) return;
        if (holder.chartControllerFragment == null) return;
        if (holder.multiPaneChartFragment == null) return;
        holder.multiPaneChartFragment.setHideIndicators(true);
        holder.tickerListFragment.setProductCode(productCode);
        holder.chartControllerFragment.setProductCode(productCode);
        holder.chartControllerFragment.setOneDayMode(true);
        holder.chartControllerFragment.setOverridePeriod(ChartInterval.k1Minute);
        holder.chartControllerFragment.loadChart();
    }

    /**
     * Entry point to setupChart; any exception is logged under logTag and swallowed, so a failed
     * bind leaves the holder unbound while the container may already be visible.
     */
    public void bindChart(final ChartRowHolder holder) {
        try {
            setupChart(holder);
        } catch (Exception e) {
            SPLog.e(logTag, "Exception: ", e);
        }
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
        // Ids are positions, so an entry's id changes when moveItem moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ChartRowHolder holder;
        Checkable c = (Checkable) getItem(position);

        if (convertView == null) {
            holder = new ChartRowHolder();
            v = LayoutInflater.from(context).inflate(R.layout.row_watchlist_chart, parent, false);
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
            holder.quotePriceContainer = v.findViewById(R.id.quotePriceContainer);
            holder.bestBidQtyText = (TextView) v.findViewById(R.id.textViewBestBidQty);
            holder.bestBidPriceText = (TextView) v.findViewById(R.id.textViewBestBidPrice);
            holder.bestAskPriceText = (TextView) v.findViewById(R.id.textViewBestAskPrice);
            holder.bestAskQtyText = (TextView) v.findViewById(R.id.textViewBestAskQty);
            holder.chartContainer = v.findViewById(R.id.chartContainer);
            holder.chartViewStub = (ViewStub) holder.chartContainer.findViewById(R.id.chartViewStub);
            v.setTag(holder);
        } else {
            holder = (ChartRowHolder) convertView.getTag();
            // A reused row may still carry the chart of the item it showed before; recycling it
            // first leaves the row collapsed and unbound before the new values are set.
            if (holder.isBound()) {
                recycleChart(holder);
            }
        }

        ChartWatchlistItem item = (ChartWatchlistItem) c;
        // A null entry blanks every text, quote fields included, and drops the payload; visibility
        // and colours keep their previous values.
        if (item == null) {
            holder.productCodeText.setText("");
            holder.productNameText.setText("");
            holder.lastPriceText.setText("");
            holder.dayRangeText.setText("");
            holder.priceChangeAbsText.setText("");
            holder.priceChangePercentText.setText("");
            holder.netPositionText.setText("");
            holder.profitLossText.setText("");
            holder.bestBidQtyText.setText("");
            holder.bestBidPriceText.setText("");
            holder.bestAskQtyText.setText("");
            holder.bestAskPriceText.setText("");
            holder.payload = null;
        } else {
            // Editable rows show the delete and move handles instead of the price summary and
            // change; the delete listener is attached only when the item has one.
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
            holder.bestBidQtyText.setText(item.getBestBidQty());
            holder.bestBidPriceText.setText(item.getBestBidPrice());
            holder.bestAskQtyText.setText(item.getBestAskQty());
            holder.bestAskPriceText.setText(item.getBestAskPrice());
            // Bid values are always blue and ask values always dark red, whatever colours the item
            // carries.
            holder.bestBidPriceText.setTextColor(DialogUtils.BLUE);
            holder.bestBidQtyText.setTextColor(DialogUtils.BLUE);
            holder.bestAskPriceText.setTextColor(DialogUtils.RED_DARK);
            holder.bestAskQtyText.setTextColor(DialogUtils.RED_DARK);
            holder.payload = item.getPayload();
            holder.lastPriceText.setTextColor(item.getLastPriceColor());
            holder.priceChangeAbsText.setTextColor(item.getPriceChangeColor());
            holder.priceChangePercentText.setTextColor(item.getPriceChangeColor());
            DialogUtils.setBackgroundTint(holder.priceChangeFrame, item.getPriceChangeBackground());
            // Net position and profit/loss text are updated only when the position block is shown.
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
