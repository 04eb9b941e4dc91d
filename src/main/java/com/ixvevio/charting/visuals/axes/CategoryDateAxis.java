package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.labelProviders.TradeChartAxisLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.CategoryTickProvider;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

/**
 * An implementation of {@link AxisBase} where the values are plotted according to a list of date entries, as
 * opposed to a numeric range as with other axes
 */
public class CategoryDateAxis extends CategoryAxisBase implements ICategoryDateAxis
{
	public static final String DEFAULT_TEXT_FORMATTING = "dd MMM yyyy";

	/**
	 * Starts at -1 and invalidates the axis when changed.
	 */
	protected final SmartPropertyDouble barTimeFrameProperty = new NotifiableSmartPropertyDouble(invalidateElement, -1d);

	/**
	 * Creates new instance of {@link CategoryDateAxis}
	 */
	public CategoryDateAxis(Context context)
	{
		// Default visible range of indices 0 to 10.
		this(new DoubleRange(0d, 10d), new AxisModifierSurface(context));
	}

	protected CategoryDateAxis(IRange<Double> defaultVisibleRange, IAxisModifierSurface modifierSurface)
	{
		super(defaultVisibleRange, modifierSurface);

		// Weak values act as defaults that user-set strong values override.
		this.textFormattingProperty.setWeakValue(DEFAULT_TEXT_FORMATTING);
		// Three minor ticks per major tick by default, fewer than the numeric axis uses.
		this.minorsPerMajorProperty.setWeakValue(3);

		this.setTickProvider(new CategoryTickProvider());
		this.setLabelProvider(new TradeChartAxisLabelProvider());
	}

	/**
	 * Gets the trade bar time frame.
	 *
	 * @return the bar time frame
	 */
	@Override
	public double getBarTimeFrame()
	{
		return barTimeFrameProperty.getValue();
	}

	/**
	 * Sets the trade bar time frame.
	 *
	 * @param barTimeFrame bar time
	 */
	public void setBarTimeFrame(double barTimeFrame)
	{
		this.barTimeFrameProperty.setStrongValue(barTimeFrame);
	}
}
