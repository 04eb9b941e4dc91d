/*
 * Routes the axes of a collection to the surface's layout manager rather than attaching them
 * directly. The layout manager is looked up from the holder, which is cast to IIxveVioSurface,
 * only for the duration of each collection callback. The attachTo and detach overrides depend on
 * that field being set, so they work only when called through the two callbacks below.
 */
package com.ixvevio.charting.utility.propertyHelpers;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ObservableCollection;

public class AxesPropertyHelper extends AttachableCollectionPropertyHelper<IAxis> {
    /**
     * Passed to every attachAxis call.
     */
    private final boolean attachOnly;
    private ILayoutManager layoutManager;

    public AxesPropertyHelper(IPropertyHolder propertyHolder, int listenerId, boolean attachOnly) {
        super(propertyHolder, listenerId);
        this.attachOnly = attachOnly;
    }

    @Override
    protected void attachTo(IAxis iAxis, IServiceContainer services) {
        layoutManager.attachAxis(iAxis, attachOnly);
    }

    @Override
    protected void detach(IAxis iAxis) {
        layoutManager.detachAxis(iAxis);
    }

    @Override
    public void onCollectionChanged(ObservableCollection<IAxis> instance, CollectionChangedEventArgs<IAxis> args) throws Exception {
        this.layoutManager = ((IIxveVioSurface) this.propertyHolder).getLayoutManager();
        super.onCollectionChanged(instance, args);
        // Cleared afterwards, so no reference to the layout manager is held between callbacks.
        this.layoutManager = null;
    }

    @Override
    public void onCollectionDrasticallyChanged(ObservableCollection<IAxis> oldCollection, ObservableCollection<IAxis> newCollection) {
        this.layoutManager = ((IIxveVioSurface) this.propertyHolder).getLayoutManager();
        super.onCollectionDrasticallyChanged(oldCollection, newCollection);
        this.layoutManager = null;
    }
}
