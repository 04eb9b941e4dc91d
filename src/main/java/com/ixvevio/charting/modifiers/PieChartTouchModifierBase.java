/*
 * Turns each pie chart touch event into a call to one of four overridable hooks chosen by the
 * masked action, and merges the hook's result into the event's handled flag. Cancel is treated as
 * up unless overridden, the other actions call no hook, and each default hook returns false.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public class PieChartTouchModifierBase extends PieChartModifierBase 
{	
	@Override
	public void onTouch(ModifierTouchEventArgs e)
	{
		super.onTouch(e);
		
		// Starts from the flag the base class left and ORs each hook's result into it, so an event
		// already marked handled stays handled.
		boolean handled = e.isHandled;
		
        final int actionMasked = e.e.getActionMasked();	
		
		switch (actionMasked) 
		{
	        case MotionEvent.ACTION_DOWN: 
	        {
	            handled |= onTouchDown(e);
	            break;
	        }

	        case MotionEvent.ACTION_MOVE: 
	        {
	        	handled |= onTouchMove(e);
	            break;
	        }

			case MotionEvent.ACTION_CANCEL:
			{
	            handled |= onTouchCancel(e);
				break;
			}

	        case MotionEvent.ACTION_UP: 
	        {
	            handled |= onTouchUp(e);
	            break;
	        }
	        
	        default:
	        {
	        }	        
		}
		
		e.isHandled = handled;
	}
    
    protected boolean onTouchCancel(ModifierTouchEventArgs e) 
    {
    	// A cancelled gesture ends the same way as a lifted finger unless a subclass overrides
    	// this.
    	return onTouchUp(e);
    }
    
    protected boolean onTouchDown(final ModifierTouchEventArgs e) 
    {
        return false;
    }
    
    protected boolean onTouchMove(final ModifierTouchEventArgs e) 
    {
    	return false;
    }
    
    protected boolean onTouchUp(final ModifierTouchEventArgs e) 
    {
        return false;
    }
}
