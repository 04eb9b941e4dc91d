/*
 * Base for legend items whose view contains a name label, a visibility check box and a point
 * marker, found by id once at construction. On each bindSource the check box and marker are shown
 * or hidden from the legend's flags, then ThemeManager is asked to apply the legend's theme and
 * context to this item. applyThemeProvider styles only the name label with the provider's default
 * label text style.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;

@SuppressWarnings("unchecked")
public abstract class DefaultLegendItemBase extends LegendItemBase
{
    protected final TextView name;
    protected final CheckBox checkBox;
    protected final LegendPointMarker pointMarker;

    protected DefaultLegendItemBase(View view)
    {
        super(view);

        // The view must contain these ids with matching widget types. findViewById returns null
        // for a missing id, and a wrong type fails the cast.
        name = (TextView)view.findViewById(R.id.name);
        checkBox = (CheckBox)view.findViewById(R.id.isVisible);
        pointMarker = (LegendPointMarker)view.findViewById(R.id.pointMarker);
    }

    protected static int convertToVisibility(boolean visible)
    {
        // GONE rather than INVISIBLE, so a hidden check box or marker takes no space in the row.
        return visible ? View.VISIBLE : View.GONE;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        themeProvider.getDefaultLabelTextStyle().initTextView(this.name);
    }

    @Override
    public void bindSource(Object source, IxveVioLegend legend)
    {
        checkBox.setVisibility(convertToVisibility(legend.getShowCheckboxes()));
        pointMarker.setVisibility(convertToVisibility(legend.getShowSeriesMarkers()));

        ThemeManager.applyTheme(this, legend.getTheme(), legend.getContext());
    }
}
