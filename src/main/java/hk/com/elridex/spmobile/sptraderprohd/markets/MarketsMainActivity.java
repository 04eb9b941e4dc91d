/*
 * Main markets screen with three tabs, quotes, about us and account opening, and a login button
 * that sets the jump-to-trade flag and finishes. selectedTab is the shared state: each tab handler
 * sets it, then updateTabVisibility shows one container and updateTabIcons picks icons for that
 * tab and the current language. A language change from the header fragment runs onLanguageChanged,
 * then applyLanguage, which saves the language, reloads the ad and tab state and notifies the
 * watch list. The ad is a web page in the quote web view whose URL carries the device id and, when
 * one can be found, a stored user id. onResume defers a language reload and UI refresh to the
 * handler.
 */
package hk.com.elridex.spmobile.sptraderprohd.markets;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;

import langmenu.ProductListCallback;

import app.lang.Language;
import app.lang.WebId;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPWebViewFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseFileChooserActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.StreamMode;
import hk.com.elridex.spmobile.sptraderprohd.common.AppLinkPolicy;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.MarketGenericWatchListFragment;

import app.util.RequestParams;

import app.util2.UiHelper;

import app.auth.EncryptedPayload;

import org.apache.commons.lang3.StringUtils;

import app.url.UrlBuilder;

public class MarketsMainActivity extends BaseFileChooserActivity implements ProductListCallback {        
    private BrokerHomeFragment brokerHomeFragment;    
    private MarketGenericWatchListFragment watchListFragment;

    private SPWebViewFragment accountOpeningWebView;
    private SPWebViewFragment aboutUsWebView;
    private SPWebViewFragment quoteWebView;

    private View accountOpeningContainer;
    private View aboutUsContainer;
    private View loginContainer;
    private View quoteContainer;
    private ImageView quoteIcon;
    private ImageView loginIcon;
    private ImageView accountOpeningIcon;
    private ImageView aboutUsIcon;
    private View marketOverviewContainer;
    private View aboutUsWebContainer;
    private View accountOpeningWebContainer;
    /**
     * Starts on the quote tab; read by updateTabVisibility, updateTabIcons and onBackPressed.
     */
    private TabType selectedTab = TabType.QUOTE;
    private View tabBarView;
    private View adContainer;

    enum TabType {
        ACCOUNT_OPENING,
        QUOTE,
        ABOUT_US
    }

