/*
 * Builds the text of a heatmap tooltip from its series info and tints it with the series colour.
 * The text is an optional series-name line, then the formatted X and Y values, then the Z value
 * rounded to two decimals.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.UniformHeatmapSeriesInfo;

import java.text.DecimalFormat;

/**
 * A tooltip implementation which shows X, Y and Z values of a <see cref="UniformHeatmapSeriesInfo"/>.
 * 
 * @see ISeriesTooltip
 * @see UniformHeatmapSeriesInfo
 */
public class UniformHeatmapSeriesTooltip extends SeriesTooltipBase<UniformHeatmapSeriesInfo> {
    /**
     * Kept per instance and reused on each update; the pattern always shows two decimals, so a Z
     * of 3.14159 shows as 3.14 and a Z of 2 shows as 2.00.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void internalUpdate(final UniformHeatmapSeriesInfo currentInfo) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        if (currentInfo.seriesName != null) {
            builder.append(currentInfo.seriesName).append("\n");
        }

        builder.append("X: ").append(currentInfo.getFormattedXValue()).append("\n");
        builder.append("Y: ").append(currentInfo.getFormattedYValue()).append("\n");
        builder.append("Z: ").append(decimalFormat.format(currentInfo.zValue));

        setText(builder);
        setSeriesColor(currentInfo.seriesColor);
    }

    public UniformHeatmapSeriesTooltip(final Context context, final UniformHeatmapSeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }
}
