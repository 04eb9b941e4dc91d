package hk.com.elridex.spmobile.sptraderprohd.quoteprice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.BrokerQueueAdapter;
import adapter.BrokerQueueRow;
import adapter.TitleValueAdapter;
import adapter.TitleValueItem;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.ProductCache;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;
import hk.com.elridex.spmobile.sptraderprohd.common.KeyboardType;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.ProductSearchActivity;

import okhttp3.Call;
import okhttp3.Response;
import rest.RestRequest;
import rest.RestResponse;

import app.input.DataType;
import app.input.FieldKind;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.i18n.LabelCategory;
import app.i18n.Strings;
import app.i18n.TradingKey;

import listener.ChartCallbacks;
import listeners.WatchlistListener;

import app.lang.ProductType;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import search.NavigationMode;

import app.state.QuoteTab;
import app.state.TeletextDataListener;
import app.state.TeletextKeyListener;

import app.util2.PriceFormatter;
import app.util2.StockCodeUtils;
import app.util2.UiHelper;

/**
 * Of the WatchlistListener callbacks only onCodeSubmitted acts, loading the submitted code. View
 * fields are bound in onCreateView, and onActivityCreated then builds the data listener, ticker
 * adapter and touch handlers that depend on those views.
 */
public class TeletextFragment extends SpFragment implements WatchlistListener {

    /**
     * Turns horizontal swipes and single taps on the price views into actions; it is fed by
     * TouchListener, which records the touched view before passing on the event.
     */
    class GestureListener extends HorizontalSwipeListener
    {
        private Context context;

        public GestureListener(Context context) {
            this.context = context;
        }

        /**
         * A left swipe reports false to every listener and a right swipe reports true; what the
         * flag means is up to the ChartCallbacks implementations.
         */
        @Override
        public void onSwipeLeft() {
            for (ChartCallbacks listener : listeners) {
                listener.onSwipe(false);
            }
        }

