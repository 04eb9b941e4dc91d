/*
 * Fills tooltip data for a fixed error-bar series. After the base update it reads the X and Y data
 * values at dataSeriesIndex. It then works out the high and low values from the series' error
 * size, sign and type. Finally it stores the pixel position of the hit point, swapping X and Y on
 * vertical charts.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.ErrorType;
import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.data.numerics.math.IMath;

public class FixedErrorBarsSeriesInfo extends XySeriesInfo<FastFixedErrorBarsRenderableSeries>
{
    public Comparable<?> lowValue, highValue;

    public FixedErrorBarsSeriesInfo(FastFixedErrorBarsRenderableSeries renderableSeries)
    {
        super(renderableSeries);
    }

    public final CharSequence getFormattedHighValue()
    {
        return formatYCursorValue(highValue);
    }

    public final CharSequence getFormattedLowValue()
    {
        return formatYCursorValue(lowValue);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean getNearestPoint)
    {
        super.update(hitTestInfo, getNearestPoint);

        IXyDataSeriesValues dataSeries = (IXyDataSeriesValues)this.renderableSeries.getDataSeries();

        if (dataSeries != null)
        {
            this.xValue = dataSeries.getXValues().get(dataSeriesIndex);

            double errorHigh = renderableSeries.getErrorHigh();
            double errorLow = renderableSeries.getErrorLow();
            ErrorType errorType = renderableSeries.getErrorType();

            int index = dataSeriesIndex;
            IMath yMath = dataSeries.getYMath();
            Comparable<?> yComparable = dataSeries.getYValues().get(index);
            // The Y value goes through the series' Y math as a double so the error can be added
            // whatever the stored Y type; fromDouble converts the results back.
            double yValue = yMath.toDouble(yComparable);

            // Relative errors scale with Y and absolute ones do not, and the sign comes only from
            // the error setting, so a negative Y does not flip the direction. For example, Y 50
            // with a relative high of 0.1 gives 55, Y -50 gives -45, and an absolute high of -2
            // gives Y minus 2.
            double actualHighValue = errorType == ErrorType.Relative ?
                    Math.abs(errorHigh * yValue) :
                    Math.abs(errorHigh);

            // signum of zero is zero, so a zero error leaves the high value at Y.
            actualHighValue = Math.signum(errorHigh) * actualHighValue;

            double actualLowValue = errorType == ErrorType.Relative ?
                    Math.abs(errorLow * yValue) :
                    Math.abs(errorLow);

            // For example, a relative low of 0.2 at Y 50 gives an offset of 10, so the low value
            // is 40.
            actualLowValue = Math.signum(errorLow) * actualLowValue;

            this.yValue = yComparable;
            this.highValue = (Comparable<?>) yMath.fromDouble(yValue + actualHighValue);
            // The low error is taken below Y, as the bars are drawn and the Y range is widened.
            this.lowValue = (Comparable<?>) yMath.fromDouble(yValue - actualLowValue);

            ErrorBarsRenderPassData currentRenderPassData = (ErrorBarsRenderPassData)this.renderableSeries.getCurrentRenderPassData();
            // As in the band info, a vertical chart puts the pixel Y into the point's x and the
            // pixel X into its y.
            if (currentRenderPassData.isVerticalChart())
            {
              this.xyCoordinate.set(currentRenderPassData.yCoords.get(hitTestInfo.pointSeriesIndex),
                      currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex));
            }
            else
            {
                this.xyCoordinate.set(currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex),
                        currentRenderPassData.yCoords.get(hitTestInfo.pointSeriesIndex));
            }
        }
    }
}
