/*
 * Fills a tooltip for an open-high-low-close series with an optional series name line, then four
 * labelled lines in the fixed order Open, Highest, Lowest, Close, with no trailing newline after
 * Close. Colours come from the series colour through setSeriesColor, and SeriesTooltipBase.update
 * invokes internalUpdate after refreshing the info.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.OhlcSeriesInfo;

public class OhlcSeriesTooltip extends SeriesTooltipBase<OhlcSeriesInfo> {

    public OhlcSeriesTooltip(Context context, OhlcSeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    protected void internalUpdate(OhlcSeriesInfo seriesInfo) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();

        final String seriesName = seriesInfo.seriesName;
        if (seriesName != null) {
            sb.append(seriesName);
            sb.append("\n");
        }

        sb.append("Open: ").append(seriesInfo.getFormattedOpenValue()).append("\n");
        sb.append("Highest: ").append(seriesInfo.getFormattedHighValue()).append("\n");
        sb.append("Lowest: ").append(seriesInfo.getFormattedLowValue()).append("\n");
        sb.append("Close: ").append(seriesInfo.getFormattedCloseValue());

        final CharSequence text = sb;
        setText(text);

        final int color = seriesInfo.seriesColor;
        setSeriesColor(color);
    }
}
