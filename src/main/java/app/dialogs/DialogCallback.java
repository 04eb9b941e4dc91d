package app.dialogs;

import android.view.View;

import hk.com.elridex.spmobile.sptraderprohd.common.TouchEventListener;

/**
 * Callback a dialog uses to report button clicks and request dismissal or refresh. Screens register
 * it with their activity as a TouchEventListener, so touches can close their input.
 */
public interface DialogCallback extends TouchEventListener {
    void onButtonClick(View view);

    void dismiss();

    void refresh();
}
