/*
 * Builds SimpleDateFormat instances for a given pattern, locale and time zone, and wraps them in
 * SynchronizedDateFormat so they can be shared across threads. createDateFormats returns one
 * wrapper per pattern, in the same order, and each wrapper holds its own formatter.
 */
package com.ixvevio.charting.numerics.labelProviders;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

final class DateFormatFactory {
    static SimpleDateFormat createDateFormat(String dateFormat, Locale locale, TimeZone timeZone) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, locale);
        // Without this call the formatter would use the JVM default time zone.
        simpleDateFormat.setTimeZone(timeZone);

        return simpleDateFormat;
    }

    static SynchronizedDateFormat[] createDateFormats(String[] formats, Locale locale, TimeZone timeZone) {
        // An empty pattern array yields an empty result array.
        final SynchronizedDateFormat[] dateFormats = new SynchronizedDateFormat[formats.length];

        for (int i = 0; i < formats.length; i++) {
            final SimpleDateFormat dateFormat = createDateFormat(formats[i], locale, timeZone);
            dateFormats[i] = new SynchronizedDateFormat(dateFormat);
        }

        return dateFormats;
    }

    static SynchronizedDateFormat createSynchronizedDateFormat(String dateFormat, Locale locale, TimeZone timeZone) {
        final SimpleDateFormat simpleDateFormat = createDateFormat(dateFormat, locale, timeZone);
        return new SynchronizedDateFormat(simpleDateFormat);
    }
}
