/*
 * Shows the current account's orders from the order cache as a list, either flat or split into
 * sections by product or by product and buy/sell side. It also offers activate, inactivate and
 * delete actions for every order or for one section, each behind a confirmation step. Each load
 * method rebuilds the shared rows list and sectionPositions set that the adapter was built on,
 * then notifies the adapter and updates the title count. Batch state lives in batchMode and
 * selectedOrders: an action click sets the mode and shows the confirmation block, Confirm sends
 * the matching API requests, and Confirm or Cancel returns the mode to NIL. onResume registers the
 * event listener and reapplies the saved grouping, onPause removes the listener, and tapping an
 * order row opens ChangeOrderActivity for that order.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpListFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SearchField;
import hk.com.elridex.spmobile.sptraderprohd.common.DialogStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import app.util2.UiHelper;
import app.util2.OrderFieldHelper;
import app.order.OrderListListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import adapter.SectionedImageSummaryAdapter;
import adapter.RowItem;
import adapter.ItemAction;

import org.apache.commons.collections4.CollectionUtils;

public class OrderListFragment extends SpListFragment {

    /**
     * Created in onActivityCreated over the same rows and sectionPositions instances, so the load
     * methods change those collections in place and then call notifyDataSetChanged instead of
     * building a new adapter.
     */
    private SectionedImageSummaryAdapter adapter;

    /**
     * The pending batch action, NIL when none. It stays null until resetBatchMode runs at the end
     * of onCreateView.
     */
    private BatchMode batchMode;

    /**
     * Indices into rows of the section header rows, kept in ascending order by the TreeSet. The
     * adapter holds this same instance, so each load clears it together with rows.
     */
    private TreeSet sectionPositions = new TreeSet();

    /**
     * Backing list of the adapter. It mixes section headers, tagged with their group's order list,
     * and order rows, tagged with the order's IntOrderNo.
     */
    private List rows = new ArrayList();

    /**
     * Every order of the last account, as fetched by the latest load. updateTitle reads its size,
     * so a load must run before the title is set.
     */
    private List orders;

    /**
     * Created in onActivityCreated, registered with the API wrapper in onResume and removed in
     * onPause.
     */
    private OrderListListener eventListener;

    private ListView listView;

    private TextView emptyView;

    private TextView sectionTitle;

    private LinearLayout confirmationBlock;

    /**
     * The section bar is shown only in the SECTION_ modes, and the account-wide action bar is
     * shown in every other mode.
     */
    private View sectionBatchContainer, batchActionContainer;

    private TextView sectionConfirmation;

    private View activateAllContainer,
            inactivateAllContainer,
            deleteAllContainer;

    private TextView activateAllText,
            inactivateAllText,
            deleteAllText;

    private Button confirmButton, cancelButton;

    private RadioButton defaultRadio, productRadio, orderSideRadio;

    /**
     * Order list of the section whose action icon was tapped, taken from the clicked view's tag.
     * applySectionBatchAction reads it when Confirm is pressed.
     */
    private List selectedOrders;

    /**
     * NIL means nothing is pending. The three plain modes act on every order of the account
     * through one API call each, while the SECTION_ modes send one request per order in
     * selectedOrders.
     */
    enum BatchMode {
        NIL,
        ACTIVATE_ALL,
        INACTIVATE_ALL,
        DELETE_ALL,
        SECTION_ACTIVATE_ALL,
        SECTION_INACTIVATE_ALL,
        SECTION_DELETE_ALL
    }

    /**
     * Appends a header row carrying activate, pause and delete icons and records its index in
     * sectionPositions. The index is taken after the add: with 3 rows already present, the header
     * goes at index 3 and 3 is recorded.
     */
    private RowItem addSection(final String text, final List list) {
        RowItem section = new RowItem(text);

        section.setPosition(UiHelper.getColorFromResource(getActivity(), R.color.teletextBarBid));

        ItemAction primaryAction = new ItemAction();
        primaryAction.setImageResId(android.R.drawable.ic_media_play);
        primaryAction.setClickListener(new SectionActivateClickListener());
        section.setPrimaryAction(primaryAction);

        ItemAction secondaryAction = new ItemAction();
        secondaryAction.setImageResId(android.R.drawable.ic_media_pause);
        secondaryAction.setClickListener(new SectionInactivateClickListener());
        section.setSecondaryAction(secondaryAction);

        ItemAction tertiaryAction = new ItemAction();
        tertiaryAction.setImageResId(R.drawable.ic_delete_black_24dp);
        tertiaryAction.setClickListener(new SectionDeleteClickListener());
        section.setTertiaryAction(tertiaryAction);

        // The section click listeners cast their clicked view's tag to a List and use its first
        // element for the confirmation text, so each header carries its group's list here.
        section.setTag(list);

        rows.add(section);
        sectionPositions.add(rows.size() - 1);

        return section;
    }

    /**
     * Colours the section confirmation bar by mode: dark green with white text for activate, grey
     * with black text for inactivate, dark red with white text for delete. Any other mode leaves
     * the colours as they are.
     */
    private void styleSectionBar() {
        switch (batchMode) {
            case SECTION_ACTIVATE_ALL:
                sectionBatchContainer.setBackgroundColor(UiHelper.GREEN_DARK);
                sectionConfirmation.setTextColor(Color.WHITE);
                break;
            case SECTION_INACTIVATE_ALL:
                sectionBatchContainer.setBackgroundColor(UiHelper.GREY_BACKGROUND);
                sectionConfirmation.setTextColor(Color.BLACK);
                break;
            case SECTION_DELETE_ALL:
                sectionBatchContainer.setBackgroundColor(UiHelper.RED_DARK);
                sectionConfirmation.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Sends one request per selected order for the last account. Nothing is sent when
     * selectedOrders is null or empty, since CollectionUtils.isNotEmpty is false for both, or when
     * the mode is not a SECTION_ mode.
     */
    private void applySectionBatchAction() {
        String accountName = apiProxyWrapper.getLastAccount();

        if (CollectionUtils.isNotEmpty(selectedOrders)) {
            switch (batchMode) {
                case SECTION_ACTIVATE_ALL:
                    for (SPApiOrder order : (List<SPApiOrder>) selectedOrders)
                        apiProxyWrapper.activateOrder(accountName, order.IntOrderNo);
                    break;
                case SECTION_INACTIVATE_ALL:
                    for (SPApiOrder order : (List<SPApiOrder>) selectedOrders)
                        apiProxyWrapper.inactivateOrder(accountName, order.IntOrderNo);
                    break;
                case SECTION_DELETE_ALL:
                    for (SPApiOrder order : (List<SPApiOrder>) selectedOrders)
                        apiProxyWrapper.deleteOrder(accountName, order.IntOrderNo, order.ProdCode, order.ClOrderId);
                    break;
            }
        }
    }

    /**
     * Builds the confirmation text as "<action label>: <ProdCode>". The side label is added only
     * under ORDER_SIDE grouping, where one section holds a single side. For example, a section
     * activate on a sell group of product X gives the activate label, ": X ", then the sell label.
     */
    private String describeSectionOrder(SPApiOrder order) {
        StringBuilder sb = new StringBuilder();

        switch (batchMode) {
            case SECTION_ACTIVATE_ALL:
                sb.append(Strings.getText(languageId, TradingKey.ACTIVATE_ALL)); //Activate all
                break;
            case SECTION_INACTIVATE_ALL:
                sb.append(Strings.getText(languageId, TradingKey.INACTIVATE_ALL)); //Inactivate all
                break;
            case SECTION_DELETE_ALL:
                sb.append(Strings.getText(languageId, TradingKey.DELETE_ALL)); //Delete all
                break;
        }

        sb.append(":");
        sb.append(" ");
        sb.append(order.ProdCode);

        if (apiApplication.getSettings().getOrderGrouping() == SearchField.ORDER_SIDE) {
            sb.append(" ");

            // A side other than 'B' or 'S' leaves only the trailing space after the product code.
            switch (order.BuySell) {
                case 'B': //Buy
                    sb.append(Strings.getText(languageId, TradingKey.BUY));
                    break;
                case 'S': //Sell
                    sb.append(Strings.getText(languageId, TradingKey.SELL));
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * Clears the pending action, hides the confirmation block, re-enables and re-shows the three
     * account-wide buttons, and switches back to the account-wide bar. The view fields must
     * already be bound, which is why onCreateView calls this last.
     */
    private void resetBatchMode() {
        batchMode = BatchMode.NIL;
        confirmationBlock.setVisibility(View.GONE);
        setBatchButtonsEnabled(true);
        updateBatchVisibility();
    }

    /**
     * Groups in two levels with TreeMaps, product code to side character to orders. Sections are
     * therefore sorted by product code and then by side character, so 'B' comes before 'S'. Orders
     * within a section keep the cache's order.
     */
    private void loadGroupedByProductAndSide() {
        rows.clear();
        sectionPositions.clear();
        orders = apiProxyWrapper.getCacheHolder().getOrderCache().getAll(apiProxyWrapper.getLastAccount());

        TreeMap grouped = new TreeMap();

        for (SPApiOrder order : (List<SPApiOrder>) orders) {
            Map groupedProd = (Map) grouped.get(order.ProdCode);

            if (groupedProd == null) {
                groupedProd = new TreeMap();
                grouped.put(order.ProdCode, groupedProd);
            }

            // The char BuySell is boxed to a Character key, so each distinct side value gets its
            // own list.
            List groupedBuySell = (List) groupedProd.get(order.BuySell);

            if (groupedBuySell == null) {
                groupedBuySell = new ArrayList();
                groupedProd.put(order.BuySell, groupedBuySell);
            }

            groupedBuySell.add(order);
        }

        for (Map.Entry groupedProd : (Set<Map.Entry>) grouped.entrySet()) {
            String prodCode = (String) groupedProd.getKey();

            for (Map.Entry<Character, List> groupedBuySell : (Set<Map.Entry>) ((Map) groupedProd.getValue()).entrySet()) {
                Character buySell = groupedBuySell.getKey();
                // This local list shadows the field, which still holds every order, so the title
                // keeps counting the whole account.
                List orders = groupedBuySell.getValue();

                StringBuilder sb = new StringBuilder();
                sb.append(prodCode);
                sb.append(" ");

                // The header reads, for example, "X <Buy label> (2)" for two buy orders of X. The
                // product name goes on a second line only when the product cache returns an entry.
                switch (buySell) {
                    case 'B': //Buy
                        sb.append(Strings.getText(languageId, TradingKey.BUY));
                        break;
                    case 'S': //Sell
                        sb.append(Strings.getText(languageId, TradingKey.SELL));
                        break;
                }

                sb.append(" ");
                sb.append("(");
                sb.append(orders.size());
                sb.append(")");

                TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(prodCode, false);
                if (product != null) {
                    sb.append('\n');
                    sb.append(product.ProdName);
                }

                addSection(sb.toString(), orders);

                for (SPApiOrder order : (List<SPApiOrder>) orders) {
                    RowItem row = new RowItem();
                    row.setSummaryText(OrderFieldHelper.getOrderSummary(apiProxyWrapper, order));
                    row.setDetailText(OrderFieldHelper.getStatusText(apiProxyWrapper, order));
                    row.setImageResId(OrderFieldHelper.getOrderIcon(order));
                    row.setIconPadding(0);
                    // RowItemClickListener acts only on a nonzero Integer tag, so order rows carry
                    // their number here. Headers carry a List tag and are ignored there.
                    row.setTag(order.IntOrderNo);

                    rows.add(row);
                }
            }

        }

        // The adapter is notified only after rows and sectionPositions are both rebuilt, so it
        // never sees headers whose recorded positions are out of date.
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * Groups by product code alone, sorted by the TreeMap. Each header shows that product's order
     * count: three orders of X give "X (3)", plus the product name line when the cache has one.
     */
    private void loadGroupedByProduct() {
        rows.clear();
        sectionPositions.clear();
        orders = apiProxyWrapper.getCacheHolder().getOrderCache().getAll(apiProxyWrapper.getLastAccount());

        TreeMap groupedByProd = new TreeMap();

        for (SPApiOrder order : (List<SPApiOrder>) orders) {
            List groupedProd = (List) groupedByProd.get(order.ProdCode);

            if (groupedProd == null) {
                groupedProd = new ArrayList();
                groupedByProd.put(order.ProdCode, groupedProd);
            }

            groupedProd.add(order);
        }

        for (Map.Entry groupedProd : (Set<Map.Entry>) groupedByProd.entrySet()) {
            String prodCode = (String) groupedProd.getKey();

            StringBuilder sb = new StringBuilder();
            sb.append(prodCode);
            sb.append(" ");
            sb.append("(");
            sb.append(((List) groupedProd.getValue()).size());
            sb.append(")");

            TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(prodCode, false);
            if (product != null) {
                sb.append('\n');
                sb.append(product.ProdName);
            }

            List groups = (List) groupedProd.getValue();
            addSection(sb.toString(), groups);

            for (SPApiOrder order : (List<SPApiOrder>) groups) {
                RowItem row = new RowItem();
                row.setSummaryText(OrderFieldHelper.getOrderSummary(apiProxyWrapper, order));
                row.setDetailText(OrderFieldHelper.getStatusText(apiProxyWrapper, order));
                row.setImageResId(OrderFieldHelper.getOrderIcon(order));
                row.setIconPadding(0);
                row.setTag(order.IntOrderNo);

                rows.add(row);
            }
        }

        adapter.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * Enabling shows all three buttons. Disabling keeps visible only the button of the pending
     * account-wide mode. For a null mode, NIL or a SECTION_ mode, the buttons are disabled and
     * their visibility is left unchanged.
     */
    private void setBatchButtonsEnabled(boolean isEnabled) {
        activateAllContainer.setEnabled(isEnabled);
        inactivateAllContainer.setEnabled(isEnabled);
        deleteAllContainer.setEnabled(isEnabled);

        if (!isEnabled) {
            if (batchMode == null)
                return;

            switch (batchMode) {
                case ACTIVATE_ALL:
                    activateAllContainer.setVisibility(View.VISIBLE);
                    inactivateAllContainer.setVisibility(View.INVISIBLE);
                    deleteAllContainer.setVisibility(View.INVISIBLE);
                    return;
                case INACTIVATE_ALL:
                    activateAllContainer.setVisibility(View.INVISIBLE);
                    inactivateAllContainer.setVisibility(View.VISIBLE);
                    deleteAllContainer.setVisibility(View.INVISIBLE);
                    return;
                case DELETE_ALL:
                    activateAllContainer.setVisibility(View.INVISIBLE);
                    inactivateAllContainer.setVisibility(View.INVISIBLE);
                    // break rather than return, so execution reaches the final line and the delete
                    // button stays visible while the others are hidden.
                    break;
                default:
                    return;
            }
        } else {
            activateAllContainer.setVisibility(View.VISIBLE);
            inactivateAllContainer.setVisibility(View.VISIBLE);
        }

        deleteAllContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only the account-wide buttons of the active mode stay visible, so the confirmation clearly
     * refers to one action.
     */
    private void showConfirmation() {
        confirmationBlock.setVisibility(View.VISIBLE);
        setBatchButtonsEnabled(false);
    }

    /**
     * SECTION_ modes show the confirmation block and the styled section bar and hide the
     * account-wide bar. NIL and the plain modes do the reverse. resetBatchMode relies on the NIL
     * case to restore the account-wide bar.
     */
    private void updateBatchVisibility() {

        switch (batchMode) {
            case ACTIVATE_ALL:
            case INACTIVATE_ALL:
            case DELETE_ALL:
            case NIL:
                batchActionContainer.setVisibility(View.VISIBLE);
                sectionBatchContainer.setVisibility(View.GONE);
                break;
            case SECTION_ACTIVATE_ALL:
            case SECTION_INACTIVATE_ALL:
            case SECTION_DELETE_ALL:
                showConfirmation();
                styleSectionBar();
                batchActionContainer.setVisibility(View.GONE);
                sectionBatchContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Saves the grouping first, so later reloads and describeSectionOrder read the new value. It
     * then checks the matching radio and rebuilds. Only the grouped layouts scroll back to the
     * top.
     */
    private void applyGrouping(SearchField grouping) {
        apiApplication.getSettings().setOrderGrouping(grouping);

        switch (grouping) {
            case DEFAULT:
                defaultRadio.setChecked(true);
                loadFlat();
                break;
            case PRODUCT:
                productRadio.setChecked(true);
                loadGroupedByProduct();
                scrollToTop();
                break;
            case ORDER_SIDE:
                orderSideRadio.setChecked(true);
                loadGroupedByProductAndSide();
                scrollToTop();
                break;
        }
    }

    /**
     * Uses the size of the full order list for every grouping. For example, five orders give "<All
     * orders label> (5)".
     */
    private void updateTitle() {
        String title = Strings.getText(languageId, TradingKey.ALL_ORDERS);
        int size = orders.size();
        sectionTitle.setText(title + " (" + size + ")");
    }

    /**
     * Rebuilds the list with the saved grouping but, unlike applyGrouping, leaves the radio
     * buttons and scroll position alone.
     */
    public void reload() {

        SearchField grouping = apiApplication.getSettings().getOrderGrouping();

        switch (grouping) {
            case DEFAULT:
                loadFlat();
                break;
            case PRODUCT:
                loadGroupedByProduct();
                break;
            case ORDER_SIDE:
                loadGroupedByProductAndSide();
                break;
        }
    }

    /**
     * The flat layout has no headers, so sectionPositions stays empty after the clear.
     */
    public void loadFlat() {
        rows.clear();
        sectionPositions.clear();
        orders = apiProxyWrapper.getCacheHolder().getOrderCache().getAll(apiProxyWrapper.getLastAccount());

        for (SPApiOrder order : (List<SPApiOrder>) orders) {
            RowItem row = new RowItem();
            row.setSummaryText(OrderFieldHelper.getOrderSummary(apiProxyWrapper, order));
            row.setDetailText(OrderFieldHelper.getStatusText(apiProxyWrapper, order));
            row.setImageResId(OrderFieldHelper.getOrderIcon(order));
            row.setIconPadding(0);
            row.setTag(order.IntOrderNo);

            rows.add(row);
        }

        adapter.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * The selection is posted to the handler, so it runs on a later pass of the message queue
     * after the current load has returned. Any exception is logged.
     */
    public void scrollToTop() {
        getHandler().post(new Runnable() {
            public void run() {

                try {
                    listView.setSelection(0);
                } catch (Exception ex) {

                    SPLog.e(logTag, "Exception:", ex);
                }
            }
        });
    }


    /**
     * Sets every visible label and the empty-list text from the strings of the current language.
     */
    @Override
    public void refreshLabel() {
        activateAllText.setText(Strings.getText(languageId, TradingKey.ACTIVATE_ALL)); //Activate all
        inactivateAllText.setText(Strings.getText(languageId, TradingKey.INACTIVATE_ALL)); //Inactivate all
        deleteAllText.setText(Strings.getText(languageId, TradingKey.DELETE_ALL)); //Delete all
        confirmButton.setText(Strings.getText(languageId, TradingKey.CONFIRM)); //Confirm
        cancelButton.setText(Strings.getText(languageId, TradingKey.CANCEL)); //Cancel
        defaultRadio.setText(Strings.getText(languageId, TradingKey.DEFAULT)); //Default
        productRadio.setText(Strings.getText(languageId, TradingKey.PRODUCT)); //Product
        orderSideRadio.setText(Strings.getText(languageId, TradingKey.ORDER_SIDE)); //Order side
        emptyView.setText(Strings.getText(languageId, TradingKey.EMPTY_ORDERS));
    }


    /**
     * The adapter and the event listener are created here, after onCreateView has bound listView
     * and before onResume registers the listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new SectionedImageSummaryAdapter(getView().getContext(), DialogStyle.WITH_ACTION_BUTTON,
                rows, sectionPositions);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RowItemClickListener());

        eventListener = new OrderListListener(this);
    }

    /**
     * Inflates the layout, binds each view and attaches the click listeners. Each radio's tag
     * holds its SearchField, which GroupingClickListener reads back. resetBatchMode runs last
     * because it needs every bound view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_orders_list, container, false);

        listView = (ListView) view.findViewById(android.R.id.list);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        // The list view shows the empty text view whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        sectionTitle = (TextView) view.findViewById(R.id.sectionTitleView);

        confirmationBlock = (LinearLayout) view.findViewById(R.id.confirmationBlock);
        sectionBatchContainer = view.findViewById(R.id.sectionBatchActionContainer);
        batchActionContainer = view.findViewById(R.id.batchActionContainer);

        sectionConfirmation = (TextView) view.findViewById(R.id.textViewSectionConfirmation);

        activateAllContainer = view.findViewById(R.id.buttonActivateAllContainer);
        inactivateAllContainer = view.findViewById(R.id.buttonInactivateAllContainer);
        deleteAllContainer = view.findViewById(R.id.buttonDeleteAllContainer);

        activateAllText = (TextView) view.findViewById(R.id.textViewActivateAll);
        inactivateAllText = (TextView) view.findViewById(R.id.textViewInactivateAll);
        deleteAllText = (TextView) view.findViewById(R.id.textViewDeleteAll);

        confirmButton = (Button) view.findViewById(R.id.buttonConfirm);
        cancelButton = (Button) view.findViewById(R.id.buttonCancel);

        activateAllContainer.setOnClickListener(new ActivateAllClickListener());
        inactivateAllContainer.setOnClickListener(new InactivateAllClickListener());
        deleteAllContainer.setOnClickListener(new DeleteAllClickListener());

        confirmButton.setOnClickListener(new ConfirmClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());

        confirmButton.setTextColor(Color.BLACK);
        UiHelper.setBackgroundTint(confirmButton, UiHelper.YELLOW_GREEN);

        cancelButton.setTextColor(Color.BLACK);
        UiHelper.setBackgroundTint(cancelButton, UiHelper.GREY_BACKGROUND);

        defaultRadio = (RadioButton) view.findViewById(R.id.buttonDefault);
        defaultRadio.setTag(SearchField.DEFAULT);
        defaultRadio.setOnClickListener(new GroupingClickListener());

        productRadio = (RadioButton) view.findViewById(R.id.buttonProduct);
        productRadio.setTag(SearchField.PRODUCT);
        productRadio.setOnClickListener(new GroupingClickListener());

        orderSideRadio = (RadioButton) view.findViewById(R.id.buttonOrderSide);
        orderSideRadio.setTag(SearchField.ORDER_SIDE);
        orderSideRadio.setOnClickListener(new GroupingClickListener());

        resetBatchMode();

        return view;
    }

    /**
     * The listener is removed while the fragment is paused and added again in onResume, so each
     * resume registers it once.
     */
    @Override
    public void onPause() {
        super.onPause();
        apiProxyWrapper.removeOrderListener(eventListener);
        apiProxyWrapper.removeAccountDataListener(eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        apiProxyWrapper.registerOrderListener(eventListener);
        apiProxyWrapper.registerAccountDataListener(eventListener);

        // Reloads from the cache on every resume and keeps the radios in step with the saved
        // grouping.
        applyGrouping(apiApplication.getSettings().getOrderGrouping());
    }


    /**
     * Only sets the mode and shows the confirmation. No request is sent until Confirm is pressed.
     */
    class ActivateAllClickListener implements View.OnClickListener {

        public void onClick(View view) {
            batchMode = BatchMode.ACTIVATE_ALL;
            showConfirmation();
        }
    }

    class InactivateAllClickListener implements View.OnClickListener {

        public void onClick(View view) {
            batchMode = BatchMode.INACTIVATE_ALL;
            showConfirmation();
        }
    }

    class DeleteAllClickListener implements View.OnClickListener {

        public void onClick(View view) {
            batchMode = BatchMode.DELETE_ALL;
            showConfirmation();
        }
    }

    /**
     * Dispatches the pending action, then always resets. With NIL nothing is sent and only the
     * reset runs.
     */
    class ConfirmClickListener implements View.OnClickListener {

        public void onClick(View view) {
            switch (batchMode) {
                case ACTIVATE_ALL:
                    apiProxyWrapper.activateAllOrdersFor(apiProxyWrapper.getLastAccount());
                    break;
                case INACTIVATE_ALL:
                    apiProxyWrapper.inactivateAllOrdersFor(apiProxyWrapper.getLastAccount());
                    break;
                case DELETE_ALL:
                    apiProxyWrapper.deleteAllOrdersFor(apiProxyWrapper.getLastAccount());
                    break;
                case SECTION_ACTIVATE_ALL:
                case SECTION_INACTIVATE_ALL:
                case SECTION_DELETE_ALL:
                    applySectionBatchAction();
                    break;
            }

            resetBatchMode();
        }
    }

    /**
     * Drops the pending action without sending anything. selectedOrders keeps its last value until
     * a section icon replaces it.
     */
    class CancelClickListener implements View.OnClickListener {

        public void onClick(View view) {
            batchMode = BatchMode.NIL;
            resetBatchMode();
        }
    }

    /**
     * Tapping the grouping already in use does nothing. Otherwise the list is rebuilt and any
     * pending batch is cancelled, because a section selection refers to lists from the old layout.
     */
    class GroupingClickListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                SearchField grouping = (SearchField) view.getTag();

                if (grouping == apiApplication.getSettings().getOrderGrouping())
                    return;

                applyGrouping(grouping);

                batchMode = BatchMode.NIL;
                resetBatchMode();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Ignores a tap on any row whose holder tag is not a nonzero Integer. The order is looked up
     * later on the handler, and if it has left the cache by then no screen opens.
     * ChangeOrderActivity receives the order number and product code as extras.
     */
    class RowItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView parent, View view, int position, long id) {
            SectionedImageSummaryAdapter.ImageSummaryHolder holder = (SectionedImageSummaryAdapter.ImageSummaryHolder) view.getTag();

            Object object = holder.getTag();

            if (object == null)
                return;
            if (object instanceof Integer == false)
                return;

            final Integer accOrderNo = (Integer) object;

            if (accOrderNo == 0)
                return;

            getHandler().post(new Runnable() {
                public void run() {

                    SPApiOrder order = apiProxyWrapper.getCacheHolder().getOrderCache()
                            .findByAccOrderNo(apiProxyWrapper.getLastAccount(), accOrderNo);

                    if (order == null)
                        return;

                    Intent intent = new Intent(getActivity(), ChangeOrderActivity.class);
                    intent.putExtra("AccOrderNo", accOrderNo);
                    intent.putExtra("ProductCode", order.ProdCode);

                    startActivity(intent);

                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
        }
    }

    /**
     * Sets the section mode and shows the section bar, then takes the group list from the clicked
     * view's tag. Its first order supplies the product and side for the text. A non-list or empty
     * tag throws, and the exception is logged.
     */
    class SectionActivateClickListener implements View.OnClickListener {

        public void onClick(View view) {

            try {
                batchMode = BatchMode.SECTION_ACTIVATE_ALL;
                updateBatchVisibility();
                selectedOrders = (List) view.getTag();
                SPApiOrder order = (SPApiOrder) selectedOrders.get(0);
                sectionConfirmation.setText(describeSectionOrder(order));
            } catch (Exception ex) {
                SPLog.e(logTag, "Exception:", ex);
            }
        }
    }

    /**
     * Works like the activate listener, but sets the inactivate mode and its grey styling.
     */
    class SectionInactivateClickListener implements View.OnClickListener {

        public void onClick(View view) {

            try {
                batchMode = BatchMode.SECTION_INACTIVATE_ALL;
                updateBatchVisibility();
                selectedOrders = (List) view.getTag();
                SPApiOrder order = (SPApiOrder) selectedOrders.get(0);
                sectionConfirmation.setText(describeSectionOrder(order));
            } catch (Exception ex) {
                SPLog.e(logTag, "Exception:", ex);
            }
        }
    }

    /**
     * Works like the activate listener, but sets the delete mode and its red styling.
     */
    class SectionDeleteClickListener implements View.OnClickListener {

        public void onClick(View view) {

            try {
                batchMode = BatchMode.SECTION_DELETE_ALL;
                updateBatchVisibility();
                selectedOrders = (List) view.getTag();
                SPApiOrder order = (SPApiOrder) selectedOrders.get(0);
                sectionConfirmation.setText(describeSectionOrder(order));
            } catch (Exception ex) {
                SPLog.e(logTag, "Exception:", ex);
            }
        }
    }

}
