/*
 * Maps each service's Class to one instance in a HashMap, guarding every read and write with the
 * map's own monitor so a container can be shared across threads. getService casts through the
 * requested Class, so a stored value comes back typed and an unregistered type gives null.
 */
package com.ixvevio.core;

import java.util.HashMap;

/**
 * A service container that keeps one service per type. Registering a type again replaces the
 * earlier service.
 */
public class ServiceContainer implements IServiceContainer {
    private final HashMap<Class<?>, Object> services = new HashMap<>();

    @Override
    public <T> void registerService(Class<T> serviceType, T service) {
        if (serviceType == null) throw new IllegalArgumentException("serviceType must not be null");
        synchronized (services) {
            services.put(serviceType, service);
        }
    }

    @Override
    public <T> T getService(Class<T> serviceType) {
        final Object service;
        synchronized (services) {
            service = services.get(serviceType);
        }
        return serviceType.cast(service);
    }

    @Override
    public <T> void deregisterService(Class<T> serviceType) {
        synchronized (services) {
            services.remove(serviceType);
        }
    }
}
