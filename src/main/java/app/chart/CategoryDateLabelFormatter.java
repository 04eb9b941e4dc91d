/*
 * Labels a category date axis, where x values are candle indices, by looking up the candle at that
 * index and formatting its date. The date pattern depends on whether the candle is from today and
 * on the day span of the candle list's filter.
 */
package app.chart;

import android.text.format.DateUtils;

import com.ixvevio.charting.numerics.labelProviders.ILabelFormatter;
import com.ixvevio.charting.visuals.axes.CategoryDateAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;

import app.chart.model.ChartDateRange;
import app.util2.AppSettings;
import indicator.Candle;
import indicator.CandleList;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class CategoryDateLabelFormatter implements ILabelFormatter
{
	private CandleList dataSeries;
	private ChartDateFormat calendar;
	
	public CategoryDateLabelFormatter(CandleList dataSeries, AppSettings settings)
	{
		this.dataSeries = dataSeries;
		this.calendar = new ChartDateFormat(settings);
	}

	@Override
	public void update(IAxisCore axis)
	{
		CategoryDateAxis castedAxis = (CategoryDateAxis) axis;
		this.onAxisUpdated(castedAxis);
	}

	public void onAxisUpdated(CategoryDateAxis axis)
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
		// Adding 0.5 before the int cast rounds to the nearest candle index: 2.6 gives 3 and 2.4
		// gives 2. The cast truncates toward zero, so any value above -1.5 maps to index 0.
		int ix = (int) (dataValue + 0.5d);
		if (ix >= 0 && ix <= (dataSeries.size() - 1))
		{
			Candle item = (Candle) dataSeries.get(ix);
			Date dt = item.getDate();
			String label = "";
			// Candles dated today show only the time. Otherwise a filter spanning fewer days than
			// one month shows day, month and time. Anything else shows day, month and year, and
			// that includes a filter of -1 days.
			if (DateUtils.isToday(dt.getTime()) == true)
			{
				label = DateFormatUtils.format(item.getDate(), "HH:mm");
			}
			else if (dataSeries.getFilter().getDays() < ChartDateRange.Range1Month.getDays() && dataSeries.getFilter().getDays() != -1)
			{
				label = DateFormatUtils.format(item.getDate(), "dd MMM HH:mm");
			}
			else
			{
				label = DateFormatUtils.format(item.getDate(), "dd MMM yyyy");
			}
			return label;
		}
		// Values that round outside the candle list get an empty label.
		return "";
	}
}
