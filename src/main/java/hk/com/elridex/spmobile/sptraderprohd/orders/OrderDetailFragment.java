/*
 * Shows one order's fields as a title and value list. refreshView rebuilds eleven titled rows,
 * then looks up the order by the "AccOrderNo" extra in the order cache for the last account. When
 * the order is found, it fills each row's value in the same order and sets the action bar title to
 * the order's summary. onResume refreshes the list and then registers an OrderDetailListener built
 * around this fragment, and onPause removes that listener.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.order.OrderDetailListener;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.List;

import app.util2.OrderFieldHelper;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

import adapter.TitleValueAdapter;
import adapter.TitleValueItem;

import app.i18n.LabelCategory;
import app.i18n.TradingKey;
import app.i18n.Strings;

public class OrderDetailFragment extends SpFragment {
    private ListView listView;
    /**
     * rowItems is passed to the adapter once in onActivityCreated, and buildHeaders clears and
     * refills the same list instance. headers holds the titles and fixes the row order.
     */
    private List rowItems = new ArrayList(), headers = new ArrayList();
    private TitleValueAdapter adapter;
    /**
     * This stays null when the host intent has no "AccOrderNo" extra; refreshView then shows
     * titles only.
     */
    private Integer accOrderNo;
    private SPApiOrder order;

    private OrderDetailListener updateListener;

    /**
     * Both lists are reset and eleven rows are created with titles only, so values stay blank
     * until populateRows runs. populateRows relies on this count and order.
     */
    private void buildHeaders() {
        rowItems.clear();
        headers.clear();

        headers.add(Strings.getText(languageId, TradingKey.PRODUCT_ID));
        headers.add(Strings.getText(languageId,TradingKey.QTY) + " & " + Strings.getText(languageId, TradingKey.PRICE));
        headers.add(Strings.getText(languageId,TradingKey.COND_ABBR));
        headers.add(Strings.getText(languageId,TradingKey.STATUS));
        headers.add(Strings.getText(languageId,TradingKey.TRADED));
        headers.add(Strings.getText(languageId,TradingKey.VALID));
        headers.add(Strings.getText(languageId,TradingKey.ORDER_NO));
        headers.add(Strings.getText(languageId,TradingKey.INITIATOR));
        headers.add(Strings.getText(languageId,TradingKey.REF));
        headers.add(Strings.getText(languageId,TradingKey.TIMESTAMP_ABBR));
        headers.add(Strings.getText(languageId,TradingKey.EXT_ORDER_NO));

        for (Object header : headers) {
            TitleValueItem item = new TitleValueItem();
            item.setTitle((String) header);

            rowItems.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds eleven value strings in header order and writes them into the existing rows by index.
     * buildHeaders must have run first, because rowItems.get(index) needs one row per header.
     */
    public void populateRows(SPApiOrder order) {
        List values = new ArrayList();
        String prodCode = order.ProdCode;
        values.add(OrderFieldHelper.getBuySellText(languageId, order.BuySell) + " " + prodCode);

        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(prodCode, false);
        // Qty and TradedQty are both formatted with this same lot size and display factor, so the
        // two rows scale alike.
        double contractSize = apiProxyWrapper.getQtyDisplayFactorByProduct(order.ProdCode);
        int lotSize = PriceFormatter.getLotSize(product);
        values.add(PriceFormatter.formatAmount(order.Qty, lotSize, contractSize, false) + "@" + OrderFieldHelper.formatOrderPrice(apiProxyWrapper, order.Price, order.DecInPrice, order.OrderType, order.ProdCode));
        values.add(OrderFieldHelper.getGtdText(apiProxyWrapper, order));
        values.add(Strings.getLabel(LabelCategory.ORDER, languageId, order.Status));
        values.add(PriceFormatter.formatAmount(order.TradedQty, lotSize, contractSize, false));
        values.add(OrderFieldHelper.getValidityText(apiProxyWrapper, order.ValidType, order.ValidTime, order.OrderOptions));
        values.add(String.valueOf(order.IntOrderNo));
        values.add(order.Initiator);

        StringBuilder sb = new StringBuilder();
        // The ", " separator is added only when Ref is non-empty, and a null is treated as empty.
        // For example, Ref "A" with Ref2 "B" gives "A, B", empty Ref with Ref2 "B" gives "B", and
        // Ref "A" with empty Ref2 gives "A, ".
        sb.append(StringUtils.defaultIfEmpty(order.Ref, ""));

        if (StringUtils.isNotEmpty(order.Ref)) {
            sb.append(", ");
        }

        sb.append(StringUtils.defaultIfEmpty(order.Ref2, ""));
        values.add(sb.toString());
        values.add(CommonUtilsWrapper.formatTimestampAsFullDateTime(order.TimeStamp));
        values.add(order.ExtOrderNoStr);

        int foreColor;

        // Every value in the list takes the side's colour: blue for 'B', dark red for 'S', and
        // black for any other BuySell.
        switch (order.BuySell) {
            case 'B':
                foreColor = UiHelper.BLUE;
                break;
            case 'S':
                foreColor = UiHelper.RED_DARK;
                break;
            default:
                foreColor = Color.BLACK;
                break;
        }

        for (int index = 0; index < headers.size(); index++) {
            String header = (String) headers.get(index);
            String value = (String) values.get(index);
            TitleValueItem item = (TitleValueItem) rowItems.get(index);
            item.setTitle(header);
            item.setValue(value);
            item.setValueColor(foreColor);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order number is taken from the host activity's intent; without the extra, accOrderNo
        // stays null.
        if (getActivity().getIntent().hasExtra("AccOrderNo")) {
            accOrderNo = (Integer) getActivity().getIntent().getExtras().get("AccOrderNo");
        }

        // The adapter is created here, after onCreateView has set listView and before onResume
        // calls refreshView, which uses it.
        adapter = new TitleValueAdapter(getActivity(), rowItems);
        listView.setAdapter(adapter);
        updateListener = new OrderDetailListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_order_detail, container, false);

        listView = (ListView) root.findViewById(android.R.id.list);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();

        // This removes the listener that onResume registered, so there are no order updates while
        // the fragment is paused.
        apiProxyWrapper.removeOrderListener(updateListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshView();

        // The listener is registered only after the first refresh has built the rows.
        apiProxyWrapper.registerOrderListener(updateListener);
    }

    @Override
    public void refreshLabel() {
        // Nothing to do
    }

    /**
     * The header rows are always rebuilt first. With no order number, or an order missing from the
     * cache, the list keeps its titles with blank values and the title is left unchanged.
     */
    public void refreshView() {
        buildHeaders();

        if (accOrderNo == null) {
            return;
        }

        order = apiProxyWrapper.getCacheHolder().getOrderCache().findByAccOrderNo(apiProxyWrapper.getLastAccount(), accOrderNo);

        if (order == null) {
            return;
        }

        populateRows(order);

        // The action bar title becomes the order summary from OrderFieldHelper. The cast requires
        // the host to be an AppCompatActivity.
        StringBuilder sb = new StringBuilder();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(sb
                .append(this.order != null ? OrderFieldHelper.getOrderSummary(apiProxyWrapper, this.order) : Strings.getText(languageId, TradingKey.ORDER_DETAIL))
                .toString());
    }
}
