/*
 * Shows the localized biometric-change alert and action texts with one confirm button. The button
 * finishes the hosting activity, which is how this screen is left, since
 * BiometricChangeAlertActivity ignores the back key.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

public class BiometricChangeAlertFragment extends SpFragment {

    private TextView alertText;
    private TextView actionText;
    private Button confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biometricchange, container, false);

        alertText = (TextView) view.findViewById(R.id.textViewAlert);
        actionText = (TextView) view.findViewById(R.id.textViewAction);
        confirmButton = (Button) view.findViewById(R.id.buttonOK);
        confirmButton.setOnClickListener(new FinishClickListener());

        return view;
    }

    /**
     * Writes to the views bound in onCreateView, so it needs onCreateView to have run first; every
     * label is looked up through languageId.
     */
    @Override
    public void refreshLabel() {
        confirmButton.setText(Strings.getString(languageId, TradingKey.CONFIRM));
        alertText.setText(Strings.getString(languageId, TradingKey.BIOMETRIC_CHANGE_ALERT));
        actionText.setText(Strings.getString(languageId, TradingKey.BIOMETRIC_CHANGE_ACTION));
    }

    /**
     * Finishes spActivity as a whole rather than removing only this fragment, which ends the alert
     * screen.
     */
    class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            spActivity.finish();
        }
    }
}
