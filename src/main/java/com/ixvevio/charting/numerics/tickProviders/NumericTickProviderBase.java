/*
 * Fixes the delta calculator type of DeltaTickProvider to NumericDeltaCalculator, so subclasses
 * get their deltas from the linear nice-step computation.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.NumericDeltaCalculator;

/**
 * Base of the tick providers of linear numeric axes.
 */
public abstract class NumericTickProviderBase extends DeltaTickProvider<NumericDeltaCalculator> {
    protected NumericTickProviderBase(NumericDeltaCalculator deltaCalculator) {
        super(deltaCalculator);
    }
}
