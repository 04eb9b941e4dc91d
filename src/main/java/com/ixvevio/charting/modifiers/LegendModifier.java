package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.legend.IxveVioLegend;
import com.ixvevio.charting.visuals.legend.SeriesInfoLegendAdapter;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.renderableSeries.IStackedRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.StackedSeriesCollectionBase;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedSeriesInfo;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.ListUtil;

import java.util.List;

/**
 * Adds a {@link IxveVioLegend} to the {@link IIxveVioSurface}. You can provide your own custom
 * {@link IxveVioLegend} or LegendModifier can create and initialize it.
 * 
 * @see IxveVioLegend
 */
public class LegendModifier extends ChartModifierBase {
	private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

	private FrameLayout legendContainer;
	private boolean showLegend = true;
	private SourceMode sourceMode = SourceMode.AllVisibleSeries;
	private final Predicate<IRenderableSeries> seriesFilter = new Predicate<IRenderableSeries>() {
		@Override
		public boolean select(IRenderableSeries series) {
			return isSeriesValid(series);
		}
	};

	final IxveVioLegend legend;

	private final SeriesInfoLegendAdapter legendAdapter;
	private final boolean addLegendToView;

	// orientation 0 selects the horizontal placeholder, any other value the vertical one
	private static FrameLayout inflatePlaceholder(int orientation, Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (FrameLayout) inflater.inflate(orientation == 0 ? R.layout.horizontal_legend_placeholder_layout
				: R.layout.vertical_legend_placeholder_layout, null, false);
	}
	
	/**
	 * Create a LegendModifier with default params
	 * 
	 * @see IxveVioLegend
	 */
	public LegendModifier(Context context) {
		this(new IxveVioLegend(context), new SeriesInfoLegendAdapter(), true);
	}
	
	/**
	 * Create a LegendModifier based on instance of {@link IxveVioLegend}
	 * 
	 * @param legend
	 *            an instance of custom {@link IxveVioLegend}.
	 */
	public LegendModifier(IxveVioLegend legend) {
		this(legend, new SeriesInfoLegendAdapter(), false);
	}