        @Override
        public void onSwipeRight() {
            for (ChartCallbacks listener : listeners) {
                listener.onSwipe(true);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The detector's tap callback gets only the MotionEvent, so the view comes from
            // lastTouchedView, set by TouchListener just before it forwarded this event; that
            // view's price tag then opens the order screen.
            copyTagToClipboard(lastTouchedView);
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Passed to refreshMarketData, requestSnapPrice and unsubscribeMarketPrice; it is created in
     * onActivityCreated, and the same instance is passed both when requesting and when
     * unsubscribing a product.
     */
    private TeletextDataListener apiCallback;

    // Gesture detection
    private GestureDetector gestureDetector;

    // Menu data container height in dp, reduced by rowHeightPadding for snapshot price users
    private int rowHeightBase = 150;
    /**
     * Example: a snapshot-price user gets 150 - 20 = 130 dp for the menu data container, converted
     * to pixels in adjustTickerHeight.
     */
    private int rowHeightPadding = 20;

    // Product views
    private TextView productNameText;
    private EditText productCodeInput;

    private FrameLayout tickerButton;
    private TextView tickerText;

    private FrameLayout brokersButton;
    private TextView brokersText;

    private FrameLayout relatedButton;
    private TextView relatedText;

    private FrameLayout chartButton;
    private TextView chartText;

    private FrameLayout infoButton;
    private TextView infoText;

    private View snapshotButtonContainer;
    private ImageView snapshotIcon;

    private View searchContainer;
    private ImageView searchIcon;

    private View backContainer;
    private ImageView backIcon;

    private View bookmarkContainer;
    private ImageView bookmarkIcon;

    private View menuDataContainer;
    private View tickerContainer;
    private View brokersContainer;
    private View relatedContainer;

    private ListView tickerListView;
    private ListView relatedListView;

    // Quota and disclaimer
    private LinearLayout quotaContainer;
    private TextView lastUpdateText;
    private TextView remainingText;
    private TextView delayDescText;
    private TextView priceSourceText;
    private LinearLayout priceSourceContainer;
    private TextView disclaimerText;

    // Price display
    private ImageView priceUpIcon;
    private ImageView priceDownIcon;
    private TextView lastPriceText;
    private TextView priceChangeAbsText;
    private TextView priceChangePercentText;

    private TextView statusHeaderText;
    private TextView openHeader;
    private TextView highHeader;
    private TextView lowHeader;
    private TextView prevCloseHeader;
    private TextView volHeader;
    private TextView turnoverHeader;
    private TextView lotHeader;
    private TextView spreadHeader;

    private TextView statusVal;
    private TextView openVal;
    private TextView highVal;
    private TextView lowVal;
    private TextView prevCloseVal;
    private TextView volVal;
    private TextView turnoverVal;
    private TextView lotVal;
    private TextView spreadVal;
    private TextView bestBidPriceText;
    private TextView bestAskPriceText;

    private View bidBarContainer;
    private TextView bidBarText;
    private View askBarContainer;
    private TextView askBarText;

    private TextView bidQtyView1;
    private TextView bidQtyView2;
    private TextView bidQtyView3;
    private TextView bidQtyView4;
    private TextView bidQtyView5;
    private TextView bidQtyView6;
    private TextView bidQtyView7;
    private TextView bidQtyView8;
    private TextView bidQtyView9;
    private TextView bidQtyView10;

    private TextView bidTicketView1;
    private TextView bidTicketView2;
    private TextView bidTicketView3;
    private TextView bidTicketView4;
    private TextView bidTicketView5;
    private TextView bidTicketView6;
    private TextView bidTicketView7;
    private TextView bidTicketView8;
    private TextView bidTicketView9;
    private TextView bidTicketView10;

    private TextView askQtyView1;
    private TextView askQtyView2;
    private TextView askQtyView3;
    private TextView askQtyView4;
    private TextView askQtyView5;
    private TextView askQtyView6;
    private TextView askQtyView7;
    private TextView askQtyView8;
    private TextView askQtyView9;
    private TextView askQtyView10;

    private TextView askTicketView1;
    private TextView askTicketView2;
    private TextView askTicketView3;
    private TextView askTicketView4;
    private TextView askTicketView5;
    private TextView askTicketView6;
    private TextView askTicketView7;
    private TextView askTicketView8;
    private TextView askTicketView9;
    private TextView askTicketView10;

    /**
     * Arrays of the ten depth views, index i receiving product level i in updateProductDisplay;
     * clearDisplay, updateProductDisplay and onActivityCreated loop over them with a count of ten.
     */
    private TextView[] bidQtyViews;
    private TextView[] bidTicketViews;
    private TextView[] askQtyViews;
    private TextView[] askTicketViews;

    private TextView brokerNameText;

    /**
     * Quantity display factor of the product's instrument, set in updateProductDisplay and passed
     * to every PriceFormatter.formatAmount call, including those in refreshTicker, which reuses
     * the value left by the last update.
     */
    private double exchangeRate;

    /**
     * Holds PriceFormatter.getLotSize of the current product; it is shown in the lot field and
     * passed as formatAmount's second argument, and stays 1 until the first product update.
     */
    private int decimalPlaces = 1;

    // Ticker
    private TitleValueAdapter tickerAdapter;
    /**
     * Backing list of TitleValueItem rows shared with tickerAdapter; the adapter holds this same
     * instance, so the list is cleared and refilled in place and then notifyDataSetChanged is
     * called.
     */
    private List tickerItems = new ArrayList();

    /**
     * Chart and info collaborators told about swipes, tab changes, loaded products and watch list
     * changes; addListener skips duplicates and onDestroy empties the list.
     */
    private List<ChartCallbacks> listeners = new ArrayList<>();

    // When true, the broker name text shows broker names instead of product details
    private boolean tickerMode = false;

    // Broker queue
    private TextView[] brokerBidViews = new TextView[40];
    /**
     * Each array holds 40 cells placed by bindBrokerRow at row + 10 × column, so indexes 0 to 9
     * are the first column top to bottom, 10 to 19 the second, and so on; index 13, for example,
     * is row 4 of column 2. Entries stay null until the broker tab first inflates its stub.
     */
    private TextView[] brokerAskViews = new TextView[40];
    /**
     * Created in inflateBrokerQueue before the cells are bound, because bindBrokerRow attaches
     * this instance to every cell.
     */
    private BrokerQueueClickListener brokerQueueListener;

    // Related list
    private BrokerQueueAdapter relatedAdapter;
    /**
     * Rows of up to four linked product codes shared with relatedAdapter, which exists only after
     * inflateRelatedList; like tickerItems it is cleared and refilled in place.
     */
    private List relatedItems = new ArrayList();

    /**
     * Code of the shown product, stored normalised by requestProduct; it keys cache lookups, price
     * requests, bookmarks, snapshot requests and the order screen extras.
     */
    private String productCode;

    // Price tap handling
    private CopyClickListener copyClickListener;
    private TouchListener touchListener;
    /**
     * Set by TouchListener on each touch so the gesture callbacks, which receive only the
     * MotionEvent, know which price view was tapped.
     */
    private View lastTouchedView;

    /**
     * Guard the one-time inflation of each ViewStub; a ViewStub removes itself from the hierarchy
     * when inflated, so inflating the same stub again would fail.
     */
    private boolean brokersLoaded;
    private boolean relatedLoaded;

    /**
     * Builds a row of up to four entries for the related list.
     * suppressTags = true marks a row that holds a message instead of product codes.
     */
    private BrokerQueueRow buildRelatedItem(List products, boolean suppressTags) {
        // Columns are filled in order and cast to String; with two entries, say, get(2) throws and
        // the last two columns stay unset. Message rows use text size 14, product rows 15, and
        // each row gets its own ProductTagClickListener.
        BrokerQueueRow row = new BrokerQueueRow();

        try {
            row.setColumn1((String) products.get(0));
            row.setColumn2((String) products.get(1));
            row.setColumn3((String) products.get(2));
            row.setColumn4((String) products.get(3));
        } catch(Exception e) {
            // Rows may hold fewer than four entries
        }

        row.setTextSize(suppressTags ? 14 : 15);
        row.setTopMargin(3);
        row.setSuppressTags(suppressTags);
        row.setClickListener(new ProductTagClickListener());

        return row;
    }

    /**
     * Selected tabs get the bid bar colour with white text, the rest the grey background with
     * black text; switchTab calls this for all five buttons so only one looks selected.
     */
    private void applyTabColors(FrameLayout button, TextView text, boolean selected) {
        int color;

        if (selected) {
            button.setBackgroundColor(UiHelper.getColorFromResource(
                getActivity(),
                R.color.teletextBarBid
            ));

            color = Color.WHITE;
        } else {
            button.setBackgroundColor(UiHelper.GREY_BACKGROUND);
            color = Color.BLACK;
        }

        text.setTextColor(color);
    }

    /**
     * Resets all 80 broker cells to empty text and their side's base colour. Only bid index 0 is
     * checked because bindBrokerRows fills every cell of both arrays in the same inflation.
     */
    private void clearBrokerQueue() {
        // Not yet created
        if (this.brokerBidViews[0] == null) {
            return;
        }

        for (int i = 0; i < this.brokerBidViews.length; i++) {
            this.brokerBidViews[i].setText("");

            this.brokerBidViews[i].setBackgroundColor(UiHelper.getColorFromResource(
                this.getActivity(),
                R.color.teletextBid
            ));
        }

        for (int i = 0; i < this.brokerAskViews.length; i++) {
            this.brokerAskViews[i].setText("");

            this.brokerAskViews[i].setBackgroundColor(UiHelper.getColorFromResource(
                this.getActivity(),
                R.color.teletextAsk
            ));
        }
    }

    /**
     * Blanks each price field, sets depth quantities to "(0)", the change percent to "(0%)" and
     * the quota to the remaining label followed by ":0", then empties the ticker and broker queue.
     * It needs tickerAdapter, created in onActivityCreated. loadProduct calls it first, so the
     * previous product's values are not shown while the new one loads.
     */
    private void clearDisplay() {
        this.productNameText.setText("");

        this.statusVal.setText("");
        this.openVal.setText("");
        this.highVal.setText("");
        this.lowVal.setText("");
        this.prevCloseVal.setText("");
        this.volVal.setText("");
        this.turnoverVal.setText("");
        this.lotVal.setText("");
        this.spreadVal.setText("");

        this.bestBidPriceText.setText("");
        this.bestAskPriceText.setText("");

        for (int i = 0; i < 10; i++) {
            this.bidQtyViews[i].setText("(0)");
            this.askQtyViews[i].setText("(0)");
            this.bidTicketViews[i].setText("");
            this.askTicketViews[i].setText("");
        }

        this.priceDownIcon.setVisibility(View.GONE);
        this.priceUpIcon.setVisibility(View.GONE);

        this.lastPriceText.setText("");
        this.priceChangeAbsText.setText("");
        this.priceChangePercentText.setText("(0%)");

        this.bidBarText.setText("");
        this.askBarText.setText("");

        this.bidBarContainer.setBackgroundColor(UiHelper.GREY_BACKGROUND);
        this.askBarContainer.setBackgroundColor(UiHelper.GREY_BACKGROUND);

        this.brokerNameText.setText("");

        this.lastUpdateText.setText(Strings.get(
            this.languageId,
            TradingKey.LAST_UPDATE
        ));

        this.remainingText.setText(Strings.get(
            this.languageId,
            TradingKey.REMAINING
        ) + ":0");

        this.delayDescText.setText("");
        this.priceSourceText.setText("");

        this.tickerItems.clear();
        this.tickerAdapter.notifyDataSetChanged();

        this.clearBrokerQueue();
    }

    private void setBackContainerVisible(boolean visible) {
        this.backContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shrinks the menu data container for snapshot price users.
     */
    private void adjustTickerHeight() {
        // Looks up the snapshot-quote user by the current productCode, so callers set productCode
        // first. Other users keep the layout's own height; snapshot users get rowHeightBase -
        // rowHeightPadding dp.
        int baseHeight = this.rowHeightBase;

        TQuoteUser quoteUser = apiProxyWrapper.getTradeContext().getMarketSnapPriceQuote(productCode);

        if (quoteUser != null && quoteUser.IsSnapPriceUser) {
            baseHeight -= this.rowHeightPadding;

            this.menuDataContainer.getLayoutParams().height = UiHelper.dpToPxInt(
                this.getActivity(),
                baseHeight
            );
        }
    }

    /**
     * Shows one of the five bottom tabs, colours the tab buttons and redraws the tab's content
     * from the product cache.
     */
    private void switchTab(QuoteTab tab) {
        // Stored first because updateTicker, updateBrokerQueue and updateRelatedList compare with
        // the session's tab and return without drawing when it differs; refreshing before this
        // call would draw nothing.
        this.apiApplication.getTradingSession().setChartType(tab);

        switch (tab) {
            case TICKER:
                applyTabColors(this.tickerButton, this.tickerText, true);
                applyTabColors(this.brokersButton, this.brokersText, false);
                applyTabColors(this.relatedButton, this.relatedText, false);
                applyTabColors(this.chartButton, this.chartText, false);
                applyTabColors(this.infoButton, this.infoText, false);

                // Ticker, broker and related tabs share menuDataContainer, so each one re-applies
                // the snapshot-user height before showing it.
                this.adjustTickerHeight();

                // Display container
                this.menuDataContainer.setVisibility(View.VISIBLE);

                // Display ticker
                this.tickerContainer.setVisibility(View.VISIBLE);

                // Hide others
                this.brokersContainer.setVisibility(View.GONE);
                this.relatedContainer.setVisibility(View.GONE);

                // Each list tab asks the listeners to hide their chart and info views, which take
                // the place of menuDataContainer on the other two tabs.
                for (ChartCallbacks callbacks : this.listeners) {
                    callbacks.hideChartAndInfo();
                }

                // Refresh content
                this.refreshTicker();
                // tickerMode is false before the refreshPriceDetail call after the switch, so
                // brokerNameText shows the product detail on this tab.
                this.tickerMode = false;

                break;
            case BROKER:
                applyTabColors(this.tickerButton, this.tickerText, false);
                applyTabColors(this.brokersButton, this.brokersText, true);
                applyTabColors(this.relatedButton, this.relatedText, false);
                applyTabColors(this.chartButton, this.chartText, false);
                applyTabColors(this.infoButton, this.infoText, false);

                this.adjustTickerHeight();

                // Display container
                this.menuDataContainer.setVisibility(View.VISIBLE);

                // Hide ticker
                this.tickerContainer.setVisibility(View.GONE);

                // Display broker queue
                this.brokersContainer.setVisibility(View.VISIBLE);

                // Hide related list
                this.relatedContainer.setVisibility(View.GONE);

                // The broker stub is inflated only on the first visit; later visits reuse the
                // bound cells.
                if (brokersLoaded == false) {
                    inflateBrokerQueue();
                    brokersLoaded = true;
                }

                for (ChartCallbacks callbacks : this.listeners) {
                    callbacks.hideChartAndInfo();
                }

                // tickerMode is set before refreshBrokerQueue so that showBrokerLabel, reached for
                // a highlighted broker, writes its name rather than clearing the text.
                this.tickerMode = true;
                refreshBrokerQueue();
                // Returns instead of breaking, so refreshPriceDetail is not called; with
                // tickerMode true it would not write the detail text anyway.
                return;
            case RELATED:
                applyTabColors(this.tickerButton, this.tickerText, false);
                applyTabColors(this.brokersButton, this.brokersText, false);
                applyTabColors(this.relatedButton, this.relatedText, true);
                applyTabColors(this.chartButton, this.chartText, false);
                applyTabColors(this.infoButton, this.infoText, false);

                this.adjustTickerHeight();

                // Display container
                this.menuDataContainer.setVisibility(View.VISIBLE);

                // Hide ticker
                this.tickerContainer.setVisibility(View.GONE);

                // Hide broker queue
                this.brokersContainer.setVisibility(View.GONE);

                // Display related list
                this.relatedContainer.setVisibility(View.VISIBLE);

                if (relatedLoaded == false) {
                    inflateRelatedList();
                    relatedLoaded = true;
                }

                for (ChartCallbacks callbacks : this.listeners) {
                    callbacks.hideChartAndInfo();
                }

                this.tickerMode = false;
                // On the first visit the stub was inflated just above, so relatedAdapter exists
                // when refreshRelatedList notifies it.
                refreshRelatedList();
                break;
            case CHART:
                applyTabColors(this.tickerButton, this.tickerText, false);
                applyTabColors(this.brokersButton, this.brokersText, false);
                applyTabColors(this.relatedButton, this.relatedText, false);
                applyTabColors(this.chartButton, this.chartText, true);
                applyTabColors(this.infoButton, this.infoText, false);

                // Hide menu data container
                this.menuDataContainer.setVisibility(View.GONE);

                // Hide ticker
                this.tickerContainer.setVisibility(View.GONE);

                // Hide broker queue
                this.brokersContainer.setVisibility(View.GONE);

                // Hide related list
                this.relatedContainer.setVisibility(View.GONE);

                // Chart and info tabs hide the whole menu data area and leave the drawing to the
                // listeners, passing them the current productCode.
                for (ChartCallbacks callbacks : this.listeners) {
                    callbacks.showChart(productCode);
                }

                this.tickerMode = false;
                break;
            case INFO:
                applyTabColors(this.tickerButton, this.tickerText, false);
                applyTabColors(this.brokersButton, this.brokersText, false);
                applyTabColors(this.relatedButton, this.relatedText, false);
                applyTabColors(this.chartButton, this.chartText, false);
                applyTabColors(this.infoButton, this.infoText, true);

                // Hide menu data container
                this.menuDataContainer.setVisibility(View.GONE);

                // Hide ticker
                this.tickerContainer.setVisibility(View.GONE);

                // Hide broker queue
                this.brokersContainer.setVisibility(View.GONE);

                // Hide related list
                this.relatedContainer.setVisibility(View.GONE);

                for (ChartCallbacks callbacks : this.listeners) {
                    callbacks.showInfo(productCode);
                }

                this.tickerMode = false;
                break;
            // A tab value outside the five handled ones changes nothing and skips the detail
            // refresh.
            default:
                return;
        }

        // Refresh price detail (stock, warrant, bond)
        this.refreshPriceDetail();
    }

    /**
     * A suspended product gives the whole bar width to the bid side (weights 1 and 0) with the
     * suspend label in dark red on grey; otherwise the bid bar gets its normal colour and empty
     * text. The ask text is cleared in both cases, and requestLayout makes the new weights take
     * effect.
     */
    private void applySuspendState(TProduct product) {
        if (product.Suspend) {
            ((LinearLayout.LayoutParams) this.bidBarContainer.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams) this.askBarContainer.getLayoutParams()).weight = 0;

            this.bidBarContainer.requestLayout();
            this.askBarContainer.requestLayout();

            bidBarText.setTextColor(UiHelper.RED_DARK);
            bidBarText.setText(Strings.get(this.languageId, TradingKey.TELETEXT_SUSPEND));

            this.bidBarContainer.setBackgroundColor(UiHelper.GREY_BACKGROUND);
        } else {
            bidBarText.setText("");
            this.bidBarContainer.setBackgroundColor(UiHelper.getColorFromResource(
                getActivity(),
                R.color.teletextBarBid
            ));
        }

        this.askBarText.setText("");
    }

    /**
     * Fills the session's broker-name map from the language's broker file. The result comes
     * through the FallbackCallback; a failed download stores nothing, so the map stays empty and
     * the next onResume tries again.
     */
    private void loadBrokerFile() {
        // Broker file is already loaded
        if (!apiApplication.getTradingSession().getBrokerNames().isEmpty()) {
            return;
        }

        // For a language code X the file is brokerX.txt in the app files directory, so each
        // language keeps its own copy.
        String brokerFilename = "broker" + apiProxyWrapper.getLanguage().getCode() + ".txt";

        final File file = new File(this.getActivity().getFilesDir(), brokerFilename);

        apiApplication.getConnectionManagerInstance().download(file, new FallbackCallback() {
            @Override
            public void onSPFailure(Call call, IOException e) {

            }

            @Override
            public void onSPResponse(Call call, Response okResponse) {
                RestResponse response = new RestResponse(okResponse);
                if (response.isSuccessful()) {
                    try {
                        byte[] brokerBytes;

                        // Store a fresh download, otherwise read the saved copy
                        if (response.code() == 200) {
                            // A 200 response carries a new file body, which is saved and then
                            // parsed; any other successful code reads the copy saved earlier, so
                            // that copy must already exist, otherwise the read throws and is
                            // logged.
                            brokerBytes = response.body().bytes();
                            IOUtils.write(brokerBytes, new FileOutputStream(file));
                        } else {
                            brokerBytes = IOUtils.toByteArray(new FileInputStream(file));
                        }

                        // new String(byte[]) decodes with the platform default charset.
                        String content = new String(brokerBytes);

                        parseBrokerFile(content);
                    } catch (Exception e) {
                        SPLog.e(LOG_TAG, "Exception: ", e);
                    }
                }
            }
        });
    }

    /**
     * Highlight self brokers
     */
    private void highlightSelfBroker(TextView textView) {
        // Empty cells have a null tag and keep their colour.
        if (textView.getTag() == null) {
            return;
        }

        // The session's category ids are compared with the cell's broker code; a match sets the
        // self-broker colour over whatever colour the cell had in this pass.
        short[] selfBrokers = apiApplication.getTradingSession().getCategoryIds();

        if (ArrayUtils.isEmpty(selfBrokers)) {
            return;
        }

        Object objBroker = textView.getTag();

        // updateBrokerQueue stores Short tags, so any other tag type is ignored.
        if (objBroker instanceof Short == false) {
            return;
        }

        short broker = (Short) objBroker;

        for (short selfBroker : selfBrokers) {
            if (selfBroker == broker) {
                textView.setBackgroundColor(
                    UiHelper.getColorFromResource(
                        this.getActivity(),
                        R.color.teletextSelfBroker
                    )
                );
            }
        }
    }

    /**
     * Looks up the ten ask quantity and ticket views inside the ask block and packs them into
     * arrays so other methods can loop by level.
     */
    private void bindAskViews(View baseView) {
        askQtyView1 = (TextView) baseView.findViewById(R.id.textViewAskQty1);
        askQtyView2 = (TextView) baseView.findViewById(R.id.textViewAskQty2);
        askQtyView3 = (TextView) baseView.findViewById(R.id.textViewAskQty3);
        askQtyView4 = (TextView) baseView.findViewById(R.id.textViewAskQty4);
        askQtyView5 = (TextView) baseView.findViewById(R.id.textViewAskQty5);
        askQtyView6 = (TextView) baseView.findViewById(R.id.textViewAskQty6);
        askQtyView7 = (TextView) baseView.findViewById(R.id.textViewAskQty7);
        askQtyView8 = (TextView) baseView.findViewById(R.id.textViewAskQty8);
        askQtyView9 = (TextView) baseView.findViewById(R.id.textViewAskQty9);
        askQtyView10 = (TextView) baseView.findViewById(R.id.textViewAskQty10);

        askTicketView1 = (TextView) baseView.findViewById(R.id.textViewAskTicket1);
        askTicketView2 = (TextView) baseView.findViewById(R.id.textViewAskTicket2);
        askTicketView3 = (TextView) baseView.findViewById(R.id.textViewAskTicket3);
        askTicketView4 = (TextView) baseView.findViewById(R.id.textViewAskTicket4);
        askTicketView5 = (TextView) baseView.findViewById(R.id.textViewAskTicket5);
        askTicketView6 = (TextView) baseView.findViewById(R.id.textViewAskTicket6);
        askTicketView7 = (TextView) baseView.findViewById(R.id.textViewAskTicket7);
        askTicketView8 = (TextView) baseView.findViewById(R.id.textViewAskTicket8);
        askTicketView9 = (TextView) baseView.findViewById(R.id.textViewAskTicket9);
        askTicketView10 = (TextView) baseView.findViewById(R.id.textViewAskTicket10);

        // Index i holds the view with suffix i + 1 and receives level i of the product's ask data.
        askQtyViews = new TextView[] {
            askQtyView1,
            askQtyView2,
            askQtyView3,
            askQtyView4,
            askQtyView5,
            askQtyView6,
            askQtyView7,
            askQtyView8,
            askQtyView9,
            askQtyView10
        };

        askTicketViews = new TextView[] {
            askTicketView1,
            askTicketView2,
            askTicketView3,
            askTicketView4,
            askTicketView5,
            askTicketView6,
            askTicketView7,
            askTicketView8,
            askTicketView9,
            askTicketView10
        };
    }

    /**
     * Binds the bar, the best bid and ask labels and both depth blocks; onCreateView calls it with
     * the bidAskView container.
     */
    private void bindBidAskViews(View baseView) {
        this.bidBarContainer = baseView.findViewById(R.id.bidBarContainer);
        this.bidBarText = (TextView) baseView.findViewById(R.id.textViewBidBar);
        this.askBarContainer = baseView.findViewById(R.id.askBarContainer);
        this.askBarText = (TextView) baseView.findViewById(R.id.textViewAskBar);

        this.bestBidPriceText = (TextView) baseView.findViewById(R.id.textViewBestBidPrice);
        this.bestAskPriceText = (TextView) baseView.findViewById(R.id.textViewBestAskPrice);

        bindBidViews(baseView.findViewById(R.id.bidView));
        bindAskViews(baseView.findViewById(R.id.askView));
    }

    /**
     * Same layout as bindAskViews, within the bid block, with index i holding the view with suffix
     * i + 1.
     */
    private void bindBidViews(View baseView) {
        this.bidQtyView1 = (TextView) baseView.findViewById(R.id.textViewBidQty1);
        this.bidQtyView2 = (TextView) baseView.findViewById(R.id.textViewBidQty2);
        this.bidQtyView3 = (TextView) baseView.findViewById(R.id.textViewBidQty3);
        this.bidQtyView4 = (TextView) baseView.findViewById(R.id.textViewBidQty4);
        this.bidQtyView5 = (TextView) baseView.findViewById(R.id.textViewBidQty5);
        this.bidQtyView6 = (TextView) baseView.findViewById(R.id.textViewBidQty6);
        this.bidQtyView7 = (TextView) baseView.findViewById(R.id.textViewBidQty7);
        this.bidQtyView8 = (TextView) baseView.findViewById(R.id.textViewBidQty8);
        this.bidQtyView9 = (TextView) baseView.findViewById(R.id.textViewBidQty9);
        this.bidQtyView10 = (TextView) baseView.findViewById(R.id.textViewBidQty10);

        this.bidTicketView1 = (TextView) baseView.findViewById(R.id.textViewBidTicket1);
        this.bidTicketView2 = (TextView) baseView.findViewById(R.id.textViewBidTicket2);
        this.bidTicketView3 = (TextView) baseView.findViewById(R.id.textViewBidTicket3);
        this.bidTicketView4 = (TextView) baseView.findViewById(R.id.textViewBidTicket4);
        this.bidTicketView5 = (TextView) baseView.findViewById(R.id.textViewBidTicket5);
        this.bidTicketView6 = (TextView) baseView.findViewById(R.id.textViewBidTicket6);
        this.bidTicketView7 = (TextView) baseView.findViewById(R.id.textViewBidTicket7);
        this.bidTicketView8 = (TextView) baseView.findViewById(R.id.textViewBidTicket8);
        this.bidTicketView9 = (TextView) baseView.findViewById(R.id.textViewBidTicket9);
        this.bidTicketView10 = (TextView) baseView.findViewById(R.id.textViewBidTicket10);

        bidQtyViews = new TextView[] {
            bidQtyView1,
            bidQtyView2,
            bidQtyView3,
            bidQtyView4,
            bidQtyView5,
            bidQtyView6,
            bidQtyView7,
            bidQtyView8,
            bidQtyView9,
            bidQtyView10
        };

        bidTicketViews = new TextView[] {
            bidTicketView1,
            bidTicketView2,
            bidTicketView3,
            bidTicketView4,
            bidTicketView5,
            bidTicketView6,
            bidTicketView7,
            bidTicketView8,
            bidTicketView9,
            bidTicketView10
        };
    }

    /**
     * Binds ten rows; row r (0 to 9) supplies cells r, r + 10, r + 20 and r + 30 from its four
     * columns.
     */
    private void bindBrokerRows(View baseView, TextView[] targets) {
        bindBrokerRow(baseView, targets, R.id.rowView1, 0);

        bindBrokerRow(baseView, targets, R.id.rowView2, 1);

        bindBrokerRow(baseView, targets, R.id.rowView3, 2);

        bindBrokerRow(baseView, targets, R.id.rowView4, 3);

        bindBrokerRow(baseView, targets, R.id.rowView5, 4);

        bindBrokerRow(baseView, targets, R.id.rowView6, 5);

        bindBrokerRow(baseView, targets, R.id.rowView7, 6);

        bindBrokerRow(baseView, targets, R.id.rowView8, 7);

        bindBrokerRow(baseView, targets, R.id.rowView9, 8);

        bindBrokerRow(baseView, targets, R.id.rowView10, 9);
    }

    /**
     * Example: rowView4 with targetIndex 3 fills indexes 3, 13, 23 and 33 from columns 1 to 4, and
     * each cell gets the shared broker queue click listener.
     */
    private void bindBrokerRow(View baseView, TextView[] targets, int rowViewId, int targetIndex) {
        View rowView = baseView.findViewById(rowViewId);

        // Buttons
        targets[targetIndex] = (TextView) rowView.findViewById(R.id.textViewColumn1);
        targets[targetIndex + 10] = (TextView) rowView.findViewById(R.id.textViewColumn2);
        targets[targetIndex + 20] = (TextView) rowView.findViewById(R.id.textViewColumn3);
        targets[targetIndex + 30] = (TextView) rowView.findViewById(R.id.textViewColumn4);

        // Attach for broker queue
        targets[targetIndex].setOnClickListener(this.brokerQueueListener);
        targets[targetIndex + 10].setOnClickListener(this.brokerQueueListener);
        targets[targetIndex + 20].setOnClickListener(this.brokerQueueListener);
        targets[targetIndex + 30].setOnClickListener(this.brokerQueueListener);
    }

    /**
     * Runs once, on the broker tab's first visit, inflating the stub inside brokersContainer.
     */
    private void inflateBrokerQueue() {
        ViewStub stub = (ViewStub) brokersContainer.findViewById(R.id.brokersViewStub);

        View baseView = stub.inflate();

        // Created before the rows are bound, since bindBrokerRow attaches this field's current
        // value to each cell.
        this.brokerQueueListener = new BrokerQueueClickListener();

        // Inflated broker queue
        bindBrokerRows(baseView.findViewById(R.id.brokerBidQueueView), this.brokerBidViews);
        // Both queues use the same row ids, so each side is searched inside its own container.
        bindBrokerRows(baseView.findViewById(R.id.brokerAskQueueView), this.brokerAskViews);
    }

    /**
     * Binds the last price, change, header and value views of the info block; refreshLabel later
     * fills the headers.
     */
    private void bindInfoViews(View baseView) {
        this.priceUpIcon = (ImageView) baseView.findViewById(R.id.imageViewPriceUp);
        this.priceDownIcon = (ImageView) baseView.findViewById(R.id.imageViewPriceDown);
        this.lastPriceText = (TextView) baseView.findViewById(R.id.textViewLastPrice);
        this.priceChangeAbsText = (TextView) baseView.findViewById(R.id.textViewPriceChangeAbs);
        this.priceChangePercentText = (TextView) baseView.findViewById(R.id.textViewPriceChangePercent);

        statusHeaderText = (TextView) baseView.findViewById(R.id.textViewStatusHeader);
        openHeader = (TextView) baseView.findViewById(R.id.textViewOpenHeader);
        highHeader = (TextView) baseView.findViewById(R.id.textViewHighHeader);
        lowHeader = (TextView) baseView.findViewById(R.id.textViewLowHeader);
        prevCloseHeader = (TextView) baseView.findViewById(R.id.textViewPrevCloseHeader);
        volHeader = (TextView) baseView.findViewById(R.id.textViewVolHeader);
        turnoverHeader = (TextView) baseView.findViewById(R.id.textViewTurnoverHeader);
        lotHeader = (TextView) baseView.findViewById(R.id.textViewLotHeader);
        spreadHeader = (TextView) baseView.findViewById(R.id.textViewSpreadHeader);

        statusVal = (TextView) baseView.findViewById(R.id.textViewStatusVal);
        openVal = (TextView) baseView.findViewById(R.id.textViewOpenVal);
        highVal = (TextView) baseView.findViewById(R.id.textViewHighVal);
        lowVal = (TextView) baseView.findViewById(R.id.textViewLowVal);
        prevCloseVal = (TextView) baseView.findViewById(R.id.textViewPrevCloseVal);
        volVal = (TextView) baseView.findViewById(R.id.textViewVolVal);
        turnoverVal = (TextView) baseView.findViewById(R.id.textViewTurnoverVal);
        lotVal = (TextView) baseView.findViewById(R.id.textViewLotVal);
        spreadVal = (TextView) baseView.findViewById(R.id.textViewSpreadVal);
    }

    /**
     * The related list view may be absent here while its stub is uninflated; inflateRelatedList
     * sets it again after inflation.
     */
    private void bindMenuDataViews(View baseView)
    {
        this.tickerContainer = baseView.findViewById(R.id.tickerContainer);
        this.brokersContainer = baseView.findViewById(R.id.brokersContainer);
        this.relatedContainer = baseView.findViewById(R.id.relatedContainer);

        this.tickerListView = (ListView) baseView.findViewById(R.id.tickerListView);
        this.relatedListView = (ListView) baseView.findViewById(R.id.relatedProductListView);
    }

    private void inflateRelatedList() {
        ViewStub stub = (ViewStub) relatedContainer.findViewById(R.id.relatedViewStub);

        View baseView = stub.inflate();

        // Related list
        this.relatedListView = (ListView) baseView.findViewById(R.id.relatedProductListView);

        // The adapter is built on relatedItems, which updateRelatedList fills in place.
        this.relatedAdapter = new BrokerQueueAdapter(getActivity(), this.relatedItems);

        this.relatedListView.setAdapter(this.relatedAdapter);
    }

    /**
     * Normalizes the entered product code and loads it
     */
    private void submitProductCode() {
        // The typed code is normalised and written back to the input, so the field shows the code
        // actually requested; both refresh flags are true for a code the user submits.
        String productCode = StockCodeUtils.normalizeStockCode(
            this.productCodeInput.getText().toString()
        );

        this.productCodeInput.setText(productCode);

        this.productCodeInput.clearFocus();

        this.loadProduct(productCode, true, true);
    }

    /**
     * Stores a broker name for a single broker code or a "first/last digit" code range
     */
    private void storeBrokerLabel(String brokerCode, String brokerName) {
        // Codes are split on '/': "1234" maps only 1234, while "1230/5" maps a range. Inputs with
        // more than two parts are ignored, and a part that is not a number throws
        // NumberFormatException up to parseBrokerFile.
        String[] brokerCodes = org.apache.commons.lang3.StringUtils.split(brokerCode, '/');

        if (brokerCodes.length == 1) {
            short broker = Short.valueOf(org.apache.commons.lang3.StringUtils.trim(brokerCodes[0]));

            apiApplication.getTradingSession().getBrokerNames().put(broker, brokerName);
        } else if (brokerCodes.length == 2) {
            short endBroker = Short.valueOf(org.apache.commons.lang3.StringUtils.trim(brokerCodes[1]));
            short startBroker = Short.valueOf(org.apache.commons.lang3.StringUtils.trim(brokerCodes[0]));
            // The second part is a last digit: startBroker / 10 * 10 drops the start's last digit,
            // so 1230/5 gives 1230 + 5 = 1235 and the loop stores codes 1230 to 1235. For 1237/2,
            // lastBroker is 1232, below the start, and nothing is stored.
            int lastBroker = startBroker / 10 * 10 + endBroker;

            for (short broker = startBroker; broker <= lastBroker; broker++) {
                apiApplication.getTradingSession().getBrokerNames().put(broker, brokerName);
            }
        }
    }

    /**
     * Parse broker file, store to hashmap
     */
    private void parseBrokerFile(String content) {
        // Each line is fixed-width: characters 0 to 7 and 8 to 15 hold two code fields, and the
        // rest is the name shared by both.
        try {
            // Splitting on '\n' leaves any '\r' at the end of the name; StringUtils.trim strips
            // it, since it removes control characters as well as spaces.
            String[] lines = org.apache.commons.lang3.StringUtils.split(content, '\n');

            if (ArrayUtils.isEmpty(lines)) {
                return;
            }

            for (String line : lines) {
                // A line shorter than 16 characters throws StringIndexOutOfBoundsException, and
                // the single catch around the loop then ends parsing, so lines after it are not
                // stored.
                String brokerCode1 = line.substring(0, 8);
                brokerCode1 = org.apache.commons.lang3.StringUtils.trim(brokerCode1);

                String brokerCode2 = line.substring(8, 16);
                brokerCode2 = org.apache.commons.lang3.StringUtils.trim(brokerCode2);

                String brokerName = line.substring(16, line.length());
                brokerName = org.apache.commons.lang3.StringUtils.trim(brokerName);

                // Empty code fields are skipped, so a line may give its name to one code field,
                // both, or neither.
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(brokerCode1)) {
                    storeBrokerLabel(brokerCode1, brokerName);
                }

                if (org.apache.commons.lang3.StringUtils.isNotEmpty(brokerCode2)) {
                    storeBrokerLabel(brokerCode2, brokerName);
                }
            }
        } catch (Exception e) {
            SPLog.e(LOG_TAG, "Exception: ", e);
        }
    }

    /**
     * Passes the price held in the view's tag, with the product code, to the order helper
     */
    private void copyTagToClipboard(View view) {
        // Reached from a single tap on the best bid and ask labels or a depth quantity view, whose
        // tags updateProductDisplay sets to formatted prices; views without a non-empty String tag
        // are ignored.
        if (view == null) {
            return;
        }

        if (view instanceof TextView == false) {
            return;
        }

        Object tag = view.getTag();

        if (tag == null) {
            return;
        }

        if (tag instanceof String == false) {
            return;
        }

        String selectedText = (String) view.getTag();

        if (org.apache.commons.lang3.StringUtils.isEmpty(selectedText)) {
            return;
        }

        // The order screen receives the tapped price as "OrderPrice" and the current product code
        // as "ProductCode".
        Map map = new HashMap();
        map.put("OrderPrice", selectedText);
        map.put("ProductCode", this.productCode);

        UiHelper.openAddOrderWithExtras(this.getSpActivity(), map);
    }

    /**
     * Fill the broker queue using the cached product
     */
    private void refreshBrokerQueue() {
        // Reads the cached product for productCode; if there is none the queue is emptied instead.
        ProductCache prodCache = this.apiProxyWrapper.getCacheHolder().getProductCache();

        TProduct product = prodCache.getProduct(this.productCode, false);

        if (product == null) {
            clearBrokerQueue();
            return;
        }

        // Update broker queue
        updateBrokerQueue(product.BidBroker, product.AskBroker);
    }

    /**
     * Update broker queue
     */
    private void updateBrokerQueue(short[] bidBroker, short[] askBroker) {
        // Not yet created
        if (this.brokerBidViews[0] == null) {
            return;
        }

        // Tab is not selected anymore
        if (this.apiApplication.getTradingSession().getChartType() != QuoteTab.BROKER) {
            return;
        }

        // Non-null arrays must hold at least 40 entries; a null array counts as all zeros, which
        // blanks that side.
        for (int i = 0; i < 40; i++) {
            short bid = 0;

            if (bidBroker != null) {
                bid = bidBroker[i];
            }

            // A negative bid code keeps its sign in text and tag but gets the dark bid colour;
            // BrokerQueueClickListener ignores it on tap since it acts only on codes above zero.
            if (bid < 0) {
                this.brokerBidViews[i].setBackgroundColor(UiHelper.getColorFromResource(
                        this.getActivity(),
                        R.color.teletextDarkBid
                ));
            } else {
                this.brokerBidViews[i].setBackgroundColor(UiHelper.getColorFromResource(
                        this.getActivity(),
                        R.color.teletextBid
                ));
            }

            // An emptied cell has its tag cleared, so it no longer reacts to taps or self-broker
            // highlighting.
            if (bid != 0) {
                // The tag carries the code for highlightSelfBroker and the click listener.
                this.brokerBidViews[i].setText(String.valueOf(bid));

                // Attach tag
                this.brokerBidViews[i].setTag(Short.valueOf(bid));
            } else {
                this.brokerBidViews[i].setText("");
                this.brokerBidViews[i].setTag(null);
            }

            // Highlight self broker
            highlightSelfBroker(this.brokerBidViews[i]);

            // Highlight broker code
            if (this.apiApplication.getTradingSession().getHighlightedBrokers().containsKey(bid)) {
                // On the bid side this colour is applied after the self-broker colour and wins; on
                // the ask side the order is reversed and the self-broker colour wins. A
                // highlighted code also updates brokerNameText through showBrokerLabel.
                this.brokerBidViews[i].setBackgroundColor(UiHelper.getColorFromResource(
                        this.getActivity(),
                        R.color.teletextHighlight
                ));

                showBrokerLabel(bid);
            }

            // Ask cells go through the same steps, with a different treatment of negative codes.
            short ask = 0;

            if (askBroker != null) {
                ask = askBroker[i];
            }

            if (ask < 0) {
                // A negative ask code is shown as its absolute value with a "+" prefix, so -1234
                // reads "+1234" on the dark ask colour, and the highlight lookup below uses that
                // absolute value.
                ask = (short)(ask * -1);

                this.brokerAskViews[i].setBackgroundColor(UiHelper.getColorFromResource(
                        this.getActivity(),
                        R.color.teletextDarkAsk
                ));

                this.brokerAskViews[i].setText("+" + String.valueOf(ask));
            } else {
                if (ask != 0) {
                    this.brokerAskViews[i].setText(String.valueOf(ask));

                    // Attach tag
                    this.brokerAskViews[i].setTag(Short.valueOf(ask));
                } else {
                    this.brokerAskViews[i].setText("");
                    this.brokerAskViews[i].setTag(null);
                }

                this.brokerAskViews[i].setBackgroundColor(UiHelper.getColorFromResource(
                    this.getActivity(),
                    R.color.teletextAsk
                ));
            }

            // Highlight broker code
            if (this.apiApplication.getTradingSession().getHighlightedBrokers().containsKey(ask)) {
                this.brokerAskViews[i].setBackgroundColor(UiHelper.getColorFromResource(
                    this.getActivity(),
                    R.color.teletextHighlight
                ));

                showBrokerLabel(ask);
            }

            // Highlight self broker
            highlightSelfBroker(this.brokerAskViews[i]);
        }
    }

    /**
     * With no cached product the list is emptied here, since updateRelatedList is not reached.
     */
    private void refreshRelatedList() {
        ProductCache prodCache = this.apiProxyWrapper.getCacheHolder().getProductCache();

        TProduct product = prodCache.getProduct(this.productCode, false);

        if (product == null) {
            this.relatedItems.clear();
            this.relatedAdapter.notifyDataSetChanged();

            return;
        }

        updateRelatedList(product);
    }

    /**
     * Also called on each product update from updateProductDisplay, where it returns unless the
     * related tab is selected and its adapter exists.
     */
    private void updateRelatedList(TProduct product) {
        // Tab is not selected anymore
        if (this.apiApplication.getTradingSession().getChartType() != QuoteTab.RELATED) {
            return;
        }

        if (this.relatedItems == null) {
            return;
        }

        if (this.relatedAdapter == null) {
            return;
        }

        // A product without a linked code list gives an empty list; an empty linked list gives one
        // message row instead.
        if (product == null || product.LinkedCodeList == null) {
            this.relatedItems.clear();
        } else {
            this.relatedItems.clear();

            List newItem = new ArrayList();

            // Codes go four to a row. With six codes, index 3 (3 % 4 == 3) closes the first row of
            // four, and indexes 4 and 5 remain in newItem for the shorter last row added below.
            if (product.LinkedCodeList.size() > 0) {
                for (int i = 0; i < product.LinkedCodeList.size(); i++) {
                    newItem.add(product.LinkedCodeList.get(i));

                    if (i != 0 && i % 4 == 3) {
                        this.relatedItems.add(buildRelatedItem(newItem, false));
                        // newItem is reused once buildRelatedItem has copied its entries into the
                        // row's columns.
                        newItem.clear();
                    }
                }

                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(newItem)) {
                    this.relatedItems.add(buildRelatedItem(newItem, false));
                }
            } else {
                // The message row is built with suppressTags true, marking it as holding text
                // rather than product codes.
                newItem.add(Strings.get(this.languageId, TradingKey.NO_RELATED_PRODUCT));
                this.relatedItems.add(buildRelatedItem(newItem, true));
            }
        }

        this.relatedAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the ticker from the cached product's last ten trades; without a cached product it
     * only empties the list.
     */
    private void refreshTicker() {
        ProductCache prodCache = this.apiProxyWrapper.getCacheHolder().getProductCache();

        TProduct product = prodCache.getProduct(this.productCode, false);

        if (product == null) {
            this.tickerItems.clear();
            this.tickerAdapter.notifyDataSetChanged();

            return;
        }

        // Each non-empty source array must hold at least ten entries; a null or empty array leaves
        // that column blank in every row.
        String[] times = new String[10];
        String[] qtys = new String[10];
        String[] prices = new String[10];

        for (int i = 0; i < 10; i++) {
            long srvSec;

            // A zero time means no trade at that slot and shows blank. Times are seconds,
            // multiplied by 1000 for DateFormatUtils, which formats in the default time zone.
            if (ArrayUtils.isNotEmpty(product.LastTime) && product.LastTime[i] != 0) {
                srvSec = product.LastTime[i];
                times[i] = DateFormatUtils.format(srvSec * 1000, "HH:mm");
            } else {
                times[i] = "";
            }

            if (ArrayUtils.isNotEmpty(product.Last)) {
                prices[i] = CommonUtilsWrapper.formatBidAskPriceFromDouble(
                        product.Last[i],
                        product.DecInPrice,
                        product.TickSize
                );
            } else {
                prices[i] = "";
            }

            if (ArrayUtils.isNotEmpty(product.LastQty)) {
                // Uses decimalPlaces and exchangeRate as last set by updateProductDisplay.
                qtys[i] = PriceFormatter.formatAmount(product.LastQty[i], decimalPlaces, exchangeRate, true);
            } else {
                qtys[i] = "";
            }
        }

        updateTicker(times, qtys, prices);
    }

    /**
     * Update ticker with the last ten trades
     */
    private void updateTicker(String[] times, String[] qtys, String[] prices) {
        // Tab is not selected anymore
        if (this.apiApplication.getTradingSession().getChartType() != QuoteTab.TICKER) {
            return;
        }

        // Whenever the ticker tab is selected ten rows are built, blank ones included.
        this.tickerItems.clear();

        for (int i = 0; i < 10; i++) {
            TitleValueItem titleValueItem = new TitleValueItem();

            // Row 0 holds the latest trade, shown with a bold value.
            if (i == 0) {
                titleValueItem.setValueStyle(Typeface.BOLD);
                titleValueItem.setTextSize(18);
            }

            titleValueItem.setTitle(times[i]);
            // Quantity and price share the value column, separated by a fixed run of spaces and
            // right-aligned.
            titleValueItem.setValue(qtys[i] + "         " + prices[i]);

            titleValueItem.setGravity(Gravity.RIGHT);
            titleValueItem.setTextSize(16);

            titleValueItem.setTitleMargin(15);
            titleValueItem.setValueMargin(25);

            this.tickerItems.add(titleValueItem);
        }

        this.tickerAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the code under the key from UiHelper.getProductCodeKey; refreshView reads the same
     * key on resume.
     */
    private void saveLastProductCode(String productCode) {
        String productCodeKey = UiHelper.getProductCodeKey(this.apiProxyWrapper);

        apiApplication.getSettings().putString(productCodeKey, productCode);
    }

    /**
     * Shows the name of the given broker code
     */
    private void showBrokerLabel(short broker) {
        // Broker names are shown only while enabled
        if (!tickerMode) {
            // While tickerMode is false the label is cleared instead, which removes a deselected
            // broker's name.
            this.brokerNameText.setText("");
            return;
        }

        String brokerString = org.apache.commons.lang3.StringUtils.defaultString(
            apiApplication.getTradingSession().getBrokerNames().get(broker),
            ""
        );

        // Example: broker 1234 with no stored name shows "1234: ".
        this.brokerNameText.setText(broker + ": " + brokerString);
    }

    /**
     * Query cached product
     */
    private void refreshPriceDetail() {
        // Passes the cached entry for productCode, possibly null, which updateDetailText ignores.
        ProductCache prodCache = this.apiProxyWrapper.getCacheHolder().getProductCache();

        TProduct product = prodCache.getProduct(this.productCode, false);

        updateDetailText(product);
    }

    /**
     * Builds a one-line detail for warrants, stocks and bonds; other product types give an empty
     * string. The text goes to brokerNameText only while tickerMode is false, so it does not
     * replace a broker name being shown.
     */
    private void updateDetailText(TProduct product) {
        if (product == null) {
            return;
        }

        ProductType productType = ProductType.fromCode(product.ProdType);

        StringBuilder sb = new StringBuilder();

        long endLong = 0;
        float endFloat = 0;

        switch(productType) {
            // Warrants show expiry date, strike, the localised call/put label and conversion
            // ratio, each followed by two spaces except the last, with every field shown even when
            // zero.
            case PT_WARRANT:
            case PT_BSKWRNT:
                endLong = product.ExpiryDate;
                sb.append(CommonUtilsWrapper.formatTimestampAsDate(endLong));
                sb.append(" ");
                sb.append(" ");

                sb.append(CommonUtilsWrapper.formatPrice(product.Strike, product.DecInPrice));
                sb.append(" ");
                sb.append(" ");

                sb.append(Strings.getLabel(
                    LabelCategory.PRICE,
                    languageId,
                    product.CallPut
                ));

                sb.append(" ");
                sb.append(" ");

                sb.append(product.ConvRatio);

                break;
            // Stock fields are appended only when non-zero; a stock with no ex-date and no bonus
            // shows just the dividend and the P/E ratio.
            case PT_STOCK:
                endLong = product.ExDate;
                if (endLong != 0) {
                    sb.append(CommonUtilsWrapper.formatTimestampAsDate(endLong));
                    sb.append(" ");
                    sb.append(" ");
                }

                endFloat = product.Dividend;
                if (endFloat != 0) {
                    sb.append(CommonUtilsWrapper.formatDecimal(endFloat, 3));
                    sb.append(" ");
                    sb.append(" ");
                }

                endFloat = product.BonusRatio;
                if (endFloat != 0) {
                    sb.append(CommonUtilsWrapper.formatDecimal(endFloat, 3));
                    sb.append(" ");
                    sb.append(" ");
                }

                endFloat = product.PERatio;
                if (endFloat != 0) {
                    sb.append(CommonUtilsWrapper.formatDecimal(endFloat, 3));
                }

                break;
            // Bonds follow the stock pattern with expiry date, coupon rate, face value and yield.
            case PT_BOND:
                endLong = product.ExpiryDate;
                if (endLong != 0) {
                    sb.append(CommonUtilsWrapper.formatTimestampAsDate(endLong));
                    sb.append(" ");
                    sb.append(" ");
                }

                endFloat = product.CouponRate;
                if (endFloat != 0) {
                    sb.append(CommonUtilsWrapper.formatDecimal(endFloat, 3));
                    sb.append(" ");
                    sb.append(" ");
                }

                endFloat = product.FaceValue;
                if (endFloat != 0) {
                    sb.append(CommonUtilsWrapper.formatDecimal(endFloat, 3));
                    sb.append(" ");
                    sb.append(" ");
                }

                endFloat = product.Yield;
                if (endFloat != 0) {
                    sb.append(CommonUtilsWrapper.formatDecimal(endFloat, 3));
                }

                break;
            default:
                break;
        }

        // Product details are shown only while broker names are not
        if (!tickerMode) {
            brokerNameText.setText(sb.toString());
        }
    }

    public void addListener(ChartCallbacks chartCallbacks) {
        // Ignore duplicates
        if (listeners.contains(chartCallbacks)) {
            return;
        }

        listeners.add(chartCallbacks);
    }

    /**
     * Shows the given product and subscribes to its prices
     */
    public void loadProduct (
        final String productCode,
        boolean forceUiRefreshAll,
        boolean refreshDetail) {

        // The input shows the requested code, the back button is hidden and the display is blanked
        // before anything else, so an empty code leaves a cleared screen.
        this.productCodeInput.setText(productCode);

        this.setBackContainerVisible(false);
        this.clearDisplay();

        if (org.apache.commons.lang3.StringUtils.isEmpty(productCode)) {
            return;
        }

        // Change bookmark icon
        int currentViewingAccountId = apiApplication.getTradingSession().getCurrentPage();

        // The bookmark icon shows bookmark_add when the code is in the current page's watch list
        // and bookmark_remove when not, the same mapping BookmarkClickListener uses.
        boolean bookmarked = apiApplication.getWatchListRepository().contains(
            currentViewingAccountId,
            productCode
        );

        if (bookmarked) {
            this.bookmarkIcon.setImageResource(R.drawable.bookmark_add);
        } else {
            this.bookmarkIcon.setImageResource(R.drawable.bookmark_remove);
        }

        // The saved tab decides which listener views are redrawn for the product.
        QuoteTab tab = this.apiApplication.getTradingSession().getChartType();

        // No need to unregister existing callback
        if (productCode.equals(this.productCode)) {
            // Same product: nothing is unsubscribed, the data is requested again, and only the
            // chart tab is re-shown.
            this.requestProduct(productCode, forceUiRefreshAll, refreshDetail);

            // Pre fill product information
            TProduct product = this.apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode);
            this.updateProductDisplay(product, true);

            if (tab == QuoteTab.CHART) {
                for (ChartCallbacks callbacks : this.listeners) {
                    callbacks.showChart(productCode);
                }
            }

            return;
        }

        // A different product: the old code is unsubscribed here because requestProduct, called
        // next, replaces this.productCode.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(this.productCode)) {
            this.apiProxyWrapper.unsubscribeMarketPrice(
                this.productCode,
                this.apiCallback
            );
        }

        // requestProduct runs before updateProductDisplay because adjustTickerHeight, called from
        // it, looks up productCode.
        this.requestProduct(productCode, forceUiRefreshAll, refreshDetail);

        // Pre fill product information
        final TProduct product = this.apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode);
        // The cache may not hold the product yet; updateProductDisplay returns on null.
        this.updateProductDisplay(product, true);

