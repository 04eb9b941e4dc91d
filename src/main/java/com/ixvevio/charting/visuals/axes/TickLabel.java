/*
 * Builds a measured text block for one tick label and carries the label style's gravity and
 * margins with it, so labels can be sized and placed without the style. Instances come from one
 * shared pool and are filled by obtain. They go back through releaseAll, which clears each layout,
 * so a label must not be read after it is released.
 */
package com.ixvevio.charting.visuals.axes;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ixvevio.core.common.Factory;
import com.ixvevio.core.framework.ICleanable;
import com.ixvevio.core.utility.objectPooling.ObjectPool;

import java.util.List;

/**
 * One tick label laid out as text, with the gravity and margins of the axis's tick label style.
 * Labels are pooled: {@link #obtain} takes one, {@link #releaseAll} gives a list of them back.
 */
final class TickLabel implements ICleanable {
    /**
     * Shared by all callers; every get and put synchronizes on it.
     */
    private static final ObjectPool<TickLabel> POOL = new ObjectPool<>(new Factory<TickLabel>() {
        @Override
        public TickLabel create() {
            return new TickLabel();
        }
    });

    private Layout textLayout;
    private int gravity;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    private TickLabel() {
    }

    static TickLabel obtain(CharSequence text, TextPaint paint, AxisTickLabelStyle style) {
        final TickLabel tickLabel;
        synchronized (POOL) {
            tickLabel = POOL.get();
        }

        // A null text becomes an empty label rather than failing in the layout.
        final CharSequence labelText = text != null ? text : "";
        // The text's own width, rounded up to whole pixels, so each line fits without wrapping;
        // the max with 0 keeps the layout width legal.
        final int width = (int) Math.ceil(Layout.getDesiredWidth(labelText, paint));
        // The paint is copied, since the caller reuses its paint for other labels.
        tickLabel.textLayout = new StaticLayout(labelText, new TextPaint(paint), Math.max(width, 0), style.textAlignment, 1f, 0f, false);
        tickLabel.gravity = style.gravity;
        tickLabel.leftMargin = style.leftMargin;
        tickLabel.topMargin = style.topMargin;
        tickLabel.rightMargin = style.rightMargin;
        tickLabel.bottomMargin = style.bottomMargin;

        return tickLabel;
    }

    /**
     * Gives the labels back to the pool and empties the list.
     */
    static void releaseAll(List<TickLabel> tickLabels) {
        synchronized (POOL) {
            for (int i = 0, size = tickLabels.size(); i < size; i++) {
                final TickLabel tickLabel = tickLabels.get(i);
                tickLabel.clear();
                POOL.put(tickLabel);
            }
        }
        // Emptied so the caller keeps no references to labels that are now back in the pool.
        tickLabels.clear();
    }

    @Override
    public void clear() {
        // Only the layout is dropped; the style fields are overwritten by the next obtain.
        textLayout = null;
    }

    Layout getTextLayout() {
        return textLayout;
    }

    int getGravity() {
        return gravity;
    }

    /**
     * Reads the layout, so this is valid only between obtain and release.
     */
    float getTextWidth() {
        return textLayout.getWidth();
    }

    float getTextHeight() {
        return textLayout.getHeight();
    }

    /**
     * @return the width of the text with the left and right margins
     */
    float getWidth() {
        return getTextWidth() + leftMargin + rightMargin;
    }

    /**
     * @return the height of the text with the top and bottom margins
     */
    float getHeight() {
        return getTextHeight() + topMargin + bottomMargin;
    }

    int getLeftMargin() {
        return leftMargin;
    }

    int getTopMargin() {
        return topMargin;
    }

    int getRightMargin() {
        return rightMargin;
    }

    int getBottomMargin() {
        return bottomMargin;
    }
}
