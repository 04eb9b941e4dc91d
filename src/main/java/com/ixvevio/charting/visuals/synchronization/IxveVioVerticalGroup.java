/*
 * Keeps the left and right outer axis areas of several surfaces at one shared width.
 * addSurfaceToGroup replaces each surface's DefaultLayoutManager with a SyncedLayoutManager. That
 * manager's left and right outer strategies record the surface's own measured size in the group's
 * maps, then widen the surface to the group maximum. After each layout, any member whose last
 * applied size differs from the current maximum invalidates its surface so it lays out again. The
 * maps and cached maxima are shared by all members through the inner classes' outer instance.
 */
package com.ixvevio.charting.visuals.synchronization;

import com.ixvevio.charting.layoutManagers.ChartLayoutState;
import com.ixvevio.charting.layoutManagers.DefaultLayoutManager;
import com.ixvevio.charting.layoutManagers.LeftAlignmentOuterAxisLayoutStrategy;
import com.ixvevio.charting.layoutManagers.RightAlignmentOuterAxisLayoutStrategy;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.utility.Guard;

import java.util.ArrayList;
import java.util.HashMap;

public class IxveVioVerticalGroup {
    /**
     * Cached maximum of leftSizes, refreshed only by recordLeftSize and read by the strategies and
     * invalidateIfSizesChanged.
     */
    private int leftAreaSize;
    private int rightAreaSize;

    private final ArrayList<SyncedLayoutManager> layoutManagers = new ArrayList<>();

    /**
     * One entry per member, keyed by its strategy, holding that surface's size before widening.
     */
    private final HashMap<RightAreaSyncStrategy, Integer> rightSizes = new HashMap<>();
    private final HashMap<LeftAreaSyncStrategy, Integer> leftSizes = new HashMap<>();

    public IxveVioVerticalGroup() {
    }

    /**
     * Starting from 0 means an empty map yields 0 and negative entries never lower the result;
     * {40, 65, 0} gives 65.
     */
    private static int findMaxValue(HashMap<?, Integer> hashMap) {
        int maxValue = 0;
        for(Integer value : hashMap.values()) {
            maxValue = Math.max(maxValue, value);
        }
        return maxValue;
    }

    static void invalidateChangedLayouts(com.ixvevio.charting.visuals.synchronization.IxveVioVerticalGroup group) {
        for(com.ixvevio.charting.visuals.synchronization.IxveVioVerticalGroup.SyncedLayoutManager lm : group.layoutManagers) {
            lm.invalidateIfSizesChanged();
        }
    }

    /**
     * Replaces the caller's earlier entry, so a surface that shrinks can lower the maximum, then
     * recomputes it over all members.
     */
    static void recordLeftSize(com.ixvevio.charting.visuals.synchronization.IxveVioVerticalGroup place, LeftAreaSyncStrategy caller, int size) {
        place.leftSizes.put(caller, size);
        place.leftAreaSize = findMaxValue(place.leftSizes);
    }

    static void recordRightSize(com.ixvevio.charting.visuals.synchronization.IxveVioVerticalGroup place, RightAreaSyncStrategy caller, int size) {
        place.rightSizes.put(caller, size);
        place.rightAreaSize = findMaxValue(place.rightSizes);
    }

    /**
     * Entries start at 0 so the new member counts without raising the maxima before it measures;
     * top, bottom and inner strategies carry over from the original manager.
     */
    public void addSurfaceToGroup(IxveVioSurface surface) {
        LeftAreaSyncStrategy leftAreaSyncStrategy = new LeftAreaSyncStrategy();
        RightAreaSyncStrategy rightAreaSyncStrategy = new RightAreaSyncStrategy();
        DefaultLayoutManager defaultLayoutManager = Guard.instanceOf(surface.getLayoutManager(), DefaultLayoutManager.class);
        SyncedLayoutManager syncedLayoutManager = new SyncedLayoutManager(defaultLayoutManager, leftAreaSyncStrategy, rightAreaSyncStrategy);
        leftSizes.put(leftAreaSyncStrategy, 0);
        rightSizes.put(rightAreaSyncStrategy,0);
        layoutManagers.add(syncedLayoutManager);
        surface.setLayoutManager(syncedLayoutManager);
    }

