/*
 * Sets up a point marker supplied at construction through chained calls. Fill, size and stroke are
 * written directly into that marker, and each method returns this. Sizes are taken in dips and
 * turned into whole pixels using the stored display metrics. build() returns that same marker
 * instance.
 */
package com.ixvevio.extensions.builders;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.extensions.builders.base.PenStyleBuilder;

public class PointMarkerBuilder<T extends IPointMarker>
{
    private final T pointMarker;
    private final DisplayMetrics displayMetrics;

    /**
     * This constructor is package-private, so instances come only from code in this package.
     */
    PointMarkerBuilder(@NonNull T pointMarker, @NonNull DisplayMetrics displayMetrics)
    {
        this.pointMarker = pointMarker;
        this.displayMetrics = displayMetrics;
    }

    public @NonNull
    PointMarkerBuilder<T> withFill(int color)
    {
        pointMarker.setFillStyle(new SolidBrushStyle(color));
        return this;
    }

    public @NonNull
    PointMarkerBuilder<T> withFill(@NonNull BrushStyle fillStyle)
    {
        pointMarker.setFillStyle(fillStyle);
        return this;
    }

    public @NonNull
    PointMarkerBuilder<T> withSize(int dipsSize)
    {
        // The dips are scaled by screen density and then rounded, and the same pixel value is used
        // for width and height. For example, 7 dip at density 1.5 gives 10.5, which rounds to 11
        // px.
        int pxSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipsSize, displayMetrics));
        pointMarker.setSize(pxSize, pxSize);
        return this;
    }

    public @NonNull
    PointMarkerBuilder<T> withSize(int dipsWidth, int dipsHeight)
    {
        // Width and height are converted and rounded separately, so each one can differ by its own
        // rounding.
        final int pxWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipsWidth, displayMetrics));
        final int pxHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipsHeight, displayMetrics));
        pointMarker.setSize(pxWidth, pxHeight);
        return this;
    }

    public @NonNull
    PointMarkerBuilder<T> withStroke(int color, float thickness)
    {
        // Unlike the pie segment builder, this sets no anti-aliasing mode, so that is left to the
        // pen builder's default.
        final PenStyle strokeStyle = new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                .withThickness(thickness)
                .withColor(color)
                .build();
        pointMarker.setStrokeStyle(strokeStyle);
        return this;
    }

    public @NonNull
    PointMarkerBuilder<T> withStroke(@NonNull PenStyle penStyle)
    {
        pointMarker.setStrokeStyle(penStyle);
        return this;
    }

    public @NonNull
    T build()
    {
        // Returns the same marker the builder has been changing, so any later with* calls still
        // alter it.
        return pointMarker;
    }
}
