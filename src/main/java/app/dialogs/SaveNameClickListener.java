/*
 * Dialog button handler that closes the dialog, switches the API to the account name typed into
 * the text input, and then opens the add-order view from its tab.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import app.util2.UiHelper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.TextInputDialog;

public class SaveNameClickListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private TextInputDialog nameInput;
    private SPNativeApiProxyWrapper apiWrapper;

    public SaveNameClickListener(Activity activity, TextInputDialog nameInput, SPNativeApiProxyWrapper apiWrapper) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.apiWrapper = apiWrapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled and dismissed first. The typed text is then read from nameInput
        // and passed to switchAccount, with no check for blank input.
        dialog.cancel();
        dialog.dismiss();
        String name = nameInput.getInput().getText().toString();
        apiWrapper.switchAccount(name);
        UiHelper.openAddOrderFromTab(activity, true);
    }
};
