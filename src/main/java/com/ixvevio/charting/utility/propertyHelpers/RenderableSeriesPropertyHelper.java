/*
 * Extends attachable handling of renderable series by keeping a separate observable list of the
 * selected series in sync. Each attached series gets a selection listener that adds it to or
 * removes it from that list. Series already selected when attached are added directly, and
 * detaching removes the series from the list. Changes to the selected list are forwarded to the
 * chart listener under their own id, separate from the key used for the series collection itself.
 */
package com.ixvevio.charting.utility.propertyHelpers;

import com.ixvevio.charting.visuals.changeListener.IChartListener;
import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.renderableSeries.RenderableSeriesChangeListener;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;

public class RenderableSeriesPropertyHelper<E extends IRenderableSeriesCore> extends AttachableCollectionPropertyHelper<E> {

	/**
	 * Holds the selected-series listener id; the base class keeps its own key for the series
	 * collection.
	 */
	private final int listenerId;
	private final ObservableCollection<E> selectedSeries;
	/**
	 * Registered on the selected list in the constructor for the helper's lifetime.
	 */
	private final ICollectionObserver<E> collectionObserver = new ICollectionObserver<E>() {
		@Override
		public void onCollectionChanged(ObservableCollection<E> instance, CollectionChangedEventArgs<E> args) {
			IChartListener listener = propertyHolder.getServices().getService(IChartListenerService.class);
			listener.onCollectionChanged(listenerId, args);
		}
    };

    public RenderableSeriesPropertyHelper(IPropertyHolder propertyHolder, int listenerId, ObservableCollection<E> selectedSeries, int selectedSeriesListenerId) {
        super(propertyHolder, listenerId);

        this.selectedSeries = selectedSeries;
        this.listenerId = selectedSeriesListenerId;

        selectedSeries.addObserver(collectionObserver);
    }
    
    /**
     * One shared instance serves every attached series and follows each series' current isSelected
     * value.
     */
    private final RenderableSeriesChangeListener isSelectedListener = new RenderableSeriesChangeListener() {

        @Override
        public void onRenderableSeriesChanged(IRenderableSeriesCore renderableSeries) {
            if (renderableSeries.getIsSelected()) {
                selectedSeries.add((E) renderableSeries);
            } else {
                selectedSeries.remove(renderableSeries);
            }
        }
    };
    
    @Override
	protected void attachTo(E e, IServiceContainer services) {
		super.attachTo(e, services);

        // Removing first keeps repeated attachTo calls for the same series from stacking
        // registrations.
        e.removeIsSelectedChangeListener(isSelectedListener);
        e.addIsSelectedChangeListener(isSelectedListener);

        // The contains check stops a series already listed from being added a second time.
        if (e.getIsSelected() && !this.selectedSeries.contains(e)) {
            this.selectedSeries.add(e);
        }
	}

	@Override
	protected void detach(E e) {
		e.removeIsSelectedChangeListener(isSelectedListener);

        // The series leaves the selected list even if it is still flagged as selected, and the
        // base detach runs last.
        this.selectedSeries.remove(e);
		super.detach(e);
	}
}
