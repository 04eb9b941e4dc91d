/*
 * Turns position and amount data into display text. Unknown amounts and values become "???", and
 * quantities are paired with an average price as "qty@price". appendPositionRow writes a
 * position's open-quantity and profit/loss lines into builders the caller supplies. Product
 * details come from the native API proxy's product cache, and a position whose product is missing
 * there counts as zero for P/L and value.
 */
package app.util2;

import app.lang.Language;

import hk.com.elridex.dto.account.SPApiPosInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.PositionNetCalculator;
import hk.com.elridex.spapi.ProductUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;

import org.apache.commons.lang3.StringUtils;

public abstract class PositionFormatter
{

	public PositionFormatter()
	{
	}

	public static String formatAmount(double amount, int decimal)
	{
		return formatAmountWithUnit(amount, decimal, null);
	}

	public static String formatAmountWithUnit(double amount, int decimal, String unitText)
	{
		StringBuilder amt = new StringBuilder();
		if(CommonUtilsWrapper.isSentinelValue(amount) || Double.isNaN(amount))
		{
			amt.append("???");
		} else
		{
			String amount_str;
			// Amounts of 100000 or more in size drop their decimals. The absolute value is
			// truncated to an int for formatBigQty and the sign is prepended, so -250000.7 becomes
			// "-" followed by formatBigQty(250000).
			if(amount >= 100000D || amount <= -100000D)
			{
				double abs_amount = Math.abs(amount);
				if(amount < 0.0D)
					amt.append("-");
				amount_str = CommonUtilsWrapper.formatBigQty((int)abs_amount, false);
			} else
			{
				amount_str = CommonUtilsWrapper.formatRoundedNumber(amount, decimal);
			}
			amt.append(amount_str);
			// The unit follows after one space and is left out for null or empty text. Unknown
			// amounts never get a unit.
			if(StringUtils.isNotEmpty(unitText))
				amt.append(' ').append(unitText);
		}
		return amt.toString();
	}

	public static String formatQtyWithPrice(SPNativeApiProxyWrapper nativeApiProxy, long qty, int lotSize,
		double qtyDisplayFactor, double price, int priceDec)
	{
		return formatQtyWithPriceDec(nativeApiProxy, qty, lotSize, qtyDisplayFactor, price, priceDec, priceDec);
	}

	public static String formatQtyWithPriceDec(SPNativeApiProxyWrapper nativeApiProxy, long qty, int lotSize,
		double qtyDisplayFactor, double price, int qtyDec, int priceDec)
	{
		if(Double.isNaN(price))
			return "???";
		StringBuilder result = new StringBuilder();
		result.append(PriceFormatter.formatAmount(qty, lotSize, qtyDisplayFactor, false));
		// When app option 8 is set, a zero quantity is shown without a price.
		if(nativeApiProxy.getTradeContext().isAppOptionSet(8) && qty == 0L)
			return result.toString();
		else
			return result.append("@").append(CommonUtilsWrapper.roundDecimal(price, priceDec)).toString();
	}

	public static double getPlBaseCcy(SPNativeApiProxyWrapper nativeApiProxy, SPApiPos pos)
	{
		if(pos == null)
			return 0.0D;
		TProduct product = nativeApiProxy.getCacheHolder().getProductCache().getProduct(pos.ProdCode, false);
		if(product == null)
			return 0.0D;
		else
			return pos.PLBaseCcy;
	}

	public static double getPlForPosition(SPNativeApiProxyWrapper nativeApiProxy, SPApiPos pos)
	{
		if(pos == null)
			return 0.0D;
		TProduct product = nativeApiProxy.getCacheHolder().getProductCache().getProduct(pos.ProdCode, false);
		if(product == null)
			return 0.0D;
		// Securities and options report AssetPL; all other products report PL.
		if(ProductUtilsWrapper.isSecurity(product.ProdType) || ProductUtilsWrapper.isOption(product.ProdType))
			return pos.AssetPL;
		else
			return pos.PL;
	}

	public static double getNetValue(SPNativeApiProxyWrapper nativeApiProxy, SPApiPos pos)
	{
		if(pos == null)
			return 0.0D;
		TProduct product = nativeApiProxy.getCacheHolder().getProductCache().getProduct(pos.ProdCode, false);
		if(product == null)
		{
			return 0.0D;
		} else
		{
			double contractSize = product.ContractSize;
			// Amounts are stored scaled by 10^DecInPrice. Example: ShortTotalAmt 0, LongTotalAmt
			// 12345, DecInPrice 2 and ContractSize 100 give -123.45 * 100 = -12345, so a net long
			// position comes out negative.
			double value = (pos.ShortTotalAmt - pos.LongTotalAmt) / Math.pow(10D, pos.DecInPrice) * contractSize;
			return value;
		}
	}

