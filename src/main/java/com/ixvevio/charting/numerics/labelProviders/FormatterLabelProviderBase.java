/*
 * Formats labels through an ILabelFormatter guarded by a read-write lock. update reconfigures the
 * formatter under the write lock while the format methods hold the read lock, so formatting waits
 * while patterns change. Comparable values are converted to double and sent to the double
 * overloads, which subclasses may override.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.ComparableUtil;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FormatterLabelProviderBase<T extends IAxisCore> extends LabelProviderBase<T> {
    private final ILabelFormatter<T> formatter;

    private final ReadWriteLock formatLock = new ReentrantReadWriteLock();

    public CharSequence formatCursorLabel(double val) {
        formatLock.readLock().lock();
        try {
            return formatter.formatCursorLabel(val);
        } finally {
            formatLock.readLock().unlock();
        }
    }

    public CharSequence formatLabel(double val) {
        formatLock.readLock().lock();
        try {
            return formatter.formatLabel(val);
        } finally {
            formatLock.readLock().unlock();
        }
    }

    @Override
    public final CharSequence formatCursorLabel(Comparable dataValue) {
        return formatCursorLabel(ComparableUtil.toDouble(dataValue));
    }

    @Override
    public final CharSequence formatLabel(Comparable dataValue) {
        return formatLabel(ComparableUtil.toDouble(dataValue));
    }

    protected FormatterLabelProviderBase(Class<T> clazz, ILabelFormatter<T> labelFormatter) {
        super(clazz);

        this.formatter = labelFormatter;
    }

    @Override
    public void update() {
        formatLock.writeLock().lock();
        try {
            formatter.update(axis);
        } finally {
            formatLock.writeLock().unlock();
        }

        super.update();
    }

    @Override
    protected void updateTickLabels(List<CharSequence> toUpdate, DoubleValues tickValues) {
        final int size = tickValues.size();
        final double[] ticks = tickValues.getItemsArray();

        // Held across the whole loop so one pass uses one formatter state; formatLabel takes the
        // read lock again, which ReentrantReadWriteLock allows within the same thread.
        formatLock.readLock().lock();
        try {
            for (int i = 0; i < size; i++) {
                // Dispatches to the overridable formatLabel, so a subclass's mapping, such as
                // index to data, also applies to tick labels.
                toUpdate.add(formatLabel(ticks[i]));
            }

        } finally {
            formatLock.readLock().unlock();
        }
    }
}
