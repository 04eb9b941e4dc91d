/*
 * Turns each Data entry into a PieDonutSlice. Its x is the entry's position, its y is the numeric
 * Y value, and its label is the text of the X value.
 */
package com.rentavan.charts;

class PieDonutSliceFactory implements DataPointFactory {

    @Override
    public InternalDataPoint createPoint(Data<?, ?> data, Series<?> series, int index) {
        // The x value is the index itself, so the third entry gets x = 2.0.
        double x = index;
        double y = ((Number) data.getY()).doubleValue();

        // Negative values fail with a localized message, while zero is accepted.
        if (y < 0) {
            throw new IllegalArgumentException(
                    series.chart.getContext().getString(R.string.PieDonutSeriesYDataMustBePositive)
            );
        }

        PieDonutSlice slice = newSlice(x, y, data.getX().toString());

        // Only selectable data carries a selection state. Its protrusion comes from the selected
        // style or the unselected style to match.
        if (data instanceof SelectableData) {
            slice.selected = ((SelectableData) data).getSelected();
            slice.protrusion = (slice.selected ? (PieDonutSeriesStyle)series.selectedStyle : (PieDonutSeriesStyle)series.unselectedStyle).getProtrusion();
        }

        slice.index = index;

        return slice;
    }

    private PieDonutSlice newSlice(double x, double y, String label) {
        PieDonutSlice slice = new PieDonutSlice(x, y);
        slice.label = label;
        return slice;
    }
}
