/*
 * Steps and aligns millisecond time values on a UTC Gregorian calendar. A delta that DoubleUtil
 * finds to be a whole multiple of the year or month length from DateIntervalUtil is applied as
 * calendar years or months, so uneven month and year lengths are honoured; any other delta is
 * treated as plain milliseconds. The static alignCalendar moves a calendar forward to the next
 * year, half-year, quarter or month boundary for a delta, and both isDivisibleBy and roundUp use
 * it. Each instance owns one calendar that every call sets and then clears in finally, so calls on
 * the same instance must not overlap.
 */
package com.ixvevio.core.utility;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil
{
	public static final long DATE_MAX_TICKS_VALUE = 315555177599999L;
	public static final long DATE_MIN_TICKS_VALUE = 0;

	public static final Date DATE_MIN_VALUE = new Date(DATE_MIN_TICKS_VALUE);
	public static final Date DATE_MAX_VALUE = new Date(DATE_MAX_TICKS_VALUE);
	
	/**
	 * Indexed by Calendar.MONTH: true for January, April, July and October, the months that start
	 * a quarter.
	 */
	private final static boolean[] quarterMonths =
			new boolean[] { true, false, false, true, false, false, true, false, false, true, false, false, true };

	/**
	 * True for January and July, the months that start a half-year.
	 */
	private final static boolean[] halfYearMonths =
			new boolean[] { true, false, false, false, false, false, true, false, false, false, false, false, true };

	/**
	 * Month values above DECEMBER roll into later years, so month 12 of year Y becomes January of
	 * Y+1; the calendar is cleared first, so the result is midnight on the 1st.
	 */
	private static void setYearMonth(final Calendar calendar, final int year, int month)
	{
		int adjYear = year;

		while (month > Calendar.DECEMBER)
		{
			adjYear++;
			month -= 12;
		}

		calendar.clear();
		calendar.set(adjYear, month, 1);
	}

	private static final long yearTicks = DateIntervalUtil.fromYears(1);
	private static final long halfYearTicks = DateIntervalUtil.fromMonths(6);
	private static final long quarterTicks = DateIntervalUtil.fromMonths(3);
	private static final long monthTicks = DateIntervalUtil.fromMonths(1);

	/**
	 * The branches are tried from the largest unit down, and the first one that divides the delta
	 * wins; a value already on the first of a fitting month is left unchanged, otherwise it moves
	 * forward to the next boundary.
	 */
	private static void alignCalendar(final Calendar calendar, final long deltaTicks)
	{
		if (DoubleUtil.isDivisibleBy(deltaTicks, yearTicks))
		{
			final long years = deltaTicks / yearTicks;

			if (calendar.get(Calendar.DATE) != 1 || calendar.get(Calendar.MONTH) != Calendar.JANUARY
					|| !DoubleUtil.isDivisibleBy(calendar.get(Calendar.YEAR), years))
			{
				int year = (int) DoubleUtil.roundUp(calendar.get(Calendar.YEAR) + 1, years);

				calendar.clear();
				calendar.set(year, Calendar.JANUARY, 1);
			}
		}
		else if (DoubleUtil.isDivisibleBy(deltaTicks, halfYearTicks))
		{
			if (!(calendar.get(Calendar.DATE) == 1 && halfYearMonths[calendar.get(Calendar.MONTH)]))
			{
				final int targetMonth;

				if (calendar.get(Calendar.MONTH) < Calendar.JULY)
				{
					targetMonth = Calendar.JULY;
				}
				else
				{
					// January of the next year
					targetMonth = 12;
				}

				setYearMonth(calendar, calendar.get(Calendar.YEAR), targetMonth);
			}
		}
		else if (DoubleUtil.isDivisibleBy(deltaTicks, quarterTicks))
		{
			if (!(calendar.get(Calendar.DATE) == 1 && quarterMonths[calendar.get(Calendar.MONTH)]))
			{
				final int targetMonth;

				// A date in May moves to 1 July; a date in November gets month 12, which
				// setYearMonth turns into 1 January of the next year.
				if (calendar.get(Calendar.MONTH) < Calendar.APRIL)
				{
					targetMonth = Calendar.APRIL;
				}
				else if (calendar.get(Calendar.MONTH) < Calendar.JULY)
				{
					targetMonth = Calendar.JULY;
				}
				else if (calendar.get(Calendar.MONTH) < Calendar.OCTOBER)
				{
					targetMonth = Calendar.OCTOBER;
				}
				else
				{
					// January of the next year
					targetMonth = 12;
				}

				setYearMonth(calendar, calendar.get(Calendar.YEAR), targetMonth);
			}
		}
		else if (DoubleUtil.isDivisibleBy(deltaTicks, monthTicks))
		{
			if (calendar.get(Calendar.DATE) != 1)
			{
				final int months = (int) (deltaTicks / monthTicks);
				final int month = (int) DoubleUtil.roundUp(calendar.get(Calendar.MONTH) + 1, months);

				setYearMonth(calendar, calendar.get(Calendar.YEAR), month);
			}
		}
		else
		{
			// A delta that matches no calendar unit rounds the raw millisecond value through
			// DoubleUtil.roundUp.
			final long roundedTicks = (long) DoubleUtil.roundUp(calendar.getTimeInMillis(), deltaTicks);

			calendar.clear();
			calendar.setTimeInMillis(roundedTicks);
		}
	}

	/**
	 * Shared by all instance methods; fixing UTC keeps the boundaries independent of the default
	 * time zone.
	 */
	private final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.getDefault());

	public DateUtil()
	{
		// clear and reset all fields
		calendar.clear();
	}

	public long addDelta(final long initialValue, final long delta)
	{
		// The plain sum is the result unless the delta is a whole number of years or months.
		long result = initialValue + delta;
		
		if (DoubleUtil.isDivisibleBy(delta, yearTicks))
		{
			try
			{
				calendar.setTimeInMillis(initialValue);
				
				final int years = (int) (delta / yearTicks);

				// Calendar.add keeps the day and month where it can, so 29 February plus one year
				// becomes 28 February in a non-leap year.
				calendar.add(Calendar.YEAR, years);
				result = calendar.getTimeInMillis();
			}
			finally
			{
				calendar.clear();
			}
		}
		else if (DoubleUtil.isDivisibleBy(delta, monthTicks))
		{
			try
			{
				calendar.setTimeInMillis(initialValue);
				
				final int months = (int) (delta / monthTicks);

				// Calendar.add clamps to the end of a shorter month, so one month after 31 January
				// gives the last day of February.
				calendar.add(Calendar.MONTH, months);
				result = calendar.getTimeInMillis();
			}
			finally
			{
				calendar.clear();
			}
		}
		
		return result;
	}

	public boolean isAdditionValid(final long initialValue, final long delta)
	{
		final long result = initialValue + delta;
		
		// Only the upper limit is checked, and reaching the limit itself counts as invalid.
		return result < DateUtil.DATE_MAX_TICKS_VALUE;
	}
	
	public boolean isDivisibleBy(final long value, final long delta)
	{
		try
		{
			calendar.setTimeInMillis(value);
			
			// A single-year step matches on 1 January and a single-month step on the first of any
			// month, without further alignment.
			if ((delta == yearTicks && calendar.get(Calendar.DATE) == 1 && calendar.get(Calendar.MONTH) == Calendar.JANUARY)
					|| (delta == monthTicks && calendar.get(Calendar.DATE) == 1))
			{
				return true;
			}
			else
			{
				alignCalendar(calendar, delta);
	
				// Aligning leaves a value already on a boundary unchanged, so equality means the
				// value lies on a boundary of delta.
				return value == calendar.getTimeInMillis();
			}
		}
		finally
		{
			calendar.clear();
		}
	}

	public long roundUp(final long value, final long delta)
	{
		try
		{
			// Returns the first boundary at or after value, as alignCalendar computes it.
			calendar.setTimeInMillis(value);
			alignCalendar(calendar, delta);

			return calendar.getTimeInMillis();
		}
		finally
		{
			calendar.clear();
		}
	}
}
