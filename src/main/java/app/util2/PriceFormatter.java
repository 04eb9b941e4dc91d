/*
 * Static helpers that read a TProduct's quote fields, take the first element of each price and
 * quantity array as the current level, and turn placeholder or empty prices into 0. Formatting and
 * arithmetic go through BigDecimal.valueOf, which works on the double's shortest decimal text, so
 * values such as 0.1 compute without binary noise. Quantity helpers convert between units and the
 * display figure through a display factor. Colour helpers take the rise and fall colours from
 * ApiApplication, and the time helpers turn the product's timestamps into text or into years from
 * now.
 */
package app.util2;

import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import android.graphics.Color;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;

/**
 * Reads prices and quantities off a product's quote and formats them for the screens.
 *
 * Prices: a price is valid when it is a finite number other than 0 and other than the server's
 * placeholders +/-9999999999; an invalid price reads as 0 from the getValid... methods.
 *
 * Quantities: the server counts quantities in units; a product may show them divided by a
 * display factor (for example 1000 units shown as 1). A factor of 1, or none (0 or less), shows
 * the units as they are: such quantities are whole.
 */
public abstract class PriceFormatter {

    /**
     * A 365-day year in milliseconds (31,536,000,000); leap days are ignored.
     */
    private static final double MILLIS_PER_YEAR = 365.0 * 24 * 60 * 60 * 1000;

    // ---------------------------------------------------------------- prices

    public static boolean isValidPrice(double price) {
        // Zero counts as invalid, so a real price of exactly 0 cannot be told from a missing one.
        // CommonUtilsWrapper.isSentinelValue screens out the server's placeholder values.
        return !Double.isNaN(price) && !Double.isInfinite(price) && price != 0
                && !CommonUtilsWrapper.isSentinelValue(price);
    }

    private static double first(double[] values) {
        // A null or empty array reads as 0, so a product with no depth gives 0 instead of
        // throwing.
        return values == null || values.length == 0 ? 0 : values[0];
    }

    private static int first(int[] values) {
        return values == null || values.length == 0 ? 0 : values[0];
    }

    private static double valid(double price) {
        return isValidPrice(price) ? price : 0;
    }

    public static double getBid(TProduct product) {
        // The raw first bid, which may still be a placeholder; use getValidBid where only real
        // prices may pass.
        return product == null ? 0 : first(product.Bid);
    }

    public static double getAsk(TProduct product) {
        return product == null ? 0 : first(product.Ask);
    }

    public static double getValidBid(TProduct product) {
        return valid(getBid(product));
    }

    public static double getValidAsk(TProduct product) {
        return valid(getAsk(product));
    }

    public static double getValidLast(TProduct product) {
        return product == null ? 0 : valid(first(product.Last));
    }

    /**
     * The last traded price, or the previous close when nothing traded yet; 0 when neither is
     * valid.
     */
    public static double getLastPrice(SPNativeApiProxyWrapper api, TProduct product) {
        if (product == null) {
            return 0;
        }
        double last = getValidLast(product);
        // For example a Last of {0} and a Close of 100.5 give 100.5; if both are invalid the
        // result is 0.
        return last != 0 ? last : valid(product.Close);
    }

    public static int getBidQty(TProduct product) {
        return product == null ? 0 : first(product.BidQty);
    }

    public static int getAskQty(TProduct product) {
        return product == null ? 0 : first(product.AskQty);
    }

    public static int getLastQty(TProduct product) {
        return product == null ? 0 : first(product.LastQty);
    }

    public static int getPriceDecimals(TProduct product) {
        return product == null ? 0 : product.DecInPrice;
    }

    /** A product can be ordered while it is not suspended and trades in lots. */
    public static boolean isTradable(SPNativeApiProxyWrapper api, TProduct product) {
        // A LotSize of 0 or less also makes the product not tradable.
        return product != null && !product.Suspend && product.LotSize > 0;
    }

    /** What is left of price above the last whole tick below it; 0 for no tick size. */
    public static double remainderOf(double price, double tickSize) {
        // The zero check keeps BigDecimal.remainder from dividing by zero.
        if (tickSize == 0 || Double.isNaN(price) || Double.isNaN(tickSize)) {
            return 0;
        }
        // Works in decimal: 0.3 by 0.1 gives exactly 0, where double % gives about 0.0999. The
        // result takes the sign of the price, so -1.25 by 0.5 gives -0.25.
        return BigDecimal.valueOf(price).remainder(BigDecimal.valueOf(tickSize)).doubleValue();
    }

