package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IViewContainer;

/**
 * A layer that holds annotation views (over or under the series, or on an axis) and gives the
 * area they are placed in.
 */
public interface IAnnotationSurface extends IViewContainer, ILayoutable {
}
