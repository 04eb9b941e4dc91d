/*
 * Lets the user answer a server's user challenge. While the fragment is resumed, a reply listener
 * is registered with the proxy. Confirm takes the challenge notification stored in the trading
 * session and sends the typed answer with that challenge's request time, request number, mode and
 * answer type. The listener then shows either the completion text or the server's error in the
 * message view.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.auth.ProxyEventListener;
import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

/**
 * Shows the challenge input field, resend, confirm and cancel buttons, and a message passed in
 * from the activity's intent. Confirm sends the typed answer; the server's reply is shown.
 */
public class UserChallengeInputFragment extends SpFragment {
	
    private EditText userChallengeInput;	
    private Button okButton;
    private Button resendButton;
    private Button cancelButton;
    private TextView messageText;

    // Shows the server's reply: its error, or the challenge answered.
    private final ProxyEventListener replyListener = new ProxyEventListener(null) {
        @Override
        public void onUserChallengeAnswerReply(final UserChallengeAnswerReplyMessage msg) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Return code 0 means the answer was accepted: the completion text is shown
                    // and onAuthSuccess runs. Any other code shows the reply's error message. The
                    // update is posted through the handler.
                    if (msg.getReturnCode() == 0) {
                        messageText.setText(Strings.get(languageId, TradingKey.AUTH_COMPLETED));
                        onAuthSuccess();
                    } else {
                        messageText.setText(msg.getErrorMessage());
                    }
                }
            });
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {

		View fragmentMaster = inflater.inflate(R.layout.fragment_user_challenge_input, container, false);
	      
		userChallengeInput = (EditText) fragmentMaster.findViewById(R.id.editTextInput);
		resendButton = (Button) fragmentMaster.findViewById(R.id.buttonResend);
        okButton = (Button) fragmentMaster.findViewById(R.id.buttonOk);
        cancelButton = (Button) fragmentMaster.findViewById(R.id.buttonCancel);
        messageText = (TextView) fragmentMaster.findViewById(R.id.textViewMessage);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserChallengeNotificationMessage challenge = apiApplication.getTradingSession().getChallengeNotification();
                // With no stored challenge notification, Confirm sends nothing.
                if (challenge != null) {
                    apiProxyWrapper.sendUserChallengeAnswer(challenge.getRequestTime(), challenge.getRequestNo(),
                            challenge.getChallengeMode(), userChallengeInput.getText().toString(), challenge.getAnswerType(), 0);
                }
            }
        });
        
        return fragmentMaster;
	}
	
    @Override
    public void onResume() {
    	super.onResume();
        // Registered on resume and removed in onPause, so replies are handled only while this
        // screen is in front.
        apiProxyWrapper.registerProxyListener(replyListener);

    	Intent intent = this.getSpActivity().getIntent();
        if (intent.hasExtra("DialogMessage")) {
            String message = intent.getExtras().getString("DialogMessage", "");
            this.messageText.setText(message);
            // The extra is removed after it is shown, so a later resume of the same activity does
            // not show the message again.
            intent.removeExtra("DialogMessage");
        }

    }

    @Override
    public void onPause() {
        // The listener is removed before super.onPause().
        apiProxyWrapper.removeProxyListener(replyListener);
        super.onPause();
    }
    
	@Override
	public void refreshLabel() {

        this.userChallengeInput.setHint(Strings.get(this.languageId, TradingKey.USER_CHANLLEGE_PLACEHOLDER));
        this.resendButton.setText(Strings.get(this.languageId, TradingKey.RESEND_USER_CHALLENGE));
        this.okButton.setText(Strings.get(this.languageId, TradingKey.CONFIRM));
        this.cancelButton.setText(Strings.get(this.languageId, TradingKey.CANCEL));

	}
	

}
