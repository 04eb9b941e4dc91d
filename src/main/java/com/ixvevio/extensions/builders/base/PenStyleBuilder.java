/*
 * Builds pen styles for lines: the abstract base keeps antialiasing, thickness and dash pattern,
 * and each nested builder adds one colour or brush and constructs its own pen type in build.
 * Thickness is converted to pixels with the display metrics captured in the constructor, from dp
 * unless a unit is given. Setters write straight into fields and return the concrete builder
 * through getThis, so a chain such as withThickness, withColor, withAntiAliasing and build works,
 * as AxisCoreBuilder does with a SolidPenStyleBuilder for grid and tick lines.
 */
package com.ixvevio.extensions.builders.base;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.LinearGradientPenStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.RadialGradientPenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;
import com.ixvevio.drawing.common.TextureBrushStyle;
import com.ixvevio.drawing.common.TexturePenStyle;

/**
 * TPenStyle is the pen type withPenStyle reads from; TBuilder is the concrete subclass that every
 * setter returns through getThis, so base and subclass setters can be mixed in one chain.
 */
public abstract class PenStyleBuilder<TPenStyle extends PenStyle, TBuilder extends PenStyleBuilder<TPenStyle, TBuilder>> {
    private final DisplayMetrics displayMetrics;
    protected boolean antiAliasing = true;
    /**
     * Raw default, not converted through the display metrics; only withThickness converts.
     */
    protected float thickness = 1;
    /**
     * Starts as null through defaultStrokeDashArray; the builder keeps the caller's array
     * reference rather than a copy.
     */
    protected float[] strokeDashArray = defaultStrokeDashArray;
    protected BrushStyle fillStyle = null;


    private static final float[] defaultStrokeDashArray = null;

    protected PenStyleBuilder(Context context) {
        this(context.getResources().getDisplayMetrics());
    }

    protected PenStyleBuilder(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Each nested builder returns itself here; every fluent return in the base depends on it.
     */
    protected abstract TBuilder getThis();

    public TBuilder withAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        return getThis();
    }

    /**
     * Declared to return PenStyle rather than TPenStyle, so callers that need the concrete pen
     * type must cast.
     */
    public abstract PenStyle build();

    public TBuilder withThickness(float thickness) {
        // For example, 1.5 dp at a density of 2 stores 3 pixels.
        return withThickness(thickness, TypedValue.COMPLEX_UNIT_DIP);
    }

    public TBuilder withThickness(float thickness, int unit) {
        this.thickness = TypedValue.applyDimension(unit, thickness, this.displayMetrics);
        return getThis();
    }

    /**
     * Copies only the shared fields; each nested override also copies its colour or brush.
     * Thickness is taken unconverted and overwrites any earlier withThickness call, so whichever
     * runs last wins.
     */
    public TBuilder withPenStyle(@NonNull TPenStyle penStyle) {
        antiAliasing = penStyle.antiAliasing;
        thickness = penStyle.thickness;
        strokeDashArray = penStyle.strokeDashArray;
        return getThis();
    }

    /**
     * A null array is accepted and is also the starting value.
     */
    public TBuilder withStrokeDashArray(float[] strokeDashArray) {
        this.strokeDashArray = strokeDashArray;
        return getThis();
    }

    public static class SolidPenStyleBuilder extends PenStyleBuilder<SolidPenStyle, SolidPenStyleBuilder> {
        protected int color = Color.BLACK;

        public SolidPenStyleBuilder(Context context) {
            super(context);
        }

        public SolidPenStyleBuilder(DisplayMetrics displayMetrics) {
            super(displayMetrics);
        }

        @Override
        protected SolidPenStyleBuilder getThis() {
            return this;
        }

        public SolidPenStyleBuilder withColor(int color) {
            this.color = color;
            return getThis();
        }

        @Override
        public SolidPenStyleBuilder withPenStyle(@NonNull SolidPenStyle solidPenStyle) {
            // The base copy runs first and the colour second, and the chain still returns this
            // SolidPenStyleBuilder.
            return super.withPenStyle(solidPenStyle).withColor(solidPenStyle.color);
        }