    /** The price with its decimals, or "" when it is not valid. */
    public static String formatPrice(double price, int decimals) {
        if (!isValidPrice(price)) {
            return "";
        }
        // Negative decimals are treated as 0. Rounding is HALF_UP on the decimal text, so 1.005
        // with 2 decimals gives "1.01".
        return BigDecimal.valueOf(price).setScale(Math.max(0, decimals), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The change of last against close, signed with the price's decimals into absText (for example
     * "+1.50") and as a percentage of close with two decimals into percentText ("+0.75%"). Returns
     * {change, percent}; when either price is not valid both texts get "-" and the change is 0.
     */
    public static double[] calcPriceChange(StringBuilder absText, StringBuilder percentText, double last,
                                           double close, int decimals, int tickSize) {
        // The texts are appended to, not replaced, so callers pass empty builders.
        if (!isValidPrice(last) || !isValidPrice(close)) {
            absText.append("-");
            percentText.append("-");
            return new double[]{0, 0};
        }
        // The change is rounded to the price's decimals first, and the percentage is then taken
        // from that rounded change. Example: last 201.5, close 200, 2 decimals gives 1.50, then
        // 150.00 / 200 = 0.75, so "+1.50" and "+0.75%".
        BigDecimal change = BigDecimal.valueOf(last).subtract(BigDecimal.valueOf(close))
                .setScale(Math.max(0, decimals), RoundingMode.HALF_UP);
        // Dividing by the absolute close keeps the percentage's sign equal to the change's sign
        // even for a negative close.
        BigDecimal percent = change.multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(Math.abs(close)), 2, RoundingMode.HALF_UP);
        absText.append(signed(change));
        percentText.append(signed(percent)).append('%');
        return new double[]{change.doubleValue(), percent.doubleValue()};
    }

    private static String signed(BigDecimal value) {
        // Only a positive value gets "+"; a negative one already carries its "-", and zero stays
        // unsigned, as in "0.00".
        return (value.signum() > 0 ? "+" : "") + value.toPlainString();
    }

    // ---------------------------------------------------------------- colours

    /**
     * Colours the view by value against reference: the up colour above, the down colour below,
     * black when equal or when either is not valid.
     */
    public static void setPriceColor(ApiApplication colors, double value, double reference, TextView view) {
        colorByChange(colors, value, reference, view, Color.BLACK, true);
    }

    /**
     * As setPriceColor, with neutralColor for an equal value; when validOnly is set, an invalid
     * value or reference also gets neutralColor.
     */
    public static void colorByChange(ApiApplication colors, double value, double reference, TextView view,
                                     int neutralColor, boolean validOnly) {
        if (view == null) {
            return;
        }
        int color = neutralColor;
        // With validOnly off, the raw values are compared, so a placeholder or 0 still colours the
        // view by its size.
        if (!validOnly || (isValidPrice(value) && isValidPrice(reference))) {
            if (value > reference) {
                // getPriceChangeColor colours a rise and getPriceChangeColorDefault colours a
                // fall.
                color = colors.getPriceChangeColor();
            } else if (value < reference) {
                color = colors.getPriceChangeColorDefault();
            }
        }
        view.setTextColor(color);
    }

    // ---------------------------------------------------------------- quantities

    public static int getLotSize(TProduct product) {
        // A missing product or a LotSize of 0 or less gives 1, so callers always get a positive
        // lot.
        return product == null || product.LotSize <= 0 ? 1 : product.LotSize;
    }

    /**
     * Whether quantities step in whole numbers: the instrument's step when it has one (above 0),
     * else the product's.
     */
    public static boolean isWholeStep(double productStep, double instrumentStep) {
        // For example an instrument step of 0 falls back to a product step of 0.5, which is not
        // whole. An instrument step of 2 is whole. Both at 0 or less gives false.
        double step = instrumentStep > 0 ? instrumentStep : productStep;
        return step > 0 && step == Math.rint(step);
    }

