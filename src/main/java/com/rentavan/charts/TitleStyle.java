/*
 * Mutable holder of title settings whose package-private fields code in the same package reads
 * directly, while public setters let callers change them; none of the setters checks its value.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * How a title is drawn: text size in sp (0 hides the title), colour, and the margin and padding
 * around it in dp.
 */
public class TitleStyle {

    float textSize = 14f;
    int textColor = Color.BLACK;
    float margin = 4f;
    float padding = 2f;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }
}
