/*
 * A dashboard with four radio-button tabs: markets overview, watch list, news and positions. Each
 * tab is backed by a fragment in its own container view. Each button carries its tab id (100–103)
 * as a tag, and selectTab shows the matching container, hides the rest and calls onShow/onHide so
 * only the visible list receives data. The chosen tab is saved as the selected tab in settings and
 * also, through a handler post, under a per-dashboard key. onResume restores the saved tab,
 * falling back to that key and then to 100. The overview tab shows the market overview when logged
 * in and a generic new-markets list otherwise.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SPWebViewFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.StreamMode;
import app.i18n.TradingKey;
import app.i18n.Strings;
import app.url.UrlBuilder;
import app.util2.UiHelper;
import app.lang.WebId;

public class WatchListContainerActivity extends SPBaseActivity {

    private RadioButton overviewTab;
    private RadioButton positionsTab;
    private RadioButton watchListTab;
    private RadioButton newsTab;

    private View marketOverviewContainer;
    private View newMarketsContainer;
    private View positionsContainer;
    private View watchListContainer;
    private View newsContainer;

    private MarketOverviewFragment marketOverviewFragment;
    private MarketGenericWatchListFragment newMarketsFragment;
    private PositionsWatchListFragment positionsFragment;
    private WatchListFragment watchListFragment;
    private SPWebViewFragment newsFragment;

    private TabClickListener tabClickListener;

    /**
     * Ignores views that are not RadioButtons; the tab id comes from the tag set in onCreate.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!(view instanceof RadioButton))
                return;
            RadioButton button = (RadioButton) view;
            final int tabId = (Integer) button.getTag();
            selectTab(tabId);

            // The per-dashboard key is written in a Runnable posted to the handler, so it happens
            // after this click has been handled.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    String watchListKey = UiHelper.getDashboardWatchlistKey(apiProxyWrapper);
                    apiApplication.getSettings().putInt(watchListKey, tabId);
                }
            });

        }
    }

    private void selectTab(int position) {
        // Stored before the switch, so even an id no case handles is saved.
        getApiApplication().getSettings().setSelectedTab(position);
        RadioButton tabButton;

        switch (position) {
        case 100: // overview
            // The login state decides which of the two overview containers is visible.
            if (apiApplication.getTradingSession().isLoggedIn()) {
                marketOverviewContainer.setVisibility(View.VISIBLE);
                newMarketsContainer.setVisibility(View.GONE);
            } else {
                marketOverviewContainer.setVisibility(View.GONE);
                newMarketsContainer.setVisibility(View.VISIBLE);
            }

            positionsContainer.setVisibility(View.GONE);
            watchListContainer.setVisibility(View.GONE);
            newsContainer.setVisibility(View.GONE);

            if (apiApplication.getTradingSession().isLoggedIn()) {
                marketOverviewFragment.onShow();
                marketOverviewFragment.refreshOverview();
            } else {
                newMarketsFragment.reloadData();
            }

            // Both list fragments stop listening while the overview tab is shown.
            positionsFragment.onHide();
            watchListFragment.onHide();
            tabButton = overviewTab;
            break;

        case 101: // watch list

            marketOverviewContainer.setVisibility(View.GONE);
            newMarketsContainer.setVisibility(View.GONE);
            positionsContainer.setVisibility(View.GONE);
            watchListContainer.setVisibility(View.VISIBLE);
            newsContainer.setVisibility(View.GONE);

            // marketOverviewFragment.onHide is only called when logged in, matching the tabs where
            // its onShow can have run.
            if (apiApplication.getTradingSession().isLoggedIn()) {
                marketOverviewFragment.onHide();
            }

            positionsFragment.onHide();
            watchListFragment.onShow();

            tabButton = watchListTab;
            break;

        case 102: // news

            marketOverviewContainer.setVisibility(View.GONE);
            newMarketsContainer.setVisibility(View.GONE);
            positionsContainer.setVisibility(View.GONE);
            watchListContainer.setVisibility(View.GONE);
            newsContainer.setVisibility(View.VISIBLE);

            if (apiApplication.getTradingSession().isLoggedIn()) {
                marketOverviewFragment.onHide();
            }

            positionsFragment.onHide();
            watchListFragment.onHide();

            // If no URL can be built, the method returns early: the news container is already
            // visible but the news button is not checked.
            UrlBuilder.UrlBuilderParams params = UiHelper.buildPriceUrl(apiProxyWrapper, apiApplication, null);
            if (params == null) {
                return;
            }

            String url = params.toString();
            newsFragment.showUrl(url, false);

            tabButton = newsTab;
            break;

        case 103: // positions

            marketOverviewContainer.setVisibility(View.GONE);
            newMarketsContainer.setVisibility(View.GONE);
            positionsContainer.setVisibility(View.VISIBLE);
            watchListContainer.setVisibility(View.GONE);
            newsContainer.setVisibility(View.GONE);

            if (apiApplication.getTradingSession().isLoggedIn()) {
                marketOverviewFragment.onHide();
            }

            positionsFragment.onShow();
            watchListFragment.onHide();

            tabButton = positionsTab;
            break;

        default:
            return;
        }

        // Checks the button for the selected tab, which matters when the tab is chosen from
        // onResume rather than by a click.
        tabButton.setChecked(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchlist_container);

        overviewTab = (RadioButton) findViewById(R.id.buttonOverview);
        // Each tag holds the tab id that TabClickListener passes to selectTab.
        overviewTab.setTag(100);

        positionsTab = (RadioButton) findViewById(R.id.buttonPositions);
        positionsTab.setTag(103);

        watchListTab = (RadioButton) findViewById(R.id.buttonWatchList);
        watchListTab.setTag(101);

        newsTab = (RadioButton) findViewById(R.id.buttonNews);
        newsTab.setTag(102);

        marketOverviewContainer = findViewById(R.id.marketOverviewContainer);
        newMarketsContainer = findViewById(R.id.newMarketsOverviewContainer);

        positionsContainer = findViewById(R.id.positionsWatchListViewContainer);

        watchListContainer = findViewById(R.id.watchListViewContainer);
        newsContainer = findViewById(R.id.marketNewsContainer);

        marketOverviewFragment = (MarketOverviewFragment) getSupportFragmentManager().findFragmentById(
                R.id.marketOverview);

        newMarketsFragment = (MarketGenericWatchListFragment) getSupportFragmentManager().findFragmentById(
                R.id.newMarketOverview);
        // Sets up the new-markets list to stream and to use the after-login product catalog id.
        newMarketsFragment.setStreamMode(StreamMode.STREAMING);
        newMarketsFragment.setCatalogWebId(WebId.WEBID_PRODUCT_CATALOG_AFTER_LOGIN);

        positionsFragment = (PositionsWatchListFragment) getSupportFragmentManager().findFragmentById(
                R.id.positionsWatchListView);
        watchListFragment = (WatchListFragment) getSupportFragmentManager().findFragmentById(R.id.watchListView);
        newsFragment = (SPWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        newsFragment.setGestureEnabled(true);

        tabClickListener = new TabClickListener();

        overviewTab.setOnClickListener(tabClickListener);
        positionsTab.setOnClickListener(tabClickListener);
        watchListTab.setOnClickListener(tabClickListener);
        newsTab.setOnClickListener(tabClickListener);

        // Overview starts checked; onResume's selectTab then checks whichever tab is restored.
        overviewTab.setChecked(true);

        changeLanguage(apiProxyWrapper.getLanguage());
        super.initCustomKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same mode value, 3, that OpenSearchClickListener in WatchListBlockFragment sets.
        apiApplication.getSettings().setCurrentMode(3);
        apiApplication.getNotificationService().registerSPCloud(false);
        checkIfNeedChangePassword();

        int tabId = getApiApplication().getSettings().getSelectedTab();
        // A selected tab of 0 falls back to the per-dashboard key, and then to 100 (overview) when
        // that key has no value.
        if (tabId == 0) {
            String watchListKey = UiHelper.getDashboardWatchlistKey(apiProxyWrapper);
            tabId = apiApplication.getSettings().getInt(watchListKey, 100);
        }
        selectTab(tabId);
        checkUserChallenge();
    }

    @Override
    public void refreshLabel() {
        // The tab captions come from the localized strings for the current language.
        overviewTab.setText(Strings.getString(languageId, TradingKey.MARKETS_ABBR));
        positionsTab.setText(Strings.getString(languageId, TradingKey.MENU_POSITIONS));
        watchListTab.setText(Strings.getString(languageId, TradingKey.PORTFOLIO));
        newsTab.setText(Strings.getString(languageId, TradingKey.NEWS_ABBR));
    }
}
