/*
 * Holds a single int constant named as a size resource ID.
 */
package resourceids;

public abstract class SizeResIds {
	public static final int sizeResId = 2131034737;
}
