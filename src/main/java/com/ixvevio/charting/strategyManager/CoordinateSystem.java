/*
 * Two values, Cartesian and Polar, carried by CoordinateSystemMessage and reported by
 * IStrategyManager.
 */
package com.ixvevio.charting.strategyManager;

/**
 * The coordinate system of a chart, which selects the placement strategy of its annotations.
 */
public enum CoordinateSystem {
    Cartesian,
    Polar
}
