/*
 * Converts slices of primitive arrays to double, tests whether a slice is sorted or evenly spaced,
 * finds an index for a value, and takes the extremes of double slices. All callers go through one
 * shared provider returned by instance(). Each primitive type gets the same set of routines, and
 * only the element type and its promotion to double change between them. A slice is given as a
 * start index plus a count or length. No routine checks bounds, so an out-of-range slice fails
 * with the array's own index exception. findIndex relies on the caller passing isSorted
 * truthfully, which isSortedAscending on the same slice can decide.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

/**
 * Array routines of the value lists: copying to doubles, order and spacing checks, searches and
 * extremes.
 */
public final class SciListUtil {
    /**
     * Created once when the class loads; the provider has no fields, so every caller can share
     * this single instance.
     */
    private static final ISciListUtilProvider INSTANCE = new JavaSciListUtilProvider();

    /**
     * Not instantiable; everything is reached through instance().
     */
    private SciListUtil() {
    }

    /**
     * Always returns the same provider object.
     */
    public static ISciListUtilProvider instance() {
        return INSTANCE;
    }

    /**
     * The routines per primitive type. getValues takes arrays in logical order only: the start
     * index is always -1 (FifoBufferFactory.NORMALIZED_BASE_INDEX), as the lists hand over their
     * items after putting a ring buffer in logical order.
     */
    public interface ISciListUtilProvider {
        /**
         * Copies count items from start on into values[0..count-1], widening each to double;
         * values must hold at least count slots, and a count of zero copies nothing.
         */
        void getValues(double[] items, int startIndex, double[] values, int start, int count);

        /**
         * Gathers items[indices[i]] into values[i] for each i below count; indices may come in any
         * order and may repeat, and a repeated index is copied again.
         */
        void getValues(double[] items, int startIndex, double[] values, int[] indices, int count);

        /**
         * True when no item in the slice is smaller than the one before it, so equal neighbours
         * still count as sorted and a slice of zero or one item is always sorted.
         */
        boolean isSortedAscending(double[] items, int index, int length);

        /**
         * Returns the first gap of the slice when every gap lies within delta of it, 0.0 when one
         * does not, and 1.0 for fewer than two items.
         */
        double calculateIsEvenlySpaced(double[] items, int index, int length, double delta);

        /**
         * Returns an index within start..start+count-1 chosen by searchMode, or -1 when count is
         * zero or less or no item qualifies; isSorted switches from a linear scan to a binary
         * search over an ascending slice.
         */
        int findIndex(double[] items, int start, int count, boolean isSorted, double value, SearchMode searchMode);

        /**
         * The float, long, int, short and byte groups below keep the same contracts as the double
         * group, with gaps and distances measured in double.
         */
        void getValues(float[] items, int startIndex, double[] values, int start, int count);

        void getValues(float[] items, int startIndex, double[] values, int[] indices, int count);

        boolean isSortedAscending(float[] items, int index, int length);

        double calculateIsEvenlySpaced(float[] items, int index, int length, double delta);

        int findIndex(float[] items, int start, int count, boolean isSorted, float value, SearchMode searchMode);

        void getValues(long[] items, int startIndex, double[] values, int start, int count);

        void getValues(long[] items, int startIndex, double[] values, int[] indices, int count);

        boolean isSortedAscending(long[] items, int index, int length);

        double calculateIsEvenlySpaced(long[] items, int index, int length, double delta);

        int findIndex(long[] items, int start, int count, boolean isSorted, long value, SearchMode searchMode);

        void getValues(int[] items, int startIndex, double[] values, int start, int count);

        void getValues(int[] items, int startIndex, double[] values, int[] indices, int count);

        boolean isSortedAscending(int[] items, int index, int length);

        double calculateIsEvenlySpaced(int[] items, int index, int length, double delta);

        int findIndex(int[] items, int start, int count, boolean isSorted, int value, SearchMode searchMode);

        void getValues(short[] items, int startIndex, double[] values, int start, int count);

        void getValues(short[] items, int startIndex, double[] values, int[] indices, int count);

        boolean isSortedAscending(short[] items, int index, int length);

        double calculateIsEvenlySpaced(short[] items, int index, int length, double delta);

        int findIndex(short[] items, int start, int count, boolean isSorted, short value, SearchMode searchMode);

        void getValues(byte[] items, int startIndex, double[] values, int start, int count);

