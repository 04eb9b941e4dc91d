/*
 * Pairs each product type with a fixed integer code, 0 through 14, and maps codes back to
 * constants through a table filled once when the enum class loads.
 */
package app.lang;

import java.util.HashMap;
import java.util.Map;

public enum ProductType {
	PT_UL(0),
	PT_FUTURE(1),
	PT_OOF(2),
	PT_SPREAD(3),
	PT_STOCK(4),
	PT_OOP(5),
	PT_WARRANT(6),
	PT_BSKWRNT(7),
	PT_BOND(8),
	PT_TRUST(9),
	PT_CASH(10),
	PT_OPTCOMBO(11),
	PT_UDS_OLD(12),
	PT_TMC(13),
	MAX_PRODTYPE(14);

    private static final Map BY_CODE = new HashMap<>();
	static {
		ProductType[] values = ProductType.values();
		for (ProductType col : values) {
			BY_CODE.put(col.code, col);
		}
	}
	/**
	 * Returns null for a code with no constant, such as 15 or -1.
	 */
	public static ProductType fromCode(int code) {
        return (ProductType) BY_CODE.get(code);
	}

	int code;

	ProductType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
