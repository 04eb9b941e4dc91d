package com.ixvevio.charting.visuals;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IViewContainer;

/**
 * The area of a chart that the series are drawn in; views placed into it (such as a legend) lie
 * over the series.
 */
public interface IRenderableSeriesArea extends IViewContainer, ILayoutable {
}
