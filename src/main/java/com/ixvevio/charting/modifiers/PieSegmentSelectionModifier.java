/*
 * Selects pie segments by tap and clears all selection on long press. A single tap is converted to
 * surface coordinates and hit-tested against each series in order. The first valid hit toggles
 * that segment's selection. When selected segments are added, and when the selected style changes,
 * the modifier gives its style to the currently selected segments that lack a style of their own.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.ixvevio.charting.model.PieRenderableSeriesCollection;
import com.ixvevio.charting.model.PieSegmentCollection;
import com.ixvevio.charting.visuals.ISciPieChartSurface;
import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;
import com.ixvevio.charting.visuals.renderableSeries.IStyle;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieHitTestInfo;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.ListUtil;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides interactivity to pie chart
 */
public class PieSegmentSelectionModifier extends PieChartGestureModifierBase
{
	/**
	 * Reused for each tap and for each series hit test, so no objects are allocated per gesture.
	 */
	private final PointF tapPoint = new PointF(Float.NaN, Float.NaN);
	private final PieHitTestInfo hitTestInfo = new PieHitTestInfo();
	
	private IStyle selectedSegmentStyle;

	public final IStyle getSelectedSegmentStyle()
	{
		return this.selectedSegmentStyle;
	}

	protected void deselectAll()
	{
		ISciPieChartSurface surface = getParentSurface();
		// Iterates over a copy of the surface's selected series, so deselecting during the loop
		// works on a fixed list.
		List<IPieRenderableSeries> selectedRenderableSeries = new ArrayList<IPieRenderableSeries>(surface.getSelectedRenderableSeries());

		if (selectedRenderableSeries.isEmpty())
		{
			return;
		}

		for (int i = 0, count = selectedRenderableSeries.size(); i < count; i++)
		{
			IPieRenderableSeries rSeries = selectedRenderableSeries.get(i);

			rSeries.setIsSelected(false);

			PieSegmentCollection segmentCollection = rSeries.getSegmentsCollection();

			// A selected series with a null or empty segment collection is only marked unselected.
			if (ListUtil.isNullOrEmpty(segmentCollection))
			{
				continue;
			}

			for (int j = 0, segmentsCount = segmentCollection.size(); j < segmentsCount; j++)
			{
				IPieSegment segment = segmentCollection.get(j);
				segment.setIsSelected(false);
			}
		}
	}

	protected boolean isHitPointValid(PieHitTestInfo hitTestInfo)
	{
		// A hit needs both a filled result and a positive hit flag.
		return !hitTestInfo.isEmpty() && hitTestInfo.isHit;
	}
	
	@Override
	public void onLongPress(MotionEvent e)
	{
		super.onLongPress(e);
		deselectAll();
	}
	
	@Override
	public void onSelectedSegmentsCollectionChanged(final CollectionChangedEventArgs<IPieSegment> args)
	{
		super.onSelectedSegmentsCollectionChanged(args);
		
		// Only additions trigger styling; removals leave segment styles as they are.
		if (!ListUtil.isNullOrEmpty(args.getNewItems()))
		{
			applyStyleToSelectedSegments();
		}
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		tapPoint.set(e.getX(), e.getY());
		getPointRelativeTo(tapPoint, getModifierSurface());
		
		tryPerformSelection(tapPoint);
		// The tap is reported as consumed whether or not any segment was hit.
		return true;
	}
	
	public final void setSelectedSegmentStyle(IStyle value)
	{
		// Setting the same style reference again does not restyle anything.
		if (this.selectedSegmentStyle == value)
		{
			return;
		}
		
		this.selectedSegmentStyle = value;
		
		applyStyleToSelectedSegments();
	}

    protected void tryPerformSelection(final PointF point)
	{
		ISciPieChartSurface ixveVio = getParentSurface();

		if (ixveVio == null)
		{
			return;
		}

		PieRenderableSeriesCollection renderableSeries = ixveVio.getRenderableSeries();

		if (renderableSeries == null)
		{
			return;
		}

		// Series are tested in collection order and the loop stops at the first valid hit, so
		// overlapping series resolve to the earliest one. A hit on a series with no segment
		// collection moves on to the next series.
		for (int i = 0; i < renderableSeries.size(); i++)
		{
			IPieRenderableSeries series = renderableSeries.get(i);			

			series.hitTest(hitTestInfo, point.x, point.y);

			if (isHitPointValid(hitTestInfo))
			{
				final int segmentIndex = hitTestInfo.segmentIndex;
				
                AbstractList<IPieSegment> segmentCollection = series.getSegmentsCollection();

                if (segmentCollection != null)
				{
					IPieSegment s = segmentCollection.get(segmentIndex);
										
					// Toggles the segment, so tapping a selected segment deselects it.
					s.setIsSelected(!s.getIsSelected());

					break;
				}
			}
		}
	}

	private void applyStyleToSelectedSegments()
	{		
		ISciPieChartSurface surface = getParentSurface();

		if (surface == null)
		{
			return;
		}

		for (IPieRenderableSeries rSeries : surface.getSelectedRenderableSeries())
		{
			for (IPieSegment pieSegment : rSeries.getSelectedSegmentsCollection())
			{
				trySetStyle(pieSegment);
			}
		}
	}	

    protected void trySetStyle(IPieSegment datum)
	{
		if (this.selectedSegmentStyle != null)
		{
			// The style applies only if its styleable type is the segment's runtime class or a
			// supertype of it.
			boolean validStyle = this.selectedSegmentStyle.getStyleableObjectType().isAssignableFrom(datum.getClass());

			// A segment that already has its own selected style keeps it, and a null modifier
			// style never clears one.
			if (datum.getSelectedSegmentStyle() == null && validStyle)
			{
				datum.setSelectedSegmentStyle(this.selectedSegmentStyle);
			}
		}
	}		
}
