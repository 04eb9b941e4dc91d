/*
 * Checked exception with a fixed message; the exception type, not its text, identifies the case.
 */
package exceptions;

/**
 * Thrown by OrderBuilder.placeOrder when a close position order is asked for while another order
 * of the same account and product is still pending.
 */
public class WorkingOrderException extends Exception {

    public WorkingOrderException() {
        super("a working order for this product exists.");
    }
}
