/*
 * Label formatter for numeric axes that turns every tick and cursor value into an empty string, so
 * the axis keeps its place in the layout but shows no text.
 */
package app.chart;

import com.ixvevio.charting.numerics.labelProviders.ILabelFormatter;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.axes.NumericAxis;

public class BlankNumericLabelFormatter implements ILabelFormatter
{
	protected BlankNumericLabelFormatter()
	{
	}

	@Override
	public void update(IAxisCore axis)
	{
		// The cast throws ClassCastException if this formatter is attached to an axis that is not
		// a NumericAxis.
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
		return "";
	}
}
