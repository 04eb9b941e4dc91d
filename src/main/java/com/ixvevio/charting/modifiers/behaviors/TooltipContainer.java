/*
 * Stacks the series tooltips vertically inside a LinearViewContainer.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.layout.LinearViewContainer;

/**
 * The default tooltip container: a vertical list of the series tooltips.
 */
public class TooltipContainer extends LinearViewContainer implements ITooltipContainer {
    public TooltipContainer(Context context) {
        super(context);
        // Only this constructor sets vertical orientation; the attribute constructors do not set
        // it here.
        setOrientation(VERTICAL);
    }

    public TooltipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // The series tooltips colour themselves after their series.
    }
}
