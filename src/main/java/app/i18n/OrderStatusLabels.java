/*
 * Builds three code-to-label tables, for English, Traditional Chinese and Simplified Chinese, and
 * stores each in the inherited labelsByCode under its Language at construction. Both Chinese
 * tables hold exactly the English codes, so each language finds its own text. A code outside that
 * set returns null after the English retry.
 */
package app.i18n;

import java.util.HashMap;
import java.util.Map;

import app.lang.Language;

public class OrderStatusLabels extends BaseStrings {

	/**
	 * The three init calls write different Language keys and share no other state, so their order
	 * does not change the result.
	 */
	public OrderStatusLabels() {
		initEnglish();
		initTraditionalChinese();
		initSimplifiedChinese();
	}
	
	/**
	 * Codes 0 to 30 plus 99. The labels need not be unique: 9 and 27 both read "Traded".
	 * A HashMap, so put order has no effect. A code added here only shows in
	 * Chinese after being added to both Chinese tables; until then Chinese falls back to this
	 * English text.
	 */
	private void initEnglish() {
		Map code = new HashMap();
		// The int literals box to Integer, as does the int code passed to getLabelByCode, so
		// stored and looked-up keys compare equal.
		code.put(0,"Send...");
		code.put(2,"Inactive");
		code.put(3,"Pending");
		code.put(4,"Add...");
		code.put(5,"Chg...");
		code.put(6,"Del...");
		code.put(1,"Work");
		code.put(7,"Cancel...");
		code.put(8,"Partial Trd");
		code.put(9,"Traded");
		code.put(10,"Deleted");
		code.put(11,"Add Wait(M)");
		code.put(12,"Change Wait(M)");
		code.put(13,"Delete Wait(M)");
		code.put(14,"Adding(M)");
		code.put(15,"Changing(M)");
		code.put(16,"Deleting(M)");
		code.put(17,"Working(M)");
		code.put(18,"Wait Appr");
		code.put(19,"Need Appr");
		code.put(20,"Reported");
		code.put(21,"Deleted(R)");
		code.put(22,"Working(Resync)");
		code.put(23,"Add...(Resync)");
		code.put(24,"Chg...(Resync)");
		code.put(25,"Del...(Resync)");
		code.put(26,"Cancel...(Resync)");
		code.put(27,"Traded");
		code.put(99,"Unknown");
		code.put(28,"P.Traded&Deleted");
		code.put(29,"P.Traded&Deleted(R)");
		code.put(30,"Ex.Inactv");
		labelsByCode.put(Language.ENG, code);
	}

	/**
	 * Pairs each English code with Simplified Chinese text, and codes 9 and 27 again share one
	 * label. A code left out here would show in English through the parent's fallback, not as
	 * null.
	 */
	private void initSimplifiedChinese() {
		Map code = new HashMap();
		code.put(0,"发送中");
		code.put(2,"无效");
		code.put(3,"等待中");
		code.put(4,"增加中");
		code.put(5,"更改中");
		code.put(6,"删除中");
		code.put(1,"工作中");
		code.put(7,"取消中");
		code.put(8,"部分成交");
		code.put(9,"已成交");
		code.put(10,"已删除");
		code.put(11,"等待增加(M)");
		code.put(12,"等待更改(M)");
		code.put(13,"等待删除(M)");
		code.put(14,"增加中(M)");
		code.put(15,"更改中(M)");
		code.put(16,"删除中(M)");
		code.put(17,"工作中(M)");
		code.put(18,"等待批核");
		code.put(19,"需要批核");
		code.put(20,"已覆盘");
		code.put(21,"已删除(覆)");
		code.put(22,"工作中(同步中)");
		code.put(23,"增加中...(同步中)");
		code.put(24,"更改中...(同步中)");
		code.put(25,"删除中...(同步中)");
		code.put(26,"取消中...(同步中)");
		code.put(27,"已成交");
		code.put(99,"不明");
		code.put(28,"部分成交并删除");
		code.put(29,"部分成交并删除(覆)");
		code.put(30,"交易所无效 ");
		labelsByCode.put(Language.SCHI, code);
	}

	/**
	 * Holds the same codes as the Simplified table. A code added to only one Chinese table shows
	 * in English for the language that lacks it.
	 */
	private void initTraditionalChinese() {
		Map code = new HashMap();
		code.put(0,"發送中");
		code.put(2,"無效");
		code.put(3,"等待中");
		code.put(4,"增加中");
		code.put(5,"更改中");
		code.put(6,"刪除中");
		code.put(1,"工作中");
		code.put(7,"取消中");
		code.put(8,"部分成交");
		code.put(9,"已成交");
		code.put(10,"已刪除");
		code.put(11,"等待增加(M)");
		code.put(12,"等待更改(M)");
		code.put(13,"等待刪除(M)");
		code.put(14,"增加中(M)");
		code.put(15,"更改中(M)");
		code.put(16,"刪除中(M)");
		code.put(17,"工作中(M)");
		code.put(18,"等待批核");
		code.put(19,"需要批核");
		code.put(20,"已覆盤");
		code.put(21,"已刪除(覆)");
		code.put(22,"工作中(同步中)");
		code.put(23,"增加中...(同步中)");
		code.put(24,"更改中...(同步中)");
		code.put(25,"刪除中...(同步中)");
		code.put(26,"取消中...(同步中)");
		code.put(27,"已成交");
		code.put(99,"不明");
		code.put(28,"部分成交並刪除");
		code.put(29,"部分成交並刪除(覆)");
		code.put(30,"交易所無效 ");
		labelsByCode.put(Language.TCHI, code);
	}
	
}
