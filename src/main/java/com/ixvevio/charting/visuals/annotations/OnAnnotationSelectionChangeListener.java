/*
 * Declares the callbacks for selection changes.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * Hears an annotation being selected or unselected.
 */
public interface OnAnnotationSelectionChangeListener {
    void onSelected(IAnnotation annotation);

    void onUnselected(IAnnotation annotation);
}
