package app.ticket.events;

import android.view.View;
import android.widget.EditText;

import app.util2.OrderFieldHelper;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

/** Click listener that steps the field by the given amount */
public class TicketActionClickListener implements View.OnClickListener {
    /** The ticket to which this listener is tied to */
    private TicketFragmentBase ticket;
    /** The quantity of the steps */
    private int quantity;
    /** The field that is stepped */
    private EditText inputField;

    public TicketActionClickListener(TicketFragmentBase ticket, int quantity, EditText inputField){
        this.ticket = ticket;
        this.quantity = quantity;
        this.inputField = inputField;
    }

    /** Forwards to {@link OrderFieldHelper util2} to handle the stepping count */
    @Override
    public void onClick(View view) {
        // Steps the field by the constructed count, then refreshes the ticket so it reflects the
        // new value.
        OrderFieldHelper.adjustInteger(inputField, ticket.getApiProxyWrapper(), ticket.getProductCode(), quantity, ticket.isChanging());
        ticket.refreshTicket();
    }
}
