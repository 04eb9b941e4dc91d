/*
 * Shows, at each slice in slices, one tooltip per series whose vertical-slice hit test succeeds.
 * Each tooltip is placed into a full-size SliceLayout at the slice's xyCoordinate. When an update
 * begins, and on every update after it while attached and enabled, all slices are refreshed. When
 * the update ends, all their tooltips are removed. SliceLayout offsets each tooltip from its point
 * and flips it away from the right or bottom edge. It collects the proposed rects in order along
 * one axis and, in onLayout, shifts them so they stay inside the layout and do not overlap.
 * horizontalSlices, read from the x axis on each update, picks whether this stacking runs
 * top-to-bottom or left-to-right.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Guard;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for behaviors which update slices.
 * 
 * @param <T> The type implementing IChartModifier
 */
public abstract class VerticalSliceBehaviorBase<T extends IChartModifier> extends TooltipBehaviorBase<T> {

    /**
     * Helper class that positions a tooltip at the specific location on the screen.
     */
    private static final class PointPlacer implements Action2 {
        /**
         * Truncates the PointF to whole pixels and uses it as the view's left and top. When
         * Guard.as yields null, new SliceLayoutParams are created and set on the view, and setting
         * them requests a layout. Otherwise the existing params are changed in place, which the
         * view does not notice, so layout and redraw are requested explicitly.
         */
        @Override
        public void execute(Object sliceTooltipContainerView, Object xyCoordinates) {
            View view = (View) sliceTooltipContainerView;
            PointF coordinate = (PointF) xyCoordinates;
            CanvasLayout.LayoutParams layoutParams = Guard.as(view.getLayoutParams(), CanvasLayout.LayoutParams.class);
            if (null == layoutParams) {
                layoutParams = new SliceLayoutParams(CanvasLayout.LayoutParams.WRAP_CONTENT, CanvasLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setLeft((int) coordinate.x);
                layoutParams.setTop((int) coordinate.y);
                view.setLayoutParams(layoutParams);
            } else {
                layoutParams.setLeft((int) coordinate.x);
                layoutParams.setTop((int) coordinate.y);
                view.requestLayout();
                view.invalidate();
            }
        }
    }

    /**
     * Helper layout params class that keeps an internal reference to the occupied area.
     */
    public static class SliceLayoutParams extends CanvasLayout.LayoutParams {
        /**
         * Filled by SliceLayout.layoutChildAt with the child's proposed rect. This same Rect
         * object goes into childRects, so any shift made by placeViewsHorizontally or
         * placeViewsVertically writes straight back here.
         */
        private final Rect bounds = new Rect();

        SliceLayoutParams(int width, int height) {
            super(width, height);
        }


        SliceLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        SliceLayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * The layout that supports vertical slice functionality.
     */
    @SuppressLint("ViewConstructor")
    public static class SliceLayout extends CanvasViewContainer {

        /**
         * Runs parallel to childRects. For each sorted rect it holds the value of
         * childOrder.size() at the time the rect was inserted, i.e. the number of rects collected
         * so far in this pass. onLayout uses that value as the index for getChildAt.
         */
        private final IntegerValues childOrder = new IntegerValues();
        /**
         * Kept sorted by top when slices are horizontal and by left otherwise. Both lists are
         * emptied at the end of every onLayout.
         */
        private final List<Rect> childRects = new ArrayList<Rect>();

        protected final VerticalSliceBehaviorBase<?> sliceBehavior;

        /** Disables setting background to slice layouts. */
        @Override
        public void setBackground(Drawable background) {
        }

        /** Disables setting background to slice layouts. */
        @Override
        public void setBackgroundColor(int color) {
        }

        /** Disables setting background to slice layouts. */
        @Override
        public void setBackgroundResource(int resid) {
        }

        /**
         * Only SliceLayoutParams pass this check. Android's ViewGroup then converts any other
         * params through generateLayoutParams(p) when a child is added, which lets layoutChildAt
         * cast its params safely.
         */
        @Override
        protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
            return p instanceof SliceLayoutParams;
        }

        @Override
        protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new SliceLayoutParams(CanvasLayout.LayoutParams.WRAP_CONTENT, CanvasLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new SliceLayoutParams(getContext(), attrs);
        }

        @Override
        protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
            return new SliceLayoutParams(p);
        }

