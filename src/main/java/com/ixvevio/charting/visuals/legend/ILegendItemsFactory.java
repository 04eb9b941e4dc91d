/*
 * Lets a legend obtain new row items, each created for the given parent view.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.ViewGroup;

/**
 * Creates the items of a legend.
 */
public interface ILegendItemsFactory {
    ILegendItem createLegendItem(ViewGroup parent);
}
