/*
 * Runs a fingerprint prompt whose purpose depends on an integer mode read from the hosting
 * activity's intent. After a match it sends an OTP with the unlocked cipher, switches fingerprint
 * login off, decrypts a stored login password, enables touch ID, or answers a server challenge.
 * onCreateView binds the views and button handlers, and onActivityCreated reads the intent extras,
 * sets the message and picks one AuthenticationCallback subclass for the mode. onResume registers
 * the proxy listener and starts the scan on the ticket store or the session store with that
 * callback. Each callback counts its own mismatches, and failures end in logout, the login screen
 * or the activity's back handling.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import app.auth.EncryptedPayload;
import app.auth.FingerprintAuthListener;
import app.auth.FingerprintKeyManager;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DismissListener;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import javax.crypto.Cipher;

import org.apache.commons.lang3.StringUtils;

public class FingerprintAuthFragment extends SpFragment {

    /**
     * Number of mismatches a callback accepts: the fifth onAuthenticationFailed call gives up
     * instead of showing the retry message.
     */
    private static final int MAX_FAILED_COUNT = 5;

    /**
     * Key alias from the KeyName extra. Mode 3 uses it only when it is non-empty, mode 4 uses it
     * always, and DecryptCallback passes it to decryptWithKey.
     */
    private String keyName;
    /**
     * These two hold settings keys, not data: DecryptCallback reads the stored ciphertext under
     * encryptedKey and its IV under encryptedKeyIV, and only when both are non-empty.
     */
    private String encryptedKey;
    private String encryptedKeyIV;
    /**
     * Created in onActivityCreated, added to apiProxyWrapper in onResume and removed in onPause,
     * so it is registered only while the fragment is resumed.
     */
    private FingerprintAuthListener proxyListener;
    /**
     * Chosen once in onActivityCreated and reused by every onResume, so a callback's failedCount
     * carries over when the scan restarts after a pause. It stays null for a mode outside 1 to 5.
     */
    private FingerprintManager.AuthenticationCallback authCallback;
    // 1: send encrypted OTP, 2: turn off fingerprint login, 3: decrypt the stored login password,
    // 4: touch ID setup, 5: answer the server's user challenge
    private int authMode = 1;
    private boolean active = true;

    private View fingerprintView;
    private View keyView;
    private TextView messageView;
    private TextView authStatusView;

    private Button cancelButton;
    private Button okButton;

    private void showMessageError() {
        showError(TradingKey.FINGERPRINT_AUTH_MESSAGE_ERROR);
    }

    private void showTooManyError() {
        showError(TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR);
    }

    /**
     * Shows the localized message in red and shakes the fingerprint area. It is used for a single
     * mismatch, and for a lockout in mode 3, where the screen stays open.
     */
    private void showError(TradingKey key) {
        messageView.setTextColor(UiHelper.RED_DARK);
        messageView.setText(Strings.getString(languageId, key));
        Animation animation = AnimationUtils.loadAnimation(getSpActivity(), R.anim.shake);
        fingerprintView.startAnimation(animation);
    }

    /**
     * Only return code 0 counts: the status changes to completed and onAuthSuccess runs. Any other
     * code leaves the screen as it is, still showing the in-progress status.
     */
    public void handleAnswerReply(UserChallengeAnswerReplyMessage message) {
        if (message.getReturnCode() == 0) {
            authStatusView.setText(Strings.getString(languageId, TradingKey.AUTH_COMPLETED));
            onAuthSuccess();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        okButton.setText(Strings.getString(languageId, TradingKey.CONFIRM));
        cancelButton.setText(Strings.getString(languageId, TradingKey.CANCEL));
        authStatusView.setText(Strings.getString(languageId, TradingKey.AUTH_IN_PROGRESS));

        String message = "";

        // The mode stays 1 when the intent has no FingerprintAuthMode extra. The three extras
        // after it are read only if present, otherwise their fields stay null.
        if (getActivity().getIntent().hasExtra("FingerprintAuthMode")) {
            authMode = getActivity().getIntent().getExtras().getInt("FingerprintAuthMode");
        }

        if (getActivity().getIntent().hasExtra("KeyName")) {
            keyName = getActivity().getIntent().getExtras().getString("KeyName");
        }

        if (getActivity().getIntent().hasExtra("EncryptedKey")) {
            encryptedKey = getActivity().getIntent().getExtras().getString("EncryptedKey");
        }

        if (getActivity().getIntent().hasExtra("EncryptedKeyIV")) {
            encryptedKeyIV = getActivity().getIntent().getExtras().getString("EncryptedKeyIV");
        }

        // Mode 3 (password decryption) hides keyView and shows the touch-ID login prompt, and the
        // other known modes show keyView. An unknown mode leaves the message empty.
        switch (authMode) {
            case 1:
            case 2:
            case 4:
            case 5:
                keyView.setVisibility(View.VISIBLE);
                message = Strings.getString(languageId, TradingKey.FINGERPRINT_AUTH_MESSAGE);
                break;
            case 3:
                keyView.setVisibility(View.GONE);
                message = Strings.getString(languageId, TradingKey.USE_TOUCH_ID_LOGIN);
                break;
            default:
                break;
        }

        messageView.setText(message);

        proxyListener = new FingerprintAuthListener(this);

        // One callback per mode; for example mode 2 gets LockoutCallback, which writes false to
        // the fingerprint setting on a match.
        switch (authMode) {
            case 1:
                authCallback = new OtpCallback();
                break;
            case 2:
                authCallback = new LockoutCallback();
                break;
            case 3:
                authCallback = new DecryptCallback();
                break;
            case 4:
                authCallback = new TouchIdEnableCallback();
                break;
            case 5:
                authCallback = new ServerChallengeCallback();
                break;
            default:
                break;
        }

        // Until a match, only cancel is shown. OtpCallback and ServerChallengeCallback swap the
        // two buttons after they send their result.
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprint, container, false);

        fingerprintView = view.findViewById(R.id.fingerprintAuthView);
        messageView = (TextView) view.findViewById(R.id.textViewMessage);
        keyView = view.findViewById(R.id.spKeyView);
        authStatusView = (TextView) view.findViewById(R.id.textViewAuth);

        cancelButton = (Button) view.findViewById(R.id.buttonCancel);
        okButton = (Button) view.findViewById(R.id.buttonOK);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode first stops the scan on the store that started it (the session store
                // in mode 3, the ticket store in all other modes), then leaves. Mode 1 logs out
                // and mode 4 goes to the login screen. Modes 2, 3 and 5 go through the activity's
                // back handling, which passes exactly these modes.
                switch (authMode) {
                    case 1:
                        apiApplication.getTicketStore().cancelAuthentication();
                        UiHelper.logout(spActivity, apiProxyWrapper, null);
                        break;
                    case 2:
                        apiApplication.getTicketStore().cancelAuthentication();
                        getActivity().onBackPressed();
                        break;
                    case 3:
                        apiApplication.getSessionStore().cancelAuthentication();
                        getActivity().onBackPressed();
                        break;
                    case 4:
                        apiApplication.getTicketStore().cancelAuthentication();
                        UiHelper.startLoginForLogout(spActivity, "", false);
                        break;
                    case 5:
                        apiApplication.getTicketStore().cancelAuthentication();
                        getActivity().onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only mode 1 reacts to OK, and OK becomes visible there only after OtpCallback
                // has sent the OTP.
                switch (authMode) {
                    case 1:
                        getActivity().onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // Removed before super.onPause; onResume adds it back, so each add is matched by one
        // removal.
        apiProxyWrapper.removeProxyListener(proxyListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered before the scan starts, so the listener is in place before any request that a
        // match sends.
        apiProxyWrapper.registerProxyListener(proxyListener);

        switch (authMode) {
            case 1:
                try {
                    // The IV is read from settings under the key that getEncryptedIvKey names,
                    // with "" when nothing is stored. If building the cipher or starting the scan
                    // throws, sendEncryptedOTP is called without a cipher.
                    String useFingerprintKey = apiApplication.getEncryptedIvKey();
                    String iv = apiApplication.getSettings().getString(useFingerprintKey, "");
                    Cipher cipher = apiApplication.getTicketStore().createDecryptCipher(iv);
                    apiApplication.getTicketStore().authenticateWithCipher(cipher, authCallback);
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception: ", e);
                    spActivity.sendEncryptedOTP();
                }
                break;
            case 2:
                try {
                    // A failure here is only logged, so the screen keeps waiting and cancel is the
                    // way out.
                    apiApplication.getTicketStore().authenticateCurrentKey(authCallback);
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception: ", e);
                }
                break;
            case 3:
                try {
                    // A non-empty keyName selects that key, and otherwise the store's current key
                    // is used. A keystore failure logs the user out with the localized keystore
                    // error as the reason.
                    if (StringUtils.isNotEmpty(keyName)) {
                        apiApplication.getSessionStore().authenticateWithKey(keyName, authCallback);
                    } else {
                        apiApplication.getSessionStore().authenticateCurrentKey(authCallback);
                    }
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception: ", e);
                    String reason = Strings.getString(languageId, TradingKey.KEYSTORE_ERROR);
                    UiHelper.performLogout(spActivity, apiProxyWrapper, reason, true);
                }

                break;
            case 4:
                try {
                    // As in mode 2, a failure to start the scan is only logged.
                    apiApplication.getTicketStore().authenticateWithKey(keyName, authCallback);
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception: ", e);
                }
                break;

            case 5:
                try {
                    // Mode 5 scans with a fresh encrypt cipher from the ticket store, whose
                    // unlocked form ServerChallengeCallback uses to save the PIN.
                    Cipher cipher = apiApplication.getTicketStore().createDefaultEncryptCipher(true);
                    apiApplication.getTicketStore().authenticateWithCipher(cipher, authCallback);
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception: ", e);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Mode 1: a match hands the unlocked cipher to the activity to send the encrypted OTP, while a
     * non-cancel error or five mismatches log the user out.
     */
    private class OtpCallback extends FingerprintManager.AuthenticationCallback {

        private int failedCount;

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // A cancellation error returns early, so only other errors stop the scan and log out.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                return;
            }

            String errMsg = errString.toString();
            // A lockout replaces the system text with the app's localized too-many-attempts
            // message; other errors keep the system string.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                errMsg = Strings.getString(languageId, TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR);
            }

            apiApplication.getTicketStore().cancelAuthentication();
            UiHelper.performLogout(spActivity, apiProxyWrapper, errMsg, true);
        }

        @Override
        public void onAuthenticationFailed() {
            // Mismatches one to four each shake the view and show the retry message. The fifth
            // reaches MAX_FAILED_COUNT, cancels the scan and logs out without a reason.
            failedCount++;

            if (failedCount >= MAX_FAILED_COUNT) {
                apiApplication.getTicketStore().cancelAuthentication();
                UiHelper.logout(spActivity, apiProxyWrapper, null);
            } else {
                showMessageError();
            }

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // The crypto object holds the cipher passed to authenticateWithCipher in onResume,
            // unlocked by the matched finger.
            Cipher cipher = result.getCryptoObject().getCipher();
            spActivity.sendEncryptedOTP(cipher);

            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }
    }

    /**
     * Mode 2: a match clears the use-fingerprint setting and goes back. A non-cancel error or five
     * mismatches end in one dialog, and closing it cancels the scan and goes back.
     */
    private class LockoutCallback extends FingerprintManager.AuthenticationCallback {

        private int failedCount;
        private boolean dismissed;

        private void showLockoutDialog(String message) {
            // The flag is set before the dialog is shown, so the dialog appears only once even if
            // a lockout error follows the fifth mismatch.
            if (dismissed) {
                return;
            }

            dismissed = true;
            UiHelper.showMessageDialogWithDismiss(
                    getActivity(),
                    languageId,
                    message,
                    new DismissListener() {
                        @Override
                        public void onDismiss() {
                            // The scan is cancelled only when the user dismisses the dialog, not
                            // when the dialog opens.
                            apiApplication.getTicketStore().cancelAuthentication();
                            getActivity().onBackPressed();
                        }
                    });
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                return;
            }

            String errMsg = errString.toString();
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                errMsg = Strings.getString(languageId, TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR);
            }

            showLockoutDialog(errMsg);
        }

        @Override
        public void onAuthenticationFailed() {
            failedCount++;

            if (failedCount >= MAX_FAILED_COUNT) {
                String errMsg = Strings.getString(languageId, TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR);
                showLockoutDialog(errMsg);
            } else {
                showMessageError();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            String useFingerprint = apiApplication.getUseFingerprintKey();
            // Writing false under the key that getUseFingerprintKey names is what turns
            // fingerprint login off.
            apiApplication.getSettings().putBoolean(useFingerprint, false);
            getActivity().onBackPressed();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }
    }

    /**
     * Mode 5: a match answers the pending user challenge from the trading session. A non-cancel
     * error logs out with its message, and five mismatches log out without one.
     */
    private class ServerChallengeCallback extends FingerprintManager.AuthenticationCallback {

        private int failedCount;

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                return;
            }

            String errMsg = errString.toString();
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                errMsg = Strings.getString(languageId, TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR);
            }
            apiApplication.getTicketStore().cancelAuthentication();
            UiHelper.performLogout(spActivity, apiProxyWrapper, errMsg, true);
        }

        @Override
        public void onAuthenticationFailed() {
            failedCount++;

            if (failedCount >= MAX_FAILED_COUNT) {
                apiApplication.getTicketStore().cancelAuthentication();
                UiHelper.logout(spActivity, apiProxyWrapper, null);
            } else {
                showMessageError();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            Cipher cipher = result.getCryptoObject().getCipher();

            String deviceId = apiApplication.getDeviceSerialNo();
            UserChallengeNotificationMessage notificationMessage = apiApplication.getTradingSession().getChallengeNotification();
            String userId = apiApplication.getTradingSession().getUserId();
            // The unlocked cipher first saves the encrypted PIN for the current user, before the
            // answer is built.
            apiApplication.saveEncryptedPinWithCipher(cipher, userId);

            String encryptedPin = "";
            long sysTime = apiProxyWrapper.getTradeContext().getServerTime();

            // The answer is encrypted from the user id, the device serial number, the challenge's
            // request time and the trade context's server time.
            encryptedPin = apiProxyWrapper.encryptFinalMessage(userId, deviceId, notificationMessage.getRequestTime(), sysTime);

            String footPrintData = apiApplication.getTicketStore().getKeystoreAlias();

            // A non-empty keystore alias selects the signed answer, which adds the alias and the
            // store's signature over encryptedPin. Otherwise the unsigned answer is sent with the
            // same first six arguments.
            if (StringUtils.isNotEmpty(footPrintData)) {
                String encryptedToken = apiApplication.getTicketStore().sign(encryptedPin);
                apiProxyWrapper.sendSignedUserChallengeAnswer(
                        notificationMessage.getRequestTime(),
                        notificationMessage.getRequestNo(),
                        notificationMessage.getChallengeMode(),
                        encryptedPin,
                        notificationMessage.getAnswerType(),
                        0,
                        footPrintData,
                        encryptedToken);
            } else {
                apiProxyWrapper.sendUserChallengeAnswer(
                        notificationMessage.getRequestTime(),
                        notificationMessage.getRequestNo(),
                        notificationMessage.getChallengeMode(),
                        encryptedPin,
                        notificationMessage.getAnswerType(),
                        0);
            }

            // Cancel is hidden after sending, so the scan can no longer be cancelled from this
            // screen.
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }
    }

    /**
     * Mode 3: a match decrypts the stored login password and hands it back to the caller. This
     * callback uses the session store, not the ticket store.
     */
    private class DecryptCallback extends FingerprintManager.AuthenticationCallback {

        private int failedCount;

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                return;
            }

            // A lockout keeps the screen open with the too-many message, while any other
            // non-cancel error only cancels the scan.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                showTooManyError();
            }
            else{
                apiApplication.getSessionStore().cancelAuthentication();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            failedCount++;

            // After five mismatches the scan is cancelled and the activity's back handling, which
            // passes mode 3, closes the screen without a result.
            if (failedCount >= MAX_FAILED_COUNT) {
                apiApplication.getSessionStore().cancelAuthentication();
                getActivity().onBackPressed();
            } else {
                showMessageError();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            Activity activity = getActivity();
            // A result is set only when both settings keys were supplied; otherwise the activity
            // finishes with no result, which Android reports to the caller as RESULT_CANCELED.
            if (StringUtils.isNotEmpty(encryptedKey) && StringUtils.isNotEmpty(encryptedKeyIV)) {
                String key = apiApplication.getSettings().getString(encryptedKey, "");
                String iv = apiApplication.getSettings().getString(encryptedKeyIV, "");

                String loginPassword = "";
                FingerprintKeyManager keyManager = apiApplication.getSessionStore();
                // If decryption throws, loginPassword stays "" and is still returned with
                // RESULT_OK, so the caller can get an empty FirstPassword.
                try {
                    SPLog.d(LOG_TAG, "FingerprintAuthFragment:decryptData: key=" + encryptedKey
                            + ", SPCryptoData: cipher=" + key + ", cipherIV=" + iv
                            + ", keyName=" + keyName
                    );
                    loginPassword = keyManager.decryptWithKey(keyName, new EncryptedPayload(key, iv));
                    SPLog.d(LOG_TAG, "FingerprintAuthFragment:decryptData: loginPassword decrypted");
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception", e);
                }

                Intent intent = new Intent();
                intent.putExtra("FirstPassword", loginPassword);
                activity.setResult(Activity.RESULT_OK, intent);
            }
            activity.finish();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }
    }

    /**
     * Mode 4: a match marks touch ID enabled on the trading session and opens the token screen
     * through openSpToken. A non-cancel error or five mismatches end in one dialog, and closing it
     * cancels the scan and returns to login.
     */
    private class TouchIdEnableCallback extends FingerprintManager.AuthenticationCallback {

        private int failedCount;
        private boolean dismissed;

        /**
         * The same show-once flag as in LockoutCallback, but closing this dialog goes to the login
         * screen with an empty user id instead of going back.
         */
        private void showLockoutDialog(String message) {
            if (dismissed) {
                return;
            }

            dismissed = true;
            UiHelper.showMessageDialogWithDismiss(
                    getActivity(),
                    languageId,
                    message,
                    new DismissListener() {
                        @Override
                        public void onDismiss() {
                            apiApplication.getTicketStore().cancelAuthentication();
                            UiHelper.startLoginForLogout(spActivity, "", false);
                        }
                    });
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                return;
            }

            String errMsg = errString.toString();
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                errMsg = Strings.getString(languageId, TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR);
            }

            showLockoutDialog(errMsg);
        }

        @Override
        public void onAuthenticationFailed() {
            failedCount++;

            if (failedCount >= MAX_FAILED_COUNT) {
                String errMsg = Strings.getString(languageId, TradingKey.FINGERPRINT_AUTH_TOO_MANY_ERROR);
                showLockoutDialog(errMsg);
            } else {
                showMessageError();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            apiApplication.getTradingSession().setTouchIdEnabled(true);
            UiHelper.openSpToken(spActivity, null);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }
    }
}
