/*
 * Keeps named settings as text in a SysParams map in memory and, when a SysParamStore is given,
 * writes each change through to it; reads only ever look at the map. Typed setters turn their
 * value into text with String.valueOf and all go through putString, which treats a null value as a
 * removal from both map and store. Typed getters parse the text and fall back to the caller's
 * default. The feature accessors below wrap fixed keys, two of which are prefixes completed per
 * user or per system and connection.
 */
package app.util2;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.math.NumberUtils;

import app.chart.model.ChartInterval;
import app.chart.model.ChartDateRange;
import app.db.SysParamStore;
import hk.com.elridex.spapi.profile.persistence.dto.SysParams;
import hk.com.elridex.spmobile.sptraderprohd.common.SearchField;

/**
 * The app's settings: named values held in memory (SysParams) and written through to the system
 * parameter table at each change, so they survive a restart. Typed getters parse the stored text
 * and give the default when a value is missing or malformed.
 */
public class AppSettings {

    /**
     * These strings are the stored parameter names, so renaming one leaves values saved under the
     * old name unread.
     */
    private static final String ORDER_GROUPING = "OrderGrouping";
    private static final String SELECTED_PAGE_ID = "SelectedPageId";
    private static final String PAGE_INDEX = "PageIndex";
    private static final String SELECTED_TAB = "SelectedTab";
    private static final String CURRENT_MODE = "CurrentMode";
    private static final String TRADE_FILTER_PRODUCT_CODE = "TradeFilterProductCode";
    private static final String TRADE_VIEW_MODE = "TradeViewMode";
    /**
     * Ends in "-" because it is a prefix; the user id is appended to it to form the key.
     */
    private static final String AD_SHOWN = "AdShown-";
    private static final String CATEGORY_ENABLED = "CategoryEnabled";
    private static final String JUMP_TO_TRADE = "JumpToTrade";
    /**
     * Also a prefix; the system id, another "-" and the connection type are appended to it.
     */
    private static final String PREFERRED_HOST_INDEX = "PreferredHostIndex-";

    private final SysParams params;
    private final SysParamStore store;

    public AppSettings(SysParams params, SysParamStore store) {
        // A null map is replaced by an empty one so no getter needs a null check. The store may
        // stay null, and then changes live only in memory for this object.
        this.params = params == null ? new SysParams() : params;
        this.store = store;
    }