        public SliceLayout(Context context, VerticalSliceBehaviorBase<?> sliceBehavior) {
            super(context);

            this.sliceBehavior = sliceBehavior;

            // ViewGroups skip onDraw by default. Turning that off lets the tooltip overlays below
            // be drawn.
            setWillNotDraw(false);
        }

        /**
         * Computes where the child should go but does not lay it out; the actual child.layout
         * happens in onLayout. Example: left 450, right 550, measured width 100, layout width 500.
         * Adding the 6 offset gives 456..556. That passes 500, so both edges move back by 112 to
         * 344..444, putting the child on the other side of the point. A left edge still below 0 is
         * then pushed to 0. The vertical axis follows the same rules with top, bottom and height.
         */
        @Override
        protected void layoutChildAt(View child, int targetAreaLeft, int targetAreaTop, int targetAreaRight, int targetAreaBottom) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            int left = (int) (targetAreaLeft + CURSOR_XY_OFFSET);
            int right = (int) (targetAreaRight + CURSOR_XY_OFFSET);
            int top = (int) (targetAreaTop + CURSOR_XY_OFFSET);
            int bottom = (int) (targetAreaBottom + CURSOR_XY_OFFSET);

            int layoutWidth = getWidth();
            if (right > layoutWidth) {
                left = (int) (left - (width + CURSOR_XY_OFFSET * 2));
                right = (int) (right - (width + CURSOR_XY_OFFSET * 2));
            }
            if (left < 0) {
                int offset = -left;
                left += offset;
                right += offset;
            }

            int layoutHeight = getHeight();
            if (bottom > layoutHeight) {
                top = (int) (top - (height + CURSOR_XY_OFFSET * 2));
                bottom = (int) (bottom - (height + CURSOR_XY_OFFSET * 2));
            }
            if (top < 0) {
                int offset = -top;
                top += offset;
                bottom += offset;
            }

            Rect bounds = ((SliceLayoutParams) child.getLayoutParams()).bounds;
            bounds.set(left, top, right, bottom);

            int boundsCount = childRects.size();
            // The rect is inserted before the first rect whose key (top or left) is strictly
            // greater. Equal keys therefore go after the existing ones. A key smaller than the
            // first rect's, or an empty list, puts it at index 0.
            if (boundsCount > 0) {
                if (sliceBehavior.horizontalSlices) {
                    int boundsTop = bounds.top;
                    if (boundsTop >= childRects.get(0).top) {
                        for (int i = 0; i < boundsCount; i++) {
                            if (boundsTop < childRects.get(i).top) {
                                insertChildRect(i, bounds);
                                return;
                            }
                        }
                        childRects.add(boundsCount, bounds);
                        childOrder.add(boundsCount, childOrder.size());
                        return;
                    }
                } else {
                    int boundsLeft = bounds.left;
                    if (boundsLeft >= childRects.get(0).left) {
                        for (int i = 0; i < boundsCount; i++) {
                            if (boundsLeft < childRects.get(i).left) {
                                insertChildRect(i, bounds);
                                return;
                            }
                        }
                        childRects.add(boundsCount, bounds);
                        childOrder.add(boundsCount, childOrder.size());
                        return;
                    }
                }
            }

            insertChildRect(0, bounds);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            VerticalSliceBehaviorBase<?> behavior = sliceBehavior;

            // While detached, only the base drawing is done. Otherwise each slice's tooltips draw
            // their overlays, but only for series info that lies within the data bounds.
            if (!behavior.isAttached()) {
                return;
            }

