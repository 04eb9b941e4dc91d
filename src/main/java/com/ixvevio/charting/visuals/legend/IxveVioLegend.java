/*
 * Shows one legend item view per entry in a LegendItemsAdapter's data set, stacked in a
 * LinearLayout. setAdapter registers the legend as the adapter's observer and creates two tasks
 * bound to that adapter. onDataSetChanged posts the sync task, which adds or removes item views to
 * match the data-set size and then rebinds them. onDataSetUpdated posts the bind task, which only
 * rebinds existing items. Changes to orientation, check boxes, markers or theme call refresh,
 * which posts a layout request and a sync so every item is bound again with the new settings. The
 * synchronizer's item list is kept index-aligned with the legend's child views.
 */
package com.ixvevio.charting.visuals.legend;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the Legend
 */
public class IxveVioLegend extends LinearLayout implements IThemeable, LegendItemsAdapter.IAdapterDataObserver
{
    /**
     * This field owns the item list that mirrors the child views one to one.
     */
    private final LegendItemSynchronizer synchronizer;
    private LegendItemsAdapter adapter;

    /**
     * These tasks are null whenever no adapter is set, and notifications then do nothing.
     * setAdapter always replaces both together.
     */
    private Runnable dataSetChangedTask;
    private Runnable dataSetUpdatedTask;
    private Runnable requestLayoutRunnable;

    private boolean showCheckboxes;
    private boolean showSeriesMarkers;

    /**
     * The value is stored as given. The LinearLayout orientation itself is only ever HORIZONTAL or
     * VERTICAL.
     */
    private int legendOrientation;
    /**
     * This field is written only by applyThemeProvider. Items read it in bindSource to theme
     * themselves.
     */
    private int theme;

    public IxveVioLegend(Context context)
    {
        super(context);

        synchronizer = new LegendItemSynchronizer(this);
        showCheckboxes = true;
        showSeriesMarkers = true;
        legendOrientation = LinearLayout.VERTICAL;
        theme = ThemeManager.DEFAULT_THEME;

        // The fields are set before init, which applies the default theme, and if that reaches
        // applyThemeProvider, refresh already needs them.
        init(context);
    }

    public IxveVioLegend(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        synchronizer = new LegendItemSynchronizer(this);
        showCheckboxes = true;
        showSeriesMarkers = true;
        legendOrientation = LinearLayout.VERTICAL;
        theme = ThemeManager.DEFAULT_THEME;

        init(context);
        // Attributes are applied after init, so an XML orientation overrides the vertical default.
        applyAttributes(context, attrs, 0, 0);
    }

    public IxveVioLegend(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        synchronizer = new LegendItemSynchronizer(this);
        showCheckboxes = true;
        showSeriesMarkers = true;
        legendOrientation = LinearLayout.VERTICAL;
        theme = ThemeManager.DEFAULT_THEME;

        init(context);
        applyAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IxveVioLegend(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        synchronizer = new LegendItemSynchronizer(this);
        showCheckboxes = true;
        showSeriesMarkers = true;
        legendOrientation = LinearLayout.VERTICAL;
        theme = ThemeManager.DEFAULT_THEME;

        init(context);
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IxveVioLegend, defStyleAttr, defStyleRes);

        try
        {
            // A value of -1 means the attribute is absent. Only non-negative values change the
            // orientation.
            final int orientation = array.getInt(R.styleable.IxveVioLegend_android_orientation, -1);
            if (orientation >= 0)
                setLegendOrientation(orientation);
        }
        finally
        {
            // The TypedArray is recycled even if reading it throws.
            array.recycle();
        }
    }

    private void init(Context context)
    {
        setOrientation(VERTICAL);

        // This runnable is created before the default theme is applied, because the refresh inside
        // applyThemeProvider posts it.
        requestLayoutRunnable = new Dispatcher.RequestLayoutRunnable(this);

        ThemeManager.applyDefaultTheme(this, context);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        // Recording the provider's id lets getTheme and each item's bindSource use the theme that
        // was actually applied.
        theme = themeProvider.getThemeId();

        setBackgroundResource(themeProvider.getLegendBackground());

        refresh();
    }

    public final LegendItemsAdapter getAdapter()
    {
        return adapter;
    }

    public final int getLegendOrientation()
    {
        return legendOrientation;
    }

    public final boolean getShowCheckboxes()
    {
        return this.showCheckboxes;
    }

    public final boolean getShowSeriesMarkers()
    {
        return this.showSeriesMarkers;
    }

    public final int getTheme()
    {
        return theme;
    }

    private void refresh()
    {
        // The layout request is posted to this view's queue. The sync that follows re-binds every
        // item with the current flags and theme, and it does nothing when there is no adapter.
        post(requestLayoutRunnable);
        onDataSetChanged();
    }

    @Override
    public final void onDataSetChanged()
    {
        // The task is posted through Dispatcher rather than run inline, so syncing happens later
        // and not on the caller's stack.
        if (dataSetChangedTask != null)
            Dispatcher.postOnUiThread(dataSetChangedTask);
    }

    @Override
    public final void onDataSetUpdated()
    {
        if (dataSetUpdatedTask != null)
            Dispatcher.postOnUiThread(dataSetUpdatedTask);
    }

