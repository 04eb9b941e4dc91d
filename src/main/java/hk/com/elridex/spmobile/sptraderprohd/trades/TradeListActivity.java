/*
 * Shows the trade list screen by inflating its layout and forwarding label refreshes to the
 * TradeListFragment placed in that layout.
 */
package hk.com.elridex.spmobile.sptraderprohd.trades;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

/**
 * The trades tab (UiHelper.openTradeList, the short trade list's "more"): hosts TradeListFragment,
 * which lists the account's fills and opens a trade's detail.
 */
public class TradeListActivity extends SPBaseActivity {

    private TradeListFragment tradeListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trades_list);
        // The fragment is found by id in the layout, so this lookup must come after
        // setContentView.
        tradeListFragment = (TradeListFragment) getFragmentManager().findFragmentById(R.id.tradeListView);
    }

    @Override
    public void refreshLabel() {
        // Depends on onCreate having found the fragment; a null fragment here would throw.
        tradeListFragment.refreshLabel();
    }
}
