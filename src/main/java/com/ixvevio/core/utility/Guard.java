/*
 * Static argument checks that return normally, or return the cast value, on success and throw on
 * failure: the type and real-number checks throw UnsupportedOperationException, the others throw
 * IllegalArgumentException.
 */
package com.ixvevio.core.utility;

public class Guard
{
	public static <T> T instanceOf(final Object value, final Class<T> cls)
	{
		return instanceOf(value, cls, "Expected instance of %s");
	}

	public static <T> T instanceOf(final Object value, final Class<T> cls, String message)
	{
		// isInstance is false for null, so a null value also fails here; any %s in message
		// receives the class's simple name.
		if (!cls.isInstance(value))
		{
			message = String.format(message, cls.getSimpleName());

			throw new UnsupportedOperationException(message);
		}

		return cls.cast(value);
	}

	public static void argumentIsNotNan(final double value)
	{
		if (Double.isNaN(value))
		{
			throw new IllegalArgumentException("Value is Double.NaN");
		}
	}

	public static void argumentIsRealNumber(final double value)
	{
		if (!DoubleUtil.isRealNumber(value))
		{
			throw new UnsupportedOperationException(String.format("Value %s is not a real number", Double.toString(value)));
		}
	}

	/**
	 * Unlike instanceOf, a mismatch or a null value returns null instead of throwing.
	 */
	public static <T> T as(final Object value, final Class<T> cls)
	{
		if (cls.isInstance(value))
		{
			return cls.cast(value);
		}

		return null;
	}

	public static <T> T instanceOfAndNotNull(final Object value, final Class<T> cls)
	{
		// Null is tested first so that it gets its own message instead of the generic
		// type-mismatch one.
		if (value == null)
		{
			throw new UnsupportedOperationException(String.format("Expected non null instance of %s", cls.getSimpleName()));
		}
		else
		{
			return instanceOf(value, cls);
		}
	}

	public static void isTrue(final boolean value, final String message)
	{
		if (!value)
		{
			throw new IllegalArgumentException(message);
		}
	}

	public static void notNull(final Object value, final String argumentName)
	{
		if (value == null)
		{
			// The exception message is just the argument name.
			throw new IllegalArgumentException(argumentName);
		}
	}
}
