/*
 * Stores the four values of a bar and passes one y value to the base point, so code that reads
 * only y still sees one number per bar.
 */
package com.rentavan.charts;

/**
 * A bar of a financial series. The constructors take low and high before open and close. Its y
 * value is the close, or the high when the point has no close.
 *
 * @param <Tx> the type of the x value
 * @param <Ty> the type of the values
 */
public class MultiValueDataPoint<Tx, Ty> extends DataPoint<Tx, Ty> implements MultiValueData<Ty> {

    private final Ty low;
    private final Ty high;
    private final Ty open;
    private final Ty close;

    public MultiValueDataPoint(Tx x, Ty low, Ty high, Ty open, Ty close) {
        this(x, low, high, open, close, false);
    }

    /**
     * Open and close stay null here, which makes getClose return null and the y value the high.
     */
    public MultiValueDataPoint(Tx x, Ty low, Ty high, boolean selected) {
        this(x, low, high, null, null, selected);
    }

    public MultiValueDataPoint(Tx x, Ty low, Ty high, Ty open, Ty close, boolean selected) {
        // The y value falls back to the high when there is no close; for low 3, high 8 and close
        // null, y is 8.
        super(x, close != null ? close : high, selected);
        this.low = low;
        this.high = high;
        this.open = open;
        this.close = close;
    }

    @Override
    public Ty getOpen() {
        return open;
    }

    @Override
    public Ty getHigh() {
        return high;
    }

    @Override
    public Ty getLow() {
        return low;
    }

    @Override
    public Ty getClose() {
        return close;
    }

    @Override
    public String toString() {
        // Prints in open, high, low, close order, which differs from the order the constructors
        // take.
        return "(" + getX() + ", O " + open + " H " + high + " L " + low + " C " + close + ")";
    }
}
