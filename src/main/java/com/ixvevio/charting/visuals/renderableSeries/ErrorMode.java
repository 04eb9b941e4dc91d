/*
 * Three choices naming which error bar ends appear: Both, High or Low.
 */
package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Gives which ends of the error bars are drawn.
 */
public enum ErrorMode {
    Both, High, Low
}
