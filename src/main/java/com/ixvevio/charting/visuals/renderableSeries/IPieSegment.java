/*
 * One segment of a pie or donut: a value and a title, with font, fill, stroke and selected styles.
 * It keeps separate listener lists for general changes and for selection changes.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * One segment of a pie or donut series: a value, a title and how it is drawn.
 */
public interface IPieSegment extends IThemeable {

    double getValue();

    void setValue(double value);

    String getTitle();

    void setTitle(String title);

    FontStyle getTitleStyle();

    void setTitleStyle(FontStyle titleStyle);

    BrushStyle getFillStyle();

    void setFillStyle(BrushStyle fillStyle);

    PenStyle getStrokeStyle();

    void setStrokeStyle(PenStyle strokeStyle);

    boolean getIsSelected();

    void setIsSelected(boolean isSelected);

    IStyle getSelectedSegmentStyle();

    void setSelectedSegmentStyle(IStyle selectedSegmentStyle);

    void addChangeListener(PieSegmentChangeListener listener);

    void removeChangeListener(PieSegmentChangeListener listener);

    /**
     * Kept apart from the general change listeners, so a listener can follow selection alone.
     */
    void addIsSelectedChangeListener(PieSegmentChangeListener listener);

    void removeIsSelectedChangeListener(PieSegmentChangeListener listener);
}