    /** Whether the display factor leaves quantities in whole units (see the class comment). */
    public static boolean isWholeQty(int lotSize, double displayFactor) {
        // Decided by the factor alone: 0, any negative value or exactly 1 keeps the units.
        return displayFactor <= 0 || displayFactor == 1;
    }

    /** a divided by b; a itself when b is 0. */
    public static double ratioOf(double a, double b) {
        // From toAmount this branch is never reached, because it divides only by a factor above 0
        // other than 1.
        if (b == 0) {
            return a;
        }
        // Ten decimal places, rounded HALF_UP, so 1 / 3 gives 0.3333333333.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 10, RoundingMode.HALF_UP).doubleValue();
    }

    /** A quantity as shown (divided by the display factor) back in units. */
    public static double scaleByLot(double displayQty, int lotSize, double displayFactor) {
        if (isWholeQty(lotSize, displayFactor)) {
            return displayQty;
        }
        // For example 2.5 shown with a factor of 1000 gives 2500 units.
        return BigDecimal.valueOf(displayQty).multiply(BigDecimal.valueOf(displayFactor)).doubleValue();
    }

    /** A quantity in units as shown; its absolute value when absolute is set. */
    public static double toAmount(double qty, int lotSize, double displayFactor, boolean absolute) {
        // The reverse of scaleByLot: 2500 units with a factor of 1000 show as 2.5.
        double amount = isWholeQty(lotSize, displayFactor) ? qty : ratioOf(qty, displayFactor);
        return absolute ? Math.abs(amount) : amount;
    }

    public static String formatAmount(double qty, int lotSize, double displayFactor, boolean absolute) {
        // For example 2500 units with a factor of 1000 give "2.5"; with a factor of 1 they give
        // "2500".
        return formatNumber(toAmount(qty, lotSize, displayFactor, absolute));
    }

    /** The number without trailing zeros and without exponent ("1.5", "1000"); "" for NaN. */
    public static String formatNumber(double value) {
        // Infinities also give "", since BigDecimal.valueOf cannot take them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "";
        }
        BigDecimal number = BigDecimal.valueOf(value).stripTrailingZeros();
        // The sign check turns 0.0 and -0.0 into "0", whatever scale stripTrailingZeros leaves on
        // a zero.
        if (number.signum() == 0) {
            return "0";
        }
        // toPlainString is needed because stripping the zeros from 1000.0 gives 1E+3, which prints
        // here as "1000".
        return number.toPlainString();
    }

    // ---------------------------------------------------------------- times

    /**
     * The time of the product's last update (its timestamp, in milliseconds) as HH:mm:ss; "" when
     * it has none.
     */
    public static String getLastUpdateText(TProduct product, Language language) {
        // A timestamp of 0 or less counts as none.
        if (product == null || product.Timestamp <= 0) {
            return "";
        }
        // The timestamp is taken as milliseconds and shown in the device's default time zone.
        // Locale.ENGLISH keeps the digits ASCII, and a new formatter is made on each call.
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date(product.Timestamp));
    }

    /** The label "Last Updated" in the language and the time, for a list row; "" without a time. */
    public static String formatUpdateTime(TProduct product, Language language) {
        String time = getLastUpdateText(product, language);
        if (time.isEmpty()) {
            return "";
        }
        // The label comes from the language's strings, followed by a space and the time.
        return Strings.get(language, TradingKey.LAST_UPDATE) + " " + time;
    }

    /** Years from now to the product's expiry date (seconds since 1970); 0 when past or unset. */
    public static double yearsToExpiry(TProduct product) {
        return product == null ? 0 : yearsUntil(product.ExpiryDate);
    }

    /** Years from now to the product's close date (seconds since 1970); 0 when past or unset. */
    public static double yearsToClose(TProduct product) {
        return product == null ? 0 : yearsUntil(product.CloseDate);
    }

    private static double yearsUntil(long epochSeconds) {
        // An unset date (0 or less) counts as no expiry.
        if (epochSeconds <= 0) {
            return 0;
        }
        // Multiplying by 1000.0 works in double, so large second counts cannot overflow a long. A
        // date half a year ahead gives about 0.5.
        double millis = epochSeconds * 1000.0 - System.currentTimeMillis();
        return millis <= 0 ? 0 : millis / MILLIS_PER_YEAR;
    }
}
