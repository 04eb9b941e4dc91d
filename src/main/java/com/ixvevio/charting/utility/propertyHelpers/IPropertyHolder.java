package com.ixvevio.charting.utility.propertyHelpers;

import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;

/**
 * The owner of the collections and properties that the property helpers watch: the helpers attach
 * new items to its services, and redraw it under one suspension.
 */
public interface IPropertyHolder extends IServiceProvider, ISuspendable, IInvalidatableElement {
}