        void getValues(byte[] items, int startIndex, double[] values, int[] indices, int count);

        boolean isSortedAscending(byte[] items, int index, int length);

        double calculateIsEvenlySpaced(byte[] items, int index, int length, double delta);

        int findIndex(byte[] items, int start, int count, boolean isSorted, byte value, SearchMode searchMode);

        /**
         * Only a double overload exists for the extremes.
         */
        double maximum(double[] items, int start, int count);

        double minimum(double[] items, int start, int count);
    }

    private static final class JavaSciListUtilProvider implements ISciListUtilProvider {
        @Override
        public void getValues(double[] items, int startIndex, double[] values, int start, int count) {
            // items[start + i] reads the slice while values[i] writes from the front of the
            // destination, whatever start is.
            for (int i = 0; i < count; i++) {
                values[i] = items[start + i];
            }
        }

        @Override
        public void getValues(double[] items, int startIndex, double[] values, int[] indices, int count) {
            // An index outside items throws ArrayIndexOutOfBoundsException at that element, after
            // the earlier elements were already written.
            for (int i = 0; i < count; i++) {
                values[i] = items[indices[i]];
            }
        }

        @Override
        public boolean isSortedAscending(double[] items, int index, int length) {
            // end is one past the slice; the loop starts at index + 1 so each item is checked
            // against its left neighbour, and a length below 2 never enters it.
            final int end = index + length;
            for (int i = index + 1; i < end; i++) {
                // A comparison involving NaN is false, so a NaN neighbour never makes the result
                // false.
                if (items[i] < items[i - 1]) return false;
            }
            return true;
        }

        @Override
        public double calculateIsEvenlySpaced(double[] items, int index, int length, double delta) {
            // Fewer than two items have no gap to measure, so 1.0 is returned as the spacing.
            if (length < 2) return 1.0;
            // The first gap is the reference that every later gap is measured against.
            final double step = items[index + 1] - items[index];
            final int end = index + length;
            for (int i = index + 2; i < end; i++) {
                final double spacing = items[i] - items[i - 1];
                // Each gap is compared with the first gap, not with its predecessor, so small
                // differences cannot add up along the slice. Example: items 0, 2, 4.05 give gaps 2
                // and 2.05; with delta 0.1 the result is 2.0, and with delta 0.01 it is 0.0.
                if (Math.abs(spacing - step) > delta) return 0.0;
            }
            // Reached only when every gap matched; the first gap is negative for a descending
            // slice.
            return step;
        }

        @Override
        public int findIndex(double[] items, int start, int count, boolean isSorted, double value, SearchMode searchMode) {
            // A count of zero or below gives -1 before any array access.
            if (count <= 0) return -1;
            final int end = start + count;
            // Linear scan for unsorted slices: the first item exactly equal to value wins at once;
            // otherwise the closest item the mode allows wins.
            if (!isSorted) {
                int best = -1;
                double bestDistance = Double.POSITIVE_INFINITY;
                for (int i = start; i < end; i++) {
                    final double diff = items[i] - value;
                    // An equal item is returned in every mode, Exact included.
                    if (diff == 0) return i;
                    // Exact keeps scanning only for an equal item, so it returns -1 when there is
                    // none.
                    if (searchMode == SearchMode.Exact) continue;
                    // RoundDown skips items above value and RoundUp skips items below it; Nearest
                    // accepts both sides. If every item lies on the skipped side, best stays -1.
                    if (searchMode == SearchMode.RoundDown && diff > 0) continue;
                    if (searchMode == SearchMode.RoundUp && diff < 0) continue;
                    // Strict less-than keeps the earlier index on a tie. Example: items 10, 30,
                    // value 20, Nearest: both are 10 away and index 0 wins. A NaN item has a NaN
                    // distance, fails this test and is never chosen.
                    if (Math.abs(diff) < bestDistance) {
                        bestDistance = Math.abs(diff);
                        best = i;
                    }
                }
                return best;
            }
            // first index whose value is not below the searched one
            int lo = start, hi = end;
            // When the loop ends, lo is the first item not below value, or end when every item is
            // below it; with duplicates, lo is the first of the equal run.
            while (lo < hi) {
                // The unsigned shift halves the sum correctly even when lo + hi exceeds
                // Integer.MAX_VALUE.
                final int mid = (lo + hi) >>> 1;
                if (items[mid] < value) lo = mid + 1;
                else hi = mid;
            }
            // lo < end is tested first so items[end] is never read.
            final boolean found = lo < end && items[lo] == value;
            switch (searchMode) {
                case Exact:
                    // Example: items 10, 20, 30 and value 25 give lo 2; 30 is not equal, so the
                    // result is -1.
                    return found ? lo : -1;
                case RoundUp:
                    // Clamps to the last index when every item is below value, so the returned
                    // item can be smaller than value. Example: items 10, 20, 30 and value 35 give
                    // lo 3, which equals end, so the result is 2.
                    return lo < end ? lo : end - 1;
                case RoundDown:
                    if (found) return lo;
                    // With no match, the greatest smaller item is at lo - 1. When every item is
                    // above value, start is returned even though its item is larger. Example:
                    // items 10, 20, 30 with value 25 give 1, and with value 5 give 0.
                    return lo > start ? lo - 1 : start;
                case Nearest:
                default:
                    // Past the end, only the last item is left to choose.
                    if (lo >= end) return end - 1;
                    if (lo == start || found) return lo;
                    // Compares the distance to the item before lo with the distance to lo, and a
                    // tie goes to the lower index. Example: items 10, 20, 30 and value 25 give 5
                    // <= 5, so the result is index 1.
                    return (value - items[lo - 1]) <= (items[lo] - value) ? lo - 1 : lo;
            }
        }

