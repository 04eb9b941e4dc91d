/*
 * Maintains a pie or donut series as a collection of value segments, turns it into cached
 * per-segment angles and draws the result. A layout pass sets the center and outer radius. Segment
 * edits, selection changes, scale changes and layout each set a shared rebuild flag. The next
 * onDraw then rebuilds the render pass data under its write lock and hands it to the subclass's
 * internalDraw. Hit tests read the same data under the read lock. Selected segments are mirrored
 * in a separate collection that is kept current by listeners attached to each segment.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.ixvevio.charting.SizingMode;
import com.ixvevio.charting.model.PieSegmentCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.charting.utility.propertyHelpers.CollectionPropertyHelper;
import com.ixvevio.charting.visuals.ISciPieChartSurface;
import com.ixvevio.charting.visuals.PieChartLayoutState;
import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.charting.visuals.renderableSeries.data.IPieDonutRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.PieDonutRenderPassDataBase;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultPieChartSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IPieChartHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IPieSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieHitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.seriesAnimators.ISeriesAnimator;
import com.ixvevio.charting.visuals.renderableSeries.seriesAnimators.PieDonutSeriesSweepAnimator;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyFloat;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.AttachableHelper;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;

import java.util.ArrayList;

public abstract class PieDonutRenderableSeriesBase extends RenderableSeriesCore implements IPieRenderableSeries {
    /**
     * Used to spread the sum of all segment values over a full turn.
     */
    public static final int DEGREE_IN_CIRCLE = 360;

    /**
     * Properties built with this listener only request a redraw through invalidateElement.
     */
    protected final InvalidatableElementCallback invalidateElementListener = new InvalidatableElementCallback(this);
    /**
     * Properties built with this listener affect the radius and request a new layout pass instead.
     */
    protected final InvalidateLayoutCallback invalidateLayoutListener = new InvalidateLayoutCallback(this);

    protected final SmartPropertyBoolean drawLabelsProperty = new NotifiableSmartPropertyBoolean(invalidateElementListener, true);
    protected final SmartPropertyFloat startAngleProperty = new NotifiableSmartPropertyFloat(invalidateElementListener, 0f);
    /**
     * In Relative mode this is multiplied by the layout's pixels per relative unit; otherwise it
     * is taken as pixels.
     */
    protected final SmartPropertyFloat heightProperty = new NotifiableSmartPropertyFloat(invalidateLayoutListener, 1f);
    protected final SmartPropertyFloat selectedSegmentOffsetProperty = new NotifiableSmartPropertyFloat(invalidateLayoutListener, 10f);
    protected final SmartProperty<SizingMode> heightSizingModeProperty = new NotifiableSmartProperty<>(invalidateLayoutListener, SizingMode.Relative);
    protected final SmartPropertyFloat segmentSpacingProperty = new NotifiableSmartPropertyFloat(invalidateElementListener, 5);
    /**
     * Unlike the other element properties, scale also sets the rebuild flag, because every cached
     * segment angle is multiplied by it.
     */
    protected final SmartPropertyFloat scaleProperty = new NotifiableSmartPropertyFloat(new IPropertyChangeListener() {
        @Override
        public void onPropertyChanged() {
            renderPassDataUpdateRequired = true;
            invalidateElement();
        }
    }, 1f);

    protected final SmartProperty<String> seriesNameProperty = new NotifiableSmartProperty<>(invalidateElementListener);
    /**
     * Holds the currently selected segments; attachSegment, detachSegment and the selection
     * listener keep it current.
     */
    private final PieSegmentCollection selectedSegmentsCollection = new PieSegmentCollection();

    private final IPieDonutRenderPassData renderPassData;
    private final IPieChartHitProvider hitProvider;

    protected final PointF center = new PointF();
    protected float outerRadius;
    private PieSegmentCollection segmentsCollection;
    private IPieSeriesInfoProvider seriesInfoProvider;
    private IPieSegmentLabelFormatter pieSegmentLabelFormatter;
    private ISeriesAnimator seriesAnimator;
    private ISciPieChartSurface parentSurface;

    /**
     * Set by listeners and by the layout pass, and cleared by onDraw; volatile so a write on one
     * thread is seen by the thread that draws.
     */
    private volatile boolean renderPassDataUpdateRequired;
    /**
     * Written only by LicenseValidator; onDraw draws nothing while it is false.
     */
    private boolean hasLicensedFeature;

    @Override
    public void animate(long duration) {
        animate(duration, new LinearInterpolator());
    }

    /**
     * Attaches and detaches segments as the segments collection changes or is replaced.
     */
    private final CollectionPropertyHelper<IPieSegment> segmentsPropertyHelper = new CollectionPropertyHelper<IPieSegment>(this, 2) {
        @Override
        protected void attachTo(IPieSegment item, IServiceContainer services) {
            attachSegment(PieDonutRenderableSeriesBase.this, item);
        }

        @Override
        protected void detach(IPieSegment item) {
            detachSegment(PieDonutRenderableSeriesBase.this, item);
        }

        @Override
        protected void invalidatePropertyHolder() {
            // The flag is set before the base invalidation so that the redraw it triggers rebuilds
            // the angles.
            renderPassDataUpdateRequired = true;

            super.invalidatePropertyHolder();
        }
    };

    /**
     * Removing the segment from the selected set stops a detached segment from counting toward the
     * series' selection.
     */
    static void detachSegment(PieDonutRenderableSeriesBase $this, IPieSegment item) {
        item.removeIsSelectedChangeListener($this.segmentSelectionListener);
        item.removeChangeListener($this.segmentChangeListener);

        $this.selectedSegmentsCollection.remove(item);
    }

    /**
     * Each listener is removed before it is added, so attaching the same segment twice still
     * leaves one listener of each kind.
     */
    static void attachSegment(PieDonutRenderableSeriesBase $this, IPieSegment item) {
        item.removeIsSelectedChangeListener($this.segmentSelectionListener);
        item.addIsSelectedChangeListener($this.segmentSelectionListener);

        item.removeChangeListener($this.segmentChangeListener);
        item.addChangeListener($this.segmentChangeListener);

        // Seeds the selected set with a segment that is already selected, without adding it twice.
        if (item.getIsSelected() && !$this.selectedSegmentsCollection.contains(item)) {
            $this.selectedSegmentsCollection.add(item);
        }
    }

    /**
     * Recomputes the series' own selection state, updates the selected set and forces a rebuild so
     * the cached isSelected flags follow.
     */
    private final PieSegmentChangeListener segmentSelectionListener = new PieSegmentChangeListener() {
        @Override
        public void onPieSegmentChanged(IPieSegment item) {
            // This runs before the set is updated. Example: the set is {A} and A is deselected.
            // The predicate now sees A as false and the item is false, so the series becomes
            // unselected.
            setIsSelected(ListUtil.any(selectedSegmentsCollection, isSegmentSelectedPredicate) || item.getIsSelected());

            if (item.getIsSelected()) {
                selectedSegmentsCollection.add(item);
            } else {
                selectedSegmentsCollection.remove(item);
            }

            renderPassDataUpdateRequired = true;

            invalidateElement();
        }
    };

    /**
     * Any other segment change, such as value or style, only forces a rebuild and redraw.
     */
    private final PieSegmentChangeListener segmentChangeListener = new PieSegmentChangeListener() {
        @Override
        public void onPieSegmentChanged(IPieSegment item) {
            renderPassDataUpdateRequired = true;

            invalidateElement();
        }
    };


    private final Predicate<IPieSegment> isSegmentSelectedPredicate = new Predicate<IPieSegment>() {
        @Override
        public boolean select(IPieSegment item) {
            return item.getIsSelected();
        }
    };

    @Override
    public void animate(long duration, TimeInterpolator interpolator) {
        // A running animation is cancelled before the new one starts.
        seriesAnimator.cancelAnimation();
        seriesAnimator.animate(duration, interpolator);
    }

    /**
     * Creates an instance of {@link PieDonutRenderableSeriesBase}
     */
    protected PieDonutRenderableSeriesBase(IPieDonutRenderPassData renderPassData, IPieChartHitProvider hitProvider) {
        this.renderPassData = renderPassData;
        this.hitProvider = hitProvider;

        services.registerService(IPieRenderableSeries.class, this);

        // The defaults are installed through the setters; parentSurface is still null here, so
        // their invalidateElement calls do nothing.
        setSegmentsCollection(new PieSegmentCollection());
        setSeriesInfoProvider(new DefaultPieChartSeriesInfoProvider());
        setSeriesAnimator(new PieDonutSeriesSweepAnimator());
        setPieSegmentLabelFormatter(new DefaultPieSegmentLabelFormatter());

        // Forwards each change of the selected set to the IChartListenerService that the container
        // holds when the change happens.
        selectedSegmentsCollection.addObserver(new ICollectionObserver<IPieSegment>() {
            @Override
            public void onCollectionChanged(ObservableCollection<IPieSegment> sender, CollectionChangedEventArgs<IPieSegment> args) {
                services.getService(IChartListenerService.class).onCollectionChanged(3, args);
            }
        });

        // The license is checked here and again in attachTo, so hasLicensedFeature is set before
        // any draw.
        new LicenseValidator().validate(this);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Theming is applied per segment; the series applies no themed values of its own here.
        for (int i = 0, segmentsSize = segmentsCollection.size(); i < segmentsSize; i++) {
            IPieSegment segment = segmentsCollection.get(i);
            segment.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void attachTo(IServiceContainer services) {
        // The order matters: license, then base attach, then the surface lookup, theme and helper
        // attachment, and finally the cached data is discarded.
        new LicenseValidator().validate(this);

        super.attachTo(services);

        parentSurface = services.getService(ISciPieChartSurface.class);

        // The surface must be present at this point, since getTheme is called on it without a null
        // check.
        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());

        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }

        AttachableHelper.tryAttachTo(this, seriesAnimator);
        AttachableHelper.tryAttachTo(this, seriesInfoProvider);
        AttachableHelper.tryAttachTo(this, hitProvider);
        AttachableHelper.tryAttachTo(this, pieSegmentLabelFormatter);

        // Discarding cached data means data built for a previous surface is not reused.
        disposeCachedData();
    }

    @Override
    public void detach() {
        // Helpers are detached in the reverse of the order attachTo uses.
        AttachableHelper.tryDetachFrom(this, pieSegmentLabelFormatter);
        AttachableHelper.tryDetachFrom(this, hitProvider);
        AttachableHelper.tryDetachFrom(this, seriesInfoProvider);
        AttachableHelper.tryDetachFrom(this, seriesAnimator);

        // With no surface, invalidateElement and invalidateLayout do nothing and getContext
        // returns null.
        parentSurface = null;

        super.detach();

        disposeCachedData();
    }

    protected void disposeCachedData() {
        renderPassData.dispose();
    }

    @Override
    public final Context getContext() {
        return parentSurface != null ? parentSurface.getContext() : null;
    }

    @Override
    public final IPieDonutRenderPassData getCurrentRenderPassData() {
        return renderPassData;
    }

    @Override
    public final boolean getDrawLabels() {
        return drawLabelsProperty.getValue();
    }

    @Override
    public final float getHeight() {
        return heightProperty.getValue();
    }

    @Override
    public final SizingMode getHeightSizingMode() {
        return heightSizingModeProperty.getValue();
    }

    @Override
    public final ISciPieChartSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final IPieSegmentLabelFormatter getPieSegmentLabelFormatter() {
        return pieSegmentLabelFormatter;
    }

    @Override
    public final float getScale() {
        return scaleProperty.getValue();
    }

    @Override
    public final float getSegmentSpacing() {
        return segmentSpacingProperty.getValue();
    }

    @Override
    public final PieSegmentCollection getSegmentsCollection() {
        return segmentsCollection;
    }

    @Override
    public final float getSelectedSegmentOffset() {
        return selectedSegmentOffsetProperty.getValue();
    }

    @Override
    public final PieSegmentCollection getSelectedSegmentsCollection() {
        return selectedSegmentsCollection;
    }

    protected final ISeriesAnimator getSeriesAnimator() {
        return seriesAnimator;
    }

    @Override
    public final IPieSeriesInfoProvider getSeriesInfoProvider() {
        return seriesInfoProvider;
    }

    @Override
    public final String getSeriesName() {
        return seriesNameProperty.getValue();
    }

    @Override
    public final float getStartAngle() {
        return startAngleProperty.getValue();
    }

    @Override
    public final boolean hasSegments() {
        // Returns false for both a null collection and an empty one.
        return segmentsCollection != null && segmentsCollection.size() > 0;
    }

    @Override
    public final void hitTest(PieHitTestInfo hitTestResult, float x, float y) {
        Guard.notNull(hitTestResult, "hitTestResult");
        // The result is cleared first, so an early return leaves it empty.
        hitTestResult.clear();

        if (!hasSegments()) {
            return;
        }

        final IReadWriteLock lock = renderPassData.getLock();

        // The read lock keeps the hit provider from reading while onDraw rebuilds the data under
        // the write lock.
        lock.readLock();

        try {
            if (renderPassData.isValid()) {
                hitProvider.update(hitTestResult, x, y);
            }
        } finally {
            lock.readUnlock();
        }
    }

    protected abstract void internalDraw(Canvas canvas, IPieDonutRenderPassData renderPassData);

    /**
     * Builds one segment entry per segment, with cumulative start angles. Example: values 1, 2 and
     * 3 give a total of 6, so 60 degrees per value. With a start angle of 0 and scale 1 this gives
     * (0, 60), (60, 120) and (180, 180). With scale 0.5 the sweeps are 30, 60 and 90, filling half
     * the circle. A zero total gives an infinite degreesPerValue.
     */
    protected void internalUpdateRenderPassData(IPieDonutRenderPassData renderPassData) {
        final PieDonutRenderPassDataBase pieRenderPassData = (PieDonutRenderPassDataBase)renderPassData;

        final PieSegmentCollection segments = getSegmentsCollection();

        // The segment collection's read lock is held over both passes over the segments.
        final ReadWriteLock lock = segments.lock;

        lock.readLock();

        try {
            float degreesPerValue = 0, startAngle = 0;
            double totalY = 0;
            for (int i = 0; i < segments.size(); i++) {
                totalY += segments.get(i).getValue();
            }

            degreesPerValue = (float) (DEGREE_IN_CIRCLE / totalY);
            pieRenderPassData.degreesPerValue = degreesPerValue;

            // calculate angles
            pieRenderPassData.startAngle = getStartAngle();
            // Center and radius come from the last updateLayoutPassData call.
            pieRenderPassData.center.set(center);
            pieRenderPassData.outerRadius = outerRadius;
            pieRenderPassData.segmentSpacing = getSegmentSpacing();

            startAngle = pieRenderPassData.startAngle;
            final ArrayList<PieSegmentRenderPassData> renderPassSegments = pieRenderPassData.segments;

            for (int i = 0, size = segments.size(); i < size; ++i) {
                final IPieSegment segment = segments.get(i);

                // Scale shrinks or stretches each sweep; the next segment starts where this one
                // ends.
                final float segmentAngle = (float) (degreesPerValue * segment.getValue()) * getScale();

                PieSegmentRenderPassData renderPassSegment = new PieSegmentRenderPassData();

                renderPassSegment.startAngle = startAngle;
                renderPassSegment.segmentAngle = segmentAngle;
                renderPassSegment.titleStyle = segment.getTitleStyle();
                renderPassSegment.strokeStyle = segment.getStrokeStyle();
                renderPassSegment.fillStyle = segment.getFillStyle();
                renderPassSegment.isSelected = segment.getIsSelected();
                // The label is formatted while the data is built, so drawing uses the stored text.
                renderPassSegment.formattedLabel = pieSegmentLabelFormatter.formatLabel(segment);

                // The segments are appended, which relies on onDraw clearing the data before this
                // runs.
                renderPassSegments.add(renderPassSegment);

                startAngle += segmentAngle;
            }
        } finally {
            lock.readUnlock();
        }
    }

    @Override
    public void invalidateElement() {
        // The field is read once into a local, so a detach that nulls it between the check and the
        // call cannot cause a null dereference.
        final IInvalidatableElement parentSurface = this.parentSurface;

        if (parentSurface != null) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public void invalidateLayout() {
        final ISciPieChartSurface parentSurface = this.parentSurface;

        if(parentSurface != null) {
            parentSurface.invalidateLayout();
        }
    }

    protected boolean isUpdateOfRenderPassDataRequired() {
        // A rebuild happens when it is flagged or when the cached data reports that it is not
        // valid.
        return renderPassDataUpdateRequired || !renderPassData.isValid();
    }

    @Override
    public boolean isValidForDrawing() {
        // Drawing needs valid cached data, at least one segment and a visible series.
        return renderPassData.isValid() && isValidForUpdate();
    }

    @Override
    public boolean isValidForUpdate() {
        return hasSegments() && getIsVisible();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (isUpdateOfRenderPassDataRequired()) {
            // The flag is cleared before the rebuild, so a change that arrives during the rebuild
            // sets it again and the next onDraw rebuilds once more.
            renderPassDataUpdateRequired = false;

            final IReadWriteLock lock = renderPassData.getLock();

            // The write lock excludes hitTest readers for the whole of the clear, rebuild and end
            // sequence.
            lock.writeLock();

            try {
                renderPassData.clear();
                renderPassData.onBeginDataUpdate();

                internalUpdateRenderPassData(renderPassData);

                renderPassData.onEndDataUpdate();
            } finally {
                lock.writeUnlock();
            }
        }

        // A rebuild still happens when unlicensed; only the drawing step is skipped.
        if (isValidForDrawing() && hasLicensedFeature) {
            internalDraw(canvas, renderPassData);
        }
    }

    @Override
    public final void setDrawLabels(boolean value) {
        drawLabelsProperty.setStrongValue(value);
    }

    @Override
    public final void setHeight(float value) {
        heightProperty.setStrongValue(value);
    }

    @Override
    public final void setHeightSizingMode(SizingMode value) {
        heightSizingModeProperty.setStrongValue(value);
    }

    /**
     * Setting the same instance again does nothing. Otherwise the old formatter is detached, the
     * new one is attached and a redraw is requested.
     */
    @Override
    public void setPieSegmentLabelFormatter(IPieSegmentLabelFormatter pieSegmentLabelFormatter) {
        final IPieSegmentLabelFormatter pieSegmentLabelFormatterLocal = this.pieSegmentLabelFormatter;

        if (pieSegmentLabelFormatterLocal == pieSegmentLabelFormatter) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, pieSegmentLabelFormatterLocal);

        this.pieSegmentLabelFormatter = pieSegmentLabelFormatter;

        AttachableHelper.tryAttachTo(this, this.pieSegmentLabelFormatter);

        invalidateElement();
    }

    @Override
    public final void setScale(float value) {
        scaleProperty.setStrongValue(value);
    }

    @Override
    public final void setSegmentSpacing(float value) {
        segmentSpacingProperty.setStrongValue(value);
    }

    public final void setSegmentsCollection(PieSegmentCollection segmentsCollection) {
        final PieSegmentCollection segmentsCollectionLocal = this.segmentsCollection;

        if (segmentsCollectionLocal == segmentsCollection) {
            return;
        }

        this.segmentsCollection = segmentsCollection;

        // The helper receives both the old and the new collection, so it can move segment
        // attachment from one to the other.
        segmentsPropertyHelper.onCollectionDrasticallyChanged(segmentsCollectionLocal, segmentsCollection);
    }

    @Override
    public final void setSelectedSegmentOffset(float value) {
        selectedSegmentOffsetProperty.setStrongValue(value);
    }

    protected final void setSeriesAnimator(ISeriesAnimator seriesAnimator) {
        // A null animator is rejected because animate calls it without a check.
        Guard.notNull(seriesAnimator, "SeriesAnimator should not be null.");

        final ISeriesAnimator seriesAnimatorLocal = this.seriesAnimator;

        if (seriesAnimatorLocal == seriesAnimator) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, seriesAnimatorLocal);

        this.seriesAnimator = seriesAnimator;

        AttachableHelper.tryAttachTo(this, this.seriesAnimator);

        invalidateElement();
    }

    @Override
    public final void setSeriesInfoProvider(IPieSeriesInfoProvider seriesInfoProvider) {
        final IPieSeriesInfoProvider seriesInfoProviderLocal = this.seriesInfoProvider;

        if (seriesInfoProviderLocal == seriesInfoProvider) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, seriesInfoProviderLocal);

        this.seriesInfoProvider = seriesInfoProvider;

        AttachableHelper.tryAttachTo(this, this.seriesInfoProvider);

        invalidateElement();
    }

    @Override
    public final void setSeriesName(String value) {
        seriesNameProperty.setStrongValue(value);
    }

    @Override
    public final void setStartAngle(float value) {
        startAngleProperty.setStrongValue(value);
    }

    /**
     * Each series adds its own height to the shared layout radius and keeps the total, so the
     * series that run later get larger rings. Example: an incoming radius of 0 and a Relative
     * height of 1 at 100 pixels per unit give 100. A following series with an Absolute height of
     * 20 then gets 120.
     */
    @Override
    public void updateLayoutPassData(PieChartLayoutState pieChartLayoutState) {
        center.set(pieChartLayoutState.center);

        final float height = getHeight();

        final float actualHeight = getHeightSizingMode() == SizingMode.Relative ? height * pieChartLayoutState.pixelPerRelativeUnit : height;

        pieChartLayoutState.outerRadius += actualHeight;

        outerRadius = pieChartLayoutState.outerRadius;

        // The cached data stores the center and radius, so it must be rebuilt after every layout
        // pass.
        renderPassDataUpdateRequired = true;
    }

    /**
     * Sets hasLicensedFeature from license validity and the FEATURE_2D flag; targets of any other
     * type are ignored.
     */
    private static final class LicenseValidator extends Credentials implements ILicenseProvider {

        @Override
        public void validate(Object target) {
            if (target instanceof PieDonutRenderableSeriesBase) {
                PieDonutRenderableSeriesBase renderableSeries = (PieDonutRenderableSeriesBase)target;
                renderableSeries.hasLicensedFeature = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }

    }
}
