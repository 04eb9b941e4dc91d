/*
 * Holds shared, stateless predicate instances, and the class cannot be instantiated.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Predicate;

/**
 * Predicates shared by the chart's collections and modifiers.
 */
public final class Predicates {
    /**
     * Selects the primary axis of an axis collection.
     */
    public static final Predicate<IAxis> PRIMARY_AXIS_PREDICATE = new Predicate<IAxis>() {
        @Override
        public boolean select(IAxis axis) {
            // Returns the axis's own primary flag, and a null axis throws a NullPointerException.
            return axis.getIsPrimaryAxis();
        }
    };

    private Predicates() {
    }
}
