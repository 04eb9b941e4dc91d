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

public class SimpleTextAdapter extends ArrayAdapter {

    public SimpleTextAdapter(Context context, List items) {
        super(context, R.layout.row_simpletext, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Margins, size and gravity are applied only when a row is first inflated, so a reused row
        // keeps the styling of the item that created it.
        SimpleTextItem item = (SimpleTextItem) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_simpletext, parent, false);

            viewHolder.textView = (TextView) convertView.findViewById(R.id.textViewSimple);

            // A top margin of 0 means leave the layout's margins; any other value also sets the
            // bottom to the same value and zeroes the right margin.
            if (item.getTopMargin() != 0) {//set top and bottom margins
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.textView.getLayoutParams();
                int marginTopInPx = UiHelper.dpToPxInt(getContext(), item.getTopMargin());

                layoutParams.setMargins(layoutParams.leftMargin, marginTopInPx, 0, marginTopInPx);
            }

            viewHolder.textView.setTextSize(item.getTextSize());
            viewHolder.textView.setGravity(item.getGravity());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(item.getText());

        // Colour 0 means keep the current colour, so fully transparent black cannot be set and a
        // reused row may keep an earlier colour.
        if (item.getTextColor() != 0) {
            viewHolder.textView.setTextColor(item.getTextColor());
        }

        viewHolder.textView.setTypeface(Typeface.DEFAULT, item.getTextStyle());

        viewHolder.data = item.getData();

        return convertView;
    }

    public static class ViewHolder {
        TextView textView;

        Object data;

        public Object getData() {
            return data;
        }
    }
}
