/*
 * The fragment's life cycle drives the flow. onCreateView binds the views, onActivityCreated reads
 * the intent extras and wires up the watcher, the listener and the button, onResume registers the
 * listener and fills the labels and the value, and onPause unregisters the listener. A tap parses
 * and checks the text, shows the progress bar and calls the apiProxyWrapper request method that
 * matches valueKey. showResult later hides the bar on the handler's thread, then either clears the
 * field and rereads the cache or shows the error. accNo and valueKey are shared by every step and
 * stay null when the extras lack them.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMkt;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DecimalTextWatcher;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import app.account.ChangeAccountValueListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Changes one limit of an account: its credit limit, trading limit, max margin or max loan limit.
 * The screen is opened with the account number ("AccountNo") and the name of the limit's key
 * ("TextKeyEnum"). It shows the current value and sends the typed one to the trading server; the
 * reply comes back through ChangeAccountValueListener.showResult. An empty or malformed value is
 * refused, and so is zero, except for the max margin, where 0 means unlimited.
 */
public class ChangeAccountValueFragment extends SpFragment {

    private TextView currentLabel;
    private TextView currentValueView;
    private TextView newValueLabel;
    private EditText newValueText;
    private Button submitButton;

    private DecimalTextWatcher valueWatcher;
    /**
     * Created once, registered in onResume and removed in onPause, so replies reach this fragment
     * only while it is resumed.
     */
    private ChangeAccountValueListener adminListener;

