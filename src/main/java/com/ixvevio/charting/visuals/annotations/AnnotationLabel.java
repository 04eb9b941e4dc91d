/*
 * A text label that belongs to a LineAnnotationWithLabelsBase. On attach it finds its parent
 * through the service container, styles itself, and adds itself to the parent's label surface for
 * its current placement; detach removes it from that surface again. Changing the placement while
 * attached moves the label between surfaces and refreshes the parent. Two style actions are held,
 * one for axis placement and one for all other placements. applyLabelStyle picks between them from
 * the parent's resolved placement, and it runs again whenever either style property changes.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;

import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.ColorUtil;

public class AnnotationLabel extends TextLabelContainer
{
    final CanvasLayout.LayoutParams layoutParams;
    /**
     * Null before attachTo and after detach; applyLabelStyle and updateLabel check for null, but
     * detach does not.
     */
    protected LineAnnotationWithLabelsBase parentAnnotation;

    /**
     * Placement starts as Auto, and the listener receives both the old and the new value.
     */
    protected final SmartProperty<LabelPlacement> labelPlacementSmartProperty = new ObservableSmartProperty<LabelPlacement>(new ObservableSmartProperty.IPropertyChangeListener<LabelPlacement>()
    {
        @Override
        public void onPropertyChanged(LabelPlacement oldValue, LabelPlacement newValue)
        {
            // When the label is not attached only the stored value changes; attachTo later uses it
            // to pick the surface.
            if (AnnotationLabel.this.isAttached())
            {
                // The label must be removed from the surface for oldValue, because the property
                // already holds newValue.
                AnnotationLabel.this.parentAnnotation.getLabelSurface(oldValue).safeRemove(AnnotationLabel.this);
                AnnotationLabel.this.parentAnnotation.getLabelSurface(newValue).safeAdd(AnnotationLabel.this);
                AnnotationLabel.this.parentAnnotation.refresh();
            }

        }
    }, LabelPlacement.Auto);
    /**
     * Both style properties share this listener, so replacing either style action restyles the
     * label at once.
     */
    private final IPropertyChangeListener styleChangeListener = new IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged()
        {
            AnnotationLabel.this.applyLabelStyle();
        }
    };
    protected final SmartProperty<Action1<AnnotationLabel>> labelStyleProperty;
    protected final SmartProperty<Action1<AnnotationLabel>> axisLabelStyleProperty;

    /**
     * Clears the background and recolours the text with the parent's stroke colour, falling back
     * to opaque black (-16777216 is 0xFF000000) when there is no stroke.
     */
    public static final Action1<AnnotationLabel> DEFAULT_LABEL_STYLE_ACTION = new Action1<AnnotationLabel>() {
        @Override
        public void execute(AnnotationLabel label) {
            label.setBackground(null);
            PenStyle stroke = label.parentAnnotation.getStroke();
            int strokeColor = stroke != null?stroke.getColor():-16777216;
            FontStyle fontStyle = label.getFontStyle();
            // Only the colour changes; typeface, text size and anti-aliasing are copied from the
            // current font style.
            FontStyle newFontStyle = new FontStyle(fontStyle.typeface, fontStyle.textSize, strokeColor, fontStyle.antiAliasing);
            label.fontStyleProperty.setWeakValue(newFontStyle);
        }
    };
    public static final Action1<AnnotationLabel> DEFAULT_AXIS_LABEL_STYLE_ACTION;

    static {
        // The axis style fills a rounded background with the stroke colour and draws the text in
        // the inverted colour so it stays readable on that fill.
        DEFAULT_AXIS_LABEL_STYLE_ACTION = new Action1<AnnotationLabel>() {
            @Override
            public void execute(AnnotationLabel label) {
                PenStyle stroke = label.parentAnnotation.getStroke();
                int strokeColor = stroke != null ? stroke.getColor() : -16777216;
                // Converts 2dp to pixels for the current screen density; for example, density 1.5
                // gives 3 after rounding.
                int cornerRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, label.getContext().getResources().getDisplayMetrics()));
                PaintDrawable paintDrawable = new PaintDrawable(strokeColor);
                paintDrawable.setCornerRadius((float) cornerRadius);
                label.setBackground(paintDrawable);
                strokeColor = ColorUtil.getInvertedColor(strokeColor);
                FontStyle fontStyle = label.getFontStyle();
                FontStyle newFontStyle = new FontStyle(fontStyle.typeface, fontStyle.textSize, strokeColor, fontStyle.antiAliasing);
                label.fontStyleProperty.setWeakValue(newFontStyle);
            }
        };
    }

    public AnnotationLabel(Context context) {
        super(context);
        this.layoutParams = new CanvasLayout.LayoutParams(-2, -2);
        // Field initializers run before the constructor body, so styleChangeListener is already
        // set when both properties are built.
        this.labelStyleProperty = new NotifiableSmartProperty(styleChangeListener, DEFAULT_LABEL_STYLE_ACTION);
        this.axisLabelStyleProperty = new NotifiableSmartProperty(styleChangeListener, DEFAULT_AXIS_LABEL_STYLE_ACTION);
        this.setLayoutParams(this.layoutParams);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so each side gets 2dp of padding, rounded to
        // whole pixels.
        int p = Math.round(TypedValue.applyDimension(1, 2.0F, context.getResources().getDisplayMetrics()));
        this.setPadding(p, p, p, p);
    }

    final void applyLabelStyle()
    {
        // Both default style actions read parentAnnotation, so styling is skipped until a parent
        // exists.
        if (this.parentAnnotation == null)
        {
            return;
        }

        // The parent resolves the stored placement, so the style follows the effective placement
        // rather than the raw value, such as Auto.
        LabelPlacement placement = this.parentAnnotation.resolvePlacement(this.getLabelPlacement());

        Action1<AnnotationLabel> style = placement == LabelPlacement.Axis ? this.getAxisLabelStyle() : this.getLabelStyle();
        style.execute(this);
    }

    @Override
    public void attachTo(IServiceContainer services)
    {
        super.attachTo(services);
        // The parent is set before styling and before the surface add, because both steps read it.
        this.parentAnnotation = Guard.instanceOf(services.getService(IAnnotation.class), LineAnnotationWithLabelsBase.class);
        this.applyLabelStyle();
        this.parentAnnotation.getLabelSurface(this.getLabelPlacement()).safeAdd(this);
    }

    @Override
    public void detach()
    {
        // The label is removed using its current placement before the parent reference is cleared,
        // so detach assumes attachTo has run.
        this.parentAnnotation.getLabelSurface(this.getLabelPlacement()).safeRemove(this);
        this.parentAnnotation = null;
        super.detach();
    }

    public final Action1<AnnotationLabel> getAxisLabelStyle() {
        return this.axisLabelStyleProperty.getValue();
    }

    public final LabelPlacement getLabelPlacement() {
        return this.labelPlacementSmartProperty.getValue();
    }

    public final Action1<AnnotationLabel> getLabelStyle() {
        return this.labelStyleProperty.getValue();
    }

    public final void setAxisLabelStyle(Action1<AnnotationLabel> value) {
        this.axisLabelStyleProperty.setStrongValue(value);
    }

    public final void setLabelPlacement(LabelPlacement value) {
        this.labelPlacementSmartProperty.setStrongValue(value);
    }

    public final void setLabelStyle(Action1<AnnotationLabel> value) {
        this.labelStyleProperty.setStrongValue(value);
    }

    protected void updateLabel()
    {
        if (this.parentAnnotation != null)
        {
            // The text is refreshed from the parent only while the label is attached.
            this.textProperty.setWeakValue(this.parentAnnotation.getLabelValue());
        }

    }
}
