package com.ixvevio.charting.numerics.deltaCalculators;

/**
 * Chooses the minor and major tick spacing for a range.
 *
 * @param <T> the type of the deltas
 */
public interface IDeltaCalculator<T extends Comparable<T>> {
    /**
     * @param rangeMin          the start of the range
     * @param rangeMax          the end of the range
     * @param minorsPerMajor    the number of minor ticks per major tick
     * @param requestedInterval the number of major ticks wanted at most
     * @return the deltas
     */
    IAxisDelta<T> getDeltaFromRange(Comparable rangeMin, Comparable rangeMax, int minorsPerMajor, int requestedInterval);
}
