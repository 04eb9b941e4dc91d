package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.DefaultTickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.charting.visuals.axes.rangeAnimators.IVisibleRangeAnimator;
import com.ixvevio.charting.visuals.axes.rangeAnimators.VisibleRangeAnimator;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyFloat;
import com.ixvevio.core.framework.NotifiableSmartPropertyInteger;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.AttachableHelper;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IRangeChangeObserver;
import com.ixvevio.data.model.RangeClipMode;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply the value type, the concrete range type, double conversions, data and maximum
 * ranges, and the invalidate and recalculate behaviour. The constructor keeps the given default
 * range as a reference and builds the live and pending ranges from it.
 */
public abstract class AxisCore<T extends Comparable<T>> implements IAxisCore {
    /**
     * Initial value of axisId; setAxisId compares with Objects.equals, so a null id is accepted
     * and compared without error.
     */
    public final static String DEFAULT_AXIS_ID = "DefaultAxisId";

    protected abstract Class<T> getType();

    /**
     * Only a different instance is swapped in: the old animator is detached from this axis before
     * the new one is attached, then the element is fully invalidated. This runs from the
     * constructor, so a subclass's invalidateElement(boolean) is first called before the
     * subclass's own fields are initialized.
     */
    protected void setVisibleRangeAnimator(IVisibleRangeAnimator animator) {
        Guard.notNull(animator, "VisibleRangeAnimator should not be null.");
        final IVisibleRangeAnimator oldAnimator = visibleRangeAnimator;

        if (oldAnimator != animator) {

            AttachableHelper.tryDetachFrom(this, oldAnimator);
            this.visibleRangeAnimator = animator;
            AttachableHelper.tryAttachTo(this, visibleRangeAnimator);

            invalidateElement();
        }
    }

    protected IVisibleRangeAnimator getVisibleRangeAnimator() {
        return visibleRangeAnimator;
    }

    private ITickProvider tickProvider;

    public final ITickProvider getTickProvider() {
        return tickProvider;
    }

    /**
     * Same swap pattern as the animator: null is rejected, the same instance is a no-op, otherwise
     * detach old, store, attach new, invalidate. The constructor installs no tick provider, so
     * getTickProvider returns null until one is set.
     */
    public final void setTickProvider(ITickProvider provider) {
        Guard.notNull(provider, "TickProvider should be not null");
        ITickProvider oldProvider = tickProvider;
        if (oldProvider != provider) {

            AttachableHelper.tryDetachFrom(this, oldProvider);

            this.tickProvider = provider;

            AttachableHelper.tryAttachTo(this, tickProvider);

            invalidateElement();
        }
    }

    private ITickCoordinatesProvider tickCoordinatesProvider;

    public final ITickCoordinatesProvider getTickCoordinatesProvider() {
        return tickCoordinatesProvider;
    }

    /**
     * Replaces the DefaultTickCoordinatesProvider installed by the constructor, with the same
     * detach, store, attach and invalidate order.
     */
    public final void setTickCoordinatesProvider(ITickCoordinatesProvider provider) {
        Guard.notNull(provider, "TickCoordinatesProvider should be not null");
        ITickCoordinatesProvider oldProvider = this.tickCoordinatesProvider;
        if (oldProvider != provider) {

            AttachableHelper.tryDetachFrom(this, oldProvider);

            this.tickCoordinatesProvider = provider;

            AttachableHelper.tryAttachTo(this, tickCoordinatesProvider);

            invalidateElement();
        }
    }

    private ILabelProvider labelProvider;

    public final ILabelProvider getLabelProvider() {
        return labelProvider;
    }

    /**
     * The constructor installs no label provider, so formatText and formatCursorText need this to
     * have been called first.
     */
    public final void setLabelProvider(ILabelProvider labelProvider) {
        Guard.notNull(labelProvider, "LabelProvider should be not null");
        ILabelProvider oldProvider = this.labelProvider;
        if (oldProvider != labelProvider) {

            AttachableHelper.tryDetachFrom(this, oldProvider);

            this.labelProvider = labelProvider;

            AttachableHelper.tryAttachTo(this, labelProvider);

            invalidateElement();
        }
    }

    private int visibility;

