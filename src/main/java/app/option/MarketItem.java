/*
 * Mutable bean pairing a market's code with its display name.
 */
package app.option;

/**
 * A market of the options master (market_code, market_name).
 */
public class MarketItem {

	private String code;

	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
