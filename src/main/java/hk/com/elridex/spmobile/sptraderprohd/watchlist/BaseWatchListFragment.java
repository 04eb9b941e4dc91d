/*
 * Drives a three-row category picker over a catalogue fetched from the watch list repository. Each
 * row's list arrives by an asynchronous request, and its buttons are built later on the handler.
 * initCategory fills the group row. A released button reaches refreshView, which stores its index
 * in the cache and then loads either the categories under a hidden group or the products of a
 * visible item. Every fetched list is cached: groups as the order, categories by group code and
 * products by tree key, so returning to a path needs no request. setCatalogWebId must be called
 * before initCategory, which does nothing while the id is null.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.view.View;
import android.widget.TextView;

import hk.com.elridex.spapi.util.SPLog;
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
 * A product list picked through three rows of category buttons (category group, category,
 * subcategory) from the product catalogue of the watch list service that the catalog web id
 * names. The lists fetched and the chosen index of each row are kept in productCategoryCacheData;
 * the products of the chosen path go to onProductsLoaded.
 */
public abstract class BaseWatchListFragment extends CategoryGroupFragment {

    /**
     * The lists shown in the category and subcategory rows; refreshView reads the pressed item
     * from them by index and stops while they are null.
     */
    protected List categories;
    protected List subcategories;

    /**
     * Passed with every requestList call; while it is null, initCategory returns at once.
     */
    protected WebId catalogWebId;

    /**
     * Declared before the touch listeners below because field initializers run in textual order;
     * moving the listeners above these fields would hand them null.
     */
    protected CategoryScrollData categoryScrollViewData = new CategoryScrollData();
    protected CategoryScrollData subcategoryScrollViewData = new CategoryScrollData();

    protected View.OnTouchListener categoryTouchListener = new CategoryTouchListener(this, categoryScrollViewData);
    protected View.OnTouchListener subcategoryTouchListener = new CategoryTouchListener(this, subcategoryScrollViewData);

    /** Shows the products of the chosen path (a list of ProductCategoryData). */
    public abstract void onProductsLoaded(List products);

    /** Forgets which rows are on screen, before a new product list comes. */
    public abstract void resetScrollPosition();

    public void setCatalogWebId(WebId webId) {
        this.catalogWebId = webId;
    }

    /** Fetches the whole catalogue again and selects the first path. */
    public void reloadData() {
        // The cache is cleared first, so initCategory finds no order and fetches the groups again.
        reloadProducts(true);
        initCategory();
    }

    /**
     * Empties the product list before the path is loaded again; with clearCache the catalogue
     * lists and chosen indexes are forgotten too, so they are fetched again.
     */
    public void reloadProducts(boolean clearCache) {
        // Without clearCache only the scroll position is reset, and cached lists and remembered
        // indexes stay.
        if (clearCache) {
            productCategoryCacheData.clearAll();
            categoryGroupScrollViewData.clearSelection();
            categoryScrollViewData.clearSelection();
            subcategoryScrollViewData.clearSelection();
        }
        resetScrollPosition();
    }

    @Override
    public void initCategory() {
        if (catalogWebId == null) {
            return;
        }
        // A non-null order means the groups were fetched since the last clearAll.
        List<ProductInfo> order = productCategoryCacheData.getOrder();
        if (order != null) {
            // Cached groups are shown without a request and reselect the remembered top index.
            categoryGroupScrollViewData.reset();
            showCategories(order, categoryGroupScrollViewData, categoryGroupButtonOnTouchListener,
                    productCategoryCacheData.getTopIndex());
        } else {
            // Stays set until a list is shown; showCategories clears it when the groups arrive.
            loading = true;
            // Forgetting also sets the remembered top index to -1, so once the groups arrive the
            // pick falls back to the row's own selection or the first button.
            clearRow(categoryGroupScrollViewData, true);
            loadGroupCategories();
        }
    }

