/*
 * Turns an axis value into a label through CommonUtilsWrapper.formatBigQtyLong.
 */
package app.chart;

import hk.com.elridex.spapi.CommonUtilsWrapper;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats a volume axis's labels the way VolumeLabelFormatter does for the multi-pane chart: the
 * value truncated to whole lots, in the short quantity form.
 */
public class VolumeLabelFormat extends Format {

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// longValue truncates toward zero; for example, 1234.9 is formatted as 1234.
		return toAppendTo.append(CommonUtilsWrapper.formatBigQtyLong(((Number) obj).longValue(), false));
	}

	/** Axis labels are only written, never read back. */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return null;
	}
}
