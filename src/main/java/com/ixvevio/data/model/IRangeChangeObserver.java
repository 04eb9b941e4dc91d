package com.ixvevio.data.model;

/**
 * Told when a range changes its bounds.
 */
public interface IRangeChangeObserver<T extends Comparable<T>> {
    /** Flag: the lower bound changed. */
    int MIN_CHANGED = 1;
    /** Flag: the upper bound changed. */
    int MAX_CHANGED = 2;

    /**
     * @param modeFlags MIN_CHANGED and/or MAX_CHANGED; 0 when the whole range was replaced
     */
    void onRangeChanged(T oldMin, T oldMax, T newMin, T newMax, int modeFlags);
}
