/*
 * Keeps one chart view for the fragment's whole life and returns it from onCreateView. Because the
 * same view is returned every time, it is first detached from any earlier parent.
 */
package com.rentavan.charts;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that shows one chart. The chart is made when the fragment is attached and first
 * asked for it, and kept across view rebuilds, so its axes and series stay.
 */
public class ChartFragment extends Fragment {

    private ChartView chartView;

    /**
     * The fragment's chart; the fragment must be attached to an activity.
     */
    public ShinobiChart getShinobiChart() {
        return chart();
    }

    private ChartView chart() {
        if (chartView == null) {
            // Without an activity there is no Context to build the view from, so the first call
            // must come after the fragment is attached.
            if (getActivity() == null) {
                throw new IllegalStateException("The chart fragment is not attached to an activity.");
            }
            chartView = new ChartView(getActivity());
        }
        return chartView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChartView view = chart();
        // Android lets a view have only one parent, and adding the kept view to a new container
        // while it still has one would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
