/*
 * Fixes the layout to R.layout.text_input_dialog and forwards the context, view, language, title
 * and hint unchanged to InputDialog.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.view.View;

import app.lang.Language;
import hk.com.elridex.spmobile.sptraderprohd.R;

/**
 * An InputDialog for one line of text (a name, an account or product code) in the layout
 * text_input_dialog; the caller reads and checks getInput() in its positive button's listener.
 */
public class TextInputDialog extends InputDialog {

    public TextInputDialog(Context context, View view, Language language, String title, String hint) {
        super(context, view, R.layout.text_input_dialog, language, title, hint);
    }
}
