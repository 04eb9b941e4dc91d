/*
 * Shows the server's challenge question, takes the typed answer, sends it directly or after a
 * fingerprint step, and reacts to the reply. submitAnswer encrypts the text with the device serial
 * number and the challenge's request time, then stores it in the trading session.
 * sendChallengeAnswer reads it back from there, binds it to the server time, and sends it signed
 * when a keystore alias exists. The reply listener is registered only between onResume and
 * onPause. The fingerprint toggle is persisted under the login key in settings and in the session
 * store.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import app.dialogs.DialogCallback;
import app.auth.FingerprintKeyManager;
import app.auth.MultiFactorAuthListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

public class MultiFactorAuthFragment extends SpFragment implements DialogCallback {
    private MultiFactorAuthListener replyListener;
    private EditText inputField;
    private Button confirmButton, cancelButton, resendButton;
    private View inputContainer, inputView;
    private TextView messageText;

    private TextView touchIdHeaderText, touchIdMessageText;
    private View touchIdView, touchIdHeaderView, touchIdMessageView, touchIdIconView;
    private Switch touchIdSwitch;

    /**
     * Last locally encrypted answer; the copy in the trading session is the one
     * sendChallengeAnswer reads.
     */
    private String encryptedInput;
    private boolean keyInstalled, touchIdEnabled;
    private FingerprintKeyManager preferences;

    private void showChallengeQuestion() {
        // With no current challenge the previous question text is left as is.
        UserChallengeNotificationMessage message = apiApplication.getTradingSession().getChallengeNotification();
        if(message != null)
            messageText.setText(message.getChallengeQuestion());
    }

    private void sendChallengeAnswer() {
        String uuid = apiApplication.getDeviceSerialNo();

        // Requires a current challenge and an answer already stored by submitAnswer; challenge is
        // used without a null check.
        UserChallengeNotificationMessage challenge = apiApplication.getTradingSession().getChallengeNotification();
        String encryptedPassword = apiApplication.getTradingSession().getEncryptedAnswer();

        // Server time is passed into the final encryption, so the sent value depends on when it is
        // sent as well as on the answer.
        long subject = apiProxyWrapper.getTradeContext().getServerTime();
        String exp = apiProxyWrapper.encryptFinalMessage(encryptedPassword, uuid, challenge.getRequestTime(), subject);
        String keystoreAlias = apiApplication.getSessionStore().getKeystoreAlias();
        // Writes back the value just read, so the session keeps the local encrypted answer, not
        // exp.
        apiApplication.getTradingSession().setEncryptedAnswer(encryptedPassword);
        // With a keystore alias, exp is signed by the session store and sent with the alias and
        // signature; otherwise the plain answer request is used.
        if (StringUtils.isNotEmpty(keystoreAlias)) {
            String data = apiApplication.getSessionStore().sign(exp);
            apiProxyWrapper.sendSignedUserChallengeAnswer(challenge.getRequestTime(), challenge.getRequestNo(),
                challenge.getChallengeMode(), exp, challenge.getAnswerType(),0,
                keystoreAlias, data
            );
        }
        else{
            apiProxyWrapper.sendUserChallengeAnswer(challenge.getRequestTime(), challenge.getRequestNo(),
                challenge.getChallengeMode(), exp, challenge.getAnswerType(), 0);
        }
    }

    private void showSoftInput() {
        inputField.requestFocus();
        // Focus is taken at once, but the system keyboard is asked for 1000 ms later through the
        // handler; a null input manager is skipped.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSpActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputField, 0);
                }
            }
        }, 1000L);
    }

    private void setTouchIdVisible(boolean willShow) {
        // GONE also frees the section's space in the layout.
        touchIdView.setVisibility(willShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Called again by TouchIdCheckedListener when setChecked changes the switch; the second call
     * sets the same state, so the switch does not fire again and the calls stop.
     */
    private void setTouchIdEnabled(boolean isChecked) {
        touchIdEnabled = isChecked;
        touchIdSwitch.setChecked(isChecked);
        if(isChecked) {
            touchIdMessageView.setVisibility(View.VISIBLE);
            touchIdIconView.setVisibility(View.VISIBLE);
            // Expanded height is 160 dp and collapsed is 50 dp; on a screen with density 2.0, 160
            // dp becomes 320 px.
            touchIdView.getLayoutParams().height = UiHelper.dpToPxInt(getActivity(), 160);
        }
        else {
            touchIdMessageView.setVisibility(View.GONE);
            touchIdIconView.setVisibility(View.GONE);
            touchIdView.getLayoutParams().height = UiHelper.dpToPxInt(getActivity(), 50);
        }

        // Persists the choice both in settings under the login key and in the session store.
        String loginId = apiApplication.getUseFingerprintKey();
        apiApplication.getSettings().putBoolean(loginId, touchIdEnabled);
        preferences.setEnabled(touchIdEnabled);
    }

    //Listener on Cancel button
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Cancel logs the user out rather than just closing the screen.
            UiHelper.logout(getSpActivity(), apiProxyWrapper, "");
        }
    }

    //Listener on OK button
    class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            submitAnswer();
        }
    }

    class ResendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Requests a new challenge in the same mode as the current one; needs a current
            // notification.
            UserChallengeNotificationMessage message = apiApplication.getTradingSession().getChallengeNotification();
            char answerMode = message.getChallengeMode();
            apiProxyWrapper.requestUserChallenge(answerMode);
        }

    }

    class TouchIdCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setTouchIdEnabled(isChecked);
            // Repeats the settings write that setTouchIdEnabled has just made.
            String loginId = apiApplication.getUseFingerprintKey();
            apiApplication.getSettings().putBoolean(loginId, isChecked);
        }
    };

    @Override
    public void refreshLabel() {
        resendButton.setText(Strings.get(languageId, TradingKey.RESEND_USER_CHALLENGE));
        inputField.setHint(Strings.get(languageId, TradingKey.USER_CHANLLEGE_PLACEHOLDER));
        confirmButton.setText(Strings.get(languageId, TradingKey.CONFIRM));
        cancelButton.setText(Strings.get(languageId, TradingKey.CANCEL));
        touchIdHeaderText.setText(Strings.get(languageId, TradingKey.ENABLE_TOUCH_ID_HEADER));
        touchIdMessageText.setText(Strings.get(languageId, TradingKey.ENABLE_TOUCH_ID_MESSAGE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_multifactor, container, false);
        inputView = fragment.findViewById(R.id.multifactorInputView);
        messageText = (TextView) fragment.findViewById(R.id.textView2faMessage);
        resendButton = (Button) fragment.findViewById(R.id.buttonResend);
        inputField = (EditText) fragment.findViewById(R.id.editTextInput);
        confirmButton = (Button) fragment.findViewById(R.id.buttonConfirm);
        cancelButton = (Button) fragment.findViewById(R.id.buttonCancel);
        inputContainer = fragment.findViewById(R.id.editTextInputView);
        touchIdView = fragment.findViewById(R.id.touchIdView);
        touchIdHeaderView = fragment.findViewById(R.id.touchIdHeaderView);
        touchIdMessageView = fragment.findViewById(R.id.touchIdMessageView);
        touchIdIconView = fragment.findViewById(R.id.touchIdIconView);
        touchIdHeaderText = (TextView) fragment.findViewById(R.id.textViewTouchIdHeader);
        touchIdMessageText = (TextView) fragment.findViewById(R.id.textViewTouchIdMessage);
        touchIdSwitch = (Switch) fragment.findViewById(R.id.switchTouchId);


        cancelButton.setOnClickListener(new CancelClickListener());
        confirmButton.setOnClickListener(new ConfirmClickListener());
        resendButton.setOnClickListener(new ResendClickListener());
        touchIdSwitch.setOnCheckedChangeListener(new TouchIdCheckedListener());

        inputField.setFocusableInTouchMode(true);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the Done action submits and is consumed; any other action returns false so
                // default handling continues.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    submitAnswer();
                    result = true;
                }
                return result;
            }
        });

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Must be set before setTouchIdEnabled below, which calls preferences.setEnabled.
        preferences = apiApplication.getSessionStore();
        keyInstalled = preferences.isKeyInstalled();

        String loginId = apiApplication.getUseFingerprintKey();
        touchIdEnabled = apiApplication.getSettings().getBoolean(loginId, false);
        // The fingerprint section starts hidden even when enabled; the stored state still sets the
        // switch and the section's height.
        setTouchIdVisible(false);
        setTouchIdEnabled(touchIdEnabled);

        // Created here but registered only in onResume, so replies are handled only while the
        // fragment is resumed.
        replyListener = new MultiFactorAuthListener(this);
        showChallengeQuestion();

        spActivity.addTouchEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        apiProxyWrapper.registerProxyListener(replyListener);

        // No pending challenge means nothing to answer, so the screen completes at once.
        if(apiApplication.getTradingSession().getChallengeNotification() == null) {
            onAuthSuccess();
        }
        else if(apiApplication.getTradingSession().isChallengeResendPending()) {
            UserChallengeNotificationMessage message = apiApplication.getTradingSession().getChallengeNotification();
            if(message != null) {
                apiProxyWrapper.requestUserChallenge(message.getChallengeMode());
            }
            // The flag is cleared so that later resumes do not request yet another challenge.
            apiApplication.getTradingSession().setChallengeResendPending(false);
            UiHelper.showChallengeResent(getSpActivity());
        }
        else {
            showSoftInput();
        }
    }

    @Override
    public void onPause() {
        apiProxyWrapper.removeProxyListener(replyListener);
        super.onPause();
    }

    /**
     * Colours the question dark red after a rejected reply (non-zero code) and black after an
     * accepted one, then clears the input and reopens the keyboard.
     */
    public void refreshView() {
        showChallengeQuestion();
        UserChallengeAnswerReplyMessage message = apiApplication.getTradingSession().getChallengeReply();
        if(message != null) {
            TextView targetTextView = messageText;
            if (message.getReturnCode() != 0) {
                targetTextView.setTextColor(UiHelper.RED_DARK);
            }
            else {
                targetTextView.setTextColor(Color.BLACK);
            }
        }
        inputField.setText("");
        showSoftInput();
    }

    @Override
    public void refresh() { }

    public void handleAnswerReply(UserChallengeAnswerReplyMessage message) {
        // Code 0 completes; any other code leaves the screen open and shakes the input area.
        if(message.getReturnCode() == 0) {
            onAuthSuccess();
        }
        else {
            Animation shakeAnimation = AnimationUtils.loadAnimation(getSpActivity(), R.anim.shake);
            inputView.startAnimation(shakeAnimation);
        }
    }

    public void submitAnswer() {
        // Guards against calls before onCreateView, such as Enter from the activity's keyboard.
        if(inputField==null) {
            return;
        }

        try {
            String textInput = inputField.getText().toString();
            UserChallengeNotificationMessage message = apiApplication.getTradingSession().getChallengeNotification();
            encryptedInput = textInput;
            String uuid = apiApplication.getDeviceSerialNo();
            // Encrypted with the device serial number and the challenge's request time, then
            // stored in the session for whichever path sends it.
            encryptedInput = apiProxyWrapper.encryptLocalMessage(textInput, uuid, message.getRequestTime());
            apiApplication.getTradingSession().setEncryptedAnswer(encryptedInput);
            // With the switch on, nothing is sent here; the fingerprint dialog (mode 5) is opened
            // instead.
            if(touchIdSwitch.isChecked()) {
                UiHelper.showFingerprintDialog(getSpActivity(), 5);
            }
            else {
                sendChallengeAnswer();
            }
        }
        catch (Exception e) {
            SPLog.e(LOG_TAG, "onEnter Exception", e);
        }
    }

    @Override
    public void onButtonClick(View v) {
    }

    @Override
    public void dismiss() {
        hideKeyboard();
    }

    /**
     * Needs the views from onCreateView; it hides both the system and custom keyboards and clears
     * focus from the input.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) spActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
		spActivity.hideCustomKeyboard();
		inputContainer.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled: RESULT_OK sends the stored answer, and any other result
        // logs out. Other codes are ignored.
        switch(requestCode){
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    sendChallengeAnswer();
                }
                else {
                    UiHelper.performLogout(spActivity, apiProxyWrapper, "", true);
                }
                break;
        }
    }
}
