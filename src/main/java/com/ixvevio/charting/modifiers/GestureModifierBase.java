/*
 * Bridges Android's GestureDetector into modifier touch dispatch. attachTo builds a detector bound
 * to this object, and onTouch feeds it each wrapped MotionEvent. The detector then calls back the
 * listener methods below, which subclasses override. Raw up and cancel actions also reach onUp and
 * onCancel.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * Base class for Touch Modifiers that consume complex gesture events (Scroll, Drag, ZoomRange, etc..).
 * You should override gesture methods without calling corresponding super class methods.
 */
public abstract class GestureModifierBase extends ChartModifierBase implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	private ModifierTouchEventArgs originalTouchEvent;	
	private android.view.GestureDetector gestureDetector;

	@Override
	public void attachTo(IServiceContainer services) {
		super.attachTo(services);
		Context context = getParentSurface().getContext();
		 // Passing this also registers the double-tap callbacks. onTouch needs this detector, so
		 // it may run only between attachTo and detach.
		 gestureDetector = new android.view.GestureDetector(context, this); 
	}
	
	@Override
	public void detach() {
		gestureDetector = null;
		super.detach();
	}
	
	@Override
	public void onTouch(ModifierTouchEventArgs args) {
		super.onTouch(args);
		// Held only for this call, so gesture callbacks can read the wrapping args.
		// getOriginalTouchEvent returns null at any other time.
		originalTouchEvent = args;
		args.isHandled |= gestureDetector.onTouchEvent(args.e);
		// Matches the unmasked action, so secondary-pointer ups skip onUp.
		switch(args.e.getAction()){
		case MotionEvent.ACTION_UP:
			onUp(args.e);
			break;
		case MotionEvent.ACTION_CANCEL:
			onCancel(args.e);
			break;
		}
		originalTouchEvent = null;
	}
	
	protected final ModifierTouchEventArgs getOriginalTouchEvent(){
		return originalTouchEvent;
	}
	
	protected void onUp(MotionEvent event) {
	}
	
	protected void onCancel(MotionEvent event) {
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		// Returning true makes the detector report each down as handled, which sets
		// args.isHandled.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}
}
