/*
 * Enumerates field contents, which decide keyboard labels and value stepping.
 */
package app.input;

/**
 * What an input field holds, which decides how the custom keyboard labels its keys and how a key
 * press steps or checks the value.
 */
public enum FieldKind {
    NUMBER,
    PRICE,
    QTY,
    TICK,
    TICK_SIZE,
    PRODUCT_CODE
}
