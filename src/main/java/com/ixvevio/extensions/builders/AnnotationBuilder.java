/*
 * Each builder wraps one annotation object that it creates at construction, and every call changes
 * that object straight away. The self-typed generics let calls from base classes keep returning
 * the concrete builder. Display metrics come from the context and go to the pen builder; the
 * context itself goes to new labels.
 */
package com.ixvevio.extensions.builders;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixvevio.charting.visuals.annotations.AnnotationBase;
import com.ixvevio.charting.visuals.annotations.AnnotationCoordinateMode;
import com.ixvevio.charting.visuals.annotations.AnnotationLabel;
import com.ixvevio.charting.visuals.annotations.HorizontalLineAnnotation;
import com.ixvevio.charting.visuals.annotations.LabelPlacement;
import com.ixvevio.charting.visuals.annotations.LineAnnotationBase;
import com.ixvevio.charting.visuals.annotations.LineAnnotationWithLabelsBase;
import com.ixvevio.charting.visuals.annotations.VerticalLineAnnotation;
import com.ixvevio.extensions.builders.base.PenStyleBuilder;

/**
 * Fluent builder of an annotation; every with method changes the wrapped annotation at once.
 */
public abstract class AnnotationBuilder<TAnnotation extends AnnotationBase, TBuilder extends AnnotationBuilder<TAnnotation, TBuilder>> {
    /**
     * Changed in place; build returns this same object, so calls made after build still affect it.
     */
    protected final TAnnotation annotation;
    protected final Context context;
    /**
     * Taken once from the context's resources and handed to the pen builder.
     */
    protected final DisplayMetrics displayMetrics;

    /**
     * Package-private, so builders come from IxveVioBuilder or this package.
     */
    AnnotationBuilder(TAnnotation annotation, Context context) {
        this.annotation = annotation;
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Each concrete builder returns itself, so chained calls keep its own type.
     */
    protected abstract TBuilder getThis();

    public TBuilder withYAxisId(String yAxisId) {
        annotation.setYAxisId(yAxisId);
        return getThis();
    }

    /**
     * X1 in data units of the X axis (a bar index on a category axis), or a fraction 0..1 of the
     * width in a relative coordinate mode.
     */
    public TBuilder withX1(Comparable x1) {
        annotation.setX1(x1);
        return getThis();
    }

    public TBuilder withCoordinateMode(AnnotationCoordinateMode coordinateMode) {
        annotation.setCoordinateMode(coordinateMode);
        return getThis();
    }

    /**
     * Returns the same instance every time, without copying it.
     */
    public TAnnotation build() {
        return annotation;
    }

    /**
     * Builder of line annotations.
     */
    public abstract static class LineAnnotationBuilderBase<TAnnotation extends LineAnnotationBase, TBuilder extends LineAnnotationBuilderBase<TAnnotation, TBuilder>> extends AnnotationBuilder<TAnnotation, TBuilder> {
        LineAnnotationBuilderBase(TAnnotation annotation, Context context) {
            super(annotation, context);
        }

        /**
         * A solid stroke; the thickness is in dp.
         */
        public TBuilder withStroke(float thickness, int color) {
            // A new solid pen is built on every call and replaces the earlier stroke; the
            // thickness goes to the pen builder unchanged, together with the display metrics.
            annotation.setStroke(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                    .withThickness(thickness)
                    .withColor(color)
                    .build());
            return getThis();
        }
    }

    /**
     * Builder of line annotations with labels.
     */
    public abstract static class LineAnnotationWithLabelsBuilderBase<TAnnotation extends LineAnnotationWithLabelsBase, TBuilder extends LineAnnotationWithLabelsBuilderBase<TAnnotation, TBuilder>> extends LineAnnotationBuilderBase<TAnnotation, TBuilder> {
        LineAnnotationWithLabelsBuilderBase(TAnnotation annotation, Context context) {
            super(annotation, context);
        }

        /**
         * Adds a label at the given placement showing the given text.
         */
        public TBuilder withAnnotationLabel(LabelPlacement labelPlacement, CharSequence text) {
            // Every call adds another label and never replaces one, so two calls give the
            // annotation two labels.
            final AnnotationLabel label = new AnnotationLabel(context);
            label.setLabelPlacement(labelPlacement);
            label.setText(text);
            // Adds to the annotation's label list directly.
            annotation.annotationLabels.add(label);
            return getThis();
        }
    }

    public static class HorizontalLineAnnotationBuilder extends LineAnnotationWithLabelsBuilderBase<HorizontalLineAnnotation, HorizontalLineAnnotationBuilder> {
        HorizontalLineAnnotationBuilder(Context context) {
            // A new horizontal line annotation for the builder's context is created here; each
            // builder owns exactly one.
            super(new HorizontalLineAnnotation(context), context);
        }

        @Override
        protected HorizontalLineAnnotationBuilder getThis() {
            return this;
        }
    }

    public static class VerticalLineAnnotationBuilder extends LineAnnotationWithLabelsBuilderBase<VerticalLineAnnotation, VerticalLineAnnotationBuilder> {
        VerticalLineAnnotationBuilder(Context context) {
            // Creates the single vertical line annotation this builder changes.
            super(new VerticalLineAnnotation(context), context);
        }

        @Override
        protected VerticalLineAnnotationBuilder getThis() {
            return this;
        }
    }
}
