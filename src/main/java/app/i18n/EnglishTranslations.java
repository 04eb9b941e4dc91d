package app.i18n;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the display strings keyed by TradingKey; construction fills the English table and also
 * runs the two Chinese fill steps, so building one instance prepares all three languages.
 */
public class EnglishTranslations extends BaseStrings {
    /**
     * The three fill steps run in a fixed order each time an instance is built.
     */
    public EnglishTranslations() {
        putEnglishStrings();
        putTraditionalChineseStrings();
        putSimplifiedChineseStrings();
    }

    /**
     * Builds the English key-to-text table and registers it as the last step, so the registry only
     * ever receives a table with every entry already in place.
     */
    private void putEnglishStrings() {
        // The map has no type parameters, so the compiler checks neither keys nor values here. A
        // second put with the same key silently replaces the earlier text, so each key should
        // appear once.
        Map map = new HashMap<>();
        map.put(TradingKey.ACCOUNT_ABBR, "A/C");
        map.put(TradingKey.ACCOUNT_INFO, "Account Info");
        map.put(TradingKey.ACCOUNT_LOGIN, "Account Login");
        map.put(TradingKey.ACTIVATE, "Activate");
        map.put(TradingKey.ACTIVATE_ALL, "Activate All");
        // The short label "Orders" is reused here, so this key and MENU_ORDERS show the same text.
        // Changing one does not change the other.
        map.put(TradingKey.ACTIVE_ORDERS, "Orders");
        map.put(TradingKey.AE, "AE");
        map.put(TradingKey.AO, "AO");
        map.put(TradingKey.AUTO_PRICE, "Auto Price");
        map.put(TradingKey.BUY, "BUY");
        map.put(TradingKey.BUYPOWER, "Buying Power");
        map.put(TradingKey.BUYPOWER_ABBR, "BP");
        map.put(TradingKey.CANCEL, "Cancel");
        map.put(TradingKey.CASH_BALANCE, "Cash Balance");
        map.put(TradingKey.CHANGE, "Change");
        map.put(TradingKey.CHANGE_PASSWORD, "Change Password");
        map.put(TradingKey.CREDIT_LIMIT, "Credit Limit");
        map.put(TradingKey.CLIENT_STATUS, "Client Status");
        map.put(TradingKey.CODE, "Code");
        map.put(TradingKey.COMM_PL, "Commodity P/L");
        map.put(TradingKey.CONFIRM, "Confirm");
        map.put(TradingKey.COUNTER_PARTY, "Counter Party");
        map.put(TradingKey.CTRL_LEVEL, "Ctrl Level");
        map.put(TradingKey.DELETE_TXT, "Delete");
        map.put(TradingKey.DELETE_ALL, "Delete All");
        map.put(TradingKey.EXT_ORDER_NO, "Ext. Order#");
        map.put(TradingKey.FAK, "FaK");
        map.put(TradingKey.FOK, "FoK");
        map.put(TradingKey.HIGH, "High");
        map.put(TradingKey.HOST, "Host");
        map.put(TradingKey.IMARGIN, "I.Margin");
        map.put(TradingKey.IMARGIN_ABBR, "IM");
        map.put(TradingKey.INACTIVATE_ALL, "Inactivate All");
        map.put(TradingKey.INITIATOR, "Initiator");
        map.put(TradingKey.LOGIN, "Login");
        map.put(TradingKey.LOGOUT, "Logout");
        map.put(TradingKey.LONG, "Long");
        map.put(TradingKey.LONG_ABBR, "L");
        map.put(TradingKey.LOW, "Low");
        map.put(TradingKey.MARGIN_CALL, "Margin Call");
        map.put(TradingKey.MARGIN_CLASS, "Margin Class");
        map.put(TradingKey.MARKET, "Market");
        map.put(TradingKey.MAX_MARGIN, "Max Margin");
        map.put(TradingKey.MENU, "Menu");
        map.put(TradingKey.MLEVEL, "M.Level");
        map.put(TradingKey.MMARGIN, "M.Margin");
        map.put(TradingKey.NAME, "Name");
        map.put(TradingKey.NAV, "NAV");
        map.put(TradingKey.NET, "Net");
        // OPEN_POS and OPEN both show "Open". They stay separate keys so each screen can be
        // reworded on its own.
        map.put(TradingKey.OPEN_POS, "Open");
        map.put(TradingKey.OI_ABBR, "O.I.");
        map.put(TradingKey.OPEN, "Open");
        map.put(TradingKey.ORDER, "Order");
        map.put(TradingKey.ORDER_DETAIL, "Order Detail");
        map.put(TradingKey.ORDER_NO, "Order#");
        map.put(TradingKey.ORDER_PRICE, "Order Price");
        map.put(TradingKey.ORDER_SIDE, "B/S");
        map.put(TradingKey.PASSWORD, "Password");
        map.put(TradingKey.PERIOD, "Period");
        map.put(TradingKey.PORT_80, "Port 80");
        map.put(TradingKey.POSITION, "POS");
        map.put(TradingKey.PREFERENCE, "Preference");
        map.put(TradingKey.PREV, "Prev");
        map.put(TradingKey.PREV_CLOSE_ABBR, "P.Cls");
        map.put(TradingKey.PRICE, "Price");
        map.put(TradingKey.PRODUCT_ID, "Product Id");
        // PROFIT_LOSS and TOTAL_PL_ABBR both map to "PL". They differ only by key.
        map.put(TradingKey.PROFIT_LOSS, "PL");
        map.put(TradingKey.OPEN_PROFIT_LOSS, "Open PL");
        map.put(TradingKey.PROFILE, "Profile");
        map.put(TradingKey.QTY, "Qty");
        map.put(TradingKey.REF, "Ref");
        map.put(TradingKey.SAVE, "Save");
        map.put(TradingKey.SECOND_HOST, "2nd Host");
        map.put(TradingKey.SELL, "SELL");
        map.put(TradingKey.SHORT, "Short");
        map.put(TradingKey.SHORT_ABBR, "S");
        map.put(TradingKey.STATUS, "Status");
        map.put(TradingKey.THIRD_HOST, "3rd Host");
        map.put(TradingKey.TIME, "Time");
        map.put(TradingKey.TODAY, "Today");
        map.put(TradingKey.TOTAL_PL_ABBR, "PL");
        map.put(TradingKey.TRADE_NO, "Trade#");
        map.put(TradingKey.TRADE_PRICE, "Trade Price");
        map.put(TradingKey.TYPE, "Type");
        map.put(TradingKey.USER_ID, "User Id");
        map.put(TradingKey.VOL_ABBR, "Vol.");

        map.put(TradingKey.GTC, "GTC");
        map.put(TradingKey.GTD, "GTD");
        // These short comparison labels, such as "UP>=" and "DN<=", carry their operator inside
        // the text. The operator direction must stay paired with the buy/sell or up/down meaning
        // of the key.
        map.put(TradingKey.STOP_UP_TXT, "UP>=");
        map.put(TradingKey.STOP_DOWN_TXT, "DN<=");
        map.put(TradingKey.STOPLOSS, "SL");
        map.put(TradingKey.TAKEPROFIT, "TP");
        // The buy side of a trailing stop uses "<=" and the sell side uses ">=". Swapping them
        // would mislabel the trigger direction shown to the user.
        map.put(TradingKey.COND_TRAILSTOP_BUY, "Tr<=");
        map.put(TradingKey.COND_TRAILSTOP_SELL, "Tr>=");
        map.put(TradingKey.BULLBEAR_BUY, "Bull");
        map.put(TradingKey.BULLBEAR_SELL, "Bear");
        map.put(TradingKey.PROFIT, "P");
        // LOSS and LONG_ABBR both render as "L", so a one-letter column can be ambiguous unless
        // its context tells them apart.
        map.put(TradingKey.LOSS, "L");
        map.put(TradingKey.COND_OCO_STOP, "OCO SL");

        map.put(TradingKey.OPEN_POSITION_ABBR, "OP");
        map.put(TradingKey.CLOSE_POSITION_ABBR, "CL");
        map.put(TradingKey.CLOSE_POSITION, "Close Pos");
        map.put(TradingKey.TRAILSTOP, "Trail");
        map.put(TradingKey.STEP, "Step");
        map.put(TradingKey.VALID, "Valid");
        map.put(TradingKey.COND_ABBR, "Cond.");
        map.put(TradingKey.TRADED, "Traded");
        map.put(TradingKey.TIMESTAMP_ABBR, "T.Stamp");
        map.put(TradingKey.ERR_ORDERREQ_REJECTED_TLINK_BROKEN, "Err: OrderReq rejected (Tx Link broken)");
        map.put(TradingKey.INACTIVATE, "Inactivate");
        map.put(TradingKey.TRADE_DETAIL, "Trade Detail");
        map.put(TradingKey.LOG_NO, "Log #");
        map.put(TradingKey.MSG_DISCLAIMER_DECLINE, "Please login again and accept agreement to proceed");
        map.put(TradingKey.DISCLAIMER, "Disclaimer");
        map.put(TradingKey.ACCEPT, "Accept");
        map.put(TradingKey.DECLINE, "Decline");
        map.put(TradingKey.TRANSACTION_LINK, "Tx Link");
        map.put(TradingKey.PRICE_LINK, "Price Link");
        map.put(TradingKey.INFO_LINK, "Info Link");
        map.put(TradingKey.SSL, "SSL");
        map.put(TradingKey.CONNECTED, "Connected");
        map.put(TradingKey.DISCONNECTED, "Disconnected");

        map.put(TradingKey.SEARCH_PRODUCT, "Search Product");
        map.put(TradingKey.SEARCH, "Search");
        map.put(TradingKey.CATEGORY, "Category");
        map.put(TradingKey.SELECT, "Select");

        map.put(TradingKey.PRODTYPE_UL, "Underlying");
        map.put(TradingKey.PRODTYPE_FUTURE, "Futures");
        map.put(TradingKey.PRODTYPE_OPTION, "Options");
        map.put(TradingKey.PRODTYPE_OPTIONONFUTURE, "Futures Options");
        map.put(TradingKey.PRODTYPE_SPREAD, "Spreads");
        map.put(TradingKey.PRODTYPE_SPOT, "Spot");
        map.put(TradingKey.PRODTYPE_STOCK, "Stock");
        map.put(TradingKey.PRODTYPE_OPTIONONCASH, "Stock Options");
        map.put(TradingKey.PRODTYPE_WARRANT, "Warrants");
        map.put(TradingKey.PRODTYPE_BSKWRNT, "B. Warrants");
        map.put(TradingKey.PRODTYPE_BOND, "Bonds");
        map.put(TradingKey.PRODTYPE_TRUST, "Trusts");
        map.put(TradingKey.PRODTYPE_CASH, "Cash");
        map.put(TradingKey.PRODTYPE_OPTCOMBO, "OptCombo");
        map.put(TradingKey.PRODTYPE_TMC, "TMC");
        map.put(TradingKey.PRODTYPE_UNKNOWN, "Unknown Product");

        // Product and account search share the same one-character minimum text. MSG_SEARCH_ATLEAST
        // further down states a two-character minimum, so the three keys are not interchangeable.
        map.put(TradingKey.MSG_PRODUCTSEARCH_ATLEAST, "At least one character required");
        map.put(TradingKey.MSG_ACCOUNTSEARCH_ATLEAST, "At least one character required");

        map.put(TradingKey.MSG_PLEASE_LOGIN, "Please login");
        map.put(TradingKey.MSG_LOGIN_SUCCESSFUL, "login successful");
        map.put(TradingKey.MSG_TSERVER_LOGIN_REPLY, "TServer login reply");
        map.put(TradingKey.MSG_PSERVER_LOGIN, "Login Pserver");
        map.put(TradingKey.MSG_PSERVER_QUOTEPRICE_OK, "Login PServer quote price port OK");
        map.put(TradingKey.MSG_PSERVER_TICKER_OK, "Login PServer ticker port OK");
        map.put(TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_QUOTEPRICE, "Failed to login PServer quote price port");
        map.put(TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_TICKER, "Failed to login PServer ticker port");
        map.put(TradingKey.FAILED_TO_CONNECT, "Failed to connect");
        map.put(TradingKey.ALREADY_CONNECTED, "Already connected");
        map.put(TradingKey.TSERVER_CONNECTING, "Connecting TServer... Please wait");
        map.put(TradingKey.QPRCPORT_CONNECTING, "Connecting Quote price port... Please wait");
        map.put(TradingKey.TICKERPORT_CONNECTING, "Connecting ticker port... Please wait");

        map.put(TradingKey.TSERVER, "TServer");
        map.put(TradingKey.PSERVER_QUOTEPRICE, "PServer Quote Price port");
        map.put(TradingKey.PSERVER_TICKER, "PServer ticker port");

        map.put(TradingKey.ERR_TSERVER_DISABLED_MOBILEAPI, "TServer disabled mobile API, please contact your brokerage house");

        // These two values are camel-case tokens rather than prose, so they appear in the UI
        // exactly as written.
        map.put(TradingKey.ERR_MSG, "errMsg");
        map.put(TradingKey.RET_CODE, "retCode");

        map.put(TradingKey.POSDETAIL_CAPTION, "Position Details");
        map.put(TradingKey.POSLIST_CAPTION, "Position List");
        map.put(TradingKey.POSTBL_PRODCODE, "Id");
        map.put(TradingKey.POSTBL_PREVQTY, "Prev.");
        map.put(TradingKey.POSTBL_DEPQTY, "In/Out");
        map.put(TradingKey.POSTBL_LONGQTY, "Day Long");
        map.put(TradingKey.POSTBL_SHORTQTY, "Day Short");
        map.put(TradingKey.POSTBL_NETQTY, "Net");
        map.put(TradingKey.POSTBL_TOTALNETQTY, "Total Net");
        map.put(TradingKey.POSTBL_PREVPRICE, "Prev.Prc");
        map.put(TradingKey.POSTBL_LONGPRICE, "Day Long");
        map.put(TradingKey.POSTBL_SHORTPRICE, "Day Short");
        map.put(TradingKey.POSTBL_NETPRICE, "Net");
        map.put(TradingKey.POSTBL_MARKETPRICE, "Mkt.Prc");
        map.put(TradingKey.POSTBL_PROFITLOSS, "P/L");
        map.put(TradingKey.POSTBL_TODAYTRANS, "Day Net Turn");
        map.put(TradingKey.POSTBL_TODAYTURN, "Day Gross Turn");
        map.put(TradingKey.POSTBL_MARKETVALUE, "Mkt.Val");
        map.put(TradingKey.POSTBL_FXRATE, "Ref. Fx Rate");
        map.put(TradingKey.POSTBL_OPENQTY, "Open");
        map.put(TradingKey.POSTBL_PL_BASECCY, "P/L(Base Ccy)");
        map.put(TradingKey.POSTBL_NET_PROFITLOSS, "Net P/L");
        map.put(TradingKey.POSTBL_REALIZED_PROFITLOSS, "Realized P/L");
        map.put(TradingKey.POSTBL_FLOATING_PROFITLOSS, "Floating P/L");
        map.put(TradingKey.POSTBL_FLOATING_PL_BASECCY, "Floating P/L(Base Ccy)");
        map.put(TradingKey.POSTBL_REALIZED_PL_BASECCY, "Realized P/L(Base Ccy)");
        map.put(TradingKey.POSTBL_MV_BASECCY, "Mkt.Val(Base Ccy)");
        map.put(TradingKey.POSTBL_COVERED, "Covered");
        map.put(TradingKey.POSTBL_OPTIONVALUE, "Opt.Val");
        map.put(TradingKey.POSTBL_OV_BASECCY, "Opt.Val(Base Ccy)");
        map.put(TradingKey.POSTBL_QTYPRCHINT, "Quantity@Average Price");

        map.put(TradingKey.POSBTN_CLOSEPOS, "Close Position");
        map.put(TradingKey.POSBTN_QUICKCLOSEPOS, "Quick Close");
        map.put(TradingKey.POSBTN_ATMARKET, "at Market");
        map.put(TradingKey.POSBTN_NO_POS, "No position to close");
        map.put(TradingKey.POSMSG_CLOSEORDER, "There are some order(s) can be close out position, please check!");
        map.put(TradingKey.POSMSG_CAP, "Close Position");
        map.put(TradingKey.POSMENU_POSCHANGE, "Stock/Commodity In/Out");
        map.put(TradingKey.POSTBL_TODAYQTY, "Day Net");
        map.put(TradingKey.POSTBL_PRECLOSE, "Prv Close");
        map.put(TradingKey.POSTBL_MARGINRATIO, "Magin Ratio");
        map.put(TradingKey.POSTBL_MARGINVALUE, "Marginable Value");
        map.put(TradingKey.POSTBL_MARGINVALUE_BASECCY, "Marginable Value(Base Ccy)");


        map.put(TradingKey.CONTRACTSIZE, "Contract Size");
        map.put(TradingKey.CONTRACT_SIZE_ABBR, "Contract");
        map.put(TradingKey.DONETRADE_CAPTION, "Trade List");

        map.put(TradingKey.MAXMARGIN_UNLIMITED, "Unlimited");
        // The CTRLLEVEL keys are numbered 0 to 4. Each label belongs to that numeric level, so
        // relabelling one changes what that level means on screen.
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL0, "Normal");
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL1, "Disable Trade");
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL2, "Client Susp");
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL3, "Acc Frozen");
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL4, "Client Only");

        // The CONMSG_ keys and the plain status keys (NOT_LOGIN through API_BLOCKED) hold
        // identical texts in pairs. Both sets must be edited together to stay consistent.
        map.put(TradingKey.CONMSG_NOTLOGIN, "Not login");
        map.put(TradingKey.CONMSG_LOGGIN, "Logging in...");
        map.put(TradingKey.CONMSG_LOGGEDIN, "Logged in");
        map.put(TradingKey.CONMSG_LOGINFAILED, "Login failed");
        map.put(TradingKey.CONMSG_LOGGEDOUT, "Logged out");
        map.put(TradingKey.CONMSG_APIBLOCKED, "API Blocked");
        map.put(TradingKey.CONSTATUS_CAPTION, "Connection Status");
        map.put(TradingKey.NOT_LOGIN, "Not login");
        map.put(TradingKey.IN_PROGRESS, "Logging in...");
        map.put(TradingKey.DONE, "Logged in");
        map.put(TradingKey.FAILED, "Login failed");
        map.put(TradingKey.LOGGEDOUT, "Logged out");
        map.put(TradingKey.API_BLOCKED, "API Blocked");

        map.put(TradingKey.NEW_PRICE, "New Price");
        map.put(TradingKey.NEW_QTY, "New Qty");
        map.put(TradingKey.SPACE, "Space");

        map.put(TradingKey.EXISTING_PASSWORD, "Existing Password");
        map.put(TradingKey.NEW_PASSWORD, "New Password");
        map.put(TradingKey.CONFIRM_PASSWORD, "Confirm Password");

        map.put(TradingKey.WATCHLIST, "Watch List");
        map.put(TradingKey.PAGE, "Page");
        map.put(TradingKey.TRADE, "Trade");

        map.put(TradingKey.MSG_TX_LINK_BROKEN, "Transaction link broken, please login again!");
        map.put(TradingKey.MSG_FAILED_ACCOUNT_LOGIN, "Failed to login A/C");
        map.put(TradingKey.NON_AE_LOGIN, "You are not AE User!");
        map.put(TradingKey.REASON, "Reason");

        map.put(TradingKey.MSG_INPUT_USERID, "Please input User ID!");
        map.put(TradingKey.MSG_INPUT_EXISTING_PWD, "Please input existing password!");
        map.put(TradingKey.MSG_INPUT_NEW_PWD, "Please input new password!");
        map.put(TradingKey.MSG_INPUT_CONFIRM_PWD, "Please input confirm password!");
        map.put(TradingKey.MSG_NEW_PWD_NOT_MATCH, "New password and confirm password not match!");
        map.put(TradingKey.MSG_PASSWORD_CHANGED, "Password Changed Successfully");

        map.put(TradingKey.ACCOUNT_NAME, "Account Name");
        map.put(TradingKey.QUICKENTERORDER_LOTS, "Lots");
        map.put(TradingKey.QUICKENTERORDERGRP_HIT, "Hit Buy/Sell");
        map.put(TradingKey.QUICKENTERORDERGRP_JOIN, "Join Buy/Sell");
        map.put(TradingKey.QUICKENTERORDER_HITTICKS, "Hit Ticks");
        map.put(TradingKey.QUICKENTERORDER_JOINTICKS, "Join Ticks");
        map.put(TradingKey.QUICKENTERORDER_HITTO, "Hit to");
        map.put(TradingKey.QUICKENTERORDER_JOINTO, "Join to");
        map.put(TradingKey.QUICKENTERORDER_HITBUY, "Hit BUY");
        map.put(TradingKey.QUICKENTERORDER_HITSELL, "Hit SELL");
        map.put(TradingKey.QUICKENTERORDER_JOINBUY, "Join BUY");
        map.put(TradingKey.QUICKENTERORDER_JOINSELL, "Join SELL");
        map.put(TradingKey.QUICKENTERORDER_NORMAL, "Normal");
        map.put(TradingKey.TICKS, "Ticks");
        map.put(TradingKey.WAITING_DISCLAIMER_URL, "Waiting disclaimer hyperlink…");

        map.put(TradingKey.MSG_SESSION_EXPIRED, "Session has been expired. Please login again.");
        map.put(TradingKey.QUICK_QUOTE, "Quick Quote");
        map.put(TradingKey.REPORT, "Report");
        map.put(TradingKey.ORDERDISTRIBUTION_RPT, "Order Distribution");
        map.put(TradingKey.PORTFOLIODISTRIBUTION_RPT, "Portfolio Distribution");
        map.put(TradingKey.MARGINCALL_RPT, "Margin Call Report");
        map.put(TradingKey.DONETRADE_RPT, "DoneTrade Report");
        map.put(TradingKey.PREVIOUSPOSITION_RPT, "Previous Position Report");
        map.put(TradingKey.ACCOUNTSTATUS_RPT, "Account Status Report");


        map.put(TradingKey.ACCOUNTORDERLOG, "Account Order Log ");

        map.put(TradingKey.USERORDERLOG, "User Order Log");
        map.put(TradingKey.ACCOUNTINFORMATION, "Account Information");
        map.put(TradingKey.CASHINOUT, "Cash In/Out");
        map.put(TradingKey.ORDERAPPROVALLOG, "Order Approval Log");
        map.put(TradingKey.CASHAPPROVALLOG, "Cash Approval Log");

        map.put(TradingKey.CASHINFORMATION_ABBR, "Cash Info");
        map.put(TradingKey.CURRENCY_ABBR, "Ccy");
        map.put(TradingKey.CASH_BOUGHTFORWARD, "Cash Bf.");
        map.put(TradingKey.UNSETTLE, "Unsettle");
        map.put(TradingKey.TODAYINOUT, "Today In/Out");
        map.put(TradingKey.WITHDRAWAL_REQ, "Withdrawal Req");
        map.put(TradingKey.CASH, "Cash");
        map.put(TradingKey.UNPRESENTED, "Unpresented");
        map.put(TradingKey.FXRATE, "Ref. Fx Rate");
        map.put(TradingKey.CASH_BASECCY, "Cash (Base Ccy)");

        map.put(TradingKey.ERR_DISCLAIMER_URL_MISSING, "Failed to retrieve disclaimer link, please contact your brokerage house.");

        map.put(TradingKey.TOTAL_FEE, "Total Fee");

        map.put(TradingKey.TRADING_LIMIT, "Trading Limit");
        map.put(TradingKey.TODAY_TRANS, "Today Transaction");

        map.put(TradingKey.LOCKUP_AMT, "Lockup Amt");
        map.put(TradingKey.OPTIONS_VALUE, "Options Value");
        map.put(TradingKey.OPTIONS_VALUE_ABBR, "OV");
        map.put(TradingKey.PREMIUM, "Premium");
        map.put(TradingKey.MARGINABLE, "Marginable");
        map.put(TradingKey.MAX_LOAN_LIMIT, "Max Loan Limit");
        map.put(TradingKey.MARKET_VALUE, "Market Value");
        map.put(TradingKey.LOAN_TO_MARGINABLE, "Loan to Marginable");
        map.put(TradingKey.LOAN_TO_MARKET_VALUE, "Loan to Market Value");
        map.put(TradingKey.TRANSACTION_ABBR, "TXN");

        map.put(TradingKey.ADVANCE_ORDER, "Advance Order");
        map.put(TradingKey.CONDTYPE_NORMAL, "Normal");
        map.put(TradingKey.CONDTYPE_QUICK, "Quick Enter");
        map.put(TradingKey.CONDTYPE_TRIGGER, "Trigger");
        map.put(TradingKey.CONDTYPE_STOPLIMIT, "Stop Limit");
        map.put(TradingKey.CONDTYPE_STOPLOSS, "Stop Loss");
        map.put(TradingKey.CONDTYPE_STOPMARKET, "StopMarket");
        map.put(TradingKey.CONDTYPE_STOPTRAILING, "Trailing Stop");
        map.put(TradingKey.CONDTYPE_STOP, "Enhanced Stop");
        map.put(TradingKey.CONDTYPE_OCO, "OCO");
        map.put(TradingKey.CONDTYPE_BULLBEAR, "Bull & Bear");
        map.put(TradingKey.CONDTYPE_TIME_TO_SEND, "Time To Send");


        map.put(TradingKey.ERR_MISSING_NEW_TRADEBLOTTER, "Need to upgrade TServer for new tradeblotter, please contact your brokerage house.");

        map.put(TradingKey.HELPMANUAL, "User Manual/Announcement");
        map.put(TradingKey.MSG_SEARCH_ATLEAST, "At least 2 characters required");
        map.put(TradingKey.MSG_SEARCH_NONE, "No Result!");
        // The trailing space is kept because other text is placed directly after this prefix.
        // Trimming it would join the words together.
        map.put(TradingKey.MSG_PLEASE_INPUT, "Please input ");
        map.put(TradingKey.DONTSHOWAGAIN, "Don't Show Again");

        map.put(TradingKey.TRIGGER_UP, "Up Trigger");
        map.put(TradingKey.TRIGGER_DOWN, "Down Trigger");
        map.put(TradingKey.TRIGGER_STOP, "Stop Limit");
        map.put(TradingKey.TRIGGER_MKTSTOP, "Stop Market");

        map.put(TradingKey.OPEN_PL, "OpenPL");
        map.put(TradingKey.CLOSED_PL, "ClosedPL");

        map.put(TradingKey.BULLBEAR_PROFIT, "Profit");
        map.put(TradingKey.BULLBEAR_LOSS, "Loss");
        map.put(TradingKey.LOSS_TOLER, "Loss Toler");
        map.put(TradingKey.MARKET_TOLER, "Market Toler");
        map.put(TradingKey.PROFIT_PRICE, "Profit Price");
        map.put(TradingKey.STOPLOSS_PRICE, "SL Price");
        map.put(TradingKey.STOP_MARKET, "Stop Market");
        map.put(TradingKey.TRIGGER_LEVEL, "Trigger Level");
        map.put(TradingKey.TRAILING_STOP, "Trailing Stop");
        map.put(TradingKey.TRIGGER, "Stop/Trigger");
        map.put(TradingKey.VALIDITY, "Validity");
        map.put(TradingKey.DATE, "Date");
        map.put(TradingKey.EDIT, "Edit...");
        map.put(TradingKey.KEEPSETTING, "Keep Setting");

        map.put(TradingKey.OPENINGPRICE, "Opening Price");
        map.put(TradingKey.TRAILING_STEP, "Trailing Step");
        map.put(TradingKey.TOLER, "Toler");
        map.put(TradingKey.MOSTLOSS, "Most Loss");

        map.put(TradingKey.ABOUT, "About");
        map.put(TradingKey.MINUTE, "MIN");
        map.put(TradingKey.DAY, "DAY");
        map.put(TradingKey.BID, "Bid");
        map.put(TradingKey.ASK, "Ask");
        map.put(TradingKey.BID_VOL, "Bid(Vol)");
        map.put(TradingKey.ASK_VOL, "Ask(Vol)");
        map.put(TradingKey.CALL, "Call");
        map.put(TradingKey.PUT, "Put");
        map.put(TradingKey.CENTER, "Center");
        map.put(TradingKey.STRIKE, "Strike");
        map.put(TradingKey.QUOTE_REQUEST, "Quote Request");
        map.put(TradingKey.ACCOUNT_SEARCH, "Account Search");
        map.put(TradingKey.ERR_NO_PRODUCT_FOUND, "No Product Found");
        map.put(TradingKey.PRODUCT_INFO, "Product Info");
        map.put(TradingKey.CHART, "Chart");

        map.put(TradingKey.TOGGLE_ORDER_WATCHLIST, "Toggle enter order/watchlist");
        map.put(TradingKey.TOGGLE_POSITION_TRADE, "Toggle positions/trades");
        map.put(TradingKey.MSG_RECONNECT_ALERT, "Connection broken. Will reconnect after clicked OK.  You could also click the right top button to retry later.");

        map.put(TradingKey.ADD_BOOKMARK, "Add to watchlist");
        map.put(TradingKey.REMOVE_BOOKMARK, "Remove from watchlist");

        map.put(TradingKey.MENU_DONETRADE, "Done Trades (Double Tap)");
        map.put(TradingKey.INACTIVE, "Inactive");

        map.put(TradingKey.ALERT_DELETE_PROFILE, "Do you really want to delete?");

        map.put(TradingKey.TOGGLE_TO_HIT, "Toggle to Hit");
        map.put(TradingKey.TOGGLE_TO_JOIN, "Toggle to Join");

        map.put(TradingKey.ERR_MISSING_PRICE, "Please input price!");
        map.put(TradingKey.ERR_MISSING_QTY, "Please input quantity!");
        map.put(TradingKey.ERR_MISSING_TICK, "Please input tick!");
        map.put(TradingKey.ERR_MISSING_OPENINGPRICE, "Please input opening price!");
        map.put(TradingKey.ERR_MISSING_BULLBEAR_PROFIT, "Please input profit!");
        map.put(TradingKey.ERR_MISSING_BULLBEAR_LOSS, "Please input loss!");
        map.put(TradingKey.ERR_MISSING_LOSS_TOLER, "Please input stop loss tolerence!");
        map.put(TradingKey.ERR_MISSING_MARKET_TOLER, "Please input market tolerence!");
        map.put(TradingKey.ERR_MISSING_PROFIT_PRICE, "Please input profit price!");
        map.put(TradingKey.ERR_MISSING_STOPLOSS_PRICE, "Please input stop loss price!");
        map.put(TradingKey.ERR_MISSING_ORDER_SIDE, "Please choose Buy or Sell!");
        map.put(TradingKey.ERR_MISSING_TRAILING_STEP, "Please input trailing step!");
        map.put(TradingKey.ERR_MISSING_ORDER_PRICE, "Please input order price!");
        map.put(TradingKey.ERR_MISSING_TRIGGER_PRICE, "Please input trigger price!");
        map.put(TradingKey.ERR_MISSING_SCHEDULED_DATE, "Please input schedule date!");
        map.put(TradingKey.ERR_MISSING_SCHEDULED_TIME, "Please input schedule time!");
        map.put(TradingKey.ERR_INVALID_BULLBEAR_PROFIT, "Invalid profit!");
        map.put(TradingKey.ERR_INVALID_BULLBEAR_LOSS, "Invalid loss!");

        map.put(TradingKey.TRIGGER_PRICE, "Trigger price");


        map.put(TradingKey.COMPLETED, "Done");
        map.put(TradingKey.SESSION_TIMEOUT, "Session Timeout (Minutes)");

        map.put(TradingKey.QUICK_MENU_IN_MAINPAGE, "Hide Account Info in Main Page");


        map.put(TradingKey.CONSIDERATION, "Value");
        map.put(TradingKey.MSG_FIRST_TIME_USE, "Input Host for first time use");
        map.put(TradingKey.MSG_ADD_BROKER, "Add new broker, input Host");
        map.put(TradingKey.COPY, "Copy");
        map.put(TradingKey.SWITCH_ALL_LINK, "Switch All Links to:");
        map.put(TradingKey.SWITCH_QUOTE_PRICE_LINK, "Switch Quote Price Link to:");
        map.put(TradingKey.SWITCH_INFO_LINK, "Switch Info Link to:");
        map.put(TradingKey.CONFIRM_COPY, "Confirm Copy");
        map.put(TradingKey.SWITCH_PRICE_LINK, "Switch Price Link to:");
        map.put(TradingKey.SWITCH, "Switch");
        map.put(TradingKey.TRANSACTION, "Txn");
        map.put(TradingKey.QUOTE_PRICE, "Price");
        map.put(TradingKey.INFO, "Info");

        map.put(TradingKey.SWITCH_SYSTEM, "Switch System");
        map.put(TradingKey.SWITCH_TO, "Switch To");
        map.put(TradingKey.IN_USE, "In Use");

        map.put(TradingKey.VERSION, "Version");

        map.put(TradingKey.SETUP_LOGIN_PASSWORD, "Setup Login Password");
        map.put(TradingKey.CHANGE_PWD_ALERT_NORMAL, "Changing password periodically is recommended!");
        map.put(TradingKey.CHANGE_PWD_ALERT_WARNING, "Password will expire soon, please renew it!");
        map.put(TradingKey.CHANGE_PWD_ALERT_INITIAL, "Please setup your login password.");
        map.put(TradingKey.CHANGE_PWD_ALERT_EXPIRED, "Attention: No more trading until password is renewed!");
        map.put(TradingKey.BROKER_PORTAL_SITE, "Broker Portal Site");
        map.put(TradingKey.PUSH_NOTIFICATION, "Push Notification");
        map.put(TradingKey.OPTIONS_MASTER, "Options Master");
        map.put(TradingKey.TRADE_REPORT, "Trade Report");
        map.put(TradingKey.PRICE_PORTAL, "Northwind Price Portal Site");
        map.put(TradingKey.SNAPSHOT_QUOTE, "Snapshot");
        map.put(TradingKey.QUOTA, "Quota");

        map.put(TradingKey.FORCE_LOGOUT_AFTER_SWITCH_APP, "Force logout after switched app");
        map.put(TradingKey.MSG_FORCE_LOGOUT, "Forced logout based on your preference, please login again.");

        map.put(TradingKey.MSG_SESSION_TIMEOUT, "Session timout. Please login again");

        map.put(TradingKey.DELAY_WATERMARK, "DELAY");


        map.put(TradingKey.LAST_UPDATE, "Last Updated");
        map.put(TradingKey.DELAY, "Delay");
        map.put(TradingKey.MARKETS, "Markets");
        map.put(TradingKey.MARKETS_ABBR, "Markets");
        map.put(TradingKey.NEWS, "Market News");
        map.put(TradingKey.NEWS_ABBR, "News");
        map.put(TradingKey.PORTFOLIO, "Portfolio");
        map.put(TradingKey.CUSTOMER_SERVICE, "Customer Service");
        map.put(TradingKey.MESSAGES, "Messages");
        map.put(TradingKey.REPORTS, "Reports");
        map.put(TradingKey.SNAPSHOT, "SNAPSHOT");
        map.put(TradingKey.TELETEXT, "Teletext");

        map.put(TradingKey.TELETEXT_OPEN, "O");
        map.put(TradingKey.TELETEXT_HIGH, "H");
        map.put(TradingKey.TELETEXT_LOW, "L");
        map.put(TradingKey.TELETEXT_CLOSE, "C");
        map.put(TradingKey.TELETEXT_PREVCLOSE, "P");
        map.put(TradingKey.TELETEXT_VOL, "Vol");
        map.put(TradingKey.TELETEXT_TXN, "Txn");
        map.put(TradingKey.TELETEXT_LOTSIZE, "Lot");
        map.put(TradingKey.TELETEXT_SPREAD, "S");
        map.put(TradingKey.TELETEXT_BID, "B");
        map.put(TradingKey.TELETEXT_ASK, "A");
        map.put(TradingKey.TELETEXT_TICKER, "Ticker");
        map.put(TradingKey.TELETEXT_BROKER_QUEUE, "Broker");
        map.put(TradingKey.TELETEXT_RELATED_PRODUCT, "Related");
        map.put(TradingKey.TELETEXT_STATUS, "State");
        map.put(TradingKey.TELETEXT_SUSPEND, "Suspension");

        map.put(TradingKey.NO_RELATED_PRODUCT, "No Related Securities");
        map.put(TradingKey.WAIT_APPROVAL, "Wait Approval");
        map.put(TradingKey.WAIT_APPROVAL_DESC, "Do you request for approval?");
        map.put(TradingKey.TOOLBAR_DONE, "Done");
        map.put(TradingKey.INPUT_SYMBOL, "Input Symbol");

        map.put(TradingKey.MORE, "More...");
        map.put(TradingKey.LABEL_YES, "Yes");
        map.put(TradingKey.LABEL_NO, "No");

        map.put(TradingKey.YOUR_POSITIONS, "Your Positions");
        map.put(TradingKey.QUOTE, "Quote");

        map.put(TradingKey.SWITCH_SYSTEM_SUCCESS, "Switch System Success");
        map.put(TradingKey.MSG_SWITCH_SYSTEM_FAILED, "Failed to Switch System, Please login again.");
        map.put(TradingKey.PRICE_DEPTH, "Price Depth");
        map.put(TradingKey.PRICE_CHANGE_COLOR, "Price Change Color");

        map.put(TradingKey.TICKER, "Ticker");
        map.put(TradingKey.DEFAULT_PERIOD, "Default Period");
        map.put(TradingKey.VOLUME, "Volume");
        map.put(TradingKey.SMA, "SMA");
        map.put(TradingKey.BOLLINGER, "Bollinger");
        map.put(TradingKey.PERIOD_MINUTE, "Minute");
        map.put(TradingKey.PERIOD_MINUTE_ABBR, "Min");

        map.put(TradingKey.SETTING, "Setting");

        map.put(TradingKey.BACK, "Back");
        map.put(TradingKey.SHOW_MAIN_PRODUCT_ORDERS, "Main page displays single product's orders");
        map.put(TradingKey.SOUND_ALERT, "Sound Alert");
        map.put(TradingKey.INVALID_INPUT, "Invalid Input");
        map.put(TradingKey.INPUT_POSITIVE_INTEGER, "Please input positive integer");
        map.put(TradingKey.QUICK, "Quick");

        map.put(TradingKey.ADVANCED, "Advanced");
        map.put(TradingKey.HIT, "Hit");
        map.put(TradingKey.JOIN, "Join");
        map.put(TradingKey.GENERAL_PREFERENCE, "General Preference");
        map.put(TradingKey.QUOTE_PRICE_PREFERENCE, "Quote Price Preference");

        map.put(TradingKey.SELECT_ALL, "Select All");
        map.put(TradingKey.DESELECT_ALL, "Deselect All");

        map.put(TradingKey.CONDTYPE_ABBR_TRIGGER, "Trigger");
        map.put(TradingKey.CONDTYPE_ABBR_STOPLOSS, "SL");
        map.put(TradingKey.CONDTYPE_ABBR_STOPTRAILING, "Trailing");
        map.put(TradingKey.CONDTYPE_ABBR_OCO, "OCO");
        map.put(TradingKey.CONDTYPE_ABBR_BULLBEAR, "BB");

        map.put(TradingKey.TRIGGER_CONDITION, "Trigger Condition");
        map.put(TradingKey.ERR_MISSING_TRIGGER_SIDE, "Please select trigger condition.");

        map.put(TradingKey.NEW_WATCHLIST, "New Watch List");
        map.put(TradingKey.ENTER_WATCHLIST_NAME, "Enter Watch List Name");
        map.put(TradingKey.CHANGE_WATCHLIST_NAME, "Change Watch List Name");
        map.put(TradingKey.WATCHLIST_NAME, "Watch List Name");


        map.put(TradingKey.ENTER_ACCOUNT_NO, "Enter Account Number");
        map.put(TradingKey.MARKET_OVERVIEW, "Overview");
        map.put(TradingKey.MENU_OPTIONSMASTER, "Options");
        map.put(TradingKey.MENU_TELETEXT, "Teletext");

        map.put(TradingKey.MENU_ACCOUNT, "Account");

        map.put(TradingKey.MENU_POSITIONS, "Positions");

        map.put(TradingKey.MENU_ORDERS, "Orders");

        map.put(TradingKey.MENU_TRADES, "Trades");
        map.put(TradingKey.MENU_ACCOUNTLOGIN, "Login");

        map.put(TradingKey.REMAINING, "Remaining");

        map.put(TradingKey.SYSTEM_LOW_RESOURCES_WARNING, "System low memory, please go back to refresh data");

        map.put(TradingKey.PLACE_ORDER, "Place Order");
        map.put(TradingKey.ALL_ORDERS, "All Orders");
        map.put(TradingKey.ALL_TRADES, "All Trades");
        map.put(TradingKey.MIN_ROW, "Min Row");
        map.put(TradingKey.MAX_ROW, "Max Row");
        map.put(TradingKey.MARKET_VALUE_ABBR, "MV");
        map.put(TradingKey.MMARGIN_ABBR, "MM");
        map.put(TradingKey.FEE, "Fee");

        map.put(TradingKey.LABEL_OK, "OK");
        map.put(TradingKey.CLEAR, "Clear");

        map.put(TradingKey.DEVICE_NETWORK_NOT_AVAILABLE, "Network unavailable, Please check Wi-Fi or cellular settings on device!");

        map.put(TradingKey.COMING_SOON, "Coming Soon!");
        map.put(TradingKey.OPTIONS_MASTER_COMING_SOON, "Options Master Coming Soon!");
        map.put(TradingKey.SEARCH_RESULT, "Search Result");
        map.put(TradingKey.EMPTY_SEARCH_RESULT, "No data match your criteria!");
        map.put(TradingKey.PRODUCT_SEARCH_HINT, "Input product keyword");
        map.put(TradingKey.ACCOUNT_SEARCH_HINT, "Input account keyword");

        map.put(TradingKey.PLEASE_SELECT, "Please Select");
        map.put(TradingKey.FAILED_TO_GET_REST_DATA, "Failed to get data from server, Please try again later.");

        map.put(TradingKey.MSG_CONFIRM_CLEAR_ALL_PRODUCTS, "Clear All Products?");
        map.put(TradingKey.NO_OPTIONS_DATA, "No Related Options Data!");
        map.put(TradingKey.TITLE_INPUT_QUOTE_REQUEST_QTY, "Input Quantity");
        map.put(TradingKey.CLOSE, "Close");

        map.put(TradingKey.SHOW_TA_MENU, "Show TA Menu");
        map.put(TradingKey.CHART_MAX_CANDLESTICK, "Maximum Candlestick Display");
        map.put(TradingKey.BROKER_DISALLOW, "Your brokerage house does not accept this application to login, Please contact their customer service.");
        map.put(TradingKey.SYSTEM_LOW_MEMORY, "System low memory, this idle app has beend killed by Android. Please login again!");
        map.put(TradingKey.AUTO_REALTIME_SNAPSHOT, "Auto Realtime Snapshot");

        map.put(TradingKey.RENAME_PROFILE, "Rename Profile");
        map.put(TradingKey.NEW_PROFILE_NAME, "New Profile Name");
        map.put(TradingKey.PROFILE_REMARK, "* In use profile cannot be deleted");
        map.put(TradingKey.DUPLICATE_PROFILE_NAME, "Duplicated profile name, Please choose another one!");

        map.put(TradingKey.RENAME_WATCHLIST, "Rename WatchList");
        map.put(TradingKey.NEW_WATCHLIST_NAME, "New WatchList Name");
        map.put(TradingKey.DUPLICATE_NAME, "Duplicated name, Please choose another one!");
        map.put(TradingKey.ADD_WATCHLIST, "Add WatchList");
        // {0} is a positional slot filled in when the message is shown. The text must keep the
        // marker, or the watch list name disappears from the prompt.
        map.put(TradingKey.MSG_CONFIRM_DELETE_WATCHLIST_PAGE, "Confirm to delete {0}?");
        map.put(TradingKey.DEFAULT, "Default");

        map.put(TradingKey.PRODUCT, "Product");
        map.put(TradingKey.CLOSE_POS_DUPLICATED_QUESTION, "There is working close position order already.");
        map.put(TradingKey.CLOSE_POS_WORKING_ORDER_EXIST_QUESTION, "Please check working order(s) for the same product before closing position.");

        map.put(TradingKey.NO_DATA, "No data");

        map.put(TradingKey.LAST, "Last");
        map.put(TradingKey.NET_DELTA, "NET Delta");
        map.put(TradingKey.USER_CHANLLEGE_TITLE, "Two Factor Authentication");
        map.put(TradingKey.USER_CHANLLEGE_MESSAGE, "Second Authentication");
        map.put(TradingKey.USER_CHANLLEGE_PLACEHOLDER, "Input Authentication Code");
        map.put(TradingKey.RESEND_USER_CHALLENGE, "Resend Authentication Code");
        map.put(TradingKey.ACCOUNT_SECURITY, "Account Security");
        map.put(TradingKey.REMOVE, "Remove");
        map.put(TradingKey.CURRENT_DEVICE, "Current Device");
        map.put(TradingKey.REMOVE_ACCOUNT_ACCESS_RIGHT, "Remove Account Access Right");
        map.put(TradingKey.ALL_DEVICES, "All Devices");
        map.put(TradingKey.DEVICE_MANAGEMENT, "Device Security Management");
        // {0} receives the device description shown in the removal prompt.
        map.put(TradingKey.CONFIRM_REMOVE_DEVICE_QUESTION, "Remove the account access right of {0}?");
        map.put(TradingKey.CONFIRM_REMOVE_DEVICE_INFO, "The removed device(s) will no longer be able to access the account until perform authentication again");
        map.put(TradingKey.CURRENT_DEVICE_ID, "Current Device Identifier");


        map.put(TradingKey.PRELOAD_PROFILE_PROGRESS_TITLE, "Preload Profile");
        map.put(TradingKey.PRELOAD_PROFILE_PROGRESS_MESSAGE, "Please wait...");
        map.put(TradingKey.PRELOAD_PROFILE_ERROR, "Failed to download profile.");

        map.put(TradingKey.GENERAL_PRICE_DEVIATION, "General Price Deviation (%)");
        map.put(TradingKey.OPTIONS_PRICE_DEVIATION, "Options IV Deviation");

        map.put(TradingKey.MAX_QTY, "Max Qty/Lot");
        map.put(TradingKey.DEFAULT_QTY, "Default/Lot");
        map.put(TradingKey.DEFAULT_TOLER, "Default Toler (Point)");

        map.put(TradingKey.UNSET, "Unset");

        map.put(TradingKey.PRICE_DEVIATION_TITLE, "Price Deviation");
        map.put(TradingKey.IV_DEVIATION_TITLE, "IV Deviation");
        // Three positional slots: {0} and {1} describe the exceeded limit, and {2} is the last
        // price. A translation may reorder the words but must keep all three indices.
        map.put(TradingKey.PRICE_DEVIATION_MESSAGE, "Deviation exceeded {0} ({1}), Last Price: {2}! Continue?");
        // {0} is the limit, {1} the previous-close IV and {2} the current IV. All three indices
        // must survive any rewording.
        map.put(TradingKey.IV_DEVIATION_MESSAGE, "IV Deviation exceeded {0} (Previous Close IV: {1}, Current IV {2})!, Continue?");

        // The title uses {0} twice, once on its own line and once quoted. "\n" breaks the lines
        // and \" inserts literal quotes.
        map.put(TradingKey.SSL_VERIFY_FAILED_TITLE, "{0}\ncan't verify the identity of the server\n\"{0}\"");
        // Four slots, {0} to {3}: the expected host, certificate domain, issuer and expiry. A
        // quoted {0} sits inside the sentence, and "\n\n" separates the details block from the
        // question.
        map.put(TradingKey.SSL_VERIFY_FAILED_MESSAGE, "The certificate for this server is invalid. You might connecting to a server that is pretending to be \"{0}\", which could put your confidential information at risk.\nWould you like to connect to the server anyway?\n\nCertificate domain: {1}\nIssued by: {2}\nExpires: {3}");
        // This text starts at {1} and never uses {0}, so it can take the same argument list as the
        // failed-verification message with slot 0 simply unused.
        map.put(TradingKey.SSL_VERIFY_EXPIRED_MESSAGE, "The certificate for this server is expired.\nWould you like to connect to the server anyway?\n\nCertificate domain: {1}\nIssued by: {2}\nExpires: {3}");
        map.put(TradingKey.CONTINUE, "Continue");

        map.put(TradingKey.DETAIL_INFO, "Info");
        map.put(TradingKey.PUSH_TYPE, "Push Method");
        map.put(TradingKey.PUSH_TYPE_GOOGLE, "Google");
        map.put(TradingKey.PUSH_TYPE_BAIDU, "Baidu");

        map.put(TradingKey.GOOGLE, "Google");
        map.put(TradingKey.BAIDU, "Baidu (Recommended for mainland brand devices/mainland users)");

        map.put(TradingKey.MESSAGE_INBOX, "Messages");
        map.put(TradingKey.EMPTY_INBOX, "No Message");
        map.put(TradingKey.DELETED, "Deleted");
        map.put(TradingKey.UNDO, "UNDO");

        map.put(TradingKey.ENABLE_TOUCH_ID_HEADER, "Use Fingerprint");
        map.put(TradingKey.ENABLE_TOUCH_ID_MESSAGE, "Two factor authentication will be protected by Fingerprint");

        map.put(TradingKey.FINGERPRINT_AUTH_MESSAGE, "Touch the sensor to continue");
        map.put(TradingKey.FINGERPRINT_AUTH_MESSAGE_ERROR, "Authentication failed! Touch the sensor to continue");
        map.put(TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR, "Fingerprint not passed, please try again. If too many attempt failure, please lock the phone and then unlock to try again");

        // Every inbox category label begins with a space, which keeps a gap after whatever is
        // drawn before it. Removing the space on one entry would misalign that entry against the
        // others.
        map.put(TradingKey.INBOX_ALL, " All");
        map.put(TradingKey.INBOX_ANNC, " Announcement");
        map.put(TradingKey.INBOX_AD, " Advertisement");
        map.put(TradingKey.INBOX_DONE_TRADE, " Done Trade");
        map.put(TradingKey.INBOX_MARGIN_CALL, " Risk Management");
        map.put(TradingKey.INBOX_NEWS, " News");
        map.put(TradingKey.INBOX_MARKET_ALERT, " Market Alert");
        map.put(TradingKey.INBOX_SECURITY_ALERT, " Security Alert");
        map.put(TradingKey.INBOX_GENERAL, " General");

        map.put(TradingKey.ROOT_DEVICE_NOT_SUPPORTED, "Northwind Mobile does NOT support Rooted device!");
        map.put(TradingKey.INVALID_SIGNATURE, "Invalid app signature is detected, please download the app from trusted channel.");

        map.put(TradingKey.KEEP_INBOX_PERIOD, "Keep Inbox Message");

        map.put(TradingKey.DOWNLOAD_PROFILE, "Download Profile");
        // The embedded "\n" puts the follow-up advice on its own line.
        map.put(TradingKey.DOWNLOAD_PROFILE_NETWORK_ERROR, "Failed to download profile, please check internet connectivity. \nIf problem still persists, please contact customer service hotline.");
        map.put(TradingKey.HELP_LINK, "Seek Help");
        map.put(TradingKey.APP_VERSION_TOO_OLD_ALERT, "Current app version too old, please go to App store to update and login again.");
        map.put(TradingKey.ERROR, "Error");
        map.put(TradingKey.TOUCH_ID_NOT_PASSED, "Fingerprint not passed, please try again. If too many attempt failure, please lock the phone and unlock with the passcode to try again");
        map.put(TradingKey.AUTH_IN_PROGRESS, "Authenticating...");
        map.put(TradingKey.AUTH_COMPLETED, "Authentication Completed");
        map.put(TradingKey.BY_TOUCH_ID, "By Fingerprint");
        map.put(TradingKey.OR_LABEL, "OR");
        map.put(TradingKey.USE_TOUCH_ID_LOGIN, "Please touch fingerprint sensor to continue");

        map.put(TradingKey.TOUCH_ID_PROTECT_SPKEY, "Fingerprint protects Northwind Key");
        map.put(TradingKey.FIRST_LOGIN, "Logon System");
        map.put(TradingKey.INSTALL_RELATED_APP, "Please install related app to view content.");

        map.put(TradingKey.SHOW_HELPMANUAL, "Auto prompt User Manual/Announcement after login");
        map.put(TradingKey.LABEL_AGREE_AND_LOGIN, "Agree & Login");
        map.put(TradingKey.LABEL_AGREE_AND_LOGIN_BY_TOUCH_ID, "Agree & Login by Fingerprint");
        // The hint ends with a space because the disclaimer anchor text follows it directly,
        // giving "…accept the Disclaimer".
        map.put(TradingKey.LABEL_DISCLAIMER_HINT, "Tap \"Agree & Login\" button to accept the ");
        map.put(TradingKey.ANCHOR_DISCLAIMER, "Disclaimer");
        map.put(TradingKey.ANCHOR_CREATE_ACCOUNT, "Account Opening");
        map.put(TradingKey.ANCHOR_RESET_PASSWORD, "Reset Password");
        map.put(TradingKey.KEYSTORE_ERROR, "Failed to retrieve Northwind Key due to OS environment changed, please use login password to login and register this device again.");
        map.put(TradingKey.ANCHOR_FREE_TRIAL, "One Time Trial");
        map.put(TradingKey.ERR_GET_DEMO_ACC, "Failed to reserve demo account, please try again later");

        map.put(TradingKey.SWITCH_SYSTEM_CONFIRM_MESSAGE, "Confirm logout and switch to another account?");
        map.put(TradingKey.SWITCH_SYSTEM_ALREADY_LOGIN, "You have already logined this account.");
        map.put(TradingKey.CONFIRM_LOGOUT_MESSAGE, "Confirm logout?");

        map.put(TradingKey.EMPTY_POSITIONS, "No Positions");
        map.put(TradingKey.EMPTY_ORDERS, "No Orders");
        map.put(TradingKey.EMPTY_TRADES, "No Trades");
        map.put(TradingKey.EMPTY_WATCHLIST, "No products in this watch list");
        // "\n\n" leaves a blank line before the second sentence.
        map.put(TradingKey.ERROR_LOADING_BROKER_HOME, "Failed to display homepage, please check internet connectivity. \n\nIf problem still persists, please contact customer service hotline.");
        map.put(TradingKey.JUMP_TO_TRADE, "Go to Trade Page");
        map.put(TradingKey.ANCHOR_SPTOKEN, "Northwind Token");
        map.put(TradingKey.SPTOKEN_TITLE, "Generate Northwind Token");
        // The 30 seconds is fixed wording in the text. If the token lifetime changes, this string
        // must be updated to match.
        map.put(TradingKey.SPTOKEN_DESC, "Your one-time Northwind Token is generated as below. The code will be expired in 30 seconds.");
        map.put(TradingKey.LABEL_CLOSE, "Close");
        map.put(TradingKey.LABEL_USERID, "User ID");
        map.put(TradingKey.WAITING_AUTH_DESC, "Waiting authentication...");
        map.put(TradingKey.PRICE_SOURCE_TEXT, "Basic Market Prices provided by HKEX");

        map.put(TradingKey.BIOMETRIC_CHANGE_ALERT, "The biometric record has been changed in your device, the hardware protected Northwind Key is invalidated by your device.");
        map.put(TradingKey.BIOMETRIC_CHANGE_ACTION, "Press OK to register the device again.");
        map.put(TradingKey.SHOW_OPEN_POSITION_PL, "Show Open Position PL");

        // The message is split across two source lines and includes an emoji plus "\n\n" paragraph
        // breaks, so the target display must handle multi-line, non-ASCII text.
        map.put(TradingKey.SENDING_ORDER_TIMEOUT,
                "Warning ⚠️\n\nOrder request is not yet confirmed by server OR connection error could not be detected.\n\nPlease quit and relaunch the App. Then re-login you account for the latest order status confirmation.");

        map.put(TradingKey.ACCOUNT_NO, "Account No");
        map.put(TradingKey.INTERVAL_MINUTE, "Min");
        map.put(TradingKey.INTERVAL_HOUR, "Hour");
        map.put(TradingKey.INTERVAL_DAY, "Day");
        map.put(TradingKey.INTERVAL_WEEK, "Week");
        map.put(TradingKey.INTERVAL_MONTH, "Month");
        map.put(TradingKey.INTERVAL_YEAR, "Year");
        map.put(TradingKey.CHART_INTERVAL, "Interval");
        map.put(TradingKey.CHART_DATERANGE, "Date Range");
        map.put(TradingKey.DATERANGE_YTD, "YTD");
        map.put(TradingKey.CHART_SHOW_RSI, "Show RSI");
        map.put(TradingKey.CHART_SHOW_MACD, "Show MACD");

        map.put(TradingKey.CHART_EXPAND_IN_WATCHLIST, "Expand in list view");

        map.put(TradingKey.CHANGE_CREDIT_LIMIT, "Change Credit Limit");
        map.put(TradingKey.CHANGE_MAX_MARGIN, "Change Max Margin");
        map.put(TradingKey.CHANGE_MAX_LOAN_LIMIT, "Change Max Loan Limit");
        map.put(TradingKey.CHANGE_TRADING_LIMIT, "Change Trading Limit");
        map.put(TradingKey.CURRENT_VALUE, "Current");
        map.put(TradingKey.CHANGE_AS, "Change as");
        map.put(TradingKey.UNLIMITED, "Unlimited");
        map.put(TradingKey.ZERO_NOT_ALLOWED, "Input value cannot be zero!");

        map.put(TradingKey.LISTVIEW_SHOW_PL, "Show PL in watchlist");
        map.put(TradingKey.LISTVIEW_SHOW_BIDASK, "Show Bid/Ask in list view");
        map.put(TradingKey.INTERFACE, "Interface");

        map.put(TradingKey.IMPORT_PROFILE, "Import Profile");
        map.put(TradingKey.INVALID_QR_CODE_TITLE, "Invalid QR Code");
        map.put(TradingKey.INVALID_QR_CODE_MESSAGE, "Please contact customer service to get a correct QR code for importing profile.");
        map.put(TradingKey.LOT_SIZE, "Lot");
        map.put(TradingKey.ACTUAL_QTY, "Actual Qty");

        map.put(TradingKey.SERVER_CONFIG_ERROR, "Warning: Server config error");
        map.put(TradingKey.OPINION_LINK, "Customer Opinion");

        map.put(TradingKey.SHOW_BIOMETRICS, "Use Biometrics");

        // Registers the English table under its language key
        LocaleRegistry.put(Languages.Language.ENG, map);
    }
}
