/*
 * Enumerates quote-screen tab kinds; ordinals follow declaration order.
 */
package app.state;

public enum QuoteTab {
    TICKER,
    BROKER,
    RELATED,
    CHART,
    INFO
}
