/*
 * Extends the price row holder with the views that a greeks sheet adds.
 */
package app.options;

import android.widget.TextView;

/**
 * The views of an options master row on a greeks sheet: the prices, plus volumes, change, last
 * trade, open interest, net position and the greeks of the option.
 */
public class OptionsGreeksHolder extends OptionsPriceHolder {
  /**
   * The views below are assigned and filled by the adapters that inflate greeks rows.
   */
  public TextView bidVol;
  public TextView askVol;
  public TextView putBidVol;
  public TextView putAskVol;
  public TextView changePercent;
  public TextView lastPrice;
  public TextView lastQty;
  public TextView openInterest;
  public TextView netPos;
  public TextView delta;
  public TextView gamma;
  public TextView theta;
  public TextView vega;
}
