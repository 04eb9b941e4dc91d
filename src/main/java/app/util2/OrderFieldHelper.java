/*
 * Drives order-entry fields and builds order display text for a trading screen. The adjust methods
 * read an EditText and step its value by a direction flag, where -1 is down, 1 is up and 0 is no
 * step; any other value acts like 0 in each stepping switch. The step is aligned to the product's
 * tick or lot grid, taken from the SPNativeApiProxyWrapper trade context and product cache, and
 * the result is written back to the field. adjustField routes a field kind to the tick-count
 * stepper or the tick-size stepper. The text methods turn an SPApiOrder into localized strings:
 * getStatusText appends getGtdText's condition summary to the status label, getOrderSummary builds
 * a one-line order, and both format prices through formatOrderPrice. getOrderIcon picks a resource
 * id from the same order fields.
 */
package app.util2;

import android.graphics.Color;
import android.widget.EditText;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.ProductUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.constants.SPDataType;
import hk.com.elridex.spcore.cache.ProductCache;
import hk.com.elridex.spmobile.sptraderprohd.R;
import app.i18n.LabelCategory;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.input.FieldKind;
import app.lang.Language;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.StringUtils;

/**
 * Declared abstract and holding only static methods, so it is used without instances.
 */
public abstract class OrderFieldHelper {

	/**
	 * Steps a price field by numerator ticks in the direction of incr, or fills an empty field
	 * with the product's last price. It returns with the field untouched when disabled is set,
	 * when denominator is nonzero, or when the product is not in the cache.
	 */
	public static void adjustPrice(EditText field, double minimumPrice, double maximumPrice, SPNativeApiProxyWrapper nap, String prodCode, int incr, int numerator, int denominator, boolean disabled, boolean ignoreTickSize) {
		if (disabled) {
			return;
		}

		// The step only runs with a zero denominator; numerator then multiplies the tick size as a
		// whole count of ticks.
		if (denominator != 0) {
			return;
		}

		ProductCache productCache = nap.getCacheHolder().getProductCache();
		TProduct prod = productCache.getProduct(prodCode, false);
		if (prod == null) {
			return;
		}

		double lastPrice = PriceFormatter.getLastPrice(nap, prod);

		double targetPrice;
		String priceStr = field.getText().toString();
		boolean isEmpty = false;
		// An empty field gets the last price as its starting value. No step is applied on this
		// call, and the cursor is not moved.
		if (StringUtils.isEmpty(priceStr)) {
			targetPrice = lastPrice;
			field.setText(CommonUtilsWrapper.formatPriceWithBase(targetPrice, prod.DecInPrice, prod.TickSize));
			isEmpty = true;
		}

		if (!isEmpty) {
			double price = UiHelper.parseNumber(priceStr);
			targetPrice = price;

			// Tick size is asked for at the typed price and with incr, so the step size can differ
			// by price and direction wherever the trade context makes it so.
			double ticSize = nap.getTradeContext().getTickSizeFor(prodCode, price, incr);

			// Snap the price down onto the tick grid before stepping
			double tmp = PriceFormatter.remainderOf(price, ticSize);
			if (tmp != 0 && ticSize != 0) {
				// The int cast truncates toward zero, so a positive off-grid price drops to the
				// grid point below. For example, 10.07 with tick 0.05 gives 201.4, then 201, then
				// about 10.05. The ticSize check keeps a zero tick out of the division.
				double q = (int)(price / ticSize);
				price = q * ticSize;
			}

			// With numerator 2 and incr -1, 10.05 becomes 10.05 - 0.10 = 9.95. incr values other
			// than -1 and 1 leave the snapped price as it is.
			switch (incr) {
			case -1:
				price = price - ticSize * numerator;
				break;
			case 1:
				price = price + ticSize * numerator;
				break;
			case 0:
				break;
			}

			// Spread products, and callers passing ignoreTickSize, keep any result, including zero
			// or negative. For other products a result at or below zero is replaced by one tick,
			// so stepping 0.05 down by one 0.05 tick yields 0.05 rather than 0.
			if ( ProductUtilsWrapper.isSpread( prod.ProdType ) || ignoreTickSize || !(price <= 0) ) {
				targetPrice = price;
			} else {
				targetPrice = ticSize;
			}

			// Formatting uses the product's own decimals and tick size, so the field shows the
			// product's price display rather than a raw double carrying binary rounding such as
			// 9.950000000000001.
			String finalPrice = CommonUtilsWrapper.formatPriceWithBase(targetPrice, prod.DecInPrice, prod.TickSize);
			field.setText(finalPrice);
			field.setSelection(field.getText().length());
		}
	}