        @Override
        public void getValues(float[] items, int startIndex, double[] values, int start, int count) {
            // Every float widens to double exactly.
            for (int i = 0; i < count; i++) {
                values[i] = items[start + i];
            }
        }

        @Override
        public void getValues(float[] items, int startIndex, double[] values, int[] indices, int count) {
            // The same gather as the double version; an index outside items throws at that
            // element.
            for (int i = 0; i < count; i++) {
                values[i] = items[indices[i]];
            }
        }

        @Override
        public boolean isSortedAscending(float[] items, int index, int length) {
            final int end = index + length;
            // Compares floats directly; a NaN neighbour never fails the test.
            for (int i = index + 1; i < end; i++) {
                if (items[i] < items[i - 1]) return false;
            }
            return true;
        }

        @Override
        public double calculateIsEvenlySpaced(float[] items, int index, int length, double delta) {
            if (length < 2) return 1.0;
            // Casting the first operand to double makes the subtraction run in double rather than
            // float.
            final double step = (double) items[index + 1] - items[index];
            final int end = index + length;
            for (int i = index + 2; i < end; i++) {
                final double spacing = (double) items[i] - items[i - 1];
                // delta is applied in double, the same way as for double items.
                if (Math.abs(spacing - step) > delta) return 0.0;
            }
            return step;
        }

        @Override
        public int findIndex(float[] items, int start, int count, boolean isSorted, float value, SearchMode searchMode) {
            if (count <= 0) return -1;
            final int end = start + count;
            if (!isSorted) {
                int best = -1;
                double bestDistance = Double.POSITIVE_INFINITY;
                for (int i = start; i < end; i++) {
                    // The distance is taken in double, matching the double version's selection
                    // rule.
                    final double diff = (double) items[i] - value;
                    if (diff == 0) return i;
                    if (searchMode == SearchMode.Exact) continue;
                    if (searchMode == SearchMode.RoundDown && diff > 0) continue;
                    if (searchMode == SearchMode.RoundUp && diff < 0) continue;
                    if (Math.abs(diff) < bestDistance) {
                        bestDistance = Math.abs(diff);
                        best = i;
                    }
                }
                return best;
            }
            // first index whose value is not below the searched one
            int lo = start, hi = end;
            while (lo < hi) {
                final int mid = (lo + hi) >>> 1;
                // The binary search compares floats directly; only the Nearest distances at the
                // end are taken in double.
                if (items[mid] < value) lo = mid + 1;
                else hi = mid;
            }
            final boolean found = lo < end && items[lo] == value;
            switch (searchMode) {
                case Exact:
                    return found ? lo : -1;
                case RoundUp:
                    return lo < end ? lo : end - 1;
                case RoundDown:
                    if (found) return lo;
                    return lo > start ? lo - 1 : start;
                case Nearest:
                default:
                    if (lo >= end) return end - 1;
                    if (lo == start || found) return lo;
                    // A tie goes to lo - 1, as in the double version.
                    return ((double) value - items[lo - 1]) <= ((double) items[lo] - value) ? lo - 1 : lo;
            }
        }

