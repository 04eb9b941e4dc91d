/*
 * Binds a CategoryDateLabelFormatter to category date axes. The formatter stores the given candle
 * list by reference and reads it each time it formats, so labels follow candles added later.
 */
package app.chart;

import com.ixvevio.charting.numerics.labelProviders.FormatterLabelProviderBase;
import com.ixvevio.charting.visuals.axes.CategoryDateAxis;

import app.util2.AppSettings;
import indicator.CandleList;

public class CategoryDateLabelProvider extends FormatterLabelProviderBase
{
	public CategoryDateLabelProvider(CandleList dataSeries, AppSettings settings)
	{
		super(CategoryDateAxis.class, new CategoryDateLabelFormatter(dataSeries, settings));
	}
}
