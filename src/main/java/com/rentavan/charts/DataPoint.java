/*
 * An immutable value holding an x, a y and a selected flag that defaults to false. toString prints
 * it as (x, y) and leaves out the flag.
 */
package com.rentavan.charts;

/**
 * A single x, y value of a series.
 *
 * @param <Tx> the type of the x value
 * @param <Ty> the type of the y value
 */
public class DataPoint<Tx, Ty> implements Data<Tx, Ty>, SelectableData {

    private final Tx x;
    private final Ty y;
    private final boolean selected;

    public DataPoint(Tx x, Ty y) {
        this(x, y, false);
    }

    /**
     * Stores x and y as given, null included, and performs no conversion; the series' axes convert
     * them later.
     */
    public DataPoint(Tx x, Ty y, boolean selected) {
        this.x = x;
        this.y = y;
        this.selected = selected;
    }

    @Override
    public Tx getX() {
        return x;
    }

    @Override
    public Ty getY() {
        return y;
    }

    @Override
    public boolean getSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
