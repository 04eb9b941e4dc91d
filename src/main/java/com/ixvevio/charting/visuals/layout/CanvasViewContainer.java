/*
 * A CanvasLayout that also serves as a view container and a hit-testable element. Bounds, point
 * containment and coordinate translation relative to another hit-testable element are delegated to
 * ViewUtil with this view as the subject. Children are added, removed and cleared through an
 * ObservableCollection rather than addView. A ChildrenChangeObserver is registered on it in every
 * constructor, before any of those methods can run.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.ViewUtil;

public abstract class CanvasViewContainer extends CanvasLayout implements IViewContainer
{
    /**
     * The collection that safeAdd, safeRemove and clear act on; the observer set up at
     * construction watches it.
     */
    private final ObservableCollection<View> children = new ObservableCollection<View>();

    public CanvasViewContainer(Context context)
    {
        super(context);
        setUpObservers();
    }

    public CanvasViewContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setUpObservers();
    }

    public CanvasViewContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setUpObservers();
    }

    private void setUpObservers()
    {
        // The observer receives this container, so it can act on the view when the collection
        // changes.
        children.addObserver(new ChildrenChangeObserver(this));
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect outRect, IHitTestable reference)
    {
        return ViewUtil.getBoundsRelativeTo(this, reference, outRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF outRect, IHitTestable reference)
    {
        return ViewUtil.getBoundsRelativeTo(this, reference, outRect);
    }

    @Override
    public final void clear()
    {
        children.clear();
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y)
    {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable reference)
    {
        return ViewUtil.isPointWithinBounds(this, x, y, reference);
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable reference)
    {
        return ViewUtil.translatePoint(this, point, reference);
    }

    @Override
    public final void safeAdd(View child)
    {
        ListUtil.safeAdd(children, child);
    }

    @Override
    public final void safeAdd(View child, ViewGroup.LayoutParams layoutParams)
    {
        // The params are set before the child enters the collection, so they are already in place
        // when the observer sees it.
        child.setLayoutParams(layoutParams);

        ListUtil.safeAdd(children, child);
    }

    @Override
    public final void safeRemove(View child)
    {
        // Removes directly from the collection, without ListUtil, unlike the add methods.
        children.remove(child);
    }

    @Override
    public final View getView()
    {
        // The container itself is the Android view it represents.
        return this;
    }
}