    public final int getVisibility() {
        return visibility;
    }

    /**
     * Only a change of value reaches the onVisibilityChanged hook; this setter does not invalidate
     * anything by itself.
     */
    public final void setVisibility(int value) {
        if (visibility != value) {
            visibility = value;
            onVisibilityChanged(value);
        }
    }

    /**
     * Empty by default; override to react to visibility changes.
     */
    protected void onVisibilityChanged(int visibility) {

    }

    private IRange<Double> growBy;

    public final IRange<Double> getGrowBy() {
        return growBy;
    }

    /**
     * Compared by reference, so passing an equal but distinct range object still stores it and
     * invalidates.
     */
    public final void setGrowBy(IRange<Double> growBy) {
        if (this.growBy != growBy) {
            this.growBy = growBy;
            invalidateElement();
        }
    }

    private Comparable minimalZoomConstrain;

    public final Comparable getMinimalZoomConstrain() {
        return minimalZoomConstrain;
    }

    public final void setMinimalZoomConstrain(Comparable minimalZoomConstrain) {
        if (this.minimalZoomConstrain != minimalZoomConstrain) {
            this.minimalZoomConstrain = Guard.instanceOf(minimalZoomConstrain, getZoomConstrainType(), "Expected an instance of the %s type as MinimalZoomConstrain.");
            invalidateElement();
        }
    }

    private Comparable maximumZoomConstrain;

    public final Comparable getMaximumZoomConstrain() {
        return maximumZoomConstrain;
    }

    public final void setMaximumZoomConstrain(Comparable maximumZoomConstrain) {
        if (this.maximumZoomConstrain != maximumZoomConstrain) {

            this.maximumZoomConstrain = Guard.instanceOf(maximumZoomConstrain, getZoomConstrainType(), "Expected an instance of the %s type as MaximumZoomConstrain.");
            invalidateElement();

        }
    }

    protected Class<? extends Comparable> getZoomConstrainType() {
        return Double.class;
    }

    private DataRangeChangeListener dataRangeChangeListener;

    /**
     * Holds a single listener, so a later call replaces it; null stops notifications, since
     * onDataRangeChanged checks for null.
     */
    public void setDataRangeChangeListener(DataRangeChangeListener dataRangeChangeListener) {
        this.dataRangeChangeListener = dataRangeChangeListener;
    }

    private VisibleRangeChangeListener visibleRangeChangeListener;

    /**
     * Single listener, replaced on each call; onVisibleRangeChanged skips it when null.
     */
    public void setVisibleRangeChangeListener(VisibleRangeChangeListener visibleRangeChangeListener) {
        this.visibleRangeChangeListener = visibleRangeChangeListener;
    }

    private IVisibleRangeAnimator visibleRangeAnimator;

    /**
     * A zero duration cancels any running animation and writes the target's bounds into the live
     * visible range as doubles, so the change goes through the visible range observer like any
     * other. Any other duration also cancels first, so a running animation is stopped before the
     * animator receives the new target.
     */
    public void animateVisibleRangeTo(IRange targetVisibleRange, long durationMillis) {
        if (durationMillis == 0) {
            visibleRangeAnimator.cancelAnimation();
            visibleRange.setMinMaxDouble(targetVisibleRange.getMinAsDouble(), targetVisibleRange.getMaxAsDouble());
        } else {
            visibleRangeAnimator.cancelAnimation();
            visibleRangeAnimator.animate(targetVisibleRange, durationMillis);
        }
    }

    /**
     * Must be declared before the properties that capture it, because field initializers run in
     * textual order and a later declaration would hand them null.
     */
    protected final InvalidateElementCallback invalidateElement = new InvalidateElementCallback();

    protected final class InvalidateElementCallback implements IPropertyChangeListener {
        @Override
        public void onPropertyChanged() {
            invalidateElement();
        }
    }

    /**
     * Used by the grid line and band properties; it passes false to invalidateElement(boolean)
     * where the other callbacks pass true.
     */
    protected final RedrawElementCallback redrawElement = new RedrawElementCallback();

    protected final class RedrawElementCallback implements IPropertyChangeListener {
        @Override
        public void onPropertyChanged() {
            invalidateElement(false);
        }
    }

