/*
 * Checks the lookups of Strings: one text per TradingKey and Language, English where a table lacks
 * the key or the language has no table, and labels by LabelCategory and numeric code, with "" and
 * null for the two kinds of miss.
 */
package app.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.lang.Language;

/** The string tables: one text per key and language, and their fallback to English. */
public class StringsTest {

    @Test
    public void eachLanguageHasItsOwnText() {
        assertEquals("Cancel", Strings.get(Language.ENG, TradingKey.CANCEL));
        // Traditional Chinese has a table of its own, unlike TCHI_BIG5 below.
        assertEquals("取消", Strings.get(Language.TCHI, TradingKey.CANCEL));
        // the Simplified table keeps its texts as written, trailing space included
        assertEquals("取消 ", Strings.get(Language.SCHI, TradingKey.CANCEL));
    }

    @Test
    public void aKeyMissingFromATableFallsBackToEnglish() {
        // the Simplified Chinese table has no entry for this key
        assertEquals(Strings.get(Language.ENG, TradingKey.TOUCH_ID_NOT_PASSED),
                Strings.get(Language.SCHI, TradingKey.TOUCH_ID_NOT_PASSED));
        // a language without any table reads the English one
        assertEquals("Cancel", Strings.get(Language.TCHI_BIG5, TradingKey.CANCEL));
    }

    @Test
    public void aKeyPutTwiceKeepsTheLaterText() {
        // PERIOD_MINUTE is put twice in the Simplified table; this is the text of the later entry.
        assertEquals("分钟", Strings.get(Language.SCHI, TradingKey.PERIOD_MINUTE));
    }

    @Test
    public void codeLabelsFollowTheirCategory() {
        // Code 2 of the ACCOUNT category, in English and in Simplified Chinese.
        assertEquals("Day", Strings.getLabel(LabelCategory.ACCOUNT, Language.ENG, 2));
        assertEquals("即日", Strings.getLabel(LabelCategory.ACCOUNT, Language.SCHI, 2));
        // an unregistered category gives "", a code that no table has gives null
        assertEquals("", Strings.getLabel(LabelCategory.TRADE, Language.ENG, 2));
        assertNull(Strings.getLabel(LabelCategory.ACCOUNT, Language.TCHI, 99));
    }
}
