/*
 * Settings given before the view exists are kept in fields and applied in onCreateView, which also
 * loads any URL set by then. A screen started with a "Url" extra loads it in onActivityCreated.
 * Commands the page sends in its URL come to onWebCommand through SpWebViewClient; page start,
 * finish and errors come to PageListener, which drives the progress bar and forwards them to the
 * TabCallbacks set with setCallback.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.lang.Language;
import app.util.RequestParams;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spmobile.sptraderprohd.R;

/**
 * Shows a web page of the broker inside a screen. The host screen gets the page's progress through
 * its TabCallbacks (setCallback), and the page can send commands in its URL's fragment (after '#'):
 * lang_code=en|zh_HK|zh_CN switches the app's language, tab=about|account_opening|quotes asks the
 * host to show that tab, and action=close closes the screen when setCloseOnFinish is set.
 * An Activity hosting it that is a WebViewFragmentListener receives the page's file choosers.
 */
public class SPWebViewFragment extends SpFragment implements LanguageChangeListener {

    private WebView webView;
    private View toolbarView;
    private CompoundButton toggleView;
    private ProgressBar progressBar;
    private SpWebViewClient webViewClient;

    private TabCallbacks callback;
    /**
     * Kept apart from the WebView so that a URL given before the view exists can be loaded once it
     * does.
     */
    private String currentUrl;
    private boolean toolbarVisible = true;
    private boolean toggleViewVisible = false;
    private boolean settingEnabled = false;
    private boolean gestureEnabled = false;
    private boolean closeOnFinish = false;
    private boolean adShowing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = root.findViewById(R.id.webViewContent);
        toolbarView = root.findViewById(R.id.webViewToolbar);
        toggleView = root.findViewById(R.id.webViewToggle);
        progressBar = root.findViewById(R.id.webViewProgress);
        // The page's bar becomes this fragment's progressBarContainer, which the showProgressBar
        // and hideProgressBar calls of PageListener act on.
        progressBarContainer = progressBar;

