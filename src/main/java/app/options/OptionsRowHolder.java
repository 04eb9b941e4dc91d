/*
 * Caches one row's three sub-row views and their section holders. getView keeps it as the row's
 * tag.
 */
package app.options;

import android.view.View;

public class OptionsRowHolder {
  public View simpleRow;
  public View callGreeksRow;
  public View putGreeksRow;

  public OptionsPriceHolder simpleSection = new OptionsPriceHolder();
  public OptionsGreeksHolder callSection = new OptionsGreeksHolder();
  public OptionsGreeksHolder putSection = new OptionsGreeksHolder();
}
