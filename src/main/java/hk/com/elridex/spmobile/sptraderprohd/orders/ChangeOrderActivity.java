/*
 * Screen for changing one existing order. onCreate reads the "AccOrderNo" extra and looks the
 * order up in the order cache. showTicketForOrder then shows exactly one ticket fragment, chosen
 * by the order's condition and stop type, and remembers it as currentTicket. onResume connects
 * that ticket to the quote view and connects this activity to the ticket's events, and onPause
 * undoes both. When an input field gains focus, the custom keyboard replaces the order detail
 * region, unless the product is halted; when focus is lost, the region comes back.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import listeners.TicketListener;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.NormalChangeOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.OcoChangeOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.StopLossChangeOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TimeToSendChangeOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TrailingStopChangeOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TriggerChangeOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.ChangeOrderTicket;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.QuotePriceViewFragment;

import app.i18n.TradingKey;
import app.i18n.Strings;

public class ChangeOrderActivity extends ToolbarActivity implements TicketListener {
    private QuotePriceViewFragment quotePriceFragment;
    private OrderDetailFragment detailFragment;
    private LinearLayout ordersDetailRegion;
    private View normalTicketContainer, stopLossTicketContainer, triggerTicketContainer,
            trailingStopTicketContainer, ocoTicketContainer, timeToSendTicketContainer;
    private NormalChangeOrderTicketFragment normalTicketFragment;
    private StopLossChangeOrderTicketFragment stopLossTicketFragment;
    private TriggerChangeOrderTicketFragment triggerTicketFragment;
    private TrailingStopChangeOrderTicketFragment trailingStopTicketFragment;
    private OcoChangeOrderTicketFragment ocoTicketFragment;
    private TimeToSendChangeOrderTicketFragment timeToSendTicketFragment;
    /**
     * This is set only by showTicketForOrder during onCreate. It stays null when there is no
     * extra, when the order is not cached, or when the type matches no branch; onResume and
     * onPause then skip all listener wiring.
     */
    private ChangeOrderTicket currentTicket;

    /**
     * Every container is hidden first, so at most one ticket is visible afterwards. CondType 0
     * selects normal, 3 time-to-send, 4 OCO and 6 trailing stop. CondType 1 goes on to StopType:
     * 'L' selects stop-loss, and both 'U' and 'D' share the trigger ticket.
     */
    private void showTicketForOrder(SPApiOrder order) {
        // A null order leaves the containers as the layout inflated them, and currentTicket stays
        // unchanged.
        if (order == null) {
            return;
        }
        normalTicketContainer.setVisibility(View.GONE);
        stopLossTicketContainer.setVisibility(View.GONE);
        triggerTicketContainer.setVisibility(View.GONE);
        trailingStopTicketContainer.setVisibility(View.GONE);
        ocoTicketContainer.setVisibility(View.GONE);
        timeToSendTicketContainer.setVisibility(View.GONE);


        switch (order.CondType) {
            case 0:// Normal
                normalTicketContainer.setVisibility(View.VISIBLE);
                currentTicket = normalTicketFragment;

                break;
            case 1:
                switch (order.StopType) {
                    case 'L':
                        stopLossTicketContainer.setVisibility(View.VISIBLE);
                        currentTicket = stopLossTicketFragment;

                        break;
                    case 'U':
                        triggerTicketContainer.setVisibility(View.VISIBLE);
                        currentTicket = triggerTicketFragment;

                        break;
                    case 'D':
                        triggerTicketContainer.setVisibility(View.VISIBLE);
                        currentTicket = triggerTicketFragment;

                        break;
                    // An unknown StopType under CondType 1 leaves all containers hidden and
                    // currentTicket unchanged, so no ticket is shown.
                    default:
                        break;
                }
                break;
            case 3:
                timeToSendTicketContainer.setVisibility(View.VISIBLE);
                currentTicket = timeToSendTicketFragment;

                break;
            case 6:
                trailingStopTicketContainer.setVisibility(View.VISIBLE);
                currentTicket = trailingStopTicketFragment;

                break;
            case 4:
                ocoTicketContainer.setVisibility(View.VISIBLE);
                currentTicket = ocoTicketFragment;

                break;
            // Any CondType not listed, for example 2 or 5, also leaves every ticket hidden.
            default:
                break;
        }
    }

    @Override
    public void onFocusGained(EditText view) {
        // The field's tag must hold its ScreenConfig; a tag of another type throws
        // ClassCastException here.
        showCustomKeyboard((ScreenConfig) view.getTag());
    }

    /**
     * This does nothing: the ticket is fixed by the order's CondType in showTicketForOrder.
     */
    @Override
    public void onOrderTypeSelected(int orderType) {

    }

    @Override
    public void onFocusLost(EditText view) {
        hideCustomKeyboard();
    }

    @Override
    public void hideCustomKeyboard() {
        // The detail region that showCustomKeyboard hid is restored before the base class hides
        // the keyboard.
        ordersDetailRegion.setVisibility(View.VISIBLE);
        super.hideCustomKeyboard();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after super.onBackPressed has started leaving the screen.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_order);
        initToolbar();

        // The fragments are declared in the layout, so these lookups only succeed after
        // setContentView above.
        quotePriceFragment = (QuotePriceViewFragment) getSupportFragmentManager().findFragmentById(R.id.quotePriceView);
        detailFragment = (OrderDetailFragment) getSupportFragmentManager().findFragmentById(R.id.orderDetailView);

        ordersDetailRegion = (LinearLayout) findViewById(R.id.ordersDetailRegion);
        normalTicketContainer = findViewById(R.id.normalOrderTicketContainer);
        stopLossTicketContainer = findViewById(R.id.stopLossOrderTicketContainer);
        triggerTicketContainer = findViewById(R.id.triggerOrderTicketContainer);
        trailingStopTicketContainer = findViewById(R.id.trailingStopOrderTicketContainer);
        ocoTicketContainer = findViewById(R.id.ocoOrderTicketContainer);
        timeToSendTicketContainer = findViewById(R.id.timeToSendOrderTicketContainer);

        normalTicketFragment = (NormalChangeOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.normalOrderTicketView);
        stopLossTicketFragment = (StopLossChangeOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.stopLossOrderTicketView);
        triggerTicketFragment = (TriggerChangeOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.triggerOrderTicketView);
        trailingStopTicketFragment = (TrailingStopChangeOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.trailingStopOrderTicketView);
        ocoTicketFragment = (OcoChangeOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.ocoOrderTicketView);
        timeToSendTicketFragment = (TimeToSendChangeOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.timeToSendOrderTicketView);

        // The extra is read as a boxed Integer and looked up for the account from getLastAccount.
        // An order that is not yet cached yields null, so no ticket is chosen.
        if (getIntent().hasExtra("AccOrderNo")) {
            Integer accOrderNo = (Integer) getIntent().getExtras().get("AccOrderNo");

            SPApiOrder order = apiProxyWrapper.getCacheHolder().getOrderCache().findByAccOrderNo(apiProxyWrapper.getLastAccount(), accOrderNo);
            showTicketForOrder(order);
        }

        // This runs last, after the layout, the fragments and the ticket choice are in place.
        super.initCustomKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();

        // This mirrors onResume: with no ticket nothing was registered, so there is nothing to
        // remove.
        if (currentTicket == null) {
            return;
        }

        quotePriceFragment.removeQuoteListener(currentTicket);
        currentTicket.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set Title
        getSupportActionBar().setTitle(Strings.getText(languageId, TradingKey.ORDER_DETAIL));

        if (currentTicket == null) {
            return;
        }

        // The ticket is registered for quote updates and this activity for the ticket's events,
        // and both are removed in onPause. The quote view then hides its snapshot badge and blocks
        // input.
        quotePriceFragment.addQuoteListener(currentTicket);
        currentTicket.addListener(this);
        quotePriceFragment.hideSnapshotBadge();
        quotePriceFragment.disableInput();
    }

    @Override
    public void refreshLabel() {

    }

    @Override
    public void showCustomKeyboard(ScreenConfig screenConfig) {
        // When the toolbar's price snapshot reports a halt, the keyboard is not shown and the
        // detail region stays visible.
        if (screenConfig.getToolbar().getPriceSnapshot().isHalted()) {
            return;
        }

        // The order detail region is hidden while the keyboard is up; hideCustomKeyboard shows it
        // again.
        ordersDetailRegion.setVisibility(View.GONE);
        super.showCustomKeyboard(screenConfig);
    }
}
