/*
 * Wraps one annotation as a chart event; accept hands it to visitAnnotation, and every instance
 * reports the shared static typeKey as its type.
 */
package com.rentavan.charts;

class CategoryGroupScrollViewData extends ChartEvent {
    private final Annotation annotation;
    static final ChartEvent.Type typeKey = new ChartEvent.Type();

    CategoryGroupScrollViewData(Annotation annotation) {
        this.annotation = annotation;
    }

    @Override
    void accept(final ChartEvent.Visitor visitor) {
        // The cast throws ClassCastException if the visitor does not implement AnnotationVisitor.
        dispatchTo((AnnotationVisitor) visitor);
    }

    void dispatchTo(AnnotationVisitor visitor) {
        visitor.visitAnnotation(annotation);
    }

    @Override
    ChartEvent.Type getType() {
        return typeKey;
    }

    interface AnnotationVisitor extends ChartEvent.Visitor {
        void visitAnnotation(Annotation annotation);
    }
}