            for (Slice slice : behavior.slices) {
                ArrayList<ISeriesTooltip> sliceTooltips = slice.sliceTooltips;
                int sliceIndex = 0, slicesCount = sliceTooltips.size();
                while (sliceIndex < slicesCount) {
                    ISeriesTooltip sliceTooltip = sliceTooltips.get(sliceIndex);
                    if (sliceTooltip.getSeriesInfo().isWithinDataBounds) {
                        sliceTooltip.onDrawTooltipOverlay(canvas);
                    }
                    sliceIndex++;
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            // Uses the rects that layoutChildAt has collected since the last pass. With none
            // collected, nothing more is placed.
            int childrenCount = childOrder.size();

            if (childrenCount <= 0) {
                return;
            }

            try {
                if (sliceBehavior.horizontalSlices) {
                    placeViewsVertically(childOrder, childRects, childrenCount);
                } else {
                    placeViewsHorizontally(childOrder, childRects, childrenCount);
                }
            } finally {
                childOrder.clear();
                childRects.clear();
            }
        }

        private void insertChildRect(int index, Rect bounds) {
            childRects.add(index, bounds);
            childOrder.add(index, childOrder.size());
        }

        /**
         * Runs two passes. The backward pass starts with the limit at the layout width and pulls
         * each rect left so its right edge does not pass the limit, which then becomes that rect's
         * left. The forward pass starts with the limit at 0, pushes rects right past the previous
         * right edge, and lays out each child; where the passes conflict, the forward pass wins.
         * Example: width 300 with rects 200..320 and 250..370. Backward gives 180..300, then
         * 60..180. Forward keeps both, so the rects end side by side.
         */
        protected void placeViewsHorizontally(IntegerValues childOrder, List<Rect> childRects, int count) {
            int right = getWidth();
            for (int i = count - 1; i >= 0; i--) {
                Rect bounds = childRects.get(i);
                int areaRight = bounds.right;
                if (areaRight > right) {
                    int offset = right - areaRight;
                    bounds.left += offset;
                    bounds.right += offset;
                }
                right = bounds.left;
            }

            int left = 0;
            for (int i = 0; i < count; i++) {
                int childIndex = childOrder.get(i);
                Rect bounds = childRects.get(i);
                int areaLeft = bounds.left;
                if (areaLeft < left) {
                    int offset = left - areaLeft;
                    bounds.left += offset;
                    bounds.right += offset;
                }
                getChildAt(childIndex).layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
                left = bounds.right;
            }
        }

        /**
         * Same two passes as placeViewsHorizontally, but along the vertical axis, using top,
         * bottom and the layout height.
         */
        protected void placeViewsVertically(IntegerValues childOrder, List<Rect> childRects, int count) {
            int bottom = getHeight();
            for (int i = count - 1; i >= 0; i--) {
                Rect bounds = childRects.get(i);
                int areaBottom = bounds.bottom;
                if (areaBottom > bottom) {
                    int offset = bottom - areaBottom;
                    bounds.top += offset;
                    bounds.bottom += offset;
                }
                bottom = bounds.top;
            }

            int top = 0;
            for (int i = 0; i < count; i++) {
                int childIndex = childOrder.get(i);
                Rect bounds = childRects.get(i);
                int areaTop = bounds.top;
                if (areaTop < top) {
                    int offset = top - areaTop;
                    bounds.top += offset;
                    bounds.bottom += offset;
                }
                getChildAt(childIndex).layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
                top = bounds.bottom;
            }
        }
    }

    /**
     * The collection of slices.
     */
    public final ObservableCollection<Slice> slices = new ObservableCollection<Slice>();


    /**
     * Created in attachTo and set back to null in detach.
     */
    private SliceLayout sliceLayout;
    /**
     * Recomputed on each update. It is true only when an x axis exists and is horizontal, and then
     * SliceLayout stacks tooltips top-to-bottom.
     */
    private boolean horizontalSlices;
    private CanvasLayout.LayoutParams fillLayoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.MATCH_PARENT, CanvasLayout.LayoutParams.MATCH_PARENT);

    /**
     * Helper object that repositions tooltips.
     */
    private final PointPlacer pointPlacer = new PointPlacer();
    /**
     * One instance reused for every tooltip's hit test. Each test overwrites it, so a result is
     * valid only until the next test.
     */
    private final HitTestInfo hitTestInfo = new HitTestInfo();

