/*
 * Keeps one reusable label list for the attached axis. update empties it and then fills it through
 * the subclass hook, with one label per major tick taken from the axis's tick provider at call
 * time. The tick provider should therefore be updated first so the labels match the current ticks.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.model.DoubleValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the label providers: {@link #update()} formats one label per major tick of the axis.
 *
 * @param <T> the type of axis the provider works with
 */
public abstract class LabelProviderBase<T extends IAxisCore> extends AxisProviderBase<T> implements ILabelProvider {
    /**
     * One list is kept for the provider's lifetime and refilled on each update instead of being
     * reallocated.
     */
    private final ArrayList<CharSequence> formattedTickLabels = new ArrayList<>();

    protected LabelProviderBase(Class<T> axisType) {
        super(axisType);
    }

    @Override
    public void update() {
        // The list is cleared first, so a missing axis or tick provider leaves an empty list
        // rather than the previous labels.
        formattedTickLabels.clear();

        // The field is read into a local once, so the rest of the method works with a single axis
        // reference.
        final T axis = this.axis;
        if (axis == null) {
            return;
        }

        final ITickProvider tickProvider = axis.getTickProvider();
        if (tickProvider != null) {
            updateTickLabels(formattedTickLabels, tickProvider.getTicks().getMajorTicks());
        }
    }

    @Override
    public final List<CharSequence> getFormattedTickLabels() {
        // Returns the live list, not a copy: the next update rewrites it in place.
        return formattedTickLabels;
    }

    /**
     * Adds the label of each tick value, in order, to the list.
     */
    protected abstract void updateTickLabels(List<CharSequence> toUpdate, DoubleValues tickValues);
}
