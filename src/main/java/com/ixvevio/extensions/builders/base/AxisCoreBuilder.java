package com.ixvevio.extensions.builders.base;

import android.util.DisplayMetrics;

import androidx.annotation.ColorInt;

import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.AxisCore;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

/**
 * A Base Builder for AxisCore objects
 */
public abstract class AxisCoreBuilder<TAxisCore extends AxisCore<?>, TBuilder extends AxisCoreBuilder<TAxisCore, TBuilder>> {
    /**
     * The builder mutates this axis in place, so every with-call takes effect at once and build()
     * returns the same instance rather than a copy.
     */
    protected final TAxisCore axis;
    /**
     * Passed to each pen style builder so line thicknesses given in dip are converted to pixels
     * for this screen.
     */
    protected final DisplayMetrics displayMetrics;

    /**
     * Subclasses pass the axis to configure and the metrics used for unit conversion; neither is
     * checked for null here.
     */
    protected AxisCoreBuilder(TAxisCore axis, DisplayMetrics displayMetrics) {
        this.axis = axis;
        this.displayMetrics = displayMetrics;
    }

    /**
     * Wraps the two values in a new DoubleRange; for example, withGrowBy(0.1, 0.1) gives the same
     * result as withGrowBy(new DoubleRange(0.1, 0.1)).
     */
    public TBuilder withGrowBy(double min, double max) {
        axis.setGrowBy(new DoubleRange(min, max));
        return getThis();
    }

    /**
     * Creates SolidPenStyle for MajorGridLineStyle with given color
     *
     * @param color color of the major grid line in ARGB format
     * @return current Builder instance
     */
    public TBuilder withMajorGridLineStyle(int color) {
        // Defaults the thickness to 1, which the pen builder treats as 1 dip rather than 1 pixel.
        return getThis().withMajorGridLineStyle(color, 1);
    }

    /**
     * Creates SolidPenStyle for MajorTickLineStyle with given color
     *
     * @param color color of the major tick line in ARGB format
     * @return current Builder instance
     */
    public TBuilder withMajorTickLineStyle(int color) {
        return getThis().withMajorTickLineStyle(color, 1);
    }

    /**
     * Creates SolidPenStyle for MinorGridLineStyle with given color
     *
     * @param color color of the minor grid line in ARGB format
     * @return current Builder instance
     */
    public TBuilder withMinorGridLineStyle(int color) {
        // Same default as the other single-colour overloads; the float literal changes nothing,
        // since the int overloads also widen 1 to a float.
        return getThis().withMinorGridLineStyle(color, 1f);
    }

    /**
     * Creates SolidPenStyle for MinorTickLineStyle with given color
     *
     * @param color color of the minor tick line in ARGB format
     * @return current Builder instance
     */
    public TBuilder withMinorTickLineStyle(int color) {
        return getThis().withMinorTickLineStyle(color, 1);
    }

    /**
     * Specifies the grow by
     *
     * @param growBy New grow by range for the axis
     */
    public TBuilder withGrowBy(DoubleRange growBy) {
        axis.setGrowBy(growBy);
        return getThis();
    }

    /**
     * Creates SolidPenStyle for MajorGridLineStyle with given color and thickness
     *
     * @param color     color of the major grid line in ARGB format
     * @param thickness line thickness
     * @return current Builder instance
     */
    public TBuilder withMajorGridLineStyle(int color, float thickness) {
        // Anti-aliasing defaults to on, matching the pen builder's own default.
        return getThis().withMajorGridLineStyle(color, thickness, true);
    }

    /**
     * Creates SolidPenStyle for MajorTickLineStyle with given color and thickness
     *
     * @param color     color of the major tick line in ARGB format
     * @param thickness line thickness
     * @return current Builder instance
     */
    public TBuilder withMajorTickLineStyle(int color, float thickness) {
        return getThis().withMajorTickLineStyle(color, thickness, true);
    }

    /**
     * Creates SolidPenStyle for MinorGridLineStyle with given color and thickness
     *
     * @param color     color of the minor grid line in ARGB format
     * @param thickness line thickness
     * @return current Builder instance
     */
    public TBuilder withMinorGridLineStyle(int color, float thickness) {
        return getThis().withMinorGridLineStyle(color, thickness, true);
    }

    /**
     * Creates SolidPenStyle for MinorTickLineStyle with given color and thickness
     *
     * @param color     color of the minor tick line in ARGB format
     * @param thickness line thickness
     * @return current Builder instance
     */
    public TBuilder withMinorTickLineStyle(int color, float thickness) {
        return getThis().withMinorTickLineStyle(color, thickness, true);
    }

