package app.ticket.events;

import android.view.View;
import android.widget.EditText;

import app.util2.OrderFieldHelper;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

/** Click listener that steps the quantity field, capped by the stored maximum quantity */
public class MaxQtyClickListener implements View.OnClickListener {
    /** The ticket to which this listener is tied to */
    private TicketFragmentBase ticket;
    /** The quantity of the steps */
    private int quantity;
    /** The field that is stepped */
    private EditText inputField;

    public MaxQtyClickListener(TicketFragmentBase ticket, int quantity, EditText inputField){
        this.ticket = ticket;
        this.quantity = quantity;
        this.inputField = inputField;
    }

    /** Forwards to {@link OrderFieldHelper util2} to step the qty within the maximum qty */
    @Override
    public void onClick(View view) {
        // A missing "MaxQty-" setting yields -1, which is passed on unchanged as the cap.
        int maxQty = ticket.getApiApplication().getSettings().getInt("MaxQty-", -1);
        // The step count can be negative to step down; the helper decides how the cap applies.
        OrderFieldHelper.adjustQty(inputField, ticket.getApiProxyWrapper(), ticket.getProductCode(), quantity, ticket.isChanging(), maxQty);
        ticket.refreshTicket();
    }
}
