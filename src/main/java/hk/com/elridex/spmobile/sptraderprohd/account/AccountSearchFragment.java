/*
 * Searches accounts by keyword and lets the user pick one from a list. search shows the progress
 * bar and asks the service manager for matches. It parses the response body with Gson as an array
 * of AccountResult and posts the rendering to the fragment's handler. Each result becomes a row
 * whose tag is its AccountResult. Tapping a row reads that tag back, either switches to the
 * account or logs out the previous one, then closes the activity. The adapter is created in
 * onActivityCreated over the accounts list, so results must not be shown before then.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.elridex.spapi.account.json.AccountResult;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ResponseHandler;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.List;

import app.util2.UiHelper;

import rest.RestRequest;
import rest.RestResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import adapter.ImageSummaryAdapter;
import adapter.RowItem;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class AccountSearchFragment extends SpFragment {

    private ListView listView;
    private TextView sectionTitle;
    /**
     * Backs the adapter directly; showResults clears and refills this same list, so the adapter
     * sees new rows only after notifyDataSetChanged.
     */
    private List accounts = new ArrayList();
    private ImageSummaryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_search, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        sectionTitle = (TextView) rootView.findViewById(R.id.sectionTitleView);

        progressBarContainer = rootView.findViewById(R.id.progressBarContainer);

        return rootView;
    }

    /**
     * On a null or empty array the list is cleared and a message dialog is shown.
     * notifyDataSetChanged still runs on both paths, so rows from an earlier search disappear.
     */
    private void showResults(AccountResult[] results) {
        accounts.clear();
        if (ArrayUtils.isNotEmpty(results)) {
            for (AccountResult w : results) {
                RowItem it = new RowItem();
                it.setSummaryText(w.getAccNo());
                it.setSummaryTextSize(15);
                it.setDetailText(w.getAccName());
                it.setDetailTextSize(14);
                it.setDetailHidden(false);
                it.setVisible(false);
                it.setIconPadding(3);
                // The click listener reads this tag back to learn which account was picked.
                it.setTag(w);
                accounts.add(it);
            }
        } else {
            UiHelper.showMessageDialog(getActivity(), languageId, Strings.get(languageId, TradingKey.EMPTY_SEARCH_RESULT));
        }
        adapter.notifyDataSetChanged();
    }

    public void search(String keyword) {
        showProgressBar();
        apiApplication.getServiceManager().searchAccount(keyword, new ResponseHandler(this) {
            @Override
            public void onRestServiceResponseSuccess(RestRequest req, RestResponse resp) {
                String body = resp.getBody().asString();
                try {
                    // The body must be a JSON array; Gson maps each element to one AccountResult.
                    final AccountResult[] results = AccountSearchFragment.this.apiApplication.getGson().fromJson(body, AccountResult[].class);
                    // Posting to the handler makes the list update run on that handler's thread
                    // rather than inside the response callback.
                    AccountSearchFragment.this.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showResults(results);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ImageSummaryAdapter(getView().getContext(), accounts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountItemClickListener());

        // The section title shows a hint about the minimum search input instead of a count of
        // results.
        sectionTitle.setText(Strings.get(languageId, TradingKey.MSG_ACCOUNTSEARCH_ATLEAST));
    }

    class AccountItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The view's tag is the adapter's ViewHolder, whose own tag is the AccountResult set
            // in showResults.
            AccountResult accResult = (AccountResult) ((ImageSummaryAdapter.ViewHolder) view.getTag()).getTag();
            String selectedAcc = accResult.getAccNo();
            String oldSelectedAcc = apiProxyWrapper.getLastAccount();
            // If either account number is empty, or the pick equals the current account, the code
            // switches directly. Otherwise it sets the new login account and logs out the old one.
            // Example: current "A1", pick "B2" gives setLoginAccount("B2") then
            // logoutAccount("A1"). Picking "A1" while on "A1" gives switchAccount("A1").
            if (
                StringUtils.isEmpty(selectedAcc)
                || StringUtils.isEmpty(oldSelectedAcc)
                || oldSelectedAcc.equals(selectedAcc)
                ) {
                apiProxyWrapper.setLoginAccount(selectedAcc);
                apiProxyWrapper.switchAccount(selectedAcc);
            } else {
                apiProxyWrapper.setLoginAccount(selectedAcc);
                apiProxyWrapper.logoutAccount(oldSelectedAcc);
            }
            // Runs on both branches, so any tap ends the search screen.
            UiHelper.closeActivity(getActivity(), true);
        }
    }

}