    /**
     * Builds the ad URL from the broker ad service, adds a device id and an optional user id,
     * loads it in the quote web view and records that the ad was shown for the current user. Any
     * exception is logged and the ad is skipped, leaving the shown record untouched.
     */
    private synchronized void updateAdContent() {
        String currentUserId = apiApplication.getTradingSession().getUserId();
        // Read before the load below marks the ad shown, so the web view gets the state from
        // before this call.
        boolean adShowing = apiApplication.getSettings().isAdShowing(currentUserId);
        
        try {
            String serviceUrl = RequestParams.resolveServiceUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_BROKER_AD, true);
            UrlBuilder urlBuilder = UrlBuilder.parse(apiApplication.buildApiUrl(serviceUrl));
            // An unparsable URL stops here, before anything is loaded or recorded.
            if (urlBuilder==null) return;

            UrlBuilder.UrlBuilderParams params = urlBuilder.newBuilder();

            String userIdSessionKey = apiApplication.buildLinkedKey("AutoSaveUserId-");
            String userId = apiApplication.getSettings().getString(userIdSessionKey, null);

            // With no user id under the session-linked key, the encrypted copy and its IV stored
            // for the current user are decrypted with the key named by userIdKey.
            if (StringUtils.isEmpty(userId)) {
                String userIdKey = apiApplication.concatKey("EncryptedAutoSaveUserId-", currentUserId);
                String userIdIvKey = apiApplication.concatKey("EncryptedAutoSaveUserIdIV-", currentUserId);
                String encryptedUserId = apiApplication.getSettings().getString(userIdKey, null);
                String initializationVectorUserId = apiApplication.getSettings().getString(userIdIvKey, null);
                EncryptedPayload passwordPayload = new EncryptedPayload(encryptedUserId, initializationVectorUserId);
                userId = apiApplication.getSessionStore().decryptWithKey(userIdKey, passwordPayload);
            }

            // The device id is always sent; user_id is added only when a non-empty id was found.
            params.addQueryParameter("adDeviceId", apiApplication.getDeviceSerialNo());
            
            if (StringUtils.isNotEmpty(userId)) {
                params.addQueryParameter("user_id", userId);
            }
            String adUrl = params.build().toString();
            SPLog.d(LOG_TAG, "ad url: " + adUrl);
            quoteWebView.setAdShowing(adShowing);
            quoteWebView.showUrl(adUrl, true);
            apiApplication.getSettings().setAdShown(currentUserId);
        }
        catch (Exception ex) {
            SPLog.e(LOG_TAG, "Exception: ", ex);
        }
    }

    /**
     * languageId is set before refreshUi, so the icons chosen by updateTabVisibility use the new
     * language.
     */
    private void applyLanguage(Language language){
        this.languageId = language;

        savePreferredLanguage(languageId);
        refreshUi();

        watchListFragment.onLanguageChanged(language);
        apiApplication.getNotificationService().updateAnonymousPushTokenIfRequired();
    }

    /**
     * Picks the selected and plain icon for each tab by language, then the login icon, which does
     * not depend on the tab. A language other than these three leaves every icon as it was.
     */
    private void updateTabIcons(){
        switch (languageId){
            case ENG:
                switch (selectedTab){
                    case ACCOUNT_OPENING:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_selected_en);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_en);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_en);
                        break;
                    case QUOTE:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_en);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_en);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_selected_en);
                        break;
                    case ABOUT_US:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_en);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_selected_en);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_en);
                        break;
                }

                loginIcon.setImageResource(R.drawable.btn_trades_en);
                break;
            case SCHI:
                switch (selectedTab){
                    case ACCOUNT_OPENING:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_selected_zh_cn);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_zh_cn);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_zh_cn);
                        break;
                    case QUOTE:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_zh_cn);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_zh_cn);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_selected_zh_cn);
                        break;
                    case ABOUT_US:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_zh_cn);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_selected_zh_cn);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_zh_cn);
                        break;
                }

                loginIcon.setImageResource(R.drawable.btn_trades_zh_cn);
                break;
            case TCHI:
                switch (selectedTab){
                    case ACCOUNT_OPENING:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_selected_zh_hk);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_zh_hk);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_zh_hk);
                        break;
                    case QUOTE:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_zh_hk);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_zh_hk);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_selected_zh_hk);
                        break;
                    case ABOUT_US:
                        accountOpeningIcon.setImageResource(R.drawable.btn_accopen_zh_hk);
                        aboutUsIcon.setImageResource(R.drawable.btn_about_selected_zh_hk);
                        quoteIcon.setImageResource(R.drawable.btn_quotes_zh_hk);
                        break;
                }

                loginIcon.setImageResource(R.drawable.btn_trades_zh_hk);
                break;
        }
    }

    /**
     * Reloads the ad each time it runs, then reapplies the tab layout and icons.
     */
    private void refreshUi(){
        updateAdContent();
        updateTabVisibility();
    }

    /**
     * The tab is switched before the page loads, and the page is requested again on every
     * selection.
     */
    private void loadAboutUsPage() {
        selectedTab = TabType.ABOUT_US;
        updateTabVisibility();

        String aboutSericeUrl = RequestParams.resolveServiceUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_BROKER_ABOUT_US, true);
        String aboutUrl = apiApplication.buildApiUrl(aboutSericeUrl);

        aboutUsWebView.showUrl(aboutUrl, true);
    }

    private void loadAccountOpeningPage() {
        selectedTab = TabType.ACCOUNT_OPENING;
        updateTabVisibility();

        String accountOpeningServiceUrl = RequestParams.resolveServiceUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_BROKER_ACCOUNT_OPENING, true);
        String accountOpeningUrl = apiApplication.buildApiUrl(accountOpeningServiceUrl);
        // Read into a local only; the load below does not use it.
        boolean debugMode = SPLog.debugMode;

        accountOpeningWebView.showUrl(accountOpeningUrl, true);

        Log.d(LOG_TAG, "MarketsMainActivity: showAccountOpeningTabImpl: BuildConfig.BROKER_ID=");
    }
    private void showQuotePage(){
        selectedTab = TabType.QUOTE;
        updateTabVisibility();
    }

    /**
     * Shows exactly one of the three content containers for selectedTab, then updates the icons.
     */
    private void updateTabVisibility(){
        switch(selectedTab){
            case ACCOUNT_OPENING:
                accountOpeningWebContainer.setVisibility(View.VISIBLE);
                aboutUsWebContainer.setVisibility(View.GONE);
                marketOverviewContainer.setVisibility(View.GONE);
                // Camera permission is requested each time the account-opening tab is shown.
                apiApplication.requestCameraPermissions(this);
                break;
            case ABOUT_US:
                accountOpeningWebContainer.setVisibility(View.GONE);
                aboutUsWebContainer.setVisibility(View.VISIBLE);
                marketOverviewContainer.setVisibility(View.GONE);
                break;
            case QUOTE:
                accountOpeningWebContainer.setVisibility(View.GONE);
                aboutUsWebContainer.setVisibility(View.GONE);
                marketOverviewContainer.setVisibility(View.VISIBLE);
                break;
        }

        updateTabIcons();
    }

    @Override
    public void showQuotesTab() {
        showQuotePage();
    }

    @Override
    public void showAboutUsTab() {
        loadAboutUsPage();
    }

    @Override
    public void showAccountOpeningTab() {
        loadAccountOpeningPage();
    }
    @Override
    public void refreshLabel() {
    }

    /**
     * Passed to the header fragment, which updates its label and calls onLanguageChanged here, so
     * one path handles both sources.
     */
    @Override
    public void onWebViewChangeLanguage(Language language) {
        brokerHomeFragment.onLanguageChanged(language);
    }

    @Override
    public void onLanguageChanged(Language language){
        applyLanguage(language);
    }
    
    /**
     * On a web tab, back steps through that web view's history and does nothing once none is left;
     * only the quote tab finishes the task's activities.
     */
    @Override
    public void onBackPressed() {

        switch (selectedTab) {
            case ACCOUNT_OPENING: {
                if (accountOpeningWebView.canGoBack()) accountOpeningWebView.goBackIfPossible();
                break;
            }
            case ABOUT_US: {
                if (aboutUsWebView.canGoBack()) aboutUsWebView.goBackIfPossible();
                break;
            }
            default:
                finishAffinity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_markets_main);

        adContainer = findViewById(R.id.adWebViewContainer);
        quoteContainer = findViewById(R.id.quoteContainer);
        loginContainer = findViewById(R.id.loginContainer);
        accountOpeningContainer = findViewById(R.id.accountOpeningContainer);
        aboutUsContainer = findViewById(R.id.aboutUsContainer);
        quoteIcon = findViewById(R.id.imageViewQuote);
        loginIcon = findViewById(R.id.imageViewLogin);
        accountOpeningIcon = findViewById(R.id.imageViewAccountOpening);
        aboutUsIcon = findViewById(R.id.imageViewAboutUs);
        tabBarView = findViewById(R.id.tabBarView);

        // The header fragment reports language changes to this activity.
        brokerHomeFragment = (BrokerHomeFragment) getSupportFragmentManager().findFragmentById(R.id.brokerHomeFragment);
        brokerHomeFragment.setListener(this);
        
        watchListFragment = (MarketGenericWatchListFragment) getSupportFragmentManager().findFragmentById(R.id.marketWatchListFragment);
        // The watch list is set up with no app-link permission, snapshot streaming and the generic
        // markets catalog.
        watchListFragment.setPermissionMode(AppLinkPolicy.NONE);
        watchListFragment.setStreamMode(StreamMode.SNAPSHOT);
        watchListFragment.setCatalogWebId(WebId.WEBID_GENERIC_MARKETS_CATALOG);

        aboutUsWebView = (SPWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.aboutUsWebViewFragment);
        aboutUsWebView.setToolbarVisible(false);
        aboutUsWebView.setCallback(this);

        accountOpeningWebView = (SPWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.accountOpeningWebViewFragment);
        accountOpeningWebView.setToolbarVisible(false);
        accountOpeningWebView.setCallback(this);

        marketOverviewContainer = findViewById(R.id.marketOverviewContainer);
        aboutUsWebContainer = findViewById(R.id.aboutUsWebViewContainer);
        accountOpeningWebContainer = findViewById(R.id.accountOpeningWebViewContainer);

        // This web view fragment hosts the ad loaded by updateAdContent.
        quoteWebView = (SPWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        quoteWebView.setToolbarVisible(false);
        quoteWebView.setSettingEnabled(true);
        quoteWebView.setCallback(this);

        // The flag written here is left for whichever screen is shown after this activity
        // finishes.
        loginContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apiApplication.getSettings().setJumpToTrade(true);
                finish();
            }
        });

        accountOpeningContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAccountOpeningPage();
            }
        });

        aboutUsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAboutUsPage();
            }
        });
        quoteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuotePage();
            }
        });

        final View rootView = findViewById(R.id.rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        // Root view height minus the visible frame's height: with a root of 1920
                        // px and a visible frame of 1100 px the difference is 820, so the tab bar
                        // is hidden.
                        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                        if (heightDiff > 400) { // if more than 400 pixels, it's probably a keyboard...
                            tabBarView.setVisibility(View.GONE);
                        } else {
                            tabBarView.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // The ad strip spans the screen width, and its height is a fixed fraction of that width,
        // truncated: a 1080 px width gives 168 px.
        ViewGroup.LayoutParams adLayoutParams = adContainer.getLayoutParams();
        adLayoutParams.width = UiHelper.getScreenWidth(this);
        adLayoutParams.height = (int)(adLayoutParams.width * 0.15592203898050974);
        adContainer.setLayoutParams(adLayoutParams);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    /**
     * Load errors are ignored here; the web tabs keep whatever their views show.
     */
    @Override
    public void onReceiveError(WebView webView, int i, String s, Uri uri) {
        
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted to the handler, so the language read and the ad and tab refresh run after
        // onResume returns.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                languageId = getPreferredLanguage();
                refreshUi();
            }
        });
    }

    @Override
    public void onToggleView(WebView webView, boolean b) {

    }


}
