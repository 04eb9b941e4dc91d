/*
 * Returns the display label for a chart interval in the given language, building a new
 * IntervalLabels on each call.
 */
package app.util2;

import app.chart.model.ChartInterval;
import app.chart.model.IntervalLabels;
import app.lang.Language;

public abstract class ReportFormatter
{

	public ReportFormatter()
	{
	}

	public static String format(Language lang, ChartInterval interval)
	{
		IntervalLabels labels = new IntervalLabels(lang);
		return labels.getIntervalLabel(interval);
	}
}
