/*
 * Filter test: select returns true to keep an item.
 */
package com.ixvevio.core.common;

/**
 * Tells whether an item is selected.
 */
public interface Predicate<T> {
    boolean select(T item);
}
