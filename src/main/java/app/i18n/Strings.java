package app.i18n;

import java.util.HashMap;
import java.util.Map;

import app.lang.Language;

public abstract class Strings {
	
	static BaseStrings defaultLabels;
	static Map registry;
	
	static {
		defaultLabels = new EnglishTranslations();
		registry = new HashMap();
		
		OrderStatusLabels order = new OrderStatusLabels();
		registry.put(LabelCategory.ORDER, order);
		
		SessionLabels session = new SessionLabels();
		// Session labels are looked up under ACCOUNT.
		registry.put(LabelCategory.ACCOUNT, session);
		
		MarketStatusLabels market = new MarketStatusLabels();
		registry.put(LabelCategory.PRICE, market);
	}
	
	/**
	 * An unregistered category returns "" rather than null.
	 */
	public static String getLabel(LabelCategory category, Language lang, int code) {
		if (!registry.containsKey(category)) {
			return "";
		}
		BaseStrings obj = (BaseStrings) registry.get(category);
		return obj.getLabelByCode(lang, code);
	}
	
	/**
	 * Key labels always come from defaultLabels, independent of category.
	 */
	public static String getKeyLabel(Language lang, TradingKey key) {
		return defaultLabels.getLabelByKey(lang, key);
	}
	
	/**
	 * The text of a key in the language, with the same fallback as getKeyLabel. The other names
	 * below are the same lookup as the screens call it.
	 */
	public static String get(Language lang, TradingKey key) {
		return getKeyLabel(lang, key);
	}
	
	public static String getText(Language lang, TradingKey key) {
		return getKeyLabel(lang, key);
	}
	
	public static String getString(Language lang, TradingKey key) {
		return getKeyLabel(lang, key);
	}
	
	public static String getMessage(Language lang, TradingKey key) {
		return getKeyLabel(lang, key);
	}
	
	/**
	 * The name of a product type (a PRODTYPE_ key) in the language.
	 */
	public static String productTypeName(Language lang, TradingKey key) {
		return getKeyLabel(lang, key);
	}
	
}
