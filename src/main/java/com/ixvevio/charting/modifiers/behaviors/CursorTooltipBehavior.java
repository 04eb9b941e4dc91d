/*
 * Adds one thing to TooltipBehavior: before each begin or update it copies the modifier's current
 * tooltip position, so a position changed on the modifier applies from the next touch step.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.CursorModifier;

/**
 * The tooltip of a CursorModifier: the series hit near the cursor, shown at the position that the
 * modifier sets.
 */
public class CursorTooltipBehavior<T extends CursorModifier> extends TooltipBehavior<T> {
    public CursorTooltipBehavior(Class<T> modifierType, int tooltipLayoutId) {
        super(modifierType, tooltipLayoutId);
    }

    @Override
    public void onBeginUpdate(PointF updatePoint, boolean ignoreYAxes) {
        // The position is synced before the base update, so this step's placement already uses it.
        syncTooltipPosition();
        super.onBeginUpdate(updatePoint, ignoreYAxes);
    }

    @Override
    public void onUpdate(PointF updatePoint, boolean ignoreYAxes) {
        syncTooltipPosition();
        super.onUpdate(updatePoint, ignoreYAxes);
    }

    private void syncTooltipPosition() {
        // Without a modifier the previously set position is kept.
        if (modifier != null) {
            setTooltipPosition(modifier.getTooltipPosition());
        }
    }
}