    protected VerticalSliceBehaviorBase(Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        for (Slice slice : slices) {
            slice.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void attachTo(IServiceContainer parentServices) {
        super.attachTo(parentServices);

        // Relies on parentSurface being available once super.attachTo has run. The layout is added
        // to fill the modifier surface.
        sliceLayout = createSliceLayout(parentSurface.getContext());
        parentSurface.getModifierSurface().safeAdd(sliceLayout, fillLayoutParams);
    }

    @Override
    public void clear() {
        // Besides the base clearing, every slice's tooltips are taken out of the layout and
        // cleared.
        super.clear();

        for (Slice slice : slices) {
            removeSliceFromLayout(slice, sliceLayout);
        }
    }

    protected SliceLayout createSliceLayout(Context context) {
        return new SliceLayout(context, this);
    }

    @Override
    public void detach() {
        ((IChartModifier) modifier).getModifierSurface().safeRemove(sliceLayout);

        super.detach();

        sliceLayout = null;
    }

    /**
     * This check is looser than the base one: a hit or a point within data bounds is enough. A
     * non-empty result with isHit false but isWithinDataBounds true passes here but fails the base
     * check.
     */
    @Override
    protected boolean isHitPointValid(HitTestInfo hitTestInfo) {
        return !hitTestInfo.isEmpty() && (hitTestInfo.isHit || hitTestInfo.isWithinDataBounds);
    }

    @Override
    public void onBeginUpdate(PointF touchPoint, boolean allowTransform) {
        super.onBeginUpdate(touchPoint, allowTransform);
        updateSliceTooltips(touchPoint);
    }

    @Override
    public void onEndUpdate(PointF touchPoint, boolean allowTransform) {
        super.onEndUpdate(touchPoint, allowTransform);

        // Ending the update hides every slice's tooltips by removing them from the layout and
        // clearing them.
        for (Slice slice : slices) {
            removeSliceFromLayout(slice, sliceLayout);
        }
    }

    @Override
    protected void onObservableSeriesDrasticallyChanged() {
        // Points each existing slice's tooltips at the new collection. This includes null, which
        // the base setter also passes through.
        ObservableCollection<IRenderableSeries> observableCollection = getObservableSeries();

        for (Slice slice : slices) {
            slice.sliceTooltips.setSourceCollection(observableCollection);
        }
    }

    @Override
    public void onUpdate(PointF touchPoint, boolean allowTransform) {
        super.onUpdate(touchPoint, allowTransform);
        updateSliceTooltips(touchPoint);
    }

    /**
     * Each tooltip is removed from the given layout before being cleared.
     */
    protected void removeSliceFromLayout(Slice slice, SliceLayout sliceLayout) {
        for (ISeriesTooltip sliceTooltip : slice.sliceTooltips) {
            sliceTooltip.removeFrom(sliceLayout);
            sliceTooltip.clear();
        }
    }

    /**
     * For each tooltip, the series must pass isSeriesValid. The data series lock and then the
     * render-pass data lock are read-locked, and they are released in reverse order. A valid hit
     * updates the tooltip, places it and positions it at the slice's xyCoordinate. Every other
     * case falls through to removal and clearing.
     */
    protected void tryUpdateSliceTooltips(Slice slice, float touchX, float touchY) {
        SliceLayout sliceLayout = this.sliceLayout;
        HitTestInfo hitTestInfo = this.hitTestInfo;
        PointPlacer pointPlacer = this.pointPlacer;

        for (ISeriesTooltip tooltip : slice.sliceTooltips) {
            IRenderableSeries renderableSeries = tooltip.getRenderableSeries();
            boolean valid = isSeriesValid(renderableSeries);
            if (valid) {
                IReadWriteLock seriesReadWriteLock = renderableSeries.getDataSeriesLock();
                IReadWriteLock historyDataReadWriteLock = renderableSeries.getRenderPassDataLock();

                seriesReadWriteLock.readLock();
                historyDataReadWriteLock.readLock();
                try {
                    renderableSeries.verticalSliceHitTest(hitTestInfo, touchX, touchY);

                    if (isHitPointValid(hitTestInfo)) {
                        tooltip.update(hitTestInfo, getUseInterpolation());
                        tooltip.placeInto(sliceLayout);
                        tooltip.updateTooltip(pointPlacer, slice.xyCoordinate);
                        // continue skips the removal below, but the finally block still releases
                        // both locks.
                        continue;
                    }
                } finally {
                    historyDataReadWriteLock.readUnlock();
                    seriesReadWriteLock.readUnlock();
                }
            }

            tooltip.removeFrom(sliceLayout);
            tooltip.clear();
        }
    }

    private void updateSliceTooltips(PointF touchPoint) {
        // Nothing happens while detached or disabled. horizontalSlices is set before any tooltip
        // is placed, and the layout is invalidated afterwards so onDraw redraws the overlays.
        if (isAttached() && getIsEnabled()) {
            IAxis xAxis = modifier.getXAxis();
            horizontalSlices = xAxis != null && xAxis.isHorizontalAxis();

            for (Slice slice : slices) {
                tryUpdateSliceTooltips(slice, touchPoint.x, touchPoint.y);
            }

            sliceLayout.invalidate();
        }
    }
}
