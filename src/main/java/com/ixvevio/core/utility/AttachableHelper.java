/*
 * Static helpers that attach or detach an IAttachable only when its current state calls for it, so
 * repeated calls do nothing and null attachables are ignored.
 */
package com.ixvevio.core.utility;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;

public final class AttachableHelper
{
	public static void tryAttachTo(final IServiceContainer services, final IAttachable attachable)
	{
		if (attachable != null)
		{
			if (!attachable.isAttached())
			{
				attachable.attachTo(services);
			}
		}
	}

	/**
	 * Attaches to the owner's services only while the owner itself is attached; the owner must not
	 * be null.
	 */
	public static <TServicable extends IServiceProvider & IAttachable> void tryAttachTo(final TServicable servicable, final IAttachable attachable)
	{
		if (((IAttachable) servicable).isAttached() && attachable != null)
		{
			if (!attachable.isAttached())
			{
				attachable.attachTo(servicable.getServices());
			}
		}
	}

	public static void tryDetach(final IAttachable attachable)
	{
		if (attachable != null)
		{
			if (attachable.isAttached())
			{
				attachable.detach();
			}
		}
	}

	/**
	 * Detaches only while servicable is attached; servicable must not be null, and it is only
	 * checked, never detached itself.
	 */
	public static void tryDetachFrom(final IAttachable servicable, final IAttachable attachable)
	{
		if (servicable.isAttached() && attachable != null)
		{
			if (attachable.isAttached())
			{
				attachable.detach();
			}
		}
	}
}
