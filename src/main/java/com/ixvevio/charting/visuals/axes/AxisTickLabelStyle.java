/*
 * An immutable value holding a label gravity, a text alignment and four margins. The five-argument
 * constructor defaults the text alignment to Layout.Alignment.ALIGN_NORMAL. equals and hashCode
 * cover all six fields, so two styles with the same settings compare equal and hash alike.
 */
package com.ixvevio.charting.visuals.axes;

import android.text.Layout;

import java.util.Objects;

public final class AxisTickLabelStyle {
	public final int gravity;

    public final Layout.Alignment textAlignment;
	public final int leftMargin;
	public final int topMargin;
	public final int rightMargin;
	public final int bottomMargin;

    public AxisTickLabelStyle(int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this(gravity, Layout.Alignment.ALIGN_NORMAL, leftMargin, topMargin, rightMargin, bottomMargin);
    }

	public AxisTickLabelStyle(int gravity, Layout.Alignment textAlignment, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		this.gravity = gravity;
        this.textAlignment = textAlignment;
        this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The class is final, so the getClass check accepts only another AxisTickLabelStyle.
		if (o == null || getClass() != o.getClass())
			return false;
		AxisTickLabelStyle that = (AxisTickLabelStyle) o;
		// textAlignment is an enum, so comparing references is enough.
		return gravity == that.gravity && leftMargin == that.leftMargin && topMargin == that.topMargin && rightMargin == that.rightMargin && bottomMargin == that.bottomMargin && textAlignment == that.textAlignment;
	}

	@Override
	public int hashCode() {
		return Objects.hash(gravity, textAlignment, leftMargin, topMargin, rightMargin, bottomMargin);
	}
}
