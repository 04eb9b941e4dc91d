/*
 * Runs the quote price screen, which holds an account selector, a quote view, an order list, one
 * of eight order tickets, a positions block or short trade list, and a watch list, all fetched as
 * fragments from one layout. onCreate looks them up and wires listeners so that quotes flow from
 * the quote view to the current ticket and to both short lists. onOrderTypeSelected moves the
 * ticket's listeners whenever the visible ticket changes, and onDestroy detaches them from
 * whichever ticket is current at that point. onResume applies and then removes intent extras,
 * shows pending session messages and resets the current ticket. Swipe, keyboard and focus
 * callbacks swap pairs of views that share one slot, and turning the device to landscape while in
 * the foreground opens a chart activity.
 */
package hk.com.elridex.spmobile.sptraderprohd.quoteprice;

import listeners.KeyboardEventListener;
import listeners.OrderTicketHost;
import listeners.PositionListener;
import listeners.ProductUpdateListener;
import listeners.TicketListener;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.util2.UiHelper;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spcore.spmessage.tserver.UserMessage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.account.AccountSelectionFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.orders.SimpleOrderListFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.AbstractOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.BullBearAddOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.NormalAddOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.OcoAddOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.QuickOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.StopLossAddOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TimeToSendAddOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TrailingStopAddOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TriggerAddOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.positions.PositionsBlockFragment;
import hk.com.elridex.spmobile.sptraderprohd.trades.SimpleTradeListFragment;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListBlockFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/*
 * Quote price screen with order tickets, positions, trades and watch list in one scrollable layout.
 */
public class ScrollableQuotePriceAddOrderActivity extends SPBaseActivity implements PositionListener, OrderTicketHost, TicketListener, KeyboardEventListener, ProductUpdateListener {
    private View ocoOrderTicketContainer;
    private View bullBearOrderTicketContainer;
    private View timeToSendOrderTicketContainer;
    private View simpleTradeListViewHolder;
    private View positionsBlockViewHolder;
    private View watchListViewHolder;
    private LinearLayout ordersRegion;
    private LinearLayout positionsTradesRegion;
    private LinearLayout quotePriceTicketRegion;
    /**
     * True from onPause until onResume sets it back to false; only onConfigurationChanged reads
     * it.
     */
    private boolean paused;
    private AccountSelectionFragment accountSelectionFragment;
    private QuotePriceViewFragment quotePriceViewFragment;
    private PositionsBlockFragment positionsBlockFragment;
    private SimpleOrderListFragment simpleOrderListFragment;
    private SimpleTradeListFragment simpleTradeListFragment;
    private WatchListBlockFragment watchListBlockFragment;
    /**
     * The ticket whose container is visible and which holds this activity and the quote view as
     * listeners. It starts as the normal ticket, only onOrderTypeSelected changes it, and onResume
     * and onDestroy both act on it.
     */
    private AbstractOrderTicketFragment currentOrderTicket;
    private NormalAddOrderTicketFragment normalOrderTicketFragment;
    private QuickOrderTicketFragment quickOrderTicketFragment;
    private StopLossAddOrderTicketFragment stopLossOrderTicketFragment;
    private TriggerAddOrderTicketFragment triggerOrderTicketFragment;
    private TrailingStopAddOrderTicketFragment trailingStopOrderTicketFragment;
    private OcoAddOrderTicketFragment ocoOrderTicketFragment;
    private BullBearAddOrderTicketFragment bullBearOrderTicketFragment;
    private TimeToSendAddOrderTicketFragment timeToSendOrderTicketFragment;

    private View normalOrderTicketContainer;
    private View quickOrderTicketContainer;
    private View stopLossOrderTicketContainer;
    private View triggerOrderTicketContainer;
    private View trailingStopOrderTicketContainer;

    /**
     * Filled in onCreate with all eight ticket fragments, in the same order as the fields above.
     */
    private List<AbstractOrderTicketFragment> orderTicketFragments = new ArrayList<AbstractOrderTicketFragment>();

