/*
 * Hosts the IxveVio chart screen. It initialises IxveVioBuilder, inflates a layout and finds its
 * fragments by id. It wires those fragments so the controller fragment receives chart data,
 * scroll, ticker and indicator events and passes indicator values to the summary fragment. The
 * product code from the launching intent goes to the controller, and updateLayoutVisibility, run
 * on create and on each resume, reads settings that decide which ticker list shows and whether the
 * technical-analysis menu shows. The listener removals in onDestroy run before super.onDestroy,
 * and an orientation change re-applies ticker visibility and closes the screen when the intent
 * carried RotateByUser.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvevio.extensions.builders.IxveVioBuilder;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartSummaryFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTechicalAnalysisMenuFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTickerListFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

public class SPIxveVioActivity extends SPBaseActivity {
    private View chartViewContainer;
    private SPIxveVioControllerFragment controllerFragment;

    private boolean rotateByUser;
    private SPChartSummaryFragment summaryFragment;
    private SPChartTechicalAnalysisMenuFragment taMenuFragment;
    private FrameLayout taMenuContainer;
    private SPChartTickerListFragment portraitTickerListFragment;
    private SPChartTickerListFragment tickerListFragment;
    private SPMultiPaneStockChartsFragment multiPaneChartsFragment;
    private String productCode;

    @Override
    public void configScreenOrientation() {
    }

    /**
     * Picks which of the two ticker lists is shown, going through setFragmentVisible, where true
     * hides. With ShowTicker on in portrait, the main list is hidden and the portrait list is
     * shown. In landscape, the main list is shown and the portrait list is hidden. With ShowTicker
     * off, both are hidden. Any other orientation value returns early and leaves both lists as
     * they were.
     */
    private void updateTickerVisibility() {
        boolean ticker = apiApplication.getSettings().getBoolean("ShowTicker", true);
        boolean portraitTicker = true;
        if (ticker) {
            int orientation = getScreenOrientation();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setFragmentVisible(true, tickerListFragment);
                portraitTicker = false;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                portraitTicker = true;
                setFragmentVisible(false, tickerListFragment);
            } else {
                return;
            }
        } else {
            portraitTicker = true;
            setFragmentVisible(true, tickerListFragment);
        }
        setFragmentVisible(portraitTicker, portraitTickerListFragment);
    }

    private void initViews() {
        progressBarContainer = findViewById(R.id.progressBarContainer);
        chartViewContainer = findViewById(R.id.chartViewContainer);
        taMenuContainer = findViewById(R.id.chartTAMenuContainer);

        chartViewContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        taMenuFragment = (SPChartTechicalAnalysisMenuFragment)
                getSupportFragmentManager().findFragmentById(R.id.chartTAView);

        tickerListFragment = (SPChartTickerListFragment)
                getSupportFragmentManager().findFragmentById(R.id.spChartTickerListView);

        portraitTickerListFragment = (SPChartTickerListFragment)
                getSupportFragmentManager().findFragmentById(R.id.spPortraitChartTickerListView);

        summaryFragment = (SPChartSummaryFragment)
                getSupportFragmentManager().findFragmentById(R.id.chartSummaryView);

        multiPaneChartsFragment = (SPMultiPaneStockChartsFragment) getSupportFragmentManager().findFragmentById(R.id.multiPaneChart);

        controllerFragment = (SPIxveVioControllerFragment)
                getSupportFragmentManager().findFragmentById(R.id.spChartControllerView);

        // Every findFragmentById result is used without a null check and cast directly, so the
        // layout must hold all six fragment ids with these types; a missing or different one
        // throws here.
        multiPaneChartsFragment.addDataListener(controllerFragment);
        multiPaneChartsFragment.addScrollListener(controllerFragment);
        controllerFragment.setMultiPaneCharts(multiPaneChartsFragment);

        summaryFragment.addChartListener(controllerFragment);
        controllerFragment.addIndicatorListener(taMenuFragment);

        // Both lists are subscribed to the product's trades, shown or hidden; the controller
        // listens to one of them so that each trade reaches it once.
        tickerListFragment.addTickerListener(controllerFragment);

        taMenuFragment.addIndicatorListener(controllerFragment);

        controllerFragment.addIndicatorSeries(summaryFragment);

        controllerFragment.setCallback(summaryFragment);

        // The controller's own onResume later replaces this code with the value read from
        // settings.
        if (getIntent().hasExtra("ProductCode")) {
            productCode = getIntent().getStringExtra("ProductCode");
            controllerFragment.setProductCode(productCode);
        }

        if (getIntent().hasExtra("RotateByUser")) {
            // The extra is removed once it has been read, so the flag is taken from this intent
            // only once; rotateByUser then makes the next configuration change finish the
            // activity.
            getIntent().removeExtra("RotateByUser");

            rotateByUser = true;
        }


        updateLayoutVisibility();

    }

    // Passing true hides the fragment, false shows it
    private void setFragmentVisible(boolean visible, SpFragment fragment) {
        // Each call commits its own fade transaction, and commit is asynchronous, so the show or
        // hide takes effect on a later pass of the main loop, not before this method returns.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = visible ? fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .hide(fragment) : fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .show(fragment);

        ft.commit();
    }

    private void updateLayoutVisibility() {
        updateTickerVisibility();

        // Read again on every call, so a setting changed on another screen takes effect when
        // onResume runs this again.
        boolean chartTA = apiApplication.getSettings().getBoolean("ShowChartTAMenu", true);

        if (chartTA) {
            taMenuContainer.setVisibility(View.VISIBLE);
        } else {
            taMenuContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs before the rotateByUser check, so visibility is updated even when the activity is
        // about to finish.
        updateTickerVisibility();

        if (rotateByUser)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // IxveVio has to be initialised before super.onCreate and setContentView, because the
        // inflated layout and BaseIxveVioFragment already call IxveVioBuilder.
        IxveVioBuilder.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixvevio);

        initViews();

    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy while the fragment references from initViews are still held,
        // removing the controller from the ticker list, TA menu and multi-pane charts and
        // detaching the summary and TA menu from the controller.
        tickerListFragment.removeTickerListener(controllerFragment);
        taMenuFragment.removeIndicatorListener(controllerFragment);

        multiPaneChartsFragment.removeDataListener(controllerFragment);
        multiPaneChartsFragment.removeScrollListener(controllerFragment);

        controllerFragment.removeIndicatorSeries(summaryFragment);
        controllerFragment.removeIndicatorListener(taMenuFragment);

        super.onDestroy();
    }

    @Override
    public void onHideProgressBar() {
        // The chart container is hidden while the progress bar shows and brought back when the
        // progress bar hides.
        chartViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateLayoutVisibility();
    }

    @Override
    public void onShowProgressBar() {
        chartViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void refreshLabel() {
    }
}
