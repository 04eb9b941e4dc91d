/*
 * Each of the eight strategies' measureAxes assigns exactly one of these fields. clear() resets
 * all eight to zero, so an area that is not measured again reports zero rather than a size from an
 * earlier pass.
 */
package com.ixvevio.charting.layoutManagers;

/**
 * The sizes of the eight axis areas of a chart found by measuring: the outer areas around the
 * series area and the inner areas inside it.
 */
public final class ChartLayoutState {
    public int leftOuterAreaSize;
    public int topOuterAreaSize;
    public int rightOuterAreaSize;
    public int bottomOuterAreaSize;

    public int leftInnerAreaSize;
    public int topInnerAreaSize;
    public int rightInnerAreaSize;
    public int bottomInnerAreaSize;

    public void clear() {
        leftOuterAreaSize = 0;
        topOuterAreaSize = 0;
        rightOuterAreaSize = 0;
        bottomOuterAreaSize = 0;

        leftInnerAreaSize = 0;
        topInnerAreaSize = 0;
        rightInnerAreaSize = 0;
        bottomInnerAreaSize = 0;
    }
}
