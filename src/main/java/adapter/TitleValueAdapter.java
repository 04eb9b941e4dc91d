/*
 * Lays out TitleValueItem elements as a title and value pair inside a container row. getView
 * inflates row_title_value only when there is no recycled view, caching the views in a ViewHolder
 * tag. On each call it then reapplies the margins, text, colour, style, size, background and
 * padding from the item, so a recycled row carries nothing over. Each item's data is exposed
 * through ViewHolder.getData.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.UiHelper;
import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.List;

public class TitleValueAdapter extends ArrayAdapter {

    public TitleValueAdapter(Context context, List items) {
        super(context, R.layout.row_title_value, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleValueItem item = (TitleValueItem) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_title_value, parent, false);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.textViewValue);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.itemContainer);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(item.getTitle());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
        // Only the left margin of the title is set, converted with UiHelper.dpToPxInt; the item's
        // default is 10.
        int titleMargin = UiHelper.dpToPxInt(getContext(), item.getTitleMargin());
        layoutParams.setMargins(titleMargin, 0, 0, 0);
        viewHolder.titleView.setLayoutParams(layoutParams);

        viewHolder.valueView.setText(item.getValue());
        viewHolder.valueView.setTextColor(item.getValueColor());

        layoutParams = (FrameLayout.LayoutParams) viewHolder.valueView.getLayoutParams();
        // Keeps the value's left margin and sets its right margin from valueMargin.
        layoutParams.setMargins(layoutParams.leftMargin, 0, UiHelper.dpToPxInt(getContext(), item.getValueMargin()), 0);
        viewHolder.valueView.setLayoutParams(layoutParams);

        viewHolder.data = item.getData();

        // CENTER_VERTICAL is always added, so the item's gravity only chooses the horizontal
        // placement.
        viewHolder.valueView.setGravity(item.getGravity() | Gravity.CENTER_VERTICAL);
        // A null typeface with a style makes TextView pick the default family in that style.
        viewHolder.valueView.setTypeface(null, item.getValueStyle());
        viewHolder.titleView.setTextSize(item.getTextSize());
        viewHolder.valueView.setTextSize(item.getTextSize());
        viewHolder.container.setBackgroundColor(item.getBackgroundColor());
        int paddingPx = UiHelper.dpToPxInt(getContext(), item.getVerticalPadding());
        // The same padding is used top and bottom; horizontal padding is reset to zero.
        viewHolder.container.setPadding(0, paddingPx, 0, paddingPx);
        viewHolder.container.requestLayout();

        return convertView;
    }

    public static class ViewHolder {
        TextView titleView;
        TextView valueView;
        LinearLayout container;
        Object data;

        public Object getData() {
            return data;
        }
    }
}
