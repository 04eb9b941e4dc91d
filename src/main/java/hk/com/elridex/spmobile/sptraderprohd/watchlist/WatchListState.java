/*
 * Holds the state of the product browse and search screen: several result lists, two navigation
 * stacks, text fields, a loading flag, and the current mode, query type and search step. The
 * constructor and reset both start from browse mode, group category queries and waiting for input.
 * Only reset is synchronized; the getters and setters are not. Setters store the lists and stacks
 * they are given as they are. Lists stay null until they are set, which is why reset checks each
 * one before clearing it.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import java.util.List;
import java.util.Stack;

import org.apache.commons.collections4.CollectionUtils;

import search.ProductQueryType;
import search.SearchMode;
import search.SearchState;

public class WatchListState {

    private List groups;
    private List symbols, filtered, pending;
    private String searchTerm, title, keyword;
    private List results, extras;
    private Stack backStack;
    private boolean loading;
    private String name, code;
    private ProductQueryType categoryType;
    private Stack history;
    private List rows;
    private SearchMode browseMode;
    private SearchState step;

    /**
     * Only the two stacks are created here; every list field stays null until its setter runs.
     */
    public WatchListState() {
        this.categoryType = ProductQueryType.GROUP_CATEGORY;
        this.history = new Stack();
        this.step = SearchState.WAIT_INPUT;
        this.backStack = new Stack();
        this.browseMode = SearchMode.BROWSE;
    }

    /**
     * Empties lists and stacks in place, so any caller holding them sees them emptied, and puts
     * the mode, query type and step back to their starting values.
     */
    public synchronized void reset() {
        // isEmpty is also true for null, so an unset list is skipped instead of dereferenced.
        if (!CollectionUtils.isEmpty(this.rows)) {
            this.rows.clear();
        }
        if (!CollectionUtils.isEmpty(this.groups)) {
            this.groups.clear();
        }
        if (!CollectionUtils.isEmpty(this.symbols)) {
            this.symbols.clear();
        }
        if (!CollectionUtils.isEmpty(this.filtered)) {
            this.filtered.clear();
        }
        if (!CollectionUtils.isEmpty(this.pending)) {
            this.pending.clear();
        }
        this.loading = false;
        this.browseMode = SearchMode.BROWSE;
        this.categoryType = ProductQueryType.GROUP_CATEGORY;
        // Stacks are null-checked because setHistory and setBackStack accept any value, including
        // null.
        if (this.history != null) {
            this.history.clear();
        }
        this.step = SearchState.WAIT_INPUT;

        if(!CollectionUtils.isEmpty(this.results)) {
            this.results.clear();
        }
        if (!CollectionUtils.isEmpty(this.extras)) {
            this.extras.clear();
        }
        if (this.backStack != null) {
            this.backStack.clear();
        }
        // Only name is cleared; searchTerm, title, keyword and code keep their values across
        // reset.
        this.name = null;
    }

    public void setGroups(List groups) {
        this.groups = groups;
    }

    public void setCategoryType(ProductQueryType categoryType) {
        this.categoryType = categoryType;
    }

    public void setHistory(Stack history) {
        this.history = history;
    }

    public void setBrowseMode(SearchMode searchMode) {
        this.browseMode = searchMode;
    }

    public void setRows(List rows) {
        this.rows = rows;
    }

    public void setFiltered(List filtered) {
        this.filtered = filtered;
    }

    public void setResults(List results) {
        this.results = results;
    }

    public void setStep(SearchState step) {
        this.step = step;
    }

    public void setBackStack(Stack backStack) {
        this.backStack = backStack;
    }

    public void setExtras(List extras) {
        this.extras = extras;
    }

    public void setSymbols(List symbols) {
        this.symbols = symbols;
    }

    public String getSearchTerm() {
        return this.searchTerm;
    }
    public String getKeyword() {
        return keyword;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List getPending() {
        return pending;
    }

    public List getGroups() {
        return groups;
    }

    public ProductQueryType getCategoryType() {
        return categoryType;
    }

    public Stack getHistory() {
        return history;
    }

    public SearchMode getBrowseMode() {
        return browseMode;
    }

    public List getRows() {
        return rows;
    }

    public List getFiltered() {
        return filtered;
    }

    public List getResults() {
        return results;
    }

    public SearchState getStep() {
        return step;
    }

    public Stack getBackStack() {
        return backStack;
    }

    public List getExtras() {
        return extras;
    }

    public List getSymbols() {
        return symbols;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Writes searchTerm; setKeyword below writes the separate keyword field.
     */
    public void setSearchTerm(String keyword) {
        this.searchTerm = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPending(List pending) {
        this.pending = pending;
    }
}
