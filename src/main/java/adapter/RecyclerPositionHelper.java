/*
 * Finds the adapter position of the first RecyclerView child that lies at least partly inside the
 * padded viewport, and reports the item count, by reading the view's layout manager.
 * findFirstVisiblePosition scans children in layout order through findChildInRange, which measures
 * them along the scrolling axis.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerPositionHelper {
    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;

    RecyclerPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The layout manager is captured once here, so one set on the view later is not seen. With
        // none set, findFirstVisiblePosition throws, while getItemCount returns 0.
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerPositionHelper createFor(RecyclerView recyclerView) {
        if(recyclerView == null) throw new NullPointerException("Recycler View is null");
        return new RecyclerPositionHelper(recyclerView);
    }

    public int findFirstVisiblePosition() {
        // Passing false for completelyVisible returns the first child that overlaps the viewport
        // at all; -1 means that no child does.
        View child = this.findChildInRange(0, this.layoutManager.getChildCount(), false, true);
        return child == null?-1:this.recyclerView.getChildAdapterPosition(child);
    }

    View findChildInRange(int start, int end, boolean completelyVisible, boolean acceptPartiallyVisible) {
        OrientationHelper orientationHelper;
        if(this.layoutManager.canScrollVertically()) {
            orientationHelper = OrientationHelper.createVerticalHelper(this.layoutManager);
        } else {
            orientationHelper = OrientationHelper.createHorizontalHelper(this.layoutManager);
        }

        int myStart = orientationHelper.getStartAfterPadding();
        int myEnd = orientationHelper.getEndAfterPadding();
        // The scan runs from start toward end, with end excluded, in either direction: start 4 and
        // end -1 checks children 4 down to 0.
        int next = end > start?1:-1;
        View partiallyVisible = null;

        for(int i = start; i != end; i += next) {
            View child = this.layoutManager.getChildAt(i);
            int childStart = orientationHelper.getDecoratedStart(child);
            int childEnd = orientationHelper.getDecoratedEnd(child);
            // Overlap is strict, so a child whose end edge equals the viewport's start edge does
            // not count.
            if(childStart < myEnd && childEnd > myStart) {
                if(!completelyVisible) {
                    return child;
                }

                if(childStart >= myStart && childEnd <= myEnd) {
                    return child;
                }

                // In completely-visible mode, the first partly visible child is kept as the
                // fallback result.
                if(acceptPartiallyVisible && partiallyVisible == null) {
                    partiallyVisible = child;
                }
            }
        }

        return partiallyVisible;
    }

    public int getItemCount() {
        return this.layoutManager == null?0:this.layoutManager.getItemCount();
    }
}
