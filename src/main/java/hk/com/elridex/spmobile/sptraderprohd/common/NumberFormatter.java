/*
 * A DecimalFormat whose two format overrides ignore the pattern and the field position and append
 * PriceFormatter.formatAmount output built from the stored decimals and scale; a long is widened
 * to double first, so values beyond 2^53 lose precision.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import app.util2.PriceFormatter;

import java.text.DecimalFormat;
import java.text.FieldPosition;

public class NumberFormatter
  extends DecimalFormat
{
  private int decimals;
  private double scale;
  
  public void setDecimals(int decimals)
  {
    this.decimals = decimals;
  }
  
  public void setScale(double scale)
  {
    this.scale = scale;
  }
  
  public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
  {
    toAppendTo.append(PriceFormatter.formatAmount(number, decimals, scale, false));
    return toAppendTo;
  }
  
  public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
  {
    return format((double) number, toAppendTo, pos);
  }
  
  public NumberFormatter(int decimals, double scale)
  {
    this.decimals = decimals;
    this.scale = scale;
  }
}
