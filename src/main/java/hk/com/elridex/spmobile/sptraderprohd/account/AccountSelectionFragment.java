/*
 * Shows a spinner of the account numbers from the account cache's multi-account list and switches
 * accounts when the user picks one. On resume it registers an AccountSelectionListener with the
 * proxy wrapper and rebuilds the options; on pause it removes that listener. After a rebuild the
 * spinner is set to the last account, or to the first entry if there is no match. A touch flag
 * tells user picks apart from selections made by code.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountSelectionListener;
import app.account.LabeledItem;

import org.apache.commons.lang3.StringUtils;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class AccountSelectionFragment extends SpFragment {

    private Spinner accountSpinner;
    private ArrayAdapter spinnerAdapter;
    private TextView accountLabel;
    private AccountSelectionListener accountListener;
    private SpinnerSelectionListener spinnerHandler;
    /**
     * The spinner adapter wraps this list, and refreshView clears and refills it in place.
     */
    private List<DisplayItem> options = new ArrayList<DisplayItem>();
    private String selectedAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_selection, container, false);

        accountSpinner = (Spinner) root.findViewById(R.id.spinnerAccounts);
        accountLabel = (TextView) root.findViewById(R.id.textViewAccount);

        spinnerHandler = new SpinnerSelectionListener();
        setupAdapter();
        accountSpinner.setOnItemSelectedListener(spinnerHandler);
        accountSpinner.setOnTouchListener(spinnerHandler);


        accountListener = new AccountSelectionListener(this);

        return root;

    }

    @Override
    public void refreshLabel() {
        accountLabel.setText(Strings.get(languageId, TradingKey.ACCOUNT_NO));
    }

    public void refreshView() {
        options.clear();

        for (String accountNo : apiProxyWrapper.getCacheHolder().getAccountCache().getMultiAccountList()) {
            // The account number serves as both label and value; selectIndex and onItemSelected
            // cast the value back to String.
            LabeledItem item = new LabeledItem(accountNo, accountNo);
            options.add(item);
        }

        // The adapter is notified before the selection is set, so setSelection works against the
        // new item count.
        spinnerAdapter.notifyDataSetChanged();
        selectedAccount = apiProxyWrapper.getLastAccount();
        selectIndex(accountSpinner, options, selectedAccount);

    }

    @Override
    public void onPause() {
        apiProxyWrapper.removeAccountDataListener(accountListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        apiProxyWrapper.registerAccountDataListener(accountListener);
        refreshView();
    }

    private void setupAdapter() {
        spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.custom_spinner_item, options);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Scans linearly and stops at the first equal value. A null or empty val, or no match, selects
     * position 0. Example: items "A1","B2" with val "B2" gives 1, and val "C3" gives 0.
     */
    private void selectIndex(Spinner spinner, List<DisplayItem> items, String val) {
        int selectedPos = 0;
        int i = 0;
        for (DisplayItem dis : items) {
            String itemVal = (String) dis.getValue();
            if (StringUtils.equals(itemVal, val) && StringUtils.isNotEmpty(val)) {
                selectedPos = i;
                break;
            }
            i++;
        }
        // This selection can fire onItemSelected, but without a pending touch it does not switch
        // the account.
        spinner.setSelection(selectedPos);
    }

    // only selections made by the user's touch switch the account
    class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        /**
         * Set by any touch on the spinner and cleared after the next selection is handled.
         */
        private boolean touched = false;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (touched) {
                try {
                    DisplayItem sel = options.get(i);
                    String accNo = (String) sel.getValue();
                    apiProxyWrapper.switchAccount(accNo);
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception:", e);
                }
                // Reset so a later selection made by code, such as the one in refreshView, does
                // not switch accounts.
                touched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            this.touched = true;
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            return false;
        }
    }

}
