package com.ixvevio.charting.visuals.legend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.R;

/**
 * The base class defining the contract and mapping between a source object and the ILegendItem you want to display
 */
public abstract class DefaultLegendItemFactoryBase implements ILegendItemsFactory
{
    public final ILegendItem createLegendItem(ViewGroup parent)
    {
        // Inflates the item view first, then lets the subclass wrap it.
        return createLegendItem(createLegendItemView(parent));
    }

    protected abstract LegendItemBase createLegendItem(View view);

    protected View createLegendItemView(ViewGroup parent)
    {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Inflated with no parent, so the root's layout params from the XML are not applied; the
        // parent is used only for its context.
        return layoutInflater.inflate(R.layout.legend_item, null);
    }
}
