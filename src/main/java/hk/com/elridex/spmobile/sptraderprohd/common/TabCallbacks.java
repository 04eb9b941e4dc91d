/*
 * Lets a web view client tell its hosting screen that a page started or finished, that an error
 * came in or that the view is toggled. It also lets page commands change the language or open the
 * about, account-opening and quotes tabs.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import app.lang.Language;

/**
 * What a screen hosting a web page hears from its SpWebViewClient and from the page's commands:
 * page progress, errors, a language chosen on the page, and the tabs the page asks to show.
 */
public interface TabCallbacks {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /** A load error; screens that show no error page may ignore it. */
    default void onReceiveError(WebView view, int errorCode, String description, Uri failingUrl) {
    }

    void onToggleView(WebView view, boolean show);

    void onWebViewChangeLanguage(Language language);

    void showAboutUsTab();

    void showAccountOpeningTab();

    void showQuotesTab();
}
