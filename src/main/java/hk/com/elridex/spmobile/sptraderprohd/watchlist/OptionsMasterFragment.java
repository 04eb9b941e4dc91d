/*
 * Shows an option chain as a list of strike rows with call and put quotes, keeps live price
 * subscriptions for the rows on screen, the underlying and the account's positions in the chain,
 * and shows the account's net delta for that chain. setOptionChain builds the rows and an index
 * from product code to row. Price changes enter through onPricePush, onProductCodeUpdated or
 * onProductUpdated, which throttle them, write quote fields into the matching row and post adapter
 * and delta refreshes to the handler. Underlying updates go through onUnderlyingUpdated to
 * updateFromProduct, which finds the strike pair bracketing the last price, highlights it and
 * centres the list once per chain. Swipes and header taps switch among three layouts (call Greeks,
 * simple, put Greeks). Views are bound in onCreateView and the adapter, listener and gesture
 * detector are built in onActivityCreated, so refreshView needs both to have run; onPause drops
 * subscriptions and onResume restores them.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.ProductType;
import app.option.OptionChain;
import app.option.OptionQuote;
import app.option.StrikeRow;
import app.options.OptionsGreeksAdapter;
import app.options.OptionsRowHolder;
import app.options.OptionsRowItem;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own list scroll listener so it can subscribe and unsubscribe row prices as rows
 * enter and leave the screen; work that touches views after a price update is posted to the
 * fragment's handler.
 */
public class OptionsMasterFragment extends SpFragment implements AbsListView.OnScrollListener {
    private ListView listView;
    private OptionsGreeksAdapter adapter;
    /**
     * OptionsRowItem entries, one per strike, in chain order; the adapter built in
     * onActivityCreated is given this same list, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List rows = new ArrayList();
    /**
     * Maps each call and put product code to the index of its row in rows; both codes of a strike
     * point to the same index, and it is rebuilt whenever rows is.
     */
    private Map rowIndexByCode = new HashMap();
    /**
     * Last scroll state seen by onScrollStateChanged; a non-zero value means the list was moving.
     */
    private int scrollState = 0;
    /**
     * Delta labels for underlying, call, put and net; resetDeltaLabels fills them with dashes
     * until a value is computed.
     */
    private TextView underlyingDeltaView;
    private TextView callDeltaView;
    private TextView putDeltaView;
    private TextView netDeltaView;
    /**
     * Gap between the two strikes that bracket the underlying's last price, set by
     * updateFromProduct; for strikes 4 and 5 it is 1.0.
     */
    private double strikeInterval;
    /**
     * Strikes currently highlighted around the underlying price; both 0 means no bracket has been
     * found yet for this chain.
     */
    private double upperStrike;
    private double lowerStrike;
    /**
     * Price and account listener created in onActivityCreated; every subscribe and unsubscribe
     * call passes it, so the same instance is needed to remove what it added.
     */
    private OptionsMasterListener optionsMasterListener;
    /**
     * Set when scrolling comes to rest and cleared right after refreshSubscriptions runs.
     */
    private boolean pendingScrollRefresh = false;
    /**
     * One header per layout; setMode keeps exactly one of them visible.
     */
    private View simpleHeaderView;
    private View callGreeksHeaderView;
    private View putGreeksHeaderView;
    /**
     * False until updateFromProduct has scheduled the first centring on the bracketing rows;
     * setOptionChain resets it so a new chain is centred again.
     */
    private boolean initialSelectionDone = false;
    private WatchListLayout viewMode = WatchListLayout.SIMPLE;
    private OptionChain optionChain;
    /**
     * Holders keep references to each header's captions so they can be rewritten with language
     * strings and the chain's contract count.
     */
    private SimpleHeaderHolder simpleHeaderHolder = new SimpleHeaderHolder();
    private ListItemValueHolder callGreeksHolder = new ListItemValueHolder();
    private ListItemValueHolder putGreeksHolder = new ListItemValueHolder();
    /**
     * Passed unchanged to every Greeks calculation in computeGreeks, together with
     * defaultVolatility below.
     */
    private double riskFreeRate = 0.0;
    private double defaultVolatility = 0.9;

    /**
     * The view the last touch arrived on, which is the list itself since the touch listener is set
     * on the list; handed to row click listeners on a single tap.
     */
    private View touchedView;
    private GestureDetector gestureDetector;
    /**
     * First visible position and exclusive end position from the previous onScroll call; the
     * difference to the new range decides which rows are subscribed or dropped.
     */
    private int lastFirstVisible = 0;
    private int lastEndVisible = 0;

    /** Binding views to the holder */
    private void initCallGreeksHolder(ListItemValueHolder value, View header) {
        this.bindHeaderViews(value, header);

        value.lastLabel = (TextView) header.findViewById(R.id.textViewLast);
        value.openInterestLabel = (TextView) header.findViewById(R.id.textViewOI);
        value.netPosLabel = (TextView) header.findViewById(R.id.textViewNetPos);

        // Replaces the CALL_GREEKS listener that bindHeaderViews just set, so tapping the call
        // header while in call Greeks returns to the simple layout.
        value.callHeaderContainer.setOnClickListener(new OptionsModeListener(WatchListLayout.SIMPLE));
    }

    private void initPutGreeksHolder(ListItemValueHolder value, View header) {
        this.bindHeaderViews(value, header);

        value.lastLabel = (TextView) header.findViewById(R.id.textViewLast);
        value.openInterestLabel = (TextView) header.findViewById(R.id.textViewOI);
        value.netPosLabel = (TextView) header.findViewById(R.id.textViewNetPos);

        // Same as the call header: tapping the put header while in put Greeks returns to the
        // simple layout.
        value.putHeaderContainer.setOnClickListener(new OptionsModeListener(WatchListLayout.SIMPLE));
    }

