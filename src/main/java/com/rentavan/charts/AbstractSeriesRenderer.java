/*
 * Holds the series a renderer draws and a dirty flag. markDirty sets the flag, markClean clears it
 * and isDirty reports it. The flag starts true, so a new renderer reads as needing an update.
 */
package com.rentavan.charts;

abstract class AbstractSeriesRenderer<T extends Series<?>> implements DirtyTracker {
    protected final T series;
    protected PointContext seriesData;
    protected final float[] unitVertices = new float[] {1.0f, 1.0f,
            0.0f, 0.0f,
            -1.0f, -1.0f };

    private boolean needsUpdate = true;

    AbstractSeriesRenderer(T series) {
        this.series = series;
    }

    @Override
    public void markDirty() {
        needsUpdate = true;
    }

    @Override
    public boolean isDirty() {
        return needsUpdate;
    }

    @Override
    public void markClean() {
        needsUpdate = false;
    }

}
