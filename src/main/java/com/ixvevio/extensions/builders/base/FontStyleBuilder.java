/*
 * Gathers typeface, text size, colour and antialiasing, then packs them into a new FontStyle when
 * build is called. Sizes set through withTextSize are turned into pixels with the builder's
 * display metrics at the moment of the call, while withFontStyle copies an existing style's values
 * as they are.
 */
package com.ixvevio.extensions.builders.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.ixvevio.drawing.common.FontStyle;

public class FontStyleBuilder {
    private final DisplayMetrics displayMetrics;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * This default is used raw when withTextSize is never called; it is not passed through
     * applyDimension.
     */
    private float textSize = 16;
    private int textColor = Color.BLACK;
    private boolean antiAliasing = true;

    public FontStyleBuilder(Context context) {
        this(context.getResources().getDisplayMetrics());
    }

    public FontStyleBuilder(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public FontStyleBuilder withAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        return this;
    }

    public FontStyle build() {
        return new FontStyle(typeface, textSize, textColor, antiAliasing);
    }

    public FontStyleBuilder withTextSize(float textSize) {
        // Without a unit the size is read as scaled pixels, so it follows the user's font scale as
        // well as screen density.
        return withTextSize(textSize, TypedValue.COMPLEX_UNIT_SP);
    }

    public FontStyleBuilder withTextSize(float textSize, int unit) {
        // For example, 12 sp on a display with a scaled density of 2 stores 24 pixels.
        this.textSize = TypedValue.applyDimension(unit, textSize, this.displayMetrics);
        return this;
    }

    public FontStyleBuilder withTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontStyleBuilder withTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public FontStyleBuilder withFontStyle(@NonNull FontStyle fontStyle) {
        typeface = fontStyle.typeface;
        // Copied without unit conversion, unlike withTextSize, and it replaces any size set
        // earlier.
        textSize = fontStyle.textSize;
        textColor = fontStyle.textColor;
        antiAliasing = fontStyle.antiAliasing;
        return this;
    }
}
