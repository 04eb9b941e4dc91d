/*
 * Answers the current challenge without typed input and shows its progress. On each resume
 * refreshView reads bit 0 of the challenge reason. When the bit is clear, it looks up a stored
 * encrypted one-time code and an HMAC key hash. Missing values make it request a new challenge,
 * and present ones go through fingerprint auth or are sent at once. The reply listener is
 * registered only while resumed, and a reply with code 0 shows completion and finishes auth.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import app.auth.ProxyEventListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

public class SPKeyFragment extends SpFragment {
    private ProxyEventListener replyListener;
    private TextView statusText;
    private Button confirmButton;

    public void handleAnswerReply(UserChallengeAnswerReplyMessage message) {
        // Non-zero codes are ignored, leaving the in-progress text shown.
        if (message.getReturnCode() == 0) {
            statusText.setText(Strings.get(languageId, TradingKey.AUTH_COMPLETED));
            onAuthSuccess();
        }
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            spActivity.finish();
        }
    }

    @Override
    public void refreshLabel() {
        confirmButton.setText(Strings.get(languageId, TradingKey.CONFIRM));
        statusText.setText(Strings.get(languageId, TradingKey.AUTH_IN_PROGRESS));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_spkey, container, false);
        statusText = (TextView) fragment.findViewById(R.id.textViewAuth);
        confirmButton = (Button) fragment.findViewById(R.id.buttonConfirm);

        confirmButton.setOnClickListener(new CloseClickListener());

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered in onResume and removed in onPause, so replies arrive only while the fragment
        // is visible.
        replyListener = new ProxyEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        apiProxyWrapper.registerProxyListener(replyListener);
        // Runs on every resume, so coming back can send the code again or request a new challenge.
        refreshView();
    }

    @Override
    public void onPause() {
        apiProxyWrapper.removeProxyListener(replyListener);
        super.onPause();
    }

    public void refreshView() {
        UserChallengeNotificationMessage message = apiApplication.getTradingSession().getChallengeNotification();
        if (message != null) {
            // Bit 0 of the reason selects QR transaction signing; in that case the stored values
            // are not read and stay null.
            boolean isQrTransactionSigning = CommonUtilsWrapper.isSetIntBit(message.getReason(), 0);
            String encryptedOTP = null;
            String hmacKeyHash = null;
            if (!isQrTransactionSigning) {
                String aliasEncryptedOTP = apiApplication.getEncryptedPinKey();
                // Each value is looked up in settings under an alias key and is null when absent.
                encryptedOTP = apiApplication.getSettings().getString(aliasEncryptedOTP, null);
                String aliasHmacKeyHash = apiApplication.getEncryptedIvKey();
                hmacKeyHash = apiApplication.getSettings().getString(aliasHmacKeyHash, null);
            }
            // From API 23 both stored values are needed; below it only the code is. Example: code
            // present, hash missing, API 26 gives false.
            boolean hasKeyHash =  Build.VERSION.SDK_INT >= 23
                ? (! StringUtils.isEmpty(encryptedOTP) && ! StringUtils.isEmpty(hmacKeyHash))
                : ! StringUtils.isEmpty(encryptedOTP);

            // Missing stored values lead to a new challenge request. This branch does not return,
            // so it also reaches the key screen below.
            if (!hasKeyHash && !isQrTransactionSigning) {
                apiProxyWrapper.requestUserChallenge(message.getChallengeMode());
            } else if (hasKeyHash && !isQrTransactionSigning) {
                String userId = apiApplication.getUseFingerprintKey();
                boolean isSupportFingerprintAuth = apiApplication.getSettings().getBoolean(userId, false);
                if (isSupportFingerprintAuth) {
                    UiHelper.openFingerprintAuth(getSpActivity());
                } else {
                    spActivity.sendEncryptedOTP(null, encryptedOTP, hmacKeyHash);
                }
                // Returning skips the key screen while fingerprint auth or the send is in
                // progress.
                return;
            }
            // Reached when bit 0 is set, or after requesting a new challenge because stored values
            // were missing.
            UiHelper.showSpKeyScreen(getSpActivity());
        }
    }
}
