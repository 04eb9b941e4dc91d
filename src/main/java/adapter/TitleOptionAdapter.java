/*
 * Fills a list with two kinds of rows chosen by position: positions found in sectionPositions
 * become section headers showing a title, and all others become option rows showing a title with
 * either a value text or a switch. Every item is read as a TitleValueItem. Reporting two view
 * types lets the list recycle each kind separately, so a recycled convertView already carries the
 * holder built for its position's type. Option rows take their text size, colors, value width,
 * padding and the visibility of their more icon from the item on each bind.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.List;
import java.util.TreeSet;

public class TitleOptionAdapter extends ArrayAdapter {
    
    /**
     * Raw set of header positions. The int position is autoboxed to an Integer for contains, so
     * the set must hold Integer values.
     */
    private TreeSet sectionPositions;
    
    public TitleOptionAdapter(Context context, List data, TreeSet sectionPositions) {
        super(context, R.layout.row_title_option, data);
        this.sectionPositions = sectionPositions;
    }
    
    // 1 = section header, 0 = regular row
    @Override
    public int getItemViewType(int position) {
        return sectionPositions.contains(position) ? 1 : 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        TitleOptionHolder holder;
        if (convertView == null) {
            holder = new TitleOptionHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.row_title_option, parent, false);
                    holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                    holder.valueView = (TextView) convertView.findViewById(R.id.textViewValue);
                    holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.itemContainer);
                    holder.valueContainer = convertView.findViewById(R.id.textViewValueContainer);
                    holder.moreIconContainer = convertView.findViewById(R.id.moreIconContainer);
                    holder.switchContainer = convertView.findViewById(R.id.switchContainer);
                    holder.switchButton = (Switch) convertView.findViewById(R.id.switchButton);
                    convertView.setTag(holder);
                    break;
                
                case 1:
                    convertView = inflater.inflate(R.layout.listview_header, parent, false);
                    holder.titleView = (TextView) convertView.findViewById(R.id.sectionTitleView);
                    break;
            }
            // Header views get their holder stored only by this call, because the header branch
            // above does not set the tag.
            convertView.setTag(holder);
        } else {
            holder = (TitleOptionHolder) convertView.getTag();
        }
        
        
        switch (type) {
            case 0:
                final TitleValueItem cacheItem = (TitleValueItem) getItem(position);
                holder.titleView.setText(cacheItem.getTitle());
                holder.valueView.setText(cacheItem.getValue());
                holder.valueView.setTextColor(cacheItem.getValueColor());
                // The item's data becomes the holder's tag, readable through
                // TitleOptionHolder.getTag from the row view's tag.
                holder.tag = cacheItem.getData();
                // The vertical centering flag is always added to the item's gravity, so
                // Gravity.END becomes END | CENTER_VERTICAL.
                holder.valueView.setGravity(cacheItem.getGravity() | Gravity.CENTER_VERTICAL);
                holder.titleView.setTextSize(cacheItem.getTextSize());
                holder.valueView.setTextSize(cacheItem.getTextSize());
                // The value column width comes from the item's width passed through
                // UiHelper.dpToPxInt.
                holder.getValueContainer().getLayoutParams().width = UiHelper.dpToPxInt(getContext(), cacheItem.getWidth());
                // The more icon is shown only for enabled items and hidden otherwise.
                if (cacheItem.isEnabled()) {
                    holder.moreIconContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.moreIconContainer.setVisibility(View.GONE);
                }
                
                // Any other item type, or none, leaves both containers as they were on the recycled view.
                if (cacheItem.getType() != null)
                switch (cacheItem.getType()) {
                    case SIMPLE_TEXT:
                    case SPANNER_TEXT:
                        holder.switchContainer.setVisibility(View.GONE);
                        holder.valueContainer.setVisibility(View.VISIBLE);
                        // The switch listener is cleared, so a recycled view that last showed a
                        // switch row keeps no listener from it.
                        holder.switchButton.setOnClickListener(null);
                        break;
                    case SWITCH_BUTTON:
                        holder.switchContainer.setVisibility(View.VISIBLE);
                        holder.valueContainer.setVisibility(View.GONE);
                        boolean switchChecked = false;
                        try {
                            // Boolean.valueOf yields true only for the text "true" in any letter
                            // case, so "TRUE" checks the switch and "1" does not. A null value
                            // throws inside the try and leaves the switch unchecked.
                            switchChecked = Boolean.valueOf(cacheItem.getValue().toString());
                        } catch (Exception ex) {
                        }
                        holder.switchButton.setChecked(switchChecked);
                        // With no listener on the item, the switch keeps any listener already set
                        // on the view.
                        if (cacheItem.getClickListener() != null) {
                            holder.switchButton.setOnClickListener(cacheItem.getClickListener());
                        }
                        break;
                }
                
                int paddingPx = UiHelper.dpToPxInt(getContext(), cacheItem.getVerticalPadding());
                // The same padding goes on top and bottom, and horizontal padding is set to zero.
                holder.itemContainer.setPadding(0, paddingPx, 0, paddingPx);
                // Relayout is requested after the padding and the value container width have
                // changed.
                holder.itemContainer.requestLayout();
                
                break;
            
            case 1:
                final TitleValueItem headerItem = (TitleValueItem) getItem(position);
                // Header rows use only the item's title.
                holder.titleView.setText(headerItem.getTitle());
            default:
                break;
        }
        
        return convertView;
    }
    
    /**
     * Public so code outside the adapter can reach a row's bound data and its value and more-icon
     * containers. Header holders leave every field null except titleView.
     */
    public static class TitleOptionHolder {
        TextView titleView;
        TextView valueView;
        Object tag;
        View valueContainer;
        View moreIconContainer;
        LinearLayout itemContainer;
        View switchContainer;
        Switch switchButton;
        
        public View getMoreIconContainer() {
            return moreIconContainer;
        }
        
        public Object getTag() {
            return tag;
        }
        
        public View getValueContainer() {
            return valueContainer;
        }
        
    }
    
}
