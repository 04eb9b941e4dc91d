/*
 * Gives pie-chart modifiers the same gesture bridge. attachTo builds an Android GestureDetector
 * bound to this object, and onTouch feeds it each wrapped MotionEvent. The detector then invokes
 * the listener methods below for subclasses to override. Raw up and cancel actions are then passed
 * on to onUp and onCancel.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class PieChartGestureModifierBase extends PieChartModifierBase
		implements
		GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener {
	private ModifierTouchEventArgs originalTouchEvent;

	private android.view.GestureDetector gestureDetector;

	@Override
	public void attachTo(IServiceContainer services) {
		super.attachTo(services);
		Context context = getParentSurface().getContext();
		// this doubles as the double-tap listener. onTouch dereferences the detector, so touches
		// must arrive between attachTo and detach.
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
		// Exposed through getOriginalTouchEvent only while the detector runs, and cleared
		// afterwards.
		originalTouchEvent = args;
		// The OR keeps a handled flag already set by earlier modifiers.
		args.isHandled |= gestureDetector.onTouchEvent(args.e);
		switch (args.e.getAction()) {
		case MotionEvent.ACTION_UP:
			onUp(args.e);
			break;
		case MotionEvent.ACTION_CANCEL:
			onCancel(args.e);
			break;
		}
		originalTouchEvent = null;
	}

	protected final ModifierTouchEventArgs getOriginalTouchEvent() {
		return originalTouchEvent;
	}

	protected void onUp(MotionEvent event) {
	}

	protected void onCancel(MotionEvent event) {
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// True here makes each down count as handled.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX,
			float distanceY) {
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
