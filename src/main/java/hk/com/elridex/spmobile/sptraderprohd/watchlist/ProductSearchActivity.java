/*
 * Hosts ProductSearchFragment on a toolbar screen with a collapsible search box in the action bar.
 * The options menu wires the SearchView to the fragment. Submitting runs a fresh search and the
 * close button clears it. Expanding the box restores the fragment's previous text and puts it in
 * SEARCH mode, and collapsing it switches the fragment to BROWSE. onResume reads two one-shot
 * intent extras, one to enable bookmarking and one to set whether the bookmark icon is checked,
 * and removes them so that later resumes do not apply them again.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;
import app.i18n.TradingKey;
import app.i18n.Strings;
import search.NavigationMode;
import search.SearchMode;

import org.apache.commons.lang3.StringUtils;

public class ProductSearchActivity extends ToolbarActivity {

	private ProductSearchFragment productSearchFragment;
	private MenuItem searchMenuItem;
	/**
	 * Remembers the last value taken from the BookmarkIconFocusable extra, so it still applies on
	 * later resumes after that extra has been removed; true until an extra says otherwise.
	 */
	private boolean bookmarkChecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_search);

		initToolbar();
		productSearchFragment = (ProductSearchFragment) getSupportFragmentManager().findFragmentById(R.id.productSearchView);
		productSearchFragment.setListeners(apiApplication.getTradingSession().getWatchedItems());

		// Makes the window background transparent on API 11 and above, while the fragment view
		// itself is painted opaque white below.
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}
		productSearchFragment.getView().setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	public void refreshLabel() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_product_search, menu);
		menu.findItem(R.id.action_done).setTitle(Strings.getString(languageId, TradingKey.CLOSE));
		searchMenuItem = menu.findItem(R.id.search);
		// The SearchView is built in code with the action bar's themed context and installed as
		// the search item's action view.
		final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(Strings.getString(languageId, TradingKey.PRODUCT_SEARCH_HINT));

		// COLLAPSE_ACTION_VIEW makes the item expand and collapse, which drives the expand
		// listener below.
		MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		MenuItemCompat.setActionView(searchMenuItem, searchView);

		// Replacing the SearchView's own close-button handler means a tap clears the query, hides
		// the keyboard and empties the fragment's results, while the fragment stays in SEARCH
		// mode.
		View closeButton = searchView.findViewById(R.id.search_close_btn);
			closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.setQuery("",false);
				searchView.clearFocus();
				productSearchFragment.clearSearch();
				productSearchFragment.setMode(SearchMode.SEARCH);
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Old results are cleared before the new search so the two do not mix.
				productSearchFragment.clearSearch();
				productSearchFragment.search(s);
				// Returning false leaves SearchView's default submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Typing alone never searches; only a submit does.
				return false;
			}
		});

		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener(){
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				// The fragment's text is read now, and the view is updated in a Runnable posted to
				// the handler, which runs after this callback has returned.
				final String searchText = productSearchFragment.getSearchText();
				getHandler().post(new Runnable(){
					@Override
					public void run() {
						// With saved text, the query is shown without resubmitting, focus is
						// dropped and the fragment's results are restored. With no text, the state
						// is restored and then cleared.
						if (StringUtils.isNotEmpty(searchText)) {
							searchView.setQuery(searchText, false);
							searchView.clearFocus();
							productSearchFragment.restoreSearchState();
						} else {
							productSearchFragment.restoreSearchState();
							productSearchFragment.clearSearch();
						}

						productSearchFragment.setMode(SearchMode.SEARCH);
					}
				});

				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						productSearchFragment.setMode(SearchMode.BROWSE);
					}
				});
				return  true;
			}

		});

		// If the fragment is already in SEARCH mode when the menu is built, the box is reopened,
		// which also runs the expand listener above.
		if (productSearchFragment.getMode() == SearchMode.SEARCH) {
			searchMenuItem.expandActionView();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// Done closes the screen. The search item reports true as handled. Any other item returns
		// false.
		case R.id.action_done:
			finish();
			break;
		case R.id.search:
			return true;
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportActionBar().setTitle(Strings.getString(languageId, TradingKey.CATEGORY));
		Intent intent = getIntent();
		boolean b = bookmarkChecked;
		// The extra is cast to NavigationMode, and only BOOKMARKABLE turns bookmarking on. Other
		// values leave it unchanged, and the extra is removed either way.
		if (intent.hasExtra("ProductSearchViewMode")) {
			if ((NavigationMode)intent.getExtras().get("ProductSearchViewMode") == NavigationMode.BOOKMARKABLE) {
				productSearchFragment.setBookmarkEnabled(true);
			}
			intent.removeExtra("ProductSearchViewMode");
		}

		if (intent.hasExtra("BookmarkIconFocusable")) {
			// Defaults to true if the extra is present but not readable as a boolean.
			b = intent.getBooleanExtra("BookmarkIconFocusable", true);
			bookmarkChecked = b;
			intent.removeExtra("BookmarkIconFocusable");
		}
		// Uses the extra's value when one was given, and otherwise the value kept from an earlier
		// resume.
		productSearchFragment.setBookmarkChecked(b);
	}
}
