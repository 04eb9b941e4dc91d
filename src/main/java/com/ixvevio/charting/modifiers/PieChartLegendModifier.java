/*
 * Shows a legend for one pie series and keeps it in step with that series' segments. The legend is
 * placed inside a placeholder frame inflated for the current orientation. That frame is added to
 * the parent surface on attach and removed on detach, and setShowLegend and setOrientation swap it
 * while the modifier is attached. Segment collection callbacks, attach, orientation changes and
 * setSourceSeries all go through updateLegend, which rebinds the adapter only when the modifier is
 * enabled and attached and the source series has segments.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixvevio.charting.R;
import com.ixvevio.charting.model.PieSegmentCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.legend.PieSegmentsLegendAdapter;
import com.ixvevio.charting.visuals.legend.IxveVioLegend;
import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Dispatcher;

public class PieChartLegendModifier extends PieChartModifierBase {
	
    final IxveVioLegend legend;
    private final PieSegmentsLegendAdapter legendAdapter;
	
	private final boolean addLegendToContainer;
    private IPieRenderableSeries sourceSeries;

	/**
	 * Shared params object: the constructor gives it to the legend when addLegendToContainer is
	 * set, so setLegendPosition can change gravity and margins in place afterwards.
	 */
	private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

	private boolean showLegend = true;

	private FrameLayout legendContainer;

	/**
	 * An orientation of 0 selects the horizontal placeholder layout and any other value selects
	 * the vertical one; the layout is inflated with no parent, so its root frame is returned
	 * detached.
	 */
	private static FrameLayout createPlaceholder(int orientation, Context context) 
	{
		int layoutId = orientation == 0 ? R.layout.horizontal_legend_placeholder_layout : R.layout.vertical_legend_placeholder_layout;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		return (FrameLayout) inflater.inflate(layoutId, null, false);	
	}
	
    public PieChartLegendModifier(final Context context)
    {
    	// A legend created here is owned by this modifier, so it is also put into the placeholder
    	// frame.
    	this(new IxveVioLegend(context), true);
    }

    public void setLegendPosition(int gravity, int margin)
    {
    	// Applies the same margin to all four sides.
    	setLegendPosition(gravity, margin, margin, margin, margin);
    }
	
    public PieChartLegendModifier(IxveVioLegend legend) 
	{
		// A legend supplied by the caller is not added to the placeholder frame.
		this(legend, false);
	}
    
	public void setLegendPosition(int gravity, int left, int top, int right, int bottom)
	{
		layoutParams.gravity = gravity;
		layoutParams.setMargins(left, top, right, bottom);

        // Only the params object was mutated, so a layout pass is requested for the new gravity
        // and margins to take effect.
        this.legend.requestLayout();
	}

    public PieChartLegendModifier(IxveVioLegend legend, PieSegmentsLegendAdapter legendAdapter, boolean addLegendToContainer)
    {
    	// The placeholder is built from the legend's current orientation before any fields are
    	// set, so setOrientation must later rebuild it whenever the orientation changes.
    	this.legendContainer = createPlaceholder(legend.getLegendOrientation(), legend.getContext());
        this.legend = legend;
        this.legendAdapter = legendAdapter;
		this.addLegendToContainer = addLegendToContainer;
        this.legend.setAdapter(legendAdapter);
        
		if (addLegendToContainer)
		{
	        legend.setLayoutParams(layoutParams);
	    	// Adding the child view is posted to the UI thread because the constructor may run on
	    	// another thread.
	    	Dispatcher.runOnUiThread(new Runnable()
	    	{
	    		@Override
	    		public void run()
	    		{
	    			legendContainer.addView(PieChartLegendModifier.this.legend);
	    		}
	    	});
		}
    }

    public PieChartLegendModifier(IxveVioLegend legend, boolean addLegendToContainer)
    {		
		this(legend, new PieSegmentsLegendAdapter(), addLegendToContainer);
    }
    
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        legend.setTheme(themeProvider.getThemeId());
    }    
    
	@Override
	public void attachTo(IServiceContainer services)
	{
		// The base attach must run first so that getParentSurface can return the surface.
		super.attachTo(services);
		
		final IViewContainer ixveVio = getParentSurface();
		
		// When the legend is hidden the frame stays out of the surface, but updateLegend still
		// runs so the data is ready if it is shown later.
		if (showLegend && ixveVio != null)
		{
			ixveVio.safeAdd(legendContainer);
		}
		
		updateLegend();
	}
	
	@Override
	public void detach()
	{
		// Empties the adapter's data set before the frame leaves the surface; the base detach runs
		// last, while the parent surface can still be looked up.
		legendAdapter.getDataSet().clear();
		
		final IViewContainer ixveVio = getParentSurface();
		
		if (ixveVio != null)
		{
			ixveVio.safeRemove(legendContainer);
		}
		
		super.detach();
	}

    protected boolean isSeriesValid(final IPieRenderableSeries series)
    {
        // A series with no segments counts as invalid, so updateLegend leaves the adapter
        // untouched for it.
        return series != null && series.hasSegments();
    }

	@Override
	public void onSegmentCollectionDrasticallyChanged()
	{
		super.onSegmentCollectionDrasticallyChanged();
		updateLegend();		
	}

	@Override
	public void onSegmentsCollectionChanged(final CollectionChangedEventArgs<IPieSegment> e)
	{
		super.onSegmentsCollectionChanged(e);
		updateLegend();		
	}

	@Override
	public void onSelectedSegmentsCollectionChanged(final CollectionChangedEventArgs<IPieSegment> e)
	{
		super.onSelectedSegmentsCollectionChanged(e);
		updateLegend();
	}
	
	public final void setOrientation(int value)
	{
		// The new placeholder replaces the old one in the field before any view work. A detached
		// modifier therefore picks up the new frame on its next attach.
		FrameLayout newLegendContainer = createPlaceholder(value, legend.getContext());
		FrameLayout oldLegendContainer = this.legendContainer;
		this.legendContainer = newLegendContainer;

		if (addLegendToContainer)
		{
			newLegendContainer.setLayoutParams(layoutParams);
			// The old and new frames are handed to a posted UI-thread action; this happens only
			// when the legend was placed in a frame by this modifier.
			Dispatcher.postOnUiThread(new AxisResizeGripAdornerAction(this, oldLegendContainer, newLegendContainer));
		}
		
		// While attached, the surface swaps the old frame for the new one at once.
		if (isAttached())
		{
			final IViewContainer ixveVio = getParentSurface();
			
			if (ixveVio != null)
			{
				ixveVio.safeRemove(oldLegendContainer);
				ixveVio.safeAdd(newLegendContainer);
			}
		}
		
		this.legend.setLegendOrientation(value);
		updateLegend();
	}
	
	public final void setShowCheckboxes(boolean value)
	{
		legend.setShowCheckboxes(value);
	}
	
	public final void setShowLegend(boolean value)
	{
		// The flag is kept even with no parent surface, and attachTo honours it later.
		showLegend = value;
		
		final IViewContainer ixveVio = getParentSurface();
		
		if (ixveVio != null)
		{	
			if (showLegend)
			{
				ixveVio.safeAdd(legendContainer);
			}
			else
			{
				ixveVio.safeRemove(legendContainer);
			}
		}
	}
	
	public final void setShowSeriesMarkers(boolean value)
	{
		legend.setShowSeriesMarkers(value);
	}
	
	public final void setSourceSeries(IPieRenderableSeries value)
	{
		sourceSeries = value;		
		// The series must not be null here, since its segment collection is read straight away.
		legendAdapter.setDataSet(sourceSeries.getSegmentsCollection());
		updateLegend();

	}
	
	public void updateLegend()
	{
        // Any of the three conditions failing leaves the adapter bound to whatever data set it had
        // before.
        if (!getIsEnabled() || !isAttached() || !isSeriesValid(sourceSeries))
        {
        	return;
        }
		
        final PieSegmentCollection segmentsCollection = sourceSeries.getSegmentsCollection();
        
		legendAdapter.setDataSet(segmentsCollection);
	}
}
