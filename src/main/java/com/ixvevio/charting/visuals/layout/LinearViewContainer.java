/*
 * Hosts child views in a LinearLayout, but callers change its contents only through a private
 * observable list, never through addView or removeView directly. Each constructor attaches a
 * ChildrenChangeObserver to that list, so the observer sees every safeAdd, safeRemove and clear.
 * Bounds, hit-test and point-translation queries are delegated to ViewUtil with this layout passed
 * as the view.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.ViewUtil;

public class LinearViewContainer extends LinearLayout implements IViewContainer
{
    /**
     * This list is the single entry point for content changes. It is observed from construction,
     * so any added constructor must also call observeViews.
     */
    private final ObservableCollection<View> views = new ObservableCollection<View>();
    
    public LinearViewContainer(Context context)
    {
        super(context);
        
        // The observer must be attached before the first safeAdd, otherwise that addition would go
        // unobserved.
        observeViews();
    }

    public LinearViewContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        observeViews();
    }

    public LinearViewContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        observeViews();
    }

    private void observeViews() 
    {
        // This layout is passed to the observer as the container whose list it watches.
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
        // The container and the Android view are the same object here.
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
        // The params are applied first so they are already on the view when the list's observer is
        // notified of the new entry.
        view.setLayoutParams(layoutParams);
        
        ListUtil.safeAdd(views, view);
    }
    
    @Override
    public final void safeRemove(View view)
    {
        // Removal skips ListUtil and uses the collection's own remove.
        views.remove(view);
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable toViewGroup)
    {
        return ViewUtil.translatePoint(this, point, toViewGroup);
    }
}