	/**
	 * Steps a quantity field by one lot in display units, capped at max lots unless max is -1. It
	 * returns untouched when disabled is set, when prodCode is empty, or when the typed text is
	 * not a valid decimal.
	 */
	public static void adjustQty(EditText field, SPNativeApiProxyWrapper nap, String prodCode, int incr, boolean disabled, int max) {
		if (disabled) {
			return;
		}

		if (StringUtils.isEmpty(prodCode)) {
			return;
		}

		String text;
		String qtyStr = field.getText().toString();
		// An empty field is filled with exactly one lot. It is shown as an integer when
		// PriceFormatter.isWholeQty holds for the lot size and display factor; otherwise the
		// ratioOf value is formatted as a number.
		if (qtyStr.length()==0) {
			final int lotSize = nap.getTradeContext().getLotSizeFor(prodCode);
			final double displayFactor = nap.getQtyDisplayFactorByProduct(prodCode);

			if (PriceFormatter.isWholeQty(lotSize, displayFactor)) {
				text = String.valueOf(lotSize);
			} else {
				double displayLotSize = PriceFormatter.ratioOf(lotSize, displayFactor);
				text = PriceFormatter.formatNumber(displayLotSize);
			}
		} else {
			BigDecimal qty;
			// BigDecimal parsing keeps a typed fraction exact. Text it rejects, such as a stray
			// letter, leaves the field as typed.
			try {
				qty = new BigDecimal(qtyStr);
			} catch (Exception e) {
				return;
			}

			final int lotSize = nap.getTradeContext().getLotSizeFor(prodCode);

			// minqty
			double displayFactor = nap.getQtyDisplayFactorByProduct(prodCode);
			double displayLotSize = PriceFormatter.ratioOf(lotSize, displayFactor);
			// A zero display lot would make the BigDecimal division below throw
			// ArithmeticException, so the step falls back to 1.
			if (displayLotSize == 0) {
				displayLotSize = 1;
			}
			BigDecimal tempQty = BigDecimal.valueOf(displayLotSize);

			// Rounds toward zero to a whole number of lots: with a lot of 100, a typed 250 gives 2
			// lots, which is 200.
			BigDecimal newQty = qty.divide(tempQty, 0, RoundingMode.DOWN).multiply(tempQty);

			// Starting from 200, incr 1 gives 300 and incr -1 gives 100.
			switch (incr) {
			case -1:
				newQty = newQty.subtract(tempQty);
				break;
			case 0:
				break;
			case 1:
				newQty = newQty.add(tempQty);
				break;
			}

			// Anything at or below zero becomes one lot, so 100 stepped down stays 100 instead of
			// reaching 0.
			if (newQty.doubleValue() <= 0) {
				newQty = tempQty;
			}

			// Cap at the given number of lots
			if (max != -1) {
				// The cap is applied after the one-lot minimum, so max 0 leaves 0 in the field.
				// max 5 with a lot of 100 caps the value at 500.
				BigDecimal maxQty = BigDecimal.valueOf(max).multiply(tempQty);

				if (newQty.doubleValue() > maxQty.doubleValue()) {
					newQty = maxQty;
				}
			}

			// For whole-lot products the result is written through intValue, so 300.0 shows as
			// 300. Other products go through formatNumber on the double value.
			if (PriceFormatter.isWholeQty(lotSize, displayFactor)) {
				text = String.valueOf(newQty.intValue());
			} else {
				text = PriceFormatter.formatNumber(newQty.doubleValue());
			}
		}

		field.setText(text);
		field.setSelection(field.getText().length());
	}

	/**
	 * Steps an integer tick-count field by numerator. It returns untouched when disabled is set or
	 * when denominator is nonzero.
	 */
	public static void adjustTicks(EditText field, SPNativeApiProxyWrapper nap, String prodCode, int incr, int numerator, int denominator, boolean disabled, boolean ignoreTickSize, boolean allowNegative) {
		if (disabled) {
			return;
		}

		if (denominator != 0) {
			return;
		}

		int targetTickSize;
		String tickSizeStr = field.getText().toString();
		int tickSizePrice = 0;
		// Empty or non-integer text, including a decimal like 1.5, counts as 0, and the step
		// starts from there.
		try {
			tickSizePrice = Integer.parseInt(tickSizeStr);
		} catch (Exception e) {
		}

		switch (incr) {
			case -1:
				tickSizePrice = tickSizePrice - numerator;
				break;
			case 1:
				tickSizePrice = tickSizePrice + numerator;
				break;
			case 0:
				break;
		}

		// With ignoreTickSize the stepped value is kept, clamped to 0 unless allowNegative is set:
		// field 3 with numerator 5 and incr -1 gives -2, written as 0 or as -2. Without
		// ignoreTickSize the field is set to numerator itself, whatever incr and the old text
		// were.
		if (ignoreTickSize) {
			targetTickSize = tickSizePrice;

			if (!allowNegative && targetTickSize < 0) {
				targetTickSize = 0;
			}
		} else {
			targetTickSize = numerator;
		}

		String finalPrice = String.valueOf(targetTickSize);
		field.setText(finalPrice);
		field.setSelection(field.getText().length());
	}

