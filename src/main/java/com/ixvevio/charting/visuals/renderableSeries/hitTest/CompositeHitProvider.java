/*
 * Runs each provider in turn on the same hit test info and combines their results with OR, so the
 * touch is a hit if any provider says so. Attach and detach are passed on to every provider.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.IServiceContainer;

/**
 * Counts a touch as a hit if any of its providers does (for example on a point marker or on the
 * line between the points).
 */
public class CompositeHitProvider implements IHitProvider {

    /**
     * Used as the constructor received it. An empty array gives no hit and no data bounds.
     */
    private final IHitProvider[] hitProviders;
    private boolean attached;

    public CompositeHitProvider(IHitProvider... hitProviders) {
        this.hitProviders = hitProviders;
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        boolean isHit = false;
        boolean isWithinDataBounds = false;
        // Each provider overwrites the two flags, so they are collected after every call and
        // written back only at the end.
        for (IHitProvider hitProvider : hitProviders) {
            hitProvider.update2D(hitTestInfo);
            isHit |= hitTestInfo.isHit;
            isWithinDataBounds |= hitTestInfo.isWithinDataBounds;
        }
        hitTestInfo.isHit = isHit;
        hitTestInfo.isWithinDataBounds = isWithinDataBounds;
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        boolean isHit = false;
        boolean isWithinDataBounds = false;
        for (IHitProvider hitProvider : hitProviders) {
            hitProvider.updateVertical(hitTestInfo);
            isHit |= hitTestInfo.isHit;
            isWithinDataBounds |= hitTestInfo.isWithinDataBounds;
        }
        hitTestInfo.isHit = isHit;
        hitTestInfo.isWithinDataBounds = isWithinDataBounds;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        for (IHitProvider hitProvider : hitProviders) {
            hitProvider.attachTo(services);
        }
        // Set after all providers are attached. isAttached reports this flag, not the providers'
        // own states.
        attached = true;
    }

    @Override
    public void detach() {
        for (IHitProvider hitProvider : hitProviders) {
            hitProvider.detach();
        }
        attached = false;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }
}
