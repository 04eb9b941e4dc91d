/*
 * A concrete tooltip modifier that builds its TooltipBehavior from a layout, by default the
 * library's tooltip container, and exposes the behavior's tooltip position.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.R;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehavior;

/**
 * Shows the tooltip of the series point under the finger.
 */
public class TooltipModifier extends TooltipModifierBase {
    public TooltipModifier() {
        this(R.layout.ixvevio_default_tooltip_modifier_tooltip_container);
    }

    public TooltipModifier(int tooltipLayoutId) {
        this(new TooltipBehavior<>(TooltipModifier.class, tooltipLayoutId));
    }

    protected TooltipModifier(TooltipBehavior<?> tooltipBehavior) {
        super(tooltipBehavior);
    }

    public final TooltipPosition getTooltipPosition() {
        // The cast holds because the only constructor that takes a behavior accepts a
        // TooltipBehavior, and the field is final.
        return ((TooltipBehavior<?>) tooltipBehavior).getTooltipPosition();
    }

    public final void setTooltipPosition(TooltipPosition tooltipPosition) {
        ((TooltipBehavior<?>) tooltipBehavior).setTooltipPosition(tooltipPosition);
    }
}
