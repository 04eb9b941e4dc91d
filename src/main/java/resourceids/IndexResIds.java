/*
 * Holds index constants 0 to 3 and a four-entry int array of layout resource IDs.
 */
package resourceids;

public abstract class IndexResIds {
	public static final int firstIndex = 0;
	public static final int secondIndex = 1;
	public static final int thirdIndex = 2;
	public static final int fourthIndex = 3;
	public static final int[] layoutResIds = {2130903869, 2130903872, 2130903874, 2130903933};
}