        @Override
        public PenStyle build() {
            // Colour stays black when neither withColor nor withPenStyle set it.
            return new SolidPenStyle(color, antiAliasing, thickness, strokeDashArray);
        }
    }

    public static class TexturePenStyleBuilder extends PenStyleBuilder<TexturePenStyle, TexturePenStyleBuilder> {
        private TextureBrushStyle textureBrush;

        public TexturePenStyleBuilder(Context context) {
            super(context);
        }

        public TexturePenStyleBuilder(DisplayMetrics displayMetrics) {
            super(displayMetrics);
        }

        @Override
        protected TexturePenStyleBuilder getThis() {
            return this;
        }

        public TexturePenStyleBuilder withTextureBrush(@NonNull TextureBrushStyle textureBrush) {
            this.textureBrush = textureBrush;
            return getThis();
        }

        @Override
        public TexturePenStyleBuilder withPenStyle(@NonNull TexturePenStyle texturePenStyle) {
            // The source pen's brush object is reused by reference, not copied.
            return super.withPenStyle(texturePenStyle).withTextureBrush(texturePenStyle.textureBrushStyle);
        }

        @Override
        public PenStyle build() {
            // textureBrush is still null here unless withTextureBrush or withPenStyle set it.
            return new TexturePenStyle(textureBrush, antiAliasing, thickness, strokeDashArray);
        }
    }

    public static class LinearGradientPenStyleBuilder extends PenStyleBuilder<LinearGradientPenStyle, LinearGradientPenStyleBuilder> {
        private LinearGradientBrushStyle linearGradientBrush;

        public LinearGradientPenStyleBuilder(Context context) {
            super(context);
        }

        public LinearGradientPenStyleBuilder(DisplayMetrics displayMetrics) {
            super(displayMetrics);
        }

        @Override
        protected LinearGradientPenStyleBuilder getThis() {
            return this;
        }

        public LinearGradientPenStyleBuilder withLinearGradientBrush(@NonNull LinearGradientBrushStyle linearGradientBrush) {
            this.linearGradientBrush = linearGradientBrush;
            return getThis();
        }

        @Override
        public LinearGradientPenStyleBuilder withPenStyle(@NonNull LinearGradientPenStyle linearGradientPenStyle) {
            // Takes the source pen's gradientStyle by reference as this builder's brush.
            return super.withPenStyle(linearGradientPenStyle).withLinearGradientBrush(linearGradientPenStyle.gradientStyle);
        }

        @Override
        public PenStyle build() {
            // linearGradientBrush is still null here unless one of its setters ran.
            return new LinearGradientPenStyle(linearGradientBrush, antiAliasing, thickness, strokeDashArray);
        }
    }

    public static class RadialGradientPenStyleBuilder extends PenStyleBuilder<RadialGradientPenStyle, RadialGradientPenStyleBuilder> {
        private RadialGradientBrushStyle radialGradientBrush;

        public RadialGradientPenStyleBuilder(Context context) {
            super(context);
        }

        public RadialGradientPenStyleBuilder(DisplayMetrics displayMetrics) {
            super(displayMetrics);
        }

        @Override
        protected RadialGradientPenStyleBuilder getThis() {
            return this;
        }

        public RadialGradientPenStyleBuilder withRadialGradientBrush(@NonNull RadialGradientBrushStyle radialGradientBrush) {
            this.radialGradientBrush = radialGradientBrush;
            return getThis();
        }

        @Override
        public RadialGradientPenStyleBuilder withPenStyle(@NonNull RadialGradientPenStyle radialGradientPenStyle) {
            // Takes the source pen's gradientStyle by reference as this builder's brush.
            return super.withPenStyle(radialGradientPenStyle).withRadialGradientBrush(radialGradientPenStyle.gradientStyle);
        }

        @Override
        public PenStyle build() {
            // radialGradientBrush is still null here unless one of its setters ran.
            return new RadialGradientPenStyle(radialGradientBrush, antiAliasing, thickness, strokeDashArray);
        }
    }
}
