/*
 * Binds the volume quantity formatter to numeric axes.
 */
package app.chart;

import com.ixvevio.charting.numerics.labelProviders.FormatterLabelProviderBase;
import com.ixvevio.charting.visuals.axes.NumericAxis;

public class VolumeLabelProvider extends FormatterLabelProviderBase
{
	public VolumeLabelProvider()
	{
		super(NumericAxis.class, new VolumeLabelFormatter());
	}
}
