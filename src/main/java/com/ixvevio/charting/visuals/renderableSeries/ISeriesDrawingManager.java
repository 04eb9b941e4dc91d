/*
 * Declares the drawing calls a series makes during one pass, and they belong between beginDraw and
 * endDraw. SeriesDrawingManager keeps the render context and the orientation from beginDraw and
 * drops the context in endDraw. Most kinds of geometry come in two overloads. One takes a single
 * pen or brush for every point. The other takes a cache of pens, brushes or markers plus a palette
 * provider, whose per-point colour wins over the default. Coordinate lists are read index by index
 * only up to the shortest of them, so unequal lengths cut off the extra points instead of failing.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

/**
 * Turns the coordinates of a render pass into drawing primitives (polylines, segments, triangle
 * strips, rectangles, sprites) and hands them to drawing contexts on the render context given to
 * {@link #beginDraw}. Coordinates are given in the series' own orientation and swapped for
 * vertical charts. NaN values leave gaps unless gaps are closed. The surface registers one as a
 * service; every series gets it from its services.
 */
public interface ISeriesDrawingManager {

    /**
     * Must come first: it stores the render context that every later call draws on, and reads from
     * the render pass data whether the chart is vertical, which decides whether coordinate pairs
     * are swapped.
     */
    void beginDraw(IRenderContext2D renderContext, ISeriesRenderPassData renderPassData);

    /**
     * Releases the render context; no drawing can follow until the next beginDraw.
     */
    void endDraw();

    /**
     * Bounds are given like the other coordinates, in the series' orientation; on a vertical chart
     * left/top and right/bottom are swapped before the texture is drawn.
     */
    void drawTexture(ITexture2D texture, float left, float top, float right, float bottom, float opacity);

    /**
     * With isDigitalLine each new point is reached as a step: first a flat run at the previous Y
     * out to the new X, then a jump to the new Y.
     */
    void iterateLines(IDrawingContext drawingContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, boolean isDigitalLine, boolean closeGaps);

    /**
     * Per-point colours come from the stroke palette; a point without a palette colour uses the
     * default pen of the wrapper.
     */
    void iterateLines(IDrawingContext drawingContext, PalettePenWrapper pens, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider, boolean isDigitalLine, boolean closeGaps);

    /**
     * zeroLineCoord is a pixel coordinate on the Y side, compared directly with yCoords; the area
     * is filled between the line and that level.
     */
    void iterateMountainArea(IDrawingContext drawingContext, IBrush2D brush, FloatValues xCoords, FloatValues yCoords, float zeroLineCoord, boolean isDigitalLine, boolean closeGaps);

    /**
     * Each piece between two points gets the fill colour of the point it ends at, or the default
     * brush colour when the palette has none.
     */
    void iterateMountainArea(IDrawingContext drawingContext, FillPaletteBrushProvider brushes, FloatValues xCoords, FloatValues yCoords, IFillPaletteProvider paletteProvider, float zeroLineCoord, boolean isDigitalLine, boolean closeGaps);

    /**
     * The area between two lines, with brushY where the Y line is above the Y1 line and brushY1
     * where it is below (the other way round when the Y axis is flipped).
     */
    void iterateBandArea(IDrawingContext drawingContext, IBrush2D brushY, IBrush2D brushY1, FloatValues xCoords, FloatValues yCoords, FloatValues y1Coords,
                         boolean isDigitalLine, boolean closeGaps, boolean isYCoordinatesFlipped);

    /**
     * xaCoords/yaCoords and xbCoords/ybCoords at index i are the two control points of the curve
     * from point i to point i + 1.
     */
    void iterateCubicLines(IDrawingContext drawingContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords,
                           FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords);

    /**
     * Palette overload of the spline; every part of the curve into a point takes that point's
     * colour.
     */
    void iterateCubicLines(IDrawingContext drawingContext, PalettePenWrapper pens, FloatValues xCoords, FloatValues yCoords,
                           FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, IStrokePaletteProvider paletteProvider);

    /**
     * Fills between the spline and zeroLineCoord; NaN points leave gaps.
     */
    void iterateCubicMountainArea(IDrawingContext drawingContext, IBrush2D brush, FloatValues xCoords, FloatValues yCoords,
                                  FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, float zeroLineCoord);

    /**
     * Palette overload; each sampled piece takes the fill colour of the point whose curve it
     * belongs to.
     */
    void iterateCubicMountainArea(IDrawingContext drawingContext, FillPaletteBrushProvider brushes, FloatValues xCoords, FloatValues yCoords,
                                  FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, IFillPaletteProvider paletteProvider, float zeroLineCoord);

    void iterateCubicBandArea(IDrawingContext drawingContext, IBrush2D brushY, IBrush2D brushY1, FloatValues xCoords, FloatValues yCoords, FloatValues y1Coords,
                              FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords,
                              FloatValues xa1Coords, FloatValues ya1Coords, FloatValues xb1Coords, FloatValues yb1Coords, boolean isYCoordinatesFlipped);

    /**
     * Columns are columnWidth pixels wide and centred on each X, reaching from Y to zeroLineCoord;
     * fills go to fillContext and outlines to strokeContext.
     */
    void iterateColumns(IDrawingContext fillContext, IBrush2D brush, IDrawingContext strokeContext, IPen2D pen,
                        FloatValues xCoords, FloatValues yCoords, float zeroLineCoord, float columnWidth);

