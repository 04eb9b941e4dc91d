/*
 * Builds the text of one trade fill from an SPApiTrade, looking up its product in the API's
 * product cache for the lot size and tick size and asking the API for the quantity display factor.
 * Both public methods share appendFill, so the one-line form and the split row form show the fill
 * the same way.
 */
package app.util2;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;

/**
 * The texts that the trade lists show for one fill: the product, the side, the traded quantity
 * at the trade price, the trade number and the trade time.
 */
public abstract class TradeText {

    /**
     * One line, for example "#12, HSIZ6, Buy 2@21000, 09:15:02".
     */
    public static String describeTrade(SPNativeApiProxyWrapper nap, SPApiTrade trade) {
        StringBuilder builder = new StringBuilder();
        // Pieces are joined by ", ", as in the example above.
        builder.append("#").append(trade.TradeNo).append(",").append(" ");
        appendFill(nap, trade, builder);
        builder.append(",").append(" ").append(CommonUtilsWrapper.formatTimestampAsTime(trade.TradeTime));
        return builder.toString();
    }

    /**
     * Fills the row of the full trade list: the summary is the product, side and quantity at
     * price, the detail the trade number and time, and icon the decimal resource id of the side's
     * icon.
     */
    public static void describeTradeParts(SPNativeApiProxyWrapper nap, SPApiTrade trade, StringBuilder summary,
                                          StringBuilder detail, StringBuilder icon) {
        appendFill(nap, trade, summary);
        detail.append("#").append(trade.TradeNo).append(" ")
                .append(CommonUtilsWrapper.formatTimestampAsFullDateTime(trade.TradeTime));
        // Any BuySell other than 'S' gets the buy icon.
        int iconResId = trade.BuySell == 'S' ? R.drawable.order_sell : R.drawable.order_buy;
        // append(int) writes the id as decimal digits, which the caller reads back.
        icon.append(iconResId);
    }

    private static void appendFill(SPNativeApiProxyWrapper nap, SPApiTrade trade, StringBuilder builder) {
        // The product may be missing from the cache (null); the lot size and the price format
        // below both handle that.
        TProduct product = nap.getCacheHolder().getProductCache().getProduct(trade.ProdCode, false);
        int lotSize = PriceFormatter.getLotSize(product);
        // The quantity is shown divided by this factor unless PriceFormatter.isWholeQty says it
        // stays in units.
        double qtyDsp = nap.getQtyDisplayFactorByProduct(trade.ProdCode);
        builder.append(trade.ProdCode).append(",").append(" ")
                .append(OrderFieldHelper.getBuySellText(nap.getLanguage(), trade.BuySell)).append(" ")
                .append(PriceFormatter.formatAmount(trade.Qty, lotSize, qtyDsp, false))
                .append("@")
                .append(product == null ? CommonUtilsWrapper.formatPrice(trade.Price, trade.DecInPrice)
                        : CommonUtilsWrapper.formatPriceWithBase(trade.Price, trade.DecInPrice, product.TickSize));
    }
}
