/*
 * Chains service lookups: getService first asks the inherited map and, only on a miss, delegates
 * to the container set by attachTo. A child's registration therefore shadows the parent's for the
 * same type. Registering and removing touch only the own map, and detach just drops the parent
 * link.
 */
package com.ixvevio.core;

import com.ixvevio.core.framework.IAttachable;

/**
 * A service container of a child element: its own services come first, and a type it does not hold
 * is looked up in the parent container it is attached to.
 */
public class AttachableServiceContainer extends ServiceContainer implements IAttachable {
    private IServiceContainer parent;

    @Override
    public void attachTo(IServiceContainer services) {
        if (services == this) throw new IllegalArgumentException("a container cannot attach to itself");
        this.parent = services;
    }

    @Override
    public void detach() {
        this.parent = null;
    }

    @Override
    public boolean isAttached() {
        return parent != null;
    }

    @Override
    public <T> T getService(Class<T> serviceType) {
        final T own = super.getService(serviceType);
        if (own != null) return own;
        // Reading the field once into a local means a concurrent detach cannot null it between the
        // check and the call.
        final IServiceContainer parent = this.parent;
        return parent != null ? parent.getService(serviceType) : null;
    }
}
