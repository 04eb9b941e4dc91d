/*
 * Base of the modifier behaviors: it connects a behavior to a chart modifier through a service
 * container and tracks the last pointer position and an enabled flag. attachTo resolves the
 * modifier, checked against modifierType, and the parent surface from the container. detach clears
 * and drops them. The three update callbacks record the pointer in lastUpdatePoint, where NaN
 * coordinates mean there is no point. Subclasses extend the update, clear and theme methods and
 * call super so the recorded point stays current.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifierCore;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IIxveVioSurfaceBase;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.utility.Guard;

public abstract class ModifierBehavior<T extends IChartModifierCore> implements IAttachable, IThemeable {

  /**
   * Does nothing unless the modifier is attached. Otherwise it attaches the behavior, then applies
   * the surface's theme, then sets the enabled flag, so any work triggered by enabling runs on an
   * attached and themed behavior.
   */
  public static void attachTo(ModifierBehavior<? extends IChartModifierCore> behavior, IChartModifierCore modifier,
      boolean isEnabled) {
    if (!modifier.isAttached()) {
      return;
    }

    IServiceContainer services = modifier.getServices();

    behavior.attachTo(services);
    behavior.applyThemeProvider(ThemeManager.getThemeProvider(services.getService(IIxveVioSurfaceBase.class)
                                                                      .getTheme()));
    behavior.setIsEnabled(isEnabled);
  }

  protected final Class<T> modifierType;
  protected final AttachableServiceContainer services = new AttachableServiceContainer();
  private boolean enabled;

  protected T modifier;
  protected IIxveVioSurfaceBase parentSurface;
  /**
   * NaN in either coordinate marks the point as unset; isLastPointValid needs both to be numbers.
   */
  protected PointF lastUpdatePoint = new PointF(Float.NaN, Float.NaN);

  protected final void resetLastUpdatePoint() {
    lastUpdatePoint.set(Float.NaN, Float.NaN);
  }

  protected boolean isLastPointValid() {
    return !Float.isNaN(lastUpdatePoint.x) && !Float.isNaN(lastUpdatePoint.y);
  }

  /**
   * Re-enabling with a known point starts an update there with ignoreYAxes true; anything else
   * clears.
   */
  protected void onIsEnabledChanged(boolean enabled) {
    if (enabled && isLastPointValid()) {
      onBeginUpdate(lastUpdatePoint, true);
    } else {
      clear();
    }
  }

  protected ModifierBehavior(Class<T> modifierType) {
    this.modifierType = modifierType;
  }

  @Override
  public void attachTo(IServiceContainer services) {
    this.services.attachTo(services);

    modifier =
        Guard.instanceOf(services.getService(IChartModifierCore.class), this.modifierType);
    parentSurface = services.getService(IIxveVioSurfaceBase.class);

    resetLastUpdatePoint();
  }

  @Override
  public void applyThemeProvider(IThemeProvider themeProvider) {
  }

  public void clear() {
    resetLastUpdatePoint();
  }

  @Override
  public void detach() {
    // clear runs before the references are nulled, so overrides of clear can still use modifier
    // and parentSurface.
    clear();

    modifier = null;
    parentSurface = null;

    services.detach();
  }

  public final boolean getIsEnabled() {
    return enabled;
  }

  @Override
  public final boolean isAttached() {
    return services.isAttached();
  }

  public void onBeginUpdate(PointF updatePoint, boolean ignoreYAxes) {
    lastUpdatePoint.set(updatePoint);
  }

  public void onEndUpdate(PointF updatePoint, boolean ignoreYAxes) {
    lastUpdatePoint.set(updatePoint);
  }

  public void onUpdate(PointF updatePoint, boolean ignoreYAxes) {
    lastUpdatePoint.set(updatePoint);
  }

  public final void setIsEnabled(boolean newValue) {
    // Setting the same value returns early, so onIsEnabledChanged runs only on a real change.
    if (enabled == newValue) {
      return;
    }

    enabled = newValue;

    // The recorded point is replaced with a new NaN point before subclasses are told of the
    // change.
    lastUpdatePoint = new PointF(Float.NaN, Float.NaN);

    onIsEnabledChanged(enabled);
  }
}
