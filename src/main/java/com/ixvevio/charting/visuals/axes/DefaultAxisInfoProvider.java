/*
 * Supplies axis info and tooltips for whichever axis it gets from a service container. attachTo
 * stores the axis and detach clears it. Tooltips are built from a fresh AxisInfo snapshot of that
 * axis, and RolloverModifier is the default modifier type.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.Guard;

public class DefaultAxisInfoProvider implements IAxisInfoProvider
{
	protected IAxis	axis;

	@Override
	public final IAxisTooltip getAxisTooltip()
	{
		return getAxisTooltip(RolloverModifier.class);
	}

	@Override
	public final IAxisTooltip getAxisTooltip(Class<?> modifierType)
	{
		final Context context = axis.getContext();
		final AxisInfo info = getAxisInfo();
		// This needs attachTo to have run first, because the axis is read before the context
		// check.
		Guard.notNull(context, "context");
		return getAxisTooltipInternal(context, info, modifierType);
	}

	@Override
	public void attachTo(IServiceContainer serviceContainer)
	{
		axis = serviceContainer.getService(IAxis.class);
	}

	@Override
	public void detach()
	{
		axis = null;
	}

	@Override
	public AxisInfo getAxisInfo()
	{
		return new AxisInfo(axis);
	}

	protected IAxisTooltip getAxisTooltipInternal(Context context, AxisInfo info, Class<?> modifierType)
	{
		// Subclasses can override this to return a different tooltip per modifier type. The base
		// ignores modifierType.
		return new AxisTooltip(context, info);
	}

	@Override
	public boolean isAttached()
	{
		return axis != null;
	}
}
