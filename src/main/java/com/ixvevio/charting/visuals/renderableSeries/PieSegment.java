/*
 * Holds one pie segment's data and styling (value, title, stroke, fill and title font) in smart
 * properties, and reports changes to registered listeners. All five of these properties share one
 * nested listener object that forwards a change to notifyChangeListeners, so every general change
 * listener hears of it. Selection is tracked apart from them: a toggle applies or discards the
 * selected-segment style on this segment, then calls only the is-selected listeners. Replacing the
 * selected style while the segment is selected discards the old style before applying the new one,
 * then fires the general listeners. Each listener list is guarded by locking on the list itself.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.ObservableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

import java.util.ArrayList;

public class PieSegment implements IPieSegment {

    /**
     * Declared above the property fields because they take it as their change listener, and Java
     * runs instance field initializers in textual order.
     */
    protected final PieSegmentPropertyChangeListener pieSegmentPropertyChangeListener = new PieSegmentPropertyChangeListener(this);

    /**
     * Static nested rather than inner, so it reaches its segment only through the explicit field;
     * it turns any property change into a call to that segment's notifyChangeListeners.
     */
    protected static class PieSegmentPropertyChangeListener implements IPropertyChangeListener
    {
        private final PieSegment pieSegment;

        public PieSegmentPropertyChangeListener(PieSegment pieSegment) {
            this.pieSegment = pieSegment;
        }

        @Override
        public void onPropertyChanged() {
            pieSegment.notifyChangeListeners();
        }
    }

    /**
     * Uses the observable variant, whose callback gets old and new values, because the handler
     * must know which way selection moved to choose between apply and discard; it starts false.
     */
    protected final SmartPropertyBoolean isSelectedProperty = new ObservableSmartPropertyBoolean(
            new ObservableSmartPropertyBoolean.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(boolean oldValue, boolean newValue) {
                    // Read through the getter on each toggle, so a style set later through
                    // setSelectedSegmentStyle is the one applied; with no style set, the handler
                    // only notifies.
                    IStyle selectedStyle = getSelectedSegmentStyle();
                    if(selectedStyle != null) {
                        if(newValue) {
                            selectedStyle.tryApplyStyle(PieSegment.this);
                        } else {

                            selectedStyle.tryDiscardStyle(PieSegment.this);
                        }
                    }

                    // A selection toggle reaches only the is-selected listeners; the general
                    // change listeners are not called here.
                    notifyIsSelectedChangeListeners(PieSegment.this);
                }
            }, false);
    protected final SmartPropertyDouble valueProperty = new NotifiableSmartPropertyDouble(pieSegmentPropertyChangeListener);
    protected final SmartProperty<String> titleProperty = new NotifiableSmartProperty<String>(pieSegmentPropertyChangeListener);
    /**
     * The stroke, fill and title font get default styles, so their getters return a style before
     * any setter runs; value and title get no default here.
     */
    protected final SmartProperty<PenStyle> strokeStyleProperty = new NotifiableSmartProperty<PenStyle>(pieSegmentPropertyChangeListener, SolidPenStyle.DEFAULT_PEN_STYLE);
    protected final SmartProperty<BrushStyle> fillStyleProperty = new NotifiableSmartProperty<BrushStyle>(pieSegmentPropertyChangeListener, defaultFillStyle);
    protected final SmartProperty<FontStyle> titleStyleProperty = new NotifiableSmartProperty<FontStyle>(pieSegmentPropertyChangeListener, FontStyle.DEFAULT_FONT_STYLE);

    /**
     * Static, so it is set when the class loads, before any instance's fillStyleProperty
     * initializer reads it; every segment starts with this same brush instance.
     */
    private static final SolidBrushStyle defaultFillStyle = new SolidBrushStyle(android.graphics.Color.WHITE);

    private IStyle selectedSegmentStyle;

    /**
     * Selection toggles go to the first list; data, style and selected-style changes go to the
     * second. A listener that wants both must register in each.
     */
    private final ArrayList<PieSegmentChangeListener> isSelectedChangeListeners = new ArrayList<PieSegmentChangeListener>();
    private final ArrayList<PieSegmentChangeListener> changeListeners = new ArrayList<PieSegmentChangeListener>();

    /**
     * Walks the list by index while holding its lock, so add and remove calls from other threads
     * wait until every listener has been called.
     */
    private void notifyChangeListeners() {
        synchronized (changeListeners) {
            ArrayList<PieSegmentChangeListener> fastList = changeListeners;

            for (int i = 0, size = fastList.size(); i < size; i++) {
                fastList.get(i).onPieSegmentChanged(this);
            }
        }
    }

    @Override
    public final void addChangeListener(PieSegmentChangeListener pieSegmentChangeListener) {
        // Null is rejected by Guard; adding a listener that is already present does nothing, so
        // each listener is called at most once per change.
        Guard.notNull(pieSegmentChangeListener, "listener");

        synchronized (changeListeners) {
            if(!changeListeners.contains(pieSegmentChangeListener)) {
                changeListeners.add(pieSegmentChangeListener);
            }
        }
    }

    @Override
    public final void addIsSelectedChangeListener(PieSegmentChangeListener pieSegmentChangeListener) {
        Guard.notNull(pieSegmentChangeListener, "listener");

        synchronized (isSelectedChangeListeners) {
            if(!isSelectedChangeListeners.contains(pieSegmentChangeListener)) {
                isSelectedChangeListeners.add(pieSegmentChangeListener);
            }
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Only the title font comes from the theme, and it goes in through the weak setter,
        // whereas setTitleStyle uses the strong one.
        titleStyleProperty.setWeakValue(themeProvider.getDefaultPieSegmentTitleStyle());
    }

    @Override
    public final BrushStyle getFillStyle() {
        return fillStyleProperty.getValue();
    }

    @Override
    public final boolean getIsSelected() {
        return isSelectedProperty.getValue();
    }

    @Override
    public final IStyle getSelectedSegmentStyle() {
        return selectedSegmentStyle;
    }

    @Override
    public final PenStyle getStrokeStyle() {
        return strokeStyleProperty.getValue();
    }

    @Override
    public final String getTitle() {
        return titleProperty.getValue();
    }

    @Override
    public final FontStyle getTitleStyle() {
        return titleStyleProperty.getValue();
    }

    @Override
    public final double getValue() {
        return valueProperty.getValue();
    }

    @Override
    public final void removeChangeListener(PieSegmentChangeListener pieSegmentChangeListener) {
        // Removing a listener that was never added leaves the list unchanged, because
        // ArrayList.remove then returns false.
        synchronized (changeListeners) {
            changeListeners.remove(pieSegmentChangeListener);
        }
    }

    @Override
    public final void removeIsSelectedChangeListener(PieSegmentChangeListener pieSegmentChangeListener) {
        synchronized (isSelectedChangeListeners) {
            isSelectedChangeListeners.remove(pieSegmentChangeListener);
        }
    }

    @Override
    public final void setFillStyle(BrushStyle brushStyle) {
        fillStyleProperty.setStrongValue(brushStyle);
    }

    @Override
    public final void setIsSelected(boolean isSelected) {
        isSelectedProperty.setStrongValue(isSelected);
    }

    @Override
    public void setSelectedSegmentStyle(IStyle selectedSegmentStyle) {
        // The same instance means there is nothing to discard, reapply or report.
        if (this.selectedSegmentStyle == selectedSegmentStyle) {
            return;
        }

        // Selection decides whether a style is on the segment now; when it is unselected, the new
        // style is only stored and is applied later by the isSelected handler.
        final boolean select = isSelectedProperty.getValue();

        final IStyle oldStyle = this.selectedSegmentStyle;

        // Discard comes before apply so the segment never carries both; for example, when selected
        // with style A and set to B, A is discarded and then B is applied.
        if(oldStyle != null && select) {
            oldStyle.tryDiscardStyle(this);
        }

        this.selectedSegmentStyle = selectedSegmentStyle;

        if (selectedSegmentStyle != null && select) {
            selectedSegmentStyle.tryApplyStyle(this);
        }

        // Unlike a selection toggle, a style swap fires the general change listeners.
        notifyChangeListeners();
    }

    @Override
    public final void setStrokeStyle(PenStyle penStyle) {
        strokeStyleProperty.setStrongValue(penStyle);
    }

    @Override
    public final void setTitle(String title) {
        titleProperty.setStrongValue(title);
    }

    @Override
    public final void setTitleStyle(FontStyle fontStyle) {
        titleStyleProperty.setStrongValue(fontStyle);
    }

    @Override
    public final void setValue(double value) {
        valueProperty.setStrongValue(value);
    }

    /**
     * Static and package-visible, taking the segment as a parameter; the isSelected handler calls
     * it after the style step, while holding the lock on the is-selected list.
     */
    static void notifyIsSelectedChangeListeners(final PieSegment pieSegment) {
        synchronized (pieSegment.isSelectedChangeListeners) {
            ArrayList<PieSegmentChangeListener> fastList = pieSegment.isSelectedChangeListeners;

            for (int i = 0, size = fastList.size(); i < size; i++) {
                fastList.get(i).onPieSegmentChanged(pieSegment);
            }
        }
    }
}
