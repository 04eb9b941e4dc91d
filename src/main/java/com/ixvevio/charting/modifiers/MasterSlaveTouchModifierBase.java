/*
 * Routes a modifier's down, move and up touches to master or slave handlers, chosen by
 * args.isMaster. handleTouch converts each event into a shared point relative to the modifier
 * surface. It then checks that point with isEnabledAt and runs the matching action. Any rejected
 * touch, or disabling the modifier, calls clearAll instead.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class MasterSlaveTouchModifierBase extends TouchModifierBase {
	/**
	 * Overwritten on each event and passed by reference to the handlers, so a handler that keeps
	 * it sees later values.
	 */
	private final PointF currentPoint = new PointF(Float.NaN, Float.NaN);

	private final Action2<PointF, Boolean> masterSlaveMoveAction = new Action2<PointF, Boolean>() {
		@Override
		public void execute(PointF point, Boolean isMaster) {
			if(isMaster){
				handleMasterTouchMoveEvent(point);
			} else {
				handleSlaveTouchMoveEvent(point);
			}
		}
	};

	private final Action2<PointF, Boolean> masterSlaveDownAction = new Action2<PointF, Boolean>() {
		@Override
		public void execute(PointF point, Boolean isMaster) {
			if(isMaster){
				handleMasterTouchDownEvent(point);
			} else {
				handleSlaveTouchDownEvent(point);
			}
		}
	};

	private final Action2<PointF, Boolean> masterSlaveUpAction = new Action2<PointF, Boolean>() {
		@Override
		public void execute(PointF point, Boolean isMaster) {
			if(isMaster){
				handleMasterTouchUpEvent(point);
			} else {
				handleSlaveTouchUpEvent(point);
			}
		}
	};

	private boolean handleTouch(ModifierTouchEventArgs args, Action2<PointF, Boolean> action) {
		final boolean isMaster = args.isMaster;
		// A slave event counts only if it lies in the source bounds. A null modifier surface or a
		// disabled modifier rejects the touch outright.
		boolean isInActualRange = getModifierSurface() != null && getIsEnabled() && (args.isMaster || args.isInSourceBounds);
		if (isInActualRange) {
			updateCurrentPoint(currentPoint, args);
			isInActualRange = isEnabledAt(currentPoint, isMaster);
			if (isInActualRange) {
				action.execute(currentPoint, isMaster);
			}
		}
		// Runs on every rejection, including a move that leaves the surface mid-gesture, so
		// handler state is reset through clearAll.
		if (!isInActualRange) {
			clearAll();
		}
		return isInActualRange;
	}

	protected abstract void handleSlaveTouchDownEvent(PointF currentPoint);

	protected abstract void handleSlaveTouchUpEvent(PointF currentPoint);

	protected abstract void handleSlaveTouchMoveEvent(PointF currentPoint);

	protected abstract void handleMasterTouchDownEvent(PointF currentPoint);

	protected abstract void handleMasterTouchMoveEvent(PointF currentPoint);

	protected abstract void handleMasterTouchUpEvent(PointF currentPoint);

	protected boolean isEnabledAt(PointF point, boolean isMaster) {
		ILayoutable modifierSurface = getModifierSurface();
		// NaN coordinates fail here. modifierSurface is non-null because handleTouch checks it
		// before calling this.
		boolean isEnabledAt =  ComparableUtil.isDefined(point.x) && ComparableUtil.isDefined(point.y) &&
				point.x >= 0 && point.x <= modifierSurface.getLayoutWidth();
		// Only masters are limited vertically. On a 400x300 surface, a slave point (50, -20)
		// passes while the same master point fails.
		if(isMaster) {
			isEnabledAt &= point.y >= 0 && point.y <= modifierSurface.getLayoutHeight();
		}
		return isEnabledAt;
	}

	protected abstract void clearAll();

	@Override
	protected void onIsEnabledChanged(boolean isEnabled) {

		super.onIsEnabledChanged(isEnabled);

		if(!isEnabled){
			clearAll();
		}
	}

	@Override
	protected boolean onTouchDown(ModifierTouchEventArgs e) {
		return handleTouch(e, masterSlaveDownAction);
	}

	@Override
	protected boolean onTouchMove(ModifierTouchEventArgs e) {
		return handleTouch(e, masterSlaveMoveAction);
	}

	@Override
	protected boolean onTouchUp(ModifierTouchEventArgs e) {
		return handleTouch(e, masterSlaveUpAction);
	}

	protected void updateCurrentPoint(PointF point, ModifierTouchEventArgs e) {
		point.set(e.e.getX(), e.e.getY());
		// Re-expresses the raw event coordinates relative to the modifier surface, the frame
		// isEnabledAt tests against.
		getPointRelativeTo(point, getModifierSurface());
	}
}
