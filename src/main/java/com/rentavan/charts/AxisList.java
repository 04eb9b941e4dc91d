/*
 * Keeps an ordered array of axes with no repeated instance. Every change rebuilds the array from a
 * list, so adding an axis that is already present moves it rather than duplicating it.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure modelling a list of axes.
 * Preserves order.
 *
 * @hide
 */
class AxisList {

    private final String label;
    Axis<?, ?>[] axes;

    AxisList(String label) {
        this.axes = new Axis<?, ?>[0];
        this.label = label;
    }

    /**
     * Compares by reference, so every slot holding that exact instance is skipped while equal but
     * distinct axes stay.
     */
    private void addAxesExcept(List<Axis<?, ?>> axisList, Axis<?, ?> exception) {
        for (int i = 0; i < axes.length; i++) {
            Axis<?, ?> candidate = axes[i];
            if (exception != candidate) {
                axisList.add(candidate);
            }
        }
    }

    Axis<?, ?> getFirstAxis() {
        return (axes.length == 0) ? null : axes[0];
    }

    boolean hasAxes() {
        return axes.length > 0;
    }

    /**
     * If the axis is already present, for example prepending B to [A, B], the result is [B, A].
     */
    void prependAxis(Axis<?, ?> axis) {
        List<Axis<?, ?>> ordering = new ArrayList<>();
        ordering.add(axis);
        addAxesExcept(ordering, axis);
        axes = ordering.toArray(new Axis<?, ?>[0]);
    }

    void appendAxis(Axis<?, ?> axis) {
        List<Axis<?, ?>> ordering = new ArrayList<>();
        addAxesExcept(ordering, axis);
        ordering.add(axis);
        axes = ordering.toArray(new Axis<?, ?>[0]);
    }

    void removeAxis(Axis<?, ?> axis) {
        List<Axis<?, ?>> ordering = new ArrayList<>();
        addAxesExcept(ordering, axis);
        axes = ordering.toArray(new Axis<?, ?>[0]);
    }
}
