/*
 * Shows a tooltip, and a drawable marker drawn by a separate behavior, for pie chart touches. The
 * tooltip behavior goes to the base class and the drawable behavior is kept here. Master touch
 * down, move and up run the base handling first and then forward the same point to the drawable
 * behavior as begin, update and end. Theme, attach, detach and clear are passed on to the drawable
 * behavior too. Before the touch point is made surface-relative it is either taken as the midpoint
 * of two fingers or shifted by ShiftTooltipHelper using the offset, marker placement and custom
 * offset settings.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.R;
import com.ixvevio.charting.modifiers.behaviors.DrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.PieChartCrossDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.PieChartTooltipBehavior;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public class PieChartTooltipModifier extends PieChartTooltipModifierBase 
{	
	/**
	 * Distance passed to ShiftTooltipHelper when shifting a single-finger touch point; the default
	 * is 50.
	 */
	private float offset = 50f;
	
	private PointF customPointOffset = null;
	
	private Placement markerPlacement = Placement.Top;
	
	private TooltipPosition tooltipPosition = TooltipPosition.TopRight;
	
	private final DrawableBehavior<?> drawableBehavior;

    private final Paint tooltipMarkerPaint = new Paint();

	/**
	 * The defaults are a cross drawable and the library's default tooltip container layout.
	 */
	public PieChartTooltipModifier()
	{
		this(new PieChartCrossDrawableBehavior(PieChartTooltipModifier.class));
	}
	
	public PieChartTooltipModifier(DrawableBehavior<?> drawableBehavior)
	{
		this(drawableBehavior, R.layout.ixvevio_default_tooltip_modifier_tooltip_container);
	}
	
	public PieChartTooltipModifier(DrawableBehavior<?> drawableBehavior, int tooltipLayoutId)
	{
		this(new PieChartTooltipBehavior(PieChartTooltipModifier.class, tooltipLayoutId), drawableBehavior);	
	}
	
	protected PieChartTooltipModifier(PieChartTooltipBehavior<?> tooltipBehavior, DrawableBehavior<?> drawableBehavior)
	{
		super(tooltipBehavior);
		
		this.drawableBehavior = drawableBehavior;
	}
	
	@Override
	public void applyThemeProvider(IThemeProvider themeProvider)
	{
		super.applyThemeProvider(themeProvider);
		
		// The marker paint takes its settings from the theme's cross pointer line style.
		themeProvider.getCrossPointerLineStyle().initPaint(this.tooltipMarkerPaint);
		
		drawableBehavior.applyThemeProvider(themeProvider);		
	}	

	@Override
	public void attachTo(IServiceContainer services)
	{
		super.attachTo(services);
		
		// Attached after the base attach, so the behavior sees a modifier that already has its
		// services.
		ModifierBehavior.attachTo(drawableBehavior, this, true);
	}


	@Override
	protected void clearAll()
	{
		super.clearAll();
		drawableBehavior.clear();
	}

	@Override
	public void detach()
	{
		// The behavior is detached before the base detach, the reverse of the attach order.
		drawableBehavior.detach();
		super.detach();
	}
	
	public PointF getCustomPointOffset()
	{
		return this.customPointOffset;
	}
	
	public Placement getMarkerPlacement()
	{
		return this.markerPlacement;
	}
	
	public float getOffset()
	{
		return this.offset;
	}
	
    public final Paint getTooltipPointMarkerPaint()
    {
    	return tooltipMarkerPaint;
    }	
	
	public TooltipPosition getTooltipPosition()
	{
		return this.tooltipPosition;
	}

	@Override
	protected void handleMasterTouchDownEvent(final PointF point)
	{
		super.handleMasterTouchDownEvent(point);
		drawableBehavior.onBeginUpdate(point, true);
	}
	
	@Override
	protected void handleMasterTouchMoveEvent(final PointF point)
	{
		super.handleMasterTouchMoveEvent(point);
		drawableBehavior.onUpdate(point, true);
	}
	
	@Override
	protected void handleMasterTouchUpEvent(final PointF point)
	{
		super.handleMasterTouchUpEvent(point);
		drawableBehavior.onEndUpdate(point, true);
	}
	
	public void setCustomPointOffset(final PointF customPointOffset)
	{
		this.customPointOffset = customPointOffset;
	}
	
	public void setMarkerPlacement(final Placement markerPlacement)
	{
		this.markerPlacement = markerPlacement;
	}
	
	public void setOffset(final float offset)
	{
		this.offset = offset;
	}	
	
	public void setTooltipPosition(final TooltipPosition value)
	{
		tooltipPosition = value;
	}

	@Override
	protected void updateCurrentPoint(PointF currentPoint, ModifierTouchEventArgs e)
	{
		PointF point;
		
		// With exactly two pointers the tooltip sits at their midpoint without any shift; one
		// pointer, or three or more, uses the primary pointer's position shifted by the offset
		// settings.
		if (e.e.getPointerCount() == 2)
		{
			point = ShiftTooltipHelper.getMidpoint(e.e.getX(0), e.e.getY(0), e.e.getX(1), e.e.getY(1));
		}
		else
		{
			point = new PointF(e.e.getX(), e.e.getY());				
			
			// Display metrics are taken from the attached service container, so this path needs
			// the modifier to be attached.
			ShiftTooltipHelper.shiftPoint(point, getServices().getService(IDisplayMetricsTransformer.class), this.customPointOffset, this.markerPlacement, this.offset);
		}
		
		currentPoint.set(point.x, point.y);
		
		// The conversion to surface-relative coordinates comes after the shift, so the shift
		// applies in event coordinates.
		getPointRelativeTo(currentPoint, getModifierSurface());
	}
}
