package com.rentavan.charts;

/**
 * A series that renders data as a set of sectors forming a ring.
 */
public class DonutSeries extends PieDonutSeries {

    /**
     * Returns the inner radius of the layout circle.
     *
     * @return The inner radius.
     * @see #setInnerRadius
     */
    @Override
    public float getInnerRadius() {
        return super.getInnerRadius();
    }

    /**
     * Sets the inner radius of the layout circle.
     *
     * @param innerRadius The radius.
     * @see #getInnerRadius
     */
    public void setInnerRadius(final float innerRadius) {
        // Holding the shared chart lock keeps the radius change and refresh atomic with respect to
        // other chart updates.
        synchronized (ChartLocks.lock) {
            innerRadiusProperty.setValue(innerRadius);
            refresh();
        }
    }

    /**
     * Creates a new empty DonutSeries.
     */
    public DonutSeries() {
        this(new PieDonutSeriesDefinition());
    }

    /**
     * Creates a new DonutSeries using the given {@link SeriesContext}.
     * @param context The {@link SeriesContext} to create the DonutSeries in terms of.
     */
    DonutSeries(final SeriesContext context) {
        super(context);
        // The donut helper and styles are set here so both constructors get them; the no-argument
        // constructor delegates with a fresh PieDonutSeriesDefinition.
        seriesHelper = new DonutSeriesHelper(this);
        setStyle(createDonutStyle());
        setSelectedStyle(createDonutStyle());
    }

    /**
     * Returns a new default style for this series.
     */
    @Override
    SeriesStyle getDefaultStyle() {
        return createDonutStyle();
    }

    DonutSeriesStyle selectStyle(StyleSelector styleSelector, int dataIndex, boolean selected) {
        return styleSelector.getDonutStyle(dataIndex, selected);
    }

    /**
     * The radius is passed through unchanged for donuts.
     */
    @Override
    float normalizeRadius(float radius) {
        return radius;
    }

    /**
     * Routing through selectStyle makes the style selector return donut specific styles for each
     * data index and selection state.
     */
    @Override
    SeriesStyle createStyle(StyleSelector styleSelector, int dataIndex, boolean selected) {
        return selectStyle(styleSelector, dataIndex, selected);
    }

    /**
     * Creates a new donut series style.
     */
    DonutSeriesStyle createDonutStyle() {
        return new DonutSeriesStyle();
    }
}
