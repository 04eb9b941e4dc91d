/*
 * Shows the broker home web page and falls back to an error panel with a refresh control when the
 * page can't be reached. Each onResume refreshes the localized labels and reloads the page from a
 * service URL resolved for the current connection profile. An empty resolved URL or an error
 * reported by the web view fragment hides the content container and shows the error container. The
 * refresh control swaps the panels back and reloads. The trade button sets the settings flag to
 * jump to trading and finishes this activity.
 */
package hk.com.elridex.spmobile.sptraderprohd.markets;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.lang.Language;
import app.lang.WebId;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPWebViewFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseFileChooserActivity;

import app.util.RequestParams;

import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

import app.i18n.Strings;
import app.i18n.TradingKey;

/**
 * Activity for showing the broker home page
 */
public class BrokerHomeActivity extends BaseFileChooserActivity {        
         
    /**
     * Web view fragment from the layout; this activity is its callback, so its load errors arrive
     * in onReceiveError.
     */
    private SPWebViewFragment brokerHomeFragment;    
    
    private Button tradeButton;
    
    private View errorPageContainer;    
    private View brokerHomeContainer;
    
    private TextView errorTextView;
    
    private ImageView refreshImageView;
    
    private View refreshButtonView;

    /**
     * Resolves the broker-home service URL; an empty result is treated like a load failure, and a
     * non-empty one is expanded into a full API URL and shown.
     */
    private void loadBrokerHome() {
        String serviceUrl = RequestParams.resolveServiceUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_BROKER_HOME, true);
        if (StringUtils.isEmpty(serviceUrl)) {
            brokerHomeContainer.setVisibility(View.GONE);
            errorPageContainer.setVisibility(View.VISIBLE);
        }
        else {
            String brokerHomeUrl = apiApplication.buildApiUrl(serviceUrl);
            brokerHomeFragment.showUrl(brokerHomeUrl, true);
        }
    }

    @Override
    public void onWebViewChangeLanguage(Language language) {
    }

    @Override
    public void showQuotesTab() {

    }

    @Override
    public void showAboutUsTab() {

    }

    @Override
    public void showAccountOpeningTab() {

    }

    /**
     * Back finishes this activity and every activity below it in the same task, instead of
     * returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_home);
        
        // The fragment must be in the inflated layout before it is cast and configured; its
        // toolbar is hidden and this activity receives its page events.
        brokerHomeFragment = (SPWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.brokerHomeFragment);
        brokerHomeFragment.setToolbarVisible(false);
        brokerHomeFragment.setCallback(this);
        
        brokerHomeContainer = findViewById(R.id.brokerHomeContainer);        
        errorPageContainer = findViewById(R.id.errorPageContainer);
        
        errorTextView = findViewById(R.id.textViewError);
        
        refreshImageView = findViewById(R.id.imageViewRefresh);
        refreshButtonView = findViewById(R.id.refreshButtonView);
        
        tradeButton = findViewById(R.id.buttonTrade);
        tradeButton.setTextColor(Color.WHITE);
        tradeButton.setBackgroundColor(UiHelper.BLUE);
        
        // show or hide the content
        brokerHomeContainer.setVisibility(View.VISIBLE);
        errorPageContainer.setVisibility(View.GONE);
        
        // The flag written here is left for whichever screen is shown after this activity
        // finishes.
        tradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                
                apiApplication.getSettings().setJumpToTrade(true);
                finish();
            }
        });
        
        // Content is made visible before reloading, so a new failure switches back to the error
        // panel via loadBrokerHome or onReceiveError.
        refreshButtonView.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                brokerHomeContainer.setVisibility(View.VISIBLE);
                errorPageContainer.setVisibility(View.GONE);
                loadBrokerHome();
            }
        });
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    /**
     * Any error reported by the web view replaces the content with the error panel until refresh
     * is tapped.
     */
    @Override
    public void onReceiveError(WebView webView, int i, String s, Uri uri) {
        brokerHomeContainer.setVisibility(View.GONE);
        errorPageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Labels are refreshed before loading, so a language change made elsewhere shows on return;
     * the page reloads on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLabel();
        loadBrokerHome();
    }

    @Override
    public void onToggleView(WebView webView, boolean b) {

    }

    /**
     * Reads both labels for the current languageId.
     */
    @Override
    public void refreshLabel() {
        errorTextView.setText(Strings.getText(languageId, TradingKey.ERROR_LOADING_BROKER_HOME));
        tradeButton.setText(Strings.getText(languageId, TradingKey.JUMP_TO_TRADE));
    }
}
