/*
 * Derives margin figures for an account from its margin summary and market settings.
 * calcMarginRatios yields a margin ratio and a margin-call ratio, calcMarginCall fills an
 * AccountFigures, and hasActivePosition checks cached positions against the product cache. Inputs
 * that CommonUtilsWrapper.isSentinelValue flags as missing are passed on as the sentinel rather
 * than as zero, so callers can tell an unknown value from an empty one.
 */
package app.util2;

import app.account.AccountFigures;
import app.account.DoublePair;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.account.SPApiAccMkt;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.ProductUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;

import java.util.Iterator;

public abstract class MarginCalculator
{

	public MarginCalculator()
	{
	}

	// -9.999999999E9 marks a value that is not available.
	public static DoublePair calcMarginRatios(SPNativeApiProxyWrapper nativeApiProxy, SPApiAccInfo acc,
		SPApiAccMarginData summary)
	{
		SPApiAccMkt accMkt = acc.AccMkt;
		DoublePair ret = new DoublePair();
		double margin_cp = -9.999999999E9D;
		double margin_call;
		boolean isDeficitCash = false;
		double margin_ratio = 0.0D;
		double margin_call_ratio = 0.0D;
		boolean isHaveTrade = hasActivePosition(nativeApiProxy, acc);
		if(CommonUtilsWrapper.isSentinelValue(summary.CashBal) || CommonUtilsWrapper.isSentinelValue(summary.PosTodayTrans) || CommonUtilsWrapper.isSentinelValue(summary.TotalFee) || CommonUtilsWrapper.isSentinelValue(summary.IMargin))
		{
			margin_cp = -9.999999999E9D;
			isDeficitCash = false;
		} else
		{
			// The shortfall is initial margin minus cash, today's transactions, credit limit and
			// commodity P/L after fees, and it is floored at zero. Example: CashBal 1000 and
			// IMargin 1500, with all other inputs 0, give margin_cp 500.
			margin_call = summary.CashBal + summary.PosTodayTrans - summary.TotalFee + accMkt.CreditLimit + summary.CommodityPL - summary.IMargin;
			margin_call = -margin_call;
			margin_cp = margin_call;
			if(margin_cp < 0.0D)
				margin_cp = 0.0D;
			isDeficitCash = summary.CashBal + summary.PosTodayTrans - summary.TotalFee < 0.0D;
		}
		// With MarketValue 2000, the example gives 500 / 2000 = 0.25. With zero market value, the
		// ratio is unknown only when the account holds a non-zero security position and its cash
		// after fees is negative; otherwise it is 0.
		if(CommonUtilsWrapper.isSentinelValue(margin_cp) || CommonUtilsWrapper.isSentinelValue(summary.MarketValue))
			margin_ratio = -9.999999999E9D;
		else
		if(summary.MarketValue != 0.0D)
			margin_ratio = margin_cp / summary.MarketValue;
		else
		if(isHaveTrade && isDeficitCash)
			margin_ratio = -9.999999999E9D;
		else
			margin_ratio = 0.0D;
		// A zero LoanLimit yields 0 instead of dividing by zero.
		if(CommonUtilsWrapper.isSentinelValue(margin_cp) || CommonUtilsWrapper.isSentinelValue(summary.LoanLimit))
			margin_call_ratio = -9.999999999E9D;
		else
		if(summary.LoanLimit == 0.0D)
			margin_call_ratio = 0.0D;
		else
			margin_call_ratio = margin_cp / summary.LoanLimit;
		ret.first = margin_ratio;
		ret.second = margin_call_ratio;
		return ret;
	}

	public static AccountFigures calcMarginCall(SPNativeApiProxyWrapper nativeApiProxy, SPApiAccInfo acc,
		SPApiAccMarginData summary)
	{
		SPApiAccMkt accMkt = acc.AccMkt;
		AccountFigures ret = new AccountFigures();
		boolean isMargin = false;
		double cash = 0.0D;
		double margin_call = 0.0D;
		double margin_available = 0.0D;
		double margin_ratio = 0.0D;
		// Only accounts whose initial and maintenance margins are both non-negative count as
		// margin accounts. For all others every figure stays 0 and enabled is false.
		isMargin = summary.IMargin >= 0.0D && summary.MMargin >= 0.0D;
		if(isMargin)
		{
			cash = summary.TotalEquity - summary.IMargin;
			margin_call = summary.MarginCall;
			double available = summary.TotalEquity - accMkt.TradingLimit;
			// A divisor below 0.005 leaves the ratio at 0. Example: TotalEquity 10000,
			// TradingLimit 2000 and IMargin 4000 give 8000 / 4000 = 2.0. When app option 166 is
			// set, StockOptionValue is added to the numerator.
			if(summary.IMargin >= 0.0050000000000000001D)
				if(nativeApiProxy.getTradeContext().isAppOptionSet(166))
					margin_available = (available + summary.StockOptionValue) / summary.IMargin;
				else
					margin_available = available / summary.IMargin;
			if(summary.RawMargin >= 0.0050000000000000001D)
				if(nativeApiProxy.getTradeContext().isAppOptionSet(166))
					margin_ratio = (available + summary.StockOptionValue) / summary.RawMargin;
				else
					margin_ratio = available / summary.RawMargin;
		}
		ret.cash = cash;
		ret.marginUsed = margin_call;
		ret.loanLimit = 0.0D;
		ret.creditLimit = 0.0D;
		ret.marginAvailable = margin_available;
		// positionValue carries the ratio over RawMargin, and the loan and credit limits are
		// always reported as 0.
		ret.positionValue = margin_ratio;
		ret.enabled = isMargin;
		return ret;
	}

	public static boolean hasActivePosition(SPNativeApiProxyWrapper nativeApiProxy, SPApiAccInfo acc)
	{
		boolean hasActivePosition = false;
		for(Iterator iterator = acc.getPosMap().getCacheMap().entrySet().iterator(); iterator.hasNext();)
		{
			java.util.Map.Entry me1 = (java.util.Map.Entry)iterator.next();
			SPApiPos pos1 = (SPApiPos)me1.getValue();
			// Positions whose product is not in the cache are skipped. The loop stops at the first
			// security with a non-zero NetQty.
			TProduct product1 = nativeApiProxy.getCacheHolder().getProductCache().getProduct(pos1.ProdCode, false);
			if(product1 != null && ProductUtilsWrapper.isSecurity(product1.ProdType) && pos1.NetQty != 0)
			{
				hasActivePosition = true;
				break;
			}
		}

		return hasActivePosition;
	}
}
