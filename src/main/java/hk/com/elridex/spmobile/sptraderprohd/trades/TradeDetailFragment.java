/*
 * Shows one trade from the current account's trade cache as title/value rows, chosen by the RecNo
 * extra of the hosting activity's intent. buildHeaders creates one row per localized label, and
 * loadTradeDetails, run on every resume, fills a parallel values list and copies it into those
 * rows by index. The rows, headers and values lists are reused across refreshes, so the order of
 * values.add calls must match the order of headers.add calls.
 */
package hk.com.elridex.spmobile.sptraderprohd.trades;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spcore.cache.ProductCache;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpListFragment;

import adapter.TitleValueAdapter;
import adapter.TitleValueItem;

import app.i18n.LabelCategory;
import app.i18n.Strings;
import app.i18n.TradingKey;

import app.util2.OrderFieldHelper;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TradeDetailFragment extends SpListFragment {

    private ListView listView;

    private TitleValueAdapter adapter;
    /**
     * Adapter-backed rows; each title comes from headers and each value from values at the same
     * index.
     */
    private List rows = new ArrayList();
    private List headers = new ArrayList();
    private List values = new ArrayList();
    /**
     * Record number of the trade to show, read once in onActivityCreated.
     */
    private int recNo;

    private void buildHeaders() {

        // Rows are rebuilt from scratch, which also removes any values shown before.
        rows.clear();
        headers.clear();

        headers.add(Strings.getText(languageId, TradingKey.PRODUCT_ID));
        headers.add(Strings.getText(languageId, TradingKey.NAME));
        headers.add(Strings.getText(languageId, TradingKey.ORDER_SIDE));
        headers.add(Strings.getText(languageId, TradingKey.QTY));
        headers.add(Strings.getText(languageId, TradingKey.TRADE_PRICE));
        headers.add(Strings.getText(languageId, TradingKey.TRADE_NO));
        headers.add(Strings.getText(languageId, TradingKey.COUNTER_PARTY));
        headers.add(Strings.getText(languageId, TradingKey.TYPE));
        headers.add(Strings.getText(languageId, TradingKey.STATUS));
        headers.add(Strings.getText(languageId, TradingKey.INITIATOR));
        headers.add(Strings.getText(languageId, TradingKey.REF));
        headers.add(Strings.getText(languageId, TradingKey.TIME));
        headers.add(Strings.getText(languageId, TradingKey.ORDER_PRICE));
        headers.add(Strings.getText(languageId, TradingKey.ORDER_NO));
        headers.add(Strings.getText(languageId, TradingKey.EXT_ORDER_NO));
        headers.add(Strings.getText(languageId, TradingKey.LOG_NO));

        // Sixteen labels give sixteen rows, matching the sixteen values loadTradeDetails adds for
        // a found trade.
        for (String header : (List<String>) headers) {
            TitleValueItem item = new TitleValueItem();
            item.setTitle(header);
            rows.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadTradeDetails() {

        buildHeaders();

        values.clear();
        // The trade is looked up by recNo under the last account, so the result follows any cache
        // change between resumes.
        SPApiTrade trade = apiProxyWrapper.getCacheHolder().getTradeCache().get(apiProxyWrapper.getLastAccount(), recNo);
        // When the trade is missing, the rows keep their titles with no values.
        if (trade == null) {
            return;
        }

        String productCode = trade.ProdCode;
        values.add(productCode);
        ProductCache productCache = apiProxyWrapper.getCacheHolder().getProductCache();
        // The product may be absent from the cache; its name then shows as empty text and prices
        // are formatted without the tick size.
        TProduct product = productCache.getProduct(productCode, false);
        if (product != null) {
            values.add(product.ProdName);
        } else {
            values.add("");
        }
        // Quantity is formatted with the product's display factor and lot-size decimal places.
        double contractSize = apiProxyWrapper.getQtyDisplayFactorByProduct(productCode);
        int decimalPlace = PriceFormatter.getLotSize(product);
        values.add(OrderFieldHelper.getBuySellText(languageId, trade.BuySell));
        values.add((String.valueOf(PriceFormatter.formatAmount(trade.Qty, decimalPlace, contractSize, false))));
        // Without the cached product its tick size is unknown, so prices are shown without it.
        values.add(product != null ? CommonUtilsWrapper.formatPriceWithBase(trade.Price, trade.DecInPrice, product.TickSize)
                : CommonUtilsWrapper.formatPrice(trade.Price, trade.DecInPrice));
        values.add(String.valueOf(trade.TradeNo));
        // Counterparty comes from the trade reference; a null result becomes empty text.
        values.add(StringUtils.defaultString(CommonUtilsWrapper.formatCounterBroker(trade.TradeRef), ""));
        // The type row is always left blank.
        values.add("");
        values.add(Strings.getLabel(LabelCategory.ORDER, languageId, trade.Status));
        values.add(trade.Initiator);
        values.add(trade.Ref);
        values.add(CommonUtilsWrapper.formatTimestampAsFullDateTime(trade.TradeTime));
        values.add(product != null ? CommonUtilsWrapper.formatPriceWithBase(trade.OrderPrice, trade.DecInPrice, product.TickSize)
                : CommonUtilsWrapper.formatPrice(trade.OrderPrice, trade.DecInPrice));
        values.add(String.valueOf(trade.IntOrderNo));
        values.add(trade.ExtOrderNo);
        // The log number row shows the trade's RecNo.
        values.add(String.valueOf(trade.RecNo));

        int valueColor;
        // Sell values show dark red, buy values blue and any other side black; the one color
        // applies to every value row.
        switch (trade.BuySell) {
            case 'S':
                valueColor = UiHelper.RED_DARK;
                break;
            case 'B':
                valueColor = UiHelper.BLUE;
                break;
            default:
                valueColor = Color.BLACK;
                break;
        }

        // For a found trade values and rows are both sixteen long, so each index has a row.
        for (int i = 0; i < values.size(); i++) {
            TitleValueItem item = (TitleValueItem) rows.get(i);
            item.setValue((CharSequence) values.get(i));
            item.setValueColor(valueColor);
            item.setTextSize(15);
            item.setVerticalPadding(3);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshLabel() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trades_detail, container, false);
        listView = (ListView) root.findViewById(android.R.id.list);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The RecNo extra is read as a string and parsed; a missing or non-numeric value throws
        // here.
        recNo = Integer.valueOf(getActivity().getIntent().getExtras().getString("RecNo"));
        adapter = new TitleValueAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes to the cached trade.
        loadTradeDetails();
    }

}
