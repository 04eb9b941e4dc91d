/*
 * Common base that stores the annotation of the concrete type being placed.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * Base of the placement strategies; holds the annotation they place.
 */
public abstract class AnnotationPlacementStrategyBase<T extends AnnotationBase> implements IAnnotationPlacementStrategy {
    /**
     * This is fixed at construction, so each strategy instance serves exactly one annotation.
     */
    protected final T annotation;

    protected AnnotationPlacementStrategyBase(T annotation) {
        this.annotation = annotation;
    }
}
