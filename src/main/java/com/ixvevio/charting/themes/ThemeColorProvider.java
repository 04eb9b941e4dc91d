/*
 * Builds a fixed set of chart styles from an Android theme style once, at construction, and hands
 * them out through the IThemeProvider getters. The constructor first turns sp and dp defaults into
 * pixels with the display metrics. It then reads the ThemeProvider attributes from the given style
 * resource, using those defaults or fixed colours for any attribute that is missing. Finally it
 * wraps the results in brush, pen, font and resizing-grip objects held in final fields. The
 * getters only return these fields, so a later change to the theme has no effect on an instance
 * that already exists.
 */
package com.ixvevio.charting.themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.charting.R;
import com.ixvevio.charting.visuals.annotations.EllipseResizingGrip;
import com.ixvevio.charting.visuals.annotations.IResizingGrip;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;
import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Every value is resolved in the constructor; the class holds no mutable state after that.
 */
public class ThemeColorProvider implements IThemeProvider {

    /**
     * These four backgrounds are drawable resource ids from getResourceId, not colour ints, so
     * callers must resolve them as drawables.
     */
    private final int ixveVioSurfaceBackground;
    private final int legendBackground;
    private final int axisTooltipBackground;
    private final int labelBackground;
    private final BrushStyle renderableSeriesAreaFillStyle;
    private final PenStyle renderableSeriesAreaBorderStyle;
    private final FontStyle tickTextStyle;
    private final FontStyle axisTitleTextStyle;
    private final PenStyle majorGridLinesStyle;
    private final PenStyle minorGridLinesStyle;
    private final BrushStyle axisBandsStyle;
    /**
     * Tick lengths are float pixel sizes from getDimension. When the attribute is absent, the
     * fallback (20 or 10) is used as a raw pixel value, not scaled by density.
     */
    private final float majorTickLineLength;
    private final float minorTickLineLength;
    private final PenStyle rolloverLineStyle;
    private final PenStyle crossPointerLineStyle;
    private final PenStyle cursorLineStyle;
    private final BrushStyle rubberBandFillStyle;
    private final PenStyle rubberBandStrokeStyle;
    private final FontStyle defaultAxisMarkerAnnotationStyle;
    private final FontStyle axisTooltipTextStyle;
    private final FontStyle defaultLabelTextStyle;
    private final PenStyle defaultLineSeriesStyle;
    private final BrushStyle defaultMountainFillStyle;
    private final PenStyle defaultMountainLineStyle;
    private final BrushStyle defaultColumnFillStyle;
    private final PenStyle defaultColumnLineStyle;
    private final PenStyle defaultCandleStrokeUpStyle;
    private final PenStyle defaultCandleStrokeDownStyle;
    private final BrushStyle defaultCandleFillUpStyle;
    private final BrushStyle defaultCandleFillDownStyle;
    private final PenStyle defaultUpBandLineStyle;
    private final PenStyle defaultDownBandLineStyle;
    private final BrushStyle defaultUpBandFillStyle;
    private final BrushStyle defaultDownBandFillStyle;
    private final PenStyle defaultLineAnnotationStyle;
    private final FontStyle defaultTextAnnotationStyle;
    private final BrushStyle defaultTextAnnotationBackgroundBrush;
    private final IResizingGrip defaultAnnotationGrip;
    private final FontStyle defaultPieSegmentTitleStyle;

    /**
     * The style resource id passed in, which is the same id used to look up every attribute below.
     */
    private final int themeId;

