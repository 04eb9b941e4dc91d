/*
 * Base holding the single Paint that each canvas pen or brush sets up and draws with; close just
 * calls dispose.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Paint;

import com.ixvevio.core.framework.IDisposable;

/**
 * Base of the canvas pens and brushes: owns the Paint they draw with.
 */
abstract class PaintBase implements IDisposable {

    protected final Paint paint = new Paint();

    @Override
    public void close() {
        dispose();
    }
}
