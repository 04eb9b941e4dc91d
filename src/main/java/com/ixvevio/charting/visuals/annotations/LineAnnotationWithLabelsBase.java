/*
 * Extends the line annotation with a collection of labels that share its lifecycle: attach,
 * detach, visibility, theme and stroke changes are each forwarded to every label. An observer on
 * the collection detaches removed labels and attaches added ones, but only while the annotation is
 * attached. A change of axis id reruns that routine with the whole collection as both the old and
 * new lists, so every label is detached and then reattached. update formats the first coordinate
 * on the subclass-chosen axis into labelValueProperty, caching an AxisInfo between calls, and then
 * asks each label to refresh. The nested strategy adds hit testing and placement for the labels.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisInfo;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.drawing.common.PenStyle;

import java.util.List;

public abstract class LineAnnotationWithLabelsBase extends LineAnnotation
{
    /**
     * Defaults to a DefaultFormattedValueProvider. If it is set to null, update skips formatting
     * and leaves the label value as it was.
     */
    protected final SmartProperty<IFormattedValueProvider> formattedLabelValueProviderProperty = new SmartProperty<>(new DefaultFormattedValueProvider());
    /**
     * update writes a weak value here, while setLabelValue writes a strong one.
     */
    protected final SmartProperty<CharSequence> labelValueProperty = new SmartProperty<>();
    public final AnnotationLabelCollection annotationLabels = new AnnotationLabelCollection();
    /**
     * Forwards each collection change, with its removed and added items, to
     * onAnnotationLabelsChanged.
     */
    private final ICollectionObserver<AnnotationLabel> annotationLabelsObserver = new ICollectionObserver<AnnotationLabel>()
    {
        @Override
        public void onCollectionChanged(final ObservableCollection<AnnotationLabel> sender, final CollectionChangedEventArgs<AnnotationLabel> args)
        {
            onAnnotationLabelsChanged(args.getOldItems(), args.getNewItems());
        }
    };
    /**
     * Cached hit-test result. It is updated in place while the used axis is the same object, and
     * replaced by a new hitTest when the axis changes.
     */
    private AxisInfo axisInfo;
    
    protected LineAnnotationWithLabelsBase(final Context context)
    {
        super(context);
        initialize();
    }
    
    protected LineAnnotationWithLabelsBase(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }
    
    protected LineAnnotationWithLabelsBase(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }
    
    protected LineAnnotationWithLabelsBase(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }
    
    private void initialize()
    {
        // Registered in every constructor, so any later change to the collection reaches
        // onAnnotationLabelsChanged.
        annotationLabels.addObserver(annotationLabelsObserver);
    }
    
    private void onAnnotationLabelsChanged(final List<AnnotationLabel> oldItems, final List<AnnotationLabel> newItems)
    {
        // Before the annotation is attached, collection changes are ignored. attachTo later
        // attaches every label still in the collection.
        if (!isAttached()) return;

        // Removals are handled before additions. When the same labels appear in both lists, as
        // after an axis id change, each is detached and then reattached with the current services.
        final int oldItemCount = oldItems.size();
        for (int i = 0; i < oldItemCount; i++)
        {
            final AnnotationLabel removedLabel = oldItems.get(i);
            removedLabel.detach();
        }
        
        // These are the same services that attachTo hands to the labels.
        final IServiceContainer services = getServices();
        
        final int newItemCount = newItems.size();
        for (int i = 0; i < newItemCount; i++)
        {
            final AnnotationLabel addedLabel = newItems.get(i);
            addedLabel.attachTo(services);
        }
    }
    
    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        
        for (int i = 0; i < annotationLabels.size(); i++)
        {
            final AnnotationLabel label = annotationLabels.get(i);
            label.applyThemeProvider(themeProvider);
        }
    }
    
    @Override
    public void attachTo(IServiceContainer services)
    {
        // The annotation is attached first, and each label then receives getServices() from the
        // now attached annotation.
        super.attachTo(services);

        final List<AnnotationLabel> annotationLabels = this.annotationLabels;
        final IServiceContainer childServices = getServices();

        for (int i = 0, annotationLabelsCount = annotationLabels.size(); i < annotationLabelsCount; i++)
        {
            final AnnotationLabel label = annotationLabels.get(i);
            label.attachTo(childServices);
        }
    }
    
    final LabelPlacement resolvePlacement(final LabelPlacement labelPlacement)
    {
        // Auto is resolved by the subclass; any other placement is returned unchanged.
        return labelPlacement == LabelPlacement.Auto ? resolveAutoPlacement() : labelPlacement;
    }
    
    @Override
    public void detach()
    {
        // Labels are detached before the annotation itself, which reverses the order used in
        // attachTo.
        for (int i = 0, annotationLabelsCount = annotationLabels.size(); i < annotationLabelsCount; i++)
        {
            final AnnotationLabel label = annotationLabels.get(i);
            label.detach();
        }
        
        super.detach();
    }

    public final IFormattedValueProvider getFormattedLabelValueProvider()
    {
        return formattedLabelValueProviderProperty.getValue();
    }
    
    public final CharSequence getLabelValue()
    {
        return labelValueProperty.getValue();
    }
    
    protected abstract IAxis getUsedAxis();
    
    @Override
    public void makeInvisible()
    {
        super.makeInvisible();
        
        for (int i = 0, labelCount = annotationLabels.size(); i < labelCount; i++)
        {
            final AnnotationLabel label = annotationLabels.get(i);
            label.makeInvisible();
        }
    }
    
    @Override
    public void makeVisible()
    {
        super.makeVisible();
        
        for (int i = 0, labelCount = annotationLabels.size(); i < labelCount; i++)
        {
            final AnnotationLabel label = annotationLabels.get(i);
            label.makeVisible();
        }
    }
    
    @Override
    protected void onStrokeChanged(final PenStyle stroke)
    {
        // After the line's paint changes, each label reapplies its style.
        super.onStrokeChanged(stroke);

        for (int i = 0; i < annotationLabels.size(); i++)
        {
            final AnnotationLabel label = annotationLabels.get(i);
            label.applyLabelStyle();
        }
    }
    
    @Override
    protected void onXAxisIdChanged()
    {
        super.onXAxisIdChanged();
        // Passing the collection as both lists rebinds every label to the current services after
        // the axis changes; nothing happens while detached.
        onAnnotationLabelsChanged(annotationLabels, annotationLabels);
    }
    
    @Override
    protected void onYAxisIdChanged()
    {
        super.onYAxisIdChanged();
        onAnnotationLabelsChanged(annotationLabels, annotationLabels);
    }
    
    protected abstract LabelPlacement resolveAutoPlacement();
    
    public final void setFormattedLabelValueProvider(final IFormattedValueProvider value)
    {
        formattedLabelValueProviderProperty.setStrongValue(value);
    }
    
    public final void setLabelValue(final CharSequence value)
    {
        labelValueProperty.setStrongValue(value);
    }
    
    @Override
    protected void update(final ICoordinateCalculator xCoordCalc, final ICoordinateCalculator yCoordCalc)
    {
        super.update(xCoordCalc, yCoordCalc);
        
        final IAxis usedAxis = getUsedAxis();
        // With no used axis, value stays null. Formatting is then skipped, but the labels are
        // still refreshed below.
        Comparable value = null;
        
        if (usedAxis != null)
        {
            // A used X axis takes X1; any other axis takes Y1.
            value = usedAxis.isXAxis() ? getX1() : getY1();
        }
        
        final IFormattedValueProvider valueProvider = getFormattedLabelValueProvider();
        
        if (value != null && valueProvider != null)
        {
            // Reuses the cached AxisInfo only when it was built for this same axis object.
            if (axisInfo != null && axisInfo.getAxis() == usedAxis)
            {
                axisInfo.update(value);
            }
            else
            {
                axisInfo = usedAxis.hitTest(value);
            }
            
            // Written as a weak value, so it does not go through setLabelValue's strong write.
            labelValueProperty.setWeakValue(valueProvider.formatValue(axisInfo));
        }
        
        final int labelCount = annotationLabels.size();
        
        for (int i = 0; i < labelCount; i++)
        {
            annotationLabels.get(i).updateLabel();
        }
    }

    final IAnnotationSurface getLabelSurface(final LabelPlacement labelPlacement)
    {
        // Axis placement uses the used axis's modifier surface, which expects getUsedAxis to
        // return an axis. Other placements use the chart's underlay surface for BelowChart and its
        // overlay surface for anything else.
        if (resolvePlacement(labelPlacement) == LabelPlacement.Axis)
        {
            return getUsedAxis().getAxisModifierSurface();
        }
        else
        {
            final IIxveVioSurface surface = getParentSurface();
            return getAnnotationSurface() == AnnotationSurfaceEnum.BelowChart
                    ? surface.getAnnotationUnderlaySurface()
                    : surface.getAnnotationOverlaySurface();
        }
    }
    
    /**
     * Adds label handling to the line strategy. Labels can be hit to get their own adorner action,
     * and each label is positioned with its resolved placement.
     */
    protected static abstract class CartesianAnnotationWithLabelsPlacementStrategyBase<T extends LineAnnotationWithLabelsBase> extends CartesianAnnotationPlacementStrategy<T>
    {
        protected CartesianAnnotationWithLabelsPlacementStrategyBase(final T owner, final boolean canPlaceIntoSurface)
        {
            super(owner, canPlaceIntoSurface);
        }

        protected abstract IAnnotationAdornerAction createAdornerActionForAnnotationLabel(final AnnotationLabel label);
        
        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(final float x, final float y, final IAdornerLayer adornerLayer)
        {
            // Hits on the line itself take priority over hits on labels.
            final IAnnotationAdornerAction action = super.selectAdornerActionForPoint(x, y, adornerLayer);

            if (action != null)
            {
                return action;
            }

            final AnnotationLabelCollection annotationLabels = annotation.annotationLabels;

            // Labels are tested in collection order, so the first label containing the point wins.
            // If none does, the method returns null.
            for (int i = 0, count = annotationLabels.size(); i < count; i++)
            {
                final AnnotationLabel label = annotationLabels.get(i);
                if (ViewUtil.isPointWithinBounds(label, x, y, adornerLayer.getView()))
                {
                    return createAdornerActionForAnnotationLabel(label);
                }
            }
            
            return null;
        }
        
        @Override
        public void placeAnnotation(final AnnotationCoordinates coords, final CanvasLayout.LayoutParams layoutParams)
        {
            // The line is placed first, filling its parent, and then each label's layout
            // parameters are set. Auto is resolved before the call, so placeAnnotationLabel never
            // receives Auto.
            super.placeAnnotation(coords, layoutParams);
            
            final AnnotationLabelCollection labelCollection = annotation.annotationLabels;
            
            for (int i = 0; i < labelCollection.size(); i++)
            {
                final AnnotationLabel label = labelCollection.get(i);
                placeAnnotationLabel(coords, label.layoutParams, annotation.resolvePlacement(label.getLabelPlacement()));
            }
        }
        
        protected abstract void placeAnnotationLabel(final AnnotationCoordinates coords, final CanvasLayout.LayoutParams childLayoutParams, final LabelPlacement labelPlacement);
    }    
}
