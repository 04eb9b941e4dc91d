/*
 * A plain holder with public fields and no methods; whoever inflates the header assigns the views,
 * and any field left unassigned stays null.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of an options master header: the call and put column labels around the strike, and
 * on the greeks sheets also the last, open interest and net position labels.
 */
public class SimpleHeaderHolder {

    public TextView callLabel;
    public TextView callBidLabel;
    public TextView callAskLabel;
    public TextView centerLabel;
    public TextView strikeLabel;
    public TextView contractSizeLabel;
    public TextView putLabel;
    public TextView putBidLabel;
    public TextView putAskLabel;

    public TextView lastLabel;
    public TextView openInterestLabel;
    public TextView netPosLabel;

    /**
     * Containers around the strike labels and around each side's header labels.
     */
    public View centerStrikeContainer;
    public View callHeaderContainer;
    public View putHeaderContainer;

    /**
     * Icons beside the call and put headers.
     */
    public ImageView callMoreIcon;
    public ImageView putMoreIcon;
}
