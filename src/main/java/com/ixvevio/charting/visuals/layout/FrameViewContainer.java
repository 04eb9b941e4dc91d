/*
 * Hosts child views in a FrameLayout while routing every add, remove and clear through a private
 * observable list rather than the layout's own child APIs. A ChildrenChangeObserver is attached to
 * that list in each constructor and is notified of those list changes. Hit tests, bounds queries
 * and point translation are all forwarded to ViewUtil with this layout as the subject view.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.ViewUtil;

public class FrameViewContainer extends FrameLayout implements IViewContainer
{
    /**
     * Every safeAdd, safeRemove and clear goes through this list. It is final and observed from
     * construction, so any new constructor must also call observeViews.
     */
    private final ObservableCollection<View> views = new ObservableCollection<View>();
    
    public FrameViewContainer(Context context)
    {
        super(context);
        
        // Attaching the observer here, before any caller can use safeAdd, ensures that no list
        // change is missed.
        observeViews();
    }

    public FrameViewContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        observeViews();
    }

    public FrameViewContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        observeViews();
    }

    private void observeViews() 
    {
        // The observer is given this layout as the container whose list changes it receives.
        views.addObserver(new ChildrenChangeObserver(this));
    }
    
    @Override
    public final void clear()
    {
        views.clear();
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect outRect, IHitTestable boundsContext)
    {
        // The Rect and RectF overloads delegate to ViewUtil in the same way; only the output type
        // differs.
        return ViewUtil.getBoundsRelativeTo(this, boundsContext, outRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF outRect, IHitTestable boundsContext)
    {
        return ViewUtil.getBoundsRelativeTo(this, boundsContext, outRect);
    }

    @Override
    public final View getView()
    {
        // The container is itself the Android view, so callers that need a View get this instance.
        return this;
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y)
    {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable boundsContext)
    {
        return ViewUtil.isPointWithinBounds(this, x, y, boundsContext);
    }

    @Override
    public final void safeAdd(View view)
    {
        ListUtil.safeAdd(views, view);
    }

    @Override
    public final void safeAdd(View view, ViewGroup.LayoutParams layoutParams)
    {
        // The layout params are set before the view enters the list, so they are already on the
        // view when the observer hears of the addition.
        view.setLayoutParams(layoutParams);
        
        ListUtil.safeAdd(views, view);
    }
    
    @Override
    public final void safeRemove(View view)
    {
        // Removal goes straight to the list, while adds go through ListUtil.safeAdd.
        views.remove(view);
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable toViewGroup)
    {
        return ViewUtil.translatePoint(this, point, toViewGroup);
    }
}
