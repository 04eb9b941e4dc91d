/*
 * Redeclares close without throws Exception, so callers need not catch checked exceptions.
 */
package com.ixvevio.core.framework;

/**
 * Releases what an object holds; close() does the same, so it works in try-with-resources.
 */
public interface IDisposable extends AutoCloseable {
    void dispose();

    @Override
    void close();
}
