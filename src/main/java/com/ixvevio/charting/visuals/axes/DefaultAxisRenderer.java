/*
 * Draws the ticks and tick labels of an axis as two components chosen for the side the axis sits
 * on. measure creates or reuses the components and sums their thickness, layout cuts the given
 * rectangle into a ticks strip beside the series area and a labels strip beyond it, and onDraw
 * draws each through a region context clipped to its strip. layout and onDraw do nothing until
 * measure has made the components. The components are disposed and made again when the side
 * changes, when the render surface changes, or on detach.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.RegionRenderContextWrapper;

/**
 * Draws the ticks of an axis on the side next to the series area and the tick labels beyond them.
 */
public class DefaultAxisRenderer extends AxisProviderBase<IAxis> implements IAxisRenderer {
    /**
     * One wrapper serves both components; it is begun and ended around each draw, so it never
     * spans two components.
     */
    private final RegionRenderContextWrapper regionContext = new RegionRenderContextWrapper();

    /**
     * The side the current components were made for; null forces new components at the next
     * measure.
     */
    private AxisAlignment alignment;
    private AxisTicksRendererComponent ticks;
    private AxisTickLabelsRendererComponent labels;

    public DefaultAxisRenderer() {
        super(IAxis.class);
    }

    /**
     * Makes the components for the side the axis is on, when it changed.
     */
    private void ensureComponents(IAxis axis) {
        final AxisAlignment resolved = AxisLayoutHelper.resolveAlignment(axis);
        // Keeps the current components while the side is unchanged.
        if (resolved == alignment && ticks != null) {
            return;
        }

        // Old components are disposed before being replaced, so what they hold is released.
        disposeComponents();
        alignment = resolved;

        switch (resolved) {
            case Left:
                // The ticks hug the edge facing the series area: a Left axis gets right-aligned
                // ticks, a Right axis left-aligned ones, a Top axis bottom-aligned ones.
                ticks = new AxisTicksRendererComponent.RightAlignedAxisTicksRendererComponent();
                labels = new AxisTickLabelsRendererComponent.VerticalAxisTickLabelsRendererComponent();
                break;
            case Right:
                ticks = new AxisTicksRendererComponent.LeftAlignedAxisTicksRendererComponent();
                labels = new AxisTickLabelsRendererComponent.VerticalAxisTickLabelsRendererComponent();
                break;
            case Top:
                ticks = new AxisTicksRendererComponent.BottomAlignedAxisTicksRendererComponent();
                labels = new AxisTickLabelsRendererComponent.HorizontalAxisTickLabelsRendererComponent();
                break;
            case Bottom:
            default:
                ticks = new AxisTicksRendererComponent.TopAlignedAxisTicksRendererComponent();
                labels = new AxisTickLabelsRendererComponent.HorizontalAxisTickLabelsRendererComponent();
                break;
        }
    }

    private void disposeComponents() {
        if (ticks != null) {
            ticks.dispose();
            ticks = null;
        }
        if (labels != null) {
            labels.dispose();
            labels = null;
        }
    }

    @Override
    public void measure(AxisLayoutState axisLayoutState) {
        final IAxis axis = this.axis;
        if (axis == null) {
            return;
        }

        ensureComponents(axis);

        // Both components must be measured here, since layout later reads their measured sizes.
        ticks.measure(axis);
        labels.measure(axis);

        // Only the thickness across the axis is summed: heights for a horizontal axis, widths for
        // a vertical one.
        axisLayoutState.labelsAndTicksSize = axis.isHorizontalAxis()
                ? ticks.getMeasuredHeight() + labels.getMeasuredHeight()
                : ticks.getMeasuredWidth() + labels.getMeasuredWidth();
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        final IAxis axis = this.axis;
        // ticks is null before the first measure and after disposal, so layout is skipped until
        // measure runs again.
        if (axis == null || ticks == null) {
            return;
        }

        final Rect ticksRect = ticks.layoutRect;
        final Rect labelsRect = labels.layoutRect;
        final int ticksWidth = ticks.getMeasuredWidth();
        final int ticksHeight = ticks.getMeasuredHeight();

        // Uses the side stored by ensureComponents, so it always matches the kind of components
        // made. Example: a Left axis from 0 to 50 with ticks 8 wide gives ticks 42..50 and labels
        // 0..42.
        switch (alignment) {
            case Left:
                ticksRect.set(right - ticksWidth, top, right, bottom);
                labelsRect.set(left, top, right - ticksWidth, bottom);
                break;
            case Right:
                ticksRect.set(left, top, left + ticksWidth, bottom);
                labelsRect.set(left + ticksWidth, top, right, bottom);
                break;
            case Top:
                ticksRect.set(left, bottom - ticksHeight, right, bottom);
                labelsRect.set(left, top, right, bottom - ticksHeight);
                break;
            case Bottom:
            default:
                ticksRect.set(left, top, right, top + ticksHeight);
                labelsRect.set(left, top + ticksHeight, right, bottom);
                break;
        }

        // Components are arranged with their own width and height because they draw in coordinates
        // local to their rectangle.
        ticks.arrange(ticksRect.width(), ticksRect.height(), axis);
        labels.arrange(labelsRect.width(), labelsRect.height(), axis);
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        if (ticks == null) {
            return;
        }

        drawComponent(ticks, renderContext, assetManager);
        drawComponent(labels, renderContext, assetManager);
    }

    private void drawComponent(AxisRenderComponentBase component, IRenderContext2D renderContext, IAssetManager2D assetManager) {
        final Rect rect = component.layoutRect;
        // An empty strip is skipped, so a region is never begun on a zero-size rectangle.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }

        regionContext.onBeginDrawing(renderContext, rect, false);
        // The finally ends the region even when a component throws, so the outer context is not
        // left inside a region.
        try {
            component.onDraw(regionContext, assetManager);
        } finally {
            regionContext.onEndDrawing();
        }
    }

    /**
     * Only alignment is cleared; resolveAlignment never returns null, so the next measure sees a
     * mismatch and makes fresh components.
     */
    @Override
    public void onAxisLayoutChanged() {
        // The components are made again for the new side at the next measure.
        alignment = null;
    }

    /**
     * Disposes the components as well, so nothing made for the old surface is kept.
     */
    @Override
    public void onRenderSurfaceChanged() {
        // Textures of the old surface are not reused.
        disposeComponents();
        alignment = null;
    }

    @Override
    public void detach() {
        // Releases the components before the base class detach; a later measure would make new
        // ones.
        disposeComponents();
        alignment = null;
        super.detach();
    }
}
