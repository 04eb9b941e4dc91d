/*
 * Holds a copy of an axis's id, title, alignment and orientation flags together with a data value,
 * formatted both as axis text and as cursor text. obtain creates one and fills every field.
 * update() refreshes only the axis properties, while update with a value also stores the value and
 * formats it with the same axis.
 */
package com.ixvevio.charting.visuals.axes;

public class AxisInfo implements IAxisInfoUpdatable {

    private final IAxis axis;
    public String axisId;
    public CharSequence axisTitle;
    public AxisAlignment axisAlignment;
    public Comparable<?> dataValue;
    public CharSequence axisFormattedDataValue;
    public CharSequence cursorFormattedDataValue;
    public boolean isHorizontal;
    public boolean isXAxis;

    public static AxisInfo obtain(IAxis axis, Comparable<?> dataValue) {
        AxisInfo axisInfo = new AxisInfo(axis);
        axisInfo.update(dataValue);
        return axisInfo;
    }

    public AxisInfo(IAxis axis) {
        this.axis = axis;
    }

    public void update() {
        axisId = axis.getAxisId();
        axisTitle = axis.getAxisTitle();
        axisAlignment = axis.getAxisAlignment();
        isHorizontal = axis.isHorizontalAxis();
        isXAxis = axis.isXAxis();
    }

    /**
     * update() runs first, so the copied axis fields always belong to the axis that formats the
     * value.
     */
    @Override
    public void update(Comparable dataValue) {
        update();
        this.dataValue = dataValue;
        axisFormattedDataValue = axis.formatText(dataValue);
        cursorFormattedDataValue = axis.formatCursorText(dataValue);
    }

    /**
     * Only the reference fields listed here are nulled; axisAlignment, isHorizontal and isXAxis
     * keep their last values.
     */
    @Override
    public void clear() {
        axisId = null;
        axisTitle = null;
        dataValue = null;
        axisFormattedDataValue = null;
        cursorFormattedDataValue = null;
    }

    @Override
    public final IAxis getAxis() {
        return axis;
    }
}
