package com.ixvevio.extensions.builders;

import android.util.DisplayMetrics;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.BaseBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.ColorMap;
import com.ixvevio.charting.visuals.renderableSeries.ErrorDirection;
import com.ixvevio.charting.visuals.renderableSeries.ErrorMode;
import com.ixvevio.charting.visuals.renderableSeries.ErrorType;
import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastBubbleRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastCandlestickRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastImpulseRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastMountainRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastOhlcRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastUniformHeatmapRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.LineDrawMode;
import com.ixvevio.charting.visuals.renderableSeries.SplineBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.SplineLineRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.SplineMountainRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.StackedColumnRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.StackedMountainRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.XyScatterRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.extensions.builders.base.PenStyleBuilder;
import com.ixvevio.extensions.builders.base.RenderableSeriesCoreBuilder;

/**
 * Base Builder class for BaseRenderableSeries classes and its subtypes.
 * It allows to build XY and XVY types of series.
 */
public abstract class RenderableSeriesBuilder<TRenderableSeries extends BaseRenderableSeries, TBuilder extends RenderableSeriesBuilder<TRenderableSeries, TBuilder>> extends RenderableSeriesCoreBuilder<TRenderableSeries, TBuilder> {

    /**
     * Every overload without an explicit thickness uses these defaults, except the candlestick
     * stroke setters, which leave thickness to the pen builder.
     */
    public static final float DEFAULT_STROKE_THICKNESS = 2;
    public static final boolean DEFAULT_ANTIALIASING_MODE = false;

    /**
     * Sets the stroke style to the default one with the specific color
     *
     * @param color the stroke color
     * @return the builder
     */
    public TBuilder withStrokeStyle(final int color) {
        // This delegates with DEFAULT_STROKE_THICKNESS (2) and then DEFAULT_ANTIALIASING_MODE
        // (false), so all overloads end in the three-argument form.
        return withStrokeStyle(color, DEFAULT_STROKE_THICKNESS);
    }

    /**
     * Sets the stroke style to the default one with the specific color and the thickness
     *
     * @param color     the stroke color
     * @param thickness the stroke thickness
     * @return the builder
     */
    public TBuilder withStrokeStyle(final int color, final float thickness) {
        // Antialiasing is off by default because DEFAULT_ANTIALIASING_MODE is false.
        return withStrokeStyle(color, thickness, DEFAULT_ANTIALIASING_MODE);
    }

