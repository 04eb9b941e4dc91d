/*
 * Keeps the chart surface's current coordinate system in step with the app's event messages, and
 * tells every annotation when it changes. The constructor subscribes to CoordinateSystemMessage
 * through the surface's event aggregator. Each message stores the new system and then calls
 * onStrategyManagerChanged on the annotations while surface updates are suspended.
 */
package com.ixvevio.charting.strategyManager;

import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.core.utility.messaging.IEventAggregator;

public class DefaultStrategyManager implements IStrategyManager {
  private final IIxveVioSurface chartSurface;

  /**
   * Stays null until the first CoordinateSystemMessage arrives, so getCurrentCoordinateSystem
   * returns null before then.
   */
  private CoordinateSystem currentCoordinateSystem;

  public DefaultStrategyManager(IIxveVioSurface chartSurface) {
    this.chartSurface = chartSurface;

    chartSurface.getServices().getService(IEventAggregator.class).subscribe(
        CoordinateSystemMessage.class,
        new Action1() {
          @Override
          public void execute(Object message) {
            CoordinateSystemMessage csMessage = (CoordinateSystemMessage) message;

            updateCoordinateSystem(csMessage.getCoordinateSystem());
          }
        }, true);
  }

  private void updateCoordinateSystem(CoordinateSystem coordinateSystem) {
    this.currentCoordinateSystem = coordinateSystem;

    // Updates are suspended for the whole loop and resumed in the finally block. The surface
    // therefore sees one batched change after all annotations are told, and it resumes updates
    // even if an annotation throws.
    final IDisposable updateDisposable = chartSurface.suspendUpdates();

    try {
      final AnnotationCollection annotations = chartSurface.getAnnotations();
      if (annotations != null) {
        for (int i = 0, size = annotations.size(); i < size; i++) {
          annotations.get(i).onStrategyManagerChanged(this);
        }
      }
    } finally {
      updateDisposable.dispose();
    }
  }

  @Override
  public final CoordinateSystem getCurrentCoordinateSystem() {
    return currentCoordinateSystem;
  }
}