    /**
     * Recreates the calculator before invalidating, so the invalidation follows the new calculator
     * setup.
     */
    protected final InvalidateAndRecreateCalculatorsCallback invalidateAndRecreateCalculatorsCallback = new InvalidateAndRecreateCalculatorsCallback();

    protected final class InvalidateAndRecreateCalculatorsCallback implements IPropertyChangeListener {
        @Override
        public void onPropertyChanged() {
            recreateCalculator();
            invalidateElement();
        }
    }

    /**
     * Theme styles and the minor tick length are written with setWeakValue, while the public
     * setters below always use setStrongValue.
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        majorGridLineStyleProperty.setWeakValue(themeProvider.getMajorGridLineStyle());
        majorTickLineStyleProperty.setWeakValue(themeProvider.getMajorGridLineStyle());
        minorGridLineStyleProperty.setWeakValue(themeProvider.getMinorGridLineStyle());
        minorTickLineStyleProperty.setWeakValue(themeProvider.getMinorGridLineStyle());

        axisBandsStyleProperty.setWeakValue(themeProvider.getAxisBandsStyle());

        minorTickLineLengthProperty.setWeakValue(themeProvider.getMinorTickLineLength());
        majorTickLineLengthProperty.setStrongValue(themeProvider.getMajorTickLineLength());
    }

    /**
     * Title and formatting strings notify through the full invalidateElement callback.
     */
    protected final SmartProperty<CharSequence> axisTitleProperty = new NotifiableSmartProperty<CharSequence>(invalidateElement);

    public final CharSequence getAxisTitle() {
        return axisTitleProperty.getValue();
    }

    public final void setAxisTitle(CharSequence title) {
        axisTitleProperty.setStrongValue(title);
    }

    protected final SmartProperty<String> textFormattingProperty = new NotifiableSmartProperty<String>(invalidateElement);

    public final String getTextFormatting() {
        return textFormattingProperty.getValue();
    }

    public final void setTextFormatting(String textFormatting) {
        textFormattingProperty.setStrongValue(textFormatting);
    }

    protected final SmartProperty<String> cursorTextFormattingProperty = new NotifiableSmartProperty<String>(invalidateElement);

    public final String getCursorTextFormatting() {
        return cursorTextFormattingProperty.getValue();
    }

    public final void setCursorTextFormatting(String textFormatting) {
        cursorTextFormattingProperty.setStrongValue(textFormatting);
    }

    /**
     * Tick and label toggles use invalidateElement, grid line and band toggles use redrawElement;
     * all default to true except drawMajorBands, which defaults to false.
     */
    protected final SmartPropertyBoolean drawMajorTicksProperty = new NotifiableSmartPropertyBoolean(invalidateElement, true);

    public final boolean getDrawMajorTicks() {
        return drawMajorTicksProperty.getValue();
    }

    public final void setDrawMajorTicks(boolean value) {
        drawMajorTicksProperty.setStrongValue(value);
    }

    protected final SmartPropertyBoolean drawMajorGridLinesProperty = new NotifiableSmartPropertyBoolean(redrawElement, true);

    public final boolean getDrawMajorGridLines() {
        return drawMajorGridLinesProperty.getValue();
    }

    public final void setDrawMajorGridLines(boolean value) {
        drawMajorGridLinesProperty.setStrongValue(value);
    }

    protected final SmartPropertyBoolean drawMajorBandsProperty = new NotifiableSmartPropertyBoolean(redrawElement, false);

    public final boolean getDrawMajorBands() {
        return drawMajorBandsProperty.getValue();
    }

    public final void setDrawMajorBands(boolean value) {
        drawMajorBandsProperty.setStrongValue(value);
    }

    protected final SmartPropertyBoolean drawMinorTicksProperty = new NotifiableSmartPropertyBoolean(invalidateElement, true);

    public final boolean getDrawMinorTicks() {
        return drawMinorTicksProperty.getValue();
    }

    public final void setDrawMinorTicks(boolean value) {
        drawMinorTicksProperty.setStrongValue(value);
    }

    protected final SmartPropertyBoolean drawMinorGridLinesProperty = new NotifiableSmartPropertyBoolean(redrawElement, true);

    public final boolean getDrawMinorGridLines() {
        return drawMinorGridLinesProperty.getValue();
    }

