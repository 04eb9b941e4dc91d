/*
 * Lets a tooltip container stand behind an interface while it is sized and laid out like a view.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.view.ViewGroup;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.core.framework.IViewContainer;

/**
 * The view that holds the series tooltips of a tooltip modifier; it is inflated from the
 * modifier's tooltip layout.
 */
public interface ITooltipContainer extends IViewContainer, IThemeable {
    /**
     * These match the Android View methods of the same names, so a View subclass satisfies them
     * without extra code.
     */
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void requestLayout();
}
