/*
 * Plain holder for one drawn segment: where it starts, how many degrees it spans, its font, pen
 * and brush styles, whether it is selected, and its label text.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * One segment as drawn: its angles (degrees, clockwise from the X axis) and its styles.
 */
public class PieSegmentRenderPassData {
    public float startAngle;
    public float segmentAngle;
    public FontStyle titleStyle;
    public PenStyle strokeStyle;
    public BrushStyle fillStyle;
    public boolean isSelected;
    public CharSequence formattedLabel;
}
