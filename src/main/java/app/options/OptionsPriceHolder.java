/*
 * Plain holder of an options row's price views, cached so a row can be rebound without looking
 * views up again.
 */
package app.options;

import android.view.View;
import android.widget.TextView;

/**
 * The price views of an options master row: bid and ask price and quantity of the call and the
 * put on either side of the strike.
 */
public class OptionsPriceHolder {
  public TextView callBuyPrice;
  public TextView callBuyQty;
  public TextView callSellPrice;
  public TextView callSellQty;
  public TextView putBuyPrice;
  public TextView putBuyQty;
  public TextView putSellPrice;
  public TextView putSellQty;
  public TextView strike;

  /**
   * Containers for the strike, call and put columns of the row.
   */
  public View strikeContainer;
  public View callContainer;
  public View putContainer;
}
