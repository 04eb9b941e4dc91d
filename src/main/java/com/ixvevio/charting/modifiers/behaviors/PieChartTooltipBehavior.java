/*
 * Shows a tooltip for the pie series under the pointer. It hands the per-series tooltips, built by
 * a ProjectionCollection through the base class's func, to a TooltipLayoutHelper together with
 * this object as callback. Attach, detach, theme and series changes are forwarded to the helper.
 * While enabled, onBeginUpdate and onUpdate ask the helper to update at the pointer. onEndUpdate
 * and clear remove the tooltip. tryUpdateTooltip is the per-tooltip check: it checks the series,
 * hit-tests the point, and updates the tooltip only on a valid hit.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IPieChartModifier;
import com.ixvevio.charting.modifiers.TooltipPosition;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieHitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.IPieSeriesTooltip;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.ProjectionCollection;

public class PieChartTooltipBehavior<T extends IPieChartModifier> extends PieChartTooltipBehaviorBase<T>
    implements TooltipLayoutHelper.SeriesTooltipCallback<IPieSeriesTooltip> {

  /**
   * Reused for every hit test, so each call overwrites the previous result instead of allocating.
   */
  private final PieHitTestInfo hitTestInfo = new PieHitTestInfo();

  private final TooltipLayoutHelper<IPieRenderableSeries, IPieSeriesTooltip> tooltipLayoutHelper;

  public PieChartTooltipBehavior(Class<T> modifierType, int tooltipLayoutId) {
    super(modifierType);

    // The projection uses this object's func, so each series is mapped to the tooltip from its own
    // series info provider.
    tooltipLayoutHelper =
        new TooltipLayoutHelper<IPieRenderableSeries, IPieSeriesTooltip>(tooltipLayoutId,
                                                                         new ProjectionCollection<IPieSeriesTooltip, IPieRenderableSeries>(this), this);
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
    // The tooltip is removed before super.clear resets the base state.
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

    // Removal is not gated on getIsEnabled, so a tooltip shown before disabling still disappears
    // when the gesture ends.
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
  public boolean tryUpdateTooltip(IPieSeriesTooltip seriesTooltip, float x, float y) {

    final IPieRenderableSeries renderableSeries = seriesTooltip.getRenderableSeries();

    if (!isSeriesValid(renderableSeries)) {
      return false;
    }

    renderableSeries.hitTest(hitTestInfo, x, y);

    if (!isHitPointValid(hitTestInfo)) {
      return false;
    }

    seriesTooltip.update(hitTestInfo);

    return true;
  }

  public void setTooltipPosition(TooltipPosition tooltipPosition) {
    tooltipLayoutHelper.setTooltipPosition(tooltipPosition);
  }
}
