/*
 * Maps language numbers 0 to 4 to constants and back.
 */
package hk.com.elridex.spapi.constants;

public enum LangNoEnum {
	ENG(0),				// English
	TCHI_BIG5(1),		// Traditional Chinese (Big5)
	SCHI_GB(2),			// Simplified Chinese (GB)
    TCHI(3),
    SCHI(4);			// Simplified Chinese

    private int value;
    LangNoEnum(int value) { this.value = value; }
    
    /**
     * Overloads the generated valueOf(String) with a lookup by number.
     */
    public static LangNoEnum valueOf(int value) {
    	switch(value) {
    	case 0: return ENG;
    	case 1: return TCHI_BIG5;
    	case 2: return SCHI_GB;
    	case 3: return TCHI;
    	case 4: return SCHI;
    	// Any number outside 0 to 4 falls back to ENG rather than failing.
    	default: return ENG;
    	}
    }
    
    public int intValue() { 
    	return value;
    }
}