        @Override
        public void getValues(long[] items, int startIndex, double[] values, int start, int count) {
            for (int i = 0; i < count; i++) {
                // A long whose magnitude exceeds 2^53 may be rounded when widened to double.
                values[i] = items[start + i];
            }
        }

        @Override
        public void getValues(long[] items, int startIndex, double[] values, int[] indices, int count) {
            for (int i = 0; i < count; i++) {
                values[i] = items[indices[i]];
            }
        }

        @Override
        public boolean isSortedAscending(long[] items, int index, int length) {
            final int end = index + length;
            // Exact long comparisons, with no conversion to double.
            for (int i = index + 1; i < end; i++) {
                if (items[i] < items[i - 1]) return false;
            }
            return true;
        }

        @Override
        public double calculateIsEvenlySpaced(long[] items, int index, int length, double delta) {
            if (length < 2) return 1.0;
            // Casting to double before subtracting means a gap wider than the long range, such as
            // Long.MAX_VALUE minus Long.MIN_VALUE, cannot wrap around.
            final double step = (double) items[index + 1] - items[index];
            final int end = index + length;
            for (int i = index + 2; i < end; i++) {
                final double spacing = (double) items[i] - items[i - 1];
                if (Math.abs(spacing - step) > delta) return 0.0;
            }
            return step;
        }

        @Override
        public int findIndex(long[] items, int start, int count, boolean isSorted, long value, SearchMode searchMode) {
            if (count <= 0) return -1;
            final int end = start + count;
            if (!isSorted) {
                int best = -1;
                double bestDistance = Double.POSITIVE_INFINITY;
                for (int i = start; i < end; i++) {
                    // Distances are doubles, so they cannot wrap around the way a long difference
                    // between far-apart values would.
                    final double diff = (double) items[i] - value;
                    if (diff == 0) return i;
                    if (searchMode == SearchMode.Exact) continue;
                    if (searchMode == SearchMode.RoundDown && diff > 0) continue;
                    if (searchMode == SearchMode.RoundUp && diff < 0) continue;
                    if (Math.abs(diff) < bestDistance) {
                        bestDistance = Math.abs(diff);
                        best = i;
                    }
                }
                return best;
            }
            // first index whose value is not below the searched one
            int lo = start, hi = end;
            while (lo < hi) {
                final int mid = (lo + hi) >>> 1;
                // The search compares longs exactly; only the distances go through double.
                if (items[mid] < value) lo = mid + 1;
                else hi = mid;
            }
            final boolean found = lo < end && items[lo] == value;
            switch (searchMode) {
                case Exact:
                    return found ? lo : -1;
                case RoundUp:
                    return lo < end ? lo : end - 1;
                case RoundDown:
                    if (found) return lo;
                    return lo > start ? lo - 1 : start;
                case Nearest:
                default:
                    if (lo >= end) return end - 1;
                    if (lo == start || found) return lo;
                    // Both distances are doubles, so a long gap cannot overflow; a tie goes to lo
                    // - 1.
                    return ((double) value - items[lo - 1]) <= ((double) items[lo] - value) ? lo - 1 : lo;
            }
        }

        @Override
        public void getValues(int[] items, int startIndex, double[] values, int start, int count) {
            for (int i = 0; i < count; i++) {
                // Every int widens to double exactly.
                values[i] = items[start + i];
            }
        }

        @Override
        public void getValues(int[] items, int startIndex, double[] values, int[] indices, int count) {
            for (int i = 0; i < count; i++) {
                values[i] = items[indices[i]];
            }
        }

        @Override
        public boolean isSortedAscending(int[] items, int index, int length) {
            final int end = index + length;
            for (int i = index + 1; i < end; i++) {
                if (items[i] < items[i - 1]) return false;
            }
            return true;
        }

        @Override
        public double calculateIsEvenlySpaced(int[] items, int index, int length, double delta) {
            if (length < 2) return 1.0;
            // The subtraction runs in double: from Integer.MIN_VALUE to Integer.MAX_VALUE the gap
            // is 4294967295.0 here, where int subtraction would wrap to -1.
            final double step = (double) items[index + 1] - items[index];
            final int end = index + length;
            for (int i = index + 2; i < end; i++) {
                final double spacing = (double) items[i] - items[i - 1];
                if (Math.abs(spacing - step) > delta) return 0.0;
            }
            return step;
        }

