package app.util2;

import org.apache.commons.lang3.math.NumberUtils;

import app.chart.model.ChartInterval;
import app.db.SysParamStore;
import hk.com.elridex.spapi.profile.persistence.dto.SysParams;
import hk.com.elridex.spmobile.sptraderprohd.common.SearchField;

/**
 * The app's settings: named values held in memory (SysParams) and written through to the system
 * parameter table at each change, so they survive a restart. Typed getters parse the stored text
 * and give the default when a value is missing or malformed.
 */
public class AppSettings {

    private static final String ORDER_GROUPING = "OrderGrouping";
    private static final String SELECTED_PAGE_ID = "SelectedPageId";
    private static final String PAGE_INDEX = "PageIndex";
    private static final String SELECTED_TAB = "SelectedTab";
    private static final String CURRENT_MODE = "CurrentMode";

    private final SysParams params;
    private final SysParamStore store;

    public AppSettings(SysParams params, SysParamStore store) {
        this.params = params == null ? new SysParams() : params;
        this.store = store;
    }

    public String getString(String key, String defaultValue) {
        return params.get(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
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
        return NumberUtils.toInt(params.get(key), defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        return NumberUtils.toDouble(params.get(key), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return NumberUtils.toLong(params.get(key), defaultValue);
    }

    public void putString(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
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

    public void remove(String key) {
        params.delete(key);
        if (store != null) {
            store.deleteParam(key);
        }
    }

    public boolean contains(String key) {
        return params.get(key) != null;
    }

    /** How the order list groups its rows; DEFAULT until the user picks another. */
    public SearchField getOrderGrouping() {
        String name = params.get(ORDER_GROUPING);
        if (name != null) {
            for (SearchField field : SearchField.values()) {
                if (field.name().equals(name)) {
                    return field;
                }
            }
        }
        return SearchField.DEFAULT;
    }

    public void setOrderGrouping(SearchField grouping) {
        putString(ORDER_GROUPING, grouping == null ? null : grouping.name());
    }

    /** The watchlist page last shown; 0 when none was chosen. */
    public int getSelectedPageId() {
        return getInt(SELECTED_PAGE_ID, 0);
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
        ChartInterval interval = ChartInterval.fromSeconds(getLong(key, ChartInterval.k1Day.getSeconds()));
        return interval == null ? ChartInterval.k1Day : interval;
    }

    public void saveChartInterval(String key, long seconds) {
        putLong(key, seconds);
    }

    private void persist(String key) {
        if (store != null) {
            store.save(params, key);
        }
    }
}