    public final void setDrawMinorGridLines(boolean value) {
        drawMinorGridLinesProperty.setStrongValue(value);
    }

    protected final SmartPropertyBoolean drawLabelsProperty = new NotifiableSmartPropertyBoolean(invalidateElement, true);

    public final boolean getDrawLabels() {
        return drawLabelsProperty.getValue();
    }

    public final void setDrawLabels(boolean value) {
        drawLabelsProperty.setStrongValue(value);
    }

    /**
     * Grid line and band styles notify through redrawElement, while the tick line styles below use
     * invalidateElement.
     */
    protected final SmartProperty<PenStyle> majorGridLineStyleProperty = new NotifiableSmartProperty<PenStyle>(redrawElement);

    public final PenStyle getMajorGridLineStyle() {
        return majorGridLineStyleProperty.getValue();
    }

    public final void setMajorGridLineStyle(PenStyle majorGridLineStyle) {
        majorGridLineStyleProperty.setStrongValue(majorGridLineStyle);
    }

    protected final SmartProperty<PenStyle> minorGridLineStyleProperty = new NotifiableSmartProperty<PenStyle>(redrawElement);

    public final PenStyle getMinorGridLineStyle() {
        return minorGridLineStyleProperty.getValue();
    }

    public final void setMinorGridLineStyle(PenStyle minorGridLineStyle) {
        minorGridLineStyleProperty.setStrongValue(minorGridLineStyle);
    }

    protected final SmartProperty<PenStyle> majorTickLineStyleProperty = new NotifiableSmartProperty<PenStyle>(invalidateElement);

    public final PenStyle getMajorTickLineStyle() {
        return majorTickLineStyleProperty.getValue();
    }

    public final void setMajorTickLineStyle(PenStyle majorTickLineStyle) {
        majorTickLineStyleProperty.setStrongValue(majorTickLineStyle);
    }

    protected final SmartProperty<PenStyle> minorTickLineStyleProperty = new NotifiableSmartProperty<PenStyle>(invalidateElement);

    public final PenStyle getMinorTickLineStyle() {
        return minorTickLineStyleProperty.getValue();
    }

    public final void setMinorTickLineStyle(PenStyle minorTickLineStyle) {
        minorTickLineStyleProperty.setStrongValue(minorTickLineStyle);
    }

    protected final SmartProperty<BrushStyle> axisBandsStyleProperty = new NotifiableSmartProperty<BrushStyle>(redrawElement);

    public final BrushStyle getAxisBandsStyle() {
        return axisBandsStyleProperty.getValue();
    }

    public final void setAxisBandsStyle(BrushStyle axisBandsStyle) {
        axisBandsStyleProperty.setStrongValue(axisBandsStyle);
    }

    /**
     * Flipping changes the coordinate mapping, so this property alone uses the callback that
     * recreates the calculator before invalidating.
     */
    protected final SmartPropertyBoolean flipCoordinatesProperty = new NotifiableSmartPropertyBoolean(invalidateAndRecreateCalculatorsCallback);

    @Override
    public final boolean getFlipCoordinates() {
        return flipCoordinatesProperty.getValue();
    }

    @Override
    public final void setFlipCoordinates(boolean value) {
        flipCoordinatesProperty.setStrongValue(value);
    }

    private String axisId = DEFAULT_AXIS_ID;

    public final String getAxisId() {
        return axisId;
    }

    public final void setAxisId(String axisId) {
        if (!Objects.equals(this.axisId, axisId)) {
            this.axisId = axisId;
            invalidateElement();
        }
    }

    /**
     * Defaults are 10 for minor and 20 for major tick lines; applyThemeProvider can overwrite
     * both.
     */
    protected final SmartPropertyFloat minorTickLineLengthProperty = new NotifiableSmartPropertyFloat(invalidateElement, 10f);

    public final float getMinorTickLineLength() {
        return minorTickLineLengthProperty.getValue();
    }

    public final void setMinorTickLineLength(float minorTickLineLength) {
        minorTickLineLengthProperty.setStrongValue(minorTickLineLength);
    }

    protected final SmartPropertyFloat majorTickLineLengthProperty = new NotifiableSmartPropertyFloat(invalidateElement, 20f);