	public static double getGrossValue(SPNativeApiProxyWrapper nativeApiProxy, SPApiPos pos)
	{
		if(pos == null)
			return 0.0D;
		TProduct product = nativeApiProxy.getCacheHolder().getProductCache().getProduct(pos.ProdCode, false);
		if(product == null)
		{
			return 0.0D;
		} else
		{
			double contractSize = product.ContractSize;
			// This uses the same scaling as getNetValue, but both sides add, so long 12345 and
			// short 0 give +12345.
			double value = (pos.ShortTotalAmt + pos.LongTotalAmt) / Math.pow(10D, pos.DecInPrice) * contractSize;
			return value;
		}
	}

	public static String formatValue(double value, int decimal, String unitText)
	{
		StringBuilder ret = new StringBuilder();
		// Unlike formatAmountWithUnit, large values keep their decimals here.
		if(CommonUtilsWrapper.isSentinelValue(value) || Double.isNaN(value))
		{
			ret.append("???");
		} else
		{
			ret.append(CommonUtilsWrapper.formatRoundedNumber(value, decimal));
			if(StringUtils.isNotEmpty(unitText))
				ret.append(' ').append(unitText);
		}
		return ret.toString();
	}

	public static void appendPositionRow(SPNativeApiProxyWrapper nativeApiProxy, SPApiPos pos, StringBuilder value,
		StringBuilder pl, StringBuilder openPos, boolean isApplyTodayContractSize)
	{
		Language lang = nativeApiProxy.getLanguage();
		if(pos != null)
		{
			double pl_value = 0.0D;
			double net_qty = 0.0D;
			double net_avg_price = 0.0D;
			long qty = 0L;
			// Today mode reads the floating fields. Otherwise P/L comes through getPlBaseCcy, and
			// quantity and price come from the net fields.
			if(isApplyTodayContractSize)
			{
				pl_value = pos.FloatingPLBaseCcy;
				net_qty = pos.FloatingNetQty;
				net_avg_price = pos.FloatingAvgPrice;
			} else
			{
				pl_value = getPlBaseCcy(nativeApiProxy, pos);
				net_qty = pos.NetQty;
				net_avg_price = pos.NetAvgPrice;
			}
			double qtyDisplayFactor = nativeApiProxy.getQtyDisplayFactorByProduct(pos.ProdCode);
			TProduct product = nativeApiProxy.getCacheHolder().getProductCache().getProduct(pos.ProdCode, false);
			int lotSize = PriceFormatter.getLotSize(product);
			String qtyText = null;
			// A NaN quantity skips this branch and reaches the cast below, where (int) NaN gives
			// 0.
			if(net_qty == 0.0D && !Double.isNaN(net_qty))
				if(isApplyTodayContractSize)
				{
					qtyText = "0";
					openPos.append(qtyText);
				} else
				{
					// a flat net quantity falls back to the netted long/short position
					SPApiPosInfo netPos = PositionNetCalculator.netPosition(pos);
					// The netted quantity is negated unless the netted side is 'B'. The average
					// price divides the unscaled total amount by that quantity only when the
					// quantity is positive.
					qty = netPos.net_long_short != 'B' ? -netPos.net_qty : netPos.net_qty;
					net_avg_price = netPos.net_qty <= 0 ? CommonUtilsWrapper.divideByPowerOfTen(netPos.net_total_amt, pos.DecInPrice) : CommonUtilsWrapper.divideByPowerOfTen(netPos.net_total_amt, pos.DecInPrice) / (double)netPos.net_qty;
					qtyText = formatQtyWithPrice(nativeApiProxy, qty, lotSize, qtyDisplayFactor, net_avg_price, pos.DecInPrice);
					openPos.append(qtyText);
				}
			else
			{
				qty = (int)net_qty;
				qtyText = formatQtyWithPrice(nativeApiProxy, qty, lotSize, qtyDisplayFactor, net_avg_price, pos.DecInPrice);
				openPos.append(qtyText);
			}
			String plText = null;
			// P/L always gets its label and two decimals, while the open-position text for a
			// non-null position gets no label.
			pl.append(UiHelper.getProfitLossLabel(isApplyTodayContractSize, lang)).append(":").append(" ");
			plText = formatAmount(pl_value, 2);
			pl.append(plText);
		} else
		{
			// Without a position, both lines show their labels, with open quantity 0 and P/L " -
			// ".
			String plText = " - ";
			openPos.append(UiHelper.getOpenPosLabel(isApplyTodayContractSize, lang)).append(":").append(" ").append("0");
			pl.append(UiHelper.getProfitLossLabel(isApplyTodayContractSize, lang)).append(":").append(" ").append(plText);
		}
	}
}
