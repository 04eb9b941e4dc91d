/*
 * Holds the fill, the texture mapping and the bar width of column series, each as a property that
 * invalidates the series when it changes. The fill also serves as the series colour. The bar width
 * feeds into getXRange, which widens the range by half a bar on each side so that scaling to it
 * leaves room for the outer columns.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

/**
 * Base of column series: a filled bar per point, whose width is a fraction of the spacing
 * between points.
 */
public abstract class BaseColumnRenderableSeries extends XyRenderableSeriesBase {

    protected final SmartProperty<BrushStyle> fillBrushStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(0xFF4682B4));
    protected final SmartProperty<TextureMappingMode> fillBrushMappingModeProperty = new NotifiableSmartProperty<TextureMappingMode>(invalidateElementCallback, TextureMappingMode.PerPrimitive);
    /** The part of the spacing between two points taken by a column, 0.8 by default. */
    protected final SmartPropertyDouble dataPointWidthProperty = new NotifiableSmartPropertyDouble(invalidateElementCallback, 0.8);

    protected BaseColumnRenderableSeries(XyRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    public final BrushStyle getFillBrushStyle() {
        return fillBrushStyleProperty.getValue();
    }

    public final void setFillBrushStyle(BrushStyle fillBrushStyle) {
        fillBrushStyleProperty.setStrongValue(fillBrushStyle);
    }

    public final TextureMappingMode getFillBrushMappingMode() {
        return fillBrushMappingModeProperty.getValue();
    }

    public final void setFillBrushMappingMode(TextureMappingMode mappingMode) {
        fillBrushMappingModeProperty.setStrongValue(mappingMode);
    }

    public final double getDataPointWidth() {
        return dataPointWidthProperty.getValue();
    }

    public final void setDataPointWidth(double dataPointWidth) {
        dataPointWidthProperty.setStrongValue(dataPointWidth);
    }

    @Override
    public int getSeriesColor() {
        // When a fill is set, its colour stands for the series, since a column is mostly fill;
        // with a null fill the base class's colour is used.
        final BrushStyle fillBrushStyle = getFillBrushStyle();
        return fillBrushStyle != null ? fillBrushStyle.getColor() : super.getSeriesColor();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // super runs first, so the theme's column line style is the last weak value written to the
        // shared stroke property.
        fillBrushStyleProperty.setWeakValue(themeProvider.getDefaultColumnFillStyle());
        strokeStyleProperty.setWeakValue(themeProvider.getDefaultColumnLineStyle());
    }

    /**
     * The X range widened by half a column on each side, so the outer columns are fully shown.
     */
    @Override
    public IRange getXRange() {
        final IRange xRange = super.getXRange();
        // The range from the base class is changed in place before it is returned: 5 points
        // spanning 0 to 100 with width 0.5 are 25 apart, so the range becomes -6.25 to 106.25;
        // with fewer than two points it is left as it is.
        DrawingHelper.expandRangeForDataPoints(xRange, getDataSeries().getCount(), getDataPointWidth());
        return xRange;
    }
}
