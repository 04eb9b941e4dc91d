/*
 * Pages through inbox message details, one page for each item in the session's quote buffer, and
 * builds each page as an InboxDetailFragment for its index. The starting page comes from the page
 * extra on the launch intent, defaults to 0, and is applied on each resume. A page change listener
 * records the selected index, and back navigation goes up to InboxActivity with that index as its
 * page extra.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

public class InboxDetailActivity extends ToolbarActivity {
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private int position;
    private int lastPosition;

    @Override
    public void refreshLabel() {

    }

    @Override
    public void onBackPressed() {
        // lastPosition starts at 0 and changes only in onPageSelected. Moving to another page with
        // setCurrentItem in onResume fires that callback, so opening page 3 and pressing back
        // sends page 3.
        Intent upIntent = new Intent(this, InboxActivity.class);
        upIntent.putExtra("page", lastPosition);
        NavUtils.navigateUpTo(this, upIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbox_detail);
        if (getIntent().hasExtra("page")) {
            position = getIntent().getExtras().getInt("page");
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SPLog.d(LOG_TAG, "InboxDetailActivity onPageSelected:" + position);
                lastPosition = position;

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so when the activity comes back the pager returns to the launch
        // page rather than the last page swiped to.
        viewPager.setCurrentItem(position);
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is read live from the quote buffer each time the pager asks for it.
            return apiApplication.getTradingSession().getQuoteBuffer().getItems().size();
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter creates fragments on demand and may destroy and rebuild them, so
            // the index travels in the fragment's arguments through create.
            return InboxDetailFragment.create(position);
        }
    }
}