        for (ChartCallbacks callbacks : this.listeners) {
            switch(tab) {
                case CHART:
                    callbacks.showChart(productCode);
                    break;
                case INFO:
                    callbacks.showInfo(productCode);
                    break;
                default:
                    break;
            }
        }

        // Asynchronously save last product code
        Handler handler = this.getHandler();
        // Posted to getHandler(), so the code is saved after loadProduct returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                saveLastProductCode(productCode);
            }
        });
    }

    public String getProductCode() {
        return this.productCode;
    }

    @Override
    public void onListUpdated(int item, List productCodes) {
    }

    @Override
    public void onTextUpdated(int item, String value) {
    }

    /**
     * Goes back to the product stored by ProductTagClickListener and then clears it, so each
     * stored code is used once.
     */
    public void reloadPendingProduct() {
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(apiApplication.getTradingSession().getPendingProductCode())) {
            loadProduct(apiApplication.getTradingSession().getPendingProductCode(), false, false);
            apiApplication.getTradingSession().setPendingProductCode(null);
        }
    }

    /**
     * Puts the code in the input and sends it through the same normalise-and-load path as typed
     * input.
     */
    @Override
    public void onCodeSubmitted(String code) {
        productCodeInput.setText(code);
        submitProductCode();
    }

    /**
     * Shows prices, depth, ticker, broker queue and related products of the product
     */
    public void updateProductDisplay(final TProduct product, boolean forceRefresh) {
        // Formats all values on the calling thread and posts the view changes to getHandler().
        if (product == null) {
            return;
        }

        // Listeners hear about forced updates before the throttle check, so they are told even
        // when the views are not redrawn.
        if (forceRefresh) {
            this.adjustTickerHeight();

            for (ChartCallbacks callbacks : this.listeners) {
                callbacks.onProductUpdated(product);
            }
        }

        // getRefreshUIThrottle decides, from 100 and forceRefresh, whether this update may redraw;
        // when it refuses, this update changes no views.
        if (!getRefreshUIThrottle().canRun(100L, forceRefresh)) {
            return;
        }

        // Stored in fields so refreshTicker formats quantities the same way.
        this.exchangeRate = this.apiProxyWrapper.getQtyDisplayFactorByInstrument(product.InstCode);
        this.decimalPlaces = PriceFormatter.getLotSize(product);

        final String high = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.High, product.DecInPrice, product.TickSize);
        final String low = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Low, product.DecInPrice, product.TickSize);
        final String open = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Open, product.DecInPrice, product.TickSize);
        final String prevClose = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Close, product.DecInPrice, product.TickSize);
        final String volume = PriceFormatter.formatAmount(product.TurnoverVol, decimalPlaces, this.exchangeRate, true);
        final String turnover = PriceFormatter.formatAmount(product.TurnoverAmount, decimalPlaces, this.exchangeRate, true);

        // Raw values kept for colouring high, low and open against the previous close inside the
        // Runnable.
        final double highPrice = product.High;
        final double lowPrice = product.Low;
        final double openPrice = product.Open;

        final String[] bidQtys = new String[10];
        final String[] bidPrices = new String[10];
        final String[] bidTickets = new String[10];
        final String[] askTickets = new String[10];
        final String[] askQtys = new String[10];
        final String[] askPrices = new String[10];
        final String[] lastPrices = new String[10];
        final String[] lastQtys = new String[10];
        final String[] times = new String[10];

        // Totals of the ten bid and ask quantities size the bid/ask bar; a side with an empty
        // quantity array adds nothing.
        int totalBidQty = 0;
        int totalAskQty = 0;

        // Each non-empty depth or trade array must hold at least ten entries. An empty Bid or Ask
        // array leaves that price null, so the depth view's tag is null and its taps are ignored.
        for (int i = 0; i < 10; i++) {
            if (ArrayUtils.isNotEmpty(product.Bid)) {
                bidPrices[i] = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Bid[i], product.DecInPrice, product.TickSize);
            }

            if (ArrayUtils.isNotEmpty(product.Ask)) {
                askPrices[i] = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Ask[i], product.DecInPrice, product.TickSize);
            }

            if (ArrayUtils.isNotEmpty(product.BidQty)) {
                int qty = product.BidQty[i];
                totalBidQty += qty;
                bidQtys[i] = PriceFormatter.formatAmount(qty, decimalPlaces, this.exchangeRate, true);
            } else {
                bidQtys[i] = "";
            }

            if (ArrayUtils.isNotEmpty(product.BidTicket)) {
                bidTickets[i] = PriceFormatter.formatAmount(product.BidTicket[i], decimalPlaces, this.exchangeRate, false);
            } else {
                bidTickets[i] = "";
            }

            if (ArrayUtils.isNotEmpty(product.AskTicket)) {
                askTickets[i] = PriceFormatter.formatAmount(product.AskTicket[i], decimalPlaces, this.exchangeRate, false);
            } else {
                askTickets[i] = "";
            }

            if (ArrayUtils.isNotEmpty(product.AskQty)) {
                int qty = product.AskQty[i];
                totalAskQty += qty;
                askQtys[i] = PriceFormatter.formatAmount(qty, decimalPlaces, this.exchangeRate, true);
            } else {
                askQtys[i] = "";
            }

            long srvSec;

            // LastTime[i] is read only when the array is non-empty; zero means no trade and shows
            // blank.
            if (ArrayUtils.isNotEmpty(product.LastTime) && (srvSec = product.LastTime[i]) != 0) {
                times[i] = DateFormatUtils.format(srvSec * 1000, "HH:mm");
            } else {
                times[i] = "";
            }

            if (ArrayUtils.isNotEmpty(product.Last)) {
                lastPrices[i] = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Last[i], product.DecInPrice, product.TickSize);
            } else {
                lastPrices[i] = "";
            }

            if (ArrayUtils.isNotEmpty(product.LastQty)) {
                lastQtys[i] = PriceFormatter.formatAmount(product.LastQty[i], decimalPlaces, this.exchangeRate, true);
            } else {
                lastQtys[i] = "";
            }
        }

        // getValidBid and getValidAsk give the best prices for the best bid and ask labels and for
        // the spread.
        double bestBid = PriceFormatter.getValidBid(product);
        double bestAsk = PriceFormatter.getValidAsk(product);

        final String bestBidText = CommonUtilsWrapper.formatBidAskPriceFromDouble(bestBid, product.DecInPrice, product.TickSize);
        final String bestAskText = CommonUtilsWrapper.formatBidAskPriceFromDouble(bestAsk, product.DecInPrice, product.TickSize);

        final double close = product.Close;
        double lastPrice = PriceFormatter.getLastPrice(this.apiProxyWrapper, product);

        StringBuilder changeAbs = new StringBuilder();
        StringBuilder changePercent = new StringBuilder();

        // calcPriceChange writes the change texts into the two builders and returns numbers;
        // element 0, the signed change, picks the colours below.
        double[] change = PriceFormatter.calcPriceChange(
            changeAbs,
            changePercent,
            lastPrice,
            close,
            product.DecInPrice,
            product.TickSize
        );

        final String changeAbsText = changeAbs.toString();
        final String changePercentText = changePercent.toString();

        final String lastPriceValue = CommonUtilsWrapper.formatBidAskPriceFromDouble(
            PriceFormatter.getLastPrice(this.apiProxyWrapper, product),
            product.DecInPrice,
            product.TickSize
        );

        final double priceChange = change[0];

        // The spread text is getTickSizeFor at the best bid with direction -1 and at the best ask
        // with direction 1, joined by " / ".
        double askSpread = this.apiProxyWrapper.getTradeContext().getTickSizeFor(product.ProdCode, bestAsk, 1);
        final String spread = this.apiProxyWrapper.getTradeContext().getTickSizeFor(product.ProdCode, bestBid, -1) + " / " + askSpread;

        final String tradeState = Strings.getLabel(LabelCategory.PRICE, languageId, product.TradeStateNo);

        // Bid/ask bar proportions
        float totalQty = totalBidQty + totalAskQty;
        StringBuilder bidPercent = new StringBuilder();
        StringBuilder askPercent = new StringBuilder();
        float bidWeight = 0.0F;
        float askWeight = 0.0F;

        // Example: bid total 300 and ask total 100 give totalQty 400, bidRatio 300 / 400 × 100 =
        // 75 and askRatio 25, so the bars take weights 0.75 and 0.25 and read "75%" and "25%". The
        // int is divided by a float, so the ratio is not truncated. A zero total or a suspended
        // product leaves both weights 0 and both texts empty.
        if (totalQty != 0.0F && !product.Suspend) {
            float bidRatio = totalBidQty / totalQty * 100.0F;
            float askRatio = 100.0F - bidRatio;
            bidWeight = bidRatio / 100.0F;

            bidPercent.append(CommonUtilsWrapper.formatDecimal(bidRatio, 0));
            bidPercent.append("%");
            askPercent.append(CommonUtilsWrapper.formatDecimal(askRatio, 0));
            askPercent.append("%");

            askWeight = askRatio / 100.0F;
        }

        // These finals are captured by the Runnable, fixing the values of this update.
        final String bidPercentText = bidPercent.toString();
        final String askPercentText = askPercent.toString();
        final String priceSource = product.PriceSourceDesc;
        final String lastUpdate = PriceFormatter.getLastUpdateText(product, languageId);
        final TQuoteUser quoteUser = this.apiProxyWrapper.getTradeContext().getMarketSnapPriceQuote(product.ProdCode);
        final String delayDesc = product.DelayPriceDesc;
        final boolean delayed = product.IsDelay > 0;

        // Copy broker queues for the UI thread
        final short[] bidBrokers = new short[40];

        // Copies the first 40 codes of each queue into fresh arrays for the Runnable; a null queue
        // gives all zeros, which updateBrokerQueue shows as empty cells, and non-null source
        // arrays must hold at least 40 entries.
        for (int i = 0; product.BidBroker != null && i < 40; i++) {
            bidBrokers[i] = product.BidBroker[i];
        }

        final short[] askBrokers = new short[40];

        for (int i = 0; product.AskBroker != null && i < 40; i++) {
            askBrokers[i] = product.AskBroker[i];
        }

        final int bidBarColor = UiHelper.getColorFromResource(getActivity(), R.color.teletextBarBid);
        final int askBarColor = UiHelper.getColorFromResource(getActivity(), R.color.teletextBarAsk);
        final String productName = product.ProdName;
        final float bidBarWeight = bidWeight;
        final float askBarWeight = askWeight;

        // View changes run in a Runnable posted to getHandler(), so views are touched on that
        // handler's thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                statusVal.setText(Strings.get(languageId, TradingKey.OPEN));

                // A tradable product's bars follow the computed weights; a suspended one goes
                // through applySuspendState.
                if (!product.Suspend) {
                    bidBarText.setText(bidPercentText);
                    askBarText.setText(askPercentText);
                    bidBarText.setTextColor(Color.WHITE);
                    askBarText.setTextColor(Color.WHITE);
                    bidBarContainer.setBackgroundColor(bidBarColor);
                    askBarContainer.setBackgroundColor(askBarColor);

                    ((LinearLayout.LayoutParams) bidBarContainer.getLayoutParams()).weight = bidBarWeight;
                    ((LinearLayout.LayoutParams) askBarContainer.getLayoutParams()).weight = askBarWeight;

                    bidBarContainer.requestLayout();
                    askBarContainer.requestLayout();
                } else {
                    applySuspendState(product);
                }

                productNameText.setText(productName);
                statusVal.setText(tradeState);
                highVal.setText(high);
                lowVal.setText(low);
                openVal.setText(open);
                prevCloseVal.setText(prevClose);
                volVal.setText(volume);
                turnoverVal.setText(turnover);
                spreadVal.setText(spread);
                bestBidPriceText.setText(bestBidText);
                bestAskPriceText.setText(bestAskText);
                // The tags hold the formatted best prices that copyTagToClipboard passes to the
                // order screen on a tap.
                bestBidPriceText.setTag(bestBidText);
                bestAskPriceText.setTag(bestAskText);
                lotVal.setText(String.valueOf(decimalPlaces));
                lastPriceText.setText(lastPriceValue);
                priceChangeAbsText.setText(changeAbsText);
                priceChangePercentText.setText(changePercentText);

                // Each quantity view's tag is its level's price, so tapping a depth level passes
                // that price on; ticket counts are wrapped in parentheses.
                for (int i = 0; i < 10; i++) {
                    bidQtyViews[i].setText(bidQtys[i]);
                    bidQtyViews[i].setTag(bidPrices[i]);
                    bidTicketViews[i].setText("(" + bidTickets[i] + ")");
                    askTicketViews[i].setText("(" + askTickets[i] + ")");
                    askQtyViews[i].setText(askQtys[i]);
                    askQtyViews[i].setTag(askPrices[i]);
                }

                // A rise uses getPriceChangeColor with the up arrow, a fall
                // getPriceChangeColorDefault with the down arrow, and no change uses black with
                // neither arrow.
                if (priceChange > 0) {
                    priceUpIcon.setVisibility(View.VISIBLE);
                    priceDownIcon.setVisibility(View.GONE);
                    lastPriceText.setTextColor(apiApplication.getPriceChangeColor());
                    priceChangeAbsText.setTextColor(apiApplication.getPriceChangeColor());
                    priceChangePercentText.setTextColor(apiApplication.getPriceChangeColor());
                } else if (priceChange < 0) {
                    priceUpIcon.setVisibility(View.GONE);
                    priceDownIcon.setVisibility(View.VISIBLE);
                    lastPriceText.setTextColor(apiApplication.getPriceChangeColorDefault());
                    priceChangeAbsText.setTextColor(apiApplication.getPriceChangeColorDefault());
                    priceChangePercentText.setTextColor(apiApplication.getPriceChangeColorDefault());
                } else {
                    priceUpIcon.setVisibility(View.GONE);
                    priceDownIcon.setVisibility(View.GONE);
                    lastPriceText.setTextColor(Color.BLACK);
                    priceChangeAbsText.setTextColor(Color.BLACK);
                    priceChangePercentText.setTextColor(Color.BLACK);
                }

                // High, low and open are each coloured by PriceFormatter.setPriceColor against the
                // previous close.
                PriceFormatter.setPriceColor(apiApplication, highPrice, close, highVal);
                PriceFormatter.setPriceColor(apiApplication, lowPrice, close, lowVal);
                PriceFormatter.setPriceColor(apiApplication, openPrice, close, openVal);

                priceSourceText.setText(priceSource);

                if (delayed) {
                    delayDescText.setText(delayDesc);
                } else {
                    delayDescText.setText("");
                }

                // The quota row and snapshot button show only for snapshot-price users; a negative
                // remaining quota is shown as 0, so -3 reads as the quota label followed by ": 0".
                if (quoteUser != null && quoteUser.IsSnapPriceUser) {
                    StringBuilder quota = new StringBuilder();
                    quota.append(Strings.get(languageId, TradingKey.QUOTA));
                    quota.append(":");
                    quota.append(" ");

                    int remainingQuota = quoteUser.RemainingQuota;

                    if (remainingQuota >= 0) {
                        quota.append(remainingQuota);
                    } else {
                        quota.append("0");
                    }

                    lastUpdateText.setText(lastUpdate);
                    remainingText.setText(quota.toString());
                    snapshotButtonContainer.setVisibility(View.VISIBLE);
                    quotaContainer.setVisibility(View.VISIBLE);
                } else {
                    quotaContainer.setVisibility(View.GONE);
                    snapshotButtonContainer.setVisibility(View.GONE);
                }

                // The tab contents are redrawn last; each update method checks the session's tab,
                // so only the selected tab changes, and the detail text is skipped while
                // tickerMode is true.
                updateTicker(times, lastQtys, lastPrices);
                updateBrokerQueue(bidBrokers, askBrokers);
                updateRelatedList(product);
                updateDetailText(product);
            }
        });
    }

    @Override
    public void onQueueUpdated(int indexToUpdate, List items) {
    }

    public void removeListener(ChartCallbacks chartCallbacks) {
        listeners.remove(chartCallbacks);
    }

    /**
     * Stores the normalised code and passes it to refreshMarketData with apiCallback and the two
     * refresh flags.
     */
    public void requestProduct(
        final String productCode,
        boolean forceUiRefreshAll,
        boolean refreshDetail) {

        this.productCode = StockCodeUtils.normalizeStockCode(productCode);

        // "AutoRealtimeSnapshot" defaults to true when never saved and is refreshMarketData's
        // fourth argument.
        boolean autoRequest = apiApplication.getSettings().getBoolean(
            "AutoRealtimeSnapshot",
            true
        );

        this.apiProxyWrapper.refreshMarketData(
            this.productCode,
            this.apiCallback,
            forceUiRefreshAll,
            autoRequest,
            refreshDetail
        );
    }

    @Override
    public void onStatusUpdated(int item, String value) {
    }

    /**
     * Relies on the views bound in onCreateView; it creates the data listener used by loadProduct
     * and onPause, the ticker adapter, and the touch handler for the price views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.apiCallback = new TeletextDataListener(this);
        this.copyClickListener = new CopyClickListener(this.getActivity());
        this.touchListener = new TouchListener();

        this.tickerAdapter = new TitleValueAdapter(
            this.getActivity(),
            this.tickerItems
        );

        this.tickerListView.setAdapter(this.tickerAdapter);

        // Touches on price views go through the gesture detector
        this.bestBidPriceText.setOnTouchListener(this.touchListener);
        this.bestAskPriceText.setOnTouchListener(this.touchListener);

        // All depth quantity views share one TouchListener, so taps and swipes on them go through
        // the gesture detector.
        for (int i = 0; i < this.bidQtyViews.length; i++) {
            this.bidQtyViews[i].setOnTouchListener(this.touchListener);
        }

        for (int i = 0; i < this.askQtyViews.length; i++) {
            this.askQtyViews[i].setOnTouchListener(this.touchListener);
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        // Binds every view present in the layout; the broker queue and related list stay as stubs
        // until their tabs open.
        View teletextView = inflater.inflate(
            R.layout.fragment_teletext,
            container,
            false
        );

        this.productNameText = (TextView) teletextView.findViewById(R.id.textViewProductName);
        this.productCodeInput = (EditText) teletextView.findViewById(
            R.id.editTextProductCode
        );

        this.bookmarkContainer = teletextView.findViewById(R.id.toggleBookmarkButtonContainer);
        this.bookmarkIcon = (ImageView) teletextView.findViewById(R.id.imageViewToggleBookmark);

        this.bookmarkIcon.setOnClickListener(new BookmarkClickListener());

        this.snapshotButtonContainer = teletextView.findViewById(R.id.snapshotButtonContainer);
        this.snapshotIcon = (ImageView) teletextView.findViewById(R.id.imageViewSnapshot);

        this.snapshotIcon.setOnClickListener(new SnapshotClickListener());

        this.searchContainer = teletextView.findViewById(R.id.searchButtonContainer);
        this.searchIcon = (ImageView) teletextView.findViewById(R.id.imageViewSearch);
        // Both the icon and its container open the search screen, each with its own listener
        // instance.
        this.searchIcon.setOnClickListener(new SearchClickListener(this));
        this.searchContainer.setOnClickListener(new SearchClickListener(this));

        this.backIcon = (ImageView) teletextView.findViewById(R.id.imageViewBack);
        this.backContainer = teletextView.findViewById(R.id.backButtonContainer);
        this.backContainer.setOnClickListener(new BackClickListener());

        // The input is tagged with a ScreenConfig for the teletext numeric keyboard; the focus
        // listener below reads the tag to choose the keyboard.
        ScreenConfig productCodeScreenConfig = new ScreenConfig(
            KeyboardType.TELETEXT,
            DataType.NUMERIC,
            FieldKind.PRODUCT_CODE,
            null
        );

        this.productCodeInput.setTag(productCodeScreenConfig);

        // Fed by TouchListener on the price views, it turns their touches into swipes and taps.
        this.gestureDetector = new GestureDetector(getSpActivity(), new GestureListener(
                getSpActivity()));
        this.productCodeInput.setOnKeyListener(new TeletextKeyListener(this));
        // Keys reach the field through TeletextKeyListener and the custom keyboard shown on focus.
        this.productCodeInput.setInputType(InputType.TYPE_NULL);

        this.productCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof EditText == false) {
                    return;
                }

                Object tag = ((EditText)v).getTag();

                if (tag == null) {
                    return;
                }

                if (tag instanceof ScreenConfig == false) {
                    return;
                }

                // Gaining focus empties the field and shows the custom keyboard; losing focus
                // hides both keyboards and submits what was typed.
                if (hasFocus) {
                    ScreenConfig config = (ScreenConfig)tag;
                    productCodeInput.setText("");
                    spActivity.showCustomKeyboard(config);
                } else {
                    spActivity.hideCustomKeyboard();
                    spActivity.hideKeyboard(productCodeInput);
                    submitProductCode();
                }
            }
        });

        // Always clear productCodeInput
        this.productCodeInput.setText("");
        this.productCodeInput.clearFocus();

        this.quotaContainer = (LinearLayout) teletextView.findViewById(
            R.id.snapshotQuotaContainer
        );

        this.quotaContainer.setBackgroundColor(UiHelper.WHITE);

        this.lastUpdateText = (TextView) teletextView.findViewById(
            R.id.textViewLastUpdate
        );

        this.remainingText = (TextView) teletextView.findViewById(R.id.textViewRemaining);

        this.priceSourceContainer = (LinearLayout) teletextView.findViewById(
            R.id.priceSourceContainer
        );

        this.delayDescText = (TextView) teletextView.findViewById(
            R.id.textViewDelayDesc
        );

        this.priceSourceText = (TextView) teletextView.findViewById(
            R.id.textViewPriceSource
        );

        this.disclaimerText = (TextView) teletextView.findViewById(
            R.id.textViewDisclaimer
        );

        // Adds the underline flag to the existing paint flags so the disclaimer reads like a link.
        this.disclaimerText.setPaintFlags(
            this.disclaimerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
        );

        this.disclaimerText.setOnClickListener(new DisclaimerClickListener());

        this.menuDataContainer = teletextView.findViewById(R.id.menuDataContainer);

        bindInfoViews(teletextView.findViewById(R.id.infoView));

        bindBidAskViews(teletextView.findViewById(R.id.bidAskView));

        this.brokerNameText = (TextView) teletextView.findViewById(
            R.id.textViewBrokerName
        );

        this.tickerButton = (FrameLayout) teletextView.findViewById(R.id.tickerButton);
        this.tickerText = (TextView) teletextView.findViewById(R.id.textViewTicker);

        this.brokersButton = (FrameLayout) teletextView.findViewById(R.id.brokersButton);
        this.brokersText = (TextView) teletextView.findViewById(R.id.textViewBrokers);

        this.relatedButton = (FrameLayout) teletextView.findViewById(R.id.relatedButton);
        this.relatedText = (TextView) teletextView.findViewById(R.id.textViewRelated);

        this.chartButton = (FrameLayout) teletextView.findViewById(R.id.chartButton);
        this.chartText = (TextView) teletextView.findViewById(R.id.textViewChart);

        this.infoButton = (FrameLayout) teletextView.findViewById(R.id.infoButton);
        this.infoText = (TextView) teletextView.findViewById(R.id.textViewInfo);

        // Each tab button switches to its own fixed tab through switchTab.
        this.tickerButton.setOnClickListener(new TabClickListener(QuoteTab.TICKER));
        this.brokersButton.setOnClickListener(new TabClickListener(QuoteTab.BROKER));
        this.relatedButton.setOnClickListener(new TabClickListener(QuoteTab.RELATED));
        this.chartButton.setOnClickListener(new TabClickListener(QuoteTab.CHART));
        this.infoButton.setOnClickListener(new TabClickListener(QuoteTab.INFO));

        bindMenuDataViews(teletextView.findViewById(R.id.menuDataView));

        return teletextView;
    }

    @Override
    public void onDestroy() {
        // Listeners are dropped so the fragment stops calling chart and info views after it is
        // destroyed.
        this.listeners.clear();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops price updates for the shown product while paused; onResume requests them again
        // through refreshView.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(this.productCode)) {
            this.apiProxyWrapper.unsubscribeMarketPrice(
                this.productCode,
                this.apiCallback
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asynchronous
        Handler handler = getHandler();

        // The work is posted to getHandler(), so it runs after onResume returns.
        handler.post(
            new Runnable() {
                @Override
                public void run() {
                    // Runs on each resume but returns at once when broker names are already
                    // loaded.
                    loadBrokerFile();
                    refreshView();

                    switchTab(apiApplication.getTradingSession().getChartType());

                    // The back button is shown last because loadProduct, reached through
                    // refreshView, hides it.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(apiApplication.getTradingSession().getPendingProductCode())) {
                        setBackContainerVisible(true);
                    }
                }
            }
        );
    }

    /**
     * Sets the localised headers and tab titles for languageId, then blanks the display until the
     * next update.
     */
    @Override
    public void refreshLabel() {
        this.statusHeaderText.setText(Strings.get(
            this.languageId,
            TradingKey.TELETEXT_STATUS
        ));
        this.openHeader.setText(Strings.get(
            this.languageId,
            TradingKey.TELETEXT_OPEN
        ));
        this.highHeader.setText(Strings.get(
                this.languageId,
                TradingKey.TELETEXT_HIGH
        ));
        this.lowHeader.setText(Strings.get(
                this.languageId,
                TradingKey.TELETEXT_LOW
        ));
        this.prevCloseHeader.setText(Strings.get(
                this.languageId,
                TradingKey.TELETEXT_PREVCLOSE
        ));
        this.volHeader.setText(Strings.get(
                this.languageId,
                TradingKey.TELETEXT_VOL
        ));
        this.turnoverHeader.setText(Strings.get(
                this.languageId,
                TradingKey.TELETEXT_TXN
        ));
        this.lotHeader.setText(Strings.get(
                this.languageId,
                TradingKey.TELETEXT_LOTSIZE
        ));
        this.spreadHeader.setText(Strings.get(
                this.languageId,
                TradingKey.TELETEXT_SPREAD
        ));

        this.tickerText.setText(Strings.get(
            this.languageId,
            TradingKey.TELETEXT_TICKER
        ));
        this.brokersText.setText(Strings.get(
            this.languageId,
            TradingKey.TELETEXT_BROKER_QUEUE
        ));
        this.relatedText.setText(Strings.get(
            this.languageId,
            TradingKey.TELETEXT_RELATED_PRODUCT
        ));
        this.chartText.setText(Strings.get(
            this.languageId,
            TradingKey.CHART
        ));
        this.infoText.setText(Strings.get(
            this.languageId,
            TradingKey.DETAIL_INFO
        ));
        this.disclaimerText.setText(Strings.get(
            this.languageId,
            TradingKey.DISCLAIMER
        ));

        this.clearDisplay();
    }

    /**
     * Restores the code saved by saveLastProductCode; with nothing saved the current code stays.
     */
    public void refreshView() {
        String productCodeKey = UiHelper.getProductCodeKey(this.apiProxyWrapper);

        String productCode = apiApplication.getSettings().getString(productCodeKey, null);

        SPLog.d(LOG_TAG, "lastProductCode: " + productCode);

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(productCode)) {
            this.productCode = productCode;
        }

        // this.productCode now equals the argument, so loadProduct takes its same-product path and
        // requests data without unsubscribing, as onPause already unsubscribed.
        this.loadProduct(this.productCode, false, false);
    }

    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result, so the touch counts as consumed only when the
            // detector says so.
            lastTouchedView = v;
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Passes a clicked view to copyTagToClipboard, which acts only on a non-empty String tag.
     */
    class CopyClickListener implements View.OnClickListener {
        private Activity activity;

        public CopyClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            copyTagToClipboard(v);
        }
    }

    class BookmarkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int currentViewingAccountId = apiApplication.getTradingSession().getCurrentPage();

            boolean bookmarked = apiApplication.getWatchListRepository().contains(
                currentViewingAccountId,
                productCode
            );

            // Toggles the product in the current page's watch list, sets the icon to match the
            // mapping in loadProduct, then tells every listener the watch list changed.
            if (bookmarked) {
                apiApplication.getWatchListRepository().remove(
                    currentViewingAccountId,
                    productCode
                );

                bookmarkIcon.setImageResource(R.drawable.bookmark_remove);
            } else {
                apiApplication.getWatchListRepository().add(
                    currentViewingAccountId,
                    productCode
                );

                bookmarkIcon.setImageResource(R.drawable.bookmark_add);
            }

            // Refresh
            for (ChartCallbacks callbacks : listeners) {
                callbacks.onWatchListChanged();
            }
        }
    }

    class SnapshotClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Requests a snapshot price for the current product with the same apiCallback used for
            // price requests.
            apiProxyWrapper.requestSnapPrice(productCode, true, apiCallback);
        }
    }

    class SearchClickListener implements View.OnClickListener {
        private WatchlistListener callback;

        public SearchClickListener(WatchlistListener callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // Registers this fragment with the session as a WatchlistListener, then opens the
            // search screen in bookmarkable mode with the bookmark icon not focusable.
            apiApplication.getTradingSession().addWatchedItem(callback);

            Intent intent = new Intent(spActivity, ProductSearchActivity.class);
            intent.putExtra("ProductSearchViewMode", NavigationMode.BOOKMARKABLE);
            intent.putExtra("BookmarkIconFocusable", false);

            spActivity.startActivity(intent);
        }
    }

    /**
     * Returns to the product stored when a related product was tapped.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reloadPendingProduct();
        }
    }

    class DisclaimerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the disclaimer page built by UiHelper in the web view activity, titled with
            // the localised disclaimer label.
            String url = UiHelper.buildDisclaimerUrl(apiApplication, apiProxyWrapper, false);

            getSpActivity().startWebViewActivity(
                Strings.get(
                    languageId,
                    TradingKey.DISCLAIMER),
                url
            );
        }
    }

    class TabClickListener implements View.OnClickListener {
        private QuoteTab tab;

        public TabClickListener(QuoteTab tab) {
            this.tab = tab;
        }

        @Override
        public void onClick(View v) {
            switchTab(tab);
        }
    }

    /**
     * Loads the tapped related product and remembers the current one for going back
     */
    class ProductTagClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView == false) {
                return;
            }

            if (v.getTag() == null) {
                return;
            }

            // The tag is cast to String, so a tapped related cell must carry a product code as its
            // tag.
            String productCode = (String)v.getTag();

            // Store product code
            apiApplication.getTradingSession().setPendingProductCode(TeletextFragment.this.productCode);
            // The current code is stored before loadProduct replaces it, so reloadPendingProduct
            // can return to it; the back button is shown after loadProduct because loadProduct
            // hides it.
            loadProduct(productCode, false, false);

            setBackContainerVisible(true);
        }
    }

    /**
     * Toggles the highlighted broker
     */
    class BrokerQueueClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView == false) {
                return;
            }

            if (v.getTag() == null) {
                return;
            }

            // Tags are Short codes set by updateBrokerQueue; only codes above zero toggle
            // highlighting.
            Short broker = (Short)v.getTag();

            // Show broker name when > 0
            if (broker > 0) {
                boolean selected = apiApplication.getTradingSession().getHighlightedBrokers().containsKey(broker);

                // The highlight map is cleared before adding, so at most one broker is
                // highlighted; tapping the highlighted broker again removes it and turns
                // tickerMode off.
                apiApplication.getTradingSession().getHighlightedBrokers().clear();
                if (!selected) {
                    apiApplication.getTradingSession().getHighlightedBrokers().put(broker, true);
                    tickerMode = true;
                } else {
                    tickerMode  = false;
                }

                // showBrokerLabel shows the name, or clears it when tickerMode is now false;
                // refreshBrokerQueue then repaints every cell with the new highlight.
                showBrokerLabel(broker);

                refreshBrokerQueue();
            } else {
                brokerNameText.setText("");
            }
        }
    }
}