    public String getString(String key, String defaultValue) {
        return params.get(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Only "true" or "false" in any letter case count. A missing value (null), "1", "yes" or
        // "" all give the default, because equalsIgnoreCase is false for each of them.
        String value = params.get(key);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        // NumberUtils.toInt gives the default for null, for text such as "12a" and for numbers
        // past the int range such as "2147483648".
        return NumberUtils.toInt(params.get(key), defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        return NumberUtils.toDouble(params.get(key), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return NumberUtils.toLong(params.get(key), defaultValue);
    }

    public void putString(String key, String value) {
        // Storing null removes the key instead of saving text, so the next read returns the
        // caller's default.
        if (value == null) {
            remove(key);
            return;
        }
        // The map is updated first because persist hands the whole map, together with the changed
        // key, to the store.
        params.saveOrUpdate(key, value);
        persist(key);
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public void putDouble(String key, double value) {
        putString(key, String.valueOf(value));
    }

    public void remove(String key) {
        // The map entry is always dropped; the stored row is dropped only when a store was given.
        params.delete(key);
        if (store != null) {
            store.deleteParam(key);
        }
    }

    public boolean contains(String key) {
        // True only when get returns a value for the key.
        return params.get(key) != null;
    }

    /** How the order list groups its rows; DEFAULT until the user picks another. */
    public SearchField getOrderGrouping() {
        // EnumUtils.getEnum matches the stored text against the constant names exactly, including
        // case; a missing or unmatched name gives DEFAULT.
        return EnumUtils.getEnum(SearchField.class, params.get(ORDER_GROUPING), SearchField.DEFAULT);
    }

    public void setOrderGrouping(SearchField grouping) {
        // A null grouping removes the key, so the next read gives DEFAULT again.
        putString(ORDER_GROUPING, grouping == null ? null : grouping.name());
    }

    /** The watchlist page last shown; the default page when none was chosen. */
    public int getSelectedPageId() {
        // Falls back to the watch list's first page, the one the manager always keeps.
        return getInt(SELECTED_PAGE_ID, WatchListManager.DEFAULT_PAGE_ID);
    }

    public void setSelectedPageId(int pageId) {
        putInt(SELECTED_PAGE_ID, pageId);
    }

    /** The watchlist page position (1-based) last shown. */
    public int getPageIndex() {
        return getInt(PAGE_INDEX, 1);
    }

    public void setPageIndex(int pageIndex) {
        putInt(PAGE_INDEX, pageIndex);
    }

    public int getSelectedTab() {
        return getInt(SELECTED_TAB, 0);
    }

    public void setSelectedTab(int tab) {
        putInt(SELECTED_TAB, tab);
    }

    public int getCurrentMode() {
        return getInt(CURRENT_MODE, 0);
    }

    public void setCurrentMode(int mode) {
        putInt(CURRENT_MODE, mode);
    }

    /** The chart interval stored (in seconds) under the key; one day when none or unknown. */
    public ChartInterval getChartInterval(String key) {
        // A missing or unparsable value reads as one day's seconds. Any number that fromSeconds
        // maps to no interval (it returns null) is also replaced by one day.
        ChartInterval interval = ChartInterval.fromSeconds(getLong(key, ChartInterval.k1Day.getSeconds()));
        return interval == null ? ChartInterval.k1Day : interval;
    }

    public void saveChartInterval(String key, long seconds) {
        // The seconds are stored unchecked; an unknown number only shows up on the next read, as
        // one day.
        putLong(key, seconds);
    }

    /** The chart date range stored (in days) under the key; one year when none or unknown. */
    public ChartDateRange getChartDateRange(String key) {
        // Same scheme as the interval: the default is one year's days, and a null from fromDays
        // also falls back to one year.
        ChartDateRange range = ChartDateRange.fromDays(getInt(key, ChartDateRange.Range1Year.getDays()));
        return range == null ? ChartDateRange.Range1Year : range;
    }

    public void saveChartDateRange(String key, int days) {
        putInt(key, days);
    }

    /** The product code the trade list is filtered by; null when it shows all products. */
    public String getTradeFilterProductCode() {
        // Read straight from the map, so a missing key gives null; setting null removes the key
        // again.
        return params.get(TRADE_FILTER_PRODUCT_CODE);
    }

    public void setTradeFilterProductCode(String productCode) {
        putString(TRADE_FILTER_PRODUCT_CODE, productCode);
    }

    /** How the trade list groups its rows; DEFAULT until the user picks another. */
    public SearchField getTradeViewMode() {
        // Same lookup as the order grouping, under its own key.
        return EnumUtils.getEnum(SearchField.class, params.get(TRADE_VIEW_MODE), SearchField.DEFAULT);
    }

    public void setTradeViewMode(SearchField viewMode) {
        putString(TRADE_VIEW_MODE, viewMode == null ? null : viewMode.name());
    }

    /** The broker's advertisement is shown to each user once, until setAdShown records it. */
    public boolean isAdShowing(String userId) {
        // Negated: a missing or unreadable flag counts as not yet shown, so the advertisement
        // shows.
        return !getBoolean(AD_SHOWN + userId, false);
    }

    public void setAdShown(String userId) {
        putBoolean(AD_SHOWN + userId, true);
    }

    /** Whether the market overview shows its product categories; on unless switched off. */
    public boolean isCategoryEnabled() {
        // A missing or unreadable value keeps the categories on.
        return getBoolean(CATEGORY_ENABLED, true);
    }

    /** Set when the user leaves the market screens for trading (login). */
    public void setJumpToTrade(boolean jumpToTrade) {
        putBoolean(JUMP_TO_TRADE, jumpToTrade);
    }

    /**
     * The price server host index saved for the system and connection type; null when none is
     * saved (or the stored value is not a whole number), so the caller keeps its own choice.
     */
    public Integer getPreferredHostIndex(String systemId, int connectionType) {
        // For example system "A" and connection type 2 read the key "PreferredHostIndex-A-2".
        String value = params.get(PREFERRED_HOST_INDEX + systemId + "-" + connectionType);
        // isDigits rejects null, "" and a minus sign, so "-1" gives null. A digit string too long
        // for an int, such as "99999999999", passes that check but then parses to the fallback 0.
        return NumberUtils.isDigits(value) ? Integer.valueOf(NumberUtils.toInt(value, 0)) : null;
    }

    private void persist(String key) {
        // Without a store the change is kept in memory only.
        if (store != null) {
            store.save(params, key);
        }
    }
}
