/*
 * Lists the cash balance of the last-used account, one row per currency. onResume registers the
 * account listener and rebuilds the rows through loadBalances; onPause removes the listener, so
 * pushes reach the list only while it is in front. The adapter is created in onActivityCreated,
 * which runs before the first onResume, so it exists by the time loadBalances notifies it. Each
 * row keeps its currency code as data, and the click listener reads that code to open the cash
 * detail for it.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import hk.com.elridex.pojo.account.SPApiAccBal;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

import app.account.MultiCcyListListener;

import app.util2.UiHelper;

import adapter.TitleValueAdapter;
import adapter.TitleValueItem;

import app.i18n.Strings;
import app.i18n.TradingKey;

/**
 * The cash balance of the current account in each of its currencies, one row per currency in
 * currency order. A tapped row opens the cash detail of that currency. The list is reloaded when
 * the account's balances are pushed.
 */
public class MultiCcyListFragment extends SpListFragment {

    /**
     * Taken from the inflated layout in onCreateView and given its adapter and click listener in
     * onActivityCreated.
     */
    private ListView listView;
    private TitleValueAdapter adapter;
    /**
     * The adapter is built on this same list, so loadBalances refills it in place and then
     * notifies the adapter.
     */
    private List<TitleValueItem> items = new ArrayList<TitleValueItem>();
    private MultiCcyListListener accountListener;

    /**
     * The base currency of the last account loaded, passed to the cash detail screen; it stays
     * null until an account with info has been loaded.
     */
    private String baseCcy;

    @Override
    public void refreshLabel() {

    }

    /**
     * Rebuilds the rows from the cached balances; with no account info cached the list stays
     * empty.
     */
    public void loadBalances() {
        // Cleared first, so an account with no cached info leaves an empty list rather than the
        // previous account's rows.
        items.clear();

        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        if (accInfo != null) {
            // With no market info or no base currency, an empty text is sent on instead of null.
            baseCcy = (accInfo.AccMkt != null) ? StringUtils.defaultString(accInfo.AccMkt.BaseCcy, "") : "";
            // The balance map is copied under its lock into a sorted map, so the rows keep a fixed
            // order while pushes update the cache.
            Map<String, SPApiAccBal> balances = new TreeMap<String, SPApiAccBal>();
            synchronized (accInfo.getBalMap()) {
                balances.putAll(accInfo.getBalMap().getCacheMap());
            }
            for (SPApiAccBal bal : balances.values()) {
                // The amount shown comes from the trade context for this account and currency, not
                // from the balance record itself; the record only supplies the currency.
                double balAmt = apiProxyWrapper.getTradeContext().getAccountCashBalance(accInfo.AccNo, bal.Ccy);
                TitleValueItem it = new TitleValueItem(bal.Ccy,
                        CommonUtilsWrapper.formatAmountWithUnit(balAmt, 2, bal.Ccy),
                        UiHelper.getColorForSign(balAmt));
                // The currency code stored here is what CurrencyClickListener reads back to open
                // the detail for this row.
                it.setData(bal.Ccy);
                it.setGravity(Gravity.RIGHT);
                it.setTextSize(15);
                it.setVerticalPadding(5);
                items.add(it);
            }
        }
        // Runs on every path, so the view also redraws after the list has been emptied.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new TitleValueAdapter(getView().getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CurrencyClickListener());
        // Created here, before onResume, because onResume registers it and onPause removes this
        // same instance.
        this.accountListener = new MultiCcyListListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_multiccy_list, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here stops pushes from rebuilding a list that is not on screen.
        apiProxyWrapper.removeAccountDataListener(accountListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                Strings.get(languageId, TradingKey.CASHINFORMATION_ABBR));

        // The listener is registered before loading, so a push that arrives after the load still
        // triggers another reload.
        apiProxyWrapper.registerAccountDataListener(accountListener);
        loadBalances();
    }

    /**
     * Opens the cash detail of the tapped currency, with the account's base currency for the
     * conversion row.
     */
    class CurrencyClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TitleValueItem item = (TitleValueItem) adapter.getItem(position);
            // Rows without a String currency are ignored, so a tap on anything else opens nothing.
            if (item == null || !(item.getData() instanceof String)) {
                return;
            }
            Intent intent = new Intent(getActivity(), CashDetailActivity.class);
            intent.putExtra("Ccy", (String) item.getData());
            intent.putExtra("BaseCcy", baseCcy);
            startActivity(intent);
        }
    }
}
