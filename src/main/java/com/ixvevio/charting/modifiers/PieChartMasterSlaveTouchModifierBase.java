/*
 * Routes pie chart touch down, move and up events to separate handlers for master and slave
 * touches, after turning the raw event into a point relative to the modifier surface. Each event
 * passes through dispatchTouch. It checks that the modifier has a surface and is enabled, fills
 * the shared currentPoint through updateCurrentPoint, and checks bounds with isEnabledAt. It then
 * runs one of three small actions that choose between the master and slave handlers. An event that
 * fails any check calls clearAll instead, so subclasses drop their visual state.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IView;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class PieChartMasterSlaveTouchModifierBase extends PieChartTouchModifierBase
{
	/**
	 * A single reused buffer for the converted touch point, starting as NaN until the first
	 * accepted event.
	 */
	private final PointF currentPoint = new PointF(Float.NaN, Float.NaN);
	
	private final Action2<PointF, Boolean> touchDownAction = new Action2<PointF, Boolean>()
	{
		@Override
		public void execute(PointF point, Boolean isMaster)
		{
			if (isMaster)
			{
				handleMasterTouchDownEvent(point);
			}
			else
			{
				handleSlaveTouchDownEvent(point);
			}			
		}		
	};
	
	private final Action2<PointF, Boolean> touchMoveAction = new Action2<PointF, Boolean>()
	{
		@Override
		public void execute(PointF point, Boolean isMaster)
		{
			if (isMaster)
			{
				handleMasterTouchMoveEvent(point);
			}
			else
			{
				handleSlaveTouchMoveEvent(point);
			}			
		}		
	};

	private final Action2<PointF, Boolean> touchUpAction = new Action2<PointF, Boolean>()
	{
		@Override
		public void execute(PointF point, Boolean isMaster)
		{
			if (isMaster)
			{
				handleMasterTouchUpEvent(point);
			}
			else
			{
				handleSlaveTouchUpEvent(point);
			}			
		}		
	};
	
	/**
	 * Writes the raw event coordinates into the given point, then converts that same point to
	 * coordinates relative to the modifier surface. Subclasses may override this to move the point
	 * before the conversion.
	 */
	protected void updateCurrentPoint(PointF currentPoint, ModifierTouchEventArgs e)
	{
		currentPoint.set(e.e.getX(), e.e.getY());
		getPointRelativeTo(currentPoint, getModifierSurface());
	}

	protected abstract void handleMasterTouchDownEvent(final PointF point);

	protected abstract void handleMasterTouchMoveEvent(final PointF point);
	
	protected abstract void handleMasterTouchUpEvent(final PointF point);
	
	protected abstract void handleSlaveTouchDownEvent(final PointF point);

	protected abstract void handleSlaveTouchMoveEvent(final PointF point);
	
	protected abstract void handleSlaveTouchUpEvent(final PointF point);
    
    protected abstract void clearAll();
    
    protected boolean isEnabledAt(final PointF point, final boolean isMaster)
	{
		final IView modifierSurface = getModifierSurface();
		
		// Both kinds of touch need finite coordinates and an x between 0 and the surface width,
		// inclusive.
		boolean isEnabled = ComparableUtil.isDefined(point.x) && ComparableUtil.isDefined(point.y) && point.x >= 0 && point.x <= modifierSurface.getWidth();

		// We want to be able to track slave touches as long as their horizontal coordinate is within the ChartModifierSurface
		if (isMaster)
		{
			// With a 300 by 200 surface, a touch at (100, -20) passes as a slave but fails as a
			// master.
			isEnabled &= point.y >= 0 && point.y <= modifierSurface.getHeight();
		}
		
		return isEnabled;
	}
	
	private boolean dispatchTouch(ModifierTouchEventArgs e, Action2<PointF, Boolean> action)
	{
		boolean result = false;
		
		final boolean isMaster = e.isMaster;
		
		// A slave event is considered only when it lies inside its source bounds, while a master
		// event is always considered.
		if (getModifierSurface() != null && getIsEnabled() && (e.isMaster || e.isInSourceBounds))
		{
			updateCurrentPoint(currentPoint, e);
			
			if (isEnabledAt(currentPoint, isMaster))
			{
				action.execute(currentPoint, isMaster);
				result = true;
			}
		}
		
		// A rejected event, whether rejected by the first check or by the bounds test, clears the
		// modifier's state and reports the event as unhandled.
		if (!result)
		{
			clearAll();
		}
		
		return result;
	}
	
	@Override
	protected boolean onTouchDown(ModifierTouchEventArgs e)
	{
		return dispatchTouch(e, touchDownAction);
	}
	
	@Override
	protected boolean onTouchMove(ModifierTouchEventArgs e)
	{				
		return dispatchTouch(e, touchMoveAction);
	}

	@Override
	protected boolean onTouchUp(ModifierTouchEventArgs e)
	{				
		return dispatchTouch(e, touchUpAction);
	}
}
