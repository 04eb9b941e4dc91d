package com.ixvevio.core;

/**
 * Holds services by their type and hands them out again; a miss returns null.
 */
public interface IServiceContainer {
    <T> void registerService(Class<T> serviceType, T service);

    <T> T getService(Class<T> serviceType);

    <T> void deregisterService(Class<T> serviceType);
}
