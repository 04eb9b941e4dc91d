/*
 * On each update, copies the axis's major and minor tick values into one reused TickCoordinates
 * and pairs each value with the pixel coordinate from the axis's current coordinate calculator.
 * Ticks are read as they are, so the tick provider must have updated first. getTickCoordinates
 * always returns the same object, so callers see it change with the next update.
 */
package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * Maps each tick of the axis through the axis's current coordinate calculator.
 */
public class DefaultTickCoordinatesProvider extends AxisProviderBase<IAxisCore> implements ITickCoordinatesProvider {
    /**
     * A single instance is created once and refilled on every update.
     */
    private final TickCoordinates tickCoordinates = new TickCoordinates();

    public DefaultTickCoordinatesProvider() {
        super(IAxisCore.class);
    }

    @Override
    public final TickCoordinates getTickCoordinates() {
        return tickCoordinates;
    }

    @Override
    public void update() {
        // Clearing comes first, so a missing axis, tick provider or calculator leaves empty lists
        // instead of the previous frame's coordinates.
        tickCoordinates.clear();

        final IAxisCore axis = this.axis;
        if (axis == null) {
            return;
        }

        final ITickProvider tickProvider = axis.getTickProvider();
        final ICoordinateCalculator calculator = axis.getCurrentCoordinateCalculator();
        // Both the tick provider and the calculator are needed; if either is missing, the lists
        // stay empty.
        if (tickProvider == null || calculator == null) {
            return;
        }

        final AxisTicks ticks = tickProvider.getTicks();
        // Major and minor ticks go into separate lists. Within each kind, value i and coordinate i
        // stay aligned because they are appended together.
        convert(ticks.getMajorTicks(), tickCoordinates.getMajorTicks(), tickCoordinates.getMajorTickCoordinates(), calculator);
        convert(ticks.getMinorTicks(), tickCoordinates.getMinorTicks(), tickCoordinates.getMinorTickCoordinates(), calculator);
    }

    private static void convert(DoubleValues ticks, DoubleValues values, FloatValues coordinates, ICoordinateCalculator calculator) {
        final int size = ticks.size();
        // Only the first size entries of the backing array are read.
        final double[] items = ticks.getItemsArray();

        for (int i = 0; i < size; i++) {
            final double value = items[i];
            // Values are appended, not set, which relies on the clear at the start of update.
            values.add(value);
            coordinates.add(calculator.getCoordinate(value));
        }
    }
}
