/*
 * Plain constants with no fields; only the two names tell the cases apart.
 */
package pricing;

/**
 * The reference that a price deviation check used: the market price (GENERAL) or the options'
 * implied volatility (OPTIONS).
 */
public enum PriceType {
    GENERAL,
    OPTIONS,
}
