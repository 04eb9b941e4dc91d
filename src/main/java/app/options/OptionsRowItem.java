/*
 * Per-row data for the options adapter: the chain, the strike row holding both sides, and two
 * click listeners. Each field is set through its setter and returned unchanged by its getter.
 */
package app.options;

import android.view.View;

public class OptionsRowItem {

  private View.OnClickListener rowClickListener;
  /**
   * The adapter reads lot size and nearest index from this chain to format the strike, so it must
   * be set before the row is displayed.
   */
  private app.option.OptionChain quote;
  private app.option.StrikeRow optionPair;

  private View.OnClickListener greeksClickListener;

  public View.OnClickListener getRowClickListener() {
    return rowClickListener;
  }

  public app.option.OptionChain getQuote() {
    return quote;
  }

  public app.option.StrikeRow getOptionPair() {
    return optionPair;
  }

  public View.OnClickListener getGreeksClickListener() {
    return greeksClickListener;
  }


  public void setRowClickListener(View.OnClickListener rowClickListener) {
    this.rowClickListener = rowClickListener;
  }

  public void setQuote(app.option.OptionChain quote) {
    this.quote = quote;
  }


  public void setOptionPair(app.option.StrikeRow optionPair) {
    this.optionPair = optionPair;
  }

  public void setGreeksClickListener(View.OnClickListener greeksClickListener) {
    this.greeksClickListener = greeksClickListener;
  }
}