    public final float getMajorTickLineLength() {
        return majorTickLineLengthProperty.getValue();
    }

    public final void setMajorTickLineLength(float majorTickLineLength) {
        majorTickLineLengthProperty.setStrongValue(majorTickLineLength);
    }

    protected final SmartProperty<Comparable> minorDeltaProperty = new NotifiableSmartProperty<Comparable>(invalidateElement);

    public final Comparable getMinorDelta() {
        return minorDeltaProperty.getValue();
    }

    /**
     * Rejects values that are not instances of getType(), the axis value type, so deltas follow
     * the axis type while zoom constraints follow getZoomConstrainType.
     */
    public final void setMinorDelta(Comparable minorDelta) {
        final Comparable arg = Guard.instanceOf(minorDelta, getType(), "Expected an instance of the %s type as Minor Delta.");
        minorDeltaProperty.setStrongValue(arg);
    }

    protected final SmartProperty<Comparable> majorDeltaProperty = new NotifiableSmartProperty<Comparable>(invalidateElement);

    public final Comparable getMajorDelta() {
        return majorDeltaProperty.getValue();
    }

    public final void setMajorDelta(Comparable majorDelta) {
        final Comparable arg = Guard.instanceOf(majorDelta, getType(), "Expected an instance of the %s type as Major Delta.");
        majorDeltaProperty.setStrongValue(arg);
    }

    protected final SmartPropertyBoolean autoTicksProperty = new NotifiableSmartPropertyBoolean(invalidateElement, true);

    public final boolean getAutoTicks() {
        return autoTicksProperty.getValue();
    }

    public final void setAutoTicks(boolean value) {
        autoTicksProperty.setStrongValue(value);
    }

    /**
     * Defaults are at most 10 automatic ticks and 5 minors per major; here the values are only
     * stored and trigger invalidation.
     */
    protected final SmartPropertyInteger maxAutoTicksProperty = new NotifiableSmartPropertyInteger(invalidateElement, 10);

    public final int getMaxAutoTicks() {
        return maxAutoTicksProperty.getValue();
    }

    public final void setMaxAutoTicks(int value) {
        maxAutoTicksProperty.setStrongValue(value);
    }

    protected final SmartPropertyInteger minorsPerMajorProperty = new NotifiableSmartPropertyInteger(invalidateElement, 5);

    public final int getMinorsPerMajor() {
        return minorsPerMajorProperty.getValue();
    }

    public final void setMinorsPerMajor(int minorsPerMajor) {
        minorsPerMajorProperty.setStrongValue(minorsPerMajor);
    }

    /**
     * Defaults to AutoRange.Once.
     */
    protected final SmartProperty<AutoRange> autoRangeProperty = new NotifiableSmartProperty<AutoRange>(invalidateElement, AutoRange.Once);

    public final AutoRange getAutoRange() {
        return autoRangeProperty.getValue();
    }

    public final void setAutoRange(AutoRange value) {
        autoRangeProperty.setStrongValue(value);
    }

    /**
     * Both are created in the constructor; only the lock is exposed through getAxisParamsLock.
     */
    protected final IReadWriteLock axisParamsLock;
    protected final AxisParams axisParams;

    @Override
    public final IReadWriteLock getAxisParamsLock() {
        return axisParamsLock;
    }

    /**
     * Null means no limit, and tryApplyVisibleRangeLimitTo then does nothing; the clip mode starts
     * as MinMax.
     */
    private IRange<T> visibleRangeLimit = null;
    private RangeClipMode visibleRangeLimitMode = RangeClipMode.MinMax;

    public final IRange<T> getVisibleRangeLimit() {
        return visibleRangeLimit;
    }

    public final RangeClipMode getVisibleRangeLimitMode() {
        return visibleRangeLimitMode;
    }

