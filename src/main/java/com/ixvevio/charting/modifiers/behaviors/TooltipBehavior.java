/*
 * Shows a tooltip for the series under the pointer, in the same way as the pie variant but for
 * general renderable series. Tooltips are built per series by a ProjectionCollection and managed
 * by a TooltipLayoutHelper that calls back into tryUpdateTooltip for each tooltip. Attach, detach,
 * theme and series changes are forwarded to the helper. Gesture updates refresh the tooltip while
 * enabled, and gesture end or clear removes it. The hit test runs while read locks on the series'
 * data and render-pass data are held, and those locks are released in a finally block.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.TooltipPosition;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.ProjectionCollection;

public class TooltipBehavior<T extends IChartModifier> extends TooltipBehaviorBase<T>
    implements TooltipLayoutHelper.SeriesTooltipCallback<ISeriesTooltip> {

  /**
   * Shared hit result, overwritten by every tryUpdateTooltip call.
   */
  private final HitTestInfo hitTestInfo = new HitTestInfo();

  private final TooltipLayoutHelper<IRenderableSeries, ISeriesTooltip> tooltipLayoutHelper;

  public TooltipBehavior(Class<T> modifierType, int tooltipLayoutId) {
    super(modifierType);

    tooltipLayoutHelper =
        new TooltipLayoutHelper<IRenderableSeries, ISeriesTooltip>(tooltipLayoutId,
                                                                   new ProjectionCollection<ISeriesTooltip, IRenderableSeries>(this), this);
  }

  @Override
  public void applyThemeProvider(IThemeProvider themeProvider) {
    super.applyThemeProvider(themeProvider);

    tooltipLayoutHelper.applyThemeProvider(themeProvider);
  }

  @Override
  public void attachTo(IServiceContainer services) {
    super.attachTo(services);

    tooltipLayoutHelper.attachTo(services);
  }

  @Override
  public void clear() {
    // Removed before super.clear so the helper drops the tooltip before the base state is reset.
    tooltipLayoutHelper.tryRemoveTooltip();

    super.clear();
  }

  @Override
  public void detach() {
    tooltipLayoutHelper.detach();

    super.detach();
  }

  public TooltipPosition getTooltipPosition() {
    return tooltipLayoutHelper.getTooltipPosition();
  }

  @Override
  public void onBeginUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onBeginUpdate(updatePoint, ignoreYAxes);

    if (getIsEnabled()) {
      tooltipLayoutHelper.tryUpdateTooltip(updatePoint);
    }
  }

  @Override
  public void onEndUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onEndUpdate(updatePoint, ignoreYAxes);

    // Not gated on getIsEnabled, so the tooltip is removed at gesture end even after disabling.
    tooltipLayoutHelper.tryRemoveTooltip();
  }

  @Override
  protected void onObservableSeriesDrasticallyChanged() {
    tooltipLayoutHelper.setObservableSeries(getObservableSeries());
  }

  @Override
  public void onUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onUpdate(updatePoint, ignoreYAxes);

    if (getIsEnabled()) {
      tooltipLayoutHelper.tryUpdateTooltip(updatePoint);
    }
  }

  @Override
  public boolean tryUpdateTooltip(ISeriesTooltip seriesTooltip, float x, float y) {

    final IRenderableSeries renderableSeries = seriesTooltip.getRenderableSeries();

    if (!isSeriesValid(renderableSeries)) {
      return false;
    }

    final IReadWriteLock dataReadWriteLock = renderableSeries.getDataSeriesLock();
    final IReadWriteLock renderDataReadWriteLock = renderableSeries.getRenderPassDataLock();

    // The data lock is taken first and the render-pass lock second, and they are released in
    // reverse order below.
    dataReadWriteLock.readLock();
    renderDataReadWriteLock.readLock();

    // The early return on a miss still passes through finally, so both locks are always released.
    try {
      updateHitTestInfo(hitTestInfo, renderableSeries, x, y);

      if (!isHitPointValid(hitTestInfo)) {
        return false;
      }

      seriesTooltip.update(hitTestInfo, getUseInterpolation());
    } finally {
      renderDataReadWriteLock.readUnlock();
      dataReadWriteLock.readUnlock();
    }

    return true;
  }

  public void setTooltipPosition(TooltipPosition tooltipPosition) {
    tooltipLayoutHelper.setTooltipPosition(tooltipPosition);
  }

  /**
   * Protected hook so a subclass can change how the hit is computed; it is called while both read
   * locks are held.
   */
  protected void updateHitTestInfo(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, float x, float y) {
    renderableSeries.hitTest(hitTestInfo, x, y);
  }
}
