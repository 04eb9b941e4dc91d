/*
 * Static fan-out helpers: each method walks a modifier list in index order and forwards one
 * notification to every modifier with the same arguments. Series and selection notifications
 * accept any IChartModifierCore, while the axis methods require IChartModifier because they call
 * its axis callbacks.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.IChartModifierCore;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

import java.util.List;

/**
 * Passes the changes of a chart's collections (series, selected series, axes) on to each modifier
 * of a modifier collection.
 */
public final class ChangeListenerHelpers {
    private ChangeListenerHelpers() {
    }

    public static void onRenderableSeriesCollectionChanged(List<? extends IChartModifierCore> modifiers, CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
        // The size is read once before the loop, so the list must not change length while it is
        // being notified. A null list throws NullPointerException here.
        for (int i = 0, size = modifiers.size(); i < size; i++) {
            modifiers.get(i).onRenderableSeriesCollectionChanged(args);
        }
    }

    /**
     * Unlike the collection-changed methods, the drastic-change methods pass no event arguments to
     * the modifiers.
     */
    public static void onRenderableSeriesDrasticallyChanged(List<? extends IChartModifierCore> modifiers) {
        for (int i = 0, size = modifiers.size(); i < size; i++) {
            modifiers.get(i).onRenderableSeriesDrasticallyChanged();
        }
    }

    public static void onSelectedSeriesCollectionChanged(List<? extends IChartModifierCore> modifiers, CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
        for (int i = 0, size = modifiers.size(); i < size; i++) {
            modifiers.get(i).onSelectedSeriesCollectionChanged(args);
        }
    }

    /**
     * Every modifier receives the same args instance.
     */
    public static void onXAxesCollectionChanged(List<? extends IChartModifier> modifiers, CollectionChangedEventArgs<IAxis> args) {
        for (int i = 0, size = modifiers.size(); i < size; i++) {
            modifiers.get(i).onXAxesCollectionChanged(args);
        }
    }

    public static void onXAxesDrasticallyChanged(List<? extends IChartModifier> modifiers) {
        for (int i = 0, size = modifiers.size(); i < size; i++) {
            modifiers.get(i).onXAxesDrasticallyChanged();
        }
    }

    public static void onYAxesCollectionChanged(List<? extends IChartModifier> modifiers, CollectionChangedEventArgs<IAxis> args) {
        for (int i = 0, size = modifiers.size(); i < size; i++) {
            modifiers.get(i).onYAxesCollectionChanged(args);
        }
    }

    public static void onYAxesDrasticallyChanged(List<? extends IChartModifier> modifiers) {
        for (int i = 0, size = modifiers.size(); i < size; i++) {
            modifiers.get(i).onYAxesDrasticallyChanged();
        }
    }
}
