/*
 * Builds legend items for SeriesInfo sources. Each item shows the series' name and colour and,
 * once bound, turns checkbox toggles into changes of that series' visibility.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.View;
import android.widget.CompoundButton;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;

/**
 * Lists series in a legend: the series name and colour, and a checkbox that shows or hides the
 * series.
 */
public class SeriesInfoLegendAdapter extends LegendItemsAdapter<SeriesInfo> {
    public SeriesInfoLegendAdapter() {
        super(new Factory());
    }

    private static final class Factory extends DefaultLegendItemFactoryBase {
        @Override
        protected LegendItemBase createLegendItem(View view) {
            return new SeriesInfoLegendItem(view);
        }
    }

    private static final class SeriesInfoLegendItem extends DefaultLegendItemBase {
        private IRenderableSeries series;

        SeriesInfoLegendItem(View view) {
            super(view);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Before the first binding and during any binding series is null, so checkbox
                    // events are ignored; a value the series already has is not written again.
                    if (series != null && series.getIsVisible() != isChecked) {
                        series.setIsVisible(isChecked);
                    }
                }
            });
        }

        @Override
        public void bindSource(Object source, IxveVioLegend legend) {
            super.bindSource(source, legend);
            final SeriesInfo<?> seriesInfo = (SeriesInfo<?>) source;
            // The series is cleared while the checkbox is set, so binding does not toggle it.
            series = null;
            name.setText(seriesInfo.seriesName);
            // Name and colour come from the SeriesInfo fields, while the checked state below is
            // read from the renderable series itself.
            pointMarker.setColor(seriesInfo.seriesColor);
            checkBox.setChecked(seriesInfo.getRenderableSeries().getIsVisible());
            // Assigned last, so only toggles after the binding reach the series.
            series = seriesInfo.getRenderableSeries();
        }
    }
}
