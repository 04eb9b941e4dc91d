/*
 * Keeps a chart's annotations in a copy-on-write list and asks the chart to redraw after each add
 * or remove. When drawing, the chart reads them back filtered by position.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adds and removes the annotations of a chart; each change redraws it.
 */
public class AnnotationsManager {

    private final ChartView chartView;
    /**
     * Copy-on-write lets getAnnotations iterate a snapshot while another thread adds or removes,
     * at the cost of copying the list on every change.
     */
    private final List<Annotation> annotations = new CopyOnWriteArrayList<>();

    AnnotationsManager(ChartView chartView) {
        this.chartView = chartView;
    }

    /**
     * A vertical line at the x value, width dp wide.
     */
    public Annotation addVerticalLineAnnotation(Object xValue, float width, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        // Returns the annotation so its style and position can be set; those changes do not
        // trigger a redraw themselves.
        return add(new Annotation(Annotation.Kind.VERTICAL_LINE, xValue, null, width, null, xAxis, yAxis));
    }

    /**
     * A horizontal line at the y value, width dp wide.
     */
    public Annotation addHorizontalLineAnnotation(Object yValue, float width, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return add(new Annotation(Annotation.Kind.HORIZONTAL_LINE, null, yValue, width, null, xAxis, yAxis));
    }

    /**
     * A text centred on the x, y value.
     */
    public Annotation addTextAnnotation(String text, Object xValue, Object yValue, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return add(new Annotation(Annotation.Kind.TEXT, xValue, yValue, 0, text, xAxis, yAxis));
    }

    public void removeAnnotation(Annotation annotation) {
        // Redraws only when the annotation was in the list, so removing an unknown one does
        // nothing.
        if (annotations.remove(annotation)) {
            chartView.redrawChart();
        }
    }

    public void removeAllAnnotations() {
        // Redraws even when the list was already empty.
        annotations.clear();
        chartView.redrawChart();
    }

    private Annotation add(Annotation annotation) {
        annotations.add(annotation);
        chartView.redrawChart();
        return annotation;
    }

    /**
     * The annotations at one position, in the order they were added.
     */
    List<Annotation> getAnnotations(Annotation.Position position) {
        // Builds a new list on each call, so callers may keep or change it without affecting the
        // manager.
        List<Annotation> result = new ArrayList<>();
        for (Annotation annotation : annotations) {
            if (annotation.position == position) {
                result.add(annotation);
            }
        }
        return result;
    }
}
