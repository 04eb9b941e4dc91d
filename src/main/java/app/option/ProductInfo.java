/*
 * Mutable description of a product: code, category, exchange, flags, names in three languages,
 * symbol, lot size, decimal places and precision. applyLanguage copies the name for the chosen
 * language into the display name. When that name is null or empty, it falls back to the English
 * name, so the language names must be set before it is called.
 */
package app.option;

import app.lang.Language;

import org.apache.commons.lang3.StringUtils;

public class ProductInfo{

	private int index;
	private String code;
	private String category;
	private String exchange;
	private boolean active;
	private boolean visible;
	private String remark;
	private String name;
	private String englishName;
	private String traditionalChineseName;
	private String simplifiedChineseName;
	private String symbol;
	private int lotSize;
	private int decimalPlaces;
	private int precision;

	public void setLotSize(int lotSize) {
		this.lotSize = lotSize;
		
	}
	/**
	 * For example, TCHI with no traditional Chinese name ends with the English name. The display
	 * name is overwritten for every listed language.
	 */
	public void applyLanguage(Language language) {
		// Switching on a null language throws NullPointerException.
		switch(language) {
		case ENG:
			this.setName(this.getEnglishName());
			break;
		case TCHI:
			this.setName(this.getTraditionalChineseName());
			break;
		case SCHI:
			this.setName(this.getSimplifiedChineseName());
			break;
		// Other languages keep the current display name, falling back to English only if it is
		// empty.
		default:
			break;
		}
		// StringUtils.isEmpty treats null and "" alike, so both trigger the fallback.
		if(StringUtils.isEmpty(this.getName()))
			this.setName(this.getEnglishName());
	}

	public String getCode() {
		return code;
	}

	public String getCategory() {
		return category;
	}

	public String getExchange() {
		return exchange;
	}

	public int getDecimalPlaces() {
		return decimalPlaces;
	}

	public String getName() {
		return name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public String getSimplifiedChineseName() {
		return simplifiedChineseName;
	}

	public String getTraditionalChineseName() {
		return traditionalChineseName;
	}

	public String getSymbol() {
		return symbol;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public void setDecimalPlaces(int decimals) {
		this.decimalPlaces = decimals;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public void setSimplifiedChineseName(String simplifiedChineseName) {
		this.simplifiedChineseName = simplifiedChineseName;
	}
	public void setTraditionalChineseName(String traditionalChineseName) {
		this.traditionalChineseName = traditionalChineseName;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
