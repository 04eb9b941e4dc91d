/*
 * Shared base for category axes, whose values are Doubles. It plugs in a category range helper and
 * a category coordinate calculator, and it converts between raw doubles and axis values by boxing
 * and unboxing. It also reports itself as a category axis and uses DoubleRange for its visible
 * range.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.rangeCalculators.CategoryRangeCalculationHelper;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

public abstract class CategoryAxisBase extends AxisBase<Double>
{
	protected CategoryAxisBase(IRange<Double> defaultRange, IAxisModifierSurface modifierSurface)
	{
		super(defaultRange, modifierSurface);

		// The category range helper is set in the constructor, so every subclass starts with it.
		this.setRangeCalculationHelper(new CategoryRangeCalculationHelper());
	}
	
	@Override
	protected ICoordinateCalculator createCoordinateCalculator(AxisParams axisParams, double visibleMin, double visibleMax)
	{
		// The category calculator is created for each visible range from the current axis params.
		return CoordinateCalculatorFactory.createCategoryCalculator(axisParams, visibleMin, visibleMax);		
	}
	
	@Override
	protected Class<Double> getType()
	{
		return Double.class;
	}

	@Override
	protected final Comparable fromDouble(double rawValue)
	{
		// The double is autoboxed to a Double, so values map one to one.
		return rawValue;
	}
	
	@Override
	protected double toDouble(Comparable transformedValue)
	{
		// This expects a Number; any other Comparable throws a ClassCastException.
		return ((Number)transformedValue).doubleValue();
	}

	@Override
	public boolean isCategoryAxis()
	{
		return true;
	}

	@Override
	protected Class<? extends IRange<Double>> getVisibleRangeType()
	{
		return DoubleRange.class;
	};
}
