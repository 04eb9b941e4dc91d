/*
 * Formats a double with exactly one decimal place, so 12.345 becomes "12.3", using the default
 * locale's decimal separator.
 */
package app.util2;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class NumberFormatUtils
{

	public NumberFormatUtils()
	{
	}

	public static String formatDecimal(double value)
	{
		NumberFormat fmt = new DecimalFormat("0.0");
		return fmt.format(value);
	}

}
