/*
 * Manages one tooltip container that gathers the tooltips of several series into a single view
 * placed at a touch point. The tooltips come from a projection collection over the series. An
 * observer wired in the constructor attaches each new tooltip to the helper's own service
 * container, and takes each removed tooltip out of the container and detaches it. attachTo must
 * run before the update and remove methods do anything: it creates a full-size TooltipLayout on
 * the modifier surface and inflates the container. The container view enters that layout only
 * while at least one tooltip, accepted by the caller's callback, has content.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;

import com.ixvevio.charting.modifiers.IChartModifierCore;
import com.ixvevio.charting.modifiers.TooltipPosition;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurfaceBase;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltipCore;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;
import com.ixvevio.core.utility.Guard;

public class TooltipLayoutHelper<TRenderableSeries extends IRenderableSeriesCore, TSeriesTooltip extends ISeriesTooltipCore> implements IAttachable, IThemeable {
    /**
     * Returns true when the tooltip was filled for the given touch and should be shown. Returning
     * false makes updateTooltip take the tooltip out of the container and clear it.
     */
    public interface SeriesTooltipCallback<T extends ISeriesTooltipCore> {
        boolean tryUpdateTooltip(T seriesTooltip, float touchX, float touchY);
    }

    private IChartModifierCore chartModifier;
    private IIxveVioSurfaceBase chartSurface;
    private ITooltipContainer tooltipContainer;

    /**
     * Created in attachTo and added to the modifier surface to fill it. The container view is
     * added to and removed from this layout as tooltip content appears and disappears.
     */
    private TooltipLayout layout;
    /**
     * Set on the container in attachTo and then changed in place by tryUpdateTooltip. Because the
     * container holds this same object, moving its left and top moves the container.
     */
    private CanvasLayout.LayoutParams wrapLayoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.WRAP_CONTENT, CanvasLayout.LayoutParams.WRAP_CONTENT);
    private CanvasLayout.LayoutParams fillLayoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.MATCH_PARENT, CanvasLayout.LayoutParams.MATCH_PARENT);
    private TooltipPosition tooltipPosition = TooltipPosition.TopRight;

    /**
     * The child container that tooltips are attached to. While the helper is attached, it also
     * carries the ITooltipContainer registration. Its attach state is what isAttached reports.
     */
    protected final AttachableServiceContainer services = new AttachableServiceContainer();

    private final int layoutResourceId;
    private final ProjectionCollection<TSeriesTooltip, TRenderableSeries> seriesTooltips;
    private final SeriesTooltipCallback<TSeriesTooltip> tooltipCallback;

    public TooltipLayoutHelper(int layoutResourceId, ProjectionCollection<TSeriesTooltip, TRenderableSeries> seriesTooltips,
                               SeriesTooltipCallback<TSeriesTooltip> tooltipCallback) {
        this.layoutResourceId = layoutResourceId;
        this.seriesTooltips = seriesTooltips;
        this.tooltipCallback = tooltipCallback;

        ICollectionObserver<TSeriesTooltip> tooltipsCollectionObserver = new ICollectionObserver<TSeriesTooltip>() {
            @Override
            public void onCollectionChanged(ObservableCollection<TSeriesTooltip> sender, CollectionChangedEventArgs<TSeriesTooltip> e) {
                // Old tooltips leave the container before they are detached. New ones are attached
                // before they are placed. This way a tooltip is only inside the container while it
                // is attached.
                for (TSeriesTooltip oldItem : e.getOldItems()) {
                    if (tooltipContainer != null) {
                        oldItem.removeFrom(tooltipContainer);
                    }
                    oldItem.detach();
                }

                for (TSeriesTooltip newItem : e.getNewItems()) {
                    // New tooltips are attached to the helper's services even when the helper
                    // itself is not yet attached.
                    newItem.attachTo(services);
                    if (tooltipContainer != null) {
                        newItem.placeInto(tooltipContainer);
                    }
                }

                // The container is only touched while the helper is attached, because
                // tooltipContainer is null before attachTo and after detach.
                if (tooltipContainer != null) {
                    tooltipContainer.requestLayout();
                    tooltipContainer.invalidate();
                }
            }
        };

        seriesTooltips.addObserver(tooltipsCollectionObserver);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // tooltipContainer is null while detached, so theming is skipped until attachTo has
        // created it.
        if (isAttached()) {
            tooltipContainer.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void attachTo(IServiceContainer services) {
        // The child container is attached first. The surface and modifier are then read from the
        // parent services that were passed in.
        this.services.attachTo(services);

        chartSurface = services.getService(IIxveVioSurfaceBase.class);
        chartModifier = services.getService(IChartModifierCore.class);

        Context context = chartSurface.getContext();
        IViewContainer modifierSurface = chartSurface.getModifierSurface();

        layout = createTooltipLayout(context);

        tooltipContainer = createTooltip(context);

        // Registered in the helper's own container, which is the one tooltips are attached to, so
        // it is reachable through their services. detach deregisters it.
        this.services.registerService(ITooltipContainer.class, tooltipContainer);

        // Only the full-size layout is added here. The container gets the wrap params now but
        // joins the layout later, in updateTooltip, once some tooltip has content.
        modifierSurface.safeAdd(layout, fillLayoutParams);
        tooltipContainer.setLayoutParams(wrapLayoutParams);
    }

    /**
     * Inflates layoutResourceId without a parent and converts the root with Guard.instanceOf, so
     * the resource's root view must implement ITooltipContainer.
     */
    protected ITooltipContainer createTooltip(Context context) {
        return Guard.instanceOf(
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResourceId, null),
                ITooltipContainer.class);
    }

    protected TooltipLayout createTooltipLayout(Context context) {
        return new TooltipLayout(context);
    }

    @Override
    public void detach() {
        // The container view is removed while layout and tooltipContainer are still set. The child
        // services are detached last, so isAttached stays true until every step has run.
        removeTooltipView();

        this.services.deregisterService(ITooltipContainer.class);

        chartModifier.getModifierSurface().safeRemove(layout);
        layout = null;

        tooltipContainer = null;
        chartSurface = null;
        chartModifier = null;

        this.services.detach();
    }

    public final TooltipPosition getTooltipPosition() {
        return tooltipPosition;
    }

    @Override
    public final boolean isAttached() {
        return services.isAttached();
    }

    /**
     * Rebinds the projection to a new series collection. Any resulting change to seriesTooltips
     * reaches the observer registered in the constructor.
     */
    public final void setObservableSeries(ObservableCollection<TRenderableSeries> observableSeries) {
        seriesTooltips.setSourceCollection(observableSeries);
    }

    public final void setTooltipPosition(TooltipPosition tooltipPosition) {
        this.tooltipPosition = tooltipPosition;
    }

    /**
     * Does nothing while detached. Otherwise it clears every tooltip and then takes the container
     * view out of the layout.
     */
    public void tryRemoveTooltip() {
        if (isAttached()) {
            for (TSeriesTooltip seriesTooltip : seriesTooltips) {
                seriesTooltip.clear();
            }
            removeTooltipView();
        }
    }

    public void tryUpdateTooltip(PointF point) {
        if (isAttached()) {
            // Content is refreshed first; if no tooltip has content, the container has already
            // been removed from the layout before it is repositioned.
            updateTooltip(point.x, point.y, tooltipCallback);

            // alignment flags chosen by the position's ordinal
            int ordinal = tooltipPosition.ordinal();
            // By ordinal: 1 keeps vertical 8 and horizontal 0; 2 gives vertical 0 and horizontal
            // 2; 3 gives vertical 0 and horizontal 0; any other ordinal gives vertical 8 and
            // horizontal 2.
            int verticalAlignment = 8;
            int horizontalAlignment = 0;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        verticalAlignment = 0;
                    } else {
                        horizontalAlignment = 2;
                    }
                } else {
                    verticalAlignment = 0;
                    horizontalAlignment = 2;
                }
            }

            // The touch coordinates are truncated to whole pixels, so x 120.7 becomes left 120.
            // Changing the shared wrapLayoutParams is not noticed on its own, hence the
            // requestLayout and invalidate that follow.
            wrapLayoutParams.setLeftWithAlignment((int) point.x, horizontalAlignment);
            wrapLayoutParams.setTopWithAlignment((int) point.y, verticalAlignment);

            tooltipContainer.requestLayout();
            tooltipContainer.invalidate();
        }
    }

    /**
     * Needs layout and tooltipContainer to be non-null, which holds only while attached.
     * postInvalidate queues the redraw on the UI thread.
     */
    private void removeTooltipView() {
        layout.safeRemove(tooltipContainer.getView());
        layout.postInvalidate();
    }

    /**
     * Empties the container, then asks the callback about each tooltip in index order. An accepted
     * tooltip is placed and relaid; a rejected one is removed and cleared. If any tooltip is
     * accepted, the container view is added to the layout and the method returns. With no tooltips
     * at all, or none accepted, the container view is removed instead. For example, with three
     * tooltips where only the second is accepted, the container shows one entry and stays in the
     * layout.
     */
    protected void updateTooltip(float touchX, float touchY, SeriesTooltipCallback<TSeriesTooltip> seriesTooltipCallback) {
        boolean hasTooltipContent = false;

        if (!seriesTooltips.isEmpty()) {
            tooltipContainer.clear();

            int seriesTooltipsCount = seriesTooltips.size();
            for (int seriesTooltipIndex = 0; seriesTooltipIndex < seriesTooltipsCount; seriesTooltipIndex++) {
                TSeriesTooltip seriesTooltip = seriesTooltips.get(seriesTooltipIndex);

                boolean valid = seriesTooltipCallback.tryUpdateTooltip(seriesTooltip, touchX, touchY);
                if (valid) {
                    seriesTooltip.placeInto(tooltipContainer);

                    seriesTooltip.requestLayout();
                    seriesTooltip.invalidate();

                    hasTooltipContent = true;
                } else {
                    seriesTooltip.removeFrom(tooltipContainer);
                    seriesTooltip.clear();
                }
            }

            if (hasTooltipContent) {
                layout.safeAdd(tooltipContainer.getView());
                return;
            }
        }

        removeTooltipView();
    }
}
