/*
 * Shared base for order ticket fragments. It keeps the current product, its quantity factors and
 * currencies, and the changing flag that locks a ticket while an edit awaits confirmation.
 * setProductCode loads product data from the cache, refreshes labels and rebuilds the
 * consideration text. That text shows either the plain consideration or a two-line buy/sell
 * breakdown computed from the subclass price text and the exchange rate. Helpers fill default
 * tolerance and quantity from settings, route picked prices into the focused price field and map
 * order types to numeric codes.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import listeners.TicketListener;
import listeners.ProductUpdateListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.dialogs.DialogCallback;
import app.i18n.TradingKey;
import app.i18n.Strings;
import app.orderinput.BaseInputPanel;
import app.util2.PriceFormatter;
import app.util2.StockCodeUtils;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.KeyboardType;
import hk.com.elridex.spmobile.sptraderprohd.common.PriceProvider;
import hk.com.elridex.spmobile.sptraderprohd.common.PriceSnapshot;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import order.OrderBuilder;
import app.input.FieldKind;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class TicketFragmentBase extends SpFragment
        implements ProductUpdateListener,
        PriceProvider,
        DialogCallback {
    protected String productCode;
    /**
     * True from Change until Confirm or Cancel in ChangeOrderTicket; while it is set, product
     * changes are ignored and no field is editable.
     */
    protected boolean changing;
    protected boolean considerationEnabled = true;
    protected TextView considerationText;
    protected int orderKind;
    protected String baseCurrency;
    protected String quoteCurrency;
    /**
     * Quantity display factor of the product's instrument, also used as the conversion rate in the
     * consideration text.
     */
    protected double exchangeRate;
    /**
     * Holds PriceFormatter.getLotSize of the product and is passed with exchangeRate to isWholeQty
     * and scaleByLot.
     */
    protected int productType;
    protected float contractSize;
    protected BaseInputPanel textProvider;
    /**
     * Raw list of TicketListener entries; addListener keeps the entries unique.
     */
    protected List listeners = new ArrayList<TicketListener>();
    protected int ticketKind;
    protected char side;
    protected String orderPrice;
    protected String orderQty;
    protected double multiplier;
    protected double quantity;
    protected double price;
    protected View considerationView;
    /**
     * These abstract calls run during construction, before any subclass field initializers, so
     * their implementations cannot rely on subclass fields.
     */
    public TicketFragmentBase() {
        ticketKind = getTicketKind();
        textProvider = createTextProvider();
    }
    public abstract int getTicketKind();
    @Override public void onQuoteSwiped() {}
    @Override public void onProductCodeChanged(String productCode) {
        setProductCode(productCode);
    }
    /**
     * Last, bid and ask are stored as price, quantity and multiplier, in that order; getQuantity
     * and getTickSize read the latter two back.
     */
    @Override public void onPriceChanged(double lastPrice, double bid, double ask) {
        setPriceQuantity(lastPrice, bid, ask);
    }
    /**
     * Fills an empty tolerance field with the default tick count from settings times the tick size
     * at the last price; -1 means no default is set. For example, a tick size of 0.5 and a default
     * of 4 give 2.0, formatted with the product's decimals and tick size. A filled field or a
     * product missing from the cache leaves the field alone.
     */
    public void fillDefaultTolerance(EditText toleranceText) {
        int defaultTolerance = apiApplication.getSettings().getInt("DefaultToler-", -1);

        if (defaultTolerance == -1)
            return;

        if (StringUtils.isEmpty(toleranceText.getText())) {

            TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode);

            if (product == null)
                return;

            double price = PriceFormatter.getLastPrice(apiProxyWrapper, product);

            double tolerance = (apiProxyWrapper.getTradeContext().getTickSizeFor(productCode, price, 1) * defaultTolerance);

            toleranceText.setText(String.valueOf(CommonUtilsWrapper.formatPriceWithBase(tolerance, product.DecInPrice, product.TickSize)));
        }
    }
    /**
     * When no EditText has focus, the price goes into expectedView if one is given. Otherwise it
     * goes only into the focused field, and only if that field is expectedView (or none was named)
     * and its tag is a ScreenConfig for the numeric keyboard with the price layout. The caret is
     * then moved to the end.
     */
    protected void setPriceText(String price, EditText expectedView) {
        View focusedView = getActivity().getCurrentFocus();
        if (!(focusedView instanceof EditText)) {

            if (expectedView != null) {
                expectedView.setText(price);
                expectedView.setSelection(expectedView.getText().length());
            }
            return;
        }

        EditText currentView = (EditText) focusedView;
        if (expectedView != null && currentView != expectedView)
            return;

        Object obj = currentView.getTag();
        if (obj == null)
            return;
        if (!(obj instanceof ScreenConfig))
            return;

        ScreenConfig screenConfig = (ScreenConfig) currentView.getTag();
        if (screenConfig.getScreen() != KeyboardType.NUMERIC)
            return;

        if (screenConfig.getLayout() != FieldKind.PRICE)
            return;

        currentView.setText(price);
        currentView.setSelection(currentView.getText().length());
    }
    /**
     * The default quantity is the lot size times the DefaultQty setting; for example, lot 100 and
     * setting 3 give 300. In auto mode the field is overwritten, cleared when no default exists
     * and left as is when the product field is empty. Otherwise it is filled only when a product
     * is entered, the quantity is empty and a default exists.
     */
    public void fillDefaultQty(EditText productText, EditText qtyText, boolean isAuto) {
        int defaultQty = apiApplication.getSettings().getInt("DefaultQty-", -1);

        if (isAuto) {
            if (defaultQty == -1) {
                qtyText.setText("");
            } else if (StringUtils.isNotEmpty(productText.getText())) {
                qtyText.setText(String.valueOf(apiProxyWrapper.getTradeContext().getLotSizeFor(productCode) * defaultQty));
            }
        } else if (defaultQty != -1) {

            if (StringUtils.isNotEmpty(productText.getText()) && StringUtils.isEmpty(qtyText.getText())) {
                qtyText.setText(String.valueOf(apiProxyWrapper.getTradeContext().getLotSizeFor(productCode) * defaultQty));
            }
        }
    }
    public void setOrderKind(int orderKind) {
        this.orderKind = orderKind;
    }
    /**
     * Rebuilds the consideration text; setPriceQuantity receives the fields' own values, so they
     * stay unchanged.
     */
    public void refreshTicket() {
        updateConsiderationText();
        setPriceQuantity(price, quantity, multiplier);
    }
    public abstract void setupViews(View root, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    public void setPriceQuantity(double price, double quantity, double multiplier) {
        this.price = price;
        this.quantity = quantity;
        this.multiplier = multiplier;
    }
    @Override public void dismiss() {}
    /**
     * Does nothing while changing. A different code first triggers resetForProduct(true); then the
     * quantity factor, lot size and contract size are loaded. Labels refresh only when the cache
     * has the product, but the consideration text is always rebuilt.
     */
    public void setProductCode(String productCode) {

        if (changing)
            return;

        if (!StringUtils.equals(this.productCode, productCode)) {
            resetForProduct(true);
        }

        this.productCode = productCode;

        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
        if (product != null) {
            exchangeRate = apiProxyWrapper.getQtyDisplayFactorByInstrument(product.InstCode);
            productType = PriceFormatter.getLotSize(product);
            contractSize = product.ContractSize;

            refreshLabel();
        }

        // A six-letter alphabetic code is split into two three-letter currencies, so ABCDEF gives
        // base ABC and quote DEF; other codes keep the previous currencies.
        if (StockCodeUtils.isSixLetterAlpha(productCode)) {
            baseCurrency = StringUtils.substring(productCode, 0, 3);
            quoteCurrency = StringUtils.substring(productCode, 3, 6);
        }

        updateConsiderationText();
    }
    public void addListener(TicketListener listener) {
        if (listeners.contains(listener))
            return;

        listeners.add(listener);
    }
    /**
     * Pairs with onResume, which adds this fragment as a touch listener on every resume.
     */
    @Override public void onDestroy() {
        listeners.clear();
        removeTouchEventListener(this);
        super.onDestroy();
    }
    @Override public void onResume() {
        super.onResume();
        addTouchEventListener(this);
    }
    /**
     * 305 and 306 are the codes orderTypeToCode returns for order types 2 and 6; tickets of those
     * kinds refuse price edits.
     */
    public boolean isPriceEditable() {
        return !(orderKind == 305 || orderKind == 306);
    }
    /**
     * Nothing is editable while changing, or for a field without a ScreenConfig tag; a tag of any
     * other type fails the cast. Quantity fields stay editable for every order kind, and other
     * fields follow isPriceEditable.
     */
    public boolean canEditField(EditText text) {

        if (changing)
            return false;

        ScreenConfig config = (ScreenConfig) text.getTag();
        if (config == null)
            return false;

        if (config.getLayout() == FieldKind.QTY)
            return true;

        if (!isPriceEditable())
            return false;

        return true;
    }
    /**
     * Maps ValidType 0 to 4 onto codes 300 to 304, with 1 and 2 crossed (1 gives 302 and 2 gives
     * 301); any other value gives -1.
     */
    public int validTypeToCode(SPApiOrder order) {
        switch (order.ValidType) {
            case 0:
                return 300;
            case 1:
                return 302;
            case 2:
                return 301;
            case 3:
                return 303;
            case 4:
                return 304;
            default:
                return -1;
        }
    }
    /**
     * OrderType 0 uses the same validity mapping as validTypeToCode, 2 gives 305, 6 gives 306, and
     * any other type gives -1.
     */
    public int orderTypeToCode(SPApiOrder order) {
        switch (order.OrderType) {
            case 0: {
                switch (order.ValidType) {
                    case 0:
                        return 300;
                    case 1:
                        return 302;
                    case 2:
                        return 301;
                    case 3:
                        return 303;
                    case 4:
                        return 304;
                    default:
                        return -1;
                }
            }
            case 2:
                return 305;
            case 6:
                return 306;
            default:
                return -1;
        }
    }
    @Override public void refresh() {
        updateConsiderationText();
    }
    public abstract String getPriceText();
    /**
     * Skipped until both consideration views exist, or when consideration is disabled. The view
     * shows when the quantity is not whole or margin mode is on; otherwise it is hidden.
     */
    public void updateConsiderationText() {

        if (considerationView == null || considerationText == null || !considerationEnabled)
            return;

        boolean showComplex = apiProxyWrapper.getTradeContext().isMarginMode();

        boolean wholeQty = PriceFormatter.isWholeQty(productType, exchangeRate);

        if (!wholeQty ? true : showComplex) {

            considerationView.setVisibility(View.VISIBLE);

            String price = getPriceText();
            BigDecimal conversionRate = BigDecimal.valueOf(exchangeRate);
            double consideration = 0;

            // Unparsable or null price text leaves consideration at 0, shown as 0.00. For
            // non-whole quantities the price is multiplied by exchangeRate, so a price of 1.2345
            // with rate 1000 gives 1,234.50.
            try {
                consideration = Double.parseDouble(price);

                if (!wholeQty) {
                    consideration = BigDecimal.valueOf(consideration).multiply(conversionRate).doubleValue();
                }

            } catch (Exception e) {}

            DecimalFormat df = new DecimalFormat("###,##0.00");
            String priceStr = df.format(consideration);

            StringBuilder sb = new StringBuilder();

            if (wholeQty) {
                String consideration1 = Strings.get(languageId, TradingKey.CONSIDERATION);
                sb.append(consideration1);

            } else {

                // Codes that are not six letters show the actual quantity from scaleByLot,
                // truncated to int. Six-letter codes show the side, the quantity (rate times
                // multiplier) and the base currency.
                if (!StockCodeUtils.isSixLetterAlpha(productCode)) {

                    sb.append(Strings.get(languageId, TradingKey.ACTUAL_QTY));
                    sb.append(": ");
                    sb.append((int) PriceFormatter.scaleByLot(getQtyMultiplier(), productType, exchangeRate));
                } else {

                    // For example, a buy with rate 1000, multiplier 2, price 1.2345 and code
                    // ABCDEF yields "Buy 2,000.00 ABC" and then "Sell 1,234.50 DEF" on the second
                    // line.
                    BigDecimal qtyBigDecimal = conversionRate.multiply(BigDecimal.valueOf(getQtyMultiplier()));

                    switch (getBuySell()) {
                        case 'B':
                            sb.append(Strings.get(languageId, TradingKey.BUY)).append(" ");
                            break;

                        case 'S':
                            sb.append(Strings.get(languageId, TradingKey.SELL)).append(" ");
                            break;
                    }
                    sb.append(df.format(qtyBigDecimal.doubleValue())).append(" ");
                    sb.append(StringUtils.defaultString(baseCurrency, ""));
                }
            }

            sb.append("\r\n");

            // The second line gives the opposite side, the amount and the quote currency for
            // six-letter codes. For other non-whole products, the SERVER_CONFIG_ERROR text
            // replaces the amount, which is cleared.
            if (!wholeQty) {
                if (StockCodeUtils.isSixLetterAlpha(productCode)) {
                    switch (getBuySell()) {
                        case 'B':
                            sb.append(Strings.get(languageId, TradingKey.SELL)).append(" ");
                            break;

                        case 'S':
                            sb.append(Strings.get(languageId, TradingKey.BUY)).append(" ");
                            break;

                    }

                } else {
                    sb.append(Strings.get(languageId, TradingKey.SERVER_CONFIG_ERROR));
                    priceStr = "";
                }
            }

            sb.append(priceStr);

            if (!wholeQty && StockCodeUtils.isSixLetterAlpha(productCode)) {

                sb.append(" ");
                sb.append(StringUtils.defaultString(quoteCurrency, ""));
            }

            considerationText.setText(sb.toString());

        } else {
            considerationView.setVisibility(View.GONE);
        }

    }
    public String getProductCode() {
        return productCode;
    }
    public abstract char getBuySell();
    public abstract double getQtyMultiplier();
    @Override public void onButtonClick(View button) {}
    public abstract BaseInputPanel createTextProvider();
    /**
     * The snapshot carries quantity and multiplier as last set by setPriceQuantity, plus the
     * product code, the changing flag and the order kind.
     */
    @Override public PriceSnapshot getPriceSnapshot() {
        return new PriceSnapshot(quantity, multiplier, productCode, changing, orderKind);
    }
    public abstract int getLayoutId();
    public double getTickSize() {
        return multiplier;
    }
    public double getQuantity() {
        return quantity;
    }
    /**
     * The three label getters read from textProvider: its date, hint and error respectively.
     */
    public String getBaseLabel() {
        return textProvider.getDate();
    }
    public List<TicketListener> getListeners() {
        return listeners;
    }
    public String getQuoteLabel() {
        return textProvider.getHint();
    }
    public String getPendingLabel() {
        return textProvider.getError();
    }
    public abstract OrderBuilder getOrderHelper();
    public BaseInputPanel getTextProvider() {
        return textProvider;
    }
    public boolean isChanging() {
        return changing;
    }
    /**
     * Validation is left entirely to the input panel; ChangeClickListener calls this before
     * entering the changing state.
     */
    public boolean canChange() {
        return textProvider.validate();
    }
    public abstract boolean resetForProduct(boolean force);
    public void removeListener(TicketListener listener) {
        listeners.remove(listener);
    }
    /**
     * Passes no expected view, so the price lands only in a focused numeric price field, and
     * nowhere when no EditText has focus.
     */
    protected void setTextWithoutFocus(String price) {
        setPriceText(price, null);
    }
}
