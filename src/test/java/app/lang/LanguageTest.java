/*
 * Checks the mapping between Language values and their numeric ids, English as the answer for any
 * unknown id, and the locale code each language gives.
 */
package app.lang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void idsAreTheLibraryLanguageNumbers() {
        assertEquals(Language.TCHI, Language.fromId(3));
        assertEquals(Language.SCHI, Language.fromLangId(4));
        assertEquals(2, Language.SCHI_GB.getId());
    }

    @Test
    public void anUnknownIdMeansEnglish() {
        // Both a large unknown id and a negative one fall back to ENG.
        assertEquals(Language.ENG, Language.fromId(42));
        assertEquals(Language.ENG, Language.fromId(-1));
    }

    @Test
    public void bothChineseScriptsShareTheirLocaleCode() {
        assertEquals("zh_HK", Language.TCHI_BIG5.getCode());
        assertEquals("zh_CN", Language.SCHI.getCode());
        assertEquals("en", Language.ENG.getCode());
    }
}
