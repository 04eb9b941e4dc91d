package com.rentavan.charts;

/**
 * A part of a chart shown by a view of its own.
 */
interface ViewElement {
}
