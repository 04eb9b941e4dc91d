/*
 * Describes what every axis exposes to the rest of the chart. It covers the visible, data and
 * maximum ranges that auto-ranging and the range helpers work with, and the conversion of values
 * to pixels and back through the current coordinate calculator. It also holds the tick, label,
 * grid and band settings that the renderers read when they draw. setVisibleRange and
 * animateVisibleRangeTo change the range that the calculator maps, and onDataRangeChanged is the
 * signal that series data moved.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * The data side of an axis: its id, ranges, ticks, labels and styles, and the conversion between
 * data values and pixel coordinates.
 */
public interface IAxisCore extends IThemeable, IAttachable, IServiceProvider, ISuspendable, IInvalidatableElement {
    /**
     * Matched against the axis ids of series to decide which series count toward this axis's
     * ranges.
     */
    String getAxisId();

    CharSequence getAxisTitle();

    IRange getVisibleRange();

    /**
     * Replaces the visible range; the range must be of the axis's range type.
     */
    void setVisibleRange(IRange range);

    /**
     * Animates the visible range to the target, or sets it at once when the duration is 0.
     */
    void animateVisibleRangeTo(IRange targetVisibleRange, long durationMillis);

    /**
     * Fractions of the data range's size, added below its minimum and above its maximum, when the
     * maximum range is built.
     */
    IRange<Double> getGrowBy();

    AutoRange getAutoRange();

    /**
     * @return the range of the data of the series on this axis
     */
    IRange getDataRange();

    IRange getDataRange(boolean onlyVisibleSeries);

    /**
     * @return the data range widened by the axis's grow-by and limited by its visible range limit
     */
    IRange getMaximumRange();

    IRange getMaximumRange(boolean onlyVisibleSeries);

    boolean isValidRange(IRange range);

    boolean hasValidVisibleRange();

    /**
     * @return the non-empty range the axis was made with, used while its data gives no range
     */
    IRange getDefaultNonZeroRange();

    /**
     * @return whether the visible range is still the default range the axis was made with
     */
    boolean hasDefaultVisibleRange();

    /**
     * Called when the data of a series on this axis changed.
     */
    void onDataRangeChanged();

    ICoordinateCalculator getCurrentCoordinateCalculator();

    IReadWriteLock getAxisParamsLock();

    /**
     * Maps a data value to a pixel on this axis through the current coordinate calculator;
     * getDataValue goes the other way.
     */
    float getCoordinate(Comparable dataValue);

    Comparable getDataValue(float pixelCoordinate);

    CharSequence formatText(Comparable dataValue);

    CharSequence formatCursorText(Comparable dataValue);

    String getTextFormatting();

    String getCursorTextFormatting();

    /**
     * When true, the mapping from values to pixels runs the other way along the axis.
     */
    boolean getFlipCoordinates();

    void setFlipCoordinates(boolean flipCoordinates);

    /**
     * True for axes whose values are indices into the data rather than the X values themselves.
     */
    boolean isCategoryAxis();

    ITickProvider getTickProvider();

    ITickCoordinatesProvider getTickCoordinatesProvider();

    ILabelProvider getLabelProvider();

    /**
     * Whether ticks are chosen automatically, with getMaxAutoTicks as the limit, rather than from
     * the major and minor deltas.
     */
    boolean getAutoTicks();

    int getMaxAutoTicks();

    int getMinorsPerMajor();

    Comparable getMajorDelta();

    Comparable getMinorDelta();

    boolean getDrawMajorTicks();

    boolean getDrawMinorTicks();

    boolean getDrawMajorGridLines();

    boolean getDrawMinorGridLines();

    boolean getDrawMajorBands();

    boolean getDrawLabels();

    PenStyle getMajorTickLineStyle();

    PenStyle getMinorTickLineStyle();

    PenStyle getMajorGridLineStyle();

    PenStyle getMinorGridLineStyle();

    BrushStyle getAxisBandsStyle();

    float getMajorTickLineLength();

    float getMinorTickLineLength();

    int getVisibility();
}
