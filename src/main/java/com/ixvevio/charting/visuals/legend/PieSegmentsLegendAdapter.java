/*
 * Supplies a legend adapter whose factory builds pie segment items. Each item shows a segment's
 * title and fill colour, keeps the segment it was bound to, and writes checkbox changes back to
 * that segment's selection.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.View;
import android.widget.CompoundButton;

import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;

/**
 * Lists the segments of a pie or donut series in a legend: title and colour, and a checkbox that
 * selects the segment.
 */
public class PieSegmentsLegendAdapter extends LegendItemsAdapter<IPieSegment> {
    public PieSegmentsLegendAdapter() {
        super(new Factory());
    }

    private static final class Factory extends DefaultLegendItemFactoryBase {
        @Override
        protected LegendItemBase createLegendItem(View view) {
            return new PieSegmentLegendItem(view);
        }
    }

    private static final class PieSegmentLegendItem extends DefaultLegendItemBase {
        private IPieSegment segment;

        PieSegmentLegendItem(View view) {
            super(view);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The null test ignores checkbox events fired while binding, and the equality
                    // test avoids writing a value the segment already has.
                    if (segment != null && segment.getIsSelected() != isChecked) {
                        segment.setIsSelected(isChecked);
                    }
                }
            });
        }

        @Override
        public void bindSource(Object source, IxveVioLegend legend) {
            super.bindSource(source, legend);
            // A source that is not an IPieSegment makes this cast throw ClassCastException.
            final IPieSegment pieSegment = (IPieSegment) source;
            // Clearing the segment first stops the setChecked below from writing back to the old
            // or the new segment; it is set again once the checkbox matches.
            segment = null;
            name.setText(pieSegment.getTitle());
            // Without a fill style the marker keeps whatever colour it had from its previous
            // binding.
            if (pieSegment.getFillStyle() != null) {
                pointMarker.setColor(pieSegment.getFillStyle().getColor());
            }
            checkBox.setChecked(pieSegment.getIsSelected());
            segment = pieSegment;
        }
    }
}
