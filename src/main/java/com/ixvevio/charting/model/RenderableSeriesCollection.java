/*
 * Observable list of renderable series with no behavior beyond ObservableCollection, created empty
 * or from an initial collection.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

public class RenderableSeriesCollection extends ObservableCollection<IRenderableSeries>
{
	public RenderableSeriesCollection(Collection<? extends IRenderableSeries> collection) {
		super(collection);
	}

	public RenderableSeriesCollection() {
		super();
	}
}
