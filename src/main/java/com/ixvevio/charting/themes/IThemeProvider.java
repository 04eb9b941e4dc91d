/*
 * A read-only set of style getters: pens for lines, brushes for fills, fonts for text, floats for
 * tick lengths, and ints for backgrounds and the theme id. ThemeManager builds one implementation
 * per theme id, caches it, and passes that same instance to each IThemeable through
 * applyThemeProvider.
 */
package com.ixvevio.charting.themes;

import com.ixvevio.charting.visuals.annotations.IResizingGrip;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * The styles of one chart theme: backgrounds (drawable resource ids), grid lines, tick and title
 * text, the default styles of series and annotations, and the modifiers' lines.
 */
public interface IThemeProvider {
    BrushStyle getAxisBandsStyle();
    FontStyle getAxisTitleTextStyle();
    /**
     * Returns an int like the other backgrounds here, not a BrushStyle.
     */
    int getAxisTooltipBackground();
    FontStyle getAxisTooltipTextStyle();
    PenStyle getCrossPointerLineStyle();
    PenStyle getCursorLineStyle();
    /**
     * Returns an IResizingGrip, an annotation component rather than a pen, brush or font.
     */
    IResizingGrip getDefaultAnnotationGrip();
    FontStyle getDefaultAxisMarkerAnnotationStyle();
    /**
     * Candle and band styles come in up/down pairs, each with a fill brush and a stroke pen, so
     * rising and falling elements can be styled separately.
     */
    BrushStyle getDefaultCandleFillDownStyle();
    BrushStyle getDefaultCandleFillUpStyle();
    PenStyle getDefaultCandleStrokeDownStyle();
    PenStyle getDefaultCandleStrokeUpStyle();
    BrushStyle getDefaultColumnFillStyle();
    PenStyle getDefaultColumnLineStyle();
    BrushStyle getDefaultDownBandFillStyle();
    PenStyle getDefaultDownBandLineStyle();
    FontStyle getDefaultLabelTextStyle();
    PenStyle getDefaultLineAnnotationStyle();
    PenStyle getDefaultLineSeriesStyle();
    BrushStyle getDefaultMountainFillStyle();
    PenStyle getDefaultMountainLineStyle();
    FontStyle getDefaultPieSegmentTitleStyle();
    BrushStyle getDefaultTextAnnotationBackgroundBrush();
    FontStyle getDefaultTextAnnotationStyle();
    BrushStyle getDefaultUpBandFillStyle();
    PenStyle getDefaultUpBandLineStyle();
    int getLabelBackground();
    int getLegendBackground();
    PenStyle getMajorGridLineStyle();
    PenStyle getMajorGridLinesStyle();
    float getMajorTickLineLength();
    PenStyle getMinorGridLineStyle();
    PenStyle getMinorGridLinesStyle();
    float getMinorTickLineLength();
    PenStyle getRenderableSeriesAreaBorderStyle();
    BrushStyle getRenderableSeriesAreaFillStyle();
    PenStyle getRolloverLineStyle();
    BrushStyle getRubberBandFillStyle();
    PenStyle getRubberBandStrokeStyle();
    int getIxveVioSurfaceBackground();
    int getThemeId();
    FontStyle getTickTextStyle();
}
