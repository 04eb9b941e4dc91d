/*
 * Gives read access to the open, high, low and close values of one financial point.
 */
package com.rentavan.charts;

/**
 * Data with the four values of a bar: open, high, low and close. A point with only a low and a
 * high value has no open and close (null).
 *
 * @param <Ty> the type of the values
 */
public interface MultiValueData<Ty> {

    Ty getOpen();

    Ty getHigh();

    Ty getLow();

    Ty getClose();
}
