/*
 * Exposes an element's own service container to its children.
 */
package com.ixvevio.core;

/**
 * An element that owns a service container and hands it to its children.
 */
public interface IServiceProvider {
    IServiceContainer getServices();
}
