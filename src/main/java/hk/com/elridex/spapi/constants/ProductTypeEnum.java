package hk.com.elridex.spapi.constants;

import java.util.HashMap;
import java.util.Map;

public enum ProductTypeEnum {
    PT_UL        (0x00), // Unlisted product
    PT_FUTURE    (0x01),
    PT_OOF       (0x02),    // Option on future
    PT_SPREAD    (0x03),    // Spread trade order
    PT_STOCK     (0x04),
    PT_OOP       (0x05),    // Option on stock
    PT_WARRANT   (0x06),    // Warrant
    PT_BSKWRNT   (0x07),    // Basket warrant
    PT_BOND      (0x08),    // Bond
    PT_TRUST     (0x09),    // Trust
    PT_CASH      (0x0A),    // Cash
    PT_OPTCOMBO  (0x0B),    // Option Combo
    PT_UDS_OLD   (0x0C),    // Old UDS field
    PT_TMC       (0x0D),    // Third Market Counter
    /**
     * Upper bound marker, one past the last real product type.
     */
    MAX_PRODTYPE (0x0E);

    /**
     * Reverse lookup table, filled once when the class loads, from each numeric code to its
     * constant.
     */
    private static final Map<Integer, ProductTypeEnum> typesByValue = new HashMap<Integer, ProductTypeEnum>();
    static {
        for (ProductTypeEnum type : ProductTypeEnum.values()) {
        	typesByValue.put(type.value, type);
        }
    }
    
    int value;
    
    ProductTypeEnum(int value) {
    	this.value = value;
    }
    
    /**
     * Returns null for any code not listed, so callers must check before using the result.
     */
    public static ProductTypeEnum valueOf(int value) {
        return typesByValue.get(value);
    }
    
    public int intValue() { 
    	return value;
    }
}
