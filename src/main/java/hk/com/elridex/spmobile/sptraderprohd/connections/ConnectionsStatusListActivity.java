/*
 * Hosts the status fragment and sets a localized title. It registers a ConnectionsActivityListener
 * with the API proxy only while resumed, so the progress bar is shown or hidden only while the
 * screen is visible.
 */
package hk.com.elridex.spmobile.sptraderprohd.connections;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.connections.ConnectionsActivityListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

/**
 * The connection status of the servers (opened from the menu and the toolbar's connection icon):
 * the list itself is ConnectionsStatusListFragment; the activity shows a progress indicator while a
 * server is still connecting or logging in.
 */
public class ConnectionsStatusListActivity extends ToolbarActivity {

    private ConnectionsActivityListener proxyListener;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections_status);
        initToolbar();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Created once; onResume and onPause add and remove this same instance.
        proxyListener = new ConnectionsActivityListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        apiProxyWrapper.registerProxyListener(proxyListener);
        // The title is redone on every resume, so a language chosen elsewhere shows here.
        refreshLabel();
    }

    @Override
    protected void onPause() {
        apiProxyWrapper.removeProxyListener(proxyListener);
        super.onPause();
    }

    @Override
    public void refreshLabel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Strings.get(languageId, TradingKey.CONSTATUS_CAPTION));
        }
    }

    public void hideProgress() {
        setProgressVisible(false);
    }

    public void setProgressVisible(boolean visible) {
        // progressBar is assigned in onCreate, so these calls must not come before it.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
