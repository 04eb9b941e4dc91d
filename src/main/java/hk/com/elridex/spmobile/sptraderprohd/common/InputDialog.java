/*
 * Wraps an AlertDialog.Builder that holds a bold custom title, an inflated layout containing an
 * EditText, and a Cancel button. The constructor builds everything except the positive button.
 * Callers may then set the input text, input type and positive button, and must call show(), which
 * creates the Dialog. Until show() runs, getDialog() returns null, so anything that touches the
 * dialog, such as EmptyInputWatcher, only works afterwards.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.elridex.spmobile.sptraderprohd.R;
import app.lang.Language;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

public class InputDialog {

    protected Context context;
    protected AlertDialog.Builder builder;
    protected EditText input;
    protected View view;
    protected DialogInterface.OnCancelListener cancelListener;
    protected DialogInterface.OnClickListener positiveListener;
    /**
     * Null until show(), and each show() call replaces it with a new dialog created from the same
     * builder.
     */
    protected Dialog dialog;
    protected Language languageProvider;

    public InputDialog(Context context,
                       View view,
                       int layoutId,
                       Language languageProvider,
                       String title,
                       String hint) {

        this.context = context;
        this.view = view;
        this.languageProvider = languageProvider;
        builder = new AlertDialog.Builder(context);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setMaxLines(4);
        titleTv.setTextSize(16);
        titleTv.setTextColor(Color.DKGRAY);
        titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
        titleTv.setGravity(4);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.FILL;
        titleTv.setLayoutParams(layoutParams);
        int padding = UiHelper.dpToPxInt(context, 15);
        titleTv.setPadding(padding, padding, padding, padding);

        builder.setCustomTitle(titleTv);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent supplies layout parameters for inflation, but the view is not attached to it;
        // a non-null view that is not a ViewGroup makes this cast throw.
        View inputView = inflater.inflate(layoutId,
                (ViewGroup) view,
                false);

        // The layout given by layoutId must contain a view with id editTextInput, or input is null
        // and setHint throws.
        input = inputView.findViewById(R.id.editTextInput);
        input.setHint(hint);

        // This hook runs inside the constructor, so a subclass override sees the inflated views
        // but not its own field initializers, which run afterwards.
        onInputViewCreated(inputView);
        builder.setView(inputView);
        builder.setNegativeButton(Strings.getString(languageProvider, TradingKey.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() fires any OnCancelListener set on the dialog, unlike dismiss().
                dialog.cancel();
            }
        });
    }

    public InputDialog(Context context,
                       View view,
                       Language languageProvider,
                       String title,
                       String hint) {

        this(context, view, R.layout.text_input_dialog, languageProvider, title, hint);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public EditText getInput() {
        return input;
    }

    public EditText getInputField() {
        return input;
    }

    protected void onInputViewCreated(View inputView) {
    }

    public void setInputText(String text) {
        this.input.setText(text);
    }

    public void setInputType(int type) {
        this.input.setInputType(type);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        // Must be called before show(), since only the builder is changed and an already created
        // dialog keeps its buttons.
        builder.setPositiveButton(text, listener);
    }

    public void show() {
        dialog = builder.create();
        if (this.cancelListener != null) {
            dialog.setOnCancelListener(this.cancelListener);
        }
        dialog.show();
    }

}
