/*
 * Keeps the page list of the logged-in user and system in memory, while each page's items live in
 * the WatchListCache and are read from the item DAO the first time that page is asked for. Every
 * page and item call runs through checkUser, which reloads the pages and empties the cache
 * whenever the user or system changes, so one user's list never shows for another. Writes go to
 * the DAO and the cache together. Most public methods are synchronized on the manager, so the page
 * list and cache change under one lock. requestList, by contrast, builds a catalogue HTTP request
 * and hands the reply to the caller's callback.
 */
package app.util2;

import app.db.WatchListDao;
import app.db.WatchListItemDao;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.WebId;

import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spapi.HttpHelper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.util.UrlUtils;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.WatchListCache;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spcore.cache.WatchListPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.lang3.StringUtils;

/**
 * The user's watch list pages and their products, per user and system. Pages and items are
 * stored through the DAOs; the items of a page are held in the WatchListCache once read. Page 1
 * always exists (it cannot be deleted); it is stored once it is renamed.
 * Also sends the product catalogue list requests of the category screens.
 */
public class WatchListManager {

    /**
     * The page that always exists. AppSettings also falls back to it as the selected page.
     */
    public static final int DEFAULT_PAGE_ID = 1;

    private final String logTag = getClass().getName();

    private final SPNativeApiProxyWrapper api;
    private final WatchListCache cache;
    private final WatchListDao pageDao;
    private final WatchListItemDao itemDao;

    /**
     * Holds only this manager's copies of the pages; getPages hands out a new list each time.
     */
    private final List<WatchListPage> pages = new ArrayList<WatchListPage>();
    /** user and system that the pages (and the cache) were read for */
    private String loadedFor;
    /**
     * Created on the first requestList and reused afterwards.
     */
    private OkHttpClient client;

    public WatchListManager(SPNativeApiProxyWrapper api, WatchListCache cache, WatchListDao pageDao,
            WatchListItemDao itemDao) {
        this.api = api;
        this.cache = cache;
        this.pageDao = pageDao;
        this.itemDao = itemDao;
    }

    private String userId() {
        // A null id becomes "", so a login without one still forms a stable key.
        return StringUtils.defaultString(api.getTradeContext().getUserIdValue());
    }

    private String systemId() {
        return StringUtils.defaultString(api.getTradeContext().getSystemIdentifier());
    }

    /** Reads the pages again when another user or system is logged in. */
    private void checkUser() {
        // The line break keeps, for example, user "ab" with system "c" apart from user "a" with
        // system "bc".
        String key = userId() + "\n" + systemId();
        if (key.equals(loadedFor)) {
            return;
        }
        loadedFor = key;
        // Both are emptied before loading so nothing from the previous login remains.
        pages.clear();
        cache.clear();
        for (Object o : pageDao.loadPages(userId(), systemId())) {
            // The DAO returns an untyped list, so each entry is cast.
            pages.add((WatchListPage) o);
        }
        // When page 1 has no stored row it is made up in memory, named from the WATCHLIST text
        // plus " 1", and put first; a row for it is written only when it goes through savePage.
        if (findPage(DEFAULT_PAGE_ID) == null) {
            WatchListPage first = new WatchListPage();
            first.setId(DEFAULT_PAGE_ID);
            first.setName(Strings.getString(api.getLanguage(), TradingKey.WATCHLIST) + " " + DEFAULT_PAGE_ID);
            pages.add(0, first);
        }
    }

