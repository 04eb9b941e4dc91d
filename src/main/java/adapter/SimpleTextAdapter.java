/*
 * Renders SimpleTextItem elements as single TextView rows. getView inflates a row only when no
 * recycled view is passed in. On inflation it stores the TextView and the layout's original
 * margins in a ViewHolder tag. On each call it then applies the item's margins, size, gravity,
 * text, colour, style and attached data. Callers can read a row's tag as a ViewHolder to get the
 * item's data.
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

public class SimpleTextAdapter extends ArrayAdapter {

    public SimpleTextAdapter(Context context, List items) {
        super(context, R.layout.row_simpletext, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Margins, size and gravity are applied for every item, so a reused row takes the styling
        // of the item it now shows.
        SimpleTextItem item = (SimpleTextItem) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_simpletext, parent, false);

            viewHolder.textView = (TextView) convertView.findViewById(R.id.textViewSimple);

            FrameLayout.LayoutParams initialParams = (FrameLayout.LayoutParams) viewHolder.textView.getLayoutParams();
            // Captured from the freshly inflated layout so that items without a top margin can be
            // restored to these values later.
            viewHolder.layoutTopMargin = initialParams.topMargin;
            viewHolder.layoutRightMargin = initialParams.rightMargin;
            viewHolder.layoutBottomMargin = initialParams.bottomMargin;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.textView.getLayoutParams();
        // A non-zero top margin goes through UiHelper.dpToPxInt and is used for both top and
        // bottom, with the right margin set to zero; the left margin is kept in both branches.
        if (item.getTopMargin() != 0) {//set top and bottom margins
            int marginTopInPx = UiHelper.dpToPxInt(getContext(), item.getTopMargin());

            layoutParams.setMargins(layoutParams.leftMargin, marginTopInPx, 0, marginTopInPx);
        } else {
            // Restores the captured margins so a row that last showed a margined item returns to
            // the layout's values.
            layoutParams.setMargins(layoutParams.leftMargin, viewHolder.layoutTopMargin,
                    viewHolder.layoutRightMargin, viewHolder.layoutBottomMargin);
        }
        viewHolder.textView.setLayoutParams(layoutParams);

        viewHolder.textView.setTextSize(item.getTextSize());
        viewHolder.textView.setGravity(item.getGravity());

        viewHolder.textView.setText(item.getText());

        // A colour of 0 is skipped, so such an item keeps whatever colour the recycled row last
        // had.
        if (item.getTextColor() != 0) {
            viewHolder.textView.setTextColor(item.getTextColor());
        }

        // Style flags such as Typeface.BOLD are applied to the default font family.
        viewHolder.textView.setTypeface(Typeface.DEFAULT, item.getTextStyle());

        viewHolder.data = item.getData();

        return convertView;
    }

    public static class ViewHolder {
        TextView textView;

        int layoutTopMargin;
        int layoutRightMargin;
        int layoutBottomMargin;

        Object data;

        public Object getData() {
            return data;
        }
    }
}
