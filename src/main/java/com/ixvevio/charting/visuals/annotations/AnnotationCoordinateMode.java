/*
 * Lists the ways an annotation's X and Y values are read. RelativeX and RelativeY make only one
 * axis relative.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * How an annotation's X and Y values are read: as data values of its axes (Absolute), or as
 * fractions 0..1 of the annotation surface's width and/or height (Relative).
 */
public enum AnnotationCoordinateMode {
    Absolute,
    Relative,
    /**
     * Only X is a fraction of the surface width; Y stays a data value.
     */
    RelativeX,
    RelativeY
}
