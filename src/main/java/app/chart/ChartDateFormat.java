/*
 * Picks a date pattern for each chart axis label from the value's date and the chart date range
 * currently stored in settings, then formats it with Commons Lang.
 */
package app.chart;

import android.text.format.DateUtils;

import app.chart.model.ChartDateRange;
import app.util2.AppSettings;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Formats a chart's time axis by the date range chosen in the settings ("ChartDateRange"): times of
 * today as "HH:mm", dates of ranges under a month (YTD excluded) as "dd MMM HH:mm", the rest as
 * "dd MMM yyyy". The range is read on each call, so a change in the settings applies at once.
 */
public class ChartDateFormat extends Format {

	private final AppSettings settings;

	public ChartDateFormat(AppSettings settings) {
		this.settings = settings;
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// Takes either a Date or a Number of epoch milliseconds; any other type fails the cast.
		Date date = obj instanceof Date ? (Date) obj : new Date(((Number) obj).longValue());
		String pattern;
		ChartDateRange range = settings.getChartDateRange("ChartDateRange");
		// The today check comes first, so a label dated today shows only the time whatever the
		// range.
		if (DateUtils.isToday(date.getTime())) {
			pattern = "HH:mm";
		} else if (range != null && range != ChartDateRange.RangeYTD && range.getDays() < ChartDateRange.Range1Month.getDays()) {
			pattern = "dd MMM HH:mm";
		} else {
			pattern = "dd MMM yyyy";
		}
		// DateFormatUtils uses the default time zone and locale here.
		return toAppendTo.append(DateFormatUtils.format(date, pattern));
	}

	/** Axis labels are only written, never read back. */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		// Under the Format contract, returning null signals that nothing was parsed.
		return null;
	}
}
