/*
 * Same single method as LanguageAware; LanguagePopupController calls it only when the picked
 * language differs.
 */
package langmenu;

import app.lang.Language;

/**
 * Told when the user picks another language in the markets screens' language menu, so that the
 * listener shows its labels and product names in it.
 */
public interface ProductListCallback {

	void onLanguageChanged(Language language);
}
