/*
 * Lays out a chart surface as a center plot area framed by eight axis layout strategies: four
 * outer bands around the center and four inner bands inside its edges. Each axis is routed to one
 * strategy by its alignment and center-axis flag, and for Auto alignment by whether it is an X
 * axis. Attaching, detaching and placement changes add the axis to that strategy or remove it.
 * onLayoutChart first has every strategy measure into one shared ChartLayoutState, then derives
 * the center rectangle from the recorded band sizes, hands each strategy its rectangle, and resets
 * the state.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.utility.IxveVioDebugLogger;

public class DefaultLayoutManager extends LayoutManagerBase {
    /**
     * Collects the band sizes that the strategies write during one onLayoutChart pass; the values
     * are read back in that same pass and reset through clear() afterwards.
     */
    private final ChartLayoutState layoutState = new ChartLayoutState();

    /**
     * Outer strategies place axes in bands outside the center rectangle, and their measured sizes
     * push the center inward.
     */
    public final IAxisLayoutStrategy leftOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy rightOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy topOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy bottomOuterAxesLayoutStrategy;

    /**
     * Inner strategies place axes in bands inside the center rectangle's edges, overlapping the
     * plot area instead of shrinking it.
     */
    public final IAxisLayoutStrategy leftInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy rightInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy topInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy bottomInnerLayoutStrategy;

    /**
     * Stores the strategies without checks; onLayoutChart calls measureAxes and layoutAxes on all
     * eight, so each must be non-null by the time layout runs.
     */
    public DefaultLayoutManager(final IAxisLayoutStrategy leftOuterAxesLayoutStrategy,
                                final IAxisLayoutStrategy rightOuterAxesLayoutStrategy,
                                final IAxisLayoutStrategy topOuterAxesLayoutStrategy,
                                final IAxisLayoutStrategy bottomOuterAxesLayoutStrategy,
                                final IAxisLayoutStrategy leftInnerAxesLayoutStrategy,
                                final IAxisLayoutStrategy rightInnerAxesLayoutStrategy,
                                final IAxisLayoutStrategy topInnerAxesLayoutStrategy,
                                final IAxisLayoutStrategy bottomInnerLayoutStrategy) {
        this.leftOuterAxesLayoutStrategy = leftOuterAxesLayoutStrategy;
        this.rightOuterAxesLayoutStrategy = rightOuterAxesLayoutStrategy;
        this.topOuterAxesLayoutStrategy = topOuterAxesLayoutStrategy;
        this.bottomOuterAxesLayoutStrategy = bottomOuterAxesLayoutStrategy;
        this.leftInnerAxesLayoutStrategy = leftInnerAxesLayoutStrategy;
        this.rightInnerAxesLayoutStrategy = rightInnerAxesLayoutStrategy;
        this.topInnerAxesLayoutStrategy = topInnerAxesLayoutStrategy;
        this.bottomInnerLayoutStrategy = bottomInnerLayoutStrategy;
    }

    /**
     * Returns null while no parent surface is set, so an axis attached before a surface is not
     * registered with any strategy. Auto sends X axes to the bottom strategies and all other axes
     * to the right ones; for example, Auto with a center Y axis gives
     * rightInnerAxesLayoutStrategy. An alignment outside the listed cases also yields null.
     */
    private IAxisLayoutStrategy selectLayoutStrategy(final AxisAlignment alignment, final boolean isCenterAxis, final boolean isXAxis) {
        final IIxveVioSurface parentSurface = this.parentSurface;
        if (parentSurface == null) {
            return null;
        }

        switch (alignment) {
            case Left:
                return isCenterAxis ? leftInnerAxesLayoutStrategy : leftOuterAxesLayoutStrategy;
            case Top:
                return isCenterAxis ? topInnerAxesLayoutStrategy : topOuterAxesLayoutStrategy;
            case Right:
                return isCenterAxis ? rightInnerAxesLayoutStrategy : rightOuterAxesLayoutStrategy;
            case Bottom:
                return isCenterAxis ? bottomInnerLayoutStrategy : bottomOuterAxesLayoutStrategy;
            case Auto:
                if (isXAxis) {
                    return isCenterAxis ? bottomInnerLayoutStrategy : bottomOuterAxesLayoutStrategy;
                } else {
                    return isCenterAxis ? rightInnerAxesLayoutStrategy : rightOuterAxesLayoutStrategy;
                }
        }

        return null;
    }

    @Override
    public void attachAxis(final IAxis axis, boolean isXAxis) {
        // The strategy is chosen from the isXAxis argument, which is then stored on the axis;
        // detachAxis and onAxisPlacementChanged read that stored flag back so they find the same
        // strategy.
        final IAxisLayoutStrategy layoutStrategy = selectLayoutStrategy(axis.getAxisAlignment(), axis.isCenterAxis(), isXAxis);

        if (layoutStrategy != null) {
            layoutStrategy.addAxis(axis);
        }

        axis.attachTo(services);
        axis.setIsXAxis(isXAxis);
    }

    @Override
    public void detachAxis(final IAxis axis) {
        // Relies on the axis still reporting the alignment and center flag it had when attached; a
        // placement change that bypassed onAxisPlacementChanged would send removeAxis to a
        // different strategy.
        final IAxisLayoutStrategy layoutStrategy = selectLayoutStrategy(axis.getAxisAlignment(), axis.isCenterAxis(), axis.isXAxis());
        if (layoutStrategy != null) {
            layoutStrategy.removeAxis(axis);
        }

        axis.detach();
    }

    @Override
    public void onAxisPlacementChanged(IAxis axis, AxisAlignment axisAlignment, boolean isCenterAxis, AxisAlignment newAxisAlignment, boolean newIsCenterAxis) {
        // Updates are suspended until the try block closes, so the remove, add and notify steps
        // take effect together; any exception, including one from closing, goes to the debug
        // logger instead of propagating.
        try (final AutoCloseable d = axis.suspendUpdates()) {
            final boolean isXAxis = axis.isXAxis();

            // The old strategy comes from the passed-in previous values rather than the axis
            // getters, which may already report the new placement.
            final IAxisLayoutStrategy oldLayoutStrategy = selectLayoutStrategy(axisAlignment, isCenterAxis, isXAxis);
            if (oldLayoutStrategy != null) {
                oldLayoutStrategy.removeAxis(axis);
            }

            final IAxisLayoutStrategy newLayoutStrategy = selectLayoutStrategy(newAxisAlignment, newIsCenterAxis, isXAxis);
            if (newLayoutStrategy != null) {
                newLayoutStrategy.addAxis(axis);
            }

            notifyOnAxisAlignmentChanged(axis, axisAlignment, newAxisAlignment);
        } catch (Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    @Override
    public Size onLayoutChart(int widthMeasureSpec, int heightMeasureSpec) {
        // Returns before parentSurface is read, so layout on a detached manager never touches the
        // surface.
        if (!this.isAttached()) {
            return Size.Empty;
        }

        final int paddingRight = parentSurface.getPaddingRight();
        final int paddingLeft = parentSurface.getPaddingLeft();
        final int paddingTop = parentSurface.getPaddingTop();
        final int paddingBottom = parentSurface.getPaddingBottom();

        // Example: a width spec of 500 with 10 padding on each side gives totalWidth 480; no
        // clamping happens here, so padding wider than the spec gives a negative total.
        final int totalWidth = widthMeasureSpec - paddingLeft - paddingRight;
        final int totalHeight = heightMeasureSpec - paddingTop - paddingBottom;

        try {
            // Every strategy measures against the same totals and records its band size in the
            // shared state that the calculations below read.
            topOuterAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, this.layoutState);
            bottomOuterAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, this.layoutState);
            leftOuterAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, this.layoutState);
            rightOuterAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, this.layoutState);
            leftInnerAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, this.layoutState);
            rightInnerAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, this.layoutState);
            topInnerAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, this.layoutState);
            bottomInnerLayoutStrategy.measureAxes(totalWidth, totalHeight, this.layoutState);

            final ChartLayoutState state = this.layoutState;

            // the center area is never smaller than the inner axes it holds, and at least 10 in each direction
            final int minCenterWidth = Math.max(state.leftInnerAreaSize + state.rightInnerAreaSize, 10);
            // Keeps the center at least as large as the inner bands it must hold, and at least 10
            // in each direction.
            final int minCenterHeight = Math.max(state.topInnerAreaSize + state.bottomInnerAreaSize, 10);

            // Space left for the center after the outer bands; it is negative when those bands
            // exceed the total.
            final int centerWidth = totalWidth - state.leftOuterAreaSize - state.rightOuterAreaSize;
            final int centerHeight = totalHeight - state.topOuterAreaSize - state.bottomOuterAreaSize;

            // ========================================================================================
            // Layout axes
            // ========================================================================================

            final int offsetLeft = paddingLeft;
            final int offsetTop = paddingTop;
            // Example: totalWidth 480 with left and right outer bands of 60 and 40 gives 380; with
            // inner bands of 30 and 0 the minimum is 30, so 380 is used. If the outer bands took
            // 475, the center would be 5 and be raised to 10, extending past the available width.
            final int useCenterWidth = Math.max(centerWidth, minCenterWidth);
            final int useCenterHeight = Math.max(centerHeight, minCenterHeight);

            // Continuing the example with left padding 10: left is 70, right is 450, and
            // outerRight is 490.
            int left = offsetLeft + state.leftOuterAreaSize;
            int right = left + useCenterWidth;
            int outerRight = right + state.rightOuterAreaSize;
            int top = offsetTop + state.topOuterAreaSize;
            int bottom = top + useCenterHeight;
            int outerBottom = bottom + state.bottomOuterAreaSize;

            // layout chart center
            layoutChartCenter(left, top, right, bottom);

            // Outer axes
            leftOuterAxesLayoutStrategy.layoutAxes(offsetLeft, top, left, bottom);
            // Side bands span only top to bottom and the top and bottom bands only left to right,
            // so no band is given the corner squares.
            rightOuterAxesLayoutStrategy.layoutAxes(right, top, outerRight, bottom);
            topOuterAxesLayoutStrategy.layoutAxes(left, offsetTop, right, top);
            bottomOuterAxesLayoutStrategy.layoutAxes(left, bottom, right, outerBottom);

            // Inner edges are measured inward from the center rectangle; layoutChartCenter has
            // already received the full rectangle, so inner axes draw over the plot area.
            final int innerLeft = left + state.leftInnerAreaSize;
            final int innerRight = right - state.rightInnerAreaSize;
            final int innerTop = top + state.topInnerAreaSize;
            final int innerBottom = bottom - state.bottomInnerAreaSize;

            // Inner axes
            leftInnerAxesLayoutStrategy.layoutAxes(left, top, innerLeft, bottom);
            rightInnerAxesLayoutStrategy.layoutAxes(innerRight, top, right, bottom);
            topInnerAxesLayoutStrategy.layoutAxes(left, top, right, innerTop);
            bottomInnerLayoutStrategy.layoutAxes(left, innerBottom, right, bottom);

            // Reports the center rectangle's size only, without padding or outer bands; the
            // example gives a width of 380.
            return new Size(right - left, bottom - top);
        } finally {
            // Runs even when a strategy throws, so partial sizes from a failed pass are not
            // carried into the next one.
            this.layoutState.clear();
        }
    }

    /**
     * Each Builder starts with its own default strategy instance in every slot, and setters
     * replace them. Calling build twice on one Builder hands the same strategy instances to both
     * managers.
     */
    public final static class Builder {
        private IAxisLayoutStrategy leftOuterAxesLayoutStrategy = new LeftAlignmentOuterAxisLayoutStrategy();
        private IAxisLayoutStrategy rightOuterAxesLayoutStrategy = new RightAlignmentOuterAxisLayoutStrategy();
        private IAxisLayoutStrategy topOuterAxesLayoutStrategy = new TopAlignmentOuterAxisLayoutStrategy();
        private IAxisLayoutStrategy bottomOuterAxesLayoutStrategy = new BottomAlignmentOuterAxisLayoutStrategy();

        private IAxisLayoutStrategy leftInnerAxesLayoutStrategy = new LeftAlignmentInnerAxisLayoutStrategy();
        private IAxisLayoutStrategy rightInnerAxesLayoutStrategy = new RightAlignmentInnerAxisLayoutStrategy();
        private IAxisLayoutStrategy topInnerAxesLayoutStrategy = new TopAlignmentInnerAxisLayoutStrategy();
        private IAxisLayoutStrategy bottomInnerLayoutStrategy = new BottomAlignmentInnerAxisLayoutStrategy();

        public Builder setLeftOuterAxesLayoutStrategy(IAxisLayoutStrategy leftOuterAxesLayoutStrategy) {
            this.leftOuterAxesLayoutStrategy = leftOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setRightOuterAxesLayoutStrategy(IAxisLayoutStrategy rightOuterAxesLayoutStrategy) {
            this.rightOuterAxesLayoutStrategy = rightOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setTopOuterAxesLayoutStrategy(IAxisLayoutStrategy topOuterAxesLayoutStrategy) {
            this.topOuterAxesLayoutStrategy = topOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setBottomOuterAxesLayoutStrategy(IAxisLayoutStrategy bottomOuterAxesLayoutStrategy) {
            this.bottomOuterAxesLayoutStrategy = bottomOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setLeftInnerAxesLayoutStrategy(IAxisLayoutStrategy leftInnerAxesLayoutStrategy) {
            this.leftInnerAxesLayoutStrategy = leftInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setRightInnerAxesLayoutStrategy(IAxisLayoutStrategy rightInnerAxesLayoutStrategy) {
            this.rightInnerAxesLayoutStrategy = rightInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setTopInnerAxesLayoutStrategy(IAxisLayoutStrategy topInnerAxesLayoutStrategy) {
            this.topInnerAxesLayoutStrategy = topInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setBottomInnerLayoutStrategy(IAxisLayoutStrategy bottomInnerLayoutStrategy) {
            this.bottomInnerLayoutStrategy = bottomInnerLayoutStrategy;
            return this;
        }

        /**
         * Passes the eight slots in the constructor's parameter order: outer left, right, top,
         * bottom, then inner left, right, top, bottom.
         */
        public DefaultLayoutManager build() {
            return new DefaultLayoutManager(this.leftOuterAxesLayoutStrategy, this.rightOuterAxesLayoutStrategy,
                    this.topOuterAxesLayoutStrategy, this.bottomOuterAxesLayoutStrategy,
                    this.leftInnerAxesLayoutStrategy, this.rightInnerAxesLayoutStrategy,
                    this.topInnerAxesLayoutStrategy, this.bottomInnerLayoutStrategy);
        }
    }
}
