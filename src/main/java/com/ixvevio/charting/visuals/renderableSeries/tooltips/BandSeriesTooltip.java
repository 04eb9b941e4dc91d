/*
 * Builds the text and colour of a tooltip for a band series, which carries two values per point, y
 * and y1. SeriesTooltipBase.update calls internalUpdate after refreshing the series info.
 * internalUpdate writes an optional name line, then the two formatted values with the larger one
 * first. It colours the tooltip through a pluggable selector that picks either the y or the y1
 * series colour.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandSeriesInfo;
import com.ixvevio.core.utility.ComparableUtil;

public class BandSeriesTooltip extends SeriesTooltipBase<BandSeriesInfo> {

    public interface BandSeriesColorSelector {
        int selectColorFrom(BandSeriesInfo seriesInfo);
    }

    public static final BandSeriesColorSelector Y_SERIES_COLOR_SELECTOR = new BandSeriesColorSelector() {
        @Override
        public int selectColorFrom(BandSeriesInfo seriesInfo) {
            return seriesInfo.seriesColor;
        }
    };

    public static final BandSeriesColorSelector Y1_SERIES_COLOR_SELECTOR = new BandSeriesColorSelector() {
        @Override
        public int selectColorFrom(BandSeriesInfo seriesInfo) {
            return seriesInfo.y1SeriesColor;
        }
    };

    private final BandSeriesColorSelector colorSelector;

    public BandSeriesTooltip(Context context, BandSeriesInfo seriesInfo) {
        // Defaults to the y series colour.
        this(context, seriesInfo, Y_SERIES_COLOR_SELECTOR);
    }

    public BandSeriesTooltip(Context context, BandSeriesInfo seriesInfo, BandSeriesColorSelector colorSelector) {
        super(context, seriesInfo);
        this.colorSelector = colorSelector;
    }

    @Override
    protected void internalUpdate(BandSeriesInfo seriesInfo) {
        final StringBuilder sb = new StringBuilder();

        final String seriesName = seriesInfo.seriesName;
        if (seriesName != null) {
            sb.append(seriesName).append("\n");
        }

        final CharSequence y, y1;

        // Orders by raw value, not by which field the value came from: yValue 3 and y1Value 5
        // print 5 then 3, and equal values keep y first.
        if (ComparableUtil.compare(seriesInfo.yValue, seriesInfo.y1Value) >= 0) {
            y = seriesInfo.getFormattedYValue();
            y1 = seriesInfo.getFormattedY1Value();
        } else {
            y = seriesInfo.getFormattedY1Value();
            y1 = seriesInfo.getFormattedYValue();
        }

        sb.append(y).append("\n").append(y1);
        final String text = sb.toString();

        setText(text);

        final int color = colorSelector.selectColorFrom(seriesInfo);
        setSeriesColor(color);
    }
}
