/*
 * A linear axis over Double values. The constructors chain down to a default range of 0 to 10,
 * then fill in format strings, five minors per major, and the numeric tick, label and range
 * helpers. Values pass between raw doubles and axis values by boxing and unboxing. A
 * scientific-notation setting is stored in a property that invalidates the element when it
 * changes.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.labelProviders.NumericLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.NumericTickProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.NumericRangeCalculationHelper;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

/**
 * An implementation of {@link AxisBase} where the values are plotted according to a numeric axis
 */
public class NumericAxis extends AxisBase<Double> implements INumericAxis
{
	public static final String DEFAULT_TEXT_FORMATTING = "0.###";

	public static final String DEFAULT_CURSOR_TEXT_FORMATTING = "0.##";

	/**
	 * The setting defaults to None, and a change invalidates the element.
	 */
	protected final SmartProperty<ScientificNotation>	scientificNotationProperty	= new NotifiableSmartProperty<ScientificNotation>(
																						invalidateElement,
																						ScientificNotation.None);

	/**
	 * Creates new instance of {@link NumericAxis}
	 */
	public NumericAxis(Context context)
	{
		this(new AxisModifierSurface(context));
	}

	protected NumericAxis(IAxisModifierSurface modifierSurface)
	{
		// The default range is 0 to 10.
		this(new DoubleRange(0d, 10d), modifierSurface);
	}

	protected NumericAxis(IRange<Double> defaultVisibleRange, IAxisModifierSurface modifierSurface)
	{
		super(defaultVisibleRange, modifierSurface);

		// Defaults are set with setWeakValue, while the public setters in subclasses and callers
		// go through setStrongValue or the setters.
		this.textFormattingProperty.setWeakValue(DEFAULT_TEXT_FORMATTING);
		this.cursorTextFormattingProperty.setWeakValue(DEFAULT_CURSOR_TEXT_FORMATTING);

		// Each major interval is split by five minors.
		this.minorsPerMajorProperty.setWeakValue(5);
		
		this.setTickProvider(new NumericTickProvider());
		this.setLabelProvider(new NumericLabelProvider());
		this.setRangeCalculationHelper(new NumericRangeCalculationHelper());
	}

	@Override
	protected final Class<Double> getType()
	{
		return Double.class;
	}
	
	@Override
	protected final Comparable fromDouble(double rawValue)
	{
		// The double is autoboxed to a Double, giving an identity mapping.
		return rawValue;
	}
	
	@Override
	protected final double toDouble(Comparable transformedValue)
	{
		// This expects a Number; any other Comparable throws a ClassCastException.
		return ((Number)transformedValue).doubleValue();
	}

	/**
	 * Gets the {@link ScientificNotation} setting of this axis.
	 * 
	 * @return The scientific notation
	 */
	@Override
	public final ScientificNotation getScientificNotation()
	{
		return scientificNotationProperty.getValue();
	}

	/**
	 * Sets the {@link ScientificNotation} setting of this axis.
	 * 
	 * @param scientificNotation The scientific notation
	 */
	@Override
	public final void setScientificNotation(ScientificNotation scientificNotation)
	{
		this.scientificNotationProperty.setStrongValue(scientificNotation);
	}

	@Override
	protected Class<? extends IRange<Double>> getVisibleRangeType()
	{
		// Visible ranges are created and checked as DoubleRange.
		return DoubleRange.class;
	}
}
