/*
 * Lets a pie series info take its values from a PieHitTestInfo and report which pie series it
 * belongs to, with the ability to reset from ICleanable.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.core.framework.ICleanable;

/**
 * Something (a pie series info) that takes its values from a pie hit test result.
 */
public interface IPieHitTestInfoUpdatable extends ICleanable {
    void update(PieHitTestInfo hitTestInfo);

    IPieRenderableSeries getRenderableSeries();
}