    /**
     * The old limit stops being observed first. The argument is cast through Guard.as to the
     * visible range type, and only a non-null result replaces the limit and is applied to the live
     * visible range at once. Whatever limit is stored afterwards is observed, so in-place edits to
     * it re-clip the visible range through visibleRangeLimitObserver.
     */
    public final void setVisibleRangeLimit(IRange limitAsRange) {
        final IRange<T> oldValue = this.visibleRangeLimit;
        if (oldValue != limitAsRange) {

            if (oldValue != null) {
                oldValue.removeRangeChangeObserver(visibleRangeLimitObserver);
            }

            final IRange<T> newValue = Guard.as(limitAsRange, getVisibleRangeType());

            if (newValue != null) {
                this.visibleRangeLimit = newValue;
                tryApplyVisibleRangeLimitTo(visibleRange);
            }

            if (visibleRangeLimit != null) {
                visibleRangeLimit.addRangeChangeObserver(visibleRangeLimitObserver);
            }
        }
    }

    /**
     * A new mode is applied at once to the current visible range; a null mode is stored but makes
     * tryApplyVisibleRangeLimitTo skip clipping.
     */
    public final void setVisibleRangeLimitMode(RangeClipMode rangeClipMode) {
        if (visibleRangeLimitMode != rangeClipMode) {
            visibleRangeLimitMode = rangeClipMode;
            tryApplyVisibleRangeLimitTo(visibleRange);
        }
    }

    /**
     * Clips the given range in place with clipTo, and only when both a limit and a mode are set;
     * the range itself must not be null.
     */
    protected final void tryApplyVisibleRangeLimitTo(IRange<T> range) {
        Guard.notNull(range, "range");

        final IRange<T> rangeLimit = this.visibleRangeLimit;
        if (rangeLimit != null) {
            final RangeClipMode clipMode = this.visibleRangeLimitMode;
            if (clipMode != null) {
                range.clipTo(rangeLimit, clipMode);
            }
        }
    }

    /**
     * Set in the constructor and replaced only by setVisibleRange, which dereferences the old
     * value and so relies on it being non-null.
     */
    private IRange<T> visibleRange;

    public final IRange<T> getVisibleRange() {
        return visibleRange;
    }

    /**
     * The same instance is a no-op. The observer is moved from the old range to the new one, and
     * the field is swapped before notifying because the observer reads visibleRange rather than
     * its arguments. The manual notification, with mode flags 0, is sent only when the two ranges
     * differ by equals.
     */
    @Override
    public final void setVisibleRange(IRange valueAsRange) {
        if (visibleRange != valueAsRange) {
            final IRange<T> oldValue = visibleRange;
            final IRange<T> newValue = Guard.instanceOfAndNotNull(valueAsRange, getVisibleRangeType());

            oldValue.removeRangeChangeObserver(visibleRangeObserver);
            this.visibleRange = newValue;

            if (!newValue.equals(oldValue)) {
                visibleRangeObserver.onRangeChanged(oldValue.getMin(), oldValue.getMax(), newValue.getMin(), newValue.getMax(), 0);
            }

            newValue.addRangeChangeObserver(visibleRangeObserver);
        }
    }

    /**
     * An invalid or zero range, or one whose span breaks a zoom constraint, is first passed to
     * coerceVisibleRange for repair; if it is then acceptable, the old bounds go into
     * pendingVisibleRange, which is handed on as the old range. Example: with MinimalZoomConstrain
     * 1.0, a change from [0,10] to [5,5.5] has span 0.5; the default coerce does nothing, so the
     * range is set back to [0,10] and an error is logged.
     */
    private final IRangeChangeObserver<T> visibleRangeObserver = new IRangeChangeObserver<T>() {
        @Override
        public void onRangeChanged(T oldMin, T oldMax, T newMin, T newMax, int modeFlags) {
            IRange<T> newVisibleRange = visibleRange;
            if (!isValidVisibleRange(newVisibleRange) || !isZoomConstrainSatisfied(newVisibleRange)) {
                coerceVisibleRange(newVisibleRange);
            }

            // The same pending instance is reused on every accepted change, so a listener that
            // keeps the old range will see it overwritten by the next change.
            final IRange<T> pendingRange = pendingVisibleRange;

            if (isValidVisibleRange(newVisibleRange) && isZoomConstrainSatisfied(newVisibleRange)) {
                pendingRange.setMinMax(oldMin, oldMax);
                IRange<T> oldVisibleRange = pendingRange;
                onVisibleRangeChanged(oldVisibleRange, newVisibleRange, visibleRangeAnimator.isAnimating());
            } else {
                // restore the last valid values without notifying this observer again
                newVisibleRange.removeRangeChangeObserver(this);

                newVisibleRange.setMinMax(oldMin, oldMax);

                newVisibleRange.addRangeChangeObserver(this);

                IxveVioDebugLogger.instance().logError("Axis", "VisibleRange was restored to its last valid value. The range %s either is not valid or it doesn't satisfy MinimalZoomConstrain or MaximumZoomConstrain. To provide fallback value please override AxisCore#coerceVisibleRange(IRange) method", Objects.toString(newVisibleRange));
            }
        }
    };

