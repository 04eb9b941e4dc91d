/*
 * Shows each element as a CharSequence in the platform's simple_spinner_item layout at a fixed
 * text size given at construction. The same layout and size are used for the closed spinner and
 * for its drop-down list. Both overrides reuse convertView when one is given and reset the text
 * and size on every call.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter {

    /**
     * Applied through TextView.setTextSize, so it is read as scaled pixels.
     */
    private int textSize;

    public SpinnerAdapter(Context context, int resource, List items, int textSize) {
        super(context, resource, items);
        this.textSize = textSize;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View mView = convertView;
        if (mView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Inflates simple_spinner_item whatever resource was passed to the constructor.
            mView = layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView textView = (TextView) mView.findViewById(android.R.id.text1);

        // Elements must be CharSequence; any other type throws ClassCastException.
        textView.setText((CharSequence) getItem(position));
        textView.setTextSize(textSize);

        return mView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            mView = layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView textView = (TextView) mView.findViewById(android.R.id.text1);
        textView.setText((CharSequence) getItem(position));
        textView.setTextSize(textSize);

        return mView;
    }

}
