/*
 * Declares the pie surface: its series and the subset currently selected, its modifiers, and the
 * hole radius and series spacing. Each of those two sizes has a sizing mode that says how its
 * number is read. It also has a hook and a listener for the end of drawing, and bitmap export.
 */
package com.ixvevio.charting.visuals;

import android.graphics.Bitmap;

import com.ixvevio.charting.SizingMode;
import com.ixvevio.charting.model.PieChartModifierCollection;
import com.ixvevio.charting.model.PieRenderableSeriesCollection;
import com.ixvevio.core.framework.IViewContainer;

/**
 * A surface that draws pie and donut series around one centre.
 */
public interface ISciPieChartSurface extends IIxveVioSurfaceBase, IViewContainer {
    PieChartModifierCollection getChartModifiers();

    PieRenderableSeriesCollection getRenderableSeries();

    PieRenderableSeriesCollection getSelectedRenderableSeries();

    float getHoleRadius();

    /**
     * InvalidateSciPieChartSurfaceLayoutListener connects changes like this one to
     * invalidateLayout, so the series are laid out again with the new radius.
     */
    void setHoleRadius(float holeRadius);

    SizingMode getHoleRadiusSizingMode();

    /**
     * The mode decides how the hole radius number is read, so changing only the mode can change
     * the drawn size.
     */
    void setHoleRadiusSizingMode(SizingMode sizingMode);

    float getSeriesSpacing();

    void setSeriesSpacing(float seriesSpacing);

    SizingMode getSeriesSpacingMode();

    void setSeriesSpacingMode(SizingMode sizingMode);

    /**
     * Requests a new layout of the series.
     */
    void invalidateLayout();

    /**
     * Called after the series have been drawn.
     */
    void onIxveVioRendered(PieChartRenderedMessage message);

    void setRenderedListener(ISciPieChartSurfaceRenderedListener listener);

    /**
     * @return the chart drawn into a bitmap
     */
    Bitmap exportToBitmap();
}
