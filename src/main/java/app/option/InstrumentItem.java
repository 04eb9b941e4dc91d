/*
 * Mutable bean pairing an instrument's code with its display name.
 */
package app.option;

/**
 * An instrument of a market in the options master (instmnt_code, instmnt_name).
 */
public class InstrumentItem {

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
