/*
 * Runs a two-mode product picker for the watchlist. In browse mode the user drills from group
 * categories through categories, subcategories or option expiries down to products. In search mode
 * a text query lists product types, then the products of one type. Each step sets a level or
 * state, pushes it on that mode's stack, fetches data, stores the parsed list in its callback and
 * posts refreshAndScrollTop, which rebuilds the shared rows. Back pops the stack and redraws from
 * stored lists, and all lists, titles and stacks go to the session's WatchListState in onDestroy
 * and come back in onResume.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import listeners.WatchlistListener;
import adapter.ImageSummaryAdapter;
import adapter.ItemAction;
import adapter.RowItem;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.option.ProductInfo;
import app.util.RequestParams;
import app.util2.UiHelper;
import hk.com.elridex.spapi.watchlist.json.ProductCategoryData;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import search.ProductQueryType;
import search.SearchMode;
import search.SearchState;
import rest.RestRequest;
import rest.RestResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the data for every level and both history stacks so any earlier screen can be redrawn
 * without a new request. The single items list and adapter are shared by both modes, so each
 * populate method clears items before filling it.
 */
public class ProductSearchFragment extends SpFragment {

    /**
     * Built once in onActivityCreated over items, and told to redraw through notifyDataSetChanged
     * after each in-place change to that list.
     */
    private ImageSummaryAdapter adapter;
    private ListView listView;

    private List<ProductInfo> groupCategories;
    List<ProductInfo> categories;
    List<ProductInfo> subcategories;
    List<ProductCategoryData> categoryProducts;
    List<ProductInfo> optionsSubcategories;
    /**
     * True when the shown product list was reached from the SUBCATEGORY level. It decides whether
     * the product list title is kept in categoryProductTitle or in subcategoryTitle, so going back
     * to a subcategory list still shows that subcategory's own title.
     */
    boolean fromSubcategory;
    /**
     * The list is cleared and refilled in place and never reassigned, because the adapter holds
     * this same list object.
     */
    private List<RowItem> items = new ArrayList<>();
    /**
     * Selects which stored list populateBrowseList shows and how onBrowseItemClick reads a click.
     * After any browse call it equals the top of levelStack.
     */
    private ProductQueryType browseLevel = ProductQueryType.GROUP_CATEGORY;
    /**
     * Each browse method pushes its level here and goBack pops it. A GROUP_CATEGORY on top is
     * treated as the root and is never popped.
     */
    private Stack<ProductQueryType> levelStack = new Stack<>();
    String categoryTitle;
    String subcategoryTitle;
    String categoryProductTitle;

    private List<ProductInfo> searchResults;
    List<ProductCategoryData> searchResultsByType;
    String searchTitle;
    private String searchText;
    /**
     * Plays the same role for search as browseLevel does for browsing. It chooses what
     * populateSearchList draws and what a click means.
     */
    private SearchState searchState = SearchState.WAIT_INPUT;
    /**
     * search and searchByType push onto this stack, popSearchState pops it, and clearSearch
     * empties it.
     */
    private Stack<SearchState> searchStack = new Stack<>();

    private Button actionButton;
    private View buttonContainer;
    private List<WatchlistListener> listeners = new ArrayList<>();
    TextView sectionTitle;
    private ImageView backImage;

    /**
     * Chooses which pair of stack and populate method is used by clicks, back presses, refreshes
     * and onResume.
     */
    private SearchMode mode = SearchMode.BROWSE;
    /**
     * When false, addBookmarkButton attaches nothing to rows, and showActionButton and
     * hideActionButton leave the select-all bar untouched.
     */
    private boolean bookmarkEnabled;
    /**
     * Copied into every bookmark ItemAction as its focusable flag.
     */
    private boolean bookmarkChecked;

    /**
     * Titles here are set by the populate and fetch methods, so nothing needs refreshing in this
     * override.
     */
    @Override
    public void refreshLabel() {

    }


    /**
     * saveState runs before super.onDestroy while the fields still hold the current lists, titles
     * and stacks, so restoreSettings can read them back later.
     */
    @Override
    public void onDestroy() {
        listeners.clear();
        apiApplication.getTradingSession().getMarketData().clearAll();
        saveState();
        super.onDestroy();
    }


    /**
     * Writes each field to the session WatchListState under the setter names shown. loadSettings
     * and restoreSearchState read them back through the matching getters, for example
     * groupCategories through setRows and getRows. A new field needs both sides.
     */
    private void saveState() {
        WatchListState state = apiApplication.getTradingSession().getPriceChart();
        state.setRows(groupCategories);
        state.setGroups(categories);
        state.setSymbols(subcategories);
        state.setFiltered(categoryProducts);
        state.setPending(optionsSubcategories);
        state.setBrowseMode(mode);
        state.setCategoryType(browseLevel);
        state.setHistory(levelStack);
        state.setLoading(fromSubcategory);
        state.setKeyword(categoryTitle);
        state.setSearchTerm(subcategoryTitle);
        state.setTitle(categoryProductTitle);
        state.setExtras(searchResults);
        state.setResults(searchResultsByType);
        state.setName(searchText);
        state.setCode(searchTitle);
        state.setStep(searchState);
        state.setBackStack(searchStack);
    }



