/*
 * Stores the sorted and evenly-spaced flags behind final getters and supplies the default
 * reactions to removal and clearing. The append, insert and update hooks are left to subclasses.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

/**
 * Holds the two flags that every calculator reports; subclasses decide when they change.
 */
public abstract class BaseDataDistributionCalculator<TX extends Comparable<TX>> implements IDataDistributionCalculator<TX> {

    /**
     * Both flags are false, Java's default, until clear() first runs.
     */
    protected boolean dataSortedAscending;
    protected boolean dataEvenlySpaced;

    @Override
    public final boolean isDataSortedAscending() {
        return dataSortedAscending;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return dataEvenlySpaced;
    }

    @Override
    public void updateDataDistributionFlagsWhenRemovedValues() {
        dataEvenlySpaced = false;
    }

    @Override
    public void clear() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }
}
