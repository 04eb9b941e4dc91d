/*
 * The focus callbacks pass the field itself, so the host can aim its keyboard at that field; the
 * spinner callback passes one of the listed type codes.
 */
package listeners;

import android.widget.EditText;

/**
 * Told by an order ticket about its input fields and its order type spinner: the screen that
 * holds the ticket shows or hides its keyboard, and switches to the ticket of the chosen type
 * (200 normal, 201 quick, 202 trigger, 203 stop loss, 204 trailing stop, 205 OCO, 206 bull/bear,
 * 207 time to send).
 */
public interface TicketListener {

    void onFocusGained(EditText editText);

    void onFocusLost(EditText editText);

    void onOrderTypeSelected(int orderType);
}
