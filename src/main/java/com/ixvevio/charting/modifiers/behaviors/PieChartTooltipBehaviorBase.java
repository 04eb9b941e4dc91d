/*
 * Base for pie tooltip behaviors: it holds the observable series collection and a SourceMode, and
 * supplies the checks a subclass uses before showing a tooltip. func maps a series to the tooltip
 * from its series info provider. isSeriesValid filters series by mode, visibility and whether they
 * have segments, and isHitPointValid accepts only a non-empty hit. Replacing the series collection
 * calls onObservableSeriesDrasticallyChanged so the subclass can pass the new collection on.
 */
package com.ixvevio.charting.modifiers.behaviors;

import com.ixvevio.charting.modifiers.IPieChartModifier;
import com.ixvevio.charting.modifiers.SourceMode;
import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieHitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.IPieSeriesTooltip;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;

public abstract class PieChartTooltipBehaviorBase<T extends IPieChartModifier> extends ModifierBehavior<T>
    implements Func1<IPieRenderableSeries, IPieSeriesTooltip> {

  protected static final float CURSOR_XY_OFFSET = 6f;

  private ObservableCollection<IPieRenderableSeries> observableSeries;
  private SourceMode sourceMode = SourceMode.AllVisibleSeries;

  @Override
  public IPieSeriesTooltip func(IPieRenderableSeries renderableSeries) {
    return renderableSeries.getSeriesInfoProvider().getSeriesTooltip();
  }

  protected boolean isHitPointValid(final PieHitTestInfo hitTestResult) {
    // Both must hold: a result that is not empty but has isHit false is rejected.
    return !hitTestResult.isEmpty() && hitTestResult.isHit;
  }

  protected PieChartTooltipBehaviorBase(Class<T> modifierType) {
    super(modifierType);
  }

  public final ObservableCollection<IPieRenderableSeries> getObservableSeries() {
    return observableSeries;
  }

  public final SourceMode getSourceMode() {
    return sourceMode;
  }

  protected boolean isSeriesValid(IPieRenderableSeries renderableSeries) {

    boolean isValid = false;

    if (renderableSeries == null) {
      return false;
    }

    final SourceMode sourceMode = getSourceMode();

    // AllSeries accepts any series, AllVisibleSeries needs getIsVisible, and any other mode
    // rejects. For example, a hidden series is rejected under AllVisibleSeries but accepted under
    // AllSeries.
    isValid = sourceMode == SourceMode.AllSeries || renderableSeries.getIsVisible() && sourceMode == SourceMode.AllVisibleSeries;

    // Even a series accepted by mode is rejected when it has no segments.
    if (isValid && !renderableSeries.hasSegments()) {
      isValid = false;
    }

    return isValid;
  }

  protected abstract void onObservableSeriesDrasticallyChanged();

  public final void setObservableSeries(ObservableCollection<IPieRenderableSeries> newValue) {
    // Same-reference check, so setting the current collection again does not notify the subclass.
    if (observableSeries == newValue) {
      return;
    }

    observableSeries = newValue;

    onObservableSeriesDrasticallyChanged();
  }

  public final void setSourceMode(SourceMode newValue) {
    // No notification follows; the new mode takes effect at the next isSeriesValid call.
    sourceMode = newValue;
  }
}
