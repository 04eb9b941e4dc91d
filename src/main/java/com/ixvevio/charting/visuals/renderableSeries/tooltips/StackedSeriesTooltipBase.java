/*
 * Groups the tooltips of every series in a stacked series info into one tooltip. A projection
 * collection turns each stacked series into a tooltip by calling func on this object. An observer
 * then detaches removed tooltips and attaches added ones to a private service container, which
 * attachTo and detach link to and unlink from the parent. Each update refreshes the shared series
 * info and every child tooltip, and a child whose series is missing or hidden is cleared instead.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.renderableSeries.IStackedRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedSeriesInfo;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;

/**
 * A base class for <see cref="ISeriesTooltip"/> implementations used for <see cref="IStackedRenderableSeries"/> and derived.
 * 
 * @see ISeriesTooltip
 * @see StackedSeriesInfo
 */
public abstract class StackedSeriesTooltipBase implements ISeriesTooltip, Func1<IStackedRenderableSeries, ISeriesTooltip> {

    /**
     * Holds one tooltip per stacked series in seriesInfo.renderableSeries, each produced by the
     * subclass's func; subclasses iterate it to forward calls.
     */
    protected final ProjectionCollection<ISeriesTooltip, IStackedRenderableSeries> tooltips;

    private final StackedSeriesInfo seriesInfo;
    /**
     * Container the child tooltips attach to; attachTo and detach only link or unlink this
     * container and leave the children attached to it.
     */
    private final AttachableServiceContainer serviceContainer = new AttachableServiceContainer();

    protected StackedSeriesTooltipBase(final StackedSeriesInfo seriesInfo) {
        this.seriesInfo = seriesInfo;

        this.tooltips =
                new ProjectionCollection<ISeriesTooltip, IStackedRenderableSeries>((ObservableCollection) seriesInfo.renderableSeries, this);

        tooltips.addObserver(new ICollectionObserver<ISeriesTooltip>()
        {
            @Override
            public void onCollectionChanged(final ObservableCollection<ISeriesTooltip> collection, final CollectionChangedEventArgs<ISeriesTooltip> args)
            {
                // Old items are detached before new ones are attached, so a tooltip that appears
                // in both lists ends up attached.
                for (final ISeriesTooltip tooltip : args.getOldItems())
                {
                    tooltip.detach();
                }

                for (final ISeriesTooltip tooltip : args.getNewItems())
                {
                    tooltip.attachTo(serviceContainer);
                }
            }
        });
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        for (int i = 0, size = tooltips.size(); i < size; i++) {
            tooltips.get(i).applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void attachTo(final IServiceContainer parentServiceContainer) {
        serviceContainer.attachTo(parentServiceContainer);
    }

    @Override
    public void clear() {
        // Only the shared series info is cleared here; child tooltips are cleared by update when
        // their series is missing or hidden.
        seriesInfo.clear();
    }

    @Override
    public boolean containsHitRenderableSeries(final IRenderableSeries renderableSeries) {
        return seriesInfo.renderableSeries.contains(renderableSeries);
    }

    @Override
    public void detach() {
        serviceContainer.detach();
    }

    @Override
    public abstract ISeriesTooltip func(final IStackedRenderableSeries arg);

    @Override
    public IRenderableSeries getRenderableSeries() {
        return seriesInfo.getRenderableSeries();
    }

    @Override
    public SeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    @Override
    public final boolean isAttached() {
        return serviceContainer.isAttached();
    }

    @Override
    public void update(final HitTestInfo hitTestInfo, final boolean isHit) {
        seriesInfo.update(hitTestInfo, isHit);
        
        // For example, with three stacked series where the middle one is hidden, the first and
        // third tooltips update with the hit info and the middle one is cleared. The size is read
        // once, so the collection must not change during the loop.
        for (int i = 0, size = tooltips.size(); i < size; i++)
        {
            final ISeriesTooltip tooltip = tooltips.get(i);
            final IRenderableSeriesCore renderableSeries = tooltip.getRenderableSeries();

            if (renderableSeries != null && renderableSeries.getIsVisible())
            {
                tooltip.update(hitTestInfo, isHit);
            }
            else
            {
                tooltip.clear();
            }
        }
    }
}
