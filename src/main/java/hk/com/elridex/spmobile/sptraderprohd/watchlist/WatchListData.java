/*
 * Mutable holder for the watch list screen: the loaded items, selected items and categories, the
 * selected option chain, and the current sort key, search text and category name. The getters
 * return the live lists, so a caller that adds to one changes this object directly. reset empties
 * the lists in place and sets the other fields to null.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import app.option.OptionChain;

import java.util.ArrayList;
import java.util.List;

public class WatchListData {

    private List selectedItems = new ArrayList();
    private List items = new ArrayList();
    private List categories = new ArrayList();
    private OptionChain selectedGroup;
    private String sortKey;
    private String searchText;
    private String categoryName;

    /**
     * Clears the current list objects instead of replacing them, so a list handed to a setter
     * earlier is emptied as well.
     */
    public void reset() {

        categories.clear();
        items.clear();
        selectedItems.clear();

        categoryName = null;
        searchText = null;
        sortKey = null;
        selectedGroup = null;

    }

    public List getSelectedItems() {
        return selectedItems;
    }

    public List getItems() {
        return items;
    }

    public List getCategories() {
        return categories;
    }

    public OptionChain getSelectedGroup() {
        return selectedGroup;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Setters store the given list itself, without copying it.
     */
    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setCategories(List categories) {
        this.categories = categories;
    }

    public void setSelectedGroup(OptionChain selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
