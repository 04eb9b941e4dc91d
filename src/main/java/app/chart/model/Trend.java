/*
 * Direction of a trend, kept as parabolic SAR state.
 */
package app.chart.model;

public enum Trend {
    Uptrend, Downtrend
}