    private void loadGroupCategories() {
        apiApplication.getWatchListRepository().requestList(null, catalogWebId, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                // The body is the JSON of a ListResponse; any result code other than 0 leaves the
                // row empty and the cache unchanged.
                ListResponse res = apiApplication.getGson().fromJson(response.getBody().getContent(), ListResponse.class);
                if (res.getResultCode() == 0) {
                    // Groups get decimal places 0, so a hidden group loads categories instead of
                    // products.
                    List groups = ProductCategoryParser.parseCategories(res.getData().getItems(), languageId, 0);
                    // Stored before the row is shown, because refreshView reads the pressed group
                    // from this order list.
                    productCategoryCacheData.setOrder(groups);
                    showCategories(groups, categoryGroupScrollViewData, categoryGroupButtonOnTouchListener,
                            productCategoryCacheData.getTopIndex());
                }
            }
        });
    }

    /**
     * Empties a row's buttons; with forget also its selection and its remembered index.
     */
    private void clearRow(CategoryScrollData row, boolean forget) {
        // Without forget, the selection and remembered index stay, so a row refilled from the
        // cache can select the same button again.
        row.reset();
        if (!forget) {
            return;
        }
        row.clearSelection();
        // The row is matched by identity to choose which remembered index to clear; any other row
        // clears none.
        if (row == categoryGroupScrollViewData) {
            productCategoryCacheData.setTopIndex(-1);
        } else if (row == categoryScrollViewData) {
            productCategoryCacheData.setBottomIndex(-1);
        } else if (row == subcategoryScrollViewData) {
            productCategoryCacheData.setSelectedIndex(-1);
        }
    }

    /**
     * Fills a row and selects a button on the handler: the remembered index, else the row's own
     * selection, else the first; an index past the last button becomes 0.
     */
    private void showCategories(List items, final CategoryScrollData row, final View.OnTouchListener touchListener, final int rememberedIndex) {
        // Items are appended to groupNames and keyByIndex, so every caller resets the row first; a
        // button's index equals its list index, which refreshView relies on.
        loading = false;
        for (int i = 0; i < items.size(); i++) {
            ProductInfo info = (ProductInfo) items.get(i);
            // Each name is set in the current language before it is copied into the row.
            info.applyLanguage(languageId);
            row.groupNames.add(info.getName());
            row.keyByIndex.put(i, info.getCode());
        }
        // Button building and scrolling are posted to the handler rather than done in place, so
        // they run after this call returns.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                buildCategoryButtons(row, touchListener);
                // The remembered index takes precedence over the row's own selection; with neither
                // set, k is 0.
                int k = (row.selectedIndex == -1) ? 0 : row.selectedIndex;
                if (rememberedIndex != -1) {
                    k = rememberedIndex;
                }
                // Example: remembered index 3 over two buttons gives k = 3, which is past the last
                // index 1, so k becomes 0.
                if (k > row.buttons.size() - 1) {
                    k = 0;
                }
                try {
                    // An empty list builds no buttons, so nothing is scrolled and get(0) is never
                    // called on it.
                    if (CollectionUtils.isNotEmpty(row.buttons)) {
                        scrollToView(row.buttons.get(k));
                    }
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception:", e);
                }
            }
        });
    }

    /** The categories under a group, cached per group code. */
    private void loadCategories(final String groupCode) {
        List<ProductInfo> cached = productCategoryCacheData.getListByCode(groupCode);
        // A cached list keeps the row's selection and bottom index, so the same category is picked
        // again; a fresh request forgets both.
        boolean request = cached == null;
        clearRow(categoryScrollViewData, request);
        clearRow(subcategoryScrollViewData, request);
        // Subcategories belong to the previous group, so they are dropped in either case.
        subcategories = null;
        if (!request) {
            categories = cached;
            showCategories(categories, categoryScrollViewData, categoryTouchListener, productCategoryCacheData.getBottomIndex());
            return;
        }
        apiApplication.getWatchListRepository().requestList(groupCode, catalogWebId, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                ListResponse res = apiApplication.getGson().fromJson(response.getBody().getContent(), ListResponse.class);
                if (res.getResultCode() == 0) {
                    // Categories get decimal places 1, so a hidden category never loads a further
                    // level of categories.
                    categories = ProductCategoryParser.parseCategories(res.getData().getItems(), languageId, 1);
                    // Cached by group code only after a successful reply, so a failed request is
                    // made again on the next press.
                    productCategoryCacheData.putListByCode(groupCode, categories);
                    showCategories(categories, categoryScrollViewData, categoryTouchListener, productCategoryCacheData.getBottomIndex());
                }
            }
        });
    }

    /** The selected keys of the rows, e.g. "group > category", the cache key of a product list. */
    private String buildTreeKey() {
        // Empty keys are skipped along with their separator: keys "A", "B" and an empty one give
        // "A > B"; an empty group key with category "B" gives " > B".
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(categoryGroupScrollViewData.selectedKey)) {
            sb.append(categoryGroupScrollViewData.selectedKey);
        }
        if (StringUtils.isNotEmpty(categoryScrollViewData.selectedKey)) {
            sb.append(" > ").append(categoryScrollViewData.selectedKey);
        }
        if (StringUtils.isNotEmpty(subcategoryScrollViewData.selectedKey)) {
            sb.append(" > ").append(subcategoryScrollViewData.selectedKey);
        }
        return sb.toString();
    }

    /** The products of the chosen path, cached under its tree key. */
    private void loadProducts(final String code, CategoryLevel level) {
        // Rows below the pressed level are emptied and forgotten before the tree key is built, so
        // the key follows the newly chosen path.
        if (level == CategoryLevel.GROUP_CATEGORY) {
            clearRow(categoryScrollViewData, true);
            clearRow(subcategoryScrollViewData, true);
            categories = null;
            subcategories = null;
        } else if (level == CategoryLevel.CATEGORY) {
            clearRow(subcategoryScrollViewData, true);
            subcategories = null;
        }
        final String treeKey = buildTreeKey();
        // On a hit, the cached products are shown without a request.
        final List cached = productCategoryCacheData.getListByGroup(treeKey);
        if (cached != null) {
            loading = false;
            onProductsLoaded(cached);
            return;
        }
        apiApplication.getWatchListRepository().requestList(code, catalogWebId, new RestCallback(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                ListResponse res = apiApplication.getGson().fromJson(response.getBody().getContent(), ListResponse.class);
                if (res.getResultCode() == 0) {
                    List products = ProductCategoryParser.parseProductCategoryData(res.getData().getItems(), languageId);
                    // Stored under the key built before the request, so a selection change while
                    // the request runs does not change where the list is cached.
                    productCategoryCacheData.putListByGroup(treeKey, products);
                    loading = false;
                    onProductsLoaded(products);
                }
            }
        });
    }

    /**
     * A released button of a row: a visible item lists its products; a hidden group opens its
     * categories.
     */
    @Override
    public void refreshView(CategoryScrollData row) {
        // -1 means nothing is selected in this row.
        int index = row.selectedIndex;
        if (index == -1) {
            return;
        }
        try {
            ProductInfo item;
            CategoryLevel level;
            // Each branch stores the pressed index in the cache, so a later cached initCategory or
            // loadCategories selects it again.
            if (row == categoryGroupScrollViewData) {
                List order = productCategoryCacheData.getOrder();
                if (CollectionUtils.isEmpty(order)) {
                    return;
                }
                item = (ProductInfo) order.get(index);
                productCategoryCacheData.setTopIndex(index);
                level = CategoryLevel.GROUP_CATEGORY;
            } else if (row == categoryScrollViewData) {
                if (categories == null) {
                    return;
                }
                item = (ProductInfo) categories.get(index);
                productCategoryCacheData.setBottomIndex(index);
                level = CategoryLevel.CATEGORY;
            } else if (row == subcategoryScrollViewData) {
                if (subcategories == null) {
                    return;
                }
                item = (ProductInfo) subcategories.get(index);
                productCategoryCacheData.setSelectedIndex(index);
                level = CategoryLevel.SUBCATEGORY;
            } else {
                return;
            }
            // loading is set and the scroll position reset before any load starts; the branches
            // below clear loading again when a list is shown or nothing is loaded.
            loading = true;
            resetScrollPosition();
            if (item.isVisible()) {
                loadProducts(item.getCode(), level);
            } else if (item.getDecimalPlaces() == 0) {
                loadCategories(item.getCode());
            } else {
                loading = false;
            }
        } catch (Exception e) {
            // Any exception, such as an index past the end of a list, is logged and the press is
            // ignored.
            SPLog.e(LOG_TAG, "Exception", e);
        }
    }
}