    public final void setAdapter(LegendItemsAdapter value)
    {
        // Setting the same adapter again keeps the existing registration and tasks.
        if (adapter == value)
            return;

        if (adapter != null)
        {
            // The old registration and tasks are dropped before the swap. Item views built for the
            // old adapter remain until the new adapter's next change notification triggers a sync.
            adapter.unregisterAdapterDataObserver(this);
            dataSetUpdatedTask = null;
            dataSetChangedTask = null;
        }

        adapter = value;

        if (adapter != null)
        {
            // Each task holds this adapter instance, so a task queued before a later swap still
            // works against the adapter it was created for.
            dataSetUpdatedTask = new BindItemsTask(synchronizer, adapter);
            dataSetChangedTask = new SyncItemsTask(synchronizer, adapter);

            adapter.registerAdapterDataObserver(this);
        }
    }

    public final void setLegendOrientation(int value)
    {
        if (this.legendOrientation == value)
            return;

        this.legendOrientation = value;

        // Any value other than HORIZONTAL gives a vertical layout. For example, 5 lays out
        // vertically, while getLegendOrientation still returns 5.
        setOrientation(value == HORIZONTAL ? HORIZONTAL : VERTICAL);

        refresh();
    }

    public final void setShowCheckboxes(boolean value)
    {
        if (this.showCheckboxes == value)
            return;

        this.showCheckboxes = value;

        refresh();
    }

    public final void setShowSeriesMarkers(boolean value)
    {
        if (this.showSeriesMarkers == value)
            return;

        this.showSeriesMarkers = value;

        refresh();
    }

    public final void setTheme(int value)
    {
        if (theme == value)
            return;

        // The theme field is not set here. It changes only if applying the theme reaches
        // applyThemeProvider.
        ThemeManager.applyTheme(this, value, getContext());
    }

    private static abstract class LegendUpdateTask implements Runnable
    {
        final LegendItemSynchronizer synchronizer;
        final LegendItemsAdapter adapter;

        LegendUpdateTask(LegendItemSynchronizer synchronizer, LegendItemsAdapter adapter)
        {
            this.synchronizer = synchronizer;
            this.adapter = adapter;
        }
    }

    private static final class SyncItemsTask extends LegendUpdateTask
    {
        SyncItemsTask(LegendItemSynchronizer synchronizer, LegendItemsAdapter adapter)
        {
            super(synchronizer, adapter);
        }

        @Override
        public void run()
        {
            ObservableCollection dataSet = adapter.getDataSet();
            // The adapter's setDataSet accepts null, so a task may run while there is no data set
            // to show.
            if (dataSet != null)
            {
                synchronizer.syncItems(dataSet, adapter);
            }
        }
    }

    private static final class BindItemsTask extends LegendUpdateTask
    {
        BindItemsTask(LegendItemSynchronizer synchronizer, LegendItemsAdapter adapter)
        {
            super(synchronizer, adapter);
        }

        @Override
        public void run()
        {
            ObservableCollection dataSet = adapter.getDataSet();
            if (dataSet != null)
            {
                synchronizer.bindItems(dataSet);
            }
        }
    }

    private static final class LegendItemSynchronizer
    {
        final ArrayList<ILegendItem> items = new ArrayList<>();
        private final IxveVioLegend legend;

        private LegendItemSynchronizer(IxveVioLegend legend)
        {
            this.legend = legend;
        }

        final void syncItems(List<?> dataSet, LegendItemsAdapter adapter)
        {
            // The list grows by appending items from the adapter's factory and shrinks by removing
            // from the end. For example, going from 2 to 5 entries creates 3 items, and going from
            // 5 to 2 removes indices 4, 3 and 2.
            final int newSize = dataSet.size();
            final int currentSize = items.size();

            if (newSize != currentSize)
            {
                if (newSize > currentSize)
                {
                    // Reads the factory through the given adapter, which must be non-null while
                    // this runs.
                    ILegendItemsFactory factory = adapter.legendItemsFactory;
                    int index = currentSize;
                    while (index < newSize)
                    {
                        ++index;

                        final ILegendItem item = factory.createLegendItem(legend);
                        items.add(item);
                        // The item view is appended as a child, keeping child index equal to item
                        // index.
                        legend.addView(item.getItemView());
                    }
                }
                else
                {
                    int index = currentSize - 1;
                    while (index >= newSize)
                    {
                        items.remove(index);
                        // Removing the child at the same index as the item assumes the legend
                        // holds no children other than item views.
                        legend.removeViewAt(index);

                        --index;
                    }
                }
            }

            // Every item is rebound after resizing, even when the size did not change.
            bindItems(dataSet);
        }

        /**
         * This method requires at least as many items as entries. BindItemsTask calls it without
         * resizing, and a missing item makes items.get throw.
         */
        final void bindItems(List<?> dataSet)
        {
            try
            {
                final int length = dataSet.size();

                for (int i = 0; i < length; ++i)
                {
                    final Object source = dataSet.get(i);

                    items.get(i).bindSource(source, legend);
                }
            }
            finally
            {
                // The layout request runs even if a bindSource call throws.
                legend.requestLayout();
            }
        }
    }
}
