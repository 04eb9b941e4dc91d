/*
 * Its single method matches ProductListCallback's and takes only the newly chosen Language.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import app.lang.Language;

/**
 * A screen part that shows its labels and names again in a newly chosen language.
 */
public interface LanguageAware {

	void onLanguageChanged(Language language);
}
