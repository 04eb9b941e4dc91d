/*
 * Checks the service containers. A plain container maps an interface type to a single instance. An
 * attachable container looks in its own registrations first and in its parent's while it is
 * attached.
 */
package com.ixvevio.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The service containers hold services by type and children fall back to their parent. */
public class ServiceContainerTest {
    /**
     * Empty interfaces used only as lookup keys; each anonymous instance has its own identity for
     * assertSame.
     */
    private interface Clock { }

    private interface Log { }

    @Test
    public void registeredServiceIsHandedOutUntilDeregistered() {
        ServiceContainer services = new ServiceContainer();
        Clock first = new Clock() { };
        Clock second = new Clock() { };

        assertNull(services.getService(Clock.class));
        services.registerService(Clock.class, first);
        // Registering the same type again replaces the earlier instance instead of failing.
        services.registerService(Clock.class, second);
        assertSame(second, services.getService(Clock.class));

        // Deregistering removes the mapping, so the lookup returns null again.
        services.deregisterService(Clock.class);
        assertNull(services.getService(Clock.class));
    }

    @Test
    public void attachedChildPrefersOwnServicesAndFallsBackToParent() {
        ServiceContainer parent = new ServiceContainer();
        Clock parentClock = new Clock() { };
        Log parentLog = new Log() { };
        parent.registerService(Clock.class, parentClock);
        parent.registerService(Log.class, parentLog);

        AttachableServiceContainer child = new AttachableServiceContainer();
        Clock childClock = new Clock() { };
        child.registerService(Clock.class, childClock);
        // Not yet attached, so there is no parent to fall back to.
        assertNull(child.getService(Log.class));

        child.attachTo(parent);
        assertTrue(child.isAttached());
        // The child's own Clock hides the parent's, while Log still comes from the parent.
        assertSame(childClock, child.getService(Clock.class));
        assertSame(parentLog, child.getService(Log.class));

        child.detach();
        assertFalse(child.isAttached());
        // After detaching, the parent's Log can no longer be reached.
        assertNull(child.getService(Log.class));
    }

    @Test(expected = IllegalArgumentException.class)
    public void containerCannotAttachToItself() {
        AttachableServiceContainer child = new AttachableServiceContainer();
        // Attaching a container to itself is refused with IllegalArgumentException.
        child.attachTo(child);
    }
}
