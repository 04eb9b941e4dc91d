/*
 * Holds one product entry of a watch-list category. Gson fills prodCode, prodName and related from
 * the JSON keys, and the other fields are set through setters. changeLanguage copies one of the
 * three per-language names into prodName, so the shown name follows the most recent call.
 */
package hk.com.elridex.spapi.watchlist.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.lang.Language;

import org.apache.commons.lang3.StringUtils;

public class ProductCategoryData {
	@Expose @SerializedName("prod_code")
	private String prodCode;
	
	@Expose @SerializedName("prod_name")
	private String prodName;
	
	@Expose @SerializedName("related")
	private String related;
	
	private String typeId;
	private String instrumentCode;
	private String expiryDate;
	private int decInPrice;
	private String productNameEn;
	private String productNameZhHk;
	private String productNameZhCn;
	
	
	/**
	 * Example: for TCHI with an empty productNameZhHk and a productNameEn of "X", prodName ends as
	 * "X". A Language value outside the three cases keeps the existing prodName unless it is
	 * empty.
	 */
	public void changeLanguage(Language language) {
		switch (language) {
		case ENG:
			this.setProdName(getProductNameEn());
			break;
		case TCHI:
			this.setProdName(getProductNameZhHk());
			break;
		case SCHI:
			this.setProdName(getProductNameZhCn());
			break;
		default:
			break;
		}
		// The English fallback covers both null and empty strings, so a missing translation never
		// blanks the name unless the English name is missing too.
		if (StringUtils.isEmpty(getProdName())) {
			this.setProdName(getProductNameEn());
		}
	}

	public int getDecInPrice() {
		return decInPrice;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getInstrumentCode() {
		return instrumentCode;
	}

	public String getProdCode() {
		return prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public String getProductNameEn() {
		return productNameEn;
	}

	public String getProductNameZhCn() {
		return productNameZhCn;
	}

	public String getProductNameZhHk() {
		return productNameZhHk;
	}

	public String getRelated() {
		return related;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setDecInPrice(int decInPrice) {
		this.decInPrice = decInPrice;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setInstrumentCode(String instrumentCode) {
		this.instrumentCode = instrumentCode;
	}

	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setProductNameEn(String productNameEn) {
		this.productNameEn = productNameEn;
	}

	public void setProductNameZhCn(String productNameZhCn) {
		this.productNameZhCn = productNameZhCn;
	}

	public void setProductNameZhHk(String productNameZhHk) {
		this.productNameZhHk = productNameZhHk;
	}

	public void setRelated(String related) {
		this.related = related;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
