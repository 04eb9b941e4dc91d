package hk.com.elridex.spmobile.sptraderprohd.quoteprice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.lang.ProductType;

import app.state.QuotePriceListener;
import app.state.QuotePriceMenu;

import app.dialogs.DialogCallback;

import app.i18n.Strings;
import app.i18n.TradingKey;

import listeners.PositionListener;
import listeners.ProductUpdateListener;
import listeners.WatchlistListener;

import app.util2.PositionFormatter;
import app.util2.PriceFormatter;
import app.util2.StockCodeUtils;
import app.util2.UiHelper;

import search.NavigationMode;

import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;
import hk.com.elridex.spmobile.sptraderprohd.common.PopupHelper;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.positions.PositionsDetailActivity;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.ProductSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the dialog, position and watchlist callback for the quote screen; several of those
 * callbacks are empty here, and the displayed values are written only by applyProduct, clearQuotes
 * and refreshPositionView.
 */
public class QuotePriceViewFragment extends SpFragment
        implements DialogCallback, PositionListener, WatchlistListener {
    // contextual menu
    private ImageView moreButton;

    // - bid ask queue
    private int initialQueueDepth;
    /**
     * Number of depth rows built in the table; onCreateView sets it to 5 unless initialQueueDepth
     * is non-zero, and it must stay at most 10 because every cell array holds 10 entries.
     */
    private int queueDepth;
    /**
     * Set once by the global layout listener so the table and container height are fixed from the
     * first measured layout only.
     */
    private boolean bidAskSized;
    private LinearLayout infoView;
    private LinearLayout headerView;
    private FrameLayout bidAskContainer;
    private TableLayout bidAskTable;

    // - input product code
    private boolean inputUpdating;
    /**
     * The product code entry; it is tagged "ProductCode" so onButtonClick can recognise it.
     */
    private EditText productCodeInput;
    private TextView productNameView;

    // - price header
    private FrameLayout priceChangeView;
    private View lastUpdateContainer;
    private TextView lastUpdateView;
    private LinearLayout priceRemarkContainer;
    private TextView priceRemarkView;
    private TextView delayDescView;
    private TextView poweredByView;

    // - quote snapshot
    private View snapshotContainer;
    private ImageView snapshotImage;

    // - product price
    private TextView highView;
    private TextView lowView;
    private TextView openView;
    private TextView prevCloseView;
    private TextView volView;
    private TextView oiView;
    private TextView highLabel;
    private TextView lowLabel;
    private TextView openLabel;
    private TextView prevCloseLabel;
    private TextView volLabel;
    private TextView oiLabel;
    private TextView priceChangeTextView;

    // - bid ask queue
    private TextView[] bidQtyCells = new TextView[10];
    /**
     * Each cell array is indexed by row number and filled by createQueueRow; applyProduct and
     * clearQuotes write to rows 0 to queueDepth - 1.
     */
    private TextView[] bidPriceCells = new TextView[10];
    private TextView[] askPriceCells = new TextView[10];
    private TextView[] askQtyCells = new TextView[10];
    private TextView[] lastPriceCells = new TextView[10];
    private TextView[] lastQtyCells = new TextView[10];

    // position info
    private View positionView;
    private TextView netPosView;
    private TextView positionPlView;
    private View productInfoView;

    // state
    private View touchedView;
    /**
     * Set only when an option product is applied, so unsubscribeProduct can also drop the
     * underlying's price subscription, then cleared there.
     */
    private String underlyingCode;
    /**
     * Normalized code of the product on screen; applyProduct discards any product whose ProdCode
     * differs from it, and an empty value means nothing is loaded.
     */
    private String productCode;
    /**
     * One subscriber instance, created in onCreateView, is passed to every refresh, subscribe and
     * unsubscribe call and registered with the proxy in onResume, so the same object must be used
     * to remove it.
     */
    private QuotePriceListener subscriber;
    private QuotePriceMenu menu;
    private PopupHelper contextualMenu;
    private GestureDetector gestureDetector;
    /**
     * Raw list whose entries are cast to ProductUpdateListener wherever it is iterated;
     * addQuoteListener keeps out duplicates and both destroy callbacks empty it.
     */
    private List quoteListeners = new ArrayList();
    /**
     * Defaults to true; onResume may replace it once from the AutoLoadLastProduct intent extra,
     * and refreshView reads it only when no product is set.
     */
    private boolean autoLoadLastProduct = true;
    /**
     * True once applyProduct has handled the underlying subscription for the current product;
     * unsubscribeProduct resets it.
     */
    private boolean priceSubscribed;
    private boolean showPositionPl;
    private int priceDecimals;
    /**
     * Display factor returned by the proxy for the product's instrument, passed into every
     * quantity formatting call.
     */
    private double fxRate;
    /**
     * One density-independent pixel converted to pixels, used for the watchlist and position
     * borders.
     */
    private int strokeWidth;
    /**
     * Shared by the tagged price cells and the whole table so every touch reaches the gesture
     * detector with the touched view recorded.
     */
    private QuoteTouchListener touchListener;

    /**
     * Uses the list's equality check, so adding the same listener twice leaves one entry and it is
     * notified once per event.
     */
    public void addQuoteListener(ProductUpdateListener productUpdateListener) {
        if (quoteListeners.contains(productUpdateListener)) {
            return;
        }
        quoteListeners.add(productUpdateListener);
    }

    /**
     * Builds one depth row with bid qty, bid price, ask price and ask qty cells, plus last price
     * and last qty when lastCell is true, storing each cell in its array at index. Row 0 uses the
     * bold size. Only the price cells and the last qty cell get a tag and the touch listener, so
     * taps and long presses on the qty cells of the bid and ask sides are not acted on.
     */
    private TableRow createQueueRow(final int index, boolean lastCell, int depthTextSize,
                                    int boldDepthTextSize) {

        // Gives each cell an equal share of the row: six cells at one sixth each, or four cells at
        // one quarter each.
        final float textWeight = lastCell ? 0.16666667F : 0.25F;
        TableRow.LayoutParams tr = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT, textWeight);
        tr.setMargins(0, 0, 0, 0);

        TableRow.LayoutParams rl = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        rl.setMargins(0, 0, 0, 0);

        TableRow row = new TableRow(getActivity());
        row.setLayoutParams(rl);
        TextView cellView;

        //Bid qty
        cellView = new TextView(getActivity());
        cellView.setText("");
        cellView.setTextColor(UiHelper.BLUE);
        // The first row is the best bid and ask, so it is drawn bold to stand out from the deeper
        // levels.
        if (index == 0) {
            UiHelper.setBoldTextSize(cellView, boldDepthTextSize);
        }
        cellView.setLayoutParams(tr);
        cellView.setPadding(5, 0, 5, 0);
        cellView.setGravity(Gravity.CENTER);
        cellView.setTextSize(depthTextSize);
        cellView.setMaxLines(1);
        cellView.setSingleLine();
        row.addView(cellView, tr);
        bidQtyCells[index] = cellView;

        //Bid price
        cellView = new TextView(getActivity());
        cellView.setText("");
        cellView.setTextColor(UiHelper.BLUE);
        cellView.setLayoutParams(tr);
        cellView.setPadding(5, 0, 5, 0);
        cellView.setGravity(Gravity.RIGHT);
        cellView.setTextSize(depthTextSize);
        cellView.setMaxLines(1);
        if (index == 0) {
            UiHelper.setBoldTextSize(cellView, boldDepthTextSize);
        }
        cellView.setSingleLine();
        // The tag is what onSingleTapUp checks, so a tap here sends this cell's displayed price to
        // the quote listeners.
        cellView.setTag(QuoteCellType.BID_ASK_PRICE);
        cellView.setOnTouchListener(touchListener);
        row.addView(cellView, tr);
        bidPriceCells[index] = cellView;

        //Ask price
        cellView = new TextView(getActivity());
        cellView.setText("");
        cellView.setTextColor(UiHelper.RED_DARK);
        cellView.setLayoutParams(tr);
        cellView.setPadding(5, 0, 5, 0);
        cellView.setTextSize(depthTextSize);
        cellView.setMaxLines(1);
        if (index == 0) {
            UiHelper.setBoldTextSize(cellView, boldDepthTextSize);
        }
        cellView.setTag(QuoteCellType.BID_ASK_PRICE);
        cellView.setOnTouchListener(touchListener);
        cellView.setSingleLine();
        row.addView(cellView, tr);
        askPriceCells[index] = cellView;

        //Ask qty
        cellView = new TextView(getActivity());
        cellView.setText("");
        cellView.setTextColor(UiHelper.RED_DARK);
        cellView.setLayoutParams(tr);
        cellView.setPadding(5, 0, 5, 0);
        cellView.setTextSize(depthTextSize);
        cellView.setMaxLines(1);
        cellView.setSingleLine();
        if (index == 0) {
            UiHelper.setBoldTextSize(cellView, boldDepthTextSize);
        }
        cellView.setGravity(Gravity.CENTER);
        row.addView(cellView, tr);
        askQtyCells[index] = cellView;

        // clearQuotes and applyProduct write to lastPriceCells and lastQtyCells for every row, so
        // they rely on rows being built with lastCell true, as both callers pass.
        if (lastCell) {
            //Last price
            cellView = new TextView(getActivity());
            cellView.setText("");
            cellView.setLayoutParams(tr);
            cellView.setPadding(5, 0, 5, 0);
            cellView.setGravity(Gravity.CENTER);
            cellView.setTextColor(Color.BLACK);
            cellView.setTextSize(depthTextSize);
            cellView.setSingleLine();
            cellView.setMaxLines(1);
            if (index == 0) {
                UiHelper.setBoldTextSize(cellView, boldDepthTextSize);
            }
            // Tapping this cell sends its price to the listeners like a bid or ask price, and a
            // long press opens openIxveVio.
            cellView.setTag(QuoteCellType.LAST_PRICE);
            cellView.setOnTouchListener(touchListener);
            row.addView(cellView, tr);
            lastPriceCells[index] = cellView;

            //Last qty
            cellView = new TextView(getActivity());
            cellView.setText("");
            cellView.setLayoutParams(tr);
            cellView.setPadding(5, 0, 5, 0);
            cellView.setTextColor(Color.BLACK);
            cellView.setTextSize(depthTextSize);
            // Tagged so a long press on it also opens openIxveVio; a single tap does nothing
            // because onSingleTapUp only handles price tags.
            cellView.setTag(QuoteCellType.LAST_QTY);
            cellView.setOnTouchListener(touchListener);
            cellView.setMaxLines(1);
            if (index == 0) {
                UiHelper.setBoldTextSize(cellView, boldDepthTextSize);
            }
            cellView.setGravity(Gravity.CENTER);
            row.addView(cellView, tr);
            lastQtyCells[index] = cellView;
        }

        return row;
    }

    /**
     * Blanks all text, including every built depth row, but leaves colours, tints and visibility
     * as the last applyProduct set them.
     */
    private void clearQuotes() {
        productNameView.setText("");
        highView.setText("");
        lowView.setText("");
        openView.setText("");
        prevCloseView.setText("");
        volView.setText("");
        oiView.setText("");
        for (int i = 0; i < queueDepth; i++) {
            bidQtyCells[i].setText("");
            bidPriceCells[i].setText("");
            askPriceCells[i].setText("");
            askQtyCells[i].setText("");
            lastPriceCells[i].setText("");
            lastQtyCells[i].setText("");
        }
        priceChangeTextView.setText("");
        netPosView.setText("");
        positionPlView.setText("");
    }

    /**
     * Keeps the contextual menu pointing at the current product and refreshes the watchlist
     * highlight to match it.
     */
    private void updateMenuForProduct() {
        menu.setProductCode(productCode);
        // check watchlist
        updateWatchState();
    }

    /**
     * Re-checks the watchlist highlight whenever a dialog closes, since the product's watchlist
     * membership may have changed meanwhile.
     */
    @Override
    public void dismiss() {
        updateWatchState();
    }

    /**
     * Appends queueDepth rows without removing existing ones, so callers that rebuild must clear
     * the table first, as setQueueDepth does.
     */
    private void buildBidAskQueue(boolean lastCell, int textSize, int boldTextSize) {
        for (int i = 0; i < queueDepth; i++) {
            TableRow row = createQueueRow(i, lastCell, textSize, boldTextSize);
            TableRow.LayoutParams bl;

            // table
            bl = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            bl.setMargins(0, 0, 0, 0);
            bidAskTable.addView(row, bl);
        }
    }

    /**
     * Called both from the keyboard Done action and from a hardware Enter key. The typed code is
     * normalized and written back before loading, so the input, productCode and the saved last
     * product all hold the normalized form.
     */
    private void onProductCodeSubmitted() {
        SPLog.d(LOG_TAG, "Product code: " + productCodeInput.getText().toString());
        hideKeyboard(); // hide keyboard
        // Normalize the input
        final String normalizedCode =
                StockCodeUtils.normalizeStockCode(productCodeInput.getText().toString());
        productCodeInput.setText(normalizedCode);
        this.productCodeInput.clearFocus();
        // A submitted code always asks for both realtime data and a snapshot.
        loadProduct(normalizedCode, true, true);
        saveLastProduct(normalizedCode);
    }

    /**
     * Hides the button that opens the contextual menu.
     */
    public void hideSnapshotBadge() {
        moreButton.setVisibility(View.GONE);
    }

    /**
     * Stores under a key derived from the proxy, the same key refreshView reads to reopen the last
     * product.
     */
    private void saveLastProduct(String productCode) {
        String key = UiHelper.getProductCodeKey(this.apiProxyWrapper);
        apiApplication.getSettings().putString(key, productCode);
    }

    /**
     * Writes the code into the input and clears the old quote before anything else, so an empty
     * code leaves a blank screen with productCode unchanged. Reloading the same code re-requests
     * data without unsubscribing, which keeps the underlying subscription. A new code first
     * unsubscribes the old one, then requests, paints the cached product, notifies listeners,
     * updates the menu, and saves the code later on the handler.
     */
    public void loadProduct(String prodCode, boolean realtime, boolean snap) {
        this.inputUpdating = true;
        this.productCodeInput.setText(prodCode);
        clearQuotes();
        if (StringUtils.isEmpty(prodCode)) {
            return;
        }

        // use current quote view if possible
        if (prodCode.equals(productCode)) {
            // load quote
            requestQuote(prodCode, realtime, snap);
            // requestQuote has just set productCode to the normalized form, so a cache hit is
            // painted only when its ProdCode matches that form; a missing product is ignored by
            // applyProduct.
            TProduct product =
                    apiProxyWrapper.getCacheHolder().getProductCache().getProduct(prodCode);
            applyProduct(product, true);
            pushQuoteToListeners();
            updateMenuForProduct();
        } else {
            // unsubscribed previous quote
            if (!StringUtils.isEmpty(productCode)) {
                unsubscribeProduct();
            }
            // load quote
            requestQuote(prodCode, realtime, snap);
            TProduct product =
                    apiProxyWrapper.getCacheHolder().getProductCache().getProduct(prodCode);
            applyProduct(product, true);
            pushQuoteToListeners();
            updateMenuForProduct();
            // Posted so the saved setting is written after the current work on the handler
            // finishes.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    saveLastProduct(prodCode);
                }
            });
        }
    }

    /**
     * Makes the code input read-only; refreshView re-enables it from the application setting on
     * the next resume.
     */
    public void disableInput() {
        productCodeInput.setFocusable(false);
        productCodeInput.setEnabled(false);
    }

    // getter
    public String getProductCode() {
        return productCode;
    }

    public QuotePriceListener getSubscriber() {
        return subscriber;
    }

    /**
     * These listener callbacks do nothing in this view; depth, fields and status are shown only
     * through applyProduct.
     */
    @Override
    public void onBidAskChanged(int buyCount, List asks) {
    }

    @Override
    public void onQueueUpdated(int type, List orderQueue) {
    }

    @Override
    public void onQuoteFieldUpdated(int field, String value) {

    }

    @Override
    public void onQuoteStreamReset() {

    }

    @Override
    public void onStatusUpdated(int stockStatus, String haltReason) {
    }

    /**
     * Reloads even when the selected code is already shown, which re-requests realtime and
     * snapshot data.
     */
    @Override
    public void onProductSelected(String prodCode) {
        loadProduct(prodCode, true, true);
    }

    /**
     * Ignores a change to the code already shown, so only a different product triggers a reload.
     */
    @Override
    public void onProductChanged(String prodCode) {
        if (StringUtils.equals(prodCode, productCode)) return;
        loadProduct(prodCode, true, true);
    }

    /**
     * Sends the current cached product's code and then its last, bid and ask prices to every
     * listener; with no cached product, listeners hear nothing.
     */
    public void pushQuoteToListeners() {
        TProduct product =
                apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode);
        if (product == null) return;
        double buySum = PriceFormatter.getBid(product);
        double sellSum = PriceFormatter.getAsk(product);
        double lastPrice = PriceFormatter.getLastPrice(this.apiProxyWrapper, product);
        // push quote to listeners
        for (Object listener : quoteListeners) {
            ProductUpdateListener productUpdateListener =
                    (ProductUpdateListener) listener;
            productUpdateListener.onProductCodeChanged(productCode);
            productUpdateListener
                    .onPriceChanged(lastPrice, buySum, sellSum);
        }
    }

    /**
     * Hands the pushed product to applyProduct, whose code check drops pushes for any product
     * other than the one on screen.
     */
    public void onPricePush(UpdatedPricePushMessage pricePush) {
        applyProduct(pricePush.ProductRef, false);
    }

    /**
     * Rebuilds the table with the new row count; depth must be between 1 and 10, and the new cells
     * stay blank until the next applyProduct fills them.
     */
    public void setQueueDepth(int depth) {
        this.queueDepth = depth;
        bidAskTable.removeAllViews();
        buildBidAskQueue(true, 14, 16);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onBlockSwiped() {
    }

    public void removeQuoteListener(ProductUpdateListener productUpdateListener) {
        quoteListeners.remove(productUpdateListener);
    }

    /**
     * Sets productCode, so this is where the current product actually changes.
     * AutoRealtimeSnapshot defaults to true when never set.
     */
    public void requestQuote(String prodCode, boolean realTime, boolean snap) {
        productCode = StockCodeUtils.normalizeStockCode(prodCode);
        boolean realtimeSnapshot =
                this.apiApplication.getSettings().getBoolean("AutoRealtimeSnapshot", true);
        apiProxyWrapper.refreshMarketData(productCode, subscriber, realTime, realtimeSnapshot, snap);
    }

    /**
     * Turns the depth table red whenever any connection link is down; for example 2 valid links
     * out of 3 gives red, 3 of 3 gives transparent.
     */
    public void updateConnectionBackground() {
        if (apiProxyWrapper == null) return;
        ConnectionStatusInfo connectionStatusInfo = this.apiProxyWrapper.getConnectionStatus();
        if (connectionStatusInfo.getValidLinks() != connectionStatusInfo.getTotalLinks()) {
            bidAskTable.setBackgroundColor(UiHelper.RED_DARK);
        } else {
            bidAskTable.setBackgroundColor(
                    UiHelper.getColorFromResource(getActivity(), R.color.transparent));
        }
    }

    /**
     * Chooses a yellow or transparent rounded background by watchlist membership, then redraws the
     * grey border. The cast requires both drawables to be gradient shapes.
     */
    public void updateWatchState() {
        if (apiApplication.getWatchListRepository().containsProduct(productCode)) {
            productInfoView.setBackgroundResource(R.drawable.yellow_rectangle);
        } else {
            productInfoView.setBackgroundResource(R.drawable.rounded_transparent);
        }
        GradientDrawable drawable = (GradientDrawable) productInfoView.getBackground();
        drawable.setStroke(strokeWidth, UiHelper.GREY_MID);
    }

    /**
     * Reacts only to the code input tagged "ProductCode": while a product is loaded, clicking the
     * input puts the loaded code back and reloads it without realtime or snapshot requests.
     */
    @Override
    public void onButtonClick(View button) {
        if (button instanceof EditText) {
            EditText editText = (EditText) button;
            if (editText.getTag() instanceof String
                    && StringUtils.equals((String) editText.getTag(), "ProductCode")
                    && !StringUtils.isEmpty(productCode)) {
                editText.setText(productCode);
                loadProduct(productCode, false, false);
            }
        }
    }

    /**
     * Runs after onCreateView, so productCodeInput already exists here. A non-empty ProductCode
     * intent extra replaces productCode before the menu is built, and because productCode is then
     * non-empty, refreshView in onResume loads it instead of the saved last product.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity().getIntent().hasExtra("ProductCode")) {
            String productCode =
                    getActivity().getIntent().getExtras().getString("ProductCode");
            if (StringUtils.isNotEmpty(productCode)) {
                this.productCode = productCode;
                // save to shared preference if it is not empty
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        saveLastProduct(QuotePriceViewFragment.this.productCode);
                    }
                });
            }
        }

        // The menu needs the activity and this fragment, and is given the popup it controls plus
        // the current product code.
        menu = new QuotePriceMenu((SPBaseActivity) this.getActivity(), this);
        contextualMenu = new PopupHelper(getActivity(),
                R.layout.popup_quoteprice_contextual_menu, this.menu, 200, 300);
        this.menu.setPopup(contextualMenu);
        this.menu.setProductCode(productCode);
        this.productCodeInput.setHint(
                Strings.getString(languageId, TradingKey.INPUT_SYMBOL));

        // QuoteTouchListener forwards every touch to this detector, so swipes, taps and long
        // presses are handled by QuoteGestureListener.
        gestureDetector = new GestureDetector(getActivity(), new QuoteGestureListener());
        // Paired with removeTouchEventListener in onDestroyView.
        addTouchEventListener(this);
    }

    /**
     * Binds every view, builds the depth table, wires the input and click listeners, and creates
     * the subscriber. The touch listener is created first because createQueueRow attaches it to
     * cells.
     */
    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle b) {
        touchListener = new QuoteTouchListener();
        View rootView = lf.inflate(R.layout.fragment_quoteprice, vg, false);

        // header
        headerView = (LinearLayout) rootView.findViewById(R.id.quotePriceHeaderView);
        // info
        infoView = (LinearLayout) rootView.findViewById(R.id.quotePriceInfoView);
        productInfoView = rootView.findViewById(R.id.productInfoView);
        // change background colour
        UiHelper.setBackgroundTint(headerView, UiHelper.WHITE);
        UiHelper.setBackgroundTint(infoView, UiHelper.WHITE);
        priceChangeView = (FrameLayout) rootView.findViewById(R.id.priceChangeView);
        positionView = rootView.findViewById(R.id.positionView);

        // - product search
        productCodeInput = (EditText) rootView.findViewById(R.id.editTextProductCode);
        productCodeInput.setTag("ProductCode");
        productCodeInput.getBackground().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.productCodeInputBackgroundColor),
                PorterDuff.Mode.DST);
        productNameView = (TextView) rootView.findViewById(R.id.textViewProductName);

        // - lastUpdateTime
        lastUpdateContainer = rootView.findViewById(R.id.lastUpdateTimeContainer);
        lastUpdateView = (TextView) rootView.findViewById(R.id.textViewLastUpdateTime);

        //- high, low, open, prev close
        highView = (TextView) rootView.findViewById(R.id.textViewHighVal);
        lowView = (TextView) rootView.findViewById(R.id.textViewLowVal);
        openView = (TextView) rootView.findViewById(R.id.textViewOpenVal);
        prevCloseView = (TextView) rootView.findViewById(R.id.textViewPrevCloseVal);

        // - vol, oi
        volView = (TextView) rootView.findViewById(R.id.textViewVolVal);
        oiView = (TextView) rootView.findViewById(R.id.textViewOIVal);

        //- label
        highLabel = (TextView) rootView.findViewById(R.id.textViewHigh);
        lowLabel = (TextView) rootView.findViewById(R.id.textViewLow);
        openLabel = (TextView) rootView.findViewById(R.id.textViewOpen);
        prevCloseLabel = (TextView) rootView.findViewById(R.id.textViewPrevClose);
        volLabel = (TextView) rootView.findViewById(R.id.textViewVol);
        oiLabel = (TextView) rootView.findViewById(R.id.textViewOI);
        priceChangeTextView = rootView.findViewById(R.id.textViewPriceChange);

        // - net position
        netPosView = rootView.findViewById(R.id.textViewNetPos);
        positionPlView = rootView.findViewById(R.id.textViewPositionPL);

        // - snapshot image
        moreButton = rootView.findViewById(R.id.imageViewMore);
        moreButton.setOnClickListener(new MoreClickListener());
        snapshotContainer =
                rootView.findViewById(R.id.imageViewSnapshotContainer);
        snapshotImage = rootView.findViewById(R.id.imageViewSnapshot);
        snapshotContainer.setOnClickListener(new SnapshotClickListener());
        priceRemarkContainer = rootView.findViewById(R.id.priceRemarkContainer);
        priceRemarkView = rootView.findViewById(R.id.textViewPriceRemark);
        delayDescView = rootView.findViewById(R.id.textViewDelayDesc);
        poweredByView = rootView.findViewById(R.id.textViewPoweredBy);

        // - bid ask queue
        bidAskContainer = rootView.findViewById(R.id.bidAskQueueContainer);
        // Five rows by default; a non-zero initialQueueDepth overrides it before any row is built.
        queueDepth = 5;
        if (this.initialQueueDepth != 0) {
            queueDepth = this.initialQueueDepth;
        }

        bidAskTable = (TableLayout) rootView.findViewById(R.id.tableBidAskQueue);
        // Six-cell rows at text size 14, with 16 for the bold first row, the same values
        // setQueueDepth uses.
        buildBidAskQueue(true, 14, 16);
        bidAskTable.setOnTouchListener(touchListener);

        // - find productCode listener
        productCodeInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        productCodeInput.setSelectAllOnFocus(true);
        // to handle back using hardware keyboard
        productCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Returns false so the input's default Done handling still runs after the submit.
        productCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onProductCodeSubmitted();
                }
                return false;
            }
        });

        // Returning false leaves the key event to other handlers.
        productCodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onProductCodeSubmitted();
                }
                return false;
            }
        });
        productCodeInput.setText("");
        productCodeInput.clearFocus();

        // Runs after each layout but acts once: it sums the heights of all table rows and sets
        // that total on both the table and its container, so the block fits its rows exactly, for
        // example 5 rows of 40 px give 200 px.
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!bidAskSized) {
                    int height = 0;
                    for (int n = 0; n < bidAskTable.getChildCount(); n++) {
                        View tableRow = bidAskTable.getChildAt(n);
                        if (tableRow instanceof TableRow) {
                            height += ((TableRow) tableRow).getHeight();
                        }
                    }
                    // adjust table
                    ViewGroup.LayoutParams layoutParams = bidAskTable.getLayoutParams();
                    layoutParams.height = height;
                    // adjust container
                    ViewGroup.LayoutParams containerLayoutParams = bidAskContainer.getLayoutParams();
                    containerLayoutParams.height = height;
                    bidAskSized = true;
                }
            }
        });

        this.positionView.setOnClickListener(new PositionClickListener());
        // Created last; onResume registers it and every market data call in this class passes it.
        subscriber = new QuotePriceListener(this);
        strokeWidth = UiHelper.dpToPxInt(getActivity(), 1);
        return rootView;
    }

    /**
     * Drops listener references so no ProductUpdateListener outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        quoteListeners.clear();
    }

    @Override
    public void onDestroyView() {
        // Removes the touch listener added in onActivityCreated and drops listeners before the
        // view hierarchy is torn down.
        removeTouchEventListener(this);
        quoteListeners.clear();
        super.onDestroyView();
    }

    /**
     * Drops the subscription for the current product and, for options, for its underlying, then
     * resets priceSubscribed so the next product applied decides its own underlying subscription.
     */
    private void unsubscribeProduct() {
        apiProxyWrapper.unsubscribeMarketPrice(this.productCode, subscriber);
        if (underlyingCode != null) {
            apiProxyWrapper.unsubscribeMarketPrice(underlyingCode, subscriber);
            underlyingCode = null;
        }
        priceSubscribed = false;
    }

    /**
     * When product search is open on top, the fragment keeps its listeners and subscriptions so
     * the quote stays live for the search screen's return.
     */
    @Override
    public void onPause() {
        //Unregister listeners
        super.onPause();
        if (this.apiApplication.getTradingSession().isProductSearchShowing()) {
            // if it is going to product search
            return;
        }
        apiProxyWrapper.removeProxyListener(subscriber);
        apiProxyWrapper.removeAccountDataListener(subscriber);

        if (StringUtils.isNotEmpty(this.productCode)) {
            unsubscribeProduct();
        }
    }

    /**
     * Registers the subscriber for price and account data, applies the one-off AutoLoadLastProduct
     * extra, reloads the view and refreshes the connection and watchlist state. The extra is
     * removed after reading, so only this resume uses it; Boolean.valueOf gives true only for the
     * text true, ignoring case.
     */
    @Override
    public void onResume() {
        //Register listener
        super.onResume();
        apiProxyWrapper.registerProxyListener(this.subscriber);
        apiProxyWrapper.registerAccountDataListener(this.subscriber);
        if (getActivity().getIntent().hasExtra("AutoLoadLastProduct")) {
            this.autoLoadLastProduct =
                    Boolean.valueOf(getActivity().getIntent().getStringExtra("AutoLoadLastProduct"));
            getActivity().getIntent().removeExtra("AutoLoadLastProduct");
        }
        this.refreshView();
        updateConnectionBackground();
        updateWatchState();
        // move to product search view that has been opened
        if (getActivity().getIntent().hasExtra("ShowProductSearch")) {
            final QuotePriceViewFragment fragment = this;
            // After 100 ms the product search screen is opened with this fragment added as a
            // watched item, and the showing flag is set first so onPause keeps the subscriptions
            // alive.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    apiApplication.getTradingSession().setProductSearchShowing(true);
                    apiApplication.getTradingSession().addWatchedItem(fragment);
                    Intent intent = new Intent(spActivity, ProductSearchActivity.class);
                    intent.putExtra("ProductSearchViewMode", NavigationMode.BOOKMARKABLE);
                    intent.putExtra("BookmarkIconFocusable", false);
                    spActivity.startActivity(intent);
                }
            }, 100);
            // Removed so later resumes do not reopen the search screen.
            getActivity().getIntent().removeExtra("ShowProductSearch");
        }
    }

    /**
     * Re-reads every header label for the current language.
     */
    @Override
    public void refreshLabel() {
        openLabel.setText(Strings.getString(languageId, TradingKey.OPEN));
        prevCloseLabel.setText(
                Strings.getString(languageId, TradingKey.PREV_CLOSE_ABBR));
        highLabel.setText(Strings.getString(languageId, TradingKey.HIGH));
        lowLabel.setText(Strings.getString(languageId, TradingKey.LOW));
        volLabel.setText(Strings.getString(languageId, TradingKey.VOL_ABBR));
        oiLabel.setText(Strings.getString(languageId, TradingKey.OI_ABBR));
    }

    /**
     * Loads the settings-driven display flags, then decides which product to show. With no product
     * and auto loading on, the saved last product is used; with none saved, the input is focused
     * and the keyboard forced open on the handler, provided the activity still exists and input is
     * enabled. The final load never asks for realtime or snapshot data, and with an empty code it
     * only clears the screen.
     */
    public void refreshView() {
        this.showPositionPl = this.apiApplication.getSettings().getBoolean("ShowOpenPositionPL", false);
        productCodeInput.setEnabled(this.apiApplication.isProductInputEnabled());
        if (StringUtils.isEmpty(this.productCode) && this.autoLoadLastProduct) {
            // load last product code
            String key = UiHelper.getProductCodeKey(this.apiProxyWrapper);
            String productCode = apiApplication.getSettings().getString(key, null);
            if (StringUtils.isEmpty(productCode)) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        if (!apiApplication.isProductInputEnabled()) return;
                        productCodeInput.requestFocus();
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getActivity().getSystemService(
                                        Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                });
            } else {
                this.productCode = productCode;
            }
        } else {
            // hide keyboard
            this.productCodeInput.clearFocus();
        }
        loadProduct(this.productCode, false, false);
    }

    /**
     * Cell tags compared by identity in QuoteGestureListener to decide what a tap or long press
     * does.
     */
    enum QuoteCellType {
        BID_ASK_PRICE,
        BID_ASK_QTY,
        LAST_PRICE,
        LAST_QTY
    }

    /**
     * Toggles the contextual menu: shows it under the more button if hidden, dismisses it if
     * showing.
     */
    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!contextualMenu.isShowing()) {
                contextualMenu.showPopupWithGravity(moreButton, 0, false);
            } else {
                contextualMenu.dismiss();
            }
        }
    }

    /**
     * Opens the position detail screen only when the last account's cached info holds a position
     * for the current product.
     */
    class PositionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SPApiAccInfo accInfo =
                    apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(
                            apiProxyWrapper.getLastAccount());
            if (accInfo == null) return;
            SPApiPos apiPos = accInfo.get(productCode);
            if (apiPos == null) return;
            Intent intent = new Intent(getActivity(), PositionsDetailActivity.class);
            intent.putExtra("ProductCode", productCode);
            startActivity(intent);
        }
    }

    /**
     * Asks the proxy for a fresh snapshot price of the current product, with results delivered to
     * the subscriber.
     */
    class SnapshotClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            apiProxyWrapper.requestSnapPrice(productCode, true, subscriber);
        }
    }

    /**
     * Records the touched view first, because gesture callbacks receive only the motion event and
     * need this to find the tapped cell.
     */
    class QuoteTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchedView = v;
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Both swipe directions send the same swipe notification to every listener.
     */
    class QuoteGestureListener extends HorizontalSwipeListener {
        @Override
        public void onSwipeLeft() {
            for (Object listener : quoteListeners) {
                ((ProductUpdateListener) listener).onQuoteSwiped();
            }
        }

        @Override
        public void onSwipeRight() {
            for (Object listener : quoteListeners) {
                ((ProductUpdateListener) listener).onQuoteSwiped();
            }
        }

        /**
         * Only long presses on last price or last qty cells open openIxveVio for the current
         * product; untagged or non-text views are ignored.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (touchedView == null) {
                return;
            }
            if (touchedView instanceof TextView) {
                TextView textView = (TextView) touchedView;
                Object tagObject = textView.getTag();
                if (tagObject == null) return;
                if (tagObject == QuoteCellType.LAST_QTY ||
                        tagObject == QuoteCellType.LAST_PRICE) {
                    UiHelper.openIxveVio(getSpActivity(), productCode);
                }
            }
        }

        /**
         * A tap on a bid, ask or last price cell parses that cell's displayed text and sends it
         * with the cached product to every listener, so the price is exactly what the cell shows
         * after formatting. Nothing is sent when the product is not cached.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (touchedView != null && touchedView instanceof TextView) {
                TextView cell = (TextView) touchedView;
                Object tagObject = cell.getTag();
                if (tagObject == null) return super.onSingleTapUp(e);
                if (tagObject == QuoteCellType.BID_ASK_PRICE ||
                        tagObject == QuoteCellType.LAST_PRICE) {
                    TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(
                            productCode, false);
                    if (product != null) {
                        double price = UiHelper.parseNumber(cell.getText().toString());
                        for (Object listener : quoteListeners) {
                            ProductUpdateListener productUpdateListener =
                                    (ProductUpdateListener) listener;
                            productUpdateListener.onPriceTapped(product, price);
                        }
                    }
                }
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Formats all values on the calling thread, then posts a single Runnable that writes them into
     * the views, sets colours and notifies listeners. It returns early for a null product or one
     * that is not the product on screen. Synchronized so concurrent calls do not interleave their
     * reads of shared fields such as fxRate and priceDecimals.
     */
    public synchronized void applyProduct(TProduct product, boolean refresh) {
        if (product == null) return;
        if (!StringUtils.equals(product.ProdCode, productCode)) return;

        // Both values feed the volume, open interest and depth quantity formatting below.
        fxRate = apiProxyWrapper.getQtyDisplayFactorByInstrument(product.InstCode);
        priceDecimals = PriceFormatter.getPriceDecimals(product);
        // Underlying subscription happens once per product; unsubscribeProduct resets the flag
        // so the next product subscribes its own underlying.
        if (!priceSubscribed) {
            if (product.ProdType == ProductType.PT_OOP.getCode() ||
                    product.ProdType == ProductType.PT_OOF.getCode()) {
                underlyingCode = product.ULCode;
                apiProxyWrapper.subscribeMarketPrice(underlyingCode, subscriber);
            }
            priceSubscribed = true;
        }
        final String highText = CommonUtilsWrapper.formatPriceWithBase(product.High,
                product.DecInPrice, product.TickSize);
        final String lowText = CommonUtilsWrapper.formatPriceWithBase(product.Low,
                product.DecInPrice, product.TickSize);
        final String openText = CommonUtilsWrapper.formatPriceWithBase(product.Open,
                product.DecInPrice, product.TickSize);
        final String prevCloseText = CommonUtilsWrapper.formatPriceWithBase(product.Close,
                product.DecInPrice, product.TickSize);
        final String volText = PriceFormatter.formatAmount(
                product.TurnoverVol, this.priceDecimals, fxRate, true);
        final String oiText = PriceFormatter.formatAmount(
                product.OpenInterest, this.priceDecimals, fxRate, true);

        // LastPrice is the first element of Last and LastQty the second; both stay 0.0 when Last
        // is empty, and a non-empty Last needs at least two entries for LastQty.
        double LastPrice = 0.0;
        double LastQty = 0.0;
        if (!ArrayUtils.isEmpty(product.Last)) {
            LastPrice = product.Last[0];
        }
        if (!ArrayUtils.isEmpty(product.Last)) {
            LastQty = product.Last[1];
        }
        final double High = product.High;
        final double Low = product.Low;
        final double Open = product.Open;

        // Sized from queueDepth at formatting time; the posted loop runs over these arrays'
        // length, not over queueDepth.
        final String[] bidQtyArray = new String[queueDepth];
        final String[] bidPriceArray = new String[queueDepth];
        final String[] askPriceArray = new String[queueDepth];
        final String[] askQtyArray = new String[queueDepth];
        final String[] lastPriceArray = new String[queueDepth];
        final String[] lastQtyArray = new String[queueDepth];

        //Set bid-ask queue
        for (int i = 0; i < queueDepth; i++) {
            if (ArrayUtils.isNotEmpty(product.BidQty)) {
                bidQtyArray[i] = PriceFormatter.formatAmount(
                        product.BidQty[i],
                        this.priceDecimals, fxRate, true);
            } else {
                bidQtyArray[i] = "";
            }
            if (ArrayUtils.isNotEmpty(product.Bid)) {
                bidPriceArray[i] = CommonUtilsWrapper.formatPriceWithBase(product.Bid[i],
                        product.DecInPrice, product.TickSize);
            } else {
                bidPriceArray[i] = "";
            }
            if (ArrayUtils.isNotEmpty(product.Ask)) {
                askPriceArray[i] = CommonUtilsWrapper.formatPriceWithBase(product.Ask[i],
                        product.DecInPrice, product.TickSize);
            } else {
                askPriceArray[i] = "";
            }
            if (ArrayUtils.isNotEmpty(product.AskQty)) {
                askQtyArray[i] = PriceFormatter.formatAmount(
                        product.AskQty[i],
                        this.priceDecimals, fxRate, true);
            } else {
                askQtyArray[i] = "";
            }
            if (ArrayUtils.isNotEmpty(product.Last)) {
                lastPriceArray[i] = CommonUtilsWrapper.formatPriceWithBase(product.Last[i],
                        product.DecInPrice, product.TickSize);
            } else {
                lastPriceArray[i] = "";
            }
            if (ArrayUtils.isNotEmpty(product.LastQty)) {
                lastQtyArray[i] = PriceFormatter.formatAmount(
                        product.LastQty[i],
                        this.priceDecimals, fxRate, true);
            } else {
                lastQtyArray[i] = "";
            }
        }

        // price change
        double buySum = PriceFormatter.getBid(product);
        double sellSum = PriceFormatter.getAsk(product);
        double closePrice = product.Close;
        double lastPrice = PriceFormatter.getLastPrice(this.apiProxyWrapper, product);

        final StringBuilder priceSb = new StringBuilder();
        final StringBuilder percentPriceSb = new StringBuilder();
        // Fills the absolute and percentage change text and returns their values; index 0 is the
        // price difference that picks the header colour.
        double[] valArray = PriceFormatter.calcPriceChange(priceSb, percentPriceSb, lastPrice,
                closePrice, product.DecInPrice, product.TickSize);
        double priceDiff = valArray[0];
        double percentPrice = valArray[1];
        // Shows the absolute change and the percentage change on two lines.
        final String priceInfo = priceSb.toString() + "\n" + percentPriceSb.toString();

        final String lastUpdateTimeText = PriceFormatter.getLastUpdateText(product, languageId);
        // Any non-zero IsDelay marks the quote as delayed, which decides whether the delay
        // description is shown.
        final boolean isDelayUser = product.IsDelay > (char) 0x00;

        // A non-null quote user flagged as a snapshot user switches on the update time, snapshot
        // button and remark rows.
        TQuoteUser quoteUser =
                this.apiProxyWrapper.getTradeContext().getMarketSnapPriceQuote(product.ProdCode);
        final String priceSource = product.PriceSourceDesc;
        final String delayPriceDesc = product.DelayPriceDesc;

        Handler handler = getHandler();
        final double finalLastPrice = LastPrice;
        final double finalLastQty = LastQty;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // - product name
                productNameView.setText(product.ProdName);

                // - high, low, open, prev close
                highView.setText(highText);
                lowView.setText(lowText);
                openView.setText(openText);
                prevCloseView.setText(prevCloseText);

                // - vol, oi
                volView.setText(volText);
                oiView.setText(oiText);
                priceChangeTextView.setText(priceInfo);

                //Set bid-ask queue
                for (int i = 0; i < bidQtyArray.length; i++) {
                    bidQtyCells[i].setText(bidQtyArray[i]);
                    bidPriceCells[i].setText(bidPriceArray[i]);
                    askPriceCells[i].setText(askPriceArray[i]);
                    askQtyCells[i].setText(askQtyArray[i]);
                    lastPriceCells[i].setText(lastPriceArray[i]);
                    lastQtyCells[i].setText(lastQtyArray[i]);
                }

                //Set price change color
                if (priceDiff > 0) {
                    UiHelper.setBackgroundTint(priceChangeView,
                            apiApplication.getPriceChangeColor());
                    priceChangeTextView.setTextColor(Color.WHITE);
                } else if (priceDiff < 0) {
                    UiHelper.setBackgroundTint(priceChangeView,
                            apiApplication.getPriceChangeColorDefault());
                    priceChangeTextView.setTextColor(Color.WHITE);
                } else {
                    UiHelper.setBackgroundTintFromResource(getContext(), priceChangeView,
                            R.color.lightGrayColor);
                    priceChangeTextView.setTextColor(Color.BLACK);
                }

                // Each value is coloured by comparison with the previous close.
                PriceFormatter.setPriceColor(apiApplication, High, closePrice, highView);
                PriceFormatter.setPriceColor(apiApplication, Low, closePrice, lowView);
                PriceFormatter.setPriceColor(apiApplication, Open, closePrice, openView);
                // Only the first row of the last-price column is coloured, against the previous
                // close.
                PriceFormatter.setPriceColor(apiApplication, finalLastPrice, closePrice, lastPriceCells[0]);
                PriceFormatter.setPriceColor(apiApplication, finalLastPrice, closePrice, lastQtyCells[0]);

                if (quoteUser != null && quoteUser.IsSnapPriceUser) {
                    lastUpdateContainer.setVisibility(View.VISIBLE);
                    snapshotContainer.setVisibility(View.VISIBLE);
                    priceRemarkContainer.setVisibility(View.VISIBLE);
                    lastUpdateView.setText(lastUpdateTimeText);

                    // PriceRemarkView: Snapshot(remaining)
                    delayDescView.setText(
                            isDelayUser ? delayPriceDesc : "");

                    StringBuilder priceRemark = new StringBuilder();
                    priceRemark.append(Strings.getString(languageId, TradingKey.SNAPSHOT))
                            .append("(");
                    int remainingQuota = quoteUser.RemainingQuota;
                    // A negative remaining quota is shown as zero, so -1 appears as Snapshot(0).
                    if (remainingQuota >= 0) {
                        priceRemark.append(remainingQuota);
                    } else {
                        priceRemark.append(0);
                    }
                    priceRemark.append(")");
                    priceRemarkView.setText(priceRemark.toString());
                    poweredByView.setText(priceSource);

                } else {
                    lastUpdateContainer.setVisibility(View.GONE);
                    priceRemarkContainer.setVisibility(View.GONE);
                    snapshotContainer.setVisibility(View.GONE);
                }

                // Runs inside the posted Runnable so the position line is refreshed together with
                // the prices.
                refreshPositionView();
                // push quote to listeners
                for (Object listener : quoteListeners) {
                    ProductUpdateListener productUpdateListener =
                            (ProductUpdateListener) listener;
                    productUpdateListener
                            .onPriceChanged(lastPrice, buySum, sellSum);
                }
            }
        });
    }

    /**
     * Shows the net position and profit or loss for the current product from the last account's
     * cache. showPositionPl chooses the floating or the standard quantity and profit or loss, and
     * the values set the border and text colours.
     */
    public void refreshPositionView() {
        final SPApiAccInfo accInfo =
                apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(
                        apiProxyWrapper.getLastAccount());
        // With no cached account info the view shows no position.
        SPApiPos apiPos = accInfo != null ? accInfo.get(productCode) : null;
        double netPos = 0;
        double pl = 0;
        StringBuilder netPosSb = new StringBuilder();
        StringBuilder plSb = new StringBuilder();
        StringBuilder prefixLb = new StringBuilder();
        prefixLb.append(UiHelper.getOpenPosLabel(showPositionPl, languageId));
        prefixLb.append(":").append(" ");
        if (apiPos != null) {
            // Fills the builders from the position; netPosView then shows prefixLb as extended
            // here.
            PositionFormatter.appendPositionRow(apiProxyWrapper, apiPos,
                    netPosSb,
                    plSb, prefixLb, showPositionPl);
            // The profit or loss text ends with the account's base currency.
            plSb.append(" ").append(accInfo.AccMkt.BaseCcy);
            netPosView.setText(prefixLb.toString());
            positionPlView.setText(plSb.toString());
            netPos = showPositionPl ? apiPos.FloatingNetQty : apiPos.NetQty;
            pl = showPositionPl ? apiPos.FloatingPLBaseCcy : apiPos.PLBaseCcy;
        } else {
            // No position shows the label followed by 0.0 and an empty profit or loss.
            prefixLb.append(0.0);
            netPosView.setText(prefixLb.toString());
            positionPlView.setText("");
        }

        //Set position color
        GradientDrawable gradientDrawable =
                (GradientDrawable) positionView.getBackground();
        // A NaN profit or loss is treated as zero, so the border and text fall back to black.
        if (Double.isNaN(pl)) {
            pl = 0;
        }
        if (pl > 0) {
            gradientDrawable.setStroke(strokeWidth, UiHelper.GREEN_DARK);
            positionPlView.setTextColor(UiHelper.GREEN_DARK);
        } else if (pl < 0) {
            gradientDrawable.setStroke(strokeWidth, UiHelper.RED_DARK);
            positionPlView.setTextColor(UiHelper.RED_DARK);
        } else {
            gradientDrawable.setStroke(strokeWidth, Color.BLACK);
            positionPlView.setTextColor(Color.BLACK);
        }

        //Set position color
        if (Double.isNaN(netPos)) {
            netPos = 0;
        }
        // Long positions are blue, short positions dark red, flat ones black.
        if (netPos > 0) {
            netPosView.setTextColor(UiHelper.BLUE);
        } else if (netPos < 0) {
            netPosView.setTextColor(UiHelper.RED_DARK);
        } else {
            netPosView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Unsubscribes a loaded product, blanks the screen and empties productCode, so the next
     * refreshView with auto loading on reopens the saved last product.
     */
    public void clearProduct() {
        if (StringUtils.isNotEmpty(this.productCode)) {
            unsubscribeProduct();
        }
        this.clearQuotes();
        this.productCodeInput.setText("");
        this.productCode = "";
    }
}
