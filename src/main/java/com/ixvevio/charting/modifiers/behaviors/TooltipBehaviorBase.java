/*
 * Provides the state and checks shared by behaviors that show series tooltips for a modifier: a
 * source mode that decides which series count, the observed series collection, and an
 * interpolation flag. It also acts as a function that maps a renderable series to its tooltip for
 * this behavior's modifier type. Subclasses are told through onObservableSeriesDrasticallyChanged
 * whenever a different series collection is set.
 */
package com.ixvevio.charting.modifiers.behaviors;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.SourceMode;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;

public abstract class TooltipBehaviorBase<T extends IChartModifier> extends ModifierBehavior<T> implements Func1<IRenderableSeries, ISeriesTooltip> {

    public static final float CURSOR_XY_OFFSET = 6f;

    private SourceMode sourceMode = SourceMode.AllVisibleSeries;
    private ObservableCollection<IRenderableSeries> observableSeries;
    private boolean useInterpolation;

    /**
     * Asks the series' info provider for its tooltip and passes this behavior's modifierType, so
     * the provider knows which modifier class the tooltip serves.
     */
    @Override
    public ISeriesTooltip func(IRenderableSeries item) {
        return item.getSeriesInfoProvider().getSeriesTooltip(modifierType);
    }

    protected TooltipBehaviorBase(Class<T> modifierType) {
        super(modifierType);
    }

    public final ObservableCollection<IRenderableSeries> getObservableSeries() {
        return observableSeries;
    }

    public final SourceMode getSourceMode() {
        return sourceMode;
    }

    public final boolean getUseInterpolation() {
        return useInterpolation;
    }

    /**
     * A hit point passes only if all three hold: the result is non-empty, it reports a hit, and it
     * lies within the data bounds. Subclasses may loosen this.
     */
    protected boolean isHitPointValid(HitTestInfo hitTestInfo) {
        return !hitTestInfo.isEmpty() && hitTestInfo.isHit && hitTestInfo.isWithinDataBounds;
    }

    /**
     * A null series always fails. For a non-null series the mode decides: AllSeries accepts any,
     * AllVisibleSeries only visible ones, SelectedSeries only selected ones, and UnselectedSeries
     * only unselected ones. The series must also have a data series. For example, a hidden series
     * with data passes under AllSeries but fails under AllVisibleSeries.
     */
    protected boolean isSeriesValid(IRenderableSeries series) {
        if (null != series) {
            SourceMode sourceMode = getSourceMode();

            final boolean isSeriesValid =
                    sourceMode == SourceMode.AllSeries
                            || series.getIsVisible() && sourceMode == SourceMode.AllVisibleSeries
                            || series.getIsSelected() && sourceMode == SourceMode.SelectedSeries
                            || !series.getIsSelected() && sourceMode == SourceMode.UnselectedSeries;

            return isSeriesValid
                    && series.hasDataSeries();
        }

        return false;
    }

    protected abstract void onObservableSeriesDrasticallyChanged();

    /**
     * The comparison is by reference, so setting the same collection again does nothing. Any other
     * value, including null, is stored before the callback runs, so the subclass reads the new
     * collection through getObservableSeries.
     */
    public final void setObservableSeries(ObservableCollection<IRenderableSeries> observableSeries) {
        if (this.observableSeries == observableSeries) {
            return;
        }

        this.observableSeries = observableSeries;

        onObservableSeriesDrasticallyChanged();
    }

    /**
     * No callback is made here. The new mode applies from the next isSeriesValid call.
     */
    public final void setSourceMode(SourceMode sourceMode) {
        this.sourceMode = sourceMode;
    }

    public final void setUseInterpolation(boolean useInterpolation) {
        this.useInterpolation = useInterpolation;
    }
}
