/*
 * Checked exception with a fixed message; callers can tell this case apart by its type alone.
 */
package exceptions;

/**
 * Thrown by OrderBuilder.placeOrder when a close position order for the same account and product
 * is already waiting.
 */
public class DuplicateCloseException extends Exception {

    public DuplicateCloseException() {
        super("a close position order for this product is already pending.");
    }
}