	/**
	 * Steps a price-offset field by numerator ticks, taking the tick size at one side's market
	 * price rather than at the field's own value. It returns untouched when disabled is set, when
	 * denominator is nonzero, or when the product is not cached.
	 */
	public static void adjustTickSize(EditText field, SPNativeApiProxyWrapper nap, String prodCode, int incr, int numerator, int denominator, boolean disabled, boolean ignoreTickSize, boolean allowNegative) {
		if (disabled) {
			return;
		}

		if (denominator != 0) {
			return;
		}

		ProductCache productCache = nap.getCacheHolder().getProductCache();
		TProduct prod = productCache.getProduct(prodCode, false);
		if (prod == null) {
			return;
		}

		// incr 1 reads the 'S' side's market price; -1, 0 and any other value read the 'B' side.
		char buySell = incr == 1 ? 'S' : 'B';
		double minimumPrice = nap.getTradeContext().getMarketPriceFor(prodCode, buySell);

		String priceStr = field.getText().toString();
		// Unlike adjustPrice, an empty field is not filled from a last price. Its parsed value
		// goes through the same snap and step as any other.
		double price = UiHelper.parseNumber(priceStr);
		double targetPrice = price;

		// Step size is the tick size at the reference price of the side
		double ticSize = nap.getTradeContext().getTickSizeFor(prodCode, minimumPrice, incr);

		// Same snap as adjustPrice: an off-grid value drops to the grid point below before
		// stepping.
		double tmp = PriceFormatter.remainderOf(price, ticSize);
		if (tmp != 0 && ticSize != 0) {
			double q = (int)(price / ticSize);
			price = q * ticSize;
		}

		switch (incr) {
			case -1:
				price = price - ticSize * numerator;
				break;
			case 1:
				price = price + ticSize * numerator;
				break;
			case 0:
				break;
		}

		// Negative results clamp to 0 unless allowNegative is set. The next check still turns any
		// value at or below 0 into one tick unless ignoreTickSize is set, so allowNegative alone
		// does not let a negative value through.
		if (!allowNegative && price < 0) {
			price = 0;
		}

		if ( ignoreTickSize || !(price <= 0) ) {
			targetPrice = price;
		} else {
			targetPrice = ticSize;
		}

		String finalPrice = CommonUtilsWrapper.formatPriceWithBase(targetPrice, prod.DecInPrice, prod.TickSize);
		// An empty formatted result is written as 0, so the field does not go blank after a step.
		if (StringUtils.isEmpty(finalPrice)) {
			finalPrice = "0";
		}
		field.setText(finalPrice);
		field.setSelection(field.getText().length());
	}

	/**
	 * Steps a plain integer field by one. Empty text becomes 0 with no step and no cursor move.
	 * Unparsable text counts as 0 and is then stepped, so abc with incr 1 becomes 1.
	 */
	public static void adjustInteger(EditText et_qty, SPNativeApiProxyWrapper nap, String prodCode, int incr, boolean disabled) {
		if (disabled) {
			return;
		}

		String qtyStr = et_qty.getText().toString();
		if (StringUtils.isEmpty(qtyStr)) {
			et_qty.setText("0");
		} else {
			int qty = 0;
			try {
				qty = Integer.parseInt(qtyStr);
			} catch (Exception e) {
			}

			switch (incr) {
				case -1:
					qty--;
					break;
				case 0:
					break;
				case 1:
					qty++;
					break;
			}

			et_qty.setText(String.valueOf(qty));
			et_qty.setSelection(et_qty.getText().length());
		}
	}

    /**
     * Routes the two tick field kinds to their steppers and does nothing for any other FieldKind;
     * useTicSize is passed on as ignoreTickSize. A null fieldKind throws NullPointerException from
     * the enum switch.
     */
    public static void adjustField(final FieldKind fieldKind, EditText editText, SPNativeApiProxyWrapper nativeApiProxyWrapper, String prodCode, int incr, int numerator, int denominator, boolean disabled, boolean useTicSize, boolean allowNegative) {
        switch (fieldKind) {
            case TICK_SIZE:
                adjustTickSize(editText, nativeApiProxyWrapper, prodCode, incr, numerator, denominator,disabled, useTicSize, allowNegative);
                break;
            case TICK:
                adjustTicks(editText, nativeApiProxyWrapper, prodCode, incr, numerator, denominator,disabled, useTicSize, allowNegative);
                break;
        }
    }

