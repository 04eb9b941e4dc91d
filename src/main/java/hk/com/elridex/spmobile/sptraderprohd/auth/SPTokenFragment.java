/*
 * Shows a time-based one-time code for the linked system and the user from the launching intent,
 * with a seconds-left label. A new code appears at each 30-second boundary. refreshView starts the
 * countdown directly when no key is installed or the PIN was just verified; otherwise it opens
 * fingerprint auth for the encrypted PIN key. startCountdown and each timer's onFinish call each
 * other, so the cycle repeats until onPause cancels the current timer.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.HashMap;
import java.util.Map;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

public class SPTokenFragment extends SpFragment {
    private String userId;
    private TextView titleText, userIdText, descText, tokenText, expiryText;
    private ImageView logoView;
    private Button closeButton;

    private CountDownTimer countdown;

    // Shows a 6-digit token valid for 30 seconds
    private void updateToken(){
        String linkedSystemId = apiApplication.getLinkedSystemId();
        String linkedSystemAlias = apiApplication.getSessionStore().getTokenKey(linkedSystemId, userId);

        // With no key for this system and user, the token is shown blank instead of generated.
        if (StringUtils.isEmpty(linkedSystemAlias)){
            tokenText.setText("");
        }
        else{
            // The generator is given a 30-second step and 6 digits.
            String token = apiProxyWrapper.generateTotp(linkedSystemAlias, 30, 6);
            tokenText.setText(token);
        }
    }

    private void startCountdown(){
        // Runs only to the end of the current 30s token period, so the next token is shown on time.
        long remaining = 30*1000 - (System.currentTimeMillis() % (30*1000));
        updateToken();
        // Example: if the clock modulo 30000 is 17400, remaining is 12600 and the label reads
        // "(12s)".
        expiryText.setText("(" + (remaining/1000) + "s)");
        // The old timer is cancelled first; otherwise its onFinish would start a second,
        // overlapping loop.
        countdown.cancel();
        countdown = newCountdown(remaining);
        countdown.start();
    }

    /**
     * Ticks every second for the given time. Each tick shows whole seconds left (for example
     * 12400ms shows "(12s)"), and onFinish starts the next period, so it loops until paused.
     */
    private CountDownTimer newCountdown(long millis){
        return new CountDownTimer(millis, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                expiryText.setText("(" + (millisUntilFinished/1000) + "s)");
            }

            @Override
            public void onFinish() {
                startCountdown();
            }
        };
    }

    private void refreshView(){
        String titleText = Strings.get(languageId, TradingKey.LABEL_USERID);
        String userIdText = UiHelper.formatUserId(userId);
        this.userIdText.setText(titleText + ": " + userIdText);

        // With a key installed, the code is shown only after PIN verification; otherwise
        // fingerprint auth (mode 4) is opened and no countdown starts.
        if(apiApplication.getSessionStore().isKeyInstalled()){
            if (apiApplication.getTradingSession().isPinVerified()){
                startCountdown();
                // Cleared so the next resume asks for verification again.
                apiApplication.getTradingSession().setPinVerified(false);
            }
            else {
                Map<String, Object> bundle = new HashMap<String, Object>();
                bundle.put("KeyName", apiApplication.buildKeyName("EncryptedPIN-", apiApplication.getLinkedSystemId(), userId));
                UiHelper.openFingerprintAuthWithModeAndExtras(getSpActivity(), 4, bundle);
            }
        }
        else{
            startCountdown();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Without the UserId extra, userId stays null.
        if(getActivity().getIntent().hasExtra("UserId")){
            userId = getActivity().getIntent().getExtras().getString("UserId");
        }

        // A first 30s timer, so that a pause before the token is shown has one to cancel;
        // startCountdown replaces it with one that runs to the end of the current period.
        countdown = newCountdown(30*1000);

        // Loads the banner image for the linked system into the logo.
        apiApplication.getConnectionManagerInstance().loadImage(logoView, "", "BANNER", apiApplication.getLinkedSystemId());
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops the loop; onResume restarts it through refreshView.
        countdown.cancel();
    }

    @Override
    public void onResume(){
        super.onResume();

        refreshView();
    }

    @Override
    public void refreshLabel(){
        titleText.setText(Strings.get(languageId, TradingKey.SPTOKEN_TITLE));
        descText.setText(Strings.get(languageId, TradingKey.SPTOKEN_DESC));
        closeButton.setText(Strings.get(languageId, TradingKey.LABEL_CLOSE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_sptoken, container, false);
        logoView = (ImageView)fragment.findViewById(R.id.imageViewLogo);
        titleText = (TextView)fragment.findViewById(R.id.textViewTitle);
        userIdText = (TextView)fragment.findViewById(R.id.textViewUserId);
        descText = (TextView)fragment.findViewById(R.id.textViewDesc);
        tokenText = (TextView)fragment.findViewById(R.id.textViewToken);
        expiryText = (TextView)fragment.findViewById(R.id.textViewExpiry);
        closeButton = (Button)fragment.findViewById(R.id.buttonClose);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the host's back handling, which in SPTokenActivity returns to login
                // as a logout.
                spActivity.onBackPressed();
            }
        });

        return fragment;
    }
}