	/**
	 * Create a LegendModifier based on instance of {@link IxveVioLegend}
	 * 
	 * @param legend
	 *            an instance of custom {@link IxveVioLegend}.
	 * @param adapter
	 *            the adapter which supplies series info to the legend
	 * @param addLegendToView
	 *            do we add custom {@link IxveVioLegend} to the internal view of this modifier
	 */
	public LegendModifier(IxveVioLegend legend, SeriesInfoLegendAdapter adapter, boolean addLegendToView) {
		// The placeholder orientation is taken from the legend at construction; later changes must
		// go through setOrientation to swap it.
		this.legendContainer = inflatePlaceholder(legend.getLegendOrientation(), legend.getContext());
		this.legend = legend;
		this.legendAdapter = adapter;
		this.addLegendToView = addLegendToView;
		legend.setAdapter(adapter);

		// Only a legend created or owned by this modifier is put inside the placeholder; otherwise
		// the caller is expected to host it elsewhere.
		if (addLegendToView) {
			legendContainer.setLayoutParams(layoutParams);
			// Adding the view is deferred to the UI thread so the constructor can run on any
			// thread.
			Dispatcher.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					legendContainer.addView(LegendModifier.this.legend);
				}
			});
		}
	}
	
	/**
	 * Create a LegendModifier based on instance of {@link IxveVioLegend}
	 * 
	 * @param legend
	 *            an instance of custom {@link IxveVioLegend}.
	 * @param addLegendToView
	 *            do we add custom {@link IxveVioLegend} to the internal view of this modifier
	 */
	public LegendModifier(IxveVioLegend legend, boolean addLegendToView) {
		this(legend, new SeriesInfoLegendAdapter(), addLegendToView);
	}
	
	

	@Override
	public void applyThemeProvider(IThemeProvider themeProvider) {
		super.applyThemeProvider(themeProvider);
		legend.setTheme(themeProvider.getThemeId());
	}

	@Override
	public void attachTo(IServiceContainer services) {
		super.attachTo(services);
		IViewContainer viewContainer = getRenderableSeriesArea();
		// When the legend is hidden at attach time the container is not added, but the data set is
		// still rebuilt so showing it later has current items.
		if (showLegend && viewContainer != null) {
			viewContainer.safeAdd(legendContainer);
		}
		updateLegend();
	}

	@Override
	public void detach() {
		// Clearing the data set first empties the legend before its container leaves the view
		// tree.
		legendAdapter.getDataSet().clear();

		IViewContainer viewContainer = getRenderableSeriesArea();
		if (viewContainer != null) {
			viewContainer.safeRemove(legendContainer);
		}
		super.detach();

	}

	protected boolean isSeriesValid(IRenderableSeries renderableSeries) {
		boolean hasCorrectStatus = false;
		if (renderableSeries != null) {
			// Exactly one branch can match, chosen by sourceMode; AllSeries accepts every non-null
			// series regardless of visibility or selection.
			hasCorrectStatus = (sourceMode == SourceMode.AllSeries
					|| (renderableSeries.getIsVisible() && sourceMode == SourceMode.AllVisibleSeries)
					|| (renderableSeries.getIsSelected() && sourceMode == SourceMode.SelectedSeries) || (!renderableSeries
						.getIsSelected() && sourceMode == SourceMode.UnselectedSeries));
		}
		// Short-circuit keeps this null-safe: a null series leaves hasCorrectStatus false, so
		// hasDataSeries is never called on it. Series without data are always excluded.
		return hasCorrectStatus && renderableSeries.hasDataSeries();
	}

	@Override
	public void onRenderSurfaceRendered(RenderedMessage message) {
		super.onRenderSurfaceRendered(message);

		// Refreshes the existing items after every render instead of rebuilding the list, so
		// values shown follow the latest data cheaply.
		ObservableCollection<SeriesInfo> infoCollection = legendAdapter.getDataSet();
		int count = infoCollection.size();
		for (int i = 0; i < count; i++) {
			SeriesInfo info = infoCollection.get(i);
			info.update();
		}

		legendAdapter.notifyDataSetUpdated();
	}

	@Override
	public void onRenderableSeriesCollectionChanged(
			CollectionChangedEventArgs<? extends IRenderableSeriesCore> e) {
		super.onRenderableSeriesCollectionChanged(e);
		updateLegend();
	}

	@Override
	public void onRenderableSeriesDrasticallyChanged() {
		super.onRenderableSeriesDrasticallyChanged();
		updateLegend();
	}

	@Override
	public void onSelectedSeriesCollectionChanged(
			CollectionChangedEventArgs<? extends IRenderableSeriesCore> e) {
		super.onSelectedSeriesCollectionChanged(e);
		updateLegend();
	}

	/**
	 * Sets legend position on the chart based on Gravity and margin values
	 * 
	 * @param position
	 *            Gravity param for legend position
	 * @param margin
	 *            define legend margins
	 */
	public void setLegendPosition(int position, int margin) {
		setLegendPosition(position, margin, margin, margin, margin);
	}
	
	/**
	 * Sets legend position on the chart based on Gravity and margins by sides. 
	 * 
	 * @param position Gravity param for legend position
	 * @param leftMargin
	 * @param topMargin
	 * @param rightMargin
	 * @param bottomMargin
	 */
	public void setLegendPosition(int position, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		// The same layoutParams object is shared by every placeholder, so the new gravity and
		// margins also apply after an orientation change.
		layoutParams.gravity = position;
		layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		
		legend.requestLayout();
	}

	/**
	 * Sets Legend orientation (Vertical or Horizontal)
	 * 
	 * @param orientation
	 *            0 for horizontal, any other value for vertical
	 */
	public final void setOrientation(int orientation) {
		// A fresh placeholder is inflated because the horizontal and vertical layouts are
		// different resources; the old one is swapped out below.
		FrameLayout placeholder = inflatePlaceholder(orientation, legend.getContext());
		FrameLayout oldPlaceholder = legendContainer;
		legendContainer = placeholder;
		
		if(addLegendToView){
			placeholder.setLayoutParams(layoutParams);
			// Moving the legend between placeholders is posted to the UI thread, so it happens
			// after this method returns.
			Dispatcher.postOnUiThread(new AxisLabelPlacementHelper(LegendModifier.this, oldPlaceholder, placeholder) );
		}

		// Swapping in the view tree is done only while attached; when detached, attachTo adds the
		// new container later.
		if (this.isAttached()) {
			IViewContainer viewContainer = getRenderableSeriesArea();
			if (viewContainer != null) {
				viewContainer.safeRemove(oldPlaceholder);
				viewContainer.safeAdd(placeholder);
			}
		}

		legend.setLegendOrientation(orientation);
		updateLegend();
	}

	/**
	 * Sets whether legend checkboxes should be shown
	 * 
	 * @param showCheckboxes
	 *            boolean flag
	 */
	public final void setShowCheckboxes(boolean showCheckboxes) {
		legend.setShowCheckboxes(showCheckboxes);
	}

	/**
	 * Sets whether legend should or should not be shown
	 * 
	 * @param showLegend
	 *            visibility flag
	 */
	public final void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
		IViewContainer viewContainer = getRenderableSeriesArea();
		if (viewContainer != null) {
			if (this.showLegend) {
				viewContainer.safeAdd(legendContainer);
			} else {
				viewContainer.safeRemove(legendContainer);
			}
		}
	}

	/**
	 * Boolean enabling or disabling series marker next to legend title
	 * 
	 * @param showSeriesMarkers
	 */
	public final void setShowSeriesMarkers(boolean showSeriesMarkers) {
		legend.setShowSeriesMarkers(showSeriesMarkers);
	}

	/**
	 * Defines what series the legend should list - all series {@link SourceMode#AllSeries}, all visible
	 * {@link SourceMode#AllVisibleSeries}, selected or unselected series
	 * 
	 * @param sourceMode
	 *            mode
	 * @see SourceMode
	 */
	public final void setSourceMode(SourceMode sourceMode) {
		this.sourceMode = sourceMode;
		updateLegend();
	}

	/**
	 * Updates the legend items. Presumably, there is no need to call this method manually, because
	 * most changes are already handled by the LegendModifier.
	 */
	public void updateLegend() {
		IIxveVioSurface parentSurface = getParentSurface();
		// Without an enabled, attached surface that has a render surface there is nothing to list,
		// so the legend keeps its current items.
		if (!getIsEnabled() || !isAttached() || parentSurface == null || parentSurface.getRenderSurface() == null) {
			return;
		}

		List<IRenderableSeries> series = ListUtil.where(parentSurface.getRenderableSeries(), seriesFilter);
		ObservableCollection<SeriesInfo> collection = new ObservableCollection<SeriesInfo>();
		int size = series != null ? series.size() : 0;
		for (int i = 0; i < size; i++) {
			IRenderableSeries renderableSeries = series.get(i);
			SeriesInfo seriesInfo = renderableSeries.getSeriesInfoProvider().getSeriesInfo();
			// A stacked group is replaced by its children, so the legend shows one entry per
			// stacked series rather than one for the group.
			if(seriesInfo instanceof StackedSeriesInfo){
				StackedSeriesInfo stackedSeriesInfo = (StackedSeriesInfo) seriesInfo;
				StackedSeriesCollectionBase<IStackedRenderableSeries> childSeries = (StackedSeriesCollectionBase<IStackedRenderableSeries>) stackedSeriesInfo.renderableSeries;
				int childCount = childSeries.size();
				for (int j = 0; j < childCount; j++) {
					SeriesInfo seriesInfo2 = childSeries.get(j).getSeriesInfoProvider().getSeriesInfo();
					seriesInfo2.update();
					collection.add(seriesInfo2);
				}
				
			}
			else{
				seriesInfo.update();
				collection.add(seriesInfo);
			}
		}

		// update adapter data set
		legendAdapter.setDataSet(collection);
	}
}
