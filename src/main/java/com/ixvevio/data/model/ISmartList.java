package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

/**
 * A list that knows whether its values are sorted and evenly spaced, and finds values by search
 * mode.
 */
public interface ISmartList<T extends Comparable<T>> extends ISciList<T>, IDataDistributionProvider {
    /**
     * The index of the value as the search mode decides, or -1.
     */
    int findIndex(Comparable value, SearchMode searchMode);
}
