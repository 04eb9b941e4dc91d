/*
 * Delegates numeric label formatting to an inner formatter chosen by the axis's scientific
 * notation setting, and creates a new one only when that setting changes between updates.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.INumericAxis;
import com.ixvevio.charting.visuals.axes.ScientificNotation;

public abstract class NumericLabelFormatterBase<T extends INumericAxis> implements ILabelFormatter<T> {

    private ILabelFormatter<T> labelFormatter;
    private ScientificNotation scientificNotation = ScientificNotation.None;

    protected NumericLabelFormatterBase() {
        // Runs the abstract factory from this constructor, before subclass field initializers have
        // run, so overrides cannot rely on subclass instance fields.
        labelFormatter = createLabelFormatterFor(scientificNotation);
    }

    protected abstract ILabelFormatter<T> createLabelFormatterFor(ScientificNotation scientificNotation);

    @Override
    public void update(T axis) {
        ScientificNotation scientificNotation = axis.getScientificNotation();

        if (this.scientificNotation != scientificNotation) {
            labelFormatter = createLabelFormatterFor(scientificNotation);
            this.scientificNotation = scientificNotation;
        }

        // The inner formatter is updated on every call, whether or not it was just replaced.
        labelFormatter.update(axis);
    }

    @Override
    public CharSequence formatCursorLabel(double val) {
        return labelFormatter.formatCursorLabel(val);
    }

    @Override
    public CharSequence formatLabel(double val) {
        return labelFormatter.formatLabel(val);
    }
}
