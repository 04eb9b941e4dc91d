/*
 * Keeps one tooltip per axis in an x list and a y list and drives them from the pointer events of
 * a modifier. Each list is a ProjectionCollection that builds tooltips from an observable axis
 * collection through func, which takes the tooltip from the axis's info provider and themes it.
 * onBeginUpdate and onUpdate pass the pointer to the subclass's per-axis update methods, but only
 * while the behavior is attached and enabled. onEndUpdate and clear remove every tooltip from its
 * axis surface. Theme changes are pushed to all current tooltips.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisTooltip;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;

public abstract class AxisTooltipsBehaviorBase<T extends IChartModifier> extends ModifierBehavior<T> implements Func1<IAxis, IAxisTooltip> {

  /**
   * Both lists project through this object's func, so their contents follow whatever collections
   * are given to setObservableXAxes and setObservableYAxes.
   */
  private final ProjectionCollection<IAxisTooltip, IAxis> xAxisTooltips = new ProjectionCollection<>(this);
  private final ProjectionCollection<IAxisTooltip, IAxis> yAxisTooltips = new ProjectionCollection<>(this);
  private ObservableCollection<IAxis> xAxes;
  private ObservableCollection<IAxis> yAxes;

  private void clearTooltips() {

    // Removal goes through each tooltip's own axis surface, so tooltips on different axes are each
    // removed from the right place.
    for (IAxisTooltip axisTooltip : xAxisTooltips) {
      tryRemoveTooltip(axisTooltip);
    }

    for (IAxisTooltip axisTooltip : yAxisTooltips) {
      tryRemoveTooltip(axisTooltip);
    }
  }

  private void updateTooltips(PointF updatePoint, boolean ignoreYAxes) {

    // Pointer events can arrive before attachTo or after detach; returning here avoids touching a
    // modifier surface that is not set.
    if (!isAttached()) {
      return;
    }

    if (!getIsEnabled()) {
      return;
    }

    for (final IAxisTooltip axisTooltip : xAxisTooltips) {
      updateXAxisTooltip(axisTooltip, updatePoint);
    }

    if (ignoreYAxes) {
      for (final IAxisTooltip axisTooltip : yAxisTooltips) {
        updateYAxisTooltip(axisTooltip, updatePoint);
      }
    }
  }

  protected abstract void updateXAxisTooltip(IAxisTooltip xAxisTooltip, PointF updatePoint);

  protected abstract void updateYAxisTooltip(IAxisTooltip yAxisTooltip, PointF updatePoint);

  @Override
  public void applyThemeProvider(IThemeProvider themeProvider) {
    super.applyThemeProvider(themeProvider);

    // Each tooltip is themed through the overridable two-argument form, so a subclass can
    // customise theming per tooltip.
    for (final IAxisTooltip axisTooltip : xAxisTooltips) {
      applyThemeProvider(themeProvider, axisTooltip);
    }

    for (final IAxisTooltip axisTooltip : yAxisTooltips) {
      applyThemeProvider(themeProvider, axisTooltip);
    }
  }

  protected void applyThemeProvider(IThemeProvider themeProvider, IAxisTooltip axisTooltip) {
    axisTooltip.applyThemeProvider(themeProvider);
  }

  @Override
  public IAxisTooltip func(IAxis item) {

    final IAxisTooltip axisTooltip = item.getAxisInfoProvider().getAxisTooltip(modifierType);

    applyThemeProvider(ThemeManager.getThemeProvider(parentSurface.getTheme()), axisTooltip);

    return axisTooltip;
  }

  protected AxisTooltipsBehaviorBase(Class<T> modifierType) {
    super(modifierType);
  }

  /**
   * Places the tooltip into the modifier surface of the axis the tooltip belongs to, not into a
   * surface passed in.
   */
  protected static void tryAddTooltip(final IAxisTooltip axisTooltip) {
    axisTooltip.placeInto(axisTooltip.getAxis().getAxisModifierSurface());
  }

  protected static void tryRemoveTooltip(final IAxisTooltip axisTooltip) {
    axisTooltip.removeFrom(axisTooltip.getAxis().getAxisModifierSurface());
  }

  @Override
  public void clear() {
    super.clear();

    clearTooltips();
  }

  public final ObservableCollection<IAxis> getObservableXAxes() {
    return xAxes;
  }

  public final ObservableCollection<IAxis> getObservableYAxes() {
    return yAxes;
  }

  @Override
  public void onBeginUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onBeginUpdate(updatePoint, ignoreYAxes);

    updateTooltips(updatePoint, ignoreYAxes);
  }

  @Override
  public void onEndUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onEndUpdate(updatePoint, ignoreYAxes);

    // Ending the gesture hides all tooltips, rather than updating them for the final point.
    clearTooltips();
  }

  @Override
  public void onUpdate(PointF updatePoint, boolean ignoreYAxes) {
    super.onUpdate(updatePoint, ignoreYAxes);

    updateTooltips(updatePoint, ignoreYAxes);
  }

  /**
   * A same-reference check skips the call when the collection is unchanged; a new collection
   * replaces the source of the x projection.
   */
  public final void setObservableXAxes(ObservableCollection<IAxis> value) {

    if (xAxes == value) {
      return;
    }

    xAxes = value;

    xAxisTooltips.setSourceCollection(xAxes);
  }

  public final void setObservableYAxes(ObservableCollection<IAxis> value) {

    if (yAxes == value) {
      return;
    }

    yAxes = value;

    yAxisTooltips.setSourceCollection(yAxes);
  }
}
