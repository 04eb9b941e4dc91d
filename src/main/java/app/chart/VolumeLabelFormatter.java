/*
 * Formats numeric axis values as quantities through the shared big-quantity formatter. It is used
 * for volume axes and their cursor labels.
 */
package app.chart;

import com.ixvevio.charting.numerics.labelProviders.ILabelFormatter;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.axes.NumericAxis;

import hk.com.elridex.spapi.CommonUtilsWrapper;

public class VolumeLabelFormatter implements ILabelFormatter
{
	protected VolumeLabelFormatter()
	{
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
	public CharSequence formatLabel(double value)
	{
		// The cast drops the fraction toward zero, so 1234.9 is formatted as 1234.
		return CommonUtilsWrapper.formatBigQtyLong((long)value, false);
	}
}
