/*
 * Provides the full-size canvas layer in which tooltip containers are positioned at the touch
 * point.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixvevio.charting.visuals.layout.CanvasViewContainer;

/**
 * The full-size layer over the modifier surface in which a tooltip container is placed at the
 * touch point.
 */
@SuppressLint("ViewConstructor")
public class TooltipLayout extends CanvasViewContainer {
    public TooltipLayout(Context context) {
        super(context);
    }
}
