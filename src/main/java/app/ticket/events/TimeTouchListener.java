/*
 * Opens the host fragment's time dialog on the first touch of a view, giving it the item list and
 * a SpFragment.TimeSetAdapterListener built from the same adapter and list.
 */
package app.ticket.events;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.List;

/** This will launch a dialog to show a time picker */
public class TimeTouchListener implements View.OnTouchListener {
    private SpFragment dialogHost;
    private ArrayAdapter adapter;
    /**
     * The empty list is replaced in the constructor, so the caller's list is the one shown and
     * passed on.
     */
    private List<String> items = new ArrayList<String>();

    public TimeTouchListener(SpFragment dialogHost, ArrayAdapter adapter, List<String> items) {
        this.dialogHost = dialogHost;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes only ACTION_DOWN; the move and up events of the same press return false and
        // open no second dialog.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            dialogHost.createTimeDialog(items, new SpFragment.TimeSetAdapterListener(adapter, items)).show();
            return true;
        }
        return false;
    }
}
