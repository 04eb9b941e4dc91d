/*
 * Places a 400 by 300 surface in an activity, with X fixed at 0 to 10 and Y at 100 to 200. The
 * tests then call updateAnnotationCoordinates directly with the overlay surface and the axes'
 * current coordinate calculators, so no drawing happens. After each call they read
 * annotationCoordinates, where pt1 and pt2 are the two ends of the line in overlay pixels. The
 * last test checks that text set by the user survives a weak value.
 */
package com.ixvevio.charting.visuals.annotations;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.data.model.DoubleRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Line annotations find their pixel position from their data values through the axes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnnotationPlacementTest {
    private Activity activity;
    private IxveVioSurface surface;
    private NumericAxis xAxis;
    private NumericAxis yAxis;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        surface = new IxveVioSurface(activity);
        xAxis = new NumericAxis(activity);
        yAxis = new NumericAxis(activity);
        // Auto range is off, so the ranges stay as set and the expected pixels can be worked out
        // from them.
        xAxis.setAutoRange(AutoRange.Never);
        yAxis.setAutoRange(AutoRange.Never);
        xAxis.setVisibleRange(new DoubleRange(0d, 10d));
        yAxis.setVisibleRange(new DoubleRange(100d, 200d));
        surface.getXAxes().add(xAxis);
        surface.getYAxes().add(yAxis);

        FrameLayout root = new FrameLayout(activity);
        root.addView(surface, new FrameLayout.LayoutParams(400, 300));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 300);
        // The render pass, which lays out the axes and the annotation layers, never runs while the
        // chart licence is refused; its layout step is run here.
        surface.getLayoutManager().onLayoutChart(400, 300);
        ShadowLooper.idleMainLooper();
    }

    private void place(AnnotationBase annotation) {
        // The annotation's own annotationCoordinates object is passed as the target, so the
        // results are read back from its fields afterwards.
        annotation.updateAnnotationCoordinates(annotation.annotationCoordinates, surface.getAnnotationOverlaySurface(),
                xAxis.getCurrentCoordinateCalculator(), yAxis.getCurrentCoordinateCalculator());
    }

    @Test
    public void horizontalLineSitsAtItsYValueAcrossTheWholeWidth() {
        HorizontalLineAnnotation line = new HorizontalLineAnnotation(activity);
        line.setY1(175d);

        place(line);

        // Expectations are scaled by the overlay's own size, which the layout step in setUp gave
        // it.
        final int height = surface.getAnnotationOverlaySurface().getLayoutHeight();
        final int width = surface.getAnnotationOverlaySurface().getLayoutWidth();
        // 175 is three quarters up the 100..200 range
        assertEquals(height * 0.25f, line.annotationCoordinates.pt1.y, 1f);
        assertEquals(line.annotationCoordinates.pt1.y, line.annotationCoordinates.pt2.y, 0f);
        assertEquals(0f, line.annotationCoordinates.pt1.x, 0f);
        // Both ends share that y, and the line runs from x 0 to the full overlay width.
        assertEquals(width, line.annotationCoordinates.pt2.x, 0f);
    }

    @Test
    public void verticalLineSitsAtItsXValueOrAtAFractionInRelativeMode() {
        VerticalLineAnnotation line = new VerticalLineAnnotation(activity);
        line.setX1(2.5d);

        place(line);

        final int width = surface.getAnnotationOverlaySurface().getLayoutWidth();
        // 2.5 is a quarter of 0 to 10, so the line sits at a quarter of the width, and both ends
        // share that x.
        assertEquals(width * 0.25f, line.annotationCoordinates.pt1.x, 1f);
        assertEquals(line.annotationCoordinates.pt1.x, line.annotationCoordinates.pt2.x, 0f);

        // In Relative mode X1 is read as a fraction of the width rather than a data value, so 0.75
        // lands three quarters across.
        line.setCoordinateMode(AnnotationCoordinateMode.Relative);
        line.setX1(0.75d);
        place(line);

        assertEquals(width * 0.75f, line.annotationCoordinates.pt1.x, 1f);
    }

    @Test
    public void labelKeepsTextSetByTheUserOverTheFormattedValue() {
        AnnotationLabel label = new AnnotationLabel(activity);
        label.setText("(5) 123.4");
        // The weak value does not displace the text set through setText, so "(5) 123.4" still
        // reads back.
        label.textProperty.setWeakValue("123.4");

        assertEquals("(5) 123.4", label.getText().toString());
    }
}
