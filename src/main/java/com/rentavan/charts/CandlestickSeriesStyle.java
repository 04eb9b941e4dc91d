/*
 * Holds the colours and widths that the candlestick renderer reads. The setters only store a value
 * and request no redraw.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * The candles of a {@link CandlestickSeries}. A rising candle (close above open) is filled from
 * the rising colour at its top to the rising gradient colour at its bottom, a falling one with
 * the falling colours. Widths are in dp.
 */
public class CandlestickSeriesStyle extends SeriesStyle {

    /**
     * Both rising colours are equal by default, so a rising candle is one flat colour until a
     * different gradient colour is set; the falling pair works the same way.
     */
    int risingColor = Color.GREEN;
    int risingColorGradient = Color.GREEN;
    int fallingColor = Color.RED;
    int fallingColorGradient = Color.RED;
    /**
     * The outline and the stick default to black at 1 dp.
     */
    int outlineColor = Color.BLACK;
    float outlineWidth = 1f;
    int stickColor = Color.BLACK;
    float stickWidth = 1f;

    public void setRisingColor(int risingColor) {
        this.risingColor = risingColor;
    }

    public void setRisingColorGradient(int risingColorGradient) {
        this.risingColorGradient = risingColorGradient;
    }

    public void setFallingColor(int fallingColor) {
        this.fallingColor = fallingColor;
    }

    public void setFallingColorGradient(int fallingColorGradient) {
        this.fallingColorGradient = fallingColorGradient;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setStickColor(int stickColor) {
        this.stickColor = stickColor;
    }

    public void setStickWidth(float stickWidth) {
        this.stickWidth = stickWidth;
    }
}
