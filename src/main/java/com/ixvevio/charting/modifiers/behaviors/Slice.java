/*
 * Keeps one tooltip per observed series. The projection collection builds each tooltip from its
 * series through the factory, and an observer ties the tooltips' lifetime to that collection. A
 * tooltip added to the collection is attached to the services, and one removed from it is
 * detached.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;

/**
 * One vertical slice of a slice behavior: a tooltip per observed series, placed where the slice
 * crosses that series. Tooltips are attached to the behavior's services while they are in the
 * slice.
 */
public class Slice implements IThemeable {
    /**
     * Projects series into tooltips through the factory given to the constructor; adding or
     * removing series changes the tooltips.
     */
    public final ProjectionCollection<ISeriesTooltip, IRenderableSeries> sliceTooltips;

    /**
     * Receives the position of the last tooltip placed.
     */
    public final PointF xyCoordinate = new PointF();

    public Slice(Func1<IRenderableSeries, ISeriesTooltip> tooltipFactory, final IServiceContainer services) {
        sliceTooltips = new ProjectionCollection<ISeriesTooltip, IRenderableSeries>(tooltipFactory);
        // The observer keeps attachment in step with membership, so a tooltip is never left
        // attached after it leaves the collection.
        sliceTooltips.addObserver(new ICollectionObserver<ISeriesTooltip>() {
            @Override
            public void onCollectionChanged(ObservableCollection<ISeriesTooltip> sender, CollectionChangedEventArgs<ISeriesTooltip> args) {
                // Old items are handled before new ones. The isAttached check skips tooltips that
                // were never attached.
                for (ISeriesTooltip oldItem : args.getOldItems()) {
                    if (oldItem.isAttached()) oldItem.detach();
                }
                for (ISeriesTooltip newItem : args.getNewItems()) {
                    // Every new tooltip is attached to the services captured at construction.
                    newItem.attachTo(services);
                }
            }
        });
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Themes only the tooltips present now; tooltips added later are not themed by this call.
        for (ISeriesTooltip tooltip : sliceTooltips) {
            tooltip.applyThemeProvider(themeProvider);
        }
    }
}
