/*
 * Two callbacks; only the tap carries data, the selected product's code.
 */
package listeners;

/**
 * Told by the positions block about gestures on it: a sideways swipe, and a tap on the block of
 * a product.
 */
public interface PositionListener {

    void onBlockSwiped();

    void onProductSelected(String productCode);
}
