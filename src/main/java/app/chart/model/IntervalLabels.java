/*
 * Builds localized labels for chart intervals and date ranges once, at construction, and serves
 * them by lookup. Each label joins a count with a unit word taken from the language resources,
 * except year-to-date, which uses its own text. Lookups go through the enum's seconds or days
 * value, and a different language needs a new instance.
 */
package app.chart.model;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;

public class IntervalLabels {
    private Language resources;
    /**
     * Keyed by boxed Long seconds, so getIntervalLabel's long key finds the entry.
     */
    private Map intervalLabels = new HashMap();
    /**
     * Keys are Integer days from ChartDateRange. YTD is stored under -1.
     */
    private Map rangeLabels = new HashMap();

    public IntervalLabels(Language language) {
        resources = language;
        buildLabels();
    }

    /**
     * Each unit word is fetched once and follows every count unchanged; for example, 60 minutes
     * reads "60 " plus the minute text.
     */
    private void buildLabels() {
        String minute = Strings.getText(resources, TradingKey.INTERVAL_MINUTE);
        String hour = Strings.getText(resources, TradingKey.INTERVAL_HOUR);
        String day = Strings.getText(resources, TradingKey.INTERVAL_DAY);
        String week = Strings.getText(resources, TradingKey.INTERVAL_WEEK);
        String month = Strings.getText(resources, TradingKey.INTERVAL_MONTH);
        String year = Strings.getText(resources, TradingKey.INTERVAL_YEAR);
        String ytd = Strings.getText(resources, TradingKey.DATERANGE_YTD);

        intervalLabels.put(ChartInterval.k1Minute.getSeconds(), "1 " + minute);
        intervalLabels.put(ChartInterval.k2Minute.getSeconds(), "2 " + minute);
        intervalLabels.put(ChartInterval.k5Minute.getSeconds(), "5 " + minute);
        intervalLabels.put(ChartInterval.k10Minute.getSeconds(), "10 " + minute);
        intervalLabels.put(ChartInterval.k15Minute.getSeconds(), "15 " + minute);
        intervalLabels.put(ChartInterval.k30Minute.getSeconds(), "30 " + minute);
        // Sixty minutes is labelled in minutes, while two hours switches to the hour word.
        intervalLabels.put(ChartInterval.k60Minute.getSeconds(), "60 " + minute);
        intervalLabels.put(ChartInterval.k2Hour.getSeconds(), "2 " + hour);
        intervalLabels.put(ChartInterval.k1Day.getSeconds(), "1 " + day);
        intervalLabels.put(ChartInterval.k1Week.getSeconds(), "1 " + week);
        intervalLabels.put(ChartInterval.k1Month.getSeconds(), "1 " + month);
        intervalLabels.put(ChartInterval.k1Year.getSeconds(), "1 " + year);

        // Keys come from getDays(), so two ranges with the same day count would keep only the
        // later label.
        rangeLabels.put(ChartDateRange.Range1Day.getDays(), "1 " + day);
        rangeLabels.put(ChartDateRange.Range5Day.getDays(), "5 " + day);
        rangeLabels.put(ChartDateRange.Range1Month.getDays(), "1 " + month);
        rangeLabels.put(ChartDateRange.Range3Month.getDays(), "3 " + month);
        rangeLabels.put(ChartDateRange.Range6Month.getDays(), "6 " + month);
        rangeLabels.put(ChartDateRange.RangeYTD.getDays(), ytd);
        rangeLabels.put(ChartDateRange.Range1Year.getDays(), "1 " + year);
        rangeLabels.put(ChartDateRange.Range2Year.getDays(), "2 " + year);
        rangeLabels.put(ChartDateRange.Range5Year.getDays(), "5 " + year);
    }

    /**
     * Returns an empty string, not null, for an interval with no label.
     */
    public String getIntervalLabel(ChartInterval timeframe) {
        return StringUtils.defaultString((String) intervalLabels.get(timeframe.getSeconds()), "");
    }

    /**
     * Returns an empty string, not null, for a range with no label.
     */
    public String getRangeLabel(ChartDateRange range) {
        return StringUtils.defaultString((String) rangeLabels.get(range.getDays()), "");
    }
}
