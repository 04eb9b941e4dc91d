/*
 * A single read-only query for the chart's current coordinate system.
 */
package com.ixvevio.charting.strategyManager;

/**
 * Knows the coordinate system of a chart, which decides how its annotations are placed.
 */
public interface IStrategyManager {
    CoordinateSystem getCurrentCoordinateSystem();
}
