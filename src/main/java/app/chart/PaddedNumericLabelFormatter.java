/*
 * Formats numeric axis labels as prices, using the configured minimum and maximum decimal counts.
 * Cursor labels are formatted the same way.
 */
package app.chart;

import com.ixvevio.charting.numerics.labelProviders.ILabelFormatter;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.axes.NumericAxis;

import hk.com.elridex.spapi.CommonUtilsWrapper;

public class PaddedNumericLabelFormatter implements ILabelFormatter
{
	private int decimalsMin;
	private int decimalsMax;
	
	public PaddedNumericLabelFormatter(int decimalsMin, int decimalsMax)
	{
		this.decimalsMin = decimalsMin;
		this.decimalsMax = decimalsMax;
	}

	@Override
	public void update(IAxisCore axis)
	{
		NumericAxis castedAxis = (NumericAxis) axis;
		this.onAxisUpdated(castedAxis);
	}

	public void onAxisUpdated(NumericAxis axis)
	{		
	}

	@Override
	public CharSequence formatCursorLabel(double dataValue)
	{
		return formatLabel(dataValue);
	}

	@Override
	public CharSequence formatLabel(double dataValue)
	{
		// The two leading spaces push the text away from the axis line. The price formatting
		// itself is delegated, so labels match prices shown elsewhere with the same decimals.
		return "  " + CommonUtilsWrapper.formatBidAskPriceFromDouble(dataValue, decimalsMin, decimalsMax);
	}
}
