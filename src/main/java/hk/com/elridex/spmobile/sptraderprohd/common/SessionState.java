/*
 * Holds the mutable state of one app session that screens and services share: login and
 * second-factor data, paging, sort and search modes, watch-list containers, messages grouped under
 * a key, per-key flags and caches, and per-key rate limiters. Most members are plain fields behind
 * getters and setters; some are synchronized on the instance and some are not, and several getters
 * hand out the live collection rather than a copy. reset() returns the watch-list side to its
 * start state, calls resetDefaults() for paging and sorting, and has the native API proxy clear
 * its product caches. The proxy given to the constructor is dereferenced by reset(),
 * resetDefaults(), clearProductCache() and getCategoryIds(), so it must be non-null before any of
 * them runs.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import adapter.ItemRegistry;
import android.app.Activity;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.InboxMessage;
import hk.com.elridex.spapi.watchlist.json.ProductCategoryData;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.AnalyticsScreen;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListMode;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.ProductCategoryCache;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListData;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListState;
import app.state.QuoteTab;
import app.util.LocaleParser;
import listeners.WatchlistListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SessionState
{
  private boolean pendingSync;
  private boolean reconnecting;
  private String currentSymbol;
  private short[] categoryIds;
  private boolean paused;
  private boolean ascending;
  private boolean compact;
  private String sortKey;
  private boolean enabled;
  private boolean active;
  private String userId;
  private boolean loading;
  /**
   * Stays 0 from construction until reset() sets it to 2; setMaxItems can change it at any time.
   */
  private int maxItems;
  private boolean subscribed;
  private ConnectionProfile loginProfile;
  private boolean editing;
  private ConnectionProfile activeProfile;
  private boolean updating;
  private ProductCategoryData[] categories;
  private boolean initialized;
  private boolean syncing;
  private String selectedCode;
  private String searchText;
  private int retryCount;
  private String username;
  private boolean connected;
  private String password;
  private boolean loaded;
  private String token;
  private boolean chartShown;
  private String accountId;
  private boolean hasMore;
  private String inboxId;
  private boolean loggingOut;
  private ConnectionProfile serverProfile;
  private boolean autoRefresh;
  private boolean finished;
  private long timestamp;
  private boolean selected;
  private boolean dirty;
  private UserChallengeNotificationMessage challengeNotification;
  private String challengeId;
  private UserChallengeAnswerReplyMessage challengeReply;
  private InboxMessage inboxMessage;
  private boolean busy;
  private boolean sendingRequest;
  private boolean wide;
  private long lastUpdate;
  private boolean polling;
  private String errorMessage;
  private boolean verified;
  /**
   * The three page counters start at 1, and resetDefaults() puts all three back to 1.
   */
  private int pageNumber = 1;
  private int lastPage = 1;
  private int currentPage = 1;
  /**
   * A raw list handed out live by getHistory(); reset() empties it in place, so anyone holding the
   * reference sees it emptied.
   */
  private List history = new ArrayList();
  private WatchListState priceChart = new WatchListState();
  private ProductCategoryCache marketData = new ProductCategoryCache();
  /**
   * Starts as WatchListMode.PRODUCT_CATEGORY; neither reset() nor resetDefaults() changes it, so a
   * value set through setProductType survives both.
   */
  private int productType = WatchListMode.PRODUCT_CATEGORY;
  private List selectedItems = new ArrayList();
  /**
   * Listeners kept free of duplicates by addWatchedItem; getWatchedItems returns this list itself,
   * so additions made through it skip that check.
   */
  private List<WatchlistListener> watchedItems = new ArrayList<WatchlistListener>();
  private WatchListData watchlist = new WatchListData();
  private Map priceMap = new HashMap();
  private Map volumeMap = new HashMap();
  private QuoteTab chartType = QuoteTab.CHART;
  private boolean keepAlive = false;
  private boolean searching = false;
  private boolean locked = false;
  /**
   * Both search modes begin as SearchField.DEFAULT, and resetDefaults() restores both.
   */
  private SearchField previousMode = SearchField.DEFAULT;
  private SearchField currentMode = SearchField.DEFAULT;
  private ItemRegistry quoteBuffer = new ItemRegistry();
  /**
   * Moved by setCursor and decrementCursor and set back to 0 by reset().
   */
  private int cursor = 0;
  /**
   * Each key maps to the entries added under it, in insertion order and with duplicates kept;
   * addMessage creates a key's list on first use.
   */
  private Map<String, List<SessionMessage>> messagesByKey = new HashMap<String, List<SessionMessage>>();
  /**
   * seenKeys and dismissedKeys are keyed by the form LocaleParser.getLangPrefix returns, while
   * shownKeys uses the key as passed; only the presence of a key matters, because the stored value
   * is always true.
   */
  private Map<String, Boolean> seenKeys = new HashMap<String, Boolean>();
  private Map<String, Boolean> dismissedKeys = new HashMap<String, Boolean>();
  private Map<String, Boolean> shownKeys = new HashMap<String, Boolean>();
  /**
   * Keys are the string and the int joined by a dash, as built by getCachedPosition and
   * putCachedPosition.
   */
  private Map<String, Integer> positionCache = new HashMap<String, Integer>();
  /**
   * One RateLimiter per key, created on demand by getThrottle; reset() does not empty this map, so
   * limiters and their last pass times outlive a reset.
   */
  protected Map<String, RateLimiter> throttleCache = new HashMap<String, RateLimiter>();
  private SPNativeApiProxyWrapper apiProxy;
  
  /**
   * Clears watch-list, chart, quote and message state and most session flags, then runs
   * resetDefaults() and finally clears the proxy's product cache. It leaves credentials, profiles,
   * token, dismissedKeys, positionCache, throttleCache, selectedItems and every field declared
   * after reconnecting unchanged, and it sets maxItems to 2 rather than back to its initial 0.
   */
  public void reset()
  {
    maxItems = 2;
    categories = null;
    searching = false;
    timestamp = 0L;
    loggingOut = false;
    autoRefresh = false;
    finished = false;
    // Collections are emptied in place, not replaced, so references already taken from
    // getHistory(), getWatchedItems(), getPriceMap() and getVolumeMap() stay valid and show the
    // empty state.
    history.clear();
    challengeNotification = null;
    challengeReply = null;
    busy = false;
    watchedItems.clear();
    priceChart.reset();
    marketData.clearAll();
    watchlist.reset();
    priceMap.clear();
    volumeMap.clear();
    quoteBuffer.clear();
    cursor = 0;
    keepAlive = false;
    // Dropping the cached array makes the next getCategoryIds() call read and parse the gateway
    // broker list again.
    if (categoryIds != null) {
      categoryIds = null;
    }
    locked = false;
    paused = false;
    enabled = false;
    pendingSync = false;
    active = false;
    // Every key's list goes, switch-system entries included, so getUserId and getMessageValue
    // return null for every key until entries are added again.
    messagesByKey.clear();
    loading = false;
    subscribed = false;
    editing = false;
    updating = false;
    syncing = false;
    reconnecting = false;
    // seenKeys and shownKeys are cleared here but dismissedKeys is not.
    seenKeys.clear();
    shownKeys.clear();
    
    // resetDefaults() clears the cache holder for the proxy's last account first; the next line
    // then calls clearAll on the same holder's product cache.
    resetDefaults();
    
    apiProxy.getCacheHolder().getProductCache().clearAll();
  }
  
  /**
   * Puts paging, selection, sort order and both search modes back to their start values and clears
   * the cache holder entry for the proxy's last account; reset() calls it, and it can also be
   * called alone to keep the watch-list data.
   */
  public void resetDefaults()
  {
    currentPage = 1;
    pageNumber = 1;
    lastPage = 1;
    selected = false;
    ascending = false;
    compact = false;
    sortKey = null;
    currentMode = SearchField.DEFAULT;
    previousMode = SearchField.DEFAULT;
    
    clearProductCache();
  }
  
  public void setKeepAlive(boolean keepAlive)
  {
    this.keepAlive = keepAlive;
  }
  
  public boolean isLocked()
  {
    return locked;
  }
  
  public void setLocked(boolean locked)
  {
    this.locked = locked;
  }
  
  public ItemRegistry getQuoteBuffer()
  {
    return quoteBuffer;
  }
  
  public boolean isDirty()
  {
    return dirty;
  }
  
  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }
  
  public SearchField getCurrentMode()
  {
    return currentMode;
  }
  
  public void setCurrentMode(SearchField currentMode)
  {
    this.currentMode = currentMode;
  }
  
  public WatchListState getPriceChart()
  {
    return priceChart;
  }
  
  public String getUsername()
  {
    return username;
  }
  
  public void setUsername(String username)
  {
    this.username = username;
  }
  
  public ConnectionProfile getLoginProfile()
  {
    return loginProfile;
  }
  
  public void setLoginProfile(ConnectionProfile loginProfile)
  {
    this.loginProfile = loginProfile;
  }
  
  public WatchListData getWatchlist()
  {
    return watchlist;
  }
  
  public Map getPriceMap()
  {
    return priceMap;
  }
  
  public boolean isActive()
  {
    return active;
  }
  
  public void setActive(boolean active)
  {
    this.active = active;
  }
  
  public boolean isSearching()
  {
    return searching;
  }
  
  public void setSearching(boolean searching)
  {
    this.searching = searching;
  }
  
  public List<WatchlistListener> getWatchedItems()
  {
    return watchedItems;
  }
  
  public boolean isWide()
  {
    return wide;
  }
  
  public void setWide(boolean wide)
  {
    this.wide = wide;
  }
  
  /**
   * contains compares with equals, so adding the same listener twice leaves a single entry.
   */
  public void addWatchedItem(WatchlistListener item)
  {
    if (watchedItems.contains(item)) {
      return;
    }
    watchedItems.add(item);
  }
  
  public boolean isFinished()
  {
    return finished;
  }
  
  public void setFinished(boolean finished)
  {
    this.finished = finished;
  }
  
  public boolean isConnected()
  {
    return connected;
  }
  
  public void setConnected(boolean connected)
  {
    this.connected = connected;
  }
  
  public List getHistory()
  {
    return history;
  }
  
  public String getPassword()
  {
    return password;
  }
  
  public void setPassword(String password)
  {
    this.password = password;
  }
  
  public UserChallengeAnswerReplyMessage getChallengeReply()
  {
    return challengeReply;
  }
  
  public void setChallengeReply(UserChallengeAnswerReplyMessage challengeReply)
  {
    this.challengeReply = challengeReply;
  }
  
  public int getPageNumber()
  {
    return pageNumber;
  }
  
  public void setPageNumber(int pageNumber)
  {
    this.pageNumber = pageNumber;
  }
  
  public int getCurrentPage()
  {
    return currentPage;
  }
  
  public void setCurrentPage(int currentPage)
  {
    this.currentPage = currentPage;
  }
  
  public int getLastPage()
  {
    return lastPage;
  }
  
  public void setLastPage(int lastPage)
  {
    this.lastPage = lastPage;
  }
  
  public String getUserId()
  {
    return userId;
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
  
  public synchronized String getToken()
  {
    return token;
  }
  
  public void setToken(String token)
  {
    this.token = token;
  }
  
  public String getAccountId()
  {
    return accountId;
  }
  
  public void setAccountId(String accountId)
  {
    this.accountId = accountId;
  }
  
  public void setPaused(boolean paused)
  {
    this.paused = paused;
  }
  
  public boolean isAscending()
  {
    return ascending;
  }
  
  public void setAscending(boolean ascending)
  {
    this.ascending = ascending;
  }
  
  public String getSortKey()
  {
    return sortKey;
  }
  
  public void setSortKey(String sortKey)
  {
    this.sortKey = sortKey;
  }
  
  public SearchField getPreviousMode()
  {
    return previousMode;
  }
  
  public void setPreviousMode(SearchField previousMode)
  {
    this.previousMode = previousMode;
  }
  
  public boolean isInitialized()
  {
    return initialized;
  }
  
  public void setInitialized(boolean initialized)
  {
    this.initialized = initialized;
  }
  
  public String getSearchText()
  {
    return searchText;
  }
  
  public Map getVolumeMap()
  {
    return volumeMap;
  }
  
  public QuoteTab getChartType()
  {
    return chartType;
  }
  
  public void setChartType(QuoteTab chartType)
  {
    this.chartType = chartType;
  }
  
  public void setCompact(boolean compact)
  {
    this.compact = compact;
  }
  
  public boolean isCompact()
  {
    return compact;
  }
  
  public boolean isAutoRefresh()
  {
    return autoRefresh;
  }
  
  public void setAutoRefresh(boolean autoRefresh)
  {
    this.autoRefresh = autoRefresh;
  }
  
  public void setCursor(int cursor)
  {
    this.cursor = cursor;
  }
  
  public boolean isLoading()
  {
    return loading;
  }
  
  public void setLoading(boolean loading)
  {
    this.loading = loading;
  }
  
  public int getProductType()
  {
    return productType;
  }
  
  public void setProductType(int productType)
  {
    this.productType = productType;
  }
  
  public ProductCategoryCache getMarketData()
  {
    return marketData;
  }
  
  public void setLoaded(boolean loaded)
  {
    this.loaded = loaded;
  }
  
  public List getSelectedItems()
  {
    return selectedItems;
  }
  
  public int getRetryCount()
  {
    return retryCount;
  }
  
  public void setRetryCount(int retryCount)
  {
    this.retryCount = retryCount;
  }
  
  public String getErrorMessage()
  {
    return errorMessage;
  }
  
  public void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }
  
  public long getTimestamp()
  {
    return timestamp;
  }
  
  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }
  
  public boolean isSelected()
  {
    return selected;
  }
  
  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public boolean isBusy()
  {
    return busy;
  }
  
  public void setBusy(boolean busy)
  {
    this.busy = busy;
  }
  
  public boolean isEnabled()
  {
    return enabled;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  public boolean isKeepAlive()
  {
    return keepAlive;
  }
  
  public boolean isLoaded()
  {
    return loaded;
  }
  
  public boolean isLoggingOut()
  {
    return loggingOut;
  }
  
  public void setLoggingOut(boolean loggingOut)
  {
    this.loggingOut = loggingOut;
  }
  
  public boolean isUpdating()
  {
    return updating;
  }
  
  public void setUpdating(boolean updating)
  {
    this.updating = updating;
  }
  
  public synchronized UserChallengeNotificationMessage getChallengeNotification()
  {
    return challengeNotification;
  }
  
  public synchronized void setChallengeNotification(UserChallengeNotificationMessage challengeNotification)
  {
    this.challengeNotification = challengeNotification;
  }
  
  public InboxMessage getInboxMessage()
  {
    return inboxMessage;
  }
  
  public void setInboxMessage(InboxMessage inboxMessage)
  {
    this.inboxMessage = inboxMessage;
  }
  
  public boolean isHasMore()
  {
    return hasMore;
  }
  
  public void setHasMore(boolean hasMore)
  {
    this.hasMore = hasMore;
  }
  
  public void setMaxItems(int maxItems)
  {
    this.maxItems = maxItems;
  }
  
  public int getMaxItems()
  {
    return maxItems;
  }
  
  public synchronized boolean isPolling()
  {
    return polling;
  }
  
  public synchronized void setPolling(boolean polling)
  {
    this.polling = polling;
  }
  
  public boolean isChartShown()
  {
    return chartShown;
  }
  
  public void setChartShown(boolean chartShown)
  {
    this.chartShown = chartShown;
  }
  
  /**
   * Each broker string becomes one short, in list order; for example, ["12", "305"] gives {12,
   * 305}. An empty list gives an empty array, which is kept and not parsed again. A non-numeric
   * entry, or one outside -32768..32767, makes Short.valueOf throw NumberFormatException. The
   * array is assigned before the loop, so after such a throw later calls return it with the
   * remaining slots at 0.
   */
  public short[] getCategoryIds()
  {
    // Parsed once from the trade context and cached until reset()
    if (categoryIds == null)
    {
      List<String> trades = apiProxy.getTradeContext().getGatewayBrokers();
      categoryIds = new short[trades.size()];
      int j = 0;
      for (String t : trades) {
        categoryIds[(j++)] = Short.valueOf(t).shortValue();
      }
    }
    return categoryIds;
  }
  
  public synchronized long getLastUpdate()
  {
    return lastUpdate;
  }
  
  public synchronized void setLastUpdate(long lastUpdate)
  {
    this.lastUpdate = lastUpdate;
  }
  
  public String getCurrentSymbol()
  {
    return currentSymbol;
  }
  
  public void setCurrentSymbol(String currentSymbol)
  {
    this.currentSymbol = currentSymbol;
  }
  
  public boolean isSubscribed()
  {
    return subscribed;
  }
  
  public void setSubscribed(boolean subscribed)
  {
    this.subscribed = subscribed;
  }
  
  public boolean isVerified()
  {
    return verified;
  }
  
  public void setVerified(boolean verified)
  {
    this.verified = verified;
  }
  
  public synchronized boolean isSendingRequest()
  {
    return sendingRequest;
  }
  
  public synchronized void setSendingRequest(boolean sendingRequest)
  {
    this.sendingRequest = sendingRequest;
  }
  
  /**
   * Returns the same limiter for a key on every call and creates it with a 100 ms interval on
   * first use; a caller that passes another interval through tryAcquireWithInterval changes it for
   * every later user of that key.
   */
  public synchronized RateLimiter getThrottle(String key)
  {
    RateLimiter limiter = throttleCache.get(key);
    if (limiter == null)
    {
      limiter = new RateLimiter(100L);
      throttleCache.put(key, limiter);
    }
    return limiter;
  }
  
  /**
   * Only stores the proxy; every other field starts from its initializer or the Java default.
   */
  public SessionState(SPNativeApiProxyWrapper apiProxy)
  {
    this.apiProxy = apiProxy;
  }
  
  public ConnectionProfile getActiveProfile()
  {
    return activeProfile;
  }
  
  public void setActiveProfile(ConnectionProfile activeProfile)
  {
    this.activeProfile = activeProfile;
  }
  
  public ConnectionProfile getServerProfile()
  {
    return serverProfile;
  }
  
  public void setServerProfile(ConnectionProfile serverProfile)
  {
    this.serverProfile = serverProfile;
  }
  
  public boolean isEditing()
  {
    return editing;
  }
  
  public void setEditing(boolean editing)
  {
    this.editing = editing;
  }
  
  public synchronized void setSyncing(boolean syncing)
  {
    this.syncing = syncing;
  }
  
  public synchronized boolean isSyncing()
  {
    return syncing;
  }
  
  public boolean isPendingSync()
  {
    return pendingSync;
  }
  
  public void setPendingSync(boolean pendingSync)
  {
    this.pendingSync = pendingSync;
  }
  
  public synchronized void setInboxId(String id)
  {
    inboxId = id;
  }
  
  public synchronized String getInboxId()
  {
    return inboxId;
  }
  
  public synchronized void setChallengeId(String challengeId)
  {
    this.challengeId = challengeId;
  }
  
  public synchronized String getChallengeId()
  {
    return challengeId;
  }
  
  /**
   * Returns the live list, or null when nothing was added for the key. The entries are of the
   * type that was added under the key (for example SwitchSystemInfo under a system id).
   */
  public synchronized <T extends SessionMessage> List<T> getMessages(String key)
  {
    // The cast is unchecked, so asking for a type other than the one stored under the key fails
    // with ClassCastException only when an element is read.
    return (List)messagesByKey.get(key);
  }
  
  /**
   * Returns the value of the first entry under the key whose name matches. StringUtils.equals is
   * null-aware, so a null name matches an entry with a null name. The result is null when the key
   * is absent, its list is empty or no name matches.
   */
  public synchronized String getMessageValue(String key, String name)
  {
    List<SessionMessage> list = (List)messagesByKey.get(key);
    if (CollectionUtils.isEmpty(list)) {
      return null;
    }
    for (SessionMessage entry : list) {
      if (StringUtils.equals(entry.getName(), name)) {
        return entry.getValue();
      }
    }
    return null;
  }
  
  /**
   * Appends without looking for an equal entry, so adding the same entry twice lists it twice, and
   * getMessageValue and getUserId see the earlier copy.
   */
  public synchronized void addMessage(String key, SessionMessage entry)
  {
    List<SessionMessage> list = (List)messagesByKey.get(key);
    if (list == null)
    {
      list = new ArrayList<SessionMessage>();
      messagesByKey.put(key, list);
    }
    list.add(entry);
  }
  
  /**
   * Keeps a system that the user may switch to under its system id.
   */
  public void addSwitchSystemInfo(String systemId, SwitchSystemInfo info)
  {
    addMessage(systemId, info);
  }
  
  /**
   * Returns the map itself, not a copy, so changes made through it are seen by the message methods
   * above.
   */
  public Map<String, List<SessionMessage>> getMessagesByKey()
  {
    return messagesByKey;
  }
  
  public synchronized int getCursor()
  {
    return cursor;
  }
  
  /**
   * Has no lower bound: one call from 0 gives -1.
   */
  public synchronized void decrementCursor()
  {
    cursor -= 1;
  }
  
  /**
   * Null or empty keys are never recorded, so they report false; other keys are normalized the
   * same way markSeen stores them, so a lookup and a store agree.
   */
  public boolean hasSeenKey(String key)
  {
    synchronized (this)
    {
      if (StringUtils.isEmpty(key)) {
        return false;
      }
      key = LocaleParser.getLangPrefix(key);
      return seenKeys.containsKey(key);
    }
  }
  
  public synchronized void markSeen(String key)
  {
    if (StringUtils.isEmpty(key)) {
      return;
    }
    key = LocaleParser.getLangPrefix(key);
    seenKeys.put(key, Boolean.valueOf(true));
  }
  
  /**
   * Works like markSeen but writes to dismissedKeys, which reset() leaves in place, so a dismissal
   * lasts for the life of this object.
   */
  public synchronized void markDismissed(String key)
  {
    if (StringUtils.isEmpty(key)) {
      return;
    }
    key = LocaleParser.getLangPrefix(key);
    dismissedKeys.put(key, Boolean.valueOf(true));
  }
  
  public boolean hasDismissedKey(String key)
  {
    synchronized (this)
    {
      if (StringUtils.isEmpty(key)) {
        return false;
      }
      key = LocaleParser.getLangPrefix(key);
      return dismissedKeys.containsKey(key);
    }
  }
  
  /**
   * Unlike markSeen and markDismissed, the key is stored as passed, so two keys that share a
   * language prefix count as different here.
   */
  public synchronized void markShown(String key)
  {
    if (StringUtils.isEmpty(key)) {
      return;
    }
    shownKeys.put(key, Boolean.valueOf(true));
  }
  
  public boolean wasShown(String key)
  {
    synchronized (this)
    {
      if (StringUtils.isEmpty(key)) {
        return false;
      }
      return shownKeys.containsKey(key);
    }
  }
  
  /**
   * Looks up the joined key; for example, ("ABC", 3) reads "ABC-3", and a null string gives
   * "null-3". Returns null when nothing was stored for that pair.
   */
  public synchronized Integer getCachedPosition(String key1, int key2)
  {
    key1 = key1 + "-" + key2;
    return positionCache.get(key1);
  }
  
  /**
   * Overwrites any earlier position for the same pair; clearPositions() is the only method in this
   * class that empties the cache.
   */
  public synchronized void putCachedPosition(String key1, int key2, int pos)
  {
    key1 = key1 + "-" + key2;
    positionCache.put(key1, Integer.valueOf(pos));
  }
  
  public void setSelectedCode(String selectedCode)
  {
    this.selectedCode = selectedCode;
  }
  
  /**
   * Also drops the token and account id, so after clearSessionValues() both getToken() and
   * getAccountId() return null.
   */
  public synchronized void clearSelection()
  {
    selectedCode = null;
    token = null;
    accountId = null;
  }
  
  public synchronized void clearPositions()
  {
    positionCache.clear();
  }
  
  /**
   * True only when both password and username are non-null and non-empty; StringUtils.isEmpty does
   * not trim, so a string of spaces counts as present.
   */
  public boolean hasCredentials()
  {
    if (StringUtils.isEmpty(password)) {
      return false;
    }
    return !StringUtils.isEmpty(username);
  }
  
  /**
   * Clears the search text along with both credentials, so hasCredentials() is false afterwards.
   */
  public void clearLoginFields()
  {
    password = null;
    username = null;
    searchText = null;
  }
  
  /**
   * Clears credentials, search text, selected code, token and account id, and leaves the profiles
   * and every flag as they were.
   */
  public void clearSessionValues()
  {
    clearLoginFields();
    clearSelection();
  }
  
  /**
   * Only the cache holder entry for the account the proxy reports as last used is cleared.
   */
  public void clearProductCache()
  {
    apiProxy.getCacheHolder().clear(apiProxy.getLastAccount());
  }
  
  public String getSelectedCode()
  {
    return selectedCode;
  }
  
  public boolean isReconnecting()
  {
    return reconnecting;
  }
  
  public void setReconnecting(boolean reconnecting)
  {
    this.reconnecting = reconnecting;
  }

  // ---- login, scheme links and notifications, as the screens and services read them

  private String primarySystemId;
  /**
   * Read through getApiDemoConnectionProfile and written through setApiDemoProfile.
   */
  private ConnectionProfile apiDemoProfile;
  private ConnectionProfile brokerDemoProfile;
  private boolean twoFactorRequired;
  private boolean keyInvalidated;
  private boolean pushTokenRegistered;
  private boolean notificationArrived;
  private boolean publicNotificationArrived;
  /**
   * Kept at 0 or above by both its setter and its decrement.
   */
  private int unreadMessageCount;
  private boolean touchIdEnabled;
  private boolean mobileApiDisabled;
  private String pendingUserId;
  private boolean ssoLaunch;
  private String lastLoginHost;
  private boolean saveUserId;
  private String demoWebUrl;
  private boolean returningFromWebView;
  private boolean showInboxRequested;
  private String schemeSystemId;
  private String schemeUserId;
  private String schemeAction;
  private String schemeQuery;
  /**
   * System ids marked by setProfileDownloaded; because it is a set, marking an id twice has no
   * further effect, and nothing in this class removes ids.
   */
  private final java.util.Set<String> downloadedProfiles = new java.util.HashSet<String>();
  /**
   * The int code written by setCurrentScreen(int); the AnalyticsScreen overload writes
   * analyticsScreen instead.
   */
  private int currentScreen;
  private boolean snapshotSubscribed;
  private boolean orderProductsSubscribed;
  /**
   * A host-to-latency map handed out live by getLatencies(); resetLatencies() empties it in place.
   */
  private final Map<String, Double> latencies = new HashMap<String, Double>();

  public synchronized String getPrimarySystemId()
  {
    return primarySystemId;
  }
  
  public synchronized void setPrimarySystemId(String primarySystemId)
  {
    this.primarySystemId = primarySystemId;
  }
  

  /** The profile the user logs in with; the same as the active profile. */
  public ConnectionProfile getConnectionProfile()
  {
    return getActiveProfile();
  }
  

  public synchronized ConnectionProfile getApiDemoConnectionProfile()
  {
    return apiDemoProfile;
  }
  
  public synchronized void setApiDemoProfile(ConnectionProfile profile)
  {
    this.apiDemoProfile = profile;
  }
  
  public synchronized ConnectionProfile getBrokerDemoProfile()
  {
    return brokerDemoProfile;
  }
  
  public synchronized void setBrokerDemoProfile(ConnectionProfile profile)
  {
    this.brokerDemoProfile = profile;
  }
  

  public synchronized boolean isTwoFactorRequired()
  {
    return twoFactorRequired;
  }
  
  public synchronized void setTwoFactorRequired(boolean required)
  {
    this.twoFactorRequired = required;
  }
  

  public synchronized boolean isKeyInvalidated()
  {
    return keyInvalidated;
  }
  
  public synchronized void setKeyInvalidated(boolean keyInvalidated)
  {
    this.keyInvalidated = keyInvalidated;
  }
  
  public synchronized boolean isPushTokenRegistered()
  {
    return pushTokenRegistered;
  }
  
  public synchronized void setPushTokenRegistered(boolean registered)
  {
    this.pushTokenRegistered = registered;
  }
  
  public synchronized boolean isNotificationArrived()
  {
    return notificationArrived;
  }
  
  public synchronized void setNotificationArrived(boolean arrived)
  {
    this.notificationArrived = arrived;
  }
  
  public synchronized boolean isPublicNotificationArrived()
  {
    return publicNotificationArrived;
  }
  
  public synchronized void setPublicNotificationArrived(boolean arrived)
  {
    this.publicNotificationArrived = arrived;
  }
  

  public synchronized int getUnreadMessageCount()
  {
    return unreadMessageCount;
  }
  
  public synchronized void setUnreadMessageCount(int count)
  {
    // Negative counts are clamped; for example, -3 stores 0 and 5 stores 5.
    this.unreadMessageCount = Math.max(0, count);
  }
  
  /** One message was read; the count never goes below 0. */
  public synchronized void decreaseUnreadMessageCount()
  {
    if (unreadMessageCount > 0)
    {
      unreadMessageCount--;
    }
  }
  

  public synchronized boolean isTouchIdEnabled()
  {
    return touchIdEnabled;
  }
  
  public synchronized void setTouchIdEnabled(boolean enabled)
  {
    this.touchIdEnabled = enabled;
  }
  
  public synchronized boolean isMobileApiDisabled()
  {
    return mobileApiDisabled;
  }
  
  public synchronized void setMobileApiDisabled(boolean disabled)
  {
    this.mobileApiDisabled = disabled;
  }
  

  /** A successful login reply marks the session as syncing: that is the logged-in state. */
  public synchronized boolean isLoggedIn()
  {
    // setSyncing and setLoggedIn write this same field, so a call to either one changes what both
    // isLoggedIn and isSyncing report.
    return syncing;
  }
  
  public synchronized boolean isLoggedOut()
  {
    // Always the opposite of isLoggedIn, and read under the same lock.
    return !syncing;
  }
  
  public synchronized void setLoggedIn(boolean loggedIn)
  {
    this.syncing = loggedIn;
  }
  

  /** The user id typed before the login completed. */
  public synchronized String getPendingUserId()
  {
    return pendingUserId;
  }
  
  public synchronized void setPendingUserId(String userId)
  {
    this.pendingUserId = userId;
  }
  

  /** Whether the app was started by a single-sign-on link whose login has not run yet. */
  public synchronized boolean isSsoLaunchPending()
  {
    return ssoLaunch;
  }
  
  public synchronized void setSsoLaunch(boolean ssoLaunch)
  {
    this.ssoLaunch = ssoLaunch;
  }
  

  public synchronized String getLastLoginHost()
  {
    return lastLoginHost;
  }
  
  public synchronized void setLastLoginHost(String lastLoginHost)
  {
    this.lastLoginHost = lastLoginHost;
  }
  
  public synchronized boolean isSaveUserId()
  {
    return saveUserId;
  }
  
  public synchronized void setSaveUserId(boolean saveUserId)
  {
    this.saveUserId = saveUserId;
  }
  
  public synchronized String getDemoWebUrl()
  {
    return demoWebUrl;
  }
  
  public synchronized void setDemoWebUrl(String demoWebUrl)
  {
    this.demoWebUrl = demoWebUrl;
  }
  
  public synchronized boolean isReturningFromWebView()
  {
    return returningFromWebView;
  }
  
  public synchronized void setReturningFromWebView(boolean returning)
  {
    this.returningFromWebView = returning;
  }
  

  public synchronized boolean isShowInboxRequested()
  {
    return showInboxRequested;
  }
  
  public synchronized void setShowInboxRequested(boolean requested)
  {
    this.showInboxRequested = requested;
  }
  


  // a link that opened the app (scheme://...?action=...&system_id=...&user_id=...)
  public synchronized String getSchemeSystemId()
  {
    return schemeSystemId;
  }
  
  public synchronized void setSchemeSystemId(String systemId)
  {
    this.schemeSystemId = systemId;
  }
  
  public synchronized String getSchemeUserId()
  {
    return schemeUserId;
  }
  
  public synchronized void setSchemeUserId(String userId)
  {
    this.schemeUserId = userId;
  }
  
  public synchronized String getSchemeAction()
  {
    return schemeAction;
  }
  
  public synchronized void setSchemeAction(String action)
  {
    this.schemeAction = action;
  }
  
  public synchronized String getSchemeQuery()
  {
    return schemeQuery;
  }
  
  public synchronized void setSchemeQuery(String query)
  {
    this.schemeQuery = query;
  }
  
  public synchronized boolean hasSchemeRequest()
  {
    // A stored action or system id is enough; a user id or a query on its own, with both of those
    // null, gives false.
    return schemeAction != null || schemeSystemId != null;
  }
  

  public synchronized boolean isProfileDownloaded(String systemId)
  {
    return downloadedProfiles.contains(systemId);
  }
  
  public synchronized void setProfileDownloaded(String systemId)
  {
    downloadedProfiles.add(systemId);
  }
  

  public synchronized int getCurrentScreen()
  {
    return currentScreen;
  }
  
  public synchronized void setCurrentScreen(int screen)
  {
    this.currentScreen = screen;
  }
  
  public synchronized boolean isSnapshotSubscribed()
  {
    return snapshotSubscribed;
  }
  
  public synchronized void setSnapshotSubscribed(boolean subscribed)
  {
    this.snapshotSubscribed = subscribed;
  }
  

  /** Whether the products of the order list were subscribed in this session. */
  public synchronized boolean isOrderProductsSubscribed()
  {
    return orderProductsSubscribed;
  }
  
  public synchronized void setOrderProductsSubscribed(boolean subscribed)
  {
    this.orderProductsSubscribed = subscribed;
  }
  
  /** Measured latencies of the servers, by host; cleared before a new login measures again. */
  public synchronized Map<String, Double> getLatencies()
  {
    return latencies;
  }
  
  public synchronized void resetLatencies()
  {
    latencies.clear();
  }
  

  /** Forgets the state of the last login attempt. */
  public synchronized void clearLoginState()
  {
    // Afterwards isLoggedIn() is false. The nested synchronized setter runs on the lock already
    // held, which Java allows because monitors are reentrant.
    syncing = false;
    pendingUserId = null;
    twoFactorRequired = false;
    ssoLaunch = false;
    setChallengeNotification(null);
  }

  // ---- screens: menus, quote tabs, product search, order ticket and broker queue

  private int mainMenu;
  private String pendingProductCode;
  private int positionsBlockPage;
  private boolean autoOpenSearch;
  private boolean challengeResendPending;
  private String encryptedAnswer;
  private boolean pinVerified;
  private boolean switchingSystem;
  private boolean productSearchShowing;
  private boolean orderConfirming;
  private boolean searchFromWatchList;
  private int selectedProfileIndex = -1;
  private AnalyticsScreen analyticsScreen;
  /**
   * Null until setCurrentActivity is called, and set back to null when that method is passed null.
   */
  private WeakReference<Activity> currentActivity;
  private boolean cachedCategoryMode;
  private boolean deviceManagementEnabled;
  private boolean optionsMode;
  /**
   * These three collections are final and are returned live by their getters without locking; no
   * method in this class fills or clears them, and reset() leaves them as they are.
   */
  private final Map<Short, String> brokerNames = new HashMap<Short, String>();
  private final Map<Short, Boolean> highlightedBrokers = new HashMap<Short, Boolean>();
  private final List<WatchListItem> watchListItems = new ArrayList<WatchListItem>();

  /** The main menu entry last opened from the toolbar. */
  public synchronized int getMainMenu()
  {
    return mainMenu;
  }

  public synchronized void setMainMenu(int menuCode)
  {
    this.mainMenu = menuCode;
  }

  /** A product to load when the quote screen comes back; null when none. */
  public synchronized String getPendingProductCode()
  {
    return pendingProductCode;
  }

  public synchronized void setPendingProductCode(String productCode)
  {
    this.pendingProductCode = productCode;
  }

  public synchronized int getPositionsBlockPage()
  {
    return positionsBlockPage;
  }

  public synchronized void setPositionsBlockPage(int page)
  {
    this.positionsBlockPage = page;
  }

  /** Whether the watch list opens the product search by itself when it is empty. */
  public synchronized boolean isAutoOpenSearch()
  {
    return autoOpenSearch;
  }

  public synchronized void setAutoOpenSearch(boolean autoOpenSearch)
  {
    this.autoOpenSearch = autoOpenSearch;
  }

  public synchronized boolean isChallengeResendPending()
  {
    return challengeResendPending;
  }

  public synchronized void setChallengeResendPending(boolean pending)
  {
    this.challengeResendPending = pending;
  }

  /** The second-factor answer as encrypted for the server, kept for the fingerprint path. */
  public synchronized String getEncryptedAnswer()
  {
    return encryptedAnswer;
  }

  public synchronized void setEncryptedAnswer(String encryptedAnswer)
  {
    this.encryptedAnswer = encryptedAnswer;
  }

  public synchronized boolean isPinVerified()
  {
    return pinVerified;
  }

  public synchronized void setPinVerified(boolean verified)
  {
    this.pinVerified = verified;
  }

  /** True while a switch to another system is under way. */
  public synchronized boolean isSwitchingSystem()
  {
    return switchingSystem;
  }

  public synchronized void setSwitchingSystem(boolean switching)
  {
    this.switchingSystem = switching;
  }

  public synchronized boolean isProductSearchShowing()
  {
    return productSearchShowing;
  }

  public synchronized void setProductSearchShowing(boolean showing)
  {
    this.productSearchShowing = showing;
  }

  /** True while an order confirmation is shown on the order ticket. */
  public synchronized void setOrderConfirming(boolean confirming)
  {
    this.orderConfirming = confirming;
  }

  public synchronized void setSearchFromWatchList(boolean fromWatchList)
  {
    this.searchFromWatchList = fromWatchList;
  }

  /** Position of the login profile in use in the saved profile list; -1 when unknown. */
  public synchronized void setSelectedProfileIndex(int index)
  {
    this.selectedProfileIndex = index;
  }

  /** The screen last reported to analytics. */
  public synchronized void setCurrentScreen(AnalyticsScreen screen)
  {
    this.analyticsScreen = screen;
  }

  /** The activity in front; held weakly, so a finished activity is not kept. */
  public synchronized void setCurrentActivity(Activity activity)
  {
    this.currentActivity = activity == null ? null : new WeakReference<Activity>(activity);
  }

  /** Whether the product categories come from the server's cached category lists. */
  public synchronized boolean isCachedCategoryMode()
  {
    return cachedCategoryMode;
  }

  public synchronized boolean isDeviceManagementEnabled()
  {
    return deviceManagementEnabled;
  }

  /** Whether the product search browses option series. */
  public synchronized boolean isOptionsMode()
  {
    return optionsMode;
  }

  /** Broker names by broker number, read once from the broker file. */
  public Map<Short, String> getBrokerNames()
  {
    return brokerNames;
  }

  /** The brokers the user picked in the broker queue. */
  public Map<Short, Boolean> getHighlightedBrokers()
  {
    return highlightedBrokers;
  }

  /** The products of the category shown in category mode, in server order. */
  public List<WatchListItem> getWatchListItems()
  {
    return watchListItems;
  }

  /**
   * The user id last used on the system under the profile name, from the switchable systems
   * that the server listed; an entry without a name stands for any profile of its system.
   * Null when the system is not listed.
   */
  public synchronized String getUserId(String systemId, String profileName)
  {
    // Entries are tried in insertion order and the first match wins; for example, a nameless entry
    // added before one named "Main" answers even a lookup for "Main". Entries that are not
    // SwitchSystemInfo are skipped.
    List<SessionMessage> list = messagesByKey.get(systemId);
    if (list == null) {
      return null;
    }
    for (SessionMessage entry : list) {
      if (entry instanceof SwitchSystemInfo) {
        SwitchSystemInfo info = (SwitchSystemInfo)entry;
        if (info.getNameEn() == null || StringUtils.equals(info.getNameEn(), profileName)) {
          return info.getUserId();
        }
      }
    }
    return null;
  }
}