        @Override
        public int findIndex(int[] items, int start, int count, boolean isSorted, int value, SearchMode searchMode) {
            if (count <= 0) return -1;
            final int end = start + count;
            if (!isSorted) {
                int best = -1;
                double bestDistance = Double.POSITIVE_INFINITY;
                for (int i = start; i < end; i++) {
                    // The same scan as the double version, with the distance in double so large
                    // int gaps keep their sign.
                    final double diff = (double) items[i] - value;
                    if (diff == 0) return i;
                    if (searchMode == SearchMode.Exact) continue;
                    if (searchMode == SearchMode.RoundDown && diff > 0) continue;
                    if (searchMode == SearchMode.RoundUp && diff < 0) continue;
                    if (Math.abs(diff) < bestDistance) {
                        bestDistance = Math.abs(diff);
                        best = i;
                    }
                }
                return best;
            }
            // first index whose value is not below the searched one
            int lo = start, hi = end;
            while (lo < hi) {
                final int mid = (lo + hi) >>> 1;
                // A plain int comparison; the slice must be ascending for the lower bound to hold.
                if (items[mid] < value) lo = mid + 1;
                else hi = mid;
            }
            final boolean found = lo < end && items[lo] == value;
            switch (searchMode) {
                case Exact:
                    return found ? lo : -1;
                case RoundUp:
                    return lo < end ? lo : end - 1;
                case RoundDown:
                    if (found) return lo;
                    return lo > start ? lo - 1 : start;
                case Nearest:
                default:
                    if (lo >= end) return end - 1;
                    if (lo == start || found) return lo;
                    // A tie goes to lo - 1, as in the double version.
                    return ((double) value - items[lo - 1]) <= ((double) items[lo] - value) ? lo - 1 : lo;
            }
        }

        @Override
        public void getValues(short[] items, int startIndex, double[] values, int start, int count) {
            for (int i = 0; i < count; i++) {
                // Every short widens to double exactly, keeping its sign.
                values[i] = items[start + i];
            }
        }

        @Override
        public void getValues(short[] items, int startIndex, double[] values, int[] indices, int count) {
            for (int i = 0; i < count; i++) {
                values[i] = items[indices[i]];
            }
        }

        @Override
        public boolean isSortedAscending(short[] items, int index, int length) {
            final int end = index + length;
            for (int i = index + 1; i < end; i++) {
                if (items[i] < items[i - 1]) return false;
            }
            return true;
        }

        @Override
        public double calculateIsEvenlySpaced(short[] items, int index, int length, double delta) {
            if (length < 2) return 1.0;
            // Shorts would promote to int anyway; the double cast keeps the formula the same as
            // for the other types.
            final double step = (double) items[index + 1] - items[index];
            final int end = index + length;
            for (int i = index + 2; i < end; i++) {
                final double spacing = (double) items[i] - items[i - 1];
                if (Math.abs(spacing - step) > delta) return 0.0;
            }
            return step;
        }

        @Override
        public int findIndex(short[] items, int start, int count, boolean isSorted, short value, SearchMode searchMode) {
            if (count <= 0) return -1;
            final int end = start + count;
            if (!isSorted) {
                int best = -1;
                double bestDistance = Double.POSITIVE_INFINITY;
                for (int i = start; i < end; i++) {
                    final double diff = (double) items[i] - value;
                    if (diff == 0) return i;
                    if (searchMode == SearchMode.Exact) continue;
                    if (searchMode == SearchMode.RoundDown && diff > 0) continue;
                    if (searchMode == SearchMode.RoundUp && diff < 0) continue;
                    if (Math.abs(diff) < bestDistance) {
                        bestDistance = Math.abs(diff);
                        best = i;
                    }
                }
                return best;
            }
            // first index whose value is not below the searched one
            int lo = start, hi = end;
            while (lo < hi) {
                final int mid = (lo + hi) >>> 1;
                // items[mid] and value are both promoted to int for the comparison.
                if (items[mid] < value) lo = mid + 1;
                else hi = mid;
            }
            final boolean found = lo < end && items[lo] == value;
            switch (searchMode) {
                case Exact:
                    return found ? lo : -1;
                case RoundUp:
                    return lo < end ? lo : end - 1;
                case RoundDown:
                    if (found) return lo;
                    return lo > start ? lo - 1 : start;
                case Nearest:
                default:
                    if (lo >= end) return end - 1;
                    if (lo == start || found) return lo;
                    // A tie goes to lo - 1, as in the double version.
                    return ((double) value - items[lo - 1]) <= ((double) items[lo] - value) ? lo - 1 : lo;
            }
        }

