/*
 * Tracks whether pie or donut render data holds anything drawable. The valid flag drops on clear
 * or dispose and is set again only when a data update ends, from the segment count. One lock per
 * instance guards readers and writers.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.core.framework.DisposableBase;

public abstract class PieDonutRenderPassData extends DisposableBase implements IPieDonutRenderPassData
{
    private boolean valid;

    protected final IReadWriteLock lock = new ReadWriteLock();

    @Override
    public void clear()
    {
        valid = false;
    }

    @Override
    public void dispose()
    {
        valid = false;
    }

    @Override
    public final IReadWriteLock getLock()
    {
        return lock;
    }

    @Override
    public boolean isValid()
    {
        return valid;
    }

    @Override
    public void onBeginDataUpdate() {}

    @Override
    public void onEndDataUpdate()
    {
        // Zero segments leaves the data invalid, so an empty update reads the same as a cleared
        // one.
        valid = segmentsCount() > 0;
    }
}
