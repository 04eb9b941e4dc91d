/*
 * Holds the tooltip state for one segment of a pie-type series. The segment index and hit flag
 * come from a PieHitTestInfo. The title, value and fill color are then read from the series'
 * segment collection at that index. clear resets these fields between hit tests.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;

public class PieSeriesInfo<T extends IPieRenderableSeries>
    implements IPieHitTestInfoUpdatable
{
    public final T renderableSeries;
    /**
     * clear sets this to NaN, and nothing in this class assigns it another value.
     */
    public final PointF xyCoordinate = new PointF();

    public int segmentIndex;
    public String segmentTitle;
    public int segmentColor;
    public Comparable<?> segmentValue;
    public boolean isHit = false;

    public PieSeriesInfo(T renderableSeries)
    {
        this.renderableSeries = renderableSeries;
    }

    @Override
    public void clear()
    {
        // clear leaves segmentIndex unchanged; only the details read through it are reset.
        xyCoordinate.set(Float.NaN, Float.NaN);
        segmentColor = 0;
        segmentTitle = null;
        segmentValue = null;
        isHit = false;
    }

    public void update()
    {
        IPieSegment pieSegment = renderableSeries.getSegmentsCollection().get(this.segmentIndex);
        // If no segment is found at the index, the previous title, value and color remain.
        if (pieSegment != null)
        {
            this.segmentColor = pieSegment.getFillStyle().getColor();
            this.segmentTitle = pieSegment.getTitle();
            this.segmentValue = pieSegment.getValue();
        }
    }

    @Override
    public void update(PieHitTestInfo result)
    {
        this.segmentIndex = result.segmentIndex;
        this.isHit = result.isHit;
        // Segment details are read after segmentIndex is set, so they describe this result's
        // segment.
        this.update();
    }

    public final boolean isVisible()
    {
        // Reports the series' own visibility flag.
        return renderableSeries.getIsVisible();
    }

    @Override
    public final IPieRenderableSeries getRenderableSeries()
    {
        return renderableSeries;
    }
}
