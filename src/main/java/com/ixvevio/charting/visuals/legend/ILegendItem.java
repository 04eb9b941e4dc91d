/*
 * Legend rows pair a view with a binding step, and are themeable so the legend can restyle the
 * rows it has created.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.View;

import com.ixvevio.charting.themes.IThemeable;

/**
 * One row of a legend: a view bound to one source object (a series or a pie segment).
 */
public interface ILegendItem extends IThemeable {
    View getItemView();

    /**
     * Shows the source in the item's view, with the legend's settings (checkboxes, markers, theme).
     */
    void bindSource(Object source, IxveVioLegend legend);
}
