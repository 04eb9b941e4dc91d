/*
 * Shows the disclaimer page in a WebView with JavaScript enabled, plus an accept button that
 * finishes the host activity. onActivityCreated attaches an SpWebViewClient that reports page
 * events back to this fragment. The fragment shows the progress bar while a page loads and hides
 * it when the page finishes; its tab, error and toggle callbacks do nothing. The disclaimer URL is
 * built and loaded on every resume.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import hk.com.elridex.spmobile.sptraderprohd.common.TabCallbacks;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.util2.UiHelper;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SpWebViewClient;

/**
 * Disclaimer fragment. Used for displaying disclaimer
 */
public class DisclaimerFragment extends SpFragment implements
        TabCallbacks {

    // UI components

    private WebView webView;
    private Button acceptButton;
    private View progressBar;

    @Override
    public void showQuotesTab() {

    }

    @Override
    public void showAboutUsTab() {

    }

    @Override
    public void showAccountOpeningTab() {

    }

    @Override
    public void onWebViewChangeLanguage(Language language) {


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The client is attached to webView, which onCreateView must already have set.
        SpWebViewClient spWebViewClient = new SpWebViewClient(getSpActivity());
        spWebViewClient.setPageListener(this);
        spWebViewClient.setActivity(getSpActivity());

        webView.setWebViewClient(spWebViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_disclaimer, container,
                false);

        progressBar = view.findViewById(R.id.progressBar);
        acceptButton = (Button) view.findViewById(R.id.buttonAccept);
        acceptButton.setBackgroundColor(UiHelper.BLUE);
        acceptButton.setTextColor(Color.WHITE);

        webView = (WebView) view.findViewById(R.id.webView);
        acceptButton.setOnClickListener(new AcceptClickListener());

        return view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hidden whenever a page finishes; onReceiveError does not touch it.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceiveError(WebView view, int errorCode,
                               String description, Uri failingUrl) {

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Any exception while building or loading the URL is logged, and no page is loaded on
            // that resume.
            String url  = UiHelper.buildDisclaimerUrl(apiApplication, apiProxyWrapper, true);

            SPLog.d(LOG_TAG, "webview url: " + url);

            webView.loadUrl(url);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Exception, ", e);
        }
    }

    @Override
    public void onToggleView(WebView view, boolean showWebView) {

    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();
        // Only the button is relabelled; the page content comes from the URL built on resume.
        acceptButton.setText(Strings.getString(languageId, TradingKey.LABEL_OK));
    }

    class AcceptClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Accepting only closes the host activity; nothing else is recorded here.
            spActivity.finish();
        }
    }
}
