package com.rentavan.charts;

import android.view.View;
import android.view.ViewGroup;

/**
 * A chart element backed by an Android View, with styling and lifecycle hooks.
 */
interface ChartElementView extends ViewElement {
    /**
     * Get this ChartElementView as a View object
     * */
    View getView();

    /**
     * Set the LayoutParams of this ChartElementView
     * */
    void setLayoutParams(ViewGroup.LayoutParams params);

    /**
     * Set the border color for this view
     */
    void setBorderColor(int color);

    /**
     * Set the background color for this view
     */
    void setBackgroundColor(int color);

    /**
     * Set the opacity of the view
     */
    void setOpacity(float opacity);

    /**
     * Refresh the underlying view.
     */
    void refresh();

    /**
     * Hook called when the view is paused.
     */
    void onPause();

    /**
     * Hook called when the view is resumed.
     */
    void onResume();
}