    /**
     * Re-clips the live visible range whenever the limit range object is modified in place.
     */
    private final IRangeChangeObserver<T> visibleRangeLimitObserver = new IRangeChangeObserver<T>() {
        @Override
        public void onRangeChanged(T oldMin, T oldMax, T newMin, T newMax, int modeFlags) {
            tryApplyVisibleRangeLimitTo(visibleRange);
        }
    };

    /**
     * Hook called with the live visible range when a change is invalid or breaks a zoom
     * constraint. It must modify that range in place, since the observer checks the same instance
     * again afterwards. The default leaves it unchanged, which leads to a rollback.
     */
    protected void coerceVisibleRange(IRange<T> range) {}

    /**
     * Used to validate and cast every incoming visible range and limit, and by isValidRange.
     */
    protected abstract Class<? extends IRange<T>> getVisibleRangeType();

    /**
     * Reference default passed to the constructor; hasDefaultVisibleRange compares against it with
     * equals.
     */
    private final IRange<T> defaultNonZeroRange;

    public final IRange<T> getDefaultNonZeroRange() {
        return defaultNonZeroRange;
    }

    /**
     * Both the pending and the live range must equal the default. Example: default [0,10], then
     * changes to [0,5] and back to [0,10]; the live range equals the default, but pending holds
     * [0,5], so this returns false.
     */
    public final boolean hasDefaultVisibleRange() {
        return defaultNonZeroRange.equals(pendingVisibleRange) && defaultNonZeroRange.equals(visibleRange);
    }

    /**
     * Scratch range reused by the visible range observer to carry the previous bounds to
     * onVisibleRangeChanged.
     */
    private final IRange<T> pendingVisibleRange;

    /**
     * The constructor registers this axis in it under IAxisCore.
     */
    private final AttachableServiceContainer services = new AttachableServiceContainer();

    public final IServiceContainer getServices() {
        return services;
    }

    public final boolean isAttached() {
        return services.isAttached();
    }

    /**
     * The container is attached first and the helpers after it; detach undoes this in reverse
     * order, helpers before the container.
     */
    @Override
    public void attachTo(IServiceContainer services) {
        this.services.attachTo(services);

        AttachableHelper.tryAttachTo(this, visibleRangeAnimator);
        AttachableHelper.tryAttachTo(this, tickProvider);
        AttachableHelper.tryAttachTo(this, tickCoordinatesProvider);
        AttachableHelper.tryAttachTo(this, labelProvider);
    }

    @Override
    public void detach() {
        AttachableHelper.tryDetachFrom(this, visibleRangeAnimator);
        AttachableHelper.tryDetachFrom(this, tickProvider);
        AttachableHelper.tryDetachFrom(this, tickCoordinatesProvider);
        AttachableHelper.tryDetachFrom(this, labelProvider);

        this.services.detach();
    }

    /**
     * Shared with UpdateSuspender, which receives this axis in suspendUpdates; getIsSuspended also
     * delegates to UpdateSuspender.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();

    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    /**
     * The lock, params, animator and tick coordinates provider are set up before any range exists.
     * The observer fields are already set by field initializers when the live range is built and
     * observed. The pending and live ranges both come from RangeFactory.clone of the default.
     */
    protected AxisCore(IRange<T> defaultNonZeroRange) {

        this.axisParamsLock = new ReadWriteLock();
        this.axisParams = new AxisParams();

        setVisibleRangeAnimator(new VisibleRangeAnimator());
        setTickCoordinatesProvider(new DefaultTickCoordinatesProvider());

        services.registerService(IAxisCore.class, this);

        this.defaultNonZeroRange = defaultNonZeroRange;
        this.pendingVisibleRange = RangeFactory.clone(defaultNonZeroRange);

        visibleRange = RangeFactory.clone(defaultNonZeroRange);
        visibleRange.addRangeChangeObserver(visibleRangeObserver);

    }

