/*
 * Collects drawable operations into three lists indexed by the public layer constants, then
 * replays them list by list, so a lower index is always drawn first. Within one layer, operations
 * are drawn in the order they were added. A pass queues with add, calls onDraw, then calls dispose
 * to empty the lists while keeping the list objects for the next pass.
 */
package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.ArrayList;

/**
 * Drawing operations queued during a pass by layer, so that those of all axes are drawn in layer
 * order (all bands below all minor grid lines, which are below all major grid lines) whatever
 * the order of the axes.
 */
public final class RenderOperationLayers {
    public static final int AXIS_BANDS = 0;
    public static final int MINOR_GRID_LINES = 1;
    public static final int MAJOR_GRID_LINES = 2;

    /**
     * Must equal the number of layer constants. An add with a layer at or above it, or below zero,
     * throws IndexOutOfBoundsException from ArrayList.get.
     */
    private static final int LAYERS_COUNT = 3;

    private final ArrayList<ArrayList<IDrawable>> layers = new ArrayList<>(LAYERS_COUNT);

    public RenderOperationLayers() {
        for (int i = 0; i < LAYERS_COUNT; i++) {
            layers.add(new ArrayList<IDrawable>());
        }
    }

    /**
     * Queues an operation into a layer.
     */
    public void add(int layer, IDrawable operation) {
        layers.get(layer).add(operation);
    }

    /**
     * Draws the queued operations, layer by layer.
     */
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        for (int i = 0; i < LAYERS_COUNT; i++) {
            final ArrayList<IDrawable> layer = layers.get(i);
            // The size is read once per layer, so operations added to a layer while it is being
            // drawn are not drawn in this call.
            for (int j = 0, size = layer.size(); j < size; j++) {
                layer.get(j).onDraw(renderContext, assetManager);
            }
        }
    }

    /**
     * Empties the layers.
     */
    public void dispose() {
        for (int i = 0; i < LAYERS_COUNT; i++) {
            layers.get(i).clear();
        }
    }
}
