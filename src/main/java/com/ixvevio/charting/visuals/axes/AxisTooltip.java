/*
 * Shows the formatted cursor value of one axis as a padded text tooltip: update refreshes the
 * AxisInfo and copies its cursor text into the view, and applyThemeProvider sets the background
 * and font from the theme.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.TooltipBase;
import com.ixvevio.core.common.Action1;
import com.ixvevio.drawing.common.FontStyle;

/**
 * The default axis tooltip: the axis's cursor label of the value on the theme's tooltip background.
 */
public class AxisTooltip extends TooltipBase implements IAxisTooltip {
    private final AxisInfo axisInfo;

    public AxisTooltip(Context context, AxisInfo axisInfo) {
        super(context);
        this.axisInfo = axisInfo;

        // Converts 3 dp to pixels and rounds, so at a display density of 2 the padding is 6 pixels
        // on each side.
        final int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public final IAxis getAxis() {
        return axisInfo.getAxis();
    }

    @Override
    public void update(Comparable dataValue) {
        // AxisInfo must be updated first, since setText reads the cursor text it has just
        // formatted.
        axisInfo.update(dataValue);
        setText(axisInfo.cursorFormattedDataValue);
    }

    @Override
    public void updateTooltip(Action1<View> tooltipLayouter) {
        // The layouter decides where the tooltip goes and receives this view itself.
        tooltipLayouter.execute(this);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        setBackgroundResource(themeProvider.getAxisTooltipBackground());

        final FontStyle textStyle = themeProvider.getAxisTooltipTextStyle();
        // Without a theme text style the view keeps its current text appearance.
        if (textStyle != null) {
            textStyle.initTextView(this);
        }
    }
}