    protected abstract void recreateCalculator();

    /**
     * Flag taken by the callbacks: true from invalidateElement() and the invalidate callbacks,
     * false from redrawElement.
     */
    public abstract void invalidateElement(boolean recreateCoordinateCalculator);

    @Override
    public final void invalidateElement() {
        invalidateElement(true);
    }

    /**
     * Resuming always ends in a full invalidation, whatever changed during the suspension.
     */
    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        invalidateElement();
    }

    public void decrementSuspend() {

    }

    @Override
    public abstract IRange<T> getDataRange(boolean onlyVisibleSeries);

    /**
     * The no-argument overloads pass false for onlyVisibleSeries.
     */
    @Override
    public final IRange<T> getDataRange() {
        return getDataRange(false);
    }

    @Override
    public abstract IRange<T> getMaximumRange(boolean onlyVisibleSeries);

    @Override
    public final IRange<T> getMaximumRange() {
        return getMaximumRange(false);
    }

    @Override
    public boolean isValidRange(IRange range) {
      return getVisibleRangeType().isInstance(range) && range.getIsDefined() && range.getIsMinMaxValid();
    }

    /**
     * Adds the non-zero rule on top of isValidRange; the observer and hasValidVisibleRange use
     * this, while isValidRange alone is the public check.
     */
    protected boolean isValidVisibleRange(IRange range) {
        return isValidRange(range) && !range.getIsZero();
    }

    protected boolean isZoomConstrainSatisfied(IRange<T> range) {
        return (minimalZoomConstrain == null || toDouble(range.getDiff()) >= toDouble(this.minimalZoomConstrain)) &&
                (maximumZoomConstrain == null || toDouble(range.getDiff()) <= toDouble(this.maximumZoomConstrain));
    }

    /**
     * Logs an invalid range through the debug logger but leaves it unchanged.
     */
    @Override
    public final boolean hasValidVisibleRange() {
        final boolean isValid = isValidVisibleRange(visibleRange);
        if (!isValid) {
            IxveVioDebugLogger.instance().writeLine("Axis", "%s is not valid VisibleRange", Objects.toString(visibleRange));
        }
        return isValid;
    }

    @Override
    public void onDataRangeChanged() {
        if (dataRangeChangeListener != null) {
            dataRangeChangeListener.onDataRangeChanged(this);
        }
    }

    /**
     * The listener is called last, after recreateCalculator and invalidateElement; isAnimating is
     * the animator's state at the moment of the change.
     */
    protected void onVisibleRangeChanged(IRange oldVisibleRange, IRange newVisibleRange, boolean isAnimating) {
        recreateCalculator();
        invalidateElement();
        if (visibleRangeChangeListener != null) {
            visibleRangeChangeListener.onVisibleRangeChanged(this, oldVisibleRange, newVisibleRange, isAnimating);
        }
    }

    protected abstract double toDouble(Comparable value);

    protected abstract Comparable fromDouble(double value);

    @Override
    public float getCoordinate(Comparable dataValue) {
        final ICoordinateCalculator calculator = getCurrentCoordinateCalculator();
        return calculator != null ? calculator.getCoordinate(toDouble(dataValue)) : Float.NaN;
    }

    /**
     * Without a calculator this returns Double.NaN whatever the axis type; otherwise the
     * calculator's double result goes back through fromDouble.
     */
    @Override
    public Comparable getDataValue(float coordinate) {
        final ICoordinateCalculator calculator = getCurrentCoordinateCalculator();
        return calculator != null ? fromDouble(calculator.getDataValue(coordinate)) : Double.NaN;
    }

    @Override
    public CharSequence formatText(Comparable dataValue) {
        // Delegates to the label provider, which must have been set through setLabelProvider.
        return getLabelProvider().formatLabel(dataValue);
    }

    @Override
    public CharSequence formatCursorText(Comparable dataValue) {
        return getLabelProvider().formatCursorLabel(dataValue);
    }

}
