/*
 * Adds the band's extra styles to an XYY series: a fill for each side where the two lines cross,
 * and a pen for the Y1 line. Each style is a notifiable smart property that invalidates the series
 * when it changes. The setters store strong values, while applyThemeProvider stores weak values
 * taken from the theme.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

/**
 * Base of bands: two lines (Y with the series' stroke, Y1 with its own) and the area between
 * them, filled with one brush where Y is above Y1 and another where it is below.
 */
public abstract class BaseBandRenderableSeries extends XyyRenderableSeriesBase {

    /**
     * These defaults hold until a caller or a theme sets a value: both fills are translucent solid
     * brushes, and the Y1 pen is a solid pen.
     */
    protected final SmartProperty<BrushStyle> fillBrushStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(0x33279B27));
    protected final SmartProperty<BrushStyle> fillY1BrushStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(0x33FF1919));
    protected final SmartProperty<PenStyle> strokeY1StyleProperty = new NotifiableSmartProperty<PenStyle>(invalidateElementCallback, new SolidPenStyle(0xFFFF1919, true, 1f, null));

    protected BaseBandRenderableSeries(XyyRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    public final BrushStyle getFillBrushStyle() {
        return fillBrushStyleProperty.getValue();
    }

    public final void setFillBrushStyle(BrushStyle fillBrushStyle) {
        // Values given by callers are stored as strong values, unlike the weak values that themes
        // write.
        fillBrushStyleProperty.setStrongValue(fillBrushStyle);
    }

    public final BrushStyle getFillY1BrushStyle() {
        return fillY1BrushStyleProperty.getValue();
    }

    public final void setFillY1BrushStyle(BrushStyle fillY1BrushStyle) {
        fillY1BrushStyleProperty.setStrongValue(fillY1BrushStyle);
    }

    public final PenStyle getStrokeY1Style() {
        return strokeY1StyleProperty.getValue();
    }

    public final void setStrokeY1Style(PenStyle strokeY1Style) {
        strokeY1StyleProperty.setStrongValue(strokeY1Style);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // The series' own stroke serves as the Y line, so the theme gives it the up-band line
        // style and gives the Y1 pen the down-band one; super runs first, so these are the last
        // weak values written to the shared stroke.
        strokeStyleProperty.setWeakValue(themeProvider.getDefaultUpBandLineStyle());
        fillBrushStyleProperty.setWeakValue(themeProvider.getDefaultUpBandFillStyle());
        strokeY1StyleProperty.setWeakValue(themeProvider.getDefaultDownBandLineStyle());
        fillY1BrushStyleProperty.setWeakValue(themeProvider.getDefaultDownBandFillStyle());
    }
}
