/*
 * Holds two int constants named as color resource IDs.
 */
package resourceids;

public abstract class ColorResIds {
	public static final int colorOneResId = 2131100225;
	public static final int colorTwoResId = 2131100226;
}
