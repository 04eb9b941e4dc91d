package app.ticket.events;

import android.view.View;
import android.widget.EditText;

import app.util2.OrderFieldHelper;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

/** Click listener that steps the price field of the ticket */
public class TicketSubmitClickListener implements View.OnClickListener {
    /** The ticket to which this listener is tied to */
    private TicketFragmentBase ticket;
    /** The quantity of the steps */
    private int quantity;
    /** The field that is stepped */
    private EditText inputField;

    public TicketSubmitClickListener(TicketFragmentBase ticket, int quantity, EditText inputField){
        this.ticket = ticket;
        this.quantity = quantity;
        this.inputField = inputField;
    }

    /** Forwards to {@link OrderFieldHelper util2} to increment/decrement price as expected */
    @Override
    public void onClick(View view) {
        // Price stepping uses the ticket's quantity and tick size, a step multiplier of 1 and an
        // offset of 0; the field's step count is the quantity given at construction.
        OrderFieldHelper.adjustPrice(inputField, ticket.getQuantity(), ticket.getTickSize(), ticket.getApiProxyWrapper(), ticket.getProductCode(), quantity, 1, 0, ticket.isChanging(), true);
        // The ticket is refreshed after the field changes so dependent values and buttons follow
        // the new price.
        ticket.refreshTicket();
    }
}
