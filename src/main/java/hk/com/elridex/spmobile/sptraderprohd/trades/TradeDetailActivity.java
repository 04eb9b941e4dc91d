/*
 * Hosts the trade detail screen, inflating its layout and toolbar at creation and setting the
 * localized trade detail title on every resume, so a language change shows when the screen
 * returns.
 */
package hk.com.elridex.spmobile.sptraderprohd.trades;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class TradeDetailActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trades_detail);
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(Strings.getText(languageId, TradingKey.TRADE_DETAIL));
    }

    @Override
    public void refreshLabel() {
    }
}
