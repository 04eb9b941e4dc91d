/*
 * Sets the layout holding the positions list fragment and forwards label refreshes to it.
 */
package hk.com.elridex.spmobile.sptraderprohd.positions;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

/**
 * The positions tab (UiHelper.openPositions, the positions block's "more"): hosts
 * PositionsListFragment, which lists the account's positions with their profit and loss.
 */
public class PositionsListActivity extends SPBaseActivity {

    private PositionsListFragment positionsListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positions_list);
        // Looked up through the platform fragment manager after setContentView has inflated it, so
        // the layout's fragment must be a platform android.app.Fragment.
        positionsListFragment = (PositionsListFragment) getFragmentManager().findFragmentById(R.id.positionsListView);
    }

    @Override
    public void refreshLabel() {
        // Fails with a NullPointerException if the layout has no fragment with
        // R.id.positionsListView.
        positionsListFragment.refreshLabel();
    }
}
