package com.ixvevio.core.model;

/**
 * A growable list of primitive values of one type.
 */
public interface IValues<T> {
    int size();

    void clear();

    Class<T> getValuesType();
}
