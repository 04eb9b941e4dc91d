/*
 * Decides whether a touch point lies inside the filled area between a band's two lines. For a 2D
 * test it finds, separately for the primary and the secondary line, the data points either side of
 * the touch X. It then takes each line's Y at that X and checks whether the touch Y falls between
 * the two values. The vertical test rests only on the data-bounds check.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class BandHitProvider extends HitProviderBase<BandRenderPassData>
{
    public BandHitProvider()
    {
        super(BandRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo)
    {
        PointF hitTestPoint = hitTestInfo.hitTestPoint;
        float hitX = hitTestPoint.x;

        // define coordinate arrays for convenience
        FloatValues x = currentRenderPassData.xCoords;
        FloatValues yPrimary = currentRenderPassData.yCoords;
        FloatValues ySecondary = currentRenderPassData.y1Coords;

        int index = hitTestInfo.pointSeriesIndex;
        // Neighbours are looked up per line because the two Y series can have gaps in different
        // places, so each line may bracket the touch X with different indices.
        int leftIndex = HitTestGeometry.findPreviousIndex(x, yPrimary, hitX, index, currentRenderPassData.closeGaps);
        int rightIndex = HitTestGeometry.findNextIndex(x, yPrimary, hitX, index, currentRenderPassData.closeGaps);

        int leftIndexY1 = HitTestGeometry.findPreviousIndex(x, ySecondary, hitX, index, currentRenderPassData.closeGaps);
        int rightIndexY1 = HitTestGeometry.findNextIndex(x, ySecondary, hitX, index, currentRenderPassData.closeGaps);

        // If any of the four indices is negative, a line has no point on one side of the touch X,
        // and isHit and isWithinDataBounds are left untouched.
        if (leftIndex >= 0 && rightIndex >= 0 && leftIndexY1 >= 0 && rightIndexY1 >= 0)
        {
            float hitY = hitTestPoint.y;
            // then we need to find out whether the mouse point is inside the polygon

            // get all 4 corners
            float x1 = x.get(leftIndex);
            float x2 = x.get(rightIndex);
            float y1 = yPrimary.get(leftIndex);
            float y2 = yPrimary.get(rightIndex);
            float yy1 = ySecondary.get(leftIndexY1);
            float yy2 = ySecondary.get(rightIndexY1);

            // For digital (step) lines only the left-hand values are compared; the right-hand
            // values read above go unused on this path.
            if (currentRenderPassData.isDigitalLine)
            {
                if (y1 < yy1)
                {
                    // lower line is primary .y line
                    hitTestInfo.isHit = hitY >= y1 && hitY <= yy1;
                }
                else
                {
                    // lower line is secondary .y line
                    hitTestInfo.isHit = hitY >= yy1 && hitY <= y1;
                }
            }
            else
            {
                float y = HitTestGeometry.interpolate(hitX, x1, y1, x2, y2);
                // The secondary line is evaluated with its own X coordinates rather than x1 and
                // x2, since its bracketing indices can differ from the primary's.
                float yy = HitTestGeometry.interpolate(hitX, x.get(leftIndexY1), yy1, x.get(rightIndexY1), yy2);

                // The smaller value becomes the lower bound whichever line it comes from. For
                // example, line values 150 and 120 give the range 120 to 150, so a touch Y of 130
                // is a hit and 160 is not.
                if (y < yy)
                {
                    // lower line is primary .y line
                    hitTestInfo.isHit = hitY >= y && hitY <= yy;
                }
                else
                {
                    // lower line is secondary .y line
                    hitTestInfo.isHit = hitY >= yy && hitY <= y;
                }
            }

            hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, this.renderableSeries, currentRenderPassData);
        }
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo)
    {
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, this.renderableSeries, currentRenderPassData);
        // In the vertical test any point inside the data bounds counts as a hit.
        hitTestInfo.isHit = hitTestInfo.isWithinDataBounds;
    }
}
