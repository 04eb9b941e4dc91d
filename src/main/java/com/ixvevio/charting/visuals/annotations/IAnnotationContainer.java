/*
 * Declares the selection callbacks of an annotation.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * The selection side of an annotation: a touch on it tries to select it.
 */
public interface IAnnotationContainer {
    /**
     * Selects the annotation if it is editable and attached; returns whether it was selected.
     */
    boolean onTrySelectAnnotationContainer();

    void onAnnotationSelected();

    void onAnnotationUnselected();
}
