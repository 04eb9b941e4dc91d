/*
 * Collects the existing, new and confirmation passwords, checks them locally and sends the change
 * through the proxy wrapper. A PasswordChangeListener built around this fragment is registered
 * only while the fragment is resumed. Flags in the trading session timestamp set the mode: bit 2
 * hides the existing password field and sends the trade context's stored password instead, while
 * bits 0 and 1 choose the expired or warning message for the status area. The intent extra
 * "RequireExistingPassword" can also hide that field. When onPasswordChanged is called, it clears
 * the timestamp, saves the session and finishes the activity once the user dismisses the message.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.events.PasswordChangeListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.DismissListener;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SessionState;

import org.apache.commons.lang3.StringUtils;

/**
 * Change password
 */
public class ChangePasswordFragment extends SpFragment {

    // UI components

    private View existingPasswordView;
    /**
     * These are looked up in onCreateView and used by refreshLabel, refreshView and the click
     * listeners, so those must only run after the view exists.
     */
    private EditText currentPassword;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private TextView currentPasswordLabel;
    private TextView newPasswordLabel;
    private TextView confirmPasswordLabel;
    private Button changeButton;
    private Button cancelButton;
    private TextView statusView;
    private ScrollView scrollView;

    /**
     * Created in onActivityCreated, registered in onResume and removed in onPause, so it is
     * attached only while the fragment is in the foreground.
     */
    private PasswordChangeListener proxyListener;

    /**
     * Defaults to true. The intent extra can clear it, and the setup-password flag always clears
     * it. When false, the existing password field is hidden and the trade context password is sent
     * as the current one.
     */
    private boolean requireExistingPassword = true;

    /**
     * Whether the user has to set up a login password (bit 2 of the session timestamp).
     */
    private boolean needsSetupPassword() {
        return CommonUtilsWrapper.isSetIntBit(
                apiApplication.getTradingSession().getTimestamp(), 2);
    }

    /**
     * Passes the message to the host activity's appendText together with the status view and
     * scroll view. The host must be an SPBaseActivity, otherwise the cast throws
     * ClassCastException.
     */
    public void appendStatus(String msg) {
        ((SPBaseActivity) getActivity()).appendText(statusView, scrollView, msg);
    }

    /**
     * Resets the password state and closes the screen once the user dismisses the message.
     */
    public void onPasswordChanged() {
        // Zeroing the timestamp clears every flag bit this screen checks (0, 1 and 2), and saving
        // the session keeps that state.
        apiApplication.getTradingSession().setTimestamp(0L);
        apiApplication.saveSessionState();

        UiHelper.showMessageDialogWithDismiss(getActivity(),
                this.languageId,
                Strings.getString(languageId, TradingKey.MSG_PASSWORD_CHANGED),
                new DismissListener() {
                    @Override
                    public void onDismiss() {
                        // The activity finishes only after the dismissal, so the user sees the
                        // confirmation first.
                        getActivity().finish();
                    }
                });
    }

