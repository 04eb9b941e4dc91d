/*
 * Shows the account information screen. It inflates the layout and keeps the account selection
 * fragment found in it. On each resume it sets the notification service's active page to 5. It
 * shows that fragment's view only when the trade context supports multiple accounts and the
 * trading session is not locked. Back presses are ignored.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

public class AccountInfoActivity extends SPBaseActivity {

    AccountSelectionFragment accountFragment;

    /**
     * The empty body replaces the default back handling, so the back button does not close this
     * screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing.
    }

    @Override
    public void refreshLabel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        FragmentManager manager = getSupportFragmentManager();
        // onResume dereferences this fragment's view, so the lookup must run after setContentView
        // has inflated the layout that holds it.
        accountFragment = (AccountSelectionFragment) manager.findFragmentById(R.id.accountSelectionView);
    }

    @Override
    public void onResume() {
        super.onResume();
        apiApplication.getNotificationService().setActivePage(5);
        // the account selector is only shown when selection is available and not locked
        if (!apiProxyWrapper.getTradeContext().supportsMultiAccount() || apiApplication.getTradingSession().isLocked()) {
            accountFragment.getView().setVisibility(View.GONE);
        } else {
            accountFragment.getView().setVisibility(View.VISIBLE);
        }
    }

}
