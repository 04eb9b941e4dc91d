/*
 * Declares a chart series drawn on an xy surface: it holds a data series and the string ids of the
 * X and Y axes it is plotted against, turns that data into render pass data, and draws it. Through
 * the interfaces it extends it also gets theming, an update step taking an asset manager and pass
 * state, a draw step taking a render context, and a callback when the render surface changes. The
 * data series and the current render pass data are each returned next to a read-write lock of
 * their own. Stroke style, point marker, palette provider, series info provider, render pass
 * transformation and resampling mode are each set through a setter, and hit tests write their
 * answer into a HitTestInfo the caller supplies.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.content.Context;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.transformation.IRenderPassDataTransformation;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A series drawn on an xy surface from a data series, against one X and one Y axis.
 */
public interface IRenderableSeries extends IRenderableSeriesCore, IThemeable, IUpdatable, IDrawable, IRenderSurfaceChangedListener {

    Context getContext();

    IIxveVioSurface getParentSurface();

    IDataSeries getDataSeries();

    void setDataSeries(IDataSeries dataSeries);

    boolean hasDataSeries();

    IReadWriteLock getDataSeriesLock();

    ISeriesRenderPassData getCurrentRenderPassData();

    IReadWriteLock getRenderPassDataLock();

    String getXAxisId();

    void setXAxisId(String xAxisId);

    String getYAxisId();

    void setYAxisId(String yAxisId);

    /**
     * The axis objects themselves, as opposed to the ids held by setXAxisId and setYAxisId.
     */
    IAxis getXAxis();

    IAxis getYAxis();

    IRange getXRange();

    /**
     * Unlike getXRange, this takes the X coordinate calculator and a logarithmic flag, so the Y
     * range it reports can depend on the X range in view and on whether the axis is logarithmic.
     */
    IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean isLogarithmic);

    PenStyle getStrokeStyle();

    void setStrokeStyle(PenStyle strokeStyle);

    int getSeriesColor();

    IPointMarker getPointMarker();

    void setPointMarker(IPointMarker pointMarker);

    IPaletteProvider getPaletteProvider();

    void setPaletteProvider(IPaletteProvider paletteProvider);

    ISeriesInfoProvider getSeriesInfoProvider();

    void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider);

    IRenderPassDataTransformation getRenderPassDataTransformation();

    void setRenderPassDataTransformation(IRenderPassDataTransformation transformation);

    ResamplingMode getResamplingMode();

    void setResamplingMode(ResamplingMode resamplingMode);

    void invalidateRenderPassData();

    boolean isValidForUpdate();

    boolean isValidForDrawing();

    /**
     * Rebuilds the render pass data from the data series and the axes' coordinate calculators,
     * when anything they depend on has changed.
     */
    void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState);

    @Override
    void update(IAssetManager2D assetManager, RenderPassState renderPassState);

    @Override
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);

    @Override
    void onRenderSurfaceChanged();

    void hitTest(HitTestInfo hitTestResult, float x, float y);

    /**
     * Same test with an explicit hitTestRadius; the three-argument overload takes none.
     */
    void hitTest(HitTestInfo hitTestResult, float x, float y, float hitTestRadius);

    void verticalSliceHitTest(HitTestInfo hitTestResult, float x, float y);
}
