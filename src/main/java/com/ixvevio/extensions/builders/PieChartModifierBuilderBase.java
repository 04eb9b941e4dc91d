/*
 * Fluent builder that configures a pie-chart modifier in place and returns that same modifier from
 * build(). The base holds the modifier and takes a self-type parameter, so shared setters such as
 * withIsEnabled return the concrete builder through getThis(), and subclass-specific calls can
 * chain after them. The nested legend builder creates a PieChartLegendModifier from either a
 * context or a supplied legend. Each of its with-calls then forwards to one setter on that
 * modifier. Every with-call changes the single modifier at once, so build() can be called at any
 * point and hands back that object.
 */
package com.ixvevio.extensions.builders;

import android.content.Context;

import com.ixvevio.charting.modifiers.PieChartLegendModifier;
import com.ixvevio.charting.modifiers.PieChartModifierBase;
import com.ixvevio.charting.visuals.legend.IxveVioLegend;
import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;

public abstract class PieChartModifierBuilderBase<TModifier extends PieChartModifierBase, TBuilder extends PieChartModifierBuilderBase<TModifier, TBuilder>>
{
    protected final TModifier modifier;

    PieChartModifierBuilderBase(Context context, TModifier chartModifier) {
        this.modifier = chartModifier;
    }

    /**
     * Subclasses return this. The shared setters return its result, so
     * withIsEnabled(true).withShowCheckBoxes(false) compiles only because withIsEnabled yields the
     * subclass type.
     */
    protected abstract TBuilder getThis();

    public TBuilder withIsEnabled(boolean isEnabled) {
        modifier.setIsEnabled(isEnabled);
        return getThis();
    }

    /**
     * Returns the instance held since construction, not a new one, so with-calls made after
     * build() still change the returned modifier.
     */
    public TModifier build() {
        return modifier;
    }

    public static class PieChartLegendModifierBuilder extends PieChartModifierBuilderBase<PieChartLegendModifier, PieChartLegendModifierBuilder> {

        PieChartLegendModifierBuilder(Context context) {
            this(context, new PieChartLegendModifier(context));
        }

        /**
         * Public constructor that wraps a caller-supplied legend; the other two constructors are
         * package-private.
         */
        public PieChartLegendModifierBuilder(Context context, IxveVioLegend ixveVioLegend) {
            this(context, new PieChartLegendModifier(ixveVioLegend));
        }

        PieChartLegendModifierBuilder(Context context, PieChartLegendModifier chartModifier) {
            super(context, chartModifier);
        }

        @Override
        protected PieChartLegendModifierBuilder getThis() {
            return this;
        }

        public PieChartLegendModifierBuilder withSourceSeries(IPieRenderableSeries sourceSeries) {
            modifier.setSourceSeries(sourceSeries);
            return this;
        }

        /**
         * Sets orientation and gravity together through one setter, whereas withOrientation
         * changes orientation alone.
         */
        public PieChartLegendModifierBuilder withPosition(final int orientation, final int gravity) {
            modifier.setLegendPosition(orientation, gravity);
            return this;
        }

        public PieChartLegendModifierBuilder withOrientation(int orientation) {
            modifier.setOrientation(orientation);
            return this;
        }

        public PieChartLegendModifierBuilder withShowSeriesMarkers(boolean value) {
            modifier.setShowSeriesMarkers(value);
            return this;
        }

        public PieChartLegendModifierBuilder withShowCheckBoxes(boolean value) {
            modifier.setShowCheckboxes(value);
            return this;
        }
    }
}
