/*
 * Drives a screen for an existing order. The order is looked up in the order cache by the
 * AccOrderNo intent extra and shown with Edit, Activate/Inactivate and Delete buttons. The shared
 * action field records which command is pending: the click listeners set it,
 * updateButtonVisibility lays out the buttons from it, and ConfirmClickListener sends the matching
 * activate, inactivate, delete or modify request and then resets it to NIL. Editing goes Edit,
 * then a field change that reveals Change, then Change (which validates and sets changing), then
 * Confirm or Cancel. Subclasses supply the layout, the ticket fields and bindOrder.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.ticket.events.OrderEventForwarder;
import app.util2.OrderFieldHelper;
import app.util2.PriceFormatter;
import app.util2.UiHelper;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import order.OrderBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class ChangeOrderTicket
        extends TicketFragmentBase {
    /**
     * Registered with apiProxyWrapper on every refreshView, and removed in onPause unless the
     * trading session is kept alive.
     */
    protected OrderEventForwarder orderListener;
    protected SPApiOrder order;
    /**
     * Internal order number taken from the launching intent; when it is null or 0, populateOrder
     * does nothing.
     */
    protected Integer accOrderNo;
    protected View changeButtonView;
    protected Button changeButton;
    protected LinearLayout confirmationContainer;
    protected Button confirmButton;
    protected Button cancelButton;
    protected LinearLayout actionBar;
    protected Button editButton;
    protected Button toggleButton;
    protected Button deleteButton;
    protected LinearLayout ticketContainer;
    protected LinearLayout confirmationView;
    /**
     * Pending command, where NIL means the plain view with the action bar. The click listeners set
     * it, and updateButtonVisibility, populateOrder and ConfirmClickListener read it.
     */
    protected Action action = Action.NIL;
    enum Action {
        NIL, EDIT, CHANGE, ACTIVATE, INACTIVATE, DELETE
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        orderListener = new OrderEventForwarder(this);

        // In the Android fragment lifecycle onCreateView has already run at this point, so
        // populateOrder finds its buttons in place.
        if (getActivity().getIntent().hasExtra("AccOrderNo")) {
            accOrderNo = (Integer) getActivity().getIntent().getExtras().get("AccOrderNo");
            if (accOrderNo != null) {
                order = apiProxyWrapper.getCacheHolder().getOrderCache().findByAccOrderNo(apiProxyWrapper.getLastAccount(), accOrderNo);
                populateOrder(order);
            }
        }

        // The product code is applied after the order is populated; an empty extra keeps whatever
        // code the fragment already had.
        if (getActivity().getIntent().hasExtra("ProductCode")) {
            String productId = getActivity().getIntent().getExtras().getString("ProductCode");
            if (StringUtils.isNotEmpty(productId)) {
                this.setProductCode(productId);
            }
        }
    }
    /**
     * Returns the plain new-quantity label when PriceFormatter treats the product quantity as
     * whole; otherwise it appends the lot size caption in parentheses.
     */
    public String getQtyLabel() {
        if (PriceFormatter.isWholeQty(productType, exchangeRate)) {
            return Strings.get(languageId, TradingKey.NEW_QTY);
        } else {
            return Strings.get(languageId, TradingKey.NEW_QTY) + " (" + Strings.get(languageId, TradingKey.LOT_SIZE) + ")";
        }
    }
    /**
     * Refreshes the action bar for the given order. It shows the bar unless editing, colours Edit
     * and Change by side, picks the toggle command from Status and decides whether Edit may show.
     * It returns with no change unless accOrderNo is set, is non-zero and equals the order's
     * IntOrderNo.
     */
    public void populateOrder(SPApiOrder order) {
        // to prevent NPE, need to check accOrderNo not null first
        if (accOrderNo == null || accOrderNo == 0)
            return;

        if (order == null)
            return;

        if (order.IntOrderNo != accOrderNo)
            return;

        switch (action) {
            case EDIT:
            case CHANGE:
                break;
            default:
                actionBar.setVisibility(View.VISIBLE);
                break;
        }

        // Buy orders get blue text on a light blue tint and sell orders get white text on bright
        // red; any other side leaves the colours as they were.
        switch (order.BuySell) {
            case 'B':

                editButton.setTextColor(UiHelper.BLUE);
                UiHelper.setBackgroundTint(editButton, UiHelper.BLUE_LIGHT);

                changeButton.setTextColor(UiHelper.BLUE);
                UiHelper.setBackgroundTint(changeButton, UiHelper.BLUE_LIGHT);

                break;
            case 'S':

                editButton.setTextColor(UiHelper.WHITE_BACKGROUND);
                UiHelper.setBackgroundTint(editButton, UiHelper.RED_BRIGHT);

                changeButton.setTextColor(UiHelper.WHITE_BACKGROUND);
                UiHelper.setBackgroundTint(changeButton, UiHelper.RED_BRIGHT);

                break;
        }

        // Java matches case labels regardless of their order, so 9 and 10 still reach their own
        // branch even though default is written first. Status 2 offers Activate and every other
        // status except 9 and 10 offers Inactivate. The chosen command reaches ToggleClickListener
        // through the button tag.
        switch (order.Status) {
            case 2:
                toggleButton.setText(Strings.get(languageId, TradingKey.ACTIVATE));
                toggleButton.setTag(Action.ACTIVATE);
                break;
            default:
                toggleButton.setText(Strings.get(languageId, TradingKey.INACTIVATE));
                toggleButton.setTag(Action.INACTIVATE);
                break;
            case 9:
            case 10:

                setConfirmationVisible(false);
                setTicketVisible(false);
                // Must come after setConfirmationVisible, because that calls
                // updateButtonVisibility, which with action NIL makes the action bar visible
                // again.
                actionBar.setVisibility(View.GONE);
                break;
        }

        // Runs after updateButtonVisibility may have shown Edit, so this switch has the final say
        // on Edit's visibility. Condition types 0, 1, 3, 4 and 6 keep it visible and any other
        // hides it.
        switch (order.CondType) {
            case 0:
            case 1:
            case 6:
            case 3:
            case 4:
                editButton.setVisibility(View.VISIBLE);
                break;
            default:

                editButton.setVisibility(View.INVISIBLE);
                break;
        }

        // to prevent order to be changed
        if (OrderFieldHelper.isBullBearOrder(order)) {
            editButton.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Lays out the buttons from action. EDIT hides the action bar and shows only Cancel; Confirm
     * and Change stay invisible until ChangeClickListener and showChangeButton reveal them.
     * DELETE, ACTIVATE and INACTIVATE keep the bar with only the pressed command, plus Confirm and
     * Cancel. CHANGE and NIL fall to the default, which restores all three bar buttons and hides
     * the confirmation area.
     */
    protected void updateButtonVisibility() {

        switch (action) {
            case EDIT:

                actionBar.setVisibility(View.GONE);

                confirmButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);

                confirmationContainer.setVisibility(View.VISIBLE);
                changeButtonView.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.INVISIBLE);

                toggleButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);

                break;

            case DELETE:
            case ACTIVATE:
            case INACTIVATE:
                actionBar.setVisibility(View.VISIBLE);

                editButton.setVisibility(View.INVISIBLE);
                // Only the hidden button differs: Delete hides the toggle, and the toggle commands
                // hide Delete. Neither is shown again until the default branch runs.
                if (action == Action.DELETE) {
                    toggleButton.setVisibility(View.INVISIBLE);
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                }

                changeButtonView.setVisibility(View.GONE);

                confirmButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);

                confirmationContainer.setVisibility(View.VISIBLE);

                break;

            default:

                actionBar.setVisibility(View.VISIBLE);

                editButton.setVisibility(View.VISIBLE);
                toggleButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);

                changeButtonView.setVisibility(View.INVISIBLE);
                confirmationContainer.setVisibility(View.INVISIBLE);

                break;
        }
    }
    /**
     * Called by the touch listeners and by QtyTextWatcher, so Change appears only after a date or
     * time field is touched or the quantity text changes.
     */
    protected void showChangeButton() {
        changeButton.setVisibility(View.VISIBLE);
    }
    /**
     * Each call also lays out the buttons again, so action must be set before calling it.
     */
    protected void setConfirmationVisible(boolean visible) {
        if (visible) {
            confirmationView.setVisibility(View.VISIBLE);
        } else {
            confirmationView.setVisibility(View.GONE);
        }

        updateButtonVisibility();
    }
    protected void setTicketVisible(boolean visible) {
        if (visible) {
            ticketContainer.setVisibility(View.VISIBLE);
        } else {
            ticketContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Returns 0 while no order is loaded, which leaves the side-dependent parts of the
     * consideration text empty.
     */
    @Override public char getBuySell() {
        if (order == null)
            return 0;
        else
            return order.BuySell;
    }
    /**
     * The action bar and consideration views are looked up before setupViews, and the confirmation
     * and Change views after it. Those later fields are therefore still null while
     * textProvider.createView and setupViews run.
     */
    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);

        actionBar = (LinearLayout) root.findViewById(R.id.changeOrderActionBarView);
        editButton = (Button) root.findViewById(R.id.buttonEdit);
        toggleButton = (Button) root.findViewById(R.id.buttonToggle);
        deleteButton = (Button) root.findViewById(R.id.buttonDelete);
        editButton.setOnClickListener(new EditClickListener());
        toggleButton.setOnClickListener(new ToggleClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());

        considerationText = (TextView) root.findViewById(R.id.textViewConsideration);
        considerationView = root.findViewById(R.id.considerationView);
        ticketContainer = (LinearLayout) root.findViewById(R.id.orderTicketContainer);

        textProvider.createView(root, inflater, container, savedInstanceState);
        setupViews(root, inflater, container, savedInstanceState);

        confirmationView = (LinearLayout) root.findViewById(R.id.changeOrderConfirmationView);
        changeButtonView = root.findViewById(R.id.buttonChangeView);
        changeButton = (Button) root.findViewById(R.id.buttonChange);
        confirmationContainer = (LinearLayout) root.findViewById(R.id.confirmationContainer);
        confirmButton = (Button) root.findViewById(R.id.buttonConfirm);
        cancelButton = (Button) root.findViewById(R.id.buttonCancel);
        changeButton.setOnClickListener(new ChangeClickListener());
        confirmButton.setOnClickListener(new ConfirmClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());

        return root;
    }

    @Override public abstract int getLayoutId();
    @Override public abstract void setupViews(View root, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) ;
    @Override public void onResume() {
        super.onResume();
        refreshView();
    }
    /**
     * Runs on every resume. It binds the cached order into the subclass fields and collapses the
     * ticket and confirmation, then populateOrder overrides the button visibility that
     * setConfirmationVisible has just set.
     */
    public void refreshView() {

        apiProxyWrapper.registerOrderListener(orderListener);

        if (order != null) {
            bindOrder(order);
        }

        setTicketVisible(false);
        setConfirmationVisible(false);
        populateOrder(order);

        updateConsiderationText();
    }
    protected abstract void bindOrder(SPApiOrder order);
    @Override public void onPause() {
        super.onPause();
        // With keep-alive the listener stays registered while paused, so order events keep
        // reaching this fragment.
        if (!apiApplication.getTradingSession().isKeepAlive()) {
            apiProxyWrapper.removeOrderListener(orderListener);
        }
    }
    @Override public void refreshLabel() {
        editButton.setText(Strings.get(languageId, TradingKey.EDIT));
        deleteButton.setText(Strings.get(languageId, TradingKey.DELETE_TXT));
        changeButton.setText(Strings.get(languageId, TradingKey.CHANGE));
        confirmButton.setText(Strings.get(languageId, TradingKey.CONFIRM));
        cancelButton.setText(Strings.get(languageId, TradingKey.CANCEL));

        // Cleared here and rebuilt by updateConsiderationText, which setProductCode and
        // refreshView both call after refreshLabel.
        considerationText.setText("");
    }
    @Override public abstract OrderBuilder getOrderHelper();
    /**
     * Sends the request chosen by action for the loaded order, then returns to the plain view and
     * clears changing. NIL and EDIT send nothing but still reset.
     */
    class ConfirmClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            switch (action) {
                case ACTIVATE:
                    apiProxyWrapper.activateOrder(order.AccNo, order.IntOrderNo);
                    break;
                case INACTIVATE:
                    apiProxyWrapper.inactivateOrder(order.AccNo, order.IntOrderNo);
                    break;
                case DELETE:
                    apiProxyWrapper.deleteOrder(order.AccNo, order.IntOrderNo, order.ProdCode, order.ClOrderId);
                    break;
                case CHANGE:
                    // The product's display multiplier is stored on the order before conversion.
                    // With the default multiplier the quantity passes unchanged; otherwise
                    // convertQty rescales order.Qty by it.
                    double ratio = apiProxyWrapper.getQtyDisplayMultiplierByProduct(order.ProdCode);
                    order.QtyDisplayMultiplier = ratio;
                    double newPrice = (order).Price;
                    double newQty = CommonUtilsWrapper.isDefaultQtyDisplayMultiplier(ratio) ? order.Qty : CommonUtilsWrapper.convertQty(order.Qty,
                            order.QtyDisplayMultiplier);

                    // prepareCloseOrder and modifyOrder receive a clone rather than the loaded
                    // order itself.
                    SPApiOrder newOrder = (SPApiOrder) order.clone();
                    getOrderHelper().prepareCloseOrder(newOrder);
                    apiProxyWrapper.modifyOrder(newOrder, newPrice, newQty);
                    break;
            }

            action = Action.NIL;
            setTicketVisible(false);
            setConfirmationVisible(false);
            changing = false;
        }
    }
    class EditClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            action = Action.EDIT;
            // Re-reads the order from the cache, so editing starts from its latest cached state
            // rather than the copy loaded at start.
            order = apiProxyWrapper.getCacheHolder().getOrderCache().findByAccOrderNo(apiProxyWrapper.getLastAccount(), accOrderNo);

            bindOrder(order);

            setTicketVisible(true);
            setConfirmationVisible(true);
        }
    }
    class CancelClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            action = Action.NIL;
            setTicketVisible(false);
            setConfirmationVisible(false);
            changing = false;
        }
    }
    class ToggleClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            // The local variable shadows the field, hence the explicit outer reference; the tag
            // comes from the Status switch in populateOrder.
            Action action = (Action) toggleButton.getTag();
            switch (action) {
                case ACTIVATE:
                    ChangeOrderTicket.this.action = Action.ACTIVATE;
                    break;
                case INACTIVATE:
                    ChangeOrderTicket.this.action = Action.INACTIVATE;
                    break;
            }
            setConfirmationVisible(true);
        }
    }
    class ChangeClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            // Nothing happens unless textProvider.validate passes. Setting changing locks the
            // ticket: setProductCode ignores new codes and canEditField refuses every field until
            // Confirm or Cancel clears the flag.
            if (!canChange())
                return;
            changing = true;
            action = Action.CHANGE;
            // Confirm is shown directly, without updateButtonVisibility, because the EDIT layout
            // left it invisible.
            confirmButton.setVisibility(View.VISIBLE);
            spActivity.hideCustomKeyboard();
        }
    }
    class DeleteClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            action = Action.DELETE;
            setConfirmationVisible(true);
        }
    }
    /**
     * Opens the time picker on touch-down and reveals Change, consuming that event; every other
     * touch action is passed on by returning false.
     */
    protected class TimeTouchListener implements View.OnTouchListener {
        private SpFragment fragment;
        private ArrayAdapter adapter;
        /**
         * Replaced by the constructor argument, so the dialog and its adapter listener share the
         * caller's list.
         */
        private List items = new ArrayList<>();
        public TimeTouchListener(SpFragment fragment, ArrayAdapter adapter, List items) {
            this.fragment = fragment;
            this.adapter = adapter;
            this.items = items;
        }
        @Override public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    fragment.createTimeDialog(items, new SpFragment.TimeSetAdapterListener(adapter, items)).show();
                    showChangeButton();
                    break;
                default:
                    return false;
            }

            return true;
        }
    }
    /**
     * Same as TimeTouchListener, but opens the date picker instead.
     */
    protected class DateTouchListener implements View.OnTouchListener {
        private SpFragment fragment;
        private ArrayAdapter adapter;
        private List items = new ArrayList<>();
        public DateTouchListener(SpFragment fragment, ArrayAdapter adapter, List items) {
            this.fragment = fragment;
            this.adapter = adapter;
            this.items = items;
        }
        @Override public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    fragment.createDateDialog(items, new SpFragment.DateSetAdapterListener(adapter, items)).show();
                    showChangeButton();
                    break;
                default:
                    return false;
            }
            return true;
        }
    }
    /**
     * Any text change reveals Change, including a programmatic setText, since Android fires text
     * watchers for it; the before and after callbacks do nothing.
     */
    protected class QtyTextWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            showChangeButton();
        }
        @Override public void afterTextChanged(Editable s) {}
    }
}
