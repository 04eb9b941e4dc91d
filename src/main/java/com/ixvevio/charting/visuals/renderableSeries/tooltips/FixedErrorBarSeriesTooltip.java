/*
 * Fills a tooltip for a fixed error bar series with an optional series name line, then 'Highest:'
 * and 'Lowest:' lines from the info's formatted high and low values, and colours it from the
 * series colour. SeriesTooltipBase.update calls internalUpdate after refreshing the series info.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.FixedErrorBarsSeriesInfo;

public class FixedErrorBarSeriesTooltip extends SeriesTooltipBase<FixedErrorBarsSeriesInfo> {

    public FixedErrorBarSeriesTooltip(Context context, FixedErrorBarsSeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    protected void internalUpdate(FixedErrorBarsSeriesInfo seriesInfo) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();

        final String seriesName = seriesInfo.seriesName;
        if (seriesName != null) {
            sb.append(seriesName);
            sb.append("\n");
        }

        sb.append("Highest: ").append(seriesInfo.getFormattedHighValue()).append("\n").append("Lowest: ").append(seriesInfo.getFormattedLowValue());

        final CharSequence text = sb;
        setText(text);

        final int color = seriesInfo.seriesColor;
        setSeriesColor(color);
    }
}
