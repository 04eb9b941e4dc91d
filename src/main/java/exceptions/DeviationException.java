/*
 * Checked exception that pairs a message with a PriceDeviationState, so a caller that catches it
 * can read the deviation figures through getDeviationState instead of parsing text.
 */
package exceptions;

import order.PriceDeviationState;

/**
 * Thrown by OrderBuilder.placeOrder when the order price is too far from the market. The state
 * carries the figures that the ticket shows in its confirmation dialog.
 */
public class DeviationException extends Exception {

    private final PriceDeviationState deviationState;

    public DeviationException(String message, PriceDeviationState deviationState) {
        super(message);
        this.deviationState = deviationState;
    }

    public PriceDeviationState getDeviationState() {
        return deviationState;
    }
}
