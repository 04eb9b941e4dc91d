/*
 * Holds the data and views of one row of category buttons. The fragment fills groupNames and
 * keyByIndex, then builds the buttons from them. The touch listener writes selectedIndex and
 * selectedKey. The find methods move from the current selection within the built buttons.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of category buttons in a horizontal scroll view: the names shown, the key behind each
 * index, the buttons built from them and the selection. The selection survives reset(), so a row
 * rebuilt from a cached list can select the same button again; clearSelection() forgets it.
 */
public class CategoryScrollData {

	/**
	 * The touch listener scrolls this view to the released button; if it is null, no scrolling
	 * happens.
	 */
	public HorizontalScrollView scrollView;

	/** The layout inside scrollView that holds the buttons. */
	public LinearLayout container;

	public List<String> groupNames = new ArrayList<String>();

	/** Button index to the key of its item (a product or category code). */
	public Map<Integer, String> keyByIndex = new HashMap<Integer, String>();

	/**
	 * The buttons in index order, so a list position equals the button's tag index.
	 */
	public List<TextView> buttons = new ArrayList<TextView>();

	/** -1 while nothing is selected. */
	public int selectedIndex = -1;

	/**
	 * The key of the selected button, taken from keyByIndex; null when nothing is selected or the
	 * index has no key.
	 */
	public String selectedKey;

	/** Empties the row: names, keys and buttons; the selection is kept. */
	public void reset() {
		groupNames.clear();
		keyByIndex.clear();
		buttons.clear();
		if (container != null) {
			container.removeAllViews();
		}
	}

	public void clearSelection() {
		selectedIndex = -1;
		selectedKey = null;
	}

	/** The button after the selected one, or null when the selected one is the last. */
	public TextView findRightTarget() {
		if (selectedIndex < 0) {
			return null;
		}
		int next = selectedIndex + 1;
		// For example, with selectedIndex 2 and three buttons, next is 3, which is not less than
		// 3, so the result is null. The size check also covers a selection kept across a reset
		// that left fewer buttons.
		return next < buttons.size() ? buttons.get(next) : null;
	}

	/** The button before the selected one, or null when the selected one is the first. */
	public TextView findLeftTarget() {
		if (selectedIndex < 0) {
			return null;
		}
		int previous = selectedIndex - 1;
		// For example, index 0 gives -1, so the result is null. The upper bound matters because a
		// kept selection can point past a rebuilt, shorter row.
		return previous >= 0 && previous < buttons.size() ? buttons.get(previous) : null;
	}

	public TextView firstView() {
		// Returns null when the row is empty, as lastView does.
		return buttons.isEmpty() ? null : buttons.get(0);
	}

	public TextView lastView() {
		return buttons.isEmpty() ? null : buttons.get(buttons.size() - 1);
	}
}
