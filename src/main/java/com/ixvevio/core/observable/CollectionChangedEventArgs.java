/*
 * Holds one change notification in mutable fields. action is set directly, while the item lists
 * are filled through their getters and the indices through setters. clear resets everything to the
 * blank state, with action null and both indices -1, ready for the next change.
 */
package com.ixvevio.core.observable;

import java.util.ArrayList;
import java.util.List;

/**
 * What changed in an ObservableCollection: the kind of change, the items added and removed, and
 * where. The collection reuses one instance and clears it after each notification, so observers
 * must copy what they keep.
 */
public final class CollectionChangedEventArgs<E> {
    public enum Action {
        Add,
        Remove,
        Replace,
        Reset
    }

    /**
     * Left null by clear until the next change sets it.
     */
    public Action action;

    private final List<E> newItems = new ArrayList<>();
    private final List<E> oldItems = new ArrayList<>();
    private int newIndex = -1;
    private int oldIndex = -1;

    /**
     * The items added (Add) or put in place (Replace).
     */
    public List<E> getNewItems() {
        // Returns the live list, not a copy, so filling it through this getter is how the sender
        // records added items.
        return newItems;
    }

    /**
     * The items removed (Remove, Reset) or replaced (Replace).
     */
    public List<E> getOldItems() {
        return oldItems;
    }

    /**
     * The index of the first added item; -1 when none was added.
     */
    public int getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
    }

    /**
     * The index of the first removed or replaced item; -1 when none.
     */
    public int getOldIndex() {
        return oldIndex;
    }

    public void setOldIndex(int oldIndex) {
        this.oldIndex = oldIndex;
    }

    public void clear() {
        action = null;
        newItems.clear();
        oldItems.clear();
        newIndex = -1;
        oldIndex = -1;
    }
}
