/*
 * Builds the series info and tooltip for a pie or donut series. The base class supplies
 * renderableSeries, and getSeriesInfoInternal wraps it in a PieSeriesInfo.
 * getSeriesTooltipInternal turns that info into a PieSeriesTooltip, and internalUpdate rebuilds
 * the tooltip's text and colour from the info's segment fields.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.IPieSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.PieSeriesTooltipBase;

/**
 * Series info and tooltips of pie and donut series: the tooltip shows the segment's title and
 * value in the segment's colour.
 */
public class DefaultPieChartSeriesInfoProvider extends PieSeriesInfoProviderBase<IPieRenderableSeries, PieSeriesInfo<IPieRenderableSeries>> {

    @Override
    protected PieSeriesInfo<IPieRenderableSeries> getSeriesInfoInternal() {
        return new PieSeriesInfo<>(renderableSeries);
    }

    @Override
    protected IPieSeriesTooltip getSeriesTooltipInternal(Context context, PieSeriesInfo<IPieRenderableSeries> pieSeriesInfo, Class<?> modifierType) {
        // The modifier type is ignored, so every modifier gets the same tooltip.
        return new PieSeriesTooltip(context, pieSeriesInfo);
    }

    @Override
    protected boolean isOfValidType(IPieRenderableSeries renderableSeries) {
        // Any non-null pie series is accepted, and no narrower type is checked.
        return renderableSeries != null;
    }

    private static class PieSeriesTooltip extends PieSeriesTooltipBase<PieSeriesInfo<IPieRenderableSeries>> {
        PieSeriesTooltip(Context context, PieSeriesInfo<IPieRenderableSeries> seriesInfo) {
            super(context, seriesInfo);
        }

        @Override
        protected void internalUpdate(PieSeriesInfo<IPieRenderableSeries> seriesInfo) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            // Without a title the text is only the value, with no leading blank line.
            if (seriesInfo.segmentTitle != null) {
                builder.append(seriesInfo.segmentTitle).append("\n");
            }
            // String.valueOf writes the raw value with no number formatting applied.
            builder.append(String.valueOf(seriesInfo.segmentValue));
            setText(builder);
            // The colour is taken from the same info as the text, so both change together on every
            // update.
            setSegmentColor(seriesInfo.segmentColor);
        }
    }
}
