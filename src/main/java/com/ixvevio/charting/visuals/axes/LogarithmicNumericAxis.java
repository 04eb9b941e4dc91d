/*
 * A numeric axis that maps values on a logarithmic scale, with base 10 by default. The constructor
 * replaces the numeric defaults with log-specific formatting, range helper, animator, tick
 * provider and label provider. Coordinate calculators are built from the current base, and
 * interactivity works through the logarithmic calculator interface. A range is accepted only when
 * both ends have the same sign.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.coordinateCalculators.ILogarithmicCoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.LogarithmicNumericLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.LogarithmicNumericTickProvider;
import com.ixvevio.charting.visuals.axes.rangeAnimators.LogarithmicVisibleRangeAnimator;
import com.ixvevio.charting.visuals.axes.rangeCalculators.LogarithmicRangeCalculationHelper;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

public class LogarithmicNumericAxis extends NumericAxis implements ILogarithmicNumericAxis
{
	public static final String DEFAULT_LOGARITHMIC_TEXT_FORMATTING = "0.##E+0";

	/**
	 * A change to the base runs the recreate-calculators callback, so new calculators read the new
	 * base.
	 */
	protected final SmartPropertyDouble logarithmicBaseProperty = new NotifiableSmartPropertyDouble(invalidateAndRecreateCalculatorsCallback, 10d);

	/**
	 * Creates new instance of {@link LogarithmicNumericAxis}
	 */
	public LogarithmicNumericAxis(Context context)
	{
		this(new AxisModifierSurface(context));
	}

	protected LogarithmicNumericAxis(IAxisModifierSurface modifierSurface)
	{
		// The default range 0.1 to 100 is positive at both ends, so it passes isValidRange.
		this(new DoubleRange(0.1d, 100d), modifierSurface);
	}

	protected LogarithmicNumericAxis(IRange<Double> defaultVisibleRange, IAxisModifierSurface modifierSurface)
	{
		super(defaultVisibleRange, modifierSurface);

		// The public setters are used here, which replaces the weak defaults that NumericAxis set
		// in its constructor.
		this.setTextFormatting(DEFAULT_LOGARITHMIC_TEXT_FORMATTING);
		this.setCursorTextFormatting(DEFAULT_LOGARITHMIC_TEXT_FORMATTING);

		this.setRangeCalculationHelper(new LogarithmicRangeCalculationHelper());
		this.setVisibleRangeAnimator(new LogarithmicVisibleRangeAnimator());
		
		this.setTickProvider(new LogarithmicNumericTickProvider());
		this.setLabelProvider(new LogarithmicNumericLabelProvider());
	}

	@Override
	protected ICoordinateCalculator createCoordinateCalculator(AxisParams p, double visibleMin, double visibleMax)
	{
		// The base is read each time, so a calculator always uses the base current when it was
		// created.
		return CoordinateCalculatorFactory.createLogarithmicCalculator(p, visibleMin, visibleMax, this.getLogarithmicBase());
	}

	@Override
	protected IAxisInteractivityHelper createInteractivityHelper(final ICoordinateCalculator coordinateCalculator)
	{
		// The cast relies on createCoordinateCalculator returning the calculator from
		// createLogarithmicCalculator.
		return new LogarithmicInteractivityHelper((ILogarithmicCoordinateCalculator) coordinateCalculator);
	}

	/**
	 * Gets the base that is used to compute a logarithm
	 */
	@Override
	public final double getLogarithmicBase()
	{
		return logarithmicBaseProperty.getValue();
	}

	@Override
	public boolean isValidRange(IRange proposedRange)
	{
		// Both ends need the same sign as well as passing the base check. For example, -1 to 100
		// fails because the signs are -1.0 and 1.0, and 0 to 100 fails because they are 0.0 and
		// 1.0.
		return super.isValidRange(proposedRange) && 
			   Math.signum(proposedRange.getMinAsDouble()) ==
			   Math.signum(proposedRange.getMaxAsDouble());
	}

	/**
	 * Sets the base that is used to compute a logarithm
	 * 
	 * @param logarithmicBase the logarithm base
	 */
	@Override
	public final void setLogarithmicBase(final double logarithmicBase)
	{
		// This uses setStrongValue, which fires the callback on logarithmicBaseProperty.
		this.logarithmicBaseProperty.setStrongValue(logarithmicBase);
	}
}
