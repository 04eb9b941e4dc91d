/*
 * Static display-formatting helpers for prices, quantities, percentages and timestamps. A few
 * methods format in Java with DecimalFormat and BigDecimal. Most are thin public wrappers that
 * pass their arguments unchanged to private native methods, so their output depends entirely on
 * the native implementation. Nothing in this class loads a native library, so it has to be loaded
 * before any native-backed method runs, or the JVM throws UnsatisfiedLinkError. Being abstract
 * with only static members, the class is used without instances.
 */
package hk.com.elridex.spapi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public abstract class CommonUtilsWrapper {
	
	 /**
	  * decPl zero gives the pattern "#0" with no dot (DecimalFormat would print a trailing one), so
	  * 3.7 with decPl 0 gives "4".
	  */
	 public static String formatDecimal(double value, int decPl) {
	        StringBuilder pattern = new StringBuilder();
	        pattern.append(decPl > 0 ? "#0." : "#0");
	        for (int i = 0; i < decPl; ++i)
	            pattern.append("0");
	        // DecimalFormat rounds half-even by default and uses the default locale's symbols, so
	        // 2.5 with decPl 0 gives "2", and the decimal separator may not be a dot.
	        return new DecimalFormat(pattern.toString()).format(value);
	    }

	    public static String formatPercent(double percentage, int decPl, boolean hideZeroPercent) {
	        // Negative zero also compares equal to 0 and takes this branch; NaN does not, and
	        // reaches the native rounding.
	        if (percentage == 0) {
	            if (!hideZeroPercent) {
	                StringBuilder tmp = new StringBuilder();
	                // Builds the zero text locally, so decPl 2 gives "0.00%".
	                tmp.append("0.");
	                for (int i = 0; i < decPl; ++i) {
	                    tmp.append("0");
	                }
	                tmp.append("%");
	                return tmp.toString();
	            } else {
	                return "";
	            }
	        } else {
	            // The fraction is scaled to a percentage before rounding: 0.1234 with decPl 2
	            // passes 12.34 to the native rounder.
	            return CommonUtilsWrapper.roundDecimal(percentage * 100, decPl) + "%";
	        }
	    }

	    public static String formatPercentTwoDp(double percentage, boolean hideZeroPercent) {
	        return CommonUtilsWrapper.formatPercent(percentage, 2, hideZeroPercent);
	    }

	public static String formatPrice(double price, int decInPrice) {
			return getPriceStrImpl(price, decInPrice);
		}
		
		public static String formatPriceWithBase(double price, int decInPrice, int longPriceBase) {
			return getPriceStrImpl(price, decInPrice, longPriceBase);
		}

		public static String formatAmountWithUnit(double amount, int decInPrice, String unit) {
			// The placeholder check comes first, so it yields "???" even when the unit is missing.
			if (isSentinelValue(amount))
				return "???";
			if (StringUtils.isEmpty(unit))
				return " - ";
			// For example, 1234.5, 2 and "lots" give "1,234.50 lots".
			return formatRoundedNumber(amount, decInPrice) + " " + unit;
		}
		
	  public static String formatRoundedNumber(double number, int decPl) {
		  // Checked first because BigDecimal.valueOf throws on NaN; infinite values also throw
		  // there and fall through to the catch, returning an empty string.
		  if (Double.isNaN(number))
	            return "???";
	        try {
	            // Rounds the decimal form of the double before formatting, so half-even applies to
	            // the printed digits: 2.665 becomes 2.66 and 2.675 becomes 2.68.
	            number = BigDecimal.valueOf(number).setScale(decPl, RoundingMode.HALF_EVEN).doubleValue();
	            // The comma in the pattern adds thousands grouping, unlike formatDecimal.
	            StringBuilder pattern = new StringBuilder(decPl > 0 ? "#,##0." : "#,##0");
	            for (int i = 0; i < decPl; ++i)
	                pattern.append("0");
	            DecimalFormat df = new DecimalFormat(pattern.toString());
	            return df.format(number);
	        } catch (Exception e) {
	            return "";
	        }
	    
		}
		
		// True for the +/- 9999999999 placeholder values
		public static boolean isSentinelValue(double val) {
			// Exact equality only, so a value that differs in the last bit is not treated as a
			// placeholder.
			return val == -9.999999999E09 || val == 9.999999999E09;
		}
		
		public static String formatDecimalPrice(double price, int SPRType) {
			return getDecimalPriceImpl(price, SPRType);
		}
		
		public static String formatBigQty(int qty, boolean showFullQty) {
			return getBigQtyStrImpl(qty, showFullQty);
		}
		
		public static String formatBigQtyLong(long qty, boolean showFullQty) {
			return getBigQtyStrImpl(qty, showFullQty);
		}
		
		public static String formatDecimalQty(double qty, boolean showFullQty) {
			return getDecimalQtyStrImpl(qty, showFullQty);
		}
		
		public static String formatCounterBroker(String ticketNo) {
			// Null or empty ticket numbers return "" without reaching native code.
			if (StringUtils.isEmpty(ticketNo))
				return "";
			return getCounterBrokerImpl(ticketNo);
		}
		
		public static String formatBidAskPriceFromLong(int priceL, int SPRType, int priceBase) {
			return getBidAskPriceStrImpl(priceL, SPRType, priceBase);
		}
		
		public static String formatBidAskPriceFromDouble(double price, int SPRType, int priceBase) {
			// Converts to the integer price with the same SPRType first, so this shares the
			// integer formatting path.
			return getBidAskPriceStrImpl(getLongPriceImpl(price, SPRType), SPRType, priceBase);
		}
		
		public static String formatBidAskPrice(double price, int SPRType) {
			return getBidAskPriceStrImpl(price, SPRType);
		}
		
		public static boolean isSetIntBit(long val, int bitPos) {
			return isSetIntBitImpl(val, bitPos);
		}
		
		public static int getPriceBase(int priceType, int SPRType) {
			return getPriceBaseImpl(priceType, SPRType);
		}
		
		public static int toLongPrice(double price, int SPRType) {
			return getLongPriceImpl(price, SPRType);
		}
		
		public static double divideByPowerOfTen(double val, int power){
			// Power zero returns the input untouched, so NaN or infinity only throw for other
			// powers.
			if(power == 0) return val;
			// Exact decimal division: 12345 with power 2 gives 123.45, and a negative power
			// multiplies instead. Dividing by a power of ten always terminates, so divide needs no
			// MathContext. A power large enough to make Math.pow infinite makes BigDecimal.valueOf
			// throw.
			return BigDecimal.valueOf(val).divide(BigDecimal.valueOf(Math.pow(10, power))).doubleValue();
		}
		
		public static boolean isDefaultQtyDisplayMultiplier(double qtyDisplayMultiplier) {
			return isDefaultQtyDisplayMultiplierImpl(qtyDisplayMultiplier);
		}
		
		public static boolean isDefaultQtyDisplayFactor(double qtyDisplayFactor) {
			return isDefaultQtyDisplayFactorImpl(qtyDisplayFactor);
		}
	
		public static double convertQty(int qtyDisplayUnit, double qty) {
			return convertQtyImpl(qtyDisplayUnit, qty);
		}
	
		public static String roundDecimal(double val, int dp) {
			return roundDecimalImpl(val, dp);
		}
	
		public static String formatTimestampAsDate(long timestamp) {
		return convertTimestampToDateStrImpl(timestamp);
		}
	
		public static String formatTimestampAsTime(long timestamp) {
		return convertTimestampToTimeStrImpl(timestamp);
		}
	
		public static String formatTimestampAsFullDateTime(long timestamp) {
		return convertTimestampToFullDateTimeStrImpl(timestamp);
		}
	
		public static String formatTimestamp(long timestamp, String format) {
		return convertTimestampToStrImpl(timestamp, format);
		}
		
		// native APIs
		private static native boolean isSetIntBitImpl(long val, int bitPos);
	    private static native boolean isDefaultQtyDisplayMultiplierImpl(double qtyDisplayMultiplier);
	    private static native boolean isDefaultQtyDisplayFactorImpl(double qtyDisplayFactor);
	    private static native int getLongPriceImpl(double price, int SPRType);
	    private static native int getPriceBaseImpl(int priceType, int SPRType);
	    private static native String getPriceStrImpl(double price, int SPRType);
	    /**
	     * The overloads are chosen by arity: formatPrice uses the two-argument form and
	     * formatPriceWithBase the three-argument one.
	     */
	    private static native String getPriceStrImpl(double price, int SPRType, int priceBase);
	    private static native String getDecimalPriceImpl(double price, int SPRType);
	    /**
	     * The int and long overloads are picked by the argument's static type, which is why
	     * formatBigQty and formatBigQtyLong are separate.
	     */
	    private static native String getBigQtyStrImpl(int qty, boolean showFullQty);
	    private static native String getBigQtyStrImpl(long qty, boolean showFullQty);
	    private static native String getDecimalQtyStrImpl(double qty, boolean showFullQty);
	    private static native String getCounterBrokerImpl(String ticketNo);
	    private static native String getBidAskPriceStrImpl(int priceL, int SPRType, int priceBase);
	    private static native String getBidAskPriceStrImpl(double price, int SPRType);
	    private static native double convertQtyImpl(int qtyDisplayUnit, double qty);
	    private static native String roundDecimalImpl(double val, int dp);
	    private static native String convertTimestampToDateStrImpl(long timestamp);
	    private static native String convertTimestampToTimeStrImpl(long timestamp);
	    private static native String convertTimestampToFullDateTimeStrImpl(long timestamp);
	    private static native String convertTimestampToStrImpl(long timestamp, String format);
	    // end of native APIs
}
