/*
 * Drives a three-row product picker. initCategory fills the group row from cache or with a list
 * request, and showCategories builds a row's buttons on the handler thread and fakes a tap on the
 * remembered button. refreshView, given a row's scroll data, records that row's index in
 * productCategoryCacheData and calls loadCategory. A hidden item with decimal places 0 fills the
 * category row through loadCategories; a visible item fetches products through loadSubcategories,
 * which may rebuild the session watch list before calling the subclass's showProducts. Lists are
 * cached by product code and by tree key, and loading marks a load in progress.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import hk.com.elridex.spmobile.sptraderprohd.watchlist.CategoryLevel;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spapi.watchlist.json.ProductCategoryData;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spmobile.sptraderprohd.common.CategoryGroupFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.CategoryScrollData;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import app.lang.WebId;
import app.model.ListResponse;
import app.option.ProductInfo;
import rest.RestRequest;
import rest.RestResponse;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Base for the three-level category picker: group, category and subcategory. Each level keeps its
 * selection in the scroll data and its index in the shared cache: top, bottom and selected.
 */
public abstract class BaseCategoryPickerFragment extends CategoryGroupFragment {

    /**
     * Raw lists of ProductInfo. categoryList is set by loadCategories and is the list refreshView
     * indexes for the category row.
     */
    protected List categoryList;
    /**
     * Not assigned in this class; while it is null, refreshView ignores a subcategory selection.
     */
    protected List subcategoryList;

    /**
     * Passed with every list request, so it should be set through setWebId before initCategory
     * runs.
     */
    protected WebId webId;

    protected CategoryScrollData categoryScrollData = new CategoryScrollData();
    protected CategoryScrollData subcategoryScrollData = new CategoryScrollData();

