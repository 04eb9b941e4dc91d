/*
 * Adapts a RecyclerView to ScrollTarget by forwarding each call straight to the wrapped view, so
 * code written against ScrollTarget can drive a RecyclerView.
 */
package ui.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a RecyclerView to work with different scrolling implementations by
 * providing a generic interface.
 */
public class RecyclerViewWrapper implements ScrollTarget {

    private final RecyclerView recyclerView;

    public RecyclerViewWrapper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getChildPosition(View child) {
        return recyclerView.getChildPosition(child);
    }

    @Override
    public void getLocationOnScreen(int[] location) {
        recyclerView.getLocationOnScreen(location);
    }

    @Override
    public RecyclerView.OnScrollListener wrapScrollListener(final AbsListView.OnScrollListener listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                listener.onScrollStateChanged(null, state);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        };
    }

    @Override
    public View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }

    @Override
    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    @Override
    public Context getContext() {
        return recyclerView.getContext();
    }

    @Override
    public int getWidth() {
        return recyclerView.getWidth();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // The event goes to RecyclerView's own touch handling, and its boolean result is
        // discarded.
        recyclerView.onTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        recyclerView.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
