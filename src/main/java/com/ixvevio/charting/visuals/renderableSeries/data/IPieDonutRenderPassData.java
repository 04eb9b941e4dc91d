/*
 * Defines the contract for pie and donut drawing data: one lock shared by the writer and the
 * readers, a valid flag, a begin and end pair around each rebuild, and the count of segments.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.core.framework.ICleanable;
import com.ixvevio.core.framework.IDisposable;

/**
 * What a pie or donut series computed for drawing: the segments with their angles. Rebuilt under
 * the write lock of {@link #getLock()}, read under its read lock.
 */
public interface IPieDonutRenderPassData extends ICleanable, IDisposable {

    IReadWriteLock getLock();

    boolean isValid();

    void onBeginDataUpdate();

    void onEndDataUpdate();

    int segmentsCount();
}
