package app.dialogs;

import android.view.View;

/**
 * Callback a dialog uses to report button clicks and request dismissal or refresh.
 */
public interface DialogCallback {
    void onButtonClick(View view);

    void dismiss();

    void refresh();
}
