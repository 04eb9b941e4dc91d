/*
 * Mirrors every change event of an observable view collection into one view group's children, in
 * two passes per event: first every removed view leaves the group, then every added view joins it
 * if it is still free.
 */
package com.ixvevio.charting.visuals.layout;

import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.List;

/**
 * Keeps the child views of a view group equal to an observable collection of views: views removed
 * from the collection are removed from the group, views added are added to it.
 */
final class ChildrenChangeObserver implements ICollectionObserver<View> {
    private final ViewGroup viewGroup;

    ChildrenChangeObserver(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void onCollectionChanged(ObservableCollection<View> instance, CollectionChangedEventArgs<View> args) {
        final List<View> oldItems = args.getOldItems();
        // Removals run before additions, so a view listed as both removed and added in one event
        // is detached first and then re-added by the second loop.
        for (int i = 0, size = oldItems.size(); i < size; i++) {
            viewGroup.removeView(oldItems.get(i));
        }

        final List<View> newItems = args.getNewItems();
        for (int i = 0, size = newItems.size(); i < size; i++) {
            final View view = newItems.get(i);
            // A view that already has a parent, in this group or another, is skipped, because
            // ViewGroup.addView throws for it; added views always go to the end of the group, not
            // to the index of the event.
            if (view.getParent() == null) {
                viewGroup.addView(view);
            }
        }
    }
}