    private WatchListPage findPage(int pageId) {
        for (WatchListPage p : pages) {
            if (p.getId() == pageId) {
                return p;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ pages

    /** The pages in ascending id order (a copy). */
    public synchronized List<WatchListPage> getPages() {
        checkUser();
        return new ArrayList<WatchListPage>(pages);
    }

    /** The page of the id, or null. */
    public synchronized WatchListPage getPage(int pageId) {
        checkUser();
        return findPage(pageId);
    }

    /** Adds the page, or renames it when its id exists. */
    public synchronized void savePage(WatchListPage page) {
        checkUser();
        // Stored first. A known id is only renamed in memory; a new page is copied, so later
        // changes to the caller's object do not reach the list.
        pageDao.saveOrUpdate(userId(), systemId(), page);
        WatchListPage existing = findPage(page.getId());
        if (existing != null) {
            existing.setName(page.getName());
            return;
        }
        WatchListPage copy = new WatchListPage();
        copy.setId(page.getId());
        copy.setName(page.getName());
        pages.add(copy);
        // The new page was appended at the end, so the list is sorted by id again.
        Collections.sort(pages, new Comparator<WatchListPage>() {
            public int compare(WatchListPage a, WatchListPage b) {
                return Integer.compare(a.getId(), b.getId());
            }
        });
    }

    /** Deletes the page and its items; page 1 cannot be deleted. */
    public synchronized void deletePage(int pageId) {
        checkUser();
        // Page 1 is never deleted.
        if (pageId == DEFAULT_PAGE_ID) {
            return;
        }
        // Clearing first removes the items from the DAO and the cache. The later cache delete also
        // drops the empty entry that clearPage left loaded for this page.
        clearPage(pageId);
        pageDao.delete(userId(), systemId(), pageId);
        WatchListPage page = findPage(pageId);
        if (page != null) {
            pages.remove(page);
        }
        cache.deleteByPageId(pageId);
    }

    /** Removes every product of the page. */
    public synchronized void clearPage(int pageId) {
        checkUser();
        itemDao.deleteByPage(userId(), systemId(), pageId);
        // After the delete an empty list is loaded, so the page counts as loaded and getItems will
        // not read the DAO for it again.
        cache.deleteByPageId(pageId);
        cache.load(pageId, new ArrayList<WatchListItem>());
    }

    public boolean hasMultiplePages(List pageList) {
        // True for two or more entries; false for null or a single page.
        return pageList != null && pageList.size() > 1;
    }

    /** The page shown after login: its products are read now. */
    public synchronized void setPage(int pageId) {
        checkUser();
        // An unknown id falls back to page 1. The returned list is ignored; the call is made only
        // to fill the cache.
        getItems(findPage(pageId) != null ? pageId : DEFAULT_PAGE_ID);
    }

    // ------------------------------------------------------------------ items

    /** The products of the page in their stored order (the cache's live list). */
    public synchronized List<WatchListItem> getItems(int pageId) {
        checkUser();
        // Each page is read from the DAO at most once per login; later calls use the cache.
        if (!cache.isLoaded(pageId)) {
            List<WatchListItem> loaded = new ArrayList<WatchListItem>();
            for (Object o : itemDao.loadItems(userId(), systemId(), pageId)) {
                loaded.add((WatchListItem) o);
            }
            cache.load(pageId, loaded);
        }
        // The cache's own list is returned, so the caller sees later adds, removes and the
        // reordering in saveProductOrder.
        return cache.get(pageId).getDataList();
    }

    public synchronized boolean contains(int pageId, String productCode) {
        if (StringUtils.isEmpty(productCode)) {
            return false;
        }
        // Called first so the cache holds the page before exists is asked.
        getItems(pageId);
        return cache.exists(pageId, productCode);
    }

    /** True when the product is on any page of the user. */
    public synchronized boolean containsProduct(String productCode) {
        // Asks the DAO directly, over all pages, without checkUser or the cache.
        return itemDao.existsByProductCode(userId(), systemId(), productCode);
    }

    /** Appends the product to the page; a product already there is left as it is. */
    public synchronized void add(int pageId, String productCode) {
        // newItem gives null for an empty code or one already on the page, so both are ignored.
        WatchListItem item = newItem(pageId, productCode);
        if (item == null) {
            return;
        }
        // Stored first, then added to the cache, which getItems has already loaded.
        itemDao.save(userId(), systemId(), pageId, item);
        cache.add(pageId, item);
    }

    public synchronized void addAll(int pageId, List<String> productCodes) {
        List<WatchListItem> added = new ArrayList<WatchListItem>();
        for (String code : productCodes) {
            WatchListItem item = newItem(pageId, code);
            if (item != null) {
                // Each item enters the cache at once so the next newItem in the loop sees it.
                // ["A", "A"] therefore adds A only once, and sequence numbers keep counting up.
                cache.add(pageId, item);
                added.add(item);
            }
        }
        if (!added.isEmpty()) {
            // All new items are written in one insert, and only when there is at least one.
            itemDao.insertAll(userId(), systemId(), pageId, added);
        }
    }

    /** A new last item of the page, or null when the code is empty or already on the page. */
    private WatchListItem newItem(int pageId, String productCode) {
        if (StringUtils.isEmpty(productCode) || contains(pageId, productCode)) {
            return null;
        }
        // One past the highest sequence number on the page, or 0 on an empty page: numbers 0, 1
        // and 5 give 6.
        int seqNo = 0;
        for (WatchListItem wi : getItems(pageId)) {
            seqNo = Math.max(seqNo, wi.getSeqNo() + 1);
        }
        WatchListItem item = new WatchListItem(productCode);
        item.setSeqNo(seqNo);
        // seconds: the DAO reads the time back as an int
        item.setLastModifiedTime(System.currentTimeMillis() / 1000);
        return item;
    }

    public synchronized void remove(int pageId, String productCode) {
        if (!contains(pageId, productCode)) {
            return;
        }
        // The delete gets a new item carrying only the product code.
        WatchListItem item = new WatchListItem(productCode);
        itemDao.delete(userId(), systemId(), pageId, item);
        cache.delete(pageId, item);
    }

    public synchronized void removeAll(int pageId, List<String> productCodes) {
        List<WatchListItem> removed = new ArrayList<WatchListItem>();
        for (String code : productCodes) {
            if (contains(pageId, code)) {
                WatchListItem item = new WatchListItem(code);
                // Deleted from the cache inside the loop, so a code listed twice fails contains
                // the second time and is removed only once.
                cache.delete(pageId, item);
                removed.add(item);
            }
        }
        if (!removed.isEmpty()) {
            itemDao.batchDelete(userId(), systemId(), pageId, removed);
        }
    }

    /**
     * Stores the order of the page's products as given; products of the page that the list
     * leaves out keep their place after the listed ones.
     */
    public synchronized void saveProductOrder(int pageId, List<String> productCodes) {
        List<WatchListItem> current = getItems(pageId);
        List<WatchListItem> ordered = new ArrayList<WatchListItem>();
        for (String code : productCodes) {
            // Codes not on the page give -1 and are skipped.
            int i = current.indexOf(new WatchListItem(code));
            // A code listed twice keeps only its first position.
            if (i >= 0 && !ordered.contains(current.get(i))) {
                ordered.add(current.get(i));
            }
        }
        // Items the list leaves out follow in their current order.
        for (WatchListItem wi : current) {
            if (!ordered.contains(wi)) {
                ordered.add(wi);
            }
        }
        // Sequence numbers become 0 to n-1. Example: current A, B, C with the list [C, A] gives C
        // 0, A 1, B 2.
        for (int i = 0; i < ordered.size(); i++) {
            ordered.get(i).setSeqNo(i);
        }
        itemDao.batchUpdate(userId(), systemId(), pageId, ordered);
        // The cache's list is refilled in place, since getItems returned that very list, and
        // anyone holding it sees the new order.
        current.clear();
        current.addAll(ordered);
    }

    // ------------------------------------------------------------------ catalogue

    /**
     * Asks the catalogue service of the web id for the entries under the code (the top level
     * when the code is null); the answer goes to the callback.
     */
    public void requestList(String code, WebId webId, FallbackCallback callback) {
        HttpUrl.Builder url = UrlUtils.getHttpUrlBuilder(api, null, webId);
        // With no URL the failure goes to the callback as an IOException, and nothing is thrown.
        if (url == null) {
            SPLog.e(logTag, "requestList: no URL for " + webId);
            callback.onSPFailure(null, new IOException("No URL for " + webId));
            return;
        }
        // The request is the web id's base URL with a "list" path segment, the optional code query
        // and the common parameters.
        url.addPathSegment("list");
        if (code != null) {
            url.addQueryParameter("code", code);
        }
        UrlUtils.appendCommonParams(api, url, false, true);
        // The lock covers only the lazy creation, so two threads cannot make two clients; sending
        // runs outside it.
        synchronized (this) {
            if (client == null) {
                client = HttpHelper.createClient(null, false);
            }
        }
        // The result, or the failure, reaches the caller through the callback.
        HttpHelper.execute(client, null, new Request.Builder().url(url.build()).build(), callback);
    }
}
