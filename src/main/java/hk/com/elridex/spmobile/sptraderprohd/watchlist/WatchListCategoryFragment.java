/*
 * Drives a three-level category picker made of a group bar, a category bar and a sub-category bar,
 * and at the end of a path loads instruments that subclasses render through showInstruments. Each
 * selection arrives in refreshView, which saves the index in productCategoryCacheData and passes
 * the chosen item to onCategoryItemSelected. That method routes the item to a loader, which reads
 * a cached list or queries the service manager and then fills the next bar. showCategoryButtons
 * re-selects a button by simulating a touch, so restoring a selection goes through the same touch
 * path as a user tap. In cached category mode the category bar lists products instead, and
 * releasing one opens the options master view through UiHelper.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spapi.watchlist.json.ProductCategoryData;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spmobile.sptraderprohd.common.CategoryGroupFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.CategoryScrollData;
import hk.com.elridex.spmobile.sptraderprohd.common.ResponseHandler;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import app.option.ProductInfo;
import rest.RestRequest;
import rest.RestResponse;
import search.ProductQueryType;
import app.util.RequestParams;
import app.util2.UiHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WatchListCategoryFragment extends CategoryGroupFragment {

    /**
     * Sub-category level list: the items shown in the sub-category bar, which refreshView indexes
     * with that bar's selection.
     */
    protected List categoryItems;
    /**
     * Category level list: the items shown in the category bar, which refreshView indexes with the
     * category selection.
     */
    protected List groupItems;
    /**
     * Products listed in the category bar in cached category mode; CategoryButtonTouchListener
     * reads the released button's item from here by its index.
     */
    protected List productItems;
    protected CategoryScrollData categoryScrollData = new CategoryScrollData();
    protected CategoryScrollData subcategoryScrollData = new CategoryScrollData();
    /**
     * Each bar gets a listener bound to its own scroll data, so each keeps its own selection; in
     * cached mode the category bar uses categoryTouchListener instead.
     */
    protected CategoryGroupFragment.ScrollButtonTouchListener categoryButtonListener = new CategoryGroupFragment.ScrollButtonTouchListener(this, categoryScrollData);
    protected CategoryGroupFragment.ScrollButtonTouchListener subcategoryButtonListener = new CategoryGroupFragment.ScrollButtonTouchListener(this, subcategoryScrollData);
    protected CategoryButtonTouchListener categoryTouchListener = new CategoryButtonTouchListener(this, categoryScrollData);


    /**
     * Each level pairs an index saved in productCategoryCacheData with a scroll-data selection:
     * category with bottomIndex, group with topIndex, sub-category with selectedIndex, and -1
     * means none.
     */
    private void clearCategoryLevel() {
        productCategoryCacheData.setBottomIndex(-1);
        categoryScrollData.clearSelection();
    }


    private void clearGroupLevel() {
        productCategoryCacheData.setTopIndex(-1);
        categoryGroupScrollViewData.clearSelection();
    }


    private void clearSubcategoryLevel() {
        productCategoryCacheData.setSelectedIndex(-1);
        subcategoryScrollData.clearSelection();
    }


    /**
     * The scroll data is always reset, but the saved index is cleared only when the list must come
     * from the server. On a cache hit the index survives, so showCategoryButtons can re-select the
     * saved button.
     */
    private void resetCategoryLevel(boolean requestFromServer) {
        categoryScrollData.reset();
        if(requestFromServer) {
            clearCategoryLevel();
        }
    }


    private void resetGroupLevel(boolean requestFromServer) {
        categoryGroupScrollViewData.reset();
        if(requestFromServer) {
            clearGroupLevel();
        }
    }


    private void resetSubcategoryLevel(boolean requestFromServer) {
        subcategoryScrollData.reset();
        if(requestFromServer) {
            clearSubcategoryLevel();
        }
    }


    /**
     * Joins the non-empty selected keys, group first, with " > " to form the cache key for a path;
     * for example, group "A" and category "B" with no sub-category give "A > B".
     */
    private String buildTreeKey() {

        StringBuilder treeKey = new StringBuilder();
        if(StringUtils.isNotEmpty(categoryGroupScrollViewData.selectedKey)) {
            treeKey.append(categoryGroupScrollViewData.selectedKey);
        }

        // The separator is added even when the group key is empty, so a category "B" on its own
        // yields " > B".
        if(StringUtils.isNotEmpty(categoryScrollData.selectedKey)) {
            treeKey.append(" > ").append(categoryScrollData.selectedKey);
        }

        if(StringUtils.isNotEmpty(subcategoryScrollData.selectedKey)) {
            treeKey.append(" > ").append(subcategoryScrollData.selectedKey);
        }

        return treeKey.toString();
    }


    /**
     * Fetches the root list for the group bar and stores it as the cache's order, which
     * initCategory reuses. It then shows the list and restores the saved top index.
     */
    private void fetchRootCategories() {

        ResponseHandler listener = new ResponseHandler(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                String json = response.getBody().asString();
                Type type = new TypeToken<List<Map<String, Object>>>(){}.getType();
                List responseList = apiApplication.getGson().fromJson(json, type);
                List<ProductInfo> items = ProductCategoryParser.parseCategoryItems(responseList, languageId);
                productCategoryCacheData.setOrder(items);
                showCategoryButtons(items, categoryGroupScrollViewData, categoryGroupButtonOnTouchListener, productCategoryCacheData.getTopIndex());
            }
        };

        apiApplication.getServiceManager().queryRootCategories(listener);

    }


    /**
     * Matches fetchRootCategories except for the service query; initCategory picks this one in
     * cached category mode.
     */
    private void fetchRootCategoriesCached() {

        ResponseHandler listener = new ResponseHandler(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                String json = response.getBody().asString();
                Type type = new TypeToken<List<Map<String, Object>>>(){}.getType();
                List responseList = apiApplication.getGson().fromJson(json, type);
                List<ProductInfo> items = ProductCategoryParser.parseCategoryItems(responseList, languageId);
                productCategoryCacheData.setOrder(items);
                showCategoryButtons(items, categoryGroupScrollViewData, categoryGroupButtonOnTouchListener, productCategoryCacheData.getTopIndex());
            }
        };

        apiApplication.getServiceManager().queryCachedRootCategories(listener);

    }


    /**
     * Cached-mode loader: fills the category bar with the products for categoryCode, labelling
     * each button with the item's category and keying it by the item's code. A cached list is used
     * when one exists.
     */
    private void loadCategoryChildren(final String categoryCode) {

        List<ProductInfo> items = productCategoryCacheData.getListByCode(categoryCode);
        boolean requestFromServer = (items == null);
        resetCategoryLevel(requestFromServer);

        if(requestFromServer) {

            ResponseHandler listener = new ResponseHandler(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws JSONException {
                    String json = response.getBody().asString();
                    // This response is parsed as a JSON object, unlike the list of maps the other
                    // loaders read, and a JSONException is thrown out of this callback.
                    JSONObject root = new JSONObject(json);
                    productItems = ProductCategoryParser.parseFutureExpiries(root);
                    productCategoryCacheData.putListByCode(categoryCode, productItems);
                    loading = false;
                    // Buttons are built on the handler's thread, and the productItems field is
                    // read when the runnable runs, not when it is posted.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            for(int i = 0; i < productItems.size(); i++) {
                                ProductInfo item = (ProductInfo) productItems.get(i);
                                categoryScrollData.groupNames.add(item.getCategory());
                                categoryScrollData.keyByIndex.put(i, item.getCode());
                            }
                            buildCategoryButtons(categoryScrollData, categoryTouchListener);
                        }
                    });
                }
            };

            apiApplication.getServiceManager().queryProducts(categoryCode, listener);

        } else {

            // Cache hit: the buttons are built the same way as on the server path, without a
            // request.
            productItems = items;
            loading = false;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    for(int i = 0; i < productItems.size(); i++) {
                        ProductInfo item = (ProductInfo) productItems.get(i);
                        categoryScrollData.groupNames.add(item.getCategory());
                        categoryScrollData.keyByIndex.put(i, item.getCode());
                    }
                    buildCategoryButtons(categoryScrollData, categoryTouchListener);
                }
            });

        }

    }


    /** Loads group/category/sub-category for a specified code. */


    private void loadCategoryLevel(final String code, final ProductQueryType queryType) {

        // The level below the one chosen is cleared before the tree key is built: GROUP_CATEGORY
        // clears the category level and CATEGORY clears the sub-category level.
        if(queryType == ProductQueryType.GROUP_CATEGORY) {
            clearCategoryLevel();
        }
        if(queryType == ProductQueryType.CATEGORY) {
            clearSubcategoryLevel();
        }

        final String treeKey = buildTreeKey();
        SPLog.d(LOG_TAG, "TreeKey: "+ treeKey);
        // Lists here are cached under the tree key, while loadGroupChildren caches its lists under
        // the bare code.
        List<ProductInfo> cachedItems = productCategoryCacheData.getListByCode(treeKey);
        boolean requestFromServer = (cachedItems == null);

        if(queryType == ProductQueryType.GROUP_CATEGORY) {
            resetCategoryLevel(requestFromServer);
        }
        if(queryType == ProductQueryType.CATEGORY) {
            resetSubcategoryLevel(requestFromServer);
        }

        // Buttons come only from GROUP_CATEGORY and CATEGORY. The response fills groupItems for
        // the category bar or categoryItems for the sub-category bar, cached under the tree key
        // captured before the request.
        if(requestFromServer) {

            ResponseHandler listener = new ResponseHandler(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                    String json = response.getBody().asString();
                    Type type = new TypeToken<List<Map<String, Object>>>(){}.getType();
                    List responseList = apiApplication.getGson().fromJson(json, type);
                    if(queryType == ProductQueryType.GROUP_CATEGORY) {
                        groupItems = ProductCategoryParser.parseCategoryItems(responseList, languageId);
                        productCategoryCacheData.putListByCode(treeKey, groupItems);
                        showCategoryButtons(groupItems, categoryScrollData, categoryButtonListener, productCategoryCacheData.getBottomIndex());
                    } else if(queryType == ProductQueryType.CATEGORY) {
                        categoryItems = ProductCategoryParser.parseCategoryItems(responseList, languageId);
                        productCategoryCacheData.putListByCode(treeKey, categoryItems);
                        showCategoryButtons(categoryItems, subcategoryScrollData, subcategoryButtonListener, productCategoryCacheData.getSelectedIndex());
                    }
                }
            };

            apiApplication.getServiceManager().querySubcategories(code, listener);

        } else {

            if(queryType == ProductQueryType.GROUP_CATEGORY) {
                groupItems = cachedItems;
                showCategoryButtons(cachedItems, categoryScrollData, categoryButtonListener, productCategoryCacheData.getBottomIndex());
            } else if(queryType == ProductQueryType.CATEGORY) {
                categoryItems = cachedItems;
                showCategoryButtons(cachedItems, subcategoryScrollData, subcategoryButtonListener, productCategoryCacheData.getSelectedIndex());
            }

        }
    }


    /**
     * Appends names and keys on the calling thread. It then builds the buttons on the handler's
     * thread and re-selects one by a simulated touch.
     */
    private void showCategoryButtons(List items, final CategoryScrollData scrollData, View.OnTouchListener touchListener, final int requestedIndex) {

        loading = false;
        for(int i = 0; i < items.size(); i++) {
            ProductInfo item = (ProductInfo) items.get(i);
            scrollData.groupNames.add(item.getName());
            scrollData.keyByIndex.put(i, item.getCode());
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                buildCategoryButtons(scrollData, touchListener);

                // Index choice: the bar's own selection, or 0 if there is none, replaced by
                // requestedIndex unless that is -1, then reset to 0 if it is past the last button.
                // For example, requestedIndex 5 with 3 buttons becomes 0.
                int index = (scrollData.selectedIndex == -1) ? 0 : scrollData.selectedIndex;
                if(requestedIndex != -1) {
                    index = requestedIndex;
                }
                index = (index <= (scrollData.buttons.size() -1)) ? index : 0;
                try {
                    // An empty bar gets no touch, and any exception from the touch is logged and
                    // swallowed.
                    if(CollectionUtils.isNotEmpty(scrollData.buttons)) {
                        TextView button = scrollData.buttons.get(index);
                        performViewTouch(button);
                    }
                } catch(Exception e) {
                    SPLog.e(LOG_TAG, "Exception:", e);
                }
            }
        });

    }


    /**
     * Loads the category bar for a "group" item, and GROUP_CATEGORY resets both lower levels. The
     * local categoryItems shadows the field, which this method does not change.
     */
    public void loadGroupChildren(final String code, final ProductQueryType queryType) {

        List<ProductInfo> categoryItems = productCategoryCacheData.getListByCode(code);
        boolean requestFromServer = (categoryItems == null);

        if(queryType == ProductQueryType.GROUP_CATEGORY) {
            resetCategoryLevel(requestFromServer);
            resetSubcategoryLevel(requestFromServer);
        }

        if(requestFromServer) {

            ResponseHandler listener = new ResponseHandler(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                    String json = response.getBody().asString();
                    Type type = new TypeToken<List<Map<String, Object>>>(){}.getType();
                    List responseList = apiApplication.getGson().fromJson(json, type);
                    groupItems = ProductCategoryParser.parseCategoryItems(responseList, languageId);
                    productCategoryCacheData.putListByCode(code, groupItems);
                    showCategoryButtons(groupItems, categoryScrollData, categoryButtonListener, productCategoryCacheData.getBottomIndex());
                }
            };

            // The response fills groupItems, caches it under the code, and shows it while
            // restoring the saved bottom index.
            apiApplication.getServiceManager().queryGroupCategories(code, listener);

        } else {

            groupItems = categoryItems;
            showCategoryButtons(categoryItems, categoryScrollData, categoryButtonListener, productCategoryCacheData.getBottomIndex());

        }
    }


    public abstract void showInstruments(List instruments);

    public abstract void clearInstrumentList();

    /** Refreshes the list of instruments for the selected group/category */


    public void loadInstrumentsForTree(final String code, final ProductQueryType queryType) {

        //Clear category levels
        if(queryType == ProductQueryType.GROUP_CATEGORY) {
            // GROUP_CATEGORY clears both levels below the group, CATEGORY clears only the
            // sub-category level, and SUBCATEGORY clears nothing.
            clearCategoryLevel();
            clearSubcategoryLevel();
        } else if(queryType == ProductQueryType.CATEGORY) {
            clearSubcategoryLevel();
        }

        //Build tree key
        final String treeKey = buildTreeKey();
        SPLog.d(LOG_TAG, "TreeKey: "+ treeKey);
        // Instrument lists use the group cache keyed by the tree key, a lookup separate from
        // getListByCode.
        final List<ProductCategoryData> items = productCategoryCacheData.getListByGroup(treeKey);
        boolean requestFromServer = (items == null);

        //Reset category levels
        if(queryType == ProductQueryType.GROUP_CATEGORY) {
            resetCategoryLevel(requestFromServer);
        } else if(queryType == ProductQueryType.CATEGORY) {
            resetSubcategoryLevel(requestFromServer);
        }

        if(requestFromServer) {

            ResponseHandler listener = new ResponseHandler(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {

                    String json = response.getBody().asString();
                    // The body goes through RequestParams.extractProdJson before Gson reads it as
                    // an array of ProductCategoryData.
                    json = RequestParams.extractProdJson(json);
                    ProductCategoryData[] datas = apiApplication.getGson().fromJson(json, ProductCategoryData[].class);
                    final List<ProductCategoryData> items = new ArrayList<>();
                    // A null or empty array yields an empty list, which is still cached, so later
                    // visits to this path reuse it without a request.
                    if(ArrayUtils.isNotEmpty(datas)) {
                        items.addAll(Arrays.asList(datas));
                    }
                    // While logged in, the session's watch list is replaced by these instruments
                    // in response order, numbered from 0; for example, three items get sequence
                    // numbers 0, 1 and 2.
                    if(apiApplication.getTradingSession().isLoggedIn()) {
                        apiApplication.getTradingSession().getWatchListItems().clear();
                        int sequenceNo = 0;
                        for(ProductCategoryData item : items) {
                            WatchListItem wli = new WatchListItem();
                            wli.setProductCode(item.getProdCode());
                            wli.setSeqNo(sequenceNo++);
                            apiApplication.getTradingSession().getWatchListItems().add(wli);
                        }
                    }

                    productCategoryCacheData.putListByGroup(treeKey, items);
                    loading = false;
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showInstruments(items);
                        }
                    });

                }
            };

            apiApplication.getServiceManager().queryInstruments(code, listener);

        } else {

            loading = false;
            // A cache hit rebuilds the session watch list the same way when logged in, so the list
            // shown and the watch list stay in step.
            if(apiApplication.getTradingSession().isLoggedIn()) {
                apiApplication.getTradingSession().getWatchListItems().clear();
                int sequenceNo = 0;
                for(ProductCategoryData item : items) {
                    WatchListItem wli = new WatchListItem();
                    wli.setProductCode(item.getProdCode());
                    wli.setSeqNo(sequenceNo++);
                    apiApplication.getTradingSession().getWatchListItems().add(wli);
                }
            }
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showInstruments(items);
                }
            });
        }

    }


    /** Shows the sub-category bar only while logged in. */


    protected void updateLoginVisibility() {
        // The scroll view is null until the bar's view exists, and before then this call does
        // nothing.
        if(subcategoryScrollData.scrollView != null) {
            subcategoryScrollData.scrollView.setVisibility((apiApplication.getTradingSession().isLoggedIn()) ? View.VISIBLE : View.GONE);
        }
    }


    /** Simulates a touch release on the given view at its screen position. */
    protected void performViewTouch(TextView view) {
        // Screen coordinates from getLocationOnScreen become the event's position, and the down
        // time and event time are the same instant.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, location[0], location[1], 0));
    }


    @Override
    public void initCategory() {

        // Nothing loads until the service manager reports it is authorized.
        if(!apiApplication.getServiceManager().isAuthorized()) return;

        List<ProductInfo> productItems = productCategoryCacheData.getOrder();
        // A cached root list is shown directly and the saved top index is restored. Otherwise the
        // group level and its saved index are cleared before fetching.
        if(productItems != null) {
            showCategoryButtons(productItems, categoryGroupScrollViewData, categoryGroupButtonOnTouchListener, productCategoryCacheData.getTopIndex());
        } else {

            loading = true;
            resetGroupLevel(true);

            if(apiApplication.getTradingSession().isCachedCategoryMode()) {
                fetchRootCategoriesCached();
            } else {
                fetchRootCategories();
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        updateLoginVisibility();
        super.onResume();
    }


    /** Opens the selected product with its instrument code and expiry when its button is released. */


    public class CategoryButtonTouchListener implements View.OnTouchListener {

        /**
         * Scroll data of the bar this listener serves; its selectedIndex lets the listener ignore
         * a repeat release of the selected button.
         */
        private CategoryScrollData scrollData;
        private SpFragment host;

        public CategoryButtonTouchListener(SpFragment host, CategoryScrollData scrollData) {
            this.host = host;
            this.scrollData = scrollData;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    // Releases are ignored while REST data is loading, and releasing the already
                    // selected button does nothing.
                    if(isLoadingRestData()) return false;
                    int index = ((Integer) view.getTag()).intValue();
                    if(index == scrollData.selectedIndex) return false;
                    scrollData.selectedIndex = index;

                    // The index is stored as selected before this bound check, so an out-of-range
                    // index is still recorded.
                    if(index > scrollData.buttons.size()) {
                        return true;
                    }

                    // The button index maps straight into productItems, since loadCategoryChildren
                    // built one button per product in that order. The item's exchange becomes
                    // InstrumentCode, and its category, which is also the button label, becomes
                    // Expiry.
                    ProductInfo item = (ProductInfo) productItems.get(index);
                    Map<String, String> extras = new HashedMap<>();
                    extras.put("InstrumentCode", item.getExchange());
                    extras.put("Expiry", item.getCategory());

                    UiHelper.openOptionsMasterWithExtras(getActivity(), extras);
                }
                return true;
            }

            // Only releases are consumed; every other action returns false.
            return false;
        }
    }


    /** Handles the selected category (and loads its child categories or instruments accordingly) */


    @Override
    public void refreshView(CategoryScrollData scrollData) {

        ProductInfo item = null;
        ProductQueryType queryType = null;

        //Nothing selected
        if(scrollData.selectedIndex == -1) return;

        //Clicking on a group category and its list is NOT empty
        if(scrollData == this.categoryGroupScrollViewData) {
            // Each branch reads the item at the bar's selected index from that bar's list, saves
            // the index in the cache field paired with the bar, and sets the query type for the
            // next level.
            if(productCategoryCacheData == null) return;
            // Group items come from the cached root order, so a missing or empty order stops here.
            if(CollectionUtils.isEmpty(productCategoryCacheData.getOrder())) return;
            item = (ProductInfo) productCategoryCacheData.getOrder().get(scrollData.selectedIndex);
            productCategoryCacheData.setTopIndex(scrollData.selectedIndex);
            queryType = ProductQueryType.GROUP_CATEGORY;

        //clicking on a category and its list is NOT empty
        } else if(scrollData == this.categoryScrollData) {
            if(groupItems == null) return;
            item = (ProductInfo) groupItems.get(scrollData.selectedIndex);
            productCategoryCacheData.setBottomIndex(scrollData.selectedIndex);
            queryType = ProductQueryType.CATEGORY;

        //clicking on a sub category and its list is NOT empty
        } else if(scrollData == this.subcategoryScrollData) {
            if(categoryItems == null) return;
            item = (ProductInfo) categoryItems.get(scrollData.selectedIndex);
            productCategoryCacheData.setSelectedIndex(scrollData.selectedIndex);
            queryType = ProductQueryType.SUBCATEGORY;

        } else {
            // Scroll data that belongs to none of the three bars is ignored.
            return;
        }

        //Load nodes for either group or category
        onCategoryItemSelected(item, queryType);

    }


    /** Loads the selected item: its products, its child categories, or its instruments,
     depending on the category mode and the item's type. */


    public void onCategoryItemSelected(ProductInfo selectedProduct, ProductQueryType queryType) {

        // loading is raised before routing, and the loaders lower it once data is ready. The
        // checks run in order: cached mode first, then a "group" symbol, then an active item loads
        // the next level, and any other item loads instruments.
        loading = true;
        if(apiApplication.getTradingSession().isCachedCategoryMode()) {
            loadCategoryChildren(selectedProduct.getCode());

        } else if(StringUtils.equals(selectedProduct.getSymbol(), "group")) {
            loadGroupChildren(selectedProduct.getCode(), queryType);

        } else if(selectedProduct.isActive()) {
            loadCategoryLevel(selectedProduct.getCode(), queryType);

        } else {
            // The instruments shown are cleared before the new list is requested.
            clearInstrumentList();
            loadInstrumentsForTree(selectedProduct.getCode(), queryType);

        }
    }
}
