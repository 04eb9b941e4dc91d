/*
 * Lets scroll-handling code work with a list through child lookup, screen position, touch
 * forwarding and listener wrapping, whatever view sits behind it.
 */
package ui.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Common view operations needed from a scrollable list.
 */
public interface ScrollTarget {
    int getChildPosition(View child);
    /**
     * Returns Object so each implementation can hand back its own listener type;
     * RecyclerViewWrapper returns a RecyclerView.OnScrollListener.
     */
    Object wrapScrollListener(AbsListView.OnScrollListener listener);
    void getLocationOnScreen(int[] location);
    View getChildAt(int index);
    int getChildCount();
    Context getContext();
    int getWidth();
    void onTouchEvent(MotionEvent event);
    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
