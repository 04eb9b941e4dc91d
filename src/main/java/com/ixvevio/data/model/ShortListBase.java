package com.ixvevio.data.model;

/**
 * Base of the short ring buffer.
 */
abstract class ShortListBase extends AbstractShortBuffer {
    protected ShortListBase(int capacity) {
        super(capacity);
    }
}
