/*
 * Builds display-text tables for a trading app and stores them in the inherited labelsByKey, keyed
 * by Language. Each table maps a TradingKey constant to the literal shown to the user. The
 * constructor is the only entry point and runs three builders in a fixed order. The English and
 * Traditional Chinese builders each fill a fresh local HashMap and register it under Language.ENG
 * or Language.TCHI in a single put. The third builder creates a separate SimplifiedChineseStrings
 * object and copies its whole labelsByKey across. Nothing here reads the tables back; code
 * elsewhere that holds this object does the lookups.
 */
package app.i18n;

import app.lang.Language;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclass of BaseStrings whose only work happens in the constructor. It adds no lookup methods,
 * and its only shared state is the inherited labelsByKey field, which the three builders below
 * write into.
 */
public class EnglishTranslations extends BaseStrings {
    /**
     * The call order matters only where two steps write the same language key. Like any Map put, a
     * later write under an existing key replaces the earlier table. putAll in the last step
     * therefore overwrites any ENG or TCHI entry that the copied table also holds. Whichever step
     * runs later wins for that language.
     */
    public EnglishTranslations() {
        putEnglishStrings();
        putTraditionalChineseStrings();
        // The Simplified Chinese texts are defined in SimplifiedChineseStrings, not in this class.
        // A change to those texts belongs there; this call only copies whatever that object
        // registered.
        putSimplifiedChineseStrings();
    }

