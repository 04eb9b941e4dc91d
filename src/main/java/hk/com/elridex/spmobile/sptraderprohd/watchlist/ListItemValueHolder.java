/*
 * View holder extending SimpleHeaderHolder with one more text view for a row's value.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.widget.TextView;

public class ListItemValueHolder extends SimpleHeaderHolder {

    public TextView valueView;

}
