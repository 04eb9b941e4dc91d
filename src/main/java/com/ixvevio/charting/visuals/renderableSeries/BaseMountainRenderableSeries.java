/*
 * Adds an area fill and a digital-line flag to XY series, both stored as properties that
 * invalidate the series when changed, and gives the fill and the line their theme defaults.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

/**
 * Base of mountains: a line whose area down to the zero line (or the series below) is filled.
 */
public abstract class BaseMountainRenderableSeries extends XyRenderableSeriesBase {

    protected final SmartProperty<BrushStyle> areaStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(0x884682B4));
    /**
     * Starts false; setting it only stores the flag and invalidates the series.
     */
    protected final SmartPropertyBoolean isDigitalLineProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback, false);

    protected BaseMountainRenderableSeries(XyRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    public final BrushStyle getAreaStyle() {
        return areaStyleProperty.getValue();
    }

    public final void setAreaStyle(BrushStyle areaStyle) {
        areaStyleProperty.setStrongValue(areaStyle);
    }

    public final boolean isDigitalLine() {
        return isDigitalLineProperty.getValue();
    }

    public final void setIsDigitalLine(boolean isDigitalLine) {
        isDigitalLineProperty.setStrongValue(isDigitalLine);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // super runs first, so the mountain line style is the last weak value the theme writes to
        // the shared stroke property.
        areaStyleProperty.setWeakValue(themeProvider.getDefaultMountainFillStyle());
        strokeStyleProperty.setWeakValue(themeProvider.getDefaultMountainLineStyle());
    }
}
