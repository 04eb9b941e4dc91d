/*
 * Fills in a pie segment through chained calls. Each with* method writes one value or style
 * straight into the segment given at construction and returns the concrete builder from getThis(),
 * so calls can come in any order and a later call for the same property replaces an earlier one.
 * For example, withFillColor and withRadialGradientColors both set the fill style, so the last one
 * called wins. The shorter overloads pass default values down to the longest overload.
 * PieSegmentsBuilder is the concrete subclass that creates a new PieSegment and returns itself.
 */
package com.ixvevio.extensions.builders;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;
import com.ixvevio.charting.visuals.renderableSeries.PieSegment;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.extensions.builders.base.FontStyleBuilder;
import com.ixvevio.extensions.builders.base.PenStyleBuilder;

/**
 *
 * Base class to provide configuration and creation of series of Pie segments.
 *
 * @param <TBuilder>       concrete builder
 *                         (see <a href="http://en.wikipedia.org/wiki/Curiously_Recurring_Template_Pattern">Curiously_Recurring_Template_Pattern</a>)
 */
public abstract class PieSegmentsBuilderBase<TSegment extends IPieSegment, TBuilder extends PieSegmentsBuilderBase<TSegment, TBuilder>>
{
    public static final float DEFAULT_STROKE_THICKNESS = 2f;
    public static final boolean DEFAULT_ANTIALIASING_MODE = false;

    /**
     * The segment is shared by every call and is the object build() returns, not a copy.
     */
    protected final TSegment segment;
    protected final DisplayMetrics displayMetrics;

    /**
     * This constructor is package-private, so any concrete builder must live in this package.
     */
    PieSegmentsBuilderBase(@NonNull TSegment segment, @NonNull DisplayMetrics displayMetrics)
    {
        this.segment = segment;
        this.displayMetrics = displayMetrics;
    }

    public @NonNull
    TSegment build()
    {
        return segment;
    }

    /**
     * Base methods return this value instead of this, so a chained call keeps the subclass type
     * and its own methods.
     */
    protected abstract @NonNull
    TBuilder getThis();

    public @NonNull TBuilder withFillColor(@ColorInt int color)
    {
        segment.setFillStyle(new SolidBrushStyle(color));
        return getThis();
    }

    public @NonNull
    TBuilder withStrokeStyle(int color)
    {
        // Goes through getThis() so that a subclass override of the longer overload still takes
        // effect; thickness defaults to DEFAULT_STROKE_THICKNESS (2).
        return getThis().withStrokeStyle(color, DEFAULT_STROKE_THICKNESS);
    }

    public @NonNull
    TBuilder withStrokeStyle(int color, float thickness)
    {
        return getThis().withStrokeStyle(color, thickness, DEFAULT_ANTIALIASING_MODE);
    }

    public @NonNull
    TBuilder withStrokeStyle(int color, float thickness, boolean antiAliasing)
    {
        // The display metrics are handed to the pen builder along with thickness, colour and the
        // anti-aliasing flag.
        final PenStyle strokeStyle = new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                .withThickness(thickness)
                .withColor(color)
                .withAntiAliasing(antiAliasing)
                .build();
        segment.setStrokeStyle(strokeStyle);
        return getThis();
    }

    public @NonNull
    TBuilder withStrokeStyle(@NonNull PenStyle strokeStyle)
    {
        segment.setStrokeStyle(strokeStyle);
        return getThis();
    }

    public @NonNull
    TBuilder withRadialGradientColors(int innerColor, int outerColor)
    {
        segment.setFillStyle(new RadialGradientBrushStyle(0.5f, 0.5f, 0.5f, 0.5f, innerColor, outerColor));
        return getThis();
    }

    public @NonNull
    TBuilder withTitle(@NonNull String title)
    {
        segment.setTitle(title);
        return getThis();
    }

    public @NonNull
    TBuilder withValue(double value)
    {
        segment.setValue(value);
        return getThis();
    }

    public @NonNull
    TBuilder withTitleStyle(float textSize, int color)
    {
        // Falls back to Typeface.DEFAULT when no typeface is given.
        return getThis().withTitleStyle(Typeface.DEFAULT, textSize, color);
    }

    public @NonNull
    TBuilder withTitleStyle(@Nullable Typeface typeface, float textSize, int color)
    {
        // The text size is marked as COMPLEX_UNIT_SP, so callers pass scaled pixels, not raw
        // pixels.
        final FontStyle fontStyle = new FontStyleBuilder(displayMetrics)
                .withTypeface(typeface)
                .withTextSize(textSize, TypedValue.COMPLEX_UNIT_SP)
                .withTextColor(color)
                .build();
        return getThis().withTitleStyle(fontStyle);
    }

    public @NonNull
    TBuilder withTitleStyle(@NonNull FontStyle titleStyle)
    {
        segment.setTitleStyle(titleStyle);
        return getThis();
    }

    /**
     * Encapsulates the creation and configuration of an {@link PieSegment}.
     */
    public static class PieSegmentsBuilder extends PieSegmentsBuilderBase<PieSegment, PieSegmentsBuilder>
    {
        public PieSegmentsBuilder(@NonNull DisplayMetrics displayMetrics)
        {
            // Each builder owns exactly one new PieSegment, so building a second segment needs a
            // new builder.
            super(new PieSegment(), displayMetrics);
        }

        @Override
        protected @NonNull
        PieSegmentsBuilder getThis()
        {
            return this;
        }
    }
}
