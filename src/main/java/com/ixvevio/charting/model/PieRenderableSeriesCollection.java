/*
 * Observable list of pie renderable series with no behavior of its own beyond the
 * ObservableCollection constructors: one with a starting capacity, one seeded from an existing
 * collection, and an empty one.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

public class PieRenderableSeriesCollection extends ObservableCollection<IPieRenderableSeries>
{
	public PieRenderableSeriesCollection(int capacity) {
		super(capacity);
	}

	public PieRenderableSeriesCollection(Collection<? extends IPieRenderableSeries> collection) {
		super(collection);
	}

	public PieRenderableSeriesCollection() {
		super();
	}
}
