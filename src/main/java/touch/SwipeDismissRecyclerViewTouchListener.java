/*
 * onTouch tracks one gesture at a time in the down fields. DOWN picks the row under the finger,
 * MOVE decides whether the motion is a horizontal swipe and slides the row's content, and UP makes
 * the row pending or snaps it back. At most one row is pending, held in pendingView and
 * pendingPosition. makePending settles any earlier row first and schedules delayedDismiss on the
 * main-thread handler, and every way out of the pending state removes that scheduled run. Apart
 * from an active swipe, every event returns false, so the list still gets it.
 */
package touch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import ui.scroll.ScrollTarget;

/**
 * Swipe a row sideways to dismiss it, with undo. A row swiped past half its width stays open as a
 * pending dismiss (its first child, the content, is moved aside and the rest of the row, its
 * delete and undo labels, is shown) until processPendingDismisses() removes it,
 * undoPendingDismiss() brings it back, the list scrolls, another row is swiped, or the dismiss
 * delay ends. A swipe cancels the list's own handling of the touch, so its lift is no tap.
 */
public class SwipeDismissRecyclerViewTouchListener<T extends ScrollTarget> implements View.OnTouchListener {

    /** Told which rows may be dismissed, when a row becomes pending, and when it is dismissed. */
    public interface DismissCallback<T> {
        boolean canDismiss(int position);

        void onPendingDismiss(T view, int position);

        void onDismiss(T view, int position);
    }

    private final T target;
    private final DismissCallback<T> callback;
    /**
     * Minimum travel in pixels before a move can count as a swipe, taken from the system touch
     * slop.
     */
    private final int slop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds before a pending row dismisses itself; a new value applies to rows made pending
     * afterwards.
     */
    private long dismissDelay = 3000L;
    /**
     * Set only by the listener from makeScrollListener, so without it attached, swipes never
     * pause.
     */
    private boolean paused;

    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * A null downView means no gesture is tracked, or the row under the finger may not be swiped.
     */
    private int downPosition = -1;
    private View downView;

    /**
     * -1 together with a null pendingView means nothing is pending; the two always change
     * together.
     */
    private int pendingPosition = -1;
    private View pendingView;

    private final Runnable delayedDismiss = new Runnable() {
        @Override
        public void run() {
            processPendingDismisses();
        }
    };

    public SwipeDismissRecyclerViewTouchListener(T target, DismissCallback<T> callback) {
        this.target = target;
        this.callback = callback;
        this.slop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
    }

    public void setDismissDelay(long dismissDelay) {
        this.dismissDelay = dismissDelay;
    }

    /** A scroll listener for the list: swiping is off while the list scrolls, and a pending row is dismissed. */
    public Object makeScrollListener() {
        return target.wrapScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only finger-driven scrolling pauses swiping; a fling or idle state lets it
                // resume.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                if (paused) {
                    processPendingDismisses();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (paused) {
                    return false;
                }
                downView = rowAt((int) event.getRawX(), (int) event.getRawY());
                downPosition = downView == null ? -1 : target.getChildPosition(downView);
                // The pending row itself, or a row the callback refuses, is not tracked, so it
                // cannot be swiped again.
                if (downView == null || downView == pendingView || !callback.canDismiss(downPosition)) {
                    downView = null;
                }
                downX = event.getRawX();
                downY = event.getRawY();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downView == null || paused) {
                    return false;
                }
                float dx = event.getRawX() - downX;
                // The swipe needs more horizontal than vertical travel, and beyond the slop: with
                // slop 8, dx 20 and dy 5 start a swipe, while dx 20 and dy 25 leave a scroll.
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                    swiping = true;
                    // Parents are stopped from taking the gesture back, then the list is sent a
                    // cancel so it drops its press state.
                    target.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    target.onTouchEvent(cancel);
                    // The copy from obtain must be recycled; the original event stays with the
                    // caller.
                    cancel.recycle();
                }
                if (swiping) {
                    // The content follows the finger with no clamp, so it can move past the row's
                    // edge.
                    content(downView).setTranslationX(dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (downView != null && swiping) {
                    float moved = event.getRawX() - downX;
                    // The row must travel past half its width: on a 400 px row, a 250 px drag
                    // makes it pending and a 150 px drag snaps it back.
                    if (Math.abs(moved) > downView.getWidth() / 2f) {
                        makePending(downView, downPosition, moved > 0);
                    } else {
                        content(downView).setTranslationX(0);
                    }
                }
                downView = null;
                swiping = false;
                return false;
            case MotionEvent.ACTION_CANCEL:
                // A cancel from a parent snaps the row back, and nothing becomes pending.
                if (downView != null) {
                    content(downView).setTranslationX(0);
                }
                downView = null;
                swiping = false;
                return false;
            default:
                return false;
        }
    }

    private void makePending(View row, int position, boolean toRight) {
        // Read before processPendingDismisses clears it.
        int earlier = pendingView != null ? pendingPosition : -1;
        processPendingDismisses();
        // Dismissing an earlier row above this one shifts this one up by one: with pending 2 and
        // new 5, the new row becomes 4; with pending 7 and new 5, it stays 5.
        if (earlier >= 0 && earlier < position) {
            position--;
        }
        content(row).setTranslationX(toRight ? row.getWidth() : -row.getWidth());
        showRest(row, View.VISIBLE);
        pendingView = row;
        pendingPosition = position;
        callback.onPendingDismiss(target, position);
        // Each new pending row gets a full delay; processPendingDismisses above already removed
        // the earlier run.
        handler.postDelayed(delayedDismiss, dismissDelay);
    }

    /** Dismisses the pending row, if any. */
    public void processPendingDismisses() {
        handler.removeCallbacks(delayedDismiss);
        if (pendingView != null) {
            View row = pendingView;
            int position = pendingPosition;
            // Cleared before onDismiss, so a callback that reenters this listener finds nothing
            // pending.
            pendingView = null;
            pendingPosition = -1;
            // Reset before the callback, so a view the list reuses shows no leftover offset or
            // labels.
            content(row).setTranslationX(0);
            showRest(row, View.GONE);
            callback.onDismiss(target, position);
        }
    }

    /** Brings the pending row back; it is not dismissed. */
    public void undoPendingDismiss() {
        handler.removeCallbacks(delayedDismiss);
        if (pendingView != null) {
            content(pendingView).setTranslationX(0);
            // Undo tells the callback nothing; its owner restores its own state.
            showRest(pendingView, View.GONE);
            pendingView = null;
            pendingPosition = -1;
        }
    }

    private View rowAt(int rawX, int rawY) {
        int[] location = new int[2];
        for (int i = 0; i < target.getChildCount(); i++) {
            View child = target.getChildAt(i);
            child.getLocationOnScreen(location);
            // Left and top edges count as inside, right and bottom edges do not; the first child
            // in order that matches wins.
            if (rawX >= location[0] && rawX < location[0] + child.getWidth()
                    && rawY >= location[1] && rawY < location[1] + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /** The part of a row that moves: its first child when the row holds more, else the row. */
    private static View content(View row) {
        // A row with one child or none moves as a whole and has no labels to show.
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            return ((ViewGroup) row).getChildAt(0);
        }
        return row;
    }

    /** Shows or hides what a row holds beside its content (its delete and undo labels). */
    private static void showRest(View row, int visibility) {
        for (int i = 1; row != content(row) && i < ((ViewGroup) row).getChildCount(); i++) {
            ((ViewGroup) row).getChildAt(i).setVisibility(visibility);
        }
    }
}
