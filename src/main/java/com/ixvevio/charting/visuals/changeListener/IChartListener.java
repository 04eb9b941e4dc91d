package com.ixvevio.charting.visuals.changeListener;

import com.ixvevio.core.observable.CollectionChangedEventArgs;

/**
 * Told about changes of a chart's collections and properties. The id tells which one changed: 0
 * the renderable series, 1 the X axes, 2 the Y axes, 3 the annotations, 4 the selected series.
 */
public interface IChartListener {
    /**
     * Items were added to or removed from the collection with the given id.
     */
    void onCollectionChanged(int observedCollectionId, CollectionChangedEventArgs<?> args);

    /**
     * The collection with the given id was replaced as a whole.
     */
    void onPropertyChanged(int observedCollectionId);
}