    /**
     * Fills the ENG table with fixed literals; no text is computed. The order of the puts has no
     * effect on lookups, because HashMap keeps no insertion order. If a key were put twice, the
     * later value would silently replace the earlier one, so a new key should be checked against
     * the block before it is added.
     */
    private void putEnglishStrings() {
        // Declared without type arguments, so the compiler accepts any key and value type in these
        // puts. The TCHI map below is declared Map<TradingKey, String> and is type-checked.
        Map map = new HashMap<>();
        // The _ABBR keys hold shorter forms than their full counterparts. For example, BUYPOWER is
        // "Buying Power" while BUYPOWER_ABBR is "BP", and IMARGIN is "I.Margin" while IMARGIN_ABBR
        // is "IM".
        map.put(TradingKey.ACCOUNT_ABBR, "A/C");
        map.put(TradingKey.ACCOUNT_INFO, "Account Info");
        map.put(TradingKey.ACCOUNT_LOGIN, "Account Login");
        map.put(TradingKey.ACTIVATE, "Activate");
        map.put(TradingKey.ACTIVATE_ALL, "Activate All");
        // ACTIVE_ORDERS and MENU_ORDERS further down both read "Orders" in English, but TCHI gives
        // them different texts. Keys that look like duplicates cannot be merged without changing
        // the Chinese screens.
        map.put(TradingKey.ACTIVE_ORDERS, "Orders");
        map.put(TradingKey.AE, "AE");
        map.put(TradingKey.AO, "AO");
        map.put(TradingKey.AUTO_PRICE, "Auto Price");
        // BUY and SELL are upper case, while BID and ASK further down are "Bid" and "Ask". In
        // TCHI, BID/ASK reuse the same characters as BUY/SELL.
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
        // FAK and FOK keep mixed-case Latin abbreviations in English. TCHI spells both out in full
        // words, so the Chinese labels are wider.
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
        // The single letter "L" is the text of LONG_ABBR, LOSS and TELETEXT_LOW, and "S" is used
        // by SHORT_ABBR and TELETEXT_SPREAD. The text alone cannot tell these keys apart, so any
        // code that compares display strings would confuse them.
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
        // OPEN_POS and OPEN both read "Open" here, while TCHI separates them as open position
        // versus market open. Both keys must be kept.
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
        // PROFIT_LOSS and TOTAL_PL_ABBR share the text "PL" in English. TCHI gives them different
        // texts, "盈虧" and "總盈虧".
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

        // GTC and GTD stay as the Latin abbreviations in English. TCHI replaces them with words
        // for "expiry date" and "specified date".
        map.put(TradingKey.GTC, "GTC");
        map.put(TradingKey.GTD, "GTD");
        // The direction is written as a comparison operator: "UP>=" for the rising stop and "DN<="
        // for the falling one. TCHI keeps the same operators after a Chinese word.
        map.put(TradingKey.STOP_UP_TXT, "UP>=");
        map.put(TradingKey.STOP_DOWN_TXT, "DN<=");
        map.put(TradingKey.STOPLOSS, "SL");
        map.put(TradingKey.TAKEPROFIT, "TP");
        // The buy side of a trailing stop uses "<=" and the sell side ">=". Both texts are carried
        // unchanged into TCHI, so the operator direction is shared by both languages.
        map.put(TradingKey.COND_TRAILSTOP_BUY, "Tr<=");
        map.put(TradingKey.COND_TRAILSTOP_SELL, "Tr>=");
        map.put(TradingKey.BULLBEAR_BUY, "Bull");
        map.put(TradingKey.BULLBEAR_SELL, "Bear");
        // PROFIT and LOSS are one-letter forms here. In TCHI they are single characters that are
        // identical to TAKEPROFIT and STOPLOSS.
        map.put(TradingKey.PROFIT, "P");
        map.put(TradingKey.LOSS, "L");
        map.put(TradingKey.COND_OCO_STOP, "OCO SL");

        // The position abbreviations "OP" and "CL" have one-character TCHI counterparts. Both are
        // short enough for a narrow column.
        map.put(TradingKey.OPEN_POSITION_ABBR, "OP");
        map.put(TradingKey.CLOSE_POSITION_ABBR, "CL");
        map.put(TradingKey.CLOSE_POSITION, "Close Pos");
        map.put(TradingKey.TRAILSTOP, "Trail");
        map.put(TradingKey.STEP, "Step");
        map.put(TradingKey.VALID, "Valid");
        map.put(TradingKey.COND_ABBR, "Cond.");
        map.put(TradingKey.TRADED, "Traded");
        map.put(TradingKey.TIMESTAMP_ABBR, "T.Stamp");
        // The English text names the transaction link as the cause. The TCHI text for the same key
        // only says the order was rejected, so the two languages do not carry the same detail.
        map.put(TradingKey.ERR_ORDERREQ_REJECTED_TLINK_BROKEN, "Err: OrderReq rejected (Tx Link broken)");
        map.put(TradingKey.INACTIVATE, "Inactivate");
        map.put(TradingKey.TRADE_DETAIL, "Trade Detail");
        map.put(TradingKey.LOG_NO, "Log #");
        // Shown after a declined disclaimer. It tells the user that acceptance happens at login.
        // DISCLAIMER, ACCEPT and DECLINE follow as the dialog's title and buttons.
        map.put(TradingKey.MSG_DISCLAIMER_DECLINE, "Please login again and accept agreement to proceed");
        map.put(TradingKey.DISCLAIMER, "Disclaimer");
        map.put(TradingKey.ACCEPT, "Accept");
        map.put(TradingKey.DECLINE, "Decline");
        // The three link names (Tx, Price, Info) reappear inside the SWITCH_* prompts further
        // down. Renaming one of them here means checking those prompts too.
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

        // Product-type names, one per PRODTYPE_ key. PRODTYPE_UNKNOWN is the text for a type with
        // no specific entry. In TCHI, PRODTYPE_SPOT and PRODTYPE_CASH share one text, although
        // English gives them different texts.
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
        // PRODTYPE_OPTCOMBO and PRODTYPE_TMC use the same Latin text in both languages.
        map.put(TradingKey.PRODTYPE_OPTCOMBO, "OptCombo");
        map.put(TradingKey.PRODTYPE_TMC, "TMC");
        map.put(TradingKey.PRODTYPE_UNKNOWN, "Unknown Product");

        // Both search prompts state a one-character minimum, while MSG_SEARCH_ATLEAST further down
        // states two characters. These strings only state a limit; they do not enforce one. The
        // number in the text must stay in step with the check that shows it, in both languages.
        map.put(TradingKey.MSG_PRODUCTSEARCH_ATLEAST, "At least one character required");
        map.put(TradingKey.MSG_ACCOUNTSEARCH_ATLEAST, "At least one character required");

        map.put(TradingKey.MSG_PLEASE_LOGIN, "Please login");
        // Lower-case, unlike most other messages. Where it appears, it may be appended to other
        // text rather than shown alone.
        map.put(TradingKey.MSG_LOGIN_SUCCESSFUL, "login successful");
        map.put(TradingKey.MSG_TSERVER_LOGIN_REPLY, "TServer login reply");
        map.put(TradingKey.MSG_PSERVER_LOGIN, "Login Pserver");
        // The quote-price port and the ticker port each have a success message and a failure
        // message, and the connecting messages further down are paired the same way. Adding a
        // third port means adding matching keys in every table.
        map.put(TradingKey.MSG_PSERVER_QUOTEPRICE_OK, "Login PServer quote price port OK");
        map.put(TradingKey.MSG_PSERVER_TICKER_OK, "Login PServer ticker port OK");
        map.put(TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_QUOTEPRICE, "Failed to login PServer quote price port");
        map.put(TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_TICKER, "Failed to login PServer ticker port");
        map.put(TradingKey.FAILED_TO_CONNECT, "Failed to connect");
        map.put(TradingKey.ALREADY_CONNECTED, "Already connected");
        // The connecting messages end with "... Please wait". The TCHI versions drop that suffix.
        map.put(TradingKey.TSERVER_CONNECTING, "Connecting TServer... Please wait");
        map.put(TradingKey.QPRCPORT_CONNECTING, "Connecting Quote price port... Please wait");
        map.put(TradingKey.TICKERPORT_CONNECTING, "Connecting ticker port... Please wait");

        map.put(TradingKey.TSERVER, "TServer");
        map.put(TradingKey.PSERVER_QUOTEPRICE, "PServer Quote Price port");
        map.put(TradingKey.PSERVER_TICKER, "PServer ticker port");

        map.put(TradingKey.ERR_TSERVER_DISABLED_MOBILEAPI, "TServer disabled mobile API, please contact your brokerage house");

        // ERR_MSG and RET_CODE read like field names ("errMsg", "retCode") in English, while TCHI
        // translates them. These are labels for values shown next to them.
        map.put(TradingKey.ERR_MSG, "errMsg");
        map.put(TradingKey.RET_CODE, "retCode");

        // The POSTBL_ keys are column headings of the position table. POSTBL_LONGQTY and
        // POSTBL_LONGPRICE both read "Day Long" in English, while TCHI adds a price suffix to the
        // second. The same holds for the short pair, and POSTBL_NETQTY and POSTBL_NETPRICE are
        // both "Net" in both languages.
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
        // The "(Base Ccy)" suffix marks the base-currency variant of a column, e.g. P/L next to
        // P/L(Base Ccy). TCHI appends the same qualifier in brackets.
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
        // The "@" is literal text describing the cell layout "quantity@price". It is not a format
        // placeholder.
        map.put(TradingKey.POSTBL_QTYPRCHINT, "Quantity@Average Price");

        map.put(TradingKey.POSBTN_CLOSEPOS, "Close Position");
        map.put(TradingKey.POSBTN_QUICKCLOSEPOS, "Quick Close");
        map.put(TradingKey.POSBTN_ATMARKET, "at Market");
        // Two close-position warnings: one for when there is nothing to close, and one for when
        // existing orders could already close the position. POSMSG_CAP is the dialog caption and
        // repeats "Close Position".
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
        // The five control levels are numbered 0 to 4 by key suffix, so the digit in the key
        // matches the level. Level 0 reads "Normal", and the others name increasing restrictions.
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL0, "Normal");
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL1, "Disable Trade");
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL2, "Client Susp");
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL3, "Acc Frozen");
        map.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL4, "Client Only");

        // Two parallel sets of connection-state texts follow, CONMSG_* and
        // NOT_LOGIN/IN_PROGRESS/DONE/FAILED/LOGGEDOUT/API_BLOCKED. They carry the same English
        // words. In TCHI, IN_PROGRESS drops the trailing dots that CONMSG_LOGGIN has.
        map.put(TradingKey.CONMSG_NOTLOGIN, "Not login");
        map.put(TradingKey.CONMSG_LOGGIN, "Logging in...");
        map.put(TradingKey.CONMSG_LOGGEDIN, "Logged in");
        map.put(TradingKey.CONMSG_LOGINFAILED, "Login failed");
        map.put(TradingKey.CONMSG_LOGGEDOUT, "Logged out");
        map.put(TradingKey.CONMSG_APIBLOCKED, "API Blocked");
        map.put(TradingKey.CONSTATUS_CAPTION, "Connection Status");
        map.put(TradingKey.NOT_LOGIN, "Not login");
        map.put(TradingKey.IN_PROGRESS, "Logging in...");
        // The key DONE means "Logged in" here. COMPLETED and TOOLBAR_DONE further down are the
        // keys whose text is "Done".
        map.put(TradingKey.DONE, "Logged in");
        map.put(TradingKey.FAILED, "Login failed");
        map.put(TradingKey.LOGGEDOUT, "Logged out");
        map.put(TradingKey.API_BLOCKED, "API Blocked");

        map.put(TradingKey.NEW_PRICE, "New Price");
        map.put(TradingKey.NEW_QTY, "New Qty");
        // SPACE holds the word "Space", not a space character.
        map.put(TradingKey.SPACE, "Space");

        map.put(TradingKey.EXISTING_PASSWORD, "Existing Password");
        map.put(TradingKey.NEW_PASSWORD, "New Password");
        map.put(TradingKey.CONFIRM_PASSWORD, "Confirm Password");

        map.put(TradingKey.WATCHLIST, "Watch List");
        map.put(TradingKey.PAGE, "Page");
        map.put(TradingKey.TRADE, "Trade");

        map.put(TradingKey.MSG_TX_LINK_BROKEN, "Transaction link broken, please login again!");
        map.put(TradingKey.MSG_FAILED_ACCOUNT_LOGIN, "Failed to login A/C");
        // Shown when a login reaches an account-executive-only path without that role. The TCHI
        // text says the same thing.
        map.put(TradingKey.NON_AE_LOGIN, "You are not AE User!");
        map.put(TradingKey.REASON, "Reason");

        // The password-change checks show one message per empty field, plus a mismatch message and
        // a success message. The texts end with "!", apart from the success message.
        map.put(TradingKey.MSG_INPUT_USERID, "Please input User ID!");
        map.put(TradingKey.MSG_INPUT_EXISTING_PWD, "Please input existing password!");
        map.put(TradingKey.MSG_INPUT_NEW_PWD, "Please input new password!");
        map.put(TradingKey.MSG_INPUT_CONFIRM_PWD, "Please input confirm password!");
        map.put(TradingKey.MSG_NEW_PWD_NOT_MATCH, "New password and confirm password not match!");
        map.put(TradingKey.MSG_PASSWORD_CHANGED, "Password Changed Successfully");

        map.put(TradingKey.ACCOUNT_NAME, "Account Name");
        // Quick-entry labels pair a Hit form with a Join form for each action. TICKS and the
        // *_TICKS keys name the step counts.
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
        // Ends with the single ellipsis character "…", not three dots. TCHI uses the same
        // character.
        map.put(TradingKey.WAITING_DISCLAIMER_URL, "Waiting disclaimer hyperlink…");

        // MSG_SESSION_EXPIRED and MSG_SESSION_TIMEOUT further down are separate keys with similar
        // wording. A caller picks one by key, so editing one does not change the other.
        map.put(TradingKey.MSG_SESSION_EXPIRED, "Session has been expired. Please login again.");
        map.put(TradingKey.QUICK_QUOTE, "Quick Quote");
        map.put(TradingKey.REPORT, "Report");
        // Report titles, one per *_RPT key. TCHI drops the trailing word "Report" on some of them.
        map.put(TradingKey.ORDERDISTRIBUTION_RPT, "Order Distribution");
        map.put(TradingKey.PORTFOLIODISTRIBUTION_RPT, "Portfolio Distribution");
        map.put(TradingKey.MARGINCALL_RPT, "Margin Call Report");
        map.put(TradingKey.DONETRADE_RPT, "DoneTrade Report");
        map.put(TradingKey.PREVIOUSPOSITION_RPT, "Previous Position Report");
        map.put(TradingKey.ACCOUNTSTATUS_RPT, "Account Status Report");


        // The text ends with a space, which is part of the stored value and is shown or appended
        // as is.
        map.put(TradingKey.ACCOUNTORDERLOG, "Account Order Log ");

        map.put(TradingKey.USERORDERLOG, "User Order Log");
        map.put(TradingKey.ACCOUNTINFORMATION, "Account Information");
        map.put(TradingKey.CASHINOUT, "Cash In/Out");
        map.put(TradingKey.ORDERAPPROVALLOG, "Order Approval Log");
        map.put(TradingKey.CASHAPPROVALLOG, "Cash Approval Log");

        // Cash-information column headings. CASH is "Cash" here but "現金結餘" in TCHI, the same text
        // as CASH_BALANCE there.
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

        // TRADING_LIMIT and TODAY_TRANS are paired credit fields. The CHANGE_TRADING_LIMIT dialog
        // further down reuses the first name.
        map.put(TradingKey.TRADING_LIMIT, "Trading Limit");
        map.put(TradingKey.TODAY_TRANS, "Today Transaction");

        map.put(TradingKey.LOCKUP_AMT, "Lockup Amt");
        map.put(TradingKey.OPTIONS_VALUE, "Options Value");
        map.put(TradingKey.OPTIONS_VALUE_ABBR, "OV");
        map.put(TradingKey.PREMIUM, "Premium");
        map.put(TradingKey.MARGINABLE, "Marginable");
        map.put(TradingKey.MAX_LOAN_LIMIT, "Max Loan Limit");
        map.put(TradingKey.MARKET_VALUE, "Market Value");
        // The loan ratios are plain labels. TCHI appends "%" to show the unit, while the English
        // texts do not.
        map.put(TradingKey.LOAN_TO_MARGINABLE, "Loan to Marginable");
        map.put(TradingKey.LOAN_TO_MARKET_VALUE, "Loan to Market Value");
        // TRANSACTION_ABBR is "TXN" here, while in TCHI it has the same text as TODAY_TRANS.
        map.put(TradingKey.TRANSACTION_ABBR, "TXN");

        map.put(TradingKey.ADVANCE_ORDER, "Advance Order");
        // Condition-type names, one per CONDTYPE_ key. The short forms further down under
        // CONDTYPE_ABBR_ are a separate set that exists only for some of these types.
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
        // The trailing space lets a field name be appended directly, e.g. "Please input " +
        // "Price" gives "Please input Price". The TCHI text has no trailing space, because the
        // Chinese is joined without one.
        map.put(TradingKey.MSG_PLEASE_INPUT, "Please input ");
        // Holds an apostrophe. Any formatter that treats single quotes as escape characters would
        // change how this text appears.
        map.put(TradingKey.DONTSHOWAGAIN, "Don't Show Again");

        map.put(TradingKey.TRIGGER_UP, "Up Trigger");
        map.put(TradingKey.TRIGGER_DOWN, "Down Trigger");
        // TRIGGER_STOP reads "Stop Limit", the same as CONDTYPE_STOPLIMIT. TRIGGER_MKTSTOP reads
        // "Stop Market", the same as STOP_MARKET. The match holds in both languages.
        map.put(TradingKey.TRIGGER_STOP, "Stop Limit");
        map.put(TradingKey.TRIGGER_MKTSTOP, "Stop Market");

        map.put(TradingKey.OPEN_PL, "OpenPL");
        map.put(TradingKey.CLOSED_PL, "ClosedPL");

        // Bull & Bear order fields and their prices. STOPLOSS_PRICE uses "SL" here but is spelled
        // out in TCHI, where it matches TRIGGER_LEVEL.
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
        // EDIT ends with three dots, unlike the single ellipsis character used in
        // WAITING_DISCLAIMER_URL.
        map.put(TradingKey.EDIT, "Edit...");
        map.put(TradingKey.KEEPSETTING, "Keep Setting");

        map.put(TradingKey.OPENINGPRICE, "Opening Price");
        map.put(TradingKey.TRAILING_STEP, "Trailing Step");
        map.put(TradingKey.TOLER, "Toler");
        map.put(TradingKey.MOSTLOSS, "Most Loss");

        map.put(TradingKey.ABOUT, "About");
        // MINUTE and DAY are upper case ("MIN", "DAY"). The chart interval keys further down use
        // mixed case, so these two cannot stand in for them.
        map.put(TradingKey.MINUTE, "MIN");
        map.put(TradingKey.DAY, "DAY");
        map.put(TradingKey.BID, "Bid");
        map.put(TradingKey.ASK, "Ask");
        // "(Vol)" is part of the label. TCHI writes a different bracketed word for the same keys.
        map.put(TradingKey.BID_VOL, "Bid(Vol)");
        map.put(TradingKey.ASK_VOL, "Ask(Vol)");
        map.put(TradingKey.CALL, "Call");
        map.put(TradingKey.PUT, "Put");
        map.put(TradingKey.CENTER, "Center");
        map.put(TradingKey.STRIKE, "Strike");
        // Labels for the options chain and quote-request screens: Call/Put columns, Strike, and
        // Center for re-centering. ERR_NO_PRODUCT_FOUND is the empty-result text for product
        // lookups.
        map.put(TradingKey.QUOTE_REQUEST, "Quote Request");
        map.put(TradingKey.ACCOUNT_SEARCH, "Account Search");
        map.put(TradingKey.ERR_NO_PRODUCT_FOUND, "No Product Found");
        map.put(TradingKey.PRODUCT_INFO, "Product Info");
        map.put(TradingKey.CHART, "Chart");

        map.put(TradingKey.TOGGLE_ORDER_WATCHLIST, "Toggle enter order/watchlist");
        map.put(TradingKey.TOGGLE_POSITION_TRADE, "Toggle positions/trades");
        // Holds two spaces after "OK." as part of the stored text.
        map.put(TradingKey.MSG_RECONNECT_ALERT, "Connection broken. Will reconnect after clicked OK.  You could also click the right top button to retry later.");

        map.put(TradingKey.ADD_BOOKMARK, "Add to watchlist");
        map.put(TradingKey.REMOVE_BOOKMARK, "Remove from watchlist");

        // The double-tap hint is part of the menu label itself in both languages.
        map.put(TradingKey.MENU_DONETRADE, "Done Trades (Double Tap)");
        map.put(TradingKey.INACTIVE, "Inactive");

        map.put(TradingKey.ALERT_DELETE_PROFILE, "Do you really want to delete?");

        map.put(TradingKey.TOGGLE_TO_HIT, "Toggle to Hit");
        map.put(TradingKey.TOGGLE_TO_JOIN, "Toggle to Join");

        // Validation messages, one per missing or invalid order field. They end with "!" in both
        // languages. A new required field needs its own ERR_MISSING_ key in every table.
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


        // COMPLETED and TOOLBAR_DONE both show "Done" here and "完成" in TCHI.
        map.put(TradingKey.COMPLETED, "Done");
        // The unit "(Minutes)" is in the label, so the number entered is read as minutes. The
        // label does not convert it.
        map.put(TradingKey.SESSION_TIMEOUT, "Session Timeout (Minutes)");

        map.put(TradingKey.QUICK_MENU_IN_MAINPAGE, "Hide Account Info in Main Page");


        map.put(TradingKey.CONSIDERATION, "Value");
        // Host prompts for first use and for adding a broker. HOST, SECOND_HOST and THIRD_HOST
        // near the top name the fields they ask for.
        map.put(TradingKey.MSG_FIRST_TIME_USE, "Input Host for first time use");
        map.put(TradingKey.MSG_ADD_BROKER, "Add new broker, input Host");
        map.put(TradingKey.COPY, "Copy");
        // The SWITCH_* prompts end with ":" because a target name follows. The TCHI versions use
        // the full-width colon.
        map.put(TradingKey.SWITCH_ALL_LINK, "Switch All Links to:");
        map.put(TradingKey.SWITCH_QUOTE_PRICE_LINK, "Switch Quote Price Link to:");
        map.put(TradingKey.SWITCH_INFO_LINK, "Switch Info Link to:");
        map.put(TradingKey.CONFIRM_COPY, "Confirm Copy");
        map.put(TradingKey.SWITCH_PRICE_LINK, "Switch Price Link to:");
        map.put(TradingKey.SWITCH, "Switch");
        // Short link names ("Txn", "Price", "Info") for the switch screen. They differ from the
        // longer TRANSACTION_LINK, PRICE_LINK and INFO_LINK names above.
        map.put(TradingKey.TRANSACTION, "Txn");
        map.put(TradingKey.QUOTE_PRICE, "Price");
        map.put(TradingKey.INFO, "Info");

        map.put(TradingKey.SWITCH_SYSTEM, "Switch System");
        map.put(TradingKey.SWITCH_TO, "Switch To");
        map.put(TradingKey.IN_USE, "In Use");

        map.put(TradingKey.VERSION, "Version");

        map.put(TradingKey.SETUP_LOGIN_PASSWORD, "Setup Login Password");
        // Four password-alert levels: normal, warning, initial setup and expired. The last one
        // states that trading stops until the password is renewed.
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

        // The preference label and the message shown after the forced logout it triggers.
        map.put(TradingKey.FORCE_LOGOUT_AFTER_SWITCH_APP, "Force logout after switched app");
        map.put(TradingKey.MSG_FORCE_LOGOUT, "Forced logout based on your preference, please login again.");

        map.put(TradingKey.MSG_SESSION_TIMEOUT, "Session timout. Please login again");

        // DELAY_WATERMARK is upper case, while DELAY is mixed case. TCHI gives both the same text.
        map.put(TradingKey.DELAY_WATERMARK, "DELAY");


        map.put(TradingKey.LAST_UPDATE, "Last Updated");
        map.put(TradingKey.DELAY, "Delay");
        // MARKETS and MARKETS_ABBR are identical in English. TCHI uses a shorter form for the ABBR
        // key, while NEWS and NEWS_ABBR differ in both languages.
        map.put(TradingKey.MARKETS, "Markets");
        map.put(TradingKey.MARKETS_ABBR, "Markets");
        map.put(TradingKey.NEWS, "Market News");
        map.put(TradingKey.NEWS_ABBR, "News");
        map.put(TradingKey.PORTFOLIO, "Portfolio");
        map.put(TradingKey.CUSTOMER_SERVICE, "Customer Service");
        map.put(TradingKey.MESSAGES, "Messages");
        map.put(TradingKey.REPORTS, "Reports");
        // SNAPSHOT is upper case and SNAPSHOT_QUOTE is mixed case, although both name the snapshot
        // quote.
        map.put(TradingKey.SNAPSHOT, "SNAPSHOT");
        map.put(TradingKey.TELETEXT, "Teletext");

        // Teletext column headers are single letters in English: O, H, L, C, P, S, B, A. TCHI uses
        // one or two characters for each.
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
        // Approval prompt title and question.
        map.put(TradingKey.WAIT_APPROVAL, "Wait Approval");
        map.put(TradingKey.WAIT_APPROVAL_DESC, "Do you request for approval?");
        map.put(TradingKey.TOOLBAR_DONE, "Done");
        map.put(TradingKey.INPUT_SYMBOL, "Input Symbol");

        map.put(TradingKey.MORE, "More...");
        map.put(TradingKey.LABEL_YES, "Yes");
        map.put(TradingKey.LABEL_NO, "No");

        map.put(TradingKey.YOUR_POSITIONS, "Your Positions");
        map.put(TradingKey.QUOTE, "Quote");

        // A success text and a failure text for switching system. The failure text asks the user
        // to log in again.
        map.put(TradingKey.SWITCH_SYSTEM_SUCCESS, "Switch System Success");
        map.put(TradingKey.MSG_SWITCH_SYSTEM_FAILED, "Failed to Switch System, Please login again.");
        map.put(TradingKey.PRICE_DEPTH, "Price Depth");
        map.put(TradingKey.PRICE_CHANGE_COLOR, "Price Change Color");

        // Chart settings: indicator names, default period and minute units. PERIOD_MINUTE and
        // PERIOD_MINUTE_ABBR differ in English but share one text in TCHI.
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
        // A generic validation pair. ZERO_NOT_ALLOWED further down is a separate key for the zero
        // case.
        map.put(TradingKey.INPUT_POSITIVE_INTEGER, "Please input positive integer");
        map.put(TradingKey.QUICK, "Quick");

        map.put(TradingKey.ADVANCED, "Advanced");
        map.put(TradingKey.HIT, "Hit");
        map.put(TradingKey.JOIN, "Join");
        map.put(TradingKey.GENERAL_PREFERENCE, "General Preference");
        map.put(TradingKey.QUOTE_PRICE_PREFERENCE, "Quote Price Preference");

        map.put(TradingKey.SELECT_ALL, "Select All");
        map.put(TradingKey.DESELECT_ALL, "Deselect All");

        // Short condition-type labels exist only for Trigger, Stop Loss, Trailing, OCO and Bull &
        // Bear, not for every CONDTYPE_ key.
        map.put(TradingKey.CONDTYPE_ABBR_TRIGGER, "Trigger");
        map.put(TradingKey.CONDTYPE_ABBR_STOPLOSS, "SL");
        map.put(TradingKey.CONDTYPE_ABBR_STOPTRAILING, "Trailing");
        map.put(TradingKey.CONDTYPE_ABBR_OCO, "OCO");
        map.put(TradingKey.CONDTYPE_ABBR_BULLBEAR, "BB");

        map.put(TradingKey.TRIGGER_CONDITION, "Trigger Condition");
        map.put(TradingKey.ERR_MISSING_TRIGGER_SIDE, "Please select trigger condition.");

        // Watch-list name dialogs. RENAME_WATCHLIST and NEW_WATCHLIST_NAME further down write
        // "WatchList" as one word, while these keys write "Watch List".
        map.put(TradingKey.NEW_WATCHLIST, "New Watch List");
        map.put(TradingKey.ENTER_WATCHLIST_NAME, "Enter Watch List Name");
        map.put(TradingKey.CHANGE_WATCHLIST_NAME, "Change Watch List Name");
        map.put(TradingKey.WATCHLIST_NAME, "Watch List Name");


        // Menu labels. MENU_ACCOUNTLOGIN shows "Login", the same as LOGIN.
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

        // The low-resources warning asks the user to go back and refresh. SYSTEM_LOW_MEMORY
        // further down covers the case where the app process was killed and a new login is needed.
        map.put(TradingKey.SYSTEM_LOW_RESOURCES_WARNING, "System low memory, please go back to refresh data");

        map.put(TradingKey.PLACE_ORDER, "Place Order");
        map.put(TradingKey.ALL_ORDERS, "All Orders");
        map.put(TradingKey.ALL_TRADES, "All Trades");
        map.put(TradingKey.MIN_ROW, "Min Row");
        map.put(TradingKey.MAX_ROW, "Max Row");
        // MARKET_VALUE_ABBR "MV" and MMARGIN_ABBR "MM" follow the "IM" and "BP" style of the other
        // abbreviations.
        map.put(TradingKey.MARKET_VALUE_ABBR, "MV");
        map.put(TradingKey.MMARGIN_ABBR, "MM");
        map.put(TradingKey.FEE, "Fee");

        map.put(TradingKey.LABEL_OK, "OK");
        map.put(TradingKey.CLEAR, "Clear");

        // The network message names both Wi-Fi and cellular settings. TCHI says the same.
        map.put(TradingKey.DEVICE_NETWORK_NOT_AVAILABLE, "Network unavailable, Please check Wi-Fi or cellular settings on device!");

        map.put(TradingKey.COMING_SOON, "Coming Soon!");
        map.put(TradingKey.OPTIONS_MASTER_COMING_SOON, "Options Master Coming Soon!");
        map.put(TradingKey.SEARCH_RESULT, "Search Result");
        // EMPTY_SEARCH_RESULT and MSG_SEARCH_NONE above are separate empty-result texts, and each
        // caller uses its own key.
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
        // A refusal message telling the user to contact the broker. It contains no placeholders.
        map.put(TradingKey.BROKER_DISALLOW, "Your brokerage house does not accept this application to login, Please contact their customer service.");
        map.put(TradingKey.SYSTEM_LOW_MEMORY, "System low memory, this idle app has beend killed by Android. Please login again!");
        map.put(TradingKey.AUTO_REALTIME_SNAPSHOT, "Auto Realtime Snapshot");

        map.put(TradingKey.RENAME_PROFILE, "Rename Profile");
        map.put(TradingKey.NEW_PROFILE_NAME, "New Profile Name");
        // Starts with "* " as a footnote marker. The English text mentions only deletion, while
        // TCHI mentions changing and deleting.
        map.put(TradingKey.PROFILE_REMARK, "* In use profile cannot be deleted");
        // DUPLICATE_PROFILE_NAME and DUPLICATE_NAME differ only in naming the object type. The
        // check that finds the duplicate is not in this class.
        map.put(TradingKey.DUPLICATE_PROFILE_NAME, "Duplicated profile name, Please choose another one!");

        map.put(TradingKey.RENAME_WATCHLIST, "Rename WatchList");
        map.put(TradingKey.NEW_WATCHLIST_NAME, "New WatchList Name");
        map.put(TradingKey.DUPLICATE_NAME, "Duplicated name, Please choose another one!");
        map.put(TradingKey.ADD_WATCHLIST, "Add WatchList");
        // {0} is a numbered placeholder for the watch-list page name, and the TCHI text keeps it.
        // Any filler must supply at least one argument.
        map.put(TradingKey.MSG_CONFIRM_DELETE_WATCHLIST_PAGE, "Confirm to delete {0}?");
        map.put(TradingKey.DEFAULT, "Default");

        map.put(TradingKey.PRODUCT, "Product");
        map.put(TradingKey.CLOSE_POS_DUPLICATED_QUESTION, "There is working close position order already.");
        map.put(TradingKey.CLOSE_POS_WORKING_ORDER_EXIST_QUESTION, "Please check working order(s) for the same product before closing position.");

        map.put(TradingKey.NO_DATA, "No data");

        map.put(TradingKey.LAST, "Last");
        map.put(TradingKey.NET_DELTA, "NET Delta");
        // Two-factor authentication texts. The key spelling CHANLLEGE is used as is, while
        // RESEND_USER_CHALLENGE uses CHALLENGE, so both spellings must be typed exactly.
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
        // {0} takes the device name. CONFIRM_REMOVE_DEVICE_INFO is the explanation shown with this
        // question.
        map.put(TradingKey.CONFIRM_REMOVE_DEVICE_QUESTION, "Remove the account access right of {0}?");
        map.put(TradingKey.CONFIRM_REMOVE_DEVICE_INFO, "The removed device(s) will no longer be able to access the account until perform authentication again");
        map.put(TradingKey.CURRENT_DEVICE_ID, "Current Device Identifier");


        map.put(TradingKey.PRELOAD_PROFILE_PROGRESS_TITLE, "Preload Profile");
        map.put(TradingKey.PRELOAD_PROFILE_PROGRESS_MESSAGE, "Please wait...");
        map.put(TradingKey.PRELOAD_PROFILE_ERROR, "Failed to download profile.");

        // "(%)" gives the unit of the general deviation field. The options field names an IV
        // deviation and has no unit suffix.
        map.put(TradingKey.GENERAL_PRICE_DEVIATION, "General Price Deviation (%)");
        map.put(TradingKey.OPTIONS_PRICE_DEVIATION, "Options IV Deviation");

        map.put(TradingKey.MAX_QTY, "Max Qty/Lot");
        map.put(TradingKey.DEFAULT_QTY, "Default/Lot");
        // The unit "(Point)" is in the English label only; TCHI describes the same field as
        // tolerance points.
        map.put(TradingKey.DEFAULT_TOLER, "Default Toler (Point)");

        map.put(TradingKey.UNSET, "Unset");

        map.put(TradingKey.PRICE_DEVIATION_TITLE, "Price Deviation");
        map.put(TradingKey.IV_DEVIATION_TITLE, "IV Deviation");
        // Three numbered placeholders: {0} the threshold, {1} the measured deviation, {2} the last
        // price. TCHI keeps all three in the same order, so one argument array serves both
        // languages.
        map.put(TradingKey.PRICE_DEVIATION_MESSAGE, "Deviation exceeded {0} ({1}), Last Price: {2}! Continue?");
        // {0} threshold, {1} previous-close IV, {2} current IV. The TCHI text keeps the same
        // numbering.
        map.put(TradingKey.IV_DEVIATION_MESSAGE, "IV Deviation exceeded {0} (Previous Close IV: {1}, Current IV {2})!, Continue?");

        // The English title uses {0} twice, once as the first line and once inside escaped quotes.
        // The TCHI title uses {0} and then {1}. A caller must pass the host as argument 1 as well
        // for the Chinese title to show it.
        map.put(TradingKey.SSL_VERIFY_FAILED_TITLE, "{0}\ncan't verify the identity of the server\n\"{0}\"");
        // Four placeholders: {0} is the expected server name, and {1} to {3} are certificate
        // domain, issuer and expiry. \n breaks lines and \" embeds quotes.
        map.put(TradingKey.SSL_VERIFY_FAILED_MESSAGE, "The certificate for this server is invalid. You might connecting to a server that is pretending to be \"{0}\", which could put your confidential information at risk.\nWould you like to connect to the server anyway?\n\nCertificate domain: {1}\nIssued by: {2}\nExpires: {3}");
        // Uses only {1} to {3}. Argument 0 is still counted, so callers keep the same argument
        // array as for SSL_VERIFY_FAILED_MESSAGE.
        map.put(TradingKey.SSL_VERIFY_EXPIRED_MESSAGE, "The certificate for this server is expired.\nWould you like to connect to the server anyway?\n\nCertificate domain: {1}\nIssued by: {2}\nExpires: {3}");
        map.put(TradingKey.CONTINUE, "Continue");

        map.put(TradingKey.DETAIL_INFO, "Info");
        // PUSH_TYPE_* are short option names. The plain GOOGLE and BAIDU keys are longer variants,
        // and the second carries a usage note.
        map.put(TradingKey.PUSH_TYPE, "Push Method");
        map.put(TradingKey.PUSH_TYPE_GOOGLE, "Google");
        map.put(TradingKey.PUSH_TYPE_BAIDU, "Baidu");

        map.put(TradingKey.GOOGLE, "Google");
        map.put(TradingKey.BAIDU, "Baidu (Recommended for mainland brand devices/mainland users)");

        map.put(TradingKey.MESSAGE_INBOX, "Messages");
        map.put(TradingKey.EMPTY_INBOX, "No Message");
        map.put(TradingKey.DELETED, "Deleted");
        // UNDO is upper case, like a snackbar action. DELETED is the message it follows.
        map.put(TradingKey.UNDO, "UNDO");

        // Fingerprint texts. FINGERPRINT_AUTH_TOO_MANY_ERROR and TOUCH_ID_NOT_PASSED further down
        // differ only in the unlock advice, and each key is used separately.
        map.put(TradingKey.ENABLE_TOUCH_ID_HEADER, "Use Fingerprint");
        map.put(TradingKey.ENABLE_TOUCH_ID_MESSAGE, "Two factor authentication will be protected by Fingerprint");

        map.put(TradingKey.FINGERPRINT_AUTH_MESSAGE, "Touch the sensor to continue");
        map.put(TradingKey.FINGERPRINT_AUTH_MESSAGE_ERROR, "Authentication failed! Touch the sensor to continue");
        map.put(TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR, "Fingerprint not passed, please try again. If too many attempt failure, please lock the phone and then unlock to try again");

        // Every inbox category text starts with a space, which is part of the stored value. It
        // separates the text from whatever is drawn before it, and TCHI keeps the same leading
        // space.
        map.put(TradingKey.INBOX_ALL, " All");
        map.put(TradingKey.INBOX_ANNC, " Announcement");
        map.put(TradingKey.INBOX_AD, " Advertisement");
        map.put(TradingKey.INBOX_DONE_TRADE, " Done Trade");
        map.put(TradingKey.INBOX_MARGIN_CALL, " Risk Management");
        map.put(TradingKey.INBOX_NEWS, " News");
        map.put(TradingKey.INBOX_MARKET_ALERT, " Market Alert");
        map.put(TradingKey.INBOX_SECURITY_ALERT, " Security Alert");
        map.put(TradingKey.INBOX_GENERAL, " General");

        // Two device-integrity refusals: one for rooted devices and one for a bad app signature.
        map.put(TradingKey.ROOT_DEVICE_NOT_SUPPORTED, "Northwind Mobile does NOT support Rooted device!");
        map.put(TradingKey.INVALID_SIGNATURE, "Invalid app signature is detected, please download the app from trusted channel.");

        map.put(TradingKey.KEEP_INBOX_PERIOD, "Keep Inbox Message");

        map.put(TradingKey.DOWNLOAD_PROFILE, "Download Profile");
        // \n starts the second sentence on a new line. ERROR_LOADING_BROKER_HOME further down uses
        // \n\n for a blank line between sentences.
        map.put(TradingKey.DOWNLOAD_PROFILE_NETWORK_ERROR, "Failed to download profile, please check internet connectivity. \nIf problem still persists, please contact customer service hotline.");
        map.put(TradingKey.HELP_LINK, "Seek Help");
        map.put(TradingKey.APP_VERSION_TOO_OLD_ALERT, "Current app version too old, please go to App store to update and login again.");
        map.put(TradingKey.ERROR, "Error");
        // The unlock advice here mentions a passcode. FINGERPRINT_AUTH_TOO_MANY_ERROR only says
        // lock and unlock.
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
        // LABEL_DISCLAIMER_HINT quotes the button text "Agree & Login" from LABEL_AGREE_AND_LOGIN.
        // Renaming the button means editing the hint too, in both languages.
        map.put(TradingKey.LABEL_AGREE_AND_LOGIN, "Agree & Login");
        map.put(TradingKey.LABEL_AGREE_AND_LOGIN_BY_TOUCH_ID, "Agree & Login by Fingerprint");
        // Ends with a space so that ANCHOR_DISCLAIMER can follow directly and form one sentence.
        // The escaped quotes name the button.
        map.put(TradingKey.LABEL_DISCLAIMER_HINT, "Tap \"Agree & Login\" button to accept the ");
        map.put(TradingKey.ANCHOR_DISCLAIMER, "Disclaimer");
        // The ANCHOR_* texts are link labels on the login screen.
        map.put(TradingKey.ANCHOR_CREATE_ACCOUNT, "Account Opening");
        map.put(TradingKey.ANCHOR_RESET_PASSWORD, "Reset Password");
        map.put(TradingKey.KEYSTORE_ERROR, "Failed to retrieve Northwind Key due to OS environment changed, please use login password to login and register this device again.");
        map.put(TradingKey.ANCHOR_FREE_TRIAL, "One Time Trial");
        map.put(TradingKey.ERR_GET_DEMO_ACC, "Failed to reserve demo account, please try again later");

        // Confirmation texts for switching accounts and for logout. SWITCH_SYSTEM_ALREADY_LOGIN
        // covers picking the account already in use.
        map.put(TradingKey.SWITCH_SYSTEM_CONFIRM_MESSAGE, "Confirm logout and switch to another account?");
        map.put(TradingKey.SWITCH_SYSTEM_ALREADY_LOGIN, "You have already logined this account.");
        map.put(TradingKey.CONFIRM_LOGOUT_MESSAGE, "Confirm logout?");

        // Empty-list texts for positions, orders, trades and a watch list.
        map.put(TradingKey.EMPTY_POSITIONS, "No Positions");
        map.put(TradingKey.EMPTY_ORDERS, "No Orders");
        map.put(TradingKey.EMPTY_TRADES, "No Trades");
        map.put(TradingKey.EMPTY_WATCHLIST, "No products in this watch list");
        map.put(TradingKey.ERROR_LOADING_BROKER_HOME, "Failed to display homepage, please check internet connectivity. \n\nIf problem still persists, please contact customer service hotline.");
        map.put(TradingKey.JUMP_TO_TRADE, "Go to Trade Page");
        map.put(TradingKey.ANCHOR_SPTOKEN, "Northwind Token");
        map.put(TradingKey.SPTOKEN_TITLE, "Generate Northwind Token");
        // The 30-second lifetime is literal text in both languages. Changing the token lifetime
        // means editing both strings by hand.
        map.put(TradingKey.SPTOKEN_DESC, "Your one-time Northwind Token is generated as below. The code will be expired in 30 seconds.");
        map.put(TradingKey.LABEL_CLOSE, "Close");
        map.put(TradingKey.LABEL_USERID, "User ID");
        map.put(TradingKey.WAITING_AUTH_DESC, "Waiting authentication...");
        map.put(TradingKey.PRICE_SOURCE_TEXT, "Basic Market Prices provided by HKEX");

        // The biometric change alert and the follow-up action that tells the user to press OK and
        // register again.
        map.put(TradingKey.BIOMETRIC_CHANGE_ALERT, "The biometric record has been changed in your device, the hardware protected Northwind Key is invalidated by your device.");
        map.put(TradingKey.BIOMETRIC_CHANGE_ACTION, "Press OK to register the device again.");
        map.put(TradingKey.SHOW_OPEN_POSITION_PL, "Show Open Position PL");

        // The literal holds an emoji and \n\n blank lines, so it renders as three paragraphs. TCHI
        // keeps the same layout.
        map.put(TradingKey.SENDING_ORDER_TIMEOUT,
                "Warning ⚠️\n\nOrder request is not yet confirmed by server OR connection error could not be detected.\n\nPlease quit and relaunch the App. Then re-login you account for the latest order status confirmation.");

        map.put(TradingKey.ACCOUNT_NO, "Account No");
        // Chart interval units. INTERVAL_MINUTE "Min" matches PERIOD_MINUTE_ABBR, but the two are
        // separate keys.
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

        // Change-limit dialog texts. CURRENT_VALUE and CHANGE_AS label the old and new value, and
        // UNLIMITED and ZERO_NOT_ALLOWED cover the special inputs.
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

        // QR-code profile import. The invalid-code title and message are shown together.
        map.put(TradingKey.IMPORT_PROFILE, "Import Profile");
        map.put(TradingKey.INVALID_QR_CODE_TITLE, "Invalid QR Code");
        map.put(TradingKey.INVALID_QR_CODE_MESSAGE, "Please contact customer service to get a correct QR code for importing profile.");
        map.put(TradingKey.LOT_SIZE, "Lot");
        map.put(TradingKey.ACTUAL_QTY, "Actual Qty");

        map.put(TradingKey.SERVER_CONFIG_ERROR, "Warning: Server config error");
        map.put(TradingKey.OPINION_LINK, "Customer Opinion");

        // The last English entry. After it the map is registered under Language.ENG, so any key
        // added to this table must go above that registration.
        map.put(TradingKey.SHOW_BIOMETRICS, "Use Biometrics");

        // Registers the English table under its language key
        labelsByKey.put(Language.ENG, map);
    }

	/**
	 * Builds the whole table in a local map and registers it once at the end, so labelsByKey
	 * never sees a half-filled TCHI table. Calling this again replaces the earlier map for TCHI.
	 */
	private void putTraditionalChineseStrings() {
		// Unlike the English map, this one is typed, so a wrong key or value type fails to
		// compile.
		Map<TradingKey, String> keys = new HashMap<>();
		// The keys mirror the English block, and most values are Traditional Chinese. A few stay
		// in Latin script: SSL, OCO SL, Tr<=, Tr>=, OptCombo, TMC, Google.
		keys.put(TradingKey.ACCOUNT_ABBR, "戶口");
		keys.put(TradingKey.ACCOUNT_INFO, "戶口資料");
		keys.put(TradingKey.ACCOUNT_LOGIN, "戶口登入");
		keys.put(TradingKey.ACTIVATE, "生效");
		keys.put(TradingKey.ACTIVATE_ALL, "全部生效");
		keys.put(TradingKey.ACTIVE_ORDERS, "買賣指示");
		keys.put(TradingKey.AE, "經紀");
		keys.put(TradingKey.AO, "競價");
		keys.put(TradingKey.AUTO_PRICE, "自動跟價");
		keys.put(TradingKey.BUY, "買入");
		keys.put(TradingKey.BUYPOWER, "購買力");
		// BUYPOWER_ABBR holds the same text as BUYPOWER here, so the abbreviation is no shorter in
		// TCHI.
		keys.put(TradingKey.BUYPOWER_ABBR, "購買力");
		keys.put(TradingKey.CANCEL, "取消");
		keys.put(TradingKey.CASH_BALANCE, "現金結餘");
		keys.put(TradingKey.CHANGE, "更改");
		keys.put(TradingKey.CHANGE_PASSWORD, "更改登入密碼");
		keys.put(TradingKey.CREDIT_LIMIT, "信貸限額");
		keys.put(TradingKey.CLIENT_STATUS, "客戶狀態");
		keys.put(TradingKey.CODE, "代號");
		keys.put(TradingKey.COMM_PL, "商品盈虧");
		keys.put(TradingKey.CONFIRM, "確認");
		keys.put(TradingKey.COUNTER_PARTY, "對手");
		keys.put(TradingKey.CTRL_LEVEL, "控制級數");
		keys.put(TradingKey.DELETE_TXT, "刪除");
		keys.put(TradingKey.DELETE_ALL, "全部刪除");
		keys.put(TradingKey.EXT_ORDER_NO, "外部指示#");
		keys.put(TradingKey.FAK, "成交及取消");
		keys.put(TradingKey.FOK, "成交或取消");
		keys.put(TradingKey.HIGH, "最高");
		keys.put(TradingKey.HOST, "網域");
		keys.put(TradingKey.IMARGIN, "基本保証金");
		keys.put(TradingKey.IMARGIN_ABBR, "保証金");
		keys.put(TradingKey.INACTIVATE_ALL, "全部無效");
		keys.put(TradingKey.INITIATOR, "原發者");
		keys.put(TradingKey.LOGIN, "登入");
		keys.put(TradingKey.LOGOUT, "登出");
		// LONG and SHORT hold the same texts as POSTBL_LONGQTY and POSTBL_SHORTQTY.
		keys.put(TradingKey.LONG, "今日長倉");
		keys.put(TradingKey.LONG_ABBR, "長");
		keys.put(TradingKey.LOW, "最低");
		keys.put(TradingKey.MARGIN_CALL, "追收金額");
		keys.put(TradingKey.MARGIN_CLASS, "保証金類別");
		keys.put(TradingKey.MARKET, "市價");
		keys.put(TradingKey.MAX_MARGIN, "最高保証金");
		keys.put(TradingKey.MENU, "選單");
		keys.put(TradingKey.MLEVEL, "保証金水平");
		keys.put(TradingKey.MMARGIN, "維持保証金");
		keys.put(TradingKey.NAME, "名稱");
		keys.put(TradingKey.NAV, "資產淨值");
		keys.put(TradingKey.NET, "淨倉");
		keys.put(TradingKey.OPEN_POS, "未平倉");
		// OPEN_POS and OI_ABBR share one text here, while English shows "Open" and "O.I.".
		keys.put(TradingKey.OI_ABBR, "未平倉");
		keys.put(TradingKey.OPEN, "開市");
		keys.put(TradingKey.ORDER, "指示");
		keys.put(TradingKey.ORDER_DETAIL, "指示詳情");
		keys.put(TradingKey.ORDER_NO, "指示#");
		keys.put(TradingKey.ORDER_PRICE, "指示價");
		keys.put(TradingKey.ORDER_SIDE, "買/賣");
		keys.put(TradingKey.PASSWORD, "登入密碼");
		keys.put(TradingKey.PERIOD, "時段");
		keys.put(TradingKey.PORT_80, "連接埠 80");
		keys.put(TradingKey.POSITION, "持倉");
		keys.put(TradingKey.PREFERENCE, "喜好設定");
		keys.put(TradingKey.PREV, "上日");
		keys.put(TradingKey.PREV_CLOSE_ABBR, "前收市");
		keys.put(TradingKey.PRICE, "價格");
		keys.put(TradingKey.PRODUCT_ID, "產品代號");
		keys.put(TradingKey.PROFIT_LOSS, "盈虧");
		keys.put(TradingKey.OPEN_PROFIT_LOSS, "未平盈虧");
		keys.put(TradingKey.PROFILE, "登入簡檔");
		keys.put(TradingKey.QTY, "數量");
		keys.put(TradingKey.REF, "參考");
		keys.put(TradingKey.SAVE, "保存");
		keys.put(TradingKey.SECOND_HOST, "次網域");
		keys.put(TradingKey.SELL, "沽出");
		keys.put(TradingKey.SHORT, "今日短倉");
		keys.put(TradingKey.SHORT_ABBR, "短");
		keys.put(TradingKey.STATUS, "狀況");
		keys.put(TradingKey.THIRD_HOST, "第三網域");
		keys.put(TradingKey.TIME, "時間");
		keys.put(TradingKey.TODAY, "即日");
		keys.put(TradingKey.TOTAL_PL_ABBR, "總盈虧");
		keys.put(TradingKey.TRADE_NO, "成交#");
		keys.put(TradingKey.TRADE_PRICE, "成交價");
		keys.put(TradingKey.TYPE, "類型");
		// The \n splits the user-ID label over two lines. The English label fits on one line.
		keys.put(TradingKey.USER_ID, "帳户號碼/\n使用者");
		keys.put(TradingKey.VOL_ABBR, "總成交");
		keys.put(TradingKey.GTC, "到期日");
		keys.put(TradingKey.GTD, "指定日期");
		keys.put(TradingKey.STOP_UP_TXT, "升>=");
		keys.put(TradingKey.STOP_DOWN_TXT, "跌<=");
		keys.put(TradingKey.STOPLOSS, "損");
		keys.put(TradingKey.TAKEPROFIT, "賺");
		// The trailing-stop operators are copied unchanged from English.
		keys.put(TradingKey.COND_TRAILSTOP_BUY, "Tr<=");
		keys.put(TradingKey.COND_TRAILSTOP_SELL, "Tr>=");
		keys.put(TradingKey.BULLBEAR_BUY, "牛市");
		keys.put(TradingKey.BULLBEAR_SELL, "熊市");
		keys.put(TradingKey.PROFIT, "賺");
		keys.put(TradingKey.LOSS, "損");
		keys.put(TradingKey.COND_OCO_STOP, "OCO SL");
		keys.put(TradingKey.OPEN_POSITION_ABBR, "開");
		keys.put(TradingKey.CLOSE_POSITION_ABBR, "平");
		keys.put(TradingKey.CLOSE_POSITION, "平倉");
		keys.put(TradingKey.TRAILSTOP, "追蹤");
		keys.put(TradingKey.STEP, "梯級");
		keys.put(TradingKey.VALID, "有效期");
		keys.put(TradingKey.COND_ABBR, "條件");
		keys.put(TradingKey.TRADED, "已成交");

		// TIMESTAMP_ABBR is written in full here and is longer than the English "T.Stamp".
		keys.put(TradingKey.TIMESTAMP_ABBR, "時間標記");
		keys.put(TradingKey.ERR_ORDERREQ_REJECTED_TLINK_BROKEN, "錯誤: 指示被拒");
		keys.put(TradingKey.INACTIVATE, "無效");
		keys.put(TradingKey.TRADE_DETAIL, "成交結算");
		// LOG_NO and MSG_DISCLAIMER_DECLINE both end with a space, which is part of the stored
		// text.
		keys.put(TradingKey.LOG_NO, "記錄# ");
		keys.put(TradingKey.MSG_DISCLAIMER_DECLINE, "請重新登錄並接受協議才能繼續 ");
		keys.put(TradingKey.DISCLAIMER, "免責聲明");
		keys.put(TradingKey.ACCEPT, "同意");
		keys.put(TradingKey.DECLINE, "拒絕");
		keys.put(TradingKey.TRANSACTION_LINK, "交易連結");
		keys.put(TradingKey.PRICE_LINK, "價格連結");
		keys.put(TradingKey.INFO_LINK, "一般資訊連結");
		keys.put(TradingKey.SSL, "SSL");
		keys.put(TradingKey.CONNECTED, "已連線");
		keys.put(TradingKey.DISCONNECTED, "沒有連線");
		keys.put(TradingKey.SEARCH_PRODUCT, "搜尋產品");
		keys.put(TradingKey.SEARCH, "搜尋");
		keys.put(TradingKey.CATEGORY, "板塊");
		keys.put(TradingKey.SELECT, "選擇");
		keys.put(TradingKey.PRODTYPE_UL, "相關產品");
		keys.put(TradingKey.PRODTYPE_FUTURE, "期貨");
		keys.put(TradingKey.PRODTYPE_OPTION, "期權");
		keys.put(TradingKey.PRODTYPE_OPTIONONFUTURE, "期貨期權");
		keys.put(TradingKey.PRODTYPE_SPREAD, "跨期");
		// PRODTYPE_SPOT and PRODTYPE_CASH (further down) both read "現貨", so the two types show the
		// same label in TCHI.
		keys.put(TradingKey.PRODTYPE_SPOT, "現貨");
		keys.put(TradingKey.PRODTYPE_STOCK, "股票");
		keys.put(TradingKey.PRODTYPE_OPTIONONCASH, "股票期權");
		keys.put(TradingKey.PRODTYPE_WARRANT, "認股證");
		keys.put(TradingKey.PRODTYPE_BSKWRNT, "一籃子認股證");
		keys.put(TradingKey.PRODTYPE_BOND, "債券");
		keys.put(TradingKey.PRODTYPE_TRUST, "信託基金");
		keys.put(TradingKey.PRODTYPE_CASH, "現貨");
		keys.put(TradingKey.PRODTYPE_OPTCOMBO, "OptCombo");
		keys.put(TradingKey.PRODTYPE_TMC, "TMC");
		keys.put(TradingKey.PRODTYPE_UNKNOWN, "未知產品");
		// Both minimum-length prompts state one character, in step with the English texts.
		keys.put(TradingKey.MSG_PRODUCTSEARCH_ATLEAST, "最少1個字");
		keys.put(TradingKey.MSG_ACCOUNTSEARCH_ATLEAST, "最少1個字");
		keys.put(TradingKey.MSG_PLEASE_LOGIN, "請登入");
		keys.put(TradingKey.MSG_LOGIN_SUCCESSFUL, "登入成功");
		keys.put(TradingKey.MSG_TSERVER_LOGIN_REPLY, "交易伺服器回應");
		keys.put(TradingKey.MSG_PSERVER_LOGIN, "登入報價伺服器");
		keys.put(TradingKey.MSG_PSERVER_QUOTEPRICE_OK, "登入報價伺服器報價埠成功");
		keys.put(TradingKey.MSG_PSERVER_TICKER_OK, "登入報價伺服器行情埠成功");
		keys.put(TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_QUOTEPRICE, "連接報價埠失敗");
		keys.put(TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_TICKER, "連接行情埠失敗");
		keys.put(TradingKey.FAILED_TO_CONNECT, "連接失敗");
		keys.put(TradingKey.ALREADY_CONNECTED, "已經連接");
		keys.put(TradingKey.TSERVER_CONNECTING, "正在連接交易伺服器");
		keys.put(TradingKey.QPRCPORT_CONNECTING, "正在連接報價埠");
		keys.put(TradingKey.TICKERPORT_CONNECTING, "正在連接行情埠");
		keys.put(TradingKey.TSERVER, "交易伺服器");
		keys.put(TradingKey.PSERVER_QUOTEPRICE, "報價伺服器報價埠");
		keys.put(TradingKey.PSERVER_TICKER, "報價伺服器行情埠");
		keys.put(TradingKey.ERR_TSERVER_DISABLED_MOBILEAPI, "錯誤:交易伺服器關閉API, 請聯絡閣下經紀");
		keys.put(TradingKey.ERR_MSG, "錯誤碼");
		keys.put(TradingKey.RET_CODE, "回應代碼");
		keys.put(TradingKey.POSDETAIL_CAPTION, "持倉詳情");
		keys.put(TradingKey.POSLIST_CAPTION, "持倉列表");
		keys.put(TradingKey.POSTBL_PRODCODE, "代號");
		keys.put(TradingKey.POSTBL_PREVQTY, "上日持倉");
		keys.put(TradingKey.POSTBL_DEPQTY, "存取");
		keys.put(TradingKey.POSTBL_LONGQTY, "今日長倉");
		keys.put(TradingKey.POSTBL_SHORTQTY, "今日短倉");
		keys.put(TradingKey.POSTBL_NETQTY, "淨倉");
		keys.put(TradingKey.POSTBL_PREVPRICE, "上日持倉價");
		keys.put(TradingKey.POSTBL_LONGPRICE, "今日長倉價");
		keys.put(TradingKey.POSTBL_SHORTPRICE, "今日短倉價");
		keys.put(TradingKey.POSTBL_NETPRICE, "淨倉");
		keys.put(TradingKey.POSTBL_MARKETPRICE, "市價");
		keys.put(TradingKey.POSTBL_PROFITLOSS, "盈虧");
		keys.put(TradingKey.POSTBL_TODAYTRANS, "今日淨成交");
		keys.put(TradingKey.POSTBL_TODAYTURN, "今日總成交");
		keys.put(TradingKey.POSTBL_MARKETVALUE, "證券市值");
		keys.put(TradingKey.POSTBL_FXRATE, "參考兌換率");
		// This key comes after the price columns here and before them in English. HashMap ignores
		// order, so the position has no effect.
		keys.put(TradingKey.POSTBL_TOTALNETQTY, "總淨倉");
		keys.put(TradingKey.POSTBL_OPENQTY, "未平倉");
		keys.put(TradingKey.POSTBL_NET_PROFITLOSS, "總淨倉盈虧");
		keys.put(TradingKey.POSTBL_FLOATING_PROFITLOSS, "未平倉盈虧");
		keys.put(TradingKey.POSTBL_PL_BASECCY, "總淨倉盈虧(基本貨幣)");
		keys.put(TradingKey.POSTBL_FLOATING_PL_BASECCY, "未平倉盈虧(基本貨幣)");
		keys.put(TradingKey.POSTBL_REALIZED_PROFITLOSS, "已實現盈虧");
		keys.put(TradingKey.POSTBL_REALIZED_PL_BASECCY, "已實現盈虧(基本貨幣)");
		keys.put(TradingKey.POSTBL_MV_BASECCY, "證券市值(基本貨幣)");
		keys.put(TradingKey.POSTBL_COVERED, "備兌");
		keys.put(TradingKey.POSTBL_OPTIONVALUE, "股票期權淨值");
		keys.put(TradingKey.POSTBL_OV_BASECCY, "股票期權淨值(基本貨幣)");
		keys.put(TradingKey.POSTBL_QTYPRCHINT, "數量@平均價");
		keys.put(TradingKey.POSBTN_CLOSEPOS, "平倉");
		keys.put(TradingKey.POSBTN_QUICKCLOSEPOS, "快速平倉");
		// POSBTN_ATMARKET uses wording about a simulated market price that the English "at Market"
		// does not carry.
		keys.put(TradingKey.POSBTN_ATMARKET, "以模擬市價");
		keys.put(TradingKey.POSBTN_NO_POS, "沒有持倉");
		keys.put(TradingKey.POSMSG_CLOSEORDER, "已經存在可以平倉的交易指示,請查看!");
		keys.put(TradingKey.POSMSG_CAP, "平倉");
		keys.put(TradingKey.POSMENU_POSCHANGE, "股票/商品存取");
		keys.put(TradingKey.POSTBL_TODAYQTY, "今日淨倉");
		keys.put(TradingKey.POSTBL_PRECLOSE, "前收市價");
		keys.put(TradingKey.POSTBL_MARGINRATIO, "保證金比率");
		keys.put(TradingKey.POSTBL_MARGINVALUE, "證券可按值");
		keys.put(TradingKey.POSTBL_MARGINVALUE_BASECCY, "證券可按值(基本貨幣)");
		keys.put(TradingKey.CONTRACTSIZE, "合約值");
		keys.put(TradingKey.CONTRACT_SIZE_ABBR, "合約值");
		keys.put(TradingKey.DONETRADE_CAPTION, "成交列表");
		keys.put(TradingKey.MAXMARGIN_UNLIMITED, "無限制");
		keys.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL0, "正常");
		keys.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL1, "交易暫停");
		keys.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL2, "登入暫停");
		keys.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL3, "戶口凍結");
		keys.put(TradingKey.AEMGNTBLVAL_CTRLLEVEL4, "只限客戶");
		keys.put(TradingKey.CONMSG_NOTLOGIN, "未登入");
		keys.put(TradingKey.CONMSG_LOGGIN, "登入中...");
		keys.put(TradingKey.CONMSG_LOGGEDIN, "已登入");
		keys.put(TradingKey.CONMSG_LOGINFAILED, "登入失敗");
		keys.put(TradingKey.CONMSG_LOGGEDOUT, "已登出");
		keys.put(TradingKey.CONMSG_APIBLOCKED, "APL 已封鎖");
		keys.put(TradingKey.CONSTATUS_CAPTION, "連線狀況");
		keys.put(TradingKey.NOT_LOGIN, "未登入");
		// IN_PROGRESS has no trailing dots, while CONMSG_LOGGIN has "...".
		keys.put(TradingKey.IN_PROGRESS, "登入中");
		keys.put(TradingKey.DONE, "已登入");
		keys.put(TradingKey.FAILED, "登入失敗");
		keys.put(TradingKey.LOGGEDOUT, "已登出");
		keys.put(TradingKey.API_BLOCKED, "API 阻礙");
		keys.put(TradingKey.NEW_PRICE, "新價格");
		keys.put(TradingKey.NEW_QTY, "新數量");
		keys.put(TradingKey.SPACE, "空格");
		keys.put(TradingKey.EXISTING_PASSWORD, "現有登入密碼");
		keys.put(TradingKey.NEW_PASSWORD, "新登入密碼");
		keys.put(TradingKey.CONFIRM_PASSWORD, "確認登入密碼");
		keys.put(TradingKey.WATCHLIST, "自選名單");
		keys.put(TradingKey.PAGE, "頁數");
		keys.put(TradingKey.TRADE, "成交");
		keys.put(TradingKey.MSG_TX_LINK_BROKEN, "交易伺服器連線已斷，請重新登入");
		keys.put(TradingKey.MSG_FAILED_ACCOUNT_LOGIN, "未能登入户口");
		keys.put(TradingKey.NON_AE_LOGIN, "閣下並非經紀用户");
		keys.put(TradingKey.REASON, "原因");
		keys.put(TradingKey.MSG_INPUT_USERID, "請輸入用户編號!");
		keys.put(TradingKey.MSG_INPUT_EXISTING_PWD, "請輸入現有登入密碼!");
		keys.put(TradingKey.MSG_INPUT_NEW_PWD, "請輸入新登入密碼!");
		keys.put(TradingKey.MSG_INPUT_CONFIRM_PWD, "請確認新登入密碼!");
		keys.put(TradingKey.MSG_NEW_PWD_NOT_MATCH, "新登入密碼與確認登入密碼不相同!");
		keys.put(TradingKey.MSG_PASSWORD_CHANGED, "登入密碼已更改");
		keys.put(TradingKey.ACCOUNT_NAME, "户口名稱");
		keys.put(TradingKey.QUICKENTERORDER_LOTS, "手數");
		keys.put(TradingKey.QUICKENTERORDERGRP_HIT, "追價買入/沽出");
		keys.put(TradingKey.QUICKENTERORDERGRP_JOIN, "跟價買入/沽出");
		keys.put(TradingKey.QUICKENTERORDER_HITTICKS, "追價點數");
		keys.put(TradingKey.QUICKENTERORDER_JOINTICKS, "跟價點數");
		keys.put(TradingKey.QUICKENTERORDER_HITTO, "追價至");
		keys.put(TradingKey.QUICKENTERORDER_JOINTO, "跟價至");
		keys.put(TradingKey.QUICKENTERORDER_HITBUY, "追價買入");
		keys.put(TradingKey.QUICKENTERORDER_HITSELL, "追價沽出");
		keys.put(TradingKey.QUICKENTERORDER_JOINBUY, "跟價買入");
		keys.put(TradingKey.QUICKENTERORDER_JOINSELL, "跟價沽出");
		keys.put(TradingKey.QUICKENTERORDER_NORMAL, "一般");
		keys.put(TradingKey.TICKS, "點數");
		keys.put(TradingKey.WAITING_DISCLAIMER_URL, "正在等待免責聲明的連結…");
		keys.put(TradingKey.MSG_SESSION_EXPIRED, "系統閒置並已登出。請重新登入。");
		keys.put(TradingKey.QUICK_QUOTE, "快速報價");
		keys.put(TradingKey.REPORT, "報告");
		keys.put(TradingKey.ORDERDISTRIBUTION_RPT, "交易指示分佈");
		keys.put(TradingKey.PORTFOLIODISTRIBUTION_RPT, "投資產品分佈");
		keys.put(TradingKey.MARGINCALL_RPT, "追收保證金報告");
		keys.put(TradingKey.DONETRADE_RPT, "成交報告");
		keys.put(TradingKey.PREVIOUSPOSITION_RPT, "上日持倉報告");
		keys.put(TradingKey.ACCOUNTSTATUS_RPT, "戶口資料報告");
		keys.put(TradingKey.ACCOUNTORDERLOG, "戶口交易指示");
		keys.put(TradingKey.USERORDERLOG, "交易指示紀錄");
		keys.put(TradingKey.ACCOUNTINFORMATION, "戶口資料");
		keys.put(TradingKey.CASHINOUT, "現金存取");
		keys.put(TradingKey.ORDERAPPROVALLOG, "交易指示批核");
		keys.put(TradingKey.CASHAPPROVALLOG, "現金批核");
		keys.put(TradingKey.CASHINFORMATION_ABBR, "現金資料");
		keys.put(TradingKey.CURRENCY_ABBR, "貨幣");
		keys.put(TradingKey.CASH_BOUGHTFORWARD, "上日結餘");
		keys.put(TradingKey.UNSETTLE, "未交收");
		keys.put(TradingKey.TODAYINOUT, "今日存取");
		keys.put(TradingKey.WITHDRAWAL_REQ, "提取要求");
		// CASH and CASH_BALANCE share this text in TCHI, though English shows "Cash" and "Cash
		// Balance".
		keys.put(TradingKey.CASH, "現金結餘");
		keys.put(TradingKey.UNPRESENTED, "未兌現");
		keys.put(TradingKey.FXRATE, "參考兌換率");
		keys.put(TradingKey.CASH_BASECCY, "現金 (基本貨幣)");
		keys.put(TradingKey.ERR_DISCLAIMER_URL_MISSING, "錯誤:未能取得免責聲明連結, 請聯絡閣下經紀");
		keys.put(TradingKey.TOTAL_FEE, "費用總額");
		keys.put(TradingKey.TRADING_LIMIT, "信用交易額");
		keys.put(TradingKey.TODAY_TRANS, "交易金額");
		keys.put(TradingKey.LOCKUP_AMT, "凍結金額");
		keys.put(TradingKey.OPTIONS_VALUE, "股票期權淨值");
		keys.put(TradingKey.OPTIONS_VALUE_ABBR, "期權值");
		keys.put(TradingKey.PREMIUM, "期權金總額");
		keys.put(TradingKey.MARGINABLE, "證券可按總值");
		keys.put(TradingKey.MAX_LOAN_LIMIT, "最高借貸上限");
		keys.put(TradingKey.MARKET_VALUE, "市值");
		keys.put(TradingKey.LOAN_TO_MARGINABLE, "借貸/可按值%");
		keys.put(TradingKey.LOAN_TO_MARKET_VALUE, "借貸/市值%");
		// TRANSACTION_ABBR repeats the TODAY_TRANS text, so the abbreviation is not shorter here.
		keys.put(TradingKey.TRANSACTION_ABBR, "交易金額");
		keys.put(TradingKey.ADVANCE_ORDER, "高級交易指示");
		keys.put(TradingKey.CONDTYPE_NORMAL, "一般");
		keys.put(TradingKey.CONDTYPE_QUICK, "快速交易");
		keys.put(TradingKey.CONDTYPE_TRIGGER, "觸發");
		keys.put(TradingKey.CONDTYPE_STOPLIMIT, "限價止損");
		keys.put(TradingKey.CONDTYPE_STOPLOSS, "止損單");
		keys.put(TradingKey.CONDTYPE_STOPMARKET, "市場止損");
		keys.put(TradingKey.CONDTYPE_STOPTRAILING, "追蹤止損");
		keys.put(TradingKey.CONDTYPE_STOP, "增強止損");
		keys.put(TradingKey.CONDTYPE_OCO, "雙向限價盤");
		keys.put(TradingKey.CONDTYPE_BULLBEAR, "牛市與熊市");
		keys.put(TradingKey.CONDTYPE_TIME_TO_SEND, "預定時間發送");
		keys.put(TradingKey.ERR_MISSING_NEW_TRADEBLOTTER, "錯誤:交易伺服器尚未升級收取新的交易記事簿, 請聯絡閣下經紀");
		keys.put(TradingKey.HELPMANUAL, "用戶使用指南/公告");
		keys.put(TradingKey.MSG_SEARCH_ATLEAST, "最少2個字");
		keys.put(TradingKey.MSG_SEARCH_NONE, "沒有相關搜尋結果");
		// Has no trailing space, unlike the English "Please input ", because a Chinese field name
		// is joined directly.
		keys.put(TradingKey.MSG_PLEASE_INPUT, "請輸入");
		keys.put(TradingKey.DONTSHOWAGAIN, "不用再看了，謝謝");
		keys.put(TradingKey.TRIGGER_UP, "升市觸發");
		keys.put(TradingKey.TRIGGER_DOWN, "跌市觸發");
		keys.put(TradingKey.TRIGGER_STOP, "限價止損");
		keys.put(TradingKey.TRIGGER_MKTSTOP, "市場止損");
		keys.put(TradingKey.OPEN_PL, "持倉盈虧");
		keys.put(TradingKey.CLOSED_PL, "平倉盈虧");
		keys.put(TradingKey.BULLBEAR_PROFIT, "止賺");
		keys.put(TradingKey.BULLBEAR_LOSS, "止損");
		keys.put(TradingKey.LOSS_TOLER, "止損追價");
		keys.put(TradingKey.MARKET_TOLER, "市場追價");
		keys.put(TradingKey.PROFIT_PRICE, "止賺價");
		keys.put(TradingKey.STOPLOSS_PRICE, "止損價");
		keys.put(TradingKey.STOP_MARKET, "市場止損");
		// TRIGGER_LEVEL and STOPLOSS_PRICE share this text here, while English shows "Trigger
		// Level" and "SL Price".
		keys.put(TradingKey.TRIGGER_LEVEL, "止損價");
		keys.put(TradingKey.TRAILING_STOP, "追蹤止損");
		keys.put(TradingKey.TRIGGER, "止損/觸發");
		keys.put(TradingKey.VALIDITY, "有效期");
		keys.put(TradingKey.DATE, "日期");
		keys.put(TradingKey.EDIT, "編輯...");
		keys.put(TradingKey.KEEPSETTING, "保持設置");
		keys.put(TradingKey.OPENINGPRICE, "開倉價");
		keys.put(TradingKey.TRAILING_STEP, "追蹤梯級");
		keys.put(TradingKey.TOLER, "追價");
		keys.put(TradingKey.MOSTLOSS, "最大止損價");
		keys.put(TradingKey.ABOUT, "關於");

		keys.put(TradingKey.MINUTE, "分鐘");
		keys.put(TradingKey.DAY, "日");

		// BID and ASK reuse the BUY and SELL texts in TCHI.
		keys.put(TradingKey.BID, "買入");
		keys.put(TradingKey.ASK, "沽出");
		// The bracketed word differs from English "(Vol)". This only affects display.
		keys.put(TradingKey.BID_VOL, "買入(波幅)");
		keys.put(TradingKey.ASK_VOL, "沽出(波幅)");
		keys.put(TradingKey.CALL, "認購期權");
		keys.put(TradingKey.PUT, "認沽期權");
		keys.put(TradingKey.CENTER, "置中");
		keys.put(TradingKey.STRIKE, "行使價");

		keys.put(TradingKey.QUOTE_REQUEST, "要求報價");

		keys.put(TradingKey.ACCOUNT_SEARCH, "户口搜索");
		keys.put(TradingKey.ERR_NO_PRODUCT_FOUND, "找不到產品");
		keys.put(TradingKey.PRODUCT_INFO, "產品詳情");
		keys.put(TradingKey.CHART, "圖表");
		keys.put(TradingKey.TOGGLE_ORDER_WATCHLIST, "切換下單介面及自選名單");
		keys.put(TradingKey.TOGGLE_POSITION_TRADE, "切換持倉及最近成交");
		keys.put(TradingKey.MSG_RECONNECT_ALERT, "連線已斷，按確定後會重新連線。若仍不成功，可按右上角的按鈕再次嘗試。");
		keys.put(TradingKey.ADD_BOOKMARK, "加入到自選名單");
		keys.put(TradingKey.REMOVE_BOOKMARK, "從自選名單移除");
		keys.put(TradingKey.MENU_DONETRADE, "成交結算 (雙擊)");
		keys.put(TradingKey.INACTIVE, "無效");
		keys.put(TradingKey.ALERT_DELETE_PROFILE, "確定删除?");
		keys.put(TradingKey.TOGGLE_TO_HIT, "切換至追價");
		keys.put(TradingKey.TOGGLE_TO_JOIN, "切換至跟價");
		keys.put(TradingKey.ERR_MISSING_PRICE, "請輸入價格!");
		keys.put(TradingKey.ERR_MISSING_QTY, "請輸入數量!");
		keys.put(TradingKey.ERR_MISSING_TICK, "請輸入點數!");
		keys.put(TradingKey.ERR_MISSING_OPENINGPRICE, "請輸入開倉價!");
		keys.put(TradingKey.ERR_MISSING_BULLBEAR_PROFIT, "請輸入止賺!");
		keys.put(TradingKey.ERR_MISSING_BULLBEAR_LOSS, "請輸入止損!");
		keys.put(TradingKey.ERR_MISSING_LOSS_TOLER, "請輸入止損追價!");
		keys.put(TradingKey.ERR_MISSING_MARKET_TOLER, "請輸入市場追價!");
		keys.put(TradingKey.ERR_MISSING_PROFIT_PRICE, "請輸入止賺價!");
		keys.put(TradingKey.ERR_MISSING_STOPLOSS_PRICE, "請輸入止損價!");
		keys.put(TradingKey.ERR_MISSING_ORDER_SIDE, "請選擇買入或沽出!");
		keys.put(TradingKey.ERR_MISSING_TRAILING_STEP, "請輸入追蹤梯級!");
		keys.put(TradingKey.ERR_MISSING_ORDER_PRICE, "請輸入指示價!");
		keys.put(TradingKey.ERR_MISSING_TRIGGER_PRICE, "請輸入觸發價!");
		keys.put(TradingKey.ERR_MISSING_SCHEDULED_DATE, "請選擇預定日期!");
		keys.put(TradingKey.ERR_MISSING_SCHEDULED_TIME, "請選擇預定時間!");
		keys.put(TradingKey.ERR_INVALID_BULLBEAR_PROFIT, "止賺不正確!");
		keys.put(TradingKey.ERR_INVALID_BULLBEAR_LOSS, "止損不正確!");
		keys.put(TradingKey.TRIGGER_PRICE, "觸發價");
		keys.put(TradingKey.COMPLETED, "完成");
		// The minutes unit is kept inside the label, as in English.
		keys.put(TradingKey.SESSION_TIMEOUT, "會話超時 (分鐘)");

		keys.put(TradingKey.QUICK_MENU_IN_MAINPAGE, "主頁隱藏戶口資料");
		keys.put(TradingKey.CONSIDERATION, "價值");
		keys.put(TradingKey.MSG_FIRST_TIME_USE, "首次登入，請輸入網域");
		keys.put(TradingKey.MSG_ADD_BROKER, "新增經紀行，請輸入網域");
		keys.put(TradingKey.COPY, "複製");
		keys.put(TradingKey.SWITCH_ALL_LINK, "切換所有連結至：");

		// SWITCH_QUOTE_PRICE_LINK and SWITCH_PRICE_LINK differ only by one qualifier word, and
		// each keeps the full-width colon.
		keys.put(TradingKey.SWITCH_QUOTE_PRICE_LINK, "切換一般價格連結至：");
		keys.put(TradingKey.SWITCH_INFO_LINK, "切換一般資訊連結至：");
		keys.put(TradingKey.CONFIRM_COPY, "確定複製");
		keys.put(TradingKey.SWITCH_PRICE_LINK, "切換價格連結至：");
		keys.put(TradingKey.SWITCH, "切換");
		keys.put(TradingKey.TRANSACTION, "交易");
		keys.put(TradingKey.QUOTE_PRICE, "價格");
		keys.put(TradingKey.INFO, "資訊");
		keys.put(TradingKey.SWITCH_SYSTEM, "切換系統");
		keys.put(TradingKey.SWITCH_TO, "切换至");

		keys.put(TradingKey.IN_USE, "使用中");
		keys.put(TradingKey.VERSION, "版本");

		keys.put(TradingKey.SETUP_LOGIN_PASSWORD, "設定登入密碼");
		keys.put(TradingKey.CHANGE_PWD_ALERT_NORMAL, "建議用戶定期更新登入密碼!");
		keys.put(TradingKey.CHANGE_PWD_ALERT_WARNING, "注意:用戶登入密碼即將到期,請盡快更新登入密碼!");
		keys.put(TradingKey.CHANGE_PWD_ALERT_INITIAL, "請設定閣下的登入密碼。");
		keys.put(TradingKey.CHANGE_PWD_ALERT_EXPIRED, "注意:用戶必須更新登入密碼,方能接受交易!");
		keys.put(TradingKey.BROKER_PORTAL_SITE, "經紀行入門網站");
		keys.put(TradingKey.PUSH_NOTIFICATION, "推送通知");
		keys.put(TradingKey.OPTIONS_MASTER, "期權大師");
		keys.put(TradingKey.TRADE_REPORT, "成交結算報告");
		keys.put(TradingKey.PRICE_PORTAL, "卓思報價入門網站");
		// SNAPSHOT_QUOTE and SNAPSHOT (further down) use related words, but each key has its own
		// text.
		keys.put(TradingKey.SNAPSHOT_QUOTE, "點擊報價");
		keys.put(TradingKey.QUOTA, "剩餘");

		keys.put(TradingKey.FORCE_LOGOUT_AFTER_SWITCH_APP, "當切換應用程序強制登出");
		keys.put(TradingKey.MSG_FORCE_LOGOUT, "根據你的喜好設定已強制登出，請重新登入");
		keys.put(TradingKey.MSG_SESSION_TIMEOUT, "會話超時，請重新登入");

		keys.put(TradingKey.DELAY_WATERMARK, "延遲");
		keys.put(TradingKey.LAST_UPDATE, "最後更新");

		keys.put(TradingKey.DELAY, "延遲");

		keys.put(TradingKey.MARKETS, "市場行情");
		keys.put(TradingKey.MARKETS_ABBR, "行情");
		keys.put(TradingKey.NEWS, "市場資訊");
		keys.put(TradingKey.NEWS_ABBR, "資訊");
		keys.put(TradingKey.PORTFOLIO, "自選");

		keys.put(TradingKey.CUSTOMER_SERVICE, "客戶服務");
		keys.put(TradingKey.MESSAGES, "信息");

		keys.put(TradingKey.REPORTS, "報表");
		keys.put(TradingKey.SNAPSHOT, "點擊");

		// TELETEXT
		keys.put(TradingKey.TELETEXT, "大利市報價");
		// Teletext headers are one or two characters each, matching the single letters in English.
		keys.put(TradingKey.TELETEXT_OPEN, "開");
		keys.put(TradingKey.TELETEXT_HIGH, "高");
		keys.put(TradingKey.TELETEXT_LOW, "低");
		keys.put(TradingKey.TELETEXT_CLOSE, "收");
		keys.put(TradingKey.TELETEXT_PREVCLOSE, "前");
		keys.put(TradingKey.TELETEXT_VOL, "成量");
		keys.put(TradingKey.TELETEXT_TXN, "成額");
		keys.put(TradingKey.TELETEXT_LOTSIZE, "手數");
		keys.put(TradingKey.TELETEXT_SPREAD, "差價");
		keys.put(TradingKey.TELETEXT_BID, "買");
		keys.put(TradingKey.TELETEXT_ASK, "賣");
		keys.put(TradingKey.TELETEXT_TICKER, "交易紀錄");
		keys.put(TradingKey.TELETEXT_BROKER_QUEUE, "經紀列表");
		keys.put(TradingKey.TELETEXT_RELATED_PRODUCT, "聯繫證券");
		keys.put(TradingKey.TELETEXT_STATUS, "狀態");
		keys.put(TradingKey.TELETEXT_SUSPEND, "暫停買賣");

		keys.put(TradingKey.NO_RELATED_PRODUCT, "沒有相關證券");
		keys.put(TradingKey.WAIT_APPROVAL, "等待批核");
		keys.put(TradingKey.WAIT_APPROVAL_DESC, "是否請求批核?如閣下");

		keys.put(TradingKey.TOOLBAR_DONE, "完成");
		keys.put(TradingKey.INPUT_SYMBOL, "輸入產品代號");
		keys.put(TradingKey.MORE, "更多...");
		keys.put(TradingKey.LABEL_YES, "是");
		keys.put(TradingKey.LABEL_NO, "否");

		keys.put(TradingKey.YOUR_POSITIONS, "你的持倉");
		keys.put(TradingKey.QUOTE, "報價");
		keys.put(TradingKey.SWITCH_SYSTEM_SUCCESS, "切換系統成功");
		keys.put(TradingKey.MSG_SWITCH_SYSTEM_FAILED, "未能切換系統，請重新登入！");

		keys.put(TradingKey.PRICE_DEPTH, "價格深度");
		keys.put(TradingKey.PRICE_CHANGE_COLOR, "升跌顏色");
		keys.put(TradingKey.TICKER, "市場成交記錄");

		keys.put(TradingKey.DEFAULT_PERIOD, "預設時段");
		keys.put(TradingKey.VOLUME, "成交量");
		keys.put(TradingKey.SMA, "移動平均線");
		keys.put(TradingKey.BOLLINGER, "布力加通道");

		keys.put(TradingKey.PERIOD_MINUTE, "分鐘");
		// PERIOD_MINUTE and PERIOD_MINUTE_ABBR share one text in TCHI.
		keys.put(TradingKey.PERIOD_MINUTE_ABBR, "分鐘");

		keys.put(TradingKey.SETTING, "設定");
		keys.put(TradingKey.BACK, "返回");

		keys.put(TradingKey.SHOW_MAIN_PRODUCT_ORDERS, "主頁列出單一產品買賣指示");

		keys.put(TradingKey.SOUND_ALERT, "提示聲效");
		keys.put(TradingKey.INVALID_INPUT, "輸入無效");
		keys.put(TradingKey.INPUT_POSITIVE_INTEGER, "請輸入正整數");

		keys.put(TradingKey.QUICK, "快速");
		keys.put(TradingKey.ADVANCED, "高級");
		keys.put(TradingKey.HIT, "追價");
		keys.put(TradingKey.JOIN, "跟價");

		keys.put(TradingKey.GENERAL_PREFERENCE, "一般設定");
		keys.put(TradingKey.QUOTE_PRICE_PREFERENCE, "報價設定");

		keys.put(TradingKey.SELECT_ALL, "全選");
		keys.put(TradingKey.DESELECT_ALL, "取消全選");

		// The short condition labels cover the same five types as in English.
		keys.put(TradingKey.CONDTYPE_ABBR_TRIGGER, "觸發");
		keys.put(TradingKey.CONDTYPE_ABBR_STOPLOSS, "止損");
		keys.put(TradingKey.CONDTYPE_ABBR_STOPTRAILING, "追止");
		keys.put(TradingKey.CONDTYPE_ABBR_OCO, "雙向");
		keys.put(TradingKey.CONDTYPE_ABBR_BULLBEAR, "牛熊");

		keys.put(TradingKey.TRIGGER_CONDITION, "觸發條件");
		keys.put(TradingKey.ERR_MISSING_TRIGGER_SIDE, "請選擇觸發條件!");

		keys.put(TradingKey.NEW_WATCHLIST, "新增自選名單");
		keys.put(TradingKey.ENTER_WATCHLIST_NAME, "輸入自選名單名稱");
		keys.put(TradingKey.CHANGE_WATCHLIST_NAME, "更改自選名單名稱");
		keys.put(TradingKey.WATCHLIST_NAME, "自選名單名稱");
		keys.put(TradingKey.ENTER_ACCOUNT_NO, "輸入户口號碼");
		keys.put(TradingKey.MARKET_OVERVIEW, "市場概覽");

		keys.put(TradingKey.MENU_OPTIONSMASTER, "期權大師");
		keys.put(TradingKey.MENU_TELETEXT, "大利市");

		keys.put(TradingKey.MENU_ACCOUNT, "户口");
		keys.put(TradingKey.MENU_POSITIONS, "持倉");
		keys.put(TradingKey.MENU_ORDERS, "指示");
		keys.put(TradingKey.MENU_TRADES, "成交");
		keys.put(TradingKey.MENU_ACCOUNTLOGIN, "登入");

		keys.put(TradingKey.REMAINING, "剩餘");

		keys.put(TradingKey.SYSTEM_LOW_RESOURCES_WARNING, "系統記憶體不足，請返回再刷新數據");
		keys.put(TradingKey.PLACE_ORDER, "下單");
		keys.put(TradingKey.ALL_ORDERS, "所有指示");
		keys.put(TradingKey.ALL_TRADES, "所有成交");

		keys.put(TradingKey.MIN_ROW, "最小行數");
		keys.put(TradingKey.MAX_ROW, "最大行數");

		keys.put(TradingKey.MARKET_VALUE_ABBR, "市值");
		// MMARGIN_ABBR repeats the full MMARGIN text here rather than a shorter form.
		keys.put(TradingKey.MMARGIN_ABBR, "維持保証金");
		keys.put(TradingKey.FEE, "費用");
		keys.put(TradingKey.LABEL_OK, "確定");
		keys.put(TradingKey.CLEAR, "清除");
		keys.put(TradingKey.DEVICE_NETWORK_NOT_AVAILABLE, "連接網絡失敗，請檢查設備的無線網絡或數據設定！");

		keys.put(TradingKey.COMING_SOON, "即將推出!");

		keys.put(TradingKey.OPTIONS_MASTER_COMING_SOON, "期權大師即將推出!");
		keys.put(TradingKey.SEARCH_RESULT, "搜尋結果");
		keys.put(TradingKey.EMPTY_SEARCH_RESULT, "沒有數據符合搜索要求!");
		keys.put(TradingKey.PRODUCT_SEARCH_HINT, "輸入產品關鍵字");
		keys.put(TradingKey.ACCOUNT_SEARCH_HINT, "輸入客户關鍵字");
		keys.put(TradingKey.PLEASE_SELECT, "請選擇");
		keys.put(TradingKey.FAILED_TO_GET_REST_DATA, "未能從伺服器擷取數據，請稍後再試。");

		keys.put(TradingKey.MSG_CONFIRM_CLEAR_ALL_PRODUCTS, "清除所有產品？");
		keys.put(TradingKey.NO_OPTIONS_DATA, "沒有相關期權數據!");
		keys.put(TradingKey.TITLE_INPUT_QUOTE_REQUEST_QTY, "請輸入數量");
		keys.put(TradingKey.CLOSE, "關閉");
		keys.put(TradingKey.SHOW_TA_MENU, "顯示技術分析選單");
		keys.put(TradingKey.CHART_MAX_CANDLESTICK, "陰陽燭顯示上限");
		keys.put(TradingKey.BROKER_DISALLOW, "閣下使用的經紀商並未授權此應用程式登入，請聯絡經紀商的客户服務人員。");
		keys.put(TradingKey.SYSTEM_LOW_MEMORY, "系統記憶體不足，此閒置應用程式已被Android系統清除。請重新登入！");
		keys.put(TradingKey.AUTO_REALTIME_SNAPSHOT, "自動實時點擊報價");
		keys.put(TradingKey.RENAME_PROFILE, "更改簡檔名稱");
		keys.put(TradingKey.NEW_PROFILE_NAME, "新簡檔名稱");
		// This text covers both changing and deleting an in-use profile, which is wider than the
		// English text for the same key.
		keys.put(TradingKey.PROFILE_REMARK, "* 不能更改或刪除使用中的簡檔");
		keys.put(TradingKey.DUPLICATE_PROFILE_NAME, "新名稱已被其他簡檔使用，請輸入其他名稱!");
		keys.put(TradingKey.RENAME_WATCHLIST, "更改自選名單名稱");
		keys.put(TradingKey.NEW_WATCHLIST_NAME, "新自選名單名稱");
		keys.put(TradingKey.DUPLICATE_NAME, "新名稱已被使用，請輸入其他名稱!");
		keys.put(TradingKey.ADD_WATCHLIST, "新增自選名單");
		// Keeps the {0} placeholder from the English text, so both languages need one argument.
		keys.put(TradingKey.MSG_CONFIRM_DELETE_WATCHLIST_PAGE, "確定刪除 {0}?");
		keys.put(TradingKey.DEFAULT, "預設");

		keys.put(TradingKey.PRODUCT, "產品");
		keys.put(TradingKey.CLOSE_POS_DUPLICATED_QUESTION, "已有平倉指示工作中!");
		keys.put(TradingKey.CLOSE_POS_WORKING_ORDER_EXIST_QUESTION, "平倉前，請檢查工作中的指示!");
		keys.put(TradingKey.NO_DATA, "沒有數據");
		keys.put(TradingKey.LAST, "成交");
		keys.put(TradingKey.NET_DELTA, "淨 Delta");
		keys.put(TradingKey.USER_CHANLLEGE_TITLE, "雙重認證");
		keys.put(TradingKey.USER_CHANLLEGE_MESSAGE, "第二認證");
		keys.put(TradingKey.USER_CHANLLEGE_PLACEHOLDER, "輸入認證碼");
		keys.put(TradingKey.RESEND_USER_CHALLENGE, "重發認證碼");

		keys.put(TradingKey.ACCOUNT_SECURITY, "帳戶安全");
		keys.put(TradingKey.REMOVE, "移除");
		keys.put(TradingKey.CURRENT_DEVICE, "目前使用的裝置");
		keys.put(TradingKey.REMOVE_ACCOUNT_ACCESS_RIGHT, "移除帳戶存取權");
		keys.put(TradingKey.ALL_DEVICES, "所有裝置");
		keys.put(TradingKey.DEVICE_MANAGEMENT, "裝置安全管理");
		// {0} takes the device name, the same argument the English text uses.
		keys.put(TradingKey.CONFIRM_REMOVE_DEVICE_QUESTION, "移除 {0} 的帳戶存取權?");
		keys.put(TradingKey.CONFIRM_REMOVE_DEVICE_INFO, "除非再次進行認證，被移除的裝置將不能再存取帳戶");
		keys.put(TradingKey.CURRENT_DEVICE_ID, "目前裝置識別碼");

		keys.put(TradingKey.PRELOAD_PROFILE_PROGRESS_TITLE, "預載簡檔");
		keys.put(TradingKey.PRELOAD_PROFILE_PROGRESS_MESSAGE, "請稍候...");
		keys.put(TradingKey.PRELOAD_PROFILE_ERROR, "未能下載簡檔!");

		keys.put(TradingKey.GENERAL_PRICE_DEVIATION, "一般價格偏差(%)");
		keys.put(TradingKey.OPTIONS_PRICE_DEVIATION, "期權IV偏差");
		keys.put(TradingKey.MAX_QTY, "最大數量/手");
		keys.put(TradingKey.DEFAULT_QTY, "預設數量/手");
		keys.put(TradingKey.DEFAULT_TOLER, "預設追價點數");
		keys.put(TradingKey.UNSET, "未設置");
		keys.put(TradingKey.PRICE_DEVIATION_TITLE, "價格偏差");
		keys.put(TradingKey.IV_DEVIATION_TITLE, "IV 偏差");
		// Keeps {0}, {1} and {2} in the same roles as English: threshold, measured deviation, last
		// price.
		keys.put(TradingKey.PRICE_DEVIATION_MESSAGE, "偏差超過{0} ({1}), 最後成交價: {2}! 是否繼續?");
		keys.put(TradingKey.IV_DEVIATION_MESSAGE, "IV偏差超過{0} (前收市IV:{1} 現IV:{2})! 是否繼續?");
		// Uses {0} and then {1}, while the English title repeats {0}. Curly quotation marks
		// surround the placeholder here, not escaped straight quotes.
		keys.put(TradingKey.SSL_VERIFY_FAILED_TITLE, "{0}\n無法驗證服務器的身份:\n“{1}“");
		// Same four placeholders as English. The text is split over two source lines only for
		// length; it is one literal.
		keys.put(TradingKey.SSL_VERIFY_FAILED_MESSAGE,
				"此服務器的證書無效。您可能已連接到偽裝為“{0}”的服務器，並有機會泄漏您的機密信息。\n您仍要連接此服務器嗎？\n\n證書網域：{1}\n簽發機構：{2}\n有效期至：{3}");
		// Like the English text, this one uses {1} to {3} and leaves out {0}.
		keys.put(TradingKey.SSL_VERIFY_EXPIRED_MESSAGE,
				"此服務器的證書已過期。\n您仍要連接此服務器嗎？\n\n證書網域：{1}\n簽發機構：{2}\n有效期至：{3}");
		keys.put(TradingKey.CONTINUE, "繼續");

		keys.put(TradingKey.DETAIL_INFO, "詳情");
		keys.put(TradingKey.PUSH_TYPE, "推送方法");
		keys.put(TradingKey.PUSH_TYPE_GOOGLE, "Google");
		keys.put(TradingKey.PUSH_TYPE_BAIDU, "百度");
		keys.put(TradingKey.GOOGLE, "Google");
		// The bracketed usage note matches the English BAIDU text.
		keys.put(TradingKey.BAIDU, "百度 (推薦內地手機品牌/身處內地用户使用)");
		keys.put(TradingKey.MESSAGE_INBOX, "信息");
		keys.put(TradingKey.EMPTY_INBOX, "沒有任何信息");

		keys.put(TradingKey.DELETED, "已刪除");
		keys.put(TradingKey.UNDO, "復原");

		keys.put(TradingKey.ENABLE_TOUCH_ID_HEADER, "使用指紋辨識");
		keys.put(TradingKey.ENABLE_TOUCH_ID_MESSAGE, "指紋辨識將會保護雙重認證");
		keys.put(TradingKey.FINGERPRINT_AUTH_MESSAGE, "請觸摸指紋感應器");
		keys.put(TradingKey.FINGERPRINT_AUTH_MESSAGE_ERROR, "認證失敗！ 請觸摸指紋感應器");
		keys.put(TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR, "未能通過指紋認證, 請再次嘗試。 若認證失敗次數過多，請將裝置鎖上，重新解鎖後並再次嘗試。");
		// Each inbox category text keeps the leading space from English.
		keys.put(TradingKey.INBOX_ALL, " 全部");
		keys.put(TradingKey.INBOX_ANNC, " 公告");
		keys.put(TradingKey.INBOX_AD, " 廣告");
		keys.put(TradingKey.INBOX_DONE_TRADE, " 成交提示");
		keys.put(TradingKey.INBOX_MARGIN_CALL, " 風險管理");
		keys.put(TradingKey.INBOX_NEWS, " 新聞");
		keys.put(TradingKey.INBOX_MARKET_ALERT, " 市場異動");
		keys.put(TradingKey.INBOX_SECURITY_ALERT, " 安全信息");

		keys.put(TradingKey.INBOX_GENERAL, " 一般");
		keys.put(TradingKey.ROOT_DEVICE_NOT_SUPPORTED, "Acme Mobile 並不支援被破解的裝置!");
		keys.put(TradingKey.INVALID_SIGNATURE, "偵測到錯誤的應用簽署，請從信任的渠道下載應用程式。");

		keys.put(TradingKey.KEEP_INBOX_PERIOD, "保存信息期限");

		keys.put(TradingKey.DOWNLOAD_PROFILE, "載入簡檔");
		keys.put(TradingKey.DOWNLOAD_PROFILE_NETWORK_ERROR, "未能下載簡檔，請檢查網絡設定。\n若問題未能解決，請聯絡客戶服務熱線。");
		keys.put(TradingKey.HELP_LINK, "尋求協助");
		keys.put(TradingKey.APP_VERSION_TOO_OLD_ALERT, "此程式版本太舊，請即到 App Store 更新再重新登入。");

		keys.put(TradingKey.ERROR, "錯誤");
		keys.put(TradingKey.TOUCH_ID_NOT_PASSED, "未能通過指紋辨識, 請再次嘗試。 若認證失敗次數過多，請將裝置鎖上，然後輸入密碼解鎖，並再次嘗試。");
		keys.put(TradingKey.AUTH_IN_PROGRESS, "認證中。。。");
		keys.put(TradingKey.AUTH_COMPLETED, "認證完成");
		keys.put(TradingKey.BY_TOUCH_ID, "使用指紋辨識");
		keys.put(TradingKey.OR_LABEL, "或");
		keys.put(TradingKey.USE_TOUCH_ID_LOGIN, "登入前請觸摸指紋感應器");
		// The key name stays in Latin script as "SP Key", while English uses another product name
		// for it.
		keys.put(TradingKey.TOUCH_ID_PROTECT_SPKEY, "指紋辨識保護 SP Key");
		keys.put(TradingKey.FIRST_LOGIN, "登入系統");

		keys.put(TradingKey.INSTALL_RELATED_APP, "請先安裝相關的應用程式再繼續！");
		keys.put(TradingKey.SHOW_HELPMANUAL, "登入後顯示用戶使用指南/公告");

		keys.put(TradingKey.LABEL_AGREE_AND_LOGIN, "同意及登入");
		keys.put(TradingKey.LABEL_AGREE_AND_LOGIN_BY_TOUCH_ID, "同意及使用指紋辨識登入");
		// The text ends right before ANCHOR_DISCLAIMER, which follows it in 《》 brackets. The 「」
		// quote marks repeat the LABEL_AGREE_AND_LOGIN text.
		keys.put(TradingKey.LABEL_DISCLAIMER_HINT, "點擊「同意及登入」按鈕，即代表閣下同意此");
		keys.put(TradingKey.ANCHOR_DISCLAIMER, "《免責聲明》");
		keys.put(TradingKey.ANCHOR_CREATE_ACCOUNT, "立即開戶");
		keys.put(TradingKey.ANCHOR_RESET_PASSWORD, "重設密碼");
		keys.put(TradingKey.KEYSTORE_ERROR, "因系統環境改變，未能擷取 SP Key。請使用登入密碼登入並再次登記此裝置。");
		keys.put(TradingKey.ANCHOR_FREE_TRIAL, "一鍵試用");
		keys.put(TradingKey.ERR_GET_DEMO_ACC, "未能預留試用戶口，請稍後再試。");
		keys.put(TradingKey.SWITCH_SYSTEM_CONFIRM_MESSAGE, "是否確認登出，而登入另一個帳戶?");
		keys.put(TradingKey.SWITCH_SYSTEM_ALREADY_LOGIN, "你已登入此帳戶");
		keys.put(TradingKey.CONFIRM_LOGOUT_MESSAGE, "確定登出？");
		keys.put(TradingKey.EMPTY_POSITIONS, "沒有任何持倉");
		keys.put(TradingKey.EMPTY_ORDERS, "沒有任何指示");
		keys.put(TradingKey.EMPTY_TRADES, "沒有任何成交");
		keys.put(TradingKey.EMPTY_WATCHLIST, "本自選名單沒有任何產品");
		keys.put(TradingKey.ERROR_LOADING_BROKER_HOME, "未能顯示主頁，請檢查網絡設定。\n\n若問題未能解決，請聯絡客戶服務熱線。");
		keys.put(TradingKey.JUMP_TO_TRADE, "跳至交易頁面");
		keys.put(TradingKey.ANCHOR_SPTOKEN, "SP 認證碼");
		keys.put(TradingKey.SPTOKEN_TITLE, "產生 SP認證碼");
		// The 30-second validity is literal here too, matching the English SPTOKEN_DESC.
		keys.put(TradingKey.SPTOKEN_DESC, "您的一次性登入 SP認證碼 已經生成如下。此認證碼在30秒內有效。");
		keys.put(TradingKey.LABEL_CLOSE, "關閉");
		keys.put(TradingKey.LABEL_USERID, "帳戶號碼");
		keys.put(TradingKey.WAITING_AUTH_DESC, "正等待認證。。。");
		keys.put(TradingKey.PRICE_SOURCE_TEXT, "基本報價服務由香港交易所提供");
		keys.put(TradingKey.BIOMETRIC_CHANGE_ALERT, "閣下於此裝置儲存的生物認證記錄已被更改，硬體保護的 SP Key 已失效。");
		keys.put(TradingKey.BIOMETRIC_CHANGE_ACTION, "請按 確認 按鈕並重新登記裝置。");
		keys.put(TradingKey.SHOW_OPEN_POSITION_PL, "顯示未平倉盈虧");
		// Split over two source lines as one literal. The emoji and \n\n breaks mirror the English
		// text.
		keys.put(TradingKey.SENDING_ORDER_TIMEOUT,
				"警告⚠️\n\n指示請求還未得到伺服器確認 或 未能偵測連線問題。\n\n請盡快關閉和重啟應用程式。然後再次登入確認指示最新狀態！");
		keys.put(TradingKey.ACCOUNT_NO, "帳戶號碼");
		keys.put(TradingKey.INTERVAL_MINUTE, "分鐘");
		keys.put(TradingKey.INTERVAL_HOUR, "小時");
		keys.put(TradingKey.INTERVAL_DAY, "日");
		keys.put(TradingKey.INTERVAL_WEEK, "星期");
		keys.put(TradingKey.INTERVAL_MONTH, "月");
		keys.put(TradingKey.INTERVAL_YEAR, "年");

		keys.put(TradingKey.CHART_INTERVAL, "間隔");
		keys.put(TradingKey.CHART_DATERANGE, "日期範圍");
		keys.put(TradingKey.DATERANGE_YTD, "年初至今");

		keys.put(TradingKey.CHART_SHOW_RSI, "顯示 RSI");
		keys.put(TradingKey.CHART_SHOW_MACD, "顯示 MACD");
		keys.put(TradingKey.CHART_EXPAND_IN_WATCHLIST, "在列表中展開");

		keys.put(TradingKey.CHANGE_CREDIT_LIMIT, "更改信貸限額");
		keys.put(TradingKey.CHANGE_MAX_MARGIN, "更改最高保証金");
		keys.put(TradingKey.CHANGE_MAX_LOAN_LIMIT, "更改最高借貸上限");
		keys.put(TradingKey.CHANGE_TRADING_LIMIT, "更改信用交易額");
		keys.put(TradingKey.CURRENT_VALUE, "現有");
		keys.put(TradingKey.CHANGE_AS, "更新為");
		keys.put(TradingKey.UNLIMITED, "無限制");
		keys.put(TradingKey.ZERO_NOT_ALLOWED, "數值不能為零!");
		keys.put(TradingKey.LISTVIEW_SHOW_PL, "在自選列表顯示盈虧");
		keys.put(TradingKey.LISTVIEW_SHOW_BIDASK, "在列表顯示買入/賣出");
		keys.put(TradingKey.INTERFACE, "介面");

		keys.put(TradingKey.IMPORT_PROFILE, "導入簡檔");
		keys.put(TradingKey.INVALID_QR_CODE_TITLE, "無效的二維碼");
		keys.put(TradingKey.INVALID_QR_CODE_MESSAGE, "請聯繫客戶服務獲取正確的二維碼以便導入簡檔。");
		keys.put(TradingKey.LOT_SIZE, "手");
		keys.put(TradingKey.ACTUAL_QTY, "實際數量");
		keys.put(TradingKey.SERVER_CONFIG_ERROR, "警告：伺服器設定出錯");
		keys.put(TradingKey.OPINION_LINK, "客戶意見");
		keys.put(TradingKey.SHOW_BIOMETRICS, "使用生物辨識");

		// A single put of the complete local map. Any key added after this line would not reach
		// the TCHI table.
		labelsByKey.put(Language.TCHI, keys);
	}

    /**
     * Takes the Simplified Chinese table that SimplifiedChineseStrings builds, so that this one
     * instance answers for all three languages.
     */
    private void putSimplifiedChineseStrings() {
        // Copies every entry of the other object's labelsByKey into this one. An entry under a
        // language key already present here is replaced, not merged key by key.
        labelsByKey.putAll(new SimplifiedChineseStrings().labelsByKey);
    }
}
