/*
 * Keeps the positive button of an InputDialog's AlertDialog disabled while the watched text is
 * empty and enabled otherwise, reacting on each text change.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import hk.com.elridex.spapi.util.SPLog;

import org.apache.commons.lang3.StringUtils;

public class EmptyInputWatcher implements TextWatcher {
    public final String tag = getClass().getName();
    private InputDialog dialog;

    public EmptyInputWatcher(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

        try {
            // StringUtils.isEmpty is true for both null and zero-length text, so a single space
            // still enables the button.
            boolean b = StringUtils.isEmpty(charsequence);
            if (b) {
                ((AlertDialog) dialog.getDialog()).getButton(
                        AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else {
                ((AlertDialog) dialog.getDialog()).getButton(
                        AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        } catch (Exception exception) {
            // Before InputDialog.show() runs, getDialog() returns null, so the call fails and the
            // failure is only logged here.
            SPLog.e(tag, "Exception:", exception);
        }

    }

}
