/*
 * Holds the series a provider is attached to. attachTo looks up the IRenderableSeries service of
 * the container, checks it against the type given at construction and stores it in the protected
 * field subclasses read; detach clears that field. isAttached depends only on that field, so a
 * container without a series leaves the provider unattached.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;

/**
 * Base of the components (palette, series info providers) that attach to one renderable series
 * of a given type, found in the services they are attached to.
 */
public abstract class RenderableSeriesProviderBase<T extends IRenderableSeries> implements IAttachable {

    /**
     * Needed for isInstance and cast at attach time, because the type argument T is erased at run
     * time.
     */
    private final Class<T> renderableSeriesType;

    protected T renderableSeries;

    protected RenderableSeriesProviderBase(Class<T> renderableSeriesType) {
        this.renderableSeriesType = renderableSeriesType;
    }

    /**
     * @throws UnsupportedOperationException if the series is not of the type this provider works
     *                                       with
     */
    @Override
    public void attachTo(IServiceContainer services) {
        final IRenderableSeries series = services.getService(IRenderableSeries.class);
        // A container without a series passes this check; only a series of the wrong type throws.
        // Example: a provider built for one series class, attached beside a series of another
        // class, throws with both simple class names in the message.
        if (series != null && !renderableSeriesType.isInstance(series)) {
            throw new UnsupportedOperationException(String.format("%s is not supported by %s type",
                    series.getClass().getSimpleName(), getClass().getSimpleName()));
        }
        // Class.cast returns null for null, so a missing series leaves renderableSeries null and
        // isAttached false.
        this.renderableSeries = renderableSeriesType.cast(series);
    }

    @Override
    public void detach() {
        this.renderableSeries = null;
    }

    @Override
    public final boolean isAttached() {
        return renderableSeries != null;
    }
}
