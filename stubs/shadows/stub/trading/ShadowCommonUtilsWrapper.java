// Stand-in (Robolectric shadow) for the native methods of CommonUtilsWrapper in the library spapi-jni.
package stub.trading;

import hk.com.elridex.spapi.CommonUtilsWrapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native formatting helpers of CommonUtilsWrapper (library spapi-jni). Prices
 * carry their decimal places (the SPRType argument) and a price base: a base above 1 writes the
 * price as whole units and a fraction of that base, as "12 5/32".
 */
@Implements(value = CommonUtilsWrapper.class, isInAndroidSdk = false)
public class ShadowCommonUtilsWrapper {
    static final int AO_PRICE = Integer.MAX_VALUE;

    @Implementation
    protected static boolean isSetIntBitImpl(long val, int bitPos) {
        return bitPos >= 0 && bitPos < 64 && ((val >>> bitPos) & 1L) != 0;
    }

    /** 0 and 1 both mean the quantity is shown as it is. */
    @Implementation
    protected static boolean isDefaultQtyDisplayMultiplierImpl(double qtyDisplayMultiplier) {
        return qtyDisplayMultiplier == 0 || qtyDisplayMultiplier == 1;
    }

    /** Callers pass the quantity and its display multiplier. */
    @Implementation
    protected static double convertQtyImpl(int qty, double multiplier) {
        return isDefaultQtyDisplayMultiplierImpl(multiplier) ? qty : qty * multiplier;
    }

    @Implementation
    protected static int getLongPriceImpl(double price, int decimals) {
        return (int) Math.round(price * Math.pow(10, decimals));
    }

    /** The fraction base of a fractional product, 0 for a decimal one. */
    @Implementation
    protected static int getPriceBaseImpl(int decimals, int priceBase) {
        return priceBase > 1 ? priceBase : 0;
    }

    @Implementation
    protected static String getPriceStrImpl(double price, int decimals) {
        return decimal(price, decimals);
    }

    @Implementation
    protected static String getPriceStrImpl(double price, int decimals, int priceBase) {
        return priceBase > 1 ? fraction(price, priceBase) : decimal(price, decimals);
    }

    @Implementation
    protected static String getDecimalPriceImpl(double price, int decimals) {
        return decimal(price, decimals);
    }

    @Implementation
    protected static String getBidAskPriceStrImpl(double price, int decimals) {
        if (price == AO_PRICE) return "AO";
        return decimal(price, decimals);
    }

    @Implementation
    protected static String getBidAskPriceStrImpl(int priceL, int decimals, int priceBase) {
        if (priceL == AO_PRICE) return "AO";
        return getPriceStrImpl(priceL / Math.pow(10, decimals), decimals, priceBase);
    }

    @Implementation
    protected static String getBigQtyStrImpl(int qty, boolean showFullQty) {
        return bigQty(qty, showFullQty);
    }

    @Implementation
    protected static String getBigQtyStrImpl(long qty, boolean showFullQty) {
        return bigQty(qty, showFullQty);
    }

    /** The counterparty part of a trade reference "COUNTERPARTY-NUMBER". */
    @Implementation
    protected static String getCounterBrokerImpl(String ticketNo) {
        int dash = ticketNo.indexOf('-');
        return dash < 0 ? ticketNo.trim() : ticketNo.substring(0, dash).trim();
    }

    @Implementation
    protected static String roundDecimalImpl(double val, int dp) {
        return decimal(val, dp);
    }

    @Implementation
    protected static String convertTimestampToDateStrImpl(long timestamp) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(timestamp * 1000L));
    }

    @Implementation
    protected static String convertTimestampToTimeStrImpl(long timestamp) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(timestamp * 1000L));
    }

    @Implementation
    protected static String convertTimestampToFullDateTimeStrImpl(long timestamp) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(timestamp * 1000L));
    }

    /** The format is strftime's: %Y %y %m %d %H %M %S %R %T %D %F %b and %%. */
    @Implementation
    protected static String convertTimestampToStrImpl(long timestamp, String format) {
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 == format.length()) {
                if (Character.isLetter(c) || c == '\'') pattern.append('\'').append(c == '\'' ? "''" : String.valueOf(c)).append('\'');
                else pattern.append(c);
                continue;
            }
            char f = format.charAt(++i);
            switch (f) {
                case 'Y': pattern.append("yyyy"); break;
                case 'y': pattern.append("yy"); break;
                case 'm': pattern.append("MM"); break;
                case 'd': pattern.append("dd"); break;
                case 'H': pattern.append("HH"); break;
                case 'M': pattern.append("mm"); break;
                case 'S': pattern.append("ss"); break;
                case 'R': pattern.append("HH:mm"); break;
                case 'T': pattern.append("HH:mm:ss"); break;
                case 'D': pattern.append("MM/dd/yy"); break;
                case 'F': pattern.append("yyyy-MM-dd"); break;
                case 'b': pattern.append("MMM"); break;
                case '%': pattern.append('%'); break;
                default: pattern.append('%').append('\'').append(f).append('\'');
            }
        }
        return new SimpleDateFormat(pattern.toString(), Locale.US).format(new Date(timestamp * 1000L));
    }

    static String decimal(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return "";
        return BigDecimal.valueOf(value).setScale(Math.max(0, decimals), RoundingMode.HALF_UP).toPlainString();
    }

    static String fraction(double price, int base) {
        long whole = (long) Math.floor(price);
        long num = Math.round((price - whole) * base);
        if (num == base) {
            whole++;
            num = 0;
        }
        return num == 0 ? String.valueOf(whole) : whole + " " + num + "/" + base;
    }

    static String bigQty(long qty, boolean showFull) {
        long abs = Math.abs(qty);
        if (showFull || abs < 100_000L) return new DecimalFormat("#,##0").format(qty);
        String unit;
        double scaled;
        if (abs >= 1_000_000_000L) {
            unit = "B";
            scaled = qty / 1e9;
        } else if (abs >= 1_000_000L) {
            unit = "M";
            scaled = qty / 1e6;
        } else {
            unit = "K";
            scaled = qty / 1e3;
        }
        return new DecimalFormat("#,##0.##").format(scaled) + unit;
    }
}
