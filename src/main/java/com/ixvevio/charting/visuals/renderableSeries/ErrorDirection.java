/*
 * Two choices for the axis error bars extend along: Horizontal or Vertical.
 */
package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Gives the direction in which error bars are drawn.
 */
public enum ErrorDirection {
    Horizontal, Vertical
}
