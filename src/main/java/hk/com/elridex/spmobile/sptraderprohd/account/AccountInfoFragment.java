/*
 * Shows the current account's figures as a list of title/value rows, and the set and order of rows
 * depend on whether the trade context is in cash, loan or full mode. reloadRows first fills the
 * values and colors lists through a fill*Values method plus addLoginRows. It then fills the
 * matching fieldKeys and titles through a build*Rows method, and pairs the four parallel lists by
 * index into TitleValueItem rows inside the list the adapter was built on. Only the max margin,
 * credit limit, trading limit and max loan limit rows can be enabled, and tapping one of them can
 * open a screen for changing that value. onResume reloads and registers for account and price
 * updates, and onPause undoes both.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.account.SPApiAccMarketInfo;
import hk.com.elridex.pojo.account.SPApiAccMkt;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpListFragment;

import app.account.AccountInfoListener;
import app.account.AccountFigures;
import app.account.DoublePair;
import app.util2.MarginCalculator;
import app.util2.UiHelper;
import app.i18n.LabelCategory;
import app.i18n.Strings;
import app.i18n.TradingKey;
import adapter.TitleOptionAdapter;
import adapter.TitleValueItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class AccountInfoFragment extends SpListFragment {

    private ListView listView;
    private TextView titleView;

    /**
     * Built in onActivityCreated over the same rows and rowIds objects this class later clears and
     * refills, so those lists are changed in place and never reassigned; notifyDataSetChanged
     * tells the adapter about each refill.
     */
    private  TitleOptionAdapter listAdapter;
    /**
     * Created in onActivityCreated and used both for account data callbacks and for market price
     * subscriptions, so onResume and onPause must pass this same instance to register and remove
     * it.
     */
    private AccountInfoListener updateListener;

    //for account level information display
    private SPApiAccInfo accountInfo;
    /**
     * Looked up again on every reloadRows; while it is null no rows are built at all.
     */
    private SPApiAccMarginData marginData;

    /**
     * Set by addLimitValues during the fill step and read by addLimitRows during the build step,
     * which is why reloadRows fills values before it builds titles.
     */
    private boolean hasTotalFee;
    private boolean noCreditLimit;
    private boolean noTradingLimit;

    private Button actionButton;
    private View buttonContainer;

    /**
     * Passed to the adapter along with rows and cleared on every reload; nothing else in this
     * class adds to it.
     */
    private TreeSet rowIds = new TreeSet();
    /**
     * The displayed TitleValueItem objects, rebuilt by reloadRows from the four parallel lists
     * below.
     */
    private List rows = new ArrayList();
    /**
     * fieldKeys, titles, values and colors are parallel: entry i of each describes row i, so every
     * build step that adds a title must be matched, in the same position, by a fill step that adds
     * a value and a color.
     */
    private List fieldKeys = new ArrayList();
    private List titles = new ArrayList();
    private List values = new ArrayList();
    private List colors = new ArrayList();

    // control levels 0 to 4 map to their labels, anything else shows nothing
    private String ctrlLevelText(SPApiAccMkt accountMarket) {
        String ctrlLevel = "";
        if (accountMarket.CtrlLevel == 0) {
            ctrlLevel = Strings.getText(languageId, TradingKey.AEMGNTBLVAL_CTRLLEVEL0);
        } else if (accountMarket.CtrlLevel == 1) {
            ctrlLevel = Strings.getText(languageId, TradingKey.AEMGNTBLVAL_CTRLLEVEL1);
        } else if (accountMarket.CtrlLevel == 2) {
            ctrlLevel = Strings.getText(languageId, TradingKey.AEMGNTBLVAL_CTRLLEVEL2);
        } else if (accountMarket.CtrlLevel == 3) {
            ctrlLevel = Strings.getText(languageId, TradingKey.AEMGNTBLVAL_CTRLLEVEL3);
        } else if (accountMarket.CtrlLevel == 4) {
            ctrlLevel = Strings.getText(languageId, TradingKey.AEMGNTBLVAL_CTRLLEVEL4);
        }
        return ctrlLevel;
    }

    /**
     * A row is editable only when a trading session is logged in and the given app option is set
     * in the trade context.
     */
    private boolean hasPermission(int col) {
        return apiApplication.getTradingSession().isLoggedIn() && apiProxyWrapper.getTradeContext().isAppOptionSet(col);
    }

    /**
     * Used only for the four editable row keys in reloadRows; every other row is disabled
     * directly.
     */
    private void applyPermission(int col, TitleValueItem item) {
        boolean enabled = hasPermission(col);
        item.setEnabled(enabled);
    }

    /**
     * Returning true means the credit limit row is added. It is added when app option 128 is not
     * set, or in AE mode when option 18 is set, or otherwise when the last fill found a non-zero
     * credit limit. Example: option 128 set, not AE mode, CreditLimit 5000 gives noCreditLimit
     * false, so this returns true and the row appears.
     */
    private boolean isCreditLimitHidden() {
        if (!apiProxyWrapper.getTradeContext().isAppOptionSet(128)) {
            return true;
        }
        if (apiProxyWrapper.getTradeContext().isAeMode()) {
            if (apiProxyWrapper.getTradeContext().isAppOptionSet(18)) {
                return true;
            }
        }
        return !noCreditLimit;
    }

    /**
     * Returning true means the trading limit row is added. It is added when app option 129 is set,
     * or in AE mode when option 126 is set, or otherwise when the last fill found a non-zero
     * trading limit. Example: 129 unset, not AE mode, TradingLimit 0 gives noTradingLimit true, so
     * this returns false and no row appears.
     */
    private boolean isTradingLimitHidden() {
        if (apiProxyWrapper.getTradeContext().isAppOptionSet(129)) {
            return true;
        }
        if (apiProxyWrapper.getTradeContext().isAeMode()) {
            if (apiProxyWrapper.getTradeContext().isAppOptionSet(126)) {
                return true;
            }
        }
        return !noTradingLimit;
    }

    //================================================================
    //
    //               CASH
    //
    //===============================================================

    private void addLoginRows() {
        // Appends the values for the status rows that addStatusRows titles. These are a login
        // status in AE mode, then control level, margin class and AE id, which is four values in
        // AE mode and three otherwise. It must run after the mode's fill method so that these
        // values land at the end, where the status titles are.
        SPApiAccMkt accountMarket = accountInfo.AccMkt;

        int color = Color.BLACK;
        String ctrlLevel;
        if (apiProxyWrapper.getTradeContext().isAeMode()) {
            String loginStatus;
            // A LoginStatus other than 0 or 1 shows as an empty value, which still takes its place
            // so that the indexes stay aligned.
            if (accountInfo.LoginStatus == 0) {
                loginStatus = Strings.getText(languageId, TradingKey.CONMSG_LOGGEDOUT);
            } else if (accountInfo.LoginStatus == 1) {
                loginStatus = Strings.getText(languageId, TradingKey.CONMSG_LOGGEDIN);
            } else {
                loginStatus = "";
            }
            values.add(loginStatus);
            colors.add(color);
        }

        ctrlLevel = ctrlLevelText(accountMarket);
        values.add(ctrlLevel);
        colors.add(color);

        values.add(accountMarket.MarginClass);
        colors.add(color);

        values.add(accountMarket.AEId);
        colors.add(color);
    }

    /**
     * Cash mode titles: eleven fixed rows, then the optional fee and limit rows, then the status
     * rows. The order here must match fillCashValues followed by addLoginRows.
     */
    private void buildCashRows() {
        titles.clear();
        fieldKeys.clear();

        fieldKeys.add(TradingKey.ACCOUNT_NAME);
        fieldKeys.add(TradingKey.BUYPOWER);
        fieldKeys.add(TradingKey.NAV);
        fieldKeys.add(TradingKey.MARGIN_CALL);
        fieldKeys.add(TradingKey.COMM_PL);
        fieldKeys.add(TradingKey.IMARGIN);
        fieldKeys.add(TradingKey.MMARGIN);
        fieldKeys.add(TradingKey.MLEVEL);
        fieldKeys.add(TradingKey.MAX_MARGIN);
        fieldKeys.add(TradingKey.PERIOD);
        fieldKeys.add(TradingKey.CASH_BALANCE);

        titles.add(Strings.getText(languageId, TradingKey.ACCOUNT_NAME));
        titles.add(Strings.getText(languageId, TradingKey.BUYPOWER));
        titles.add(Strings.getText(languageId, TradingKey.NAV));
        titles.add(Strings.getText(languageId, TradingKey.MARGIN_CALL));
        titles.add(Strings.getText(languageId, TradingKey.COMM_PL));
        titles.add(Strings.getText(languageId, TradingKey.IMARGIN));
        titles.add(Strings.getText(languageId, TradingKey.MMARGIN));
        titles.add(Strings.getText(languageId, TradingKey.MLEVEL));
        titles.add(Strings.getText(languageId, TradingKey.MAX_MARGIN));
        titles.add(Strings.getText(languageId, TradingKey.PERIOD));
        titles.add(Strings.getText(languageId, TradingKey.CASH_BALANCE));

        // Reads the flags left by the preceding fillCashValues, so this method gives the right row
        // count only after the fill step has run in the same reload.
        addLimitRows();
        addStatusRows();
    }

    /**
     * Cash mode values in title order. Amounts are formatted with the account's base currency, and
     * a null BaseCcy falls back to an empty unit.
     */
    private void fillCashValues() {
        values.clear();
        colors.clear();
        String baseCcy = StringUtils.defaultString(accountInfo.AccMkt.BaseCcy, "");
        SPApiAccMkt accountMarket = accountInfo.AccMkt;
        // The margin data's Period code is turned into a label from the ACCOUNT label category for
        // the current language.
        final String period = Strings.getLabel(LabelCategory.ACCOUNT, languageId, marginData.Period);

        int color = Color.BLACK;
        values.add(accountMarket.AccName);
        colors.add(color);

        // Each amount's color comes from its sign through UiHelper.getColorForSign, while
        // text-only rows use black.
        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.BuyingPower, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.BuyingPower));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.NAV, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.NAV));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.MarginCall, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.MarginCall));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.CommodityPL, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.CommodityPL));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.IMargin, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.IMargin));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.MMargin, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.MMargin));

        // The margin level row shows the marginAvailable figure from MarginCalculator as a
        // percentage, not an amount in base currency.
        AccountFigures figures = MarginCalculator.calcMarginCall(apiProxyWrapper, accountInfo, marginData);
        values.add(CommonUtilsWrapper.formatPercentTwoDp(figures.marginAvailable, false));
        colors.add(UiHelper.getColorForSign(figures.marginAvailable));

        // A MaxMargin of exactly zero is shown as the unlimited text instead of 0 in the base
        // currency.
        if (accountMarket.MaxMargin == 0.0) {
            values.add(Strings.getText(languageId, TradingKey.MAXMARGIN_UNLIMITED));
        } else {
            values.add(CommonUtilsWrapper.formatAmountWithUnit(accountMarket.MaxMargin, 2, baseCcy));
        }
        colors.add(color);

        values.add(period);
        colors.add(color);

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.CashBal, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.CashBal));

        // Must come last among the cash values, because the limit titles come right after the
        // eleven fixed cash titles.
        addLimitValues();
    }

    /**
     * Adds the fee and limit titles that addLimitValues gave values for, in the same order: total
     * fee, credit limit, trading limit. Each decision reads flags set by the last addLimitValues.
     */
    private void addLimitRows() {

        if (hasTotalFee) {
            fieldKeys.add(TradingKey.TOTAL_FEE);
            titles.add(Strings.getText(languageId, TradingKey.TOTAL_FEE));
        }

        if (isCreditLimitHidden()) {
            fieldKeys.add(TradingKey.CREDIT_LIMIT);
            titles.add(Strings.getText(languageId, TradingKey.CREDIT_LIMIT));
        }
        if (isTradingLimitHidden()) {
            fieldKeys.add(TradingKey.TRADING_LIMIT);
            titles.add(Strings.getText(languageId, TradingKey.TRADING_LIMIT));
        }

    }

    /**
     * Decides which of the fee, credit limit and trading limit rows exist and appends their
     * values. It stores those decisions in the flags so that addLimitRows adds the same rows.
     * Example: TotalFee 0 gives no fee value and no fee title.
     */
    private void addLimitValues() {
        String baseCcy = StringUtils.defaultString(accountInfo.AccMkt.BaseCcy, "");
        SPApiAccMkt accountMarket = accountInfo.AccMkt;

        hasTotalFee = (accountInfo.TotalFee == 0) ? false : true;
        if (hasTotalFee) {
            values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.TotalFee, 2, baseCcy));
            colors.add(UiHelper.getColorForSign(accountInfo.TotalFee));
        }

        // The flag is set before isCreditLimitHidden is called just below, because that method
        // reads it. The trading limit uses the same order.
        noCreditLimit = (accountMarket.CreditLimit == 0) ? true : false;
        if (isCreditLimitHidden()) {
            values.add(CommonUtilsWrapper.formatAmountWithUnit(accountMarket.CreditLimit, 2, baseCcy));
            colors.add(UiHelper.getColorForSign(accountMarket.CreditLimit));
        }

        noTradingLimit = (accountMarket.TradingLimit == 0) ? true : false;
        if (isTradingLimitHidden()) {
            values.add(CommonUtilsWrapper.formatAmountWithUnit(accountMarket.TradingLimit, 2, baseCcy));
            colors.add(UiHelper.getColorForSign(accountMarket.TradingLimit));
        }

    }

    /**
     * Status titles go at the end of every mode's list, matching the values that addLoginRows
     * appends. The client status title exists only in AE mode, just as the login status value
     * does.
     */
    private void addStatusRows() {
        if (apiProxyWrapper.getTradeContext().isAeMode()) {
            fieldKeys.add(TradingKey.CLIENT_STATUS);
            titles.add(Strings.getText(languageId, TradingKey.CLIENT_STATUS));
        }
        fieldKeys.add(TradingKey.CTRL_LEVEL);
        fieldKeys.add(TradingKey.MARGIN_CLASS);
        fieldKeys.add(TradingKey.AE);

        titles.add(Strings.getText(languageId, TradingKey.CTRL_LEVEL));
        titles.add(Strings.getText(languageId, TradingKey.MARGIN_CLASS));
        titles.add(Strings.getText(languageId, TradingKey.AE));
    }

    //================================================================
    //
    //               LOAN
    //
    //===============================================================

    private void buildLoanRows() {
        // Loan mode titles: eight fixed rows, the optional fee and limit rows, five loan rows,
        // then the status rows. This mirrors the value order in fillLoanValues.
        titles.clear();
        fieldKeys.clear();

        fieldKeys.add(TradingKey.ACCOUNT_NAME);
        fieldKeys.add(TradingKey.BUYPOWER);
        fieldKeys.add(TradingKey.NAV);
        fieldKeys.add(TradingKey.MARGIN_CALL);
        fieldKeys.add(TradingKey.PERIOD);
        fieldKeys.add(TradingKey.CASH_BALANCE);
        fieldKeys.add(TradingKey.TODAY_TRANS);
        fieldKeys.add(TradingKey.LOCKUP_AMT);

        titles.add(Strings.getText(languageId, TradingKey.ACCOUNT_NAME));
        titles.add(Strings.getText(languageId, TradingKey.BUYPOWER));
        titles.add(Strings.getText(languageId, TradingKey.NAV));
        titles.add(Strings.getText(languageId, TradingKey.MARGIN_CALL));
        titles.add(Strings.getText(languageId, TradingKey.PERIOD));
        titles.add(Strings.getText(languageId, TradingKey.CASH_BALANCE));
        titles.add(Strings.getText(languageId, TradingKey.TODAY_TRANS));
        titles.add(Strings.getText(languageId, TradingKey.LOCKUP_AMT));

        addLimitRows();
        fieldKeys.add(TradingKey.MARGINABLE);
        fieldKeys.add(TradingKey.MAX_LOAN_LIMIT);
        fieldKeys.add(TradingKey.MARKET_VALUE);
        fieldKeys.add(TradingKey.LOAN_TO_MARGINABLE);
        fieldKeys.add(TradingKey.LOAN_TO_MARKET_VALUE);

        titles.add(Strings.getText(languageId, TradingKey.MARGINABLE));
        titles.add(Strings.getText(languageId, TradingKey.MAX_LOAN_LIMIT));
        titles.add(Strings.getText(languageId, TradingKey.MARKET_VALUE));
        titles.add(Strings.getText(languageId, TradingKey.LOAN_TO_MARGINABLE));
        titles.add(Strings.getText(languageId, TradingKey.LOAN_TO_MARKET_VALUE));

        addStatusRows();
    }

    /**
     * Loan mode values. After addLimitValues come five values: LoanLimit under the MARGINABLE
     * title, the max loan limit, the security market value, and then the two ratios from
     * MarginCalculator.calcMarginRatios.
     */
    private void fillLoanValues() {
        values.clear();
        colors.clear();
        String baseCcy = StringUtils.defaultString(accountInfo.AccMkt.BaseCcy, "");
        SPApiAccMkt accountMarket = accountInfo.AccMkt;
        final String period = Strings.getLabel(LabelCategory.ACCOUNT, languageId, marginData.Period);

        int color = Color.BLACK;
        values.add(accountMarket.AccName);
        colors.add(color);

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.BuyingPower, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.BuyingPower));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.NAV, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.NAV));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.MarginCall, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.MarginCall));

        values.add(period);
        colors.add(color);

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.CashBal, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.CashBal));

        // The TODAY_TRANS row shows the trade context's transaction amount for this account
        // number.
        double totalLoan = apiProxyWrapper.getTradeContext().getTransactionAmountFor(accountInfo.AccNo);
        values.add(CommonUtilsWrapper.formatAmountWithUnit(totalLoan, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(totalLoan));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(marginData.OrderLockup, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(marginData.OrderLockup));

        addLimitValues();
        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.LoanLimit, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.LoanLimit));

        // A MaxLoanLimit of exactly zero is shown as the unlimited text, with a black color.
        if (accountMarket.MaxLoanLimit == 0.0) {
            values.add(Strings.getText(languageId, TradingKey.MAXMARGIN_UNLIMITED));
        } else {
            values.add(CommonUtilsWrapper.formatAmountWithUnit(accountMarket.MaxLoanLimit, 2, baseCcy));
        }
        colors.add(color);

        SPApiAccMarketInfo accountMarketInfo = apiProxyWrapper.getTradeContext().getAccountMarketInfo(accountInfo.AccNo);
        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountMarketInfo.SecurityMarketValue, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountMarketInfo.SecurityMarketValue));


        // The ratios are used in reverse order: second goes under LOAN_TO_MARGINABLE and first
        // under LOAN_TO_MARKET_VALUE, matching the title order in buildLoanRows.
        DoublePair ratios = MarginCalculator.calcMarginRatios(apiProxyWrapper, accountInfo, marginData);
        values.add(CommonUtilsWrapper.formatPercentTwoDp(ratios.second, false));
        colors.add(UiHelper.getColorForSign(ratios.second));

        values.add(CommonUtilsWrapper.formatPercentTwoDp(ratios.first, false));
        colors.add(UiHelper.getColorForSign(ratios.first));
    }

    //================================================================
    //
    //               FULL
    //
    //===============================================================

    private void buildFullRows() {
        // Full mode titles: the cash rows plus today's transactions and lockup amount, then the
        // fee and limit rows, then options value and premium, then the status rows.
        titles.clear();
        fieldKeys.clear();

        fieldKeys.add(TradingKey.ACCOUNT_NAME);
        fieldKeys.add(TradingKey.BUYPOWER);
        fieldKeys.add(TradingKey.NAV);
        fieldKeys.add(TradingKey.MARGIN_CALL);
        fieldKeys.add(TradingKey.IMARGIN);
        fieldKeys.add(TradingKey.MMARGIN);
        fieldKeys.add(TradingKey.MLEVEL);
        fieldKeys.add(TradingKey.MAX_MARGIN);
        fieldKeys.add(TradingKey.PERIOD);
        fieldKeys.add(TradingKey.CASH_BALANCE);
        fieldKeys.add(TradingKey.TODAY_TRANS);
        fieldKeys.add(TradingKey.LOCKUP_AMT);

        titles.add(Strings.getText(languageId, TradingKey.ACCOUNT_NAME));
        titles.add(Strings.getText(languageId, TradingKey.BUYPOWER));
        titles.add(Strings.getText(languageId, TradingKey.NAV));
        titles.add(Strings.getText(languageId, TradingKey.MARGIN_CALL));

        titles.add(Strings.getText(languageId, TradingKey.IMARGIN));
        titles.add(Strings.getText(languageId, TradingKey.MMARGIN));
        titles.add(Strings.getText(languageId, TradingKey.MLEVEL));
        titles.add(Strings.getText(languageId, TradingKey.MAX_MARGIN));
        titles.add(Strings.getText(languageId, TradingKey.PERIOD));
        titles.add(Strings.getText(languageId, TradingKey.CASH_BALANCE));
        titles.add(Strings.getText(languageId, TradingKey.TODAY_TRANS));
        titles.add(Strings.getText(languageId, TradingKey.LOCKUP_AMT));

        addLimitRows();
        fieldKeys.add(TradingKey.OPTIONS_VALUE);
        fieldKeys.add(TradingKey.PREMIUM);

        titles.add(Strings.getText(languageId, TradingKey.OPTIONS_VALUE));
        titles.add(Strings.getText(languageId, TradingKey.PREMIUM));

        addStatusRows();
    }

    /**
     * Full mode values in the same order as buildFullRows, ending with the stock option value and
     * the premium from the margin data after the limit values.
     */
    private void fillFullValues() {
        values.clear();
        colors.clear();
        String baseCcy = StringUtils.defaultString(accountInfo.AccMkt.BaseCcy, "");
        SPApiAccMkt accountMarket = accountInfo.AccMkt;
        final String period = Strings.getLabel(LabelCategory.ACCOUNT, languageId, marginData.Period);

        int color = Color.BLACK;
        values.add(accountMarket.AccName);
        colors.add(color);

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.BuyingPower, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.BuyingPower));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.NAV, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.NAV));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.MarginCall, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.MarginCall));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.IMargin, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.IMargin));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.MMargin, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.MMargin));

        AccountFigures figures = MarginCalculator.calcMarginCall(apiProxyWrapper, accountInfo, marginData);
        values.add(CommonUtilsWrapper.formatPercentTwoDp(figures.marginAvailable, false));
        colors.add(UiHelper.getColorForSign(figures.marginAvailable));

        if (accountMarket.MaxMargin == 0.0) {
            values.add(Strings.getText(languageId, TradingKey.MAXMARGIN_UNLIMITED));
        } else {
            values.add(CommonUtilsWrapper.formatAmountWithUnit(accountMarket.MaxMargin, 2, baseCcy));
        }
        colors.add(color);

        values.add(period);
        colors.add(color);

        values.add(CommonUtilsWrapper.formatAmountWithUnit(accountInfo.CashBal, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(accountInfo.CashBal));

        double todayTrans = apiProxyWrapper.getTradeContext().getTransactionAmountFor(accountInfo.AccNo);
        values.add(CommonUtilsWrapper.formatAmountWithUnit(todayTrans, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(todayTrans));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(marginData.OrderLockup, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(marginData.OrderLockup));

        addLimitValues();
        values.add(CommonUtilsWrapper.formatAmountWithUnit(marginData.StockOptionValue, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(marginData.StockOptionValue));

        values.add(CommonUtilsWrapper.formatAmountWithUnit(marginData.SOPremium, 2, baseCcy));
        colors.add(UiHelper.getColorForSign(marginData.SOPremium));
    }


    //================================================================
    //
    //               COMMON
    //
    //===============================================================


    @Override
    public void refreshLabel() {
        // Needs the views found in onCreateView, so it is only usable after the view exists.
        titleView.setText(Strings.getText(languageId, TradingKey.ACCOUNT_INFO));

        actionButton.setText(Strings.getText(languageId, TradingKey.CASHINFORMATION_ABBR));
    }

    /**
     * Opens the change-value screen for a tapped row, but only when the row carries a TradingKey,
     * an account is loaded and the key is one of the four editable limits.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        private Context context;
        ItemClickListener(Context _context) {
            context = _context;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // extract info
            Object tag = null;
            // With a row view, the decision comes from its holder: the row is ignored when the
            // holder has no tag or its more-icon container is not visible. Without a view, the
            // adapter item's data and enabled flag are used instead. Any exception here leaves tag
            // as it was, and a null tag stops the click below.
            try {
                if (view != null) {
                    TitleOptionAdapter.TitleOptionHolder holder = (TitleOptionAdapter.TitleOptionHolder) view.getTag();
                    if (holder.getTag() == null) return;
                    tag = holder.getTag();
                    if (holder.getMoreIconContainer().getVisibility() == View.GONE || holder.getMoreIconContainer().getVisibility() == View.INVISIBLE)
                        return;
                } else {
                    TitleValueItem titleValue = (TitleValueItem) listAdapter.getItem(position);
                    tag = titleValue.getData();
                    if (!titleValue.isEnabled()) return;
                }
            } catch (Exception ex) {
            }

            if (tag == null || !(tag instanceof TradingKey)) return;
            if (accountInfo == null) return;

            TradingKey key = (TradingKey) tag;
            // Only the four limit keys lead anywhere, and they are the same four keys whose rows
            // reloadRows can enable.
            switch (key) {
                case CREDIT_LIMIT:
                case TRADING_LIMIT:
                case MAX_MARGIN:
                case MAX_LOAN_LIMIT: {
                    // The change screen receives the account number and the key's enum name as
                    // strings under AccountNo and TextKeyEnum.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("AccountNo", accountInfo.AccNo);
                    map.put("TextKeyEnum", key.name());
                    UiHelper.openChangeAccountValue(getActivity(), map);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds every row from the cache for the last account. It switches to that account, loads
     * its info and margin data, fills values before titles so that the limit flags are current,
     * then turns index i of the four parallel lists into a row.
     */
    public void reloadRows() {
        rowIds.clear();
        rows.clear();

        // The last account is switched to before its cached info and margin data are read.
        String accountNo = apiProxyWrapper.getLastAccount();

        apiProxyWrapper.switchAccount(accountNo);

        accountInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(accountNo);
        marginData = apiProxyWrapper.getTradeContext().getAccountMarginData(accountNo);
        // Without margin data nothing is rebuilt. The rows cleared above stay empty, and the
        // adapter is notified of that.
        if (marginData == null) {
            listAdapter.notifyDataSetChanged();
            return;
        }

        // Only one of the cash, loan and full modes is used. If none of them is active, no values
        // or titles are added.
        if (apiProxyWrapper.getTradeContext().isCashMode()) {
            fillCashValues();
        } else if (apiProxyWrapper.getTradeContext().isLoanMode()) {
            fillLoanValues();
        } else if (apiProxyWrapper.getTradeContext().isFullMode()) {
            fillFullValues();
        }

        // Appends the status values after the mode's own values. This must come before the build
        // step only because of where the status titles sit at the end of the title list.
        addLoginRows();
        if (apiProxyWrapper.getTradeContext().isCashMode()) {
            buildCashRows();
        } else if (apiProxyWrapper.getTradeContext().isLoanMode()) {
            buildLoanRows();
        } else if (apiProxyWrapper.getTradeContext().isFullMode()) {
            buildFullRows();
        }

        // Each row gets half the screen width in dp, for example 400 on an 800 dp wide screen.
        int w = UiHelper.getScreenWidthDp(getActivity()) / 2;
        for (int i = 0; i < titles.size(); i++) {
            // values and colors are read at the same index as titles, so a count mismatch between
            // a build and a fill method would fail here.
            TitleValueItem row = new TitleValueItem((String) titles.get(i), (CharSequence) values.get(i),(Integer) colors.get(i));
            row.setGravity(Gravity.RIGHT);
            row.setTextSize(15);
            row.setVerticalPadding(5);
            row.setType(TitleValueItem.ValueType.SIMPLE_TEXT);
            row.setWidth(w);
            TradingKey tradingKey=(TradingKey)fieldKeys.get(i);
            row.setData(tradingKey);
            // The key stored as row data is what ItemClickListener later switches on, and each
            // editable key is tied to its own app option for the permission check.
            switch (tradingKey)
            {
                case MAX_MARGIN:
                    applyPermission(19, row);
                    break;
                case CREDIT_LIMIT:
                    applyPermission(18, row);
                    break;
                case TRADING_LIMIT:
                    applyPermission(126, row);
                    break;
                case MAX_LOAN_LIMIT:
                    applyPermission(20, row);
                    break;
                // All other rows are display-only and can never be tapped through to the change
                // screen.
                default:
                    row.setEnabled(false);
                    break;
            }
            rows.add(row);
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Skips the reload whenever the refresh throttle refuses an update for the argument 100, so
     * bursts of update callbacks do not rebuild the list each time.
     */
    public void refreshIfDue() {
        if (!getRefreshUIThrottle().allowUpdate(100L)) return;
        reloadRows();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assign adapter to ListView
        listAdapter = new TitleOptionAdapter(getView().getContext(), rows, rowIds);
        // The adapter holds the fragment's own rows and rowIds objects, which is how the in-place
        // changes in reloadRows reach the screen.
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new ItemClickListener(this.getActivity()));

        // Created here, before onResume registers it, because onResume uses this listener.
        updateListener = new AccountInfoListener(this);
    }

    /**
     * Inflates the layout and wires the action button, which always starts out visible with a grey
     * tint and black text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_info, container, false);

        listView = (ListView) view.findViewById(android.R.id.list);

        titleView = (TextView) view.findViewById(R.id.sectionTitleView);

        actionButton = (Button) view.findViewById(R.id.buttonAction);
        buttonContainer = view.findViewById(R.id.buttonContainer);

        UiHelper.setBackgroundTint(actionButton, UiHelper.GREY_BACKGROUND);
        actionButton.setTextColor(Color.BLACK);
        actionButton.setOnClickListener(new AccountInfoFragment.ActionButtonClickListener());
        buttonContainer.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Opens the multi-currency list screen.
     */
    class ActionButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent multiccyList = new Intent(getActivity(), MultiCcyListActivity.class);
            startActivity(multiccyList);
        }
    }

    /**
     * Undoes onResume: it removes the account listener and then unsubscribes prices for every key
     * in the cached position map. Nothing is unsubscribed when no account info was loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregister the update listener
        apiProxyWrapper.removeAccountDataListener(updateListener);

        // unsubscribe the position updates
        if (accountInfo == null) return;
        for (String accountNo : accountInfo.getPosMap().getCacheMap().keySet()) {
            apiProxyWrapper.unsubscribeMarketPrice(accountNo, updateListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload comes first so that accountInfo is current when its position keys are
        // subscribed below.
        reloadRows();
        // Register the update listener
        apiProxyWrapper.registerAccountDataListener(updateListener);

        if (accountInfo == null) return;
        // Subscribes market prices for each key of the account's cached position map, and onPause
        // unsubscribes the same keys.
        for (String accountNo : accountInfo.getPosMap().getCacheMap().keySet()) {
            apiProxyWrapper.subscribeMarketPrice(accountNo, updateListener);
        }
    }
}
