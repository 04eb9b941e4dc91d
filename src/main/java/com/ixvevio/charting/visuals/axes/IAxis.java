/*
 * Declares what the chart surface and the axis helpers ask of an axis: orientation and placement,
 * layout state and coordinate calculators, title, label and tooltip settings, and scrolling and
 * zooming. The renderers in this package read it for placement and styling; for example
 * AxisLayoutHelper combines isHorizontalAxis with getAxisAlignment, and DefaultAxisTitleRenderer
 * reads the title style, orientation, margins and gravity.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.ClipModeTarget;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.data.model.IRange;

import java.util.Map;

/**
 * An axis placed on a chart surface: its placement, its title and labels, the drawing of its ticks
 * and grid lines, and zooming and scrolling of its visible range.
 */
public interface IAxis extends IAxisCore, IHitTestable, ILayoutable, IDrawable, IUpdatable, IRenderSurfaceChangedListener {
    Context getContext();

    boolean isXAxis();

    void setIsXAxis(boolean isXAxis);

    /**
     * Read by AxisLayoutHelper, the layout manager and the renderers to choose the side, the
     * thickness and the turn of the title.
     */
    boolean isHorizontalAxis();

    boolean isCenterAxis();

    void setIsCenterAxis(boolean isCenterAxis);

    /**
     * @return whether the axis lies across its usual direction (a vertical X axis or a horizontal Y
     * axis)
     */
    boolean getIsAxisFlipped();

    boolean getIsPrimaryAxis();

    void setIsPrimaryAxis(boolean isPrimaryAxis);

    /**
     * Returns the value as set, which may be Auto; the renderers resolve it through
     * AxisLayoutHelper rather than using it directly.
     */
    AxisAlignment getAxisAlignment();

    void setAxisAlignment(AxisAlignment axisAlignment);

    /**
     * @return 0 for a horizontal axis, 1 for a vertical one
     */
    int getOrientation();

    void setOrientation(int orientation);

    /**
     * DefaultAxisLayoutManager.onLayout reads labelsAndTicksSize and titleSize from this state to
     * split the axis rectangle.
     */
    AxisLayoutState getAxisLayoutState();

    IAxisModifierSurface getAxisModifierSurface();

    IAxisInfoProvider getAxisInfoProvider();

    void setAxisInfoProvider(IAxisInfoProvider axisInfoProvider);

    IAxisInteractivityHelper getCurrentInteractivityHelper();

    /**
     * @return a calculator for the given range with the axis's current geometry
     */
    ICoordinateCalculator createCoordinateCalculatorFrom(IRange range);

    /**
     * @return the range of the data of the series on this (Y) axis within the visible X ranges
     * given by the X axis calculators
     */
    IRange getWindowedYRange(Map<String, ICoordinateCalculator> xCalculators);

    AxisInfo hitTest(Comparable dataValue);

    int getAxisOffset();

    int getAxisViewportDimension();

    AxisTickLabelStyle getAxisTickLabelStyle();

    void setAxisTickLabelStyle(AxisTickLabelStyle axisTickLabelStyle);

    boolean getAutoFitMarginalLabels();

    void setAutoFitMarginalLabels(boolean autoFitMarginalLabels);

    boolean getIsLabelCullingEnabled();

    void setIsLabelCullingEnabled(boolean isLabelCullingEnabled);

    FontStyle getTickLabelStyle();

    void setTickLabelStyle(FontStyle tickLabelStyle);

    FontStyle getTitleStyle();

    void setTitleStyle(FontStyle titleStyle);

    AxisTitleOrientation getAxisTitleOrientation();

    void setAxisTitleOrientation(AxisTitleOrientation axisTitleOrientation);

    AxisTitlePlacement getAxisTitlePlacement();

    void setAxisTitlePlacement(AxisTitlePlacement axisTitlePlacement);

    /**
     * A Gravity value; DefaultAxisTitleRenderer passes it to Gravity.apply to place the title
     * inside its margins.
     */
    int getAxisTitleGravity();

    void setAxisTitleGravity(int axisTitleGravity);

    /**
     * DefaultAxisTitleRenderer adds the margins across the axis to the title's thickness and
     * shrinks the box the title is placed in by all four.
     */
    int getAxisTitleMarginLeft();

    int getAxisTitleMarginTop();

    int getAxisTitleMarginRight();

    int getAxisTitleMarginBottom();

    void setAxisTitleMargins(int margin);

    void setAxisTitleMargins(int left, int top, int right, int bottom);

    /**
     * @deprecated use {@link #setAxisTitleMargins(int)}
     */
    @Deprecated
    void setMargins(int margin);

    /**
     * @deprecated use {@link #setAxisTitleMargins(int, int, int, int)}
     */
    @Deprecated
    void setMargins(int left, int top, int right, int bottom);

    /**
     * Requests a redraw; with renderDataLayer the ticks, labels and layout are recomputed too.
     */
    void invalidateElement(boolean renderDataLayer);

    /**
     * Recomputes ticks and labels, and measures the axis, when they are out of date.
     */
    void updateAxisMeasurements();

    /**
     * Recomputes the tick coordinates once the layout of the pass is known.
     */
    void updateCore(RenderPassState renderPassState);

    /**
     * Draws the parts of the axis that lie in the series area (grid lines and bands).
     */
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers operationLayers);

    void onParentSurfaceResized(ResizedMessage message);

    void scroll(float pixelsAmount, ClipMode clipMode);

    void scroll(float pixelsAmount, ClipMode clipMode, long duration);

    void scroll(float pixelsAmount, ClipMode clipMode, ClipModeTarget clipModeTarget);

    void scroll(float pixelsAmount, ClipMode clipMode, ClipModeTarget clipModeTarget, long duration);

    /**
     * zoom takes two pixel coordinates and zoomBy two fractions; each pair of overloads differs
     * only in whether a duration is given.
     */
    void zoom(float fromCoordinate, float toCoordinate);

    void zoom(float fromCoordinate, float toCoordinate, long duration);

    void zoomBy(double minFraction, double maxFraction);

    void zoomBy(double minFraction, double maxFraction, long duration);
}
