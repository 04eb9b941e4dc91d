/*
 * Base for transformations that change a series' render pass data in place and can restore it.
 * attachTo takes the current pass data from the renderable series found in the parent container
 * and saves the originals under the read lock. transform applies the change only while attached, a
 * data change re-saves the originals before the subclass reacts, and detach restores them and
 * drops all references.
 */
package com.ixvevio.charting.visuals.renderableSeries.transformation;

import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.Guard;

public abstract class RenderPassDataTransformationBase<TRenderPassData extends ISeriesRenderPassData> implements IRenderPassDataTransformation {
    private final Class<TRenderPassData> renderPassDataType;

    protected TRenderPassData renderPassData;
    
    private IRenderableSeries renderableSeries;

    private boolean attached;

    protected RenderPassDataTransformationBase(final Class<TRenderPassData> renderPassDataType) {
        this.renderPassDataType = renderPassDataType;
    }

    protected abstract void applyTransformation();

    @Override
    public void attachTo(final IServiceContainer parentServiceContainer) {
        renderableSeries = parentServiceContainer.getService(IRenderableSeries.class);

        final ISeriesRenderPassData renderPassData = renderableSeries.getCurrentRenderPassData();

        // Stores the pass data typed as TRenderPassData, checked against the class given to the
        // constructor, so subclasses use it without casting.
        this.renderPassData = Guard.instanceOf(renderPassData, renderPassDataType);
        this.attached = true;
        
        // Invalid data is not saved here; onRenderPassDataChanged saves the originals on later
        // changes while attached.
        if (renderPassData.isValid()) {
            IReadWriteLock lock = this.renderPassData.getLock();
            lock.readLock();
            try {
                saveOriginalData();
            } finally {
                lock.readUnlock();
            }
        }
    }

    @Override
    public void detach() {
        // Restoring the data writes it under the write lock, so readers never see a
        // half-restored pass.
        IReadWriteLock lock = renderPassData.getLock();
        lock.writeLock();
        try 
        {
            discardTransformation();
        } finally {
            lock.writeUnlock();
        }

        // detach must follow attachTo, since the lock above comes from renderPassData; clearing
        // these makes isAttached false, so transform does nothing until the next attach.
        renderableSeries = null;
        renderPassData = null;
        attached = false;
    }

    protected abstract void discardTransformation();

    @Override
    public final boolean isAttached() {
        return attached;
    }

    protected abstract void onInternalRenderPassDataChanged();

    @Override
    public final void onRenderPassDataChanged() {
        if (shouldUpdateOnRenderPassDataChanged()) {
            // The originals are saved again before the subclass reacts, so a later discard
            // restores the changed data rather than the earlier data.
            saveOriginalData();
            onInternalRenderPassDataChanged();
        }
    }

    protected abstract void saveOriginalData();

    protected boolean shouldUpdateOnRenderPassDataChanged() {
        return attached;
    }

    @Override
    public final void transform() {
        if (isAttached()) {
            applyTransformation();
        }
    }
}
