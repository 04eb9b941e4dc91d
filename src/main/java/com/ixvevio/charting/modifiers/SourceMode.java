/*
 * Four series sources, chosen through getSourceMode and setSourceMode on the tooltip modifiers.
 */
package com.ixvevio.charting.modifiers;

/**
 * Which series a tooltip or legend modifier takes its data from.
 */
public enum SourceMode {
    AllSeries,
    AllVisibleSeries,
    SelectedSeries,
    UnselectedSeries
}
