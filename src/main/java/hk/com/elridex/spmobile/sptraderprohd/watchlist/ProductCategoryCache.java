/*
 * Holds the state BaseWatchListFragment keeps across reloads: the group list as the order,
 * category lists by group code, product lists by tree key and the remembered index of each row.
 * The getters return null for lists not yet stored, which callers treat as a cue to request them.
 * Lists are stored and returned as given, without copying, so a caller that changes one changes
 * the cached list.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of lists keyed by code and by tree key, plus scroll and selection indexes. An
 * index of -1 means unset.
 */
public class ProductCategoryCache {

    /**
     * Category lists keyed by group code.
     */
    private ConcurrentHashMap listsByCode = new ConcurrentHashMap();
    /**
     * Product lists keyed by tree key, such as "A > B".
     */
    private ConcurrentHashMap listsByGroup = new ConcurrentHashMap();
    /**
     * Remembered indexes of the group, category and subcategory rows, in that order.
     */
    private int topIndex, bottomIndex, selectedIndex;
    private List order;

    public ProductCategoryCache() {

        topIndex = -1;
        bottomIndex = -1;
        selectedIndex = -1;
    }

    /**
     * The maps are concurrent, so a null key or list makes put throw NullPointerException.
     */
    public void putListByCode(String code, List list) {

        listsByCode.put(code, list);

    }

    /**
     * Empties the order list before dropping it, so holders of that list also see it empty, and
     * returns all indexes to -1.
     */
    public void clearAll() {

        if (order != null) {
            order.clear();
            order = null;
        }

        topIndex = -1;
        bottomIndex = -1;
        selectedIndex = -1;

        // Both maps are emptied in place rather than replaced.
        listsByCode.clear();
        listsByGroup.clear();
    }

    public List getListByCode(String code) {
        return (List) listsByCode.get(code);
    }

    public int getTopIndex() {
        return topIndex;
    }

    public int getBottomIndex() {
        return bottomIndex;
    }

    public List getListByGroup(String treeKey) {

        return (List) listsByGroup.get(treeKey);
    }

    public List getOrder() {
        return order;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }

    public void setBottomIndex(int bottomIndex) {
        this.bottomIndex = bottomIndex;
    }

    public void putListByGroup(String treeKey, List list) {

        listsByGroup.put(treeKey, list);
    }

    public void setOrder(List order) {
        this.order = order;
    }

    public void setSelectedIndex(int index) {

        this.selectedIndex = index;
    }

}
