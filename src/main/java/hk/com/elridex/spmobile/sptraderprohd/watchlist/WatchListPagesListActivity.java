/*
 * Shows the screen that lists the watch-list pages. It has a toolbar, a title set to the localized
 * watch-list word on each resume, and one menu item labelled Close that finishes the activity.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.i18n.Strings;
import app.i18n.TradingKey;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

public class WatchListPagesListActivity extends ToolbarActivity {

	private MenuItem doneMenuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_watchlist_pageslist);
		this.initToolbar();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_dialog, menu);
		doneMenuItem = menu.findItem(R.id.action_done);

		doneMenuItem.setTitle(Strings.get(languageId, TradingKey.CLOSE));

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// Every menu item is reported as handled by returning true, but only the done item closes
		// the screen.
		if (menuItem.getItemId() == R.id.action_done) {
			finish();
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		getSupportActionBar().setTitle(Strings.get(	languageId, TradingKey.WATCHLIST));
	}

	@Override
	public void refreshLabel() {
	}
}
