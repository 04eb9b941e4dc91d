/*
 * Builds English, Traditional Chinese and Simplified Chinese tables for the six codes -2 to 3 into
 * the inherited labelsByCode. Codes -2 and 0 carry the same text in all three languages.
 */
package app.i18n;

import java.util.HashMap;
import java.util.Map;

import app.lang.Language;

public class SessionLabels extends BaseStrings {

	public SessionLabels() {
		initEnglish();
		initTraditionalChinese();
		initSimplifiedChinese();
	}
	
	private void initEnglish() {
		Map code = new HashMap();
		code.put(-2,"???");
		code.put(-1,"Mix");
		code.put(2,"Day");
		code.put(3,"Brk");
		code.put(1,"Ovn");
		// The text is a spaced dash rather than empty, so the parent's empty-label fallback never
		// applies to code 0.
		code.put(0," - ");
		labelsByCode.put(Language.ENG, code);
	}

	private void initSimplifiedChinese() {
		Map code = new HashMap();
		code.put(-2,"???");
		code.put(-1,"混合");
		code.put(2,"即日");
		code.put(3,"段落暂停");
		code.put(1,"隔夜");
		code.put(0," - ");
		labelsByCode.put(Language.SCHI, code);
	}

	private void initTraditionalChinese() {
		Map code = new HashMap();
		code.put(-2,"???");
		code.put(-1,"混合");
		code.put(2,"即日");
		code.put(3,"段落暫停");
		code.put(1,"隔夜");
		code.put(0," - ");
		labelsByCode.put(Language.TCHI, code);
	}
	
}
