/*
 * Checks the licence only for a pie chart surface. Any other target passes silently, as does a
 * valid licence that has the 2D feature. Otherwise it logs one debug line and throws nothing.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.utility.IxveVioDebugLogger;

/**
 * The licence check of the pie chart surface: a surface without a valid licence with the 2D
 * feature reports it (its series then draw nothing, by their own check).
 */
final class CategoryGroupScrollViewData extends Credentials implements ILicenseProvider {
    @Override
    public void validate(Object target) {
        if (target instanceof SciPieChartSurface && !(isLicenseValid() && hasFeature(FEATURE_2D))) {
            IxveVioDebugLogger.instance().writeLine("SciPieChartSurface", "The chart licence is not valid; the chart is not drawn");
        }
    }
}
