/*
 * Fills a tooltip for a high-low series with an optional series name line, then a 'Highest:' line
 * and a 'Lowest:' line from the info's formatted values. Tooltip colours come from the series
 * colour via setSeriesColor. The wildcard type parameter lets one tooltip class serve HlSeriesInfo
 * of any type argument.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.HlSeriesInfo;

public class HlSeriesTooltip extends SeriesTooltipBase<HlSeriesInfo<?>> {

    public HlSeriesTooltip(Context context, HlSeriesInfo<?> seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    protected void internalUpdate(HlSeriesInfo<?> seriesInfo) {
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