        webViewClient = new SpWebViewClient(getActivity());
        // The fragment hears the page's URL commands through onWebCommand, and PageListener hears
        // its load events.
        webViewClient.setWebCommandListener(this);
        webViewClient.setPageListener(new PageListener());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new FileChooserClient());

        root.findViewById(R.id.webViewBack).setOnClickListener(v -> goBackIfPossible());
        root.findViewById(R.id.webViewForward).setOnClickListener(v -> {
            // Forward does nothing when there is no forward history.
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        root.findViewById(R.id.webViewReload).setOnClickListener(v -> webView.reload());
        // The toggle goes straight to the host's callback and is dropped when none is set.
        toggleView.setOnCheckedChangeListener((button, checked) -> {
            if (callback != null) {
                callback.onToggleView(webView, checked);
            }
        });
        // Applies flags that setters stored before the view existed.
        applySettings();
        applyVisibility();
        // A URL given through showUrl before onCreateView is loaded here.
        if (currentUrl != null) {
            webView.loadUrl(currentUrl);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client gets the hosting screen only now, as onCreateView runs before
        // onActivityCreated.
        webViewClient.setActivity(spActivity);
        // a screen opened with a "Url" extra (see SPBaseActivity.startWebViewActivity) shows it
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        // A URL set before this point wins over the extra.
        if (currentUrl == null && intent != null && intent.hasExtra("Url")) {
            showUrl(intent.getStringExtra("Url"), true);
        }
    }

    /**
     * Loads the page; the same URL as the one shown is loaded again only when reload is set.
     */
    public void showUrl(String url, boolean reload) {
        // An empty or null URL leaves the current page as it is.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (!reload && StringUtils.equals(url, currentUrl)) {
            return;
        }
        currentUrl = url;
        // Without a view the URL is only stored, and onCreateView loads it later.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        return currentUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBackIfPossible() {
        if (canGoBack()) {
            webView.goBack();
        }
    }

    public void setCallback(TabCallbacks callback) {
        this.callback = callback;
    }

    public void setToolbarVisible(boolean visible) {
        this.toolbarVisible = visible;
        applyVisibility();
    }

    public void setToggleViewVisible(boolean visible) {
        this.toggleViewVisible = visible;
        applyVisibility();
    }

    /** Turns on JavaScript and the page's local storage, which the broker's pages need. */
    public void setSettingEnabled(boolean enabled) {
        this.settingEnabled = enabled;
        applySettings();
    }

    /** Lets the user zoom the page with pinch gestures. */
    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
        applySettings();
    }

    public void setCloseOnFinish(boolean closeOnFinish) {
        this.closeOnFinish = closeOnFinish;
    }

    /** Marks the page as an advertisement: its links open outside the app. */
    public void setAdShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /** After the user switched account, the page is loaded again for the new account. */
    public void onSwitchAccountReply(AccountLoginReplyMessage reply) {
        // A return code of 0 counts as success; a failed switch, or a fragment that has not loaded
        // a page, reloads nothing.
        if (reply != null && reply.getReturnCode() == 0 && webView != null && currentUrl != null) {
            webView.reload();
        }
    }

    @Override
    public void onWebCommand(Map<String, String> params) {
        String langCode = params.get("lang_code");
        if (StringUtils.isNotEmpty(langCode)) {
            // The code is mapped by RequestParams.fromLangCode, and this fragment relabels before
            // the host is told.
            Language language = RequestParams.fromLangCode(langCode);
            changeLanguage(language);
            if (callback != null) {
                callback.onWebViewChangeLanguage(language);
            }
        }
        String tab = params.get("tab");
        // Tab commands need a host to show the tab; an unknown tab name is ignored.
        if (callback != null && tab != null) {
            switch (tab) {
                case "about":
                    callback.showAboutUsTab();
                    break;
                case "account_opening":
                    callback.showAccountOpeningTab();
                    break;
                case "quotes":
                    callback.showQuotesTab();
                    break;
                default:
                    break;
            }
        }
        // One URL can carry several commands; the language and tab are handled before the screen
        // closes.
        if (closeOnFinish && "close".equals(params.get("action")) && getActivity() != null) {
            getActivity().finish();
        }
    }

    private void applySettings() {
        // Runs again from onCreateView, so values set before the view exists are not lost.
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        // The same flag turns on JavaScript and DOM storage together.
        settings.setJavaScriptEnabled(settingEnabled);
        settings.setDomStorageEnabled(settingEnabled);
        settings.setSupportZoom(gestureEnabled);
        // Built-in zoom takes pinch gestures; setDisplayZoomControls(false) keeps the on-screen
        // zoom buttons hidden.
        settings.setBuiltInZoomControls(gestureEnabled);
        settings.setDisplayZoomControls(false);
    }

    private void applyVisibility() {
        if (toolbarView != null) {
            toolbarView.setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);
        }
        if (toggleView != null) {
            toggleView.setVisibility(toggleViewVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the progress bar while a page loads and passes the page's events to the host. */
    private class PageListener implements TabCallbacks {
        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            // The bar is shown at every page start and hidden at its finish or on an error, so a
            // failed load does not leave it spinning.
            showProgressBar();
            if (callback != null) {
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressBar();
            if (callback != null) {
                callback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceiveError(WebView view, int errorCode, String description, Uri failingUrl) {
            hideProgressBar();
            if (callback != null) {
                callback.onReceiveError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onToggleView(WebView view, boolean show) {
            if (callback != null) {
                callback.onToggleView(view, show);
            }
        }

        @Override
        public void onWebViewChangeLanguage(Language language) {
            if (callback != null) {
                callback.onWebViewChangeLanguage(language);
            }
        }

        @Override
        public void showAboutUsTab() {
            if (callback != null) {
                callback.showAboutUsTab();
            }
        }

        @Override
        public void showAccountOpeningTab() {
            if (callback != null) {
                callback.showAccountOpeningTab();
            }
        }

        @Override
        public void showQuotesTab() {
            if (callback != null) {
                callback.showQuotesTab();
            }
        }
    }

    /** Hands the page's file choosers to the hosting screen (request code 1, as it expects). */
    private class FileChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning false makes the WebView cancel the request itself, so without a listening
            // host the page gets no files.
            if (!(getActivity() instanceof WebViewFragmentListener)) {
                return false;
            }
            WebViewFragmentListener listener = (WebViewFragmentListener) getActivity();
            // A chooser still waiting gets null first, so the earlier request ends before the new
            // callback replaces it.
            if (listener.getFilePathCallback() != null) {
                listener.getFilePathCallback().onReceiveValue(null);
            }
            listener.setFilePathCallback(filePathCallback);
            Intent chooser = fileChooserParams.createIntent();
            try {
                // The hosting screen must hand the result for request code 1 to the stored
                // callback.
                listener.startActivityForResult(chooser, 1);
            } catch (Exception e) {
                // If the chooser cannot start, for example when no app handles it, the callback is
                // dropped and false hands the cancel back to the WebView.
                listener.setFilePathCallback(null);
                return false;
            }
            return true;
        }
    }
}
