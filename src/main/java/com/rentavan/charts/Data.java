/*
 * A read-only pair of an x and a y value whose two types are chosen independently.
 */
package com.rentavan.charts;

/**
 * A value of a series: an x and a y value, held by a {@link DataAdapter}.
 *
 * @param <Tx> the type of the x value
 * @param <Ty> the type of the y value
 */
public interface Data<Tx, Ty> {

    Tx getX();

    Ty getY();
}