    /**
     * Sets the stroke style to the default one with the specific color, thickness and the antialiasing mode
     *
     * @param color        the stroke color
     * @param thickness    the stroke thickness
     * @param antiAliasing determines whether antialiasing should be used for the drawing
     * @return the builder
     */
    public TBuilder withStrokeStyle(final int color, final float thickness, final boolean antiAliasing) {
        // Each call builds a new solid pen from displayMetrics, so the thickness is handed to the
        // pen builder together with the display metrics. The pen replaces any stroke set earlier,
        // including one passed to withStrokeStyle(PenStyle).
        renderableSeries.setStrokeStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                .withThickness(thickness)
                .withColor(color)
                .withAntiAliasing(antiAliasing)
                .build()
        );
        return getThis();
    }

    /**
     * Sets a custom stroke pen style
     *
     * @param penStyle a stroke pen style
     * @return the builder
     */
    public TBuilder withStrokeStyle(final PenStyle penStyle) {
        // The given pen is stored as is and replaces any stroke built by the other overloads.
        renderableSeries.setStrokeStyle(penStyle);
        return getThis();
    }

    /**
     * The constructor is package-private, so builders are created only inside this package. Each
     * subclass passes in a fresh series that every with* call then changes in place.
     */
    RenderableSeriesBuilder(final TRenderableSeries renderableSeries,
                            final DisplayMetrics displayMetrics) {
        super(renderableSeries, displayMetrics);
    }

    /**
     * Sets the data series associated with the renderable series to visualize
     *
     * @param dataSeries the data series to visualize
     * @return the builder
     */
    public TBuilder withDataSeries(final IDataSeries dataSeries) {
        renderableSeries.setDataSeries(dataSeries);
        return getThis();
    }

    /**
     * Determines how the renderable series visualizes NaN values in the data series
     *
     * @param drawNaNAs determines how the renderable series visualizes NaN values in the data series
     * @return the builder
     */
    public TBuilder withDrawLineMode(final LineDrawMode drawNaNAs) {
        renderableSeries.setDrawNaNAs(drawNaNAs);
        return getThis();
    }

    /**
     * This property allows setting nice gradient render under the graph and
     * offer the ability to change the style of a graph conditionally
     *
     * @param paletteProvider an implementation of {@link IPaletteProvider} which is used
     *                        to change the style of a graph conditionally
     * @return the builder
     */
    public TBuilder withPaletteProvider(final IPaletteProvider paletteProvider) {
        renderableSeries.setPaletteProvider(paletteProvider);
        return getThis();
    }

    /**
     * Determine the mode in which the renderable series visualizes scatter points
     *
     * @param pointMarker determine the mode in which the renderable series visualizes scatter points
     * @return the builder
     */
    public TBuilder withPointMarker(final IPointMarker pointMarker) {
        renderableSeries.setPointMarker(pointMarker);
        return getThis();
    }

    /**
     * Determine the resampling mode if we see some annoying moire patterns
     *
     * @param resamplingMode determine the resampling mode if we see some annoying moire patterns
     * @return the builder
     */
    public TBuilder withResamplingMode(final ResamplingMode resamplingMode) {
        renderableSeries.setResamplingMode(resamplingMode);
        return getThis();
    }

    /**
     * Property allows to provide custom SeriesInfo Object - which typically contains
     * x,y,z values and other data if a series rendering point of the cursor
     *
     * @param seriesInfoProvider property allows to provide custom SeriesInfo Object - which typically contains
     * @return the builder
     */
    public TBuilder withSeriesInfoProvider(final ISeriesInfoProvider seriesInfoProvider) {
        renderableSeries.setSeriesInfoProvider(seriesInfoProvider);
        return getThis();
    }

    /**
     * Id of X Axis linked to this RenderableSeries
     *
     * @param xAxisId id of X Axis linked to this RenderableSeries
     * @return the builder
     */
    public TBuilder withXAxisId(final String xAxisId) {
        renderableSeries.setXAxisId(xAxisId);
        return getThis();
    }

    /**
     * Id of Y Axis linked to this RenderableSeries
     *
     * @param yAxisId id of Y Axis linked to this RenderableSeries
     * @return the builder
     */
    public TBuilder withYAxisId(final String yAxisId) {
        renderableSeries.setYAxisId(yAxisId);
        return getThis();
    }

    /**
     * Sets a Zero plane of the given series.
     *
     * @param zeroLineY The value in Y axis coordinates. Mounting series are drawn from this plane.
     * @return the builder
     */
    public TBuilder withZeroLine(final double zeroLineY) {
        renderableSeries.setZeroLineY(zeroLineY);
        return getThis();
    }

    /**
     * Builder class for BaseBandRenderableSeries classes and its subtypes
     */
    public static abstract class BaseBandRenderableSeriesBuilder<TRenderableSeries extends BaseBandRenderableSeries, TBuilder extends BaseBandRenderableSeriesBuilder<TRenderableSeries, TBuilder>> extends RenderableSeriesBuilder<TRenderableSeries, TBuilder> {


        /**
         * Sets the stroke style to the default one with the specific color
         *
         * @param color the stroke color
         * @return the builder
         */
        public TBuilder withStrokeY1Style(final int color) {
            return withStrokeY1Style(color, DEFAULT_STROKE_THICKNESS);
        }

        /**
         * Sets the stroke style to the default one with the specific color and the thickness
         *
         * @param color     the stroke color
         * @param thickness the stroke thickness
         * @return the builder
         */
        public TBuilder withStrokeY1Style(final int color, final float thickness) {
            return withStrokeY1Style(color, thickness, DEFAULT_ANTIALIASING_MODE);
        }

        /**
         * Sets the stroke style to the default one with the specific color, thickness and the antialiasing mode
         *
         * @param color        the stroke color
         * @param thickness    the stroke thickness
         * @param antiAliasing determines whether antialiasing should be used for the drawing
         * @return the builder
         */
        public TBuilder withStrokeY1Style(final int color, final float thickness, final boolean antiAliasing) {
            // This works like withStrokeStyle(int, float, boolean) but targets the Y1 line of the
            // band, leaving the main stroke untouched.
            renderableSeries.setStrokeY1Style(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                    .withThickness(thickness)
                    .withColor(color)
                    .withAntiAliasing(antiAliasing)
                    .build()
            );
            return getThis();
        }

        /**
         * Sets a custom stroke pen style
         *
         * @param penStyle a stroke pen style
         * @return the builder
         */
        public TBuilder withStrokeY1Style(final PenStyle penStyle) {
            renderableSeries.setStrokeY1Style(penStyle);
            return getThis();
        }

        /**
         * The constructor is package-private so that only the concrete band builders in this
         * package create band builders.
         */
        BaseBandRenderableSeriesBuilder(final TRenderableSeries renderableSeries,
                                        final DisplayMetrics displayMetrics) {
            super(renderableSeries, displayMetrics);
        }

        /**
         * If set - fills the band area using the specified brush style
         *
         * @param color the color used to fill between Y and Y2 data series
         * @return the builder
         */
        public TBuilder withFillColor(final int color) {

            // The solid brush replaces any gradient set by withLinearGradientColors, because both
            // write the fill brush.
            renderableSeries.setFillBrushStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * If set - fills the band area using the specified brush style
         *
         * @param color the color used to fill between Y1 and Y2 data series
         * @return the builder
         */
        public TBuilder withFillY1Color(final int color) {

            // This writes the Y1 fill brush, which is separate from the fill brush set by
            // withFillColor.
            renderableSeries.setFillY1BrushStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the fill brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public TBuilder withLinearGradientColors(final int startColor, final int endColor) {
            // The locals are passed to LinearGradientBrushStyle in their declared order (x1, x2,
            // y1, y2), so only the y2 value of 1 differs from zero. Any change to that order
            // changes the gradient geometry. withFillColor writes the same fill brush, so
            // whichever of the two is called last wins.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setFillBrushStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the Y1 fill brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public TBuilder withY1LinearGradientColors(final int startColor, final int endColor) {
            // This uses the same gradient values as withLinearGradientColors but writes the Y1
            // fill brush, so it and withFillY1Color replace each other.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setFillY1BrushStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

    }

    /**
     * Represents a builder class for generating ${@link XyScatterRenderableSeries} objects
     */
    public static class XyScatterRenderableSeriesBuilder extends RenderableSeriesBuilder<XyScatterRenderableSeries, XyScatterRenderableSeriesBuilder> {

        XyScatterRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new XyScatterRenderableSeries(), displayMetrics);
        }

        /**
         * getThis returns the concrete builder so that chained calls keep the subtype and its
         * extra methods remain reachable.
         */
        @Override
        protected XyScatterRenderableSeriesBuilder getThis() {
            return this;
        }
    }


    /**
     * Represents a builder class for generating ${@link FastLineRenderableSeries}
     */
    public static class FastLineRenderableSeriesBuilder extends RenderableSeriesBuilder<FastLineRenderableSeries, FastLineRenderableSeriesBuilder> {

        FastLineRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastLineRenderableSeries(), displayMetrics);
        }

        /**
         * Sets whether the LineSeries is rendered as a digital line or a regular line
         *
         * @param isDigitalLine whether the LineSeries is rendered as a digital line or a regular line
         * @return the builder
         */
        public FastLineRenderableSeriesBuilder withIsDigitalLine(final boolean isDigitalLine) {
            renderableSeries.setIsDigitalLine(isDigitalLine);
            return getThis();
        }

        @Override
        protected FastLineRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link SplineLineRenderableSeries} objects
     */
    public static class SplineLineRenderableSeriesBuilder extends RenderableSeriesBuilder<SplineLineRenderableSeries, SplineLineRenderableSeriesBuilder> {

        SplineLineRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new SplineLineRenderableSeries(), displayMetrics);
        }

        @Override
        protected SplineLineRenderableSeriesBuilder getThis() {
            return this;
        }
    }


    /**
     * Represents a builder class for generating ${@link FastBubbleRenderableSeries} objects
     */
    public static class FastBubbleRenderableSeriesBuilder extends RenderableSeriesBuilder<FastBubbleRenderableSeries, FastBubbleRenderableSeriesBuilder> {

        FastBubbleRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastBubbleRenderableSeries(), displayMetrics);
        }

        /**
         * Property determines should the z range be auto scaled
         *
         * @param autoZRange property determines should the z range be auto scaled
         * @return the builder
         */
        public FastBubbleRenderableSeriesBuilder withAutoZRange(final boolean autoZRange) {
            renderableSeries.setAutoZRange(autoZRange);
            return getThis();
        }

        /**
         * Sets a bubble brush style
         *
         * @param bubbleBrushStyle a bubble brush style
         * @return the builder
         */
        public FastBubbleRenderableSeriesBuilder withBubbleBrushStyle(BrushStyle bubbleBrushStyle) {
            renderableSeries.setBubbleBrushStyle(bubbleBrushStyle);
            return getThis();
        }

        /**
         * Z Scale Factor is one of the basic parameters of FastBubbleRenderableSeries. It sets relationship
         * between Z value range and diapason of allowed sizes of bubbles.
         *
         * @param zScaleFactor Z Scale Factor is one of the basic parameters of FastBubbleRenderableSeries. It sets relationship
         * @return the builder
         */
        public FastBubbleRenderableSeriesBuilder withZScaleFactor(double zScaleFactor) {
            renderableSeries.setZScaleFactor(zScaleFactor);
            return getThis();
        }

        @Override
        protected FastBubbleRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link FastColumnRenderableSeries} objects
     */
    public static class FastColumnRenderableSeriesBuilder extends RenderableSeriesBuilder<FastColumnRenderableSeries, FastColumnRenderableSeriesBuilder> {

        FastColumnRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastColumnRenderableSeries(), displayMetrics);
        }

        /**
         * Sets the width of each column by Horizontal Axis DataValue units
         *
         * @param dataPointWidth the width of each column by Horizontal Axis DataValue units
         * @return the builder
         */
        public FastColumnRenderableSeriesBuilder withDataPointWidth(final double dataPointWidth) {
            renderableSeries.setDataPointWidth(dataPointWidth);
            return getThis();
        }

        /**
         * Sets the fill color used to render a single column of the column series
         *
         * @param color the fill color
         * @return the builder
         */
        public FastColumnRenderableSeriesBuilder withFillColor(final int color) {
            renderableSeries.setFillBrushStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the fill brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public FastColumnRenderableSeriesBuilder withLinearGradientColors(final int startColor, final int endColor) {
            // This writes the same fill brush as withFillColor; the last call wins.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setFillBrushStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

        @Override
        protected FastColumnRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link FastMountainRenderableSeries} objects
     */
    public static class FastMountainRenderableSeriesBuilder extends RenderableSeriesBuilder<FastMountainRenderableSeries, FastMountainRenderableSeriesBuilder> {

        FastMountainRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastMountainRenderableSeries(), displayMetrics);
        }

        /**
         * Sets the fill color used to render the area of the mountain series
         *
         * @param color the fill color
         * @return the builder
         */
        public FastMountainRenderableSeriesBuilder withAreaFillColor(final int color) {
            renderableSeries.setAreaStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the fill brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public FastMountainRenderableSeriesBuilder withAreaFillLinearGradientColors(final int startColor, final int endColor) {
            // The gradient goes to the area style, the same property withAreaFillColor sets, so
            // the last of the two calls wins.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setAreaStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

        /**
         * Sets whether the MountainSeries is rendered as a digital line or a regular line
         *
         * @param isDigitalLine whether the LineSeries is rendered as a digital line or a regular line
         * @return the builder
         */
        public FastMountainRenderableSeriesBuilder withIsDigitalLine(final boolean isDigitalLine) {
            renderableSeries.setIsDigitalLine(isDigitalLine);
            return getThis();
        }

        @Override
        protected FastMountainRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link SplineMountainRenderableSeries} objects
     */
    public static class SplineMountainRenderableSeriesBuilder extends RenderableSeriesBuilder<SplineMountainRenderableSeries, SplineMountainRenderableSeriesBuilder> {

        SplineMountainRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new SplineMountainRenderableSeries(), displayMetrics);
        }

        /**
         * Sets the fill color used to render the area of the mountain series
         *
         * @param color the fill color
         * @return the builder
         */
        public SplineMountainRenderableSeriesBuilder withAreaFillColor(final int color) {
            renderableSeries.setAreaStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the fill brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public SplineMountainRenderableSeriesBuilder withAreaFillLinearGradientColors(final int startColor, final int endColor) {
            // This writes the same area style as withAreaFillColor; the last call wins.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setAreaStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

        /**
         * Sets whether the LineSeries is rendered as a digital line or a regular line
         *
         * @param isDigitalLine whether the LineSeries is rendered as a digital line or a regular line
         * @return the builder
         */
        public SplineMountainRenderableSeriesBuilder withIsDigitalLine(final boolean isDigitalLine) {
            renderableSeries.setIsDigitalLine(isDigitalLine);
            return getThis();
        }

        @Override
        protected SplineMountainRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link FastImpulseRenderableSeries} objects
     */
    public static class FastImpulseRenderableSeriesBuilder extends RenderableSeriesBuilder<FastImpulseRenderableSeries, FastImpulseRenderableSeriesBuilder> {

        FastImpulseRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastImpulseRenderableSeries(), displayMetrics);
        }

        @Override
        protected FastImpulseRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link FastBandRenderableSeries} objects
     */
    public static class FastBandRenderableSeriesBuilder extends BaseBandRenderableSeriesBuilder<FastBandRenderableSeries, FastBandRenderableSeriesBuilder> {

        FastBandRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastBandRenderableSeries(), displayMetrics);
        }

        /**
         * Sets whether the LineSeries is rendered as a digital line or a regular line
         *
         * @param isDigitalLine whether the LineSeries is rendered as a digital line or a regular line
         * @return the builder
         */
        public FastBandRenderableSeriesBuilder withIsDigitalLine(final boolean isDigitalLine) {
            renderableSeries.setIsDigitalLine(isDigitalLine);
            return getThis();
        }

        @Override
        protected FastBandRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link SplineBandRenderableSeries} objects
     */
    public static class SplineBandRenderableSeriesBuilder extends BaseBandRenderableSeriesBuilder<SplineBandRenderableSeries, SplineBandRenderableSeriesBuilder> {

        SplineBandRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new SplineBandRenderableSeries(), displayMetrics);
        }

        @Override
        protected SplineBandRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link FastOhlcRenderableSeries} objects
     */
    public static class FastOhlcRenderableSeriesBuilder extends RenderableSeriesBuilder<FastOhlcRenderableSeries, FastOhlcRenderableSeriesBuilder> {

        /**
         * Sets the down stroke style to the default one with the specific color
         *
         * @param color the down stroke color
         * @return the builder
         */
        public FastOhlcRenderableSeriesBuilder withStrokeDown(final int color) {
            // This delegates with DEFAULT_STROKE_THICKNESS, so the one-argument OHLC stroke
            // matches the width of the base default stroke.
            return withStrokeDown(color, DEFAULT_STROKE_THICKNESS);
        }

        /**
         * Sets the up stroke style to the default one with the specific color
         *
         * @param color the up stroke color
         * @return the builder
         */
        public FastOhlcRenderableSeriesBuilder withStrokeUp(final int color) {
            return withStrokeUp(color, DEFAULT_STROKE_THICKNESS);
        }

        /**
         * Sets the down stroke style to the default one with the specific color and thickness
         *
         * @param color     the down stroke color
         * @param thickness the down stroke thickness
         * @return the builder
         */
        public FastOhlcRenderableSeriesBuilder withStrokeDown(final int color, final float thickness) {
            // Unlike the base withStrokeStyle, no antialiasing flag is set here, so the pen
            // builder's own default applies to OHLC down strokes.
            renderableSeries.setStrokeDownStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                            .withColor(color)
                            .withThickness(thickness)
                            .build()
            );
            return getThis();
        }

        /**
         * Sets the up stroke style to the default one with the specific color and thickness
         *
         * @param color     the up stroke color
         * @param thickness the up stroke thickness
         * @return the builder
         */
        public FastOhlcRenderableSeriesBuilder withStrokeUp(final int color, final float thickness) {
            // As with the down stroke, antialiasing is not set and is left to the pen builder.
            renderableSeries.setStrokeUpStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                            .withColor(color)
                            .withThickness(thickness)
                            .build()
            );
            return getThis();
        }

        FastOhlcRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastOhlcRenderableSeries(), displayMetrics);
        }

        @Override
        protected FastOhlcRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link FastCandlestickRenderableSeries} objects
     */
    public static class FastCandlestickRenderableSeriesBuilder extends RenderableSeriesBuilder<FastCandlestickRenderableSeries, FastCandlestickRenderableSeriesBuilder> {

        FastCandlestickRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastCandlestickRenderableSeries(), displayMetrics);
        }

        /**
         * Sets the down stroke style to the default one with the specific color
         *
         * @param color the down stroke color
         * @return the builder
         */
        public FastCandlestickRenderableSeriesBuilder withStrokeDown(final int color) {
            // Neither thickness nor antialiasing is set, so the candlestick down stroke takes the
            // pen builder's defaults rather than DEFAULT_STROKE_THICKNESS.
            renderableSeries.setStrokeDownStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                            .withColor(color)
                            .build()
            );
            return getThis();
        }

        /**
         * Sets the up stroke style to the default one  with the specific color
         *
         * @param color the up stroke color
         * @return the builder
         */
        public FastCandlestickRenderableSeriesBuilder withStrokeUp(final int color) {
            // Like withStrokeDown, this sets only the color and leaves width to the pen builder.
            renderableSeries.setStrokeUpStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                            .withColor(color)
                            .build()
            );
            return getThis();
        }

        /**
         * Sets the down fill brush style using the specific color
         *
         * @param color the down fill color
         * @return the builder
         */
        public FastCandlestickRenderableSeriesBuilder withFillDownColor(final int color) {
            renderableSeries.setFillDownBrushStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * Sets the up fill brush style using the specific color
         *
         * @param color the up fill color
         * @return the builder
         */
        public FastCandlestickRenderableSeriesBuilder withFillUpColor(final int color) {
            renderableSeries.setFillUpBrushStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the fill down brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public FastCandlestickRenderableSeriesBuilder withFillDownLinearGradientColors(final int startColor, final int endColor) {
            // This uses the same gradient values as the other gradient helpers. It replaces a
            // brush set by withFillDownColor and is replaced by it in turn, since both write the
            // down fill.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setFillDownBrushStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the fill up brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public FastCandlestickRenderableSeriesBuilder withFillUpLinearGradientColors(final int startColor, final int endColor) {
            // This writes the up fill brush, so it and withFillUpColor replace each other.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setFillUpBrushStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

        @Override
        protected FastCandlestickRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link FastErrorBarsRenderableSeries} objects
     */
    public static class FastErrorBarsRenderableSeriesBuilder extends RenderableSeriesBuilder<FastErrorBarsRenderableSeries, FastErrorBarsRenderableSeriesBuilder> {

        FastErrorBarsRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastErrorBarsRenderableSeries(), displayMetrics);
        }

        /**
         * Sets mode of errors calculation of ErrorBars series
         *
         * @param errorMode mode of errors calculation of ErrorBars series
         * @return the builder
         */
        public FastErrorBarsRenderableSeriesBuilder withErrorMode(final ErrorMode errorMode) {
            renderableSeries.setErrorMode(errorMode);
            return getThis();
        }

        /**
         * Sets type of errors calculation of ErrorBars series
         *
         * @param errorType type of errors calculation of ErrorBars series
         * @return the builder
         */
        public FastErrorBarsRenderableSeriesBuilder withErrorType(final ErrorType errorType) {
            renderableSeries.setErrorType(errorType);
            return getThis();
        }

        /**
         * Sets type of direction errors calculation of ErrorBars series
         *
         * @param errorDirection type of direction errors calculation of ErrorBars series
         * @return the builder
         */
        public FastErrorBarsRenderableSeriesBuilder withErrorDirection(final ErrorDirection errorDirection) {
            renderableSeries.setErrorDirection(errorDirection);
            return getThis();
        }

        @Override
        protected FastErrorBarsRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link FastFixedErrorBarsRenderableSeries} objects
     */
    public static class FastFixedErrorBarsRenderableSeriesBuilder extends RenderableSeriesBuilder<FastFixedErrorBarsRenderableSeries, FastFixedErrorBarsRenderableSeriesBuilder> {

        FastFixedErrorBarsRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastFixedErrorBarsRenderableSeries(), displayMetrics);
        }

        /**
         * Sets mode of errors calculation of ErrorBars series
         *
         * @param errorMode mode of errors calculation of ErrorBars series
         * @return the builder
         */
        public FastFixedErrorBarsRenderableSeriesBuilder withErrorMode(final ErrorMode errorMode) {
            renderableSeries.setErrorMode(errorMode);
            return getThis();
        }

        /**
         * Sets type of errors calculation of ErrorBars series
         *
         * @param errorType type of errors calculation of ErrorBars series
         * @return the builder
         */
        public FastFixedErrorBarsRenderableSeriesBuilder withErrorType(final ErrorType errorType) {
            renderableSeries.setErrorType(errorType);
            return getThis();
        }

        /**
         * Sets type of direction errors calculation of ErrorBars series
         *
         * @param errorDirection type of direction errors calculation of ErrorBars series
         * @return the builder
         */
        public FastFixedErrorBarsRenderableSeriesBuilder withErrorDirection(final ErrorDirection errorDirection) {
            renderableSeries.setErrorDirection(errorDirection);
            return getThis();
        }

        /**
         * Sets a high fixed error value of the FixedErrorBars series
         *
         * @param errorHigh a high fixed error value of the FixedErrorBars series
         * @return the builder
         */
        public FastFixedErrorBarsRenderableSeriesBuilder withHighError(final double errorHigh) {
            renderableSeries.setErrorHigh(errorHigh);
            return getThis();
        }

        /**
         * Sets a low fixed error value of the FixedErrorBars series
         *
         * @param errorLow a low fixed error value of the FixedErrorBars series
         * @return the builder
         */
        public FastFixedErrorBarsRenderableSeriesBuilder withLowError(final double errorLow) {
            renderableSeries.setErrorLow(errorLow);
            return getThis();
        }

        @Override
        protected FastFixedErrorBarsRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating {@link FastUniformHeatmapRenderableSeries} objects
     */
    public static class FastUniformHeatmapRenderableSeriesBuilder extends RenderableSeriesBuilder<FastUniformHeatmapRenderableSeries, FastUniformHeatmapRenderableSeriesBuilder> {

        FastUniformHeatmapRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new FastUniformHeatmapRenderableSeries(), displayMetrics);
        }

        /**
         * Sets whether to draw text in heatmap cells for a {@link FastUniformHeatmapRenderableSeries}
         *
         * @param drawTextInCell whether to draw text in heatmap cells for a {@link FastUniformHeatmapRenderableSeries}
         * @return the builder
         */
        public FastUniformHeatmapRenderableSeriesBuilder withDrawTextInCell(final boolean drawTextInCell) {
            renderableSeries.setDrawTextInCell(drawTextInCell);
            return getThis();
        }

        /**
         * Sets a FontStyle used to style the text for a {@link FastUniformHeatmapRenderableSeries}.
         * This only has an effect if {@link #withDrawTextInCell(boolean)} equals true
         *
         * @param cellTextStyle a FontStyle used to style the text for a {@link FastUniformHeatmapRenderableSeries}
         * @return the builder
         */
        public FastUniformHeatmapRenderableSeriesBuilder withCellTextStyle(final FontStyle cellTextStyle) {
            // This only takes effect when withDrawTextInCell has been set to true.
            renderableSeries.setCellTextStyle(cellTextStyle);
            return getThis();
        }

        /**
         * Sets the {@link ColorMap} used to color the cells in the heatmap
         *
         * @param colorMap the {@link ColorMap} used to color the cells in the heatmap
         * @return the builder
         */
        public FastUniformHeatmapRenderableSeriesBuilder withColorMap(final ColorMap colorMap) {
            renderableSeries.setColorMap(colorMap);
            return getThis();
        }

        /**
         * Sets the maximum value shown in the heatmap. If autoRanging then this value is updated
         * to the maximum value in the data. If not autoRanging the value is fixed at the specified value
         *
         * @param maximum the maximum value shown in the heatmap.
         * @return the builder
         */
        public FastUniformHeatmapRenderableSeriesBuilder withMaximum(double maximum) {
            renderableSeries.setMaximum(maximum);
            return getThis();
        }

        /**
         * Sets the minimum value shown in the heatmap. If autoRanging then this value is updated
         * to the minimum value in the data. If not autoRanging the value is fixed at the specified value
         *
         * @param minimum the minimum value shown in the heatmap.
         * @return the builder
         */
        public FastUniformHeatmapRenderableSeriesBuilder withMinimum(double minimum) {
            renderableSeries.setMinimum(minimum);
            return getThis();
        }

        @Override
        protected FastUniformHeatmapRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link StackedColumnRenderableSeries} objects
     */
    public static class StackedColumnRenderableSeriesBuilder extends RenderableSeriesBuilder<StackedColumnRenderableSeries, StackedColumnRenderableSeriesBuilder> {

        StackedColumnRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new StackedColumnRenderableSeries(), displayMetrics);
        }

        /**
         * Sets the width of each column by Horizontal Axis DataValue units
         *
         * @param dataPointWidth the width of each column by Horizontal Axis DataValue units
         * @return the builder
         */
        public StackedColumnRenderableSeriesBuilder withDataPointWidth(final double dataPointWidth) {
            renderableSeries.setDataPointWidth(dataPointWidth);
            return getThis();
        }

        /**
         * Sets the fill color used to render a single column of the column series
         *
         * @param color the fill color
         * @return the builder
         */
        public StackedColumnRenderableSeriesBuilder withFillColor(final int color) {
            renderableSeries.setFillBrushStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the fill brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public StackedColumnRenderableSeriesBuilder withLinearGradientColors(final int startColor, final int endColor) {
            // This writes the same fill brush as withFillColor; the last call wins.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setFillBrushStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

        @Override
        protected StackedColumnRenderableSeriesBuilder getThis() {
            return this;
        }
    }

    /**
     * Represents a builder class for generating ${@link StackedMountainRenderableSeries} objects
     */
    public static class StackedMountainRenderableSeriesBuilder extends RenderableSeriesBuilder<StackedMountainRenderableSeries, StackedMountainRenderableSeriesBuilder> {

        StackedMountainRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new StackedMountainRenderableSeries(), displayMetrics);
        }

        /**
         * Sets the fill color used to render the area of the mountain series
         *
         * @param color the fill color
         * @return the builder
         */
        public StackedMountainRenderableSeriesBuilder withFillColor(final int color) {
            renderableSeries.setAreaStyle(new SolidBrushStyle(color));
            return getThis();
        }

        /**
         * A convenience method to set the linear gradient as the fill brush style
         *
         * @param startColor the start color
         * @param endColor   the end color
         * @return the builder
         */
        public StackedMountainRenderableSeriesBuilder withLinearGradientColors(final int startColor, final int endColor) {
            // This writes the same area style as withFillColor; the last call wins.
            float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 1f;
            renderableSeries.setAreaStyle(new LinearGradientBrushStyle(x1, x2, y1, y2, startColor, endColor));
            return getThis();
        }

        /**
         * Sets whether the MountainSeries is rendered as a digital line or a regular line
         *
         * @param isDigitalLine whether the LineSeries is rendered as a digital line or a regular line
         * @return the builder
         */
        public StackedMountainRenderableSeriesBuilder withIsDigitalLine(final boolean isDigitalLine) {
            renderableSeries.setIsDigitalLine(isDigitalLine);
            return getThis();
        }

        @Override
        protected StackedMountainRenderableSeriesBuilder getThis() {
            return this;
        }
    }

}
