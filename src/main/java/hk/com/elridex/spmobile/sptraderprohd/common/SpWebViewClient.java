/*
 * Drives navigation and page events for a WebView. Page start, page finish and load errors are
 * forwarded to an optional TabCallbacks listener. The fragment of each finished URL goes to a
 * UrlParamDispatcher, which reports its key/value pairs to the language listener.
 * shouldOverrideUrlLoading decides for each URL whether to load it in the same view or pass it to
 * another app through an ACTION_VIEW intent, and appIdRestricted narrows which web URLs stay in
 * the view. setActivity must be called before any SSL error or failed external launch, because
 * both post work to the activity's handler.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;
import hk.com.elridex.spapi.util.SPLog;

import org.apache.commons.lang3.StringUtils;

public class SpWebViewClient extends WebViewClient {
    public final String logTag = this.getClass().getName();
    private Context context;
    private TabCallbacks pageListener;

    /**
     * Created only by setWebCommandListener, so parameter dispatching stays off until that setter
     * runs.
     */
    private UrlParamDispatcher paramDispatcher;
    private LanguageChangeListener webCommandListener;
    private SPBaseActivity activity;
    /**
     * Defaults to false, which lets every http, https or ftp URL load in the view.
     */
    private boolean appIdRestricted;

    private void notifyReceivedError(WebView view, int errorCode, String description, Uri failingUri) {
        if (this.pageListener != null) {
            pageListener.onReceiveError(view, errorCode, description, failingUri);
        }
    }

    /**
     * Returns true when an activity accepts the intent. On any exception it posts the
     * install-related-app message to the activity's handler and returns false.
     * shouldOverrideUrlLoading then reports the URL as not handled, and WebView loads it itself.
     */
    private boolean launchExternal(String url) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            // NEW_TASK lets startActivity work from a non-activity context. SINGLE_TOP reuses a
            // matching activity already on top.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(myIntent);
            return true;
        } catch (Exception e) {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {

                    UiHelper.showMessageDialog(context, activity.getLanguageId(), Strings.getString(activity.getLanguageId(), TradingKey.INSTALL_RELATED_APP));
                }
            });
        }
        return false;
    }

    public void setAppIdRestricted(boolean appIdRestricted) {
        this.appIdRestricted = appIdRestricted;
    }

    public void setWebCommandListener(LanguageChangeListener webCommandListener) {
        this.webCommandListener = webCommandListener;
        // Replacing the listener also replaces the dispatcher, so the two always point at the same
        // listener.
        this.paramDispatcher = new UrlParamDispatcher(this.webCommandListener);
    }

    public void setActivity(SPBaseActivity activity) {
        this.activity = activity;
    }

    public void setPageListener(TabCallbacks pageListener) {
        this.pageListener = pageListener;
    }

    public SpWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SPLog.d(logTag, "SPWebViewClient, onPageFinished: " + url);
        // Parameters are dispatched before the page listener hears that the page finished.
        if (this.paramDispatcher != null) {
            this.paramDispatcher.dispatchParams(url);
        }
        if (this.pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        SPLog.d(logTag, "SPWebViewClient, onPageStarted: " + url);
        if (this.pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The failing URL is parsed into a Uri before being passed on to the page listener.
        notifyReceivedError(view, errorCode, description, Uri.parse(failingUrl));
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // Posted to the activity's handler so the dialog is built on that handler's thread. The
        // SslErrorHandler is captured so the dialog's button can act on it later.
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // every certificate error is reported to the user
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String alertMessage = "SSL Certificate error.";
                // Error codes not listed here keep the generic message.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        alertMessage = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        alertMessage = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        alertMessage = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        alertMessage = "The certificate is not yet valid.";
                        break;
                }

                builder.setTitle("SSL Certificate Error");
                builder.setMessage(alertMessage);
                // Only a negative button is offered, and tapping it calls handler.cancel() on the
                // pending load.
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        SPLog.d(logTag, "shouldOverrideUrlLoading");

        boolean result = false;
        String queryString = StringUtils.substringAfter(url, "?");
        boolean isExternal = false;
        if (StringUtils.isNotEmpty(queryString) && StringUtils.contains(queryString, "external=1")) {
            isExternal = true;
        }

        if (isExternal) {
            // External URLs skip the scheme and appid checks entirely.
            result = launchExternal(url);
        } else {
            // In restricted mode, a web URL stays in the view only if it contains appid=8
            // anywhere. Any other web URL, and any non-web scheme, goes to another app.
            if (this.appIdRestricted) {
                if (StringUtils.startsWith(url, "http://") || StringUtils.startsWith(url, "https://") || StringUtils.startsWith(url, "ftp://")) {
                    if (StringUtils.contains(url, "appid=8")) {
                        // Loading the URL here and returning true stops WebView from also loading
                        // the same URL itself.
                        view.loadUrl(url);
                        result = true;
                    } else {
                        result = launchExternal(url);
                    }
                } else {
                    result = launchExternal(url);
                }
            } else {
                if (StringUtils.startsWith(url, "http://") || StringUtils.startsWith(url, "https://") || StringUtils.startsWith(url, "ftp://")) {
                    view.loadUrl(url);
                    result = true;
                } else {
                    // Non-web schemes such as tel: or mailto: are handed to launchExternal.
                    result = launchExternal(url);
                }
            }
        }
        return result;
    }
}
