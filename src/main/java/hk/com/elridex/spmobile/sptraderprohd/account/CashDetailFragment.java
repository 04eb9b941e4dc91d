/*
 * Lists one currency's cash figures for the current account as title and value rows.
 * onActivityCreated builds the adapter and a CashDetailListener, and reads the currency and base
 * currency from the "Ccy" and "BaseCcy" intent extras. On resume the listener is registered and
 * loadData runs, and the listener is removed again on pause. loadData fetches the last account's
 * info and takes that currency's balance. populateRows then fills parallel lists of labels,
 * formatted values and colours, which become rows by index.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import hk.com.elridex.pojo.account.SPApiAccBal;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpListFragment;

import java.util.ArrayList;
import java.util.List;

import app.account.CashDetailListener;

import app.util2.UiHelper;

import adapter.TitleValueAdapter;
import adapter.TitleValueItem;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class CashDetailFragment extends SpListFragment {

    private ListView listView;
    private TitleValueAdapter adapter;
    /**
     * items holds the built rows the adapter shows.
     */
    private List<TitleValueItem> items = new ArrayList<TitleValueItem>();
    /**
     * labels, values and colors are parallel lists indexed by row. populateRows always adds 8
     * labels, and either no values and colours or 8 of each.
     */
    private List<String> labels = new ArrayList<String>();
    private List<String> values = new ArrayList<String>();
    private List<Integer> colors = new ArrayList<Integer>();
    private CashDetailListener accountListener;

    private String baseCcy;
    private String ccy;

    @Override
    public void refreshLabel() {

    }

    public void loadData() {
        items.clear();

        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        // With no info cached for the last account, the method returns with items already cleared.
        if (accInfo == null) {
            return;
        }

        // Map.get gives null when there is no balance for ccy, including when the "Ccy" extra was
        // absent and ccy is null.
        SPApiAccBal bal = accInfo.getBalMap().get(ccy);
        
        populateRows(accInfo, bal);

        // The loop runs over labels, not values. When the balance was null, values is empty, so
        // the get throws, and the row keeps only its label. Example: null balance gives 8
        // label-only rows.
        for (int i = 0; i < labels.size(); i++) {
            TitleValueItem it = new TitleValueItem(labels.get(i));
            try {
                it.setValue(values.get(i));
                it.setValueColor(colors.get(i));
            } catch (Exception e) {
            }
            // Every row gets the same styling: right aligned, text size 15, vertical padding 5.
            it.setGravity(Gravity.RIGHT);
            it.setTextSize(15);
            it.setVerticalPadding(5);
            items.add(it);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new TitleValueAdapter(getView().getContext(), items);
        listView.setAdapter(adapter);
        this.accountListener = new CashDetailListener(this);

        // The hasExtra checks leave ccy or baseCcy null when the extra is missing.
        if (getActivity().getIntent().hasExtra("Ccy")) {
            this.ccy = getActivity().getIntent().getExtras().getString("Ccy");
        }

        if (getActivity().getIntent().hasExtra("BaseCcy")) {
            this.baseCcy = getActivity().getIntent().getExtras().getString("BaseCcy");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cashdetail, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        return rootView;
    }

    private void populateRows(SPApiAccInfo accInfo, SPApiAccBal bal) {
        this.labels.clear();
        this.labels.add(Strings.get(languageId, TradingKey.CASH_BOUGHTFORWARD));
        this.labels.add(Strings.get(languageId, TradingKey.UNSETTLE));
        this.labels.add(Strings.get(languageId, TradingKey.TODAYINOUT));
        this.labels.add(Strings.get(languageId, TradingKey.WITHDRAWAL_REQ));
        this.labels.add(Strings.get(languageId, TradingKey.CASH));
        this.labels.add(Strings.get(languageId, TradingKey.UNPRESENTED));
        this.labels.add(Strings.get(languageId, TradingKey.FXRATE));
        this.labels.add(Strings.get(languageId, TradingKey.CASH_BASECCY));

        values.clear();
        colors.clear();

        // The labels are filled before this return, so a missing balance still yields titled rows.
        if (bal == null) {
            return;
        }

        // Both rates go from baseCcy to the balance currency; the last argument picks which rate
        // (true for buyRate, false for sellRate).
        double buyRate = apiProxyWrapper.getTradeContext().getExchangeRateFor(baseCcy, bal.Ccy, true);
        double sellRate = apiProxyWrapper.getTradeContext().getExchangeRateFor(baseCcy, bal.Ccy, false);
        // The Cash row uses this trade context balance, not a field of bal.
        double balAmt = apiProxyWrapper.getTradeContext().getAccountCashBalance(accInfo.AccNo, bal.Ccy);
        apiProxyWrapper.getTradeContext().getExchangeRateFor(baseCcy, bal.Ccy, balAmt > 0);
        // positive balances convert at the buy rate, others at the sell rate
        double marginValue = (balAmt > 0) ? balAmt * buyRate : balAmt * sellRate;

        // Each value must be added in the same order as its label; amounts use 2 decimals with the
        // currency, and colour follows the sign.
        this.values.add(CommonUtilsWrapper.formatAmountWithUnit(bal.CashBf, 2, bal.Ccy));
        this.colors.add(UiHelper.getColorForSign(bal.CashBf));

        this.values.add(CommonUtilsWrapper.formatAmountWithUnit(bal.NotYetValue, 2, bal.Ccy));
        this.colors.add(UiHelper.getColorForSign(bal.NotYetValue));

        this.values.add(CommonUtilsWrapper.formatAmountWithUnit(bal.TodayCash, 2, bal.Ccy));
        this.colors.add(UiHelper.getColorForSign(bal.TodayCash));

        this.values.add(CommonUtilsWrapper.formatAmountWithUnit(bal.TodayOut, 2, bal.Ccy));
        this.colors.add(UiHelper.getColorForSign(bal.TodayOut));

        this.values.add(CommonUtilsWrapper.formatAmountWithUnit(balAmt, 2, bal.Ccy));
        this.colors.add(UiHelper.getColorForSign(balAmt));

        this.values.add(CommonUtilsWrapper.formatAmountWithUnit(bal.Unpresented, 2, bal.Ccy));
        this.colors.add(UiHelper.getColorForSign(bal.Unpresented));

        // Exact double comparison: equal rates show once to 4 decimals; otherwise both show as
        // "buy / sell".
        if (buyRate == sellRate) {
            this.values.add(CommonUtilsWrapper.formatRoundedNumber(buyRate, 4));
        } else {
            String buyRateStr = CommonUtilsWrapper.formatRoundedNumber(buyRate, 4);
            String sellRateStr = CommonUtilsWrapper.formatRoundedNumber(sellRate, 4);
            this.values.add(buyRateStr + " / " + sellRateStr);
        }
        // The rate row is always black, whatever its sign.
        this.colors.add(Color.BLACK);

        // Example: balAmt 1000 at buyRate 7.8 gives 7800, and balAmt -500 at sellRate 7.9 gives
        // -3950, both shown in baseCcy.
        this.values.add(CommonUtilsWrapper.formatAmountWithUnit(marginValue, 2, this.baseCcy));
        this.colors.add(UiHelper.getColorForSign(marginValue));
    }

    @Override
    public void onPause() {
        super.onPause();
        apiProxyWrapper.removeAccountDataListener(accountListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                Strings.get(languageId, TradingKey.CASHINFORMATION_ABBR) + " - " + ccy
        );

        // The title above uses ccy, which onActivityCreated sets before this runs. The listener is
        // registered before the initial load.
        apiProxyWrapper.registerAccountDataListener(accountListener);
        loadData();
    }

}
