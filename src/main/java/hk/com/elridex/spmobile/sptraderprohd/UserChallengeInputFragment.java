package hk.com.elridex.spmobile.sptraderprohd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

/**
 * Shows the challenge input field, resend, confirm and cancel buttons, and a message passed in
 * from the activity's intent.
 */
public class UserChallengeInputFragment extends SpFragment {
	
    private EditText userChallengeInput;	
    private Button okButton;
    private Button resendButton;
    private Button cancelButton;
    private TextView messageText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {

		View fragmentMaster = inflater.inflate(R.layout.fragment_user_challenge_input, container, false);
	      
		userChallengeInput = (EditText) fragmentMaster.findViewById(R.id.editTextInput);
		resendButton = (Button) fragmentMaster.findViewById(R.id.buttonResend);
        okButton = (Button) fragmentMaster.findViewById(R.id.buttonOk);
        cancelButton = (Button) fragmentMaster.findViewById(R.id.buttonCancel);
        messageText = (TextView) fragmentMaster.findViewById(R.id.textViewMessage);
        
        return fragmentMaster;
	}
	
    @Override
    public void onResume() {
    	super.onResume();

    	Intent intent = this.getSpActivity().getIntent();
        // The extra is removed after it is shown, so the message appears only once and is not set
        // again on later resumes. The text stays in the view until it is replaced.
        if (intent.hasExtra("DialogMessage")) {
            String message = intent.getExtras().getString("DialogMessage", "");
            this.messageText.setText(message);
            intent.removeExtra("DialogMessage");
        }

    }
    
	@Override
	public void refreshLabel() {

        this.userChallengeInput.setHint(Strings.get(this.languageId, TradingKey.USER_CHANLLEGE_PLACEHOLDER));
        this.resendButton.setText(Strings.get(this.languageId, TradingKey.RESEND_USER_CHALLENGE));
        this.okButton.setText(Strings.get(this.languageId, TradingKey.CONFIRM));
        this.cancelButton.setText(Strings.get(this.languageId, TradingKey.CANCEL));

	}
	

}