    /**
     * Used for all three headers; the Greeks holders fit because they are SimpleHeaderHolder
     * instances. The call and put header containers are optional in a layout, hence the null
     * checks, while the strike container must exist because its listener is set without a check.
     */
    private void bindHeaderViews(SimpleHeaderHolder holder, View parent) {
        holder.callLabel = (TextView) parent.findViewById(R.id.textViewCallOptions);
        holder.callBidLabel = (TextView) parent.findViewById(R.id.textViewCallOptionsBuy);
        holder.callAskLabel = (TextView) parent.findViewById(R.id.textViewCallOptionsSell);
        holder.centerLabel = (TextView) parent.findViewById(R.id.textViewCenter);
        holder.strikeLabel = (TextView) parent.findViewById(R.id.textViewStrike);
        holder.contractSizeLabel = (TextView) parent.findViewById(R.id.textViewContractSize);
        holder.putLabel = (TextView) parent.findViewById(R.id.textViewPutOptions);
        holder.putBidLabel = (TextView) parent.findViewById(R.id.textViewPutOptionsBuy);
        holder.putAskLabel = (TextView) parent.findViewById(R.id.textViewPutOptionsSell);
        holder.centerStrikeContainer = parent.findViewById(R.id.centerStrikeContainer);
        holder.putMoreIcon = (ImageView) parent.findViewById(R.id.imageViewPutMore);
        holder.callMoreIcon = (ImageView) parent.findViewById(R.id.imageViewCallMore);
        // Tapping the strike column re-centres the list on the current underlying price.
        holder.centerStrikeContainer.setOnClickListener(new OptionsRefreshListener());
        holder.callHeaderContainer = parent.findViewById(R.id.callOptionsHeaderContainer);
        if (holder.callHeaderContainer != null)
            holder.callHeaderContainer.setOnClickListener(new OptionsModeListener(WatchListLayout.CALL_GREEKS));
        holder.putHeaderContainer = parent.findViewById(R.id.putOptionsHeaderContainer);
        if (holder.putHeaderContainer != null)
            holder.putHeaderContainer.setOnClickListener(new OptionsModeListener(WatchListLayout.PUT_GREEKS));
    }

    /** Init view labels */
    private void setSimpleHeaderLabels() {
        // Sets static caption text; the contract size caption holds only the abbreviation until
        // updateContractSizeLabels adds the chain's count.
        this.simpleHeaderHolder.callLabel.setText(Strings.get(this.languageId, TradingKey.CALL));
        this.simpleHeaderHolder.callBidLabel.setText(Strings.get(this.languageId, TradingKey.BID));
        this.simpleHeaderHolder.callAskLabel.setText(Strings.get(this.languageId, TradingKey.ASK));
        this.simpleHeaderHolder.centerLabel.setText(Strings.get(this.languageId, TradingKey.CENTER));
        this.simpleHeaderHolder.strikeLabel.setText(Strings.get(this.languageId, TradingKey.STRIKE));
        this.simpleHeaderHolder.putLabel.setText(Strings.get(this.languageId, TradingKey.PUT));
        this.simpleHeaderHolder.putBidLabel.setText(Strings.get(this.languageId, TradingKey.BID));
        this.simpleHeaderHolder.putAskLabel.setText(Strings.get(this.languageId, TradingKey.ASK));
        this.simpleHeaderHolder.contractSizeLabel.setText("(" + Strings.get(this.languageId, TradingKey.CONTRACT_SIZE_ABBR) + ")");
        this.simpleHeaderHolder.callMoreIcon.setVisibility(View.VISIBLE);
        this.simpleHeaderHolder.putMoreIcon.setVisibility(View.VISIBLE);
    }

    private void setCallLabels() {
        this.callGreeksHolder.callLabel.setText(Strings.get(this.languageId, TradingKey.CALL));
        // In the Greeks headers the bid and ask columns get volume captions rather than the price
        // captions of the simple header.
        this.callGreeksHolder.callBidLabel.setText(Strings.get(this.languageId, TradingKey.BID_VOL));
        this.callGreeksHolder.callAskLabel.setText(Strings.get(this.languageId, TradingKey.ASK_VOL));
        this.callGreeksHolder.contractSizeLabel.setText("(" + Strings.get(this.languageId, TradingKey.CONTRACT_SIZE_ABBR) + ")");
        this.callGreeksHolder.openInterestLabel.setText("(" + Strings.get(this.languageId, TradingKey.OI_ABBR) + ")");
        this.callGreeksHolder.strikeLabel.setText(Strings.get(this.languageId, TradingKey.STRIKE));
        this.callGreeksHolder.netPosLabel.setText("[" + Strings.get(this.languageId, TradingKey.NET) + "]");
        this.callGreeksHolder.lastLabel.setText(Strings.get(this.languageId, TradingKey.LAST));
    }

    private void setPutLabels() {
        this.putGreeksHolder.putLabel.setText(Strings.get(this.languageId, TradingKey.PUT));
        this.putGreeksHolder.putBidLabel.setText(Strings.get(this.languageId, TradingKey.BID_VOL));
        this.putGreeksHolder.putAskLabel.setText(Strings.get(this.languageId, TradingKey.ASK_VOL));
        this.putGreeksHolder.contractSizeLabel.setText("(" + Strings.get(this.languageId, TradingKey.CONTRACT_SIZE_ABBR) + ")");
        this.putGreeksHolder.openInterestLabel.setText("(" + Strings.get(this.languageId, TradingKey.OI_ABBR) + ")");
        this.putGreeksHolder.strikeLabel.setText(Strings.get(this.languageId, TradingKey.STRIKE));
        this.putGreeksHolder.netPosLabel.setText("[" + Strings.get(this.languageId, TradingKey.NET) + "]");
        this.putGreeksHolder.lastLabel.setText(Strings.get(this.languageId, TradingKey.LAST));
    }

    /**
     * Resolves a tap on row item to the call or put detail listener. In the simple layout the side
     * is chosen by the tap's x against the row's own containers: with the call container ending at
     * 300 and the put container starting at 500, x 120 opens the call, x 620 opens the put and x
     * 400, on the strike column, does nothing. Each Greeks layout shows one side, so no hit test
     * is needed there.
     */
    private void handleSingleTap(int item, float xCoordinate) {
        try {
            OptionsRowItem value = (OptionsRowItem) rows.get(item);
            View.OnClickListener listener;
            switch (viewMode) {
                case SIMPLE:
                    // Determine which section (CALL or PUT) was clicked
                    View rowView = getRowView(item);
                    OptionsRowHolder strikeRowHolder
                            = (OptionsRowHolder) rowView.getTag();
                    float callSectionRight = strikeRowHolder.simpleSection.callContainer.getRight();
                    float putSectionLeft = strikeRowHolder.simpleSection.putContainer.getLeft();
                    if (xCoordinate < callSectionRight) {
                        listener = value.getRowClickListener();
                    } else if (xCoordinate > putSectionLeft) {
                        listener = value.getGreeksClickListener();
                    } else {
                        return;
                    }
                    break;
                case CALL_GREEKS:
                    listener = value.getRowClickListener();
                    break;
                case PUT_GREEKS:
                    listener = value.getGreeksClickListener();
                    break;
                default:
                    return;
            }
            listener.onClick(touchedView);
        }
        catch (Exception e) {}
    }

