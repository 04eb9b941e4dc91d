/*
 * clear returns the object to its empty state without discarding it.
 */
package com.ixvevio.core.framework;

/**
 * An object that can be reset to its empty state, for reuse from a pool.
 */
public interface ICleanable {
    void clear();
}
