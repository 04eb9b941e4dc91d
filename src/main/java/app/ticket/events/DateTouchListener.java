/*
 * Opens the host fragment's date dialog when a view is first touched, giving it the item list and
 * a SpFragment.DateSetAdapterListener built from the same adapter and list.
 */
package app.ticket.events;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.List;

/** This will launch a dialog to show a date picker */
public class DateTouchListener implements View.OnTouchListener {
    private SpFragment dialogHost;
    private ArrayAdapter adapter;


    /**
     * The empty list is replaced in the constructor, so the dialog and its listener work on the
     * caller's list.
     */
    private List<String> items = new ArrayList<String>();

    public DateTouchListener(SpFragment dialogHost, ArrayAdapter adapter, List<String> items) {
        this.dialogHost = dialogHost;
        this.adapter = adapter;
        this.items = items;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens the dialog and consumes the touch; the later move and up events
        // of the same press return false and open nothing more.
        if(event.getAction() == MotionEvent.ACTION_DOWN ){
            dialogHost.createDateDialog(items, new SpFragment.DateSetAdapterListener(adapter, items)).show();
            return true;
        }


        return false;
    }

}