	/**
	 * Builds an order's condition summary by appending independent sections chosen by CondType,
	 * StopType and BuySell. A combination that none of them matches adds nothing, so the result
	 * can be empty. The bull-bear section needs CondType 0, so it never mixes with the CondType
	 * sections.
	 */
	public static String getGtdText(SPNativeApiProxyWrapper nap, SPApiOrder lastestOrder) {
		final Language language = nap.getLanguage();
		final StringBuilder out = new StringBuilder();

		final boolean isGtdBab = OrderFieldHelper.isBullBearOrder(lastestOrder);

		// stop limit / trailing stop
		if (lastestOrder.CondType == 1 || lastestOrder.CondType == 6) {
			final String scheduledPriceNode = OrderFieldHelper.formatOrderPrice(nap, lastestOrder.StopLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

			// StopType picks the label and BuySell picks the comparison. A buy with StopType L and
			// StopLevel 100 gives SL>=100, and a sell gives SL<=100. U and D ignore the side.
			if (lastestOrder.StopType == 'U') {
				out.append("UP");
				out.append(">=");
				out.append(scheduledPriceNode);
			}

			if (lastestOrder.StopType == 'D') {
				out.append("DN");
				out.append("<=");
				out.append(scheduledPriceNode);
			}

			if (lastestOrder.StopType == 'L') {
				if (lastestOrder.BuySell == 'B') {
					out.append("SL");
					out.append(">=");
					out.append(scheduledPriceNode);
				}

				if (lastestOrder.BuySell == 'S') {
					out.append("SL");
					out.append("<=");
					out.append(scheduledPriceNode);
				}
			}

			if (lastestOrder.StopType == 'P') {
				if (lastestOrder.BuySell == 'B') {
					out.append("TP");
					out.append("<=");
					out.append(scheduledPriceNode);
				}

				if (lastestOrder.BuySell == 'S') {
					out.append("TP");
					out.append(">=");
					out.append(scheduledPriceNode);
				}
			}

			// The CondType 6 stop-loss case appends a bracket holding two level differences. For a
			// buy these are UpLevel minus DownLevel and UpPrice minus StopLevel, as in
			// SL>=100(Tr<=5,_2). Sells use DownLevel minus UpLevel and StopLevel minus DownPrice,
			// with >= and ,+.
			if (lastestOrder.CondType == 6
					&& lastestOrder.StopType == 'L') {
				if (lastestOrder.BuySell == 'B') {
					final String timeout = formatOrderPrice(nap, lastestOrder.UpLevel - lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
					final String gap = formatOrderPrice(nap, lastestOrder.UpPrice - lastestOrder.StopLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

					out.append("(");
					out.append("Tr").append("<=").append(timeout);
					out.append(",_").append(gap);
					out.append(")");
				}

				if (lastestOrder.BuySell == 'S') {
					final String timeout = formatOrderPrice(nap, lastestOrder.DownLevel - lastestOrder.UpLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
					final String gap = formatOrderPrice(nap, lastestOrder.StopLevel - lastestOrder.DownPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

					out.append("(");
					out.append("Tr").append(">=").append(timeout);
					out.append(",+").append(gap);
					out.append(")");
				}
			}
		}

		if (isGtdBab) {
			if (lastestOrder.BuySell == 'B') {
				// Profit and loss are distances from the order price. Price 100, UpLevel 110,
				// DownLevel 95 and DownPrice 94 give profit 10, loss 5 and (+1). No space is put
				// between the loss label and its value.
				final String prof = formatOrderPrice(nap, lastestOrder.UpLevel - lastestOrder.Price, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				final String loss = formatOrderPrice(nap, lastestOrder.Price - lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				final String sl = formatOrderPrice(nap, lastestOrder.DownLevel - lastestOrder.DownPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				out.append(Strings.getString(language, TradingKey.BULLBEAR_BUY));
				out.append("=");
				out.append(Strings.getString(language, TradingKey.PROFIT));
				out.append(" ");
				out.append(prof);
				out.append(" ");
				out.append(Strings.getString(language, TradingKey.LOSS));
				out.append(loss);
				out.append("(+");
				out.append(sl);
				out.append(")");
			}

			if (lastestOrder.BuySell == 'S') {
				// Sells mirror the buy case: profit is Price minus DownLevel, loss is UpLevel
				// minus Price, and the bracket holds UpPrice minus UpLevel.
				final String prof = formatOrderPrice(nap, lastestOrder.Price - lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				final String loss = formatOrderPrice(nap, lastestOrder.UpLevel - lastestOrder.Price, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				final String sl = formatOrderPrice(nap, lastestOrder.UpPrice - lastestOrder.UpLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				out.append(Strings.getString(language, TradingKey.BULLBEAR_SELL));
				out.append("=");
				out.append(Strings.getString(language, TradingKey.PROFIT));
				out.append(" ");
				out.append(prof);
				out.append(" ");
				out.append(Strings.getString(language, TradingKey.LOSS));
				out.append(loss);
				out.append("(+");
				out.append(sl);
				out.append(")");

			}
		}

		// schedule
		if (lastestOrder.CondType == 3) {
			// Scheduled orders show only the scheduled time, formatted as a full date and time.
			out.append(CommonUtilsWrapper.formatTimestampAsFullDateTime(lastestOrder.SchedTime));
		}

		// oco
		if (lastestOrder.CondType == 4) {

			// A buy OCO shows UpPrice with UpLevel as its >= trigger; a sell shows DownPrice with
			// DownLevel as its <= trigger.
			if (lastestOrder.BuySell == 'B') {
				String ocoUp = formatOrderPrice(nap, lastestOrder.UpPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				String ocoLevel = formatOrderPrice(nap, lastestOrder.UpLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				out.append("OCO SL:");
				out.append(ocoUp);

				out.append("(");
				out.append(">=");
				out.append(ocoLevel);
				out.append(")");
			}

			if (lastestOrder.BuySell == 'S') {
				String ocoDown = formatOrderPrice(nap, lastestOrder.DownPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				String ocoLevel = formatOrderPrice(nap, lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				out.append("OCO SL:");
				out.append(ocoDown);

				out.append("(");
				out.append("<=");
				out.append(ocoLevel);
				out.append(")");
			}
		}

		// combination open
		if (lastestOrder.CondType == 8) {
			out.append(Strings.getString(language, TradingKey.OPEN_POSITION_ABBR));
			out.append(":");

			// The opening leg follows the StopType and BuySell rules of the stop section, but uses
			// localized labels, with StopLevel as the price.
			if (lastestOrder.StopType == 'U') {
				final String stopLevel = formatOrderPrice(nap, lastestOrder.StopLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				out.append(Strings.getString(language, TradingKey.STOP_UP_TXT));
				out.append(stopLevel);
			}

			if (lastestOrder.StopType == 'D') {
				final String stopLevel = formatOrderPrice(nap, lastestOrder.StopLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				out.append(Strings.getString(language, TradingKey.STOP_DOWN_TXT));
				out.append(stopLevel);
			}

			if (lastestOrder.StopType == 'L') {
				String ocoLevel = formatOrderPrice(nap, lastestOrder.StopLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				if (lastestOrder.BuySell == 'B') {
					out.append(Strings.getString(language, TradingKey.STOPLOSS)).append(">=").append(ocoLevel);
				}

				if (lastestOrder.BuySell == 'S') {
					out.append(Strings.getString(language, TradingKey.STOPLOSS)).append("<=").append(ocoLevel);
				}
			}

			if (lastestOrder.StopType == 'P') {
				String ocoLevel = formatOrderPrice(nap, lastestOrder.StopLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				if (lastestOrder.BuySell == 'B') {
					out.append(Strings.getString(language, TradingKey.TAKEPROFIT)).append("<=").append(ocoLevel);
				}

				if (lastestOrder.BuySell == 'S') {
					out.append(Strings.getString(language, TradingKey.TAKEPROFIT)).append(">=").append(ocoLevel);
				}
			}

			// The close leg always follows in a bracket after the open leg, even when no close
			// mode matches.
			out.append("(");
			out.append(Strings.getString(language, TradingKey.CLOSE_POSITION_ABBR));
			out.append(":");

			// UpLevel holds the close mode here, not a price. Its value picks how the close leg is
			// printed, and the variants 11, 16 and 14 add an @ before the prices. Modes outside 1,
			// 11, 6, 16, 4, 14 and 3 leave only the close label in the bracket.
			final double closeMode = lastestOrder.UpLevel;
			String ask1, ask2, ask3;

			if (closeMode == 1 || closeMode == 11) {

				// Mode 1 prints DownLevel plus DownPrice after the stop-loss label. For example,
				// DownLevel 95 and DownPrice 1 give 95+1, or @95+1 for mode 11.
				final String slPrice = formatOrderPrice(nap, lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				ask1 = formatOrderPrice(nap, lastestOrder.DownPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				String sizePrefix = closeMode == 11 ? "@" : "";
				out.append(Strings.getString(language, TradingKey.STOPLOSS));
				out.append(sizePrefix);
				out.append(slPrice).append("+").append(ask1);
			}

			// Modes 6 and 16 print the stop-loss as DownLevel+DownPrice, followed by the step
			// label and UpPrice.
			if (closeMode == 6 || closeMode == 16) {
				ask1 = formatOrderPrice(nap, lastestOrder.UpPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				ask2 = formatOrderPrice(nap, lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				ask3 = formatOrderPrice(nap, lastestOrder.DownPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				String trailPrefix = closeMode == 16 ? "@" : "";
				out.append(Strings.getString(language, TradingKey.STOPLOSS)).append(trailPrefix).append(ask2).append("+").append(ask3);
				out.append(Strings.getString(language, TradingKey.STEP)).append(ask1);
			}

			// Modes 4 and 14 print UpPrice as the profit and DownLevel+DownPrice as the loss; mode
			// 14 puts the @ prefix on both.
			if (closeMode == 4 || closeMode == 14) {
				ask1 = formatOrderPrice(nap, lastestOrder.UpPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				ask2 = formatOrderPrice(nap, lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				ask3 = formatOrderPrice(nap, lastestOrder.DownPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				String pricePrefix = closeMode == 14 ? "@" : "";
				out.append(Strings.getString(language, TradingKey.PROFIT)).append(pricePrefix).append(ask1).append(" ");
				out.append(Strings.getString(language, TradingKey.LOSS)).append(pricePrefix).append(ask2).append("+").append(ask3);
			}

			if (closeMode == 3) {

				out.append(Strings.getString(language, TradingKey.MARKET));
			}

			out.append(")");

			// A zero SchedTime appends no time.
			if (lastestOrder.SchedTime != 0) {
				out.append(CommonUtilsWrapper.formatTimestamp(lastestOrder.SchedTime, "%R"));
			}
		}

		// combination close
		if (lastestOrder.CondType == 9) {

			// The close leg's trigger price is always StopLevel. UpLevel again carries the mode,
			// but only 6, 4 and 3 are handled here, with no @ variants.
			String slPrice = formatOrderPrice(nap, lastestOrder.StopLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
			String ask1;

			out.append(Strings.getString(language, TradingKey.CLOSE_POSITION_ABBR));

			if (lastestOrder.StopType == 'U') {
				out.append(Strings.getString(language, TradingKey.STOP_UP_TXT));
				out.append(slPrice);
			}

			if (lastestOrder.StopType == 'D') {
				out.append(Strings.getString(language, TradingKey.STOP_DOWN_TXT));
				out.append(slPrice);
			}

			if (lastestOrder.StopType == 'L') {

				if (lastestOrder.BuySell == 'B') {
					out.append(Strings.getString(language, TradingKey.STOPLOSS)).append(">=").append(slPrice);
				}

				if (lastestOrder.BuySell == 'S') {
					out.append(Strings.getString(language, TradingKey.STOPLOSS)).append("<=").append(slPrice);
				}
			}

			if (lastestOrder.StopType == 'P') {
				if (lastestOrder.BuySell == 'B') {
					out.append(Strings.getString(language, TradingKey.TAKEPROFIT)).append("<=").append(slPrice);
				}

				if (lastestOrder.BuySell == 'S') {
					out.append(Strings.getString(language, TradingKey.TAKEPROFIT)).append(">=").append(slPrice);
				}
			}

			final double closeMode = lastestOrder.UpLevel;

			if (closeMode == 6) {
				ask1 = formatOrderPrice(nap, lastestOrder.UpPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				String ask2 = formatOrderPrice(nap, lastestOrder.DownPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				// Trail text for a buy is the trail label, <=DownPrice, the step label with
				// UpPrice, then ,_ and DownLevel minus StopLevel. A sell uses >=, ,+ and StopLevel
				// minus DownLevel.
				if (lastestOrder.BuySell == 'B') {

					String ask3 = formatOrderPrice(nap, lastestOrder.DownLevel - lastestOrder.StopLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

					out.append("(").append(Strings.getString(language, TradingKey.TRAILSTOP)).append("<=").append(ask2);
					out.append(" ").append(Strings.getString(language, TradingKey.STEP)).append(ask1).append(",_").append(ask3).append(")");
				}

				if (lastestOrder.BuySell == 'S') {

					String ask3 = formatOrderPrice(nap, lastestOrder.StopLevel - lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

					out.append("(").append(Strings.getString(language, TradingKey.TRAILSTOP)).append(">=").append(ask2);
					out.append(" ").append(Strings.getString(language, TradingKey.STEP)).append(ask1).append(",+").append(ask3).append(")");
				}
			} else if (closeMode == 4) {
				String ask1a = formatOrderPrice(nap, lastestOrder.DownLevel, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);
				String ask1b = formatOrderPrice(nap, lastestOrder.DownPrice, lastestOrder.DecInPrice, lastestOrder.OrderType, lastestOrder.ProdCode);

				// A buy joins DownLevel and DownPrice with + after >=; a sell joins them with -
				// after <=.
				if (lastestOrder.BuySell == 'B') {
					out.append("OCO ");
					out.append(">=");
					out.append(ask1a).append("+").append(ask1b);
				}

				if (lastestOrder.BuySell == 'S') {
					out.append("OCO ");
					out.append("<=");
					out.append(ask1a).append("-").append(ask1b);
				}
			} else if (closeMode == 3) {
				out.append(Strings.getString(language, TradingKey.MARKET));
			}

			if (lastestOrder.SchedTime != 0) {
				out.append(CommonUtilsWrapper.formatTimestamp(lastestOrder.SchedTime, "%R"));
			}
		}

		return out.toString();
	}

	/**
	 * Starts with the label for the order's Status code plus a space, so the result ends in a
	 * space when there is no condition. The condition test is true exactly when CondType is
	 * nonzero or isBullBearOrder holds, so plain orders skip getGtdText.
	 */
	public static String getStatusText(SPNativeApiProxyWrapper nap, SPApiOrder lastestOrder) {
		final StringBuilder builder = new StringBuilder();

		builder.append(Strings.getLabel(LabelCategory.ORDER, nap.getLanguage(), lastestOrder.Status));
		builder.append(" ");

		if (lastestOrder.CondType != 0 ||
				lastestOrder.UpLevel != 0 ||
				lastestOrder.UpPrice != 0 ||
				lastestOrder.DownLevel != 0 ||
				lastestOrder.DownPrice != 0) {
			builder.append(getGtdText(nap, lastestOrder));
		}

		return builder.toString();
	}

	/**
	 * Side colour: B is blue, S is dark red, anything else is black.
	 */
	public static int getBuySellColor(final char buySell) {
		final int color;

		switch (buySell) {
			case 'B':
				color = UiHelper.BLUE;
				break;
			case 'S':
				color = UiHelper.RED_DARK;
				break;
			default:
				color = Color.BLACK;
		}

		return color;
	}

	/**
	 * Unknown sides return an empty string without a lookup, which leaves two spaces in
	 * getOrderSummary's side slot.
	 */
	public static String getBuySellText(final Language lang, final char buySell) {
		final TradingKey tradingKey;
		switch (buySell) {
			case 'B':
				tradingKey = TradingKey.BUY;
				break;
			case 'S':
				tradingKey = TradingKey.SELL;
				break;
			default:
				return "";
		}

		return Strings.getString(lang, tradingKey);
	}

	/**
	 * Builds #IntOrderNo, ProdCode, side, qty@price, validity and Ref. Quantities go through
	 * PriceFormatter.formatAmount with the product's lot size and the display factor.
	 */
	public static String getOrderSummary(final SPNativeApiProxyWrapper nap, final SPApiOrder order) {
		final StringBuilder builder = new StringBuilder();
		final Language lang = nap.getLanguage();

		final double qtyDsp = nap.getQtyDisplayFactorByProduct(order.ProdCode);
		final ProductCache productCache = nap.getCacheHolder().getProductCache();
		final TProduct product = productCache.getProduct(order.ProdCode, false);
		final int lotSize = PriceFormatter.getLotSize(product);

		builder.append("#").append(order.IntOrderNo).append(",").append(" ").append(order.ProdCode).append(",").append(" ").append(getBuySellText(lang, order.BuySell)).append(" ");
		// Status picks which quantity shows. A fully traded order shows TradedQty, a partly traded
		// one shows Qty(TradedQty), for example 10(4), and every other status shows Qty.
		if (order.Status == SPDataType.ORDSTAT_WHOLETRD) {
			builder.append(PriceFormatter.formatAmount(order.TradedQty, lotSize, qtyDsp, false));
		} else if (order.Status == SPDataType.ORDSTAT_PARTIALTRD) {
			builder.append(PriceFormatter.formatAmount(order.Qty, lotSize, qtyDsp, false));
			builder.append("(");
			builder.append(PriceFormatter.formatAmount(order.TradedQty, lotSize, qtyDsp, false));
			builder.append(")");
		} else {
			builder.append(PriceFormatter.formatAmount(order.Qty, lotSize, qtyDsp, false));
		}
		// A null Ref prints as an empty string, leaving a trailing space after the validity text.
		builder.append("@").append(formatOrderPrice(nap, order.Price, order.DecInPrice, order.OrderType, order.ProdCode)).append(",").append(" ").append(getValidityText(nap, order.ValidType, order.ValidTime, order.OrderOptions)).append(" ").append(StringUtils.defaultString(order.Ref, ""));

		return builder.toString();
	}

	/**
	 * Maps an order to an icon resource id, or 0 for no icon. An order whose Status is
	 * ORDSTAT_SENDING gets R.raw.loading before any other test. After that come bull-bear orders,
	 * then conditional orders by CondType, then plain orders by ValidType. In each branch Status 1
	 * and 3 give the side's icon, Status 2 gives a side-independent inactive icon, and anything
	 * else gives 0.
	 */
	public static int getOrderIcon(final SPApiOrder order) {

		final int resId;

		if (order.Status == SPDataType.ORDSTAT_SENDING) {
			resId = R.raw.loading;
		} else if (isBullBearOrder(order)) {
			switch (order.BuySell) {
				case 'B':
					switch (order.Status) {
						case 1:
						case 3:
							resId = R.drawable.bab_buy;
							break;
						case 2:
							resId = R.drawable.bab_inactive;
							break;
						default:
							resId = 0;
							break;
					}
					break;
				case 'S':
					switch (order.Status) {
						case 1:
						case 3:
							resId = R.drawable.bab_sell;
							break;
						case 2:
							resId = R.drawable.bab_inactive;
							break;
						default:
							resId = 0;
							break;
					}
					break;
				default:
					resId = 0;
					break;
			}
		} else if (order.CondType != 0) {
			switch (order.CondType) {
				case 1:
					switch (order.BuySell) {
						case 'B':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.stop_buy;
									break;
								case 2:
									resId = R.drawable.stop_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						case 'S':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.stop_sell;
									break;
								case 2:
									resId = R.drawable.stop_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						default:
							resId = 0;
					}
					break;
				case 4:
					switch (order.BuySell) {
						case 'B':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.oco_buy;
									break;
								case 2:
									resId = R.drawable.oco_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						case 'S':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.oco_sell;
									break;
								case 2:
									resId = R.drawable.oco_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						default:
							resId = 0;
					}
					break;
				case 3:
					switch (order.BuySell) {
						case 'B':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.scht_buy;
									break;
								case 2:
									resId = R.drawable.scht_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						case 'S':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.scht_sell;
									break;
								case 2:
									resId = R.drawable.scht_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						default:
							resId = 0;
					}
					break;
				case 8:
					switch (order.BuySell) {
						case 'B':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.comboopen_buy;
									break;
								case 2:
									resId = R.drawable.comboopen_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						case 'S':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.comboopen_sell;
									break;
								case 2:
									resId = R.drawable.comboopen_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						default:
							resId = 0;
					}
					break;
				case 9:
					switch (order.BuySell) {
						case 'B':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.comboclose_buy;
									break;
								case 2:
									resId = R.drawable.comboclose_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						case 'S':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.comboclose_sell;
									break;
								case 2:
									resId = R.drawable.comboclose_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						default:
							resId = 0;
					}
					break;
				case 6:
					switch (order.BuySell) {
						case 'B':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.ens_buy;
									break;
								case 2:
									resId = R.drawable.ens_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						case 'S':
							switch (order.Status) {
								case 1:
								case 3:
									resId = R.drawable.ens_sell;
									break;
								case 2:
									resId = R.drawable.ens_inactive;
									break;
								default:
									resId = 0;
							}
							break;
						default:
							resId = 0;
					}
					break;
				default:
					resId = 0;
			}
		} else {
			switch (order.BuySell) {
				case 'B':
					switch (order.Status) {
						case 1:
						case 3:
							// ValidType 0 to 4 follow the same order as getValidityText (today,
							// FAK, FOK, GTC, GTD); any other value gives 0.
							switch (order.ValidType) {
								case 0:
									resId = R.drawable.order_buy;
									break;
								case 1:
									resId = R.drawable.fak_buy;
									break;
								case 2:
									resId = R.drawable.fok_buy;
									break;
								case 3:
									resId = R.drawable.gtc_buy;
									break;
								case 4:
									resId = R.drawable.gtd_buy;
									break;
								default:
									resId = 0;
									break;
							}
							break;
						case 2:
							switch (order.ValidType) {
								case 0:
									resId = R.drawable.order_inactive;
									break;
								case 1:
									resId = R.drawable.fak_inactive;
									break;
								case 2:
									resId = R.drawable.fok_inactive;
									break;
								case 3:
									resId = R.drawable.gtc_inactive;
									break;
								case 4:
									resId = R.drawable.gtd_inactive;
									break;
								default:
									resId = 0;
									break;
							}
							break;
						default:
							resId = 0;
							break;
					}
					break;
				case 'S':
					switch (order.Status) {
						case 1:
						case 3:
							switch (order.ValidType) {
								case 0:
									resId = R.drawable.order_sell;
									break;
								case 1:
									resId = R.drawable.fak_sell;
									break;
								case 2:
									resId = R.drawable.fok_sell;
									break;
								case 3:
									resId = R.drawable.gtc_sell;
									break;
								case 4:
									resId = R.drawable.gtd_sell;
									break;
								default:
									resId = 0;
									break;
							}
							break;
						case 2:
							switch (order.ValidType) {
								case 0:
									resId = R.drawable.order_inactive;
									break;
								case 1:
									resId = R.drawable.fak_inactive;
									break;
								case 2:
									resId = R.drawable.fok_inactive;
									break;
								case 3:
									resId = R.drawable.gtc_inactive;
									break;
								case 4:
									resId = R.drawable.gtd_inactive;
									break;
								default:
									resId = 0;
									break;
							}
							break;
						default:
							resId = 0;
							break;
					}
					break;
				default:
					resId = 0;
					break;
			}
		}

		return resId;
	}

	/**
	 * A plain (unconditional) order that carries profit/loss levels.
	 */
	public static boolean isBullBearOrder(final SPApiOrder order) {
		// getStatusText's condition test equals CondType != 0 or this check, and getOrderIcon
		// tries this check before looking at CondType.
		return order.CondType == 0 &&
				(order.UpLevel != 0 ||
						order.UpPrice != 0 ||
						order.DownLevel != 0 ||
						order.DownPrice != 0);
	}

	/**
	 * Formats an order price; market orders without a price and AO orders get a label instead.
	 */
	public static String formatOrderPrice(final SPNativeApiProxyWrapper nap, final double price, final int decimals, final byte ordType, final String productCode) {
		final StringBuilder out = new StringBuilder();

		final String priceStr;
		final Language lang = nap.getLanguage();

		// The market label needs both ordType 6 and a zero price; ordType 6 with a price falls
		// through to numeric formatting. ordType 2, or a price equal to the fixed constant
		// compared below, shows the AO label whatever the type.
		if (ordType == 6 && price == 0) {
			priceStr = Strings.getString(lang, TradingKey.MARKET);
		} else if (ordType == 2 ||
				price == 2.147483647E09) {
			priceStr = Strings.getString(lang, TradingKey.AO);
		} else {
			final ProductCache productCache = nap.getCacheHolder().getProductCache();
			final TProduct product = productCache.getProduct(productCode, false);

			// With the product cached, its DecInPrice and TickSize are used and the decimals
			// argument is ignored. decimals only applies when the product lookup returns null.
			if ( product == null ) {
				priceStr = CommonUtilsWrapper.formatPrice(price, decimals);
			} else {
				priceStr = CommonUtilsWrapper.formatPriceWithBase(price, product.DecInPrice, product.TickSize);
			}
		}

		out.append(priceStr);

		return out.toString();
	}

	public static String getValidityText(final SPNativeApiProxyWrapper nap, final byte validType, final long validTime, final long orderOptions) {
		final Language lang = nap.getLanguage();
		final StringBuilder builder = new StringBuilder();

		// validType 4 shows the expiry date when validTime is set, and the GTD label otherwise.
		// Values outside 0 to 4 give no validity word.
		if (validType == 0) {
			builder.append(Strings.getString(lang, TradingKey.TODAY));
		} else if (validType == 1) {
			builder.append(Strings.getString(lang, TradingKey.FAK));
		} else if (validType == 2) {
			builder.append(Strings.getString(lang, TradingKey.FOK));
		} else if (validType == 3) {
			builder.append(Strings.getString(lang, TradingKey.GTC));
		} else if (validType == 4) {
			if (validTime != 0L) {
				builder.append(CommonUtilsWrapper.formatTimestampAsDate(validTime));
			} else {
				builder.append(Strings.getString(lang, TradingKey.GTD));
			}
		}

		// Bit 0 of orderOptions adds T+1, so validType 3 with orderOptions 1 gives the GTC label
		// followed by ", T+1". With an unknown validType the text starts with the comma.
		if (CommonUtilsWrapper.isSetIntBit(orderOptions, 0)) {
			builder.append(",").append(" T+1");
		}

		return builder.toString();
	}

	/**
	 * The order in one line ("#no, code, side qty@price, validity"), as getOrderSummary gives it.
	 */
	public static String describeOrderLine(final SPNativeApiProxyWrapper nap, final SPApiOrder order) {
		return getOrderSummary(nap, order);
	}

	/**
	 * The order's status, as getStatusText gives it.
	 */
	public static String describeOrder(final SPNativeApiProxyWrapper nap, final SPApiOrder order) {
		return getStatusText(nap, order);
	}
}
