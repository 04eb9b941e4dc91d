package com.ixvevio.charting.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.R;
import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehaviorBase;
import com.ixvevio.charting.modifiers.behaviors.CursorCrosshairDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.CursorTooltipBehavior;
import com.ixvevio.charting.modifiers.behaviors.DrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * The CursorModifier adds a crosshair cursor to the chart. When placed
 * on the chart, it will draw intersecting lines and axis labels corresponding to the X,Y values.
 * The CursorModifier is derived from {@link TooltipModifierWithAxisLabelsBase}.
 */
public class CursorModifier extends TooltipModifierWithAxisLabelsBase {

    /**
     * Tooltip distance from the touch point, in pixels, used only for single-pointer touches.
     */
    private float offset = 50;
    private PointF customPointOffset = null;
    private Placement markerPlacement = Placement.Top;
    private TooltipPosition tooltipPosition = TooltipPosition.TopRight;
    /**
     * The theme fills this paint in place, so the getter's reference stays valid across theme
     * changes.
     */
    final private Paint crosshairPaint = new Paint();

    private final DrawableBehavior<?> crosshairBehavior;

    /**
     * Default constructor
     */
    public CursorModifier() {
        // Uses the default tooltip container layout that ships with the library.
        this(R.layout.ixvevio_default_cursor_modifier_tooltip_container);
    }

    /**
     * Construct a CursorModifier passing a custom tooltip layout. This is done by defining
     * the xml layout for a View and providing its resource ID to the tooltipLayoutId argument of this constructor
     *
     * @param tooltipLayoutId The resource ID of an Android XML Layout
     */
    public CursorModifier(final int tooltipLayoutId) {
        this(new CursorTooltipBehavior<>(CursorModifier.class, tooltipLayoutId),
                new AxisTooltipsBehavior<>(CursorModifier.class),
                new CursorCrosshairDrawableBehavior<>(CursorModifier.class));
    }

    protected CursorModifier(CursorTooltipBehavior<?> tooltipBehavior, AxisTooltipsBehaviorBase<?> axisTooltipsBehavior, CursorCrosshairDrawableBehavior<?> crosshairBehavior) {
        super(tooltipBehavior, axisTooltipsBehavior);
        this.crosshairBehavior = crosshairBehavior;
    }

    @Override
    public void applyThemeProvider(IThemeProvider theme) {
        super.applyThemeProvider(theme);
        // Assumes a non-null theme provider; ChartModifierBase.attachTo only calls this with a
        // non-null one.
        theme.getCursorLineStyle().initPaint(crosshairPaint);
        crosshairBehavior.applyThemeProvider(theme);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        // Attached after the parent so the tooltip behaviours and services are already attached
        // when the crosshair behaviour attaches.
        ModifierBehavior.attachTo(crosshairBehavior, this, true);
    }

    @Override
    protected void clearAll() {
        super.clearAll();
        crosshairBehavior.clear();
    }

    @Override
    public void detach() {
        // Detached in the reverse order of attaching: the crosshair goes first, while the services
        // are still attached.
        crosshairBehavior.detach();
        super.detach();
    }

    /**
     * Gets the paint used to draw the Cursor crosshairs
     *
     * @return the paint used to draw the Cursor crosshairs
     */
    public final Paint getCrosshairPaint() {
        return crosshairPaint;
    }

    /**
     * Gets the custom tooltip position offset for the CursorModifier
     *
     * @return The tooltip position offset
     */
    public final PointF getCustomPointOffset() {
        return customPointOffset;
    }

    /**
     * Gets the placement of the X-Axis/Y-Axis CursorMarkers with respect to the tooltip. See {@link Placement} for details
     *
     * @return the placement of the X-Axis/Y-Axis CursorMarkers with respect to the tooltip
     */
    public final Placement getMarkerPlacement() {
        return markerPlacement;
    }

    /**
     * Gets the offset distance of the CursorModifier tooltip from the touch point
     *
     * @return the offset distance in pixels
     */
    public final float getOffset() {
        return offset;
    }

    /**
     * Gets the {@link TooltipPosition} applied to the CursorModifier.
     *
     * @return A value from the {@link TooltipPosition}
     */
    public final TooltipPosition getTooltipPosition() {
        return tooltipPosition;
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF point) {
        super.handleMasterTouchDownEvent(point);
        crosshairBehavior.onBeginUpdate(point, true);
    }

    @Override
    protected void handleMasterTouchMoveEvent(PointF point) {
        super.handleMasterTouchMoveEvent(point);
        crosshairBehavior.onUpdate(point, true);
    }

    @Override
    protected void handleMasterTouchUpEvent(PointF point) {
        super.handleMasterTouchUpEvent(point);
        crosshairBehavior.onEndUpdate(point, true);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF point) {
        super.handleSlaveTouchDownEvent(point);
        crosshairBehavior.onBeginUpdate(point, false);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF point) {
        super.handleSlaveTouchMoveEvent(point);
        crosshairBehavior.onUpdate(point, false);
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF point) {
        super.handleSlaveTouchUpEvent(point);
        crosshairBehavior.onEndUpdate(point, false);
    }

    /**
     * Sets the custom tooltip position offset for the CursorModifier
     *
     * @param customPointOffset The tooltip position offset
     */
    public final void setCustomPointOffset(PointF customPointOffset) {
        this.customPointOffset = customPointOffset;
    }

    /**
     * Sets the placement of the X-Axis/Y-Axis CursorMarkers with respect to the tooltip. See {@link Placement} for details
     *
     * @param markerPlacement the placement of the X-Axis/Y-Axis CursorMarkers with respect to the tooltip
     */
    public void setMarkerPlacement(Placement markerPlacement) {
        this.markerPlacement = markerPlacement;
    }

    /**
     * Sets the offset distance of the CursorModifier tooltip from the touch point
     *
     * @param offset the offset distance in pixels
     */
    public final void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * Sets the {@link TooltipPosition} applied to the CursorModifier.
     *
     * @param tooltipPosition A value from the {@link TooltipPosition}
     */
    public final void setTooltipPosition(TooltipPosition tooltipPosition) {
        this.tooltipPosition = tooltipPosition;
    }

    @Override
    protected void updateCurrentPoint(PointF currentPoint, ModifierTouchEventArgs args) {
        final PointF touchPoint;
        // Two pointers put the cursor at their midpoint with no offset; with one pointer or three
        // or more, the first pointer's position is shifted by the offset and marker placement.
        final int pointerCount = args.e.getPointerCount();
        if (pointerCount == 2) {
            touchPoint = ShiftTooltipHelper.getMidpoint(args.e.getX(0), args.e.getY(0), args.e.getX(1), args.e.getY(1));
        } else {
            touchPoint = new PointF(args.e.getX(), args.e.getY());
            // The display metrics transformer comes from the attached services, so this only works
            // while attached.
            ShiftTooltipHelper.shiftPoint(touchPoint, getServices().getService(IDisplayMetricsTransformer.class),
                    customPointOffset, markerPlacement, offset);
        }

        currentPoint.set(touchPoint.x, touchPoint.y);
        // The point is converted in place to modifier-surface coordinates after it is copied into
        // currentPoint.
        getPointRelativeTo(currentPoint, getModifierSurface());
    }

}
