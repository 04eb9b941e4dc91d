/*
 * Hosts a quote view, an options menu and an options chain view, and wires them together through
 * the OptionsDataListener callbacks that the menu fragment sends. onCreate finds the three
 * fragments in the layout, configures the quote view and registers this activity with the menu;
 * onDestroy unregisters it before the base teardown. A load start clears the quote and shows the
 * loading state, a failure shows a no-data message, and a loaded chain passes its expiry to the
 * quote view and the chain itself to the options fragment.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;

import app.option.OptionChain;
import listener.OptionsDataListener;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.QuotePriceViewFragment;

public class OptionsMasterActivity extends SPBaseActivity implements OptionsDataListener {

    private QuotePriceViewFragment quotePriceFragment;
    private OptionsMasterFragment optionsFragment;
    private OptionsMasterMenuFragment optionsMenuFragment;

    @Override
    public void onLoadStarted() {
        quotePriceFragment.clearProduct();
        optionsFragment.showLoading();
    }

    @Override
    public void onLoadFailed() {
        optionsFragment.showNoDataMessage();
    }

    @Override
    public void onDataLoaded(OptionChain chain) {
        // A null chain is ignored, which leaves the loading state from onLoadStarted in place.
        if (chain == null) {
            return;
        }
        quotePriceFragment.loadProduct(chain.getExpiry(), true, true);
        optionsFragment.setOptionChain(chain);
    }

    /**
     * The empty override means the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options_master);

        quotePriceFragment = (QuotePriceViewFragment) getSupportFragmentManager().findFragmentById(R.id.quotePriceView);
        optionsMenuFragment = (OptionsMasterMenuFragment) getSupportFragmentManager().findFragmentById(R.id.optionsMasterMenuView);
        optionsFragment = (OptionsMasterFragment) getSupportFragmentManager().findFragmentById(R.id.optionsMasterView);

        quotePriceFragment.disableInput();
        quotePriceFragment.hideSnapshotBadge();
        quotePriceFragment.setQueueDepth(1);
        optionsMenuFragment.addDataListener(this);

        super.initCustomKeyboard();
    }

    @Override
    protected void onDestroy() {
        optionsMenuFragment.removeDataListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        apiApplication.getTradingSession().setCurrentScreen(4);
        checkUserChallenge();
    }

    @Override
    public void refreshLabel() {

    }
}
