/*
 * Binds a list of BrokerQueueRow items to a four-column row layout for a list view. getView
 * inflates a row only when no recycled view is given, and caches the four column TextViews in a
 * holder kept as the row view's tag. On each bind it styles every column from the row through
 * applyColumnStyle, then sets the column texts and the per-column tags.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.List;

public class BrokerQueueAdapter extends ArrayAdapter {
    
    /**
     * The list must hold BrokerQueueRow objects, since getView casts each item to that type.
     */
    public BrokerQueueAdapter(Context context, List data) {
        super(context, R.layout.row_broker_queue, data);
    }
    
    /**
     * Style is applied each time a row is bound, so a recycled view takes the style of its
     * current row.
     */
    private void applyColumnStyle(TextView textView, BrokerQueueRow item) {
        textView.setTextSize(item.getTextSize());
        textView.setGravity(item.getGravity());
        
        if (item.getTopMargin() != 0) {
            // The cast needs each column TextView to sit directly in a FrameLayout, and any other
            // parent layout makes this throw ClassCastException. A margin of zero skips this block
            // and leaves the params as they are.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            int topMargin = UiHelper.dpToPxInt(getContext(), item.getTopMargin());
            params.setMargins(params.leftMargin, topMargin, 0, item.getTopMargin());
        }
        
        // The typeface is reset to the default on every bind, which drops any bold or italic the
        // view had before.
        textView.setTypeface(Typeface.DEFAULT);
        textView.setTextColor(item.getTextColor());
        
        // Without a listener, any listener set earlier is cleared.
        if (item.getClickListener() != null) {
            textView.setOnClickListener(item.getClickListener());
        } else {
            textView.setOnClickListener(null);
            textView.setClickable(false);
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final BrokerQueueRow queueItem = (BrokerQueueRow) getItem(position);
        BrokerQueueHolder holder;
        // A null convertView means nothing can be recycled, so the row is inflated and its four
        // columns are looked up once; later binds reuse them through the holder.
        if (convertView == null) {
            holder = new BrokerQueueHolder();
            LayoutInflater brokerQueueInflater = LayoutInflater.from(getContext());
            convertView = brokerQueueInflater.inflate(R.layout.row_broker_queue, parent, false);
            
            TextView col1View = convertView.findViewById(R.id.textViewColumn1);
            TextView col2View = convertView.findViewById(R.id.textViewColumn2);
            TextView col3View = convertView.findViewById(R.id.textViewColumn3);
            TextView col4View = convertView.findViewById(R.id.textViewColumn4);
            
            holder.column1View = col1View;
            holder.column2View = col2View;
            holder.column3View = col3View;
            holder.column4View = col4View;
            
            // The row view's tag holds the holder, while each column TextView's own tag holds its
            // column text, so the two tags do not clash.
            convertView.setTag(holder);
        } else {
            holder = (BrokerQueueHolder) convertView.getTag();
        }
        
        // Style is applied before the text is set, and all four columns share the row's size,
        // gravity, color and listener.
        applyColumnStyle(holder.column1View, queueItem);
        applyColumnStyle(holder.column2View, queueItem);
        applyColumnStyle(holder.column3View, queueItem);
        applyColumnStyle(holder.column4View, queueItem);
        
        holder.column1View.setText(queueItem.getColumn1());
        holder.column2View.setText(queueItem.getColumn2());
        holder.column3View.setText(queueItem.getColumn3());
        holder.column4View.setText(queueItem.getColumn4());
        
        // With suppressTags on, the tags are cleared, so a recycled view keeps none from its
        // earlier row.
        if (!queueItem.isSuppressTags()) {
            holder.column1View.setTag(queueItem.getColumn1());
            holder.column2View.setTag(queueItem.getColumn2());
            holder.column3View.setTag(queueItem.getColumn3());
            holder.column4View.setTag(queueItem.getColumn4());
        } else {
            holder.column1View.setTag(null);
            holder.column2View.setTag(null);
            holder.column3View.setTag(null);
            holder.column4View.setTag(null);
        }
        
        return convertView;
    }
    
    /**
     * Caches the column views so a recycled row needs no findViewById lookups.
     */
    private static class BrokerQueueHolder {
        TextView column1View;
        TextView column2View;
        TextView column3View;
        TextView column4View;
    }
}
