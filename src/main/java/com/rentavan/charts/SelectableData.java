/*
 * Exposes one selection flag for a data item, read through getSelected.
 */
package com.rentavan.charts;

/**
 * Data that carries a selection state, which the series copies onto its internal points.
 */
public interface SelectableData {

    boolean getSelected();
}
