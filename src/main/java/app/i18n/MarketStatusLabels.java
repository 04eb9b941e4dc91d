/*
 * Maps the same ten int codes to short labels in English, Traditional Chinese and Simplified
 * Chinese. Each table is stored in the inherited labelsByCode under its Language during
 * construction. A code outside the ten finds nothing in its own table or in the English retry, so
 * it returns null in every language.
 */
package app.i18n;

import java.util.HashMap;
import java.util.Map;

import app.lang.Language;

public class MarketStatusLabels extends BaseStrings {

	public MarketStatusLabels() {
		initEnglish();
		initTraditionalChinese();
		initSimplifiedChinese();
	}
	
	private void initEnglish() {
		Map code = new HashMap();
		code.put(5,"Open");
		code.put(6,"Close");
		code.put(4,"Pause");
		code.put(1,"Pre");
		code.put(3,"OPA");
		code.put(2,"POA");
		code.put(7,"PreMkt");
		code.put(8,"Stop");
		code.put(67,"Call");
		code.put(80,"Put");
		labelsByCode.put(Language.ENG, code);
	}

	private void initSimplifiedChinese() {
		Map code = new HashMap();
		code.put(5,"开市");
		code.put(6,"收市");
		code.put(4,"暂停");
		code.put(1,"开/收市前");
		code.put(3,"对盘中");
		code.put(2,"对盘前");
		code.put(7,"开市前活动");
		code.put(8,"停止");
		code.put(67,"认购");
		code.put(80,"认沽");
		labelsByCode.put(Language.SCHI, code);
	}

	private void initTraditionalChinese() {
		Map code = new HashMap();
		code.put(5,"開市");
		code.put(6,"收市");
		code.put(4,"暫停");
		code.put(1,"開/收市前");
		code.put(3,"對盤中");
		code.put(2,"對盤前");
		code.put(7,"開市前活動");
		code.put(8,"停止");
		code.put(67,"認購");
		code.put(80,"認沽");
		labelsByCode.put(Language.TCHI, code);
	}
	
}
