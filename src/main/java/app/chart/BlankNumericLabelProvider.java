/*
 * Binds the blank formatter to numeric axes, so an axis given this provider shows no labels.
 */
package app.chart;

import com.ixvevio.charting.numerics.labelProviders.FormatterLabelProviderBase;
import com.ixvevio.charting.visuals.axes.NumericAxis;

public class BlankNumericLabelProvider extends FormatterLabelProviderBase
{
	public BlankNumericLabelProvider()
	{
		super(NumericAxis.class, new BlankNumericLabelFormatter());
	}
}
