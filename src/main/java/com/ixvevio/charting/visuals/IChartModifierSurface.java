package com.ixvevio.charting.visuals;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IViewContainer;

/**
 * The layer over the series area that holds the views of the modifiers (tooltips, cursors).
 */
public interface IChartModifierSurface extends IViewContainer, ILayoutable {
}