    public ThemeColorProvider(final Context context, final int themeId) {
        this.themeId = themeId;
        // The display metrics supply the density factors that turn the sp and dp defaults below
        // into whole pixels.
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // TypedValue.applyDimension with COMPLEX_UNIT_SP multiplies by the scaled density, then
        // Math.round gives whole pixels. For example, 18sp at a scaled density of 2.0 becomes
        // 36px, and 12sp becomes 24px.
        final int defaultAxisCaptionTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));
        final int defaultAxisLabelsTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
        final int defaultTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // Dip values are multiplied by the screen density. For example, 1dp at a density of 2.625
        // is 2.625, which rounds to 3px. At any density at or above 0.5, the result is at least
        // 1px.
        final int defaultStrokeThickness = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.f, dm));
        final int mediumStrokeThickness = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.f, dm));
        // Both this and mediumStrokeThickness resolve to 2dp. The cross-pointer and cursor lines
        // therefore end up the same width, even though they are built from different locals.
        final int widerStrokeThickness = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.f, dm));
        // Radius of the default ellipse grip, in pixels. For example, 15dp at a density of 2.0
        // gives 30px.
        final int defaultResizingGripRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.f, dm));

        // Attributes are read from the style themeId through the context's theme. Any attribute
        // the style does not set falls through to the default argument of the matching getter
        // call.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(themeId, R.styleable.ThemeProvider);

        // A missing background attribute falls back to a built-in dark drawable. The axis tooltip
        // and the label share the same fallback drawable.
        ixveVioSurfaceBackground = ta.getResourceId(R.styleable.ThemeProvider_ixveVioBackground, R.drawable.sci_chart_v4_dark_background);
        legendBackground = ta.getResourceId(R.styleable.ThemeProvider_legendBackground, R.drawable.sci_chart_v4_dark_legend_background);
        axisTooltipBackground = ta.getResourceId(R.styleable.ThemeProvider_axisTooltipBackground, R.drawable.sci_chart_v4_dark_label_background);
        labelBackground = ta.getResourceId(R.styleable.ThemeProvider_labelBackground, R.drawable.sci_chart_v4_dark_label_background);

        // getDimensionPixelSize converts a theme dimension to whole pixels. Its default argument,
        // here the pixel value computed above, is returned unchanged when the attribute is absent.
        final int seriesStrokeThickness = ta.getDimensionPixelSize(R.styleable.ThemeProvider_renderableSeriesAreaStrokeThickness, defaultStrokeThickness);
        final int renderableSeriesFillColor = ta.getColor(R.styleable.ThemeProvider_renderableSeriesAreaFillColor, Color.TRANSPARENT);
        final int renderableSeriesStrokeColor = ta.getColor(R.styleable.ThemeProvider_renderableSeriesAreaBorderColor, Color.TRANSPARENT);
        final int tickFontSize = ta.getDimensionPixelSize(R.styleable.ThemeProvider_tickTextSize, defaultAxisLabelsTextSize);
        final int axisTitleFontSize = ta.getDimensionPixelSize(R.styleable.ThemeProvider_titleTextSize, defaultAxisCaptionTextSize);
        // The tick text and the axis title share this single colour. Only their sizes come from
        // separate attributes.
        final int textColor = ta.getColor(R.styleable.ThemeProvider_tickTextColor, Color.BLACK);
        // Two-step fallback: the singular-named attribute wins, then the plural-named one, then
        // black. The inner getColor call runs every time, even when the outer attribute is
        // present.
        final int majorGridLineColor = ta.getColor(R.styleable.ThemeProvider_majorGridLineColor, ta.getColor(R.styleable.ThemeProvider_majorGridLinesColor, Color.BLACK));
        final int minorGridLineColor = ta.getColor(R.styleable.ThemeProvider_minorGridLineColor, ta.getColor(R.styleable.ThemeProvider_minorGridLinesColor, Color.BLACK));
        final int zebraStripeColor = ta.getColor(R.styleable.ThemeProvider_axisBandsColor, Color.TRANSPARENT);
        // Same two-step fallback for tick lengths: the singular-named attribute, then the
        // plural-named one, then the raw pixel default.
        final float majorTickLineLength = ta.getDimension(R.styleable.ThemeProvider_majorTickLineLength, ta.getDimension(R.styleable.ThemeProvider_majorTickLinesLength, 20));
        final float minorTickLineLength = ta.getDimension(R.styleable.ThemeProvider_minorTickLineLength, ta.getDimension(R.styleable.ThemeProvider_minorTickLinesLength, 10));
        final int rolloverLineColor = ta.getColor(R.styleable.ThemeProvider_rolloverLineColor, Color.BLACK);
        // Only the cursorLineColor attribute is read here. The cross-pointer line and the cursor
        // line always get the same colour, and no separate cross-pointer attribute exists.
        final int crossPointerLineColor = ta.getColor(R.styleable.ThemeProvider_cursorLineColor, Color.BLACK);
        final int cursorLineColor = crossPointerLineColor;
        final int rubberBandStrokeColor = ta.getColor(R.styleable.ThemeProvider_rubberBandStrokeColor, Color.BLACK);
        final int rubberBandFillColor = ta.getColor(R.styleable.ThemeProvider_rubberBandFillColor, Color.TRANSPARENT);
        final int axisTooltipTextFontSize = ta.getDimensionPixelSize(R.styleable.ThemeProvider_axisTooltipTextSize, defaultTextSize);
        final int axisTooltipTextFontColor = ta.getColor(R.styleable.ThemeProvider_axisTooltipTextColor, Color.BLACK);
        final int defaultFontSize = ta.getDimensionPixelSize(R.styleable.ThemeProvider_defaultTextSize, defaultTextSize);
        final int defaultFontColor = ta.getColor(R.styleable.ThemeProvider_defaultTextColor, Color.BLACK);
        final int mountainLineColor = ta.getColor(R.styleable.ThemeProvider_mountainLineColor, Color.BLACK);
        final int mountainFillColor = ta.getColor(R.styleable.ThemeProvider_mountainAreaColor, Color.TRANSPARENT);
        final int lineColor = ta.getColor(R.styleable.ThemeProvider_lineSeriesColor, Color.BLACK);
        final int columnStrokeColor = ta.getColor(R.styleable.ThemeProvider_columnLineColor, Color.BLACK);
        final int columnFillColor = ta.getColor(R.styleable.ThemeProvider_columnFillColor, Color.BLACK);
        // The up and down defaults are opaque ARGB literals. Candle and band strokes share them,
        // and so do the annotation grip fill for the up value.
        final int candlestickUpStrokeColor = ta.getColor(R.styleable.ThemeProvider_candleStickStrokeUpColor, 0xFF008000);
        final int candlestickDownStrokeColor = ta.getColor(R.styleable.ThemeProvider_candleStickStrokeDownColor, 0xFFFF0000);
        final int candlestickUpFillColor = ta.getColor(R.styleable.ThemeProvider_candleStickFillUpColor, Color.TRANSPARENT);
        final int candlestickDownFillColor = ta.getColor(R.styleable.ThemeProvider_candleStickFillDownColor, Color.TRANSPARENT);
        final int bandUpStrokeColor = ta.getColor(R.styleable.ThemeProvider_bandStrokeUpColor, 0xFF008000);
        final int bandDownStrokeColor = ta.getColor(R.styleable.ThemeProvider_bandStrokeDownColor, 0xFFFF0000);
        // When the theme gives no band fill, the default is derived through ColorUtil.argb from
        // the same base literal as the matching band stroke default, with a 0.8f factor.
        final int bandUpFillColor = ta.getColor(R.styleable.ThemeProvider_bandFillUpColor, ColorUtil.argb(0xFF008000, 0.8f));
        final int bandDownFillColor = ta.getColor(R.styleable.ThemeProvider_bandFillDownColor, ColorUtil.argb(0xFFFF0000, 0.8f));
        final int lineAnnotationColor = ta.getColor(R.styleable.ThemeProvider_lineAnnotationLineColor, Color.WHITE);
        final int lineAnnotationThickness = ta.getDimensionPixelSize(R.styleable.ThemeProvider_lineAnnotationLineThickness, defaultStrokeThickness);
        final int textAnnotationFontColor = ta.getColor(R.styleable.ThemeProvider_textAnnotationTextColor, Color.WHITE);
        final int textAnnotationBackgroundColor = ta.getColor(R.styleable.ThemeProvider_textAnnotationBackgroundColor, Color.BLACK);
        // The fallback is the already-resolved defaultFontSize, not the raw 16sp. A theme that
        // sets only defaultTextSize therefore also sizes text annotations.
        final int textAnnotationFontSize = ta.getDimensionPixelSize(R.styleable.ThemeProvider_textAnnotationTextSize, defaultFontSize);
        final int annotationGripPointColor = ta.getColor(R.styleable.ThemeProvider_defaultAnnotationGripsBackgroundColor, 0xFF008000);
        final int annotationGripBorderColor = ta.getColor(R.styleable.ThemeProvider_defaultAnnotationGripsStrokeColor, Color.WHITE);
        final int pieSegmentTitleTextSize = ta.getDimensionPixelSize(R.styleable.ThemeProvider_defaultPieSegmentTitleTextSize, defaultTextSize);
        // The pie title colour falls back to the theme's default text colour, so it follows
        // defaultTextColor when it is not set itself.
        final int pieSegmentTitleTextColor = ta.getColor(R.styleable.ThemeProvider_defaultPieSegmentTitleTextColor, defaultFontColor);

        // From here on, the resolved numbers and colours are wrapped into style objects, and each
        // object is created once per provider.
        this.majorTickLineLength = majorTickLineLength;
        this.minorTickLineLength = minorTickLineLength;
        this.renderableSeriesAreaFillStyle = new SolidBrushStyle(renderableSeriesFillColor);
        this.renderableSeriesAreaBorderStyle = new SolidPenStyle(renderableSeriesStrokeColor, false, seriesStrokeThickness, null);
        this.tickTextStyle = new FontStyle(tickFontSize, textColor);
        this.axisTitleTextStyle = new FontStyle(axisTitleFontSize, textColor);
        this.majorGridLinesStyle = new SolidPenStyle(majorGridLineColor, false, defaultStrokeThickness, null);
        this.minorGridLinesStyle = new SolidPenStyle(minorGridLineColor, false, defaultStrokeThickness, null);
        this.axisBandsStyle = new SolidBrushStyle(zebraStripeColor);
        // Rollover, cursor, rubber-band stroke and cross-pointer pens use the 2dp thickness. Grid,
        // column, candle and series-border pens use the 1dp thickness or the themed series
        // thickness.
        this.rolloverLineStyle = new SolidPenStyle(rolloverLineColor, false, mediumStrokeThickness, null);
        this.crossPointerLineStyle = new SolidPenStyle(crossPointerLineColor, false, widerStrokeThickness, null);
        this.cursorLineStyle = new SolidPenStyle(cursorLineColor, false, mediumStrokeThickness, null);
        this.rubberBandFillStyle = new SolidBrushStyle(rubberBandFillColor);
        this.rubberBandStrokeStyle = new SolidPenStyle(rubberBandStrokeColor, false, mediumStrokeThickness, null);
        // This style is fixed at size 1 with a transparent colour, and no theme attribute can
        // change it.
        this.defaultAxisMarkerAnnotationStyle = new FontStyle(1.f, Color.TRANSPARENT);
        this.axisTooltipTextStyle = new FontStyle(axisTooltipTextFontSize, axisTooltipTextFontColor);
        this.defaultLabelTextStyle = new FontStyle(defaultFontSize, defaultFontColor);
        // Line series, mountain line, band lines and line annotation pass true as the second
        // SolidPenStyle argument. All other pens here pass false.
        this.defaultLineSeriesStyle = new SolidPenStyle(lineColor, true, defaultStrokeThickness, null);
        this.defaultMountainFillStyle = new SolidBrushStyle(mountainFillColor);
        this.defaultMountainLineStyle = new SolidPenStyle(mountainLineColor, true, defaultStrokeThickness, null);
        this.defaultColumnFillStyle = new SolidBrushStyle(columnFillColor);
        this.defaultColumnLineStyle = new SolidPenStyle(columnStrokeColor, false, defaultStrokeThickness, null);
        this.defaultCandleStrokeUpStyle = new SolidPenStyle(candlestickUpStrokeColor, false, defaultStrokeThickness, null);
        this.defaultCandleStrokeDownStyle = new SolidPenStyle(candlestickDownStrokeColor, false, defaultStrokeThickness, null);
        this.defaultCandleFillUpStyle = new SolidBrushStyle(candlestickUpFillColor);
        this.defaultCandleFillDownStyle = new SolidBrushStyle(candlestickDownFillColor);
        this.defaultUpBandLineStyle = new SolidPenStyle(bandUpStrokeColor, true, defaultStrokeThickness, null);
        this.defaultDownBandLineStyle = new SolidPenStyle(bandDownStrokeColor, true, defaultStrokeThickness, null);
        this.defaultUpBandFillStyle = new SolidBrushStyle(bandUpFillColor);
        this.defaultDownBandFillStyle = new SolidBrushStyle(bandDownFillColor);
        // Thickness comes from the lineAnnotationLineThickness attribute, falling back to the 1dp
        // default. The colour falls back to white.
        this.defaultLineAnnotationStyle = new SolidPenStyle(lineAnnotationColor, true, lineAnnotationThickness, null);
        this.defaultTextAnnotationStyle = new FontStyle(textAnnotationFontSize, textAnnotationFontColor);
        this.defaultTextAnnotationBackgroundBrush = new SolidBrushStyle(textAnnotationBackgroundColor);
        // The grip draws its border with the annotation stroke colour at 1dp, filled with the grip
        // background colour, and uses the 15dp radius.
        this.defaultAnnotationGrip = new EllipseResizingGrip(annotationGripBorderColor, defaultStrokeThickness, annotationGripPointColor, defaultResizingGripRadius);
        this.defaultPieSegmentTitleStyle = new FontStyle(pieSegmentTitleTextSize, pieSegmentTitleTextColor);
    }

    /**
     * Like every getter below, this returns the one instance built in the constructor. Changing
     * the returned object changes it for every caller of this provider.
     */
    @Override
    public final BrushStyle getAxisBandsStyle() {
        return axisBandsStyle;
    }

    @Override
    public final FontStyle getAxisTitleTextStyle() {
        return axisTitleTextStyle;
    }

    @Override
    public final int getAxisTooltipBackground() {
        // The value is a drawable resource id, not a colour.
        return axisTooltipBackground;
    }

    @Override
    public final FontStyle getAxisTooltipTextStyle() {
        return axisTooltipTextStyle;
    }

    @Override
    public final PenStyle getCrossPointerLineStyle() {
        return crossPointerLineStyle;
    }

    @Override
    public final PenStyle getCursorLineStyle() {
        // The colour is always equal to the cross-pointer line's, because both come from the
        // cursorLineColor attribute.
        return cursorLineStyle;
    }

    @Override
    public final IResizingGrip getDefaultAnnotationGrip() {
        return defaultAnnotationGrip;
    }

    @Override
    public final FontStyle getDefaultAxisMarkerAnnotationStyle() {
        // Always the fixed size-1 transparent style, whatever the theme says.
        return defaultAxisMarkerAnnotationStyle;
    }

    @Override
    public final BrushStyle getDefaultCandleFillDownStyle() {
        return defaultCandleFillDownStyle;
    }

    @Override
    public final BrushStyle getDefaultCandleFillUpStyle() {
        return defaultCandleFillUpStyle;
    }

    @Override
    public final PenStyle getDefaultCandleStrokeDownStyle() {
        return defaultCandleStrokeDownStyle;
    }

    @Override
    public final PenStyle getDefaultCandleStrokeUpStyle() {
        return defaultCandleStrokeUpStyle;
    }

    @Override
    public final BrushStyle getDefaultColumnFillStyle() {
        return defaultColumnFillStyle;
    }

    @Override
    public final PenStyle getDefaultColumnLineStyle() {
        return defaultColumnLineStyle;
    }

    @Override
    public final BrushStyle getDefaultDownBandFillStyle() {
        return defaultDownBandFillStyle;
    }

    @Override
    public final PenStyle getDefaultDownBandLineStyle() {
        return defaultDownBandLineStyle;
    }

    @Override
    public final FontStyle getDefaultLabelTextStyle() {
        // Its size and colour also act as the fallbacks for text annotations and pie segment
        // titles.
        return defaultLabelTextStyle;
    }

    @Override
    public final PenStyle getDefaultLineAnnotationStyle() {
        return defaultLineAnnotationStyle;
    }

    @Override
    public final PenStyle getDefaultLineSeriesStyle() {
        return defaultLineSeriesStyle;
    }

    @Override
    public final BrushStyle getDefaultMountainFillStyle() {
        return defaultMountainFillStyle;
    }

    @Override
    public final PenStyle getDefaultMountainLineStyle() {
        return defaultMountainLineStyle;
    }

    @Override
    public FontStyle getDefaultPieSegmentTitleStyle() {
        return defaultPieSegmentTitleStyle;
    }

    @Override
    public final BrushStyle getDefaultTextAnnotationBackgroundBrush() {
        return defaultTextAnnotationBackgroundBrush;
    }

    @Override
    public final FontStyle getDefaultTextAnnotationStyle() {
        // When textAnnotationTextSize is not set, the size follows defaultTextSize.
        return defaultTextAnnotationStyle;
    }

    @Override
    public final BrushStyle getDefaultUpBandFillStyle() {
        return defaultUpBandFillStyle;
    }

    @Override
    public final PenStyle getDefaultUpBandLineStyle() {
        return defaultUpBandLineStyle;
    }

    @Override
    public int getLabelBackground() {
        // A drawable resource id. Unlike most getters here, it is not final, so a subclass may
        // override it.
        return labelBackground;
    }

    @Override
    public final int getLegendBackground() {
        return legendBackground;
    }

    @Override
    public final PenStyle getMajorGridLineStyle() {
        return majorGridLinesStyle;
    }

    /**
     * @deprecated see {@link IThemeProvider#getMajorGridLineStyle()}
     */
    @Deprecated
    @Override
    public final PenStyle getMajorGridLinesStyle() {
        // Returns the very same pen object as getMajorGridLineStyle.
        return majorGridLinesStyle;
    }

    @Override
    public final float getMajorTickLineLength() {
        // Value in pixels; the 20 fallback is unscaled.
        return majorTickLineLength;
    }

    @Override
    public final PenStyle getMinorGridLineStyle() {
        return minorGridLinesStyle;
    }

    /**
     * @deprecated see {@link IThemeProvider#getMinorGridLineStyle()}
     */
    @Deprecated
    @Override
    public final PenStyle getMinorGridLinesStyle() {
        // Returns the very same pen object as getMinorGridLineStyle.
        return minorGridLinesStyle;
    }

    @Override
    public final float getMinorTickLineLength() {
        // Value in pixels; the 10 fallback is unscaled.
        return minorTickLineLength;
    }

    @Override
    public final PenStyle getRenderableSeriesAreaBorderStyle() {
        return renderableSeriesAreaBorderStyle;
    }

    @Override
    public final BrushStyle getRenderableSeriesAreaFillStyle() {
        return renderableSeriesAreaFillStyle;
    }

    @Override
    public final PenStyle getRolloverLineStyle() {
        return rolloverLineStyle;
    }

    @Override
    public final BrushStyle getRubberBandFillStyle() {
        return rubberBandFillStyle;
    }

    @Override
    public final PenStyle getRubberBandStrokeStyle() {
        return rubberBandStrokeStyle;
    }

    @Override
    public final int getIxveVioSurfaceBackground() {
        // A drawable resource id. Its fallback is the built-in dark background drawable.
        return ixveVioSurfaceBackground;
    }

    @Override
    public final int getThemeId() {
        // The style resource id the attributes were read from, returned unchanged.
        return themeId;
    }

    @Override
    public final FontStyle getTickTextStyle() {
        return tickTextStyle;
    }
}
