/*
 * Shared base for the order ticket's input panels. Subclasses build their widgets in createView,
 * check them in validate, and accept prices and quantities written in through setPrice and setQty.
 * The constructor takes the native API wrapper from the ApiHolder singleton and reads its language
 * settings, so the holder must already have a wrapper when a panel is built. The two inner
 * listeners send focus through the ticket, which decides whether a field may be edited and which
 * listeners hear about focus changes.
 */
package app.orderinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import listeners.TicketListener;

import app.events.ApiHolder;
import app.lang.Language;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

public abstract class BaseInputPanel {

    public enum Mode { NEW, CHANGE };

    protected TicketFragmentBase ticket;
    protected SPNativeApiProxyWrapper api;
    protected Language settings;
    protected Mode mode;

    public BaseInputPanel(TicketFragmentBase ticket, Mode mode) {
        this.ticket = ticket;
        this.mode = mode;
        this.api = ApiHolder.getInstance().getProxyWrapper();
        this.settings = api.getLanguage();
    }

    public abstract void createView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstance);

    public abstract boolean validate();

    public abstract String getDate();

    /**
     * Returns null unless a subclass overrides it, and getHint behaves the same way.
     */
    public String getError() {
        return null;
    }

    public String getHint() {
        return null;
    }

    public abstract void setPrice(String price);

    public abstract void setQty(String qty);

    class FocusChangeListener implements View.OnFocusChangeListener {

        private EditText editText;

        public FocusChangeListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // If the ticket marks a field as not editable, the field drops focus at once and no
            // listener is told, so listeners only hear about fields that may be edited.
            if (! ticket.canEditField(this.editText)) {
                this.editText.clearFocus();
                return;
            }
            if (hasFocus) {
                // gain focus, notify every ticket listener
                for (TicketListener listener : ticket.getListeners()) {
                    listener.onFocusGained(this.editText);
                }
            } else {
                // lost focus, notify every ticket listener
                for (TicketListener listener : ticket.getListeners()) {
                    listener.onFocusLost(this.editText);
                }
            }
        }
    }

    // Click on the information label will focus the original editText object.
    public class FocusOnClickListener implements View.OnClickListener {

        private EditText editText;

        public FocusOnClickListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(View view) {
            if (! ticket.canEditField(this.editText)) {
                this.editText.clearFocus();
                return;
            }
            this.editText.requestFocus();
            // Moves the caret to the end of the existing text, for example after the 4 characters
            // of "1250", so typing adds to the value instead of replacing it.
            int len = this.editText.getText().length();
            this.editText.setSelection(len);
        }
    }
}
