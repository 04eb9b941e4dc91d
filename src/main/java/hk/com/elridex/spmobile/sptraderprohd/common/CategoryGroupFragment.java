/*
 * Base class for screens with a row of category buttons. The row's data object and the touch
 * listener that drives it are created together when the fragment is built. initCategory runs after
 * the activity is created, and buildCategoryButtons turns the row's names into buttons that share
 * the listener. A released button updates the row's selection and then calls refreshView.
 * scrollToView triggers the same path in code by sending a release to a button.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.ProductCategoryCache;

/**
 * A fragment with a row of category group buttons on top (categoryGroupScrollViewData). A
 * subclass fills the row in initCategory(), which runs once the fragment's activity is created,
 * and loads what a released button selects in refreshView(CategoryScrollData). The lists already
 * fetched and the chosen index of each level are kept in productCategoryCacheData.
 */
public abstract class CategoryGroupFragment extends SpFragment {

	protected CategoryScrollData categoryGroupScrollViewData = new CategoryScrollData();

	protected ProductCategoryCache productCategoryCacheData = new ProductCategoryCache();

	/**
	 * Built on the same object held in categoryGroupScrollViewData; if that field were given a new
	 * object later, this listener would keep updating the old one.
	 */
	protected View.OnTouchListener categoryGroupButtonOnTouchListener = new ScrollButtonTouchListener(this, categoryGroupScrollViewData);

	/** Fills the category group row. */
	public abstract void initCategory();

	/** Loads what the selected button of the given row stands for. */
	public abstract void refreshView(CategoryScrollData scrollData);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super, so getActivity() is set by the time the subclass builds its buttons.
		initCategory();
	}

	public boolean isLoadingRestData() {
		// Reports the inherited loading flag; the touch listener ignores releases while it is
		// true.
		return loading;
	}

	/**
	 * Adds one button per name of the row to its container, tagged with its index; the selected
	 * index is shown as selected (filled, in white).
	 */
	protected void buildCategoryButtons(CategoryScrollData scrollData, View.OnTouchListener touchListener) {
		if (scrollData.container == null || getActivity() == null) {
			// If there is no container or the fragment is detached, nothing is built and any
			// existing buttons stay as they are.
			return;
		}
		// The old views and button list are cleared before rebuilding, so calling this again does
		// not double the row.
		scrollData.container.removeAllViews();
		scrollData.buttons.clear();
		// 12 dp converted to pixels for the current screen, for example 24 px at density 2. That
		// value is the side padding, and half of it (12 px) is the top and bottom padding.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < scrollData.groupNames.size(); i++) {
			TextView button = new TextView(getActivity());
			button.setText(scrollData.groupNames.get(i));
			// The index stored in the tag is how the touch listener finds which name and key the
			// button stands for.
			button.setTag(Integer.valueOf(i));
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(R.drawable.category_tab);
			button.setTextColor(getResources().getColorStateList(R.color.category_tab_text, null));
			button.setPadding(padding, padding / 2, padding, padding / 2);
			// With selectedIndex at -1, no button starts selected.
			button.setSelected(i == scrollData.selectedIndex);
			button.setOnTouchListener(touchListener);
			scrollData.container.addView(button, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			scrollData.buttons.add(button);
		}
	}

	/** Selects the given button as if it had been released under a finger. */
	protected void scrollToView(TextView view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		long now = SystemClock.uptimeMillis();
		// A release event alone is enough, because the touch listener acts only on ACTION_UP and
		// does not read the coordinates.
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, location[0], location[1], 0);
		view.dispatchTouchEvent(event);
		// The event comes from the MotionEvent pool, so it is returned to the pool once it has
		// been dispatched.
		event.recycle();
	}

	/**
	 * Selects the released button of a row, scrolls it into view and lets the host load what it
	 * stands for. Releases are ignored while the host loads REST data.
	 */
	public static class ScrollButtonTouchListener implements View.OnTouchListener {

		private final CategoryGroupFragment host;
		private final CategoryScrollData scrollData;

		public ScrollButtonTouchListener(CategoryGroupFragment host, CategoryScrollData scrollData) {
			this.host = host;
			this.scrollData = scrollData;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_UP) {
				// Every event other than a release is consumed, so the button keeps getting the
				// gesture until the finger lifts.
				return true;
			}
			if (host.isLoadingRestData() || !(view.getTag() instanceof Integer)) {
				// While REST data is loading, or for a view without an Integer tag, the release is
				// not handled and the selection stays as it was.
				return false;
			}
			int index = ((Integer) view.getTag()).intValue();
			scrollData.selectedIndex = index;
			// An index with no key in the map leaves selectedKey null.
			scrollData.selectedKey = scrollData.keyByIndex.get(index);
			for (TextView button : scrollData.buttons) {
				button.setSelected(button == view);
			}
			if (scrollData.scrollView != null) {
				// Scrolls so the row starts one button width before the released button. For
				// example, left 300 and width 100 scroll to 200; near the start, Math.max keeps
				// the scroll at 0.
				scrollData.scrollView.smoothScrollTo(Math.max(0, view.getLeft() - view.getWidth()), 0);
			}
			// Called after the selection and button states are updated, so the host reads the new
			// selection.
			host.refreshView(scrollData);
			return true;
		}
	}
}
