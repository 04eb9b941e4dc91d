/*
 * Sets the layout holding the order list fragment and forwards label refreshes to it.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

/**
 * The orders tab (UiHelper.openOrderList): hosts OrderListFragment, which lists the account's
 * orders, runs the batch actions and opens an order's detail.
 */
public class OrderListActivity extends SPBaseActivity {

    private OrderListFragment orderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Looked up through the platform fragment manager after setContentView has inflated it, so
        // the layout's fragment must be a platform android.app.Fragment for the cast to hold.
        orderListFragment = (OrderListFragment) getFragmentManager().findFragmentById(R.id.orderListView);
    }

    @Override
    public void refreshLabel() {
        // Fails with a NullPointerException if the layout has no fragment with R.id.orderListView.
        orderListFragment.refreshLabel();
    }
}