    /**
     * Computes the account's delta exposure to this chain: option deltas times net positions per
     * side, plus the underlying's net position counted as delta 1. With one call held 10 at delta
     * 0.6, one put held 5 at delta -0.4 and 3 of the underlying, the labels read C: 6.00, P:
     * -2.00, S: 3.00 and a net of 7.00. With no chain or no cached account info the labels are
     * left as they are.
     */
    private void updateNetDelta() {
        if (this.optionChain == null)
            return;
        SPApiAccInfo acc = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        if (acc == null)
            return;
        // The chain's getExpiry value is used as the underlying product code throughout this
        // class; with no such code the underlying contributes 0.
        double underlyingPosition = 0;
        if (StringUtils.isNotEmpty(optionChain.getExpiry())) {
            underlyingPosition = (double) acc.getNetPosIntValue(optionChain.getExpiry());
        }
        List<String> callCodes = new ArrayList<String>();
        List<String> putCodes = new ArrayList<String>();
        // Only positions whose code belongs to the chain and whose product is cached are counted;
        // products whose CallPut is neither 'C' nor 'P' are dropped.
        for(Map.Entry<String, SPApiPos> entry : acc.getPosMap().getCacheMap().entrySet()) {
            String k = entry.getKey();
            if (!optionChain.containsSymbol(k))
                continue;
            TProduct prod = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(k, false);
            if (prod == null) continue;
            switch (prod.CallPut) {
                case 'C':
                    callCodes.add(k);
                    break;
                case 'P':
                    putCodes.add(k);
                    break;
            }
        }
        double callNetDelta = sumDelta(callCodes, acc, 'C', optionChain.getExpiry());
        double putNetDelta = sumDelta(putCodes, acc, 'P', optionChain.getExpiry());
        setDeltaText(callDeltaView, "C: ", callNetDelta);
        setDeltaText(putDeltaView, "P: ", putNetDelta);
        underlyingDeltaView.setText("S: " + CommonUtilsWrapper.formatDecimalPrice(underlyingPosition, 2));
        // If either side is NaN the sum is NaN and setDeltaText shows the net as unknown.
        double netDelta = callNetDelta + putNetDelta + underlyingPosition;
        setDeltaText(netDeltaView, Strings.get(this.languageId, TradingKey.NET_DELTA) + ": ", netDelta);
    }

    private void resetDeltaLabels() {
        netDeltaView.setText(Strings.get(this.languageId, TradingKey.NET_DELTA) + ": -");
        callDeltaView.setText("C: -");
        putDeltaView.setText("P: -");
        underlyingDeltaView.setText("S: -");
    }

    /**
     * Drops and re-adds subscriptions for the rows currently visible, then re-adds positions. The
     * re-subscribe is posted to the handler, so it runs after the synchronous unsubscribe has
     * completed.
     */
    private void refreshSubscriptions() {
        this.unsubscribeVisibleRows();
        this.subscribeVisibleRows();
        this.subscribeAllPositions();
    }

    /**
     * NaN marks a delta that could not be computed for some held option; it is shown as question
     * marks instead of a number.
     */
    private void setDeltaText(TextView deltaView, String label, double netDelta) {
        if (Double.isNaN(netDelta)) {
            deltaView.setText(label + "???");
        } else {
            deltaView.setText(label + CommonUtilsWrapper.formatDecimalPrice(netDelta, 2));
        }
    }
    /**
     * Positions in the chain stay subscribed even when their rows are off screen, so their Greeks
     * and the delta labels keep updating; positions from other chains are skipped.
     */
    private void subscribeAllPositions() {
        if (this.optionChain == null)
            return;
        SPApiAccInfo acc = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        if (acc == null)
            return;
        for(Map.Entry<String, SPApiPos> entry : acc.getPosMap().getCacheMap().entrySet()) {
            String k = entry.getKey();
            if (!optionChain.containsSymbol(k))
                continue;
            apiProxyWrapper.subscribeMarketPrice(k, optionsMasterListener);
        }
    }

    /**
     * The underlying is subscribed under the chain's getExpiry code; its updates reach
     * onUnderlyingUpdated through onProductUpdated.
     */
    private void subscribeUnderlying() {
        if (this.optionChain == null)
            return;
        apiProxyWrapper.subscribeMarketPrice(this.optionChain.getExpiry(), optionsMasterListener);
    }

    /**
     * Layouts run call Greeks, simple, put Greeks from left to right; a left swipe steps one
     * toward call Greeks and does nothing when already there.
     */
    private void showPreviousLayout() {
        switch (viewMode) {
            case PUT_GREEKS:
                setMode(WatchListLayout.SIMPLE);
                break;
            case SIMPLE:
                setMode(WatchListLayout.CALL_GREEKS);
                break;
        }
    }

    /**
     * A right swipe steps one toward put Greeks and does nothing when already there.
     */
    private void showNextLayout() {
        switch (viewMode) {
            case CALL_GREEKS:
                setMode(WatchListLayout.SIMPLE);
                break;
            case SIMPLE:
                setMode(WatchListLayout.PUT_GREEKS);
                break;
        }
    }

