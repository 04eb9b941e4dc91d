/*
 * Pie segment list built on LockableObservableCollection, adding only constructors that take a
 * capacity, an initial collection, or nothing.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.utility.LockableObservableCollection;
import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;

import java.util.Collection;

public class PieSegmentCollection extends LockableObservableCollection<IPieSegment>
{
	public PieSegmentCollection(int capacity) {
		super(capacity);
	}

	public PieSegmentCollection(Collection<? extends IPieSegment> collection) {
		super(collection);
	}

	public PieSegmentCollection() {
		super();
	}
}
