/*
 * Draws an overlay for a modifier during a pointer gesture on a full-size view placed on the
 * chart's modifier surface. attachTo creates the view and adds it, and detach removes it. The
 * update callbacks set isUpdating and post an invalidate. The view's onDraw calls the subclass's
 * onDrawOverlay only while the behavior is enabled and a gesture is in progress, so ending the
 * gesture or clearing redraws the overlay empty.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixvevio.charting.modifiers.IChartModifierCore;
import com.ixvevio.charting.visuals.layout.CanvasLayout.LayoutParams;
import com.ixvevio.core.IServiceContainer;

public abstract class DrawableBehavior<T extends IChartModifierCore> extends ModifierBehavior<T> {

  protected abstract void onDrawOverlay(Canvas canvas);

  private class OverlayView extends View {

    /**
     * MATCH_PARENT in both directions makes the overlay cover the whole modifier surface, so
     * subclasses can draw anywhere on the canvas.
     */
    private final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    public OverlayView(Context context) {
      super(context);

      setLayoutParams(layoutParams);
      // A plain View skips onDraw by default; without this the overlay would never be drawn.
      setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

      // Invalidation alone does not decide what is shown: after onEndUpdate or clear, isUpdating
      // is false and the next draw leaves the canvas empty.
      if (getIsEnabled() && isUpdating) {
        onDrawOverlay(canvas);
      }
    }

    // background changes are ignored
    @Override
    public void setBackground(Drawable background) {
    }

    // background changes are ignored
    @Override
    public void setBackgroundResource(int resId) {
    }

    // background changes are ignored
    @Override
    public void setBackgroundColor(int color) {
    }
  }

  private OverlayView overlayView;
  /**
   * True from onBeginUpdate or onUpdate until onEndUpdate or clear; it is read inside onDraw.
   */
  private boolean isUpdating;

  private void invalidateOverlay() {
    // Before attachTo, or after detach, there may be no overlay view, so nothing is invalidated.
    if (!isAttached()) {
      return;
    }

    // postInvalidate queues the redraw and may be called from a thread other than the UI thread.
    overlayView.postInvalidate();
  }

  protected DrawableBehavior(Class<T> modifierType) {
    super(modifierType);
  }

  @Override
  public void attachTo(IServiceContainer services) {
    super.attachTo(services);

    overlayView = new OverlayView(parentSurface.getContext());

    parentSurface.getModifierSurface().safeAdd(overlayView);
  }

  @Override
  public void clear() {
    super.clear();

    // Reset before invalidating so the redraw it triggers finds no gesture and draws nothing.
    isUpdating = false;

    invalidateOverlay();
  }

  @Override
  public void detach() {
    modifier.getModifierSurface().safeRemove(overlayView);

    super.detach();
  }

  @Override
  public void onBeginUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onBeginUpdate(updatePoint, ignoreYAxes);

    isUpdating = true;

    invalidateOverlay();
  }

  @Override
  public void onEndUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onEndUpdate(updatePoint, ignoreYAxes);

    isUpdating = false;

    invalidateOverlay();
  }

  @Override
  public void onUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onUpdate(updatePoint, ignoreYAxes);

    isUpdating = true;

    invalidateOverlay();
  }
}
