/*
 * Maps each language to a numeric id and a locale code, with lookup by id that falls back to
 * English.
 */
package app.lang;

/**
 * Languages of the app's string tables. The id is the language number that the trading library,
 * the login profiles and the preferences store (the same numbers as LangNoEnum); the code is the
 * locale code that web pages and downloaded files are named by.
 */
public enum Language {
	ENG(0, "en"),
	/**
	 * Both traditional Chinese entries share zh_HK, and both simplified Chinese entries share
	 * zh_CN, so a code does not identify one language.
	 */
	TCHI_BIG5(1, "zh_HK"),
	SCHI_GB(2, "zh_CN"),
	TCHI(3, "zh_HK"),
	SCHI(4, "zh_CN");

	private final int id;
	private final String code;

	Language(int id, String code) {
		this.id = id;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	/**
	 * The language number as the trading library and web services know it.
	 */
	public int getLangId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown ids give ENG, so a bad stored value falls back to English.
	 */
	public static Language fromId(int id) {
		// A linear scan over the five values; the first matching id wins.
		for (Language language : values()) {
			if (language.id == id) {
				return language;
			}
		}
		return ENG;
	}

	/**
	 * Another name for fromId, with the same ENG fallback.
	 */
	public static Language fromLangId(int langId) {
		return fromId(langId);
	}
}