        @Override
        public void getValues(byte[] items, int startIndex, double[] values, int start, int count) {
            for (int i = 0; i < count; i++) {
                // Each signed byte widens with its sign, so -1 stays -1.0.
                values[i] = items[start + i];
            }
        }

        @Override
        public void getValues(byte[] items, int startIndex, double[] values, int[] indices, int count) {
            for (int i = 0; i < count; i++) {
                values[i] = items[indices[i]];
            }
        }

        @Override
        public boolean isSortedAscending(byte[] items, int index, int length) {
            final int end = index + length;
            for (int i = index + 1; i < end; i++) {
                // Bytes compare as signed values, so -128 up to 127 counts as ascending.
                if (items[i] < items[i - 1]) return false;
            }
            return true;
        }

        @Override
        public double calculateIsEvenlySpaced(byte[] items, int index, int length, double delta) {
            if (length < 2) return 1.0;
            // Byte gaps are whole numbers from -255 to 255, so any delta below 1 demands exactly
            // equal spacing.
            final double step = (double) items[index + 1] - items[index];
            final int end = index + length;
            for (int i = index + 2; i < end; i++) {
                final double spacing = (double) items[i] - items[i - 1];
                if (Math.abs(spacing - step) > delta) return 0.0;
            }
            return step;
        }

        @Override
        public int findIndex(byte[] items, int start, int count, boolean isSorted, byte value, SearchMode searchMode) {
            if (count <= 0) return -1;
            final int end = start + count;
            if (!isSorted) {
                int best = -1;
                double bestDistance = Double.POSITIVE_INFINITY;
                for (int i = start; i < end; i++) {
                    final double diff = (double) items[i] - value;
                    if (diff == 0) return i;
                    if (searchMode == SearchMode.Exact) continue;
                    if (searchMode == SearchMode.RoundDown && diff > 0) continue;
                    if (searchMode == SearchMode.RoundUp && diff < 0) continue;
                    if (Math.abs(diff) < bestDistance) {
                        bestDistance = Math.abs(diff);
                        best = i;
                    }
                }
                return best;
            }
            // first index whose value is not below the searched one
            int lo = start, hi = end;
            while (lo < hi) {
                final int mid = (lo + hi) >>> 1;
                // The comparison is on signed values, matching the order isSortedAscending
                // accepts.
                if (items[mid] < value) lo = mid + 1;
                else hi = mid;
            }
            final boolean found = lo < end && items[lo] == value;
            switch (searchMode) {
                case Exact:
                    return found ? lo : -1;
                case RoundUp:
                    return lo < end ? lo : end - 1;
                case RoundDown:
                    if (found) return lo;
                    return lo > start ? lo - 1 : start;
                case Nearest:
                default:
                    if (lo >= end) return end - 1;
                    if (lo == start || found) return lo;
                    // A tie goes to lo - 1, as in the double version.
                    return ((double) value - items[lo - 1]) <= ((double) items[lo] - value) ? lo - 1 : lo;
            }
        }

        /**
         * The largest of count values from start on; NaN for none.
         */
        @Override
        public double maximum(double[] items, int start, int count) {
            // NaN marks that no item has been taken yet, so the first item always replaces it.
            double result = Double.NaN;
            for (int i = start; i < start + count; i++) {
                // A NaN item never wins the comparison, so it is kept only when it comes first,
                // and the next item then replaces it; an all-NaN slice gives NaN.
                if (Double.isNaN(result) || items[i] > result) result = items[i];
            }
            return result;
        }

        /**
         * The smallest of count values from start on; NaN for none.
         */
        @Override
        public double minimum(double[] items, int start, int count) {
            double result = Double.NaN;
            for (int i = start; i < start + count; i++) {
                // Mirrors maximum: a leading NaN is replaced by the next item, and a later NaN is
                // never chosen.
                if (Double.isNaN(result) || items[i] < result) result = items[i];
            }
            return result;
        }
    }
}
