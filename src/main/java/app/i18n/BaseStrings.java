/*
 * Stores label text in maps keyed by Language, each holding code-to-text or key-to-text entries
 * that subclass constructors fill. Lookups fall back to English.
 */
package app.i18n;

import java.util.HashMap;
import java.util.Map;

import app.lang.Language;
import org.apache.commons.lang3.StringUtils;

public abstract class BaseStrings {
	protected Map labelsByKey;
	protected Map labelsByCode;
	
	protected BaseStrings() {
		labelsByKey = new HashMap();
		labelsByCode = new HashMap();
	}
	
	/**
	 * A language without a table is read as English, and an empty or absent label outside English
	 * is retried in English. A label absent there too returns null, and English without a table
	 * returns the empty string.
	 */
	public String getLabelByCode(Language lang, int code) {
		if (!labelsByCode.containsKey(lang)) {
			if (lang==Language.ENG) {
				return "";
			} else {
				lang = Language.ENG;
			}
		}
		Map codeLabels = (Map) labelsByCode.get(lang);
		String label = (String) codeLabels.get(code);
		if (StringUtils.isEmpty(label) && lang!=Language.ENG) {
			codeLabels = (Map) labelsByCode.get(Language.ENG);
			label = (String) codeLabels.get(code);
		}
		return label;
	}
	
	public String getLabelByKey(Language lang, TradingKey key) {
		if (!labelsByKey.containsKey(lang)) {
			if (lang==Language.ENG) {
				return "";
			} else {
				lang = Language.ENG;
			}
		}
		Map keyLabels = (Map) labelsByKey.get(lang);
		String label = (String) keyLabels.get(key);
		if (StringUtils.isEmpty(label) && lang!=Language.ENG) {
			keyLabels = (Map) labelsByKey.get(Language.ENG);
			label = (String) keyLabels.get(key);
		}
		return label;
	}
	
}
