/*
 * Shows five indicator toggles (SMA, EMA, WMA, Bollinger, SAR), stores each toggle's state as a
 * boolean setting and relays show or hide calls to every registered ChartIndicatorListener. A
 * click that turns one indicator on also turns the other four off, in the settings and on their
 * buttons, and hides them on each listener, so that indicator ends up the only one stored as on.
 * syncToggles replays the stored settings onto the buttons and listeners, both on resume and when
 * chart data finishes loading. The buttons exist only after onCreateView, which must run before
 * syncToggles or any click.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.List;

import listener.ChartDataListener;
import indicator.ChartIndicatorListener;
import app.chart.model.ChartInterval;
import app.chart.model.ChartSelectionListener;
import app.chart.model.ChartDateRange;

public class SPChartTechicalAnalysisMenuFragment extends SpFragment implements ChartDataListener, ChartSelectionListener {
    /**
     * Bound in onCreateView; each button's checked state mirrors one of the keys ShowSMA, ShowEMA,
     * ShowWMA, ShowBollinger and ShowSar.
     */
    private ToggleButton smaButton;
    private ToggleButton emaButton;
    private ToggleButton wmaButton;
    private ToggleButton bollingerButton;
    private ToggleButton sarButton;


    /**
     * Receives every show and hide call. addIndicatorListener keeps it free of duplicates, so each
     * listener gets one call per change, and onDestroy empties it.
     */
    private List indicatorListeners = new ArrayList();

    /**
     * Sets the button and the stored flag together. setChecked on a ToggleButton does not fire its
     * OnClickListener, so no other click handler runs, and the caller must tell the listeners
     * itself.
     */
    private void setIndicator(ToggleButton button, String key, boolean show) {
        button.setChecked(show);
        apiApplication.getSettings().putBoolean(key, show);
    }

    /**
     * Range changes, load failures, taps and busy state need nothing from this menu; of the chart
     * callbacks, only onLoaded acts.
     */
    @Override
    public void onRangeChanged(ChartInterval interval,ChartDateRange range) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onChartTapped() {

    }


    @Override
    public void setLoading(boolean displayBusy) {

    }

    /**
     * After each load the stored choices are pushed again to the buttons and listeners, so the
     * loaded chart shows what was last chosen.
     */
    @Override
    public void onLoaded() {
        syncToggles();
    }

    /**
     * A listener equal to one already registered is ignored.
     */
    public void addIndicatorListener(ChartIndicatorListener listener) {
        if (indicatorListeners.contains(listener)) return;

        indicatorListeners.add(listener);
    }

    /**
     * Reads the five flags in the order SMA, EMA, WMA, Bollinger, SAR, each defaulting to off. For
     * each flag it sets the button and calls show or hide on every listener. If the settings hold
     * more than one flag as on, all of those are shown. An exception, such as a null button before
     * onCreateView, is logged, and the indicators after it in the order are skipped.
     */
    public void syncToggles() {
        try {
            boolean value = apiApplication.getSettings().getBoolean("ShowSMA", false);
            smaButton.setChecked(value);

            // The raw list is cast to a typed list for iteration; it holds only what
            // addIndicatorListener accepted.
            for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                if (value) {
                    listener.showSMA();
                } else {
                    listener.hideSMA();
                }
            }

            value = apiApplication.getSettings().getBoolean("ShowEMA", false);
            emaButton.setChecked(value);

            for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                if (value) {
                    listener.showEMA();
                } else {
                    listener.hideEMA();
                }
            }

            value = apiApplication.getSettings().getBoolean("ShowWMA", false);
            wmaButton.setChecked(value);

            for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                if (value) {
                    listener.showWMA();
                } else {
                    listener.hideWMA();
                }
            }

            value = apiApplication.getSettings().getBoolean("ShowBollinger", false);
            bollingerButton.setChecked(value);

            for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                if (value) {
                    listener.showBollinger();
                } else {
                    listener.hideBollinger();
                }
            }

            value = apiApplication.getSettings().getBoolean("ShowSar", false);
            sarButton.setChecked(value);

            for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                if (value) {
                    listener.showSAR();
                } else {
                    listener.hideSAR();
                }
            }
        } catch (Exception ex) {
            SPLog.e(LOG_TAG, "Exception: ", ex);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeIndicatorListener(ChartIndicatorListener listener) {
        indicatorListeners.remove(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chart_ta_menu, container, false);
        smaButton = (ToggleButton) v.findViewById(R.id.toggleButtonSMA);
        emaButton = (ToggleButton) v.findViewById(R.id.toggleButtonEMA);
        wmaButton = (ToggleButton) v.findViewById(R.id.toggleButtonWMA);
        bollingerButton = (ToggleButton) v.findViewById(R.id.toggleButtonBollinger);
        sarButton = (ToggleButton) v.findViewById(R.id.toggleButtonSAR);

        // Each button gets its own handler. All five follow one pattern and differ only in which
        // indicator they turn on and which four they clear.
        smaButton.setOnClickListener(new SmaClickListener());
        emaButton.setOnClickListener(new EmaClickListener());
        wmaButton.setOnClickListener(new WmaClickListener());
        bollingerButton.setOnClickListener(new BollingerClickListener());
        sarButton.setOnClickListener(new SarClickListener());
        return v;
    }


    @Override
    public void onDestroy() {
        // Emptied here so the menu holds no listener references after it is destroyed.
        indicatorListeners.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Re-applies the stored choices every time the menu resumes, in addition to after each
        // load.
        super.onResume();
        syncToggles();
    }

    /**
     * By the time onClick runs, the ToggleButton has already flipped its checked state, so
     * isChecked gives the new choice.
     */
    class SmaClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            boolean show = smaButton.isChecked();
            apiApplication.getSettings().putBoolean("ShowSMA", show);

            // The other indicators are cleared in storage and on the buttons, and listeners are
            // told to hide them.
            if (show) {
                setIndicator(emaButton, "ShowEMA", false);
                setIndicator(wmaButton, "ShowWMA", false);
                setIndicator(bollingerButton, "ShowBollinger", false);
                setIndicator(sarButton, "ShowSar", false);
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideEMA();
                    listener.hideWMA();
                    listener.hideBollinger();
                    listener.hideSAR();
                }
            }

            // Listeners receive the hide calls for the other four before the SMA show call.
            // Turning SMA off only hides SMA and leaves the other flags as stored.
            if (show) {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.showSMA();
                }
            } else {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideSMA();
                }
            }
        }
    }

    /**
     * Same flow as the SMA handler, with EMA as the chosen indicator: store the new state, and
     * when it is on, clear SMA, WMA, Bollinger and SAR before showing EMA.
     */
    class EmaClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            boolean show = emaButton.isChecked();
            apiApplication.getSettings().putBoolean("ShowEMA", show);

            if (show) {
                setIndicator(smaButton, "ShowSMA", false);
                setIndicator(wmaButton, "ShowWMA", false);
                setIndicator(bollingerButton, "ShowBollinger", false);
                setIndicator(sarButton, "ShowSar", false);
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideSMA();
                    listener.hideWMA();
                    listener.hideBollinger();
                    listener.hideSAR();
                }
            }

            if (show) {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.showEMA();
                }
            } else {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideEMA();
                }
            }
        }
    }

    /**
     * Same flow with WMA chosen; when on, SMA, EMA, Bollinger and SAR are cleared and hidden
     * before WMA is shown.
     */
    class WmaClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            boolean show = wmaButton.isChecked();
            apiApplication.getSettings().putBoolean("ShowWMA", show);

            if (show) {
                setIndicator(smaButton, "ShowSMA", false);
                setIndicator(emaButton, "ShowEMA", false);
                setIndicator(bollingerButton, "ShowBollinger", false);
                setIndicator(sarButton, "ShowSar", false);
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideSMA();
                    listener.hideEMA();
                    listener.hideBollinger();
                    listener.hideSAR();
                }
            }

            if (show) {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.showWMA();
                }
            } else {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideWMA();
                }
            }
        }
    }

    /**
     * Same flow with Bollinger chosen; when on, the four moving-average and SAR toggles are
     * cleared and hidden before the bands are shown.
     */
    class BollingerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            boolean show = bollingerButton.isChecked();
            apiApplication.getSettings().putBoolean("ShowBollinger", show);

            if (show) {
                setIndicator(smaButton, "ShowSMA", false);
                setIndicator(emaButton, "ShowEMA", false);
                setIndicator(wmaButton, "ShowWMA", false);
                setIndicator(sarButton, "ShowSar", false);
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideSMA();
                    listener.hideEMA();
                    listener.hideWMA();
                    listener.hideSAR();
                }
            }

            if (show) {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.showBollinger();
                }
            } else {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideBollinger();
                }
            }
        }
    }

    /**
     * Same flow with SAR chosen. Its key is spelled ShowSar here, in the other handlers and in
     * syncToggles, and must stay identical in every place.
     */
    class SarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            boolean show = sarButton.isChecked();
            apiApplication.getSettings().putBoolean("ShowSar", show);

            if (show) {
                setIndicator(smaButton, "ShowSMA", false);
                setIndicator(emaButton, "ShowEMA", false);
                setIndicator(wmaButton, "ShowWMA", false);
                setIndicator(bollingerButton, "ShowBollinger", false);
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideSMA();
                    listener.hideEMA();
                    listener.hideWMA();
                    listener.hideBollinger();
                }
            }

            if (show) {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.showSAR();
                }
            } else {
                for (ChartIndicatorListener listener : (List<ChartIndicatorListener>) indicatorListeners) {
                    listener.hideSAR();
                }
            }
        }
    }
}
