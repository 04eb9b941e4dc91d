/*
 * Both callbacks return nothing; only the tap carries data, the tapped block's product code.
 */
package listeners;

/**
 * Told by the watch list block (WatchListBlockFragment.addListener) about gestures on it: a tap
 * on the block of a product, and a sideways swipe that puts the block away.
 */
public interface KeyboardEventListener {

	void onKeyboardTapped(String productCode);

	void onKeyboardHidden();
}