    private String accNo;
    private TradingKey valueKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_account_value, container, false);
        progressBarContainer = rootView.findViewById(R.id.progressBarContainer);
        currentLabel = (TextView) rootView.findViewById(R.id.textViewCurrentLabel);
        currentValueView = (TextView) rootView.findViewById(R.id.textViewCurrentValue);
        newValueLabel = (TextView) rootView.findViewById(R.id.textViewNewValueLabel);
        newValueText = (EditText) rootView.findViewById(R.id.editTextNewValue);
        submitButton = (Button) rootView.findViewById(R.id.buttonSubmit);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The extras come from the hosting activity's intent, not from fragment arguments, so the
        // activity must be started with AccountNo and TextKeyEnum.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            accNo = extras.getString("AccountNo");
            String keyName = extras.getString("TextKeyEnum");
            if (keyName != null) {
                // valueOf throws IllegalArgumentException when the name matches no TradingKey
                // constant; a missing name just leaves valueKey null.
                valueKey = TradingKey.valueOf(keyName);
            }
        }

        adminListener = new ChangeAccountValueListener(this);
        valueWatcher = new DecimalTextWatcher(getActivity(), languageId, newValueText);
        // Must run after valueKey is read above, because isZeroAllowed depends on it.
        valueWatcher.setAllowZero(isZeroAllowed());
        newValueText.addTextChangedListener(valueWatcher);
        submitButton.setOnClickListener(new SubmitClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        apiProxyWrapper.registerTradingAdminListener(adminListener);
        // Labels and the current value are filled again on every resume, picking up the present
        // languageId and cache contents.
        refreshLabel();
        showCurrentValue();
    }

    @Override
    public void onPause() {
        super.onPause();
        apiProxyWrapper.removeTradingAdminListener(adminListener);
    }

    @Override
    public void refreshLabel() {
        // The method is public and may run before onCreateView has bound the views; the check on
        // currentLabel stands for all of them.
        if (currentLabel == null) {
            return;
        }
        currentLabel.setText(Strings.get(languageId, TradingKey.CURRENT_VALUE));
        newValueLabel.setText(Strings.get(languageId, TradingKey.CHANGE_AS));
        submitButton.setText(Strings.get(languageId, TradingKey.CONFIRM));
        TradingKey titleKey = getTitleKey();
        // A title is set only when valueKey maps to a title key and the host is an
        // AppCompatActivity with a support action bar.
        if (titleKey != null && getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Strings.get(languageId, titleKey));
        }
    }

    /**
     * Tells the outcome of the change request: 0 is success, and the current value is read again;
     * any other code shows the server's message.
     */
    public void showResult(final int returnCode, final String errorMessage) {
        // The updates are posted to getHandler(), so they run on that handler's thread whatever
        // thread delivers the result.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();
                // A detached fragment has no activity to show dialogs on, so only the progress bar
                // is handled.
                if (getActivity() == null) {
                    return;
                }
                if (returnCode == 0) {
                    newValueText.setText("");
                    showCurrentValue();
                    UiHelper.showMessageDialog(getActivity(), languageId, Strings.get(languageId, TradingKey.COMPLETED));
                } else {
                    // Example: code 5 with an empty message shows the ERR_MSG text followed by ":
                    // 5".
                    String message = StringUtils.isNotEmpty(errorMessage) ? errorMessage
                            : Strings.get(languageId, TradingKey.ERR_MSG) + ": " + returnCode;
                    UiHelper.showMessageDialog(getActivity(), languageId, message);
                }
            }
        });
    }

    private boolean isZeroAllowed() {
        // Shared by the text watcher and the submit check, so both apply the same rule about zero.
        return valueKey == TradingKey.MAX_MARGIN;
    }

    private TradingKey getTitleKey() {
        if (valueKey == null) {
            return null;
        }
        switch (valueKey) {
            case CREDIT_LIMIT:
                return TradingKey.CHANGE_CREDIT_LIMIT;
            case TRADING_LIMIT:
                return TradingKey.CHANGE_TRADING_LIMIT;
            case MAX_MARGIN:
                return TradingKey.CHANGE_MAX_MARGIN;
            case MAX_LOAN_LIMIT:
                return TradingKey.CHANGE_MAX_LOAN_LIMIT;
            default:
                return null;
        }
    }

    /** The account's current value of the limit, from the account cache. */
    private void showCurrentValue() {
        // accNo may be null here; an unknown account, missing market data or a missing key clears
        // the shown value.
        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(accNo);
        if (accInfo == null || accInfo.AccMkt == null || valueKey == null) {
            currentValueView.setText("");
            return;
        }
        SPApiAccMkt market = accInfo.AccMkt;
        double value;
        switch (valueKey) {
            case CREDIT_LIMIT:
                value = market.CreditLimit;
                break;
            case TRADING_LIMIT:
                value = market.TradingLimit;
                break;
            case MAX_MARGIN:
                value = market.MaxMargin;
                break;
            case MAX_LOAN_LIMIT:
                value = market.MaxLoanLimit;
                break;
            default:
                // A key outside the four limits returns without touching the text, so whatever was
                // shown before remains.
                return;
        }
        // Example: a MaxMargin of 0 shows the localized unlimited text, while 50000 with BaseCcy
        // HKD goes through formatAmountWithUnit with 2 decimals and HKD; a null BaseCcy becomes an
        // empty unit.
        if (valueKey == TradingKey.MAX_MARGIN && value == 0) {
            currentValueView.setText(Strings.getText(languageId, TradingKey.MAXMARGIN_UNLIMITED));
        } else {
            currentValueView.setText(CommonUtilsWrapper.formatAmountWithUnit(value, 2, StringUtils.defaultString(market.BaseCcy, "")));
        }
    }

    /**
     * The typed value without its grouping separators; null when it is empty, not a number, or
     * negative. The localized "unlimited" text stands for 0.
     */
    static Double parseValue(String text, String unlimitedText) {
        // trimToEmpty turns null into an empty string, so null input also gives null.
        String trimmed = StringUtils.trimToEmpty(text);
        if (trimmed.isEmpty()) {
            return null;
        }
        // The unlimited text is compared after trimming but before commas are removed, so it must
        // match exactly.
        if (StringUtils.equals(trimmed, unlimitedText)) {
            return 0d;
        }
        try {
            // Example: " 1,250.5 " parses to 1250.5, and "-3" parses but is refused as negative;
            // parseDouble also accepts NaN and Infinity, which the next check refuses.
            double value = Double.parseDouble(trimmed.replace(",", ""));
            if (Double.isNaN(value) || Double.isInfinite(value) || value < 0) {
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideKeyboard(newValueText);
            Double value = parseValue(newValueText.getText().toString(),
                    Strings.getText(languageId, TradingKey.MAXMARGIN_UNLIMITED));
            // A missing account or key is reported as invalid input as well, so the user sees one
            // message for all three cases.
            if (value == null || StringUtils.isEmpty(accNo) || valueKey == null) {
                UiHelper.showMessageDialog(getActivity(), languageId, Strings.get(languageId, TradingKey.INVALID_INPUT));
                return;
            }
            // A 0 arrives here from "0" or from the unlimited text; outside MAX_MARGIN both are
            // refused.
            if (value == 0 && !isZeroAllowed()) {
                UiHelper.showMessageDialog(getActivity(), languageId, Strings.get(languageId, TradingKey.ZERO_NOT_ALLOWED));
                return;
            }
            // The bar stays up until showResult hides it; the default branch hides it at once
            // because no request is sent.
            showProgressBar();
            switch (valueKey) {
                case CREDIT_LIMIT:
                    apiProxyWrapper.requestCreditLimitChange(accNo, value);
                    break;
                case TRADING_LIMIT:
                    apiProxyWrapper.requestTradingLimitChange(accNo, value);
                    break;
                case MAX_MARGIN:
                    apiProxyWrapper.requestMaxMarginChange(accNo, value);
                    break;
                case MAX_LOAN_LIMIT:
                    apiProxyWrapper.requestMaxLoanLimitChange(accNo, value);
                    break;
                default:
                    hideProgressBar();
                    break;
            }
        }
    }
}
