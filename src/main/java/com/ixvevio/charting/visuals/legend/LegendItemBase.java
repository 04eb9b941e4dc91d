/*
 * Holds the view given at construction and always returns that same view; subclasses still supply
 * binding and theming.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.View;

/**
 * A legend item that wraps its view.
 */
public abstract class LegendItemBase implements ILegendItem {
    protected final View itemView;

    protected LegendItemBase(View itemView) {
        this.itemView = itemView;
    }

    @Override
    public final View getItemView() {
        return itemView;
    }
}
