/*
 * Three static yes/no checks on a product type character, each passing it to a native method, so
 * the native library must be loaded before any of them is called.
 */
package hk.com.elridex.spapi;

public abstract class ProductUtilsWrapper {

	public static boolean isOption(char stkType) {
		return isOptionImpl(stkType);
	}

	private static native boolean isOptionImpl(char stkType);
	
	public static boolean isSecurity(char stkType) {
		return isSecurityImpl(stkType);
	}

	private static native boolean isSecurityImpl(char stkType);
	
	public static boolean isSpread(char stkType) {
		return isSpreadImpl(stkType);
	}

	private static native boolean isSpreadImpl(char stkType);
}