    /**
     * Shows exactly one of the three headers, then recomputes Greeks for visible rows before the
     * adapter redraws. viewMode must be set before refreshGreeksVisible, which reads it to pick
     * the side; switching to SIMPLE leaves the Greeks already stored on the quotes untouched.
     */
    private void setMode(WatchListLayout newMode) {
        switch (newMode) {
            case SIMPLE :
                this.simpleHeaderView.setVisibility(View.VISIBLE);
                this.callGreeksHeaderView.setVisibility(View.GONE);
                this.putGreeksHeaderView.setVisibility(View.GONE);
                break;
            case CALL_GREEKS :
                this.simpleHeaderView.setVisibility(View.GONE);
                this.callGreeksHeaderView.setVisibility(View.VISIBLE);
                this.putGreeksHeaderView.setVisibility(View.GONE);
                break;
            case PUT_GREEKS :
                this.simpleHeaderView.setVisibility(View.GONE);
                this.callGreeksHeaderView.setVisibility(View.GONE);
                this.putGreeksHeaderView.setVisibility(View.VISIBLE);
                break;
        }
        viewMode = newMode;
        refreshGreeksVisible();
        // reset data by mode
        this.adapter.setViewMode(newMode);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Covers first to last visible position inclusive, also bounded by the list's item count, and
     * runs synchronously, unlike subscribeVisibleRows.
     */
    private void unsubscribeVisibleRows() {
        for (int i = this.listView.getFirstVisiblePosition();
             i < this.listView.getLastVisiblePosition() + 1 && i < this.listView.getCount();
             i++) {
            OptionsRowItem value = (OptionsRowItem) this.rows.get(i);
            String callCode = value.getOptionPair().getCall().getCode();
            String putCode = value.getOptionPair().getPut().getCode();
            SPLog.d(LOG_TAG, "Custom unsubscribe, ProductCode: " + callCode);
            SPLog.d(LOG_TAG, "Custom unsubscribe, ProductCode: " + putCode);
            apiProxyWrapper.unsubscribeMarketPrice(callCode, this.optionsMasterListener);
            apiProxyWrapper.unsubscribeMarketPrice(putCode, this.optionsMasterListener);
        }
    }

    /**
     * Unsubscribe position products
     */
    private void unsubscribeAllPositions() {
        // This removes every position code, including codes from other chains. Without cached
        // account info there is nothing to remove.
        SPApiAccInfo acc = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        if (acc == null)
            return;
        for(Map.Entry<String, SPApiPos> entry : acc.getPosMap().getCacheMap().entrySet()) {
            String k = entry.getKey();
            apiProxyWrapper.unsubscribeMarketPrice(k, this.optionsMasterListener);
        }
    }

    private void unsubscribeUnderlying() {
        if (this.optionChain == null)
            return;
        // Uses the same code and listener as subscribeUnderlying so the matching subscription is
        // removed.
        apiProxyWrapper.unsubscribeMarketPrice(this.optionChain.getExpiry(), this.optionsMasterListener);
    }

    /**
     * Puts the chain's total count into all three headers, so a chain whose getTotalCount is 24
     * shows the contract-size caption followed by ": 24" inside brackets.
     */
    private void updateContractSizeLabels(OptionChain chain) {
        String contractSizeLabel = "(" + Strings.get(this.languageId, TradingKey.CONTRACT_SIZE_ABBR) + ": " + chain.getTotalCount() + ")";
        this.simpleHeaderHolder.contractSizeLabel.setText(contractSizeLabel);
        this.callGreeksHolder.contractSizeLabel.setText(contractSizeLabel);
        this.putGreeksHolder.contractSizeLabel.setText(contractSizeLabel);
    }

    /**
     * Copies fresh market data for one option into the matching side of its row; a code not in
     * rowIndexByCode, such as a position from another chain, is ignored. The writes go to the
     * quote objects in place, so callers still need to notify the adapter.
     */
    private void updateRowForProduct(TProduct product) {
        if (product == null)
            return;
        String code = product.ProdCode;
        if (!this.rowIndexByCode.containsKey(code))
            return;
        int rowPos = (int) this.rowIndexByCode.get(code);
        OptionsRowItem row = (OptionsRowItem) this.rows.get(rowPos);
        // The quantity display factor is looked up by InstCode, not ProdCode, so every series that
        // shares an instrument code gets the same value.
        double impliedVol = apiProxyWrapper.getQtyDisplayFactorByInstrument(product.InstCode);
        // Lot size of the product, stored on the quote through setTradeCount.
        int contractSize = PriceFormatter.getLotSize(product);

        // Update Call side if matched
        if (StringUtils.equals(code, row.getOptionPair().getCall().getCode())) {
            row.getOptionPair().getCall().setPrice(PriceFormatter.getValidBid(product));
            row.getOptionPair().getCall().setAskPrice(PriceFormatter.getValidAsk(product));
            row.getOptionPair().getCall().setDelta(PriceFormatter.getValidLast(product));
            row.getOptionPair().getCall().setAskQty(product.OpenInterest);
            row.getOptionPair().getCall().setBidQty(PriceFormatter.getLastQty(product));
            row.getOptionPair().getCall().setBidPrice(product.Close);
            row.getOptionPair().getCall().setQuantity(PriceFormatter.getBidQty(product));
            row.getOptionPair().getCall().setOpenInterest(PriceFormatter.getAskQty(product));
            row.getOptionPair().getCall().setImpliedVol(impliedVol);
            row.getOptionPair().getCall().setTradeCount(contractSize);
            // Net position for this code in the current account, or null when there is none; it is
            // stored as the quote's sequence and, when present, forces a Greeks calculation even
            // outside call Greeks, so sumDelta can find a delta for a held option.
            Integer pos = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount()).getNetPos(code);
            row.getOptionPair().getCall().setSequence(pos);
            // Both branches store the product's decimal places and tick size on the shared pair,
            // so whichever side updated last sets them for the row.
            row.getOptionPair().setCallIndex(product.DecInPrice);
            row.getOptionPair().setPutIndex(product.TickSize);
            if (viewMode == WatchListLayout.CALL_GREEKS || null != pos) {
                OptionsGreeks greeks = this.computeGreeks(product, row);
                // A null result, such as for a product type computeGreeks rejects, keeps the
                // previous Greeks instead of clearing them.
                if (greeks != null) {
                    row.getOptionPair().getCall().setGreeks(greeks);
                }
            }
        }
        // Update Put side if matched
        if (StringUtils.equals(code, row.getOptionPair().getPut().getCode())) {
            row.getOptionPair().getPut().setPrice(PriceFormatter.getValidBid(product));
            row.getOptionPair().getPut().setAskPrice(PriceFormatter.getValidAsk(product));
            row.getOptionPair().getPut().setDelta(PriceFormatter.getValidLast(product));
            row.getOptionPair().getPut().setAskQty(product.OpenInterest);
            row.getOptionPair().getPut().setBidQty(PriceFormatter.getLastQty(product));
            row.getOptionPair().getPut().setBidPrice(product.Close);
            row.getOptionPair().getPut().setQuantity(PriceFormatter.getBidQty(product));
            row.getOptionPair().getPut().setOpenInterest(PriceFormatter.getAskQty(product));
            row.getOptionPair().getPut().setImpliedVol(impliedVol);
            row.getOptionPair().getPut().setTradeCount(contractSize);
            Integer pos = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount()).getNetPos(code);
            row.getOptionPair().getPut().setSequence(pos);
            row.getOptionPair().setCallIndex(product.DecInPrice);
            row.getOptionPair().setPutIndex(product.TickSize);
            if (viewMode == WatchListLayout.PUT_GREEKS || null != pos) {
                OptionsGreeks greeks = this.computeGreeks(product, row);
                if (greeks != null) {
                    row.getOptionPair().getPut().setGreeks(greeks);
                }
            }
        }
    }

    /**
     * Stores the underlying's price settings on the chain and refreshes the
     * rows on the fragment's handler.
     */
    private void onUnderlyingUpdated(final TProduct product) {
        // Skips the chain update when the underlying is not cached, which setOptionChain can pass
        // in.
        if (product != null) {
            optionChain.setLotSize(product.DecInPrice);
            optionChain.setNearestIndex(product.TickSize);
        }
        // The strike and list work is posted even when product is null; updateFromProduct then
        // stops at its first read and changes nothing.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                updateFromProduct(product, false);
            }
        });
    }

    /**
     * Refresh Greeks for rows already visible on screen
     */
    private void refreshGreeksVisible() {
        // Only the side shown by the current layout is recomputed; in the simple layout each row
        // is skipped. Unlike updateRowForProduct, a null result here replaces the stored Greeks.
        for (int i = this.listView.getFirstVisiblePosition();
             i < this.listView.getLastVisiblePosition() + 1 && i < this.listView.getCount();
             i++) {
            OptionsRowItem value = (OptionsRowItem) this.rows.get(i);
            String callCode = value.getOptionPair().getCall().getCode();
            String putCode = value.getOptionPair().getPut().getCode();
            OptionsGreeks greeks;
            OptionQuote option;
            switch (this.viewMode) {
                case CALL_GREEKS:
                    // Products are read from the cache, so these Greeks reflect the last cached
                    // prices rather than a new push.
                    TProduct callProd = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(callCode);
                    greeks = this.computeGreeks(callProd, value);
                    option = value.getOptionPair().getCall();
                    break;
                case PUT_GREEKS:
                    TProduct putProd = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(putCode);
                    greeks = this.computeGreeks(putProd, value);
                    option = value.getOptionPair().getPut();
                    break;
                default:
                    continue;
            }
            option.setGreeks(greeks);
        }
    }

    /** Compute Greeks for a put or call */
    private OptionsGreeks computeGreeks(TProduct optionProd, OptionsRowItem row) {
        // The underlying is looked up by the chain's getExpiry code and must be cached; its last,
        // bid and ask and the option's bid and ask feed the calculation along with the row's
        // strike, the years to expiry, riskFreeRate and defaultVolatility.
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(optionChain.getExpiry());

        // Only the two option product types tested here get Greeks; any other type returns null,
        // which callers treat as nothing to store or, in refreshGreeksVisible, as cleared Greeks.
        if (optionProd.ProdType != ProductType.PT_OOF.getCode()
                && optionProd.ProdType != ProductType.PT_OOP.getCode())
            return null;

        if (product == null)
            return null;
        // Time to expiry in years, from the option's own product data.
        double maturity = PriceFormatter.yearsToExpiry(optionProd);
        return this.apiProxyWrapper.calculateOptionsGreeks(
                optionProd.ProdCode,
                optionProd.CallPut,
                PriceFormatter.getValidLast(product),
                PriceFormatter.getValidBid(product),
                PriceFormatter.getValidAsk(product),
                row.getOptionPair().getStrike(),
                riskFreeRate, maturity,
                PriceFormatter.getValidBid(optionProd),
                PriceFormatter.getValidAsk(optionProd),
                defaultVolatility
        );
    }

    /**
     * Updates the fragment based on the current state of the underlying product.
     *
     * @param product the underlying product to update from. Cannot be {@code null}.
     * @param redraw  whether to re-highlight the strikes and re-centre the list
     */
    private void updateFromProduct(final TProduct product, boolean redraw) {
        // Any exception, including one from a null product, is swallowed by the catch at the end
        // and leaves the remaining steps undone.
        try {
            // Only the first element of Last is used as the underlying price.
            double price = product.Last[0];
            double low = 0.0, high = 0.0;
            // Find the strike bucket for the new underlying
            int atmIndex = 0;
            // Scans adjacent pairs for the first bracket with low <= price <= high: with strikes
            // 4, 5, 6 and price 5.3 the second pair matches, giving 5 and 6 and an interval of
            // 1.0, while a price of exactly 5 matches the first pair. If nothing matches, low and
            // high keep the last pair scanned, and with fewer than two rows both stay 0.
            for (int i = 0; i < rows.size() - 1; i++) {
                OptionsRowItem row0 = (OptionsRowItem) rows.get(i);
                OptionsRowItem row1 = (OptionsRowItem) rows.get(i + 1);
                low = row0.getOptionPair().getStrike();
                high = row1.getOptionPair().getStrike();
                // 5 price ->  4 ~ 6
                if (price >= low && price <= high) {
                    // calculate the bucket size
                    BigDecimal diff = BigDecimal.valueOf(high).subtract(BigDecimal.valueOf(low));
                    strikeInterval = diff.doubleValue();
                    break;
                }
            }
            // A change is flagged whenever either bound differs from the stored one, which
            // includes the first bracket found after setOptionChain resets both to 0.
            boolean strikeChange = false;
            if (upperStrike == 0 && lowerStrike == 0
                    && high != 0 && low != 0)
                strikeChange = true;

            if (upperStrike != high || lowerStrike != low)
                strikeChange = true;

            // Update the strikes only if they changed
            if (strikeChange || redraw) {
                // Every row whose strike equals either bound is highlighted and all others are
                // reset, so the two rows around the price stand out; atmIndex ends as the last
                // highlighted row's index. A redraw with unchanged strikes rewrites the highlight
                // values but does not notify the adapter.
                for (int i = 0; i < rows.size(); i++) {
                    OptionsRowItem row = (OptionsRowItem) this.rows.get(i);
                    if (row.getOptionPair().getStrike() == high
                            || row.getOptionPair().getStrike() == low) {
                        row.getOptionPair().setMultiplier(UiHelper.BLUE_LIGHT);
                        atmIndex = i;
                    } else {
                        row.getOptionPair().setMultiplier(UiHelper.GREY_BACKGROUND);
                    }
                }
                lowerStrike = low;
                upperStrike = high;
                if (strikeChange)
                    this.adapter.notifyDataSetChanged();
            }
            // Scroll to centre the ATM if still not initialized
            if (!initialSelectionDone || redraw) {
                // Centring waits 500 ms on the handler, and initialSelectionDone is set now,
                // before it runs, so later price updates do not schedule it again. With target 20
                // and 10 rows between first and last visible, the selection becomes 15, putting
                // the bracketing row mid-screen.
                final int target = atmIndex;
                this.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int listViewRows = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                        try {
                            listView.setSelection(target - listViewRows / 2);
                        } catch (Exception e) {
                            listView.setSelection(target);
                        }
                        // setSelection changes which rows are visible, so subscriptions are
                        // rebuilt for the new range.
                        refreshSubscriptions();
                    }
                }, 500);
                initialSelectionDone = true;
            }

            // Update Greeks if necessary
            switch (viewMode) {
                case CALL_GREEKS:
                case PUT_GREEKS:
                    this.refreshGreeksVisible();
                    this.adapter.notifyDataSetChanged();
                    break;
            }

            this.updateNetDelta();
        }
        catch (Exception e) {

        }
    }

    /**
     * Sums delta times net position over the given codes, reading the Greeks from the chain's row
     * for the product's strike. A code with no net position, no cached product or no row for its
     * strike is skipped, but a held option whose Greeks are missing or whose delta is NaN makes
     * the whole result NaN at once, so the label shows unknown rather than a partial total. Deltas
     * 0.5 and 0.25 with positions 2 and -4 give 1.0 - 1.0 = 0.0.
     */
    private double sumDelta(List<String> codes, SPApiAccInfo acc, char cp, String underlyingCode) {
        double sum = 0;
        for(String k: codes) {
            Integer netPos = acc.getNetPos(k);
            if (netPos == null)
                continue;
            TProduct prod = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(k, false);
            if (prod == null)
                continue;
            StrikeRow row = optionChain.getRowByStrike(prod.Strike);
            if (row == null)
                continue;
            OptionsGreeks greeks;
            switch (cp) {
                case 'C':
                    greeks = row.getCall().getGreeks();
                    break;
                case 'P':
                    greeks = row.getPut().getGreeks();
                    break;
                default:
                    greeks = null;
            }
            double stockDelta;
            if (greeks != null)
                stockDelta = greeks.delta;
            else stockDelta = Double.NaN;
            if (Double.isNaN(stockDelta)) {
                sum = Double.NaN;
                break;
            }
            sum += stockDelta * netPos;
        }

        return sum;
    }

    /**
     * Replaces the displayed chain: resets rows, the code index and the strike state, builds one
     * row item per strike with listeners that open the call or the put, then subscribes and
     * computes the first highlight and deltas. It removes no earlier subscriptions itself;
     * clearRows does that.
     */
    public void setOptionChain(OptionChain chain) {
        this.optionChain = chain;
        hideProgressBar();
        this.rows.clear();
        this.rowIndexByCode.clear();
        this.initialSelectionDone = false;
        this.upperStrike = 0.0;
        this.lowerStrike = 0.0;
        this.strikeInterval = 0.0;
        this.updateContractSizeLabels(chain);
        int i = 0;
        // Rows keep the chain's order; index i is stored for both the call and the put code, so a
        // row 0 with codes A and B maps both to 0.
        for (StrikeRow row : (List<StrikeRow>) chain.getRows()) {
            OptionsRowItem value = new OptionsRowItem();
            value.setQuote(chain);
            value.setOptionPair(row);
            value.setRowClickListener(new OptionsDetailListener(row.getCall()));
            value.setGreeksClickListener(new OptionsDetailListener(row.getPut()));
            this.rows.add(value);
            this.rowIndexByCode.put(row.getCall().getCode(), i);
            this.rowIndexByCode.put(row.getPut().getCode(), i);
            i++;
        }

        this.adapter.notifyDataSetChanged();
        this.subscribeVisibleRows();
        this.subscribeUnderlying();
        // The underlying may not be cached yet; updateFromProduct then does nothing and the
        // centring waits for the first underlying update through onProductUpdated.
        TProduct underlyingProduct = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(chain.getExpiry(), false);
        this.onUnderlyingUpdated(underlyingProduct);
        this.subscribeAllPositions();
        this.updateNetDelta();
    }

    public void showLoading() {
        // Drops current subscriptions and rows before the progress bar is shown for the next
        // chain.
        this.clearRows();
        this.showProgressBar();
    }

    public void showNoDataMessage() {
        UiHelper.showMessageDialog(this.getActivity(), this.languageId, Strings.get(this.languageId, TradingKey.NO_OPTIONS_DATA));
        hideProgressBar();
    }

    public void unsubscribeRow(int pos) {
        try {
            // Positions at or beyond the row count are ignored; a negative position throws inside
            // the try and is logged.
            if (pos >= this.rows.size())
                return;
            OptionsRowItem value = (OptionsRowItem) this.rows.get(pos);
            String callCode = value.getOptionPair().getCall().getCode();
            String putCode = value.getOptionPair().getPut().getCode();
            SPLog.d(LOG_TAG, "unsubscribe, ProductCode: " + callCode);
            SPLog.d(LOG_TAG, "unsubscribe, ProductCode: " + putCode);
            apiProxyWrapper.unsubscribeMarketPrice(callCode, this.optionsMasterListener);
            apiProxyWrapper.unsubscribeMarketPrice(putCode, this.optionsMasterListener);
        } catch (Exception e) {
            SPLog.e(LOG_TAG, "Exception:", e);
        }
    }

    public void subscribeRow(int pos) {
        try {
            if (pos >= this.rows.size())
                return;
            OptionsRowItem value = (OptionsRowItem) this.rows.get(pos);
            String callCode = value.getOptionPair().getCall().getCode();
            String putCode = value.getOptionPair().getPut().getCode();
            SPLog.d(LOG_TAG, "subscribe, ProductCode: " + callCode);
            SPLog.d(LOG_TAG, "Custom subscribe, ProductCode: " + putCode);
            apiProxyWrapper.subscribeMarketPrice(callCode, this.optionsMasterListener);
            apiProxyWrapper.subscribeMarketPrice(putCode, this.optionsMasterListener);
        } catch (Exception e) {
            SPLog.e(LOG_TAG, "Exception:", e);
        }
    }

    protected void subscribeVisibleRows() {
        // Schedule operations on the handler thread
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = listView.getFirstVisiblePosition();
                     i < listView.getLastVisiblePosition() + 1 && i < listView.getCount();
                     i++) {
                    OptionsRowItem value = (OptionsRowItem) rows.get(i);
                    String callCode = value.getOptionPair().getCall().getCode();
                    String putCode = value.getOptionPair().getPut().getCode();
                    SPLog.d(LOG_TAG, "Custom subscribe, ProductCode: " + callCode);
                    SPLog.d(LOG_TAG, "Custom subscribe, ProductCode: " + putCode);
                    apiProxyWrapper.subscribeMarketPrice(callCode, optionsMasterListener);
                    apiProxyWrapper.subscribeMarketPrice(putCode, optionsMasterListener);
                }
            }
        });
    }

    public void onProductUpdated(final TProduct product, final boolean forceRefresh) {
        // Updates arriving before a chain is set, or with no product, are dropped.
        if (this.optionChain == null || product == null)
            return;
        String underlyingProdCode = this.optionChain.getExpiry();
        // The underlying is throttled to one refresh per 1000 ms and handed to
        // onUnderlyingUpdated; options are throttled to 500 ms per code, written into their row on
        // the calling thread, and then net delta and adapter refreshes are posted to the handler.
        if (StringUtils.equals(product.ProdCode, underlyingProdCode)) { // For the underlying
            // Throttle the refresh rate for the underlying
            if (!getRefreshUIThrottle(underlyingProdCode).canRefresh(1000L, forceRefresh)) {
                return;
            }
            this.onUnderlyingUpdated(product);
            return;
        } else {
            if (!getRefreshUIThrottle(product.ProdCode).canRefresh(500L, forceRefresh)) {
                return;
            }
        }
        // A failure while writing the row, for example with no cached account info, is ignored and
        // the delta refresh is still posted.
        try {
            this.updateRowForProduct(product);
        }
        catch (Exception e) { }
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                updateNetDelta();
            }
        });

        // The adapter is notified only when the code has a row and, for a call or put, matches
        // that side of it; products that are neither call nor put still trigger a redraw.
        String code = product.ProdCode;
        if (!this.rowIndexByCode.containsKey(code)) return;
        int rowPos = (int) this.rowIndexByCode.get(code);
        OptionsRowItem row = (OptionsRowItem) this.rows.get(rowPos);
        switch (product.CallPut) {
            case 'C' :
                if (!StringUtils.equals(code, row.getOptionPair().getCall().getCode()))
                    return;
                break;
            case 'P':
                if (!StringUtils.equals(code, row.getOptionPair().getPut().getCode()))
                    return;
                break;
            default:
                break;
        }
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onPricePush(UpdatedPricePushMessage msg) {
        // Pushes go through with forceRefresh false, so they are subject to the throttle.
        this.onProductUpdated(msg.ProductRef, false);
    }

    public void onProductCodeUpdated(String code, boolean forceRefresh) {
        // If the cache lookup gives null, onProductUpdated ignores it.
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(code, false);
        this.onProductUpdated(product, forceRefresh);
    }

    public void clearRows() {
        // Unsubscribes before clearing, because the unsubscribe helpers read codes from rows and
        // the visible range; the scroll tracking is reset so onScroll treats the next list as
        // starting from position 0.
        this.unsubscribeVisibleRows();
        this.unsubscribeUnderlying();
        this.unsubscribeAllPositions();
        this.resetDeltaLabels();
        this.rows.clear();
        this.rowIndexByCode.clear();
        this.adapter.notifyDataSetChanged();
        this.lastFirstVisible = 0;
        this.lastEndVisible = 0;
    }

    public View getRowView(int pos) {
        // pos is option chain position
        int first = this.listView.getFirstVisiblePosition();
        int last = this.listView.getChildCount() + first - 1;

        View view;
        // Check if the row is on screen
        if (pos >= first && pos <= last) {
            view = this.listView.getChildAt(pos - first);
        } else {
            view = listView.getAdapter().getView(pos, null, listView);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_options_master,
                container, false);
        this.listView = (ListView) layout.findViewById(android.R.id.list);

        this.simpleHeaderView = layout.findViewById(R.id.simpleHeader);
        // Each header gets its own holder; the two Greeks headers also bind last, open interest
        // and net position captions.
        this.bindHeaderViews(this.simpleHeaderHolder, this.simpleHeaderView);

        this.callGreeksHeaderView = layout.findViewById(R.id.callGreeksHeader);
        this.initCallGreeksHolder(this.callGreeksHolder, this.callGreeksHeaderView);

        this.putGreeksHeaderView = layout.findViewById(R.id.putGreeksHeader);
        this.initPutGreeksHolder(this.putGreeksHolder, this.putGreeksHeaderView);

        this.progressBarContainer = layout.findViewById(R.id.progressBarContainer);
        this.netDeltaView = (TextView) layout.findViewById(R.id.textViewNetDelta);
        this.callDeltaView = (TextView) layout.findViewById(R.id.textViewCallDelta);
        this.putDeltaView = (TextView) layout.findViewById(R.id.textViewPutDelta);
        this.underlyingDeltaView = (TextView) layout.findViewById(R.id.textViewUnderlyingDelta);
        this.listView.setOnScrollListener(this);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Captions are set here, after onCreateView has bound the views they are written to.
        this.resetDeltaLabels();
        this.setSimpleHeaderLabels();
        this.setCallLabels();
        this.setPutLabels();

        // The listener gets this fragment so it can call back into it; it must exist before
        // onResume registers it and before any subscribe call.
        this.optionsMasterListener = new OptionsMasterListener(this);
        this.adapter = new OptionsGreeksAdapter(getView().getContext(), this.rows);
        // The adapter is told the current layout so rows are drawn to match the visible header;
        // setMode and refreshView need it to exist.
        this.adapter.setViewMode(this.viewMode);
        this.adapter.setApp(this.apiApplication);

        this.listView.setAdapter(this.adapter);
        // Taps and swipes on the list are interpreted by the gesture detector created below.
        this.listView.setOnTouchListener(new OptionsTouchListener());

        this.gestureDetector = new GestureDetector(getActivity(), new OptionsGestureListener());
    }

    class OptionsTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // single tap listener
            touchedView = view;
            // The detector's result is returned as whether the touch was consumed.
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    /**
     * Horizontal swipe to display the following sheet
     */
    class OptionsGestureListener extends HorizontalSwipeListener {
        /**
         * A left swipe moves toward call Greeks and a right swipe toward put Greeks; see
         * showPreviousLayout and showNextLayout.
         */
        @Override
        public void onSwipeLeft() {
            showPreviousLayout();
        }

        @Override
        public void onSwipeRight() {
            showNextLayout();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // e.getY and e.getX are float coordinates
            int position = listView.pointToPosition((int) e.getX(), (int) e.getY());
            handleSingleTap(position, e.getX());
            return super.onSingleTapUp(e);
        }
    }

    class OptionsRefreshListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Re-runs updateFromProduct with redraw set, which rewrites the highlight and
            // re-centres the list on the cached underlying even when its strikes have not changed.
            if (OptionsMasterFragment.this.optionChain == null)
                return;
            TProduct product = OptionsMasterFragment.this.apiProxyWrapper.getCacheHolder().getProductCache().getProduct(OptionsMasterFragment.this.optionChain.getExpiry(), false);
            if (product == null)
                return;
            OptionsMasterFragment.this.updateFromProduct(product, true);
        }
    }

    class OptionsDetailListener implements View.OnClickListener {
        /**
         * Quote to show; setOptionChain creates one listener per row for the call and one for the
         * put.
         */
        private OptionQuote quote;

        public OptionsDetailListener(OptionQuote quote) {
            this.quote = quote;
        }

        @Override
        public void onClick(View v) {
            QuoteBottomSheetFragment dialogFragment = new QuoteBottomSheetFragment();
            dialogFragment.setApiProxy(apiProxyWrapper);
            dialogFragment.setProduct(this.quote);
            dialogFragment.setApp(apiApplication);
            // Requires the host activity to be an AppCompatActivity.
            dialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
        }
    }

    class OptionsModeListener implements View.OnClickListener {

        /**
         * Fixed layout this listener switches to on click; header containers use it to jump
         * between layouts.
         */
        private WatchListLayout mode;

        public OptionsModeListener(WatchListLayout mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            setMode(this.mode);
        }
    }

    // region -- Scroll views
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end position is exclusive. Moving from first 0, end 10 to first 3, end 13
        // unsubscribes rows 0, 1, 2 and subscribes 10, 11, 12; moving back reverses both. When the
        // end is unchanged and non-zero the call returns early, so a change in the first position
        // alone is not acted on here.
        int endVisible = firstVisibleItem + visibleItemCount;
        // Nothing to do while the visible range end is unchanged
        if (endVisible != 0 && lastEndVisible == endVisible) {
            return;
        }
        // With no rows the tracked range is left as is; clearRows resets it to 0 for the next
        // chain.
        if (this.rows.size() == 0)
            return;
        // Unsubscribe previous screen rows when scroll up
        if (firstVisibleItem > lastFirstVisible) {
            for (int i = lastFirstVisible; i < firstVisibleItem; i++) {
                this.unsubscribeRow(i);
            }
        } else {
            // Subscribe new visible rows when scroll up
            for (int i = firstVisibleItem; i < lastFirstVisible; i++) {
                this.subscribeRow(i);
            }
        }
        // Down scrolling
        if (endVisible > lastEndVisible) {
            for (int i = lastEndVisible; i < endVisible; i++) {
                this.subscribeRow(i);
            }
        } else {
            // Unsubscribe previous screen rows
            for (int i = endVisible; i < lastEndVisible; i++) {
                this.unsubscribeRow(i);
            }
        }
        this.lastFirstVisible = firstVisibleItem;
        this.lastEndVisible = endVisible;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        SPLog.d(LOG_TAG, "Custom scrollState: " + scrollState);
        // Refresh subscriptions once scrolling comes to rest
        if (scrollState == SCROLL_STATE_IDLE && this.scrollState > 0) {
            this.pendingScrollRefresh = true;
        }
        this.scrollState = scrollState;
        if (this.pendingScrollRefresh) {
            this.refreshSubscriptions();
            this.pendingScrollRefresh = false;
        }
    }
    // endregion

    @Override
    public void onPause() {
        super.onPause();
        // The account listener is removed and every subscription made by this fragment is dropped
        // while paused; onResume restores them.
        apiProxyWrapper.removeAccountDataListener(this.optionsMasterListener);
        this.unsubscribeVisibleRows();
        this.unsubscribeUnderlying();
        this.unsubscribeAllPositions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshView relies on the adapter and listener from onActivityCreated, which runs before
        // onResume.
        this.refreshView();
        apiProxyWrapper.registerAccountDataListener(this.optionsMasterListener);
    }

    public void refreshView() {
        // Reapplies the current layout, which recomputes visible Greeks and redraws, then
        // re-subscribes visible rows, the underlying and positions and refreshes the delta labels.
        setMode(this.viewMode);
        this.subscribeVisibleRows();
        this.subscribeUnderlying();
        this.subscribeAllPositions();
        this.updateNetDelta();
    }
}
