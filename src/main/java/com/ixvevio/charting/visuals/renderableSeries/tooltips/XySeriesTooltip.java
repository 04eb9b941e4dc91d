/*
 * Sets a tooltip's text to an optional series-name line followed by the formatted Y value alone,
 * with no label, and tints it with the series colour from the same info.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.XySeriesInfo;

/**
 * A tooltip implementation which shows the Y value of a <see cref="XySeriesInfo"/>.
 * 
 * @see ISeriesTooltip
 * @see XySeriesInfo
 */
public class XySeriesTooltip extends SeriesTooltipBase<XySeriesInfo<?>> {

    @Override
    protected void internalUpdate(final XySeriesInfo<?> currentInfo) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        // Without a name, the tooltip is a single line holding only the Y value.
        if (currentInfo.seriesName != null) {
            builder.append(currentInfo.seriesName).append("\n");
        }

        builder.append(currentInfo.getFormattedYValue());

        setText(builder);
        setSeriesColor(currentInfo.seriesColor);
    }

    public XySeriesTooltip(final Context context, final XySeriesInfo<?> seriesInfo) {
        super(context, seriesInfo);
    }
}
