package com.ixvevio.charting.modifiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.R;
import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.CursorCrosshairDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.CursorTooltipBehavior;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IRangeChangeObserver;
import com.ixvevio.extensions.builders.IxveVioBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Modifiers take the surface's touches and move its axes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifierTouchTest {
    private IxveVioSurface surface;
    private IAxis xAxis;
    private IAxis yAxis;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        surface = new IxveVioSurface(activity);
        NumericAxis x = new NumericAxis(activity);
        NumericAxis y = new NumericAxis(activity);
        x.setAutoRange(AutoRange.Never);
        y.setAutoRange(AutoRange.Never);
        x.setVisibleRange(new DoubleRange(0d, 10d));
        y.setVisibleRange(new DoubleRange(0d, 10d));
        surface.getXAxes().add(x);
        surface.getYAxes().add(y);
        xAxis = x;
        yAxis = y;

        FrameLayout root = new FrameLayout(activity);
        root.addView(surface, new FrameLayout.LayoutParams(400, 300));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 300);
        ShadowLooper.idleMainLooper();
        // The render pass, which lays out the axes, never runs while the chart licence is refused;
        // its layout step is run here so that the axes have their pixel sizes.
        surface.getLayoutManager().onLayoutChart(400, 300);
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 300);
    }

    private void touch(int action, float x, float y, long downTime, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, y, down, down);
        int steps = 5;
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, y, down, down + 20L * i);
        }
        touch(MotionEvent.ACTION_UP, toX, y, down, down + 20L * steps + 10);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dragToTheLeftPansTheXAxisToHigherValues() {
        ZoomPanModifier zoomPan = new ZoomPanModifier();
        zoomPan.setXyDirection(Direction2D.XDirection);
        zoomPan.setClipModeX(ClipMode.None);
        surface.getChartModifiers().add(zoomPan);
        assertTrue(zoomPan.isAttached());
        assertNotNull(xAxis.getCurrentInteractivityHelper());

        final IRange before = xAxis.getVisibleRange();
        final double width = before.getMaxAsDouble() - before.getMinAsDouble();

        drag(300, 100, 150);

        final IRange after = xAxis.getVisibleRange();
        assertTrue("min " + after.getMinAsDouble(), after.getMinAsDouble() > 0.5);
        assertEquals(width, after.getMaxAsDouble() - after.getMinAsDouble(), 1e-6);
        // X direction only: the Y axis stays
        assertEquals(0d, yAxis.getVisibleRange().getMinAsDouble(), 1e-9);
        assertEquals(10d, yAxis.getVisibleRange().getMaxAsDouble(), 1e-9);
    }

    @Test
    public void builtModifierGroupPansTheXAxisDraggedOnTheAxis() {
        IxveVioBuilder.init(surface.getContext());
        ModifierGroup group = IxveVioBuilder.instance().newModifierGroup()
                .withXAxisDragModifier().withDragMode(AxisDragModifierBase.AxisDragMode.Pan).build()
                .build();
        surface.getChartModifiers().add(group);

        // the X axis lies along the bottom edge; drag along it to the right
        drag(100, 300, 297);

        assertTrue("max " + xAxis.getVisibleRange().getMaxAsDouble(), xAxis.getVisibleRange().getMaxAsDouble() < 9.5);
        assertEquals(0d, yAxis.getVisibleRange().getMinAsDouble(), 1e-9);
    }

    @Test
    public void linkedCursorTouchPutsTheCrosshairWhereTheMasterTouchDoes() {
        final List<PointF> crosshairPoints = new ArrayList<>();
        CursorModifier cursor = new CursorModifier(new CursorTooltipBehavior<>(CursorModifier.class, R.layout.ixvevio_default_cursor_modifier_tooltip_container),
                new AxisTooltipsBehavior<>(CursorModifier.class),
                new CursorCrosshairDrawableBehavior<CursorModifier>(CursorModifier.class) {
                    @Override
                    public void onBeginUpdate(PointF updatePoint, boolean ignoreYAxes) {
                        super.onBeginUpdate(updatePoint, ignoreYAxes);
                        crosshairPoints.add(new PointF(updatePoint.x, updatePoint.y));
                    }
                });
        surface.getChartModifiers().add(cursor);

        // the same touch, first on this surface, then forwarded from a linked one
        for (boolean isMaster : new boolean[] {true, false}) {
            ModifierTouchEventArgs args = new ModifierTouchEventArgs();
            args.e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 150, 0);
            args.isMaster = isMaster;
            args.isInSourceBounds = true;
            cursor.onTouch(args);
        }

        assertEquals(2, crosshairPoints.size());
        assertEquals(crosshairPoints.get(0).y, crosshairPoints.get(1).y, 1e-3);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pinchStepWithUnchangedSpansLeavesTheXAxisRangeUntouched() {
        PinchZoomModifier pinch = new PinchZoomModifier();
        surface.getChartModifiers().add(pinch);
        final List<Double> newMins = new ArrayList<>();
        xAxis.getVisibleRange().addRangeChangeObserver(new IRangeChangeObserver<Double>() {
            @Override
            public void onRangeChanged(Double oldMin, Double oldMax, Double newMin, Double newMax, int modeFlags) {
                newMins.add(newMin);
            }
        });

        // time has passed since the last step, but neither finger span has changed
        pinch.onScale(new ScaleGestureDetector(surface.getContext(), pinch) {
            @Override
            public long getTimeDelta() {
                return 16;
            }
        });

        assertEquals(Collections.emptyList(), newMins);
    }

    @Test
    public void disabledModifierLeavesTheAxisAlone() {
        ZoomPanModifier zoomPan = new ZoomPanModifier();
        zoomPan.setClipModeX(ClipMode.None);
        surface.getChartModifiers().add(zoomPan);
        zoomPan.setIsEnabled(false);

        drag(300, 100, 150);

        assertEquals(0d, xAxis.getVisibleRange().getMinAsDouble(), 1e-9);
        assertEquals(10d, xAxis.getVisibleRange().getMaxAsDouble(), 1e-9);
    }
}
