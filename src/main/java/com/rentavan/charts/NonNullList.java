/*
 * An ArrayList that throws NullPointerException when a null would be stored through add, indexed
 * add, set or either addAll. Each override checks its argument first and only then delegates to
 * ArrayList, so a rejected call leaves the list unchanged.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A non-null implementation of ArrayList.
 */
class NonNullList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 8109538979144194735L;

    static <E> NonNullList<E> copyOf(Collection<? extends E> collection) {
        return new NonNullList<>(collection);
    }

    @Override
    public boolean add(E element) {
        rejectNull(element == null);
        return super.add(element);
    }

    @Override
    public E set(int index, E element) {
        rejectNull(element == null);
        return super.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        rejectNull(element == null);
        super.add(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // The whole collection is scanned before anything is inserted, so a single null anywhere
        // rejects the entire batch.
        rejectNull(collection.contains(null));
        return super.addAll(collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        rejectNull(collection.contains(null));
        return super.addAll(index, collection);
    }

    private NonNullList(Collection<? extends E> collection) {
        super(collection);
    }

    NonNullList() {
        super();
    }

    /**
     * Takes the already evaluated test, so each caller passes element == null or
     * collection.contains(null).
     */
    private void rejectNull(boolean rejectNull){
        if (rejectNull) throw new NullPointerException("Cannot add null elements.");
    }
}
