/*
 * Every touch event passes through onInterceptTouchEvent, which feeds the gesture detector only
 * while a row lies under the finger. When the detector reports a finished single tap on a row that
 * has a valid adapter position, the listener is called and the event is claimed. viewUnder then
 * walks down the row's views to the deepest one with an id at the tap's screen point.
 */
package touch;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns single taps on a RecyclerView's rows into OnItemClickListener calls. The view handed on is
 * the innermost visible view with an id under the finger, else the row itself.
 */
public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public ItemClickTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report true for the lift that ends a single
                // tap, which is what claims the event below.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View row = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (row != null && gestureDetector.onTouchEvent(event)) {
            int position = recyclerView.getChildAdapterPosition(row);
            // NO_POSITION comes back for a row being removed or not yet bound; such taps fall
            // through unclaimed.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(viewUnder(row, (int) event.getRawX(), (int) event.getRawY()), position);
                return true;
            }
        }
        return false;
    }

    private static View viewUnder(View view, int rawX, int rawY) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, so where views overlap, the one drawn on top
            // wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && contains(child, rawX, rawY)) {
                    View inner = viewUnder(child, rawX, rawY);
                    // A child whose deepest match has no id is passed over. For example, a
                    // TextView with an id inside a LinearLayout without one is returned, and if
                    // neither has an id, earlier siblings are tried, then the row itself.
                    if (inner.getId() != View.NO_ID) {
                        return inner;
                    }
                }
            }
        }
        return view;
    }

    private static boolean contains(View view, int rawX, int rawY) {
        // Screen coordinates match getRawX and getRawY, so neither scrolling nor nested offsets
        // need a correction.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(rawX, rawY);
    }

    /**
     * Nothing to do here, because a claimed tap was fully handled during interception.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
