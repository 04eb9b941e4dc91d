/*
 * Builds the plain and the smart list variant of one value type, given a starting capacity.
 */
package com.ixvevio.data.model;

/**
 * Creates the plain and the smart list of one value type.
 */
interface ListFactory<T extends Comparable<T>> {
    ISciList<T> createList(int capacity);

    ISmartList<T> createSmartList(int capacity);
}
