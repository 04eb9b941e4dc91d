/*
 * Shows the positions of the last-used account as a paged block of tiles, sorted by product code
 * and read from the account cache. Horizontal swipes notify every registered PositionListener, and
 * vertical swipes move to the next page. A tap highlights the tapped tile and passes its product
 * code to the listeners. Each tile is coloured by the sign of its P/L and net quantity, using
 * floating or regular values according to a setting read in onResume. The market listener is
 * registered in onResume and removed in onPause unless the session is kept alive, and the current
 * page is saved in the trading session.
 */
package hk.com.elridex.spmobile.sptraderprohd.positions;

import listeners.PositionListener;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.positions.PositionsBlockListener;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.PagedBlockFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SwipeGestureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util2.PositionFormatter;
import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

import block.BlockViews;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class PositionsBlockFragment extends PagedBlockFragment<SPApiPos> {

    private PositionsBlockListener marketListener;
    private boolean showFloatingPl;
    /**
     * addListener skips a listener that is already present, so each one gets one callback per
     * event; onDestroyView empties the list.
     */
    private List<PositionListener> listeners = new ArrayList<>();

    @Override
    protected GestureDetector createGestureDetector() {
        return new GestureDetector(getActivity(), new PositionsGestureListener());
    }

    class PositionsGestureListener extends SwipeGestureListener {

        @Override
        public void onSwipeLeft() {
            // Left and right swipes fire the same callback, so listeners cannot tell which
            // direction was used.
            for (PositionListener l : listeners) {
                l.onBlockSwiped();
            }
        }

        @Override
        public void onSwipeRight() {
            for (PositionListener l : listeners) {
                l.onBlockSwiped();
            }
        }

        @Override
        public void onSwipeUp() {
            nextPage();
        }

        @Override
        public void onSwipeDown() {
            nextPage();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // While the session is locked, the tap is consumed by returning true, with no
            // highlight and no notification.
            if (apiApplication.getTradingSession().isLocked()) {
                return true;
            }
            String productCode = selectedItem.codeView.getText().toString();
            highlightRegion(productCode);
            // An empty code skips the listeners, and highlightRegion ignores it too, so such a tap
            // only reaches the superclass handler.
            if (!StringUtils.isEmpty(productCode)) {
                for (PositionListener l : listeners) {
                    l.onProductSelected(productCode);
                }
            }
            return super.onSingleTapUp(e);
        }
    }

    @Override
    protected View.OnClickListener getHeaderClickListener() {
        return null;
    }

    @Override
    protected View.OnClickListener getMoreClickListener() {
        return new OpenPositionsClickListener();
    }

    class OpenPositionsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openPositionsList();
        }
    }

    private void openPositionsList() {
        // Records the current screen in the session before the list activity starts.
        apiApplication.getTradingSession().setCurrentScreen(6);
        Intent intent = new Intent(getActivity(), PositionsListActivity.class);
        // REORDER_TO_FRONT brings an existing PositionsListActivity forward instead of stacking
        // another one. NO_ANIMATION suppresses the default transition so that the slide set below
        // is used.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public synchronized void addListener(PositionListener listener) {
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    @Override
    protected int getBlockHeightDp() {
        return 60;
    }

    @Override
    protected int getInitialPage() {
        // Restores the page that onPageChanged last saved, so the block reopens on the same page.
        return apiApplication.getTradingSession().getPositionsBlockPage();
    }

    @Override
    protected void onViewReady() {
        // no additional views needed
    }

    @Override
    protected void initialize() {
        marketListener = new PositionsBlockListener(this);
    }

    @Override
    protected MarketDataListener getMarketDataListener() {
        return marketListener;
    }

    @Override
    protected List loadItems() {
        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        // Copies the map values into a new list, so sorting never reorders the cache itself.
        List<SPApiPos> list = new ArrayList<>(accInfo.getPosMap().getCacheMap().values());
        Collections.sort(list, new Comparator<SPApiPos>() {
            @Override
            public int compare(SPApiPos lhs, SPApiPos rhs) {
                // The sort is a case-sensitive String.compareTo, so "AB" comes before "B" and any
                // uppercase code comes before a lowercase one.
                return lhs.ProdCode.compareTo(rhs.ProdCode);
            }
        });
        return list;
    }

    @Override
    protected void onPageChanged(int page) {
        apiApplication.getTradingSession().setPositionsBlockPage(page);
    }

    @Override
    protected void onRowsBuilt() {
        // Each rebuild of the rows starts a buying-power recalculation for the last account.
        refreshPositions();
    }

    @Override
    protected int getRowCount() {
        return 1;
    }

    @Override
    protected void bindItem(SPApiPos item, int position) {
        // Hands the product code and its row position to cacheIndex; onItemRendered later looks
        // the row up through keyIndexMap by that code.
        cacheIndex(item.ProdCode, position);
    }

    @Override
    protected void onItemRendered(SPApiPos item) {
        // A position whose code has no cached row index is not drawn, so updates for products
        // without a row do nothing.
        if (!keyIndexMap.containsKey(item.ProdCode))
            return;
        int index = keyIndexMap.get(item.ProdCode);
        BlockViews row = rows.get(index);

        row.codeView.setText(item.ProdCode);
        StringBuilder baseCcy = new StringBuilder(), pl = new StringBuilder(), netQty = new StringBuilder();
        // PositionFormatter fills the builders. The net quantity goes to priceView and the P/L
        // goes to changeView.
        PositionFormatter.appendPositionRow(apiProxyWrapper, item, baseCcy, pl, netQty, showFloatingPl);
        row.priceView.setText(netQty.toString());
        row.changeView.setText(pl.toString());

        double dPl, dQty;
        // These values must match the ones PositionFormatter was told to show, so the colours
        // agree with the text.
        if (showFloatingPl) {
            dPl = item.FloatingPLBaseCcy;
            dQty = item.FloatingNetQty;
        } else {
            dPl = item.PLBaseCcy;
            dQty = item.NetQty;
        }

        // Changes the stroke of whatever background the row has now, including the drawable that
        // highlightRegion sets.
        GradientDrawable gd = (GradientDrawable)row.container.getBackground();
        // A NaN P/L counts as zero and gives black. For example, -12.5 gives a dark red stroke and
        // text, and 3.0 gives dark green.
        if (Double.isNaN(dPl))
            dPl = 0;
        if (dPl > 0.0) {
            gd.setStroke(borderWidth, UiHelper.GREEN_DARK);
            row.changeView.setTextColor(UiHelper.GREEN_DARK);
        } else if (dPl < 0.0) {
            gd.setStroke(borderWidth, UiHelper.RED_DARK);
            row.changeView.setTextColor(UiHelper.RED_DARK);
        } else {
            gd.setStroke(borderWidth, Color.BLACK);
            row.changeView.setTextColor(Color.BLACK);
        }

        if (Double.isNaN(dQty))
            dQty = 0;
        // Long positions show their quantity in blue, short ones in dark red, and flat or NaN ones
        // in black.
        if (dQty > 0.0) {
            row.priceView.setTextColor(UiHelper.BLUE);
        } else if (dQty < 0.0) {
            row.priceView.setTextColor(UiHelper.RED_DARK);
        } else {
            row.priceView.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected String getHeaderText() {
        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        // Builds text such as "<label> (3) , HKD" from the item count and the base currency; a
        // null or empty currency becomes "".
        return Strings.get(languageId, TradingKey.YOUR_POSITIONS) + " (" + items.size() + ") , " + StringUtils.defaultIfEmpty(accInfo.AccMkt.BaseCcy, "");
    }

    @Override
    public void onDestroyView() {
        // Drops every listener before the view is torn down, so later gestures cannot call
        // listeners that are gone.
        listeners.clear();
        super.onDestroyView();
    }

    public void highlightRegion(String productCode) {
        if (StringUtils.isNotEmpty(productCode)) {
            for (BlockViews row : rows) {
                // StringUtils.equals compares the CharSequence text, and every non-matching row is
                // reset to the white background.
                boolean match = StringUtils.equals(row.codeView.getText(), productCode);
                row.container.setBackgroundResource(match ? R.drawable.spselectedregion_rectangle : R.drawable.white_rectangle);
            }
        }
    }

    public void refreshPositions() {
        apiProxyWrapper.recalcBuyingPower(apiProxyWrapper.getLastAccount());
    }

    @Override
    public void onPause() {
        super.onPause();

        // With keep-alive set, the listener stays registered while paused, so updates keep
        // arriving.
        if (apiApplication.getTradingSession().isKeepAlive())
            return;

        apiProxyWrapper.removeProxyListener(marketListener);
        apiProxyWrapper.removeAccountDataListener(marketListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The setting is read again on each resume, so a change takes effect after the next
        // resume.
        showFloatingPl = apiApplication.getSettings().getBoolean("ShowOpenPositionPL", false);

        apiProxyWrapper.registerProxyListener(marketListener);
        apiProxyWrapper.registerAccountDataListener(marketListener);
    }

    public synchronized void removeListener(PositionListener listener) {
        listeners.remove(listener);
    }

    public void refreshProduct(String productCode) {
        refreshProductThrottled(productCode, false);
    }

    public void refreshProductThrottled(String productCode, boolean force) {
        // The throttle is fetched per product code, so products are limited separately.
        // refreshProduct always passes force as false, and the refresh is dropped when
        // tryAcquireOrForce returns false.
        if (!getRefreshUIThrottle(productCode).tryAcquireOrForce(100L, force))
            return;
        refreshPositions();
        // If the account holds no position for the code, only the recalculation runs and nothing
        // is redrawn.
        SPApiPos pos = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount()).get(productCode);
        if (pos == null)
            return;
        onItemRendered(pos);
    }
}
