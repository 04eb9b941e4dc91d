/*
 * Binds a provider to a series through the service container. At attach time it checks that the
 * series' current render pass data is of the class given to the constructor, so subclasses can
 * read the typed currentRenderPassData without casting. attachTo must run before subclasses use
 * either field, and detach clears both.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;

/**
 * Base of the hit and nearest point providers: they work on one type of render pass data, taken
 * from the series they are attached to.
 */
abstract class RenderPassDataProviderBase<T extends ISeriesRenderPassData> implements IAttachable {

    /**
     * Class token kept for the runtime check and cast, because the generic type is erased.
     */
    private final Class<T> renderPassDataType;

    protected IRenderableSeries renderableSeries;
    protected T currentRenderPassData;

    protected RenderPassDataProviderBase(Class<T> renderPassDataType) {
        this.renderPassDataType = renderPassDataType;
    }

    /**
     * @throws UnsupportedOperationException if the series' render pass data is not of the type
     *                                       this provider works on
     */
    @Override
    public void attachTo(IServiceContainer services) {
        final IRenderableSeries series = services.getService(IRenderableSeries.class);
        final ISeriesRenderPassData renderPassData = series.getCurrentRenderPassData();
        // The check runs before any field is assigned, so a failed attach leaves renderableSeries
        // and currentRenderPassData as they were.
        if (!renderPassDataType.isInstance(renderPassData)) {
            throw new UnsupportedOperationException(String.format("%s is not supported by %s",
                    renderPassData.getClass().getSimpleName(), getClass().getSimpleName()));
        }
        this.renderableSeries = series;
        // This is the only place the data is set, so providers work on the data present at attach
        // time.
        this.currentRenderPassData = renderPassDataType.cast(renderPassData);
    }

    @Override
    public void detach() {
        renderableSeries = null;
        currentRenderPassData = null;
    }

    @Override
    public final boolean isAttached() {
        // Attachment is judged by the series alone, which attachTo and detach always set together
        // with the data.
        return renderableSeries != null;
    }
}
