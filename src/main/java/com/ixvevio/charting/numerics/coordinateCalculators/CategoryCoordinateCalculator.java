/*
 * Treats data indices as linear values on a category axis.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

/**
 * Maps data indices linearly onto a category axis.
 */
class CategoryCoordinateCalculator extends LinearCoordinateCalculator {
    CategoryCoordinateCalculator(AxisParams params, double min, double max) {
        super(params, min, max);
    }

    @Override
    public boolean isCategoryAxisCalculator() {
        return true;
    }
}