    /**
     * The surface's manager must be a SyncedLayoutManager; its entries are dropped and the manager
     * it had before joining is restored.
     */
    public void removeSurfaceFromGroup(IxveVioSurface surface) {
        SyncedLayoutManager lm = Guard.instanceOf(surface.getLayoutManager(), SyncedLayoutManager.class);
        leftSizes.remove(lm.leftStrategy);
        rightSizes.remove(lm.rightStrategy);
        layoutManagers.remove(lm);
        surface.setLayoutManager(lm.wrappedManager);
    }


    private class RightAreaSyncStrategy extends RightAlignmentOuterAxisLayoutStrategy {
        private int lastRightSize;

        /**
         * The natural size is recorded before widening, so the maximum reflects real content, not
         * earlier synced values; natural 40 with a maximum of 65 leaves 65 in chartState and
         * lastRightSize.
         */
        @Override
        public void measureAxes(int chartWidth, int chartHeight, ChartLayoutState chartState) {
            super.measureAxes(chartWidth, chartHeight, chartState);
            recordRightSize(com.ixvevio.charting.visuals.synchronization.IxveVioVerticalGroup.this, this, chartState.rightOuterAreaSize);
            chartState.rightOuterAreaSize = Math.max(chartState.rightOuterAreaSize, rightAreaSize);
            lastRightSize = chartState.rightOuterAreaSize;
        }
    }

    private class LeftAreaSyncStrategy extends LeftAlignmentOuterAxisLayoutStrategy {
        private int lastLeftSize;

        /**
         * Example with two surfaces measuring 40 and 65: the first gets 40, the second raises the
         * maximum to 65, then the second's layout invalidates the first, whose next pass widens it
         * to 65.
         */
        @Override
        public void measureAxes(int chartWidth, int chartHeight, ChartLayoutState chartState) {
            super.measureAxes(chartWidth, chartHeight, chartState);
            recordLeftSize(com.ixvevio.charting.visuals.synchronization.IxveVioVerticalGroup.this, this, chartState.leftOuterAreaSize);
            chartState.leftOuterAreaSize = Math.max(chartState.leftOuterAreaSize, leftAreaSize);
            lastLeftSize = chartState.leftOuterAreaSize;
        }
    }

    private class SyncedLayoutManager extends DefaultLayoutManager {
        private final LeftAreaSyncStrategy leftStrategy;
        private final RightAreaSyncStrategy rightStrategy;
        private final DefaultLayoutManager wrappedManager;

        public SyncedLayoutManager(DefaultLayoutManager wrappedManager, LeftAreaSyncStrategy left, RightAreaSyncStrategy right) {
            super(left, right,
                    wrappedManager.topOuterAxesLayoutStrategy, wrappedManager.bottomOuterAxesLayoutStrategy,
                    wrappedManager.leftInnerAxesLayoutStrategy, wrappedManager.rightInnerAxesLayoutStrategy,
                            wrappedManager.topInnerAxesLayoutStrategy, wrappedManager.bottomInnerLayoutStrategy);
            this.wrappedManager = wrappedManager;
            leftStrategy = left;
            rightStrategy = right;
        }

        /**
         * A member that has never measured holds 0, so it is invalidated once any member measures
         * above 0.
         */
        public final void invalidateIfSizesChanged() {
            if (leftStrategy.lastLeftSize != leftAreaSize || rightStrategy.lastRightSize != rightAreaSize) {
                parentSurface.invalidateElement();
            }
        }

        /**
         * Layout runs first so this member's sizes are recorded before the group checks every
         * member, itself included.
         */
        @Override
        public Size onLayoutChart(int availableWidth, int availableHeight) {
            Size result = super.onLayoutChart(availableWidth, availableHeight);
            invalidateChangedLayouts(com.ixvevio.charting.visuals.synchronization.IxveVioVerticalGroup.this);
            return result;
        }

    }
}
