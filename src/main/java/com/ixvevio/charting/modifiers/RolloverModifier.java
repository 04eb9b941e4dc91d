/*
 * Adds a vertical-line behavior to the tooltip and axis-label behaviors of its base. Every touch
 * handler first lets the base update the slice tooltips and axis labels, then passes the same
 * point to the line behavior. The flag is true for touches on this surface and false for touches
 * relayed from the group. Theming, attach, detach and clearing follow the same base-then-line
 * order.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehaviorBase;
import com.ixvevio.charting.modifiers.behaviors.DrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.RolloverTooltipBehavior;
import com.ixvevio.charting.modifiers.behaviors.RolloverVerticalLineDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.VerticalSliceBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.core.IServiceContainer;

/**
 * The RolloverModifier draws a vertical line at the touched X value and shows, on every series, a
 * tooltip where the line crosses it; the X value is shown on the X axis. Surfaces of the same
 * motion event group show their rollover at the same X.
 */
public class RolloverModifier extends TooltipModifierWithAxisLabelsBase {
    private boolean drawVerticalLine = true;
    private final Paint verticalLinePaint = new Paint();
    /**
     * Attached with true in attachTo regardless of other settings, and detached before the base
     * detaches.
     */
    private final DrawableBehavior<?> verticalLineBehavior;

    public RolloverModifier() {
        // Each default behavior receives RolloverModifier.class. Subclasses pass their own
        // behaviors through the protected constructor.
        this(new RolloverTooltipBehavior<>(RolloverModifier.class),
                new AxisTooltipsBehavior<>(RolloverModifier.class),
                new RolloverVerticalLineDrawableBehavior<>(RolloverModifier.class));
    }

    protected RolloverModifier(VerticalSliceBehaviorBase<?> sliceBehavior, AxisTooltipsBehaviorBase<?> axisTooltipsBehavior, DrawableBehavior<?> verticalLineBehavior) {
        super(sliceBehavior, axisTooltipsBehavior);
        this.verticalLineBehavior = verticalLineBehavior;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // The same Paint instance that getVerticalLinePaint returns is re-initialised from the
        // theme's rollover line style on each theme change.
        themeProvider.getRolloverLineStyle().initPaint(verticalLinePaint);
        verticalLineBehavior.applyThemeProvider(themeProvider);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        ModifierBehavior.attachTo(verticalLineBehavior, this, true);
    }

    @Override
    public void detach() {
        // The line behavior is detached before super.detach, and only if it attached, which is the
        // reverse of the order in attachTo.
        if (verticalLineBehavior.isAttached()) {
            verticalLineBehavior.detach();
        }
        super.detach();
    }

    @Override
    protected void clearAll() {
        // clearAll drops whatever the modifier shows: the base's behaviors are cleared first, then
        // the line.
        super.clearAll();
        verticalLineBehavior.clear();
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF point) {
        super.handleMasterTouchDownEvent(point);
        verticalLineBehavior.onBeginUpdate(point, true);
    }

    @Override
    protected void handleMasterTouchMoveEvent(PointF point) {
        super.handleMasterTouchMoveEvent(point);
        verticalLineBehavior.onUpdate(point, true);
    }

    @Override
    protected void handleMasterTouchUpEvent(PointF point) {
        super.handleMasterTouchUpEvent(point);
        verticalLineBehavior.onEndUpdate(point, true);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF point) {
        super.handleSlaveTouchDownEvent(point);
        verticalLineBehavior.onBeginUpdate(point, false);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF point) {
        super.handleSlaveTouchMoveEvent(point);
        verticalLineBehavior.onUpdate(point, false);
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF point) {
        super.handleSlaveTouchUpEvent(point);
        verticalLineBehavior.onEndUpdate(point, false);
    }

    public final boolean getDrawVerticalLine() {
        return drawVerticalLine;
    }

    public final void setDrawVerticalLine(boolean drawVerticalLine) {
        this.drawVerticalLine = drawVerticalLine;
    }

    public final Paint getVerticalLinePaint() {
        // Returns the live instance, so changes made through it last until the next
        // applyThemeProvider re-initialises it.
        return verticalLinePaint;
    }
}
