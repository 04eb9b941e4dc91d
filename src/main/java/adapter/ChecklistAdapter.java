/*
 * Binds ChecklistItem objects to a checklist row layout, showing each item's title and showing its
 * check container only for checked items. The row view's tag carries a ChecklistHolder whose tag
 * field is set to the item's tag on each bind. Code that gets a row view can therefore reach the
 * item's data through the holder's getTag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.List;

public class ChecklistAdapter extends ArrayAdapter {
    
    public ChecklistAdapter(Context context, List data) {
        super(context, R.layout.row_preference_checklist, data);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // The list must hold ChecklistItem objects, and any other type fails this cast.
        final ChecklistItem cacheItem = (ChecklistItem) getItem(position);
        ChecklistHolder holder;
        
        if (convertView == null) {
            holder = new ChecklistHolder();
            LayoutInflater calendarChecklistInflater = LayoutInflater.from(getContext());
            convertView = calendarChecklistInflater.inflate(R.layout.row_preference_checklist, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.checkContainer = convertView.findViewById(R.id.checkIconContainer);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.imageViewCheck);
            convertView.setTag(holder);
        } else {
            holder = (ChecklistHolder) convertView.getTag();
        }
        
        holder.titleView.setText(cacheItem.getTitle());
        holder.tag = cacheItem.getTag();
        // Both branches set visibility, so a recycled row from a checked item is hidden again when
        // it shows an unchecked one.
        if (cacheItem.isChecked()) {
            holder.checkContainer.setVisibility(View.VISIBLE);
        } else {
            holder.checkContainer.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * Public so code outside the adapter can read the bound item's tag from a row view's holder.
     */
    public static class ChecklistHolder {
        TextView titleView;
        View checkContainer;
        ImageView checkIcon;
        Object tag;
        
        public Object getTag() {
            return tag;
        }
    }
    
}
