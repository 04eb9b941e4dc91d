/*
 * Value type for pixel dimensions. Equality and hashing use both fields, so sizes work as map
 * keys, and Empty is a shared zero instance. isEmpty needs both sides zero, so a 0x5 size is not
 * empty.
 */
package com.ixvevio.core.common;

/**
 * An immutable width and height in pixels.
 */
public final class Size {
    public static final Size Empty = new Size(0, 0);

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isEmpty() {
        return width == 0 && height == 0;
    }

    /**
     * True for a size of one pixel in both directions, which measuring passes report before layout.
     */
    public boolean isOnePixelSize() {
        return width == 1 && height == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Size)) return false;
        final Size other = (Size) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // For example, 10x20 hashes to 31*10+20 = 330.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return "Size{" + width + "x" + height + "}";
    }
}
