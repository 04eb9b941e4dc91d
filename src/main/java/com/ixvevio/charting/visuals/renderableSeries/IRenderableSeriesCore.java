/*
 * Brings together attachment to a service container, property holding, suspension and invalidation
 * with the state every series shares. Visibility and selection can each be watched through a
 * matching pair of add and remove listener methods, and a selected-series style can be swapped in.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.utility.propertyHelpers.IPropertyHolder;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;

/**
 * What every renderable series (xy or pie) has: visibility, selection, opacity and the services
 * of the surface it is attached to.
 */
public interface IRenderableSeriesCore extends IAttachable, IPropertyHolder, ISuspendable, IInvalidatableElement {

    @Override
    IServiceContainer getServices();

    boolean getIsVisible();

    void setIsVisible(boolean isVisible);

    boolean getIsSelected();

    void setIsSelected(boolean isSelected);

    float getOpacity();

    void setOpacity(float opacity);

    IStyle getSelectedSeriesStyle();

    void setSelectedSeriesStyle(IStyle style);

    /**
     * Listeners are handed the series itself, so one listener can be registered on several series
     * and still tell them apart.
     */
    void addIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    void removeIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    void addIsSelectedChangeListener(RenderableSeriesChangeListener listener);

    void removeIsSelectedChangeListener(RenderableSeriesChangeListener listener);
}
