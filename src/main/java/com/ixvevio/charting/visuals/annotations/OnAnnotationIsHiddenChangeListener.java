/*
 * Declares the callback for a change in the hidden state.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * Hears an annotation being hidden or shown.
 */
public interface OnAnnotationIsHiddenChangeListener {
    void onIsHiddenChanged(IAnnotation annotation);
}
