/*
 * Binds the layout's toolbar as the support action bar and turns on its up arrow. A tap on that
 * arrow, which arrives as android.R.id.home, is mapped to onBackPressed.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import hk.com.elridex.spmobile.sptraderprohd.R;

/**
 * A screen whose layout holds a toolbar (R.id.toolbar, the layout toolbar.xml) that serves as its action bar,
 * with a back arrow that closes the screen.
 */
public abstract class ToolbarActivity extends SPBaseActivity {

    private Toolbar toolbar;

    /**
     * Called after setContentView.
     */
    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can be null, for example when the layout has no R.id.toolbar, so the
        // up arrow is set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    protected void hideToolbar() {
        // toolbar stays null until initToolbar runs, so calling this earlier does nothing.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returns true to consume the up-arrow tap, so the superclass never handles it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
