/*
 * Shows the account search screen, which hosts the search fragment from its layout. The toolbar
 * gets a search view, and a submitted query is handed to that fragment's search. The search field
 * is expanded as soon as the menu is built, so the user can type straight away. The title is set
 * on every resume.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class AccountSearchActivity extends ToolbarActivity {

    private AccountSearchFragment searchFragment;
    private MenuItem searchMenuItem;

    @Override
    public void refreshLabel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_search);

        FragmentManager manager = getSupportFragmentManager();
        // Held in a field because the query listener built in onCreateOptionsMenu calls search on
        // it; the lookup happens in onCreate, before the menu exists.
        searchFragment = (AccountSearchFragment) manager.findFragmentById(R.id.accountSearchView);

        initToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_account_search, menu);

        searchMenuItem = menu.findItem(R.id.search);

        // Built from the action bar's themed context so the field takes the toolbar's styling
        // rather than the activity's.
        SearchView search = new SearchView(getSupportActionBar().getThemedContext());
        search.setQueryHint(Strings.get(languageId, TradingKey.ACCOUNT_SEARCH_HINT));

        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem, search);

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchFragment.search(s);
                // Returning false tells SearchView the query was not fully handled, so it still
                // performs its default submit action after the search starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does nothing; only a submitted query starts a search.
                return false;
            }
        });

        // Expanding here opens the collapsible search field immediately instead of waiting for the
        // user to tap the menu item.
        searchMenuItem.expandActionView();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so the title follows the current languageId.
        getSupportActionBar().setTitle(Strings.get(languageId, TradingKey.ACCOUNT_SEARCH));
    }
}
