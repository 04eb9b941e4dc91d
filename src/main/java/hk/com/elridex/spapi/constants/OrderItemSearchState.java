/*
 * Five search states with ordinals 0 (kUnknown) to 4 (kIgnore).
 */
package hk.com.elridex.spapi.constants;

public enum OrderItemSearchState {
	kUnknown, 
	kNew, 
	kUpdate, 
	kDelete, 
	kIgnore
}
