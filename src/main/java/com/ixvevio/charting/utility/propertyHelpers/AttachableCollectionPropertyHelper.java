/*
 * Binds the abstract hooks of CollectionPropertyHelper to IAttachable items: each added item is
 * attached to the holder's services, and each removed item is detached.
 */
package com.ixvevio.charting.utility.propertyHelpers;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;

public class AttachableCollectionPropertyHelper<E extends IAttachable> extends CollectionPropertyHelper<E> {

	public AttachableCollectionPropertyHelper(IPropertyHolder propertyHolder, int listenerId) {
		super(propertyHolder, listenerId);
	}

	@Override
	protected void attachTo(E e, IServiceContainer services) {
		e.attachTo(services);
	}

	@Override
	protected void detach(E e) {
		e.detach();
	}
}