    /**
     * Redraws the rows for searchState using only the stored search lists, with no request. The
     * same call therefore serves fresh results, back navigation and onResume.
     */
    private void populateSearchList() {
        switch (this.searchState) {

            // The empty prompt screen is the search root, so the title is indented and the back
            // arrow is hidden.
            case WAIT_INPUT:
                this.items.clear();
                this.adapter.notifyDataSetChanged();
                setTitleIndent();
                hideActionButton();

                sectionTitle.setText(Strings.get(languageId, TradingKey.MSG_PRODUCTSEARCH_ATLEAST));
                break;

            case SEARCH_PRODUCT:
                this.items.clear();
                if (!CollectionUtils.isEmpty(this.searchResults)) {
                    for (ProductInfo product: searchResults) {
                        RowItem item = new RowItem();
                        item.setSummaryText(product.getName());
                        item.setSummaryTextSize(15);
                        item.setDetailHidden(true);
                        item.setVisible(false);
                        item.setIconPadding(10);
                        // onSearchItemClick reads this ProductInfo back from the clicked row to
                        // start searchByType.
                        item.setTag(product);
                        items.add(item);
                    }
                }

                adapter.notifyDataSetChanged();
                sectionTitle.setText(Strings.get(languageId, TradingKey.SEARCH_RESULT));
                setTitleIndent();
                hideActionButton();
                break;

            case SEARCH_PRODUCT_BY_TYPE:
                this.items.clear();
                // One row with type id "2" or "5" is enough to hide the select-all bar for the
                // whole list. For example, types 1, 1, 5 hide it, and types 1, 3 show it.
                boolean isOption = false;
                // searchResultsByType is not null-checked here. This step is only reached after
                // searchByType has stored a list, or after the list is restored from the
                // session.
                for (ProductCategoryData pi : this.searchResultsByType) {
                    RowItem item = new RowItem();
                    String categoryType = pi.getTypeId();
                    // These two type ids show expiry and instrument code and get no bookmark icon.
                    // Every other type shows product code and name with a bookmark icon.
                    if (StringUtils.equals(categoryType, "2") || (StringUtils.equals(categoryType, "5"))) {
                        item.setSummaryText(pi.getExpiryDate());
                        item.setDetailText(pi.getInstrumentCode());
                        isOption = true;

                    } else {
                        // The product code must be the summary text, because updateSelectAllLabel
                        // and SelectAllClickListener read it back from getSummaryText as the
                        // watchlist key.
                        item.setSummaryText(pi.getProdCode());
                        item.setDetailText(pi.getProdName());
                        addBookmarkButton(item, pi.getProdCode());
                    }

                    item.setSummaryTextSize(15);
                    item.setDetailTextSize(14);
                    item.setDetailHidden(false);
                    item.setVisible(false);
                    item.setIconPadding(3);
                    item.setTag(pi);
                    this.items.add(item);
                }

                if (isOption) {
                    hideActionButton();
                } else {
                    showActionButton();
                }

                adapter.notifyDataSetChanged();
                sectionTitle.setText(searchTitle);
                // This level can go back to the type list, so the title is flush and the back
                // arrow is shown.
                resetTitleMargin();

                break;
            default: break;
        }
    }

    /**
     * Called from REST callbacks, so the work is posted to the handler. It clears only the visible
     * rows, not the stored lists. A non-empty title is prefixed: "Gold" becomes "Gold : " followed
     * by the no-product message. isIndent picks the root look (indent, no arrow) or the inner look
     * (flush, arrow).
     */
    final void showNoResult(final String title, final boolean isIndent) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                if (StringUtils.isNotEmpty(title)) {
                    sb.append(title);
                    sb.append(" : ");
                }
                sb.append(Strings.get(languageId, TradingKey.ERR_NO_PRODUCT_FOUND));

                sectionTitle.setText(sb.toString());
                items.clear();
                adapter.notifyDataSetChanged();

