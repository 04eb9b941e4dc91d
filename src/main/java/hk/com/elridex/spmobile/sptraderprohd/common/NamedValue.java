/*
 * Pairs any value with a label; toString returns only the label, so code that shows objects by
 * toString shows the label.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public class NamedValue
{
  protected String label;
  protected Object value;
  
  public NamedValue(String label, Object value)
  {
    this.label = label;
    this.value = value;
  }
  
  public String toString()
  {
    return label;
  }
  
  public Object getValue()
  {
    return value;
  }
}
