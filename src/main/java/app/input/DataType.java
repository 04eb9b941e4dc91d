/*
 * Enumerates how the custom keyboard lays out digits for a field.
 */
package app.input;

/**
 * The kind of characters an input field takes from the custom keyboard: digits as laid out, or
 * digits in a shuffled order (for codes that must not be read from finger positions).
 */
public enum DataType {
    NUMERIC,
    RANDOM_NUMERIC
}
