/*
 * Base hit-test record for one renderable series. The series color, name and data series type come
 * from the series itself, while the data index, hit flag and bounds flag are copied from a
 * HitTestInfo. clear resets everything to empty markers before the record is reused, and
 * subclasses extend update and clear with their own values. The cursor text helpers format values
 * through the series' x and y axes.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.model.dataSeries.DataSeriesType;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

public class SeriesInfo<T extends IRenderableSeries>
    extends SeriesInfoCore<T>
    implements IHitTestInfoUpdatable
{
    /**
     * NaN after clear; subclasses set it to the screen position of the hit point.
     */
    public final PointF xyCoordinate = new PointF();

    public DataSeriesType dataSeriesType;

    /**
     * -1 marks that no data point is selected.
     */
    public int dataSeriesIndex = -1;
    public boolean isWithinDataBounds;

    public SeriesInfo(T renderableSeries)
    {
        super(renderableSeries);
    }

    @Override
    public void clear()
    {
        super.clear();
        this.xyCoordinate.set(Float.NaN, Float.NaN);
        this.dataSeriesType = null;
        this.dataSeriesIndex = -1;
        this.isWithinDataBounds = false;
    }

    protected final CharSequence formatXCursorValue(Comparable<?> value)
    {
        return renderableSeries.getXAxis().formatCursorText(value);
    }

    protected final CharSequence formatYCursorValue(Comparable<?> value)
    {
        return renderableSeries.getYAxis().formatCursorText(value);
    }

    public void update()
    {
        this.seriesColor = renderableSeries.getSeriesColor();
        IDataSeries dataSeries = renderableSeries.getDataSeries();
        // Without a data series, the name and type are cleared so values from an earlier series do
        // not linger.
        if (dataSeries != null)
        {
            this.seriesName = dataSeries.getSeriesName();
            this.dataSeriesType = dataSeries.getDataSeriesType();
        }
        else
        {
            this.seriesName = null;
            this.dataSeriesType = null;
        }
    }

    @Override
    public void update(HitTestInfo result, boolean isNearestPointResult)
    {
        // Series-level fields are refreshed on every update, before the per-hit fields are copied.
        this.update();
        this.dataSeriesIndex = result.dataSeriesIndex;
        this.isHit = result.isHit;
        this.isWithinDataBounds = result.isWithinDataBounds;
    }

    @Override
    public final IRenderableSeries getRenderableSeries()
    {
        return renderableSeries;
    }
}