    /**
     * Each message in the trading session's history gets its own dialog. The list is then cleared
     * so that the same messages are not shown again on a later resume. An empty history shows
     * nothing.
     */
    private void showPendingMessages() {
        List<UserMessage> userMessages = apiApplication.getTradingSession().getHistory();
        for (UserMessage userMessage : userMessages) {
            // show each pending message in a dialog
            UiHelper.showMessageDialog(this, languageId, userMessage.getText());
        }
        apiApplication.getTradingSession().getHistory().clear();
    }

    /**
     * The positions block and the short trade list share one slot, so one is GONE while the other
     * is VISIBLE. onSwipe calls this to bring the positions block back.
     */
    public void showPositionsBlock() {
        simpleTradeListViewHolder.setVisibility(View.GONE);
        positionsBlockViewHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBlockSwiped() {
        positionsBlockViewHolder.setVisibility(View.GONE);
        simpleTradeListViewHolder.setVisibility(View.VISIBLE);
        simpleTradeListFragment.refreshView();
    }

    @Override
    public void onQuoteSwiped() {
        watchListViewHolder.setVisibility(View.VISIBLE);
        quotePriceTicketViewHolder.setVisibility(View.GONE);
        watchListBlockFragment.onShow();
    }

    private View quotePriceTicketViewHolder;

    @Override
    public void onKeyboardHidden() {
        hideWatchListBlock();
    }

    /**
     * Reached from keyboard hide, product taps and the ResetOrderTicket extra. If the watch list
     * is already hidden, the call sets the same visibility again and still calls onHide.
     */
    public void hideWatchListBlock() {
        watchListViewHolder.setVisibility(View.GONE);
        quotePriceTicketViewHolder.setVisibility(View.VISIBLE);
        watchListBlockFragment.onHide();
    }

    @Override
    public void onFocusGained(EditText editText) {
        ScreenConfig params = (ScreenConfig) editText.getTag();
        showCustomKeyboard(params);
    }

    @Override
    public void onFocusLost(EditText editText) {
        hideCustomKeyboard();
    }


    @Override
    public void configScreenOrientation() {
        // config screen orientation
        if (!apiProxyWrapper.getTradeContext().isAppOptionSet(80) || !UiHelper.isOpenGlEs2Supported(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void hideCustomKeyboard() {
        ordersRegion.setVisibility(View.VISIBLE);
        positionsTradesRegion.setVisibility(View.VISIBLE);
        super.hideCustomKeyboard();
    }


    // back press is ignored on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (paused) return;//activity is not in the foreground, so do not handle here
        // Only a change to landscape acts here; a change back to portrait does nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Opens the chart activity on the product now shown in the quote view, so the chart
            // starts on the same product.
            Intent intent = new Intent(this, SPIxveVioActivity.class);
            intent.putExtra("ProductCode", quotePriceViewFragment.getProductCode());
            intent.putExtra("RotateByUser", true);
            startActivity(intent);
        }
    }

    @Override
    public void onPriceTapped(TProduct productUpdate, double lastLastDealDiff) {
        // do nothing
    }

    @Override
    public void onSwipe() {
        // The short trade list was swiped: the positions block takes its place again.
        showPositionsBlock();
    }

    @Override
    public void onPriceChanged(double lastPrice, double buySum, double sellSum) {
    }


    @Override
    public void refreshLabel() {
        //do nothing
    }

    @Override
    public void onProductCodeChanged(String productCode) {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_quoteprice_addorder);

        // All fragments exist once setContentView has inflated the layout, so they are fetched by
        // id and not added by transaction. Every later step relies on these lookups.
        accountSelectionFragment = (AccountSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.accountSelectionView);

        quotePriceViewFragment = (QuotePriceViewFragment) getSupportFragmentManager().findFragmentById(R.id.quotePriceView);
        positionsBlockFragment = (PositionsBlockFragment) getSupportFragmentManager().findFragmentById(R.id.positionsBlockView);
        simpleTradeListFragment = (SimpleTradeListFragment) getSupportFragmentManager().findFragmentById(R.id.simpleTradeListView);
        simpleOrderListFragment = (SimpleOrderListFragment) getSupportFragmentManager().findFragmentById(R.id.simpleOrderListView);
        // The order list scrolls within the screen's scroll view (nested scrolling) instead of giving it every drag.
        simpleOrderListFragment.getView().findViewById(android.R.id.list).setNestedScrollingEnabled(true);
        watchListBlockFragment = (WatchListBlockFragment) getSupportFragmentManager().findFragmentById(R.id.watchListBlockView);

        normalOrderTicketFragment = (NormalAddOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.normalOrderTicketView);
        quickOrderTicketFragment = (QuickOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.quickOrderTicketView);
        stopLossOrderTicketFragment = (StopLossAddOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.stopLossOrderTicketView);
        triggerOrderTicketFragment = (TriggerAddOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.triggerOrderTicketView);
        trailingStopOrderTicketFragment = (TrailingStopAddOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.trailingStopOrderTicketView);
        ocoOrderTicketFragment = (OcoAddOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.ocoOrderTicketView);
        bullBearOrderTicketFragment = (BullBearAddOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.bullbearOrderTicketView);
        timeToSendOrderTicketFragment = (TimeToSendAddOrderTicketFragment) getSupportFragmentManager().findFragmentById(R.id.timeToSendOrderTicketView);

        // The list order follows the field order, not the ticketType numbering of
        // onOrderTypeSelected; for example, trigger is 202 there but comes fourth here.
        orderTicketFragments.add(normalOrderTicketFragment);
        orderTicketFragments.add(quickOrderTicketFragment);
        orderTicketFragments.add(stopLossOrderTicketFragment);
        orderTicketFragments.add(triggerOrderTicketFragment);
        orderTicketFragments.add(trailingStopOrderTicketFragment);
        orderTicketFragments.add(ocoOrderTicketFragment);
        orderTicketFragments.add(bullBearOrderTicketFragment);
        orderTicketFragments.add(timeToSendOrderTicketFragment);

        simpleTradeListViewHolder = findViewById(R.id.simpleTradeListViewHolder);
        positionsBlockViewHolder = findViewById(R.id.positionsBlockViewHolder);
        quotePriceTicketViewHolder = findViewById(R.id.quotePriceTicketViewHolder);
        watchListViewHolder = findViewById(R.id.watchListViewHolder);
        ordersRegion = (LinearLayout) findViewById(R.id.ordersRegion);
        positionsTradesRegion = (LinearLayout) findViewById(R.id.positionsTradesRegion);
        quotePriceTicketRegion = (LinearLayout) findViewById(R.id.quotePriceTicketRegion);

        normalOrderTicketContainer = findViewById(R.id.normalOrderTicketContainer);
        quickOrderTicketContainer = findViewById(R.id.quickOrderTicketContainer);
        stopLossOrderTicketContainer = findViewById(R.id.stopLossOrderTicketContainer);
        triggerOrderTicketContainer = findViewById(R.id.triggerOrderTicketContainer);
        trailingStopOrderTicketContainer = findViewById(R.id.trailingStopOrderTicketContainer);
        ocoOrderTicketContainer = findViewById(R.id.ocoOrderTicketContainer);
        bullBearOrderTicketContainer = findViewById(R.id.bullbearOrderTicketContainer);
        timeToSendOrderTicketContainer = findViewById(R.id.timeToSendOrderTicketContainer);

        // The positions block notifies both the quote view and this activity. The quote view feeds
        // this activity, the normal ticket and the two short lists.
        positionsBlockFragment.addListener(quotePriceViewFragment);
        positionsBlockFragment.addListener(this);
        simpleTradeListFragment.addRowListener(this);
        watchListBlockFragment.addListener(this);
        quotePriceViewFragment.addQuoteListener(this);

        normalOrderTicketFragment.addListener(this);
        // The normal ticket is the starting ticket and the only one with listeners attached here.
        // Other tickets get their listeners only through onOrderTypeSelected.
        currentOrderTicket = normalOrderTicketFragment;
        quotePriceViewFragment.addQuoteListener(normalOrderTicketFragment);

        quotePriceViewFragment.addQuoteListener(simpleOrderListFragment);
        quotePriceViewFragment.addQuoteListener(simpleTradeListFragment);

        initCustomKeyboard();
    }

    @Override
    protected void onDestroy() {
        positionsBlockFragment.removeListener(quotePriceViewFragment);
        positionsBlockFragment.removeListener(this);
        simpleTradeListFragment.removeRowListener(this);
        // Uses currentOrderTicket and not normalOrderTicketFragment, because onOrderTypeSelected may
        // have moved the quote listener to another ticket.
        quotePriceViewFragment.removeQuoteListener(currentOrderTicket);
        quotePriceViewFragment.removeQuoteListener(simpleOrderListFragment);
        quotePriceViewFragment.removeQuoteListener(simpleTradeListFragment);
        // Only the current ticket holds this activity as a listener, because onOrderTypeSelected
        // removes it from the old ticket before adding it to the new one.
        currentOrderTicket.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent in the following onResume return this new intent, so extras
        // such as ProductCode and IntentAction get applied.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        paused = true; //stops onConfigurationChanged from opening the chart while in the background
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account selector shows only when the trade context supports several accounts and the
        // session is not locked; otherwise it is GONE.
        if (apiProxyWrapper.getTradeContext().supportsMultiAccount() && !apiApplication.getTradingSession().isLocked()) {
            accountSelectionFragment.getView().setVisibility(View.VISIBLE);
        } else {
            accountSelectionFragment.getView().setVisibility(View.GONE);
        }
        apiApplication.getTradingSession().setCurrentScreen(2); //current page id

        apiApplication.getTradingSession().setCurrentActivity(this);

        paused = false;

        // When resuming in landscape, the screen first forces portrait and releases the lock after
        // 2000 ms so the device may rotate again. Since paused is already false, a later turn to
        // landscape that reaches onConfigurationChanged opens the chart.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }, 2000);
        }

        // The system soft keyboard stays hidden; text fields use the custom keyboard started from
        // onFocusGained.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        // Each extra is removed once it is applied, so resuming again with the same intent does
        // not reload the product or repeat the action. An empty ProductCode is removed without
        // loading anything.
        if (intent.hasExtra("ProductCode")) {
            String productCode = intent.getExtras().getString("ProductCode");
            // The quote view, the current ticket and the positions block all switch to the same
            // product code.
            if (StringUtils.isNotEmpty(productCode)) {
                quotePriceViewFragment.loadProduct(productCode, false, false);
                currentOrderTicket.onProductCodeChanged(productCode);
                positionsBlockFragment.highlightRegion(productCode);
            }
            intent.removeExtra("ProductCode");
        }

        // Only the presence of ResetOrderTicket is checked, never its value, and it only returns
        // from the watch list to the quote and ticket area.
        if (intent.hasExtra("ResetOrderTicket")) {
            hideWatchListBlock();
            intent.removeExtra("ResetOrderTicket");
        }

        showPendingMessages();

        currentOrderTicket.onShow();
        checkIfNeedChangePassword();

        if (intent.hasExtra("ResetOrderTicket")) {
            hideWatchListBlock();
            intent.removeExtra("ResetOrderTicket");
        }

        showPendingMessages();

        currentOrderTicket.onShow();
        checkIfNeedChangePassword();

        // ClosePosition first switches to the normal ticket (200) and then marks it as closing a
        // position. Any other action, or no IntentAction at all, clears the flag on whichever
        // ticket is current.
        if (intent.hasExtra("IntentAction")) {
            String intentAction = intent.getExtras().getString("IntentAction");

            if (StringUtils.equals(intentAction, "ClosePosition")) {
                onOrderTypeSelected(200); // show normal order panel
                currentOrderTicket.setClosePosition(true);
            } else {
                currentOrderTicket.setClosePosition(false);
            }
            intent.removeExtra("IntentAction");
        } else {
            currentOrderTicket.setClosePosition(false);
        }


        // The reset runs on every resume, after any product code and the close-position flag have
        // been applied.
        currentOrderTicket.resetOrderForm();

        checkUserChallenge();
    }