    /**
     * Creates SolidPenStyle for MajorGridLineStyle with given color, thickness and antiAlias flag
     *
     * @param color     color of the major grid line in ARGB format
     * @param thickness line thickness
     * @param antiAlias line antialias
     * @return current Builder instance
     */
    public TBuilder withMajorGridLineStyle(int color, float thickness, boolean antiAlias) {
        // The thickness is converted from dip to pixels, so on a screen with density 2.0 a
        // thickness of 1.5 becomes 3 pixels. withThickness runs before withColor, but the order
        // does not matter because each sets an independent field.
        return getThis().withMajorGridLineStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics).withThickness(thickness).withColor(color).withAntiAliasing(antiAlias).build());
    }

    /**
     * Creates SolidPenStyle for MajorTickLineStyle with given color, thickness and antiAlias flag
     *
     * @param color     color of the major tick line in ARGB format
     * @param thickness line thickness
     * @param antiAlias line antialias
     * @return current Builder instance
     */
    public TBuilder withMajorTickLineStyle(int color, float thickness, boolean antiAlias) {
        return getThis().withMajorTickLineStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics).withThickness(thickness).withColor(color).withAntiAliasing(antiAlias).build());
    }

    /**
     * Creates SolidPenStyle for MinorGridLineStyle with given color, thickness and antiAlias flag
     *
     * @param color     color of the minor grid line in ARGB format
     * @param thickness line thickness
     * @param antiAlias line antialias
     * @return current Builder instance
     */
    public TBuilder withMinorGridLineStyle(int color, float thickness, boolean antiAlias) {
        return getThis().withMinorGridLineStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics).withThickness(thickness).withColor(color).withAntiAliasing(antiAlias).build());
    }

    /**
     * Creates SolidPenStyle for MinorTickLineStyle with given color, thickness and antiAlias flag
     *
     * @param color     color of the minor tick line in ARGB format
     * @param thickness line thickness
     * @param antiAlias line antialias
     * @return current Builder instance
     */
    public TBuilder withMinorTickLineStyle(int color, float thickness, boolean antiAlias) {
        return getThis().withMinorTickLineStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics).withThickness(thickness).withColor(color).withAntiAliasing(antiAlias).build());
    }

    /**
     * Specifies the major grid line style
     *
     * @param majorGridLineStyle The pen style of major grid lines
     */
    public TBuilder withMajorGridLineStyle(PenStyle majorGridLineStyle) {
        // Replaces any earlier style for this line type; the last call on the builder wins.
        this.axis.setMajorGridLineStyle(majorGridLineStyle);
        return getThis();
    }

    /**
     * Specifies the line style of <b>MajorTicks</b> rendered on this axis
     *
     * @param majorTickLineStyle The pen style of major ticks
     */
    public TBuilder withMajorTickLineStyle(PenStyle majorTickLineStyle) {
        this.axis.setMajorTickLineStyle(majorTickLineStyle);
        return getThis();
    }

    /**
     * Specifies the minor grid line style
     *
     * @param minorGridLineStyle The pen style of minor grid lines
     */
    public TBuilder withMinorGridLineStyle(PenStyle minorGridLineStyle) {
        this.axis.setMinorGridLineStyle(minorGridLineStyle);
        return getThis();
    }

    /**
     * Specifies the line style of <b>MinorTicks</b> rendered on this axis
     *
     * @param minorTickLineStyle The pen style of minor ticks
     */
    public TBuilder withMinorTickLineStyle(PenStyle minorTickLineStyle) {
        this.axis.setMinorTickLineStyle(minorTickLineStyle);
        return getThis();
    }

    /**
     * Implementations return this, typed as the concrete builder, so chained calls keep their
     * subclass methods; returning any other object would send later calls to a different builder.
     */
    protected abstract TBuilder getThis();

    /**
     * Specifies the AutoRange property
     *
     * @param autoRange The AutoRange mode for this Axis
     */
    public TBuilder withAutoRangeMode(AutoRange autoRange) {
        this.axis.setAutoRange(autoRange);
        return getThis();
    }

    /**
     * Specifies whether this axis auto-generates ticks
     */
    public TBuilder withAutoTicks(boolean autoTicks) {
        this.axis.setAutoTicks(autoTicks);
        return getThis();
    }

    /**
     * Specifies the fill of alternative <b>AxisBands</b> rendered on this axis
     *
     * @param axisBandsFill The color of alternative AxisBands
     */
    public TBuilder withAxisBandsFill(@ColorInt int axisBandsFill) {
        // Always wraps the colour in a solid brush; any other brush type has to be set on the axis
        // directly.
        this.axis.setAxisBandsStyle(new SolidBrushStyle(axisBandsFill));
        return getThis();
    }

    /**
     * A string-based ID for this Axis
     *
     * @param axisId The id of the axis
     */
    public TBuilder withAxisId(String axisId) {
        this.axis.setAxisId(axisId);
        return getThis();
    }

    /**
     * Title of the axis
     *
     * @param axisTitle The title of the axis
     */
    public TBuilder withAxisTitle(String axisTitle) {
        this.axis.setAxisTitle(axisTitle);
        return getThis();
    }

    /**
     * Specifies the string format for cursor labels on the axis
     *
     * @param cursorTextFormatting The cursor text formatting.
     */
    public TBuilder withCursorTextFormating(String cursorTextFormatting) {
        // The misspelled method name is public API, so renaming it would break callers.
        this.axis.setCursorTextFormatting(cursorTextFormatting);
        return getThis();
    }

    /**
     * Specifies whether <b>AxisLabels</b> are drawn on this axis
     *
     * @param drawLabels Whether <b>AxisLabels</b> are drawn on this axis
     */
    public TBuilder withDrawLabels(boolean drawLabels) {
        this.axis.setDrawLabels(drawLabels);
        return getThis();
    }

    /**
     * Specifies whether alternative <b>AxisBands</b> are drawn on this axis
     *
     * @param drawMajorBands Whether alternative <b>AxisBands</b> are drawn on this axis
     */
    public TBuilder withDrawMajorBands(boolean drawMajorBands) {
        this.axis.setDrawMajorBands(drawMajorBands);
        return getThis();
    }

    /**
     * Specifies whether <b> MajorGridLines</b> are drawn on this axis
     *
     * @param drawMajorGridLines Whether <b> MajorGridLines</b> are drawn on this axis
     */
    public TBuilder withDrawMajorGridLines(boolean drawMajorGridLines) {
        this.axis.setDrawMajorGridLines(drawMajorGridLines);
        return getThis();
    }

    /**
     * Specifies whether <b>MajorTicks</b> are drawn on this axis
     *
     * @param drawMajorTicks Whether <b>MajorTicks</b> are drawn on this axis
     */
    public TBuilder withDrawMajorTicks(boolean drawMajorTicks) {
        this.axis.setDrawMajorTicks(drawMajorTicks);
        return getThis();
    }

    /**
     * Specifies whether <b> MinorGridLines</b> are drawn on this axis
     *
     * @param drawMinorGridLines Whether <b> MinorGridLines</b> are drawn on this axis
     */
    public TBuilder withDrawMinorGridLines(boolean drawMinorGridLines) {
        this.axis.setDrawMinorGridLines(drawMinorGridLines);
        return getThis();
    }

    /**
     * Specifies whether <b>MinorTicks</b> are drawn on this axis
     *
     * @param drawMinorTicks Whether <b>MinorTicks</b> are drawn on this axis
     */
    public TBuilder withDrawMinorTicks(boolean drawMinorTicks) {
        this.axis.setDrawMinorTicks(drawMinorTicks);
        return getThis();
    }

    /**
     * Whether to flip axis coordinates or not
     */
    public TBuilder withFlipCoordinates(boolean flipCoordinates) {
        this.axis.setFlipCoordinates(flipCoordinates);
        return getThis();
    }

    /**
     * Specifies the label provider that will define how <b>axis labels</b> for this axis are generated.
     *
     * @param newValue Label provider that will define how <b>axis labels</b> for this axis is generated.
     */
    public TBuilder withLabelProvider(final ILabelProvider newValue) {
        this.axis.setLabelProvider(newValue);
        return getThis();
    }

    /**
     * Major step between ticks
     *
     * @param majorDelta The major step between ticks.
     */
    public TBuilder withMajorDelta(Comparable majorDelta) {
        // A raw Comparable is accepted; whether its type fits this axis is not checked here but
        // left to the axis.
        this.axis.setMajorDelta(majorDelta);
        return getThis();
    }

    /**
     * The maximum number of AutoTicks
     */
    public TBuilder withMaxAutoTicks(int maxAutoTicks) {
        this.axis.setMaxAutoTicks(maxAutoTicks);
        return getThis();
    }

    /**
     * Minor step between ticks
     *
     * @param minorDelta The minor step between ticks.
     */
    public TBuilder withMinorDelta(Comparable minorDelta) {
        this.axis.setMinorDelta(minorDelta);
        return getThis();
    }

    /**
     * The number of minor ticks per major tick
     */
    public TBuilder withMinorsPerMajor(int minorsPerMajor) {
        this.axis.setMinorsPerMajor(minorsPerMajor);
        return getThis();
    }

    /**
     * Specifies the string format for <b>AxisLabels</b> on the axis
     *
     * @param textFormatting The string format for <b>AxisLabels</b> on the axis.
     */
    public TBuilder withTextFormatting(String textFormatting) {
        this.axis.setTextFormatting(textFormatting);
        return getThis();
    }

    /**
     * Specifies the visibility for this AxisCore
     *
     * @param visibility The visibility definition for this axis
     */
    public TBuilder withVisibility(int visibility) {
        this.axis.setVisibility(visibility);
        return getThis();
    }

    /**
     * Specifies the visible range for this axis
     *
     * @param visibleRange A range which specifies the visible range
     */
    public TBuilder withVisibleRange(IRange visibleRange) {
        this.axis.setVisibleRange(visibleRange);
        return getThis();
    }

    /**
     * Specifies the visible range limit for this axis
     *
     * @param rangeLimit A range which specifies the visible range limit
     */
    public TBuilder withVisibleRangeLimit(IRange rangeLimit) {
        this.axis.setVisibleRangeLimit(rangeLimit);
        return getThis();
    }

    /**
     * Returns the instance of current Axis
     */
    public TAxisCore build() {
        // Returns the same axis that was passed in, so calling with-methods after build() still
        // changes the returned axis.
        return this.axis;
    }
}
