/*
 * Runs the layout manager of an unattached surface at 500 by 400 with one NumericAxis on each axis
 * list, then compares the rectangles it assigns. The series area and the two axes are checked to
 * tile the surface, and the size returned by onLayoutChart matches the series area. The Y axis is
 * then aligned left and a second layout pass shows that the rectangles follow the new alignment.
 */
package com.ixvevio.charting.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.core.common.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The default layout manager places the axes around the series area of a surface. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxveVioSurfaceLayoutTest {
    @Test
    public void axesAreLaidOutAroundTheSeriesArea() {
        final Application context = RuntimeEnvironment.getApplication();
        final IxveVioSurface surface = new IxveVioSurface(context);
        final NumericAxis xAxis = new NumericAxis(context);
        final NumericAxis yAxis = new NumericAxis(context);

        surface.getXAxes().add(xAxis);
        surface.getYAxes().add(yAxis);

        // The surface has no window, so the layout step is called directly. It returns the size
        // left for the series area.
        final Size size = surface.getLayoutManager().onLayoutChart(500, 400);
        final Rect area = surface.getRenderableSeriesArea().getLayoutRect();

        // X axes go to the bottom and Y axes to the right by default
        assertTrue(xAxis.isHorizontalAxis());
        assertTrue(yAxis.getLayoutWidth() > 0);
        // The X axis fills the strip from the series area's bottom edge down to the surface bottom
        // at 400, and the Y axis runs from the area's right edge to 500.
        assertEquals(area.bottom, xAxis.getLayoutRect().top);
        assertEquals(400, xAxis.getLayoutRect().bottom);
        assertEquals(area.right, yAxis.getLayoutRect().left);
        assertEquals(500, yAxis.getLayoutRect().right);
        assertEquals(area.width(), size.width);
        assertEquals(area.height(), size.height);
        // The X calculator's viewport is the series area width, so data values map across the
        // plotting area only and not across the axis strips.
        assertEquals(area.width(), xAxis.getCurrentCoordinateCalculator().getViewportDimension());

        yAxis.setAxisAlignment(AxisAlignment.Left);
        // The new alignment is checked after a fresh layout pass.
        surface.getLayoutManager().onLayoutChart(500, 400);

        assertEquals(0, yAxis.getLayoutRect().left);
        assertEquals(surface.getRenderableSeriesArea().getLayoutRect().left, yAxis.getLayoutRect().right);
    }
}
