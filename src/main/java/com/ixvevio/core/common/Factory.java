/*
 * Supplier of objects, one per call of create.
 */
package com.ixvevio.core.common;

/**
 * Creates new instances.
 */
public interface Factory<T> {
    T create();
}
