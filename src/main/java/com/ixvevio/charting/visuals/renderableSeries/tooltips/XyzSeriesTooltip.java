/*
 * Sets a tooltip's text to an optional series-name line, then a labelled Y value and a labelled Z
 * value, and tints it with the series colour.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.XyzSeriesInfo;

/**
 * A tooltip implementation which shows Y and Z values of a <see cref="XyzSeriesInfo"/>.
 * 
 * @see ISeriesTooltip
 * @see XyzSeriesInfo
 */
public class XyzSeriesTooltip extends SeriesTooltipBase<XyzSeriesInfo<?>> {

    @Override
    protected void internalUpdate(final XyzSeriesInfo<?> currentInfo) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        if (currentInfo.seriesName != null) {
            builder.append(currentInfo.seriesName).append("\n");
        }

        builder.append("YValue - ").append(currentInfo.getFormattedYValue()).append("\n");
        // Z goes through String.valueOf with no format, unlike Y, so its digits follow the value's
        // default string form rather than a fixed pattern.
        builder.append("ZValue - ").append(String.valueOf(currentInfo.zValue));

        setText(builder);

        setSeriesColor(currentInfo.seriesColor);
    }

    public XyzSeriesTooltip(final Context context, final XyzSeriesInfo<?> seriesInfo) {
        super(context, seriesInfo);
    }
}
