/*
 * Supplies the current time, as a Calendar in the default time zone or as milliseconds. While
 * useFixedDay is true, the day of month is pinned to fixedDayOfMonth.
 */
package app.util2;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class CalendarUtils
{

	private static boolean useFixedDay = false;
	private static int fixedDayOfMonth = 5;

	public CalendarUtils()
	{
	}

	public static Calendar getCalendar()
	{
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(tz);
		// field 5 is Calendar.DAY_OF_MONTH
		if(useFixedDay)
			cal.set(5, fixedDayOfMonth);
		return cal;
	}

	public static long getCurrentTimeMillis()
	{
		// When the day is pinned, the millis come from the adjusted Calendar so that both methods
		// agree. Otherwise the system clock is read directly.
		if(useFixedDay)
		{
			Calendar cal = getCalendar();
			return cal.getTimeInMillis();
		} else
		{
			return System.currentTimeMillis();
		}
	}

}
