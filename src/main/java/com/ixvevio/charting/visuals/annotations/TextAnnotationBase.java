/*
 * Anchor-point annotation that shows its text through a child TextLabelContainer, created and
 * added as a child view in every constructor. Text, font, rotation, gravity and editability are
 * all read from and written to that container. Theme, attach, detach and selection events are
 * passed on to it around the annotation's own handling. Whether text editing is enabled decides
 * both touch interception and what a hit on the annotation does.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.drawing.common.FontStyle;

public abstract class TextAnnotationBase extends AnchorPointAnnotation
{
    /**
     * Assigned in every constructor; every getter and setter below delegates to it.
     */
    private TextLabelContainer labelContainer;
    
    protected TextAnnotationBase(final Context context)
    {
        super(context);
        createLabelContainer(context);
    }
    
    protected TextAnnotationBase(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        createLabelContainer(context);
    }
    
    protected TextAnnotationBase(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        createLabelContainer(context);
    }
    
    protected TextAnnotationBase(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        createLabelContainer(context);
    }
    
    private void createLabelContainer(final Context context)
    {
        labelContainer = new TextLabelContainer(context);
        addView(labelContainer);
    }
    
    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        
        labelContainer.applyThemeProvider(themeProvider);
    }
    
    @Override
    public void attachTo(IServiceContainer services)
    {
        super.attachTo(services);
        // The container is attached after the annotation, using the annotation's services.
        labelContainer.attachTo(getServices());
    }
    
    @Override
    public void detach()
    {
        // The container is detached before the annotation, the reverse of attachTo.
        labelContainer.detach();
        
        super.detach();
    }
    
    public final boolean getCanEditText()
    {
        return labelContainer.getCanEditText();
    }
    
    public final void setCanEditText(final boolean value)
    {
        labelContainer.setCanEditText(value);
    }
    
    public final FontStyle getFontStyle()
    {
        return labelContainer.getFontStyle();
    }
    
    public final void setFontStyle(final FontStyle value)
    {
        labelContainer.setFontStyle(value);
    }
    
    public final float getRotationAngle()
    {
        return labelContainer.getRotationAngle();
    }
    
    public final void setRotationAngle(final float value)
    {
        labelContainer.setRotationAngle(value);
    }
    
    public final CharSequence getText()
    {
        return labelContainer.getText();
    }
    
    public final void setText(final CharSequence value)
    {
        labelContainer.setText(value);
    }

    public final int getTextGravity()
    {
        return labelContainer.getTextGravity();
    }
    
    public final void setTextGravity(final int value)
    {
        labelContainer.setTextGravity(value);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true keeps touches from the container. It is given a chance at them only when
        // editing is enabled and the annotation is selected; only then is the default interception
        // used.
        return !getCanEditText() || !isSelected() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onAnnotationSelected()
    {
        super.onAnnotationSelected();
        labelContainer.onAnnotationSelected();
    }

    @Override
    public void onAnnotationUnselected()
    {
        super.onAnnotationUnselected();
        labelContainer.onAnnotationUnselected();
    }

    protected static abstract class CartesianTextAnnotationPlacementStrategyBase<T extends TextAnnotationBase> extends AnchorPointAnnotation.CartesianAnchorPointAnnotationPlacementStrategyBase<T>
    {
        protected CartesianTextAnnotationPlacementStrategyBase(final T owner, final boolean canPlaceIntoSurface)
        {
            super(owner, canPlaceIntoSurface);
        }
        
        @Override
        protected IAnnotationAdornerAction createAdornerActionForAnnotationHit()
        {
            // While text is editable, a hit on the annotation produces no adorner action, which
            // leaves the touch to text editing.
            return annotation.getCanEditText() ? null : super.createAdornerActionForAnnotationHit();
        }
    }
}
