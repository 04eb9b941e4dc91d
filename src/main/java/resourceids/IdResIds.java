/*
 * Holds two int constants named as view ID resources.
 */
package resourceids;

public abstract class IdResIds {
	public static final int idFirstResId = 2131165623;
	public static final int idSecondResId = 2131165624;
}
