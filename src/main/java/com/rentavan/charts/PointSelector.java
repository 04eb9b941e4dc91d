package com.rentavan.charts;

/**
 * A {@code PointSelector} chooses, or derives, a point from consecutive data points.
 */
abstract class PointSelector {

    /**
     * True only for Reversed, whose picks depend on changedAxis.
     */
    final boolean preferLast;
    boolean flagged = false;

    /**
     * Private so that only the nested selectors below can extend this class.
     */
    private PointSelector(boolean preferLast) {
        this.preferLast = preferLast;
    }

    /**
     * Pick one of three points that are placed consecutively.
     *
     * @param start The first point.
     * @param value The second point.
     * @param end The third point.
     * @param changedAxis Selects the third point in implementations that prefer the last point.
     * @return The data point for the class that implements the PointSelector.
     */
    abstract DataPoint<?, ?> pickForward(
            DataPoint<?, ?> start,
            DataPoint<?, ?> value,
            DataPoint<?, ?> end,
            boolean changedAxis);

    /**
     * Pick, or derive, a point from three points that are placed consecutively.
     *
     * @param start The first point.
     * @param value The second point.
     * @param end The third point.
     * @param changedAxis Selects the third point in implementations that prefer the last point.
     * @return The resulting data point.
     */
    abstract DataPoint<?, ?> pickBackward(
            DataPoint<?, ?> start,
            DataPoint<?, ?> value,
            DataPoint<?, ?> end,
            boolean changedAxis);

    /**
     * Pick "actual" points, out of the original data
     */
    static class PassThrough extends PointSelector {
        PassThrough() {
            super(false);
        }

        @Override
        DataPoint<?, ?> pickForward(
                DataPoint<?, ?> left,
                DataPoint<?, ?> center,
                DataPoint<?, ?> right,
                boolean changedAxis) {
            // Always the actual middle point, so no derived points are introduced.
            return center;
        }

        @Override
        DataPoint<?, ?> pickBackward(
                DataPoint<?, ?> left,
                DataPoint<?, ?> right,
                DataPoint<?, ?> end,
                boolean changedAxis) {
            // Returns the first point unchanged; the other two are ignored.
            return left;
        }
    }

    /**
     * Uses the next actual point, and places an extra point at the x of the
     * first point and the y of the second point to get the step.
     */
    static class StepAfter extends PointSelector {
        StepAfter() {
            super(false);
        }

        @Override
        DataPoint<?, ?> pickForward(
                DataPoint<?, ?> left,
                DataPoint<?, ?> center,
                DataPoint<?, ?> right,
                boolean changedAxis) {
            return center;
        }

        @Override
        DataPoint<?, ?> pickBackward(
                DataPoint<?, ?> left,
                DataPoint<?, ?> right,
                DataPoint<?, ?> end,
                boolean changedAxis) {
            // Corner point for a step drawn after the value: x of the first point, y of the
            // second. For (1, 10) and (2, 20) this gives (1, 20).
            return new DataPoint<>(left.getX(), right.getY());
        }
    }

    /**
     * Uses the next actual point, and places an extra point at the x of the
     * second point and the y of the first point to get the step.
     */
    static class StepBefore extends PointSelector {
        StepBefore() {
            super(false);
        }

        @Override
        DataPoint<?, ?> pickForward(
                DataPoint<?, ?> left,
                DataPoint<?, ?> center,
                DataPoint<?, ?> right,
                boolean changedAxis) {
            return center;
        }

        @Override
        DataPoint<?, ?> pickBackward(
                DataPoint<?, ?> left,
                DataPoint<?, ?> right,
                DataPoint<?, ?> end,
                boolean changedAxis) {
            // Corner point for a step drawn before the value: x of the second point, y of the
            // first. For (1, 10) and (2, 20) this gives (2, 10).
            return new DataPoint<>(right.getX(), left.getY());
        }
    }

    /**
     * Picks the third point when asked to, otherwise the second point.
     */
    static class Reversed extends PointSelector {
        Reversed() {
            super(true);
        }

        @Override
        DataPoint<?, ?> pickForward(
                DataPoint<?, ?> left,
                DataPoint<?, ?> center,
                DataPoint<?, ?> right,
                boolean leftRight) {
            // With the flag set the third point wins, otherwise the second.
            return leftRight ? right : center;
        }

        @Override
        DataPoint<?, ?> pickBackward(
                DataPoint<?, ?> left,
                DataPoint<?, ?> right,
                DataPoint<?, ?> end,
                boolean leftRight) {
            // Shifted one place along from pickForward: the flag chooses the last point over the
            // middle one.
            return leftRight ? end : right;
        }
    }

}
