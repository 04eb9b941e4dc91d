package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.labelProviders.DateLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.DateTickProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.DateRangeCalculationHelper;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.data.model.DateRange;
import com.ixvevio.data.model.IRange;

import java.util.Date;

/**
 * An implementation of {@link AxisBase} where the values are plotted according to a date axis
 * 
 */
public class DateAxis extends AxisBase<Date> implements IDateAxis
{
	/**
	 * Pattern used for whole-day labels; sub-day values use the time pattern below.
	 */
	public static final String DEFAULT_TEXT_FORMATTING = "dd MMM yyyy";
	public static final String DEFAULT_SUB_DAY_TEXT_FORMATTING = "HH:mm:ss";

	/**
	 * Starts without a value; the constructor sets the default as a weak value, and changes
	 * invalidate the axis.
	 */
	protected final SmartProperty<String> subDayTextFormattingProperty = new NotifiableSmartProperty<String>(invalidateElement);

	/**
	 * Creates new instance of {@link DateAxis}
	 */
	public DateAxis(Context context)
	{
		this(createDefaultRange(), new AxisModifierSurface(context));
	}

	protected DateAxis(IRange<Date> defaultRange, IAxisModifierSurface modifierSurface)
	{
		super(defaultRange, modifierSurface);

		this.textFormattingProperty.setWeakValue(DEFAULT_TEXT_FORMATTING);
		this.subDayTextFormattingProperty.setWeakValue(DEFAULT_SUB_DAY_TEXT_FORMATTING);
		this.minorsPerMajorProperty.setWeakValue(5);

		this.setTickProvider(new DateTickProvider());
		this.setLabelProvider(new DateLabelProvider());
		this.setRangeCalculationHelper(new DateRangeCalculationHelper());
	}

	@Override
	protected Class<? extends IRange<Date>> getVisibleRangeType()
	{
		return DateRange.class;
	}
	
	@Override
	protected Class<Date> getType()
	{
		return Date.class;
	}
	
	@Override
	protected final Comparable fromDouble(double rawValue)
	{
		return ComparableUtil.toDate(rawValue);
	}
	
	@Override
	protected final double toDouble(Comparable transformedValue)
	{
		return ComparableUtil.toDouble(transformedValue);
	}

	@Override
	protected Class<? extends Comparable> getZoomConstrainType()
	{
		// Zoom limits for dates are given as Long durations, not as Dates.
		return Long.class;
	}

	@Override
	protected boolean isZoomConstrainSatisfied(IRange<Date> proposedRange)
	{
		final Comparable minZoomTs = getMinimalZoomConstrain();
		final Comparable maxZoomTs = getMaximumZoomConstrain();

		// The range span (getDiff as a Date holding the length) must lie between the optional min
		// and max limits; a null limit leaves that side open.
		return (minZoomTs == null || toDouble(proposedRange.getDiff().getTime()) >= toDouble(minZoomTs))
				&& (maxZoomTs == null || toDouble(proposedRange.getDiff().getTime()) <= toDouble(maxZoomTs));
	}

	/**
	 * Gets the text format to display date values on a chart when there are sub-day (hour, minute, second and milliseconds)
	 * plotted.
	 * 
	 * @return Gets the text format to display date values on a chart when there are sub-day (hour, minute, second and
	 *         milliseconds) plotted
	 */
	@Override
	public String getSubDayTextFormatting()
	{
		return subDayTextFormattingProperty.getValue();
	}

	/**
	 * Sets the text format to display date values on a chart when there are sub-day (hour, minute, second and milliseconds)
	 * plotted.
	 */
	@Override
	public void setSubDayTextFormatting(String subDayTextFormatting)
	{
		this.subDayTextFormattingProperty.setStrongValue(subDayTextFormatting);
	}

	/**
	 * The default range is centred on the current time, one day each side, so it differs per
	 * instance.
	 */
	private static DateRange createDefaultRange()
	{
		final Date now = new Date();
		final Date dayBefore = new Date(now.getTime() - DateIntervalUtil.fromDays(1));
		final Date nextDay = new Date(now.getTime() + DateIntervalUtil.fromDays(1));

		final DateRange range = new DateRange(dayBefore, nextDay);

		return range;
	}
}
