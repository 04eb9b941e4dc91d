/*
 * Sets up a vertical slice behavior with exactly one slice, which follows the touch point.
 */
package com.ixvevio.charting.modifiers.behaviors;

import com.ixvevio.charting.modifiers.RolloverModifier;

/**
 * The tooltips of a RolloverModifier: one vertical slice at the touch point, with a tooltip on
 * each series where the slice crosses it.
 */
public class RolloverTooltipBehavior<T extends RolloverModifier> extends VerticalSliceBehaviorBase<T> {
    public RolloverTooltipBehavior(Class<T> modifierType) {
        super(modifierType);
        // The behavior itself is the tooltip factory for this slice, and the slice captures the
        // services value held when the constructor runs.
        slices.add(new Slice(this, services));
    }
}