    /**
     * Activity is created and is ready for use, data binding can be done
     * during this method call.
     *
     * <p>The content view is guaranteed to be setup only when this method
     * returns, i.e. {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * will be called before this method is called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.proxyListener = new PasswordChangeListener(this);

        // The extra is read only when it is present, so a missing extra keeps the default true
        // instead of the false that getBoolean would return.
        if (getActivity().getIntent().hasExtra("RequireExistingPassword")) {
            this.requireExistingPassword = getActivity().getIntent().getExtras()
                    .getBoolean("RequireExistingPassword");
        }

        // determine whether current user should be forced to set
        // a password for the FIRST time
        if (this.needsSetupPassword()) {
            // This runs after the extra is read, so first-time setup overrides an intent that
            // asked for the existing password.
            this.requireExistingPassword = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container,
                false);

        existingPasswordView = view.findViewById(R.id.existingPasswordView);
        currentPassword = (EditText) view.findViewById(R.id.editTextCurrentPassword);
        newPasswordField = (EditText) view.findViewById(R.id.editTextNewPassword);
        confirmPasswordField = (EditText) view.findViewById(R.id.editTextConfirmPassword);

        currentPasswordLabel = (TextView) view.findViewById(R.id.textViewCurrentPassword);
        newPasswordLabel = (TextView) view.findViewById(R.id.textViewNewPassword);
        confirmPasswordLabel = (TextView) view.findViewById(R.id.textViewConfirmPassword);

        changeButton = (Button) view.findViewById(R.id.buttonChange);
        cancelButton = (Button) view.findViewById(R.id.buttonCancel);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        statusView = (TextView) view.findViewById(R.id.textViewStatus);

        changeButton.setOnClickListener(new PasswordSubmitListener());
        cancelButton.setOnClickListener(new CancelClickListener());

        UiHelper.setBackgroundTint(changeButton, UiHelper.BLUE_LIGHT);
        changeButton.setTextColor(UiHelper.BLUE);
        UiHelper.setBackgroundTint(cancelButton, UiHelper.GREY_BACKGROUND);
        cancelButton.setTextColor(Color.BLACK);

        // Starts the status area empty; refreshView supplies the first message on resume.
        statusView.setText("");

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.apiProxyWrapper.removeProxyListener(this.proxyListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before refreshView, and refreshView runs on every resume, passing a
        // status message to appendStatus each time.
        this.apiProxyWrapper.registerProxyListener(this.proxyListener);
        refreshView();
    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();

        currentPasswordLabel.setText(Strings.getString(languageId, TradingKey.EXISTING_PASSWORD));
        newPasswordLabel.setText(Strings.getString(languageId, TradingKey.NEW_PASSWORD));
        confirmPasswordLabel.setText(Strings.getString(languageId, TradingKey.CONFIRM_PASSWORD));
        changeButton.setText(Strings.getString(languageId, TradingKey.CHANGE));
        cancelButton.setText(Strings.getString(languageId, TradingKey.CANCEL));
    }

    /**
     * Updates the existing password field visibility and the status message
     */
    public void refreshView() {
        SessionState apiSession = this.apiApplication.getTradingSession();

        boolean needsSetupPassword = this.needsSetupPassword();

        // Visibility depends only on requireExistingPassword, which is already settled in
        // onActivityCreated.
        if (!requireExistingPassword) {
            existingPasswordView.setVisibility(View.GONE);
        }
        else {
            existingPasswordView.setVisibility(View.VISIBLE);
        }

        String msg;

        // The checks run in order, so bit 2 outranks bit 0, which outranks bit 1. For example, a
        // timestamp of 3 (bits 0 and 1 set, bit 2 clear) shows the expired message, not the
        // warning.
        if (needsSetupPassword) {
            msg = Strings.getString(languageId, TradingKey.CHANGE_PWD_ALERT_INITIAL);
        }
        else if (CommonUtilsWrapper.isSetIntBit(apiSession.getTimestamp(), 0)) {
            msg = Strings.getString(languageId, TradingKey.CHANGE_PWD_ALERT_EXPIRED);
        }
        else if (CommonUtilsWrapper.isSetIntBit(apiSession.getTimestamp(), 1)) {
            msg = Strings.getString(languageId, TradingKey.CHANGE_PWD_ALERT_WARNING);
        }
        else {
            msg = Strings.getString(languageId, TradingKey.CHANGE_PWD_ALERT_NORMAL);
        }

        appendStatus( msg);
    }

    class PasswordSubmitListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Every check runs instead of stopping at the first failure, so all problems are
            // reported together. The flag also covers the mismatch check, not just empty fields.
            boolean fieldEmpty = false;

            // check
            if (requireExistingPassword && StringUtils.isEmpty(currentPassword.getText())) {
                appendStatus(Strings.getString(languageId, TradingKey.MSG_INPUT_EXISTING_PWD));
                fieldEmpty = true;
            }
            if (StringUtils.isEmpty(newPasswordField.getText())) {
                appendStatus( Strings.getString(languageId, TradingKey.MSG_INPUT_NEW_PWD));
                fieldEmpty = true;
            }
            if (StringUtils.isEmpty(confirmPasswordField.getText())) {
                appendStatus( Strings.getString(languageId, TradingKey.MSG_INPUT_CONFIRM_PWD));
                fieldEmpty = true;
            }

            String currentPass;

            // When the field is hidden, the password held by the trade context is used as the
            // current password.
            if (!requireExistingPassword) {
                currentPass = apiProxyWrapper.getTradeContext().getPasswordValue();
            }
            else {
                currentPass = currentPassword.getText().toString();
            }

            String newPass = newPasswordField.getText().toString();
            String confirmPass = confirmPasswordField.getText().toString();

            // This runs even when both fields are empty. Two empty strings are equal, so in that
            // case only the empty-field messages appear.
            if (!StringUtils.equals(newPass, confirmPass)) {
                appendStatus( Strings.getString(languageId, TradingKey.MSG_NEW_PWD_NOT_MATCH));
                fieldEmpty = true;
            }

            // Nothing is sent if any check failed.
            if (fieldEmpty) {
                return;
            }

            // Sends the current and new passwords. No status for the request itself is shown here.
            apiProxyWrapper.changeAccountPassword(currentPass, newPass);
        }
    }

    class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Cancel finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }
}
