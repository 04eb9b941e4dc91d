/*
 * Binds a PaddedNumericLabelFormatter with the given decimal range to numeric axes.
 */
package app.chart;

import com.ixvevio.charting.numerics.labelProviders.FormatterLabelProviderBase;
import com.ixvevio.charting.visuals.axes.NumericAxis;

public class PaddedNumericLabelProvider extends FormatterLabelProviderBase
{
	public PaddedNumericLabelProvider(int decimalsMin, int decimalsMax)
	{
		super(NumericAxis.class, new PaddedNumericLabelFormatter(decimalsMin, decimalsMax));
	}
}
