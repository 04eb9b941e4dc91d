/*
 * Lists the four layers an annotation can be placed on.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * The layer an annotation is placed on: over or under the series, or on the view of its X or Y
 * axis.
 */
public enum AnnotationSurfaceEnum {
    AboveChart,
    BelowChart,
    XAxis,
    YAxis
}