                if (isIndent) {
                    setTitleIndent();
                } else {
                    resetTitleMargin();
                }
            }
        });
    }


    /**
     * The CATEGORY level is pushed before the request is sent. Until the response arrives the
     * title shows the select prompt.
     */
    private void browseCategory(String submoduleCode, final String categoryName) {
        sectionTitle.setText(Strings.get(languageId, TradingKey.PLEASE_SELECT));
        mode = SearchMode.BROWSE;
        browseLevel = ProductQueryType.CATEGORY;
        levelStack.push(browseLevel);
        showProgressBar();

        apiApplication.getServiceManager().getCategoriesByGroup(submoduleCode, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                String jsonString = response.getBody().getString();

                // The anonymous TypeToken subclass keeps the generic List<Map<String, Object>>
                // type available to Gson at runtime.
                List<Map<String, Object>> listOfMap = apiApplication.getGson().fromJson(jsonString,
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());

                // The list is stored before refreshAndScrollTop posts its redraw, so
                // populateBrowseList sees the new categories.
                categories = ProductCategoryParser.parseCategoryItems(listOfMap, languageId);
                refreshAndScrollTop();

                // This runs after the redraw posted just above, which set the title from the old
                // categoryTitle. It then overwrites the title and stores the new name for later
                // redraws and goBack.
                getHandler().post(new Runnable() {
                    public void run() {
                        sectionTitle.setText(categoryName);
                        categoryTitle = categoryName;
                    }
                });
            }
        });
    }


    /**
     * Root browse level for normal mode. Both this method and populateBrowseList keep the select
     * prompt as the title.
     */
    private void loadGroupCategories() {
        sectionTitle.setText(Strings.get(languageId, TradingKey.PLEASE_SELECT));
        mode = SearchMode.BROWSE;
        browseLevel = ProductQueryType.GROUP_CATEGORY;
        levelStack.push(browseLevel);
        showProgressBar();

        apiApplication.getServiceManager().getGroupCategories(new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                String jsonString = response.getBody().getString();

                List<Map<String, Object>> listOfMap = apiApplication.getGson().fromJson(jsonString,
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());

                groupCategories = ProductCategoryParser.parseCategoryItems(listOfMap, languageId);
                refreshAndScrollTop();
            }
        });

    }

    /**
     * Same flow as loadGroupCategories but fetches the options group categories into
     * groupCategories. reload picks it when the session is in options mode.
     */
    private void loadWatchlistGroups() {
        sectionTitle.setText(Strings.get(languageId, TradingKey.PLEASE_SELECT));
        mode = SearchMode.BROWSE;
        browseLevel = ProductQueryType.GROUP_CATEGORY;
        levelStack.push(browseLevel);
        showProgressBar();

        apiApplication.getServiceManager().getOptionsGroupCategories(new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                String jsonString = response.getBody().getString();

                List<Map<String, Object>> listOfMap = apiApplication.getGson().fromJson(jsonString,
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());

                groupCategories = ProductCategoryParser.parseCategoryItems(listOfMap, languageId);
                refreshAndScrollTop();
            }
        });

    }


    /**
     * Reached from a group row in options mode. The expiry list is parsed from a JSON object by
     * parseFutureExpiries. The title is kept in categoryTitle, the same field the CATEGORY level
     * uses.
     */
    private void browseOptionsSubcategory(String categoryId, final String subcategoryName) {
        mode = SearchMode.BROWSE;
        browseLevel = ProductQueryType.OPTIONS_SUBCATEGORY;
        levelStack.push(browseLevel);
        showProgressBar();
        apiApplication.getServiceManager().getOptionsSubcategories(categoryId, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws JSONException {
                String jsonString = response.getBody().getString();
                JSONObject jsonObject = new JSONObject(jsonString);
                optionsSubcategories = ProductCategoryParser.parseFutureExpiries(jsonObject);
                refreshAndScrollTop();

                getHandler().post(new Runnable() {
                    public void run() {
                        sectionTitle.setText(subcategoryName);
                        categoryTitle = subcategoryName;
                    }
                });
            }
        });
    }


    /**
     * fromSubcategory is decided from the level being left, before browseLevel is overwritten.
     * Leaving SUBCATEGORY gives true. Leaving GROUP_CATEGORY or CATEGORY, via onGroupItemClick,
     * gives false.
     */
    private void browseProductsByCategory(String categoryId, final String title) {
        mode = SearchMode.BROWSE;
        fromSubcategory = false;
        if (browseLevel == ProductQueryType.SUBCATEGORY) {
            this.fromSubcategory = true;
        }
        browseLevel = ProductQueryType.GET_PRODUCT_BY_CATEGORYID;
        levelStack.push(browseLevel);
        showProgressBar();

        apiApplication.getServiceManager().getProductsByCategoryId(categoryId, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                // RequestParams.extractProdJson reshapes the body first, and Gson then reads the
                // result as an array of ProductCategoryData.
                String jsonString = RequestParams.extractProdJson(response.getBody().getString());
                ProductCategoryData[] products = apiApplication.getGson().fromJson(jsonString, ProductCategoryData[].class);

                // An empty or null array replaces categoryProducts with an empty list, so a
                // category with no products shows an empty list.
                if (ArrayUtils.isNotEmpty(products)) {
                    categoryProducts = new ArrayList<>(Arrays.asList(products));
                } else {
                    categoryProducts = new ArrayList<>();
                }
                refreshAndScrollTop();

                // fromSubcategory is read when this runs and picks which title field keeps the
                // name. This mirrors the title choice in populateBrowseList's product case.
                getHandler().post(new Runnable() {
                    public void run() {
                        if (fromSubcategory) {
                            categoryProductTitle = title;
                        } else {
                            subcategoryTitle = title;
                        }

                        sectionTitle.setText(title);
                    }
                });
            }
        });
    }

    /**
     * Pushes the SUBCATEGORY level. The response fills subcategories, and the title name is kept
     * in subcategoryTitle.
     */
    private void browseSubcategory(String categoryId, final String subcategoryName) {
        sectionTitle.setText(Strings.get(languageId, TradingKey.PLEASE_SELECT));
        mode = SearchMode.BROWSE;
        browseLevel = ProductQueryType.SUBCATEGORY;
        levelStack.push(browseLevel);
        showProgressBar();

        apiApplication.getServiceManager().getSubcategories(categoryId, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                String jsonString = response.getBody().getString();
                List<Map<String, Object>> listOfMap = apiApplication.getGson().fromJson(jsonString,
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());

                subcategories = ProductCategoryParser.parseCategoryItems(listOfMap, languageId);
                refreshAndScrollTop();

                getHandler().post(new Runnable() {
                    public void run() {
                        sectionTitle.setText(subcategoryName);
                        subcategoryTitle = subcategoryName;
                    }
                });
            }
        });
    }


    /**
     * Shows the bar and syncs its label with the rows' bookmark state. It does nothing when
     * bookmarks are disabled.
     */
    private void showActionButton() {
        if ( !isBookmarkEnabled()) {
            return;
        }

        buttonContainer.setVisibility(View.VISIBLE);
        updateSelectAllLabel();
    }

    private void hideActionButton() {
        if ( !isBookmarkEnabled()) {
            return;
        }

        buttonContainer.setVisibility(View.GONE);
    }

    /**
     * The button's tag holds the action its next click performs. This method flips the tag and the
     * label after a click. The tag must already be set, which updateSelectAllLabel does.
     */
    private void toggleSelectAll() {
        SelectAllAction action = (SelectAllAction) actionButton.getTag();
        switch (action) {
        case SELECT_ALL:
            actionButton.setTag(SelectAllAction.DESELECT_ALL);
            actionButton.setText(Strings.get(languageId, TradingKey.DESELECT_ALL));
            break;
        case DESELECT_ALL:
            actionButton.setTag(SelectAllAction.SELECT_ALL);
            actionButton.setText(Strings.get(languageId, TradingKey.SELECT_ALL));
            break;
        default: break;
        }
    }


    /**
     * Counts rows whose summary text is on the current account's watchlist. Three rows with two
     * bookmarked give Select All. Three of three give Deselect All. An empty list gives 0 == 0 and
     * so Deselect All.
     */
    private void updateSelectAllLabel() {
        if (this.items == null) {
            buttonContainer.setVisibility(View.GONE);
            return;
        }

        // The value from getCurrentPage is used as the account key for every watchlist repository
        // call in this class.
        int accountId = apiApplication.getTradingSession().getCurrentPage();
        int found = 0;
        for (RowItem row : this.items) {
            String code = row.getSummaryText().toString();
            if (apiApplication.getWatchListRepository().contains(accountId, code)) {
                found++;
            }
        }

        if (found == this.items.size()) {
            actionButton.setTag(SelectAllAction.DESELECT_ALL);
            actionButton.setText(Strings.get(languageId, TradingKey.DESELECT_ALL));
        } else {
            actionButton.setTag(SelectAllAction.SELECT_ALL);
            actionButton.setText(Strings.get(languageId, TradingKey.SELECT_ALL));
        }
    }


    /**
     * Redraws the rows for browseLevel from the stored list with no request, then sets the title,
     * margin and select-all bar for that level. goBack, refreshByMode and the fetch callbacks all
     * rely on it.
     */
    private void populateBrowseList() {
        switch (this.browseLevel) {
            case OPTIONS_SUBCATEGORY:
                items.clear();
                // A null or empty stored list leaves the row list empty instead of failing.
                if (CollectionUtils.isNotEmpty(optionsSubcategories)) {
                    for (ProductInfo info: optionsSubcategories) {
                        RowItem row = new RowItem();
                        // Exchange is the summary and category the detail. onBrowseItemClick later
                        // sends these same two values as InstrumentCode and Expiry.
                        row.setSummaryText(info.getExchange());
                        row.setSummaryTextSize(15);
                        row.setDetailText(info.getCategory());
                        row.setDetailTextSize(14);
                        row.setDetailHidden(false);
                        row.setVisible(false);
                        row.setIconPadding(3);
                        row.setTag(info);
                        items.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
                sectionTitle.setText(categoryTitle);
                resetTitleMargin();
                hideActionButton();
                break;
            // The root level is indented with no back arrow, matching setTitleIndent's role.
            case GROUP_CATEGORY:
                items.clear();
                if (CollectionUtils.isNotEmpty(groupCategories)) {
                    for (ProductInfo info: groupCategories) {
                        RowItem row = new RowItem();
                        row.setSummaryText(info.getName());
                        row.setSummaryTextSize(15);
                        row.setDetailHidden(true);
                        row.setVisible(false);
                        row.setIconPadding(10);
                        row.setTag(info);
                        items.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
                sectionTitle.setText(Strings.get(languageId, TradingKey.PLEASE_SELECT));
                setTitleIndent();
                hideActionButton();
                break;
            case CATEGORY:
                items.clear();
                if (CollectionUtils.isNotEmpty(categories)) {
                    for (ProductInfo info: categories) {
                        RowItem row = new RowItem();
                        row.setSummaryText(info.getName());
                        row.setSummaryTextSize(15);
                        row.setDetailHidden(true);
                        row.setVisible(false);
                        row.setIconPadding(10);
                        row.setTag(info);
                        items.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
                sectionTitle.setText(categoryTitle);
                resetTitleMargin();
                hideActionButton();
                break;
            case SUBCATEGORY:
                items.clear();
                if (CollectionUtils.isNotEmpty(subcategories)) {
                    for (ProductInfo info: subcategories) {
                        RowItem row = new RowItem();
                        row.setSummaryText(info.getName());
                        row.setSummaryTextSize(15);
                        row.setDetailHidden(true);
                        row.setVisible(false);
                        row.setIconPadding(10);
                        row.setTag(info);
                        items.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
                sectionTitle.setText(subcategoryTitle);
                resetTitleMargin();
                hideActionButton();
                break;
            // Product rows are the only browse rows that get bookmark icons. This is also the only
            // browse level that shows the select-all bar.
            case GET_PRODUCT_BY_CATEGORYID:
                items.clear();
                if (CollectionUtils.isNotEmpty(this.categoryProducts)) {
                    for (ProductCategoryData data : categoryProducts) {
                        RowItem row = new RowItem();
                        row.setSummaryText(data.getProdCode());
                        row.setSummaryTextSize(15);
                        row.setDetailText(data.getProdName());
                        row.setDetailTextSize(14);
                        row.setVisible(false);
                        row.setIconPadding(3);
                        addBookmarkButton(row, data.getProdCode());
                        row.setTag(data);
                        items.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
                // Uses the same fromSubcategory choice that browseProductsByCategory used when it
                // stored the title.
                if (fromSubcategory) {
                    sectionTitle.setText(categoryProductTitle);
                } else {
                    sectionTitle.setText(subcategoryTitle);
                }
                resetTitleMargin();
                showActionButton();
                break;
            default: break;
        }
    }


    /**
     * Resets search to its root state and empties the history, so popSearchState has nothing to
     * pop. The result lists are cleared in place. Nothing is redrawn here.
     */
    public void clearSearch() {
        this.searchText = "";
        this.searchStack.clear();
        this.searchState = SearchState.WAIT_INPUT;
        if (this.searchResults != null) {
            this.searchResults.clear();
        }
        if (this.searchResultsByType != null) {
            this.searchResultsByType.clear();
        }
    }

    /**
     * Pushes SEARCH_PRODUCT before the request. An empty body, or a body that parses to no types,
     * shows the no-result title. clearSearch then returns the state to WAIT_INPUT and drops the
     * pushed entry.
     */
    public void search(String productName) {
        mode = SearchMode.SEARCH;

        searchState = SearchState.SEARCH_PRODUCT;
        searchStack.push(searchState);

        this.searchText = productName;
        showProgressBar();
        apiApplication.getServiceManager().searchProduct(productName, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws JSONException {
                String jsonString = response.getBody().getString();
                if (StringUtils.isEmpty(jsonString)) {
                    showNoResult(null, true);
                    clearSearch();
                    return;
                }

                JSONObject jsonObject = new JSONObject(jsonString);
                searchResults = ProductCategoryParser.parseProductTypes(jsonObject, languageId);

                if (CollectionUtils.isEmpty(searchResults)) {
                    showNoResult(null, true);
                    clearSearch();
                } else {
                    getHandler().post(new Runnable() {
                        public void run() {
                            // populateSearchList sets the same title during the posted refresh
                            // that follows.
                            sectionTitle.setText(Strings.get(languageId, TradingKey.SEARCH_RESULT));
                        }
                    });

                    refreshAndScrollTop();
                }
            }
        });
    }


    /**
     * Narrows a text search to one product type. The type's code and the search text go to the
     * service, and the type's name becomes the list title.
     */
    public void searchByType(String categoryId, final String productName, String productCode) {
        mode = SearchMode.SEARCH;
        searchState = SearchState.SEARCH_PRODUCT_BY_TYPE;
        searchStack.push(searchState);

        showProgressBar();

        apiApplication.getServiceManager().searchProductByType(categoryId, productCode, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws JSONException {
                String jsonString = response.getBody().getString();

                // The title is posted before the body is checked, so it shows even when no
                // products come back.
                getHandler().post(new Runnable() {
                    public void run() {
                        searchTitle = productName;
                        sectionTitle.setText(searchTitle);
                    }
                });

                if (StringUtils.isEmpty(jsonString)) {
                    // An empty list is stored instead of null so that a later redraw of this
                    // state, such as from onResume, has a list to loop over.
                    searchResultsByType = new ArrayList<>();
                    showNoResult(productName, false);
                    return;
                }

                JSONObject jsonObject = new JSONObject(jsonString);
                searchResultsByType = ProductCategoryParser.parseProductsByType(jsonObject, languageId);

                // Unlike search, this path keeps its state on the stack. The no-result title is
                // flush with the back arrow visible, so back returns to the type list.
                if (CollectionUtils.isEmpty(searchResultsByType)) {
                    showNoResult(productName, false);
                } else {
                    refreshAndScrollTop();
                }
            }
        });
    }


    /**
     * Only rows built after this call pick up the new flag.
     */
    public void setBookmarkChecked(boolean enabled) {
        this.bookmarkChecked = enabled;
    }


    /**
     * Read by addBookmarkButton and by the bar show and hide methods at the time they run.
     */
    public void setBookmarkEnabled(boolean enabled) {
        this.bookmarkEnabled = enabled;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //          Bookmark Click Listener
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    class BookmarkClickListener implements View.OnClickListener {

        /**
         * Bound to one row and its product code when addBookmarkButton builds the row's action.
         */
        private RowItem row;
        private String productCode;

        public BookmarkClickListener(RowItem row, String code) {
            this.row = row;
            this.productCode = code;
        }

        /**
         * Toggles the product on the current account's watchlist. It sets the row icon to match
         * the mapping addBookmarkButton uses, tells each listener, then redraws.
         */
        @Override
        public void onClick(View view) {
            int accountId = apiApplication.getTradingSession().getCurrentPage();

            if (apiApplication.getWatchListRepository().contains(accountId, productCode)) {
                apiApplication.getWatchListRepository().remove(accountId, productCode);
                row.getCustomAction().setImageResId(R.drawable.bookmark_remove);
                notifyBookmarkRemoved(accountId, productCode);

            } else {
                apiApplication.getWatchListRepository().add(accountId, productCode);
                row.getCustomAction().setImageResId(R.drawable.bookmark_add);
                notifyBookmarkAdded(accountId, productCode);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each listener gets one call per toggled product.
     */
    private void notifyBookmarkAdded(int accountId, String productCode) {
        for (WatchlistListener l: listeners) {
            l.onBookmarkAdded(accountId, productCode);
        }
    }

    private void notifyBookmarkRemoved(int accountId, String productCode) {
        for (WatchlistListener l: listeners) {
            l.onBookmarkRemoved(accountId, productCode);
        }
    }

    /**
     * Each listener gets a single onBookmarksAdded call carrying every code from the select-all
     * click.
     */
    private void notifySelectAll(int accountId, List<String> productCodes) {
        for (WatchlistListener l: listeners) {
            l.onBookmarksAdded(accountId, productCodes);
        }
    }

    private void notifyDeselectAll(int accountId, List<String> productCodes) {
        for (WatchlistListener l: listeners) {
            l.onBookmarksRemoved(accountId, productCodes);
        }
    }

    /**
     * Pops one level and redraws from stored data. With [GROUP_CATEGORY, CATEGORY,
     * GET_PRODUCT_BY_CATEGORYID], the pop leaves CATEGORY on top, which becomes browseLevel, and
     * the category list is redrawn.
     */
    private void goBack() {
        if (levelStack.isEmpty()) return;

        ProductQueryType lastCategoryType = levelStack.peek();
        // A root level on top means there is nowhere to go back to.
        if (lastCategoryType == ProductQueryType.GROUP_CATEGORY) return;

        levelStack.pop();
        // If the pop emptied the stack, browseLevel keeps its old value and nothing is redrawn.
        if (levelStack.isEmpty()) return;

        browseLevel = levelStack.peek();

        // These titles repeat what populateBrowseList already sets for the same three levels.
        switch (browseLevel) {
        case GROUP_CATEGORY:
            populateBrowseList();
            sectionTitle.setText(Strings.get(languageId, TradingKey.PLEASE_SELECT));
            break;

            case CATEGORY:
                populateBrowseList();
                sectionTitle.setText(categoryTitle);
                break;

            case SUBCATEGORY:
                populateBrowseList();
                sectionTitle.setText(subcategoryTitle);
                break;

            default: break;
        }
    }

    /**
     * Routes a browse click by the level that is currently shown.
     */
    private void onBrowseItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (browseLevel) {
            case OPTIONS_SUBCATEGORY:
                // The row object is taken from the view holder and type-checked, so a click on a
                // row of an unexpected kind is ignored.
                ImageSummaryAdapter.ViewHolder holder = (ImageSummaryAdapter.ViewHolder) view.getTag();
                Object tag = holder.getTag();
                if ( !(tag instanceof ProductInfo)) return;

                ProductInfo info = (ProductInfo) tag;

                // The same two keys are built by openProductDetail for search results.
                Map<String, String> extras = new HashedMap<>();
                extras.put("InstrumentCode", info.getExchange());
                extras.put("Expiry", info.getCategory());
                UiHelper.openOptionsMasterWithExtras(getActivity(), extras);

                break;

            // Group and category rows both hold ProductInfo and share the next-level choice in
            // onGroupItemClick.
            case GROUP_CATEGORY:
            case CATEGORY:
                onGroupItemClick(parent, view, position, id);
                break;

            case SUBCATEGORY:
                onProductCategoryClick(parent, view, position, id);
                break;

            case GET_PRODUCT_BY_CATEGORYID:
                onProductItemClick(parent, view, position, id);
                break;

            default: break;
        }
    }

    /**
     * Options mode always leads to option expiries. Otherwise a row whose symbol is "group" opens
     * its categories, an active row opens its subcategories, and any other row lists its products
     * directly.
     */
    private void onGroupItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageSummaryAdapter.ViewHolder holder = (ImageSummaryAdapter.ViewHolder) view.getTag();
        Object tag = holder.getTag();
        if ( !(tag instanceof ProductInfo)) return;

        ProductInfo info = (ProductInfo) tag;
        if (apiApplication.getTradingSession().isOptionsMode()) {
            browseOptionsSubcategory(info.getCode(), info.getName());

        } else {
            if (StringUtils.equals(info.getSymbol(), "group")) {
                browseCategory(info.getCode(), info.getName());
            } else {
                if (info.isActive()) {
                    browseSubcategory(info.getCode(), info.getName());
                } else {
                    browseProductsByCategory(info.getCode(), info.getName());
                }
            }
        }
    }

    /**
     * This path leaves SUBCATEGORY, so browseProductsByCategory sets fromSubcategory to true.
     */
    private void onProductCategoryClick(AdapterView<?> parent, View view, int position, long id) {
        ImageSummaryAdapter.ViewHolder holder = (ImageSummaryAdapter.ViewHolder) view.getTag();
        Object tag = holder.getTag();
        if ( !(tag instanceof ProductInfo)) return;

        ProductInfo info = (ProductInfo) tag;
        browseProductsByCategory(info.getCode(), info.getName());
    }

    /**
     * finish only asks the activity to close and does not stop this method, so every listener
     * still receives the selected product code.
     */
    private void onProductItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageSummaryAdapter.ViewHolder holder = (ImageSummaryAdapter.ViewHolder) view.getTag();
        Object tag = holder.getTag();
        if ( !(tag instanceof ProductCategoryData)) return;

        ProductCategoryData productCategoryData = (ProductCategoryData) tag;
        getActivity().finish();

        for (WatchlistListener l: listeners) {
            l.onProductSelected(productCategoryData.getProdCode());
        }
    }

    /**
     * Only reached from onProductTypeClick after the tag has been checked as ProductCategoryData
     * of type "2" or "5".
     */
    private void openProductDetail(AdapterView<?> parent, View view, int position, long id) {
        Object obj = ((ImageSummaryAdapter.ViewHolder) view.getTag()).getTag();
        ProductCategoryData product = (ProductCategoryData) obj;

        Map<String, String> extras = new HashedMap<>();
        extras.put("InstrumentCode", product.getInstrumentCode());
        extras.put("Expiry", product.getExpiryDate());
        UiHelper.openOptionsMasterWithExtras(getActivity(), extras);
    }

    /**
     * A type row from the text search starts searchByType with that type's code and name and the
     * stored searchText.
     */
    private void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (searchState) {
        case SEARCH_PRODUCT:
            ImageSummaryAdapter.ViewHolder holder = (ImageSummaryAdapter.ViewHolder) view.getTag();
            Object tag = holder.getTag();
            if ( !(tag instanceof ProductInfo)) return;

            ProductInfo info = (ProductInfo) tag;
            searchByType(info.getCode(), info.getName(), searchText);
            break;

        case SEARCH_PRODUCT_BY_TYPE:
            onProductTypeClick(parent, view, position, id);
            break;
        default: break;
        }
    }

    private void onProductTypeClick(AdapterView<?> parent, View view, int position, long id) {
        ImageSummaryAdapter.ViewHolder holder = (ImageSummaryAdapter.ViewHolder) view.getTag();
        Object tag = holder.getTag();
        if ( !(tag instanceof ProductCategoryData)) return;

        ProductCategoryData productTypeInfo = (ProductCategoryData) tag;
        String categoryType = productTypeInfo.getTypeId();

        // type ids "2" and "5" open the options master screen instead of selecting the product
        if (StringUtils.equals(categoryType, "2") || (StringUtils.equals(categoryType, "5"))) {
            openProductDetail(parent, view, position, id);
        } else {
            // Other types end like a browse product click: the activity closes and every listener
            // gets the code.
            getActivity().finish();
            for (WatchlistListener l: listeners) {
                l.onProductSelected(productTypeInfo.getProdCode());
            }
        }
    }

    /**
     * Mirrors goBack for the search stack. With [SEARCH_PRODUCT, SEARCH_PRODUCT_BY_TYPE], the pop
     * leaves SEARCH_PRODUCT and the stored type list is redrawn. With only [SEARCH_PRODUCT], the
     * pop empties the stack and nothing changes on screen.
     */
    private void popSearchState() {
        if (searchStack.isEmpty()) return;

        SearchState last = searchStack.peek();
        if (last == SearchState.WAIT_INPUT) return;

        searchStack.pop();
        if (searchStack.isEmpty()) return;

        searchState = searchStack.peek();
        switch (searchState) {
        case WAIT_INPUT:
        case SEARCH_PRODUCT:
        case SEARCH_PRODUCT_BY_TYPE:
            populateSearchList();
            break;
        default: break;
        }
    }


    /**
     * Stored as the select-all button's tag to name the action its next click performs.
     */
    enum SelectAllAction {
        SELECT_ALL,
        DESELECT_ALL
    }

    /**
     * Attached to both the section title and the back image, so tapping either goes back.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            handleBack();
        }
    }

    /**
     * Clicks are dropped while isLoading reports true, so a pending request cannot have another
     * level stacked on it.
     */
    class ResultItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isLoading()) return;

            switch (mode) {
            case BROWSE:
                onBrowseItemClick(parent, view, position, id);
                break;

            case SEARCH:
                onSearchItemClick(parent, view, position, id);
                break;
            default: break;
            }
        }
    }


    /**
     * Applies the button's current action to every row in one pass. It collects the codes from
     * summary text and sets each icon. The repository is updated with a single addAll or
     * removeAll, listeners are notified once with the full list, and toggleSelectAll then flips
     * the button.
     */
    class SelectAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Without a tag there is no action to perform.
            if (view.getTag() == null) return;

            SelectAllAction action = (SelectAllAction) view.getTag();
            List<String> productCodes = new ArrayList<>();

            for (RowItem row : items) {
                String code = row.getSummaryText().toString();

                switch (action) {
                case SELECT_ALL:
                    row.getCustomAction().setImageResId(R.drawable.bookmark_add);
                    break;
                case DESELECT_ALL:
                    row.getCustomAction().setImageResId(R.drawable.bookmark_remove);
                    break;
                default: break;
                }

                productCodes.add(code);
            }

            int accountId = apiApplication.getTradingSession().getCurrentPage();
            switch (action) {
            case SELECT_ALL:
                apiApplication.getWatchListRepository().addAll(accountId, productCodes);
                notifySelectAll(accountId, productCodes);
                break;
            case DESELECT_ALL:
                apiApplication.getWatchListRepository().removeAll(accountId, productCodes);
                notifyDeselectAll(accountId, productCodes);
                break;
            default: break;
            }

            adapter.notifyDataSetChanged();
            toggleSelectAll();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //          Handle Fragment Life Cycle
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter needs a Context from getView, which exists only after onCreateView has
        // returned the inflated layout.
        adapter = new ImageSummaryAdapter(getView().getContext(), items);
        listView.setAdapter(adapter);

        hideActionButton();
        listView.setOnItemClickListener(new ResultItemClickListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires the title and back image to back handling and the action button to select-all. The
        // bar starts hidden when bookmarks are enabled.
        View theView = inflater.inflate(R.layout.fragment_product_search, container, false);
        this.listView = (ListView) theView.findViewById(android.R.id.list);

        sectionTitle = (TextView) theView.findViewById(R.id.sectionTitleView);
        sectionTitle.setOnClickListener(new ProductSearchFragment.BackClickListener());

        backImage = (ImageView) theView.findViewById(R.id.imageViewBack);
        // -1 as an ARGB int is opaque white, and the same value is used for the button text and
        // list background below.
        backImage.setColorFilter(-1);
        backImage.setOnClickListener(new ProductSearchFragment.BackClickListener());

        progressBarContainer = theView.findViewById(R.id.progressBarContainer);
        buttonContainer = theView.findViewById(R.id.buttonContainer);
        actionButton = (Button) theView.findViewById(R.id.buttonAction);
        actionButton.setOnClickListener(new ProductSearchFragment.SelectAllClickListener());
        actionButton.setBackgroundColor(UiHelper.RED_DARK);
        actionButton.setTextColor(-1);
        hideActionButton();

        listView.setBackgroundColor(-1);
        return theView;
    }


    /**
     * Browse half of the restore. It reads back the fields saveState wrote through the matching
     * getters. levelStack is replaced by the stored stack rather than merged with it.
     */
    public synchronized void loadSettings() {
        WatchListState state = apiApplication.getTradingSession().getPriceChart();
        this.groupCategories = state.getRows();
        this.categories = state.getGroups();
        this.subcategories = state.getSymbols();
        this.categoryProducts = state.getFiltered();
        this.optionsSubcategories = state.getPending();

        this.browseLevel = state.getCategoryType();
        this.levelStack = state.getHistory();
        this.fromSubcategory= state.isLoading();

        this.categoryTitle = state.getKeyword();
        this.subcategoryTitle = state.getSearchTerm();
        this.categoryProductTitle = state.getTitle();
    }


    /**
     * mode is restored first, and onResume then uses it to choose between reload and
     * refreshByMode.
     */
    public synchronized void restoreSettings() {
        this.mode = apiApplication.getTradingSession().getPriceChart().getBrowseMode();
        loadSettings();
        restoreSearchState();
    }


    /**
     * Search half of the restore, reading back searchResults, searchResultsByType, searchText,
     * searchTitle, searchState and searchStack.
     */
    public synchronized void restoreSearchState() {
        WatchListState state = apiApplication.getTradingSession().getPriceChart();
        searchResults = state.getExtras();
        searchResultsByType = state.getResults();
        searchText = state.getName();
        searchTitle = state.getCode();
        searchState = state.getStep();
        searchStack = state.getBackStack();
    }


    /**
     * After restoring, browse mode at the root fetches group data again. Deeper browse levels and
     * search mode only redraw from the restored lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreSettings();

        switch (this.mode) {
            case BROWSE:
                reload();
                break;

            case SEARCH:
                refreshByMode();
                break;
            default: break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The session's product-search-showing flag is cleared whenever the fragment pauses.
        apiApplication.getTradingSession().setProductSearchShowing(false);
    }

    /**
     * The list and the progress bar take turns: the list comes back when loading ends.
     */
    @Override
    protected void onHideProgressBar() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onShowProgressBar() {
        listView.setVisibility(View.GONE);
    }


    /**
     * This stores the caller's list object itself, so the listeners.clear() in onDestroy empties
     * the caller's list.
     */
    public void setListeners(List<WatchlistListener> listeners) {
        this.listeners = listeners;
    }


    /**
     * Single switch point for redrawing, used by setMode, reload, onResume and every posted
     * refresh.
     */
    private void refreshByMode() {
        switch (this.mode) {
            case BROWSE:
                populateBrowseList();
                break;

            case SEARCH:
                populateSearchList();
                break;
            default: break;
        }
    }

    /**
     * Flush title with the back arrow visible, used on levels that can go back.
     */
    public void resetTitleMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sectionTitle.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        sectionTitle.setLayoutParams(params);
        backImage.setVisibility(View.VISIBLE);
    }

    /**
     * Ten dp are converted to pixels for the left margin, and the arrow is hidden, as used on root
     * levels.
     */
    public void setTitleIndent() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sectionTitle.getLayoutParams();
        params.setMargins(UiHelper.dpToPxInt(spActivity, 10), 0, 0, 0);
        sectionTitle.setLayoutParams(params);
        backImage.setVisibility(View.GONE);
    }

    /**
     * The redraw runs at once, and the jump to the first row is queued 200 ms later. Any exception
     * from setSelection is ignored.
     */
    public void setMode(SearchMode mode) {
        this.mode = mode;
        refreshByMode();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.setSelection(0);

                } catch (Exception e) {
                    // do nothing
                }
            }
        }, 200);
    }

    public String getSearchText() {
        return this.searchText;
    }

    public SearchMode getMode() {
        return this.mode;
    }

    /**
     * At the browse root the group list is fetched again, each time pushing another
     * GROUP_CATEGORY. goBack stops at any GROUP_CATEGORY on top, so repeats there do not change
     * back behaviour. Other levels just redraw.
     */
    public void reload() {
        if (this.browseLevel == ProductQueryType.GROUP_CATEGORY) {
            if (apiApplication.getTradingSession().isOptionsMode()) {
                loadWatchlistGroups();
            } else {
                loadGroupCategories();
            }
        } else {
            refreshByMode();
        }
    }

    public boolean isBookmarkEnabled() {
        return this.bookmarkEnabled;
    }

    /**
     * REST callbacks call this, so the redraw is posted to the handler. The scroll to the first
     * row is posted 200 ms later from inside that runnable, so it always follows the redraw.
     */
    final void refreshAndScrollTop() {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshByMode();

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listView.setSelection(0);

                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * Gives a product row a clickable icon. bookmark_add marks a product already on the current
     * account's watchlist and bookmark_remove one that is not, the same mapping the click
     * listeners keep. With bookmarks disabled the row gets no custom action.
     */
    private void addBookmarkButton(RowItem row, String productCode) {
        if ( !bookmarkEnabled) {
            return;
        }

        ItemAction itemAction = new ItemAction();
        int accountId = apiApplication.getTradingSession().getCurrentPage();

        if (apiApplication.getWatchListRepository().contains(accountId, productCode)) {
            itemAction.setImageResId(R.drawable.bookmark_add);
        } else {
            itemAction.setImageResId(R.drawable.bookmark_remove);
        }

        itemAction.setFocusable(this.bookmarkChecked);
        itemAction.setClickListener(new BookmarkClickListener(row, productCode));
        row.setCustomAction(itemAction);
    }

    /**
     * Sends a back press to the stack of the current mode.
     */
    public void handleBack() {
        switch (this.mode) {
            case BROWSE:
                goBack();
                break;

            case SEARCH:
                popSearchState();
                break;
            default: break;
        }
    }
}
