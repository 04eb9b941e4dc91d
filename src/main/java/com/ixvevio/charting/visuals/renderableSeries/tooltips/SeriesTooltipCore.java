/*
 * Shared base for series tooltip views. It holds the series info, pads itself by 3 dp and paints
 * its background with a GradientDrawable, whose fill and 2 dp stroke the styling setters change in
 * place. setSeriesColor derives the fill, stroke and text colour from one series colour.
 * Attachment only flips a flag for isAttached, clear delegates to the series info, and theme
 * changes are ignored.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.TooltipBase;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfoCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.ICleanable;
import com.ixvevio.drawing.utility.ColorUtil;

public abstract class SeriesTooltipCore<T extends SeriesInfoCore> extends TooltipBase implements
        ISeriesTooltipCore, ICleanable, IAttachable, IThemeable {

    /**
     * Protected so that subclasses read and refresh the same info object that clear resets.
     */
    protected final T seriesInfo;
    private final GradientDrawable background = new GradientDrawable();

    private final int strokeWidth;

    private boolean attached;

    protected SeriesTooltipCore(Context context, T seriesInfo) {
        super(context);

        this.seriesInfo = seriesInfo;

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        final int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics));
        this.setPadding(padding, padding, padding, padding);
        // Kept because GradientDrawable.setStroke takes the width on every call, and
        // setTooltipStroke reuses it.
        strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));

        setBackground(background);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        this.attached = true;
    }

    @Override
    public void clear() {
        seriesInfo.clear();
    }

    @Override
    public void detach() {
        this.attached = false;
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // do nothing
    }

    protected final void setSeriesColor(int color) {
        setTooltipBackgroundColor(ColorUtil.argb(color, 0.7f));
        setTooltipStroke(color);
        // The text colour comes from inverting seriesInfo.seriesColor, whatever colour is passed
        // in; subclasses pass seriesColor or a colour chosen by a selector.
        setTooltipTextColor(ColorUtil.getInvertedColor(seriesInfo.seriesColor));
    }

    @Override
    public final void setTooltipBackgroundColor(int color) {
        background.setColor(color);
    }

    @Override
    public final void setTooltipStroke(int color) {
        background.setStroke(strokeWidth, color);
    }

    @Override
    public final void setTooltipTextColor(int color) {
        setTextColor(color);
    }
}
