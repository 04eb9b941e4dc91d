/*
 * Declares the adorner layer contract.
 */
package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.core.framework.IView;

/**
 * The layer on which selected annotations draw their adorners (selection outline, resize grips).
 */
public interface IAdornerLayer extends IView {
    /**
     * Adds or removes the adorner for one annotation.
     */
    void safeAddAdorner(IAnnotation annotation);

    void safeRemoveAdorner(IAnnotation annotation);
}
