/*
 * Builds the Simplified Chinese text table for the interface and registers it under Language.SCHI.
 * The constructor runs populateStrings. That method fills a fresh HashMap from TradingKey
 * constants to display strings, one put per key, and as its last step hands the finished map to
 * labelsByKey. The instance keeps nothing else, so construction is the whole job, and afterwards
 * the table is reached through labelsByKey under that language id. Each text is stored exactly as
 * written, including spaces, newline escapes and {n} slots, which are left for whatever formats
 * the value.
 */
package app.i18n;

import static app.i18n.TradingKey.*;

import app.lang.Language;

import java.util.HashMap;
import java.util.Map;

/**
 * Simplified Chinese strings for the text keys
 */
public class SimplifiedChineseStrings extends BaseStrings {

    /**
     * The table is filled and registered inside the constructor, so there is no separate setup
     * call and no call order for users of this class. Constructing a second instance runs the
     * whole fill again.
     */
    public SimplifiedChineseStrings() {
        populateStrings();
    }

    /**
     * Private, and within this class only the constructor calls it. Each line below is an
     * independent put of a literal, so none can be null. Order among the puts matters only when a
     * key is put twice, because HashMap keeps the last value for a key.
     */
    private void populateStrings() {
       // The map is typed by TradingKey, so only TradingKey constants can be keys. It is a
       // HashMap, so iterating it gives the keys in no fixed order, and the grouping of puts below
       // only helps reading. A key that never gets a put here is simply absent from this table.
       Map <TradingKey, String> strings = new HashMap<TradingKey, String>();
       // ABBR keys hold shorter texts than their full counterparts where both appear. For example,
       // ACCOUNT_ABBR is 户口 while ACCOUNT_INFO adds 资料, and LONG_ABBR is one character where LONG
       // has four.
       strings.put(ACCOUNT_ABBR, "户口");
       strings.put(ACCOUNT_INFO, "户口资料");
       strings.put(ACCOUNT_LOGIN, "户口登入");
       strings.put(ACTIVATE, "生效");
       strings.put(ACTIVATE_ALL, "全部生效");
       strings.put(ACTIVE_ORDERS, "买卖指示");
       // The trailing space after 经纪 is part of the stored value, since the map keeps each literal
       // unchanged. Any equality or length check on this text sees that space: the value is three
       // characters long, not two.
       strings.put(AE, "经纪 ");
          strings.put(AO, "竞价");
          strings.put(AUTO_PRICE, "自动跟价");
       strings.put(BUY, "买入");
       strings.put(BUYPOWER, "购买力");
       // This is the same text as BUYPOWER, but the abbreviated key still needs its own put,
       // because a key without a put is missing from the table.
       strings.put(BUYPOWER_ABBR, "购买力");
       strings.put(CANCEL, "取消 ");
       strings.put(CASH_BALANCE, "现金结余");
       strings.put(CHANGE, "更改");
       strings.put(CHANGE_PASSWORD, "更改登入密码");
       strings.put(CREDIT_LIMIT, "信贷限额");

       strings.put(CLIENT_STATUS, "客户状态");
       strings.put(CODE, "代号");
       strings.put(COMM_PL, "商品盈亏");
       strings.put(CONFIRM, "确认");
          strings.put(COUNTER_PARTY, "对手");
          strings.put(CTRL_LEVEL, "控制级数");
       strings.put(DELETE_TXT, "删除");
       strings.put(DELETE_ALL, "全部删除");
       strings.put(EXT_ORDER_NO, "外部指示# ");
       strings.put(FAK, "成交及取消 ");
          strings.put(FOK, "成交或取消");
       strings.put(HIGH, "最高");
       strings.put(HOST, "网域");
       strings.put(IMARGIN, "基本保证金");
       strings.put(IMARGIN_ABBR, "保证金 ");

       strings.put(INACTIVATE_ALL, "全部无效 ");
       strings.put(INITIATOR, "原发者");
       strings.put(LOGIN, "登入 ");
       strings.put(LOGOUT, "登出 ");
          // LONG and SHORT carry the same texts as POSTBL_LONGQTY and POSTBL_SHORTQTY further
          // down. They are still separate entries, so changing one does not change the other.
          strings.put(LONG, "今日长仓");
          strings.put(LONG_ABBR, "长");
       strings.put(LOW, "最低");
       strings.put(MARGIN_CALL, "追收金额");
          strings.put(MARGIN_CLASS, "保证金类别");
       strings.put(MARKET, "市价");
       strings.put(MAX_MARGIN, "最高保证金");
       strings.put(MENU, "选单 ");

          strings.put(MLEVEL, "保证金水平");
          strings.put(MMARGIN, "维持保证金");
       strings.put(NAME, "名称");
       strings.put(NAV, "资产净值");

       strings.put(NET, "净仓");
       strings.put(OPEN_POS, "未平仓");
       // OI_ABBR repeats the OPEN_POS text with a trailing space added, so the two values are not
       // equal as strings even though they read the same on screen.
       strings.put(OI_ABBR, "未平仓 ");
       strings.put(OPEN, "开市");

       strings.put(ORDER, "指示");
       strings.put(ORDER_DETAIL, "指示详情");
       strings.put(ORDER_NO, "指示#");
       strings.put(ORDER_PRICE, "指示价");
       strings.put(ORDER_SIDE, "买/卖");

       strings.put(PASSWORD, "登入密码");

       strings.put(PERIOD, "时段");
       strings.put(PORT_80, "连接埠 80");
          strings.put(POSITION, "持仓");
       strings.put(PREFERENCE, "喜好设定");
       strings.put(PREV, "上日");
       strings.put(PREV_CLOSE_ABBR, "前收市");
       strings.put(PRICE, "价格");
          strings.put(PRODUCT_ID, "产品代号");
          strings.put(PROFIT_LOSS, "盈亏");
          strings.put(OPEN_PROFIT_LOSS, "未平盈亏");
       strings.put(PROFILE, "登入简档");
       strings.put(QTY, "数量");
       strings.put(REF, "参考");
       strings.put(SAVE, "保存");
       strings.put(SECOND_HOST, "次网域");
       strings.put(SELL, "沽出");
          strings.put(SHORT, "今日短仓");
          strings.put(SHORT_ABBR, "短");
       strings.put(STATUS, "状况");
       strings.put(THIRD_HOST, "第三网域");
       strings.put(TIME, "时间");
          strings.put(TODAY, "即日");
          strings.put(TOTAL_PL_ABBR, "总盈亏");
       strings.put(TRADE_NO, "成交#");
       strings.put(TRADE_PRICE, "成交价");
       strings.put(TYPE, "类型");
       // The \n is stored as a real newline character, so this value holds two lines, 帐户号码/ and
       // 使用者, and counts that character in its length.
       strings.put(USER_ID, "帐户号码/\n使用者");
       strings.put(VOL_ABBR, "总成交");

    strings.put(GTC, "到期日 ");
    strings.put(GTD, "指定日期 ");
    // The comparison signs are ordinary characters in the label: 升 goes with >= and 跌 with <=. The
    // down text also ends with a space.
    strings.put(STOP_UP_TXT, "升>=");
    strings.put(STOP_DOWN_TXT, "跌<= ");
    strings.put(STOPLOSS, "损");
    strings.put(TAKEPROFIT, "赚 ");



    // These two stay in Latin letters and follow a sign pattern: the buy text ends with <= and the
    // sell text with >=.
    strings.put(COND_TRAILSTOP_BUY, "Tr<=");
    strings.put(COND_TRAILSTOP_SELL, "Tr>=");

    strings.put(BULLBEAR_BUY, "牛市");
    strings.put(BULLBEAR_SELL, "熊市");

       // PROFIT and LOSS show the same single characters as TAKEPROFIT and STOPLOSS. Within each
       // pair the texts differ only by a trailing space, and the space sits on TAKEPROFIT in one
       // pair and on LOSS in the other.
       strings.put(PROFIT, "赚");


       strings.put(LOSS, "损 ");


    // Kept in Latin letters as written, like COND_TRAILSTOP_BUY and COND_TRAILSTOP_SELL. No
    // Chinese form exists for this key here.
    strings.put(COND_OCO_STOP, "OCO SL");

          strings.put(OPEN_POSITION_ABBR, "开");
          strings.put(CLOSE_POSITION_ABBR, "平 ");
       strings.put(CLOSE_POSITION, "平仓");

    strings.put(TRAILSTOP, "追踪 ");
    strings.put(STEP, "梯级 ");

          // VALID and VALIDITY, further down, hold the same text, 有效期, under separate keys.
          strings.put(VALID, "有效期");
          strings.put(COND_ABBR, "条件");
          strings.put(TRADED, "已成交");
          strings.put(TIMESTAMP_ABBR, "时间标记 ");
       strings.put(ERR_ORDERREQ_REJECTED_TLINK_BROKEN, "错误: 指示被拒 ");

       strings.put(INACTIVATE, "无效 ");
       strings.put(TRADE_DETAIL, "成交结算 ");
       strings.put(LOG_NO, "记录# ");
       strings.put(MSG_DISCLAIMER_DECLINE, "请重新登录并接受协议才能继续 ");
       strings.put(DISCLAIMER, "免责声明");

       strings.put(ACCEPT, "同意");
       strings.put(DECLINE, "拒绝 ");

       strings.put(TRANSACTION_LINK, "交易连结");
       strings.put(PRICE_LINK, "价格连结");
       strings.put(INFO_LINK, "一般资讯连结");
       // The protocol name is stored unchanged, in Latin letters.
       strings.put(SSL, "SSL");
       strings.put(CONNECTED, "已连线");
       strings.put(DISCONNECTED, "没有连线");
       strings.put(SEARCH_PRODUCT, "搜寻产品 ");
       strings.put(SEARCH, "搜寻 ");
       strings.put(CATEGORY, "板块 ");
       strings.put(SELECT, "选择");
       strings.put(PRODTYPE_UL, "相关产品");
       strings.put(PRODTYPE_FUTURE, "期货");
       strings.put(PRODTYPE_OPTION, "期权");
       strings.put(PRODTYPE_OPTIONONFUTURE, "期货期权");
       strings.put(PRODTYPE_SPREAD, "跨期");
       strings.put(PRODTYPE_SPOT, "现货");
       strings.put(PRODTYPE_STOCK, "股票");
       strings.put(PRODTYPE_OPTIONONCASH, "股票期权");
       strings.put(PRODTYPE_WARRANT, "认股证");
       strings.put(PRODTYPE_BSKWRNT, "一篮子认股证");
       strings.put(PRODTYPE_BOND, "债券");
       strings.put(PRODTYPE_TRUST, "信托基金");
       // PRODTYPE_CASH and PRODTYPE_SPOT both read 现货. The two product types look alike in this
       // language even though they are separate keys.
       strings.put(PRODTYPE_CASH, "现货");
       // OptCombo and TMC are stored in Latin letters as written, so these two product types have
       // no Chinese text in this table.
       strings.put(PRODTYPE_OPTCOMBO, "OptCombo");
       strings.put(PRODTYPE_TMC, "TMC");
       strings.put(PRODTYPE_UNKNOWN, "未知产品");

       // Both texts state a minimum of one character, while MSG_SEARCH_ATLEAST further down states
       // two. The count lives only in the text; nothing here checks how long any input is.
       strings.put(MSG_PRODUCTSEARCH_ATLEAST, "最少1个字 ");
       strings.put(MSG_ACCOUNTSEARCH_ATLEAST, "最少1个字 ");
       strings.put(MSG_PLEASE_LOGIN, "请登入 ");
       strings.put(MSG_LOGIN_SUCCESSFUL, "登入成功 ");
       strings.put(MSG_TSERVER_LOGIN_REPLY, "交易伺服器回应 ");
       strings.put(MSG_PSERVER_LOGIN, "登入报价伺服器 ");
       strings.put(MSG_PSERVER_QUOTEPRICE_OK, "登入报价伺服器报价埠成功 ");
       strings.put(MSG_PSERVER_TICKER_OK, "登入报价伺服器行情埠成功 ");
       strings.put(MSG_FAILED_TO_LOGIN_PSERVER_QUOTEPRICE, "连接报价埠失败 ");
       strings.put(MSG_FAILED_TO_LOGIN_PSERVER_TICKER, "连接行情埠失败 ");

       strings.put(FAILED_TO_CONNECT, "连接失败 ");
       strings.put(ALREADY_CONNECTED, "已经连接 ");
       strings.put(TSERVER_CONNECTING, "正在连接交易伺服器 ");
       strings.put(QPRCPORT_CONNECTING, "正在连接报价埠 ");
       strings.put(TICKERPORT_CONNECTING, "正在连接行情埠 ");
       strings.put(TSERVER, "交易伺服器 ");
       strings.put(PSERVER_QUOTEPRICE, "报价伺服器报价埠 ");
       strings.put(PSERVER_TICKER, "报价伺服器行情埠 ");
       strings.put(ERR_TSERVER_DISABLED_MOBILEAPI, "错误:交易伺服器关闭API, 请联络阁下经纪");
       strings.put(ERR_MSG, "错误码 ");
       strings.put(RET_CODE, "回应代码 ");
       strings.put(POSDETAIL_CAPTION, "持仓詳情");
       strings.put(POSLIST_CAPTION, "持仓列表");
       strings.put(POSTBL_PRODCODE, "代号");
       strings.put(POSTBL_PREVQTY, "上日持仓");
       strings.put(POSTBL_DEPQTY, "存取");
       strings.put(POSTBL_LONGQTY, "今日长仓");
       strings.put(POSTBL_SHORTQTY, "今日短仓");
       strings.put(POSTBL_NETQTY, "净仓");
       strings.put(POSTBL_PREVPRICE, "上日持仓价");
       strings.put(POSTBL_LONGPRICE, "今日长仓价");
       strings.put(POSTBL_SHORTPRICE, "今日短仓价");
       // POSTBL_NETPRICE reuses the POSTBL_NETQTY text 净仓, so the net price and net quantity
       // columns read the same in this language.
       strings.put(POSTBL_NETPRICE, "净仓");
       strings.put(POSTBL_MARKETPRICE, "市价");
       strings.put(POSTBL_PROFITLOSS, "盈亏");
       strings.put(POSTBL_TODAYTRANS, "今日净成交");
       strings.put(POSTBL_TODAYTURN, "今日总成交");
       strings.put(POSTBL_MARKETVALUE, "证券市值");
       strings.put(POSTBL_FXRATE, "参考兑换率");
       strings.put(POSTBL_TOTALNETQTY, "总净仓");
       strings.put(POSTBL_OPENQTY, "未平仓");
       strings.put(POSTBL_NET_PROFITLOSS, "总净仓盈亏");
       strings.put(POSTBL_FLOATING_PROFITLOSS, "未平仓盈亏");
       // Each POSTBL base-currency text in this block is the text of a sibling key followed by
       // (基本货币). For example, 总净仓盈亏 from POSTBL_NET_PROFITLOSS becomes 总净仓盈亏(基本货币) here. The same
       // holds for the floating, realized, market value, option value and margin value pairs.
       strings.put(POSTBL_PL_BASECCY, "总净仓盈亏(基本货币)");
       strings.put(POSTBL_FLOATING_PL_BASECCY, "未平仓盈亏(基本货币)");
       strings.put(POSTBL_REALIZED_PROFITLOSS, "已实现盈亏");
       strings.put(POSTBL_REALIZED_PL_BASECCY, "已实现盈亏(基本货币)");
       strings.put(POSTBL_MV_BASECCY, "证券市值(基本货币)");
       strings.put(POSTBL_COVERED, "备兑");
       strings.put(POSTBL_OPTIONVALUE, "股票期权净值");
       strings.put(POSTBL_OV_BASECCY, "股票期权净值(基本货币)");
       // The @ is a literal character, so the hint reads quantity, then @, then average price.
       strings.put(POSTBL_QTYPRCHINT, "数量@平均价");
       strings.put(POSBTN_CLOSEPOS, "平仓");
       strings.put(POSBTN_QUICKCLOSEPOS, "快速平仓");
       strings.put(POSBTN_ATMARKET, "以模拟市价");
       strings.put(POSBTN_NO_POS, "没有持仓");
       strings.put(POSMSG_CLOSEORDER, "已经存在可以平仓的交易指示,请查看!");
       strings.put(POSMSG_CAP, "平仓");
       strings.put(POSMENU_POSCHANGE, "股票/商品存取");
       strings.put(POSTBL_TODAYQTY, "今日净仓");
       strings.put(POSTBL_PRECLOSE, "前收市价");
       strings.put(POSTBL_MARGINRATIO, "保证金比率");
       strings.put(POSTBL_MARGINVALUE, "证券可按值");
       strings.put(POSTBL_MARGINVALUE_BASECCY, "证券可按值(基本货币)");
       // CONTRACTSIZE and CONTRACT_SIZE_ABBR share one text, so the abbreviated form is no shorter
       // here.
       strings.put(CONTRACTSIZE, "合约值");
       strings.put(CONTRACT_SIZE_ABBR, "合约值");

       strings.put(DONETRADE_CAPTION, "成交列表");
       strings.put(MAXMARGIN_UNLIMITED, "无限制");
       // Five control-level texts, for levels 0 through 4. The digit at the end of each key is the
       // only tie to a level number, so this table has no text for any level outside 0 to 4.
       strings.put(AEMGNTBLVAL_CTRLLEVEL0, "正常");
       strings.put(AEMGNTBLVAL_CTRLLEVEL1, "交易暂停");
       strings.put(AEMGNTBLVAL_CTRLLEVEL2, "登入暂停");
       strings.put(AEMGNTBLVAL_CTRLLEVEL3, "户口冻结");
       strings.put(AEMGNTBLVAL_CTRLLEVEL4, "只限客户");
       strings.put(CONMSG_NOTLOGIN, "未登入");
       strings.put(CONMSG_LOGGIN, "登入中...");
       strings.put(CONMSG_LOGGEDIN, "已登入");
       strings.put(CONMSG_LOGINFAILED, "登入失败");
       strings.put(CONMSG_LOGGEDOUT, "已登出");
       strings.put(CONMSG_APIBLOCKED, "APL 已封锁");
       strings.put(CONSTATUS_CAPTION, "连线状况");
       // These status texts mirror the CONMSG_ group above, but not exactly. IN_PROGRESS lacks the
       // three dots of CONMSG_LOGGIN, and API_BLOCKED is worded differently from
       // CONMSG_APIBLOCKED, so using one group in place of the other changes what is shown.
       strings.put(NOT_LOGIN, "未登入");
       strings.put(IN_PROGRESS, "登入中");
       strings.put(DONE, "已登入");
       strings.put(FAILED, "登入失败");
       strings.put(LOGGEDOUT, "已登出");
       strings.put(API_BLOCKED, "API 阻碍 ");
       strings.put(NEW_PRICE, "新价格");
       strings.put(NEW_QTY, "新数量");
       strings.put(SPACE, "空格");
       strings.put(EXISTING_PASSWORD, "现有登入密码");
       strings.put(NEW_PASSWORD, "新登入密码");
       strings.put(CONFIRM_PASSWORD, "确认登入密码");
       strings.put(WATCHLIST, "自选名单");
       strings.put(PAGE, "页数");
       // TRADE and LAST, further down, both read 成交, so a traded-price column and a trade label
       // share wording.
       strings.put(TRADE, "成交");
       strings.put(MSG_TX_LINK_BROKEN, "交易伺服器连线已断，请重新登入");
       strings.put(MSG_FAILED_ACCOUNT_LOGIN, "未能登入户口");
       strings.put(NON_AE_LOGIN, "阁下并非经纪用户");
       strings.put(REASON, "原因");
       strings.put(MSG_INPUT_USERID, "请输入用户编号!");
       strings.put(MSG_INPUT_EXISTING_PWD, "请输入现有登入密码!");
       strings.put(MSG_INPUT_NEW_PWD, "请输入新登入密码!");
       strings.put(MSG_INPUT_CONFIRM_PWD, "请确认新登入密码!");
       strings.put(MSG_NEW_PWD_NOT_MATCH, "新登入密码与确认登入密码不相同!");
       strings.put(MSG_PASSWORD_CHANGED, "登入密码已更改");
       strings.put(ACCOUNT_NAME, "户口名称");
       strings.put(QUICKENTERORDER_LOTS, "手数");
       // The HIT texts use 追价 and the JOIN texts use 跟价. The HIT and JOIN keys further down, along
       // with TOGGLE_TO_HIT and TOGGLE_TO_JOIN, keep the same two words, so both terms read alike
       // across the quick order screens.
       strings.put(QUICKENTERORDERGRP_HIT, "追价买入/沽出");
       strings.put(QUICKENTERORDERGRP_JOIN, "跟价买入/沽出");
       strings.put(QUICKENTERORDER_HITTICKS, "追价点数");
       strings.put(QUICKENTERORDER_JOINTICKS, "跟价点数");
       strings.put(QUICKENTERORDER_HITTO, "追价至");
       strings.put(QUICKENTERORDER_JOINTO, "跟价至");
       strings.put(QUICKENTERORDER_HITBUY, "追价买入");
       strings.put(QUICKENTERORDER_HITSELL, "追价沽出");
       strings.put(QUICKENTERORDER_JOINBUY, "跟价买入");
       strings.put(QUICKENTERORDER_JOINSELL, "跟价沽出");
       strings.put(QUICKENTERORDER_NORMAL, "一般");
       strings.put(TICKS, "点数");
       strings.put(WAITING_DISCLAIMER_URL, "正在等待免责声明的连结…");
       strings.put(MSG_SESSION_EXPIRED, "系统閒置并已登出。请重新登入。");
       strings.put(QUICK_QUOTE, "快速报价");
       strings.put(REPORT, "报告");
       strings.put(ORDERDISTRIBUTION_RPT, "交易指示分布");
       strings.put(PORTFOLIODISTRIBUTION_RPT, "投资产品分布");
       strings.put(MARGINCALL_RPT, "追收保证金报告");
       strings.put(DONETRADE_RPT, "成交报告");
       strings.put(PREVIOUSPOSITION_RPT, "上日持仓报告");
       strings.put(ACCOUNTSTATUS_RPT, "户口资料报告");
       strings.put(ACCOUNTORDERLOG, "户口交易指示");
       strings.put(USERORDERLOG, "交易指示纪录");
       strings.put(ACCOUNTINFORMATION, "户口资料");
       strings.put(CASHINOUT, "现金存取");
       strings.put(ORDERAPPROVALLOG, "交易指示批核");
       strings.put(CASHAPPROVALLOG, "现金批核");
       strings.put(CASHINFORMATION_ABBR, "现金资料");
       strings.put(CURRENCY_ABBR, "货币");
       strings.put(CASH_BOUGHTFORWARD, "上日结余");
       strings.put(UNSETTLE, "未交收");
       strings.put(TODAYINOUT, "今日存取");
       strings.put(WITHDRAWAL_REQ, "提取要求");
       strings.put(CASH, "现金结余");
       strings.put(UNPRESENTED, "未兑现");
       strings.put(FXRATE, "参考兑换率");
       // Unlike the POSTBL base-currency texts, this one uses full-width brackets, so a search for
       // the half-width (基本货币) suffix does not find it.
       strings.put(CASH_BASECCY, "现金（基本货币）");
       strings.put(ERR_DISCLAIMER_URL_MISSING, "错误:未能取得免责声明连结, 请联络阁下经纪");
       strings.put(TOTAL_FEE, "费用总额");
       strings.put(TRADING_LIMIT, "信用交易额");
       strings.put(TODAY_TRANS, "交易金额");
       strings.put(LOCKUP_AMT, "冻结金额");
       strings.put(OPTIONS_VALUE, "期权净值");
       strings.put(OPTIONS_VALUE_ABBR, "期权值");
       strings.put(PREMIUM, "期权金总额");
       strings.put(MARGINABLE, "证券可按总值");
       strings.put(MAX_LOAN_LIMIT, "最高借贷上限");
       strings.put(MARKET_VALUE, "市值");
       strings.put(LOAN_TO_MARGINABLE, "借贷/可按值%");
       strings.put(LOAN_TO_MARKET_VALUE, "借贷/市值%");
       strings.put(TRANSACTION_ABBR, "交易金额");
       strings.put(ADVANCE_ORDER, "高级交易指示");
       strings.put(CONDTYPE_NORMAL, "一般");
       strings.put(CONDTYPE_QUICK, "快速交易");
       strings.put(CONDTYPE_TRIGGER, "触发");
       strings.put(CONDTYPE_STOPLIMIT, "限价止损");
       strings.put(CONDTYPE_STOPLOSS, "止损单");
       strings.put(CONDTYPE_STOPMARKET, "市场止损");
       strings.put(CONDTYPE_STOPTRAILING, "追踪止损");
       strings.put(CONDTYPE_STOP, "增强止损");
       strings.put(CONDTYPE_OCO, "双向限价盘");
       strings.put(CONDTYPE_BULLBEAR, "牛市与熊市");
       strings.put(CONDTYPE_TIME_TO_SEND, "预定时间发送");
       strings.put(ERR_MISSING_NEW_TRADEBLOTTER, "错误:交易伺服器尚未升级收取新的交易记事簿, 请联络阁下经纪");
       strings.put(HELPMANUAL, "用户使用指南/公告");
       // This text states a two-character minimum. As with the product and account search
       // messages, the number exists only in the text.
       strings.put(MSG_SEARCH_ATLEAST, "最少2个字 ");
       strings.put(MSG_SEARCH_NONE, "没有相关搜寻结果");
       strings.put(MSG_PLEASE_INPUT, "请输入");
       strings.put(DONTSHOWAGAIN, "不用再看了，谢谢");
       strings.put(TRIGGER_UP, "升市触发");
       strings.put(TRIGGER_DOWN, "跌市触发");
       // TRIGGER_STOP and TRIGGER_MKTSTOP use the same texts as CONDTYPE_STOPLIMIT and
       // CONDTYPE_STOPMARKET. STOP_MARKET below also reads 市场止损.
       strings.put(TRIGGER_STOP, "限价止损");
       strings.put(TRIGGER_MKTSTOP, "市场止损");
       strings.put(OPEN_PL, "持仓盈亏");
       strings.put(CLOSED_PL, "平仓盈亏");
       strings.put(BULLBEAR_PROFIT, "止赚");
       strings.put(BULLBEAR_LOSS, "止损");
       strings.put(LOSS_TOLER, "止损追价");
       strings.put(MARKET_TOLER, "市场追价");
       strings.put(PROFIT_PRICE, "止赚价");
       strings.put(STOPLOSS_PRICE, "止损价");
       strings.put(STOP_MARKET, "市场止损");
       // TRIGGER_LEVEL shows the same text as STOPLOSS_PRICE, 止损价, while TRIGGER_PRICE further
       // down reads 触发价.
       strings.put(TRIGGER_LEVEL, "止损价");
       strings.put(TRAILING_STOP, "追踪止损");
       strings.put(TRIGGER, "止损/触发");
       strings.put(VALIDITY, "有效期");
       strings.put(DATE, "日期");
       strings.put(EDIT, "编辑...");
       strings.put(KEEPSETTING, "保持设置");
       strings.put(OPENINGPRICE, "开仓价");
       strings.put(TRAILING_STEP, "追踪梯级");
       strings.put(TOLER, "追价");
       strings.put(MOSTLOSS, "最大止损价");
       strings.put(ABOUT, "关于");
       strings.put(MINUTE, "分钟");
       strings.put(DAY, "日");
       // BID and ASK reuse the texts of BUY and SELL. The keys remain separate map entries, so
       // editing one pair leaves the other pair as it is.
       strings.put(BID, "买入");
       strings.put(ASK, "沽出");
       strings.put(BID_VOL, "买入(波幅)");
       strings.put(ASK_VOL, "沽出(波幅)");
       strings.put(CALL, "认购期权");
       strings.put(PUT, "认沽期权");
       strings.put(CENTER, "置中");
       strings.put(STRIKE, "行使价");
       strings.put(QUOTE_REQUEST, "要求报价");

       strings.put(ACCOUNT_SEARCH, "户口搜索");
       strings.put(ERR_NO_PRODUCT_FOUND, "找不到产品");
       strings.put(PRODUCT_INFO, "产品详情");
       strings.put(CHART, "图表");
       strings.put(TOGGLE_ORDER_WATCHLIST, "切换下单介面及自选名单");
       strings.put(TOGGLE_POSITION_TRADE, "切换持仓及最近成交");
       strings.put(MSG_RECONNECT_ALERT, "连线已断，按确定後会重新连线。若仍不成功，可按右上角的按钮再次尝试。");
       strings.put(ADD_BOOKMARK, "加入到自选名单");
       strings.put(REMOVE_BOOKMARK, "从自选名单移除");
       strings.put(MENU_DONETRADE, "成交结算 (双击)");
       strings.put(INACTIVE, "无效");
       strings.put(ALERT_DELETE_PROFILE, "确定删除?");
       strings.put(TOGGLE_TO_HIT, "切换至追价");
       strings.put(TOGGLE_TO_JOIN, "切换至跟价");
       strings.put(ERR_MISSING_PRICE, "请输入价格!");
       strings.put(ERR_MISSING_QTY, "请输入数量!");
       strings.put(ERR_MISSING_TICK, "请输入点数!");
       strings.put(ERR_MISSING_OPENINGPRICE, "请输入开仓价!");
       strings.put(ERR_MISSING_BULLBEAR_PROFIT, "请输入止赚!");
       strings.put(ERR_MISSING_BULLBEAR_LOSS, "请输入止损!");
       strings.put(ERR_MISSING_LOSS_TOLER, "请输入止损追价!");
       strings.put(ERR_MISSING_MARKET_TOLER, "请输入市场追价!");
       strings.put(ERR_MISSING_PROFIT_PRICE, "请输入止赚价!");
       strings.put(ERR_MISSING_STOPLOSS_PRICE, "请输入止损价!");
       strings.put(ERR_MISSING_ORDER_SIDE, "请选择买入或沽出!");
       strings.put(ERR_MISSING_TRAILING_STEP, "请输入追踪梯级!");
       strings.put(ERR_MISSING_ORDER_PRICE, "请输入指示价!");
       strings.put(ERR_MISSING_TRIGGER_PRICE, "请输入触发价!");
       strings.put(ERR_MISSING_SCHEDULED_DATE, "请选择预定日期!");
       strings.put(ERR_MISSING_SCHEDULED_TIME, "请选择预定时间!");
       strings.put(ERR_INVALID_BULLBEAR_PROFIT, "止赚不正确!");
       strings.put(ERR_INVALID_BULLBEAR_LOSS, "止损不正确!");

       strings.put(TRIGGER_PRICE, "触发价");
       strings.put(COMPLETED, "完成");
       // The unit is part of the label: the text states minutes in brackets, and no conversion
       // happens here.
       strings.put(SESSION_TIMEOUT, "会话超时 (分钟)");
       strings.put(QUICK_MENU_IN_MAINPAGE, "主页隐藏户口资料");
       strings.put(CONSIDERATION, "价值");
       strings.put(MSG_FIRST_TIME_USE, "首次登入，请输入网域");
       strings.put(MSG_ADD_BROKER, "新增经纪行，请输入网域");
       strings.put(COPY, "复制");
       strings.put(SWITCH_ALL_LINK, "切换所有连结至：");
       strings.put(SWITCH_QUOTE_PRICE_LINK, "切换一般价格连结至：");
       strings.put(SWITCH_INFO_LINK, "切换一般资讯连结至：");
       strings.put(CONFIRM_COPY, "确定複製");
       strings.put(SWITCH_PRICE_LINK, "切换价格连结至：");
       strings.put(SWITCH, "切换");
       strings.put(TRANSACTION, "交易");
       strings.put(QUOTE_PRICE, "价格");
       strings.put(INFO, "资讯");
       strings.put(SWITCH_SYSTEM, "切换系统");
       strings.put(SWITCH_TO, "切换至");
       strings.put(IN_USE, "使用中");
       strings.put(VERSION, "版本");
       strings.put(SETUP_LOGIN_PASSWORD, "设定登入密码");

       strings.put(CHANGE_PWD_ALERT_NORMAL, "建议用户定期更新登入密码!");
       strings.put(CHANGE_PWD_ALERT_WARNING, "注意:用户密码即将到期,请尽快更新登入密码!");
       strings.put(CHANGE_PWD_ALERT_INITIAL, "请设定阁下的登入密码。");
       strings.put(CHANGE_PWD_ALERT_EXPIRED, "注意:用户必须更新登入密码,方能接受交易!");
       strings.put(BROKER_PORTAL_SITE, "经纪行入门网站");
       strings.put(PUSH_NOTIFICATION, "推送通知");
       strings.put(OPTIONS_MASTER, "期权大师");
       strings.put(TRADE_REPORT, "成交结算报告");
       strings.put(PRICE_PORTAL, "星河报价入门网站");
       strings.put(SNAPSHOT_QUOTE, "点击报价");
       // QUOTA and REMAINING, further down, carry the same text under two keys.
       strings.put(QUOTA, "剩馀");
       strings.put(FORCE_LOGOUT_AFTER_SWITCH_APP, "当切换应用程序强制登出");
       strings.put(MSG_FORCE_LOGOUT, "根据你的喜好设定已强制登出，请重新登入");
       strings.put(MSG_SESSION_TIMEOUT, "会话超时，请重新登入");
       strings.put(DELAY_WATERMARK, "延迟");
          strings.put(LAST_UPDATE, "最後更新");
          strings.put(DELAY, "延迟");
          strings.put(MARKETS, "市场行情");
          strings.put(MARKETS_ABBR, "行情");
          strings.put(NEWS, "市场资讯");
          strings.put(NEWS_ABBR, "资讯");
          strings.put(PORTFOLIO, "自选");
          strings.put(CUSTOMER_SERVICE, "客户服务");
          strings.put(MESSAGES, "信息");
          strings.put(REPORTS, "报表");
          strings.put(SNAPSHOT, "点击");
          strings.put(TELETEXT, "大利市报价");
          strings.put(TELETEXT_OPEN, "开");
          strings.put(TELETEXT_HIGH, "高");
          strings.put(TELETEXT_LOW, "低");
          strings.put(TELETEXT_CLOSE, "收");
          strings.put(TELETEXT_PREVCLOSE, "前");
          strings.put(TELETEXT_VOL, "成量");
          strings.put(TELETEXT_TXN, "成额");
          strings.put(TELETEXT_LOTSIZE, "手数");
          strings.put(TELETEXT_SPREAD, "差价");
          strings.put(TELETEXT_BID, "买");
          strings.put(TELETEXT_ASK, "卖");
          strings.put(TELETEXT_TICKER, "交易纪录");
          strings.put(TELETEXT_BROKER_QUEUE, "经纪列表");
          strings.put(TELETEXT_RELATED_PRODUCT, "联繋證券");
          strings.put(TELETEXT_STATUS, "状态");
          strings.put(TELETEXT_SUSPEND, "暂停买卖");
          strings.put(NO_RELATED_PRODUCT, "没有相关證券");
          strings.put(WAIT_APPROVAL, "等待批核");
          strings.put(WAIT_APPROVAL_DESC, "是否请求批核?如阁下");
          strings.put(TOOLBAR_DONE, "完成");
          strings.put(INPUT_SYMBOL, "输入产品代号");
          strings.put(MORE, "更多...");
          strings.put(LABEL_YES, "是");
          strings.put(LABEL_NO, "否");
          strings.put(YOUR_POSITIONS, "你的持仓");
          strings.put(QUOTE, "报价");
          strings.put(SWITCH_SYSTEM_SUCCESS, "切换系统成功");
          strings.put(MSG_SWITCH_SYSTEM_FAILED, "未能切换系统，请重新登入！");
          strings.put(PRICE_DEPTH, "价格深度");
        strings.put(PRICE_CHANGE_COLOR, "升跌颜色");
          strings.put(TICKER, "市场成交记录");
          strings.put(DEFAULT_PERIOD, "预设时段");
          strings.put(VOLUME, "成交量");
           strings.put(SMA, "移动平均线");
          strings.put(BOLLINGER, "布力加通道");
          strings.put(PERIOD_MINUTE, "分钟");
          strings.put(PERIOD_MINUTE_ABBR, "分钟");
          strings.put(SETTING, "设定");
           strings.put(BACK, "返回");

          strings.put(SHOW_MAIN_PRODUCT_ORDERS, "主页列出单一产品买卖指示");
          strings.put(SOUND_ALERT, "提示声效");
          strings.put(INVALID_INPUT, "输入无效");
          strings.put(INPUT_POSITIVE_INTEGER, "请输入正整数");
          strings.put(QUICK, "快速");
          strings.put(ADVANCED, "高级");

          strings.put(HIT, "追价");
          strings.put(JOIN, "跟价");
          strings.put(GENERAL_PREFERENCE, "一般设定");
          strings.put(QUOTE_PRICE_PREFERENCE, "报价设定");
          strings.put(SELECT_ALL, "全选");
          strings.put(DESELECT_ALL, "取消全选");
          // Each CONDTYPE_ABBR_ text is two characters. Four of them are short forms of the
          // CONDTYPE_ text with the same suffix, for example 双向 for 双向限价盘; the TRIGGER form is the
          // same word, 触发, as its full text.
          strings.put(CONDTYPE_ABBR_TRIGGER, "触发");
          strings.put(CONDTYPE_ABBR_STOPLOSS, "止损");
          strings.put(CONDTYPE_ABBR_STOPTRAILING, "追止");
          strings.put(CONDTYPE_ABBR_OCO, "双向");
          strings.put(CONDTYPE_ABBR_BULLBEAR, "牛熊");

          strings.put(TRIGGER_CONDITION, "触发条件");
          strings.put(ERR_MISSING_TRIGGER_SIDE, "请选择触发条件!");
          strings.put(NEW_WATCHLIST, "新增自选名单");
          strings.put(ENTER_WATCHLIST_NAME, "输入自选名单名称");
          strings.put(CHANGE_WATCHLIST_NAME, "更改自选名单名称");
          strings.put(WATCHLIST_NAME, "自选名单名称");
          strings.put(ENTER_ACCOUNT_NO, "输入户口号码");
          strings.put(MARKET_OVERVIEW,"市场概览");
          strings.put(MENU_OPTIONSMASTER,"期权大师");
          strings.put(MENU_TELETEXT,"大利市");
          strings.put(MENU_ACCOUNT,"户口");
          strings.put(MENU_POSITIONS,"持仓");
          strings.put(MENU_ORDERS,"指示");
          strings.put(MENU_TRADES,"成交");
          strings.put(MENU_ACCOUNTLOGIN,"登入");
          strings.put(REMAINING, "剩馀");
          strings.put(SYSTEM_LOW_RESOURCES_WARNING, "系统记忆体不足，请返回再刷新数据");
          strings.put(PLACE_ORDER, "下单");
          strings.put(ALL_ORDERS, "所有指示");
          strings.put(ALL_TRADES, "所有成交");
          strings.put(MIN_ROW, "最小行数");
          strings.put(MAX_ROW, "最大行数");
          strings.put(MARKET_VALUE_ABBR, "市值");
          strings.put(MMARGIN_ABBR, "维持保证金");
          strings.put(FEE, "费用");
          strings.put(LABEL_OK, "确定");
          strings.put(CLEAR, "清除");
          strings.put(DEVICE_NETWORK_NOT_AVAILABLE, "连接网络失败，请检查设备的无线网络或数据设定！");
          strings.put(COMING_SOON,"即将推出!");
          strings.put(OPTIONS_MASTER_COMING_SOON,"期权大师即将推出!");
          strings.put(SEARCH_RESULT,"搜寻结果");
          strings.put(EMPTY_SEARCH_RESULT,"没有数据符合搜索要求!");
          strings.put(PRODUCT_SEARCH_HINT,"输入产品关键字");
          strings.put(ACCOUNT_SEARCH_HINT,"输入客户关键字");
          strings.put(PLEASE_SELECT,"请选择");
          strings.put(FAILED_TO_GET_REST_DATA,"未能从伺服器撷取数据，请稍後再试。");
          strings.put(MSG_CONFIRM_CLEAR_ALL_PRODUCTS,"清除所有产品？");
          strings.put(NO_OPTIONS_DATA, "没有相关期权数据!");
          strings.put(TITLE_INPUT_QUOTE_REQUEST_QTY, "请输入数量");
          strings.put(CLOSE, "关闭");
          strings.put(SHOW_TA_MENU, "显示技术分析选单");
          strings.put(CHART_MAX_CANDLESTICK, "阴阳烛显示上限");
          strings.put(BROKER_DISALLOW,"阁下使用的经纪商并未授权此应用程式登入，请联络经纪商的客户服务人员。");
          strings.put(SYSTEM_LOW_MEMORY,"系统内存不足，此閒置应用程式已被Android系统清除。请重新登入！");
          strings.put(AUTO_REALTIME_SNAPSHOT, "自动实时点击报价");
          strings.put(RENAME_PROFILE,"更改简档名称");
          strings.put(NEW_PROFILE_NAME,"新简档名称");
          strings.put(PROFILE_REMARK,"* 不能更改或删除使用中的简档");
          strings.put(DUPLICATE_PROFILE_NAME,"新名称已被其他简档使用，请输入其他名称!");
          strings.put(RENAME_WATCHLIST,"更改自选名单名称");
          strings.put(NEW_WATCHLIST_NAME,"新自选名单名称");
          strings.put(DUPLICATE_NAME,"新名称已被使用，请输入其他名称!");
          strings.put(ADD_WATCHLIST,"新增自选名单");
          // {0} is stored as literal text and becomes a name only when whoever reads the value
          // formats it with an argument. For example, filling {0} with A gives 确定删除 A?
          strings.put(MSG_CONFIRM_DELETE_WATCHLIST_PAGE,"确定删除 {0}?");
          strings.put(DEFAULT, "预设");
          strings.put(PRODUCT, "产品");
          strings.put(CLOSE_POS_DUPLICATED_QUESTION,"已有平仓指示工作中!");
          strings.put(CLOSE_POS_WORKING_ORDER_EXIST_QUESTION,"平仓前，请检查工作中的指示!");
          strings.put(NO_DATA,"没有数据");
          strings.put(LAST,"成交");
          strings.put(NET_DELTA, "净 Delta");

          strings.put(USER_CHANLLEGE_TITLE,"双重认证");
          strings.put(USER_CHANLLEGE_MESSAGE,"第二认证");
       strings.put(USER_CHANLLEGE_PLACEHOLDER,"输入认证码");
          strings.put(RESEND_USER_CHALLENGE,"重发认证码");
       strings.put(ACCOUNT_SECURITY, "帐户安全");
       strings.put(REMOVE,"移除");
       strings.put(CURRENT_DEVICE,"目前使用的装置");
       strings.put(REMOVE_ACCOUNT_ACCESS_RIGHT,"移除帐户存取权");
       strings.put(ALL_DEVICES,"所有装置");
       strings.put(DEVICE_MANAGEMENT,"装置安全管理");
       // The single slot {0} sits between 移除 and the rest of the question. Filling it with a
       // device label X gives 移除 X 的帐户存取权?
       strings.put(CONFIRM_REMOVE_DEVICE_QUESTION,"移除 {0} 的帐户存取权?");
       strings.put(CONFIRM_REMOVE_DEVICE_INFO,"除非再次进行认證，被移除的装置将不能再存取帐户");
       strings.put(CURRENT_DEVICE_ID, "目前装置识别码");
       strings.put(PRELOAD_PROFILE_PROGRESS_TITLE,"预载简档");
       strings.put(PRELOAD_PROFILE_PROGRESS_MESSAGE,"请稍候...");
       strings.put(PRELOAD_PROFILE_ERROR,"未能下载简档!");
       // The percent sign in brackets is only a unit hint in the label. OPTIONS_PRICE_DEVIATION
       // names IV instead and has no percent sign.
       strings.put(GENERAL_PRICE_DEVIATION, "一般价格偏差(%)");
       strings.put(OPTIONS_PRICE_DEVIATION, "期权IV偏差");
       strings.put(MAX_QTY, "最大数量/手");
       strings.put(DEFAULT_QTY, "预设数量/手");
       strings.put(DEFAULT_TOLER, "预设追价点数");
       strings.put(UNSET, "未设置");
       strings.put(PRICE_DEVIATION_TITLE, "价格偏差");
       strings.put(IV_DEVIATION_TITLE, "IV 偏差");
       // There are three slots in index order: {0} follows the exceeded-deviation phrase, {1} is
       // in brackets after it, and {2} follows the last-trade-price label. Arguments must be
       // supplied by those indexes for the sentence to read correctly.
       strings.put(PRICE_DEVIATION_MESSAGE, "偏差超过{0} ({1}), 最後成交价: {2}! 是否继续?");
       // {0} is the exceeded amount, {1} follows the previous-close IV label and {2} the current
       // IV label. The whole question sits on one line.
       strings.put(IV_DEVIATION_MESSAGE, "IV偏差超过{0} (前收市IV:{1} 现IV:{2})! 是否继续?");

       // Two \n escapes split the title into three lines, with {0} alone on the first line and {1}
       // in quotation marks on the last.
       strings.put(SSL_VERIFY_FAILED_TITLE, "{0}\n无法验證服务器的身份:\n“{1}“");
       // Four slots, {0} to {3}. {0} appears in the first sentence, and {1}, {2} and {3} each end
       // one of the labelled lines after the blank line made by the double \n.
       strings.put(SSL_VERIFY_FAILED_MESSAGE, "此服务器的證书无效。您可能已连接到伪装为“{0}”的服务器，并有机会泄漏您的机密信息。\n您仍要连接此服务器吗？\n\n證书网域：{1}\n签发机构：{2}\n有效期至：{3}");
       // This text refers only to {1}, {2} and {3}, in the same labelled lines as
       // SSL_VERIFY_FAILED_MESSAGE. Given the same argument list, the first argument simply does
       // not appear in this text.
       strings.put(SSL_VERIFY_EXPIRED_MESSAGE, "此服务器的證书已过期。\n您仍要连接此服务器吗？\n\n證书网域：{1}\n签发机构：{2}\n有效期至：{3}");
       strings.put(CONTINUE,"继续");
       strings.put(DETAIL_INFO,"详情");
       strings.put(PUSH_TYPE, "推送方法");
       // PUSH_TYPE_GOOGLE and GOOGLE share one text, while BAIDU adds a bracketed note that
       // PUSH_TYPE_BAIDU does not have.
       strings.put(PUSH_TYPE_GOOGLE, "Google");
       strings.put(PUSH_TYPE_BAIDU, "百度");
       strings.put(GOOGLE,"Google");
       strings.put(BAIDU,"百度 (推荐内地手机品牌/身处内地用户使用)");
       strings.put(MESSAGE_INBOX,"信息");
       strings.put(EMPTY_INBOX,"没有任何信息");
       strings.put(DELETED,"已删除");
       strings.put(UNDO,"复原");

       strings.put(ENABLE_TOUCH_ID_HEADER, "使用指纹辨识");
       strings.put(ENABLE_TOUCH_ID_MESSAGE, "指纹辨识将会保护双重认證");
       strings.put(FINGERPRINT_AUTH_MESSAGE, "请触摸指纹感应器");
       strings.put(FINGERPRINT_AUTH_MESSAGE_ERROR, "认證失败！ 请触摸指纹感应器");
       strings.put(FINGERPRINT_AUTH_TOO_MANY_ERROR, "未能通过指纹认證, 请再次尝试。 若认證失败次数过多，请将装置锁上，重新解锁後并再次尝试。");

       // Every INBOX_ text in this block begins with a space, which is stored as part of the value
       // and counts toward its length.
       strings.put(INBOX_ALL, " 全部");
       strings.put(INBOX_ANNC, " 公告");
       strings.put(INBOX_AD, " 广告");
       strings.put(INBOX_DONE_TRADE, " 成交提示");
       strings.put(INBOX_MARGIN_CALL, " 风险管理");
       strings.put(INBOX_NEWS, " 新闻");
       strings.put(INBOX_MARKET_ALERT, " 市场异动");
       strings.put(INBOX_SECURITY_ALERT, " 安全信息");
       strings.put(INBOX_GENERAL, " 一般");
       strings.put(ROOT_DEVICE_NOT_SUPPORTED, "Xinghe Mobile 并不支援被破解的装置!");
       strings.put(INVALID_SIGNATURE, "侦测到错误的应用签署，请从信任的渠道下载应用程式。");
       strings.put(KEEP_INBOX_PERIOD, "保存信息期限");
       strings.put(DOWNLOAD_PROFILE,"载入简档");
       strings.put(DOWNLOAD_PROFILE_NETWORK_ERROR,"未能下载简档，请检查网络设定。\n若问题未能解决，请联络客户服务热线。");
       strings.put(HELP_LINK,"寻求协助");
       strings.put(APP_VERSION_TOO_OLD_ALERT,"此程式版本太旧，请即到 App Store 更新再重新登入。");
       strings.put(ERROR,"错误");
       strings.put(AUTH_IN_PROGRESS,"认證中。。。");
       strings.put(AUTH_COMPLETED,"认證完成");
       strings.put(BY_TOUCH_ID,"使用指纹辨识");
       strings.put(OR_LABEL,"或");
       strings.put(USE_TOUCH_ID_LOGIN,"登入前请触摸指纹感应器");
       strings.put(TOUCH_ID_PROTECT_SPKEY,"指纹辨识保护 SP Key");
       strings.put(FIRST_LOGIN,"登入系统");
       strings.put(INSTALL_RELATED_APP,"请先安装相关的应用程式再继续！");
       strings.put(SHOW_HELPMANUAL,"登入後显示用户使用指南/公告");
       strings.put(LABEL_AGREE_AND_LOGIN,"同意及登入");
       strings.put(LABEL_AGREE_AND_LOGIN_BY_TOUCH_ID,"同意及使用指纹辨识登入");
       strings.put(LABEL_DISCLAIMER_HINT,"点击「同意及登入」按钮，即代表阁下同意此");
       strings.put(ANCHOR_DISCLAIMER,"《免责声明》");
       strings.put(ANCHOR_CREATE_ACCOUNT,"立即开户");
       strings.put(ANCHOR_RESET_PASSWORD,"重设密码");
       strings.put(KEYSTORE_ERROR,"因系统环境改变，未能撷取 SP Key。请使用登入密码登入并再次登记此装置。");
       strings.put(ANCHOR_FREE_TRIAL,"一键试用");
       strings.put(ERR_GET_DEMO_ACC, "未能预留试用户口，请稍後再试。");
       strings.put(SWITCH_SYSTEM_CONFIRM_MESSAGE, "是否确认登出，而登入另一个帐户?");
       strings.put(SWITCH_SYSTEM_ALREADY_LOGIN, "你已登入此帐户");
       strings.put(CONFIRM_LOGOUT_MESSAGE, "确定登出？");
       strings.put(EMPTY_POSITIONS, "没有任何持仓");
       strings.put(EMPTY_ORDERS, "没有任何指示");
       strings.put(EMPTY_TRADES, "没有任何成交");
       strings.put(EMPTY_WATCHLIST, "本自选名单没有任何产品");
       strings.put(ERROR_LOADING_BROKER_HOME, "未能显示主页，请检查网络设定。\n\n若问题未能解决，请联络客户服务热线。");
       strings.put(JUMP_TO_TRADE, "跳至交易页面");
       strings.put(ANCHOR_SPTOKEN, "SP 认證码");
       strings.put(SPTOKEN_TITLE, "产生 SP认證码");
       // The 30-second figure appears only in this text, and no timing here enforces it.
       strings.put(SPTOKEN_DESC, "您的一次性登入 SP认證码 已经生成如下。此认證码在30秒内有效。");
       strings.put(LABEL_CLOSE, "关闭");
       strings.put(LABEL_USERID, "帐户号码");
          strings.put(WAITING_AUTH_DESC, "正等待认證。。。");
          strings.put(PRICE_SOURCE_TEXT, "基本报价服务由香港交易所提供");
          strings.put(BIOMETRIC_CHANGE_ALERT, "阁下於此装置储存的生物认證记录已被更改，硬体保护的 SP Key 已失效。");
          strings.put(BIOMETRIC_CHANGE_ACTION, "请按 确认 按钮并重新登记装置。");
          strings.put(OPINION_LINK, "客户意见");
          strings.put(SHOW_OPEN_POSITION_PL, "显示未平仓盈亏");
          strings.put(SENDING_ORDER_TIMEOUT, "警告⚠️\n\n指示请求还未得到伺服器确认 或 未能侦测连线问题。\n\n请尽快关闭和重启应用程式。然後再次登入确认指示最新状态！");
          strings.put(ACCOUNT_NO,"帐户号码");
          // PERIOD_MINUTE was already put above with the same text. HashMap keeps the last value
          // for a key, so if the two texts ever differ, this later put is the one that stands.
          strings.put(PERIOD_MINUTE,"分钟");
          strings.put(INTERVAL_MINUTE, "分钟");
          strings.put(INTERVAL_HOUR, "小时");
          strings.put(INTERVAL_DAY, "日");
          strings.put(INTERVAL_WEEK, "星期");
          strings.put(INTERVAL_MONTH, "月");
          strings.put(INTERVAL_YEAR, "年");
          strings.put(CHART_INTERVAL, "间隔");
          strings.put(CHART_DATERANGE, "日期範围");
          strings.put(DATERANGE_YTD, "年初至今");
          strings.put(CHART_SHOW_RSI, "显示 RSI");
          strings.put(CHART_SHOW_MACD, "显示 MACD");
          strings.put(CHART_EXPAND_IN_WATCHLIST, "在列表中展开");
          strings.put(CHANGE_CREDIT_LIMIT, "更改信贷限额");
          strings.put(CHANGE_MAX_MARGIN, "更改最高保证金");
          strings.put(CHANGE_MAX_LOAN_LIMIT, "更改最高借贷上限");
          strings.put(CHANGE_TRADING_LIMIT, "更改信用交易额");
          strings.put(CURRENT_VALUE, "现有");
          strings.put(CHANGE_AS, "更新为");
          strings.put(UNLIMITED,"无限制");
          // The rule that zero is not allowed is only stated here; the table holds the message and
          // checks no value.
          strings.put(ZERO_NOT_ALLOWED,"数值不能为零!");
          strings.put(LISTVIEW_SHOW_PL, "在自选列表显示盈亏");
          strings.put(LISTVIEW_SHOW_BIDASK, "在列表显示买入/卖出");
          strings.put(INTERFACE, "介面");
          strings.put(IMPORT_PROFILE, "导入简档");
          strings.put(INVALID_QR_CODE_TITLE, "无效的二维码");
          strings.put(INVALID_QR_CODE_MESSAGE, "请联繋客户服务获取正确的二维码以便导入简档。");
          strings.put(LOT_SIZE, "手");
          strings.put(ACTUAL_QTY, "实际数量");
          strings.put(SERVER_CONFIG_ERROR, "警告：伺服器设定出错");
          // New keys belong above the registration that follows, so that they are in the map
          // before it is handed to labelsByKey.
          strings.put(SHOW_BIOMETRICS, "使用生物辨识");
          // Registration happens after every put, so the table handed over is complete. Calling
          // this method again puts a newly built map under the same language id, replacing the
          // earlier table.
          labelsByKey.put(Language.SCHI, strings);
   }
}
