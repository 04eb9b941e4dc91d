/*
 * A contract for a flag that is set on a change and cleared once the rebuild is done.
 */
package com.rentavan.charts;

/**
 * Something that has to be rebuilt after a change.
 */
interface DirtyTracker {

    void markDirty();

    boolean isDirty();

    void markClean();
}
