/*
 * Hosts the inbox list fragment and a floating button that scrolls that list back to the top.
 * While the activity is resumed it is registered as the fragment's listener, and shouldShow calls
 * switch the button between visible and invisible. Each resume also cancels all notifications the
 * app has posted and sets the localized inbox title. If the session's scheme action is showInbox,
 * it clears that action and the inbox request flag.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.VisibilityCallback;

import org.apache.commons.lang3.StringUtils;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class InboxActivity extends ToolbarActivity implements VisibilityCallback {

    private InboxFragment inboxFragment;
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbox);

        initToolbar();

        inboxFragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.inboxFragment);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // The button stays hidden until a shouldShow(true) call arrives.
        fab.setVisibility(View.INVISIBLE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inboxFragment.scrollToTop();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, later getIntent calls return this new intent instead of the one that
        // first started the activity; the page extra is only logged here.
        setIntent(intent);
        if (getIntent().hasExtra("page")) {
            int position = getIntent().getExtras().getInt("page");
            SPLog.d(LOG_TAG, "onNewIntent position: " + position);
        }
    }

    @Override
    public void refreshLabel() {

    }

    @Override
    public void onPause() {
        // Paired with addListener in onResume, so the activity is registered only while it is
        // resumed.
        inboxFragment.removeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inboxFragment.addListener(this);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has shown, since the user is now looking at the
        // inbox.
        notificationManager.cancelAll();
        getSupportActionBar().setTitle(Strings.get(languageId, TradingKey.MESSAGE_INBOX));

        // Only a pending showInbox action is cleared, together with its request flag; any other
        // scheme action is left as it is.
        if (StringUtils.equals(apiApplication.getTradingSession().getSchemeAction(), "showInbox")) {
            apiApplication.getTradingSession().setSchemeAction(null);
            apiApplication.getTradingSession().setShowInboxRequested(false);
        }
    }

    @Override
    public void shouldShow(boolean visible) {
        // The fragment drives this through the listener registered in onResume; INVISIBLE keeps
        // the button's space in the layout.
        fab.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
