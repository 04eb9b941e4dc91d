/*
 * Selects which label table a code lookup reads, by category.
 */
package app.i18n;

public enum LabelCategory {

	ORDER,
	TRADE,
	POSITION,
	ACCOUNT,
	PRICE;
	
}
