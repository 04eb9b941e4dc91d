package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

import java.util.Arrays;

public abstract class TickProvider extends AxisProviderBase<IAxisCore> implements ITickProvider {
    /**
     * The AxisTicks instance.
     */
    private final AxisTicks axisTicks = new AxisTicks();

    public TickProvider() {
        super(IAxisCore.class);
    }

    @Override
    public final AxisTicks getTicks() {
        return axisTicks;
    }

    /**
     * Gets a boolean value indicating whether the first major tick should be even or not.
     *
     * @param majorTicks The collection of major ticks.
     * @return The boolean value.
     */
    protected boolean isFirstMajorTickEven(DoubleValues majorTicks) {
        return true;
    }

    /**
     * Tick calculation is skipped when nothing on the axis would draw them.
     */
    protected boolean shouldUpdateTicks() {
        return axis.getDrawMajorTicks() || axis.getDrawMinorTicks() ||
                axis.getDrawMajorBands() ||
                axis.getDrawMajorGridLines() || axis.getDrawMinorGridLines() ||
                axis.getDrawLabels();
    }

    @Override
    public final void update() {
        if (shouldUpdateTicks()) {
            updateInternal();
        } else {
            // Clears the old ticks so nothing stale is shown when drawing is off.
            axisTicks.clear();
        }
    }

    /**
     * Updates the culling priorities based on the computed major ticks.
     *
     * @param culling    The collection of culling priorities.
     * @param majorTicks The collection of major ticks.
     */
    protected void updateCullingPriorities(IntegerValues culling, DoubleValues majorTicks) {
        // Default is no culling: every major tick gets priority -1.
        int ticksCount = majorTicks.size();
        culling.setSize(ticksCount);
        Arrays.fill(culling.getItemsArray(), 0, ticksCount, -1);
    }

    protected void updateInternal() {
        DoubleValues majorTicks = axisTicks.getMajorTicks();
        DoubleValues minorTicks = axisTicks.getMinorTicks();

        // Ticks are rebuilt from empty each time; subclasses only append.
        majorTicks.clear();
        minorTicks.clear();

        updateTicks(minorTicks, majorTicks);

        IntegerValues cullingPriorities = axisTicks.getCullingPriorities();
        // Culling priorities are computed after the ticks, one per major tick in the same order.
        cullingPriorities.clear();
        updateCullingPriorities(cullingPriorities, majorTicks);

        boolean isFirstMajorTickEven = isFirstMajorTickEven(majorTicks);

        axisTicks.setIsFirstMajorTickEven(isFirstMajorTickEven);
    }

    /**
     * The method where the minor and major ticks should be calculated based on the minor and major delta and the visible range.
     *
     * @param minorTicks The minor ticks.
     * @param majorTicks The major ticks.
     */
    protected abstract void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks);
}
