/*
 * Login states numbered 1 to 6, with no state using 0.
 */
package hk.com.elridex.spapi.constants;

public class LoginConstants {

	public final static int NOT_LOGIN = 1;
	
	public final static int IN_PROGRESS = 2;

	public final static int DONE = 3;
	
	public final static int FAILED = 4;

	public final static int LOGOUT = 5;
	
	public final static int API_BLOCKED = 6;
}