    /**
     * Each listener is paired with one row's scroll data, and refreshView tells the rows apart by
     * the identity of that object.
     */
    protected CategoryTouchListener categoryTouchListener = new CategoryTouchListener(this, categoryScrollData);
    protected CategoryTouchListener subcategoryTouchListener = new CategoryTouchListener(this, subcategoryScrollData);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Visibility is applied before super.onResume so it reflects the current config each time
        // the fragment comes back.
        updateVisibility();
        super.onResume();
    }

    /**
     * Only the subcategory row follows the category setting. GONE also frees its layout space, and
     * nothing happens before the view is bound.
     */
    protected void updateVisibility() {
        if (subcategoryScrollData.scrollView != null) {
            if (apiApplication.getSettings().isCategoryEnabled()) {
                subcategoryScrollData.scrollView.setVisibility(View.VISIBLE);
            } else {
                subcategoryScrollData.scrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An index of -1 means nothing is selected at that level.
     */
    private void resetCategory() {
        productCategoryCacheData.setBottomIndex(-1);
        categoryScrollData.clearSelection();
    }

    private void resetGroup() {
        productCategoryCacheData.setTopIndex(-1);
        categoryGroupScrollViewData.clearSelection();
    }

    private void resetSubcategory() {
        productCategoryCacheData.setSelectedIndex(-1);
        subcategoryScrollData.clearSelection();
    }

    /**
     * Called by loadCategory just before a visible item's products are requested.
     */
    public abstract void resetSubcategories();

    /**
     * Always empties the row's buttons. Only when reset is true does it also drop the remembered
     * index and selection.
     */
    private void clearCategory(boolean reset) {
        categoryScrollData.reset();
        if (reset) {
            resetCategory();
        }
    }

    /**
     * Same pattern as clearCategory, applied to the subcategory row.
     */
    private void clearSubcategory(boolean reset) {
        subcategoryScrollData.reset();
        if (reset) {
            resetSubcategory();
        }
    }

    /**
     * Protected, unlike the other clear methods, so subclasses can empty the group row too.
     */
    protected void clearGroup(boolean reset) {
        categoryGroupScrollViewData.reset();
        if (reset) {
            resetGroup();
        }
    }

    // joins the selected keys of all levels, e.g. "group > category > subcategory"
    private String buildTreeKey() {
        // Empty levels are skipped, but the separator is written before any later level, so an
        // empty group with category A yields " > A".
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(categoryGroupScrollViewData.selectedKey)) {
            sb.append(categoryGroupScrollViewData.selectedKey);
        }
        if (StringUtils.isNotEmpty(categoryScrollData.selectedKey)) {
            sb.append(" > ").append(categoryScrollData.selectedKey);
        }
        if (StringUtils.isNotEmpty(subcategoryScrollData.selectedKey)) {
            sb.append(" > ").append(subcategoryScrollData.selectedKey);
        }
        return sb.toString();
    }

    /**
     * Used as the web id of every later list request.
     */
    public void setWebId(WebId webId) {
        this.webId = webId;
    }

    /**
     * Fakes a finger lift at the button's screen position. Selection then runs through the same
     * touch listener as a real tap.
     */
    protected void simulateTouch(TextView selectedButton) {
        // getLocationOnScreen fills location with the button's top-left x and y in screen
        // coordinates.
        int location[] = new int[2];
        selectedButton.getLocationOnScreen(location);
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, location[0],
                location[1], 0);
        selectedButton.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void initCategory() {
        // A null order means the groups have never been fetched in this cache.
        List<ProductInfo> order = productCategoryCacheData.getOrder();
        if (order != null) {
            // Cached groups are shown without a request and reselect the remembered top index.
            showCategories(order, categoryGroupScrollViewData, categoryGroupButtonOnTouchListener,
                    productCategoryCacheData.getTopIndex());
        } else {
            // Stays true until showCategories resets it after a successful response.
            loading = true;
            // The reset also sets the top index to -1, so the first load selects the first group.
            clearGroup(true);
            loadGroupCategories();
        }
    }

    private void loadGroupCategories() {
        // A null product code asks for the top-level list, which here becomes the group row.
        apiApplication.getWatchListRepository().requestList(
                null,
                webId,
                new RestCallback(BaseCategoryPickerFragment.this) {
                    @Override
                    public void onRestServiceResponseSuccess(
                            RestRequest request, RestResponse response) {
                        String content = response.getBody().getContent();
                        ListResponse res = apiApplication.getGson().fromJson(content, ListResponse.class);
                        // Any other result code leaves the row empty and loading true.
                        if (res.getResultCode() == 0) {
                            // Groups get decimal places 0, so a hidden group loads categories
                            // instead of products.
                            List groups = ProductCategoryParser.parseCategories(res.getData().getItems(), languageId, 0);
                            productCategoryCacheData.setOrder(groups);
                            showCategories(groups, categoryGroupScrollViewData, categoryGroupButtonOnTouchListener,
                                    productCategoryCacheData.getTopIndex());
                        }
                    }
                });
    }

    /**
     * Runs on whatever thread the caller is on; only the button building and the fake tap are
     * posted to the handler.
     */
    private void showCategories(List categoryList, CategoryScrollData scrollViewData, View.OnTouchListener onTouchListener, final int rememberedIndex) {
        loading = false;
        // Names and keys are appended to what the scroll data already holds. Callers clear it
        // first when the list is new.
        for (int i = 0; i < categoryList.size(); i++) {
            // Elements are cast to ProductInfo, and the language is applied before the name is
            // read.
            ProductInfo categoryInfo = (ProductInfo) categoryList.get(i);
            categoryInfo.applyLanguage(languageId);
            int index = i;
            scrollViewData.groupNames.add(categoryInfo.getName());
            // The map from button position to product code lets a selected index be turned back
            // into a code.
            scrollViewData.keyByIndex.put(index, categoryInfo.getCode());
        }
        // Buttons are built and touched on the handler thread because this can run from a network
        // callback.
        getHandler().post(new Runnable() {
            @Override
            public void run() {

                buildCategoryButtons(scrollViewData, onTouchListener);
                // The index falls back from the cached index to the row's own selection to 0. An
                // index past the last button also becomes 0.
                int k = scrollViewData.selectedIndex;
                if (k == -1) {
                    k = 0;
                }
                if (rememberedIndex != -1) {
                    k = rememberedIndex;
                }
                if (k > scrollViewData.buttons.size() - 1) {
                    k = 0;
                }
                try {
                    // An empty row gets no fake tap, so nothing below it is loaded.
                    if (CollectionUtils.isNotEmpty(scrollViewData.buttons)) {
                        TextView selectedButton = scrollViewData.buttons.get(k);
                        simulateTouch(selectedButton);
                    }
                } catch (Exception e) {
                    // A failure while selecting is only logged, so the row stays shown without a
                    // selection.
                    SPLog.e(LOG_TAG,
                            "SPGenericProductCategoryFragment: processProductCategoryResult: Exception: error="
                                    + e.getMessage()
                                    + ", stackTrace="
                                    + e.getStackTrace(), e);
                }

            }
        });
    }

    /**
     * The category list is cached per product code. Only a group-level change clears the rows, and
     * it resets their selections only when nothing is cached.
     */
    public void loadCategories(final String productCode, final CategoryLevel categoryLevel) {
        // Null means this product code has never been fetched. An empty cached list still counts
        // as cached.
        List<ProductInfo> items = productCategoryCacheData.getListByCode(productCode);

        boolean requestFromServer = items == null;

        // Only a group change clears the category and subcategory rows. A cache hit keeps their
        // remembered indexes so the same buttons are reselected.
        if (categoryLevel == CategoryLevel.GROUP_CATEGORY) {
            clearCategory(requestFromServer);
            clearSubcategory(requestFromServer);
        }

        if (requestFromServer) {
            apiApplication.getWatchListRepository().requestList(
                    productCode,
                    webId,
                    new RestCallback(BaseCategoryPickerFragment.this) {
                        @Override
                        public void onRestServiceResponseSuccess(
                                RestRequest request, RestResponse response) {
                            String content = response.getBody().getContent();
                            ListResponse res = apiApplication.getGson().fromJson(content, ListResponse.class);
                            if (res.getResultCode() == 0) {
                                // Raw item list from the response; the parser turns it into
                                // ProductInfo entries.
                                List categories = res.getData().getItems();
                                // Categories get decimal places 1, so a hidden category never
                                // triggers a further category load.
                                categoryList = ProductCategoryParser.parseCategories(categories, languageId, 1);
                                //cache data
                                productCategoryCacheData.putListByCode(productCode, categoryList);
                                showCategories(categoryList, categoryScrollData, categoryTouchListener, productCategoryCacheData.getBottomIndex());
                            }
                        }
                    });
        } else {
            // categoryList must point at the shown list so refreshView can index it.
            categoryList = items;
            showCategories(categoryList, categoryScrollData, categoryTouchListener, productCategoryCacheData.getBottomIndex());
        }
    }

    public void loadSubcategories(final String productCode,
                                  final CategoryLevel categoryLevel) {
        // reset selections below the chosen level
        if (categoryLevel == CategoryLevel.GROUP_CATEGORY) {
            // A group change drops the category and subcategory indexes; a category change drops
            // only the subcategory index.
            resetCategory();
            resetSubcategory();
        } else if (categoryLevel == CategoryLevel.CATEGORY) {
            resetSubcategory();
        }
        // The key must be built after the lower levels are reset, so it holds only the levels
        // still selected.
        final String treeKey = buildTreeKey();
        // Logged so the cache key for the product list can be traced.
        SPLog.d(LOG_TAG, "TreeKey: " + treeKey);
        // The product list is cached under the tree key.
        List<ProductCategoryData> items = productCategoryCacheData
                .getListByGroup(treeKey);
        // Null means no products are cached under this tree key.
        boolean requestFromServer = items == null;

        // reset view
        if (categoryLevel == CategoryLevel.GROUP_CATEGORY) {
            // A subcategory change clears no row, and each clear resets the selection only on a
            // cache miss.
            clearCategory(requestFromServer);
        } else if (categoryLevel == CategoryLevel.CATEGORY) {
            clearSubcategory(requestFromServer);
        }

        if (requestFromServer) {

            // The request is sent with the code of the chosen item.
            apiApplication.getWatchListRepository().requestList(
                    productCode,
                    webId,
                    new RestCallback(BaseCategoryPickerFragment.this) {
                        @Override
                        public void onRestServiceResponseSuccess(
                                RestRequest request, RestResponse response) {
                            String content = response.getBody().getContent();
                            ListResponse res = apiApplication.getGson().fromJson(content, ListResponse.class);
                            if (res.getResultCode() == 0) {
                                List products = res.getData().getItems();
                                // Parsed into ProductCategoryData entries and cached under the key
                                // built before the request, even if the selection changes
                                // meanwhile.
                                final List productList = ProductCategoryParser.parseProductCategoryData(products, languageId);
                                productCategoryCacheData.putListByGroup(treeKey, productList);
                                if (apiApplication.getSettings().isCategoryEnabled()) {
                                    // The shared session watch list is replaced, not merged,
                                    // whenever the category setting is on.
                                    apiApplication.getTradingSession().getWatchListItems().clear();
                                    int i = 0;
                                    for (Object o : productList) {
                                        ProductCategoryData data = (ProductCategoryData) o;
                                        WatchListItem watchListItem = new WatchListItem();
                                        watchListItem.setProductCode(data.getProdCode());
                                        // Three products A, B and C get sequence numbers 0, 1 and
                                        // 2.
                                        watchListItem.setSeqNo(i++);
                                        apiApplication.getTradingSession().getWatchListItems().add(watchListItem);
                                    }
                                }
                                // Cleared before posting, so loading is already false when
                                // showProducts runs.
                                loading = false;
                                // showProducts runs on the handler thread, because this callback
                                // may come from the network layer.
                                getHandler().post(new Runnable() {
                                    public void run() {
                                        showProducts(productList);
                                    }
                                });
                            }
                        }
                    });
        } else {
            // A cache hit finishes at once, with no request.
            loading = false;
            // rebuild the watch list from the cached products
            if (apiApplication.getSettings().isCategoryEnabled()) {
                // When subcategories are enabled, the shared watch list is replaced by the cached
                // products, numbered 0, 1, 2 in list order. A fetch rebuilds it the same way.
                apiApplication.getTradingSession().getWatchListItems().clear();
                int i = 0;
                for (ProductCategoryData data : items) {
                    WatchListItem watchListItem = new WatchListItem();
                    watchListItem.setProductCode(data.getProdCode());
                    watchListItem.setSeqNo(i++);
                    apiApplication.getTradingSession().getWatchListItems().add(watchListItem);
                }
            }
            // Posted like the fetched case, so showProducts always runs on the handler thread.
            getHandler().post(new Runnable() {
                public void run() {
                    showProducts(items);
                }
            });
        }
    }

    /**
     * Visible items load products. Hidden items load child categories only when their decimal
     * places are 0. Otherwise nothing loads and loading stays true.
     */
    public void loadCategory(ProductInfo categoryInfo, CategoryLevel categoryLevel) {
        // Set before branching, so a hidden item with non-zero decimal places leaves loading true.
        loading = true;
        if (categoryInfo.isVisible()) {
            // The subclass clears its subcategory state before any products are requested.
            resetSubcategories();
            this.loadSubcategories(categoryInfo.getCode(), categoryLevel);
        } else {
            // Parsed groups carry decimal places 0 and categories carry 1, so only a hidden group
            // opens the category row.
            if (categoryInfo.getDecimalPlaces() == 0) {
                this.loadCategories(categoryInfo.getCode(), categoryLevel);
            }
        }
    }

    @Override
    public void refreshView(CategoryScrollData scrollViewData) {
        try {
            // check index
            int index = scrollViewData.selectedIndex;
            // -1 means no selection, so there is nothing to load.
            if (index == -1) {
                return;
            }
            ProductInfo categoryInfo = null;
            CategoryLevel categoryLevel = null;
            // The level is chosen by comparing object identity with the three scroll data fields.
            // Any other scroll data is ignored.
            if (scrollViewData == categoryGroupScrollViewData) {
                // Guards group selection before the cache exists or the groups have loaded.
                if (productCategoryCacheData == null) {
                    return;
                }
                if (CollectionUtils.isEmpty(productCategoryCacheData.getOrder())) {
                    return;
                }
                // Remembering the index here lets showCategories reselect it when the list comes
                // from cache.
                categoryInfo = (ProductInfo) productCategoryCacheData.getOrder().get(index);
                productCategoryCacheData.setTopIndex(index);
                categoryLevel = CategoryLevel.GROUP_CATEGORY;
            } else if (scrollViewData == categoryScrollData) {
                if (categoryList == null) {
                    return;
                }
                // An index past the end of the list throws, the catch below logs it, and nothing
                // loads.
                categoryInfo = (ProductInfo) categoryList.get(index);
                productCategoryCacheData.setBottomIndex(index);
                categoryLevel = CategoryLevel.CATEGORY;
            } else if (scrollViewData == subcategoryScrollData) {
                if (subcategoryList == null) {
                    return;
                }
                categoryInfo = (ProductInfo) subcategoryList.get(index);
                // The subcategory index is stored, but neither load method resets any row for this
                // level.
                productCategoryCacheData.setSelectedIndex(index);
                categoryLevel = CategoryLevel.SUBCATEGORY;
            } else {
                return;
            }
            // loadCategory decides from visibility and decimal places whether to load the next row
            // or products.
            this.loadCategory(categoryInfo, categoryLevel);
        } catch (Exception e) {
            // Any failure in refreshView is logged and swallowed, so a bad selection leaves the
            // screen as it was.
            SPLog.e(LOG_TAG, "Exception", e);
        }
    }

    /**
     * Receives a list of ProductCategoryData and is always called on the handler thread.
     */
    public abstract void showProducts(List products);

}
