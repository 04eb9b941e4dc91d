/*
 * Adds one property to a general axis: the format string for short ranges, kept apart from
 * getTextFormatting.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * An axis of dates. Ranges of more than a day use the text formatting, shorter ones the sub-day
 * text formatting.
 */
public interface IDateAxis extends IAxis {
    String getSubDayTextFormatting();

    void setSubDayTextFormatting(String subDayTextFormatting);
}
