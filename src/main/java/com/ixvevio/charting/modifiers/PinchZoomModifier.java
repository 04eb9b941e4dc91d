/*
 * Zooms the chart's axes from a pinch gesture around the gesture's focus point. onScale records
 * the focus and asks the current strategy for x and y scales. The uniform strategy gives equal
 * scales and the velocity strategy splits one scale change between the axes by how fast each
 * finger span moved. performZoom then picks the x axes, the y axes or both by direction. zoomAxes
 * multiplies by scaleFactor and divides the change between an axis's two ends by where the focus
 * lies along that axis.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.IIxveVioSurface;

import java.util.Collection;

public class PinchZoomModifier extends ScaleModifierBase 
{	
    /**
     * Multiplies every per-axis scale; the default of 2 doubles the strategy's output.
     */
    private float scaleFactor = 2;
    
	private Direction2D direction = Direction2D.XyDirection;    		
	
	private boolean isUniformZoom = false;
	
	private ScaleStrategy zoomStrategy = createStrategy(false);
	
	private final PointF focusPoint = new PointF();
	
	private ScaleStrategy createStrategy(boolean isUniformZoom)
	{
        return isUniformZoom ? new UniformScaleStrategy() : new VelocityScaleStrategy();
    }
    
    private void zoomAxes(double scaleX, double scaleY, PointF focusPoint, final Collection<IAxis> axes)
    {
        for (IAxis axis : axes)
        {
            // The scale is chosen by each axis's own orientation, not by which collection it came
            // from.
            double scale = axis.isHorizontalAxis() ? scaleX : scaleY;
            scale *= scaleFactor;
            
            int length = axis.isHorizontalAxis() ? axis.getLayoutWidth() : axis.getLayoutHeight();
            
            // A gone axis has no layout size, so the parent surface's width or height is used as
            // its length instead.
            if (axis.getVisibility() == View.GONE)
            {
                IIxveVioSurface parentSurface = getParentSurface();
                if (parentSurface != null)
                {
                    length = (axis.isHorizontalAxis() ? parentSurface.getWidth() : parentSurface.getHeight());
                }
            }
    		
    		// Horizontal axes measure the focus from the left; vertical ones from the bottom, so a
    		// y of 60 on a 300-high axis gives 240.
    		float yFocus = axis.isHorizontalAxis() ? focusPoint.x : length - focusPoint.y;
    		// Swapping happens for flipped horizontal axes and for unflipped vertical ones.
    		boolean swap = (axis.isHorizontalAxis() && axis.getFlipCoordinates()) || (!axis.isHorizontalAxis() && !axis.getFlipCoordinates());
    		
            float factor = yFocus / length;
            
            // Example: width 400, focus x 100 and scale 0.1 times 2 give factor 0.25, so growBy is
            // 0.05 and startBy is 0.15 on an unflipped horizontal axis.
            double growBy = factor * scale;
            double startBy = (1f - factor) * scale;
            
            if (swap)
            {
                double temp = growBy;
                growBy = startBy;
                startBy = temp;
            }

    		axis.zoomBy(growBy, startBy);
        }
    }

    public final Direction2D getDirection()
	{
		return this.direction;
	}
	
    public final boolean getIsUniformZoom() 
    {
    	return this.isUniformZoom;
    }
	
	public final float getScaleFactor()
	{
	    return this.scaleFactor;
	}
    
    @Override
	public boolean onScale(ScaleGestureDetector detector)
	{
    	focusPoint.set(detector.getFocusX(), detector.getFocusY());

    	// The strategy writes its scaleX and scaleY fields, which performZoom reads straight
    	// after.
    	zoomStrategy.applyScale(detector);

    	performZoom(focusPoint, zoomStrategy.scaleX, zoomStrategy.scaleY);
        
        return true;
    }
    
    @Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
        this.focusPoint.set(detector.getFocusX(), detector.getFocusY());
    	
        // Returning true lets the detector keep delivering this gesture.
        return true;
    }

    protected void performZoom(PointF focusPoint, double scaleX, double scaleY)
    {
       // XyDirection matches both checks, so both axis sets are zoomed.
       if (this.direction == Direction2D.XDirection || this.direction == Direction2D.XyDirection)
       {
    	   zoomAxes(scaleX, scaleY, focusPoint, getXAxes());
       }
       
       if (this.direction == Direction2D.YDirection || this.direction == Direction2D.XyDirection)       
       {
    	   zoomAxes(scaleX, scaleY, focusPoint, getYAxes());
       }
    }
    
    
    @Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		
	}
    
    public final void setDirection(Direction2D direction)
	{
		this.direction = direction;
    }

	public final void setIsUniformZoom(boolean isUniform)
	{
		if (this.isUniformZoom == isUniform)
		{
			return;
		}
		
		this.isUniformZoom = isUniform;
		// A fresh strategy starts with zero scales, so no old values carry over after a switch.
		zoomStrategy = isUniform ? new UniformScaleStrategy() : new VelocityScaleStrategy();
    }
    
	public final void setScaleFactor(float scaleFactor)
	{
		this.scaleFactor = scaleFactor;
	}
    
    private abstract static class ScaleStrategy
    {
    	double scaleX;
    	double scaleY;
    	
    	abstract void applyScale(ScaleGestureDetector detector);
    }
    
    private static final class UniformScaleStrategy extends ScaleStrategy
    {
    	@Override
		void applyScale(ScaleGestureDetector detector)
    	{
    		// A detector factor of 1.1 gives -0.1 on both axes before scaleFactor is applied.
    		scaleX = scaleY = 1f - detector.getScaleFactor();
    	}
    }
    
    private static final class VelocityScaleStrategy extends ScaleStrategy
    {
    	@Override
		void applyScale(ScaleGestureDetector detector)
    	{
    		long timeDelta = detector.getTimeDelta();
    		
    		if (timeDelta == 0)
    		{
    			// Returning here keeps the scales from the previous event, so onScale zooms again
    			// with those values.
    			return;
    		}
    		
            float deltaScale = 1f - detector.getScaleFactor();
            
            float dx = Math.abs(detector.getCurrentSpanX() - detector.getPreviousSpanX());
            float dy = Math.abs(detector.getCurrentSpanY() - detector.getPreviousSpanY());
            
            final double xVelocity = dx / timeDelta;
            final double yVelocity = dy / timeDelta;
            
            // Divides by the velocity magnitude, so scaleX and scaleY split the delta by how fast
            // each span changed; if both spans are unchanged there is nothing to split and both
            // scales are zero.
            double deltaXY = xVelocity == 0 && yVelocity == 0 ? 0 : deltaScale / Math.hypot(xVelocity, yVelocity);
            
            // Example: deltaScale -0.1 with span changes of 30 and 40 over 10 ms gives velocities
            // 3 and 4, magnitude 5 and deltaXY -0.02, so scaleX is -0.06 and scaleY is -0.08.
            scaleX = xVelocity * deltaXY;
        	scaleY = yVelocity * deltaXY;
    	}
    }
}
