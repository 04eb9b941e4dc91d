/*
 * Lets a list report whether its values ascend and are evenly spaced.
 */
package com.ixvevio.data.model;

/**
 * Tells how the values of a list are distributed, which lets searches and resampling take
 * shortcuts.
 */
public interface IDataDistributionProvider {
    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();
}