    /**
     * Palette overload; fill and stroke colours are looked up per column, each with its own
     * provider.
     */
    void iterateColumns(IDrawingContext fillContext, FillPaletteBrushProvider brushes, IDrawingContext strokeContext, PalettePenWrapper pens,
                        FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider,
                        float zeroLineCoord, float columnWidth);

    /**
     * One line per point from zeroLineCoord to Y, all drawn with one pen.
     */
    void iterateColumnsAsLines(IDrawingContext drawingContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, float zeroLineCoord);

    /**
     * Palette overload of the column lines; each line takes its own pen colour.
     */
    void iterateColumnsAsLines(IDrawingContext drawingContext, PalettePenWrapper pens, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider, float zeroLineCoord);

    /**
     * Like iterateColumns, but each column stands on prevSeriesYCoords, the Y level of the series
     * below, instead of a fixed zero line.
     */
    void iterateStackedColumns(IDrawingContext fillContext, IBrush2D brush, IDrawingContext strokeContext, IPen2D pen,
                               FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords, float columnWidth);

    void iterateStackedColumns(IDrawingContext fillContext, FillPaletteBrushProvider brushes, IDrawingContext strokeContext, PalettePenWrapper pens,
                               FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords,
                               IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider, float columnWidth);

    /**
     * Lines from prevSeriesYCoords to Y, one per point.
     */
    void iterateStackedColumnsAsLines(IDrawingContext drawingContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords);

    /**
     * Palette overload of the stacked lines.
     */
    void iterateStackedColumnsAsLines(IDrawingContext drawingContext, PalettePenWrapper pens, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords,
                                      IStrokePaletteProvider paletteProvider);

    /**
     * Candles: a body from open to close, filled with the up brush for rising bars and the down
     * brush for the others, and its outline and wicks drawn with the matching pen.
     */
    void iterateCandlestisks(IDrawingContext fillContext, IBrush2D fillUpBrush, IBrush2D fillDownBrush, IDrawingContext strokeContext, IPen2D upPen, IPen2D downPen,
                             FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords,
                             DoubleValues openValues, DoubleValues closeValues, float candleWidth);

    /**
     * fillPainter and strokePainter supply brushes and pens chosen from open and close values, or
     * for a palette colour when the provider holds one for that bar.
     */
    void iterateCandlestisks(IDrawingContext fillContext, CandlestickFillPainter fillPainter, IDrawingContext strokeContext, CandlestickStrokePainter strokePainter,
                             FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords,
                             DoubleValues openValues, DoubleValues closeValues,
                             IFillPaletteProvider fillPaletteProvider, IStrokePaletteProvider strokePaletteProvider, float candleWidth);

    /**
     * Bars too narrow for bodies: a line from high to low each.
     */
    void iterateCandlesticksAsLines(IDrawingContext drawingContext, IPen2D upPen, IPen2D downPen, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords,
                                    DoubleValues openValues, DoubleValues closeValues);

    /**
     * Palette overload; a stroke palette colour for an index replaces the up/down choice.
     */
    void iterateCandlesticksAsLines(IDrawingContext drawingContext, CandlestickStrokePainter strokePainter, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords,
                                    DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider);

    /**
     * OHLC bars: a line from high to low with the open to the left and the close to the right.
     */
    void iterateOhlc(IDrawingContext drawingContext, IPen2D upPen, IPen2D downPen,
                     FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords,
                     DoubleValues openValues, DoubleValues closeValues, float barWidth);

    /**
     * Palette overload of the OHLC bars, one pen per bar.
     */
    void iterateOhlc(IDrawingContext drawingContext, CandlestickStrokePainter strokePainter,
                     FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords,
                     DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider, float barWidth);

    /**
     * Error bars: from each point to its high and low ends, with a cap of the given width at
     * each end.
     */
    void iterateErrorBars(IDrawingContext drawingContext, IPen2D lowPen, IPen2D highPen, FloatValues xCoords, FloatValues yCoords,
                          FloatValues highCoords, FloatValues lowCoords, boolean isHorizontal, boolean drawHigh, boolean drawLow, float capWidth);

    /**
     * drawer is passed to the drawing context as the path colour of every point.
     */
    void iteratePoints(IDrawingContext drawingContext, PointMarkerDrawer drawer, FloatValues xCoords, FloatValues yCoords);

    /**
     * Palette overload; each point's colour selects a drawer from the cache.
     */
    void iteratePoints(IDrawingContext drawingContext, PalettePointMarkerDrawer drawers, FloatValues xCoords, FloatValues yCoords, IPointMarkerPaletteProvider paletteProvider);

    /**
     * zCoords give each bubble's diameter in pixels.
     */
    void iterateBubbles(IDrawingContext drawingContext, BubbleTextureColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, FloatValues zCoords);

    /**
     * Palette overload; each bubble's colour comes from colorProvider for its fill palette colour.
     */
    void iterateBubbles(IDrawingContext drawingContext, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, FloatValues zCoords,
                        IFillPaletteProvider paletteProvider);
}