    @Override
    public void onOrderTypeSelected(int ticketType) {
        currentOrderTicket.removeListener(this);
        quotePriceViewFragment.removeQuoteListener(currentOrderTicket);

        String lastProductCode = currentOrderTicket.getProductCode();
        currentOrderTicket.onHide();

        normalOrderTicketContainer.setVisibility(View.GONE);
        quickOrderTicketContainer.setVisibility(View.GONE);
        stopLossOrderTicketContainer.setVisibility(View.GONE);
        triggerOrderTicketContainer.setVisibility(View.GONE);
        trailingStopOrderTicketContainer.setVisibility(View.GONE);
        ocoOrderTicketContainer.setVisibility(View.GONE);
        bullBearOrderTicketContainer.setVisibility(View.GONE);
        timeToSendOrderTicketContainer.setVisibility(View.GONE);

        switch (ticketType) {
            case 200://normal order ticket
                normalOrderTicketContainer.setVisibility(View.VISIBLE);
                currentOrderTicket = normalOrderTicketFragment;
                break;
            case 201://quick order ticket
                quickOrderTicketContainer.setVisibility(View.VISIBLE);
                currentOrderTicket = quickOrderTicketFragment;
                break;
            case 202://trigger order ticket
                triggerOrderTicketContainer.setVisibility(View.VISIBLE);
                currentOrderTicket = triggerOrderTicketFragment;
                break;
            case 203://stop loss order ticket
                stopLossOrderTicketContainer.setVisibility(View.VISIBLE);
                currentOrderTicket = stopLossOrderTicketFragment;
                break;
            case 204://trailing stop order ticket
                trailingStopOrderTicketContainer.setVisibility(View.VISIBLE);
                currentOrderTicket = trailingStopOrderTicketFragment;
                break;
            case 205://OCO order ticket
                ocoOrderTicketContainer.setVisibility(View.VISIBLE);
                currentOrderTicket = ocoOrderTicketFragment;
                break;
            case 206://bull/bear order ticket
                bullBearOrderTicketContainer.setVisibility(View.VISIBLE);
                currentOrderTicket = bullBearOrderTicketFragment;
                break;
            case 207://time to send order ticket
                timeToSendOrderTicketContainer.setVisibility(View.VISIBLE);
                currentOrderTicket = timeToSendOrderTicketFragment;
                break;
            // Any other value keeps the old ticket as current; it is registered again below while
            // its container stays GONE.
            default:
                break;
        }
        // The product code read before the switch carries over, so the new ticket starts on the
        // same product.
        currentOrderTicket.onProductCodeChanged(lastProductCode);
        currentOrderTicket.addListener(this);
        quotePriceViewFragment.addQuoteListener(currentOrderTicket);
        // The current quote goes out right away, so the new ticket has prices without waiting for
        // the next update; the other listeners receive the same quote again.
        quotePriceViewFragment.pushQuoteToListeners();

        currentOrderTicket.onShow();
    }

    @Override
    public void onKeyboardTapped(String productCode) {
        // Unlike onProductSelected, this also loads the typed product into the quote view before
        // closing the watch list.
        quotePriceViewFragment.loadProduct(productCode, false, false);
        hideWatchListBlock();
        positionsBlockFragment.highlightRegion(productCode);
    }

    @Override
    public void onProductSelected(String productCode) {
        // Only closes the watch list and highlights the product in the positions block; the quote
        // view is not loaded here.
        hideWatchListBlock();
        positionsBlockFragment.highlightRegion(productCode);

    }

    @Override
    public void showCustomKeyboard(ScreenConfig params) {
        // If the toolbar's price snapshot is halted, no keyboard is shown and the regions stay as
        // they are. A null toolbar skips the check, so the keyboard shows.
        if (params.getToolbar() != null && params.getToolbar().getPriceSnapshot().isHalted()) {
            return;
        }


        //hide the other regions while the custom keyboard is shown
        ordersRegion.setVisibility(View.GONE);
        positionsTradesRegion.setVisibility(View.GONE);
        super.showCustomKeyboard(params);
    }
}
