/*
 * Solid-style pen that relies entirely on PenBase, with an empty prepare step.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.SolidPenStyle;

class SolidPenRenderer extends PenBase<SolidPenStyle> {

    SolidPenRenderer(SolidPenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas g) { }
}
